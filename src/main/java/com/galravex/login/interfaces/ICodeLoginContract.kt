package com.galravex.login.interfaces

import com.galravex.lib.base.presenter.IBaseMvpPresenter
import com.galravex.lib.base.view.IBaseMvpView
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.login.bean.LoginBean

interface ICodeLoginContract {

    interface IView : IBaseMvpView {
        fun loginSuccess(data: ResponseBean<LoginBean>)
    }

    interface IPresenter : IBaseMvpPresenter<IView> {
        fun gotoLogin(phone: String, code: String, is_cancel: Int)
    }
}
