/*
 * Timer task that keeps one role's id, name and server id, and reports them on each run.
 */
package com.galravex.security

import java.util.TimerTask

class LongReportTask constructor(
    private val roleId: String,
    private val roleName: String,
    private val serverId: Int
) : TimerTask() {

    override fun run() {
        SDKSecurityManager.reportTask(this.roleId, this.roleName, this.serverId)
    }
}
