package com.chinaums.pppay.unify;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ChinaUMS unified-pay plugin. The real one hands the request to the wallet app, and the result
 * comes from the order status; this one keeps the requests it was sent and pays nothing.
 */
public class UnifyPayPlugin {
    private static final UnifyPayPlugin INSTANCE = new UnifyPayPlugin();
    public static final List<UnifyPayRequest> sent = new CopyOnWriteArrayList<>();

    public static UnifyPayPlugin getInstance(Context context) {
        return INSTANCE;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        sent.add(request);
    }
}
