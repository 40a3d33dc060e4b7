package com.galravex.statistics.constant

object StatisManager {

    fun setOnEvent(eventName: String, map: MutableMap<String, Any> = mutableMapOf()) {
        StatisConstant.sendEventData(eventName, map)
    }
}
