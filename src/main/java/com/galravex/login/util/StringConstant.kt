/*
 * Holds a shared key under which an agreement URL is passed.
 */
package com.galravex.login.util

object StringConstant {
    /**
     * 协议跳转Url Key
     */
    val KEY_URL = "KEY_URL"
}
