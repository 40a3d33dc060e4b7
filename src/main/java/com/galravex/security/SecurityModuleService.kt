/*
 * Implements the SDK's security module interface by handing work to SDKSecurityManager. Init
 * passes the context along, with a log line before and after; the device id query returns the
 * manager's value unchanged.
 */
package com.galravex.security

import android.content.Context
import android.util.Log
import com.galravex.lib.authentication.SecurityModuleInterface
import com.galravex.lib.constant.SDKConstant

class SecurityModuleService : SecurityModuleInterface {

    override fun securityModuleInit(context: Context) {
        Log.e(SDKConstant.SDK_TAG, "安全模块服务初始化--------")
        SDKSecurityManager.initSecurity(context)
        Log.e(SDKConstant.SDK_TAG, "安全模块服务初始化完成")
    }

    override fun getSMDeviceId(): String {
        return SDKSecurityManager.getSMDeviceID()
    }

}
