/*
 * Receives NetEase quick-login token results for PasswordLoginActivity. When both tokens arrive,
 * it posts them through YiDunLoginRequest, together with the game, channel, device and isCancel
 * values. TokenSuccessCallback, bound to the same activity, handles the reply. On a token error or
 * cancel it launches a new PasswordLoginActivity.
 */
package com.galravex.login.view

import android.content.Intent
import android.util.Log
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.util.GMToastUtils
import com.galravex.login.SDKLoginManager
import com.galravex.login.TokenSuccessCallback
import com.galravex.login.request.YiDunLoginRequest

class PasswordLoginYiDunTokenListener internal constructor(
	private val activity: PasswordLoginActivity,
	private val isCancel: Int
) : QuickLoginTokenListener() {

	override fun onGetTokenSuccess(yiDunToken: String?, accessToken: String?) {
		Log.d(activity.TAG, "onGetTokenSuccess")
		// If either token is null, no request is sent and no fallback screen opens.
		if (yiDunToken != null && accessToken != null) {
			val yiDunLoginRequest = YiDunLoginRequest().apply {
				setCallback(TokenSuccessCallback(activity))
			}
			yiDunLoginRequest.sendPostRequest(mutableMapOf<String, Any>(
				"game_id" to HttpConstant.SDK_GAME_ID,
				"appid" to HttpConstant.SDK_APPID,
				"yidun_token" to yiDunToken,
				"access_token" to accessToken,
				"sm_device_id" to (SDKLoginManager.SMDeviceID ?: ""),
				"is_cancel" to isCancel,
				"gameIdForLogin" to SDKLoginManager.gameIdForLogin,
				"channelIdForLogin" to SDKLoginManager.channelIdForLogin,
				"sdkParamsSign" to HttpConstant.SDK_PARAMS_SIGN
			))
		}
	}

	override fun onGetTokenError(yiDunToken: String?, message: String?) {
		Log.d(activity.TAG, "onGetTokenError")
		// The error message and token are ignored, and the user is sent back to password login.
		activity.startActivity(Intent(activity, PasswordLoginActivity::class.java))
	}

	override fun onCancelGetToken() {
		// The base handling runs first, then a toast is shown and the password login screen opens.
		super.onCancelGetToken()
		GMToastUtils.show("取消登录")
		activity.startActivity(Intent(activity, PasswordLoginActivity::class.java))
	}
}
