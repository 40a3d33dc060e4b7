/*
 * Drives payments through BramelioPlugin and turns its results into GMPayManager and PayCallback
 * notifications. init must run first, because it creates the plugin and loading dialog; until it
 * does, both pay methods return without doing anything. Each pay method registers this object as
 * the result receiver, starts the payment, and records the pay type and order id. The plugin then
 * calls onBramelioTransResult or onPluginError, which map the outcome onto the listeners.
 * onDestroy passes activity teardown on to the plugin.
 */
package com.galravex.pay.nowpay

import android.content.Context
import android.util.Log
import com.bramelio.plugin.api.BramelioPlugin
import com.bramelio.plugin.manager.route.dto.ResponseParams
import com.bramelio.plugin.manager.route.impl.ReceivePayResult
import com.bramelio.plugin.view.BramelioLoading
import com.galravex.lib.util.ProxyUtils
import com.galravex.pay.GMPayManager
import com.galravex.pay.callback.PayCallback

open class NowPayManager : ReceivePayResult {
    /**
     * Kept from init and used only to resolve the failure strings in payError.
     */
    private var mContext: Context? = null

    private val TAG = "NowPayManager"
    private var ipaynowplugin: BramelioPlugin? = null

    private var mLoadingDialog: BramelioLoading? = null

    private var nowPayCallback: PayCallback? = null

    private var payType = 0
    private var orderId = ""

    fun init(context: Context) {
        mContext = context
        ipaynowplugin = BramelioPlugin.getInstance().init(context)
        ipaynowplugin?.unCkeckEnvironment()
        // The plugin's default loading view is stored here and passed back as the custom loading
        // on every pay call.
        mLoadingDialog = ipaynowplugin?.defaultLoading
    }

    fun payWeChatH5(
        requestMessage: String?,
        payType: Int,
        order: String
    ) {
        // Without init there is no plugin, so no payment starts and no callback fires.
        if (ipaynowplugin == null) return
        // Same chain as pay, plus setMiniProgramEnv(0).
        ipaynowplugin!!.setCustomLoading(mLoadingDialog)
            .setMiniProgramEnv(0)
            .setCallResultReceiver(this)
            .pay(requestMessage)
        // Stored for onBramelioTransResult, which passes both values to GMPayManager on success.
        this.payType = payType
        orderId = order
    }

    fun pay(requestMessage: String?, payType: Int, order: String) {
        if (ipaynowplugin == null) return
        ipaynowplugin!!.setCustomLoading(mLoadingDialog)
            .setCallResultReceiver(this)
            .pay(requestMessage)
        this.payType = payType
        orderId = order
    }

    fun onDestroy() {
        ipaynowplugin?.onActivityDestroy()
    }

    override fun onBramelioTransResult(responseParams: ResponseParams?) {
        // All three values are null when responseParams is null.
        val respCode = responseParams?.respCode
        val errorCode = responseParams?.errorCode
        val errorMsg = responseParams?.respMsg
        // A null respCode, or a code outside the four cases below, ends here and no listener is
        // told.
        respCode?.let {
            when (it) {
                "00" -> {
                    // 支付成功后的动作
                    GMPayManager.paySuccessCallback(payType, orderId)
                    nowPayCallback?.payResultSuccess()
                    Log.d(TAG, "onBramelioTransResult: success")
                }
                "01" -> {
                    // 支付失败后的动作
                    GMPayManager.payErrorCallback(errorMsg.toString())
                    nowPayCallback?.payResultError()
                    Log.e(
                        TAG,
                        "onBramelioTransResult: 交易失败-----respCode:$respCode-------errorCode:$errorCode---------errorMsg:$errorMsg"
                    )
                }
                "02" -> {
                    // 取消
                    payError("xqhy_pay_cancel")
                    // A cancel is reported through payError, so listeners see it as payResultError
                    // carrying the cancel string.
                    Log.d(TAG, "onBramelioTransResult: $errorMsg")
                }
                "03" -> {
                    // 未知
                    Log.e(
                        TAG,
                        "onBramelioTransResult: 交易未知-----respCode:$respCode-------errorCode:$errorCode---------errorMsg:$errorMsg"
                    )
                }
            }
        }
    }

    /**
     * Any throwable, including a null one, is treated as a generic payment failure.
     */
    override fun onPluginError(error: Throwable?) {
        Log.e(TAG, "onPluginError: $error")
        // 插件出错：按支付失败通知
        payError("xqhy_pay_fail")
    }

    // 以字符串资源 name 的文字通知支付失败
    private fun payError(name: String) {
        // If mContext is null, the safe call skips the lookup entirely and toString sends the text
        // "null" to GMPayManager.
        val context = mContext
        GMPayManager.payErrorCallback(
            context?.getString(
                ProxyUtils.getString(
                    context,
                    name
                )
            ).toString()
        )
        // nowPayCallback hears every failure without a message; the text goes only to
        // GMPayManager.
        nowPayCallback?.payResultError()
    }

    /**
     * Can be set at any time; only results that arrive after this call reach the new callback.
     */
    fun setNowPayCallback(callback: PayCallback) {
        nowPayCallback = callback
    }
}
