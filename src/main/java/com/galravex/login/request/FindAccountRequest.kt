package com.galravex.login.request

import com.fasterxml.jackson.core.type.TypeReference
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.login.bean.ChangePhoneBean

class FindAccountRequest : LoginModuleBaseRequest() {
    override fun setTypeReference(): TypeReference<*>? {
        return object : TypeReference<ResponseBean<ChangePhoneBean?>>() {}
    }

    override fun setUrl(): String {
        return "/api/user/v4a/findAccount"
    }
}
