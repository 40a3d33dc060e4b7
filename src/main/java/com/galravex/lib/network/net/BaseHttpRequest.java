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
    private boolean mIsParse = true;
    private Map<String, Object> mSaveParams;
    private final TypeReference mTypeReference;

    public BaseHttpRequest() {
        this.mTypeReference = setTypeReference();
    }

    protected abstract TypeReference setTypeReference();

    private void isInitFinish() {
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
        if (map != null) {
            super.sendPostJsonRequest(addDeviceParams(map));
            return;
        }
        super.sendPostJsonRequest(body);
    }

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
            newMaps = replaceMap(params);
            // 用 SDK 秘钥对参数做 HMAC-SHA1 签名
            String signaTure = MD5Util.getParamsSerializeString(newMaps);
            signaTure = signaTure.replace(", ", "&").replace("{", "").replace("}", "");
            signaTure = MD5Util.hmacSha1Encrypt(signaTure, HttpConstant.SDK_SHA1Key);
            newMaps.put("sign", signaTure);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newMaps;
    }

    @Override
    protected void onResponseSuccess(int httpCode, String json) {
        if (this.mCallback != null) {
            this.mCallback.setSaveParams(this.mSaveParams);
            if (httpCode == 200) {
                if (this.mIsParse) {
                    if (this.mTypeReference != null) {
                        Object responseBody = JsonUtils.jsonToObject(json, this.mTypeReference);
                        if (responseBody == null || ((ResponseBean) responseBody).getCode() != 200) {
                            ResponseBean responseBean = (ResponseBean) JsonUtils.jsonToObject(json, new TypeReference<ResponseBean>() {
                            });
                            if (responseBean != null) {
                                errorHandle(responseBean.getCode(), responseBean.getMsg());
                                this.mCallback.onRequestDefeat(responseBean);
                                return;
                            }
                            ResponseBean responseBean2 = new ResponseBean();
                            responseBean2.setCode(-2);
                            responseBean2.setMsg("数据异常");
                            this.mCallback.onRequestDefeat(responseBean2);
                            return;
                        }
                        this.mCallback.onRequestSuccess(responseBody);
                        return;
                    }
                    ResponseBean responseBody2 = (ResponseBean) JsonUtils.jsonToObject(json, new TypeReference<ResponseBean>() {
                    });
                    if (responseBody2 != null) {
                        int code = responseBody2.getCode();
                        if (code == 200) {
                            this.mCallback.onRequestSuccess(responseBody2);
                            return;
                        } else {
                            errorHandle(code, responseBody2.getMsg());
                            this.mCallback.onRequestDefeat(responseBody2);
                            return;
                        }
                    }
                    ResponseBean responseBean3 = new ResponseBean();
                    responseBean3.setCode(-2);
                    responseBean3.setMsg("数据异常");
                    this.mCallback.onRequestDefeat(responseBean3);
                    return;
                }
                this.mCallback.onRequestSuccess(new ResponseBean());
            } else if (this.mIsParse) {
                ResponseBean responseBody3 = (ResponseBean) JsonUtils.jsonToObject(json, new TypeReference<ResponseBean>() {
                });
                if (responseBody3 != null) {
                    this.mCallback.onRequestDefeat(responseBody3);
                    return;
                }
                ResponseBean responseBean4 = new ResponseBean();
                responseBean4.setCode(httpCode);
                responseBean4.setMsg("请求失败");
                this.mCallback.onRequestDefeat(responseBean4);
            } else {
                ResponseBean responseBean5 = new ResponseBean();
                responseBean5.setCode(httpCode);
                responseBean5.setMsg("");
                this.mCallback.onRequestDefeat(responseBean5);
            }
        }
    }

    @Override
    protected void onResponseDefeat() {
        if (this.mCallback != null) {
            this.mCallback.setSaveParams(this.mSaveParams);
            ResponseBean responseBean = new ResponseBean();
            responseBean.setCode(-1);
            responseBean.setMsg("请求失败");
            this.mCallback.onRequestDefeat(responseBean);
        }
    }

    protected void errorHandle(int code, String errMsg) {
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

    public static abstract class Callback<T> {
        private Map<String, Object> saveParams;

        public abstract void onRequestDefeat(ResponseBean responseBean);

        public abstract void onRequestSuccess(T responseBody);

        public Map<String, Object> getSaveParams() {
            return this.saveParams;
        }

        public void setSaveParams(Map<String, Object> saveParams2) {
            this.saveParams = saveParams2;
        }
    }
}
