package com.galravex.pay.bean

data class PayResponseBean(
    var order_no: String? = "",
    var order: String? = "",
    var mWeb_url: String? = "",
    var referer: String? = "",
    var status: String? = "",
)
