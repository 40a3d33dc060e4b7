/*
 * Lets the user set a new password using a temporary token taken from the launching intent.
 * onCreate reads the token, sends an open event, binds views and then installs listeners, and
 * initListener relies on initView having bound every view first. Pressing submit runs a chain of
 * checks: network, non-empty, minimum length, matching entries, differs from the stored user name,
 * and contains letters and digits. The first failure shows a toast, sends a reporting event and
 * stops. When every check passes, sendSubmit posts both fields with the token, and on success it
 * closes this screen and several related ones.
 */
package com.galravex.login.view

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.galravex.lib.base.view.BaseActivity
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.GMToastUtils
import com.galravex.lib.util.ProxyUtils
import com.galravex.lib.util.deviceutils.GMNetworkUtils
import com.galravex.login.DataReportingManage
import com.galravex.login.request.SetnewPasswordRequest
import com.galravex.login.sp.LoginSp
import com.galravex.login.util.MaxLengthWatcher
import com.galravex.login.util.Utils
import com.galravex.login.util.setOnFastClickListener
import com.galravex.login.util.toast

/**
 * Screen holding the two new-password fields and their show/hide toggles.
 */
class SetNewPasswordActivity : BaseActivity() {

    /**
     * 标题
     */
    private lateinit var tvTitle: TextView

    /**
     * 返回按钮
     */
    private lateinit var ivBack: ImageView

    /**
     * 修改密码 - 按钮[提交]
     */
    private lateinit var tvSubmit: Button

    /**
     * 修改密码 - 输入框[新密码]
     */
    private lateinit var editNewPwd: EditText

    /**
     * 修改密码 - 输入框[再次输入新密码]
     */
    private lateinit var editAgainPwd: EditText

    /**
     * 新密码 - 复选框[明文密码]
     */
    private lateinit var mCheckboxNewPwd: CheckBox

    /**
     * 再次输入新密码 - 复选框[明文密码]
     */
    private lateinit var mCheckboxAgainPwd: CheckBox

    /**
     * 修改密码Token
     */
    private var mTmpToken: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout and every view id are looked up by name through ProxyUtils, so these names
        // must exist in the app's resources.
        setContentView(ProxyUtils.getLayout(this, "activity_change_new_pass"))

        // Kept until sendSubmit, where it is sent as pwdToken.
        mTmpToken = intent.getStringExtra("tmpToken")
        DataReportingManage.sendEvent("open_changepassword")
        initView()
        initListener()
    }

    private fun initView() {
        tvTitle = findViewById(ProxyUtils.getControl(this, "title"))
        ivBack = findViewById(ProxyUtils.getControl(this, "back"))
        tvSubmit = findViewById(ProxyUtils.getControl(this, "tv_submit"))
        editNewPwd = findViewById(ProxyUtils.getControl(this, "edit_new_password"))
        editAgainPwd = findViewById(ProxyUtils.getControl(this, "edit_new_again_password"))
        mCheckboxNewPwd = findViewById(ProxyUtils.getControl(this, "checkbox_new_password"))
        mCheckboxAgainPwd = findViewById(ProxyUtils.getControl(this, "checkbox_new_again_password"))
        tvTitle.text = getString(ProxyUtils.getString(this, "change_password"))

        //禁止输入空格
        Utils.setEditTextInhibitInputSpace(editAgainPwd)
        Utils.setEditTextInhibitInputSpace(editNewPwd)

        Utils.d = 0
        Utils.e = 0
        Utils.enableButtonWhenFilled(this, editNewPwd, editAgainPwd, tvSubmit)

        // This limit of 20 pairs with the 6-character minimum that the submit handler checks.
        editNewPwd.addTextChangedListener(MaxLengthWatcher(20, editNewPwd, this))
        editAgainPwd.addTextChangedListener(MaxLengthWatcher(20, editAgainPwd, this))
    }

    private fun initListener() {
        // 点击返回,关闭页面
        ivBack.setOnFastClickListener {
            this.finish()
        }

        // 点击提交按钮 - 提交
        tvSubmit.setOnFastClickListener {
            // 检查网络环境
            if (!GMNetworkUtils.isNetworkConnected(this) || GMNetworkUtils.isWifiProxy(this)) {
                GMToastUtils.showLength("网络不给力哦！请检查网络")
                // Every branch reports under the same event key, and only the reason text differs.
                DataReportingManage.sendEvent("click_forgetpassword_submit", "其他原因无法登录")
                return@setOnFastClickListener
            }
            if (editNewPwd.text.toString().isEmpty()) {
                toast(this, getString(ProxyUtils.getString(this, "please_input_new_password")))
                DataReportingManage.sendEvent("click_forgetpassword_submit", "密码信息错误")
                return@setOnFastClickListener
            }else if (editNewPwd.text.toString().length < 6) {
                toast(this, getString(ProxyUtils.getString(this, "password_min_size")))
                DataReportingManage.sendEvent("click_forgetpassword_submit", "密码信息错误，密码长度不够")
                return@setOnFastClickListener
            }

            val newPwd: String = editNewPwd.text.toString()
            val newAgainPwd: String = editAgainPwd.text.toString()
            // Exact string comparison, so a difference only in letter case still fails.
            if (newPwd != newAgainPwd) {
                toast(this, getString(ProxyUtils.getString(this, "input_new_pwd_error")))
                DataReportingManage.sendEvent("click_forgetpassword_submit", "密码信息错误，新密码不一致")
                return@setOnFastClickListener
            }

            // 检测账号和密码是否一致
            if (LoginSp.userName == editNewPwd.text.toString()) {
                toast(this, getString(ProxyUtils.getString(this, "account_and_password_cannot_be_the_same")))
                DataReportingManage.sendEvent("click_forgetpassword_submit", "密码信息错误，账号不能与密码相同")
                return@setOnFastClickListener
            }

            // 检查密码合法性
            if (!Utils.hasLetterAndDigit(editNewPwd.text.toString())) {
                toast(this, getString(ProxyUtils.getString(this, "numberAndEnglish")))
                DataReportingManage.sendEvent("click_forgetpassword_submit", "密码信息错误，密码必须包含数字和字母")
                return@setOnFastClickListener
            }

            sendSubmit()
        }

        // Both fields start masked, and the checkboxes switch between masked and plain text.
        editNewPwd.transformationMethod = PasswordTransformationMethod.getInstance()
        editAgainPwd.transformationMethod = PasswordTransformationMethod.getInstance()

        // 点击查看新密码,显示/隐藏明文密码
        mCheckboxNewPwd.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                editNewPwd.transformationMethod = HideReturnsTransformationMethod.getInstance() //显示密码
            } else {
                //隐藏密码
                editNewPwd.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Moves the caret back to the end after swapping the transformation method, since the
            // swap can otherwise move it.
            editNewPwd.setSelection(editNewPwd.text.length)
        }

        // 点击再次查看新密码,显示/隐藏明文密码
        mCheckboxAgainPwd.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                editAgainPwd.transformationMethod = HideReturnsTransformationMethod.getInstance() //显示密码
            } else {
                //隐藏密码
                editAgainPwd.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            editAgainPwd.setSelection(editAgainPwd.text.length)
        }
    }

    /**
     * Registers the callback before posting, so the response always has a handler.
     */
    private fun sendSubmit() {
        // 访问接口,提交新密码
        val request = SetnewPasswordRequest()
        request.setCallback(object : BaseHttpRequest.Callback<ResponseBean<*>?>() {
            override fun onRequestSuccess(data: ResponseBean<*>?) {
                data?.msg
                toast(this@SetNewPasswordActivity, "修改成功")
                DataReportingManage.sendEvent("click_forgetpassword_submit", "执行提交")
                finish()
                // Finishes each other screen in the flow that is still reachable through its
                // static instance accessor, and any accessor returning null is skipped.
                ChangephoneVerifitionActivity.getInstance()?.finish()
                VerifitionActivity.getInstance()?.finish()
                ChangePasswordVerificationPhone.getInstance()?.finish()
                FindUserNamePhoneChangePwdActivity.instance?.finish()
            }

            // A response only gets reported and shown when it is non-null, so a null failure
            // response gives the user no message.
            override fun onRequestDefeat(data: ResponseBean<*>?) {
                data?.let {
                    DataReportingManage.sendEvent("click_forgetpassword_submit", "执行提交,code:" + it.code + ",msg:" + it.msg)
                    toast(this@SetNewPasswordActivity, it.msg)
                }
            }
        })

        LoginSp.getphone()
        val params: MutableMap<String, Any> = mutableMapOf()
        params["password"] = editNewPwd.text.toString()
        // By this point both fields are equal, because the submit handler rejected any mismatch.
        params["newpassword"] = editAgainPwd.text.toString()
        // If no tmpToken extra was passed, toString on the null value sends the text "null".
        params["pwdToken"] = mTmpToken.toString()
        request.sendPostRequest(params)
    }
}
