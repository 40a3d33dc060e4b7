package com.galravex.login.callback

interface IIdentificationCallback {
    fun identificationSuccess(code: Int)
}
