package com.galravex.lib.db.statistics

import android.content.ContentValues
import com.galravex.lib.db.sqlHelper

/**
 * 上报失败的统计事件缓存（json）
 */
object StatisticsSql {
    private const val TABLE = "statistics"

    private val helper by lazy { sqlHelper("gm_statistics.db", "CREATE TABLE $TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT)") }

    fun insert(json: String) {
        val values = ContentValues()
        values.put("json", json)
        helper.writableDatabase.insert(TABLE, null, values)
    }

    fun query(): List<Pair<Long, String>> {
        val list = mutableListOf<Pair<Long, String>>()
        helper.readableDatabase.query(TABLE, arrayOf("id", "json"), null, null, null, null, "id").use { cursor ->
            while (cursor.moveToNext()) {
                list.add(cursor.getLong(0) to cursor.getString(1))
            }
        }
        return list
    }

    fun delete(ids: List<Long>) {
        helper.writableDatabase.delete(TABLE, "id IN (${ids.joinToString(",")})", null)
    }
}
