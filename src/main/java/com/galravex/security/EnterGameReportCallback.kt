/*
 * Logs the outcome of the enter-game report request. Success and failure each write one
 * error-level line under the SDK tag, with no retry and no change to shared state.
 */
package com.galravex.security

import android.util.Log
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.bean.ResponseBean

class EnterGameReportCallback : BaseHttpRequest.Callback<ResponseBean<*>>() {

    override fun onRequestSuccess(data: ResponseBean<*>?) {
        Log.e(SDKConstant.SDK_TAG, "enterGameReportData success")
    }

    override fun onRequestDefeat(data: ResponseBean<*>?) {
        Log.e(SDKConstant.SDK_TAG, "enterGameReportData error")
    }

}
