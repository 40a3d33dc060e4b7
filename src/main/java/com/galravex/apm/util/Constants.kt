/*
 * Gathers the string keys used to build tracking requests: top-level parameter names, event type
 * names and the keys inside an event's content. It also holds a status-code threshold and an
 * initialization-status enum.
 */
package com.galravex.apm.util

object Constants {
    /**
     * Each value is the literal key name that gets sent. Renaming a value changes the request
     * keys, while renaming only the constant does not.
     */
    const val HTTP_PARAMS_KEY_APP_ID = "appid"
    const val HTTP_PARAMS_KEY_CHANNEL = "channel"
    const val HTTP_PARAMS_KEY_SERVER_ID = "server_id"
    const val HTTP_PARAMS_KEY_SDK_VER = "sdk_ver"
    const val HTTP_PARAMS_KEY_USER_ID = "user_id"
    const val HTTP_PARAMS_KEY_IS_FRONT = "is_front"
    const val HTTP_PARAMS_KEY_EVENT_TYPE = "event_type"
    const val HTTP_PARAMS_KEY_DEVICE = "device"
    const val HTTP_PARAMS_KEY_EVENT_CONTENT = "event_content"

    //EventType
    const val EVENT_TYPE_HTTP_REQUEST = "http_request"
    const val EVENT_TYPE_JAVA_CRASH = "java_crash"
    const val EVENT_TYPE_NATIVE_CRASH = "native_crash"
    const val EVENT_TYPE_ANR = "anr"

    //EventContent Params Key
    const val HTTP_PARAMS_KEY_APP_PACKAGE = "app_package"
    const val HTTP_PARAMS_KEY_APP_VER = "app_ver"
    const val HTTP_PARAMS_KEY_MODULE = "module"
    const val HTTP_PARAMS_KEY_SERVICE_IP = "service_ip"
    const val HTTP_PARAMS_KEY_USE_TIME = "use_time"
    const val HTTP_PARAMS_KEY_METHOD = "method"
    const val HTTP_PARAMS_KEY_URL = "url"
    const val HTTP_PARAMS_KEY_REQUEST_HEADER = "request_header"
    const val HTTP_PARAMS_KEY_REQUEST_BODY = "request_body"
    const val HTTP_PARAMS_KEY_STATUS_CODE = "status_code"
    const val HTTP_PARAMS_KEY_RESPONSE_TIME = "response_time"
    const val HTTP_PARAMS_KEY_RESPONSE_SIZE = "response_size"

    //异常请求-开始阈值
    const val ABNORMAL_REQUEST_START_STATUS_CODE = 404

    //Track初始化状态
    enum class InitStatus(val value: Int) {
        /**
         * Each entry's value is set explicitly from 0 to 3 in declaration order, so it matches the
         * entry's ordinal as currently declared.
         */
        UNKNOWN(0),// 未知
        NO_PERMISSION(1),// 无开通权限
        HAS_PERMISSION(2),// 有开通权限
        DONE(3)// 完成初始化
    }
}
