package com.galravex.lib.db.track

import android.content.ContentValues
import com.galravex.lib.db.sqlHelper

/**
 * 等待 STS token 的性能监控事件（json）
 */
object TrackLogSql {
    private const val TABLE = "track_log"

    private val helper by lazy { sqlHelper("gm_track.db", "CREATE TABLE $TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT)") }

    fun insert(json: String) {
        val values = ContentValues()
        values.put("json", json)
        helper.writableDatabase.insert(TABLE, null, values)
    }

    fun query(): List<TrackLogEntity> {
        val list = mutableListOf<TrackLogEntity>()
        helper.readableDatabase.query(TABLE, arrayOf("id", "json"), null, null, null, null, "id").use { cursor ->
            while (cursor.moveToNext()) {
                list.add(TrackLogEntity(cursor.getLong(0), cursor.getString(1)))
            }
        }
        return list
    }

    fun delete() {
        helper.writableDatabase.delete(TABLE, null, null)
    }

    // 只删除已取出的事件，之后插入的留待下次上报
    fun delete(lastId: Long) {
        helper.writableDatabase.delete(TABLE, "id <= ?", arrayOf(lastId.toString()))
    }
}
