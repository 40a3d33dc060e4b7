package com.galravex.lib.db.track

data class TrackLogEntity(val id: Long, val paramJson: String)
