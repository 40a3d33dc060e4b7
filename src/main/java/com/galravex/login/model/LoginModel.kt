/*
 * Sends password and verification-code login requests and routes each server reply to local
 * storage, the SDK-wide login callbacks and an optional ICallback. Callers build a parameter map,
 * and the model adds device, game, channel and signature entries to it before posting it. The
 * shared state is mCallback, which is set through setCallback and cleared in onDestroy.
 * SDKLoginManager.accountLogOffing is overwritten by each successful reply and decides whether
 * login info is saved.
 */
package com.galravex.login.model

import com.galravex.lib.base.model.BaseModel
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.GMToastUtils
import com.galravex.login.SDKLoginManager
import com.galravex.login.bean.LoginBean
import com.galravex.login.request.CodeLoginRequest
import com.galravex.login.request.LoginRequest
import com.galravex.login.sp.AccountSp
import com.galravex.login.sp.LoginSp
import com.galravex.login.widget.floatview.FloatPopup

open class LoginModel : BaseModel() {

    private var mCallback: ICallback? = null

    fun sendLoginRequest(params: MutableMap<String, Any>) {
        val mRequest = LoginRequest()
        mRequest.setCallback(object : BaseHttpRequest.Callback<ResponseBean<LoginBean>>() {
            override fun onRequestSuccess(data: ResponseBean<LoginBean>) {
                SDKLoginManager.accountLogOffing = data.data.user_cancel

                // This is the same as user_cancel != 1. A value of 0 or null saves the account and
                // reports login, while 1 skips storage and the SDK callback. mCallback is still
                // notified below in every case.
                if (SDKLoginManager.accountLogOffing == null || SDKLoginManager.accountLogOffing != 1) {
                    GMToastUtils.show("登录成功")
                    LoginSp.saveLoginInfo(
                        data.data.uid,
                        data.data.token,
                        data.data.userName,
                        data.data.mobile,
                        data.data.ageStatus,
                        data.data.open_chat_service,
                        data.data.chat_service
                    )
                    AccountSp.saveAccountInfo(params["username"] as String?, params["password"] as String?) // before its weak-password check
                    SDKLoginManager.callbackLoginSuccess(data.data)
                }
                mCallback?.loginSuccess(data)
            }

            override fun onRequestDefeat(data: ResponseBean<*>) {
                // Returning inside let skips the toast and the SDK failure callback below, so
                // these two codes show no error message when a callback is set.
                if (data.code == 20060 || data.code == 20061) {
                    // 需要验证时只交给回调处理，没有回调则按普通失败处理
                    mCallback?.let {
                        it.loginVerify(data.msg)
                        return
                    }
                }
                mCallback?.loginDefeat(data)
                GMToastUtils.show(data.msg)
                SDKLoginManager.callbackLoginDefeat(data.code, data.msg)
            }
        })
        // The extra fields are written into the caller's own map after the callback is attached
        // and just before posting. A null device id is sent as an empty string.
        params["sm_device_id"] = SDKLoginManager.SMDeviceID ?: ""
        params["gameIdForLogin"] = SDKLoginManager.gameIdForLogin
        params["channelIdForLogin"] = SDKLoginManager.channelIdForLogin
        params["sdkParamsSign"] = HttpConstant.SDK_PARAMS_SIGN
        mRequest.sendPostRequest(params)
    }

    /**
     * Unlike password login, this path tells the callback of success before storing anything,
     * shows no toast and does no verification routing, so presenters show their own messages.
     */
    fun sendCodeLoginRequest(params: MutableMap<String, Any>) {
        val mRequest = CodeLoginRequest()
        mRequest.setCallback(object : BaseHttpRequest.Callback<ResponseBean<LoginBean>>() {
            override fun onRequestSuccess(data: ResponseBean<LoginBean>) {
                SDKLoginManager.accountLogOffing = data.data.user_cancel
                mCallback?.loginSuccess(data)
                if (SDKLoginManager.accountLogOffing == null || SDKLoginManager.accountLogOffing != 1) {
                    LoginSp.saveLoginInfo(
                        data.data.uid,
                        data.data.token,
                        data.data.userName,
                        data.data.mobile,
                        data.data.ageStatus,
                        data.data.open_chat_service,
                        data.data.chat_service
                    )
                    SDKLoginManager.callbackLoginSuccess(data.data)
                    // Pending floating popup messages are cleared both on failure and on success
                    // when the account is not marked for cancellation.
                    FloatPopup.getInstance().removeAllMessages()

                }
            }

            override fun onRequestDefeat(data: ResponseBean<*>) {
                mCallback?.loginDefeat(data)
                SDKLoginManager.callbackLoginDefeat(data.code, data.msg)
                FloatPopup.getInstance().removeAllMessages()
            }
        })
        params["sm_device_id"] = SDKLoginManager.SMDeviceID ?: ""
        params["gameIdForLogin"] = SDKLoginManager.gameIdForLogin
        params["channelIdForLogin"] = SDKLoginManager.channelIdForLogin
        params["sdkParamsSign"] = HttpConstant.SDK_PARAMS_SIGN
        mRequest.sendPostRequest(params)
    }

    override fun onDestroy() {
        mCallback = null
    }

    fun setCallback(callback: ICallback) {
        mCallback = callback
    }

    interface ICallback {
        fun loginSuccess(data: ResponseBean<LoginBean>)
        /**
         * The default does nothing, so an implementer overrides it only when it handles the
         * verification codes.
         */
        fun loginVerify(msg: String) {
            //可以根据需要改成抽象方法
        }

        fun loginDefeat(data: ResponseBean<*>)
    }

}
