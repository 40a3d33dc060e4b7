package com.galravex.login.callback

interface ILogoutCallback {
    fun logout()
}
