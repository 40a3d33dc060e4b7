package com.galravex.login.view

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.galravex.lib.base.view.BaseActivity
import com.galravex.lib.util.ProxyUtils
import com.galravex.login.widget.CommonWebView

/**
 * 协议等网页：加载 extra "url"
 */
class WebViewActivity : BaseActivity() {
    private lateinit var mWebView: CommonWebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ProxyUtils.getLayout(this, "activity_login_webview"))
        mWebView = findViewById<View>(ProxyUtils.getControl(this, "mWebView")) as CommonWebView
        findViewById<ImageView>(ProxyUtils.getControl(this, "mIvBack")).setOnClickListener { finish() }
        mWebView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (mWebView.canGoBack()) mWebView.goBack() else super.onBackPressed()
    }
}
