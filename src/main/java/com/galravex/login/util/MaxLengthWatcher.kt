package com.galravex.login.util

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * 超过 maxLen 的输入截掉
 */
class MaxLengthWatcher(private val maxLen: Int, private val editText: EditText, private val context: Context) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        if (s.length > maxLen) {
            s.delete(maxLen, s.length)
            editText.setSelection(maxLen)
        }
    }
}
