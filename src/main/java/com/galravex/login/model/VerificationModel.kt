package com.galravex.login.model

import com.galravex.lib.base.model.BaseModel
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.login.SDKLoginManager
import com.galravex.login.request.VerificationRequest

/**
 * 找回密码第二步：校验短信验证码，换取修改密码的临时 token
 */
class VerificationModel : BaseModel() {

    private var mCallback: ICallback? = null

    fun sendChangeRequest(params: MutableMap<String, Any>) {
        val request = VerificationRequest()
        request.setCallback(object : BaseHttpRequest.Callback<ResponseBean<Map<String, Any?>?>>() {
            override fun onRequestSuccess(data: ResponseBean<Map<String, Any?>?>) {
                mCallback?.verSuccess()
                SDKLoginManager.callbackSetSuccess(data.code, data.data?.get("tmpToken")?.toString() ?: "")
            }

            override fun onRequestDefeat(data: ResponseBean<*>) {
                mCallback?.verDefeat(data)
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
        fun verSuccess()
        fun verDefeat(data: ResponseBean<*>)
    }
}
