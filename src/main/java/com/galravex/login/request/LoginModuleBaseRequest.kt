package com.galravex.login.request

import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.HttpConstant

/**
 * 登录模块请求基类：用户中心地址
 */
abstract class LoginModuleBaseRequest : BaseHttpRequest<Any>() {

    override fun setBaseUrl(): String {
        return HttpConstant.baseURL
    }
}
