package com.galravex.login.callback

import com.galravex.login.bean.ChangePhoneBean

interface IChangeCallback {
    fun changeSuccess(data: ChangePhoneBean)
    fun changeError(code: Int, msg: String)
}
