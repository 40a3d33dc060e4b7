/*
 * Lets a user enter an account and, after network and format checks, asks ChangePassWordPresenter
 * to start a password change for it. setView inflates the layout and publishes this activity
 * through the static instance field. init reports the open event, finds the views through initview
 * and wires the submit and back buttons. An accepted account is written to LoginSp.userName just
 * before gotoChange is called. changeSuccess only sends an analytics event.
 */
package com.galravex.login.view

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.galravex.lib.base.view.BaseMvpActivity
import com.galravex.lib.util.GMToastUtils
import com.galravex.lib.util.ProxyUtils
import com.galravex.lib.util.deviceutils.GMNetworkUtils
import com.galravex.login.DataReportingManage
import com.galravex.login.interfaces.IChangePassWordContract
import com.galravex.login.presenter.ChangePassWordPresenter
import com.galravex.login.sp.LoginSp
import com.galravex.login.util.MaxLengthWatcher
import com.galravex.login.util.Utils
import com.galravex.login.util.setOnFastClickListener
import com.galravex.login.util.toast

class FindUserNamePhoneChangePwdActivity : BaseMvpActivity<IChangePassWordContract.IPresenter>(), IChangePassWordContract.IView {
    private lateinit var editAccount: EditText
    private lateinit var btnSubmit: Button
    override fun setView() {
        setContentView(ProxyUtils.getLayout(this@FindUserNamePhoneChangePwdActivity, "activity_phone_change_passwordone"))
        instance = this
    }

    fun initview() {
        editAccount = this.findViewById<EditText>(ProxyUtils.getControl(this@FindUserNamePhoneChangePwdActivity, "edit_forget_pwd_account"))
        btnSubmit = this.findViewById<Button>(ProxyUtils.getControl(this@FindUserNamePhoneChangePwdActivity, "btn_forget_pwd_submit"))
        findViewById<TextView>(ProxyUtils.getControl(this@FindUserNamePhoneChangePwdActivity, "title")).text = getString(ProxyUtils.getString(this@FindUserNamePhoneChangePwdActivity, "forget_password"))
        Utils.setEditTextInhibitInputSpace(editAccount)
        editAccount.addTextChangedListener(MaxLengthWatcher(20, editAccount, this@FindUserNamePhoneChangePwdActivity))
        Utils.enableButtonWhenFilled(this@FindUserNamePhoneChangePwdActivity, editAccount, btnSubmit)
    }

    override fun createPresenter(): IChangePassWordContract.IPresenter {
        return ChangePassWordPresenter()
    }

    override fun init() {
        DataReportingManage.sendEvent("open_forgetpassword")
        // Must come before the listener below, since btnSubmit is lateinit and assigned only in
        // initview.
        initview()
        btnSubmit.setOnClickListener {
            // A Wi‑Fi proxy is treated like no connection, so the same toast and failure event are
            // sent even while online.
            if (!GMNetworkUtils.isNetworkConnected(this@FindUserNamePhoneChangePwdActivity)||GMNetworkUtils.isWifiProxy(this@FindUserNamePhoneChangePwdActivity)) {
                GMToastUtils.showLength("网络不给力哦！请检查网络")
                DataReportingManage.sendEvent("open_forgetpassword","账号信息错误:其他原因无法执行下一步")
                return@setOnClickListener
            } else {
                if (editAccount.text.length == 0) {
                    this.toast(getString(ProxyUtils.getString(this@FindUserNamePhoneChangePwdActivity, "please_input_account")))
                } else if (Utils.hasLetter(editAccount.text.toString()) || editAccount.text.toString().length == 11) {
                    // Stored before the presenter is asked, independent of what gotoChange then
                    // does.
                    LoginSp.userName = editAccount.text.toString()
                    mPresenter.gotoChange(editAccount.text.toString())
                } else {
                    GMToastUtils.show("纯数字的账号无法使用找回密码功能")
                    DataReportingManage.sendEvent("open_forgetpassword","账号信息错误:纯数字的账号无法使用找回密码功能")
                }
            }
        }
        findViewById<View>(ProxyUtils.getControl(this@FindUserNamePhoneChangePwdActivity, "back")).setOnFastClickListener {
            finish()
        }
    }

    override fun changeSuccess() {
        DataReportingManage.sendEvent("click_forgetpassword_next","执行下一步")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared only if it still points at this activity, so destroying an older instance does
        // not wipe a newer one that its own setView published.
        if (instance === this) instance = null
    }

    companion object {
        @JvmStatic
        var instance: FindUserNamePhoneChangePwdActivity? = null
    }
}
