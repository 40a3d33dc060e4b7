/*
 * Handles the server's reply after one-tap login tokens have been exchanged. When the reply has
 * data, user_cancel is first stored on SDKLoginManager. A value of 1 shows the
 * account-deactivation dialog instead of logging in. Otherwise the user sees a toast, the login
 * details are saved through LoginSp, success is reported with
 * SDKLoginManager.callbackLoginSuccess, and the quick-login screen is closed. If the data is
 * missing, password login opens. On failure, the server message is shown as a toast, the
 * quick-login screen is closed, and password login opens.
 */
package com.galravex.login

import android.app.Activity
import android.content.Intent
import android.util.Log

import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.GMToastUtils
import com.galravex.lib.util.ProxyUtils
import com.galravex.login.bean.LoginBean
import com.galravex.login.sp.LoginSp
import com.galravex.login.view.PasswordLoginActivity

class TokenSuccessCallback(private val activity: Activity) :
    BaseHttpRequest.Callback<ResponseBean<LoginBean?>?>() {

    override fun onRequestSuccess(data: ResponseBean<LoginBean?>?) {
        if (data != null) {
            if (data.data != null) {
                // This is stored on the shared manager, and it can be null, which is why the next
                // line checks for null before comparing.
                SDKLoginManager.accountLogOffing = data.data!!.user_cancel
                if (null!=SDKLoginManager.accountLogOffing&&SDKLoginManager.accountLogOffing == 1) {
                    // The dialog text comes from a resource looked up by name through ProxyUtils,
                    // then resolved with activity.getString.
                    SDKLoginManager.showLogOffDialogForYiDun(
                        activity,
                        activity.getString(
                            ProxyUtils.getString(
                                activity, "str_account_logOffIng_desc"
                            )
                        )
                    )
                } else {
                    GMToastUtils.show("登录成功")

                    // The login details are saved before callbackLoginSuccess runs and before the
                    // quick-login screen closes.
                    LoginSp.saveLoginInfo(
                        data.data!!.uid, data.data!!.token, data.data!!.userName,
                        data.data!!.mobile, data.data!!.ageStatus,
                        data.data!!.open_chat_service, data.data!!.chat_service
                    )
                    SDKLoginManager.callbackLoginSuccess(data.data!!)
                    // If quickLogin is null, the ?. skips closing the screen.
                    SDKLoginManager.quickLogin?.quitActivity()
                }
            } else {
                activity.startActivity(Intent(activity, PasswordLoginActivity::class.java))
            }
        } else {
            activity.startActivity(Intent(activity, PasswordLoginActivity::class.java))
        }
    }

    override fun onRequestDefeat(data: ResponseBean<*>?) {
        Log.d("SDKLoginManager", "一键登录失败" + data?.msg + data?.code)
        GMToastUtils.show("${data?.msg}")
        // The quick-login screen is closed before password login opens.
        SDKLoginManager.quickLogin?.quitActivity()
        activity.startActivity(Intent(activity, PasswordLoginActivity::class.java))
    }
}
