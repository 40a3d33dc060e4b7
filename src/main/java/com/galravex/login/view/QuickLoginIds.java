package com.galravex.login.view;

import com.galravex.lib.network.net.HttpConstant;

/**
 * 一键登录初始化用到的应用标识
 */
public class QuickLoginIds {

    public static String getAppid() {
        return HttpConstant.SDK_APPID;
    }

    public static Object getLoginId() {
        return HttpConstant.SDK_GAME_ID;
    }
}
