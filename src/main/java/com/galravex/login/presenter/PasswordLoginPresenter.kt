/*
 * Drives a password login screen: saved accounts are loaded from PasswordLoginSql before the view
 * exists, and once the view is ready it decides whether to offer a drop-down and wires callbacks
 * on the login and key-register models. gotoLogin records the credentials and sends them through
 * LoginModel. On success the view is told first, and the credentials are saved only when
 * SDKLoginManager's log-off flag is not 1. initBeforeView must run before initAfterView, or the
 * drop-down choice sees an empty list.
 */
package com.galravex.login.presenter

import com.galravex.lib.base.presenter.BaseMvpPresenter
import com.galravex.lib.db.login.PasswordLoginBean
import com.galravex.lib.db.login.PasswordLoginSql
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.GMToastUtils
import com.galravex.login.SDKLoginManager
import com.galravex.login.SavePasswordLoginAccount
import com.galravex.login.bean.LoginBean
import com.galravex.login.bean.TouristAccountBean
import com.galravex.login.interfaces.IPasswordLoginContract
import com.galravex.login.model.KeyRegisterModel
import com.galravex.login.model.LoginModel

class PasswordLoginPresenter : BaseMvpPresenter<IPasswordLoginContract.IView>(), IPasswordLoginContract.IPresenter {

    private val mLoginModel: LoginModel = LoginModel()
    private val mKeyRegisterModel: KeyRegisterModel = KeyRegisterModel()
    /**
     * Filled once in initBeforeView; getLoginAccount hands out this same mutable instance, so a
     * caller's edits change the presenter's list too.
     */
    private val mLoginAccountList: MutableList<PasswordLoginBean> = ArrayList()

    /**
     * Hold the latest credentials from gotoLogin so the success callback can save them; if two
     * logins overlap, the first reply saves the second call's values.
     */
    private var mAccount: String? = null
    private var mPassword: String? = null
    private var device_id: String? = null


    override fun initBeforeView() {
        PasswordLoginSql.query().also {
            if (!it.isEmpty()) {
                mLoginAccountList.addAll(it)
            }
        }
    }

    override fun initAfterView() {
        if (mLoginAccountList.size > 0) {
            getView().showAccountDropDownList(true)
        } else {
            getView().showAccountDropDownList(false)
        }

        mLoginModel.setCallback(object : LoginModel.ICallback {
            override fun loginSuccess(data: ResponseBean<LoginBean>) {
                getView().loginSuccess(data)
                val isLogOff = SDKLoginManager.getAccountLogOffing()
                // A null flag or any value other than 1 lets the save go ahead: 0 saves the
                // account, 1 skips it.
                if (isLogOff == null || isLogOff != 1) {
                    if (!mAccount.isNullOrEmpty() && !mPassword.isNullOrEmpty()) {
                        SavePasswordLoginAccount.saveAccount(mAccount!!, mPassword!!)
                    }

                }

            }

            override fun loginDefeat(data: ResponseBean<*>) {
                getView().loginError(data)
                GMToastUtils.show(data.msg)
            }

            override fun loginVerify(msg: String) {
                getView().loginVerify(msg)
            }
        })

        mKeyRegisterModel.setCallback(object : KeyRegisterModel.ICallback {
            override fun getAccountSuccess(data: ResponseBean<TouristAccountBean>) {
                getView().getAccountSuccess(data.data.account, data.data.password)
            }

            override fun getAccountDefeat(data: ResponseBean<*>) {
                GMToastUtils.show(data.msg)
                getView().getAccountDefeat()
            }
        })

    }

    override fun gotoLogin(account: String, password: String, device_Id: String, is_cancel: Int) {
        val map: MutableMap<String, Any> = mutableMapOf()
        map["username"] = account
        map["password"] = password
        map["device_id"] = device_Id
        // is_cancel is sent exactly as given; this presenter attaches no meaning to it.
        map["is_cancel"] = is_cancel
        this.mAccount = account
        this.mPassword = password
        this.device_id = device_Id
        mLoginModel.sendLoginRequest(map)
    }


    override fun keyRegister() {
        mKeyRegisterModel.getAccountRequest()
    }

    override fun getLoginAccount(): MutableList<PasswordLoginBean> {
        return mLoginAccountList
    }


}
