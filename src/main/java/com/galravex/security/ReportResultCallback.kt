/*
 * Handles each cheat-detection report response by updating counters shared on SDKSecurityManager
 * and switching the report mode. A success clears the error count. While short reporting is
 * active, a success is also counted, and the third one starts long reporting for the same role. A
 * failure is ignored once the report timer is gone. Otherwise the failure is counted, and then
 * either the kick dialog is shown or reporting falls back from long to short.
 */
package com.galravex.security

import android.util.Log
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.bean.ResponseBean

/**
 * 反作弊数据上报请求的回调
 */
class ReportResultCallback constructor(
    private val roleId: String,
    private val roleName: String,
    private val serverId: Int
) : BaseHttpRequest.Callback<ResponseBean<*>>() {

    override fun onRequestSuccess(data: ResponseBean<*>?) {
        //上报成功
        Log.e(SDKConstant.SDK_TAG, "reportYD success")

        //清空上报失败的计数
        SDKSecurityManager.YiDun_Error_Count = 0
        // Successes are counted only in short mode, so long-mode successes never move the counter.
        if (!SDKSecurityManager.currentReportLong) {

            //记录短上报成功的次数
            SDKSecurityManager.SHORT_REPORT_SUCCESS_COUNT++

            //短上报成功3次后，开启长上报
            if (SDKSecurityManager.SHORT_REPORT_SUCCESS_COUNT >= 3) {
                SDKSecurityManager.startLongReport(this.roleId, this.roleName, this.serverId)
            }
        }
    }

    override fun onRequestDefeat(data: ResponseBean<*>?) {
        //上报失败
        if (SDKSecurityManager.reportTimer == null) {
            //定时上报已关闭
            return
        }

        //上报错误计数
        SDKSecurityManager.YiDun_Error_Count++
        Log.e(SDKConstant.SDK_TAG, "reportYD error ${SDKSecurityManager.YiDun_Error_Count}")

        // The error count is checked first. At three failures the kick dialog wins even in long
        // mode; below three, only long mode leads to any action.
        when {
            SDKSecurityManager.YiDun_Error_Count >= 3 -> {
                SDKSecurityManager.showKickDialog()
            }
            SDKSecurityManager.currentReportLong -> {
                SDKSecurityManager.startShortReport(this.roleId, this.roleName, this.serverId)
            }
        }
    }

}
