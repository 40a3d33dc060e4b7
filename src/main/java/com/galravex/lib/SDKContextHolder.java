package com.galravex.lib;

import android.content.Context;

public class SDKContextHolder {

    // 游戏传入的上下文（Activity）
    public static Context context;
    private static Context applicationContext;

    public static void setApplicationContext(Context ctx) {
        applicationContext = ctx.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setSDKContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context != null ? context : applicationContext;
    }
}
