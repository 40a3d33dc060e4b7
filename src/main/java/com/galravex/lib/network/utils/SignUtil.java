package com.galravex.lib.network.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.galravex.lib.constant.SDKConstant;

import java.math.BigInteger;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 阿里云日志服务(SLS) API 签名
 */
public class SignUtil {

    public static Map<String, String> sign(String method, String url, Map<String, String> params, byte[] body) throws Exception {
        String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(body)));
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-MD5", md5);
        headers.put("Content-Type", "application/x-protobuf");
        headers.put("Date", date);
        headers.put("x-log-apiversion", "0.6.0");
        headers.put("x-log-bodyrawsize", String.valueOf(body.length));
        headers.put("x-log-signaturemethod", "hmac-sha1");
        if (!TextUtils.isEmpty(SDKConstant.INSTANCE.getALIYUN_SECURITY_TOKEN())) {
            headers.put("x-acs-security-token", SDKConstant.INSTANCE.getALIYUN_SECURITY_TOKEN());
        }
        StringBuilder signString = new StringBuilder(method).append('\n').append(md5).append('\n')
                .append("application/x-protobuf").append('\n').append(date).append('\n');
        for (Map.Entry<String, String> e : new TreeMap<>(headers).entrySet()) {
            if (e.getKey().startsWith("x-log-") || e.getKey().startsWith("x-acs-")) {
                signString.append(e.getKey()).append(':').append(e.getValue()).append('\n');
            }
        }
        signString.append(URI.create(url).getRawPath());
        if (params != null && !params.isEmpty()) {
            String sep = "?";
            for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
                signString.append(sep).append(e.getKey()).append('=').append(e.getValue());
                sep = "&";
            }
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(SDKConstant.INSTANCE.getALIYUN_ACCESS_KEY_SECRET().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String signature = Base64.encodeToString(mac.doFinal(signString.toString().getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        headers.put("Authorization", "LOG " + SDKConstant.INSTANCE.getALIYUN_ACCESS_KEY_ID() + ":" + signature);
        return headers;
    }
}
