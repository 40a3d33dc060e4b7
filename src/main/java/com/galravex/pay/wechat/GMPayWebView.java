package com.galravex.pay.wechat;

import android.content.Context;
import android.webkit.WebView;

/**
 * H5 支付页面
 */
public class GMPayWebView extends WebView {

    public GMPayWebView(Context context) {
        super(context);
    }
}
