/*
 * Forwards game analytics events (init, register, purchase, role creation, login, level-up and
 * custom events) to the ByteDance AppLog SDK. Every public method first calls isConfigured and
 * returns silently when the tripartite channel or the key and channel settings in HttpConstant are
 * wrong. init is meant to run first, since the other methods report through AppLog and read its
 * ids. When HttpConstant.LAUNCH_MODEL is set, init, register, purchase and login also send a
 * mirror event through StatisManager carrying AppLog's ssid, device id and install id.
 */
package com.galravex.tripartite.tiktok

import android.app.Activity
import android.content.Context
import android.util.Log
import com.bytedance.applog.AppLog
import com.bytedance.applog.InitConfig
import com.bytedance.applog.game.GameReportHelper
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.network.net.HttpConstant
import com.galravex.statistics.constant.StatisManager
import org.json.JSONObject

object TiktokSdkManager {

    private const val TAG = "TiktokSdkManager"


    /**
     * Gate shared by every public method: it logs the reason under SDKConstant.SDK_TAG and returns
     * false, so a misconfigured build turns all reporting into no-ops rather than failing.
     */
    private fun isConfigured(): Boolean {
        // Only a build whose selected tripartite channel equals the TikTok one passes this check.
        if (HttpConstant.TIKTOK_TRIPARTITE != HttpConstant.SDK_TRIPARTITE) {
            Log.e(SDKConstant.SDK_TAG, "请检查配置文件tripartite_channel的值是否正确")
            return false
        }
        // Both the key and the channel must be present; either one null or empty fails the check.
        if (HttpConstant.SDK_JL_KEY.isNullOrEmpty() || HttpConstant.SDK_JL_CHANNEL.isNullOrEmpty()) {
            Log.e(SDKConstant.SDK_TAG, "巨量AppID或巨量Channel为空,请在配置文件添加")
            return false

        }
        return true
    }

    @JvmStatic
    fun init(context: Context, isDebug: Boolean) {
        if (!isConfigured()) {
            return
        }
        // The key and channel already passed isConfigured, so neither is empty here.
        val config: InitConfig = InitConfig(HttpConstant.SDK_JL_KEY, HttpConstant.SDK_JL_CHANNEL)
        config.setUriConfig(0)
        if (isDebug) {
            // The SDK logger is attached only in debug builds, where it writes to this object's
            // TAG.
            config.setLogger { message, throwable -> Log.d(TAG, message, throwable) }
        }
        config.setImeiEnable(false) // 是否获取设备imei信息
        config.setAutoTrackEnabled(true) // 是否开启自动埋点
        config.setLogEnable(true) // 是否允许日志
        config.setMacEnable(false) // 是否获取wifi mac地址
        config.setEnablePlay(true)
        // This is a static AppLog setting, so it is applied before init.
        AppLog.setEncryptAndCompress(false) // 关闭加密和压缩上报

        // The context is passed as an Activity only when it is one; otherwise null is passed.
        AppLog.init(context, config, context as? Activity)

        if (HttpConstant.LAUNCH_MODEL) {
            // LinkedHashMap keeps the keys in insertion order for the mirror event.
            val map: MutableMap<String, Any> = LinkedHashMap()
            map.put("tiktok_ssid", AppLog.getSsid())
            map.put("tiktok_did", AppLog.getDid())
            map.put("tiktok_installID", AppLog.getIid())
            StatisManager.setOnEvent("tiktokEvent_Init", map)
        }
    }


    /**
     * 注册
     */
    @JvmStatic
    fun onRegister(type: String) {
        if (!isConfigured()) {
            return
        }
        // The second argument reports the registration as successful.
        GameReportHelper.onEventRegister(type, true)
        if (HttpConstant.LAUNCH_MODEL) {
            val map: MutableMap<String, Any> = LinkedHashMap()
            map.put("tiktok_ssid", AppLog.getSsid())
            map.put("tiktok_did", AppLog.getDid())
            map.put("tiktok_installID", AppLog.getIid())
            StatisManager.setOnEvent("tiktokEvent_onRegister", map)
        }
    }

    /**
     * 充值
     */
    @JvmStatic
    fun onPurchase(
        product_type: String,
        product_name: String,
        product_id: String,
        product_num: Int, payment_channel: String, currency: String, isSuccess: Boolean, amount: Int
    ) {
        if (!isConfigured()) {
            return
        }
        // The purchase is forwarded whatever isSuccess is, so failed payments are reported too.
        GameReportHelper.onEventPurchase(
            product_type,
            product_name,
            product_id,
            product_num,
            payment_channel,
            currency, isSuccess,
            amount
        )

        if (HttpConstant.LAUNCH_MODEL) {
            // Besides the three AppLog ids, this mirror map also carries the purchase details.
            val map: MutableMap<String, Any> = LinkedHashMap()
            map.put("tiktok_ssid", AppLog.getSsid())
            map.put("tiktok_did", AppLog.getDid())
            map.put("tiktok_installID", AppLog.getIid())
            map.put("product_type", product_type)
            map.put("product_name", product_name)
            map.put("product_id", product_id)
            map.put("product_num", product_num)
            map.put("payment_channel", payment_channel)
            map.put("isSuccess", isSuccess)
            map.put("amount", amount)
            StatisManager.setOnEvent("tiktokEvent_onPurchase", map)
        }
    }

    /**
     * 创建角色
     */
    @JvmStatic
    fun onCreateGameRole(role_id: String) {

        if (!isConfigured()) {
            return
        }
        // Role creation sends no mirror event, even in launch mode.
        GameReportHelper.onEventCreateGameRole(role_id)
    }

    /**
     * 登陆
     */
    @JvmStatic
    fun onLogin(type: String) {
        if (!isConfigured()) {
            return
        }
        GameReportHelper.onEventLogin(type, true)

        if (HttpConstant.LAUNCH_MODEL) {
            val map: MutableMap<String, Any> = LinkedHashMap()
            map.put("tiktok_ssid", AppLog.getSsid())
            map.put("tiktok_did", AppLog.getDid())
            map.put("tiktok_installID", AppLog.getIid())
            StatisManager.setOnEvent("tiktokEvent_onLogin", map)
        }
    }

    /**
     * 升级
     */
    @JvmStatic
    fun onUpdateLevel(level: Int) {
        if (!isConfigured()) {
            return
        }
        // Level-up also sends no mirror event.
        GameReportHelper.onEventUpdateLevel(level)

    }

    /**
     * 自定义上报游戏里的重要事件
     */
    @JvmStatic
    fun onCustomEvent(
        event_name: String,
        paramsObj: JSONObject
    ) {
        if (!isConfigured()) {
            return
        }
        // The event name and JSON parameters go to AppLog as given, with no mirror event.
        AppLog.onEventV3(event_name, paramsObj)
    }
}
