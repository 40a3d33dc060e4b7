package com.galravex.login.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galravex.lib.base.view.BaseActivity
import com.galravex.lib.util.ProxyUtils
import com.galravex.login.SDKLoginManager
import com.galravex.login.sp.LoginSp
import com.galravex.login.util.Utils
import com.galravex.login.util.setOnFastClickListener

/**
 * 账号中心
 */
class AccountActivity : BaseActivity() {
    private lateinit var tvAccount: TextView
    private lateinit var tvPhone: TextView
    private lateinit var tvRealName: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ProxyUtils.getLayout(this, "activity_account"))
        tvAccount = findViewById(ProxyUtils.getControl(this, "tv_account"))
        tvPhone = findViewById(ProxyUtils.getControl(this, "tv_phone"))
        tvRealName = findViewById(ProxyUtils.getControl(this, "tv_real_name"))
        findViewById<ImageView>(ProxyUtils.getControl(this, "iv_back")).setOnFastClickListener { finish() }
        findViewById<TextView>(ProxyUtils.getControl(this, "tv_change_password")).setOnFastClickListener {
            startActivity(Intent(this, ChangePasswordVerificationPhone::class.java))
        }
        findViewById<TextView>(ProxyUtils.getControl(this, "tv_bind_phone")).setOnFastClickListener {
            startActivity(Intent(this, ChangephoneVerifitionActivity::class.java))
        }
        findViewById<TextView>(ProxyUtils.getControl(this, "tv_more")).setOnFastClickListener {
            startActivity(Intent(this, MoreActivity::class.java))
        }
        findViewById<TextView>(ProxyUtils.getControl(this, "tv_switch_account")).setOnFastClickListener {
            SDKLoginManager.logout()
        }
        tvRealName.setOnFastClickListener { SDKLoginManager.openIdentification(this) }
    }

    override fun onResume() {
        super.onResume()
        tvAccount.text = "账号：" + LoginSp.userName
        val phone = LoginSp.getphone()
        tvPhone.text = if (phone.isEmpty()) "手机：未绑定" else "手机：" + Utils.maskPhone(phone)
        tvRealName.visibility = if (LoginSp.ageStatus == 0) View.VISIBLE else View.GONE
    }
}
