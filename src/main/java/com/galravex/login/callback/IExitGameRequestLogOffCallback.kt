package com.galravex.login.callback

interface IExitGameRequestLogOffCallback {
    fun exitGameRequestLogOff()
}
