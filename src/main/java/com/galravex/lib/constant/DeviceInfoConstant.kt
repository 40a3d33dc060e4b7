package com.galravex.lib.constant

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.galravex.lib.util.deviceutils.SystemInfoUtils

object DeviceInfoConstant {
    var ANDROID_ID = ""
    private var deviceInfo: Map<String, Any> = emptyMap()
    private var deviceId = ""

    @JvmStatic
    fun getDeviceInfo(): Map<String, Any> = deviceInfo

    fun initDeviceInfo(context: Context) {
        ANDROID_ID = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        val dm = context.resources.displayMetrics
        deviceInfo = mapOf(
            "brand" to Build.BRAND,
            "model" to Build.MODEL,
            "os" to "android",
            "os_version" to Build.VERSION.RELEASE,
            "sdk_int" to Build.VERSION.SDK_INT,
            "screen_width" to dm.widthPixels,
            "screen_height" to dm.heightPixels,
            "android_id" to ANDROID_ID
        )
    }

    fun getDeviceId(context: Context): String {
        if (deviceId.isEmpty()) {
            deviceId = SystemInfoUtils.getDeviceId(context)
        }
        return deviceId
    }
}
