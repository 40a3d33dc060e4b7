package com.galravex.lib.util.deviceutils;

import android.content.Context;
import android.content.pm.PackageManager;

public class GMAppVersionUtils {

    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
