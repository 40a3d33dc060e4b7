package com.galravex.tripartite.gdt

import android.content.Context
import android.util.Log
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.network.net.HttpConstant
import com.galravex.statistics.constant.StatisManager
import com.qq.gdt.action.ActionType
import com.qq.gdt.action.ActionUtils
import com.qq.gdt.action.GDTAction
import org.json.JSONObject

/**
 *@des: 广点通 SDK
 */
object GdtSdkManager {

    private fun isConfigured(): Boolean {
        if (HttpConstant.GAT_TRIPARTITE != HttpConstant.SDK_TRIPARTITE) {
            Log.e(SDKConstant.SDK_TAG, "请检查配置文件tripartite_channel的值是否正确")
            return false
        }
        if (HttpConstant.SDK_GDT_ID.isNullOrEmpty() || HttpConstant.SDK_GDT_KEY.isNullOrEmpty()) {
            Log.e(SDKConstant.SDK_TAG, "广点通userActionSetId或appSecretKey为空,请在配置文件添加")
            return false
        }
        return true
    }

    private fun launchLog(event: String, map: MutableMap<String, Any> = mutableMapOf()) {
        if (HttpConstant.LAUNCH_MODEL) {
            StatisManager.setOnEvent("gdtEvent_$event", map)
        }
    }

    @JvmStatic
    fun init(context: Context) {
        if (!isConfigured()) return
        GDTAction.init(context, HttpConstant.SDK_GDT_ID, HttpConstant.SDK_GDT_KEY)
        launchLog("Init")
    }

    @JvmStatic
    fun onRegister(method: String) {
        if (!isConfigured()) return
        ActionUtils.onRegister(method, true)
        launchLog("onRegister")
    }

    @JvmStatic
    fun onLogin(method: String) {
        if (!isConfigured()) return
        ActionUtils.onLogin(method, true)
        launchLog("onLogin")
    }

    /**
     * 下单
     */
    @JvmStatic
    fun onCheckout(
        type: String, name: String, id: String, num: Int, isVirtualCurrency: Boolean,
        virtualCurrencyType: String, currency: String, isSuccess: Boolean
    ) {
        if (!isConfigured()) return
        ActionUtils.onCheckout(type, name, id, num, isVirtualCurrency, virtualCurrencyType, currency, isSuccess)
        launchLog("onCheckout", mutableMapOf("product_id" to id, "product_name" to name))
    }

    /**
     * 付费
     */
    @JvmStatic
    fun onPurchase(
        type: String, name: String, id: String, num: Int, channel: String,
        currency: String, amount: Int, isSuccess: Boolean
    ) {
        if (!isConfigured()) return
        ActionUtils.onPurchase(type, name, id, num, channel, currency, amount, isSuccess)
        launchLog("onPurchase", mutableMapOf("product_id" to id, "payment_channel" to channel, "amount" to amount))
    }

    @JvmStatic
    fun onCreateRole(roleName: String) {
        if (!isConfigured()) return
        ActionUtils.onCreateRole(roleName)
    }

    @JvmStatic
    fun onUpdateLevel(level: Int) {
        if (!isConfigured()) return
        ActionUtils.onUpdateLevel(level)
    }

    @JvmStatic
    fun onCustomEvents(eventName: String, params: JSONObject) {
        if (!isConfigured()) return
        GDTAction.logAction(eventName, params)
    }

    /**
     * 启动，放在Activity的onResume()
     */
    @JvmStatic
    fun onResume() {
        if (!isConfigured()) return
        GDTAction.logAction(ActionType.START_APP)
    }
}
