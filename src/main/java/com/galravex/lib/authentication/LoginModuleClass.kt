/*
 * Reaches an optional login module through reflection. loginClass() must run first to look the
 * class up by name; otherwise both later calls do nothing. Each call creates a new instance and
 * invokes the named method with the holder's context.
 */
package com.galravex.lib.authentication

import android.content.Context

import com.galravex.lib.SDKContextHolder

object LoginModuleClass {
    private var loginClass: Class<*>? = null

    //static模块加载
    fun loginClass() {
        // Any Throwable, including a missing class, is swallowed and leaves loginClass null.
        try {
            loginClass = Class.forName("com.galravex.login.LoginModuleService")
        } catch (ignored: Throwable) {
        }
    }

    fun loginModuleInit(login: Int) {
        loginClass?.apply {
            getMethod(
                "loginModuleInit",
                Context::class.java,
                Int::class.java
            ).invoke(
                loginClass!!.newInstance(),
                SDKContextHolder.getContext(),
                login
            ) // 通过反射按名称调用登录模块
        }
    }

    fun getUserId(): String {
        loginClass?.apply {
            return getMethod(
                "getUserId",
                Context::class.java
            ).invoke(
                loginClass!!.newInstance(),
                SDKContextHolder.getContext()
            ) as String // 通过反射按名称调用登录模块
        }
        // Reached only when the class lookup never succeeded.
        return ""
    }
}
