/*
 * Builds and queues asynchronous HTTP requests over one shared URLHttpClient, and prepares signed
 * parameter maps for them. The static init creates the client once. It sets 10-second connect and
 * read timeouts, a statistics interceptor, an optional event listener taken from the track
 * service, and fixed device and User-Agent headers. Each send method calls init before using the
 * client, so callers need not call it first. The GET, form, JSON, protobuf and multipart senders
 * differ mainly in how the body is built, and each returns silently on an empty URL. release
 * closes the client and clears the flag, so the next send builds a new one.
 */
package com.galravex.lib.network.urlhttp.helper;

import android.text.TextUtils;

import com.galravex.lib.GMSDKUtil;
import com.galravex.lib.SDKContextHolder;
import com.galravex.lib.authentication.SDKServiceUtil;
import com.galravex.lib.authentication.TrackModuleInterface;
import com.galravex.lib.constant.DeviceInfoConstant;
import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.network.common.StatisInterceptor;
import com.galravex.lib.network.net.HttpConstant;
import com.galravex.lib.network.urlhttp.CallBack;
import com.galravex.lib.network.urlhttp.EventListener;
import com.galravex.lib.network.urlhttp.FormBody;
import com.galravex.lib.network.urlhttp.JsonBody;
import com.galravex.lib.network.urlhttp.MultipartBody;
import com.galravex.lib.network.urlhttp.Request;
import com.galravex.lib.network.urlhttp.RequestBody;
import com.galravex.lib.network.urlhttp.URLHttpClient;
import com.galravex.lib.oaid.OAIDConstants;
import com.galravex.lib.util.MD5Util;
import com.galravex.lib.util.deviceutils.GMAppVersionUtils;
import com.galravex.lib.util.deviceutils.GMNetworkUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * @description 网络http请求工具类
 */
public class HttpRequestHelper {

    /**
     * 请求超时时间（秒）
     */
    private static final int TIME_OUT_SECONDS = 10;

    /**
     * Shared by every instance of the helper; null until init runs, and null again after release.
     */
    private static URLHttpClient mHttpClient;
    /**
     * Guards init so that repeated calls keep the existing client; release sets it back to false.
     */
    public static boolean mIsInit = false;

    public static void init() {
        if (mIsInit) return;
        TrackModuleInterface trackModuleService = SDKServiceUtil.getTrackService();
        // The listener factory stays null when no track service is registered, so the client is
        // then built without event callbacks.
        EventListener.Factory listenerFactory = trackModuleService != null ? trackModuleService.getURLHttpListener() : null;

        URLHttpClient.Builder builder = new URLHttpClient.Builder().connectTimeOut(TIME_OUT_SECONDS, TimeUnit.SECONDS)
                .readTimeOut(TIME_OUT_SECONDS, TimeUnit.SECONDS)
                .eventListenerFactory(listenerFactory)
                .addInterceptor(new StatisInterceptor())
                .addHeader("device", "android")
                .addHeader("User-Agent", SDKConstant.INSTANCE.getUSER_AGENT())
                .openLog(false);
        mHttpClient = builder.build();

        // Set only after the client is assigned, so if building throws, the flag stays false and
        // the next send retries init.
        mIsInit = true;
    }

    /**
     * 发送get请求
     */
    public void sendGetRequest(String url, CallBack callBack, Map<String, Object> params, Map<String, String> headerMap) {
        // A null or empty URL drops the request without ever calling the callback.
        if (TextUtils.isEmpty(url)) return;
        init();
        Request.Builder builder = new Request.Builder().url(url)
                .addHeader(headerMap)
                .get(params);
        Request request = builder.build();
        mHttpClient.enqueue(request, callBack);
    }

    /**
     * @param url 请求地址
     * @param callBack 回调函数
     * @param params 参数
     * @param headerMap 请求头
     */
    public void sendPostRequest(String url, CallBack callBack, Map<String, Object> params, Map<String, String> headerMap) {
        if (TextUtils.isEmpty(url)) return;
        init();
        // Form-encoded body built from params; sendPostJsonRequest below differs only in using the
        // JSON body builder.
        RequestBody requestBody = new FormBody.Builder().addParameter(params).build();
        Request request = new Request.Builder().url(url).addHeader(headerMap).post(requestBody).build();
        mHttpClient.enqueue(request, callBack);
    }

    public void sendPostJsonRequest(String url, CallBack callBack, Map<String, Object> params, Map<String, String> headerMap) {
        if (TextUtils.isEmpty(url)) return;
        init();
        RequestBody requestBody = new JsonBody.Builder().addParameter(params).build();
        Request request = new Request.Builder().url(url).addHeader(headerMap).post(requestBody).build();
        mHttpClient.enqueue(request, callBack);
    }

    public void sendPostProtobufRequest(String url, CallBack callBack, byte[] params, Map<String, String> headerMap) {
        if (TextUtils.isEmpty(url)) return;
        init();
        // params is already serialized bytes and is sent unchanged under the protobuf content
        // type.
        RequestBody requestBody = new RequestBody.Builder().contentType("application/x-protobuf").addParameter(params).build();
        Request request = new Request.Builder().url(url).addHeader(headerMap).post(requestBody).build();
        mHttpClient.enqueue(request, callBack);
    }

    /**
     * 提交表单和上传单个文件
     *
     * @param api        接口
     * @param callBack   回调接口
     * @param bodyParams 表单内容
     * @param key        key
     * @param value      文件
     * @param headerMap  头部参数
     */
    public void sendPostFileRequest(String api, CallBack callBack, Map<String, Object> bodyParams, String key, File value, Map<String, String> headerMap) {

        // A missing API, a null or empty text map, or a null file cancels the upload, so a file
        // can never be sent without at least one text field.
        if (TextUtils.isEmpty(api) || bodyParams == null || bodyParams.isEmpty() || value == null) {
            return;
        }
        init();
        MultipartBody.Builder builder = new MultipartBody.Builder();

        Iterator<Map.Entry<String, Object>> iterator = bodyParams.entrySet().iterator();

        //添加文本
        while (iterator.hasNext()) {
            Map.Entry<String, Object> next = iterator.next();
            // Each text field becomes its own form-data part, added in the map's iteration order
            // before the file part.
            builder.addFormDataPart(next.getKey(), next.getValue());
        }

        String fileName = value.getName();
        // The file part is typed as raw octet-stream and carries the file's own name, while key
        // only names the form field.
        RequestBody body = new RequestBody.Builder()
                .contentType("application/octet-stream")
                .addParameter(fileName, value).build();
        builder.addFormDataPart(key, body);

        // Unlike the other senders, this one calls removeHeader("device") on the request builder
        // after the caller's headers are added.
        Request request = new Request.Builder().url(api).addHeader(headerMap).removeHeader("device").post(builder.build()).build();
        mHttpClient.enqueue(request, callBack);

    }

    /**
     * Returns params unchanged; protected, so a subclass can override it.
     */
    protected Map<String, Object> addParams3(Map<String, Object> params) {

        return params;
    }

    /**
     * 添加公共参数及签名
     * 规则：
     *  1、所有字符串值去除空格。
     *  2、HMACSHA1加密方式
     */
    protected Map<String, Object> addParams(Map<String, Object> params) {
        // Stays null if anything throws before the copy is made, so callers must handle a null
        // return.
        Map<String, Object> result = null;
        try {
            if (params==null){
                // A null input gets a fresh map; otherwise the caller's own map receives the
                // common fields before being copied.
                params = new HashMap<>();
            }
            params.put("appid", HttpConstant.SDK_APPID);
            params.put("game_id", HttpConstant.SDK_GAME_ID);
            params.put("promote_id", HttpConstant.SDK_PROMOTE_ID);
            params.put("package_name",  HttpConstant.SDK_PACK_NAME);

            params.put("oaid", OAIDConstants.OAID);
            params.put("imei", HttpConstant.IMEI);
            params.put("channel_id", HttpConstant.SDK_CHANNEL_ID);
            params.put("is_ad_bag", HttpConstant.SDK_IS_BAG);
            params.put("device_id", DeviceInfoConstant.INSTANCE.getANDROID_ID());

            // The device block is added only once the SDK reports itself initialized, so requests
            // sent earlier carry no _device_info.
            if(GMSDKUtil.INSTANCE.getInited()){
                Map<String, Object> item = new HashMap<>();
                item.put("device" , DeviceInfoConstant.getDeviceInfo() );
                item.put("net_type", GMNetworkUtils.getNetworkType(SDKContextHolder.getApplicationContext()));
                item.put("sdk_ver", SDKConstant.VERSION_NAME);
                item.put("app_ver", GMAppVersionUtils.getVersionName(SDKContextHolder.getApplicationContext()));
                item.put("appid",  SDKConstant.INSTANCE.getSDK_APP_ID());
                // The channel is left out when it equals the empty string.
                if(!"".equals(SDKConstant.INSTANCE.getSDK_CHANNEL())){
                    item.put("channel", SDKConstant.INSTANCE.getSDK_CHANNEL());
                }
                // The block becomes a JSON string and is URL-encoded as UTF-8; since URLEncoder
                // turns spaces into plus signs, the value survives the space stripping in
                // replaceMap unchanged.
                params.put("_device_info", URLEncoder.encode( new JSONObject(item).toString() ,"UTF-8"));
            }
            // Signing works on the space-stripped copy, so the sign covers the values that are
            // actually returned and sent.
            result = replaceMap(params);
            String serialStr = MD5Util.getParamsSerializeString(result);
            // The serialized string is flattened before HMAC-SHA1 with the SHA1 key: if it reads
            // {a=1, b=2}, it becomes a=1&b=2.
            String sign = MD5Util.hmacSha1Encrypt(serialStr.replace(", ", "&").replace("{","").replace("}",""), HttpConstant.SDK_SHA1Key);
            // sign is added only after hashing, so it is never part of its own input.
            result.put("sign",sign);
        } catch (Exception e) {
            // Any failure is only printed; the result may then be null or lack sign.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 添加设备信息参数
     */
    protected Map<String, Object> addDeviceParams(Map<String, Object> params) {

        // Puts the same fields as the _device_info block in addParams, but as top-level entries,
        // with no JSON encoding and no signature.
        if (params==null){
            params = new HashMap<>();
        }
        params.put("device" , DeviceInfoConstant.getDeviceInfo() );
        params.put("net_type", GMNetworkUtils.getNetworkType(SDKContextHolder.getApplicationContext()));
        params.put("sdk_ver", SDKConstant.VERSION_NAME);
        params.put("app_ver", GMAppVersionUtils.getVersionName(SDKContextHolder.getApplicationContext()));
        params.put("appid",  SDKConstant.INSTANCE.getSDK_APP_ID());
        if(!"".equals(SDKConstant.INSTANCE.getSDK_CHANNEL())){
            params.put("channel", SDKConstant.INSTANCE.getSDK_CHANNEL());
        }
        return  params;
    }

    /**
     * Returns a new map in which every String value has all spaces removed, for example "Pixel 7"
     * becomes "Pixel7"; non-string values are copied by reference, and the input map is left
     * unchanged.
     */
    private Map<String, Object> replaceMap(Map<String, Object> params) {
        Set<String> keySet = params.keySet();
        Map<String, Object> result = new HashMap<>();
        for (String key : keySet) {
            Object value = params.get(key);
            if (value instanceof String) {
                result.put(key, ((String) value).replaceAll(" ", ""));
            } else {
                result.put(key, value);
            }
        }
        return result;
    }

    /**
     * Closes and drops the client, then clears the flag, so a later send creates a new client
     * through init.
     */
    public static void release() {
        if (mHttpClient != null) {
            mHttpClient.release();
            mHttpClient = null;
        }
        mIsInit = false;
    }
}
