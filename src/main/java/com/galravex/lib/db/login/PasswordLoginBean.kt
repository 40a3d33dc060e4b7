package com.galravex.lib.db.login

/**
 * 已登录过的密码账号
 */
class PasswordLoginBean(var account: String?, var password: String?, var time: Long)
