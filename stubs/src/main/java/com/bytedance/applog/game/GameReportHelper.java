package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

/** Stand-in for AppLog's game events (巨量 attribution SDK): each call is kept in AppLog.received. */
public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.received.add("onEventRegister(" + method + ", " + isSuccess + ")");
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        AppLog.received.add("onEventLogin(" + method + ", " + isSuccess + ")");
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel, String currency,
                                       boolean isSuccess, int amount) {
        AppLog.received.add("onEventPurchase(" + String.join(", ", type, name, id, String.valueOf(num), channel, currency,
                String.valueOf(isSuccess), String.valueOf(amount)) + ")");
    }

    public static void onEventCreateGameRole(String roleId) {
        AppLog.received.add("onEventCreateGameRole(" + roleId + ")");
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.received.add("onEventUpdateLevel(" + level + ")");
    }
}
