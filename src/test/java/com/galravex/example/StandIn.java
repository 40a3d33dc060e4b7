package com.galravex.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galravex.lib.network.net.HttpConstant;
import com.galravex.stub.server.StandInBackend;

import retrofit2.Retrofit;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Points the SDK's URL settings at a new stand-in backend, and waits on the SDK's asynchronous work. */
public class StandIn {

    public static StandInBackend start() throws Exception {
        // on a device Retrofit calls back on the main looper (its platform is chosen by the VM name once): same here
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new Retrofit.Builder();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        StandInBackend backend = new StandInBackend();
        backend.trustInThisJvm();
        HttpConstant.baseURL = backend.url();
        HttpConstant.baseURL_pay = backend.url();
        HttpConstant.baseURL_union_pay = backend.url();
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
