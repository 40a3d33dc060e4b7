package com.galravex.pay.request

import com.fasterxml.jackson.core.type.TypeReference
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.pay.bean.PayResponseBean
import com.galravex.pay.utils.PayWayConstants

class PayStatusRequest : BaseHttpRequest<ResponseBean<PayResponseBean>>() {
    override fun setBaseUrl(): String {
        return if (PayWayConstants.PAY_TYPE == PayWayConstants.UNION_PAY_WECHAT_H5 || PayWayConstants.PAY_TYPE == PayWayConstants.UNION_PAY_ALI_MIN) HttpConstant.baseURL_union_pay else HttpConstant.baseURL_pay
    }

    override fun setUrl(): String {
        return "/api/pay/orderStatus"
    }

    override fun setTypeReference(): TypeReference<ResponseBean<PayResponseBean>> {
        return object : TypeReference<ResponseBean<PayResponseBean>>() {}
    }
}
