/*
 * Exposes the SDK version name from SDKConstant, a version code fixed at 2, and two mutable global
 * flags.
 */
package com.galravex.lib

import com.galravex.lib.constant.SDKConstant

object GMSDKUtil {
    private const val TAG = "GMSDKUtil"
    var inited = false
    var USE_SECURITY_MODULE = true

    fun getSDKVersionName(): String {
        return SDKConstant.VERSION_NAME
    }

    fun getSDKVersionCODE(): Int {
        return 2
    }
}
