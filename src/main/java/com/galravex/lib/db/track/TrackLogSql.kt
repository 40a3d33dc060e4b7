package com.galravex.lib.db.track

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.galravex.lib.SDKContextHolder

/**
 * 等待 STS token 的性能监控事件（json）
 */
object TrackLogSql {
    private const val TABLE = "track_log"

    private val helper by lazy {
        object : SQLiteOpenHelper(SDKContextHolder.getApplicationContext(), "gm_track.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL("CREATE TABLE $TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT)")
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            }
        }
    }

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
}
