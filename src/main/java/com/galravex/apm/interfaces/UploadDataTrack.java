/*
 * Base for the handler that sends crash text, single track-data maps and batches of track strings.
 * Subclasses implement the three upload methods and report the outcome by calling onSuccess or
 * onFail, which pass it on to the registered IUploadCallback.
 */
package com.galravex.apm.interfaces;

import java.util.List;
import java.util.Map;

/**
 * 异常捕捉器  数据上传监听
 */
public abstract class UploadDataTrack {
    protected IUploadCallback iUploadCallback ;

    public void setUploadCallback(IUploadCallback uploadCallback){
        this.iUploadCallback = uploadCallback ;
    }

    /**
     * 上传成功
     */
    public void onSuccess(){
        // With no callback registered, the outcome is dropped silently.
        if(iUploadCallback != null){
            iUploadCallback.onSuccess();
        }
    }

    /**
     * 上传失败
     */
    public void onFail(){
        if(iUploadCallback != null){
            iUploadCallback.onFail();
        }
    }


    /**
     * Android 崩溃日志上传
     * @param crashInfo
     */
    public abstract void onUploadCrashInfo(String crashInfo);

    /**
     * Android 数据上传
     * @param data
     */
    public abstract void onUploadTrackData(Map<String, Object> data) ;

    /**
     * 批量上传数据
     * @param data
     */
    public abstract void onBatchUploadTrackData(List<String> data) ;

}
