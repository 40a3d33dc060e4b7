package com.kwai.monitor.log;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the Kuaishou monitor SDK (快手磁力引擎): reports nothing, keeps each call in {@link #received}. */
public class TurboAgent {
    public static final List<String> received = new CopyOnWriteArrayList<>();

    public static void init(TurboConfig config) {
        received.add("init(" + config.appId + ", " + config.appName + ", " + config.appChannel + ")");
    }

    public static void onAppActive() {
        received.add("onAppActive()");
    }

    public static void onRegister() {
        received.add("onRegister()");
    }

    public static void onOrderSubmit(double amount) {
        received.add("onOrderSubmit(" + amount + ")");
    }

    public static void onPay(double amount) {
        received.add("onPay(" + amount + ")");
    }

    public static void onGameCreateRole(String roleName) {
        received.add("onGameCreateRole(" + roleName + ")");
    }

    public static void onGameUpgradeRole(int level) {
        received.add("onGameUpgradeRole(" + level + ")");
    }

    public static void onEvent(String eventName) {
        received.add("onEvent(" + eventName + ")");
    }

    public static void onPageResume(Activity activity) {
        received.add("onPageResume(" + activity.getClass().getSimpleName() + ")");
    }

    public static void onPagePause(Activity activity) {
        received.add("onPagePause(" + activity.getClass().getSimpleName() + ")");
    }
}
