package com.galravex.statistics.request

import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.urlhttp.helper.AbsBaseRequest

/**
 * 设备激活
 */
class SDKActivationRequest : AbsBaseRequest() {
    override fun setBaseUrl(): String {
        return HttpConstant.appraisalUrl
    }

    override fun setUrl(): String {
        return "/api/v1/app/activation"
    }
}
