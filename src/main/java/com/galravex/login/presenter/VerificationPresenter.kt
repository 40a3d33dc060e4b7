/*
 * Sends a phone, code and uid through VerificationModel and reacts to the result: success reports
 * an event and tells the view, while failure reports the code and message and shows the message as
 * a toast. initAfterView must run before gotoVerification so the callback is in place.
 */
package com.galravex.login.presenter

import com.galravex.lib.base.presenter.BaseMvpPresenter
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.GMToastUtils
import com.galravex.login.DataReportingManage
import com.galravex.login.interfaces.VerificationContract
import com.galravex.login.model.VerificationModel

class VerificationPresenter : BaseMvpPresenter<VerificationContract.IView>(), VerificationContract.IPresenter {
    private var mVerificationModel: VerificationModel = VerificationModel()

    override fun initAfterView() {
        mVerificationModel.setCallback(object : VerificationModel.ICallback {
            override fun verSuccess() {
                DataReportingManage.sendEvent("click_verify_next", "执行下一步")
                getView().changeSuccess()
            }

            override fun verDefeat(data: ResponseBean<*>) {
                DataReportingManage.sendEvent("click_verify_next", "账号信息错误,code:${data.code},msg:${data.msg}")
                // The view is not told of a failure; only this toast shows it.
                GMToastUtils.show(data.msg)
            }
        })
    }

    override fun gotoVerification(phone: String, code: String, uid: String) {
        val map: MutableMap<String, Any> = mutableMapOf()
        map["phone"] = phone
        map["code"] = code
        map["uid"] = uid
        mVerificationModel.sendChangeRequest(map)
    }
}
