/*
 * Holds a payment response as nullable string fields, each defaulting to empty text, so any field
 * left unset still reads as a value.
 */
package com.galravex.tripartite.bean

data class PayResponseBean(
    var order: String? = "",
    var data: String? = "",
    var url: String? = "",
    var referer: String? = "",
    var mWeb_url: String? = "",
    var order_no: String? = "",
    var pay_way: String? = "",
    var contentType: String? = "",
    var contentName: String? = "",
    var amount: String? = "",
    var uid: String? = "",
    var status: String? = "",
)
