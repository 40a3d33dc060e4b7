package com.galravex.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.galravex.example.GameActivity;
import com.galravex.example.StandIn;
import com.galravex.lib.authentication.SDKServiceUtil;
import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.db.track.TrackLogSql;
import com.galravex.lib.game.CheckGameChanelRequest;
import com.galravex.lib.network.common.HttpRequestManager;
import com.galravex.lib.network.urlhttp.JsonConverter;
import com.galravex.stub.server.ApmEndpoints;
import com.galravex.stub.server.StandInBackend;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ApmMonitoringTest {
    private static final String STS = "/api/v1/app/stsToken";
    private StandInBackend backend;

    private boolean queued(String path) {
        return TrackLogSql.INSTANCE.query().stream().anyMatch(e -> e.getParamJson().contains(backend.url() + path));
    }

    private Map<String, String> event(String path, String userId) {
        return backend.logs(ApmEndpoints.LOGSTORE).stream()
                .filter(log -> "http_request".equals(log.get("event_type")) && userId.equals(log.get("user_id"))
                        && log.get("event_content").contains("\"url\":\"" + backend.url() + path + "\""))
                .findFirst().orElse(null);
    }

    @Test
    public void requestsOfBothClientsWaitForTheTokenThenArriveWithTrackOptions() throws Exception {
        backend = StandIn.start();
        ApmEndpoints.install(backend);
        CountDownLatch token = new CountDownLatch(1);
        backend.endpoint(STS, r -> {
            token.await(15, TimeUnit.SECONDS);
            return ApmEndpoints.stsToken(backend, r);
        });
        // what Android does at process start for the manifest's provider; Robolectric does not
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Robolectric.buildActivity(GameActivity.class).setup();
        // appraisal goes through the URLConnection client, checkChannel through Retrofit/OkHttp
        StandIn.await(() -> !GameActivity.results.isEmpty() && queued("/api/v1/app/appraisal") && queued("/api/game/checkChannel") && !backend.received(STS).isEmpty());
        assertEquals("[initSuccess]", GameActivity.results.toString());
        assertTrue(queued("/api/v1/app/appraisal") && queued("/api/game/checkChannel"));
        assertTrue(backend.logs(ApmEndpoints.LOGSTORE).isEmpty());
        assertEquals("apm", backend.received(STS).get(0).params.get("module"));

        int waiting = TrackLogSql.INSTANCE.query().size();
        token.countDown();
        StandIn.await(() -> event("/api/v1/app/appraisal", "") != null);
        assertTrue(backend.logs(ApmEndpoints.LOGSTORE).size() > waiting);
        assertTrue(TrackLogSql.INSTANCE.query().isEmpty());
        Map<String, String> appraisal = event("/api/v1/app/appraisal", "");
        Map<String, Object> content = JsonConverter.jsonToObject(appraisal.get("event_content"), Map.class);
        assertEquals("POST", content.get("method"));
        assertEquals(200, content.get("status_code"));
        assertTrue(content.containsKey("response_time") && content.containsKey("response_size"));
        assertTrue(event("/api/game/checkChannel", "") != null);

        SDKServiceUtil.getTrackService().setTrackOptions("user-7", "server-3");
        new CheckGameChanelRequest().sendPostRequest(new HashMap<>());
        StandIn.await(() -> event("/api/game/checkChannel", "user-7") != null);
        Map<String, String> single = event("/api/game/checkChannel", "user-7");
        assertEquals("server-3", single.get("server_id"));
        assertEquals("1", single.get("is_front"));
        assertEquals("10001", single.get("appid"));

        // the log service refuses an expired token: APM fetches a new one, later events arrive again
        StandIn.await(() -> backend.logs("events").stream().anyMatch(log -> "device_start".equals(log.get("event"))));
        SDKConstant.INSTANCE.setALIYUN_ACCESS_KEY_SECRET("expired");
        SDKServiceUtil.getTrackService().setTrackOptions("user-8", "server-3");
        new CheckGameChanelRequest().sendPostRequest(new HashMap<>());
        StandIn.await(() -> backend.received(STS).size() == 2 && !"expired".equals(SDKConstant.INSTANCE.getALIYUN_ACCESS_KEY_SECRET()));
        assertEquals(2, backend.received(STS).size());
        new CheckGameChanelRequest().sendPostRequest(new HashMap<>());
        StandIn.await(() -> event("/api/game/checkChannel", "user-8") != null);
        assertTrue(event("/api/game/checkChannel", "user-8") != null);

        // the session token and a password are not uploaded with the request
        SDKServiceUtil.getTrackService().setTrackOptions("user-9", "server-3");
        HttpRequestManager.addHeaders(Collections.singletonMap("X-Token", "tk-secret"));
        Map<String, Object> form = new HashMap<>();
        form.put("password", "abc12345");
        new CheckGameChanelRequest().sendPostRequest(form);
        StandIn.await(() -> event("/api/game/checkChannel", "user-9") != null);
        HttpRequestManager.clearToken();
        String masked = event("/api/game/checkChannel", "user-9").get("event_content");
        assertTrue(masked, masked.contains("password=***") && masked.contains("game_id=2"));
        assertFalse(masked, masked.contains("abc12345") || masked.contains("tk-secret"));

        // a body that can be written once goes to the server, not to the monitor
        InputStream stream = new ByteArrayInputStream("game_id=2".getBytes(StandardCharsets.UTF_8));
        RequestBody oneShot = new RequestBody() {
            @Override public MediaType contentType() { return MediaType.get("application/x-www-form-urlencoded"); }
            @Override public boolean isOneShot() { return true; }
            @Override public void writeTo(BufferedSink sink) throws IOException { sink.writeAll(Okio.source(stream)); }
        };
        new OkHttpClient.Builder().eventListenerFactory(SDKServiceUtil.getTrackService().getOkHttpListener()).build()
                .newCall(new Request.Builder().url(backend.url() + "/upload").post(oneShot).build()).execute().close();
        assertEquals("2", backend.received("/upload").get(0).params.get("game_id"));
    }
}
