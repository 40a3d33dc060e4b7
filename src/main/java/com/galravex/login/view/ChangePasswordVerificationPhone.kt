package com.galravex.login.view

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.galravex.lib.base.view.BaseActivity
import com.galravex.lib.util.GMToastUtils
import com.galravex.lib.util.ProxyUtils
import com.galravex.login.sp.LoginSp
import com.galravex.login.util.Utils
import com.galravex.login.util.setOnFastClickListener

/**
 * 账号中心-修改密码：通过绑定手机验证，下一步进入验证码页
 */
class ChangePasswordVerificationPhone : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ProxyUtils.getLayout(this, "activity_change_password_phone"))
        instance = this
        findViewById<ImageView>(ProxyUtils.getControl(this, "iv_back")).setOnFastClickListener { finish() }
        findViewById<Button>(ProxyUtils.getControl(this, "btn_next")).setOnFastClickListener {
            val phone = LoginSp.getphone() // 可能刚在绑定页绑定
            if (phone.isEmpty()) {
                GMToastUtils.show("当前账户未绑定手机号，请先绑定手机")
                startActivity(Intent(this, ChangephoneVerifitionActivity::class.java))
            } else {
                startActivity(Intent(this, VerifitionActivity::class.java).putExtra("mobile", phone))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        findViewById<TextView>(ProxyUtils.getControl(this, "current_phone")).text = "验证手机：" + Utils.maskPhone(LoginSp.getphone())
    }

    override fun onDestroy() {
        super.onDestroy()
        if (instance === this) instance = null
    }

    companion object {
        private var instance: ChangePasswordVerificationPhone? = null

        @JvmStatic
        fun getInstance(): ChangePasswordVerificationPhone? {
            return instance
        }
    }
}
