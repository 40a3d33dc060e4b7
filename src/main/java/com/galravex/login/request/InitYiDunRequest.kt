package com.galravex.login.request

import com.fasterxml.jackson.core.type.TypeReference
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.login.bean.InitYiDunBean

class InitYiDunRequest : LoginModuleBaseRequest() {
    override fun setTypeReference(): TypeReference<*>? {
        return object : TypeReference<ResponseBean<InitYiDunBean?>>() {}
    }

    override fun setUrl(): String {
        return "/api/user/v4a/initYidun"
    }
}
