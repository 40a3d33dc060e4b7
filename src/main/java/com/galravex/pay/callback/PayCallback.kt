/*
 * Listener with no arguments that the managers call after a payment succeeds or fails.
 */
package com.galravex.pay.callback

interface PayCallback {
    fun payResultSuccess()
    fun payResultError()
}
