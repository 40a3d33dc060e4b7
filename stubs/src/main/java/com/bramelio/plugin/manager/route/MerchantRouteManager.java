package com.bramelio.plugin.manager.route;

import com.bramelio.plugin.log.LogUtils;

/** Stand-in for the NowPay (ipaynow) plugin's route to the merchant: reports the plugin's exceptions. */
public class MerchantRouteManager {

    private static final MerchantRouteManager INSTANCE = new MerchantRouteManager();

    public static MerchantRouteManager getInstance() {
        return INSTANCE;
    }

    public void callMerchantThrowable(Throwable throwable) {
        LogUtils.w(String.valueOf(throwable));
    }
}
