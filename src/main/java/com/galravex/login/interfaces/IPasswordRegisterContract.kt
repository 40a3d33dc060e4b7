package com.galravex.login.interfaces

import com.galravex.lib.base.presenter.IBaseMvpPresenter
import com.galravex.lib.base.view.IBaseMvpView

interface IPasswordRegisterContract {

    interface IView : IBaseMvpView {
        fun logOffAccountRegisterError()
    }

    interface IPresenter : IBaseMvpPresenter<IView> {
        fun gotoRegister(account: String, password: String)
    }
}
