package com.galravex.lib

object GMSDKUtil {
    private const val TAG = "GMSDKUtil"
    var inited = false
    var USE_SECURITY_MODULE = true

    fun getSDKVersionName(): String {
        return "1.2.8"
    }

    fun getSDKVersionCODE(): Int {
        return 2
    }
}
