package com.galravex.login.util

import android.content.Context
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.GMToastUtils
import com.galravex.login.request.SendSmsRequest

/**
 * 防重复点击：500ms 内的再次点击忽略
 */
fun View.setOnFastClickListener(block: (View) -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (last == 0L || now - last >= 500) {
            last = now
            block(it)
        }
    }
}

fun Context.toast(msg: String?) {
    GMToastUtils.show(msg)
}

@JvmName("toastIn")
fun toast(context: Context, msg: String?) {
    context.toast(msg)
}

/**
 * 验证码登录：发送验证码到手机
 */
fun TextView.sendLoginSms(phone: String) {
    sendCode(mutableMapOf("phone" to phone, "type" to "login"))
}

@JvmName("sendLoginSmsTo")
fun sendLoginSms(tv: TextView, phone: String) {
    tv.sendLoginSms(phone)
}

/**
 * 找回密码：发送验证码到账号绑定的手机
 */
fun sendSms(tv: TextView, uid: String) {
    tv.sendCode(mutableMapOf("uid" to uid, "type" to "forget"))
}

private fun TextView.sendCode(params: MutableMap<String, Any>) {
    isEnabled = false
    val request = SendSmsRequest()
    request.setCallback(object : BaseHttpRequest.Callback<ResponseBean<Any?>>() {
        override fun onRequestSuccess(data: ResponseBean<Any?>?) {
            GMToastUtils.show("验证码已发送")
            post { countDown(60) }
        }

        override fun onRequestDefeat(data: ResponseBean<*>?) {
            GMToastUtils.show(data?.msg)
            post { isEnabled = true }
        }
    })
    request.sendPostRequest(params)
}

private fun TextView.countDown(left: Int) {
    if (left <= 0) {
        isEnabled = true
        text = "获取验证码"
        return
    }
    text = "${left}s"
    postDelayed({ countDown(left - 1) }, 1000)
}
