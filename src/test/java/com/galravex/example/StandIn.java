package com.galravex.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galravex.lib.network.net.HttpConstant;
import com.galravex.stub.server.StandInBackend;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Points the SDK's URL settings at a new stand-in backend, and waits on the SDK's asynchronous work. */
public class StandIn {

    public static StandInBackend start() throws Exception {
        StandInBackend backend = new StandInBackend();
        backend.trustInThisJvm();
        HttpConstant.baseURL = backend.url();
        HttpConstant.baseURL_pay = backend.url();
        HttpConstant.appraisalUrl = backend.url();
        HttpConstant.statisticsUrl = backend.url();
        return backend;
    }

    /** Runs the main looper (and its delayed messages) until the condition holds, 15 s at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
