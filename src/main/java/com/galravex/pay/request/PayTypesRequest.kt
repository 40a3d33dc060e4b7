/*
 * Fetches the pay-type list from the regular pay host at a fixed path, ignoring PAY_TYPE, and
 * parses the reply as ResponseBean holding a list of PayListBean.
 */
package com.galravex.pay.request

import com.fasterxml.jackson.core.type.TypeReference
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.pay.bean.PayListBean

class PayTypesRequest : BaseHttpRequest<ResponseBean<List<PayListBean>>>() {
    override fun setBaseUrl(): String {
        return HttpConstant.baseURL_pay
    }

    override fun setUrl(): String {
        return "/api/pay/payTypes"
    }

    override fun setTypeReference(): TypeReference<ResponseBean<List<PayListBean>>> {
        // The anonymous subclass keeps List<PayListBean> at runtime, so Jackson builds PayListBean
        // elements instead of plain maps.
        return object : TypeReference<ResponseBean<List<PayListBean>>>() {}
    }

}
