/*
 * Implements the upload hooks of UploadDataTrack by building a fresh request for each call. Single
 * event maps and batched event strings go through TrackDataRequest, whose callbacks log the
 * response and call the inherited onSuccess or onFail. Crash text goes through LogStackRequest
 * with no callback attached.
 */
package com.galravex.apm.impl;

import com.galravex.apm.ReportDataManager;
import com.galravex.apm.interfaces.UploadDataTrack;
import com.galravex.apm.request.LogStackRequest;
import com.galravex.apm.request.TrackDataRequest;
import com.galravex.apm.util.TrackLog;
import com.galravex.lib.network.net.bean.ResponseBean;
import com.galravex.lib.network.urlhttp.helper.AbsBaseRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadDataTrackImpl extends UploadDataTrack {

    //上报请求网络数据
    @Override
    public void onUploadTrackData(Map<String, Object> params) {
        TrackLog.i("onUploadTrackData,params=" + params);
        TrackDataRequest dataRequest = new TrackDataRequest();
        dataRequest.setCallBack(new AbsBaseRequest.CallBack<ResponseBean>() {
            @Override
            public void onRequestSuccess(ResponseBean response) {
                super.onRequestSuccess(response);
                TrackLog.i("onUploadTrackData,onRequestSuccess,data=" + response);
                onSuccess();
            }

            @Override
            public void onRequestDefeat(ResponseBean response) {
                super.onRequestDefeat(response);
                TrackLog.i("onUploadTrackData,onRequestDefeat,data=" + response);
                // onFail runs before the 401 check, so a failure is reported even when a token
                // refresh follows.
                onFail();
                if (response.getCode() == 401) {
                    //过期了
                    ReportDataManager.get().mIsRefreshToken = true;
                    ReportDataManager.get().startStsTokenRequest();
                }
            }
        });
        dataRequest.sendAliYunPostRequest(params,false);
    }

    @Override
    public void onBatchUploadTrackData(List<String> params) {
        TrackLog.i("onBatchUploadTrackData,data=" + params);
        TrackDataRequest dataRequest = new TrackDataRequest();
        dataRequest.setCallBack(new AbsBaseRequest.CallBack<ResponseBean>() {
            @Override
            public void onRequestSuccess(ResponseBean response) {
                super.onRequestSuccess(response);
                TrackLog.i("onBatchUploadTrackData,onRequestSuccess,data=" + response);
                onSuccess();
            }

            @Override
            public void onRequestDefeat(ResponseBean response) {
                super.onRequestDefeat(response);
                TrackLog.i("onBatchUploadTrackData,onRequestDefeat,data=" + response);
                onFail();
            }
        });
        dataRequest.sendAliYunPostRequest(params);
    }

    @Override
    public void onUploadCrashInfo(String crashInfo) {
        // The whole crash report is sent as the single value of the key "product".
        Map<String,Object> params = new HashMap<>();
        params.put("product",crashInfo);
        LogStackRequest stackRequest = new LogStackRequest();
        stackRequest.sendPostJsonRequest(params);
    }

}
