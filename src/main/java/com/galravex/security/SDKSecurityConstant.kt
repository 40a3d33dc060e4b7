package com.galravex.security

object SDKSecurityConstant {

    /**
     * 是否已同意隐私协议，"1" 为已同意
     */
    val SP_PRIVACY_KEY = "security_privacy_agree"
}
