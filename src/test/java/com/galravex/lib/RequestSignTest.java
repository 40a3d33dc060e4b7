package com.galravex.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.Base64;

import com.galravex.lib.bean.Logstores;
import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.network.net.BaseHttpRequest;
import com.galravex.lib.network.net.HttpConstant;
import com.galravex.lib.network.urlhttp.helper.HttpRequestHelper;
import com.galravex.lib.network.utils.SignUtil;
import com.fasterxml.jackson.core.type.TypeReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class RequestSignTest {

    static class FormRequest extends BaseHttpRequest<Object> {
        @Override protected TypeReference setTypeReference() { return null; }
        @Override protected String setUrl() { return "/api/test"; }
        Map<String, Object> signed(Map<String, Object> params) { return addParams(params); }
    }

    static class UrlRequest extends HttpRequestHelper {
        Map<String, Object> signed(Map<String, Object> params) { return addParams(params); }
    }

    static byte[] hmacSha1(String key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    @Before
    public void setUp() {
        SDKContextHolder.setApplicationContext(RuntimeEnvironment.getApplication());
        HttpConstant.SDK_APPID = "10001";
        HttpConstant.SDK_GAME_ID = "2";
        HttpConstant.SDK_SHA1Key = "test-sign-key";
        GMSDKUtil.INSTANCE.setInited(true);
    }

    @Test
    public void formSignCoversSortedCommonParamsWithSpacesStripped() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("account", "player one");
        Map<String, Object> signed = new FormRequest().signed(params);

        assertEquals("playerone", signed.get("account"));
        assertEquals("10001", signed.get("appid"));
        assertFalse(((String) signed.get("_device_info")).isEmpty());
        TreeMap<String, Object> unsigned = new TreeMap<>(signed);
        String sign = (String) unsigned.remove("sign");
        StringJoiner joined = new StringJoiner("&");
        unsigned.forEach((k, v) -> joined.add(k + "=" + v));
        assertEquals(hex(hmacSha1("test-sign-key", joined.toString())), sign);

        // the URLConnection client signs by the same rule
        Map<String, Object> same = new HashMap<>();
        same.put("account", "player one");
        assertEquals(signed, new UrlRequest().signed(same));
    }

    @Test
    public void logServiceSignatureAndLogGroupBytes() throws Exception {
        Logstores.LogContent.Builder content = Logstores.LogContent.newBuilder();
        Logstores.Log.Builder log = Logstores.Log.newBuilder().setTime(1);
        log.addContents(content.setKey("a").setValue("b"));
        log.addContents(content.setKey("c").setValue("d"));
        byte[] body = Logstores.LogGroup.newBuilder().addLogs(log).build().toByteArray();
        assertArrayEquals(new byte[]{0x0a, 0x12, 0x08, 0x01,
                0x12, 0x06, 0x0a, 0x01, 'a', 0x12, 0x01, 'b',
                0x12, 0x06, 0x0a, 0x01, 'c', 0x12, 0x01, 'd'}, body);

        SDKConstant.INSTANCE.setALIYUN_ACCESS_KEY_ID("ak");
        SDKConstant.INSTANCE.setALIYUN_ACCESS_KEY_SECRET("secret");
        SDKConstant.INSTANCE.setALIYUN_SECURITY_TOKEN("token");
        Map<String, String> headers = SignUtil.sign("POST", "/logstores/events/shards/lb", new HashMap<>(), body);

        String md5 = hex(MessageDigest.getInstance("MD5").digest(body)).toUpperCase();
        assertEquals(md5, headers.get("Content-MD5"));
        String signString = "POST\n" + md5 + "\napplication/x-protobuf\n" + headers.get("Date") + "\n"
                + "x-acs-security-token:token\nx-log-apiversion:0.6.0\nx-log-bodyrawsize:" + body.length
                + "\nx-log-signaturemethod:hmac-sha1\n/logstores/events/shards/lb";
        assertEquals("LOG ak:" + Base64.encodeToString(hmacSha1("secret", signString), Base64.NO_WRAP),
                headers.get("Authorization"));
    }
}
