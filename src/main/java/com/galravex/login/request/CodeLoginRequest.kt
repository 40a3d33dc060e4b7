/*
 * Reuses LoginRequest's reply type and changes only the endpoint path.
 */
package com.galravex.login.request

class CodeLoginRequest : LoginRequest() {

    override fun setUrl(): String {
        return "/api/user/v4a/phoneLogin" // 验证码登陆地址
    }


}
