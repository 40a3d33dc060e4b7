/*
 * Central login facade kept as one process-wide object: it checks the game and channel ids a
 * caller passes against HttpConstant, then starts a QuickLogin phone prefetch, a token check
 * through AutoLoginActivity, or a login from a token found on the clipboard. Callbacks the game
 * registers are held in fields and fired later by the callback* methods, which screens and
 * requests call once server results arrive. All state sits in mutable fields here, so the last
 * registered callback of each kind wins and values stay until overwritten. init is meant to run
 * before any login so the token header and optional security service exist.
 */
package com.galravex.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log

import com.netease.nis.quicklogin.QuickLogin
import com.galravex.lib.GMSDKUtil
import com.galravex.lib.SDKContextHolder
import com.galravex.lib.authentication.SDKServiceUtil
import com.galravex.lib.authentication.SecurityModuleInterface
import com.galravex.lib.base.view.BaseActivity
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.network.common.HttpRequestManager
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.util.GMToastUtils
import com.galravex.lib.util.MD5Util
import com.galravex.lib.util.ProxyUtils
import com.galravex.login.bean.ChangePhoneBean
import com.galravex.login.bean.LogBean
import com.galravex.login.bean.LoginBean
import com.galravex.login.callback.IChangeCallback
import com.galravex.login.callback.IClickAccountLogOffCallback
import com.galravex.login.callback.IExitGameRequestLogOffCallback
import com.galravex.login.callback.IIdentificationCallback
import com.galravex.login.callback.ILoginCallback
import com.galravex.login.callback.ILogoutCallback
import com.galravex.login.callback.RefreshTokenCallback
import com.galravex.login.callback.VerificationCallback
import com.galravex.login.request.ChangeGameRequest
import com.galravex.login.request.InitYiDunRequest
import com.galravex.login.sp.AccountSp
import com.galravex.login.sp.LoginSp
import com.galravex.login.util.Alert
import com.galravex.login.util.CopyUtil
import com.galravex.login.util.QuickLoginUiConfig
import com.galravex.login.util.toast
import com.galravex.login.view.AccountActivity
import com.galravex.login.view.AccountLogOffActivity
import com.galravex.login.view.AutoLoginActivity
import com.galravex.login.view.MoreActivity
import com.galravex.login.view.PasswordLoginActivity
import com.galravex.login.view.RealNameActivity
import com.galravex.login.view.SetNewPasswordActivity
import com.galravex.login.view.VerifitionActivity
import com.galravex.login.widget.dialog.BaseDialogHolder
import com.galravex.login.widget.floatview.FloatPopup

object SDKLoginManager {

    private const val TAG = "SDKLoginManager"

    //登录回调
    private var mLoginCallback: ILoginCallback? = null
    private var mChangeCallback: IChangeCallback? = null
    private var mIIdentificationCallback: IIdentificationCallback? = null
    /**
     * Stored by refreshToken and handed out by getRefreshTokenCallback; this object never invokes
     * it itself.
     */
    private var mRefreshTokenCallback: RefreshTokenCallback? = null
    private var mILogoutCallback: ILogoutCallback? = null

    private var mVerCallback: VerificationCallback? = null

    /**
     * Assigned only in init when GMSDKUtil.USE_SECURITY_MODULE is set; until then getSMDeviceID
     * yields null.
     */
    private var securityService: SecurityModuleInterface? =
        null

    private const val net_error = "网络错误，请检查网络连接"

    internal var yidunkey: String? = null

    private var AliAppKey: String = ""

    /**
     * Written at the start of login and autoLogin before the ids are checked, so even a rejected
     * call replaces the previous value; the same holds for channelIdForLogin.
     */
    internal var gameIdForLogin: String = ""

    internal var channelIdForLogin: String = ""

    fun getYidunkey(): String? {
        return yidunkey
    }

    fun setYidunkey(yidunkey: String?) {
        SDKLoginManager.yidunkey = yidunkey
    }

    fun getGameIdForLogin(): String {
        return gameIdForLogin
    }

    fun setGameIdForLogin(gameId: String) {
        gameIdForLogin = gameId
    }

    fun getChannelIdForLogin(): String {
        return channelIdForLogin
    }

    fun setChannelIdForLogin(channelId: String) {
        channelIdForLogin = channelId
    }

    var isBox = false

    /**
     * Gate for login, autoLogin, checkToken, gameAccount, startAccountLogOff and the QuickLogin
     * prefetch: any LoginConstants.USE_LOGIN value other than 1 shows the net_error toast, logs,
     * and returns false so the caller stops; the activity argument is not read.
     */
    private fun checkLoginAuthority(activity: Activity): Boolean {
        return if (LoginConstants.USE_LOGIN != 1) {
            GMToastUtils.show(net_error)
            Log.e(TAG, "暂无登录使用权限")
            false
        } else
                true
    }

    fun init(context: Context) {
        // The X-Token header takes the value LoginSp.token holds when init runs; a token stored
        // later is not added here.
        HttpRequestManager.addHeaders(
            mutableMapOf(
                Pair(
                    "X-Token",
                    LoginSp.token
                )
            )
        )
        if (GMSDKUtil.USE_SECURITY_MODULE) {
            securityService = SDKServiceUtil.getSecurityService()
            // The security module is started with the given context; SMDeviceID reads from this
            // same service.
            securityService?.securityModuleInit(
                context
            )
        }
    }

    //登录
    fun login(
        activity: Activity,
        gameId: String,
        channelId: String,
        callback: ILoginCallback
    ) {
        if (checkLoginAuthority(activity)) {
            gameIdForLogin = gameId
            channelIdForLogin = channelId
            // Both checks must pass: for example with HttpConstant.SDK_GAME_ID "102", a gameId of
            // "101#102" passes and "101" fails, and channelId must equal
            // HttpConstant.SDK_CHANNEL_ID exactly.
            if (checkLoginGameId(gameId) && HttpConstant.SDK_CHANNEL_ID == channelIdForLogin) {
                // The callback is kept only on the accepted path, so a rejected call leaves any
                // earlier login callback in place.
                mLoginCallback = callback
                // The request result is handled by a LoginCallback bound to this activity.
                InitYiDunRequest().apply {
                    setCallback(LoginCallback(activity))
                }.sendPostRequest()
            } else {
                // Rejected ids are reported straight to the passed callback, not through
                // mLoginCallback.
                callback.loginDefeat(
                    LoginConstants.LOGIN_PARAMS_ERROR_CODE,
                    LoginConstants.LOGIN_PARAMS_ERROR_MSG
                )
                Log.d(SDKConstant.SDK_TAG, LoginConstants.LOGIN_PARAMS_ERROR_MSG)
            }
        }
    }

    fun yiDunLogin(activity: Activity, yiDunKey: String) {
        // The check reads HttpConstant.YIDUN_KEY while QuickLogin is built with the yiDunKey
        // argument; with no key set the user goes straight to password login.
        if ("" != HttpConstant.YIDUN_KEY) {
            Log.d(TAG, "执行易盾初始化")
            // A new QuickLogin is created on every call and replaces the one in quickLogin.
            quickLogin =
                QuickLogin.getInstance(
                    SDKContextHolder.getContext(),
                    yiDunKey
                )
            quickLogin?.setDebugMode(true)
            quickLogin?.setUnifyUiConfig(
                QuickLoginUiConfig.getDialogUiConfig(
                    SDKContextHolder.getContext()
                )
            )
            // The Int argument selects the private overload; 0 marks an ordinary start, while
            // LogOffDialogCallback passes YIDUN_ACCOUNT_LOGOFF instead.
            yiDunLogin(activity, 0)
        } else {
            activity.startActivity(Intent(activity, PasswordLoginActivity::class.java))
        }
    }

    internal var quickLogin: QuickLogin? = null

    fun getQuickLogin(): QuickLogin? {
        return quickLogin
    }

    fun setQuickLogin(quickLogin: QuickLogin?) {
        SDKLoginManager.quickLogin = quickLogin
    }

    // 初始化完毕直接调起易盾拉起授权页方法
    private fun yiDunLogin(activity: Activity, isCancel: Int) {
        // If quickLogin was never built the prefetch is skipped and nothing is reported to the
        // caller.
        if (checkLoginAuthority(activity)) {
            quickLogin?.prefetchMobileNumber(
                YiDunPreMobileListener(
                    isCancel,
                    activity
                )
            )
        }
    }

    fun addLogoutCallback(callbackI: ILogoutCallback) {
        mILogoutCallback = callbackI
    }

    /**
     * The callback stored here is the one callbackLoginSuccess and callbackLoginDefeat later reach
     * once AutoLoginActivity gets its result.
     */
    fun checkToken(activity: Activity, callback: ILoginCallback) {
        if (checkLoginAuthority(activity)) {
            mLoginCallback = callback
            activity.startActivity(Intent(activity, AutoLoginActivity::class.java))
        }
    }

    fun gameAccount(context: Activity) {
        if (checkLoginAuthority(context)) {
            context.startActivity(Intent(context, AccountActivity::class.java))
        }
    }

    /**
     * Order matters: the log-off state and the global login flag are set before the game callback
     * fires, and the bind-phone and real-name prompts follow it.
     */
    fun callbackLoginSuccess(data: LoginBean) {
        accountLogOffing = data.user_cancel
        Log.d(SDKConstant.SDK_TAG, "SDKLoginManager.isBox：" + isBox)
        LoginConstants.login = true
        mLoginCallback?.loginSuccess(data)
        // bind_phone must be non-null here; the !! throws after loginSuccess has already been
        // delivered.
        bind = data.bind_phone!!
        Log.d(TAG, "callbackLoginSuccess: ${data.is_first_login}")
        if (data.is_first_login == true) {//首次登录
            Log.d("ZXSKConfig", "__register")
        }
        // A null or non-zero ageStatus counts as verified; only 0 sends the user to
        // RealNameActivity with the login data attached.
        if (data.ageStatus == null || data.ageStatus != 0) {
            // The bind prompt appears only when bind_phone is 1 and mobile is an empty string; a
            // null mobile does not trigger it.
            if (data.bind_phone == 1 && data.mobile.equals("")) //索要绑定
                Alert.alertBindPhone(SDKContextHolder.getContext())

            Alert.AlertPasswordEasy(
                SDKContextHolder.getContext(),
                AccountSp.password,
                AccountSp.account
            )
        } else {
            SDKContextHolder.getContext().toast(
                SDKContextHolder.getContext().getString(
                    ProxyUtils.getString(SDKContextHolder.getContext(), "your_is_not_real_name")
                )
            )
            // FLAG_ACTIVITY_NEW_TASK lets the start work when the held context is not an Activity.
            SDKContextHolder.getContext().startActivity(
                Intent(SDKContextHolder.getContext(), RealNameActivity::class.java)
                    .putExtra("data", data).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    fun callbackIdentificationSuccess(identificationCode: Int) {
        mIIdentificationCallback?.identificationSuccess(identificationCode)
    }

    fun callbackLoginDefeat(code: Int, msg: String) {
        mLoginCallback?.loginDefeat(code, msg)
    }

    fun callbackChangeSuccess(data: ChangePhoneBean) {
        mChangeCallback?.changeSuccess(data)
        // uid and username are saved only when present, so null fields keep the stored values.
        data.uid?.let { LoginSp.uid = it }
        data.username?.let { LoginSp.userName = it }
        SDKContextHolder.getContext().startActivity(
            Intent(
                SDKContextHolder.getContext(),
                VerifitionActivity::class.java
            ).putExtra("mobile", data.mobile)
        )
    }

    /**
     * The temporary token goes to SetNewPasswordActivity under the "tmpToken" extra after the
     * verification callback fires.
     */
    fun callbackSetSuccess(code: Int, tmpToken: String) {
        mVerCallback?.verificationSuccess(code)
        SDKContextHolder.getContext().startActivity(
            Intent(
                SDKContextHolder.getContext(),
                SetNewPasswordActivity::class.java
            ).putExtra("tmpToken", tmpToken)
        )
    }

    fun callbackChangeError(code: Int, key: String) {
        mChangeCallback?.changeError(code, key)
        // Only codes 20001 (user not found) and 20031 (no bound phone) get a toast; any other code
        // reaches the callback alone.
        if (20001 == code) {
            GMToastUtils.show("用户不存在")
        } else if (20031 == code) {
            GMToastUtils.show("当前账户未绑定手机号，请联系客服")
        }
    }

    /**
     * Stored login data and the flag are cleared before the game is told, then the floating popup
     * is released and every BaseActivity is finished.
     */
    fun logout() {
        LoginSp.clearLogin()
        LoginConstants.login = false
        mILogoutCallback?.logout()
        FloatPopup.getInstance().isShowing
        FloatPopup.getInstance().release()
        BaseActivity.clearAllActivity()
    }

    fun updateGameId(gameId: String) {
        // The global game id is set first, so the map below carries the new id.
        HttpConstant.SDK_GAME_ID = gameId
        val map: MutableMap<String, Any?> = mutableMapOf()
        map["user_id"] = LoginSp.uid
        map["user_account"] = LoginSp.userName
        // The nickname field reuses the stored user name.
        map["user_nickname"] = LoginSp.userName
        map["game_id"] = HttpConstant.SDK_GAME_ID
        map["promote_id"] = HttpConstant.SDK_PROMOTE_ID
        val changeGameRequest = ChangeGameRequest()
        changeGameRequest.setCallback(ChangeGameCallback())
        changeGameRequest.sendPostRequest(map)
    }

    fun getRefreshTokenCallback(): RefreshTokenCallback? {
        return mRefreshTokenCallback
    }

    fun refreshToken(callback: RefreshTokenCallback) {
        mRefreshTokenCallback = callback
    }

    fun setIdentificationCallback(callback: IIdentificationCallback) {
        mIIdentificationCallback = callback
    }

    internal var prefetchResult = false

    /**
     * 自动登录
     */
    @JvmStatic
    fun autoLogin(
        activity: Activity,
        gameId: String,
        channelId: String,
        callback: ILoginCallback
    ) {
        if (checkLoginAuthority(activity)) {
            gameIdForLogin = gameId
            channelIdForLogin = channelId
            if (checkLoginGameId(gameId) && HttpConstant.SDK_CHANNEL_ID == channelIdForLogin) {
                // The clipboard path runs first; checkToken is reached here only when it returns
                // false, and it also ends in checkToken.
                if (!autoLoginBy996Box(activity, callback)) {
                    Log.d("GameSdkManager", "自动登录")
                    checkToken(activity, callback)
                }
            } else {
                callback.loginDefeat(
                    LoginConstants.LOGIN_PARAMS_ERROR_CODE,
                    LoginConstants.LOGIN_PARAMS_ERROR_MSG
                )
                Log.d(SDKConstant.SDK_TAG, LoginConstants.LOGIN_PARAMS_ERROR_MSG)
            }
        }
    }

    /**
     * Ids joined by "#" pass if any part matches: "101#102" splits into 101 and 102, and 102
     * matches an SDK id of "102"; a null or empty id fails.
     */
    private fun checkLoginGameId(gameId: String?): Boolean {
        if (TextUtils.isEmpty(gameId)) {
            return false
        }
        if (gameId!!.contains("#")) {  //多个游戏 ID 以 # 分隔
            for (element in gameId.split("#").toTypedArray()) {
                if (HttpConstant.SDK_GAME_ID == element)
                    return true
            }
            return false
        } else {
            return HttpConstant.SDK_GAME_ID == gameId
        }
    }

    internal var clipboardToken: String? = null

    fun getClipboardToken(): String? {
        return clipboardToken
    }

    fun setClipboardToken(clipboardToken: String?) {
        SDKLoginManager.clipboardToken = clipboardToken
    }

    /**
     * Returns true only when the clipboard holds text that MD5Util.decodeValue turns into a token;
     * on true the login is already started.
     */
    private fun autoLoginBy996Box(activity: Activity, callback: ILoginCallback): Boolean {
        //从剪切板中获取信息-登录信息
        val clipboardContext =
            CopyUtil.getClipboardContext(SDKContextHolder.getContext())
        return if (clipboardContext.isNullOrEmpty()) {
            Log.d("GameSDKConstant", "false")
            false
        } else {
            Log.d("GameSDKConstant", "true")
            //解密token；剪切板上不是盒子 token（Base64 的 UTF-8 文本）时用保存的登录信息，剪切板不动
            val realToken = MD5Util.decodeValue(clipboardContext) ?: return false
            // The decoded token is written to storage before checkToken so the auto-login screen
            // can read it.
            LoginSp.token=realToken
            clipboardToken = realToken
            checkToken(activity, callback)
            // The clipboard is cleared only after a successful decode, so the same token is not
            // reused on the next launch.
            CopyUtil.copyToClipboard("", SDKContextHolder.getContext())
            true
        }
    }

    /**
     * Reads the isBox field and logs each read.
     */
    val isBoxLogin: Boolean
        get() {
            Log.d("isBoxLogin", "isBoxLogin:$isBox")
            return isBox
        }

    var isPlaying = false

    fun openIdentification(activity: Activity) {
        activity.startActivity(Intent(activity, RealNameActivity::class.java))
    }

    /**
     * Held here for other screens; this object only stores it and returns it.
     */
    internal var exitGameRequestLogOffCallback: IExitGameRequestLogOffCallback? = null

    fun getExitGameRequestLogOffCallback(): IExitGameRequestLogOffCallback? {
        return exitGameRequestLogOffCallback
    }

    fun setExitGameRequestLogOffCallback(exitGameRequestLogOffCallback: IExitGameRequestLogOffCallback?) {
        SDKLoginManager.exitGameRequestLogOffCallback = exitGameRequestLogOffCallback
    }

    internal var clickAccountLogOffCallback: IClickAccountLogOffCallback? = null

    fun getClickAccountLogOffCallback(): IClickAccountLogOffCallback? {
        return clickAccountLogOffCallback
    }

    fun setClickAccountLogOffCallback(clickAccountLogOffCallback: IClickAccountLogOffCallback?) {
        SDKLoginManager.clickAccountLogOffCallback = clickAccountLogOffCallback
    }

    /**
     * Updated from user_cancel on every successful login.
     */
    internal var accountLogOffing: Int? = 0

    fun getAccountLogOffing(): Int? {
        return accountLogOffing
    }

    fun setAccountLogOffing(accountLogOffing: Int?) {
        SDKLoginManager.accountLogOffing = accountLogOffing
    }


    fun startAccountLogOff(activity: Activity) {
        if (checkLoginAuthority(activity)) {
            activity.startActivity(Intent(activity, AccountLogOffActivity::class.java))
        }
    }

    /**
     * Set from outside; checkAccountLogOff reaches the screen only while this reference is live.
     */
    internal var currentMoreActivity: MoreActivity? = null

    fun checkAccountLogOff() {
        currentMoreActivity?.let {
            // A destroyed or finishing screen is skipped, so a late call after it closes does
            // nothing.
            if (!it.isDestroyed && !it.isFinishing) {
                it.checkAccountLogOff()
            }
        }
    }

    internal fun getSMDeviceID(): String? {
        return securityService?.smDeviceId
    }

    /**
     * JvmName keeps this getter from clashing on the JVM with the getSMDeviceID function, which
     * would otherwise share its signature.
     */
    internal val SMDeviceID: String? @JvmName("smDeviceIdValue") get() = getSMDeviceID()

    fun showLogOffDialogForYiDun(activity: Activity, msgStr: String) {
        val holder = BaseDialogHolder(activity)
        // Confirming the dialog restarts the QuickLogin prefetch with the account log-off code;
        // cancelling does nothing.
        holder.setDialogHolderCallback(LogOffDialogCallback(activity))
        holder.show(msgStr)
    }

    internal class LogOffDialogCallback(private var activity: Activity) :
        BaseDialogHolder.DialogHolderCallback {
        override fun onCancel() {}
        override fun onConfirm() {
            //易盾一键登录
            yiDunLogin(activity, QuickLoginPreMobileBean.YiDunErrorCode.YIDUN_ACCOUNT_LOGOFF)
        }
    }

    /**
     * getLogList returns this list itself typed as read-only, so readers see later changes.
     */
    private val mLogList: MutableList<LogBean> = ArrayList()

    fun getLogList(): List<LogBean> {
        return mLogList
    }

    private var bind = 0
    fun getBind(): Int {
        return bind
    }

    fun setBind(type: Int) {
        bind = type
    }

    /**
     * Same value as getBind, exposed as a property.
     */
    val bindPhone: Int
        get() = bind


    /**
     * Only stored and returned here through getLogOffCode and setLogOffCode.
     */
    internal var logOffCode = 0
    fun getLogOffCode(): Int {
        return logOffCode
    }

    fun setLogOffCode(logOffCode: Int) {
        SDKLoginManager.logOffCode = logOffCode
    }
}
