package com.galravex.login.bean

class ChangePhoneBean(
    var uid: String? = null,
    var username: String? = null,
    var mobile: String? = null
)
