/*
 * Forwards account, order, payment, exit and custom events to the Tracking SDK and, when
 * HttpConstant.LAUNCH_MODEL is set, mirrors each call as a named event through
 * StatisManager.setOnEvent. Every public method first calls isConfigured. It reads the shared
 * HttpConstant settings, so nothing reaches either SDK unless the tripartite channel matches and
 * both key and channel are present. init is the call that hands the key and channel to Tracking.
 * The object keeps no state of its own.
 */
package com.galravex.tripartite.tracking

import android.app.Application
import android.content.Context
import android.util.Log
import com.reyun.tracking.sdk.InitParameters
import com.reyun.tracking.sdk.Tracking
import com.galravex.lib.SDKContextHolder
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.utils.JsonUtils
import com.galravex.statistics.constant.StatisManager
import org.json.JSONObject

/**
 *@des: 热云 SDK
 */
object TrackingSdkManager {

    /**
     * 校验当前渠道为热云且 AppKey、Channel 均已配置，可用时返回 true
     */
    private fun isConfigured(): Boolean {
        // The configured tripartite channel must equal the tracking one; otherwise the check logs
        // an error and returns false, and the calling method returns without reporting anything.
        if (HttpConstant.TRACKING_TRIPARTITE != HttpConstant.SDK_TRIPARTITE) {
            Log.e(SDKConstant.SDK_TAG, "请检查配置文件tripartite_channel的值是否正确")
            return false
        }
        // isNullOrEmpty rejects both a missing value and an empty one, so a blank key or channel
        // disables every call the same way.
        if (HttpConstant.SDK_RY_KEY.isNullOrEmpty() || HttpConstant.SDK_RY_CHANNEL.isNullOrEmpty()) {
            Log.e(SDKConstant.SDK_TAG, "热云AppKey或热云Channel为空,请在配置文件添加")
            return false
        }
        return true
    }

    @JvmStatic
    fun init(context: Context, isDebug: Boolean) {
        // If the configuration check fails, neither debug mode nor initialization is applied.
        if (!isConfigured()) return

        var ip = InitParameters()
        ip.appKey = HttpConstant.SDK_RY_KEY
        ip.channelId = HttpConstant.SDK_RY_CHANNEL
        // Debug mode is set before initialization so that it is in effect when the SDK starts.
        Tracking.setDebugMode(isDebug)
        // The SDK takes an Application, so the context from SDKContextHolder is cast to one before
        // being passed in.
        Tracking.initWithKeyAndChannelId(SDKContextHolder.getApplicationContext() as Application, ip)

        // LAUNCH_MODEL controls only the mirrored StatisManager event; the Tracking call above
        // runs either way.
        if (HttpConstant.LAUNCH_MODEL) {
            var map: MutableMap<String, Any> = mutableMapOf<String, Any>()
            map["ry_init"] = "热云init"
            StatisManager.setOnEvent("ryEvent_Init", map)
        }
    }


    /**
     * 上报注册
     * @param accountId 注册用户的账号id
     */
    @JvmStatic
    fun onRegister(accountId: String) {
        if (!isConfigured()) return
        // The account id is passed through unchanged as the registration identity.
        Tracking.setRegisterWithAccountID(accountId)

        if (HttpConstant.LAUNCH_MODEL) {
            var map: MutableMap<String, Any> = mutableMapOf<String, Any>()
            map["ry_onRegister"] = "热云onRegister"
            StatisManager.setOnEvent("ryEvent_onRegister", map)
        }
    }

    @JvmStatic
    fun onLogin(accountId: String) {
        if (!isConfigured()) return
        Tracking.setLoginSuccessBusiness(accountId)
        if (HttpConstant.LAUNCH_MODEL) {
            var map: MutableMap<String, Any> = mutableMapOf<String, Any>()
            map["ry_onLogin"] = "热云onLogin"
            StatisManager.setOnEvent("ryEvent_onLogin", map)
        }
    }

    /**
     * 创建一个新订单时调用 setOrder
     * @param transactionId 交易ID
     * @param currencyType 货币类型
     * @param currencyAmount 货币金额
     */
    @JvmStatic
    fun onOrderSubmit(transactionId: String, currencyType: String, currencyAmount: Float) {
        if (!isConfigured()) return
        // The transaction id, currency and amount are passed as given, with no validation here.
        Tracking.setOrder(transactionId, currencyType, currencyAmount)

        if (HttpConstant.LAUNCH_MODEL) {
            var map: MutableMap<String, Any> = mutableMapOf<String, Any>()
            // The amount goes into the map as a boxed Float, for example 6.0 stays 6.0 rather than
            // becoming text.
            map["amount"] = currencyAmount
            map["ry_onOrderSubmit"] = "热云下单成功"
            StatisManager.setOnEvent("ryEvent_onOrderSubmit", map)
        }
    }

    /**
     * 支付成功后上报支付记录
     * @param transactionId 交易ID
     * @param paymentType 支付类型名称
     * @param currencyType 货币类型
     * @param currencyAmount 货币金额
     */
    @JvmStatic
    fun onOrderPayment(
        transactionId: String,
        paymentType: String,
        currencyType: String,
        currencyAmount: Float
    ) {
        if (!isConfigured()) return
        Tracking.setPayment(transactionId, paymentType, currencyType, currencyAmount)

        if (HttpConstant.LAUNCH_MODEL) {
            var map: MutableMap<String, Any> = mutableMapOf<String, Any>()
            map["amount"] = currencyAmount
            // The payment type is copied into the mirrored event, so it can be compared with the
            // Tracking payment record.
            map["pay_type"] = paymentType
            map["ry_onOrderPayment"] = "热云支付成功"
            StatisManager.setOnEvent("ryEvent_onOrderPayment", map)
        }
    }

    /**
     * 游戏结束,通知SDK退出
     */
    @JvmStatic
    fun exitGame() {
        if (!isConfigured()) return
        // This reports only the exit; the Tracking calls above stay behind the same configuration
        // check.
        Tracking.exitSdk()
        if (HttpConstant.LAUNCH_MODEL) {
            var map: MutableMap<String, Any> = mutableMapOf<String, Any>()
            map["ry_exitGame"] = "热云退出"
            StatisManager.setOnEvent("ryEvent_exitGame", map)
        }

    }

    @JvmStatic
    fun onCustomEvents(eventName: String, paramsObj: JSONObject) {
        if (!isConfigured()) return
        // The JSONObject is serialized to a string and parsed back by JsonUtils.getMap, so
        // Tracking receives a map instead of JSON.
        Tracking.setEvent(eventName, JsonUtils.getMap(paramsObj.toString()))

        if (HttpConstant.LAUNCH_MODEL) {
            var map: MutableMap<String, Any> = mutableMapOf<String, Any>()
            map["ry_onCustomEvents"] = "热云自定义事件"
            // The custom event name is kept under its own key, so mirrored custom events can be
            // told apart.
            map["ry_actionName"] = eventName
            StatisManager.setOnEvent("ryEvent_onCustomEvents", map)
        }

    }

}
