package com.galravex.login

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.galravex.lib.authentication.LoginModuleInterface
import com.galravex.lib.constant.SDKConstant
import com.galravex.login.sp.LoginSp
import com.galravex.login.widget.floatview.FloatPopup

/**
 * 登录服务接口（由 SDKServiceUtil 反射加载）
 */
class LoginModuleService : LoginModuleInterface {

    override fun loginModuleInit(context: Context, type: Int) {
        if (type == 1) {
            LoginConstants.USE_LOGIN = 1
            SDKConstant.IS_INIT_LOGIN = true
            SDKLoginManager.init(context)
        } else {
            Log.e(SDKConstant.SDK_TAG, "登录模块没有权限，请联系运营获取权限")
        }
    }

    override fun onResume(activity: Activity) {
        FloatPopup.setContext(activity)
        if (LoginConstants.login) {
            FloatPopup.getInstance().show()
        }
    }

    override fun onPause() {
        if (LoginConstants.login) {
            FloatPopup.getInstance().release()
        }
    }

    // 服务器返回登录失效时由网络线程调用
    override fun logout() {
        Handler(Looper.getMainLooper()).post { SDKLoginManager.logout() }
    }

    fun getUserId(context: Context): String {
        return LoginSp.uid
    }
}
