package com.galravex.example;

import android.app.Activity;
import android.os.Bundle;

import com.galravex.login.SDKLoginManager;
import com.galravex.login.bean.LoginBean;
import com.galravex.login.callback.ILoginCallback;
import com.galravex.pay.GMPayManager;
import com.galravex.pay.bean.PayBean;
import com.galravex.pay.callback.IPaySuccessCallback;
import com.galravex.statistics.SDKConfigure;
import com.galravex.statistics.listener.IInitCallback;
import com.galravex.tripartite.TripartiteSdkManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A game's part: preInit (a game does it in its Application), init with its app id/key/channel, and the
 * lifecycle pass-through; after initSuccess it logs in (or auto-logs in with the saved session) and prints the
 * result. What the SDK answers is kept in {@link #results}.
 */
public class GameActivity extends Activity {
    public static String appId = "10001";
    public static String appKey = "test-app-key";
    public static String channel = "1";
    public static String gameId = "2";
    public static boolean autoLogin = false;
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
                login();
            }

            @Override
            public void initError(int code, String message) {
                results.add("initError(" + code + ", " + message + ")");
            }
        });
    }

    /** The player buys something (after init): the SDK's pay screen opens; its answers land in results. */
    public void pay(PayBean bean) {
        GMPayManager.getPayGame(this, bean, new IPaySuccessCallback() {
            @Override
            public void orderResultSuccess(String order, int payType) {
                results.add("orderResultSuccess(" + order + ", " + payType + ")");
            }

            @Override
            public void orderResultError(String msg) {
                results.add("orderResultError(" + msg + ")");
            }

            @Override
            public void payResultSuccess(int payType, String order) {
                results.add("payResultSuccess(" + payType + ", " + order + ")");
            }

            @Override
            public void payResultError(String msg) {
                results.add("payResultError(" + msg + ")");
            }
        });
    }

    private void login() {
        SDKLoginManager sdkLogin = SDKLoginManager.INSTANCE;
        sdkLogin.addLogoutCallback(() -> results.add("logout"));
        ILoginCallback callback = new ILoginCallback() {
            @Override
            public void loginSuccess(LoginBean data) {
                results.add("loginSuccess(" + data.getUid() + ")");
                System.out.println("login: uid " + data.getUid() + ", token " + data.getToken());
            }

            @Override
            public void loginDefeat(int code, String msg) {
                results.add("loginDefeat(" + code + ", " + msg + ")");
                System.out.println("login failed: " + code + " " + msg);
            }
        };
        if (autoLogin) {
            SDKLoginManager.autoLogin(this, gameId, channel, callback);
        } else {
            sdkLogin.login(this, gameId, channel, callback);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKConfigure.Companion.getMInstance().onResume(this);
        TripartiteSdkManager.onResume(this);
    }

    @Override
    protected void onPause() {
        SDKConfigure.Companion.getMInstance().onPause();
        TripartiteSdkManager.onPause(this);
        super.onPause();
    }
}
