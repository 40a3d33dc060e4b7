/*
 * Base for concrete requests. A subclass supplies the base address, the path and optional fixed
 * headers, and the constructor hands these to an HttpRequestManager whose replies come back
 * through onResponseSuccess and onResponseDefeat. The send methods differ in how they choose
 * headers. Plain ones use the subclass headers when present, signed ones replace them with
 * SignUtils.xSign headers over the method, path and JSON body, and the log methods pack the data
 * into a Logstores LogGroup signed by SignUtil.sign. Each send method returns without sending or
 * calling back when the path is empty.
 */
package com.galravex.lib.network.common;

import android.text.TextUtils;
import android.util.Log;

import com.galravex.lib.bean.Logstores;
import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.network.SignUtils;
import com.galravex.lib.network.utils.JsonUtils;
import com.galravex.lib.network.utils.SignUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 封装网络请求方式
 */
public abstract class HttpRequest {
    //提供各种请求方式的request管理类
    private final HttpRequestManager mHttpManager;
    //HTTP URL
    private final String mUrl;
    //HTTP 头部数据
    private final Map<String, String > mHeaders ;

    /**
     * setBaseUrl, setUrl and addRequestHeaders are called from this constructor before a
     * subclass's own field initializers run, so their overrides must not depend on subclass
     * fields.
     */
    public HttpRequest() {
        // The listener only forwards, so manager replies reach subclasses only through the two
        // abstract handlers.
        mHttpManager = new HttpRequestManager();
        //注册网络请求返回监听
        mHttpManager.setCallback(new HttpRequestManager.OnResponseListener() {
            @Override
            public void onResponse(int code , String string) {
                onResponseSuccess(code , string);
            }

            @Override
            public void onFailure() {
                onResponseDefeat();
            }
        });
        // Calls the overridable getter and passes its result to the manager; the default is null.
        setBaseUrl(setBaseUrl());
        mUrl = setUrl();
        mHeaders = addRequestHeaders() ;
    }

    /**
     * 设置访问地址基础URL 接口可以覆盖
     */
    protected String setBaseUrl(){
        return null;
    }

    /**
     * 设置url 接口可以覆盖
     */
    protected abstract String setUrl();

    /**
     * 添加请求头部 接口可以覆盖
     * @return
     */
    protected Map<String,String> addRequestHeaders(){
        return null;
    }

    /**
     * 设置基础URL
     */
    public void setBaseUrl(String url){
        mHttpManager.setBaseUrl(url);
    }

    /**
     * 用于Get服务器请求 参数直接拼接在url后面
     */
    public void sendGetRequest(){
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        // If addRequestHeaders returned null, the header-less manager call is used; otherwise the
        // fixed subclass headers go with every request of this kind.
        if (mHeaders == null){
            mHttpManager.sendGetRequest(mUrl);
        }else {
            mHttpManager.sendGetRequestHeaders(mUrl, mHeaders);
        }
    }

    /**
     * 用于Get服务器请求  params放到http的数据包体里面
     *
     * @param params 携带的数据
     */
    public void sendGetRequest(Map<String, Object> params){
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        if (mHeaders == null){
            mHttpManager.sendGetRequestObject(mUrl, params);
        }else {
            mHttpManager.sendGetRequestObject(mUrl, params, mHeaders);
        }
    }

    /**
     * 用于Get服务器请求 参数直接拼接在url后面
     */
    public void sendSignedGetRequest(){
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        Map<String, String> headers;
        Map<String, String> params = new HashMap<>();
        String json = "";
        // The signature covers the method, the path and an empty body, and the signed headers
        // replace any subclass headers instead of being added to them.
        headers = SignUtils.xSign("GET", mUrl, json, params);
        mHttpManager.sendGetRequestHeaders(mUrl, headers);
    }

    /**
     * 用于Get服务器请求  params放到http的数据包体里面
     *
     * @param params 携带的数据
     */
    public void sendSignedGetRequest(Map<String, Object> params){
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        Map<String, String> headers;
        Map<String, String> parameter = new HashMap<>();
        // The JSON form of params is what gets signed, while the manager is given the map itself.
        String json = JsonUtils.ObjectToJson(params);
        headers = SignUtils.xSign("GET", mUrl, json, parameter);
        mHttpManager.sendGetRequestObject(mUrl, params, headers);
    }

    /**
     * 用于日志上传
     * @param params
     */
    public void sendAliYunPostRequest(Map<String, Object> params){
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        // A null params map throws NullPointerException here, and this method does not catch it.
        Log.i(SDKConstant.INSTANCE.getSDK_TAG(),"Data: " + params.toString());
        Map<String,String> headers;
        Map<String,String> parameter = new HashMap<>();

        Logstores.Log.Builder logBuilder = Logstores.Log.newBuilder();
        // Log time is in whole seconds: 12345678 ms becomes 12345.
        long timestamp = System.currentTimeMillis()/1000;
        logBuilder.setTime(timestamp);

        Logstores.LogContent.Builder content = Logstores.LogContent.newBuilder();
        // Each entry sets a key and value on the one shared content builder, which is then added
        // to the log. Nested maps are stored as JSON text and other values through toString, so a
        // null value throws.
        for (Map.Entry ent : params.entrySet()) {
            content.setKey((String) ent.getKey());
            if (ent.getValue() instanceof Map){
                content.setValue(JsonUtils.ObjectToJson(ent.getValue()));
            }else {
                content.setValue(ent.getValue().toString());
            }
            logBuilder.addContents(content);
        }

        Logstores.LogGroup.Builder logGroupBuilder = Logstores.LogGroup.newBuilder() ;
        logGroupBuilder.addLogs(logBuilder);
        try {
            // The signature is computed over the serialized group and the same group is serialized
            // again for sending, so the group must not change between the two builds.
            headers = SignUtil.sign("POST",mUrl,parameter, logGroupBuilder.build().toByteArray());
            mHttpManager.sendAliYunPostRequest(mUrl, logGroupBuilder.build().toByteArray(), headers);
        } catch (Exception e) {
            // Signing or sending errors are only printed, and no failure callback follows.
            e.printStackTrace();
        }
    }

    /**
     * 用于批量日志上传
     */
    public void sendPostJsonRequest(List<String> params){
        // Only NullPointerException is caught, and it reports failure through onResponseDefeat; a
        // null list, a null parsed map or a null entry value all end there.
        try {
            if (TextUtils.isEmpty(mUrl)) {
                return;
            }
            Log.i(SDKConstant.INSTANCE.getSDK_TAG(), "Data: " + params.toString());
            Map<String, String> headers;
            Map<String, String> parameter = new HashMap<>();
            Logstores.LogGroup.Builder logGroupBuilder = Logstores.LogGroup.newBuilder();
            for (int s = 0; s < params.size(); s++) {
                // Each string must be a JSON object and becomes one Log in a single group, so two
                // strings produce one request carrying two logs.
                Map<String, Object> param = JsonUtils.getMap(params.get(s));
                Logstores.Log.Builder logBuilder = Logstores.Log.newBuilder();
                // The time is read for each entry, so logs in one batch can differ by a second.
                long timestamp = System.currentTimeMillis() / 1000;
                logBuilder.setTime(timestamp);
                Logstores.LogContent.Builder content = Logstores.LogContent.newBuilder();
                for (Map.Entry ent : param.entrySet()) {
                    content.setKey((String) ent.getKey());
                    content.setValue(ent.getValue() instanceof Map ? JsonUtils.ObjectToJson(ent.getValue()) : ent.getValue().toString());
                    logBuilder.addContents(content);
                }
                logGroupBuilder.addLogs(logBuilder);
            }
            try {
                headers = SignUtil.sign("POST",mUrl,parameter, logGroupBuilder.build().toByteArray());
                mHttpManager.sendAliYunPostRequest(mUrl, logGroupBuilder.build().toByteArray(), headers);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }catch (NullPointerException ex){
            onResponseDefeat();
        }
    }

    /**
     * 用于Post服务器请求
     */
    public void sendPostRequest(){
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        Map<String, String> headers;
        Map<String, String> params = new HashMap<>();
        String json = "";
        // Signed the same way as the parameterless GET: empty body, and the subclass headers are
        // ignored.
        headers = SignUtils.xSign("POST", mUrl, json, params);
        mHttpManager.sendPostRequestHeaders(mUrl, headers);
    }

    /**
     * 使用json发送post请求
     *
     * @param params
     */
    public void sendPostJsonRequest(Object params) {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        // Unsigned, so the subclass headers are used. A Map whose static type is Object lands here
        // instead of in the signed Map overload.
        if (mHeaders == null){
            mHttpManager.sendPostJsonRequest(mUrl, params);
        }else {
            mHttpManager.sendPostJsonRequestHeaders(mUrl, params, mHeaders);
        }
    }

    /**
     * 发送post请求 params放到http的数据包体里面
     *
     * @param params
     */
    public void sendPostRequest(Map<String, Object> params) {
        // Only NullPointerException is caught, and it is swallowed with no callback.
        try {
            if (TextUtils.isEmpty(mUrl)) {
                return;
            }
            if (mHeaders == null){
                mHttpManager.sendPostRequest(mUrl, params);
            }else {
                mHttpManager.sendPostRequestHeaders(mUrl, params, mHeaders);
            }
        }catch (NullPointerException ex){

        }
    }

    /**
     * 使用json发送post请求
     *
     * @param params
     */
    public void sendPostJsonRequest(Map<String, Object> params) {
        try {
            if (TextUtils.isEmpty(mUrl)) {
                return;
            }
            Map<String, String> headers;
            Map<String, String> parameter = new HashMap<>();
            // For a Map argument Java picks this overload over the Object one, so the Map's JSON
            // is signed and only the signed headers are sent.
            String json = JsonUtils.ObjectToJson(params);
            headers = SignUtils.xSign("POST", mUrl, json, parameter);
            mHttpManager.sendPostJsonRequestHeaders(mUrl, params, headers);
        }catch (NullPointerException ex){

        }
    }

    /**
     * 发送image
     * @param params
     */
    public void sendPostImageRequest(Map<String, Object> params) {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        // Image and file uploads follow the same header rule as the unsigned GET.
        if (mHeaders == null){
            mHttpManager.sendPostImageRequest(mUrl, params);
        }else {
            mHttpManager.sendPostImageRequestHeaders(mUrl, params, mHeaders);
        }
    }

    /**
     * 发送文件
     *
     * @param params
     */
    public void sendPostFileRequest(Map<String, Object> params) {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        if (mHeaders == null){
            mHttpManager.sendPostFileRequest(mUrl, params);
        }else {
            mHttpManager.sendPostFileRequestHeaders(mUrl, params, mHeaders);
        }
    }

    /**
     * 网络返回成功
     *
     * @param body
     */
    protected abstract void onResponseSuccess(int code, String body);

    /**
     * 网络返回失败
     */
    protected abstract void onResponseDefeat();
}
