package com.galravex.lib.util.log;

import android.util.Log;

import com.galravex.lib.constant.SDKConstant;

public class GMLogUtils {

    public static void d(String msg) {
        if (SDKConstant.INSTANCE.getIS_LOG()) {
            Log.d(SDKConstant.INSTANCE.getSDK_TAG(), msg);
        }
    }

    public static void e(String msg) {
        if (SDKConstant.INSTANCE.getIS_LOG()) {
            Log.e(SDKConstant.INSTANCE.getSDK_TAG(), msg);
        }
    }
}
