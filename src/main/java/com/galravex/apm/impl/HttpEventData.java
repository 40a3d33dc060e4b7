package com.galravex.apm.impl;

import com.galravex.apm.ReportDataManager;
import com.galravex.apm.util.TrackLog;
import com.galravex.apm.util.TrackUtil;
import com.galravex.lib.network.urlhttp.JsonConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * http 事件监听数据
 * 监听处理的链接流程所在的线程
 */
public class HttpEventData {

    //+++++++++++++++++++++++++++++++++++++
    //okHttp callTag
    protected static final String CALL_TAG_OK_HTTP = "okHttp";
    //urlHttp callTag
    protected static final String CALL_TAG_URL_HTTP = "urlHttp";
    //+++++++++++++++++++++++++++++++++++++
    //不上报其值的请求头、请求体字段(密码、token)
    private static final List<String> SECRET_HEADERS = Arrays.asList("authorization", "cookie", "x-token");
    /**
     * Masks the value of any key ending in password or token, in form or JSON text. Group 1 keeps
     * the key, separator and opening quote. Example: "user=a&password=abc" becomes
     * "user=a&password=***", and {"accessToken":"xyz"} becomes {"accessToken":"***"}.
     */
    private static final Pattern SECRET_FIELD = Pattern.compile("(\\w*(?:password|token)\"?\\s*[=:]\\s*\"?)[^&\",}\\r\\n]*", Pattern.CASE_INSENSITIVE);
    //请求起始时间
    private long mStartCallTime;
    //请求参数信息
    private Map<String, Object> mRequestParams;
    //请求的call Id
    private long mCallId;
    //请求的类型标记(okHttp/urlHttp...)
    private String mCallTag;

    /**
     * 初始化一次http 请求处理 的事件数据
     *
     * @param callTag call tag
     */
    protected HttpEventData(String callTag) {
        this.mCallTag = callTag;
    }

    /**
     * 初始化一次http 请求处理 的事件数据
     */
    protected HttpEventData(long callId, String callTag) {
        this.mCallId = callId;
        this.mCallTag = callTag;
    }

    /**
     * Invoked as soon as a call is enqueued or executed by a caller.
     * This can be used to establish a span for the call.
     * <p>
     * This and {@link #callEnd(String)} or {@link #callFailed(String)} represents
     * overall timing of call.
     */
    protected void callStart(String requestUrl, String requestMethod,
                             Map<String, List<String>> requestHeaders, String requestBody) {
        //请求开始时间
        this.mStartCallTime = System.currentTimeMillis();
        //请求参数
        this.mRequestParams = new LinkedHashMap<>();
        // Insertion order puts url and method first in the report. Later events only add keys to
        // this map; before callStart it is null and they are ignored.
        mRequestParams.put("url", requestUrl);
        mRequestParams.put("method", requestMethod);
        // Copied so the caller's header map is not altered. Names are compared case-insensitively,
        // and each secret header keeps its name but gets the single value "***".
        Map<String, List<String>> headers = new LinkedHashMap<>(requestHeaders);
        for (String name : requestHeaders.keySet()) {
            if (SECRET_HEADERS.contains(name.toLowerCase(Locale.ROOT))) {
                headers.put(name, Collections.singletonList("***"));
            }
        }
        mRequestParams.put("request_header", JsonConverter.objectToJson(headers));
        // A null body stays null; any other body has its secret field values masked.
        mRequestParams.put("request_body", requestBody == null ? null : SECRET_FIELD.matcher(requestBody).replaceAll("$1***"));
    }

    /**
     * Invoked immediately after a socket connection was successfully attempted.
     * <p>
     * <p>This will not be invoked for a cached or unconnected call directly with a cached/unconnected connection.
     * It will be invoked if a call requires(!!!) a new connection.
     *
     * @param requestUrl request url
     * @param serviceIp  service ip
     */
    protected void connectEnd(String requestUrl, String serviceIp) {
        //请求参数
        if (null != mRequestParams) {
            mRequestParams.put("service_ip", serviceIp);
        }
    }

    /**
     * Invoked when an attempt to connect a socket to a remote address failed.
     *
     * @param requestUrl request url
     * @param serviceIp  service ip
     */
    protected void connectFailed(String requestUrl, String serviceIp) {
        //请求参数
        if (null != mRequestParams) {
            mRequestParams.put("service_ip", serviceIp);
        }
    }

    /**
     * Invoked immediately after the last response header be parsed.
     * <p>
     * <p>If the response has a body, this will be followed by {@link #responseBodyEnd(String, long)}.
     * Otherwise this will be followed by {@link #callEnd(String)} or
     * {@link #callFailed(String)}.
     *
     * @param requestUrl request url
     * @param statusCode http response status code
     */
    protected void responseHeadersEnd(String requestUrl, int statusCode) {
        //请求参数
        if (null != mRequestParams) {
            mRequestParams.put("status_code", statusCode);
        }
    }

    /**
     * Invoked immediately after a response body be fully consumed.
     *
     * @param requestUrl   request url
     * @param responseSize response data size.
     */
    protected void responseBodyEnd(String requestUrl, long responseSize) {
        if (null != mRequestParams) {
            mRequestParams.put("response_size", responseSize);
        }
    }

    /**
     * Invoked as soon a call is considered to be complete. This can be used to conclude a span
     * for the call.
     *
     * @param requestUrl request url
     */
    protected void callEnd(String requestUrl) {
        if (null == mRequestParams) {
            return;
        }
        //响应处理耗时
        long responseTime = System.currentTimeMillis() - mStartCallTime;
        // Wall-clock time since callStart, in milliseconds.
        mRequestParams.put("response_time", responseTime);
        //进行上报
        reportData();
    }

    /**
     * Invoked when a call fails permanently.
     *
     * @param requestUrl request url
     */
    protected void callFailed(String requestUrl) {
        // A failed call is reported without response_time.
        if (null == mRequestParams) {
            return;
        }
        //进行上报
        reportData();
    }

    protected long getCallId() {
        return mCallId;
    }

    /**
     * request data report to web
     * 上报web数据
     */
    private void reportData() {
        // The call is reported only when reportFilter(url) is false and
        // isNotInSampleRateWithNormal(statusCode) is false. Otherwise the map is dropped and later
        // events for this call are ignored. On upload the map itself is passed on, not a copy.
        if (null == mRequestParams || mRequestParams.isEmpty()) {
            return;
        }
        //请求的url地址
        String url = (String) mRequestParams.get("url");
        //响应状态码
        int statusCode = TrackUtil.getStatusCodeFromMap(mRequestParams);
        //判断当前的请求是否需要采样上报
        boolean isNormalSample = ReportDataManager.get().isNotInSampleRateWithNormal(statusCode);

        //过滤掉不需要上报的上报的请求
        if (!ReportDataManager.get().reportFilter(url) && !isNormalSample) {
            TrackLog.i("reportData,url=" + url);
            ReportDataManager.get().toTrackUpload("http_request", mRequestParams);
        } else {
            mRequestParams.clear();
            mRequestParams = null;
        }
    }
}
