package com.galravex.login.request

import com.fasterxml.jackson.core.type.TypeReference
import com.galravex.lib.network.net.bean.ResponseBean

class SetnewPasswordRequest : LoginModuleBaseRequest() {
    override fun setTypeReference(): TypeReference<*>? {
        return object : TypeReference<ResponseBean<Any?>>() {}
    }

    override fun setUrl(): String {
        return "/api/user/v4a/setNewPassword"
    }
}
