package com.galravex.security

/**
 * 长报的周期：30分钟
 */
object SDKSecurityManagerREPORTPERIODLongClosure2 : () -> Long {
    override fun invoke(): Long {
        return 30 * 60 * 1000L
    }
}
