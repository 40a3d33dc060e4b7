/*
 * Listener for order and payment outcomes; the two success methods take order and payType in
 * opposite order.
 */
package com.galravex.pay.callback

interface IPaySuccessCallback {
    fun orderResultSuccess(order: String, payType: Int)
    fun orderResultError(msg: String)
    fun payResultSuccess(payType: Int, order: String)
    fun payResultError(msg: String)
}
