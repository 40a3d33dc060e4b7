/*
 * Handles the server's reply to the quick-login setup request and picks one-tap or password login.
 * Only a reply whose data has switch equal to 1 and a non-empty businessId goes on to one-tap
 * login: the id is stored in HttpConstant and SDKLoginManager, then passed to
 * SDKLoginManager.yiDunLogin with the same activity. Every other outcome opens
 * PasswordLoginActivity, including a failed request.
 */
package com.galravex.login

import android.app.Activity
import android.content.Intent
import android.util.Log

import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.login.bean.InitYiDunBean
import com.galravex.login.view.PasswordLoginActivity

class LoginCallback(private val activity: Activity) :
    BaseHttpRequest.Callback<ResponseBean<InitYiDunBean>>() {

    override fun onRequestSuccess(data: ResponseBean<InitYiDunBean>?) {

        Log.e("GAMESDKCONTANT", ""+data?.data?.businessId)
        if (data?.data != null) {

            // Only the exact value 1 enables one-tap login; null, 0 or any other value falls
            // through to password login.
            if (data.data.switch != null && data.data.switch == 1
            ) {
                //一键登录
                if (!data.data.businessId.isNullOrEmpty()) {
                    // The id is stored in both places before yiDunLogin runs.
                    HttpConstant.YIDUN_KEY = data.data.businessId
                    SDKLoginManager.yidunkey = data.data.businessId
                    // The outer check has already ruled out null here.
                    HttpConstant.SWITCH = data.data.switch!!
                    Log.e("SDKLoginManager", "易盾参数:${HttpConstant.YIDUN_KEY}")
                    // The let reads businessId again; the isNullOrEmpty check above has already
                    // excluded null and empty values.
                    data.data.businessId?.let { SDKLoginManager.yiDunLogin(activity, it) }
                }
                else{
                    Log.e("SDKLoginManager", "易盾一键登录参数为空")
                    activity.startActivity(Intent(activity, PasswordLoginActivity::class.java))

                }
            }else{
                activity.startActivity(Intent(activity, PasswordLoginActivity::class.java))

            }
        } else {
            activity.startActivity(Intent(activity, PasswordLoginActivity::class.java))

        }
    }
    /**
     * A failed request opens password login without showing any message.
     */
    override fun onRequestDefeat(data: ResponseBean<*>?) {
        activity.startActivity(Intent(activity, PasswordLoginActivity::class.java))
    }
}
