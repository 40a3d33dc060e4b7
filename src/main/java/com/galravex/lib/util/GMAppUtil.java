package com.galravex.lib.util;

import android.content.Context;

public class GMAppUtil {

    // 结果作为包名使用（HttpConstant.SDK_PACK_NAME）
    public static String getAppName(Context context) {
        return context.getPackageName();
    }
}
