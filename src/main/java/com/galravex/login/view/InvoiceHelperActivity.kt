/*
 * Shows the page at HttpConstant.INVOICE_H5_URL in a CommonWebView and lets the system back key
 * walk that page's history before leaving. onCreate inflates the layout and calls initview.
 * initview binds the views, makes the back image finish the activity and loads the page.
 */
package com.galravex.login.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.galravex.lib.base.view.BaseActivity
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.util.ProxyUtils
import com.galravex.login.util.StringConstant
import com.galravex.login.util.setOnFastClickListener
import com.galravex.login.widget.CommonWebView

class InvoiceHelperActivity : BaseActivity() {

    private lateinit var mWebView: CommonWebView
    private lateinit var mIvBack: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(
            ProxyUtils.getLayout(
                this@InvoiceHelperActivity,
                "activity_invoice_helper_xqhy"
            )
        )
        initview()
    }

    private fun initview() {
        mWebView = findViewById<View>(ProxyUtils.getControl(this@InvoiceHelperActivity, "mWebView")) as CommonWebView
        mIvBack = findViewById<View>(ProxyUtils.getControl(this@InvoiceHelperActivity, "mIvBack")) as ImageView
        mIvBack.setOnFastClickListener {
            finish()
        }
        mWebView.loadUrl(HttpConstant.INVOICE_H5_URL)
    }

    /**
     * Example: after two in-page navigations, two presses return to the first page and a third
     * closes the activity, while the back image always finishes at once.
     */
    override fun onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        fun toAct(activity: Activity, url: String) {
            val intent = Intent(activity, InvoiceHelperActivity::class.java)
            intent.putExtra(StringConstant.KEY_URL, url)
            activity.startActivity(intent)
        }
    }
}
