package com.galravex.pay.utils

/**
 * PAY_TYPE is shared mutable state. It starts at 0, which matches no constant, and PayRequest
 * reads it to pick its host.
 */
object PayWayConstants {
    //支付宝     阿里支付  区分配置
    const val PAY_ALI = 1
    //微信           微信支付 区分配置
    const val PAY_WXCHAT = 2
    //花呗           花呗分期支付 区分配置
    const val PAY_HUABEI = 12
    //支付宝支付     通联支付
    const val UNION_PAY_ALI = 23
    //微信支付       通联支付
    const val UNION_PAY_WECHAT = 21
    //h5微信支付     通联支付
    const val UNION_PAY_WECHAT_H5 = 24

    //小程序支付    通联支付
    const val UNION_PAY_ALI_MIN = 22


    //支付宝支付      now支付
    const val NOW_PAY_ALI= 5
    //微信支付        now支付
    const val NOW_PAY_WXCHAT = 6

    //选择支付类型

    var PAY_TYPE = 0
}
