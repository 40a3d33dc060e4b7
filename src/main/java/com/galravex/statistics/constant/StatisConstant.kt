package com.galravex.statistics.constant

import com.fasterxml.jackson.core.type.TypeReference
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.db.statistics.StatisticsSql
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.network.urlhttp.helper.AbsBaseRequest
import com.galravex.statistics.bean.SdkAppraisalBean
import com.galravex.statistics.request.SDKAppraisalRequest

/**
 * 统计事件上报（阿里云日志服务）
 */
object StatisConstant {
    private var isInit = false

    // init 前（还没有 STS 凭证）产生的事件
    private val waitEvents = mutableListOf<MutableMap<String, Any>>()

    private fun logPath(): String {
        return "/logstores/" + SDKConstant.ALIYUN_LOGSTORE + "/shards/lb"
    }

    @Synchronized
    fun init() {
        isInit = true
        waitEvents.forEach { sendEvent(it) }
        waitEvents.clear()
        sendCacheData()
    }

    @Synchronized
    fun sendEventData(eventName: String, map: MutableMap<String, Any>) {
        map["event"] = eventName
        map["time"] = System.currentTimeMillis() / 1000
        if (!isInit) {
            waitEvents.add(map)
            return
        }
        sendEvent(map)
    }

    private fun sendEvent(map: MutableMap<String, Any>) {
        val request = object : AbsBaseRequest() {
            override fun setBaseUrl(): String {
                return HttpConstant.statisticsUrl
            }

            override fun setUrl(): String {
                return logPath()
            }
        }
        request.setCallBack(SendEventCallback(map))
        request.sendAliYunPostRequest(map, true)
    }

    /**
     * 批量上报数据库中缓存的事件，成功后删除
     */
    private fun sendCacheData() {
        val rows = StatisticsSql.query()
        if (rows.isEmpty()) {
            return
        }
        val request = object : BaseHttpRequest<Any>() {
            override fun setTypeReference(): TypeReference<*> {
                return object : TypeReference<ResponseBean<Any>>() {}
            }

            override fun setBaseUrl(): String {
                return HttpConstant.statisticsUrl
            }

            override fun setUrl(): String {
                return logPath()
            }
        }
        request.setIsParse(false)
        request.setCallback(object : BaseHttpRequest.Callback<Any>() {
            override fun onRequestSuccess(responseBody: Any?) {
                StatisticsSql.delete(rows.map { it.first })
            }

            override fun onRequestDefeat(responseBean: ResponseBean<*>?) {
            }
        })
        request.sendPostJsonRequest(rows.map { it.second })
    }

    fun onDeviceStart() {
        sendEventData("device_start", mutableMapOf())
    }

    fun oaidError() {
        if (SDKConstant.OAID_ERROR.isNotEmpty()) {
            sendEventData("oaid_error", mutableMapOf<String, Any>("oaid_error" to SDKConstant.OAID_ERROR))
        }
    }

    /**
     * STS 凭证过期，重新鉴权获取
     */
    fun refreshStsToken() {
        val request = SDKAppraisalRequest()
        request.setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<SdkAppraisalBean>>() {
            override fun onRequestSuccess(data: ResponseBean<SdkAppraisalBean>?) {
                val stsToken = data?.data?.stsToken ?: return
                SDKConstant.ALIYUN_ACCESS_KEY_ID = stsToken.accessKeyId
                SDKConstant.ALIYUN_ACCESS_KEY_SECRET = stsToken.accessKeySecret
                SDKConstant.ALIYUN_SECURITY_TOKEN = stsToken.securityToken
                SDKConstant.ALIYUN_LOGSTORE = stsToken.logstore
                SDKConstant.ALIYUN_PROJECT = stsToken.project
                SDKConstant.ALIYUN_ENDPOINT = stsToken.endpoint
                SDKConstant.ALIYUN_EXPIRATION = stsToken.expiration
                HttpConstant.statisticsUrl = "https://" + SDKConstant.ALIYUN_PROJECT + "." + SDKConstant.ALIYUN_ENDPOINT
            }
        })
        request.sendPostJsonRequest(mutableMapOf())
    }
}
