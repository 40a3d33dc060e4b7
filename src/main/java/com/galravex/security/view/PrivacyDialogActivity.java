/*
 * Shows the privacy consent text, in which four agreement titles become clickable spans that each
 * open WebViewActivity on a URL. Agree starts PermissionDialogActivity with no transition and
 * closes this screen. Refuse closes it and calls SDKSecurityManager.onHandlePrivacyRefuse. The
 * back key is consumed, so the dialog can only be left through one of the two buttons.
 */
package com.galravex.security.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galravex.lib.base.view.BaseActivity;
import com.galravex.lib.network.net.HttpConstant;
import com.galravex.lib.util.ProxyUtils;
import com.galravex.security.SDKSecurityManager;

/**
 * 隐私弹窗
 */
public class PrivacyDialogActivity extends BaseActivity {
    private TextView bt_refuse;
    private TextView bt_agree;
    private TextView tv_content;
    private static final String TAG = "PrivacyDialogActivity";
    /**
     * The four %s slots are filled in order with share list, children privacy, user privacy and
     * user registration titles; the 《隐私政策》 in clause 3 is literal text and gets no link.
     */
    private final String privacyStr = "亲爱的用户，感谢您的信任和使用，为了给您带来更好的游戏体验。\n" +
            "1. 请在使用游戏前，务必仔细阅读、充分理解《%s》和《%s》，《%s》和《%s》，当您点击同意并进入时，即表示您已理解并同意该条款内容，如您不同意，将无法进入游戏。\n" +
            "2. 您在使用我们的产品或服务时，我们将会使用您的个人信息，并按法律法规要求，采取严格的安全保护措施，保护您的个人隐私。\n" +
            "3. 本游戏内嵌了第三方SDK,在提供和优化我们的服务时，可能会收集您的个人信息，具体请查看《隐私政策》。\n";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ProxyUtils.getLayout(this, "activity_privacy_dialog"));
        bt_refuse = findViewById(ProxyUtils.getControl(this, "bt_refuse"));
        bt_agree = findViewById(ProxyUtils.getControl(this, "bt_agree"));
        tv_content = findViewById(ProxyUtils.getControl(this, "tv_content"));
        // Shows the raw template first; it is replaced with the formatted, linked text further
        // down.
        tv_content.setText(privacyStr);

        // 构成隐私字符串
        String shareListTitle = "第三方信息共享清单";
        String fshareListTitle =String.format("%s",shareListTitle);
        // The +2 counts the 《 and 》 brackets so the span covers them too: a six-character title
        // gives a length of 8.
        int shareListLength = fshareListTitle.length() + 2;

        String childrenPrivacyTitle = "儿童隐私保护协议";
        String fchildrenPrivacyTitle =String.format("%s",childrenPrivacyTitle);
        int childrenPrivacyLength = fchildrenPrivacyTitle.length() + 2;

        String userPrivacyTitle = "用户隐私协议";
        String fuserPrivacyTitle =String.format("%s",userPrivacyTitle);
        int userPrivacyLength = fuserPrivacyTitle.length() + 2;

        String userResignTitle = "用户注册协议";
        String fuserResignTitle =String.format("%s",userResignTitle);
        int userResignLength = fchildrenPrivacyTitle.length() + 2;

        String str = String.format(privacyStr,fshareListTitle,fchildrenPrivacyTitle,fuserPrivacyTitle,fuserResignTitle);

        // 书名号包含在可点击范围内
        int shareListStartIndex = str.indexOf("《" + fshareListTitle + "》");
        int shareListEndIndex = shareListStartIndex + shareListLength;
        int childrenPrivacyStartIndex = str.indexOf("《" + fchildrenPrivacyTitle + "》", shareListEndIndex + 1);
        int childrenPrivacyEndIndex = childrenPrivacyStartIndex + childrenPrivacyLength;
        int userPrivacyStartIndex = str.indexOf("《" + fuserPrivacyTitle + "》", childrenPrivacyEndIndex + 1);
        // The start offset skips the children span and the user privacy span, each plus one
        // character.
        int userResignStartIndex = str.indexOf("《" + fuserResignTitle + "》", childrenPrivacyEndIndex + 1 + userPrivacyLength + 1);
        int userPrivacyEndIndex = userPrivacyStartIndex + userPrivacyLength;
        // userResignLength is taken from the children title, 8 characters plus brackets = 10; the
        // end offset is trimmed by 2 at setSpan, giving start + 8, which is the six-character
        // registration title with its two brackets.
        int userResignEndIndex = userResignStartIndex + userResignLength;

        // Each link prefers the SDK_* URL and falls back to the default constant when that value
        // is null or empty.
        SdkClickableSpan shareListSpan = new SdkClickableSpan(TextUtils.isEmpty(HttpConstant.SDK_SHARE_LIST) ? HttpConstant.third_list_privacy : HttpConstant.SDK_SHARE_LIST);
        SdkClickableSpan childPrivacySpan = new SdkClickableSpan(TextUtils.isEmpty(HttpConstant.SDK_CHILDREN_PRIVACY) ? HttpConstant.children_privacy : HttpConstant.SDK_CHILDREN_PRIVACY);
        SdkClickableSpan userPrivacySpan = new SdkClickableSpan(TextUtils.isEmpty(HttpConstant.SDK_USER_PRIVACY) ? HttpConstant.user_privacy : HttpConstant.SDK_USER_PRIVACY);
        SdkClickableSpan userResignSpan = new SdkClickableSpan(TextUtils.isEmpty(HttpConstant.SDK_RESIGN_PRIVACY) ? HttpConstant.user_resign_privacy : HttpConstant.SDK_RESIGN_PRIVACY);

        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(shareListSpan,shareListStartIndex,shareListEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(childPrivacySpan,childrenPrivacyStartIndex,childrenPrivacyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(userPrivacySpan,userPrivacyStartIndex,userPrivacyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(userResignSpan,userResignStartIndex,userResignEndIndex - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView ignores taps on ClickableSpan, and onClick would
        // never fire.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_content.setText(spannableString);

        bt_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is finished before the refuse callback runs.
                finish();
                SDKSecurityManager.INSTANCE.onHandlePrivacyRefuse();
            }
        });

        bt_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PrivacyDialogActivity.this,PermissionDialogActivity.class));
                // Passing 0, 0 disables the transition animation, so the permission dialog
                // replaces this one without a visible switch.
                overridePendingTransition(0, 0);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the dialog cannot be dismissed without choosing
        // a button.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Inner, non-static span, so it can start WebViewActivity from the enclosing activity with the
     * "url" extra and "close" set to true. It draws its text in a fixed colour with the underline
     * turned off.
     */
    public class SdkClickableSpan extends ClickableSpan {
        String url = "";

        public SdkClickableSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            Intent startWebView = new Intent(PrivacyDialogActivity.this, WebViewActivity.class);
            startWebView.putExtra("url", this.url);
            startWebView.putExtra("close",true);
            startActivity(startWebView);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#B5A26C"));
            ds.setUnderlineText(false);
        }
    }
}
