/*
 * User and server identifiers that ReportDataManager sends as user_id and server_id, with empty
 * values sent as the string "null".
 */
package com.galravex.apm.bean;

public class TrackOptions {

    public String userId;
    public String serverId;

    public TrackOptions(String userId, String serverId) {
        this.userId = userId;
        this.serverId = serverId;
    }

    @Override
    public String toString() {
        return "TrackOptions{" +
                "userId='" + userId + '\'' +
                ", serverId='" + serverId + '\'' +
                '}';
    }
}
