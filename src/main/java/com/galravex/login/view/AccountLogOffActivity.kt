package com.galravex.login.view

import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.galravex.lib.base.view.BaseActivity
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.GMToastUtils
import com.galravex.lib.util.ProxyUtils
import com.galravex.login.SDKLoginManager
import com.galravex.login.request.AccountLogOffRequest
import com.galravex.login.sp.LoginSp
import com.galravex.login.util.setOnFastClickListener

/**
 * 账号注销：确认后提交注销申请并退出登录
 */
class AccountLogOffActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ProxyUtils.getLayout(this, "activity_account_logoff"))
        findViewById<TextView>(ProxyUtils.getControl(this, "tv_account")).text = "账号：" + LoginSp.userName
        val checkBox = findViewById<CheckBox>(ProxyUtils.getControl(this, "checkbox"))
        findViewById<ImageView>(ProxyUtils.getControl(this, "iv_back")).setOnFastClickListener { finish() }
        findViewById<Button>(ProxyUtils.getControl(this, "btn_logoff")).setOnFastClickListener {
            if (!checkBox.isChecked) {
                GMToastUtils.show("请先阅读并同意《账号注销须知》")
            } else {
                logOff()
            }
        }
    }

    private fun logOff() {
        val request = AccountLogOffRequest()
        request.setCallback(object : BaseHttpRequest.Callback<ResponseBean<Any?>?>() {
            override fun onRequestSuccess(data: ResponseBean<Any?>?) {
                GMToastUtils.show("注销申请已提交")
                SDKLoginManager.logout()
            }

            override fun onRequestDefeat(data: ResponseBean<*>?) {
                GMToastUtils.show("" + data?.msg)
            }
        })
        request.sendPostRequest(mutableMapOf<String, Any>("uid" to LoginSp.uid))
    }
}
