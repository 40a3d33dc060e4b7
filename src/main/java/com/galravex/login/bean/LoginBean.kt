package com.galravex.login.bean

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * 登录返回的会话和账号信息
 */
class LoginBean : Serializable {
    var uid: String? = null
    var token: String? = null
    var userName: String? = null
    var mobile: String? = null
    var ageStatus: Int? = null
    var user_cancel: Int? = null
    var bind_phone: Int? = null
    @field:JsonProperty("is_first_login")
    var is_first_login: Boolean? = null
    var open_chat_service: Int? = null
    var chat_service: String? = null
}
