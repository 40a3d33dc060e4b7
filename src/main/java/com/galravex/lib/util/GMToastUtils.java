package com.galravex.lib.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.galravex.lib.SDKContextHolder;

public class GMToastUtils {

    public static void show(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLength(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public static void show(int resId) {
        show(SDKContextHolder.getApplicationContext().getString(resId), Toast.LENGTH_SHORT);
    }

    // 网络回调可能在子线程，统一切到主线程
    private static void show(String msg, int duration) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(SDKContextHolder.getApplicationContext(), msg, duration).show());
    }
}
