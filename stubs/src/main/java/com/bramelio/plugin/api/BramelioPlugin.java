package com.bramelio.plugin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.bramelio.plugin.manager.route.impl.ReceivePayResult;
import com.bramelio.plugin.view.BramelioLoading;

/**
 * Stand-in for the NowPay (IPayNow) plugin's entry point. No wallet here: pay() answers, on the main looper as
 * the plugin does, respCode "02" (the user cancelled) unless a test sets {@link #respCode}, or the plugin's error
 * {@link #pluginError} if a test sets one; the requests are kept.
 */
public class BramelioPlugin {
    private static final BramelioPlugin INSTANCE = new BramelioPlugin();
    public static volatile String respCode = "02";
    public static volatile String lastRequest;
    public static volatile Throwable pluginError;
    private ReceivePayResult receiver;

    public static BramelioPlugin getInstance() {
        return INSTANCE;
    }

    public BramelioPlugin init(Context context) {
        return this;
    }

    public BramelioPlugin unCkeckEnvironment() {
        return this;
    }

    public BramelioLoading getDefaultLoading() {
        return new BramelioLoading() {
        };
    }

    public BramelioPlugin setCustomLoading(BramelioLoading loading) {
        return this;
    }

    public BramelioPlugin setMiniProgramEnv(int env) {
        return this;
    }

    public BramelioPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String requestMessage) {
        lastRequest = requestMessage;
        ResponseParams params = new ResponseParams();
        params.respCode = respCode;
        params.errorCode = "00".equals(respCode) ? "" : "PE002";
        params.respMsg = "00".equals(respCode) ? "交易成功" : "交易取消";
        ReceivePayResult target = receiver;
        Throwable error = pluginError;
        if (error != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onPluginError(error));
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> target.onBramelioTransResult(params));
    }

    public void onActivityDestroy() {
        receiver = null;
    }
}
