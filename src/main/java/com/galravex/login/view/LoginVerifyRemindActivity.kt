/*
 * Shows a verification reminder for a phone number and then lets the user log in with an SMS code.
 * The caller passes a JSON string with "phone" and "msg" through toAct. setView fills the reminder
 * text and the masked phone from it, and init switches between the reminder panel and the
 * code-entry panel. Login goes through the presenter. loginSuccess then either returns RESULT_OK
 * or, if the account is being logged off, shows a dialog whose confirm button repeats the login
 * with is_cancel set to 1.
 */
package com.galravex.login.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.galravex.lib.base.view.BaseMvpActivity
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.GMToastUtils
import com.galravex.lib.util.ProxyUtils
import com.galravex.lib.util.deviceutils.GMNetworkUtils
import com.galravex.login.SDKLoginManager
import com.galravex.login.bean.LoginBean
import com.galravex.login.interfaces.ICodeLoginContract
import com.galravex.login.presenter.CodeLoginPresenter
import com.galravex.login.util.sendLoginSms
import com.galravex.login.widget.dialog.BaseDialogHolder

import org.json.JSONObject

class LoginVerifyRemindActivity : BaseMvpActivity<ICodeLoginContract.IPresenter>(), ICodeLoginContract.IView {
    private lateinit var mIvBack: ImageView
    private lateinit var closeIv: ImageView
    private lateinit var mTvSendCode: TextView
    private lateinit var mEtCode: EditText
    private lateinit var mBtnLogin: Button

    /** 验证按钮 */
    private lateinit var verifyBtn: Button

    private lateinit var loginVerifyRemindLayout: LinearLayout

    private lateinit var codeLoginLayout: ConstraintLayout

    /** 当前手机号 */
    private lateinit var currentPhoneTv: TextView
    private lateinit var remindTv: TextView


    /**
     * Must match the literal extra key used in toAct, or the extra reads as null and the JSON
     * parse fails.
     */
    private val msgKey = "msgKey"
    private var msgJsonStr: String = ""
    private var currentPhoneStr: String = ""
    private var msgStr: String = ""

    override fun setView() {
        setContentView(ProxyUtils.getLayout(this, "activity_login_verify_remind"))
        mIvBack = findViewById(ProxyUtils.getControl(this, "iv_back"))
        closeIv = findViewById(ProxyUtils.getControl(this, "closeIv"))
        mTvSendCode = findViewById(ProxyUtils.getControl(this, "tv_send_code"))
        mEtCode = findViewById(ProxyUtils.getControl(this, "et_code"))
        mBtnLogin = findViewById(ProxyUtils.getControl(this, "btn_login"))
        verifyBtn = findViewById(ProxyUtils.getControl(this, "verifyBtn"))

        loginVerifyRemindLayout = findViewById(ProxyUtils.getControl(this, "loginVerifyRemindLayout"))
        codeLoginLayout = findViewById(ProxyUtils.getControl(this, "codeLoginLayout"))


        currentPhoneTv = findViewById(ProxyUtils.getControl(this, "currentPhoneTv"))
        remindTv = findViewById(ProxyUtils.getControl(this, "remindTv"))

        // Runs only after remindTv and currentPhoneTv are bound, because it writes into them.
        onHandleRemindMsg()


        mEtCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Enables login only at exactly 6 characters: 5 or 7 characters leave the button
            // disabled.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                //手机验证码校验
                if (mEtCode.text.toString().length == 6) {
                    mBtnLogin.setEnabled(true)
                } else {
                    mBtnLogin.setEnabled(false)
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    companion object {
        fun toAct(activity: Activity, msg: String) {
            val intent = Intent(activity, LoginVerifyRemindActivity::class.java)
            intent.putExtra("msgKey", msg)
            // Request code 1. The caller receives RESULT_OK only from the success branch of
            // loginSuccess.
            activity.startActivityForResult(intent, 1)
        }
    }

    private fun onHandleRemindMsg() {
        try {
            msgJsonStr = intent.getStringExtra(msgKey) ?: ""

            // A null extra becomes "", which is not valid JSON. That case, and a missing "phone"
            // or "msg" key, throws into the catch below.
            val jsonObject = JSONObject(msgJsonStr)
            currentPhoneStr = jsonObject.getString("phone")
            msgStr = jsonObject.getString("msg")

            remindTv.text = msgStr

            // Keeps characters 0–2 and 7–10, so "13812345678" shows as "138****5678". A phone
            // shorter than 11 characters throws here, which shows the error toast and finishes the
            // activity.
            currentPhoneTv.text =
                "${currentPhoneStr.subSequence(0, 3)}****${currentPhoneStr.subSequence(7, 11)}"
        } catch (e: Exception) {
            e.printStackTrace()

            GMToastUtils.show("验证信息有误")
            finish()
        }
    }

    override fun createPresenter(): ICodeLoginContract.IPresenter = CodeLoginPresenter()

    override fun init() {
        // Back returns from the code panel to the reminder panel. verifyBtn does the reverse, so
        // the back arrow is visible only on the code panel.
        mIvBack.setOnClickListener {
            loginVerifyRemindLayout.visibility = View.VISIBLE
            codeLoginLayout.visibility = View.GONE
            mIvBack.visibility = View.INVISIBLE
        }

        closeIv.setOnClickListener {
            finish()
        }
        verifyBtn.setOnClickListener {
            mIvBack.visibility = View.VISIBLE
            loginVerifyRemindLayout.visibility = View.GONE
            codeLoginLayout.visibility = View.VISIBLE
        }

        mTvSendCode.setOnClickListener {
            // 发送短信
            mTvSendCode.sendLoginSms(currentPhoneStr)
        }

        mBtnLogin.setOnClickListener {
            login(0)
        }
    }

    private fun login(is_cancel: Int) {
        // Refuses to log in with no connection, and also when a Wi-Fi proxy is detected.
        if (!GMNetworkUtils.isNetworkConnected(this) || GMNetworkUtils.isWifiProxy(this)) {
            GMToastUtils.showLength("网络不给力哦！请检查网络")
            return
        }

        val verifyCode = mEtCode.text.toString()

        if (currentPhoneStr.isEmpty()) {
            GMToastUtils.show(ProxyUtils.getString(this, "please_input_phone"))
            return
        }
        if (verifyCode.isEmpty()) {
            GMToastUtils.show(ProxyUtils.getString(this, "input_code"))
            return
        }

        // is_cancel is 0 from the login button and 1 only after the log-off dialog is confirmed.
        mPresenter.gotoLogin(currentPhoneStr, verifyCode, is_cancel)
    }

    /**
     * Built on the first log-off dialog and reused afterwards, so the callback is attached only
     * once.
     */
    private var basicDialogHolder: BaseDialogHolder? = null
    private fun showLogOffDialog(msgStr: String) {
        if (null == basicDialogHolder) {
            basicDialogHolder = BaseDialogHolder(this@LoginVerifyRemindActivity)
            basicDialogHolder?.setDialogHolderCallback(object : BaseDialogHolder.DialogHolderCallback {
                override fun onHandleCallback(isOkBtn: Boolean) {

                    // Cancelling the dialog leaves the user on the code panel without logging in.
                    if (isOkBtn) {
                        login(1)
                    }
                }
            })
        }
        basicDialogHolder?.show(msgStr)
    }

    override fun loginSuccess(data: ResponseBean<LoginBean>) {

        // A log-off state of 1 asks for confirmation before finishing. Any other value treats the
        // login as complete and closes with RESULT_OK.
        when (SDKLoginManager.getAccountLogOffing()) {
            1 -> {
                val delMessage = getString(ProxyUtils.getString(this, "str_account_logOffIng_desc"))
                showLogOffDialog(delMessage)
            }

            else -> {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}
