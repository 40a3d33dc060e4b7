package com.galravex.pay.wechat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.galravex.lib.base.view.BaseActivity;
import com.galravex.lib.util.GMToastUtils;
import com.galravex.lib.util.ProxyUtils;
import com.galravex.pay.utils.ApkUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class WechatPayWebActivity extends BaseActivity {

    private WebView mWebview;
    private final String TAG = "WechatPayWebActivity";
    private final boolean isShowDialog = false;
    private boolean isAli = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before init and initData because both use it; it becomes the content view only
        // in initData.
        mWebview = new GMPayWebView(this);
        init();
        initData();
    }

    //初始化view
    private void init() {
        WebSettings settings = mWebview.getSettings();
        //显示适合屏幕的布局。不能缩放页面
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setAllowFileAccess(false);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true);
        // Both shouldOverrideUrlLoading overloads hand the URL to urlLoading and return true, so
        // the WebView never navigates on its own. urlLoading calls loadUrl itself when a page
        // should stay inside.
        mWebview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.d(TAG, "loading,1,url=" + url);

                urlLoading(view, url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                final String url = request.getUrl().toString();
                Log.d(TAG, "loading,2,url=" + url);
                urlLoading(view, url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the activity only when no history remains.
        if (mWebview.canGoBack()) {
            mWebview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void urlLoading(WebView view, String url) {
        // Covers both http and https. payInterceptorWithUrl reports whether the SDK took the URL.
        // If it did, onPayResult finishes the activity whatever the result; if not, the URL loads
        // here.
        if (url.startsWith("http://mclient.alipay.com") ||
                url.startsWith("https://mclient.alipay.com")) {
            PayTask task = new PayTask(this);
            boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                @Override
                public void onPayResult(final H5PayResultModel result) {
                    finish();
                }
            });
            if (!isIntercepted) {
                view.loadUrl(url);
            }
        } else if ((url.startsWith("weixin://wap/pay?") ||
                url.startsWith("weixin://dl/business/?"))
                && ApkUtils.Companion.checkIsInstall(this, getString(ProxyUtils.getString(this,"xqhy_pay_wechat_package")))) {
            // Reached only when the URL has one of the two weixin prefixes and the package named
            // by the resource is installed. Without the app, such a URL falls to the last branch
            // and is loaded in the WebView.
            Log.d(TAG, "urlLoading,2");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // ACTION_VIEW lets the system choose the app for the deep link. The activity finishes
            // at once and does not wait for a result.
            startActivity(intent);
            finish();
        } else {
            //支持合作方支付宝手机网站转码
            if (url.startsWith("alipays:")) {
                // When the app is missing, nothing happens: the URL is neither launched nor
                // loaded, and the current page stays.
                if (ApkUtils.Companion.checkIsInstall(this, getString(ProxyUtils.getString(this,"xqhy_pay_alipay_package")))) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    finish();
                }
            } else {
                Log.d(TAG, "urlLoading,4");
                view.loadUrl(url);
            }
        }
    }

    private void initData() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("URL");
        String referer = intent.getStringExtra("referer");
        if (!TextUtils.isEmpty(referer)) {
            String refererUrl = null;
            try {
                URL refererURL = new URL(referer);
                refererUrl = refererURL.getProtocol() + "://" + refererURL.getHost();
            } catch (Exception e) {
                // A malformed referer finishes the activity with a failure toast. refererUrl stays
                // null, so the check below returns before anything loads.
                finish();
                GMToastUtils.show(getString(ProxyUtils.getString(this, "xqhy_pay_fail")));
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(refererUrl)) {
                return;
            }
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", refererUrl);
            mWebview.loadUrl(url, extraHeaders);
            // The content view is set only after a load has started, and it is never set when the
            // referer cannot be parsed.
            setContentView(mWebview);
        } else {
            mWebview.loadUrl(url);
            setContentView(mWebview);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
