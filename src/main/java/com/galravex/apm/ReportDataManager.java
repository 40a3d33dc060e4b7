/*
 * Singleton that decides which tracked events and HTTP URLs are reported, adds common device and
 * app fields to each event, and sends it either to the local track-log table or to an upload.
 * Until TrackManager reaches DONE, events are turned into JSON and stored. startStsTokenRequest
 * fetches upload credentials, sets DONE, then flushes the stored rows through the same sampling
 * check used for live events. An event passes that check when its status code is at or above the
 * abnormal threshold, or when the session was sampled in and status is DONE. Shared state lives in
 * TrackManager statics, SDKConstant and HttpConstant.trackUrl.
 */
package com.galravex.apm;

import android.text.TextUtils;
import android.util.Log;

import com.galravex.apm.bean.StsToken;
import com.galravex.apm.bean.TrackOptions;
import com.galravex.apm.impl.UploadDataTrackImpl;
import com.galravex.apm.interfaces.IUploadCallback;
import com.galravex.apm.request.StsTokenRequest;
import com.galravex.apm.util.Constants;
import com.galravex.apm.util.TrackLog;
import com.galravex.apm.util.TrackUtil;
import com.galravex.lib.SDKContextHolder;
import com.galravex.lib.constant.DeviceInfoConstant;
import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.db.track.TrackLogEntity;
import com.galravex.lib.db.track.TrackLogSql;
import com.galravex.lib.network.net.HttpConstant;
import com.galravex.lib.network.net.bean.ResponseBean;
import com.galravex.lib.network.urlhttp.JsonConverter;
import com.galravex.lib.network.urlhttp.helper.AbsBaseRequest;
import com.galravex.lib.util.GMAppUtil;
import com.galravex.lib.util.deviceutils.GMAppVersionUtils;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportDataManager implements IUploadCallback {

    /**
     * The instance is built on the first get() call, and JVM class initialization makes that
     * creation happen once even across threads.
     */
    private static final class InstanceHolder {
        private static final ReportDataManager instance = new ReportDataManager();
    }

    public static ReportDataManager get() {
        return InstanceHolder.instance;
    }

    /**
     * URL substrings that reportFilter rejects; holds the single host added in the constructor
     * until release() nulls it.
     */
    private List<String> mBlackListUrls;
    private final String mStsTokenUrl = HttpConstant.appraisalUrl + "/api/v1/app/stsToken";
    /**
     * Set outside this class; reportFilter skips the next request to the token URL once, then
     * clears it.
     */
    public boolean mIsRefreshToken = false;

    private ReportDataManager() {
        addBlackListUrl("log.aliyuncs.com");
    }

    /**
     * Posts {"module":"apm"} to the token endpoint; a failed or empty response changes nothing, so
     * status stays as it was and events keep going to the database.
     */
    public void startStsTokenRequest() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("module", "apm");
        StsTokenRequest request = new StsTokenRequest();
        request.setCallBack(new AbsBaseRequest.CallBack<ResponseBean<StsToken>>() {
            @Override
            public void onRequestSuccess(ResponseBean<StsToken> data) {
                super.onRequestSuccess(data);

                if (data != null && data.getData() != null) {
                    StsToken stsToken = data.getData();
                    SDKConstant.INSTANCE.setALIYUN_ACCESS_KEY_ID(stsToken.accessKeyId);
                    SDKConstant.INSTANCE.setALIYUN_ACCESS_KEY_SECRET(stsToken.accessKeySecret);
                    SDKConstant.INSTANCE.setALIYUN_SECURITY_TOKEN(stsToken.securityToken);
                    SDKConstant.INSTANCE.setALIYUN_PROJECT(stsToken.project);
                    SDKConstant.INSTANCE.setALIYUN_ENDPOINT(stsToken.endpoint);
                    SDKConstant.INSTANCE.setALIYUN_LOGSTORE_APM(stsToken.logStore);

                    HttpConstant.trackUrl = "https://" + SDKConstant.INSTANCE.getALIYUN_PROJECT() + "." + SDKConstant.INSTANCE.getALIYUN_ENDPOINT();

                    // DONE must be set before the flush, because isInSampleRateWithCode only lets
                    // normal-code rows through once status is DONE.
                    TrackManager.setInitStatus(Constants.InitStatus.DONE);
                    toTrackUploadWithDB();
                }
            }

            @Override
            public void onRequestDefeat(ResponseBean data) {
                super.onRequestDefeat(data);
            }
        });
        request.sendPostJsonRequest(map);
    }

    public void toTrackUpload(String event_type, Map<String, Object> event_content) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("event_type", event_type);
        map.put("event_content", event_content);

        addBasicParams(map);

        Constants.InitStatus status = TrackManager.initStatus();
        // Before credentials exist (UNKNOWN or HAS_PERMISSION) every event is stored without
        // sampling; under any other status only events passing the status-code check are uploaded
        // and the rest are dropped.
        if (status == Constants.InitStatus.UNKNOWN || status == Constants.InitStatus.HAS_PERMISSION) {
            String json = JsonConverter.objectToJson(map);
            TrackLogSql.INSTANCE.insert(json);
        } else if (isInSampleRateWithCode(TrackUtil.getStatusCodeFromMap(event_content))) {
            new UploadDataTrackImpl().onUploadTrackData(map);
        }
    }

    /**
     * Reads all stored rows, keeps those passing the sampling check and sends the kept JSON
     * strings in one batch; rows failing the check are logged and not uploaded.
     */
    public void toTrackUploadWithDB() {
        List<TrackLogEntity> trackLogEntities = TrackLogSql.INSTANCE.query();
        if (trackLogEntities != null && !trackLogEntities.isEmpty()) {
            List<String> list = new ArrayList<>();
            for (TrackLogEntity entity : trackLogEntities) {
                String paramJson = entity.getParamJson();
                if (isInSampleRateWithCode(getCodeWithJson(paramJson))) {
                    list.add(paramJson);
                    TrackLog.i("db可上报：" + entity);
                } else {
                    TrackLog.i("db被过滤：" + entity);
                }
            }

            // Deletion takes the id of the last queried row and runs before the upload, however
            // many rows were kept.
            TrackLogSql.INSTANCE.delete(trackLogEntities.get(trackLogEntities.size() - 1).getId());
            if (!list.isEmpty()) {
                new UploadDataTrackImpl().onBatchUploadTrackData(list);
            }
        }
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFail() {

    }

    public void deleteAllDataForDB() {
        TrackLogSql.INSTANCE.delete();
    }


    /**
     * Returns true when the URL must not be reported: every URL under NO_PERMISSION, any URL
     * containing a blacklisted substring, and the token URL once after mIsRefreshToken is set.
     */
    public boolean reportFilter(String url) {
        if (TrackManager.initStatus() == Constants.InitStatus.NO_PERMISSION) {
            Log.i("Track_Log", "没有性能监控模块权限,url=" + url);
            return true;
        }

        if (checkBlackList(url)) {
            return true;
        }

        if (mStsTokenUrl.equals(url)) {
            if (mIsRefreshToken) {
                mIsRefreshToken = false;
                return true;
            }
        }

        return false;
    }

    /**
     * Draws 1 to 100 and accepts when the draw is at most netSampleRate, so 30 accepts about 30%
     * of calls, 0 or less never accepts and 100 or more always does; if SHA1PRNG is unavailable it
     * returns false.
     */
    public boolean decideIsInSampleRate(int netSampleRate) {
        try {
            int random = SecureRandom.getInstance("SHA1PRNG").nextInt(100) + 1;
            TrackLog.i("random=" + random + ",netSampleRate=" + netSampleRate);
            if (random <= netSampleRate) {
                return true;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void addBasicParams(Map<String, Object> map) {
        if (map == null) {
            map = new LinkedHashMap<>();
        }
        map.put("device", DeviceInfoConstant.getApmDeviceInfo(SDKContextHolder.getApplicationContext()));
        map.put("sdk_ver", SDKConstant.VERSION_NAME);
        map.put("app_ver", GMAppVersionUtils.getVersionName(SDKContextHolder.getApplicationContext()));
        map.put("appid", SDKConstant.INSTANCE.getSDK_APP_ID());
        // Channel is left out when it equals the empty string.
        if (!"".equals(SDKConstant.INSTANCE.getSDK_CHANNEL())) {
            map.put("channel", SDKConstant.INSTANCE.getSDK_CHANNEL());
        }
        map.put("app_package", HttpConstant.SDK_PACK_NAME);

        TrackOptions trackOptions = TrackManager.getTrackOptions();
        // Empty or null ids become the string "null"; without TrackOptions set, both fields are
        // empty strings.
        map.put("user_id", trackOptions != null ? toNullString(trackOptions.userId) : "");
        map.put("server_id", trackOptions != null ? toNullString(trackOptions.serverId) : "");
        map.put("is_front", GMAppUtil.isForeground ? 1 : 0);
        // Whole seconds since preInit, truncated: 90500 ms elapsed gives 90.
        map.put("use_time", (System.currentTimeMillis() - TrackManager.getStartSDKTime()) / 1000);
    }

    private String toNullString(String s) {
        if (TextUtils.isEmpty(s)) {
            return "null";
        }
        return s;
    }

    /**
     * Abnormal codes always pass; normal codes pass only for a sampled-in session whose status is
     * DONE.
     */
    private boolean isInSampleRateWithCode(int code) {
        return code >= Constants.ABNORMAL_REQUEST_START_STATUS_CODE || (TrackManager.inSampleRate() && TrackManager.initStatus() == Constants.InitStatus.DONE);
    }

    /**
     * True exactly when a normal-code event would be dropped after DONE; before DONE it is false
     * even for an unsampled session.
     */
    public boolean isNotInSampleRateWithNormal(int code) {
        return code < Constants.ABNORMAL_REQUEST_START_STATUS_CODE && !TrackManager.inSampleRate() && TrackManager.initStatus() == Constants.InitStatus.DONE;
    }

    /**
     * Reads event_content.status_code from a stored row; empty input, a missing object or
     * malformed JSON all yield 0.
     */
    private int getCodeWithJson(String json) {
        int code = 0;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json).optJSONObject("event_content");
                if (jsonObject != null) {
                    code = jsonObject.optInt("status_code");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    private void addBlackListUrl(String url) {
        if (mBlackListUrls == null) {
            mBlackListUrls = new ArrayList<>();
        }
        this.mBlackListUrls.add(url);
    }

    /**
     * Substring match, so a URL holding the host anywhere, path or query included, matches; null
     * or empty URLs and a released list never match.
     */
    private boolean checkBlackList(String url) {
        if (mBlackListUrls != null && !mBlackListUrls.isEmpty()) {
            if (!TextUtils.isEmpty(url)) {
                for (String u : mBlackListUrls) {
                    if (url.contains(u)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only the constructor fills the blacklist, so after this call blacklist filtering stays off
     * for the rest of the process.
     */
    public void release() {
        if (mBlackListUrls != null) {
            mBlackListUrls.clear();
            mBlackListUrls = null;
        }
    }
}
