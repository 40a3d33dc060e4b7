package com.galravex.lib.util;

import android.content.Context;

public class GMAppUtil {

    // 进程是否在前台，由 ProcessLifecycleObserver 维护
    public static boolean isForeground;

    // 结果作为包名使用（HttpConstant.SDK_PACK_NAME）
    public static String getAppName(Context context) {
        return context.getPackageName();
    }
}
