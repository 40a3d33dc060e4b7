package com.galravex.statistics.request

import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.urlhttp.helper.AbsBaseRequest

/**
 * sdk鉴权
 */
class SDKAppraisalRequest : AbsBaseRequest() {
    override fun setBaseUrl(): String {
        return HttpConstant.appraisalUrl
    }

    override fun setUrl(): String {
        return "/api/v1/app/appraisal"
    }
}
