package com.galravex.login.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.galravex.login.SDKLoginManager
import com.galravex.login.widget.floatview.FloatPopup

/**
 * 登录模块的提示框（可在网络线程调用，统一切到主线程）
 */
object Alert {

    private fun alert(context: Context, msg: String, okText: String = "确定", onOk: (Activity) -> Unit = {}) {
        val activity = context as? Activity ?: return
        Handler(Looper.getMainLooper()).post {
            if (activity.isFinishing || activity.isDestroyed) return@post
            AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton(okText) { _, _ -> onOk(activity) }
                .setNegativeButton("取消", null)
                .show()
        }
    }

    @JvmStatic
    fun AlertNetWorkError(context: Context) {
        alert(context, "网络错误，请检查网络连接")
    }

    @JvmStatic
    fun AlertHideOrShow(activity: Activity) {
        alert(activity, "隐藏悬浮球？重新进入游戏页面后会再次显示") { FloatPopup.getInstance().release() }
    }

    @JvmStatic
    fun alertBindPhone(context: Context) {
        alert(context, "为了您的账号安全，请绑定手机号", "去绑定") { SDKLoginManager.gameAccount(it) }
    }

    // 密码与账号相同、纯数字或纯字母时提示修改
    @JvmStatic
    fun AlertPasswordEasy(context: Context, password: String?, account: String?) {
        if (password.isNullOrEmpty()) return
        if (password == account || password.all { it.isDigit() } || password.all { it.isLetter() }) {
            alert(context, "您的密码过于简单，为了账号安全，建议尽快修改密码")
        }
    }
}
