package com.netease.nis.quicklogin.listener;

/** Stand-in for NetEase YiDun's prefetch listener (an abstract class in the SDK generation used here). */
public abstract class QuickLoginPreMobileListener {

    public abstract void onGetMobileNumberSuccess(String YDToken, String mobileNumber);

    public abstract void onGetMobileNumberError(String YDToken, String msg);
}
