package com.galravex.login.util

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import com.galravex.lib.util.deviceutils.GMNetworkUtils

/**
 * 输入框工具：a..f 记录各输入框是否有内容（1 有 0 无），全部有内容时按钮可点
 */
object Utils {
    var a = 0
    var b = 0
    var c = 0
    var d = 0
    var e = 0
    var f = 0

    fun setEditTextInhibitInputSpace(editText: EditText) {
        editText.filters = editText.filters + InputFilter { source, _, _, _, _, _ ->
            if (source.contains(" ")) source.toString().replace(" ", "") else null
        }
    }

    private fun watcher(set: (Int) -> Unit) = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            set(if (s.isNullOrEmpty()) 0 else 1)
        }
    }

    fun enableButtonWhenFilled(context: Context, e1: EditText, btn: Button) {
        e1.addTextChangedListener(watcher { f = it; btn.isEnabled = f == 1 })
    }

    fun enableButtonWhenFilled(context: Context, e1: EditText, e2: EditText, btn: Button) {
        e1.addTextChangedListener(watcher { d = it; btn.isEnabled = d == 1 && e == 1 })
        e2.addTextChangedListener(watcher { e = it; btn.isEnabled = d == 1 && e == 1 })
    }

    fun enableButtonWhenFilled(context: Context, e1: EditText, e2: EditText, e3: EditText, btn: Button) {
        e1.addTextChangedListener(watcher { a = it; btn.isEnabled = a == 1 && b == 1 && c == 1 })
        e2.addTextChangedListener(watcher { b = it; btn.isEnabled = a == 1 && b == 1 && c == 1 })
        e3.addTextChangedListener(watcher { c = it; btn.isEnabled = a == 1 && b == 1 && c == 1 })
    }

    fun hasLetter(str: String): Boolean = str.any { it in 'a'..'z' || it in 'A'..'Z' }

    fun hasLetterAndDigit(str: String): Boolean = hasLetter(str) && str.any { it.isDigit() }

    fun isNetwork(context: Context): Boolean = GMNetworkUtils.isNetworkConnected(context)

    // 138****1234
    fun maskPhone(phone: String?): String {
        if (phone == null || phone.length != 11) return phone ?: ""
        return phone.substring(0, 3) + "****" + phone.substring(7)
    }
}
