package com.galravex.login.model

import com.galravex.lib.base.model.BaseModel
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.login.SDKLoginManager
import com.galravex.login.bean.LoginBean
import com.galravex.login.request.RegisterRequest
import com.galravex.login.sp.AccountSp
import com.galravex.login.sp.LoginSp

/**
 * 账号注册，成功即登录
 */
class RegisterModel : BaseModel() {

    private var mCallback: ICallback? = null

    fun sendRegister(params: MutableMap<String, Any>) {
        val request = RegisterRequest()
        request.setCallback(object : BaseHttpRequest.Callback<ResponseBean<LoginBean?>>() {
            override fun onRequestSuccess(data: ResponseBean<LoginBean?>) {
                data.data?.let {
                    LoginSp.saveLoginInfo(it.uid, it.token, it.userName, it.mobile, it.ageStatus, it.open_chat_service, it.chat_service)
                    AccountSp.saveAccountInfo(params["username"] as String?, params["password"] as String?) // before its weak-password check
                    SDKLoginManager.callbackLoginSuccess(it)
                }
                mCallback?.registerSuccess(data) // after the session is saved: its box-token call needs the X-Token
            }

            override fun onRequestDefeat(data: ResponseBean<*>) {
                mCallback?.registerDefeat(data)
            }
        })
        request.sendPostRequest(params)
    }

    override fun onDestroy() {
        mCallback = null
    }

    fun setCallback(callback: ICallback) {
        mCallback = callback
    }

    interface ICallback {
        fun registerSuccess(data: ResponseBean<LoginBean?>)
        fun registerDefeat(data: ResponseBean<*>)
    }
}
