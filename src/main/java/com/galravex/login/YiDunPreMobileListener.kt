/*
 * Second step of one-tap login. When the quick-login SDK has pre-fetched the phone number, this
 * sets SDKLoginManager.prefetchResult, applies the dialog UI config, and calls onePass with a
 * YiDunTokenListener that gets the same isCancel and activity. A prefetch error sends the user to
 * PasswordLoginActivity.
 */
package com.galravex.login

import android.app.Activity
import android.content.Intent
import android.util.Log

import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener
import com.galravex.lib.SDKContextHolder
import com.galravex.login.util.QuickLoginUiConfig
import com.galravex.login.view.PasswordLoginActivity

/**
 * isCancel is not read here; it is passed on unchanged so the token step can send it as is_cancel.
 */
class YiDunPreMobileListener(
    private val isCancel: Int,
    private val activity: Activity
) :
    QuickLoginPreMobileListener() {
    override fun onGetMobileNumberSuccess(YDToken: String?, mobileNumber: String?) {
        Log.d("SDKLoginManager", "onGetMobileNumberSuccess")
        SDKLoginManager.prefetchResult = true
        // The UI config is set before onePass is called.
        SDKLoginManager.quickLogin?.setUnifyUiConfig(
            QuickLoginUiConfig.getDialogUiConfig(
                SDKContextHolder.context
            )
        )
        SDKLoginManager.quickLogin?.onePass(
            YiDunTokenListener(
                isCancel, activity
            )
        )
    }

    override fun onGetMobileNumberError(YDToken: String?, msg: String?) {
        // The error details are not used; the only fallback is password login.
        Log.d("SDKLoginManager", "获取易盾手机号码失败！")
        activity.startActivity(Intent(activity, PasswordLoginActivity::class.java))
    }
}
