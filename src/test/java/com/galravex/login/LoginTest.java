package com.galravex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galravex.example.GameActivity;
import com.galravex.example.StandIn;
import com.galravex.lib.GMSDKUtil;
import com.galravex.lib.network.net.HttpConstant;
import com.galravex.lib.util.BoxTokenUtils;
import com.galravex.lib.util.ProxyUtils;
import com.galravex.login.sp.AccountSp;
import com.galravex.login.sp.LoginSp;
import com.galravex.login.view.AccountActivity;
import com.galravex.login.view.AccountLogOffActivity;
import com.galravex.login.view.AutoLoginActivity;
import com.galravex.login.view.ChangePasswordVerificationPhone;
import com.galravex.login.view.ChangephoneVerifitionActivity;
import com.galravex.login.view.FindUserNamePhoneChangePwdActivity;
import com.galravex.login.view.CustomerServiceActivity;
import com.galravex.login.view.GiftBagActivity;
import com.galravex.login.view.InvoiceHelperActivity;
import com.galravex.login.view.MoreActivity;
import com.galravex.login.view.PasswordLoginActivity;
import com.galravex.login.view.RealNameActivity;
import com.galravex.login.view.SetNewPasswordActivity;
import com.galravex.login.view.VerifitionActivity;
import com.galravex.login.view.UserAgreementActivity;
import com.galravex.login.view.WebViewActivity;
import com.galravex.login.view.CodeLoginActivity;
import com.galravex.login.view.LoginVerifyRemindActivity;
import com.galravex.login.view.PasswordRegisterActivity;
import com.galravex.login.widget.floatview.FloatPopup;
import com.galravex.stub.server.LoginEndpoints;
import com.galravex.stub.server.StandInBackend;
import com.netease.nis.quicklogin.QuickLogin;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Login jobs started the way the game starts them (GameActivity: init, then login after initSuccess). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StandInBackend backend;
    private LoginEndpoints server;
    private ActivityController<GameActivity> game;

    @Before
    public void setUp() throws Exception {
        backend = StandIn.start();
        server = LoginEndpoints.install(backend);
        // a device's ANDROID_ID (Robolectric has none): the password screen sends it as device_id, and sends nothing without it
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1f0a7c9e3b2486");
        GMSDKUtil.INSTANCE.setInited(false);
        GameActivity.results.clear();
        GameActivity.gameId = "2";
        GameActivity.autoLogin = false;
        QuickLogin.standInCarrierNumber(null);
    }

    private void startGame() throws Exception {
        game = Robolectric.buildActivity(GameActivity.class).setup();
        StandIn.await(() -> !GameActivity.results.isEmpty());
        assertEquals("initSuccess", GameActivity.results.get(0));
    }

    private void awaitResult(String result) throws Exception {
        StandIn.await(() -> GameActivity.results.contains(result));
        assertTrue(GameActivity.results.toString(), GameActivity.results.contains(result));
    }

    /** The SDK screen of this type that was started last, created as Android would. */
    private <T extends Activity> T opened(Class<T> type) throws Exception {
        Intent[] found = new Intent[1];
        StandIn.await(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (type.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        assertNotNull(type.getSimpleName() + " was not started", found[0]);
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    private <V extends View> V view(Activity activity, String id) {
        return activity.findViewById(ProxyUtils.getControl(activity, id));
    }

    private void passwordLogin(PasswordLoginActivity screen, String account, String password) {
        this.<EditText>view(screen, "et_psw_login_account").setText(account);
        this.<EditText>view(screen, "et_psw_login_password").setText(password);
        this.<CheckBox>view(screen, "checkbox").setChecked(true);
        view(screen, "btn_psw_login").performClick();
    }

    /** Waits for the n-th login's own authenticated calls (answered as they arrive), so no later 50001 reaches another test. */
    private void afterLoginCalls(int n) throws Exception {
        StandIn.await(() -> backend.received("/api/user/v4a/boxToken").size() >= n && backend.received("/api/user/loadSdkData").size() >= n);
    }

    private void loginWithPassword() throws Exception {
        startGame();
        passwordLogin(opened(PasswordLoginActivity.class), LoginEndpoints.ACCOUNT, LoginEndpoints.PASSWORD);
        awaitResult("loginSuccess(" + server.seeded.uid + ")");
    }

    @Test
    public void passwordLoginSavesTheSessionAndOffersTheAccountNextTime() throws Exception {
        loginWithPassword();
        assertEquals(server.seeded.uid, LoginSp.INSTANCE.getUid());
        assertEquals(server.seeded, server.tokens.get(LoginSp.INSTANCE.getToken()));
        assertTrue(backend.received("/api/user/v4a/loginv2").get(0).signValid);
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("xqhy_sp_account", 0).getAll().containsValue(LoginEndpoints.PASSWORD));

        PasswordLoginActivity next = Robolectric.buildActivity(PasswordLoginActivity.class).setup().get();
        assertEquals(LoginEndpoints.ACCOUNT, this.<EditText>view(next, "et_psw_login_account").getText().toString());
        assertEquals(View.VISIBLE, view(next, "cb_psw_login_account").getVisibility());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndWrongGameIdIsRefused() throws Exception {
        startGame();
        passwordLogin(opened(PasswordLoginActivity.class), LoginEndpoints.ACCOUNT, "wrong-pass1");
        awaitResult("loginDefeat(20003, 账号或密码错误)");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", LoginSp.INSTANCE.getToken());

        // a device's ANDROID_ID (Robolectric has none): the password screen sends it as device_id, and sends nothing without it
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1f0a7c9e3b2486");
        GMSDKUtil.INSTANCE.setInited(false);
        GameActivity.results.clear();
        GameActivity.gameId = "999";
        startGame();
        awaitResult("loginDefeat(" + LoginConstants.LOGIN_PARAMS_ERROR_CODE + ", " + LoginConstants.LOGIN_PARAMS_ERROR_MSG + ")");
    }

    @Test
    public void oneClickLoginUsesTheCarrierNumberElseOpensThePasswordScreen() throws Exception {
        server.oneClick = 1;
        QuickLogin.standInCarrierNumber(LoginEndpoints.MOBILE);
        startGame();
        awaitResult("loginSuccess(" + server.seeded.uid + ")");
        StandInBackend.Received yidun = backend.received("/api/user/v4a/userYidunLogin").get(0);
        assertTrue(yidun.signValid);
        assertEquals("2", yidun.params.get("gameIdForLogin"));

        QuickLogin.standInCarrierNumber(null);
        GMSDKUtil.INSTANCE.setInited(false);
        GameActivity.results.clear();
        startGame();
        opened(PasswordLoginActivity.class);
        assertEquals(1, backend.received("/api/user/v4a/userYidunLogin").size());
    }

    @Test
    public void autoLoginChecksTheSavedTokenElseOpensThePasswordScreen() throws Exception {
        server.tokens.put("tk-saved", server.seeded);
        RuntimeEnvironment.getApplication().getSharedPreferences("xqhy_sp_login", 0).edit()
                .putString("xqhy_uid", server.seeded.uid).putString("X-Token", "tk-saved").commit();
        GameActivity.autoLogin = true;
        startGame();
        opened(AutoLoginActivity.class);
        awaitResult("loginSuccess(" + server.seeded.uid + ")");
        afterLoginCalls(1);

        server.tokens.clear();
        GMSDKUtil.INSTANCE.setInited(false);
        GameActivity.results.clear();
        startGame();
        opened(AutoLoginActivity.class);
        opened(PasswordLoginActivity.class);
        assertEquals("", LoginSp.INSTANCE.getUid());
        assertEquals("[initSuccess]", GameActivity.results.toString());
    }

    @Test
    public void floatBallShowsAfterLoginAndItsMenuOpensScreens() throws Exception {
        loginWithPassword();
        game.pause().resume();
        StandIn.await(() -> FloatPopup.getInstance().isShowing());
        assertTrue(FloatPopup.getInstance().isShowing());

        PopupWindow item = ReflectionHelpers.getField(FloatPopup.getInstance(), "mMenuItem");
        ViewGroup menu = (ViewGroup) item.getContentView();
        menu.getChildAt(0).performClick();
        opened(AccountActivity.class);
        menu.getChildAt(1).performClick();
        opened(GiftBagActivity.class);
    }

    @Test
    public void logoutAndAnExpiredSessionClearTheSessionAndTellTheGame() throws Exception {
        loginWithPassword();
        SDKLoginManager.INSTANCE.logout();
        assertTrue(GameActivity.results.contains("logout"));
        assertEquals("", LoginSp.INSTANCE.getToken());
        assertFalse(LoginConstants.INSTANCE.getLogin());

        GameActivity.results.clear();
        GMSDKUtil.INSTANCE.setInited(false);
        loginWithPassword();
        afterLoginCalls(2);
        server.tokens.clear(); // the server ends the session: its next authenticated call answers 50001
        SDKLoginManager.INSTANCE.updateGameId("2");
        awaitResult("logout");
        assertEquals("", LoginSp.INSTANCE.getUid());
    }

    @Test
    public void forgotPasswordSetsANewPasswordWithACodeToTheBoundPhone() throws Exception {
        startGame();
        PasswordLoginActivity login = opened(PasswordLoginActivity.class);
        view(login, "tv_forget_password").performClick();
        FindUserNamePhoneChangePwdActivity find = opened(FindUserNamePhoneChangePwdActivity.class);
        this.<EditText>view(find, "edit_forget_pwd_account").setText(LoginEndpoints.ACCOUNT);
        view(find, "btn_forget_pwd_submit").performClick();

        VerifitionActivity verify = opened(VerifitionActivity.class);
        assertEquals("发送验证码至138****0000", this.<TextView>view(verify, "current_phone").getText().toString());
        view(verify, "tv_new_phone_getcode").performClick();
        StandIn.await(() -> server.smsCodes.containsKey(LoginEndpoints.MOBILE));
        this.<EditText>view(verify, "edit_new_phone_code").setText(server.smsCodes.get(LoginEndpoints.MOBILE));
        view(verify, "btn_change_phone_submit").performClick();

        SetNewPasswordActivity set = opened(SetNewPasswordActivity.class);
        this.<EditText>view(set, "edit_new_password").setText("new12345");
        this.<EditText>view(set, "edit_new_again_password").setText("new12345");
        view(set, "tv_submit").performClick();
        StandIn.await(set::isFinishing);
        assertTrue(set.isFinishing() && verify.isFinishing() && find.isFinishing());

        passwordLogin(login, LoginEndpoints.ACCOUNT, LoginEndpoints.PASSWORD);
        awaitResult("loginDefeat(20003, 账号或密码错误)");
        SystemClock.sleep(500); // the button ignores a second tap within 500 ms
        passwordLogin(login, LoginEndpoints.ACCOUNT, "new12345");
        awaitResult("loginSuccess(" + server.seeded.uid + ")");
    }

    @Test
    public void realNameScreenAccountCentreBindPhoneAndGameIdChangeReachTheServer() throws Exception {
        server.seeded.ageStatus = 0;
        SDKLoginManager.INSTANCE.setIdentificationCallback(code -> GameActivity.results.add("identificationSuccess(" + code + ")"));
        loginWithPassword();
        RealNameActivity realName = opened(RealNameActivity.class);
        this.<EditText>view(realName, "et_real_name").setText("张三");
        this.<EditText>view(realName, "et_id_card").setText("11010519491231002X");
        view(realName, "btn_real_name_submit").performClick();
        awaitResult("identificationSuccess(1)");
        assertEquals(1, server.seeded.ageStatus);
        SDKLoginManager.INSTANCE.gameAccount(game.get());
        AccountActivity account = opened(AccountActivity.class);
        assertEquals("账号：" + LoginEndpoints.ACCOUNT, this.<TextView>view(account, "tv_account").getText().toString());
        assertEquals(View.GONE, view(account, "tv_real_name").getVisibility());
        view(account, "tv_bind_phone").performClick();
        Activity bind = opened(ChangephoneVerifitionActivity.class);
        this.<EditText>view(bind, "edit_phone").setText("13900000000");
        view(bind, "tv_getcode").performClick();
        StandIn.await(() -> server.smsCodes.containsKey("13900000000"));
        this.<EditText>view(bind, "edit_code").setText(server.smsCodes.get("13900000000"));
        view(bind, "btn_submit").performClick();
        StandIn.await(() -> "13900000000".equals(server.seeded.mobile) && bind.isFinishing());
        assertEquals("13900000000", LoginSp.INSTANCE.getphone());

        SDKLoginManager.INSTANCE.updateGameId("3");
        StandIn.await(() -> ShadowLog.getLogsForTag("SDKLoginManager").stream().anyMatch(l -> l.msg.equals("切换游戏成功")));
        StandInBackend.Received change = backend.received("/api/user/v4a/changeGame").get(0);
        assertEquals(server.seeded.uid, change.params.get("user_id"));
        assertEquals("3", change.params.get("game_id"));
        assertTrue(ShadowLog.getLogsForTag("SDKLoginManager").stream().anyMatch(l -> l.msg.equals("切换游戏成功")));
    }

    private String loaded(Activity page) {
        return shadowOf((WebView) view(page, "mWebView")).getLastLoadedUrl();
    }

    @Test
    public void floatMenuPagesLoadTheirUrlsAndServiceHandsQqChatsToQq() throws Exception {
        loginWithPassword();
        game.pause().resume();
        StandIn.await(() -> FloatPopup.getInstance().isShowing());
        PopupWindow item = ReflectionHelpers.getField(FloatPopup.getInstance(), "mMenuItem");
        ViewGroup menu = (ViewGroup) item.getContentView();
        StandIn.await(() -> menu.getChildAt(3).getVisibility() == View.VISIBLE); // loadSdkData's buttons arrived
        menu.getChildAt(1).performClick();
        assertEquals(server.giftUrl, loaded(opened(GiftBagActivity.class)));

        menu.getChildAt(3).performClick();
        UserAgreementActivity agreements = opened(UserAgreementActivity.class);
        String[] links = {"userAgreementTv", "privacyAgreementTv", "childPrivacyAgreementTv", "thirdPrivacyAgreementTv"};
        String[] urls = {HttpConstant.user_resign_privacy, HttpConstant.user_privacy, HttpConstant.children_privacy, HttpConstant.third_list_privacy};
        for (int i = 0; i < links.length; i++) {
            view(agreements, links[i]).performClick();
            assertEquals(urls[i], loaded(opened(WebViewActivity.class)));
        }

        String chat = "mqqwpa://im/chat?chat_type=wpa&uin=800000000";
        menu.getChildAt(2).performClick();
        CustomerServiceActivity service = opened(CustomerServiceActivity.class);
        assertEquals(server.contactUrl, loaded(service));
        WebView web = view(service, "mWebView");
        shadowOf(web).getWebViewClient().shouldInterceptRequest(web, chat);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未检测到安装QQ", ShadowToast.getTextOfLatestToast());
        assertTrue(service.isFinishing());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        menu.getChildAt(2).performClick();
        WebView web2 = view(opened(CustomerServiceActivity.class), "mWebView");
        shadowOf(web2).getWebViewClient().shouldInterceptRequest(web2, chat);
        assertEquals(chat, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    private MoreActivity openMore() throws Exception {
        SDKLoginManager.INSTANCE.gameAccount(game.get());
        view(opened(AccountActivity.class), "tv_more").performClick();
        return opened(MoreActivity.class);
    }

    /** Taps the more page's log-off entry, the game answering code; the text of the dialog shown, or null. */
    private String logOff(MoreActivity more, int[] answer, int code) {
        answer[0] = code;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the entry's fast-click guard
        view(more, "tv_accountLogOff").performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(ProxyUtils.getControl(more, "tv_msg"))).getText().toString();
    }

    @Test
    public void morePageAccountLogOffFollowsTheGamesAnswer() throws Exception {
        loginWithPassword();
        afterLoginCalls(1);
        int[] answer = {0};
        SDKLoginManager.INSTANCE.setClickAccountLogOffCallback(() -> { // the game checks the account, then answers
            SDKLoginManager.INSTANCE.setLogOffCode(answer[0]);
            SDKLoginManager.INSTANCE.checkAccountLogOff();
        });
        SDKLoginManager.INSTANCE.setExitGameRequestLogOffCallback(() -> GameActivity.results.add("exitGameRequestLogOff"));
        MoreActivity more = openMore();
        SDKLoginManager.INSTANCE.setPlaying(true);

        assertEquals("当前账号存在交易，无法注销", logOff(more, answer, 1));
        ShadowDialog.getLatestDialog().findViewById(ProxyUtils.getControl(more, "tv_ok")).performClick();
        assertFalse(GameActivity.results.contains("exitGameRequestLogOff"));
        assertEquals("当前账号充值金额较大（超过10万），是否确认注销？", logOff(more, answer, 2));
        ShadowDialog.getLatestDialog().findViewById(ProxyUtils.getControl(more, "tv_ok")).performClick();
        assertEquals("注销账号需退出游戏，是否确认注销？", logOff(more, answer, 0));
        ShadowDialog.getLatestDialog().findViewById(ProxyUtils.getControl(more, "tv_ok")).performClick();
        assertEquals(2, Collections.frequency(GameActivity.results, "exitGameRequestLogOff"));

        SDKLoginManager.INSTANCE.setPlaying(false);
        assertNull(logOff(more, answer, 0));
        opened(AccountLogOffActivity.class);
        assertNull(logOff(more, answer, -1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("检查账号注销异常，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountLogOffScreenMarksTheLogOffAndInvoicePageLoadsTheUrlOfLoadSdkData() throws Exception {
        server.invoiceUrl = "https://invoice.gamesdk.example/apply?from=sdk";
        loginWithPassword();
        afterLoginCalls(1);
        StandIn.await(() -> server.invoiceUrl.equals(HttpConstant.INVOICE_H5_URL));
        view(openMore(), "invoiceHelperTv").performClick();
        assertEquals(server.invoiceUrl, loaded(opened(InvoiceHelperActivity.class)));

        SDKLoginManager.INSTANCE.startAccountLogOff(game.get());
        AccountLogOffActivity screen = opened(AccountLogOffActivity.class);
        view(screen, "btn_logoff").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先阅读并同意《账号注销须知》", ShadowToast.getTextOfLatestToast());
        this.<CheckBox>view(screen, "checkbox").setChecked(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view(screen, "btn_logoff").performClick();
        awaitResult("logout");
        assertEquals(1, server.seeded.userCancel);
        assertEquals("", LoginSp.INSTANCE.getToken());
    }

    private String text(Activity activity, String id) {
        return this.<TextView>view(activity, id).getText().toString();
    }

    private String latestToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Sends the SMS code from a screen's tv_send_code: the countdown shows on it. */
    private void sendCode(Activity screen) throws Exception {
        TextView send = view(screen, "tv_send_code");
        send.performClick();
        StandIn.await(() -> send.getText().toString().endsWith("s"));
        assertFalse(send.isEnabled());
    }

    private void codeLogin(Activity screen, String code) {
        this.<EditText>view(screen, "et_code").setText(code);
        view(screen, "btn_login").performClick();
    }

    @Test
    public void smsCodeLoginLogsInAndAWrongCodeShowsTheServersMessage() throws Exception {
        startGame();
        PasswordLoginActivity password = opened(PasswordLoginActivity.class);
        view(password, "tv_code_login").performClick();
        CodeLoginActivity screen = opened(CodeLoginActivity.class);
        this.<EditText>view(screen, "et_account").setText(LoginEndpoints.MOBILE);
        this.<CheckBox>view(screen, "checkbox").setChecked(true);
        sendCode(screen);
        codeLogin(screen, "000000");
        awaitResult("loginDefeat(20010, 验证码错误)");
        assertEquals("验证码错误", latestToast());
        assertFalse(GameActivity.results.toString().contains("loginSuccess"));
        assertFalse(screen.isFinishing());

        codeLogin(screen, server.smsCodes.get(LoginEndpoints.MOBILE));
        awaitResult("loginSuccess(" + server.seeded.uid + ")");
        assertEquals(server.seeded, server.tokens.get(LoginSp.INSTANCE.getToken()));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        shadowOf(password).receiveResult(new Intent(password, CodeLoginActivity.class), Activity.RESULT_OK, null);
        assertTrue(password.isFinishing());
        StandIn.await(() -> !backend.received("/api/user/loadSdkData").isEmpty());
    }

    @Test
    public void riskyPasswordLoginOpensTheVerifyScreenWhoseSmsCodeLogsIn() throws Exception {
        server.seeded.riskVerify = 1;
        startGame();
        passwordLogin(opened(PasswordLoginActivity.class), LoginEndpoints.ACCOUNT, LoginEndpoints.PASSWORD);
        LoginVerifyRemindActivity screen = opened(LoginVerifyRemindActivity.class);
        assertEquals("当前登录环境存在风险，请验证手机号", text(screen, "remindTv"));
        assertEquals("138****0000", text(screen, "currentPhoneTv"));
        view(screen, "verifyBtn").performClick();
        assertEquals(View.VISIBLE, view(screen, "codeLoginLayout").getVisibility());

        sendCode(screen);
        codeLogin(screen, server.smsCodes.get(LoginEndpoints.MOBILE));
        awaitResult("loginSuccess(" + server.seeded.uid + ")");
        assertEquals("[initSuccess, loginSuccess(" + server.seeded.uid + ")]", GameActivity.results.toString());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        StandIn.await(() -> !backend.received("/api/user/loadSdkData").isEmpty());
    }

    @Test
    public void registerRefusesEachBadInputThenRegistersAnAccountThatLogsIn() throws Exception {
        startGame();
        AccountSp.INSTANCE.saveAccountInfo("digits01", "20242024"); // the last password login here had a weak password
        view(opened(PasswordLoginActivity.class), "tv_register").performClick();
        PasswordRegisterActivity screen = opened(PasswordRegisterActivity.class);
        String agree = "请勾选同意《用户协议》《隐私协议》《儿童隐私保护协议》《第三方信息共享清单》";
        String[][] refused = { // account, password, again: the toast (agreement not ticked yet)
                {"", "abc123", "abc123", "input_account"}, {"newbie01", "", "abc123", "input_password"},
                {"newbie01", "abc123", "abc124", "password_different"},
                {"newbie01", "newbie01", "newbie01", "account_and_password_cannot_be_the_same"},
                {"nb01", "abc123", "abc123", "account_size"}, {"newbie01", "ab12", "ab12", "password_size"},
                {"newbie01", "abcdef", "abcdef", "numberAndEnglish"}, {"newbiexx", "abc123", "abc123", "account_num_Edg"},
                {"newbie01", "abc123", "abc123", agree}};
        for (String[] r : refused) {
            this.<EditText>view(screen, "et_account").setText(r[0]);
            this.<EditText>view(screen, "et_password").setText(r[1]);
            this.<EditText>view(screen, "et_again_password").setText(r[2]);
            view(screen, "btn_register").performClick();
            assertEquals(r[3].equals(agree) ? agree : screen.getString(ProxyUtils.getString(screen, r[3])), latestToast());
        }
        assertTrue(backend.received("/api/user/v4a/register").isEmpty());

        this.<CheckBox>view(screen, "checkbox").setChecked(true);
        server.seeded.userCancel = 1; // an account in log-off cannot be registered again
        this.<EditText>view(screen, "et_account").setText(LoginEndpoints.ACCOUNT);
        view(screen, "btn_register").performClick();
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(screen.getString(ProxyUtils.getString(screen, "str_account_logOff_register_error")),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(ProxyUtils.getControl(screen, "tv_msg"))).getText().toString());
        this.<EditText>view(screen, "et_account").setText("newbie01");
        view(screen, "btn_register").performClick();
        StandIn.await(() -> server.users.containsKey("newbie01"));
        String uid = server.users.get("newbie01").uid;
        awaitResult("loginSuccess(" + uid + ")");
        assertEquals("abc123", server.users.get("newbie01").password);
        assertTrue(screen.isFinishing());
        for (Dialog d : ShadowDialog.getShownDialogs()) { // the alert judges the registered password
            if (d instanceof AlertDialog) assertNotEquals("您的密码过于简单，为了账号安全，建议尽快修改密码", shadowOf((AlertDialog) d).getMessage().toString());
        }

        PasswordLoginActivity next = Robolectric.buildActivity(PasswordLoginActivity.class).setup().get();
        assertEquals("newbie01", text(next, "et_psw_login_account"));
        passwordLogin(next, "newbie01", "abc123");
        afterLoginCalls(2); // the register's box-token call went with its session: no logout
        StandIn.await(() -> GameActivity.results.size() == 3);
        assertEquals("[initSuccess, loginSuccess(" + uid + "), loginSuccess(" + uid + ")]", GameActivity.results.toString());
    }

    @Test
    public void passwordLoginOfAnAccountInLogOffAsksThenWithdrawsTheLogOff() throws Exception {
        server.seeded.userCancel = 1;
        startGame();
        PasswordLoginActivity screen = opened(PasswordLoginActivity.class);
        passwordLogin(screen, LoginEndpoints.ACCOUNT, LoginEndpoints.PASSWORD);
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(ProxyUtils.getString(screen, "str_account_logOffIng_desc")),
                ((TextView) dialog.findViewById(ProxyUtils.getControl(screen, "tv_msg"))).getText().toString());
        assertEquals("[initSuccess]", GameActivity.results.toString());

        dialog.findViewById(ProxyUtils.getControl(screen, "tv_ok")).performClick();
        awaitResult("loginSuccess(" + server.seeded.uid + ")");
        assertEquals("1", String.valueOf(backend.received("/api/user/v4a/loginv2").get(1).params.get("is_cancel")));
        assertEquals(0, server.seeded.userCancel);
        afterLoginCalls(1);
        assertEquals(1, ShadowDialog.getShownDialogs().size()); // a bound phone and a strong password: no alert
    }

    @Test
    public void autoLoginUsesThe996BoxTokenOnTheClipboard() throws Exception {
        server.tokens.put("tk-box", server.seeded);
        RuntimeEnvironment.getApplication().getSharedPreferences("xqhy_sp_login", 0).edit() // the device's session has expired
                .putString("xqhy_uid", server.seeded.uid).putString("X-Token", "tk-expired").commit();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", Base64.encodeToString("tk-box".getBytes(UTF_8), Base64.URL_SAFE | Base64.NO_WRAP)));
        GameActivity.autoLogin = true;
        startGame();
        opened(AutoLoginActivity.class);
        awaitResult("loginSuccess(" + server.seeded.uid + ")");
        assertEquals("tk-box", backend.received("/api/user/v4a/checkToken").get(0).headers.get("x-token"));
        assertTrue(SDKLoginManager.INSTANCE.isBoxLogin());
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        afterLoginCalls(1);
    }

    @Test
    public void afterLoginBindPhoneAndWeakPasswordAlertsShowAndTheBoxTokenIsExported() throws Exception {
        server.seeded.mobile = "";
        server.seeded.password = "12345678"; // digits only: weak
        startGame();
        passwordLogin(opened(PasswordLoginActivity.class), LoginEndpoints.ACCOUNT, "12345678");
        awaitResult("loginSuccess(" + server.seeded.uid + ")");
        StandIn.await(() -> ShadowDialog.getShownDialogs().size() >= 2);
        List<String> alerts = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) alerts.add(shadowOf((AlertDialog) d).getMessage().toString());
        assertEquals(Arrays.asList("为了您的账号安全，请绑定手机号", "您的密码过于简单，为了账号安全，建议尽快修改密码"), alerts);

        afterLoginCalls(1);
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        while (dir.getAbsolutePath().contains("/Android")) dir = dir.getParentFile();
        File saved = new File(dir, Environment.DIRECTORY_DOCUMENTS + "/BoxFile/boxLoginInfo.txt");
        StandIn.await(saved::exists);
        Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
        des.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(BoxTokenUtils.getBoxTokenKey().getBytes(UTF_8))));
        JSONObject info = new JSONObject(new String(des.doFinal(Base64.decode(
                new String(Files.readAllBytes(saved.toPath()), UTF_8), Base64.DEFAULT)), UTF_8));
        assertEquals(LoginEndpoints.ACCOUNT, info.getString("account"));
        assertEquals(server.seeded, server.certificates.get(info.getString("certificate")));
    }

    @Test
    public void autoLoginKeepsTheSavedSessionAndTheClipboardWhenItHoldsOrdinaryText() throws Exception {
        server.tokens.put("tk-saved", server.seeded);
        RuntimeEnvironment.getApplication().getSharedPreferences("xqhy_sp_login", 0).edit()
                .putString("xqhy_uid", server.seeded.uid).putString("X-Token", "tk-saved").commit();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        GameActivity.autoLogin = true;
        for (String text : new String[] {"hello world", "hello"}) {
            clipboard.setPrimaryClip(ClipData.newPlainText("", text));
            GMSDKUtil.INSTANCE.setInited(false);
            GameActivity.results.clear();
            startGame();
            opened(AutoLoginActivity.class);
            awaitResult("loginSuccess(" + server.seeded.uid + ")");
            assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        }
        for (StandInBackend.Received r : backend.received("/api/user/v4a/checkToken")) assertEquals("tk-saved", r.headers.get("x-token"));
        afterLoginCalls(2);
    }

    @Test
    public void oneClickOnWithoutABusinessIdOpensThePasswordScreenAndAnUnknownAccountsRecoveryIsRefused() throws Exception {
        server.oneClick = 1;
        server.businessId = null;
        startGame();
        view(opened(PasswordLoginActivity.class), "tv_forget_password").performClick();
        FindUserNamePhoneChangePwdActivity find = opened(FindUserNamePhoneChangePwdActivity.class);
        this.<EditText>view(find, "edit_forget_pwd_account").setText("nobody01");
        view(find, "btn_forget_pwd_submit").performClick();
        StandIn.await(() -> "用户不存在".equals(latestToast()));
        assertEquals("用户不存在", latestToast());
    }

    private static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse(url) : null);
    }

    @Test
    public void serviceScreenFollowsOnlyWebAndQqLinksAndStaysOpenForInlineResources() throws Exception {
        startGame();
        CustomerServiceActivity.Companion.toAct(game.get(), server.contactUrl);
        CustomerServiceActivity service = opened(CustomerServiceActivity.class);
        WebView web = view(service, "mWebView");
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, request("https://service.gamesdk.example/faq")));
        assertFalse(client.shouldOverrideUrlLoading(web, request("mqqwpa://im/chat?chat_type=wpa&uin=800000000")));
        assertTrue(client.shouldOverrideUrlLoading(web, request("weixin://dl/chat")));
        assertNull(client.shouldInterceptRequest(web, "data:image/png;base64,iVBORw0KGgo="));
        assertFalse(service.isFinishing());
    }

    /** A drag of the float ball from y to y2 at x 10 (one gesture). */
    private void drag(FloatPopup ball, float y, float y2) {
        View.OnTouchListener touch = ReflectionHelpers.getField(ball, "mTouchInterceptor");
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) touch.onTouch(ball.getContentView(), MotionEvent.obtain(0, 0, actions[i], 10, i == 0 ? y : y2, 0));
    }

    @Test
    public void floatBallMovesByEachDragsOwnDistance() throws Exception {
        loginWithPassword();
        game.pause().resume();
        StandIn.await(() -> FloatPopup.getInstance().isShowing());
        FloatPopup ball = FloatPopup.getInstance();
        drag(ball, 100, 80);
        int y = ReflectionHelpers.getField(ball, "mShowY");
        drag(ball, 200, 230);
        assertEquals(y + 30, (int) ReflectionHelpers.getField(ball, "mShowY"));
        game.pause(); // hides the ball while this test's looper runs its layout
    }

    @Test
    public void changePasswordPhoneCheckUsesThePhoneBoundMeanwhile() throws Exception {
        server.seeded.mobile = "";
        loginWithPassword();
        afterLoginCalls(1);
        ActivityController<ChangePasswordVerificationPhone> screen = Robolectric.buildActivity(ChangePasswordVerificationPhone.class).setup();
        view(screen.get(), "btn_next").performClick();
        Activity bind = opened(ChangephoneVerifitionActivity.class);
        screen.pause().stop();
        this.<EditText>view(bind, "edit_phone").setText("13900000000");
        view(bind, "tv_getcode").performClick();
        StandIn.await(() -> server.smsCodes.containsKey("13900000000"));
        this.<EditText>view(bind, "edit_code").setText(server.smsCodes.get("13900000000"));
        view(bind, "btn_submit").performClick();
        StandIn.await(bind::isFinishing);
        screen.restart().start().resume();
        assertEquals("验证手机：139****0000", text(screen.get(), "current_phone"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the button's fast-click guard
        view(screen.get(), "btn_next").performClick();
        assertEquals("13900000000", opened(VerifitionActivity.class).getIntent().getStringExtra("mobile"));
    }
}
