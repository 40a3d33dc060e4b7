/*
 * Wraps android.util.Log so every message goes out under one tag. Messages are written only while
 * a single process-wide flag is on, and i, e, w and d all check it. The flag starts false, so
 * nothing is logged until setLogEnable(true).
 */
package com.galravex.apm.util;

import android.util.Log;

/**
 * 行为收集日志管理器
 */
public class TrackLog {
    private final static String TAG = "Track_Log";
    private static boolean logEnable;

    public static void i(String msg) {
        if (logEnable) {
            Log.i(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (logEnable) {
            Log.e(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (logEnable) {
            Log.w(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (logEnable) {
            Log.d(TAG, msg);
        }
    }

    /**
     * 是否开启log日志
     *
     * @return true表示开启
     */
    public static boolean isOpenLog() {
        return logEnable;
    }


    public static void setLogEnable(boolean logEnable) {
        TrackLog.logEnable = logEnable;
    }
}
