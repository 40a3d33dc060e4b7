package com.reyun.tracking.sdk;

import android.app.Application;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for Reyun TrackingIO (热云 attribution SDK): reports nothing, keeps each call in {@link #received}. */
public class Tracking {
    public static final List<String> received = new CopyOnWriteArrayList<>();

    public static void setDebugMode(boolean debug) {
    }

    public static void initWithKeyAndChannelId(Application application, InitParameters parameters) {
        received.add("initWithKeyAndChannelId(" + parameters.appKey + ", " + parameters.channelId + ")");
    }

    public static void setRegisterWithAccountID(String accountId) {
        received.add("setRegisterWithAccountID(" + accountId + ")");
    }

    public static void setLoginSuccessBusiness(String accountId) {
        received.add("setLoginSuccessBusiness(" + accountId + ")");
    }

    public static void setOrder(String transactionId, String currencyType, float currencyAmount) {
        received.add("setOrder(" + transactionId + ", " + currencyType + ", " + currencyAmount + ")");
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        received.add("setPayment(" + transactionId + ", " + paymentType + ", " + currencyType + ", " + currencyAmount + ")");
    }

    public static void setEvent(String eventName, Map<String, Object> params) {
        received.add("setEvent(" + eventName + ", " + params + ")");
    }

    public static void exitSdk() {
        received.add("exitSdk()");
    }
}
