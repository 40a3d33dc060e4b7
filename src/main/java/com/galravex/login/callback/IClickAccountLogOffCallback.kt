package com.galravex.login.callback

interface IClickAccountLogOffCallback {
    fun clickAccountLogOff()
}
