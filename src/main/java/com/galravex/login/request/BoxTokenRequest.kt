package com.galravex.login.request

import com.fasterxml.jackson.core.type.TypeReference
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.login.bean.BoxTokenBean

class BoxTokenRequest : LoginModuleBaseRequest() {
    override fun setTypeReference(): TypeReference<*>? {
        return object : TypeReference<ResponseBean<BoxTokenBean?>>() {}
    }

    override fun setUrl(): String {
        return "/api/user/v4a/boxToken"
    }
}
