/*
 * Runs a phone-number and SMS-code login screen and returns RESULT_OK to the caller once a login
 * succeeds. setView inflates the layout and looks up every view by name through ProxyUtils, caps
 * the inputs and ties the login button to both fields being filled; init then attaches the click
 * handlers, which read those lateinit views and would throw if setView had not bound them first. A
 * login tap passes through local checks in login before reaching the presenter, and the presenter
 * answers through loginSuccess. If the account reports a pending log-off, a dialog appears instead
 * of finishing, and confirming it re-sends the same login with flag 1.
 */
package com.galravex.login.view

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.galravex.lib.base.view.BaseMvpActivity
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.GMToastUtils
import com.galravex.lib.util.ProxyUtils
import com.galravex.lib.util.deviceutils.GMNetworkUtils
import com.galravex.login.DataReportingManage
import com.galravex.login.SDKLoginManager
import com.galravex.login.bean.LoginBean
import com.galravex.login.interfaces.ICodeLoginContract
import com.galravex.login.presenter.CodeLoginPresenter
import com.galravex.login.util.MaxLengthWatcher
import com.galravex.login.util.Utils
import com.galravex.login.util.sendLoginSms
import com.galravex.login.widget.dialog.BaseDialogHolder

class CodeLoginActivity : BaseMvpActivity<ICodeLoginContract.IPresenter>(), ICodeLoginContract.IView{
    private lateinit var mIvBack: ImageView
    lateinit var mEtAccount: EditText
    private lateinit var mEtCode: EditText
    private lateinit var mBtnLogin: Button
    private lateinit var userAgreement: TextView
    private lateinit var privacyAgreement: TextView
    private lateinit var childPrivacy: TextView
    private lateinit var third_privacy: TextView
    private lateinit var checkBox: CheckBox
    /**
     * Created on the first log-off prompt and then reused, so its callback is registered only once
     * however many times the dialog is shown.
     */
    var basicDialogHolder: BaseDialogHolder? = null
    private val TAG = "CodeLoginActivity"

    lateinit var mTvCountDownTime: TextView
    lateinit var mTvSendCode: TextView
    override fun setView() {
        setContentView(ProxyUtils.getLayout(this, "activity_code_login"))
        mIvBack = findViewById(ProxyUtils.getControl(this,"iv_back"))
        mTvSendCode = findViewById(ProxyUtils.getControl(this,"tv_send_code"))
        mEtAccount = findViewById(ProxyUtils.getControl(this,"et_account"))
        mEtCode = findViewById(ProxyUtils.getControl(this,"et_code"))
        mBtnLogin = findViewById(ProxyUtils.getControl(this,"btn_login"))
        mTvCountDownTime = findViewById(ProxyUtils.getControl(this,"tv_countdown_time"))
        checkBox = findViewById(ProxyUtils.getControl(this,"checkbox"))
        userAgreement = findViewById(ProxyUtils.getControl(this,"user_agreement"))
        privacyAgreement = findViewById(ProxyUtils.getControl(this,"privacy_agreement"))
        childPrivacy = findViewById(ProxyUtils.getControl(this,"child_privacy"))
        third_privacy = findViewById(ProxyUtils.getControl(this,"third_privacy"))

        // Both fields refuse spaces, so the empty checks and the values sent to the presenter are
        // never padded with blanks.
        Utils.setEditTextInhibitInputSpace(mEtCode)
        Utils.setEditTextInhibitInputSpace(mEtAccount)
        // Caps the phone field at 11 characters and the code field at 6.
        mEtAccount.addTextChangedListener(MaxLengthWatcher(11, mEtAccount, this))
        mEtCode.addTextChangedListener(MaxLengthWatcher(6, mEtCode, this))
        Utils.d = 1
        Utils.e = 1
        // Keeps the login button's enabled state tied to both fields having text, so login() is
        // normally reached with both fields filled.
        Utils.enableButtonWhenFilled(this, mEtAccount, mEtCode, mBtnLogin)
    }

    override fun createPresenter(): ICodeLoginContract.IPresenter {
        return CodeLoginPresenter()
    }

    /**
     * Runs the open_freelogin report once when the screen is set up, then wires each control.
     */
    override fun init() {
        DataReportingManage.sendEvent("open_freelogin")
        mIvBack.setOnClickListener { finish() }

        mTvSendCode.setOnClickListener {
            val phoneStr: String = mEtAccount.text.toString()
            // An empty number shows a hint and stops before the send event is reported and before
            // sendLoginSms starts its work on mTvSendCode.
            if (phoneStr.isEmpty()) {
                GMToastUtils.show(resources.getString(ProxyUtils.getString(this,"please_input_phone")))
                return@setOnClickListener
            }
            DataReportingManage.sendEvent("click_freelogin_sendcode")
            sendLoginSms(mTvSendCode, phoneStr)
        }
        // A tap from the user always passes 0; only the log-off dialog's confirm path passes 1.
        mBtnLogin.setOnClickListener { login(0) }
        // Each agreement link opens WebViewActivity with the SDK-specific URL when it is
        // non-empty; otherwise it falls back to the default constant for that document.
        userAgreement.setOnClickListener {
            if (!TextUtils.isEmpty(HttpConstant.SDK_RESIGN_PRIVACY)){
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("url", HttpConstant.SDK_RESIGN_PRIVACY)
                startActivity(intent)
            }else {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("url", "${HttpConstant.user_resign_privacy}")
                startActivity(intent)
            }
        }
        privacyAgreement.setOnClickListener {
            if (!TextUtils.isEmpty(HttpConstant.SDK_USER_PRIVACY)){
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("url", HttpConstant.SDK_USER_PRIVACY)
                startActivity(intent)
            }else {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("url", "${HttpConstant.user_privacy}")
                startActivity(intent)
            }
        }
        childPrivacy.setOnClickListener {
            if (!TextUtils.isEmpty(HttpConstant.SDK_CHILDREN_PRIVACY)){
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("url", HttpConstant.SDK_CHILDREN_PRIVACY)
                startActivity(intent)
            }else {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("url", "${HttpConstant.children_privacy}")
                startActivity(intent)
            }
        }
        third_privacy.setOnClickListener {
            Log.d(TAG,"三方信息清单")
            if (!TextUtils.isEmpty(HttpConstant.SDK_SHARE_LIST)){
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("url", HttpConstant.SDK_SHARE_LIST)
                Log.d(TAG,"三方信息清单2")
                startActivity(intent)
            }else {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("url", "${HttpConstant.third_list_privacy}")
                startActivity(intent)
            }
        }
    }

    /**
     * is_cancel is passed unchanged as the third argument to gotoLogin, so the presenter can tell
     * a first attempt (0) from a confirmed retry after the log-off prompt (1).
     */
    private fun login(is_cancel: Int) {
        // A connection that goes through a Wi-Fi proxy is refused in the same way as having no
        // network, and it is reported as an other-reason failure.
        if (!GMNetworkUtils.isNetworkConnected(this) || GMNetworkUtils.isWifiProxy(this)) {
            GMToastUtils.showLength("网络不给力哦！请检查网络")
            DataReportingManage.sendEvent("click_freelogin_login", "其他原因无法登录")
            return
        }
        // The agreement box is checked after the network and before the fields, so an unchecked
        // box blocks even a complete form.
        if (!checkBox.isChecked) {
            DataReportingManage.sendEvent("click_freelogin_login", "未勾选隐私协议")
            GMToastUtils.show("请勾选同意《用户协议》《隐私协议》《儿童隐私保护协议》《第三方信息共享清单》")
            return
        }
        val phoneStr: String = mEtAccount.text.toString()
        val codeStr: String = mEtCode.text.toString()
        // The phone is checked before the code. An empty phone only shows a toast, while an empty
        // code also sends the code-error event.
        when {
            phoneStr.isEmpty() -> {
                GMToastUtils.show(ProxyUtils.getString(this,"please_input_phone"))
            }
            codeStr.isEmpty() -> {
                DataReportingManage.sendEvent("click_freelogin_login", "验证码信息错误")
                GMToastUtils.show(ProxyUtils.getString(this,"input_code"))
            }
            else -> {
                mPresenter.gotoLogin(phoneStr, codeStr, is_cancel)
            }
        }
    }

    /**
     * The message text is passed in on every call, so a reused dialog still shows the latest
     * description.
     */
    private fun showLogOffDialog(msgStr: String) {
        if (basicDialogHolder == null) {
            basicDialogHolder = BaseDialogHolder(this)
            basicDialogHolder?.setDialogHolderCallback(object : BaseDialogHolder.DialogHolderCallback {
                // Only the OK button triggers anything; any other choice leaves the user on this
                // screen with the fields unchanged.
                override fun onHandleCallback(isOkBtn: Boolean) {
                    if (isOkBtn) {
                        login(1)
                    }
                }
            })
        }
        basicDialogHolder?.show(msgStr)
    }


    /**
     * The "execute login" event is reported before the log-off state is checked, so it is sent
     * even when the dialog then stops the screen from closing.
     */
    override fun loginSuccess(data: ResponseBean<LoginBean>) {
        DataReportingManage.sendEvent("click_freelogin_login", "执行登录")
        val accountLogOffIng : Int? = SDKLoginManager.getAccountLogOffing()
        // A null flag, or any value other than 1, is treated as not logging off, and the screen
        // closes with RESULT_OK.
        if (accountLogOffIng !=null && accountLogOffIng == 1){
            val msgStr: String = getString(ProxyUtils.getString(this,"str_account_logOffIng_desc"))
            showLogOffDialog(msgStr)
        }else{
            setResult(Activity.RESULT_OK)
            finish()
        }

    }


}
