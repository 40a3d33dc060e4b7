package com.galravex.stub.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.WireFormat;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the game's server (user centre, appraisal host) and for the Aliyun log service that statistics
 * and APM upload to. HTTPS on 127.0.0.1 with a self-signed certificate made at start; one registered test app.
 * Each answer is computed from the request; the checks are those of the real servers: app credentials, the
 * form `sign`, the X-Sign headers of JSON calls and the log-service signature with the STS secret it issued.
 */
public class StandInBackend {

    /** The one app registered on this server; the fields match src/main/assets/sdk_info.txt. */
    public static class TestApp {
        public String appId = "10001";
        public String appKey = "test-app-key";
        public String signKey = "test-sign-key";
        public String gameId = "2";
        public String channel = "1";
        public int login = 1;
        public int pay = 1;
        public int tripartite = 1;
        public int netSampleRate = 100;
    }

    /** A request as the server saw it: form fields or JSON body in params. */
    public static class Received {
        public String method;
        public String path;
        public Map<String, String> headers = new HashMap<>();
        public Map<String, Object> params = new LinkedHashMap<>();
        public boolean signValid;
    }

    public interface Endpoint {
        Object answer(Received request) throws Exception;
    }

    private static final ObjectMapper JSON = new ObjectMapper();

    public final TestApp app = new TestApp();
    public final List<Received> received = new CopyOnWriteArrayList<>();
    public final Map<String, List<Map<String, String>>> logs = new ConcurrentHashMap<>();
    private final Map<String, String[]> issuedSts = new ConcurrentHashMap<>();
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final HttpsServer server;
    private final SSLContext sslContext;

    public StandInBackend() throws Exception {
        sslContext = selfSignedContext();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        endpoints.put("/api/v1/app/appraisal", this::appraisal);
        endpoints.put("/api/v1/app/activation", r -> formCall(r, null));
        endpoints.put("/api/game/checkChannel", r -> formCall(r,
                app.gameId.equals(r.params.get("game_id")) ? null : "游戏未配置渠道"));
        server.start();
    }

    public String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The modules' stand-ins add their endpoints here: path -> answer built from the request (a String is sent as it is, else JSON). */
    public void endpoint(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public List<Received> received(String path) {
        List<Received> list = new ArrayList<>();
        for (Received r : received) {
            if (r.path.equals(path)) list.add(r);
        }
        return list;
    }

    public List<Map<String, String>> logs(String logstore) {
        return logs.computeIfAbsent(logstore, k -> new CopyOnWriteArrayList<>());
    }

    public void stop() {
        server.stop(0);
    }

    /** Makes this JVM's HTTPS clients (URLConnection and OkHttp) trust the stand-in's certificate. */
    public void trustInThisJvm() throws Exception {
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        System.setProperty("javax.net.ssl.trustStore", keyStoreFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    // ---------------------------------------------------------------- endpoints

    private Object appraisal(Received r) {
        if (!r.signValid) return envelope(40001, "签名错误", null);
        if (!app.appId.equals(String.valueOf(r.params.get("appid")))) return envelope(40002, "应用不存在", null);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("login", app.login);
        data.put("pay", app.pay);
        data.put("tripartite", app.tripartite);
        data.put("netSampleRate", app.netSampleRate);
        data.put("stsToken", issueSts("events"));
        return envelope(200, "", data);
    }

    /** An STS token for the log service: the logstore named and a new key pair it will accept. */
    public Map<String, Object> issueSts(String logstore) {
        String ak = "STS." + UUID.randomUUID().toString().replace("-", "");
        String[] sts = {UUID.randomUUID().toString(), UUID.randomUUID().toString()};
        issuedSts.put(ak, sts);
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("AccessKeyId", ak);
        token.put("AccessKeySecret", sts[0]);
        token.put("SecurityToken", sts[1]);
        token.put("Expiration", "2099-01-01T00:00:00Z");
        // the SDK uploads to "https://" + project + "." + endpoint: this names the stand-in itself
        token.put("project", "127.0.0");
        token.put("endpoint", "1:" + server.getAddress().getPort());
        token.put("logstore", logstore);
        return token;
    }

    /** A signed form call of the registered app: refusal text, or null for success. */
    private Object formCall(Received r, String refusal) {
        if (!r.signValid) return envelope(40001, "签名错误", null);
        if (refusal != null) return envelope(40004, refusal, null);
        return envelope(200, "", new LinkedHashMap<>());
    }

    public static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        map.put("data", data);
        return map;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        Received r = new Received();
        r.method = exchange.getRequestMethod();
        r.path = exchange.getRequestURI().getPath();
        exchange.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.get(0)));
        int status = 200;
        String answer;
        try {
            if (r.path.startsWith("/logstores/")) {
                String error = logUpload(r, body);
                status = error == null ? 200 : 401;
                answer = error == null ? "" : JSON.writeValueAsString(Map.of("errorCode", "Unauthorized", "errorMessage", error));
            } else {
                readParams(r, exchange.getRequestURI().getRawQuery(), body);
                received.add(r);
                Endpoint endpoint = endpoints.get(r.path);
                if (endpoint == null) {
                    status = 404;
                    answer = JSON.writeValueAsString(envelope(404, "not found", null));
                } else {
                    Object result = endpoint.answer(r);
                    answer = result instanceof String ? (String) result : JSON.writeValueAsString(result);
                }
            }
        } catch (Exception e) {
            status = 500;
            answer = "{\"code\":500,\"msg\":\"" + e + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    @SuppressWarnings("unchecked")
    private void readParams(Received r, String query, byte[] body) throws Exception {
        String type = r.headers.getOrDefault("content-type", "");
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("application/json")) {
            r.params.putAll(JSON.readValue(text, Map.class));
            r.signValid = jsonSignValid(r, text);
        } else {
            String form = type.startsWith("application/x-www-form-urlencoded") ? text : query;
            if (form != null && !form.isEmpty()) {
                for (String pair : form.split("&")) {
                    int eq = pair.indexOf('=');
                    r.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            r.signValid = formSignValid(r.params);
        }
    }

    /** sign = hex HMAC-SHA1(sign_key, the sorted fields but sign as k=v&k=v). */
    private boolean formSignValid(Map<String, Object> params) throws Exception {
        TreeMap<String, Object> sorted = new TreeMap<>(params);
        Object sign = sorted.remove("sign");
        if (sign == null || !app.appId.equals(sorted.get("appid"))) return false;
        String text = sorted.toString().replace(", ", "&").replace("{", "").replace("}", "");
        return HexFormat.of().formatHex(hmacSha1(app.signKey, text)).equals(sign);
    }

    /** X-Sign = hex HMAC-SHA1(app_key, METHOD\npath\ntimestamp\nnonce\nbody), timestamp within 5 minutes. */
    private boolean jsonSignValid(Received r, String body) throws Exception {
        String ts = r.headers.get("x-timestamp");
        if (!app.appId.equals(r.headers.get("x-app-id")) || ts == null
                || Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(ts)) > 300) return false;
        String text = r.method + "\n" + r.path + "\n" + ts + "\n" + r.headers.get("x-nonce") + "\n" + body;
        return HexFormat.of().formatHex(hmacSha1(app.appKey, text)).equals(r.headers.get("x-sign"));
    }

    /** The log service: checks the signature with the issued STS secret, then keeps the decoded logs. */
    private String logUpload(Received r, byte[] body) throws Exception {
        String auth = r.headers.getOrDefault("authorization", "");
        if (!auth.startsWith("LOG ") || !auth.contains(":")) return "no signature";
        String ak = auth.substring(4, auth.lastIndexOf(':'));
        String[] sts = issuedSts.get(ak);
        if (sts == null) return "unknown AccessKeyId";
        if (!sts[1].equals(r.headers.get("x-acs-security-token"))) return "bad security token";
        String md5 = HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(body));
        if (!md5.equals(r.headers.get("content-md5"))) return "Content-MD5 mismatch";
        StringBuilder text = new StringBuilder(r.method).append('\n').append(md5).append('\n')
                .append(r.headers.get("content-type")).append('\n').append(r.headers.get("date")).append('\n');
        new TreeMap<>(r.headers).forEach((k, v) -> {
            if (k.startsWith("x-log-") || k.startsWith("x-acs-")) text.append(k).append(':').append(v).append('\n');
        });
        text.append(r.path);
        String expected = Base64.getEncoder().encodeToString(hmacSha1(sts[0], text.toString()));
        if (!auth.substring(auth.lastIndexOf(':') + 1).equals(expected)) return "signature mismatch";
        String store = r.path.split("/")[2];
        logs(store).addAll(decodeLogGroup(body));
        return null;
    }

    /** LogGroup { repeated Log Logs = 1 } Log { Time = 1; repeated Content Contents = 2 } Content { Key = 1; Value = 2 } */
    static List<Map<String, String>> decodeLogGroup(byte[] bytes) throws IOException {
        List<Map<String, String>> list = new ArrayList<>();
        CodedInputStream group = CodedInputStream.newInstance(bytes);
        for (int tag; (tag = group.readTag()) != 0; ) {
            if (WireFormat.getTagFieldNumber(tag) != 1) { group.skipField(tag); continue; }
            CodedInputStream log = CodedInputStream.newInstance(group.readByteArray());
            Map<String, String> entry = new LinkedHashMap<>();
            for (int t; (t = log.readTag()) != 0; ) {
                if (WireFormat.getTagFieldNumber(t) == 1) {
                    entry.put("__time__", String.valueOf(log.readUInt64()));
                } else if (WireFormat.getTagFieldNumber(t) == 2) {
                    CodedInputStream content = CodedInputStream.newInstance(log.readByteArray());
                    String key = "", value = "";
                    for (int c; (c = content.readTag()) != 0; ) {
                        if (WireFormat.getTagFieldNumber(c) == 1) key = content.readString();
                        else if (WireFormat.getTagFieldNumber(c) == 2) value = content.readString();
                        else content.skipField(c);
                    }
                    entry.put(key, value);
                } else {
                    log.skipField(t);
                }
            }
            list.add(entry);
        }
        return list;
    }

    static byte[] hmacSha1(String key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- TLS

    private static final String PASSWORD = "stand-in";
    private File keyStoreFile;

    /** A self-signed certificate for 127.0.0.1, made with the JDK's keytool. */
    private SSLContext selfSignedContext() throws Exception {
        File dir = java.nio.file.Files.createTempDirectory("stand-in-tls").toFile();
        keyStoreFile = new File(dir, "backend.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", keyStoreFile.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        String output = new String(keytool.getInputStream().readAllBytes());
        if (keytool.waitFor() != 0) throw new IOException("keytool: " + output);
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStoreFile)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD.toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }
}
