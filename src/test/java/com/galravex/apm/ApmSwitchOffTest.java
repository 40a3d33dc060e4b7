package com.galravex.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galravex.example.GameActivity;
import com.galravex.example.StandIn;
import com.galravex.lib.db.track.TrackLogSql;
import com.galravex.lib.game.CheckGameChanelRequest;
import com.galravex.stub.server.ApmEndpoints;
import com.galravex.stub.server.StandInBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ApmSwitchOffTest {

    private static boolean queued(StandInBackend backend) {
        return TrackLogSql.INSTANCE.query().stream().anyMatch(e -> e.getParamJson().contains(backend.url() + "/api/game/checkChannel"));
    }

    @Test
    public void withoutTheApmSwitchNothingIsUploadedAndTheQueueIsDeleted() throws Exception {
        StandInBackend backend = StandIn.start();
        ApmEndpoints.install(backend);
        backend.app.tripartite = 0; // the appraisal flag SDKConfigure hands to trackModuleInit
        Robolectric.buildActivity(GameActivity.class).setup();
        // the main looper has not run yet, so the appraisal is still to come: a request now is queued
        new CheckGameChanelRequest().sendPostRequest(new HashMap<>());
        for (int i = 0; i < 300 && !queued(backend); i++) Thread.sleep(100);
        assertTrue(queued(backend));

        StandIn.await(() -> !GameActivity.results.isEmpty() && TrackLogSql.INSTANCE.query().isEmpty());
        assertEquals("[initSuccess]", GameActivity.results.toString());
        new CheckGameChanelRequest().sendPostRequest(new HashMap<>());
        StandIn.await(() -> backend.received("/api/game/checkChannel").size() == 3);
        Thread.sleep(500);
        assertTrue(TrackLogSql.INSTANCE.query().isEmpty());
        assertTrue(backend.received("/api/v1/app/stsToken").isEmpty());
        assertTrue(backend.logs(ApmEndpoints.LOGSTORE).isEmpty());
    }
}
