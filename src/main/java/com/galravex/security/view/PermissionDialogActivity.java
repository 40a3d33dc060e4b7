/*
 * Runs the permission step that follows privacy consent. Either button first stores "1" under the
 * SDK privacy key in GMSPUtils. Agree then asks for the two storage permissions together, and only
 * after that request resolves does it ask for phone state, so the two system prompts never
 * overlap. Each stage shows its own explanation layout while its request is open and hides it once
 * the result arrives. Once the phone-state request resolves, the activity finishes, in most
 * outcomes after calling SDKSecurityManager.onHandlePrivacyAgree.
 */
package com.galravex.security.view;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravex.lib.base.view.BaseActivity;
import com.galravex.lib.util.ProxyUtils;
import com.galravex.lib.util.deviceutils.GMSPUtils;
import com.galravex.security.SDKSecurityConstant;
import com.galravex.security.SDKSecurityManager;
import com.galravex.security.permission.OnPermission;
import com.galravex.security.permission.PermissionsUtils;

import java.util.List;

/**
 * 权限申请弹窗
 */
public class PermissionDialogActivity extends BaseActivity {
    private TextView bt_refuse;
    private TextView bt_agree;
    private static final String TAG = "PermissionDialog";

    /**
     * Initial prompt holding the two buttons; agree makes it INVISIBLE so the SD card explanation
     * layout takes its place on screen.
     */
    private LinearLayout rootLinearLayout;
    private LinearLayout SDCardPermissionLayout;
    private LinearLayout readPhoneStatePermissionLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name at runtime through ProxyUtils, so these
        // strings must match the resource names exactly.
        setContentView(ProxyUtils.getLayout(this, "activity_permission_dialog"));
        bt_refuse = findViewById(ProxyUtils.getControl(this, "bt_refuse"));
        bt_agree = findViewById(ProxyUtils.getControl(this, "bt_agree"));
        rootLinearLayout = findViewById(ProxyUtils.getControl(this, "rootLinearLayout"));
        SDCardPermissionLayout = findViewById(ProxyUtils.getControl(this, "SDCardPermissionLayout"));
        readPhoneStatePermissionLayout = findViewById(ProxyUtils.getControl(this, "readPhoneStatePermissionLayout"));

        bt_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refuse also records the privacy key and reports agreement to SDKSecurityManager,
                // but skips both permission requests.
                GMSPUtils.getInstance(PermissionDialogActivity.this).put(SDKSecurityConstant.INSTANCE.getSP_PRIVACY_KEY(),"1");
                SDKSecurityManager.INSTANCE.onHandlePrivacyAgree(PermissionDialogActivity.this);
                finish();
            }
        });

        bt_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GMSPUtils.getInstance(PermissionDialogActivity.this).put(SDKSecurityConstant.INSTANCE.getSP_PRIVACY_KEY(), "1");
                // INVISIBLE keeps the root layout's space, unlike GONE.
                rootLinearLayout.setVisibility(View.INVISIBLE);
                SDCardPermissionLayout.setVisibility(View.VISIBLE);
                // 请求权限
                initReadWriteSDCardPermission();
            }
        });
    }

    /**
     * Requests read and write external storage in one call; the phone-state request is started
     * only from inside the result callbacks, which keeps the two requests in sequence.
     */
    private void initReadWriteSDCardPermission() {
        // 先申请sd卡权限
        PermissionsUtils
                .with(this)
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {

                    // With isAll false this callback does nothing, so a partial grant leaves the
                    // SD card layout visible and does not start the phone-state step from here.
                    if (isAll) { // 判断是否全部允许
                        try {
                            SDCardPermissionLayout.setVisibility(View.GONE);
                            // 准备申请手机权限
                            initReadPhoneStatePermission();
                        } catch (Exception e) {
                            Log.d(TAG, "hasPermission: " + e);
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void noPermission(List<String> denied, boolean quick) {
                    // A denial takes the same route as a full grant, so refusing storage still
                    // moves on to the phone-state request.
                    try {
                        SDCardPermissionLayout.setVisibility(View.GONE);
                        // 准备申请手机权限
                        initReadPhoneStatePermission();
                    } catch (Exception e) {
                        Log.d(TAG, "noPermission2: " + e);
                        e.printStackTrace();
                    }
                }
            });
    }

    /**
     * Final stage: the phone-state explanation is shown before the request and hidden once it
     * resolves.
     */
    private void initReadPhoneStatePermission() {
        // 申请手机状态权限
        readPhoneStatePermissionLayout.setVisibility(View.VISIBLE);
        PermissionsUtils
                .with(this)
                .permission("android.permission.READ_PHONE_STATE")
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {

                        try {
                        if (isAll) { // 判断是否全部允许
                            // 申请权限完成
                            readPhoneStatePermissionLayout.setVisibility(View.GONE);
                            SDKSecurityManager.INSTANCE.onHandlePrivacyAgree(PermissionDialogActivity.this);
                        }
                        // finish runs outside the isAll check, so a partial grant closes the
                        // activity without calling onHandlePrivacyAgree.
                        finish();
                    } catch (Exception e) {
                            Log.d(TAG, "hasPermission: " + e);
                            e.printStackTrace();
                        }
                }

                @Override
                public void noPermission(List<String> denied, boolean quick) {
                    try {
                        readPhoneStatePermissionLayout.setVisibility(View.GONE);
                        // A denial still reports agreement and finishes, so the consent flow
                        // completes whatever the phone-state outcome.
                        SDKSecurityManager.INSTANCE.onHandlePrivacyAgree(PermissionDialogActivity.this);
                        finish();
                    } catch (Exception e) {
                        Log.d(TAG, "noPermission2: " + e);
                        e.printStackTrace();
                    }
                }
            });
    }
}
