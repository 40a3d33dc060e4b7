package com.galravex.tripartite.kwai

import android.app.Activity
import android.content.Context
import android.util.Log
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.network.net.HttpConstant
import com.galravex.statistics.constant.StatisManager
import com.kwai.monitor.log.TurboAgent
import com.kwai.monitor.log.TurboConfig

/**
 *@des: 快手 SDK
 */
object MonitorSdkManger {

    private fun isConfigured(): Boolean {
        if (HttpConstant.MONITOR_TRIPARTITE != HttpConstant.SDK_TRIPARTITE) {
            Log.e(SDKConstant.SDK_TAG, "请检查配置文件tripartite_channel的值是否正确")
            return false
        }
        if (HttpConstant.SDK_KS_KEY.isNullOrEmpty() || HttpConstant.SDK_KS_NAME.isNullOrEmpty() || HttpConstant.SDK_KS_CHANNEL.isNullOrEmpty()) {
            Log.e(SDKConstant.SDK_TAG, "快手AppId、AppName或Channel为空,请在配置文件添加")
            return false
        }
        return true
    }

    private fun launchLog(event: String, map: MutableMap<String, Any> = mutableMapOf()) {
        if (HttpConstant.LAUNCH_MODEL) {
            StatisManager.setOnEvent("ksEvent_$event", map)
        }
    }

    @JvmStatic
    fun init(context: Context, isDebug: Boolean) {
        if (!isConfigured()) return
        TurboAgent.init(
            TurboConfig.TurboConfigBuilder.create(context)
                .setAppId(HttpConstant.SDK_KS_KEY)
                .setAppName(HttpConstant.SDK_KS_NAME)
                .setAppChannel(HttpConstant.SDK_KS_CHANNEL)
                .setEnableDebug(isDebug)
                .build()
        )
        TurboAgent.onAppActive()
        launchLog("Init")
    }

    @JvmStatic
    fun onRegister() {
        if (!isConfigured()) return
        TurboAgent.onRegister()
        launchLog("onRegister")
    }

    @JvmStatic
    fun onOrderSubmit(amount: Int) {
        if (!isConfigured()) return
        TurboAgent.onOrderSubmit(amount.toDouble())
        launchLog("onOrderSubmit", mutableMapOf("amount" to amount))
    }

    @JvmStatic
    fun onPay(amount: Int) {
        if (!isConfigured()) return
        TurboAgent.onPay(amount.toDouble())
        launchLog("onPay", mutableMapOf("amount" to amount))
    }

    @JvmStatic
    fun onCreateRole(roleName: String) {
        if (!isConfigured()) return
        TurboAgent.onGameCreateRole(roleName)
    }

    @JvmStatic
    fun onUpdateLevel(level: Int) {
        if (!isConfigured()) return
        TurboAgent.onGameUpgradeRole(level)
    }

    @JvmStatic
    fun onCustomEvents(eventName: String) {
        if (!isConfigured()) return
        TurboAgent.onEvent(eventName)
        launchLog("onCustomEvents", mutableMapOf("ks_actionName" to eventName))
    }

    @JvmStatic
    fun onResume(context: Context) {
        if (!isConfigured() || context !is Activity) return
        TurboAgent.onPageResume(context)
    }

    @JvmStatic
    fun onPause(context: Context) {
        if (!isConfigured() || context !is Activity) return
        TurboAgent.onPagePause(context)
    }
}
