/*
 * Gates and launches payment: onPayInit stores the module type, and getPayGame checks that it is
 * 1. It then keeps the caller's callback, validates the PayBean and opens PayActivity with it. The
 * four result methods relay outcomes to whichever callback was stored last. onPayInit must
 * therefore run before any order is placed.
 */
package com.galravex.pay

import android.content.Context
import android.content.Intent
import android.util.Log
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.util.GMToastUtils
import com.galravex.lib.util.ProxyUtils
import com.galravex.pay.bean.PayBean
import com.galravex.pay.callback.IPaySuccessCallback

/**
 * 支付接口
 */
object GMPayManager {
    /**
     * Stays 0 until onPayInit runs, and only the value 1 lets getPayGame go ahead.
     */
    private var mType: Int = 0
    private var mPlaceOrderCallback: IPaySuccessCallback? = null

    /**
     * 初始化
     */
    fun onPayInit(type: Int) {
        mType = type
        Log.i(SDKConstant.SDK_TAG, "支付模块初始化成功")
    }

    /**
     * 订单
     */
    @JvmStatic
    fun getPayGame(context: Context, payBean: PayBean, callback: IPaySuccessCallback) {
        if (mType != 1) {
            Log.e(SDKConstant.SDK_TAG, "支付模块没有权限,请联系运营获取权限")
            GMToastUtils.show(context.getString(ProxyUtils.getString(context, "xqhy_pay_no_payment_permission")))
            return
        }

        // Saved before the fields are validated, so a rejected PayBean still replaces the earlier
        // callback.
        mPlaceOrderCallback = callback
        if (payBean.price.isEmpty() || payBean.role_id.isEmpty() || payBean.role_name.isEmpty() || payBean.server_id.isEmpty() || payBean.server_name.isEmpty()) {
            Log.e("GMPayManager", "支付参数可能为空")
            return
        }

        val intent = Intent(context, PayActivity::class.java)
        intent.putExtra("payBean", payBean)
        context.startActivity(intent)
    }

    /**
     * 支付回调
     */
    fun paySuccessCallback(payType: Int, order: String) {
        // Each relay does nothing until getPayGame has passed its permission check at least once.
        mPlaceOrderCallback?.payResultSuccess(payType, order)
    }

    /**
     * 支付错误回调
     */
    fun payErrorCallback(error: String) {
        mPlaceOrderCallback?.payResultError(error)
    }

    /**
     * 下单成功回调
     */
    fun payOrderSuccessCallback(order: String, payType: Int) {
        mPlaceOrderCallback?.orderResultSuccess(order, payType)
    }

    /**
     * 下单失败回调
     */
    fun payOrderErrorCallback(error: String) {
        mPlaceOrderCallback?.orderResultError(error)
    }
}
