package com.galravex.login.view

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.galravex.lib.base.view.BaseActivity
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.GMToastUtils
import com.galravex.lib.util.ProxyUtils
import com.galravex.login.SDKLoginManager
import com.galravex.login.bean.LoginBean
import com.galravex.login.request.RealNameRequest
import com.galravex.login.sp.LoginSp
import com.galravex.login.util.setOnFastClickListener

/**
 * 实名认证：姓名 + 身份证号
 */
class RealNameActivity : BaseActivity() {
    private lateinit var etName: EditText
    private lateinit var etIdCard: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ProxyUtils.getLayout(this, "activity_real_name"))
        etName = findViewById(ProxyUtils.getControl(this, "et_real_name"))
        etIdCard = findViewById(ProxyUtils.getControl(this, "et_id_card"))
        findViewById<ImageView>(ProxyUtils.getControl(this, "iv_back")).setOnFastClickListener { finish() }
        findViewById<Button>(ProxyUtils.getControl(this, "btn_real_name_submit")).setOnFastClickListener { submit() }
    }

    private fun submit() {
        val name = etName.text.toString().trim()
        val idCard = etIdCard.text.toString().trim()
        if (name.isEmpty()) {
            GMToastUtils.show("请输入真实姓名")
            return
        }
        if (idCard.length != 18) {
            GMToastUtils.show("请输入18位身份证号")
            return
        }
        val request = RealNameRequest()
        request.setCallback(object : BaseHttpRequest.Callback<ResponseBean<LoginBean?>?>() {
            override fun onRequestSuccess(data: ResponseBean<LoginBean?>?) {
                val ageStatus = data?.data?.ageStatus ?: 1
                LoginSp.ageStatus = ageStatus
                GMToastUtils.show("实名认证成功")
                SDKLoginManager.callbackIdentificationSuccess(ageStatus)
                finish()
            }

            override fun onRequestDefeat(data: ResponseBean<*>?) {
                GMToastUtils.show("" + data?.msg)
            }
        })
        request.sendPostRequest(mutableMapOf<String, Any>("uid" to LoginSp.uid, "real_name" to name, "id_card" to idCard))
    }
}
