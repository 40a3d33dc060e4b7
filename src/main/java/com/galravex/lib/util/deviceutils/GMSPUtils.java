package com.galravex.lib.util.deviceutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 本地存储（SharedPreferences）
 */
public class GMSPUtils {
    private static final String SP_NAME = "gm_sdk_sp";
    private final SharedPreferences sp;

    private GMSPUtils(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static GMSPUtils getInstance(Context context) {
        return new GMSPUtils(context);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }
}
