package com.galravex.login.callback

interface VerificationCallback {
    fun verificationSuccess(code: Int)
}
