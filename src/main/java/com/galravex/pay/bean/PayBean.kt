/*
 * Serializable holder for one order's game, role and server fields; every field is a String that
 * defaults to empty, so unset values read as "" and never null.
 */
package com.galravex.pay.bean

import java.io.Serializable

class PayBean : Serializable {
    var game_id: String = ""
    var role_id: String = ""
    var server_id: String = ""
    var role_name: String = ""
    var server_name: String = ""
    var trade_no: String = ""
    var price: String = ""
    var props_name: String = ""
    var payplatform2cp: String = ""
    var userId: String = ""
    var main_server_id: String = ""
    var prodid: String = ""
    var role_level: String = ""
    // 职业id
    var job_id: String = ""
    // 职业名称
    var job_name: String = ""
}
