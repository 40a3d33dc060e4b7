package com.galravex.login.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.galravex.lib.base.view.BaseActivity
import com.galravex.lib.util.GMAppUtil
import com.galravex.lib.util.GMToastUtils
import com.galravex.lib.util.ProxyUtils
import com.galravex.login.util.StringConstant
import com.galravex.login.util.setOnFastClickListener
import com.galravex.login.widget.CommonWebView

/**
 * 客服界面
 */

class CustomerServiceActivity : BaseActivity() {

    private lateinit var mWebView: CommonWebView
    private lateinit var mIvBack: ImageView
    private var url: String? = ""
    /**
     * Built on the main thread while the activity is constructed, so shouldInterceptRequest can
     * post its toast here from the WebView's request thread.
     */
    private val mHandler = Handler()
    /**
     * Set only in onCreate, so installing the app while this screen stays open does not change the
     * branch taken below.
     */
    private var installQQ = false//是否安装QQ

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(
            ProxyUtils.getLayout(
                this@CustomerServiceActivity,
                "activity_customer_service_xqhy"
            )
        )
        this.installQQ = GMAppUtil.checkAppInstall(this@CustomerServiceActivity, "com.tencent.mobileqq")
        initview()
    }

    private fun initview() {
        mWebView =
            findViewById<View>(ProxyUtils.getControl(this@CustomerServiceActivity, "mWebView")) as CommonWebView
        mIvBack = findViewById<View>(ProxyUtils.getControl(this@CustomerServiceActivity, "mIvBack")) as ImageView
        mIvBack.setOnFastClickListener {
            finish()
        }
        url = intent.getStringExtra(StringConstant.KEY_URL)

        mWebView.webViewClient = object : WebViewClient() {
            //处理页面加载跳转
            override fun shouldOverrideUrlLoading(
                view: WebView?, request: WebResourceRequest?
            ): Boolean {
                //返回true，请求的url中断加载（QQ 会话链接放行，由 shouldInterceptRequest 拉起 QQ）
                val link = request?.url?.toString() ?: return false
                return !(link.startsWith("http:") || link.startsWith("https:") || link.startsWith("mqqwpa://im/chat"))
            }

            override fun shouldInterceptRequest(
                view: WebView?,
                url: String
            ): WebResourceResponse? {
                return if (url.startsWith("http:") || url.startsWith("https:")) {
                    super.shouldInterceptRequest(view, url)
                } else {
                    if (!TextUtils.isEmpty(url) && url.startsWith("mqqwpa://im/chat")) {
                        if (installQQ) {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(url)
                                )
                            )
                        } else {
                            mHandler.post {
                                GMToastUtils.show("未检测到安装QQ")
                            }
                        }
                        // Reached after either branch, so a chat link always ends this screen,
                        // found app or not.
                        finish()
                    }
                    null
                }
            }


        }
        // Called after the client is set, so the first navigation already passes through the
        // scheme checks above.
        mWebView.loadUrl(url)
    }

    companion object {
        fun toAct(activity: Activity, url: String) {
            val intent = Intent(activity, CustomerServiceActivity::class.java)
            intent.putExtra(StringConstant.KEY_URL, url)
            activity.startActivity(intent)
        }
    }
}
