package com.galravex.login.model

import com.galravex.lib.base.model.BaseModel
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.login.bean.TouristAccountBean
import com.galravex.login.request.KeyRegisterRequest

/**
 * 一键注册：服务器分配账号密码
 */
class KeyRegisterModel : BaseModel() {

    private var mCallback: ICallback? = null

    fun getAccountRequest() {
        val request = KeyRegisterRequest()
        request.setCallback(object : BaseHttpRequest.Callback<ResponseBean<TouristAccountBean>>() {
            override fun onRequestSuccess(data: ResponseBean<TouristAccountBean>) {
                mCallback?.getAccountSuccess(data)
            }

            override fun onRequestDefeat(data: ResponseBean<*>) {
                mCallback?.getAccountDefeat(data)
            }
        })
        request.sendPostRequest()
    }

    override fun onDestroy() {
        mCallback = null
    }

    fun setCallback(callback: ICallback) {
        mCallback = callback
    }

    interface ICallback {
        fun getAccountSuccess(data: ResponseBean<TouristAccountBean>)
        fun getAccountDefeat(data: ResponseBean<*>)
    }
}
