package com.galravex.login.view

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.galravex.lib.base.view.BaseActivity
import com.galravex.lib.util.ProxyUtils
import com.galravex.login.util.setOnFastClickListener

/**
 * 一键注册结果：展示生成的账号和密码
 */
class KeyRegisterActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ProxyUtils.getLayout(this, "activity_key_register"))
        findViewById<TextView>(ProxyUtils.getControl(this, "tv_account")).text = "账号：" + intent.getStringExtra("account")
        findViewById<TextView>(ProxyUtils.getControl(this, "tv_password")).text = "密码：" + intent.getStringExtra("password")
        findViewById<Button>(ProxyUtils.getControl(this, "btn_enter")).setOnFastClickListener { finish() }
    }
}
