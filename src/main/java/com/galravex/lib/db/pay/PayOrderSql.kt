package com.galravex.lib.db.pay

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.galravex.lib.db.sqlHelper

/**
 * 已下单、支付结果未确认的订单
 */
object PayOrderSql {
    private const val TABLE = "pay_order"

    private val helper by lazy { sqlHelper("gm_pay_order.db", "CREATE TABLE $TABLE (order_no TEXT PRIMARY KEY, time TEXT, prod_id TEXT, price TEXT)") }

    fun insert(order: String, time: String, prodId: String, price: String) {
        val values = ContentValues()
        values.put("order_no", order)
        values.put("time", time)
        values.put("prod_id", prodId)
        values.put("price", price)
        helper.writableDatabase.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun query(): List<PayOrder> {
        val list = mutableListOf<PayOrder>()
        helper.readableDatabase.query(TABLE, arrayOf("order_no", "time", "prod_id", "price"), null, null, null, null, "time").use { cursor ->
            while (cursor.moveToNext()) {
                list.add(PayOrder(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)))
            }
        }
        return list
    }

    fun delete(order: String) {
        helper.writableDatabase.delete(TABLE, "order_no = ?", arrayOf(order))
    }
}

data class PayOrder(val order: String, val time: String, val prodId: String, val price: String)
