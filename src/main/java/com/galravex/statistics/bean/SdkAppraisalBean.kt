package com.galravex.statistics.bean

import com.galravex.lib.network.urlhttp.annotation.JsonKey

/**
 * sdk鉴权返回数据
 */
class SdkAppraisalBean(
    var login: Int = 0,
    var pay: Int = 0,
    var tripartite: Int = 0,
    var netSampleRate: Int = 0,
    var stsToken: StsToken? = null
) {
    class StsToken(
        @field:JsonKey("AccessKeyId") var accessKeyId: String = "",
        @field:JsonKey("AccessKeySecret") var accessKeySecret: String = "",
        @field:JsonKey("SecurityToken") var securityToken: String = "",
        @field:JsonKey("Expiration") var expiration: String = "",
        var project: String = "",
        var logstore: String = "",
        var endpoint: String = ""
    )
}
