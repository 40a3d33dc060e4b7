package com.galravex.login.sp

import android.content.Context
import android.content.SharedPreferences
import com.galravex.lib.SDKContextHolder

/**
 * 最近一次密码登录/注册的账号密码（密码只留在内存里供弱密码提醒，不写入本地）
 */
object AccountSp {

    private val sp: SharedPreferences
        get() = SDKContextHolder.getContext().getSharedPreferences(SP_ACCOUNT, Context.MODE_PRIVATE)

    val account: String?
        get() = sp.getString(ACCOUNT, null)

    var password: String? = null
        private set

    fun saveAccountInfo(account: String?, password: String?) {
        this.password = password
        sp.edit().putString(ACCOUNT, account).remove(PASSWORD).commit()
    }

    private const val SP_ACCOUNT = "xqhy_sp_account"
    private const val ACCOUNT = "account"
    private const val PASSWORD = "password"
}
