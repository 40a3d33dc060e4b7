package com.galravex.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.galravex.example.GameActivity;
import com.galravex.example.StandIn;
import com.galravex.lib.GMSDKUtil;
import com.galravex.lib.authentication.SDKServiceUtil;
import com.galravex.lib.util.ProxyUtils;
import com.galravex.lib.util.deviceutils.GMSPUtils;
import com.galravex.security.view.PermissionDialogActivity;
import com.galravex.security.view.PrivacyDialogActivity;
import com.galravex.stub.server.StandInBackend;
import com.ishumei.event.DeviceEvent;
import com.ishumei.listener.EventHub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** Privacy and permission screens, SM device id, Shumei device events. Own JVM: no consent yet. */
@RunWith(RobolectricTestRunner.class)
public class SecurityInitTest {
    private StandInBackend backend;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        backend = StandIn.start();
        GMSDKUtil.INSTANCE.setInited(false);
        GameActivity.results.clear();
        GameActivity.appKey = backend.app.appKey;
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        StandIn.await(() -> !GameActivity.results.isEmpty());
    }

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private View view(Activity activity, String id) {
        return activity.findViewById(ProxyUtils.getControl(activity, id));
    }

    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Answers the permission request the way the system does: a result for the request intent. */
    private void answerPermissions(Activity activity, int... results) {
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void privacyThenPermissionsStoreConsentAndGiveTheSmDeviceId() throws Exception {
        SDKServiceUtil.getSecurityService().securityModuleInit(game);
        PrivacyDialogActivity privacy = next(PrivacyDialogActivity.class);
        assertEquals("", SDKServiceUtil.getSecurityService().getSMDeviceId()); // no Shumei before consent

        // the four links cover exactly 《title》
        Spanned text = (Spanned) ((TextView) view(privacy, "tv_content")).getText();
        List<String> links = new ArrayList<>();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            links.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        }
        assertEquals("[《第三方信息共享清单》, 《儿童隐私保护协议》, 《用户隐私协议》, 《用户注册协议》]", links.toString());

        view(privacy, "bt_agree").performClick();
        assertTrue(privacy.isFinishing());
        PermissionDialogActivity permission = next(PermissionDialogActivity.class);
        view(permission, "bt_agree").performClick();
        assertEquals(View.INVISIBLE, view(permission, "rootLinearLayout").getVisibility());
        assertEquals(View.VISIBLE, view(permission, "SDCardPermissionLayout").getVisibility());

        answerPermissions(permission, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertEquals(View.GONE, view(permission, "SDCardPermissionLayout").getVisibility());
        assertEquals(View.VISIBLE, view(permission, "readPhoneStatePermissionLayout").getVisibility());
        assertFalse(permission.isFinishing());
        answerPermissions(permission, PackageManager.PERMISSION_GRANTED);
        assertTrue(permission.isFinishing());

        String smId = SDKServiceUtil.getSecurityService().getSMDeviceId();
        assertFalse(smId.isEmpty());
        // Shumei's device event reached its hub through EventForwarder
        DeviceEvent event = EventHub.get().received.get(0);
        assertEquals(smId, event.deviceId);

        // the next start skips both screens
        while (shadowOf(app()).getNextStartedActivity() != null) ; // the permission requests
        SDKServiceUtil.getSecurityService().securityModuleInit(game);
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(smId, SDKServiceUtil.getSecurityService().getSMDeviceId());
    }

    @Test
    public void aClosedScreenIsReleased() throws Exception {
        SDKServiceUtil.getSecurityService().securityModuleInit(game);
        ActivityController<PrivacyDialogActivity> screen = Robolectric.buildActivity(PrivacyDialogActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        view(screen.get(), "bt_agree").performClick();
        WeakReference<Activity> closed = new WeakReference<>(screen.get());
        screen.pause().stop().destroy();
        screen = null;
        for (int i = 0; i < 20 && closed.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(closed.get());
    }

    @Test
    public void refusingPrivacyClosesTheGame() {
        SDKServiceUtil.getSecurityService().securityModuleInit(game);
        PrivacyDialogActivity privacy = next(PrivacyDialogActivity.class);
        view(privacy, "bt_refuse").performClick();

        assertTrue(privacy.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals("", GMSPUtils.getInstance(app()).getString(SDKSecurityConstant.INSTANCE.getSP_PRIVACY_KEY()));
    }
}
