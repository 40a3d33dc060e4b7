package com.galravex.login.interfaces

import com.galravex.lib.base.presenter.IBaseMvpPresenter
import com.galravex.lib.base.view.IBaseMvpView

interface IChangePassWordContract {

    interface IView : IBaseMvpView {
        fun changeSuccess()
    }

    interface IPresenter : IBaseMvpPresenter<IView> {
        fun gotoChange(username: String)
    }
}
