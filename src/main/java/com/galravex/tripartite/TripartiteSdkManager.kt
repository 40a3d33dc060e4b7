/*
 * Routes game lifecycle and commerce events to whichever analytics SDK HttpConstant.SDK_TRIPARTITE
 * selects, through a when block in each method. The shared mType flag gates nearly every method.
 * tripartiteSdkInit must run first with type 1, or the methods return early, most of them logging
 * a permission error. tripartiteSdkInit also queries the status of payment orders saved in
 * PayOrderSql, and a confirmed payment comes back in through CheckOrderStatusCallback into onPay.
 * A selector with no branch in a method is ignored without any log.
 */
package com.galravex.tripartite

import android.content.Context
import android.util.Log

import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.db.pay.PayOrderSql
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.HttpConstant.GAT_TRIPARTITE
import com.galravex.lib.network.net.HttpConstant.MONITOR_TRIPARTITE
import com.galravex.lib.network.net.HttpConstant.TIKTOK_TRIPARTITE
import com.galravex.lib.network.net.HttpConstant.TRACKING_TRIPARTITE
import com.galravex.lib.network.net.HttpConstant.UMENG_TRIPARTITE
import com.galravex.lib.util.TimeUtils
import com.galravex.tripartite.gdt.GdtSdkManager
import com.galravex.tripartite.kwai.MonitorSdkManger
import com.galravex.tripartite.request.PayStatusRequest
import com.galravex.tripartite.tiktok.TiktokSdkManager
import com.galravex.tripartite.tracking.TrackingSdkManager
import com.galravex.tripartite.umeng.UmSdkManager

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONObject

object TripartiteSdkManager {

    /**
     * A global label written by CheckOrderStatusCallback just before it calls onPay. Nothing in
     * this object resets it, so one order's channel can carry over to the next order whose pay_way
     * is unlisted.
     */
    var payment_channel = "移动支付" //支付方式


    /**
     * The permission flag starts at 0 and only tripartiteSdkInit sets it. Only the value 1 lets
     * the event methods below run.
     */
    private var mType = 0

    fun tripartiteSdkInit(type: Int) {
        mType = type
        // The current local time, as text, is compared with each stored order's time by
        // TimeUtils.judgmentDate.
        val data = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())

        var list = PayOrderSql.query()

        // An empty table skips both the queries and the log line.
        if (list.size != 0) {
            for (pay in list) {
                // When judgmentDate returns false, the local row is deleted, but the order's
                // status is still queried on the next line.
                if (!TimeUtils.judgmentDate(pay.time, data)) {
                    PayOrderSql.delete(pay.order)
                }
                // One status request is sent for each stored order. The arguments go in the order
                // order, price, product id, which differs from the callback's constructor order.
                checkOrderStatus("${pay.order}", "${pay.price}", "${pay.prodId}")
            }
            Log.d("GMPAY", "Start to query the order")
        }
    }

    /**
     * 检查订单状态
     */
    private fun checkOrderStatus(order: String, price: String, product_id: String) {
        val request = PayStatusRequest()
        // The callback keeps the order's identifiers so a confirmed payment can be reported and
        // its stored row deleted.
        request.setCallback(CheckOrderStatusCallback(order, product_id, price))

        // The request body holds only the order number under the key order_no.
        request.sendPostRequest(mutableMapOf<String, Any>("order_no" to order))
    }



    /**
     * 三方sdk 初始化预注册
     */
    @JvmStatic
    fun preInit(context: Context) {
        // Only the Umeng selector needs pre-registration. Unlike the other methods, this one does
        // not check mType, so it works before tripartiteSdkInit.
        when (HttpConstant.SDK_TRIPARTITE) {
            UMENG_TRIPARTITE -> {
                UmSdkManager.preInit(context)
            }
        }
    }

    /**
     * 三方sdk 初始化
     */
    @JvmStatic
    fun init(context: Context, isDebug: Boolean) {
        // Stops any SDK from starting until tripartiteSdkInit(1) has run. TripartiteModuleService
        // calls that first for this reason.
        if (mType != 1) {
            Log.e(SDKConstant.SDK_TAG, "三方模块没有权限,请联系运营获取权限")
            return
        }
        when (HttpConstant.SDK_TRIPARTITE) {
            TIKTOK_TRIPARTITE -> {
                TiktokSdkManager.init(context, isDebug)
            }
            MONITOR_TRIPARTITE -> {
                MonitorSdkManger.init(context, isDebug)
            }
            GAT_TRIPARTITE -> {
                GdtSdkManager.init(context)
            }
            UMENG_TRIPARTITE -> {
                UmSdkManager.init(context, isDebug)
            }
            TRACKING_TRIPARTITE -> {
                TrackingSdkManager.init(context,isDebug)
            }
        }
    }

    /**
     * 注册
     * @param method 注册方式
     * @param userId 注册用户id
     */
    @JvmStatic
    fun onRegister(method: String, userId: String) {
        if (mType != 1) {
            Log.e(SDKConstant.SDK_TAG, "三方模块没有权限,请联系运营获取权限")
            return
        }
        // Each SDK gets a different identifier. Tiktok and Gdt get the method, Umeng and Tracking
        // get the user id, and Monitor gets neither.
        when (HttpConstant.SDK_TRIPARTITE) {
            TIKTOK_TRIPARTITE -> {
                TiktokSdkManager.onRegister(method)
            }
            MONITOR_TRIPARTITE -> {
                MonitorSdkManger.onRegister()
            }
            GAT_TRIPARTITE -> {
                GdtSdkManager.onRegister(method)
            }
            UMENG_TRIPARTITE -> {
                UmSdkManager.onRegister(userId)
            }
            TRACKING_TRIPARTITE -> {
                TrackingSdkManager.onRegister(userId)
            }
        }
    }

    /**
     * 登录
     * @param method 登录方式
     * @param userId 登录用户id
     */
    @JvmStatic
    fun onLogin(method: String, userId: String) {
        if (mType != 1) {
            Log.e(SDKConstant.SDK_TAG, "三方模块没有权限,请联系运营获取权限")
            return
        }
        // Monitor has no login branch, so logins are never reported to it.
        when (HttpConstant.SDK_TRIPARTITE) {
            TIKTOK_TRIPARTITE -> {
                TiktokSdkManager.onLogin(method)
            }
            GAT_TRIPARTITE -> {
                GdtSdkManager.onLogin(method)
            }
            UMENG_TRIPARTITE -> {
                UmSdkManager.onLogin(userId)
            }
            TRACKING_TRIPARTITE -> {
                TrackingSdkManager.onLogin(userId)
            }
        }
    }

    @JvmStatic
    fun onOrderSubmit(type: String, name: String, id: String, price: Int) {
        if (mType != 1) {
            Log.e(SDKConstant.SDK_TAG, "三方模块没有权限,请联系运营获取权限")
            return
        }
        // Tiktok has no submit branch. Gdt gets a fixed quantity of 1 in CNY. Tracking gets the
        // price as a Float, so 6 becomes 6.0.
        when (HttpConstant.SDK_TRIPARTITE) {
            MONITOR_TRIPARTITE -> {
                MonitorSdkManger.onOrderSubmit(price)

            }
            GAT_TRIPARTITE -> {
                GdtSdkManager.onCheckout(type, name, id, 1, false, "", "CNY", true)

            }
            UMENG_TRIPARTITE -> {
                UmSdkManager.onOrderSubmit(name, id, price)
            }
            TRACKING_TRIPARTITE -> {
                TrackingSdkManager.onOrderSubmit(id, "CNY", price.toFloat())
            }
        }
    }

    /**
     * 支付
     * @param product_type 商品类型
     * @param product_name 商品名字
     * @param product_id 商品id
     * @param order 订单号
     * @param payment_channel 支付方式
     * @param amount 支付金额
     */
    @JvmStatic
    fun onPay(
            product_type: String,
            product_name: String,
            product_id: String,
            order: String,
            payment_channel: String,
            amount: Int
    ) {
        if (mType != 1) {
            Log.e(SDKConstant.SDK_TAG, "三方模块没有权限,请联系运营获取权限")
            return
        }
        // Tracking has no purchase branch, so payments are not sent to it here. When called from
        // CheckOrderStatusCallback, amount is the truncated price.
        when (HttpConstant.SDK_TRIPARTITE) {
            TIKTOK_TRIPARTITE -> {
                TiktokSdkManager.onPurchase(
                    product_type,
                    product_name,
                    product_id,
                    1,
                    payment_channel,
                    "CNY",
                    true,
                    amount
                )
            }
            MONITOR_TRIPARTITE -> {
                MonitorSdkManger.onPay(amount)

            }
            GAT_TRIPARTITE -> {
                GdtSdkManager.onPurchase(
                    product_type,
                    product_name,
                    product_id,
                    1,
                    payment_channel,
                    "CNY",
                    amount,
                    true
                )
            }
            UMENG_TRIPARTITE -> {
                UmSdkManager.onPay(product_name, order, amount)
            }
        }
    }

    /**
     * 创建角色
     */
    @JvmStatic
    fun onCreateRole(role_id: String, role_name: String) {
        if (mType != 1) {
            Log.e(SDKConstant.SDK_TAG, "三方模块没有权限,请联系运营获取权限")
            return
        }
        // Tiktok gets the role id, while Monitor, Gdt and Umeng get the role name.
        when (HttpConstant.SDK_TRIPARTITE) {
            TIKTOK_TRIPARTITE -> {
                TiktokSdkManager.onCreateGameRole(role_id)
            }
            MONITOR_TRIPARTITE -> {
                MonitorSdkManger.onCreateRole(role_name)

            }
            GAT_TRIPARTITE -> {
                GdtSdkManager.onCreateRole(role_name)
            }
            UMENG_TRIPARTITE -> {
                UmSdkManager.onCreateRole(role_name)
            }
        }
    }

    /**
     * 更新等级
     */
    @JvmStatic
    fun onUpdateLevel(level: Int) {
        if (mType != 1) {
            Log.e(SDKConstant.SDK_TAG, "三方模块没有权限,请联系运营获取权限")
            return
        }
        // Only Tiktok, Monitor and Gdt receive level updates. Umeng and Tracking have no branch.
        when (HttpConstant.SDK_TRIPARTITE) {
            TIKTOK_TRIPARTITE -> {
                TiktokSdkManager.onUpdateLevel(level)
            }
            MONITOR_TRIPARTITE -> {
                MonitorSdkManger.onUpdateLevel(level)

            }
            GAT_TRIPARTITE -> {
                GdtSdkManager.onUpdateLevel(level)
            }
        }
    }


    /**
     * 自定义事件
     */
    @JvmStatic
    fun onCustomEvents(event_name: String, paramsObj: JSONObject) {
        if (mType != 1) {
            Log.e(SDKConstant.SDK_TAG, "三方模块没有权限,请联系运营获取权限")
            return
        }
        // Monitor gets only the event name, and paramsObj is dropped for it. Umeng has no branch.
        when (HttpConstant.SDK_TRIPARTITE) {
            TIKTOK_TRIPARTITE -> {
                TiktokSdkManager.onCustomEvent(event_name, paramsObj)
            }
            MONITOR_TRIPARTITE -> {
                MonitorSdkManger.onCustomEvents(event_name)
            }
            GAT_TRIPARTITE -> {
                GdtSdkManager.onCustomEvents(event_name, paramsObj)
            }

            TRACKING_TRIPARTITE -> {
                TrackingSdkManager.onCustomEvents(event_name,paramsObj)
            }
        }
    }

    /**
     * 三方 需要放到任务真正执行到的地方，比如Activity的onResume()
     * onResume()
     */
    @JvmStatic
    fun onResume(context: Context) {
        // Unlike the event methods, the lifecycle hooks return without logging the permission
        // error.
        if (mType != 1) {
            return
        }
        when (HttpConstant.SDK_TRIPARTITE) {
            MONITOR_TRIPARTITE -> {
                MonitorSdkManger.onResume(context)
            }
            GAT_TRIPARTITE -> {
                GdtSdkManager.onResume()
            }
        }
    }

    /**
     * 三方 需要放到任务真正执行到的地方，比如Activity的onPause()
     * onPause()
     */
    @JvmStatic
    fun onPause(context: Context) {
        if (mType != 1) {
            return
        }
        // Only Monitor needs the pause hook.
        when (HttpConstant.SDK_TRIPARTITE) {
            MONITOR_TRIPARTITE -> {
                MonitorSdkManger.onPause(context)
            }
        }
    }
    /**
     * 游戏退出
     */
    @JvmStatic
    fun onExit() {
        if (mType != 1) {
            return
        }
        // Only Umeng and Tracking are told that the game is exiting.
        when (HttpConstant.SDK_TRIPARTITE) {
            UMENG_TRIPARTITE -> {
                UmSdkManager.exitGame()
            }
            TRACKING_TRIPARTITE -> {
                TrackingSdkManager.exitGame()
            }
        }
    }
}
