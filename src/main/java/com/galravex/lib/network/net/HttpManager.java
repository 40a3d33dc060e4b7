/*
 * Sets up the shared network stack once. init sets isInit, initializes the network library with
 * the context, and registers the base URL together with default device and User-Agent headers.
 * BaseHttpRequest checks isInit before every send and calls init while it is false.
 */
package com.galravex.lib.network.net;

import android.content.Context;

import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.network.NetworkLibraryManager;
import com.galravex.lib.network.common.HttpRequestManager;

import java.util.HashMap;
import java.util.Map;

public class HttpManager {
    public static boolean isInit = false;
    public static void init(Context context) {
        isInit = true;
        NetworkLibraryManager.init(context);
        HttpRequestManager.init(HttpConstant.baseURL, HttpManager.getHeader());
    }

    private static Map<String, String> getHeader() {
        Map<String, String> headers = new HashMap<>();
        headers.put("device", "android");
        headers.put("User-Agent", SDKConstant.INSTANCE.getUSER_AGENT());
        return headers;
    }

    public static void addHeaders(Map<String, String> headers) {
        HttpRequestManager.addHeaders(headers);
    }

    public static void clearToken() {
        HttpRequestManager.getHttpInterceptor().getHeaders();
    }
}
