package com.galravex.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.core.type.TypeReference;
import com.galravex.example.GameActivity;
import com.galravex.example.StandIn;
import com.galravex.lib.GMSDKUtil;
import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.db.statistics.StatisticsSql;
import com.galravex.lib.game.CheckGameChanelRequest;
import com.galravex.lib.network.net.BaseHttpRequest;
import com.galravex.lib.network.net.HttpConstant;
import com.galravex.lib.network.net.bean.ResponseBean;
import com.galravex.statistics.constant.StatisConstant;
import com.galravex.statistics.constant.StatisManager;
import com.galravex.statistics.request.SDKActivationRequest;
import com.galravex.stub.server.StandInBackend;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {
    private static final Logger OK_HTTP_LOG = Logger.getLogger(OkHttpClient.class.getName()); // held: loggers are weakly kept
    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StandIn.start();
        GMSDKUtil.INSTANCE.setInited(false);
        GameActivity.results.clear();
        GameActivity.appKey = backend.app.appKey;
    }

    private void startGame() throws Exception {
        Robolectric.buildActivity(GameActivity.class).setup();
        StandIn.await(() -> !GameActivity.results.isEmpty());
    }

    private boolean logged(String event) {
        return backend.logs("events").stream().anyMatch(log -> event.equals(log.get("event")));
    }

    @Test
    public void initAuthenticatesGatesModulesAndReportsDeviceStart() throws Exception {
        backend.app.login = 0;
        startGame();
        StandIn.await(() -> logged("failopen_login") && logged("device_start"));

        assertEquals("[initSuccess]", GameActivity.results.toString());
        StandInBackend.Received appraisal = backend.received("/api/v1/app/appraisal").get(0);
        assertTrue(appraisal.signValid);
        assertEquals("1", appraisal.params.get("channel"));
        assertTrue(backend.received("/api/v1/app/activation").get(0).signValid);
        Map<String, String> start = backend.logs("events").stream()
                .filter(log -> "device_start".equals(log.get("event"))).findFirst().get();
        assertEquals("10001", start.get("appid"));
        assertEquals("1.2.8", start.get("sdk_ver"));
        assertTrue(start.get("device"), start.get("device").startsWith("{\"brand\""));
        assertTrue(logged("failopen_login"));
    }

    @Test
    public void initRefusesEmptyArgumentsAndUnknownAppKey() throws Exception {
        GameActivity.appKey = "";
        startGame();
        assertEquals("initError(1, )", GameActivity.results.get(0));

        GameActivity.results.clear();
        GameActivity.appKey = "not-registered";
        startGame();
        assertTrue(GameActivity.results.get(0), GameActivity.results.get(0).startsWith("initError(3, ResponseBean{code=40001"));
    }

    @Test
    public void formRequestIsSignedAndServerRefusalReachesCallback() throws Exception {
        List<String> logLines = new CopyOnWriteArrayList<>();
        OK_HTTP_LOG.addHandler(new Handler() {
            @Override public void publish(LogRecord record) { logLines.add(record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        });
        startGame();
        List<ResponseBean> defeats = new CopyOnWriteArrayList<>();
        CheckGameChanelRequest request = new CheckGameChanelRequest();
        request.setCallback(new BaseHttpRequest.Callback<Object>() {
            @Override public void onRequestSuccess(Object body) { }
            @Override public void onRequestDefeat(ResponseBean bean) { defeats.add(bean); }
        });
        HttpConstant.SDK_GAME_ID = "999"; // a game id with no channel on the server
        request.sendPostRequest(new HashMap<>());
        StandIn.await(() -> !defeats.isEmpty());

        assertEquals(40004, defeats.get(0).getCode());
        assertEquals("游戏未配置渠道", defeats.get(0).getMsg());
        List<StandInBackend.Received> calls = backend.received("/api/game/checkChannel");
        StandInBackend.Received last = calls.get(calls.size() - 1);
        assertTrue(last.signValid);
        for (String key : new String[]{"appid", "game_id", "promote_id", "package_name", "oaid", "channel_id", "device_id", "_device_info"}) {
            assertTrue(key, last.params.containsKey(key));
        }
        // without openLog the requests are not written to the log
        ShadowLog.getLogs().forEach(log -> logLines.add(log.msg));
        assertTrue(logLines.stream().noneMatch(line -> line.contains("sign=")));

        // an error status: the server's own answer reaches the callback
        backend.endpoint("/api/game/checkChannel", r -> { throw new IllegalStateException("维护中"); });
        request.sendPostRequest(new HashMap<>());
        StandIn.await(() -> defeats.size() == 2);
        assertEquals(500, defeats.get(1).getCode());
        assertTrue(defeats.get(1).getMsg(), defeats.get(1).getMsg().contains("维护中"));
    }

    @Test
    public void userAgentSetAfterInitReachesBothClients() throws Exception {
        startGame();
        StandIn.await(() -> !backend.received("/api/v1/app/activation").isEmpty()); // init's own call
        String defaultAgent = backend.received("/api/v1/app/activation").get(0).headers.get("user-agent");
        assertTrue(defaultAgent, defaultAgent.startsWith("Mozilla"));

        SDKConfigure.Companion.getMInstance().setUserAgent("KnightQuest/3.1 (Android)");
        new CheckGameChanelRequest().sendPostRequest(new HashMap<>());
        new SDKActivationRequest().sendPostRequest();
        for (String path : new String[]{"/api/game/checkChannel", "/api/v1/app/activation"}) {
            BooleanSupplier arrived = () -> backend.received(path).stream()
                    .anyMatch(call -> "KnightQuest%2F3.1+%28Android%29".equals(call.headers.get("user-agent")));
            StandIn.await(arrived);
            assertTrue(path, arrived.getAsBoolean());
        }
    }

    @Test
    public void failedStatisticsEventIsKeptAndArrivesInTheNextBatch() throws Exception {
        startGame();
        SDKConstant.INSTANCE.setALIYUN_ACCESS_KEY_SECRET("expired");
        Map<String, Object> role = new HashMap<>();
        role.put("role_id", "r1");
        StatisManager.INSTANCE.setOnEvent("create_role", role);
        StandIn.await(() -> !StatisticsSql.INSTANCE.query().isEmpty() && backend.received("/api/v1/app/appraisal").size() == 2);
        assertTrue(!logged("create_role"));

        StatisConstant.INSTANCE.init(); // the statistics module starts again, with the token that the 401 renewed
        StandIn.await(() -> logged("create_role") && StatisticsSql.INSTANCE.query().isEmpty());
        assertTrue(logged("create_role"));
        assertTrue(StatisticsSql.INSTANCE.query().isEmpty());
    }
}
