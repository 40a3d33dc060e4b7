/*
 * Builds and sends SDK HTTP requests on top of HttpRequest, and turns raw responses into typed
 * callbacks. Every send method first initializes HttpManager if needed, then adds fields to the
 * caller's parameters. addParams adds app, device and channel fields plus an HMAC-SHA1 sign;
 * addDeviceParams adds device fields only. The response hooks use the subclass's TypeReference,
 * the parse flag and the saved parameters to report a single outcome to the registered Callback.
 */
package com.galravex.lib.network.net;

import com.fasterxml.jackson.core.type.TypeReference;
import com.galravex.lib.SDKContextHolder;
import com.galravex.lib.authentication.SDKServiceUtil;
import com.galravex.lib.constant.DeviceInfoConstant;
import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.network.common.HttpRequest;
import com.galravex.lib.network.net.bean.ResponseBean;
import com.galravex.lib.network.utils.JsonUtils;
import com.galravex.lib.oaid.OAIDConstants;
import com.galravex.lib.util.MD5Util;
import com.galravex.lib.util.deviceutils.GMAppVersionUtils;
import com.galravex.lib.util.deviceutils.GMNetworkUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseHttpRequest<T> extends HttpRequest {
    private Callback mCallback;
    /**
     * When false, responses are not deserialized: a 200 gives an empty ResponseBean as success,
     * and anything else gives a failure carrying only the HTTP code.
     */
    private boolean mIsParse = true;
    /**
     * Handed to the callback before each outcome, so handlers can see what the request was built
     * from.
     */
    private Map<String, Object> mSaveParams;
    private final TypeReference mTypeReference;

    public BaseHttpRequest() {
        // Runs the subclass override during construction, before the subclass's own field
        // initializers run, so the override must not read instance fields; returning null makes
        // 200 responses parse as a plain ResponseBean.
        this.mTypeReference = setTypeReference();
    }

    protected abstract TypeReference setTypeReference();

    private void isInitFinish() {
        // Initializes the shared HTTP stack on first use; every send method calls this before
        // building parameters, so the base URL and headers are registered first.
        if (!HttpManager.isInit) {
            HttpManager.init(SDKContextHolder.getApplicationContext());
        }
    }

    @Override
    public void sendGetRequest() {
        isInitFinish();
        super.sendGetRequest(addParams(null));
    }

    @Override
    public void sendGetRequest(Map<String, Object> params) {
        isInitFinish();
        super.sendGetRequest(addParams(params));
    }

    @Override
    public void sendSignedGetRequest() {
        isInitFinish();
        // The signed variants use addDeviceParams, so no sign field is added in this class.
        super.sendSignedGetRequest(addDeviceParams(null));
    }

    @Override
    public void sendSignedGetRequest(Map<String, Object> params) {
        isInitFinish();
        super.sendSignedGetRequest(addDeviceParams(params));
    }

    @Override
    public void sendAliYunPostRequest(Map<String, Object> params) {
        isInitFinish();
        super.sendAliYunPostRequest(addDeviceParams(params));
    }

    @Override
    public void sendPostRequest() {
        isInitFinish();
        super.sendPostRequest(addParams(null));
    }

    @Override
    public void sendPostRequest(Map<String, Object> params) {
        isInitFinish();
        super.sendPostRequest(addParams(params));
    }

    @Override
    public void sendPostJsonRequest(Map<String, Object> params) {
        isInitFinish();
        super.sendPostJsonRequest(addDeviceParams(params));
    }

    @Override
    public void sendPostJsonRequest(Object body) {
        isInitFinish();
        Map<String, Object> map = JsonUtils.objectToMap(body);
        // If the body cannot be turned into a map, it is sent unchanged and gets no device fields.
        if (map != null) {
            super.sendPostJsonRequest(addDeviceParams(map));
            return;
        }
        super.sendPostJsonRequest(body);
    }

    /**
     * Mutates and returns the caller's map when one is given, so that map keeps these keys
     * afterwards. The channel key is added only when the configured channel is not the empty
     * string.
     */
    protected Map<String, Object> addDeviceParams(Map<String, Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        //设备信息
        params.put("device", DeviceInfoConstant.getDeviceInfo());
        //网络类型
        params.put("net_type", GMNetworkUtils.getNetworkType(SDKContextHolder.getApplicationContext()));
        //SDK 版本
        params.put("sdk_ver", SDKConstant.VERSION_NAME);
        //当前 APP的 版本
        params.put("app_ver", GMAppVersionUtils.getVersionName(SDKContextHolder.getApplicationContext()));
        //appid
        params.put("appid", SDKConstant.INSTANCE.getSDK_APP_ID());
        if (!"".equals(SDKConstant.INSTANCE.getSDK_CHANNEL())) {
                params.put("channel", SDKConstant.INSTANCE.getSDK_CHANNEL());
        }
        return params;
    }

    /**
     * Adds app, promotion and device identifiers to the caller's map, mutating it, then returns a
     * new copy with spaces stripped and an HMAC-SHA1 sign added. If any step throws, the trace is
     * printed; the result is null when the copy was not yet made, or the unsigned copy otherwise.
     */
    protected Map<String, Object> addParams(Map<String, Object> params) {
        Map<String, Object> newMaps = null;
        try {
            if (params == null) {
                params = new HashMap<>();
            }
            //appid
            params.put("appid", HttpConstant.SDK_APPID);
            //游戏id
            params.put("game_id", HttpConstant.SDK_GAME_ID);
            params.put("promote_id", HttpConstant.SDK_PROMOTE_ID);
            //包名
            params.put("package_name", HttpConstant.SDK_PACK_NAME);
            params.put("oaid", OAIDConstants.OAID);
            params.put("imei", HttpConstant.IMEI);
            params.put("channel_id", HttpConstant.SDK_CHANNEL_ID);
            params.put("is_ad_bag", HttpConstant.SDK_IS_BAG);
            //设备id
            params.put("device_id", DeviceInfoConstant.INSTANCE.getANDROID_ID());
            // Device details are nested as one URL-encoded JSON string under _device_info rather
            // than flattened; their appid comes from SDKConstant, while the top-level appid comes
            // from HttpConstant.
            Map<String, Object> map = new HashMap<>();
            //设备信息
            map.put("device", DeviceInfoConstant.getDeviceInfo());
            //网络类型
            map.put("net_type", GMNetworkUtils.getNetworkType(SDKContextHolder.getApplicationContext()));
            //SDK 版本
            map.put("sdk_ver", SDKConstant.VERSION_NAME);
            //当前 APP的 版本
            map.put("app_ver", GMAppVersionUtils.getVersionName(SDKContextHolder.getApplicationContext()));
            //appid
            map.put("appid", SDKConstant.INSTANCE.getSDK_APP_ID());
            if (!"".equals(SDKConstant.INSTANCE.getSDK_CHANNEL())) {
                map.put("channel", SDKConstant.INSTANCE.getSDK_CHANNEL());
            }
            JSONObject jsonObject = new JSONObject(map);
            params.put("_device_info", URLEncoder.encode(jsonObject.toString(), "UTF-8"));
            // Spaces are removed from string values before signing, so the values sent match the
            // signed ones, and no value can contain the ", " separator that is replaced below.
            newMaps = replaceMap(params);
            // 用 SDK 秘钥对参数做 HMAC-SHA1 签名
            String signature = MD5Util.getParamsSerializeString(newMaps);
            // A serialization such as {a=1, b=2} becomes a=1&b=2 here.
            signature = signature.replace(", ", "&").replace("{", "").replace("}", "");
            signature = MD5Util.hmacSha1Encrypt(signature, HttpConstant.SDK_SHA1Key);
            // The sign is added after hashing, so it is not part of the signed string.
            newMaps.put("sign", signature);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newMaps;
    }

    @Override
    protected void onResponseSuccess(int httpCode, String json) {
        // With no callback registered, nothing is reported.
        if (this.mCallback != null) {
            this.mCallback.setSaveParams(this.mSaveParams);
            if (httpCode == 200) {
                if (this.mIsParse) {
                    if (this.mTypeReference != null) {
                        Object responseBody = JsonUtils.jsonToObject(json, this.mTypeReference);
                        // The cast requires the subclass's TypeReference to describe ResponseBean
                        // or a subtype. A body that fails to parse, or has a code other than 200,
                        // is re-read as a plain envelope so its code and message can be reported.
                        if (responseBody == null || ((ResponseBean) responseBody).getCode() != 200) {
                            ResponseBean responseBean = JsonUtils.jsonToObject(json, new TypeReference<ResponseBean>() {
                            });
                            if (responseBean != null) {
                                errorHandle(responseBean.getCode(), responseBean.getMsg());
                                this.mCallback.onRequestDefeat(responseBean);
                                return;
                            }
                            // Code -2 marks a 200 body that could not be parsed at all.
                            ResponseBean dataError = new ResponseBean();
                            dataError.setCode(-2);
                            dataError.setMsg("数据异常");
                            this.mCallback.onRequestDefeat(dataError);
                            return;
                        }
                        this.mCallback.onRequestSuccess(responseBody);
                        return;
                    }
                    ResponseBean envelope = JsonUtils.jsonToObject(json, new TypeReference<ResponseBean>() {
                    });
                    if (envelope != null) {
                        int code = envelope.getCode();
                        if (code == 200) {
                            this.mCallback.onRequestSuccess(envelope);
                            return;
                        } else {
                            errorHandle(code, envelope.getMsg());
                            this.mCallback.onRequestDefeat(envelope);
                            return;
                        }
                    }
                    ResponseBean dataError = new ResponseBean();
                    dataError.setCode(-2);
                    dataError.setMsg("数据异常");
                    this.mCallback.onRequestDefeat(dataError);
                    return;
                }
                // With parsing disabled, success is reported with an empty ResponseBean, not the
                // raw json.
                this.mCallback.onRequestSuccess(new ResponseBean());
            } else if (this.mIsParse) {
                // For a non-200 status with parsing on, the server's envelope is passed through if
                // it parses. Otherwise the HTTP code becomes the failure code; for example, a 500
                // with an HTML body reports code 500.
                ResponseBean envelope = JsonUtils.jsonToObject(json, new TypeReference<ResponseBean>() {
                });
                if (envelope != null) {
                    this.mCallback.onRequestDefeat(envelope);
                    return;
                }
                ResponseBean failure = new ResponseBean();
                failure.setCode(httpCode);
                failure.setMsg("请求失败");
                this.mCallback.onRequestDefeat(failure);
            } else {
                ResponseBean failure = new ResponseBean();
                failure.setCode(httpCode);
                failure.setMsg("");
                this.mCallback.onRequestDefeat(failure);
            }
        }
    }

    @Override
    protected void onResponseDefeat() {
        // Called when no HTTP response arrived; code -1 tells this apart from any HTTP status or
        // server code.
        if (this.mCallback != null) {
            this.mCallback.setSaveParams(this.mSaveParams);
            ResponseBean responseBean = new ResponseBean();
            responseBean.setCode(-1);
            responseBean.setMsg("请求失败");
            this.mCallback.onRequestDefeat(responseBean);
        }
    }

    protected void errorHandle(int code, String errMsg) {
        // These six server codes trigger a logout, and 50005 is not among them. Errors thrown by
        // logout are printed and do not stop the failure callback that follows.
        if (code == 50001 || code == 50002 || code == 50003 || code == 50004 || code == 50006 || code == 50007) {
            try {
                SDKServiceUtil.getLoginService().logout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setIsParse(boolean isParse) {
        this.mIsParse = isParse;
    }

    public boolean getIsParse() {
        return this.mIsParse;
    }

    public void setSaveParams(Map<String, Object> saveParams) {
        this.mSaveParams = saveParams;
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    private Map<String, Object> replaceMap(Map<String, Object> maps) {
        // Writes into a new map and leaves the input unchanged; only String values change, for
        // example " a b " becomes "ab".
        Map<String, Object> newMaps = new HashMap<>();
        for (String key : maps.keySet()) {
            Object value = maps.get(key);
            if (value instanceof String) {
                newMaps.put(key, ((String) value).replaceAll(" ", ""));
            } else {
                newMaps.put(key, value);
            }
        }
        return newMaps;
    }

    /**
     * The request sets saveParams just before calling either method, so getSaveParams inside a
     * handler returns the map given to the request's setSaveParams.
     */
    public static abstract class Callback<T> {
        private Map<String, Object> saveParams;

        public abstract void onRequestDefeat(ResponseBean responseBean);

        public abstract void onRequestSuccess(T responseBody);

        public Map<String, Object> getSaveParams() {
            return this.saveParams;
        }

        public void setSaveParams(Map<String, Object> saveParams) {
            this.saveParams = saveParams;
        }
    }
}
