package com.galravex.lib.network.urlhttp.helper;

import android.text.TextUtils;

import com.galravex.lib.bean.Logstores;
import com.galravex.lib.network.SignUtils;
import com.galravex.lib.network.net.bean.ResponseBean;
import com.galravex.lib.network.urlhttp.Call;
import com.galravex.lib.network.urlhttp.JsonConverter;
import com.galravex.lib.network.urlhttp.Response;
import com.galravex.lib.network.utils.SignUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基于 URLHttpClient 的业务请求，url = setBaseUrl() + setUrl()
 */
public abstract class AbsBaseRequest extends HttpRequestHelper {

    private CallBack mCallBack;

    private final com.galravex.lib.network.urlhttp.CallBack mHttpCallBack = new com.galravex.lib.network.urlhttp.CallBack() {
        @Override
        public void onResponse(Call call, Response response) {
            onResult(response.code, response.body);
        }

        @Override
        public void onFailure(Call call, Exception e) {
            onDefeat(-1, "请求失败");
        }
    };

    public abstract String setBaseUrl();

    public abstract String setUrl();

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

    public void sendPostRequest() {
        sendPostRequest(setBaseUrl() + setUrl(), mHttpCallBack, addParams(null), null);
    }

    public void sendPostJsonRequest(Map<String, Object> params) {
        Map<String, Object> map = addDeviceParams(params);
        Map<String, String> headers = SignUtils.xSign("POST", setUrl(), JsonConverter.objectToJson(map), new HashMap<>());
        sendPostJsonRequest(setBaseUrl() + setUrl(), mHttpCallBack, map, headers);
    }

    /**
     * 阿里云日志上传
     *
     * @param addCommon 是否添加设备信息参数
     */
    public void sendAliYunPostRequest(Map<String, Object> params, boolean addCommon) {
        Logstores.LogGroup.Builder logGroupBuilder = Logstores.LogGroup.newBuilder();
        logGroupBuilder.addLogs(toLog(addCommon ? addDeviceParams(params) : params));
        sendLogGroup(logGroupBuilder);
    }

    /**
     * 阿里云日志批量上传
     *
     * @param jsonEvents 每条日志的 json
     */
    public void sendAliYunPostRequest(List<String> jsonEvents) {
        Logstores.LogGroup.Builder logGroupBuilder = Logstores.LogGroup.newBuilder();
        for (String json : jsonEvents) {
            Map<String, Object> params = JsonConverter.jsonToObject(json, Map.class);
            if (params != null) {
                logGroupBuilder.addLogs(toLog(params));
            }
        }
        sendLogGroup(logGroupBuilder);
    }

    private Logstores.Log.Builder toLog(Map<String, Object> params) {
        Logstores.Log.Builder logBuilder = Logstores.Log.newBuilder();
        logBuilder.setTime(System.currentTimeMillis() / 1000);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            logBuilder.addContents(Logstores.LogContent.newBuilder().setKey(entry.getKey())
                    .setValue(value instanceof Map ? JsonConverter.objectToJson(value) : String.valueOf(value)));
        }
        return logBuilder;
    }

    private void sendLogGroup(Logstores.LogGroup.Builder logGroupBuilder) {
        byte[] bytes = logGroupBuilder.build().toByteArray();
        try {
            Map<String, String> headers = SignUtil.sign("POST", setUrl(), new HashMap<>(), bytes);
            sendPostProtobufRequest(setBaseUrl() + setUrl(), mHttpCallBack, bytes, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    private void onResult(int httpCode, String body) {
        if (mCallBack == null) {
            return;
        }
        if (httpCode == 200 && TextUtils.isEmpty(body)) {
            ResponseBean bean = new ResponseBean();
            bean.setCode(200);
            mCallBack.onRequestSuccess(bean);
            return;
        }
        ResponseBean envelope = JsonConverter.jsonToObject(body, ResponseBean.class);
        if (httpCode != 200) {
            onDefeat(httpCode, envelope != null && envelope.getMsg() != null ? envelope.getMsg() : body);
        } else if (envelope == null) {
            onDefeat(-2, "数据异常");
        } else if (envelope.getCode() != 200) {
            mCallBack.onRequestDefeat(envelope);
        } else {
            Object data = JsonConverter.jsonToObject(body, mCallBack.dataType());
            if (data != null) {
                mCallBack.onRequestSuccess(data);
            } else {
                onDefeat(-2, "数据异常");
            }
        }
    }

    private void onDefeat(int code, String msg) {
        if (mCallBack != null) {
            ResponseBean bean = new ResponseBean();
            bean.setCode(code);
            bean.setMsg(msg);
            mCallBack.onRequestDefeat(bean);
        }
    }

    public static abstract class CallBack<T> {

        public void onRequestSuccess(T data) {
        }

        public void onRequestDefeat(ResponseBean data) {
        }

        /**
         * 子类声明的泛型 T，如 ResponseBean&lt;StsToken&gt;
         */
        Type dataType() {
            Type type = getClass().getGenericSuperclass();
            return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : ResponseBean.class;
        }
    }
}
