/*
 * Shows a page of four agreement links and a back icon, and opens each agreement in
 * WebViewActivity by passing its address as the "url" extra. Each link prefers a non-empty
 * HttpConstant SDK_* value and falls back to a lower-case HttpConstant field turned into a String.
 * The layout and view IDs are looked up by resource name through ProxyUtils at runtime. onCreate
 * sets the layout, then finds the views, then attaches the listeners, and the lateinit fields
 * require that order.
 */
package com.galravex.login.view

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.galravex.lib.base.view.BaseActivity
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.util.ProxyUtils
import com.galravex.login.util.setOnFastClickListener

/**
 * 用户协议和隐私政策页面
 */
class UserAgreementActivity : BaseActivity() {

    /**
     * All five views are lateinit and are assigned only in initview, so reading one before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var ivBack: ImageView
    private lateinit var userAgreementTv: TextView
    private lateinit var privacyAgreementTv: TextView
    private lateinit var childPrivacyAgreementTv: TextView
    private lateinit var thirdPrivacyAgreementTv: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is looked up by its name string, so renaming the layout resource breaks this
        // line at runtime, not at compile time.
        setContentView(ProxyUtils.getLayout(this, "activity_user_agreement"))
        // initview must run after setContentView so findViewById can find the views, and before
        // initListener, which reads the lateinit fields.
        initview()
        initListener()
    }

    private fun initview() {
        userAgreementTv = findViewById(ProxyUtils.getControl(this, "userAgreementTv"))
        privacyAgreementTv = findViewById(ProxyUtils.getControl(this, "privacyAgreementTv"))
        childPrivacyAgreementTv = findViewById(ProxyUtils.getControl(this, "childPrivacyAgreementTv"))
        thirdPrivacyAgreementTv = findViewById(ProxyUtils.getControl(this, "thirdPrivacyAgreementTv"))
        ivBack = findViewById(ProxyUtils.getControl(this, "iv_back"))
    }

    private fun initListener() {
        ivBack.setOnFastClickListener { finish() }
        userAgreementTv.setOnFastClickListener {
            // TextUtils.isEmpty is true for both null and "", so either one sends the click to the
            // fallback address in the else branch; the other three links follow the same pattern.
            if (!TextUtils.isEmpty(HttpConstant.SDK_RESIGN_PRIVACY)) {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("url", HttpConstant.SDK_RESIGN_PRIVACY)
                startActivity(intent)
            } else {
                val intent = Intent(this, WebViewActivity::class.java)
                // The fallback field is converted to a String so the extra is always a String;
                // appending "" does not change that value.
                intent.putExtra("url", HttpConstant.user_resign_privacy.toString() + "")
                startActivity(intent)
            }
        }
        privacyAgreementTv.setOnFastClickListener {
            if (!TextUtils.isEmpty(HttpConstant.SDK_USER_PRIVACY)) {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("url", HttpConstant.SDK_USER_PRIVACY)
                startActivity(intent)
            } else {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("url", HttpConstant.user_privacy.toString() + "")
                startActivity(intent)
            }

        }
        childPrivacyAgreementTv.setOnFastClickListener {
            if (!TextUtils.isEmpty(HttpConstant.SDK_CHILDREN_PRIVACY)) {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("url", HttpConstant.SDK_CHILDREN_PRIVACY)
                startActivity(intent)
            } else {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("url", HttpConstant.children_privacy.toString() + "")
                startActivity(intent)
            }
        }
        thirdPrivacyAgreementTv.setOnFastClickListener {
            // The third-party list link prefers SDK_SHARE_LIST and falls back to
            // third_list_privacy.
            if (!TextUtils.isEmpty(HttpConstant.SDK_SHARE_LIST)) {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("url", HttpConstant.SDK_SHARE_LIST)
                startActivity(intent)
            } else {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("url", HttpConstant.third_list_privacy.toString() + "")
                startActivity(intent)
            }
        }
    }
}
