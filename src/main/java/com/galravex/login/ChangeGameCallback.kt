package com.galravex.login

import android.util.Log
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.bean.ResponseBean

class ChangeGameCallback : BaseHttpRequest.Callback<ResponseBean<Any?>>() {

    override fun onRequestSuccess(data: ResponseBean<Any?>?) {
        Log.d("SDKLoginManager", "切换游戏成功")
    }

    override fun onRequestDefeat(data: ResponseBean<*>?) {
        Log.e("SDKLoginManager", "切换游戏失败:${data?.msg}")
    }
}
