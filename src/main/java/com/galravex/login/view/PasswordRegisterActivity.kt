/*
 * Builds a sign-up screen where the user enters an account and a password twice, then checks the
 * entries and passes them to the presenter. init looks up every view by name through ProxyUtils,
 * then wires the agreement links, the input limits, the password-visibility toggles and the
 * register button. The register click runs an ordered chain of checks, and the first one that
 * fails ends the click with a toast or alert and a "click_register" analytics event carrying the
 * reason. Only when every check passes does mPresenter.gotoRegister run. The presenter can report
 * a failure back through logOffAccountRegisterError, which shows a dialog.
 */
package com.galravex.login.view

import android.content.Intent
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.galravex.lib.base.view.BaseMvpActivity
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.util.GMToastUtils
import com.galravex.lib.util.ProxyUtils
import com.galravex.login.DataReportingManage
import com.galravex.login.interfaces.IPasswordRegisterContract
import com.galravex.login.presenter.PasswordRegisterPresenter
import com.galravex.login.util.Alert
import com.galravex.login.util.MaxLengthWatcher
import com.galravex.login.util.Utils
import com.galravex.login.widget.dialog.BaseDialogHolder

/**
 * 密码注册页
 */
class PasswordRegisterActivity :
    BaseMvpActivity<IPasswordRegisterContract.IPresenter>(),
    IPasswordRegisterContract.IView {

    /**
     * Created on the first error dialog and then reused, so later failures show through the same
     * holder instead of stacking new dialogs.
     */
    var basicDialogHolder: BaseDialogHolder? = null

    /**
     * Each lateinit view below is assigned in init, so touching one before init runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var back: ImageView
    private lateinit var userAgreement: TextView
    private lateinit var checkBox: CheckBox
    private lateinit var privacyAgreement: TextView
    private lateinit var childPrivacy: TextView
    private lateinit var isShowPassword: CheckBox
    private lateinit var isShowAgainPassword: CheckBox
    private lateinit var etAccount: EditText
    private lateinit var etAgainPassword: EditText
    private lateinit var etPassword: EditText
    private lateinit var btnRegister: Button
    private lateinit var third_privacy: TextView


    /**
     * Resolves the layout by name through ProxyUtils instead of a generated R id, and must run
     * before init so that findViewById can find the controls.
     */
    override fun setView() {
        setContentView(ProxyUtils.getLayout(this, "activity_password_register"))
    }

    /**
     * Supplies the presenter that the base class keeps as mPresenter; the register click calls it.
     */
    override fun createPresenter(): IPasswordRegisterContract.IPresenter {
        return PasswordRegisterPresenter()
    }

    /**
     * Reports "open_register" once per screen creation, then binds views and listeners; every view
     * must be found here before any listener below can use it.
     */
    override fun init() {
        DataReportingManage.sendEvent("open_register")
        // Control ids are looked up by string name; the names must match the ids in the layout, or
        // the lookup fails when init runs.
        checkBox = findViewById(ProxyUtils.getControl(this, "checkbox"))
        userAgreement = findViewById(ProxyUtils.getControl(this, "user_agreement"))
        privacyAgreement = findViewById(ProxyUtils.getControl(this, "privacy_agreement"))
        childPrivacy = findViewById(ProxyUtils.getControl(this, "child_privacy"))
        back = findViewById(ProxyUtils.getControl(this, "ivback"))
        isShowAgainPassword = findViewById(ProxyUtils.getControl(this, "is_show_again_password"))
        isShowPassword = findViewById(ProxyUtils.getControl(this, "is_show_password"))
        etAccount = findViewById(ProxyUtils.getControl(this, "et_account"))
        etAgainPassword = findViewById(ProxyUtils.getControl(this, "et_again_password"))
        etPassword = findViewById(ProxyUtils.getControl(this, "et_password"))
        btnRegister = findViewById(ProxyUtils.getControl(this, "btn_register"))
        third_privacy = findViewById(ProxyUtils.getControl(this, "third_privacy"))

        // Resets three shared counters on Utils to zero each time this screen is created.
        Utils.a = 0
        Utils.b = 0
        Utils.c = 0

        // Hands the three inputs and the button to Utils so it can manage the button's enabled
        // state from the field contents.
        Utils.enableButtonWhenFilled(this, etAccount, etPassword, etAgainPassword, btnRegister)

        // Each of the four agreement links opens WebViewActivity with a "url" extra. The SDK_
        // value is used when it is non-empty; otherwise the fallback constant is sent, converted
        // to a string.
        userAgreement.setOnClickListener {
            if (HttpConstant.SDK_RESIGN_PRIVACY != "") {
                val intent = Intent(
                    this@PasswordRegisterActivity,
                    WebViewActivity::class.java
                )
                intent.putExtra("url", HttpConstant.SDK_RESIGN_PRIVACY)
                startActivity(intent)
            } else {
                val intent = Intent(
                    this@PasswordRegisterActivity,
                    WebViewActivity::class.java
                )
                intent.putExtra("url", "" + HttpConstant.user_resign_privacy)
                startActivity(intent)
            }
        }
        // Same pattern as the user agreement link, using the user privacy constants.
        privacyAgreement.setOnClickListener {

            if (HttpConstant.SDK_USER_PRIVACY != "") {
                val intent = Intent(
                    this@PasswordRegisterActivity,
                    WebViewActivity::class.java
                )
                intent.putExtra("url", HttpConstant.SDK_USER_PRIVACY)
                startActivity(intent)
            } else {
                val intent = Intent(
                    this@PasswordRegisterActivity,
                    WebViewActivity::class.java
                )
                intent.putExtra("url", "" + HttpConstant.user_privacy)
                startActivity(intent)
            }
        }
        // Same pattern, using the children's privacy constants.
        childPrivacy.setOnClickListener {
            if (HttpConstant.SDK_CHILDREN_PRIVACY != "") {
                val intent = Intent(
                    this@PasswordRegisterActivity,
                    WebViewActivity::class.java
                )
                intent.putExtra("url", HttpConstant.SDK_CHILDREN_PRIVACY)
                startActivity(intent)
            } else {
                val intent = Intent(
                    this@PasswordRegisterActivity,
                    WebViewActivity::class.java
                )
                intent.putExtra("url", "" + HttpConstant.children_privacy)
                startActivity(intent)
            }
        }
        // Same pattern, using the third-party sharing list constants.
        third_privacy.setOnClickListener {
            if (HttpConstant.SDK_SHARE_LIST != "") {
                val intent = Intent(
                    this@PasswordRegisterActivity,
                    WebViewActivity::class.java
                )
                intent.putExtra("url", HttpConstant.SDK_SHARE_LIST)
                startActivity(intent)
            } else {
                val intent = Intent(
                    this@PasswordRegisterActivity,
                    WebViewActivity::class.java
                )
                intent.putExtra("url", "" + HttpConstant.third_list_privacy)
                startActivity(intent)
            }
        }
        // Each of the three fields gets its own MaxLengthWatcher built with 20.
        etPassword.addTextChangedListener(MaxLengthWatcher(20, etPassword, this))
        etAgainPassword.addTextChangedListener(MaxLengthWatcher(20, etAgainPassword, this))
        etAccount.addTextChangedListener(MaxLengthWatcher(20, etAccount, this))
        // Blocks space input in all three fields, so typed values reach validation without spaces.
        Utils.setEditTextInhibitInputSpace(etAccount)
        Utils.setEditTextInhibitInputSpace(etPassword)
        Utils.setEditTextInhibitInputSpace(etAgainPassword)
        back.setOnClickListener {
            finish()
        }
        // Both password fields start masked; the toggles below switch them independently.
        etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
        etAgainPassword.transformationMethod = PasswordTransformationMethod.getInstance()
        // HideReturnsTransformationMethod shows the characters in plain text, and
        // PasswordTransformationMethod masks them again.
        isShowPassword.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {//文本可见
                etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {//文本不可见
                etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Puts the cursor back at the end of the text after the swap, so typing continues
            // where the user left off.
            etPassword.setSelection(etPassword.text.length)
        }
        isShowAgainPassword.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {//文本可见
                etAgainPassword.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {//文本不可见
                etAgainPassword.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            etAgainPassword.setSelection(etAgainPassword.text.length)
        }
        // The checks run in a fixed order, and only the first failure is reported. For example,
        // account "abc123" with password "abc123" stops at the same-value check before any length
        // check runs.
        btnRegister.setOnClickListener {//点击注册按钮

            // With no network, an alert replaces the toast and none of the input checks run.
            if (!Utils.isNetwork(this)) {
                DataReportingManage.sendEvent("click_register", "其他原因无法注册")
                Alert.AlertNetWorkError(this)
                return@setOnClickListener
            }
            // Text is read once per click, so later checks all work on the same snapshot.
            val account = etAccount.text.toString()
            val password = etPassword.text.toString()
            val agin_password = etAgainPassword.text.toString()

            // An empty account is reported before anything about the passwords.
            if (account.isEmpty()) {
                GMToastUtils.show(ProxyUtils.getString(this, "input_account"))
                DataReportingManage.sendEvent(
                    "click_register",
                    "注册信息错误,请输入996账号"
                )
                return@setOnClickListener
            }
            // Either password field being empty gives the same message, so a mismatch is only
            // checked when both hold text.
            if (password.isEmpty() || agin_password.isEmpty()) {
                GMToastUtils.show(ProxyUtils.getString(this, "input_password"))
                DataReportingManage.sendEvent(
                    "click_register",
                    "注册信息错误,请输入密码"
                )
                return@setOnClickListener
            }
            // Compares the two entries exactly: "abc123" and "abc1234" fail here, before any
            // length rule.
            if (password != agin_password) {
                GMToastUtils.show(ProxyUtils.getString(this, "password_different"))
                DataReportingManage.sendEvent(
                    "click_register",
                    "注册信息错误,两次密码不一致"
                )
                return@setOnClickListener
            }
            // This comes before the length checks, so a short account that equals the password
            // gets this message, not the length one.
            if (password == account) {
                GMToastUtils.show(ProxyUtils.getString(this, "account_and_password_cannot_be_the_same"))
                DataReportingManage.sendEvent(
                    "click_register",
                    "注册信息错误,账号不能与密码相同"
                )
                return@setOnClickListener
            }
            // Both minimums are 6 characters: account "abc12" stops here even if the password is
            // valid.
            if (account.length < 6) {
                GMToastUtils.show(ProxyUtils.getString(this, "account_size"))
                DataReportingManage.sendEvent(
                    "click_register",
                    "注册信息错误,账号长度不得低于6位"
                )
                return@setOnClickListener
            }
            if (password.length < 6) {
                GMToastUtils.show(ProxyUtils.getString(this, "password_size"))
                DataReportingManage.sendEvent(
                    "click_register",
                    "注册信息错误,密码长度不得低于6位"
                )
                return@setOnClickListener
            }
            // The password composition check runs before the account one, so when both fail, only
            // the password message shows.
            if (!Utils.hasLetterAndDigit(password)) {
                GMToastUtils.show(ProxyUtils.getString(this, "numberAndEnglish"))
                DataReportingManage.sendEvent(
                    "click_register",
                    "注册信息错误,密码必须包含数字和字母"
                )
                return@setOnClickListener
            }
            if (!Utils.hasLetterAndDigit(account)) {
                GMToastUtils.show(ProxyUtils.getString(this, "account_num_Edg"))
                DataReportingManage.sendEvent(
                    "click_register",
                    "注册信息错误,账号必须包含数字和字母"
                )
                return@setOnClickListener
            }
            // The agreement box is checked last, so the user sees this prompt only once every
            // input rule has passed.
            if (!checkBox.isChecked) {
                DataReportingManage.sendEvent(
                    "click_register",
                    "未勾选隐私协议"
                )
                GMToastUtils.show("请勾选同意《用户协议》《隐私协议》《儿童隐私保护协议》《第三方信息共享清单》")
                return@setOnClickListener
            }
            // Reached only when every check above has passed; the trimmed-free account and the
            // confirmed password go to the presenter.
            mPresenter.gotoRegister(account, password)
        }
    }


    /**
     * Contract callback that fetches the message through ProxyUtils and shows it in the reusable
     * error dialog.
     */
    override fun logOffAccountRegisterError() {
        showRegisterError(getString(ProxyUtils.getString(this, "str_account_logOff_register_error")))
    }

    /**
     * 注册失败弹窗
     */
    private fun showRegisterError(msgStr: String) {
        // Creates the holder only on first use; after that, the same instance shows each new
        // message.
        if (basicDialogHolder == null) basicDialogHolder = BaseDialogHolder(this)
        basicDialogHolder?.show(msgStr)
    }

}
