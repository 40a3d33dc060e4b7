package com.galravex.lib.constant

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.Process
import android.os.SystemClock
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

    private var cpuStart = longArrayOf(0, 0)
    private var battery = -1
    private var batteryReceiver: BroadcastReceiver? = null
    private var batteryContext: Context? = null

    /** 性能监控的设备信息：设备信息 + 进程 CPU 占用(%) + 电量(%) */
    @JvmStatic
    fun getApmDeviceInfo(context: Context): Map<String, Any> {
        if (deviceInfo.isEmpty()) initDeviceInfo(context)
        val wall = SystemClock.elapsedRealtime() - cpuStart[1]
        val cpu = if (wall > 0) (Process.getElapsedCpuTime() - cpuStart[0]) * 100 / wall / Runtime.getRuntime().availableProcessors() else 0
        return deviceInfo + mapOf("cpu_usage" to cpu, "battery" to battery)
    }

    @JvmStatic
    fun initCPUUtil() {
        cpuStart = longArrayOf(Process.getElapsedCpuTime(), SystemClock.elapsedRealtime())
    }

    @JvmStatic
    fun initBatteryUtil(context: Context) {
        if (batteryReceiver != null) return
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                battery = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
            }
        }
        context.registerReceiver(receiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))?.let { receiver.onReceive(context, it) }
        batteryReceiver = receiver
        batteryContext = context
    }

    @JvmStatic
    fun unRegisterBatteryUtil() {
        batteryReceiver?.let { batteryContext?.unregisterReceiver(it) }
        batteryReceiver = null
        batteryContext = null
    }
}
