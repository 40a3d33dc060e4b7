package com.galravex.login.bean

class TouristAccountBean(
    var account: String? = null,
    var password: String? = null
)
