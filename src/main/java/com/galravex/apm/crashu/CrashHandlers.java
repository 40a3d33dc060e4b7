/*
 * Installs itself as the process-wide default uncaught exception handler and forwards each
 * uncaught exception to CrashErrorManager. It first initializes CrashErrorManager with the handler
 * that was installed before, and it also gives the crash code a tagged error log and a way to
 * attach the upload track.
 */
package com.galravex.apm.crashu;

import android.content.Context;

import com.galravex.apm.interfaces.UploadDataTrack;
import com.galravex.apm.util.TrackLog;

public class CrashHandlers implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandlers --- >";

    public void log(String msg) {
        TrackLog.e(TAG + msg);
    }

    private CrashHandlers() {

    }

    private static final class Helper {
        private static final CrashHandlers CRASH_INSTANCE = new CrashHandlers();
    }

    public static CrashHandlers get() {
        return Helper.CRASH_INSTANCE;
    }

    public void init(final Context context) {
        log("初始化 ---------->");
        // This must be read before setDefaultUncaughtExceptionHandler(this). Otherwise
        // CrashErrorManager would be given this handler itself, and delegating to it would loop
        // back here.
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        CrashErrorManager.get().init(context, defaultHandler);
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 设置上报的网络请求数据
     */
    public void configNetWork(UploadDataTrack uploadDataTrack){
        CrashErrorManager.get().config(uploadDataTrack);
    }

    @Override
    public void uncaughtException(final Thread t, final Throwable e) {
        log("uncaughtException ---------->");
        CrashErrorManager.get().execute(t,e);
    }
}
