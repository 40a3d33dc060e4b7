package com.galravex.lib.db

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.galravex.lib.SDKContextHolder

/**
 * 单表数据库：首次打开时执行建表语句
 */
fun sqlHelper(name: String, createTable: String): SQLiteOpenHelper {
    return object : SQLiteOpenHelper(SDKContextHolder.getApplicationContext(), name, null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(createTable)
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }
    }
}
