package com.galravex.lib.db.login

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.galravex.lib.db.sqlHelper

/**
 * 密码登录账号列表，最近登录的在前
 */
object PasswordLoginSql {
    private const val TABLE = "password_login"

    private val helper by lazy { sqlHelper("gm_login.db", "CREATE TABLE $TABLE (account TEXT PRIMARY KEY, password TEXT, time INTEGER)") }

    private fun values(bean: PasswordLoginBean) = ContentValues().apply {
        put("account", bean.account)
        put("password", bean.password)
        put("time", bean.time)
    }

    fun insert(bean: PasswordLoginBean) {
        helper.writableDatabase.insertWithOnConflict(TABLE, null, values(bean), SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun update(bean: PasswordLoginBean) {
        helper.writableDatabase.update(TABLE, values(bean), "account = ?", arrayOf(bean.account))
    }

    fun delete(account: String): Boolean {
        return helper.writableDatabase.delete(TABLE, "account = ?", arrayOf(account)) > 0
    }

    fun query(): MutableList<PasswordLoginBean> {
        val list = mutableListOf<PasswordLoginBean>()
        helper.readableDatabase.query(TABLE, arrayOf("account", "password", "time"), null, null, null, null, "time DESC").use { cursor ->
            while (cursor.moveToNext()) {
                list.add(PasswordLoginBean(cursor.getString(0), cursor.getString(1), cursor.getLong(2)))
            }
        }
        return list
    }
}
