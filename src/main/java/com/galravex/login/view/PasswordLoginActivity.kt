/*
 * Runs the password sign-in screen: it binds views looked up by name through ProxyUtils, fills the
 * fields from the first stored account, and sends the typed credentials plus a device identifier
 * to the presenter from createPresenter. The presenter answers through the view callbacks:
 * loginSuccess finishes the page unless SDKLoginManager flags the account as being logged off, and
 * then a dialog is shown instead. In a second path, server settings for QuickLogin are saved into
 * HttpConstant and reveal a row whose tap initializes QuickLogin, prefetches the mobile number and
 * starts one-pass login. Agreement links open WebViewActivity, and a popup list lets the user pick
 * a saved account.
 */
package com.galravex.login.view

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.provider.Settings
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.netease.nis.quicklogin.QuickLogin
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener
import com.galravex.lib.GMSDKUtil
import com.galravex.lib.base.view.BaseMvpActivity
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.oaid.OAIDConstants
import com.galravex.lib.util.GMToastUtils
import com.galravex.lib.util.ProxyUtils
import com.galravex.lib.util.deviceutils.GMNetworkUtils
import com.galravex.login.DataReportingManage
import com.galravex.login.LoginConstants
import com.galravex.login.SDKLoginManager
import com.galravex.login.adapter.LoginAccountAdapter
import com.galravex.login.bean.InitYiDunBean
import com.galravex.login.bean.LoginBean
import com.galravex.login.interfaces.IPasswordLoginContract
import com.galravex.login.presenter.LoadSDKDataPresenter
import com.galravex.login.presenter.PasswordLoginPresenter
import com.galravex.login.request.InitYiDunRequest
import com.galravex.login.util.Alert
import com.galravex.login.util.QuickLoginUiConfig
import com.galravex.login.util.Utils
import com.galravex.login.util.setOnFastClickListener
import com.galravex.login.widget.RecycleViewLinearDivider
import com.galravex.login.widget.dialog.BaseDialogHolder

/**
 * 密码登录页
 */
class PasswordLoginActivity : BaseMvpActivity<IPasswordLoginContract.IPresenter>(), IPasswordLoginContract.IView, ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Log tag for most messages here; a few logs use the literal "TAG" instead.
     */
    var TAG = "PasswordLoginActivity"
    private lateinit var btnLogin: Button
    private lateinit var userAgreement: TextView
    private lateinit var privacyAgreement: TextView
    private lateinit var child_privacy: TextView
    private lateinit var third_privacy: TextView
    private lateinit var checkBox: CheckBox
    private lateinit var tvCodeLogin: TextView
    private lateinit var tvRegister: TextView
    private lateinit var tvForgetPassword: TextView
    private lateinit var etAccount: EditText
    private lateinit var etPassword: EditText
    private lateinit var isShowPassword: CheckBox
    /**
     * Created in addrecyclerview during init; setListener dereferences it with !!, so it must
     * exist before setListener runs.
     */
    private var mLoginAccountAdapter: LoginAccountAdapter? = null
    /**
     * Built in init around the saved-account list; hidePopWindow uses !!, showPopwindow uses a
     * safe call.
     */
    private var mPopWindow: PopupWindow? = null
    /**
     * Checking this toggle opens the account popup and unchecking closes it; the popup's dismiss
     * listener resets it to unchecked.
     */
    private lateinit var mCbAccount: CheckBox
    /**
     * Copied from the account field on each login attempt and reused by loginSuccess when handing
     * the account to LoadSDKDataPresenter.
     */
    var account = ""
    /**
     * Copied from the password field on each login attempt, after the account.
     */
    var password = ""
    /**
     * Set to this in setView.
     */
    var activity: PasswordLoginActivity? = null
    private lateinit var mProgressBar: ImageView
    /**
     * Loaded in init with a linear interpolator so the loading spin runs at constant speed.
     */
    private lateinit var mLoadAnim: Animation
    private lateinit var mTvVersionCode: TextView
    /**
     * Created on the first showLogOffDialog call and reused on every later one.
     */
    var basicDialogHolder: BaseDialogHolder? = null

    /**
     * Resolves the layout by name at run time through ProxyUtils rather than by a compiled
     * resource id.
     */
    override fun setView() {
        setContentView(ProxyUtils.getLayout(this, "activity_password_login"))
        getSystemService(TELEPHONY_SERVICE)
        activity = this

    }


    /**
     * Each activity instance gets its own PasswordLoginPresenter, reached later as mPresenter.
     */
    override fun createPresenter(): IPasswordLoginContract.IPresenter {
        return PasswordLoginPresenter()
    }

    /**
     * Shown only after the server reports the quick-login switch on with a non-empty business id;
     * tapping it starts quick login.
     */
    lateinit var tvQuestion: LinearLayout
    /**
     * When LoginConstants.USE_LOGIN is not 1 the page shows a toast and finishes before binding
     * any view, so the lateinit views stay unset.
     */
    override fun init() {
        if (LoginConstants.USE_LOGIN != 1) {
            GMToastUtils.show("权限不足")
            finish()
            return
        }
        DataReportingManage.sendEvent("open_login")
        tvQuestion = findViewById(ProxyUtils.getControl(this, "tv_question_"))
        checkBox = findViewById(ProxyUtils.getControl(this, "checkbox"))
        btnLogin = findViewById(ProxyUtils.getControl(this, "btn_psw_login"))
        userAgreement = findViewById(ProxyUtils.getControl(this, "user_agreement"))
        privacyAgreement = findViewById(ProxyUtils.getControl(this, "privacy_agreement"))
        child_privacy = findViewById(ProxyUtils.getControl(this, "child_privacy"))
        third_privacy = findViewById(ProxyUtils.getControl(this, "third_privacy"))
        etAccount = findViewById(ProxyUtils.getControl(this, "et_psw_login_account"))
        etPassword = findViewById(ProxyUtils.getControl(this, "et_psw_login_password"))
        mCbAccount = findViewById(ProxyUtils.getControl(this, "cb_psw_login_account"))
        tvCodeLogin = findViewById(ProxyUtils.getControl(this, "tv_code_login"))
        tvForgetPassword = findViewById(ProxyUtils.getControl(this, "tv_forget_password"))
        tvRegister = findViewById(ProxyUtils.getControl(this, "tv_register"))
        isShowPassword = findViewById(ProxyUtils.getControl(this, "cb_show_password"))
        mProgressBar = findViewById(ProxyUtils.getControl(this, "iv_psw_progressbar"))
        mTvVersionCode = findViewById(ProxyUtils.getControl(this, "tv_versionCode"))

        // Prefixes the SDK version name with a fixed label for display.
        mTvVersionCode.setText("SDK版本号:" + GMSDKUtil.getSDKVersionName())
        mLoadAnim = AnimationUtils.loadAnimation(this, ProxyUtils.getAnim(this, "xqhy_loading"))
        mLoadAnim.setInterpolator(LinearInterpolator())

        Utils.setEditTextInhibitInputSpace(etAccount)
        Utils.setEditTextInhibitInputSpace(etPassword)

        Utils.d = 0
        Utils.e = 0
        Utils.enableButtonWhenFilled(this, etAccount, etPassword, btnLogin)

        // Fetches quick-login settings once when the page opens: only a switch of 1 with a
        // non-empty businessId stores the key and switch in HttpConstant and shows tvQuestion; any
        // other reply or a failed request changes nothing.
        val request = InitYiDunRequest()
        request.setCallback(object : BaseHttpRequest.Callback<ResponseBean<InitYiDunBean?>?>() {

            override fun onRequestSuccess(data: ResponseBean<InitYiDunBean?>?) {
                Log.e("GAMESDKCONTANT", "" + data?.data?.businessId)
                val bean = data?.data
                if (bean != null) {
                    if (bean.switch == 1) {
                        if (!bean.businessId.isNullOrEmpty()) {
                            bean.businessId?.let { HttpConstant.YIDUN_KEY = it }
                            // The switch was just compared equal to 1, so the !! here cannot
                            // throw.
                            HttpConstant.SWITCH = bean.switch!!
                            if (HttpConstant.SWITCH == 1) {
                                tvQuestion.setVisibility(View.VISIBLE)
                            }
                            Log.e(TAG, "易盾参数:" + HttpConstant.YIDUN_KEY)
                        } else {
                            Log.e(TAG, "易盾一键登录参数为空")
                        }
                    }
                }

            }

            override fun onRequestDefeat(data: ResponseBean<*>?) {

            }

        })
        request.sendPostRequest()
        // Each tap requests the settings again instead of reusing the stored ones, and continues
        // only on mobile data with no proxy on mobile or Wi-Fi; otherwise it shows a toast.
        tvQuestion.setOnClickListener {
            val request = InitYiDunRequest()
            request.setCallback(object : BaseHttpRequest.Callback<ResponseBean<InitYiDunBean?>?>() {

                override fun onRequestSuccess(data: ResponseBean<InitYiDunBean?>?) {
                    val bean = data?.data
                    if (bean != null) {
                        if (bean.switch == 1) {
                            if (!bean.businessId.isNullOrEmpty()) {
                                if (GMNetworkUtils.isMobileEnable(this@PasswordLoginActivity) && !GMNetworkUtils.isMobileProxy(this@PasswordLoginActivity) && !GMNetworkUtils.isWifiProxy(
                                        this@PasswordLoginActivity
                                    )
                                ) {
                                    // Overwrites the key stored at page open with the value from
                                    // this newer reply.
                                    HttpConstant.YIDUN_KEY = bean.businessId.toString()
                                    // The login id passed in is the string from
                                    // QuickLoginIds.getLoginId() followed by
                                    // HttpConstant.LOGIN_ID; the !! on getAppid throws if it is
                                    // null.
                                    initYiDun(
                                        this@PasswordLoginActivity,
                                        HttpConstant.YIDUN_KEY!!,
                                        QuickLoginIds.getAppid()!!,
                                        QuickLoginIds.getLoginId().toString() + "" + HttpConstant.LOGIN_ID
                                    )
                                    Log.e(TAG, "易盾参数:" + HttpConstant.YIDUN_KEY)

                                } else {
                                    GMToastUtils.show("使用一键登录功能请先打开流量开关")
                                    // This return only leaves the callback, since the request has
                                    // already finished.
                                    return
                                }

                            } else {
                                Log.e(TAG, "易盾一键登录参数为空")
                            }
                        }
                    }

                }

                override fun onRequestDefeat(data: ResponseBean<*>?) {

                }

            })
            request.sendPostRequest()
        }
        // Each agreement link prefers the SDK-specific URL when it is non-empty and otherwise
        // falls back to the general field; the string concatenation turns a null fallback into the
        // text "null".
        userAgreement.setOnClickListener {
            if (TextUtils.isEmpty(HttpConstant.SDK_RESIGN_PRIVACY)) {
                Log.d(TAG, "init2: " + HttpConstant.user_resign_privacy)
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("url", "" + HttpConstant.user_resign_privacy)
                startActivity(intent)
            } else {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("url", HttpConstant.SDK_RESIGN_PRIVACY)
                startActivity(intent)
            }
        }
        privacyAgreement.setOnClickListener {
            if (TextUtils.isEmpty(HttpConstant.SDK_USER_PRIVACY)) {
                Log.d(TAG, "init4: " + HttpConstant.user_privacy)

                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("url", "" + HttpConstant.user_privacy)
                startActivity(intent)
            } else {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("url", HttpConstant.SDK_USER_PRIVACY)
                startActivity(intent)
            }
        }
        //SDK儿童隐私保护协议
        child_privacy.setOnClickListener {
            if (TextUtils.isEmpty(HttpConstant.SDK_CHILDREN_PRIVACY)) {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("url", "" + HttpConstant.children_privacy)
                startActivity(intent)
            } else {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("url", HttpConstant.SDK_CHILDREN_PRIVACY)
                startActivity(intent)
            }
        }
        //SDK第三方信息共享清单
        third_privacy.setOnClickListener {
            Log.d(TAG, "三方信息清单")
            if (TextUtils.isEmpty(HttpConstant.SDK_SHARE_LIST)) {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("url", "" + HttpConstant.third_list_privacy)
                startActivity(intent)
            } else {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("url", HttpConstant.SDK_SHARE_LIST)
                Log.d(TAG, "三方信息清单2")
                startActivity(intent)
            }
        }

        // Prefills from the first stored account; an empty list gives empty strings, and a null
        // account or password in that entry becomes "".
        val account = if (!mPresenter.getLoginAccount().isEmpty()) mPresenter.getLoginAccount()[0].account ?: "" else ""
        val password = if (!mPresenter.getLoginAccount().isEmpty()) mPresenter.getLoginAccount()[0].password ?: "" else ""
        etAccount.setText(account)
        etPassword.setText(password)
        // Puts the cursor after the prefilled account text.
        etAccount.setSelection(account.length)

        // The popup content is inflated on its own and the account list is added into its
        // constraintLayout in code.
        val inflate = LayoutInflater.from(this).inflate(ProxyUtils.getLayout(this, "pop_psw_login_account"), null)

        val rvAccount = inflate.findViewById<ConstraintLayout>(ProxyUtils.getControl(this, "constraintLayout"))
        // The prefilled account is passed on so the adapter can be told which entry is current.
        addrecyclerview(rvAccount, account)

        // The popup width comes from the dp_221 dimension and the height wraps the list.
        mPopWindow = PopupWindow(
                inflate, resources.getDimensionPixelSize(ProxyUtils.getDimen(this, "dp_221")),
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // With a background drawable set, plus outside-touchable and focusable, a tap outside the
        // popup or the back key closes it.
        mPopWindow!!.setBackgroundDrawable(ColorDrawable(ProxyUtils.getDrawable(this, "transparent")))
        mPopWindow!!.isOutsideTouchable = true
        mPopWindow!!.isFocusable = true
        // Keeps mCbAccount in step with the popup; the uncheck fires its listener, which calls
        // hidePopWindow on a popup that is already closed.
        mPopWindow!!.setOnDismissListener {
            mCbAccount.isChecked = false
        }

        // Runs last because the listeners use the adapter and popup built above.
        setListener()
    }

    /**
     * Builds the saved-account list in code with a vertical divider one dp_1 thick, backed by the
     * presenter's stored accounts.
     */
    private fun addrecyclerview(constraintLayout: ConstraintLayout, account: String) {
        val recyclerView = RecyclerView(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(
                RecycleViewLinearDivider(
                        LinearLayoutManager.VERTICAL,
                        resources.getDimensionPixelSize(ProxyUtils.getDimen(this, "dp_1"))
                )
        )
        mLoginAccountAdapter = LoginAccountAdapter(mPresenter.getLoginAccount(), this)
        mLoginAccountAdapter!!.setCurAccount(account)
        recyclerView.adapter = mLoginAccountAdapter
        constraintLayout.addView(recyclerView)
    }


    /**
     * Presenter callback: GONE rather than INVISIBLE, so the hidden toggle takes no space in the
     * layout.
     */
    override fun showAccountDropDownList(isShow: Boolean) {
        if (isFinishing) return // 无登录权限时 init 已结束页面
        if (isShow) {
            mCbAccount.visibility = View.VISIBLE
        } else {
            mCbAccount.visibility = View.GONE
        }
    }

    /**
     * Wires the input, navigation and account-list handlers; called from init once the views,
     * adapter and popup exist.
     */
    private fun setListener() {
        // Starts masked, matching the unchecked show-password box.
        etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
        isShowPassword.setOnCheckedChangeListener { _, isChecked ->
            run {
                if (isChecked) {
                    etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
                }
                // Keeps the cursor at the end of the text after the transformation method is
                // swapped.
                etPassword.setSelection(etPassword.text.length)
            }
        }

        btnLogin.setOnFastClickListener {
            // Passes 0 as is_cancel for a plain button login.
            login(0)
        }
        tvCodeLogin.setOnFastClickListener {
            // Each navigation link runs only when the network is connected and no Wi-Fi proxy is
            // set; otherwise it shows a network toast.
            if (GMNetworkUtils.isNetworkConnected(this) && !GMNetworkUtils.isWifiProxy(this)) {
                DataReportingManage.sendEvent("click_freelogin")
                // Request code 1 is matched in onActivityResult, where a RESULT_OK reply closes
                // this page as well.
                startActivityForResult(Intent(this, CodeLoginActivity::class.java), 1)
            } else {
                GMToastUtils.showLength("网络不给力哦！请检查网络")
            }
        }
        tvRegister.setOnFastClickListener {
            if (GMNetworkUtils.isNetworkConnected(this) && !GMNetworkUtils.isWifiProxy(this)) {
                DataReportingManage.sendEvent("click_996register")
                startActivity(Intent(this, PasswordRegisterActivity::class.java))
            } else {
                GMToastUtils.showLength("网络不给力哦！请检查网络")
            }

        }
        tvForgetPassword.setOnClickListener {
            if (GMNetworkUtils.isNetworkConnected(this) && !GMNetworkUtils.isWifiProxy(this)) {
                DataReportingManage.sendEvent("click_forgetpassword")
                startActivity(Intent(this, FindUserNamePhoneChangePwdActivity::class.java))
            } else {
                GMToastUtils.showLength("网络不给力哦！请检查网络")
            }
        }

        mLoginAccountAdapter!!.setOnClickListener(object : LoginAccountAdapter.OnClickListener {
            // Picking a saved account fills both fields, moves each cursor to the end and closes
            // the popup.
            override fun onItemClick(loginAccount: String, loginPassword: String) {
                etAccount.setText(loginAccount)
                etAccount.setSelection(loginAccount.length)
                etPassword.setText(loginPassword)
                etPassword.setSelection(loginPassword.length)
                hidePopWindow()
            }

            // Hides the toggle and popup only when the adapter reports no rows left and the
            // presenter's list is empty too; the UI work is posted to the main thread.
            override fun onDeleteAccount(accountListSize: Int) {
                if (accountListSize <= 0 && mPresenter.getLoginAccount().size <= 0) {
                    runOnUiThread {
                        mCbAccount.visibility = View.GONE
                        mCbAccount.isChecked = false
                        hidePopWindow()
                    }
                }
            }
        })

        // Only the popup is driven from here; its dismiss listener handles the reverse direction.
        mCbAccount.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                showPopwindow()
            } else {
                hidePopWindow()
            }
        }
    }

    private fun hidePopWindow() {
        mPopWindow!!.dismiss()
    }

    private fun showPopwindow() {
        mPopWindow?.showAsDropDown(etAccount, 0, 0)
    }

    /**
     * Checks run in order (connected with no Wi-Fi proxy, non-empty account, non-empty password,
     * agreement box ticked) and the first failure shows a toast and returns. The device id then
     * comes from IMEI if READ_PHONE_STATE is granted and IMEI is set, else OAID; without the
     * permission it is ANDROID_ID. If the chosen id is null, gotoLogin is not called and no
     * message is shown.
     */
    internal fun login(is_cancel: Int) {
        if (GMNetworkUtils.isNetworkConnected(this) && !GMNetworkUtils.isWifiProxy(this)) {
            account = etAccount.getText().toString()
            password = etPassword.getText().toString()
            if (account.isEmpty()) {
                GMToastUtils.show(ProxyUtils.getString(this, "input_account"))
                return
            } else if (password.isEmpty()) {
                GMToastUtils.show(ProxyUtils.getString(this, "input_password"))
                return
            } else if (!checkBox.isChecked) {
                GMToastUtils.show("请勾选同意《用户协议》《隐私协议》《儿童隐私保护协议》《第三方信息共享清单》")
                DataReportingManage.sendEvent("click_login", "未勾选隐私协议")
                return
            }
            var permission = false
            // Checks the permission for the package name given here, not through
            // checkSelfPermission.
            permission = if (packageManager.checkPermission(Manifest.permission.READ_PHONE_STATE, "com.galravex.gamesdk") == PackageManager.PERMISSION_GRANTED) {
                true
            } else {
                false
            }
            // The else branch below runs only if the connection dropped between the first check
            // and this one.
            if (GMNetworkUtils.isNetworkConnected(this)) {
                if (permission) {
                    if(HttpConstant.IMEI != null){
                        mPresenter.gotoLogin(account, password, HttpConstant.IMEI!!, is_cancel)
                        Log.e(TAG,HttpConstant.IMEI)
                    }else {
                        OAIDConstants.OAID?.let {
                            mPresenter.gotoLogin(account, password, it, is_cancel)
                        }
                        Log.e(TAG,OAIDConstants.OAID)
                    }
                } else {
                    getphoneID()?.let {
                        mPresenter.gotoLogin(account, password, it, is_cancel)
                    }
                    Log.e(TAG,"PassWordActivityAndroidId" + getphoneID())
                }
            } else {
                Alert.AlertNetWorkError(this)
            }
        } else {
            GMToastUtils.showLength("网络不给力哦！请检查网络")
            DataReportingManage.sendEvent("click_login", "其他原因无法登录")
        }
    }

    override fun loginSuccess(data: ResponseBean<LoginBean>) {
        // An accountLogOffing of 1 shows the log-off dialog instead of finishing; the page stays
        // open.
        if (SDKLoginManager.accountLogOffing != null && SDKLoginManager.accountLogOffing == 1) {
            val msgStr = getString(ProxyUtils.getString(this@PasswordLoginActivity, "str_account_logOffIng_desc"))
            showLogOffDialog(false, msgStr)
        } else {
            DataReportingManage.sendEvent("click_login", "执行登录")
            // Hands the account captured in login to LoadSDKDataPresenter before closing the page.
            LoadSDKDataPresenter().onHandleBoxToken("" + account)
            finish()
        }
    }

    /**
     * Forwards the verification message to LoginVerifyRemindActivity; this page stays open.
     */
    override fun loginVerify(msg: String) {
        LoginVerifyRemindActivity.toAct(this, msg)
    }

    /**
     * Only reports the error code and message as an event; no message is shown to the user here.
     */
    override fun loginError(data: ResponseBean<*>) {
        DataReportingManage.sendEvent("click_login", "登录信息错误,code:" + data.code + ",msg:" + data.msg)
    }


    /**
     * Stops the loading animation, then opens KeyRegisterActivity with the received account and
     * password as extras; null values are put as null extras.
     */
    override fun getAccountSuccess(account: String?, password: String?) {
        dimissLoading()
        val intent = Intent(this@PasswordLoginActivity, KeyRegisterActivity::class.java)
        intent.putExtra("account", account)
        intent.putExtra("password", password)
        startActivity(intent)
    }

    /**
     * Only stops the loading animation.
     */
    override fun getAccountDefeat() {
        dimissLoading()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply to request code 1 from CodeLoginActivity closes this page; other
        // results leave it open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    //加载动画
    fun showLoading() {
        // The view is made visible before the animation starts so the spin can be seen.
        mProgressBar.visibility = View.VISIBLE
        mProgressBar.startAnimation(mLoadAnim)
    }

    fun dimissLoading() {
        mProgressBar.visibility = View.GONE
        // Clears the animation after hiding so it stops running.
        mProgressBar.clearAnimation()
    }

    /**
     * Reads ANDROID_ID from secure settings; login uses it when the phone-state permission is not
     * granted.
     */
    fun getphoneID(): String? {
        return Settings.Secure.getString(
            this@PasswordLoginActivity.getContentResolver(),
            Settings.Secure.ANDROID_ID
        )
    }


    /**
     * Creates the QuickLogin instance for yidunId and stores it in SDKLoginManager.quickLogin,
     * where yiDunLogin and other classes read it, applies the dialog UI config, then starts the
     * number prefetch with is_cancel 0.
     */
    fun initYiDun(
        context: Activity,
        yidunId: String,
        appId: String,
        loginId: String
    ) {
            Log.d("TAG", "执行易盾初始化")
            SDKLoginManager.quickLogin =
                QuickLogin.getInstance(this@PasswordLoginActivity, yidunId)
            SDKLoginManager.quickLogin?.setDebugMode(true)
            SDKLoginManager.quickLogin?.setUnifyUiConfig(
                QuickLoginUiConfig.getDialogUiConfig(
                    this
                )
            )
            yiDunLogin(0)
    }

    /**
     * Prefetches the mobile number. On success the page finishes, the UI config is applied again
     * and onePass runs with a PasswordLoginYiDunTokenListener carrying is_cancel. On failure the
     * toast shows the error text if mobile data is on, or otherwise asks the user to turn it on.
     */
    internal fun yiDunLogin(is_cancel: Int) {
        SDKLoginManager.quickLogin?.prefetchMobileNumber(object : QuickLoginPreMobileListener() {
            override fun onGetMobileNumberSuccess(
                token: String,
                number: String
            ) {
                // finish only requests closing, so this activity is still passed as context in the
                // calls below.
                finish()
                Log.d("TAG", "onGetMobileNumberSuccess")
                SDKLoginManager.quickLogin?.setUnifyUiConfig(
                    QuickLoginUiConfig.getDialogUiConfig(
                        this@PasswordLoginActivity
                    )
                )
                SDKLoginManager.quickLogin?.onePass(
                    PasswordLoginYiDunTokenListener(
                        this@PasswordLoginActivity, is_cancel
                    )
                )
            }

            override fun onGetMobileNumberError(s: String, msg: String) {

                Log.d(
                    TAG,
                    "获取易盾手机号码失败！$msg$s"
                )
                Log.d(TAG, GMNetworkUtils.getNetworkType(this@PasswordLoginActivity).toString())
                if (GMNetworkUtils.isMobileEnableReflex(this@PasswordLoginActivity)) {
                    GMToastUtils.show("获取易盾手机号码失败！$msg$s")
                } else {
                    GMToastUtils.show("使用一键登录功能请先打开流量开关")
                }
            }
        })
    }


    /**
     * Checks whether this activity's own class is the top activity of the front task.
     */
    private fun isForeground(activity: Activity): Boolean {
        return isForeground(activity, activity::class.java.name)
    }

    /**
     * The holder is built once with a callback bound to the first isYiDunLogin value; later calls
     * reuse it and only change the message shown.
     */
    internal fun showLogOffDialog(isYiDunLogin: Boolean, msgStr: String?) {
        if (basicDialogHolder == null) {
            basicDialogHolder = BaseDialogHolder(this@PasswordLoginActivity).also {
                it.setDialogHolderCallback(LogOffDialogCallback(isYiDunLogin, this@PasswordLoginActivity))
            }
        }
        basicDialogHolder?.show(msgStr)
    }

    /**
     * Compares className with the top activity of the single most recent task from
     * getRunningTasks(1); a null context, empty name, empty task list or different class gives
     * false.
     */
    fun isForeground(context: Context?, className: String): Boolean {
        if (context == null || TextUtils.isEmpty(className)) {
            return false
        }

        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val list = am.getRunningTasks(1)
        if (list.isNotEmpty()) {
            val cpn = list[0].topActivity
            if (className == cpn?.className) {
                return true
            }
        }
        return false
    }

    /**
     * The back key is not passed to super.onKeyDown, so the default back handling that starts
     * there does not run and this page is not closed by back.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> return false
            else -> return super.onKeyDown(keyCode, event)
        }
    }
}
