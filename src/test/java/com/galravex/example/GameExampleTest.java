package com.galravex.example;

import static org.junit.Assert.assertEquals;

import com.galravex.stub.server.StandInBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's example: the game Activity against the stand-in backend; prints what came back. */
@RunWith(RobolectricTestRunner.class)
public class GameExampleTest {

    @Test
    public void gameInitsTheSdk() throws Exception {
        StandInBackend backend = StandIn.start();
        Robolectric.buildActivity(GameActivity.class).setup();
        StandIn.await(() -> !GameActivity.results.isEmpty());
        StandIn.await(() -> !backend.logs("events").isEmpty());
        System.out.println("init result: " + GameActivity.results);
        System.out.println("log service received: " + backend.logs("events"));
        assertEquals("[initSuccess]", GameActivity.results.toString());
    }
}
