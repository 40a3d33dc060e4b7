/*
 * Handles the server's reply to a statistics event upload. A success is only logged. A failure
 * adds device, network, SDK, app, appid and channel fields to the caller's map, which is changed
 * in place. It then turns the map into JSON and saves it through StatisticsSql, except for
 * duration events. A 401 code first calls StatisConstant.refreshStsToken().
 */
package com.galravex.statistics.constant

import com.galravex.lib.SDKContextHolder
import com.galravex.lib.constant.DeviceInfoConstant
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.db.statistics.StatisticsSql
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.network.urlhttp.helper.AbsBaseRequest
import com.galravex.lib.network.utils.JsonUtils
import com.galravex.lib.util.deviceutils.GMAppVersionUtils
import com.galravex.lib.util.deviceutils.GMNetworkUtils
import com.galravex.lib.util.log.GMLogUtils

class SendEventCallback(
        private val map: MutableMap<String, Any>
) : AbsBaseRequest.CallBack<ResponseBean<*>>() {

    override fun onRequestSuccess(data: ResponseBean<*>?) {
        GMLogUtils.d("onRequestSuccess: ")
    }

    override fun onRequestDefeat(data: ResponseBean<*>?) {
        GMLogUtils.e("onRequestDefeat: ${data?.code}")
        // With the safe call, a null reply skips the token refresh but still has its event saved.
        if (data?.code == 401) {
            StatisConstant.refreshStsToken()
        }
        // These keys overwrite any values the caller already put under the same names, and the
        // caller keeps seeing them afterwards.
        map["device"] = DeviceInfoConstant.getDeviceInfo()
        val networkType = GMNetworkUtils.getNetworkType(SDKContextHolder.getContext())
        map["net_type"] = networkType
        map["sdk_ver"] = SDKConstant.VERSION_NAME
        val versionName = GMAppVersionUtils.getVersionName(SDKContextHolder.getContext())
        map["app_ver"] = versionName

        map["appid"] = SDKConstant.SDK_APP_ID

        if ("" != SDKConstant.SDK_CHANNEL) {
            map["channel"] = SDKConstant.SDK_CHANNEL
        }

        // The JSON is built after every field is added, so the saved row holds the full payload.
        val jsonData = JsonUtils.ObjectToJson(map)

        // Duration events are not cached for a later retry
        if (map.toString().indexOf("game_duration") == -1 && map.toString().indexOf("app_duration") == -1) {
            // The duration check above searches map.toString(), so a matching word in any key or
            // value, not only the event name, stops the save.
            StatisticsSql.insert(jsonData)
        }
    }
}
