package com.galravex.apm;

import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.galravex.apm.crashu.CrashHandlers;
import com.galravex.apm.impl.UploadDataTrackImpl;
import com.galravex.example.GameActivity;
import com.galravex.example.StandIn;
import com.galravex.lib.network.net.HttpConstant;
import com.galravex.stub.server.ApmEndpoints;
import com.galravex.stub.server.StandInBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class CrashCaptureTest {

    @Test
    public void uncaughtExceptionReportReachesTheCrashEndpoint() throws Exception {
        StandInBackend backend = StandIn.start();
        ApmEndpoints.install(backend);
        HttpConstant.trackUrl = backend.url();
        Robolectric.buildActivity(GameActivity.class).setup();
        StandIn.await(() -> !GameActivity.results.isEmpty());
        CrashHandlers.get().init(RuntimeEnvironment.getApplication());
        CrashHandlers.get().configNetWork(new UploadDataTrackImpl());
        StandIn.await(() -> !backend.received("/track/android").isEmpty()); // the start-up ping
        assertTrue(backend.received("/track/android").get(0).params.get("product").equals("sdk"));

        // the handler ends the process after the upload: System.exit is refused so the test JVM lives on
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit(" + status + ") refused"); }
        });
        try {
            Thread game = new Thread(() -> { throw new IllegalStateException("boom in the game"); }, "game");
            game.start();
            StandIn.await(() -> backend.received("/track/android").size() == 2);
            game.join(10_000);
        } finally {
            System.setSecurityManager(null);
        }
        StandInBackend.Received report = backend.received("/track/android").get(1);
        assertTrue(report.signValid);
        assertTrue(String.valueOf(report.params.get("product")).contains("IllegalStateException: boom in the game"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
