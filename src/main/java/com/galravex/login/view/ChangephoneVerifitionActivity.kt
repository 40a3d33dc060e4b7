package com.galravex.login.view

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.galravex.lib.base.view.BaseActivity
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.GMToastUtils
import com.galravex.lib.util.ProxyUtils
import com.galravex.login.request.BindPhoneRequest
import com.galravex.login.sp.LoginSp
import com.galravex.login.util.MaxLengthWatcher
import com.galravex.login.util.sendLoginSms
import com.galravex.login.util.setOnFastClickListener

/**
 * 绑定/更换手机：新手机号 + 验证码
 */
class ChangephoneVerifitionActivity : BaseActivity() {
    private lateinit var etPhone: EditText
    private lateinit var etCode: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ProxyUtils.getLayout(this, "activity_change_phone"))
        instance = this
        etPhone = findViewById(ProxyUtils.getControl(this, "edit_phone"))
        etCode = findViewById(ProxyUtils.getControl(this, "edit_code"))
        etPhone.addTextChangedListener(MaxLengthWatcher(11, etPhone, this))
        etCode.addTextChangedListener(MaxLengthWatcher(6, etCode, this))
        findViewById<ImageView>(ProxyUtils.getControl(this, "iv_back")).setOnFastClickListener { finish() }
        val tvGetCode = findViewById<TextView>(ProxyUtils.getControl(this, "tv_getcode"))
        tvGetCode.setOnClickListener {
            val phone = etPhone.text.toString()
            if (phone.length != 11) {
                GMToastUtils.show(ProxyUtils.getString(this, "please_input_phone"))
            } else {
                tvGetCode.sendLoginSms(phone)
            }
        }
        findViewById<Button>(ProxyUtils.getControl(this, "btn_submit")).setOnFastClickListener { submit() }
    }

    private fun submit() {
        val phone = etPhone.text.toString()
        val code = etCode.text.toString()
        if (phone.length != 11) {
            GMToastUtils.show(ProxyUtils.getString(this, "please_input_phone"))
            return
        }
        if (code.isEmpty()) {
            GMToastUtils.show(ProxyUtils.getString(this, "input_code"))
            return
        }
        val request = BindPhoneRequest()
        request.setCallback(object : BaseHttpRequest.Callback<ResponseBean<Any?>?>() {
            override fun onRequestSuccess(data: ResponseBean<Any?>?) {
                LoginSp.setPhone(phone)
                GMToastUtils.show("绑定成功")
                finish()
            }

            override fun onRequestDefeat(data: ResponseBean<*>?) {
                GMToastUtils.show("" + data?.msg)
            }
        })
        request.sendPostRequest(mutableMapOf<String, Any>("phone" to phone, "code" to code, "uid" to LoginSp.uid))
    }

    override fun onDestroy() {
        super.onDestroy()
        if (instance === this) instance = null
    }

    companion object {
        private var instance: ChangephoneVerifitionActivity? = null

        @JvmStatic
        fun getInstance(): ChangephoneVerifitionActivity? {
            return instance
        }
    }
}
