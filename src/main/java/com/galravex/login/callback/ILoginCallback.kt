package com.galravex.login.callback

import com.galravex.login.bean.LoginBean

interface ILoginCallback {
    fun loginSuccess(data: LoginBean)
    fun loginDefeat(code: Int, msg: String)
}
