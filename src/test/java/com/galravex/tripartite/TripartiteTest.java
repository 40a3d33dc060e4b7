package com.galravex.tripartite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bytedance.applog.AppLog;
import com.galravex.example.GameActivity;
import com.galravex.example.StandIn;
import com.galravex.lib.GMSDKUtil;
import com.galravex.lib.db.pay.PayOrderSql;
import com.galravex.lib.network.net.HttpConstant;
import com.galravex.pay.PayActivity;
import com.galravex.pay.bean.PayBean;
import com.galravex.sdk.R;
import com.galravex.statistics.SDKConfigure;
import com.galravex.statistics.listener.IInitCallback;
import com.galravex.stub.server.PayEndpoints;
import com.galravex.stub.server.StandInBackend;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;
import com.reyun.tracking.sdk.Tracking;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TripartiteTest {
    private StandInBackend backend;
    private PayEndpoints pay;

    @Before
    public void setUp() throws Exception {
        backend = StandIn.start();
        pay = PayEndpoints.install(backend);
        GameActivity.appKey = backend.app.appKey;
        SDKConfigure.Companion.getMInstance().setLaunchLogModel(false);
        for (List<String> received : List.of(MobclickAgent.received, AppLog.received, Tracking.received, GDTAction.received, TurboAgent.received)) {
            received.clear();
        }
    }

    /** The game starts (again); a channel given stands for an sdk_info.txt naming it with its keys. */
    private ActivityController<GameActivity> startGame(String channel) throws Exception {
        GMSDKUtil.INSTANCE.setInited(false);
        GameActivity.results.clear();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        if (channel != null) { // preInit has read the asset; the appraisal answer comes later
            HttpConstant.SDK_TRIPARTITE = channel;
            HttpConstant.SDK_JL_KEY = HttpConstant.SDK_RY_KEY = HttpConstant.SDK_GDT_ID = HttpConstant.SDK_KS_KEY = "key-" + channel;
            HttpConstant.SDK_JL_CHANNEL = HttpConstant.SDK_RY_CHANNEL = HttpConstant.SDK_GDT_KEY = HttpConstant.SDK_KS_NAME = HttpConstant.SDK_KS_CHANNEL = "example";
        }
        StandIn.await(() -> !GameActivity.results.isEmpty());
        assertEquals("[initSuccess]", GameActivity.results.toString());
        return game;
    }

    private boolean logged(String event) {
        return backend.logs("events").stream().anyMatch(log -> event.equals(log.get("event")));
    }

    @Test
    public void channelNamedBySdkInfoIsStartedAndGetsTheGamesEvents() throws Exception {
        startGame(null);
        TripartiteSdkManager.onRegister("mobile", "u1");
        TripartiteSdkManager.onLogin("mobile", "u1");
        TripartiteSdkManager.onOrderSubmit("gem", "60gems", "GM1", 6);
        TripartiteSdkManager.onCreateRole("r1", "Hero");
        TripartiteSdkManager.onExit();

        assertEquals(List.of("preInit(example-umeng-appkey, example)", "init(example-umeng-appkey, example)",
                "onEventObject(__register, {userid=u1})", "onProfileSignIn(u1)", "onEventObject(__login, {userid=u1})",
                "onEventObject(__submit_payment, {orderid=GM1, item=60gems, amount=6})",
                "onEventObject(create_role, {role_name=Hero})", "onKillProcess()"), MobclickAgent.received);
    }

    @Test
    public void kuaishouAndGdtGetTheirEventsAndTheGamesLifecycle() throws Exception {
        startGame("kuaishou").pause().resume();
        TripartiteSdkManager.onRegister("mobile", "u1");
        TripartiteSdkManager.onUpdateLevel(12);
        TripartiteSdkManager.onPay("gem", "60gems", "p60", "GM1", "微信", 6);
        TripartiteSdkManager.onCustomEvents("level_up", new JSONObject().put("level", 12));
        assertEquals(List.of("init(key-kuaishou, example, example)", "onAppActive()", "onPagePause(GameActivity)",
                "onPageResume(GameActivity)", "onRegister()", "onGameUpgradeRole(12)", "onPay(6.0)", "onEvent(level_up)"), TurboAgent.received);

        startGame("guangdiantong").pause().resume();
        TripartiteSdkManager.onOrderSubmit("gem", "60gems", "p60", 6);
        TripartiteSdkManager.onCreateRole("r1", "Hero");
        TripartiteSdkManager.onCustomEvents("level_up", new JSONObject().put("level", 12));
        assertEquals(List.of("init(key-guangdiantong, example)", "logAction(START_APP)",
                "onCheckout(gem, 60gems, p60, 1, false, , CNY, true)", "onCreateRole(Hero)",
                "logAction(level_up, {\"level\":12})"), GDTAction.received);
        assertTrue(MobclickAgent.received.stream().noneMatch(call -> call.startsWith("onEvent")));
    }

    @Test
    public void tiktokAndReyunEventsAlsoReachTheLogServiceInLaunchLogMode() throws Exception {
        SDKConfigure.Companion.getMInstance().setLaunchLogModel(true);
        startGame("juliang");
        TripartiteSdkManager.onRegister("mobile", "u1");
        TripartiteSdkManager.onLogin("mobile", "u1");
        TripartiteSdkManager.onCreateRole("r1", "Hero");
        TripartiteSdkManager.onCustomEvents("level_up", new JSONObject().put("level", 12));
        assertEquals(List.of("init(key-juliang, example)", "onEventRegister(mobile, true)", "onEventLogin(mobile, true)",
                "onEventCreateGameRole(r1)", "onEventV3(level_up, {\"level\":12})"), AppLog.received);

        startGame("reyun");
        TripartiteSdkManager.onLogin("mobile", "u1");
        TripartiteSdkManager.onOrderSubmit("gem", "60gems", "GM1", 6);
        TripartiteSdkManager.onCustomEvents("level_up", new JSONObject().put("level", 12));
        TripartiteSdkManager.onExit();
        assertEquals(List.of("initWithKeyAndChannelId(key-reyun, example)", "setLoginSuccessBusiness(u1)",
                "setOrder(GM1, CNY, 6.0)", "setEvent(level_up, {level=12})", "exitSdk()"), Tracking.received);

        String[] events = {"tiktokEvent_Init", "tiktokEvent_onRegister", "tiktokEvent_onLogin", "ryEvent_Init",
                "ryEvent_onLogin", "ryEvent_onOrderSubmit", "ryEvent_onCustomEvents", "ryEvent_exitGame"};
        StandIn.await(() -> Arrays.stream(events).allMatch(this::logged));
        for (String event : events) {
            assertTrue(event, logged(event));
        }
        Map<String, String> login = backend.logs("events").stream()
                .filter(log -> "tiktokEvent_onLogin".equals(log.get("event"))).findFirst().get();
        assertEquals(AppLog.getDid(), login.get("tiktok_did"));
        assertFalse(logged("ksEvent_onCustomEvents"));
    }

    @Test
    public void orderPaidAfterTheLastSessionIsReportedAtInitAndRemoved() throws Exception {
        GameActivity game = startGame("guangdiantong").get();
        PayBean bean = new PayBean();
        bean.setRole_id("r1");
        bean.setRole_name("Hero");
        bean.setServer_id("s1");
        bean.setServer_name("S1");
        bean.setPrice("6.00");
        bean.setProps_name("60gems");
        bean.setProdid("p60");
        game.pay(bean);
        PayActivity screen = Robolectric.buildActivity(PayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.iv_pay_wxchat).performClick(); // the player leaves for WeChat; the game ends
        StandIn.await(() -> GameActivity.results.size() == 2);
        String result = GameActivity.results.get(1);
        String no = result.substring(result.indexOf('(') + 1, result.indexOf(','));
        assertTrue(PayOrderSql.INSTANCE.query().stream().anyMatch(o -> o.getOrder().equals(no)));

        pay.orders.get(no).paid = true;
        GDTAction.received.clear();
        startGame("guangdiantong");
        StandIn.await(() -> GDTAction.received.size() == 2);

        assertEquals(List.of("init(key-guangdiantong, example)", "onPurchase(, 60gems, p60, 1, 微信, CNY, 6, true)"), GDTAction.received);
        assertTrue(PayOrderSql.INSTANCE.query().stream().noneMatch(o -> o.getOrder().equals(no)));
    }

    @Test
    public void juliangStartsWhenTheGameInitsWithItsApplication() throws Exception {
        GMSDKUtil.INSTANCE.setInited(false);
        GameActivity.results.clear();
        SDKConfigure sdk = SDKConfigure.Companion.getMInstance();
        sdk.preInit(RuntimeEnvironment.getApplication());
        HttpConstant.SDK_TRIPARTITE = "juliang";
        HttpConstant.SDK_JL_KEY = "key-juliang";
        HttpConstant.SDK_JL_CHANNEL = "example";
        sdk.init(RuntimeEnvironment.getApplication(), GameActivity.appId, GameActivity.appKey, GameActivity.channel, new IInitCallback() {
            @Override
            public void initSuccess() {
                GameActivity.results.add("initSuccess");
            }

            @Override
            public void initError(int code, String message) {
                GameActivity.results.add("initError(" + code + ")");
            }
        });
        StandIn.await(() -> !GameActivity.results.isEmpty());
        assertEquals("[initSuccess]", GameActivity.results.toString());
        assertEquals(List.of("init(key-juliang, example)"), AppLog.received);
    }
}
