/*
 * Drives the change-password flow. gotoChange posts the username through ChangePassWordModel. The
 * callback registered in initAfterView then updates the view and the stored uid on success, or
 * shows a toast, calls the SDK error callback and sends an analytics event on failure.
 */
package com.galravex.login.presenter

import android.util.Log

import com.galravex.lib.base.presenter.BaseMvpPresenter
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.GMToastUtils
import com.galravex.login.DataReportingManage
import com.galravex.login.SDKLoginManager
import com.galravex.login.bean.ChangePhoneBean
import com.galravex.login.interfaces.IChangePassWordContract
import com.galravex.login.model.ChangePassWordModel
import com.galravex.login.sp.LoginSp

/**
 * 当前类注释：修改密码
 */
class ChangePassWordPresenter : BaseMvpPresenter<IChangePassWordContract.IView>(),
    IChangePassWordContract.IPresenter {

    private var mChangePassWordModel = ChangePassWordModel()

    override fun initAfterView() {
        mChangePassWordModel.setCallback(object : ChangePassWordModel.ICallback {
            override fun changeSuccess(data: ResponseBean<ChangePhoneBean>) {
                getView().changeSuccess()
                Log.e("ChangePassWordPresenter", "" + data.data.uid)
                // The stored uid changes only when the reply carries one, so a null uid keeps the
                // previous value.
                data.data.uid?.let { LoginSp.uid = it }

            }

            override fun changeDefeat(data: ResponseBean<*>) {
                (data.data ?: "").let { // 失败时通常没有 data
                    val stringExtra = it.toString()
                    Log.d("TAG", stringExtra)
                    Log.d("StringExtra", stringExtra)
                    GMToastUtils.show(data.msg)
                    SDKLoginManager.callbackChangeError(data.code, stringExtra)
                    DataReportingManage.sendEvent(
                        "open_forgetpassword",
                        "其他原因无法执行下一步,code:${data.code},msg:${data.msg}"
                    )
                }
            }
        })
    }

    override fun gotoChange(
        username :String
    ) {
        // LinkedHashMap keeps the request parameters in insertion order.
        val map: HashMap<String, Any> = LinkedHashMap()
        map["username"] = username
        mChangePassWordModel.sendChangeRequest(map)

    }

}
