package com.netease.nis.quicklogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for NetEase YiDun one-click login (com.netease.nis.quicklogin). The real SDK asks the carrier for the
 * device's phone number over mobile data. Here there is no carrier number unless a test sets one with
 * {@link #standInCarrierNumber(String)}: without it prefetching fails. With it, prefetching gives the masked
 * number and onePass a token pair that {@link #standInVerify(String, String)} (NetEase's server-side check, used by
 * the stand-in backend) turns back into the number. Listeners are called on the main looper, like the real SDK.
 */
public class QuickLogin {
    private static volatile String carrierNumber;
    private static final Map<String, String> issued = new ConcurrentHashMap<>();

    private final String businessId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String ydToken;

    private QuickLogin(String businessId) {
        this.businessId = businessId;
    }

    /** Test hook: the phone number the carrier reports, or null for none (the default). */
    public static void standInCarrierNumber(String number) {
        carrierNumber = number;
    }

    /** NetEase's token check: the phone number a token pair was issued for, or null. */
    public static String standInVerify(String token, String accessCode) {
        return issued.get(token + ":" + accessCode);
    }

    public static QuickLogin getInstance(Context context, String businessId) {
        return new QuickLogin(businessId);
    }

    public void setDebugMode(boolean debug) {
    }

    public void setUnifyUiConfig(UnifyUiConfig config) {
    }

    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        String number = carrierNumber;
        ydToken = UUID.randomUUID().toString();
        String token = ydToken;
        if (number == null || businessId == null || businessId.isEmpty()) {
            main.post(() -> listener.onGetMobileNumberError(token, "预取号失败：未获取到运营商号码"));
        } else {
            main.post(() -> listener.onGetMobileNumberSuccess(token, number.substring(0, 3) + "****" + number.substring(7)));
        }
    }

    public void onePass(QuickLoginTokenListener listener) {
        String number = carrierNumber;
        String token = ydToken;
        if (number == null || token == null) {
            main.post(() -> listener.onGetTokenError(token, "取号失败：请先预取号"));
            return;
        }
        String accessCode = UUID.randomUUID().toString();
        issued.put(token + ":" + accessCode, number);
        main.post(() -> listener.onGetTokenSuccess(token, accessCode));
    }

    /** Closes the authorisation page (none is shown here). */
    public void quitActivity() {
    }
}
