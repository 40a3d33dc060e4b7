package com.galravex.tripartite.request

import com.fasterxml.jackson.core.type.TypeReference
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.tripartite.bean.PayResponseBean

class PayStatusRequest : BaseHttpRequest<ResponseBean<PayResponseBean>>() {
    override fun setBaseUrl(): String {
        return HttpConstant.baseURL_pay
    }

    override fun setUrl(): String {
        return "/api/pay/orderStatus"
    }

    override fun setTypeReference(): TypeReference<ResponseBean<PayResponseBean>> {
        return object : TypeReference<ResponseBean<PayResponseBean>>() {}
    }
}
