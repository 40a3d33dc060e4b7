package com.galravex.example;

import android.app.Activity;
import android.os.Bundle;

import com.galravex.statistics.SDKConfigure;
import com.galravex.statistics.listener.IInitCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A game's part: preInit (a game does it in its Application), init with its app id/key/channel, and the
 * lifecycle pass-through. What the SDK answers is kept in {@link #results}.
 */
public class GameActivity extends Activity {
    public static String appId = "10001";
    public static String appKey = "test-app-key";
    public static String channel = "1";
    public static final List<String> results = new CopyOnWriteArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKConfigure sdk = SDKConfigure.Companion.getMInstance();
        sdk.preInit(getApplication());
        sdk.init(this, appId, appKey, channel, new IInitCallback() {
            @Override
            public void initSuccess() {
                results.add("initSuccess");
            }

            @Override
            public void initError(int code, String message) {
                results.add("initError(" + code + ", " + message + ")");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKConfigure.Companion.getMInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        SDKConfigure.Companion.getMInstance().onPause();
        super.onPause();
    }
}
