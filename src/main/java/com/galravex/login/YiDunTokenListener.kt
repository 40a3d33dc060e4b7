/*
 * Third step of one-tap login. It takes the two tokens from the quick-login SDK and posts them to
 * the server through YiDunLoginRequest, along with game and app ids, the device id, isCancel and
 * the login parameters stored on SDKLoginManager. TokenSuccessCallback handles the reply. A token
 * error opens PasswordLoginActivity; a user cancel opens it too, after a toast.
 */
package com.galravex.login

import android.app.Activity
import android.content.Intent
import android.util.Log

import com.netease.nis.quicklogin.listener.QuickLoginTokenListener
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.util.GMToastUtils
import com.galravex.login.request.YiDunLoginRequest
import com.galravex.login.view.PasswordLoginActivity

class YiDunTokenListener(
    private val isCancel: Int,
    private val activity: Activity
) :
    QuickLoginTokenListener() {
    override fun onGetTokenSuccess(yidunToken: String?, accessToken: String?) {
        Log.d("SDKLoginManager", "onGetTokenSuccess")

        // If either token is null, nothing is sent and no screen opens.
        if (yidunToken == null || accessToken == null) {
            return
        }


        //调用服务器接口
        val request =YiDunLoginRequest()
        // The callback is attached before sendPostRequest so the reply reaches
        // TokenSuccessCallback.
        request.setCallback(TokenSuccessCallback(activity))
        // The map values must be non-null, so a null SMDeviceID is sent as an empty string.
        val dataMap = mutableMapOf<String, Any>(
            "game_id" to HttpConstant.SDK_GAME_ID,
            "appid" to HttpConstant.SDK_APPID,
            "yidun_token" to yidunToken,
            "access_token" to accessToken,
            "sm_device_id" to (SDKLoginManager.SMDeviceID ?: ""),
            "is_cancel" to isCancel,
            "gameIdForLogin" to SDKLoginManager.gameIdForLogin,
            "channelIdForLogin" to SDKLoginManager.channelIdForLogin,
            "sdkParamsSign" to HttpConstant.SDK_PARAMS_SIGN
        )
        request.sendPostRequest(dataMap)
    }

    override fun onGetTokenError(yidunToken: String?, message: String?) {
        Log.d("SDKLoginManager", "onGetTokenError")
        activity.startActivity(Intent(activity, PasswordLoginActivity::class.java))
    }

    override fun onCancelGetToken() {
        super.onCancelGetToken()
        // Unlike a token error, a cancel shows a toast before password login opens.
        GMToastUtils.show("取消登录")
        activity.startActivity(Intent(activity, PasswordLoginActivity::class.java))
    }

}
