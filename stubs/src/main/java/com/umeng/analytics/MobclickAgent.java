package com.umeng.analytics;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for Umeng's MobclickAgent (友盟 U-App statistics): reports nothing, keeps each call in {@link #received}. */
public class MobclickAgent {
    public static final List<String> received = new CopyOnWriteArrayList<>();

    public static void onProfileSignIn(String userId) {
        received.add("onProfileSignIn(" + userId + ")");
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
        received.add("onEventObject(" + eventId + ", " + params + ")");
    }

    public static void onKillProcess(Context context) {
        received.add("onKillProcess()");
    }
}
