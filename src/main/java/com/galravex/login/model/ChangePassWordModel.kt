package com.galravex.login.model

import com.galravex.lib.base.model.BaseModel
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.login.SDKLoginManager
import com.galravex.login.bean.ChangePhoneBean
import com.galravex.login.request.FindAccountRequest

/**
 * 找回密码第一步：查询账号绑定的手机
 */
class ChangePassWordModel : BaseModel() {

    private var mCallback: ICallback? = null

    fun sendChangeRequest(params: HashMap<String, Any>) {
        val request = FindAccountRequest()
        request.setCallback(object : BaseHttpRequest.Callback<ResponseBean<ChangePhoneBean>>() {
            override fun onRequestSuccess(data: ResponseBean<ChangePhoneBean>) {
                mCallback?.changeSuccess(data)
                SDKLoginManager.callbackChangeSuccess(data.data)
            }

            override fun onRequestDefeat(data: ResponseBean<*>) {
                mCallback?.changeDefeat(data)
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
        fun changeSuccess(data: ResponseBean<ChangePhoneBean>)
        fun changeDefeat(data: ResponseBean<*>)
    }
}
