package com.galravex.stub.server;

import static com.galravex.stub.server.StandInBackend.envelope;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The game server's anti-cheat check that YiDunDataReportRequest posts to (a signed form with the role and the
 * Shumei device id). Roles that the server's anti-cheat has flagged get a risk verdict instead of code 200.
 */
public class SecurityEndpoints {
    public static final String CHECK_RISK = "/api/user/cheatDetection/checkRisk";

    public final Set<String> flaggedRoles = ConcurrentHashMap.newKeySet();

    public static SecurityEndpoints install(StandInBackend b) {
        SecurityEndpoints security = new SecurityEndpoints();
        b.endpoint(CHECK_RISK, security::checkRisk);
        return security;
    }

    private Object checkRisk(StandInBackend.Received r) {
        if (!r.signValid) return envelope(40001, "签名错误", null);
        for (String key : new String[]{"role_id", "server_id", "sm_device_id"}) {
            Object value = r.params.get(key);
            if (value == null || value.toString().isEmpty()) return envelope(40003, "缺少参数 " + key, null);
        }
        if (flaggedRoles.contains(String.valueOf(r.params.get("role_id")))) return envelope(40301, "检测到游戏环境异常", null);
        return envelope(200, "", Map.of("risk", 0));
    }
}
