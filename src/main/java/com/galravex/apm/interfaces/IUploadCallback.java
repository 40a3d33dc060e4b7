package com.galravex.apm.interfaces;

/**
 * 上传数据回调接口
 */
public interface IUploadCallback {
    /**
     * 成功
     */
    void onSuccess();

    /**
     * 失败
     */
    void onFail();
}
