package com.galravex.lib.network;

import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.util.MD5Util;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class SignUtils {

    public static Map<String, String> xSign(String method, String url, String json, Map<String, String> params) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = UUID.randomUUID().toString().replace("-", "");
        StringBuilder data = new StringBuilder(method).append('\n').append(url).append('\n').append(timestamp)
                .append('\n').append(nonce).append('\n').append(json == null ? "" : json);
        if (params != null && !params.isEmpty()) {
            String sep = "\n";
            for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
                data.append(sep).append(e.getKey()).append('=').append(e.getValue());
                sep = "&";
            }
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("X-App-Id", SDKConstant.INSTANCE.getSDK_APP_ID());
        headers.put("X-Timestamp", timestamp);
        headers.put("X-Nonce", nonce);
        headers.put("X-Sign", MD5Util.hmacSha1Encrypt(data.toString(), SDKConstant.INSTANCE.getSDK_APP_KEY()));
        return headers;
    }
}
