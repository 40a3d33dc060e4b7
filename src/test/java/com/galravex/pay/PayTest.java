package com.galravex.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.bramelio.plugin.api.BramelioPlugin;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.netease.nis.quicklogin.QuickLogin;
import com.galravex.example.GameActivity;
import com.galravex.example.StandIn;
import com.galravex.lib.GMSDKUtil;
import com.galravex.lib.db.pay.PayOrder;
import com.galravex.lib.db.pay.PayOrderSql;
import com.galravex.pay.adapter.PayListAdapter;
import com.galravex.pay.bean.PayListBean;
import com.galravex.pay.bean.PayBean;
import com.galravex.lib.util.deviceutils.GMSPUtils;
import com.galravex.security.SDKSecurityConstant;
import com.galravex.pay.wechat.WechatPayWebActivity;
import com.galravex.sdk.R;
import com.galravex.stub.server.LoginEndpoints;
import com.galravex.stub.server.PayEndpoints;
import com.galravex.stub.server.StandInBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private StandInBackend backend;
    private PayEndpoints pay;
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        backend = StandIn.start();
        pay = PayEndpoints.install(backend);
        LoginEndpoints.install(backend).oneClick = 1; // the game logs in after init, as a player does before paying
        QuickLogin.standInCarrierNumber(LoginEndpoints.MOBILE);
        GMSPUtils.getInstance(RuntimeEnvironment.getApplication()).put(SDKSecurityConstant.INSTANCE.getSP_PRIVACY_KEY(), "1");
        GMSDKUtil.INSTANCE.setInited(false);
        GMPayManager.INSTANCE.onPayInit(0); // the SDK singletons outlive a test: pay starts ungranted
        PayTask.resultStatus = "6001";
        BramelioPlugin.pluginError = null;
        UnifyPayPlugin.sent.clear();
        GameActivity.results.clear();
        GameActivity.appKey = backend.app.appKey;
    }

    private void startGame() throws Exception {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        StandIn.await(() -> GameActivity.results.size() >= 2);
        assertEquals("initSuccess", GameActivity.results.remove(0));
        assertTrue(GameActivity.results.remove(0).startsWith("loginSuccess"));
    }

    private static PayBean bean() {
        PayBean bean = new PayBean();
        bean.setRole_id("r1");
        bean.setRole_name("Hero");
        bean.setServer_id("s1");
        bean.setServer_name("S1");
        bean.setPrice("6");
        bean.setProps_name("60gems");
        bean.setProdid("p60");
        bean.setUserId("u1");
        bean.setTrade_no("cp-1");
        return bean;
    }

    /** The game pays; the pay screen opens and shows the ways the stand-in lists. */
    private ActivityController<PayActivity> openPayScreen() throws Exception {
        game.pay(bean());
        Intent intent = shadowOf(game).getNextStartedActivity();
        ActivityController<PayActivity> screen = Robolectric.buildActivity(PayActivity.class, intent).setup();
        RecyclerView ways = screen.get().findViewById(R.id.game_pay_rcy);
        StandIn.await(() -> ways.findViewHolderForAdapterPosition(pay.ways.size() - 1) != null);
        return screen;
    }

    private void choose(PayActivity screen, int payWay) {
        RecyclerView ways = screen.findViewById(R.id.game_pay_rcy);
        for (int i = 0; i < pay.ways.size(); i++) {
            if (pay.ways.get(i).get("pay_way").equals(payWay)) {
                ways.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.img_pay_icon).performClick();
            }
        }
    }

    private static String orderNo(String result) {
        return result.substring(result.indexOf('(') + 1, result.indexOf(','));
    }

    private static boolean kept(String orderNo) {
        return PayOrderSql.INSTANCE.query().stream().anyMatch(o -> o.getOrder().equals(orderNo));
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void getPayGameChecksPermissionAndFieldsThenShowsThePayScreen() throws Exception {
        backend.app.pay = 0;
        startGame();
        game.pay(bean());
        StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付模块没有权限,请联系运营获取权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());

        backend.app.pay = 1;
        GMSDKUtil.INSTANCE.setInited(false);
        startGame();
        PayBean noRole = bean();
        noRole.setRole_id("");
        game.pay(noRole);
        assertNull(shadowOf(game).getNextStartedActivity());

        PayActivity screen = openPayScreen().get();
        assertEquals("区服：S1 角色：Hero", ((TextView) screen.findViewById(R.id.tv_pay_game_info)).getText().toString());
        assertEquals("¥6", ((TextView) screen.findViewById(R.id.tv_pay_money)).getText().toString());
        assertEquals("60gems", ((TextView) screen.findViewById(R.id.tv_pay_msg)).getText().toString());
        RecyclerView ways = screen.findViewById(R.id.game_pay_rcy);
        assertEquals(View.VISIBLE, ways.getVisibility());
        View wechat = ways.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("微信", ((TextView) wechat.findViewById(R.id.tv_pay_name)).getText().toString());
        assertTrue(backend.received("/api/pay/payTypes").get(0).signValid);
    }

    @Test
    public void alipayOrderIsCreatedAndItsResultReachesTheGame() throws Exception {
        startGame();
        PayActivity screen = openPayScreen().get();
        choose(screen, 1);
        StandIn.await(() -> GameActivity.results.size() == 2);
        String no = orderNo(GameActivity.results.get(0));
        assertEquals("[orderResultSuccess(" + no + ", 1), payResultError(支付失败)]", GameActivity.results.toString());
        StandInBackend.Received create = backend.received("/api/pay/orderCreate").get(0);
        assertTrue(create.signValid);
        String[] sent = {"role_id", "r1", "role_name", "Hero", "server_id", "s1", "server_name", "S1", "price", "6",
                "props_name", "60gems", "prodid", "p60", "uid", "u1", "trade_no", "cp-1", "pay_way", "1", "scene", "10"};
        for (int i = 0; i < sent.length; i += 2) {
            assertEquals(sent[i], sent[i + 1], create.params.get(sent[i]));
        }
        assertTrue(PayTask.lastOrderInfo, PayTask.lastOrderInfo.startsWith("out_trade_no=" + no + "&total_amount=6"));
        assertFalse(kept(no));
        assertTrue(screen.isFinishing());

        PayTask.resultStatus = "9000";
        GameActivity.results.clear();
        choose(openPayScreen().get(), 1);
        StandIn.await(() -> GameActivity.results.size() == 2);
        assertEquals("payResultSuccess(1, " + orderNo(GameActivity.results.get(0)) + ")", GameActivity.results.get(1));

        // a way the server does not offer (any more): the order is refused
        GameActivity.results.clear();
        screen = openPayScreen().get();
        pay.ways.remove(0);
        screen.findViewById(R.id.iv_pay_ali).performClick();
        StandIn.await(() -> !GameActivity.results.isEmpty());
        assertEquals("[orderResultError(支付方式未开通)]", GameActivity.results.toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wechatH5OpensThePageThenPollsTheOrderStatus() throws Exception {
        install("com.tencent.mm");
        startGame();
        ActivityController<PayActivity> controller = openPayScreen();
        choose(controller.get(), 2);
        StandIn.await(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        String no = orderNo(GameActivity.results.get(0));
        WechatPayWebActivity page = Robolectric.buildActivity(WechatPayWebActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        Field field = WechatPayWebActivity.class.getDeclaredField("mWebview");
        field.setAccessible(true);
        WebView web = (WebView) field.get(page);
        assertEquals("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=wx" + no, shadowOf(web).getLastLoadedUrl());
        assertEquals("https://127.0.0.1", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        assertTrue(web.isShown()); // the page is the screen's content
        PayOrder kept = PayOrderSql.INSTANCE.query().stream().filter(o -> o.getOrder().equals(no)).findFirst().get();
        assertEquals(no + " p60 6", kept.getOrder() + " " + kept.getProdId() + " " + kept.getPrice());
        assertTrue(kept.getTime(), kept.getTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        controller.pause().resume(); // back from WeChat, not paid
        StandIn.await(() -> GameActivity.results.size() == 2);
        assertEquals("payResultError(支付失败)", GameActivity.results.get(1));
        assertEquals(3, backend.received("/api/pay/orderStatus").size());
        assertTrue(controller.get().isFinishing());

        GameActivity.results.clear();
        ActivityController<PayActivity> second = openPayScreen();
        choose(second.get(), 2);
        StandIn.await(() -> !GameActivity.results.isEmpty());
        String paid = orderNo(GameActivity.results.get(0));
        pay.orders.get(paid).paid = true;
        second.pause().resume();
        StandIn.await(() -> GameActivity.results.size() == 2);
        assertEquals("payResultSuccess(2, " + paid + ")", GameActivity.results.get(1));
        assertFalse(kept(paid));
        assertTrue(second.get().isFinishing());
    }

    @Test
    public void nowPayAndUnionPayWaysReachTheirPlugins() throws Exception {
        install("com.tencent.mm");
        install("com.eg.android.AlipayGphone");
        startGame();
        for (int way : new int[]{5, 6}) {
            GameActivity.results.clear();
            choose(openPayScreen().get(), way);
            StandIn.await(() -> GameActivity.results.size() == 2);
            String no = orderNo(GameActivity.results.get(0));
            assertTrue(BramelioPlugin.lastRequest, BramelioPlugin.lastRequest.startsWith("mhtOrderNo=" + no + "&mhtOrderAmt=600"));
            assertEquals("payResultError(支付取消)", GameActivity.results.get(1));
            assertFalse(kept(no));
        }

        GameActivity.results.clear();
        choose(openPayScreen().get(), 22);
        StandIn.await(() -> !UnifyPayPlugin.sent.isEmpty());
        assertEquals("04", UnifyPayPlugin.sent.get(0).payChannel);
        assertTrue(UnifyPayPlugin.sent.get(0).payData.contains(orderNo(GameActivity.results.get(0))));

        GameActivity.results.clear();
        PayActivity screen = openPayScreen().get();
        choose(screen, 24);
        StandIn.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WechatPayWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(backend.url() + "/union/h5?merOrderId=" + orderNo(GameActivity.results.get(0)), web.getStringExtra("URL"));
    }

    @Test
    public void payListTakesItsDataAgainAndBlanksAnUnlistedWay() throws Exception {
        startGame();
        RecyclerView ways = openPayScreen().get().findViewById(R.id.game_pay_rcy);
        PayListAdapter adapter = (PayListAdapter) ways.getAdapter();
        PayListBean unlisted = new PayListBean();
        unlisted.setPay_way(99);
        ArrayList<PayListBean> list = new ArrayList<>();
        list.add(unlisted);
        adapter.setData(list);
        adapter.setData(list); // the same list again
        StandIn.await(() -> ways.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, list.size());
        assertEquals(1, adapter.getItemCount());
        // its row was an offered way's: nothing of that way may stay on it
        View row = ways.findViewHolderForAdapterPosition(0).itemView;
        assertFalse(row.findViewById(R.id.img_pay_icon).isShown() || row.findViewById(R.id.tv_pay_more).isShown());
    }

    @Test
    public void nowPayPluginErrorEndsThePayment() throws Exception {
        startGame();
        BramelioPlugin.pluginError = new IllegalStateException("plugin");
        PayActivity screen = openPayScreen().get();
        choose(screen, 5);
        StandIn.await(() -> GameActivity.results.size() == 2);
        assertEquals("payResultError(支付失败)", GameActivity.results.get(1));
        assertFalse(kept(orderNo(GameActivity.results.get(0))));
        assertTrue(screen.isFinishing());
    }
}
