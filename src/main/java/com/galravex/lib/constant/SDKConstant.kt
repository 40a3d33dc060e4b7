/*
 * Holds SDK-wide settings as mutable globals that start empty, false or zero, next to compile-time
 * constants such as the version name and the IS_BOX flag.
 */
package com.galravex.lib.constant

object SDKConstant {
    var SDK_APP_KEY: String = ""
    var SDK_APP_ID: String = ""
    var SDK_CHANNEL: String = ""
    var IS_INIT_PAY = false
    var IS_INIT_LOGIN = false
    var IS_LOG = false
    const val VERSION_NAME = "1.2.8"
    var ALIYUN_SECURITY_TOKEN = ""
    var ALIYUN_ACCESS_KEY_ID = ""
    var ALIYUN_ACCESS_KEY_SECRET = ""
    var ALIYUN_PROJECT = ""
    var ALIYUN_LOGSTORE = ""
    var ALIYUN_LOGSTORE_APM = ""
    var ALIYUN_ENDPOINT = ""
    var ALIYUN_EXPIRATION = ""
    var SDK_STATISTICS_VIP = 0
    var USE_TRACKER = 0
    /**
     * Used as the log tag when TrackModuleService reports that tracking lacks permission.
     */
    val SDK_TAG = "SDKConfigure"
    var USER_AGENT = ""

    //============== IS_BOX-TAG ===========
    const val IS_BOX = false

    //============= IS_BOX-TAG ===========

    //==========OAID====设备唯一标识
    var OAID_ERROR = ""
}
