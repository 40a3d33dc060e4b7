/*
 * Defines the view and presenter contract for password login. The presenter reads saved accounts,
 * calls keyRegister and submits login requests with a device id and a cancel flag. The view
 * receives success, error, saved-credential and verification callbacks, and shows or hides the
 * account dropdown.
 */
package com.galravex.login.interfaces

import com.galravex.lib.base.presenter.IBaseMvpPresenter
import com.galravex.lib.base.view.IBaseMvpView
import com.galravex.lib.db.login.PasswordLoginBean
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.login.bean.LoginBean

interface IPasswordLoginContract {

    interface IView : IBaseMvpView {

        /**
         * 显示账号下拉框
         */
        fun showAccountDropDownList(isShow: Boolean)

        /**
         * 登录成功回调
         */
        fun loginSuccess(data: ResponseBean<LoginBean>)

        /**
         * 登录失败回调
         */
        fun loginError(data: ResponseBean<*>)

        /**
         * 获取指定用户名密码成功
         */
        fun getAccountSuccess(
            account: String?,
            password: String?,
        )

        /**
         * 获取指定用户名密码失败
         */
        fun getAccountDefeat()
        /**
         * Receives only a message string, for replies that need an extra verification step instead
         * of success or error.
         */
        fun loginVerify(msg: String)
    }

    interface IPresenter : IBaseMvpPresenter<IView> {
        /**
         * 获取登录账号
         */
        fun getLoginAccount(): MutableList<PasswordLoginBean>

        fun keyRegister()
        fun gotoLogin(
            account: String,
            password: String,
            device_id: String,
            is_cancel: Int,
        )
    }
}
