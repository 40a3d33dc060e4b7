package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ByteDance's AppLog (巨量 / Ocean Engine attribution SDK). It reports nothing: every call it and
 * GameReportHelper get is kept in {@link #received} as "name(arg, ...)"; init gives this process its ids.
 */
public class AppLog {
    public static final List<String> received = new CopyOnWriteArrayList<>();
    private static String did = "";

    public static void setEncryptAndCompress(boolean enable) {
    }

    public static void init(Context context, InitConfig config, Activity activity) {
        did = UUID.randomUUID().toString();
        received.add("init(" + config.appId + ", " + config.channel + ")");
    }

    public static String getSsid() {
        return "ssid-" + did;
    }

    public static String getDid() {
        return did;
    }

    public static String getIid() {
        return "iid-" + did;
    }

    public static void onEventV3(String event, JSONObject params) {
        received.add("onEventV3(" + event + ", " + params + ")");
    }
}
