/*
 * Runs an Alipay payment on a background thread and reports the outcome on the main thread. pay
 * stores the pay type and order id in the singleton's fields, then starts a thread that calls
 * PayTask.payV2 and posts the returned map to weakHandler. The handler runs on the main looper,
 * reads those stored fields, and notifies GMPayManager first and then the optional PayCallback.
 * Because the fields are shared, a second pay call before the first result arrives overwrites
 * them, and setCallback has to be called before the result arrives for the listener to hear it.
 */
package com.galravex.pay.alipay

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import com.alipay.sdk.app.PayTask
import com.galravex.lib.SDKContextHolder
import com.galravex.lib.util.ProxyUtils
import com.galravex.pay.GMPayManager
import com.galravex.pay.callback.PayCallback
import java.lang.ref.WeakReference

object AlipayManager {

    /**
     * Optional listener; when null, only GMPayManager is told the result.
     */
    private var zfbPayCallback: PayCallback? = null

    /**
     * Written by pay and read later by the handler, so they always hold the values from the latest
     * call.
     */
    private var payType = 1
    private var orderId = ""

    // 支付宝支付返回码
    private const val RESULT_CODE_PAY_SUCCESS = "9000"
    /**
     * 支付宝 支付标志
     */
    private const val SDK_PAY_FLAG = 1

    /**
     * Created when the object is first used, so SDKContextHolder must already hold a context; that
     * context is the one the handler checks before it acts.
     */
    private val weakHandler = WeakReferenceHandler(SDKContextHolder.getContext())

    fun setCallback(callback: PayCallback) {
        zfbPayCallback = callback
    }

    fun pay(
        activity: Activity,
        orderInfo: String?,
        mPayType: Int,
        order: String
    ) {
        // Stored before the thread starts, so they are in place when the handler reads them.
        payType = mPayType
        orderId = order
        val payRunnable = Runnable { // 构造PayTask 对象
            // payV2 blocks until the payment flow ends, which is why this work runs on its own
            // thread and not on the caller's.
            val alipay = PayTask(activity)
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            // Hands the result map to the main thread, where the callbacks run.
            weakHandler.sendMessage(msg)
        }

        val payThread = Thread(payRunnable)
        payThread.start()
    }

    class WeakReferenceHandler(activity: Context) : Handler(Looper.getMainLooper()) {
        private val mRef: WeakReference<Context> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            // If the context has been collected, the message is dropped and no callback fires at
            // all.
            val activity = mRef.get()
            if (activity != null) {
                if (msg.what == SDK_PAY_FLAG) {
                    @Suppress("UNCHECKED_CAST")
                    val payResult = PayResult(msg.obj as MutableMap<String, String>)
                    val resultStatus: String = payResult.getResultStatus()
                    Log.e("GMPAY", "支付宝支付结果: $payResult")

                    // TextUtils.equals also accepts null, so a missing status or any status other
                    // than "9000" takes the error branch.
                    if (TextUtils.equals(resultStatus, RESULT_CODE_PAY_SUCCESS)) {
                        GMPayManager.paySuccessCallback(payType, orderId)
                        zfbPayCallback?.payResultSuccess()
                        // Clears every pending message and callback on this shared handler, not
                        // just the current one.
                        weakHandler.removeCallbacksAndMessages(null)
                    } else {
                        // ProxyUtils.getString turns the resource name into an id, which
                        // Context.getString resolves to the failure text.
                        GMPayManager.payErrorCallback(
                            SDKContextHolder.getContext().getString(
                                ProxyUtils.getString(
                                    SDKContextHolder.getContext(),
                                    "xqhy_pay_fail"
                                )
                            )
                        )
                        zfbPayCallback?.payResultError()
                        weakHandler.removeCallbacksAndMessages(null)
                    }
                } else {
                    // A message with any other what value is also reported as a failure.
                    GMPayManager.payErrorCallback(
                        SDKContextHolder.getContext().getString(
                            ProxyUtils.getString(
                                SDKContextHolder.getContext(),
                                "xqhy_pay_fail"
                            )
                        )
                    )
                    zfbPayCallback?.payResultError()
                    weakHandler.removeCallbacksAndMessages(null)
                }
            }
        }
    }
}
