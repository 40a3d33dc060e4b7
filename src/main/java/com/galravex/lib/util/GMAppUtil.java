package com.galravex.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class GMAppUtil {

    // 进程是否在前台，由 ProcessLifecycleObserver 维护
    public static boolean isForeground;

    // 结果作为包名使用（HttpConstant.SDK_PACK_NAME）
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean checkAppInstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
