/*
 * Base activity that records every live instance in one static list. Instances are added in
 * onCreate and removed in onDestroy, so clearAllActivity can finish them all at once. onCreate
 * also lays content under a transparent status bar unless a subclass overrides isTranslucent to
 * return false. isShouldHideKeyboard is a helper for subclasses that tells whether a touch landed
 * outside an EditText.
 */
package com.galravex.lib.base.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 基类
 * 提供共通操作
 * 沉浸式状态栏设置
 * 隐藏键盘功能
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * 简化版log输出tag
     */
    private final String TAG = "xqhy_activity";
    /**
     * 记录管理的所有activity
     */
    private static final List<Activity> mActivityList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityList.add(this);

        if (isTranslucent()) {
            setImmersiveStatusBar();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this removal the static list would keep destroyed activities reachable, and
        // clearAllActivity would still visit them.
        mActivityList.remove(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setSystemUi() {
        int systemUi = getWindow().getDecorView().getSystemUiVisibility();
        if (systemUi != 5894) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    /**
     * 检查焦点是否点击控件区域
     * <p>
     * true 焦点点击区域不是输入框
     * false 焦点点击区域为输入框
     *
     * @param view
     * @param ev
     * @return
     */
    protected boolean isShouldHideKeyboard(View view, MotionEvent ev) {
        // Bounds come from the view's position in its window. Take a field at left 10 and top 100,
        // 200 wide and 50 high: a touch at (50, 120) is inside and returns false. A touch exactly
        // at x 10 counts as outside because the comparisons are strict.
        if (view != null && (view instanceof EditText)) {
            int[] l = {0, 0};
            view.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            return !(ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom);
        }
        // Null views and views that are not EditText never ask for the keyboard to be hidden.
        return false;
    }

    /**
     * 关闭所有activity
     */
    public static void clearAllActivity() {
        for (Activity mActivity : mActivityList) {
            // Activities that are already finishing are skipped.
            if (!mActivity.isFinishing()) {
                mActivity.finish();
            }
        }
    }

    /**
     * 设置沉浸式状态栏
     */
    protected void setImmersiveStatusBar() {
        Window window = getWindow();
        // 删除上方透明层
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //版本判断
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 the light status bar flag gives dark status icons, which stay readable
            // over the transparent bar; older versions get only the layout flags.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // The status bar colour set below shows only while this flag is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏颜色
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 是否设置沉浸式状态栏,默认为true
     * @return
     */
    protected boolean isTranslucent() {
        return true;
    }

    /**
     * 是否全屏状态，默认为true
     * @return
     */
    protected boolean isFullScreen(){
        return true;
    }

    /**
     * 是否设置触摸取消键盘，默认为true
     * @return
     */
    protected boolean isHideKeyboard() {
        return true;
    }
}
