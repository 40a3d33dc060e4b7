/*
 * Hands a payment payload to the UnifyPayPlugin SDK, or opens an order URL in
 * WechatPayWebActivity. The three SDK methods build identical UnifyPayRequest objects that differ
 * only in payChannel, and each call sends a fresh request through the plugin instance for the
 * given context.
 */
package com.galravex.pay.unifyPay

import android.content.Context
import android.content.Intent
import com.chinaums.pppay.unify.UnifyPayPlugin
import com.chinaums.pppay.unify.UnifyPayRequest
import com.galravex.pay.wechat.WechatPayWebActivity

//银联支付
object UnifyPayManager {

    //银联支付宝
    fun unifyAlipay(context: Context, appPayRequest: String) {
        val request = UnifyPayRequest()
        request.payChannel = "02"
        // The payload string is passed through unchanged; no parsing or checking happens here.
        request.payData = appPayRequest
        // Nothing is returned, so the payment outcome is not seen by this method.
        UnifyPayPlugin.getInstance(context).sendPayRequest(request)
    }
    //银联支付宝小程序
    fun unifyAlipayMIN(context: Context, appPayRequest: String) {
        val request = UnifyPayRequest()
        request.payChannel = "04"
        request.payData = appPayRequest
        UnifyPayPlugin.getInstance(context).sendPayRequest(request)
    }
    //银联微信
    fun unifyWeChat(context: Context, appPayRequest: String) {
        val request = UnifyPayRequest()
        request.payChannel = "01"
        request.payData = appPayRequest
        UnifyPayPlugin.getInstance(context).sendPayRequest(request)
    }

    //微信H5支付，在网页中打开订单地址
    fun unifyWeChatH5(context: Context, orderUrl: String) {
        val intent = Intent(context,WechatPayWebActivity::class.java)
        // The receiving activity has to look up the order address under this same "URL" key.
        intent.putExtra("URL",orderUrl)
        context.startActivity(intent)
    }

}
