/*
 * Tries to resume a stored login while a loading image spins. It sends the saved uid, the game and
 * channel ids and the SDK parameter sign through CheckTokenRequest. On success it stores the
 * returned user data through LoginSp, reports the login to SDKLoginManager and closes. With no
 * network or a failed check, it opens PasswordLoginActivity instead. The back key is held while
 * this runs.
 */
package com.galravex.login.view

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.galravex.lib.base.view.BaseActivity
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.GMToastUtils
import com.galravex.lib.util.ProxyUtils
import com.galravex.lib.util.deviceutils.GMNetworkUtils
import com.galravex.login.LoginConstants
import com.galravex.login.SDKLoginManager
import com.galravex.login.bean.LoginBean
import com.galravex.login.presenter.LoadSDKDataPresenter
import com.galravex.login.request.CheckTokenRequest
import com.galravex.login.sp.LoginSp

/**
 * Desc: 自动登录
 */
class AutoLoginActivity : BaseActivity() {
    private val TAG = "AutoLoginActivity"

    private lateinit var mIvLoading: ImageView
    private lateinit var mLoadAnim: Animation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout, view and animation ids are looked up by name through ProxyUtils.
        setContentView(ProxyUtils.getLayout(this, "activity_auto_login"))
        mIvLoading = findViewById(ProxyUtils.getControl(this, "iv_auto_login_progressbar"))
        mLoadAnim = AnimationUtils.loadAnimation(this, ProxyUtils.getAnim(this, "xqhy_loading"))    //加载动画
        //设置动画显示匀速
        mLoadAnim.setInterpolator(LinearInterpolator())
        // Only a USE_LOGIN value of 1 lets auto login go ahead; any other value shows a toast and
        // closes before any request is made.
        if (LoginConstants.USE_LOGIN != 1) {
            GMToastUtils.show("权限不足")
            finish()
            return
        }
        // Posting queues the animation and the request on the view's message queue, so they run
        // after onCreate returns.
        mIvLoading.post(Runnable {
            mIvLoading.startAnimation(mLoadAnim) // 开始动画

            refreshToken()
        })
    }

    private fun refreshToken() {
        // When offline, stored login data is kept and the user goes straight to password login.
        if (!GMNetworkUtils.isNetworkConnected(this)) {
            startActivity(Intent(this, PasswordLoginActivity::class.java))
            finish()
            return
        }

        val request = CheckTokenRequest()
        val params: MutableMap<String, Any> = LinkedHashMap()

        // The uid is sent as stored, which may be the empty string if no one has logged in.
        val uid = LoginSp.uid
        params["uid"] = uid
        params["gameIdForLogin"] = SDKLoginManager.gameIdForLogin
        params["channelIdForLogin"] = SDKLoginManager.channelIdForLogin
        params["sdkParamsSign"] = HttpConstant.SDK_PARAMS_SIGN

        Log.d(SDKConstant.SDK_TAG, "本地$uid")
        request.setCallback(object :BaseHttpRequest.Callback<ResponseBean<LoginBean>>(){
            override fun onRequestSuccess(data: ResponseBean<LoginBean>?) {
                if (data == null) return
                val box = SDKLoginManager.clipboardToken
                // A clipboard token that equals the returned token is used up here and marks the
                // login as a box login.
                if (box != null && box.equals(data.data.token)) {
                    SDKLoginManager.clipboardToken = null
                    SDKLoginManager.isBox = true
                }
                GMToastUtils.show("登录成功")
                mIvLoading.clearAnimation()
                // This save also updates the token header and starts the SDK data load, all before
                // success is reported.
                LoginSp.saveLoginInfo(
                    data.data.uid,
                    data.data.token,
                    data.data.userName,
                    data.data.mobile,
                    data.data.ageStatus,
                    data.data.open_chat_service,
                    data.data.chat_service)
                SDKLoginManager.callbackLoginSuccess(data.data)
                // Concatenating with "" always gives a non-null string, and a null userName
                // becomes the text "null".
                LoadSDKDataPresenter().onHandleBoxToken("" + data.data.userName)
                finish()
            }

            override fun onRequestDefeat(data: ResponseBean<*>?) {
                mIvLoading.clearAnimation()
                // A failed check wipes every stored login value and the request token before the
                // user is sent to password login.
                LoginSp.clearLogin()
                startActivity(Intent(this@AutoLoginActivity, PasswordLoginActivity::class.java))
                finish()
            }
        })


        request.sendPostRequest(params)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Because super is skipped for back, the press is never tracked, so back does not close
        // this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false
        }
        return super.onKeyDown(keyCode, event)
    }
}
