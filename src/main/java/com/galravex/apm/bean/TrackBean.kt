/*
 * A plain mutable holder of three strings: a log time, a type and a stack.
 */
package com.galravex.apm.bean

class TrackBean(
    var logtime: String,
    var type: String,
    var stack: String
) {

}
