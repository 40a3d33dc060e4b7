/*
 * Plain data for one payment option; numeric fields default to zero.
 */
package com.galravex.pay.bean

class PayListBean {
    // 主标题
    var main_title: String = ""
    // 副标题
    var sub_title: String = ""
    var folding = 0
    // 支付方式
    var pay_way = 0
}
