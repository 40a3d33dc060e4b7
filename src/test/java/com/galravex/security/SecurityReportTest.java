package com.galravex.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.galravex.example.GameActivity;
import com.galravex.example.StandIn;
import com.galravex.lib.GMSDKUtil;
import com.galravex.lib.authentication.LoginModuleInterface;
import com.galravex.lib.authentication.SDKServiceUtil;
import com.galravex.lib.util.ProxyUtils;
import com.galravex.lib.util.deviceutils.GMSPUtils;
import com.galravex.stub.server.SecurityEndpoints;
import com.galravex.stub.server.StandInBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** Anti-cheat reporting and the kick flow. */
@RunWith(RobolectricTestRunner.class)
public class SecurityReportTest {
    private StandInBackend backend;
    private SecurityEndpoints security;
    private Activity game;
    private final AtomicInteger logouts = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        backend = StandIn.start();
        security = SecurityEndpoints.install(backend);
        GMSDKUtil.INSTANCE.setInited(false);
        GameActivity.results.clear();
        GameActivity.appKey = backend.app.appKey;
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        StandIn.await(() -> !GameActivity.results.isEmpty());
        // the login module (built elsewhere) is where the kick's logout goes
        java.lang.reflect.Field login = SDKServiceUtil.class.getDeclaredField("loginModuleInterface");
        login.setAccessible(true);
        login.set(null, new LoginModuleInterface() {
            @Override public void loginModuleInit(Context context, int type) { }
            @Override public void onResume(Activity activity) { }
            @Override public void onPause() { }
            @Override public void logout() { logouts.incrementAndGet(); }
        });
    }

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private void consent() {
        GMSPUtils.getInstance(app()).put(SDKSecurityConstant.INSTANCE.getSP_PRIVACY_KEY(), "1");
        SDKServiceUtil.getSecurityService().securityModuleInit(game);
    }

    private int reports() {
        return backend.received(SecurityEndpoints.CHECK_RISK).size();
    }

    private void tick(String roleId) throws Exception {
        int before = reports();
        SDKSecurityManager.INSTANCE.reportTask(roleId, "Hero", 7);
        StandIn.await(() -> reports() > before);
        for (int i = 0; i < 10; i++) { // the callback runs on the main looper after the answer is sent
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void periodicReportsMoveToTheLongPeriodAfterThreeSuccesses() throws Exception {
        consent();
        SDKSecurityManager.INSTANCE.setREPORT_PERIOD_SHORT(300);
        SDKSecurityManager.INSTANCE.startPostSceneData("r1", "Hero", 7);
        StandIn.await(() -> SDKSecurityManager.INSTANCE.getCurrentReportLong());
        Thread.sleep(600); // a report the short timer sent before the switch still arrives
        int reported = reports();
        Thread.sleep(1000);

        assertTrue(SDKSecurityManager.INSTANCE.getCurrentReportLong());
        assertTrue(reported >= 3);
        assertEquals(reported, reports()); // the next one comes after the long period
        StandInBackend.Received report = backend.received(SecurityEndpoints.CHECK_RISK).get(0);
        assertTrue(report.signValid);
        assertEquals("r1", report.params.get("role_id"));
        assertEquals("7", report.params.get("server_id"));
        assertEquals(SDKServiceUtil.getSecurityService().getSMDeviceId(), report.params.get("sm_device_id"));
        SDKSecurityManager.INSTANCE.onHandleKickForYD();
    }

    @Test
    public void failureInLongModeFallsBackToShortAndCountsSuccessesAnew() throws Exception {
        consent();
        SDKSecurityManager.INSTANCE.setREPORT_PERIOD_SHORT(3_600_000); // the ticks are driven by hand
        SDKSecurityManager.INSTANCE.startPostSceneData("r2", "Hero", 7);
        StandIn.await(() -> reports() == 1);
        Thread.sleep(200);
        tick("r2");
        tick("r2");
        assertTrue(SDKSecurityManager.INSTANCE.getCurrentReportLong());

        security.flaggedRoles.add("r2");
        tick("r2");
        assertFalse(SDKSecurityManager.INSTANCE.getCurrentReportLong());
        assertEquals(1, SDKSecurityManager.INSTANCE.getYiDun_Error_Count());

        security.flaggedRoles.remove("r2");
        tick("r2");
        assertFalse(SDKSecurityManager.INSTANCE.getCurrentReportLong());
        assertEquals(0, SDKSecurityManager.INSTANCE.getYiDun_Error_Count());
        SDKSecurityManager.INSTANCE.onHandleKickForYD();
    }

    @Test
    public void threeFailuresShowTheKickDialogWhichCountsDownAndLogsOut() throws Exception {
        consent();
        security.flaggedRoles.add("cheat");
        SDKSecurityManager.INSTANCE.setREPORT_PERIOD_SHORT(300);
        SDKSecurityManager.INSTANCE.startPostSceneData("cheat", "Hero", 7);
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView ok = dialog.findViewById(ProxyUtils.getControl(game, "tv_ok"));
        assertEquals("确定（剩余5秒）", ok.getText().toString());
        assertNull(SDKSecurityManager.INSTANCE.getReportTimer());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("确定（剩余3秒）", ok.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(dialog.isShowing());
        assertEquals(1, logouts.get());

        // a tap on OK kicks once: the countdown does not kick again
        SDKSecurityManager.INSTANCE.startPostSceneData("cheat", "Hero", 7);
        StandIn.await(() -> ShadowDialog.getLatestDialog() != dialog);
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(ProxyUtils.getControl(game, "tv_ok")).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(second.isShowing());
        assertEquals(2, logouts.get());
    }
}
