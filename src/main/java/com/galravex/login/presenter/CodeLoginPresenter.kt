/*
 * Presents verification-code login. gotoLogin packs the phone, the code and the cancel flag into a
 * map for LoginModel.sendCodeLoginRequest. The model callback set up in initAfterView forwards
 * results to the view.
 */
package com.galravex.login.presenter

import com.galravex.lib.base.presenter.BaseMvpPresenter
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.GMToastUtils
import com.galravex.login.DataReportingManage
import com.galravex.login.SDKLoginManager
import com.galravex.login.bean.LoginBean
import com.galravex.login.interfaces.ICodeLoginContract
import com.galravex.login.model.LoginModel

/**
 * 当前类注释： 验证码登录
 */
class CodeLoginPresenter : BaseMvpPresenter<ICodeLoginContract.IView>(),
    ICodeLoginContract.IPresenter {
    private val mLoginModel = LoginModel()

    override fun initAfterView() {
        super.initAfterView()
        mLoginModel.setCallback(object : LoginModel.ICallback {
            override fun loginVerify(msg: String) {
                super.loginVerify(msg)
            }

            override fun loginSuccess(data: ResponseBean<LoginBean>) {
                getView().loginSuccess(data)
                // The model's code-login path shows no toasts, so success is announced here. The
                // toast is skipped when the reply set user_cancel to 1, a flag the model has
                // already stored.
                if (SDKLoginManager.accountLogOffing == null || SDKLoginManager.accountLogOffing != 1) {
                    GMToastUtils.show("登录成功")
                }
            }

            override fun loginDefeat(data: ResponseBean<*>) {
                // Failures are shown as a toast and reported as a click_freelogin_login event with
                // the code and message.
                GMToastUtils.show(data.msg)
                DataReportingManage.sendEvent(
                    "click_freelogin_login",
                    "执行登录,code:${data.code},msg:${data.msg}"
                )
            }
        })
    }


    override fun gotoLogin(
        phone: String,
        code: String,
        is_cancel: Int
    ) {

        val map: HashMap<String, Any> = LinkedHashMap()
        map["phone"] = phone
        map["code"] = code
        // is_cancel is passed on as given, while the reply's user_cancel decides storage in the
        // model.
        map["is_cancel"] = is_cancel

        mLoginModel.sendCodeLoginRequest(map)
    }


}
