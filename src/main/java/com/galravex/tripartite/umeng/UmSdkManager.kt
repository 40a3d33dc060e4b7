package com.galravex.tripartite.umeng

import android.content.Context
import android.util.Log
import com.galravex.lib.SDKContextHolder
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.network.net.HttpConstant
import com.galravex.statistics.constant.StatisManager
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

/**
 *@des: 友盟 SDK
 */
object UmSdkManager {

    private fun isConfigured(): Boolean {
        if (HttpConstant.UMENG_TRIPARTITE != HttpConstant.SDK_TRIPARTITE) {
            Log.e(SDKConstant.SDK_TAG, "请检查配置文件tripartite_channel的值是否正确")
            return false
        }
        if (HttpConstant.SDK_UM_KEY.isNullOrEmpty() || HttpConstant.SDK_UM_CHANNEL.isNullOrEmpty()) {
            Log.e(SDKConstant.SDK_TAG, "友盟AppKey或友盟Channel为空,请在配置文件添加")
            return false
        }
        return true
    }

    /**
     * 友盟预置事件
     */
    private fun onEvent(event: String, map: MutableMap<String, Any>) {
        MobclickAgent.onEventObject(SDKContextHolder.getApplicationContext(), event, map)
        if (HttpConstant.LAUNCH_MODEL) {
            StatisManager.setOnEvent("umEvent_$event", LinkedHashMap(map))
        }
    }

    /**
     * 预初始化，合规要求在用户同意隐私政策前调用
     */
    @JvmStatic
    fun preInit(context: Context) {
        if (!isConfigured()) return
        UMConfigure.preInit(context, HttpConstant.SDK_UM_KEY, HttpConstant.SDK_UM_CHANNEL)
    }

    @JvmStatic
    fun init(context: Context, isDebug: Boolean) {
        if (!isConfigured()) return
        UMConfigure.setLogEnabled(isDebug)
        UMConfigure.init(context, HttpConstant.SDK_UM_KEY, HttpConstant.SDK_UM_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, "")
    }

    @JvmStatic
    fun onRegister(userId: String) {
        if (!isConfigured()) return
        onEvent("__register", mutableMapOf("userid" to userId))
    }

    @JvmStatic
    fun onLogin(userId: String) {
        if (!isConfigured()) return
        MobclickAgent.onProfileSignIn(userId)
        onEvent("__login", mutableMapOf("userid" to userId))
    }

    @JvmStatic
    fun onOrderSubmit(name: String, id: String, price: Int) {
        if (!isConfigured()) return
        onEvent("__submit_payment", mutableMapOf("orderid" to id, "item" to name, "amount" to price))
    }

    @JvmStatic
    fun onPay(productName: String, order: String, amount: Int) {
        if (!isConfigured()) return
        onEvent("__finish_payment", mutableMapOf("orderid" to order, "item" to productName, "amount" to amount))
    }

    @JvmStatic
    fun onCreateRole(roleName: String) {
        if (!isConfigured()) return
        onEvent("create_role", mutableMapOf("role_name" to roleName))
    }

    @JvmStatic
    fun exitGame() {
        if (!isConfigured()) return
        MobclickAgent.onKillProcess(SDKContextHolder.getApplicationContext())
    }
}
