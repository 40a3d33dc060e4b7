package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Tencent's GDT user-action SDK (广点通): reports nothing; every call it and ActionUtils get is
 * kept in {@link #received} as "name(arg, ...)".
 */
public class GDTAction {
    public static final List<String> received = new CopyOnWriteArrayList<>();

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        received.add("init(" + userActionSetId + ", " + appSecretKey + ")");
    }

    public static void logAction(String actionType) {
        received.add("logAction(" + actionType + ")");
    }

    public static void logAction(String actionType, JSONObject params) {
        received.add("logAction(" + actionType + ", " + params + ")");
    }
}
