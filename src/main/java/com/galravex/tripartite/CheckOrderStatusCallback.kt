/*
 * Handles the reply to an order status query. A status of "success" deletes the pending order from
 * PayOrderSql, sets the shared payment channel label from pay_way and reports the purchase through
 * TripartiteSdkManager.onPay. A status of "fail" and a failed request are only logged. Any other
 * status does nothing, so the stored order stays.
 */
package com.galravex.tripartite

import android.util.Log

import com.galravex.lib.db.pay.PayOrderSql
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.tripartite.bean.PayResponseBean

class CheckOrderStatusCallback(
    private val order: String,
    private val product_id: String,
    private val price: String
) : BaseHttpRequest.Callback<ResponseBean<PayResponseBean>>() {

    override fun onRequestSuccess(data: ResponseBean<PayResponseBean>) {
        if (data.data.status == "success") {
            PayOrderSql.delete(order)
            // Codes 1, 5 and 22 share one label, 2, 6 and 24 share another, and 12 has a third. An
            // unlisted code leaves payment_channel at whatever value it last held.
            when (data.data.pay_way) {
                "1" -> {
                    TripartiteSdkManager.payment_channel = "支付宝"
                }
                "2" -> {
                    TripartiteSdkManager.payment_channel = "微信"
                }
                "5" -> {
                    TripartiteSdkManager.payment_channel = "支付宝"
                }
                "6" -> {
                    TripartiteSdkManager.payment_channel = "微信"
                }
                "12" -> {
                    TripartiteSdkManager.payment_channel = "花呗"
                }
                "22" -> {
                    TripartiteSdkManager.payment_channel = "支付宝"

                }
                "24" -> {
                    TripartiteSdkManager.payment_channel = "微信"
                }
            }

            // The price is parsed as a Double and then truncated, so "6.99" is reported as 6. A
            // non-numeric price throws NumberFormatException.
            TripartiteSdkManager.onPay(
                    "${data.data.contentType}",
                    "${data.data.contentName}",
                    product_id,
                    order,
                    TripartiteSdkManager.payment_channel,
                    price.toDouble().toInt()
            )
            Log.d("GMPAY", "Order query and payment succeeded")

        } else if (data.data.status == "fail") {
            Log.d("GMPAY", "Order query payment failed")
        }

    }

    override fun onRequestDefeat(data: ResponseBean<*>?) {
        Log.d("GMPAY", "Order interface query failed")

    }

}
