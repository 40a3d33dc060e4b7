package com.galravex.stub.server;

import static com.galravex.stub.server.StandInBackend.envelope;

import com.netease.nis.quicklogin.QuickLogin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The user centre's login endpoints on the stand-in backend, with one seeded user. Sessions are tokens it issued
 * (sent back in the X-Token header); one-click logins are checked with the NetEase stand-in's token check.
 */
public class LoginEndpoints {

    public static class User {
        public String uid;
        public String account;
        public String password;
        public String mobile = "";
        public int ageStatus = 1;
        public int userCancel = 0;
        /** 1: the server finds this user's password logins risky and asks for an SMS code to the bound phone (20060). */
        public int riskVerify = 0;
    }

    public static final String ACCOUNT = "player01";
    public static final String PASSWORD = "abc12345";
    public static final String MOBILE = "13800000000";

    public final User seeded = new User();
    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, User> tokens = new ConcurrentHashMap<>();
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Box-token certificates issued, and whose. */
    public final Map<String, User> certificates = new ConcurrentHashMap<>();
    private final Map<String, User> pwdTokens = new ConcurrentHashMap<>();
    private final AtomicInteger nextUid = new AtomicInteger(100001);
    /** One-click login switch the server hands out, and the YiDun business id that goes with it. */
    public int oneClick = 0;
    public String businessId = "stand-in-yidun-business";
    public String giftUrl = "https://gift.gamesdk.example/";
    public String contactUrl = "https://service.gamesdk.example/";
    public String invoiceUrl = "https://invoice.gamesdk.example/";

    private interface Call {
        Object answer(StandInBackend.Received r, Map<String, Object> p) throws Exception;
    }

    public static LoginEndpoints install(StandInBackend b) {
        LoginEndpoints l = new LoginEndpoints();
        l.seeded.account = ACCOUNT;
        l.seeded.password = PASSWORD;
        l.seeded.mobile = MOBILE;
        l.add(l.seeded);
        l.signed(b, "/api/user/v4a/initYidun", (r, p) -> ok(data("switch", l.oneClick, "businessId", l.oneClick == 1 ? l.businessId : "")));
        l.signed(b, "/api/user/v4a/loginv2", l::passwordLogin);
        l.signed(b, "/api/user/v4a/phoneLogin", (r, p) -> {
            String code = l.smsCodes.get(s(p, "phone"));
            if (code == null || !code.equals(s(p, "code"))) return envelope(20010, "验证码错误", null);
            return l.session(l.byMobile(s(p, "phone")), p);
        });
        l.signed(b, "/api/user/v4a/userYidunLogin", (r, p) -> {
            String number = QuickLogin.standInVerify(s(p, "yidun_token"), s(p, "access_token"));
            if (number == null) return envelope(20070, "一键登录校验失败", null);
            return l.session(l.byMobile(number), p);
        });
        l.signed(b, "/api/user/v4a/checkToken", (r, p) -> {
            User u = l.tokens.get(r.headers.getOrDefault("x-token", ""));
            if (u == null || !u.uid.equals(s(p, "uid"))) return envelope(20004, "登录已过期，请重新登录", null);
            return ok(l.sessionData(u, r.headers.get("x-token")));
        });
        l.authed(b, "/api/user/loadSdkData", (r, p) -> ok(data("buttons", data("gift_url", l.giftUrl,
                "contact_url", l.contactUrl, "privacy", 1), "invoice_h5", l.invoiceUrl)));
        l.authed(b, "/api/user/v4a/boxToken", (r, p) -> {
            String certificate = UUID.randomUUID().toString();
            l.certificates.put(certificate, l.user(r));
            return ok(data("certificate", certificate, "certificateTime", System.currentTimeMillis() / 1000));
        });
        l.authed(b, "/api/user/v4a/changeGame", (r, p) -> l.user(r).uid.equals(s(p, "user_id")) && !s(p, "game_id").isEmpty()
                ? ok(data()) : envelope(20014, "参数错误", null));
        l.authed(b, "/api/user/v4a/realName", (r, p) -> {
            User u = l.user(r);
            if (!u.uid.equals(s(p, "uid")) || s(p, "real_name").isEmpty()) return envelope(20015, "请输入真实姓名", null);
            if (!s(p, "id_card").matches("\\d{17}[\\dXx]")) return envelope(20016, "身份证号格式错误", null);
            u.ageStatus = 1;
            return ok(data("ageStatus", u.ageStatus));
        });
        l.authed(b, "/api/user/v4a/bindPhone", (r, p) -> {
            User u = l.user(r);
            String code = l.smsCodes.get(s(p, "phone"));
            if (!u.uid.equals(s(p, "uid")) || code == null || !code.equals(s(p, "code"))) return envelope(20010, "验证码错误", null);
            u.mobile = s(p, "phone");
            return ok(data());
        });
        l.authed(b, "/api/user/v4a/accountLogOff", (r, p) -> {
            User u = l.user(r);
            if (!u.uid.equals(s(p, "uid"))) return envelope(20001, "用户不存在", null);
            u.userCancel = 1; // log-off pending: until it ends, a login withdraws it only with is_cancel=1
            return ok(data());
        });
        l.signed(b, "/api/user/v4a/register", (r, p) -> {
            User old = l.users.get(s(p, "username"));
            if (old != null && old.userCancel == 1) return envelope(20054, "该账号正在注销中，无法注册", null);
            if (old != null) return envelope(20005, "账号已存在", null);
            User u = new User();
            u.account = s(p, "username");
            u.password = s(p, "password");
            return l.session(l.add(u), p);
        });
        l.signed(b, "/api/user/v4a/touristAccount", (r, p) -> {
            User u = new User();
            u.account = "gm" + l.nextUid.get();
            u.password = "gm" + (100000 + new Random().nextInt(900000));
            l.add(u);
            return ok(data("account", u.account, "password", u.password));
        });
        l.signed(b, "/api/user/v4a/findAccount", (r, p) -> {
            User u = l.users.get(s(p, "username"));
            if (u == null) return envelope(20001, "用户不存在", null);
            if (u.mobile.isEmpty()) return envelope(20031, "当前账户未绑定手机号，请联系客服", null);
            return ok(data("uid", u.uid, "username", u.account, "mobile", u.mobile));
        });
        l.signed(b, "/api/user/v4a/sendSms", (r, p) -> {
            String phone = p.containsKey("uid") ? l.byUid(s(p, "uid")) : s(p, "phone");
            if (phone == null || phone.length() != 11) return envelope(20011, "手机号错误", null);
            l.smsCodes.put(phone, String.valueOf(100000 + new Random().nextInt(900000)));
            return ok(data());
        });
        l.signed(b, "/api/user/v4a/checkSmsCode", (r, p) -> {
            User u = l.users.values().stream().filter(x -> x.uid.equals(s(p, "uid"))).findFirst().orElse(null);
            String code = u == null ? null : l.smsCodes.get(u.mobile); // the code went to the uid's bound phone
            if (code == null || !code.equals(s(p, "code"))) return envelope(20010, "验证码错误", null);
            String tmpToken = UUID.randomUUID().toString();
            l.pwdTokens.put(tmpToken, u);
            return ok(data("tmpToken", tmpToken));
        });
        l.signed(b, "/api/user/v4a/setNewPassword", (r, p) -> {
            User u = l.pwdTokens.remove(s(p, "pwdToken"));
            if (u == null) return envelope(20012, "修改密码凭证已失效", null);
            if (!s(p, "password").equals(s(p, "newpassword"))) return envelope(20013, "两次输入的新密码不一致", null);
            u.password = s(p, "password");
            return ok(data());
        });
        return l;
    }

    private Object passwordLogin(StandInBackend.Received r, Map<String, Object> p) {
        User u = users.get(s(p, "username"));
        if (u == null || !u.password.equals(s(p, "password"))) return envelope(20003, "账号或密码错误", null);
        // msg is JSON: the bound phone the code goes to, and the text shown
        if (u.riskVerify == 1) return envelope(20060, "{\"phone\":\"" + u.mobile + "\",\"msg\":\"当前登录环境存在风险，请验证手机号\"}", null);
        return session(u, p);
    }

    /** A login of a user: while a log-off is pending, only is_cancel=1 logs in (and withdraws the log-off). */
    private Object session(User u, Map<String, Object> p) {
        if (u.userCancel == 1 && !"1".equals(s(p, "is_cancel"))) return ok(data("user_cancel", 1));
        u.userCancel = 0;
        String token = "tk-" + UUID.randomUUID();
        tokens.put(token, u);
        return ok(sessionData(u, token));
    }

    private Map<String, Object> sessionData(User u, String token) {
        return data("uid", u.uid, "token", token, "userName", u.account, "mobile", u.mobile,
                "ageStatus", u.ageStatus, "user_cancel", u.userCancel, "bind_phone", 1,
                "is_first_login", false, "open_chat_service", 0, "chat_service", "");
    }

    private User user(StandInBackend.Received r) {
        return tokens.get(r.headers.getOrDefault("x-token", ""));
    }

    private User add(User u) {
        u.uid = String.valueOf(nextUid.getAndIncrement());
        users.put(u.account, u);
        return u;
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile.equals(u.mobile)) return u;
        }
        User u = new User();
        u.account = "m" + mobile;
        u.password = UUID.randomUUID().toString();
        u.mobile = mobile;
        return add(u);
    }

    private String byUid(String uid) {
        return users.values().stream().filter(u -> u.uid.equals(uid)).map(u -> u.mobile).findFirst().orElse(null);
    }

    private void signed(StandInBackend b, String path, Call call) {
        b.endpoint(path, r -> r.signValid ? call.answer(r, r.params) : envelope(40001, "签名错误", null));
    }

    /** Calls of a logged-in user: an unknown X-Token is code 50001 (login expired). */
    private void authed(StandInBackend b, String path, Call call) {
        signed(b, path, (r, p) -> tokens.containsKey(r.headers.getOrDefault("x-token", ""))
                ? call.answer(r, p) : envelope(50001, "登录已失效，请重新登录", null));
    }

    private static String s(Map<String, Object> p, String key) {
        Object v = p.get(key);
        return v == null ? "" : v.toString();
    }

    private static Object ok(Object data) {
        return envelope(200, "", data);
    }

    private static Map<String, Object> data(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }
}
