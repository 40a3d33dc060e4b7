/*
 * Builds one fixed report map and posts it as JSON through LogStackRequest each time uploadTrack
 * is called.
 */
package com.galravex.apm.constant

import com.galravex.apm.request.LogStackRequest
import com.galravex.lib.SDKContextHolder
import com.galravex.lib.util.deviceutils.SystemInfoUtils
import com.galravex.lib.util.deviceutils.SystemManager

object TrackConstant {
    @JvmStatic
    fun uploadTrack() {
        val hashMap = HashMap<String, Any>().apply {
            put("events", arrayListOf<String>())
            // Product, channel, version, server and user ids are literals here, not values read
            // from SDKConstant.
            put("product", "sdk")
            put("channel", "1000")
            put("ver", "1.0.2")
            put("sid", "1000")
            put("uid", "1000")
            put("ct", "android")
            // Brand and model are joined by a colon, so brand BrandA and model M1 give BrandA:M1.
            put("device", "${SystemManager.getDeviceBrand()}:${SystemManager.getSystemModel()}")
            put("di", SystemInfoUtils.getDeviceId(SDKContextHolder.getContext()))
            put("os", SystemManager.getSystemVersion())
            put("lang", SystemManager.getSystemLanguage())
        }
        LogStackRequest().sendPostJsonRequest(hashMap)
    }
}
