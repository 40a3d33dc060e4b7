/*
 * Describes the cheat-risk check request. It goes to the shared base URL plus the checkRisk path,
 * and its response is parsed as a ResponseBean with any payload type.
 */
package com.galravex.security.request

import com.fasterxml.jackson.core.type.TypeReference
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.bean.ResponseBean

class YiDunDataReportRequest : BaseHttpRequest<ResponseBean<*>>() {

    override fun setTypeReference(): TypeReference<*> {
        // The anonymous subclass keeps the generic type at runtime so Jackson can read it.
        return object : TypeReference<ResponseBean<*>>() {}
    }

    override fun setBaseUrl(): String {
        return HttpConstant.baseURL
    }

    override fun setUrl(): String {
        return "/api/user/cheatDetection/checkRisk"
    }
}
