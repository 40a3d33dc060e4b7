/*
 * Gives the long report interval as a function: 30 × 60 × 1000 = 1,800,000 ms.
 */
package com.galravex.security

/**
 * 长报的周期：30分钟
 */
object LongReportPeriod : () -> Long {
    override fun invoke(): Long {
        return 30 * 60 * 1000L
    }
}
