/*
 * Only type 1 initialises GMPayManager and sets SDKConstant.IS_INIT_PAY; any other type just logs,
 * so later orders are refused.
 */
package com.galravex.pay

import android.content.Context
import android.util.Log
import com.galravex.lib.authentication.PayModuleInterface
import com.galravex.lib.constant.SDKConstant

/**
 * 支付服务接口
 */
class PayModuleService : PayModuleInterface {
    override fun payModuleInit(context: Context, type: Int) {
        if (type == 1) {
            GMPayManager.onPayInit(type)
            SDKConstant.IS_INIT_PAY = true
        } else {
            Log.e(SDKConstant.SDK_TAG, "支付模块没有权限，请联系运营获取权限")
        }
    }
}
