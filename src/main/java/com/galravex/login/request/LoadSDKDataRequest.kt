/*
 * Gives the SDK data call its path and a type reference parsing replies into a ResponseBean of a
 * nullable LoadSDKDataBean.
 */
package com.galravex.login.request

import com.fasterxml.jackson.core.type.TypeReference
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.login.bean.LoadSDKDataBean

open class LoadSDKDataRequest : LoginModuleBaseRequest() {
    override fun setTypeReference(): TypeReference<*>? {
        return object : TypeReference<ResponseBean<LoadSDKDataBean?>?>() {}
    }

    override fun setUrl(): String {
        return "/api/user/loadSdkData"
    }
}
