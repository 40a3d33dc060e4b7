package com.galravex.login.bean

class BoxTokenBean(
    var certificate: String? = null,
    var certificateTime: Long? = null
)
