package com.galravex.login.bean

/**
 * 一键登录开关和易盾业务 id
 */
class InitYiDunBean(
    var businessId: String? = null,
    var switch: Int? = null
)
