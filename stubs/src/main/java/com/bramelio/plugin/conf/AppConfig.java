package com.bramelio.plugin.conf;

/** Stand-in for the NowPay (ipaynow) plugin's configuration: the trade-query URL, which runs may point elsewhere. */
public class AppConfig {

    public static String queryUrl = "https://pay.ipaynow.cn/";

    public static String getQueryUrl() {
        return queryUrl;
    }
}
