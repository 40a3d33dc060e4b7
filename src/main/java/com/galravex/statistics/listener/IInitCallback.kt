/*
 * Declares the init success and error callbacks, with numeric error codes for initError.
 */
package com.galravex.statistics.listener

interface IInitCallback {

    fun initSuccess()
    fun initError(code: Int, message: String)

    enum class INIT_CODE(val value: Int) {
        CODE_ARG_ERROR(1),
        CODE_EXCEPTION(2),
        CODE_RULE_FAIL(3)
    }
}
