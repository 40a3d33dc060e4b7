package com.galravex.login.sp

import android.content.Context
import android.content.SharedPreferences
import com.galravex.lib.SDKContextHolder

/**
 * 最近一次密码登录/注册的账号密码
 */
object AccountSp {

    private val sp: SharedPreferences
        get() = SDKContextHolder.getContext().getSharedPreferences(SP_ACCOUNT, Context.MODE_PRIVATE)

    val account: String?
        get() = sp.getString(ACCOUNT, null)

    val password: String?
        get() = sp.getString(PASSWORD, null)

    fun saveAccountInfo(account: String?, password: String?) {
        sp.edit().putString(ACCOUNT, account).putString(PASSWORD, password).commit()
    }

    private const val SP_ACCOUNT = "xqhy_sp_account"
    private const val ACCOUNT = "account"
    private const val PASSWORD = "password"
}
