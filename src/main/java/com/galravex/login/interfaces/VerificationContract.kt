package com.galravex.login.interfaces

import com.galravex.lib.base.presenter.IBaseMvpPresenter
import com.galravex.lib.base.view.IBaseMvpView

interface VerificationContract {

    interface IView : IBaseMvpView {
        fun changeSuccess()
    }

    interface IPresenter : IBaseMvpPresenter<IView> {
        fun gotoVerification(phone: String, code: String, uid: String)
    }
}
