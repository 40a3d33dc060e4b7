/*
 * Holds the SDK config reply: an invoice page address and nullable button settings.
 */
package com.galravex.login.bean

class LoadSDKDataBean(
    var buttons: ButtonDataBean? = null,
    var invoice_h5: String? = ""
) {
    data class ButtonDataBean(
        var gift_url: String? = "", //礼包
        var contact_url: String? = "", //联系客服
        var privacy: Int? = 0
    )
}
