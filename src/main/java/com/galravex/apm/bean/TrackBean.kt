package com.galravex.apm.bean

class TrackBean(
    var logtime: String,
    var yype: String,
    var stack: String
) {

}
