/*
 * Handles the password register screen: gotoRegister stores the account and password, then sends
 * them with type 1 through RegisterModel, whose callback is set up in initAfterView. On success
 * with both values present, it reports an event, shows a toast, saves the credentials and hands
 * the account to a new LoadSDKDataPresenter. Every success then clears all activities, even when
 * the stored values are empty. On failure it reports the code and message; the view handles one
 * code itself, and all others become a toast.
 */
package com.galravex.login.presenter

import android.util.Log
import com.galravex.lib.base.presenter.BaseMvpPresenter
import com.galravex.lib.base.view.BaseActivity
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.GMToastUtils
import com.galravex.login.DataReportingManage
import com.galravex.login.SavePasswordLoginAccount
import com.galravex.login.bean.LoginBean
import com.galravex.login.interfaces.IPasswordRegisterContract
import com.galravex.login.model.RegisterModel

class PasswordRegisterPresenter : BaseMvpPresenter<IPasswordRegisterContract.IView>(), IPasswordRegisterContract.IPresenter {

    private val mRegisterModel: RegisterModel = RegisterModel()

    private var mAccount: String? = null
    private var mPassword: String? = null

    override fun initAfterView() {
        mRegisterModel.setCallback(object : RegisterModel.ICallback {
            override fun registerSuccess(data: ResponseBean<LoginBean?>) {
                if (!mAccount.isNullOrEmpty() && !mPassword.isNullOrEmpty()) {
                    DataReportingManage.sendEvent("click_register", "执行注册")
                    GMToastUtils.show("注册成功")
                    SavePasswordLoginAccount.saveAccount(mAccount!!, mPassword!!)
                    Log.d("ZXSKConfig", "registerSuccess: ")
                    // A fresh presenter is built just for this call, so it shares no state with
                    // this one.
                    LoadSDKDataPresenter().onHandleBoxToken("$mAccount")
                }
                BaseActivity.clearAllActivity()
            }

            override fun registerDefeat(data: ResponseBean<*>) {
                DataReportingManage.sendEvent("click_register", "注册信息错误,code:${data.code},msg:${data.msg}")
                // 20054: the account has been logged off
                if (data.code == 20054) {
                    getView().logOffAccountRegisterError()
                } else {
                    GMToastUtils.show(data.msg)
                }
            }
        })
    }

    override fun gotoRegister(account: String, password: String) {
        val map: MutableMap<String, Any> = mutableMapOf()
        map["username"] = account
        map["password"] = password
        // type is fixed at 1 for every register sent from here.
        map["type"] = 1
        this.mAccount = account
        this.mPassword = password
        mRegisterModel.sendRegister(map)
    }


}
