package com.galravex.login

/**
 * 登录模块开关和常量
 */
object LoginConstants {
    //服务器授予的登录权限，1 可用
    var USE_LOGIN = 0

    //当前是否已登录
    var login = false

    const val LOGIN_PARAMS_ERROR_CODE = 1001
    const val LOGIN_PARAMS_ERROR_MSG = "登录参数错误：gameId 或 channelId 与 sdk_info 配置不一致"
}
