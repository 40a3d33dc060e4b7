package com.netease.nis.quicklogin.listener;

/** Stand-in for NetEase YiDun's token listener (an abstract class in the SDK generation used here). */
public abstract class QuickLoginTokenListener {

    public abstract void onGetTokenSuccess(String YDToken, String accessCode);

    public abstract void onGetTokenError(String YDToken, String msg);

    public void onCancelGetToken() {
    }
}
