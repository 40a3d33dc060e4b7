/*
 * Holds the APM module's process-wide state in static fields and drives its lifecycle. preInit
 * records the start time used for use_time; init either returns when already DONE or marks
 * HAS_PERMISSION, rolls the session's sampling once and requests upload credentials, whose success
 * sets DONE. noPermission instead blocks reporting and clears stored events, and exit resets time,
 * sampling and status to UNKNOWN.
 */
package com.galravex.apm;

import com.galravex.apm.bean.TrackOptions;
import com.galravex.apm.impl.OKHttpListener;
import com.galravex.apm.impl.URLHttpListener;
import com.galravex.apm.util.Constants;
import com.galravex.apm.util.TrackLog;
import com.galravex.lib.SDKContextHolder;
import com.galravex.lib.constant.DeviceInfoConstant;

import okhttp3.EventListener;

public class TrackManager {

    private TrackManager() {
    }

    private static class InstanceHolder {
        private static final TrackManager instance = new TrackManager();
    }

    private static long mStartSDKTime;
    /**
     * Starts as UNKNOWN, so events recorded before init are queued in the database rather than
     * uploaded.
     */
    private static Constants.InitStatus mInitStatus = Constants.InitStatus.UNKNOWN;
    private static boolean mInSampleRate;
    private static TrackOptions mTrackOptions;


    public static void preInit() {
        mStartSDKTime = System.currentTimeMillis();
        DeviceInfoConstant.initCPUUtil();
    }

    /**
     * 有性能监控测试，设置抽样判断
     */
    public static void init(int netSampleRate) {
        // Returns once DONE, so a second call neither re-rolls sampling nor requests another
        // token.
        if (mInitStatus == Constants.InitStatus.DONE)
            return;

        // HAS_PERMISSION keeps events queuing to the database while the token request is in
        // flight.
        setInitStatus(Constants.InitStatus.HAS_PERMISSION);
        mInSampleRate = ReportDataManager.get().decideIsInSampleRate(netSampleRate);

        DeviceInfoConstant.initBatteryUtil(SDKContextHolder.getApplicationContext());
        ReportDataManager.get().startStsTokenRequest();
    }

    /**
     * 无性能监控测试，清除记录
     */
    public static void noPermission() {
        // NO_PERMISSION makes reportFilter reject every URL.
        setInitStatus(Constants.InitStatus.NO_PERMISSION);
        ReportDataManager.get().deleteAllDataForDB();
    }

    public static void setTrackOptions(TrackOptions options) {
        mTrackOptions = options;
    }

    public static EventListener.Factory getOkHttpListener() {
        return OKHttpListener.get();
    }

    public static com.galravex.lib.network.urlhttp.EventListener.Factory getURLHttpListener() {
        return URLHttpListener.get();
    }

    public static void setLogEnable(boolean isLogEnable) {
        TrackLog.setLogEnable(isLogEnable);
    }


    public static void exit() {
        DeviceInfoConstant.unRegisterBatteryUtil();
        ReportDataManager.get().release();
        // mTrackOptions is not cleared here and stays set across exit.
        mStartSDKTime = 0L;
        mInSampleRate = false;
        setInitStatus(Constants.InitStatus.UNKNOWN);
    }

    //------------------- get/set -----------------------------------------------

    protected static long getStartSDKTime() {
        return mStartSDKTime;
    }

    protected static Constants.InitStatus initStatus() {
        return mInitStatus;
    }

    protected static TrackOptions getTrackOptions() {
        return mTrackOptions;
    }

    protected static void setInitStatus(Constants.InitStatus initStatus) {
        mInitStatus = initStatus;
    }

    protected static boolean inSampleRate() {
        return mInSampleRate;
    }

}
