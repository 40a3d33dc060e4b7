package com.galravex.lib.game

import com.fasterxml.jackson.core.type.TypeReference
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.bean.ResponseBean

/**
 * 校验游戏是否有渠道
 */
class CheckGameChanelRequest : BaseHttpRequest<Any>() {

    override fun setTypeReference(): TypeReference<*> {
        return object : TypeReference<ResponseBean<Any>>() {}
    }

    override fun setBaseUrl(): String {
        return HttpConstant.baseURL
    }

    override fun setUrl(): String {
        return "/api/game/checkChannel"
    }
}
