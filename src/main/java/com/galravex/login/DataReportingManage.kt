package com.galravex.login

import com.galravex.statistics.constant.StatisManager

/**
 * 登录流程埋点，上报到统计模块
 */
object DataReportingManage {

    fun sendEvent(event: String, desc: String = "") {
        val map: MutableMap<String, Any> = mutableMapOf()
        if (desc.isNotEmpty()) {
            map["desc"] = desc
        }
        StatisManager.setOnEvent(event, map)
    }
}
