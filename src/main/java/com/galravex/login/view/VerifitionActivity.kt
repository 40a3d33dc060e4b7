/*
 * Takes the verification-code step of changing a password: it shows the masked "mobile" number,
 * requests an SMS code for the stored uid, and passes the entered code to the presenter. setView
 * sets the layout and records this activity in a static field. init calls initview before it
 * attaches any listener, because every view field is lateinit. onDestroy clears the static field
 * only when it still points to this activity. Other code can reach the current screen through the
 * companion's getInstance.
 */
package com.galravex.login.view

import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.galravex.lib.base.view.BaseMvpActivity
import com.galravex.lib.util.GMToastUtils
import com.galravex.lib.util.ProxyUtils
import com.galravex.lib.util.deviceutils.GMNetworkUtils
import com.galravex.login.DataReportingManage
import com.galravex.login.interfaces.VerificationContract
import com.galravex.login.presenter.VerificationPresenter
import com.galravex.login.sp.LoginSp
import com.galravex.login.util.MaxLengthWatcher
import com.galravex.login.util.Utils
import com.galravex.login.util.sendSms
import com.galravex.login.util.setOnFastClickListener

/**
 * 修改密码-验证码
 */
class VerifitionActivity : BaseMvpActivity<VerificationContract.IPresenter>(), VerificationContract.IView {
    /**
     * These views are assigned in initview, so init has to call initview before it touches any of
     * them.
     */
    private lateinit var back: ImageView
    private lateinit var btnSubmit: Button
    private lateinit var newphone: EditText
    private lateinit var currentphone: TextView
    private lateinit var newphonegetcode: TextView
    private lateinit var newcodephone: EditText

    override fun setView() {
        setContentView(ProxyUtils.getLayout(this, "activity_phone_change_passwordtwo"))
        // Keeps a static reference to the live screen for getInstance, which onDestroy clears.
        instance = this
    }

    fun initview() {
        back = findViewById(ProxyUtils.getControl(this, "iv_back"))
        btnSubmit = findViewById(ProxyUtils.getControl(this, "btn_change_phone_submit"))
        newphone = findViewById(ProxyUtils.getControl(this, "edit_new_phone"))
        currentphone = findViewById(ProxyUtils.getControl(this, "current_phone"))
        newphonegetcode = findViewById(ProxyUtils.getControl(this, "tv_new_phone_getcode"))
        newcodephone = findViewById(ProxyUtils.getControl(this, "edit_new_phone_code"))

        Utils.setEditTextInhibitInputSpace(newcodephone)
        Utils.setEditTextInhibitInputSpace(newphone)
        // The watcher is given 6 as its limit for the code field.
        newcodephone.addTextChangedListener(MaxLengthWatcher(6, newcodephone, this))
        Utils.f = 0
        Utils.enableButtonWhenFilled(this,newcodephone,btnSubmit )
    }

    override fun createPresenter(): VerificationContract.IPresenter {
        return VerificationPresenter()
    }

    override fun init() {
        initview()

        DataReportingManage.sendEvent("open_verify")
        // getStringExtra returns null when the extra is absent, and that null is passed straight
        // to maskPhone.
        val mobile = intent.getStringExtra("mobile")
        currentphone.text = "发送验证码至" + Utils.maskPhone(mobile)
        currentphone.textSize = 14f
        back.setOnFastClickListener {
            finish()
        }

        //触发获取
        newphonegetcode.setOnClickListener {
            // An SMS is requested only when the network is connected and no Wi-Fi proxy is set;
            // otherwise a toast is shown and the same event is sent with a second argument.
            if (GMNetworkUtils.isNetworkConnected(this@VerifitionActivity) && !GMNetworkUtils.isWifiProxy(this@VerifitionActivity)) {
                DataReportingManage.sendEvent("click_forgetpassword_sendcode")
                // The SMS request uses the get-code TextView and LoginSp.uid, not the number typed
                // into the new-phone field.
                sendSms(
                    (newphonegetcode), LoginSp.uid)
                Log.e("VerifitionActivity", "" + LoginSp.uid)
            } else {
                GMToastUtils.showLength("网络不给力哦！请检查网络")
                DataReportingManage.sendEvent("click_forgetpassword_sendcode", "其他原因无法登录")
            }
        }

        btnSubmit.setOnClickListener {
            val code = newcodephone.text.toString()
            // Only an empty code is rejected here; any non-empty code goes to the presenter.
            if (code.length == 0) {
                GMToastUtils.show(ProxyUtils.getString(this@VerifitionActivity,  "input_code"))
            } else {
                // These local vals shadow the fields of the same names, so this@VerifitionActivity
                // is needed to reach the views.
                val newphone: String = this@VerifitionActivity.newphone.getText().toString()
                val newcodephone: String = this@VerifitionActivity.newcodephone.getText().toString()
                val uid = LoginSp.uid

                // The presenter receives the new-phone text, the code and the stored uid.
                mPresenter.gotoVerification(newphone, newcodephone, uid)
            }
        }
    }

    override fun changeSuccess() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check keeps a destroyed older screen from clearing a newer instance that
        // registered after it.
        if (instance === this) instance = null
    }

    companion object {
        /**
         * Set in setView and by setInstance, and cleared in onDestroy; it is null when no screen
         * is registered.
         */
        private var instance: VerifitionActivity? = null

        @JvmStatic
        fun getInstance(): VerifitionActivity? {
            return instance
        }

        @JvmStatic
        fun setInstance(instance: VerifitionActivity?) {
            Companion.instance = instance
        }
    }
}
