/*
 * Displays the web page whose address toAct passes in the KEY_URL intent extra, with a back button
 * that closes the screen. onCreate inflates the layout, and initview binds the CommonWebView and
 * back image, then loads that address.
 */
package com.galravex.login.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.galravex.lib.base.view.BaseActivity
import com.galravex.lib.util.ProxyUtils
import com.galravex.login.util.StringConstant
import com.galravex.login.util.setOnFastClickListener
import com.galravex.login.widget.CommonWebView

/**
 * 礼包界面
 */

class GiftBagActivity : BaseActivity() {

    private lateinit var mWebView: CommonWebView
    private lateinit var mIvBack: ImageView
    private var url: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ProxyUtils.getLayout(this@GiftBagActivity, "activity_gift_bag_xqhy"))
        initview()
    }

    private fun initview() {
        mWebView = findViewById<View>(ProxyUtils.getControl(this@GiftBagActivity, "mWebView")) as CommonWebView
        mIvBack = findViewById<View>(ProxyUtils.getControl(this@GiftBagActivity, "mIvBack")) as ImageView
        mIvBack.setOnFastClickListener {
            finish()
        }
        // Nullable because getStringExtra returns null when the extra was never set.
        url = intent.getStringExtra(StringConstant.KEY_URL)
        mWebView.loadUrl(url)
    }

    companion object {
        /**
         * Starts this screen from the given activity, carrying url as the page initview will load.
         */
        fun toAct(activity: Activity, url: String) {
            val intent = Intent(activity, GiftBagActivity::class.java)
            intent.putExtra(StringConstant.KEY_URL, url)
            activity.startActivity(intent)
        }
    }
}
