package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (app pay and H5 interception). No Alipay app here: payV2 answers
 * "6001" (not paid) unless a test sets {@link #resultStatus}; the order strings it was given are kept.
 */
public class PayTask {
    public static volatile String resultStatus = "6001";
    public static volatile String lastOrderInfo;
    public static volatile String lastInterceptedUrl;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        lastOrderInfo = orderInfo;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("memo", "9000".equals(resultStatus) ? "" : "用户中途取消");
        result.put("result", "");
        return result;
    }

    /** Not intercepted: the page goes on loading in the WebView. */
    public boolean payInterceptorWithUrl(String url, boolean isShowPayLoading, H5PayCallback callback) {
        lastInterceptedUrl = url;
        return false;
    }
}
