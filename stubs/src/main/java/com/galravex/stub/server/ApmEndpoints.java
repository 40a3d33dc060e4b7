package com.galravex.stub.server;

import static com.galravex.stub.server.StandInBackend.envelope;

import java.util.Map;

/**
 * Stand-in for the APM side of the game's server: the STS token of the APM module (for the log service's
 * APM logstore) and the crash/track collector at /track/android.
 */
public class ApmEndpoints {
    public static final String LOGSTORE = "apm";

    public static void install(StandInBackend b) {
        b.endpoint("/api/v1/app/stsToken", r -> stsToken(b, r));
        b.endpoint("/track/android", r -> {
            if (!r.signValid) return envelope(40001, "签名错误", null);
            Object product = r.params.get("product");
            if (!(product instanceof String) || ((String) product).isEmpty()) return envelope(40005, "product 为空", null);
            return envelope(200, "", null);
        });
    }

    /** JSON {"module":"apm"} signed by the registered app; the token is one the log service accepts. */
    public static Object stsToken(StandInBackend b, StandInBackend.Received r) {
        if (!r.signValid) return envelope(40001, "签名错误", null);
        if (!"apm".equals(r.params.get("module"))) return envelope(40003, "模块不存在", null);
        Map<String, Object> token = b.issueSts(LOGSTORE);
        // The real host is {project}.{region}.log.aliyuncs.com, and the SDK does not monitor its own uploads to
        // "log.aliyuncs.com". As user-info in front of the stand-in's address the name stays in the URL.
        token.put("project", "log.aliyuncs.com@" + token.get("project"));
        return envelope(200, "", token);
    }
}
