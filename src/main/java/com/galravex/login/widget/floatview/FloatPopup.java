/*
 * Shows a draggable icon in a popup window over the current Activity, with a menu beside it whose
 * item clicks lead to account, gift bag, customer service, agreement and hide actions. The touch
 * interceptor turns taps into menu toggles and turns drags into moves that snap to the nearer
 * screen edge. After two idle seconds a Handler message slides the icon half off that edge and
 * dims it, and the next touch slides it back. mShowX, mShowY and mShowLeft hold the placement that
 * the touch code, animations, menu and orientation listener all read and rewrite. getInstance
 * needs setContext first; show starts the idle timer and orientation listener, and release stops
 * them.
 */
package com.galravex.login.widget.floatview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.galravex.lib.SDKContextHolder;
import com.galravex.lib.util.ProxyUtils;
import com.galravex.lib.util.deviceutils.GMSizeUtils;
import com.galravex.login.SDKLoginManager;
import com.galravex.login.bean.LoadSDKDataBean;
import com.galravex.login.util.Alert;
import com.galravex.login.util.ScreenUtil;
import com.galravex.login.view.CustomerServiceActivity;
import com.galravex.login.view.GiftBagActivity;
import com.galravex.login.view.UserAgreementActivity;

/**
 * @describe 悬浮窗弹出
 */
@SuppressWarnings("all")
public class FloatPopup extends PopupWindow {

    private final String TAG = getClass().getSimpleName();
    /**
     * Shared by the singleton and by every method that needs the decor view or window manager, or
     * that starts activities; the constructor also overwrites it with the context it receives.
     */
    private static Activity mContext;
    /**
     * Created lazily by getInstance.
     */
    private static FloatPopup mFloatPop;
    public static final int mFloatIconSize = GMSizeUtils.dp2px(54);
    //最大悬停时间
    private final int mFloatPopDismissTime = 2 * 1000;
    //动画运行时间
    private final int mAnimationTime = 200;
    //显示位置
    private boolean mShowLeft = true;
    //显示X位置
    private int mShowX;
    //显示Y位置
    private int mShowY;

    /**
     * Minimum finger travel from the down point, in pixels, before a gesture counts as a drag
     * rather than a tap.
     */
    private final int mTouchSlop;
    //设备最初横竖屏状态
    private int mDeviceRotation = 0;
    //安全距离
    private int mSafeAreaHeight = 0;
    //悬浮窗显示的菜单
    private FloatPopupItem mMenuItem;
    //屏幕高度
    private final int mScreenHeight;
    //屏幕宽度
    private final int mScreenWidth;
    //方向监听器
    private OrientationEventListener mOrientationListener;
    //是否处于半隐藏悬停状态
    private boolean mFloatPopDimiss = false;
    //是否点击事件
    private boolean mClickEvent;
    //是否正在执行显示动画,从隐藏态到显示态,在动画结束的时候再显示菜单
    private boolean mShowAnimationExecuting = false;
    //是否正在执行动画
    private boolean mAnimationExecuting = false;
    //悬浮的ICON
    private ImageView mIvFloatIcon;
    //礼包链接地址
    private String giftBagUrl = "";
    //客服链接地址
    private String serviceUrl = "";


    /**
     * With a null context it falls back on the holder's context, which must be an Activity because
     * it is cast. The popup's content is the icon itself, a square of mFloatIconSize. It is not
     * focusable, and it is outside-touchable so that taps elsewhere reach the interceptor as
     * ACTION_OUTSIDE.
     */
    public FloatPopup(Context context) {
        if (context == null) {
            setContext((Activity) SDKContextHolder.getContext());
            context = SDKContextHolder.getContext();
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        mMenuItem = new FloatPopupItem(context);
        this.mScreenHeight = displayMetrics.heightPixels;
        this.mScreenWidth = ScreenUtil.getRealScreenWidth(context);
        this.mContext = (Activity) context;
        mIvFloatIcon = new ImageView(context);
        mIvFloatIcon.setLayoutParams(new WindowManager.LayoutParams(mFloatIconSize, mFloatIconSize));
        mIvFloatIcon.setImageResource(ProxyUtils.getDrawable(context,"xqhy_game_sdk_logo"));
        setContentView(mIvFloatIcon);
        setWidth(mFloatIconSize);
        setHeight(mFloatIconSize);
        setFocusable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setClippingEnabled(false);

        // Starts three quarters of the way down the screen; on a 1080 px tall display the top edge
        // sits at 810.
        mShowY = mScreenHeight * 3 / 4;
        // 获取touchSlop值
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Must run after mContext is assigned, because the orientation listener is built with it.
        setListener();
    }

    @SuppressLint("StaticFieldLeak")
    public static void setContext(Activity mContext) {
        FloatPopup.mContext = mContext;
    }


    /**
     * Builds the single instance from whatever Activity setContext last stored; later setContext
     * calls do not rebuild it.
     */
    public static FloatPopup getInstance() {
        if (mFloatPop == null) {
            mFloatPop = new FloatPopup(mContext);
        }
        return mFloatPop;
    }

    /**
     * Does nothing while already showing. The work is posted to the decor view so it runs on the
     * UI thread after the window is attached, when root insets and rotation can be read.
     */
    public void show() {
        try {
            if (!isShowing()) {
                View rootView = mContext.getWindow().getDecorView();
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        // mSafeAreaHeight keeps the cutout inset of the side chosen by the current
                        // rotation: ROTATION_90 takes the left inset and anything else takes the
                        // right. The orientation listener later shifts the icon by this amount.
                        mDeviceRotation = mContext.getWindowManager().getDefaultDisplay().getRotation();
                        if (mDeviceRotation == Surface.ROTATION_90) {
                            mSafeAreaHeight = getLeftSafeHeight();
                        } else {
                            mSafeAreaHeight = getRightSafeHeight();
                        }
                        // mShowX is an offset from the edge the icon is anchored to, so on either
                        // side it starts at that edge's cutout inset.
                        if (mShowLeft) {
                            mShowX = getLeftSafeHeight();
                        } else {
                            mShowX = getRightSafeHeight();
                        }
                        //展示完成把设置半透明为false
                        mFloatPopDimiss = false;
                        // Clears any dimming left over from the half-hidden state.
                        getContentView().setAlpha(1);
                        try {
                            if (mShowLeft) {
                                showAtLocation(rootView, Gravity.LEFT | Gravity.TOP, mShowX, mShowY);
                            } else {
                                showAtLocation(rootView, Gravity.RIGHT | Gravity.TOP, mShowX, mShowY);
                            }
                        } catch (Exception e) {
                            //show异常时直接退出
                        }
                        // Starts the two-second countdown to half-hiding.
                        sendMessage();
                        //检测sensor是否有效果,有效则启动
                        if (mOrientationListener.canDetectOrientation()) {
                            mOrientationListener.enable();
                        }
                    }
                });
            }
        } catch (Exception e) {
            //show异常时直接退出
        }
    }

    /**
     * 根据返回的按钮配置展示悬浮菜单
     *
     * @param buttonInfo 按钮配置
     */
    public void setButtonShow(LoadSDKDataBean.ButtonDataBean buttonInfo) {
        // Only non-empty URLs make their items visible, and the agreement item appears only when
        // privacy is exactly 1. The URLs are kept for the gift bag and service pages.
        if (buttonInfo == null) {
            return;
        }
        giftBagUrl = buttonInfo.getGift_url();
        serviceUrl = buttonInfo.getContact_url();
        boolean giftBagHide = TextUtils.isEmpty(giftBagUrl);
        boolean serviceHide = TextUtils.isEmpty(serviceUrl);
        mMenuItem.setGiftBagVisibility(!giftBagHide);
        mMenuItem.setServiceVisibility(!serviceHide);
        boolean agreementHide = buttonInfo.getPrivacy() == null || buttonInfo.getPrivacy().intValue() != 1;
        mMenuItem.setUserAgreementVisibility(!agreementHide);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        // The interceptor sees every touch on the icon and consumes it. Its fields persist across
        // the events of one gesture: the down and last points, the pending position, whether
        // ACTION_DOWN already handled the tap by closing the menu, and whether dragging is banned
        // because an animation was running.
        setTouchInterceptor(new View.OnTouchListener() {

            float curX;
            float curY;
            float downX;
            float downY;
            float lastX;
            float lastY;
            int showX;
            int showY;
            boolean clickHandleFinish = false;
            boolean isBanSlide = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                curX = event.getRawX();
                curY = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e(TAG, "action:ACTION_DOWN");
                        downX = event.getRawX();
                        downY = event.getRawY();
                        lastX = downX;
                        lastY = downY;
                        clickHandleFinish = false;
                        mClickEvent = false;
                        isBanSlide = false;
                        touchEvent = false;
                        // Any touch cancels the pending half-hide; the later events of the gesture
                        // decide whether to restart it.
                        removeAllMessages();
                        //判断触摸区域
                        if (mFloatPopDimiss) {
                            //展示动画
                            displayAll();
                        } else if (mMenuItem.isShowing()) {
                            //隐藏菜单
                            clickHandleFinish = true;
                            // clickHandleFinish makes the matching ACTION_UP treat this tap as
                            // closing the menu, so it restarts the timer instead of reopening the
                            // menu.
                            hideMenu();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.e(TAG, "action:ACTION_MOVE:" + curX + "," + curY);
                        // Within touch slop of the down point the finger still counts as a tap.
                        // The last point is advanced so the first real move is measured from here,
                        // and the icon does not jump by the slop distance.
                        if (Math.abs(curX - downX) < mTouchSlop && Math.abs(curY - downY) < mTouchSlop) {
                            lastX = curX;
                            lastY = curY;
                            break;
                        }
                        // Deltas are taken from the previous event rather than the down point,
                        // because mShowX and mShowY are updated on every move.
                        float moveX = curX - lastX;
                        float moveY = curY - lastY;
                        lastX = curX;
                        lastY = curY;
                        touchEvent = true;
                        //判断动画是否在执行
                        if (mAnimationExecuting) {
                            // A drag that begins during a slide animation stays banned until the
                            // next ACTION_DOWN, so it cannot fight the animator over mShowX.
                            isBanSlide = true;
                            break;
                        }
                        if (isBanSlide) {
                            break;
                        }
                        // With RIGHT gravity x counts from the right edge, so a finger moving
                        // right by 30 px lowers the offset by 30.
                        if (mShowLeft) {
                            showX = (int) (mShowX + moveX);
                        } else {
                            showX = (int) (mShowX - moveX);
                        }

                        // Y is clamped between 0 and the screen height minus the icon size, so the
                        // whole icon stays on screen. X is not clamped here because release snaps
                        // it to an edge.
                        if (mShowY + moveY < 0) {
                            showY = 0;
                        } else if (mShowY + moveY > mScreenHeight - mFloatIconSize) {
                            showY = mScreenHeight - mFloatIconSize;
                        } else {
                            showY = (int) (mShowY + moveY);
                        }
                        updatePosition(showX, showY);
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.e(TAG, "action:ACTION_UP:" + curX + "," + curY);
                        // No move beyond the slop means the gesture was a tap.
                        if (!touchEvent) {
                            mClickEvent = true;
                        }
                        //判断是否是点击事件
                        if (mClickEvent) {
                            //展示菜单
                            if (!clickHandleFinish && !mShowAnimationExecuting) {
                                // While displayAll is still sliding the icon out, opening the menu
                                // is left to its onAnimationEnd, which sees the mClickEvent set
                                // just above.
                                showMenu();
                            }
                            if (clickHandleFinish) {
                                sendMessage();
                            }
                        } else {
                            //贴边
                            if (!isBanSlide) {
                                boolean left;
                                // Snaps to the nearer half of the screen: the new offset is that
                                // edge's cutout inset, and mShowY is kept.
                                if (curX < mScreenWidth / 2) {
                                    showX = getLeftSafeHeight();
                                    left = true;
                                } else {
                                    showX = getRightSafeHeight();
                                    left = false;
                                }
                                // Staying on the same side needs only a move. Switching sides
                                // needs changeLocation to re-show the popup with the other
                                // gravity, since offsets are measured from the anchored edge.
                                if (left == mShowLeft) {
                                    updatePosition(showX, mShowY);
                                } else {
                                    mShowLeft = left;
                                    changeLocation(left, showX, mShowY);
                                }
                            }
                            sendMessage();
                        }
                        break;
                    //点击悬浮窗外部时收起菜单
                    case MotionEvent.ACTION_OUTSIDE:
                        // Only reported because the popup is outside-touchable; closes the menu
                        // and restarts the timer.
                        if (mMenuItem.isShowing()) {
                            hideMenu();
                            sendMessage();
                        }
                        break;
                    default:
                        break;
                }
                return true;//消费该事件
            }

            // Set once a move passes the slop; reset on ACTION_DOWN.
            private boolean touchEvent = false;

        });

        // Acts only when the display rotation becomes 90 or 270 and differs from the last recorded
        // value; sensor angles that leave the rotation unchanged return early.
        mOrientationListener = new OrientationEventListener(mContext, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                int rotation = mContext.getWindowManager().getDefaultDisplay().getRotation();
                if (!(mDeviceRotation != rotation && (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270))) {
                    return;//方向不对
                }
                //获取到最终位置,得到当前的方向(1,3)
                mDeviceRotation = rotation;
                // Cancels the half-hide and closes the menu; the timer is not restarted here.
                removeAllMessages();
                hideMenu();
                //需要更新安全距离
                int showX = mShowX;
                // Shifts the offset by the inset stored in show(). Example: on the left side with
                // mShowX 0 and an inset of 80, rotation 90 gives 80 and rotation 270 gives -80.
                if (rotation == Surface.ROTATION_90) {
                    Log.e("TOREATION", "safeHeight:" + mSafeAreaHeight);
                    if (mShowLeft) {
                        showX = mShowX + mSafeAreaHeight;
                    } else {
                        showX = mShowX - mSafeAreaHeight;
                    }
                }
                if (rotation == Surface.ROTATION_270) {
                    Log.e("TOREATION", "safeHeight:" + mSafeAreaHeight);
                    if (mShowLeft) {
                        showX = mShowX - mSafeAreaHeight;
                    } else {
                        showX = mShowX + mSafeAreaHeight;
                    }
                }
                Log.e("TOREATION", "rotation:" + rotation + ";showx:" + showX);
                updatePosition(showX, mShowY);
            }
        };
        // Every item closes the menu before acting. The gift bag and service items open their
        // pages with the URLs stored by setButtonShow.
        mMenuItem.setOnItemClickListener(new FloatPopupItem.OnItemClickListener() {
            @Override
            public void onClickAccount() {
                hideMenu();
                SDKLoginManager.INSTANCE.gameAccount(mContext);
            }

            @Override
            public void onClickGiftBag() {
                hideMenu();
                gotoGiftBagPage();
            }

            @Override
            public void onClickService() {
                hideMenu();
                gotoServicePage();
            }

            @Override
            public void onClickAgreement() {
                hideMenu();
                gotoUserAgreementPage();
            }

            @Override
            public void onClickHide() {
                hideMenu();
                Alert.AlertHideOrShow(mContext);
            }
        });
    }

    /**
     * 跳转到礼包界面
     */
    private void gotoGiftBagPage() {
        GiftBagActivity.Companion.toAct(mContext, giftBagUrl);
    }

    /**
     * 跳转到客服页
     */
    private void gotoServicePage() {
        CustomerServiceActivity.Companion.toAct(mContext, serviceUrl);
    }

    /**
     * 跳转到用户协议
     */
    private void gotoUserAgreementPage() {
        Intent intent = new Intent(mContext, UserAgreementActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 缩小为小图标
     */
    private void toSmallIcon(int x, int y) {
        // Shrinks the window to half the icon size at (x, y). On the right side x grows by half
        // the icon, which moves the anchor that much further from the right edge.
        if (mShowLeft) {
            update(x, y, mFloatIconSize / 2, mFloatIconSize / 2);
        } else {
            update(x + (mFloatIconSize / 2), y, mFloatIconSize / 2, mFloatIconSize / 2);
        }
    }

    /**
     * 展示一半
     */
    private void displayHalf() {
        // Slides the icon half its size off its anchored edge over 200 ms. Each frame applies only
        // the change since the previous frame, because updatePosition rewrites mShowX. For a 160
        // px icon, values 0, 30, 70, 80 give steps of 30, 40 and 10, totalling 80.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, mFloatIconSize / 2);
        valueAnimator.setDuration(mAnimationTime);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            int lastValue;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int moveX = (int) animation.getAnimatedValue() - lastValue;
                lastValue = (int) animation.getAnimatedValue();
                updatePosition(mShowX - moveX, mShowY);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Flags the half-hidden state at the start, so a touch during the slide already
                // triggers displayAll.
                mFloatPopDimiss = true;
                mAnimationExecuting = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimationExecuting = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        valueAnimator.start();

        // Fades the icon to half opacity alongside the slide.
        getContentView().animate().alpha(0.5f).setDuration(mAnimationTime).start();
    }

    /**
     * 展示所有
     */
    private void displayAll() {
        // Reverses displayHalf by adding the same half-size steps back onto mShowX.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, mFloatIconSize / 2);
        valueAnimator.setDuration(mAnimationTime);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            int lastValue;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int moveX = (int) animation.getAnimatedValue() - lastValue;
                lastValue = (int) animation.getAnimatedValue();
                updatePosition(mShowX + moveX, mShowY);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mFloatPopDimiss = false;
                mShowAnimationExecuting = true;
                mAnimationExecuting = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mShowAnimationExecuting = false;
                mAnimationExecuting = false;
                // If the finger is still down when the slide ends, mClickEvent is still false from
                // ACTION_DOWN, and ACTION_UP opens the menu itself instead.
                if (mClickEvent) {
                    showMenu();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
        getContentView().animate().alpha(1).setDuration(mAnimationTime).start();
    }

    /**
     * 显示菜单
     */
    private void showMenu() {
        // The menu takes the icon's gravity and an offset one icon size further in from the same
        // edge, so it sits beside the icon on the screen side.
        if (!mMenuItem.isShowing()) {
            if (mShowLeft) {
                mMenuItem.showAtLocation(mContext.getWindow().getDecorView(), Gravity.LEFT | Gravity.TOP,
                        mShowX + mFloatIconSize, mShowY);
            } else {
                mMenuItem.showAtLocation(mContext.getWindow().getDecorView(), Gravity.RIGHT | Gravity.TOP,
                        mShowX + mFloatIconSize, mShowY);
            }
        }
    }

    /**
     * 隐藏菜单
     */
    private void hideMenu() {
        if (mMenuItem.isShowing()) {
            mMenuItem.dismiss();
        }
    }

    /**
     * 获得左边安全距离
     */
    private int getLeftSafeHeight() {
        // Returns the cutout's left safe inset, or 0 below API 28 or when the insets or cutout are
        // null, for example before the window is attached.
        int safeInsetLeft = 0;
        View view = mContext.getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = view.getRootWindowInsets();
            if (insets != null) {
                DisplayCutout displayCutout = insets.getDisplayCutout();
                if (displayCutout != null) {
                    //因为是屏幕左边做处理,所以只拿left坐标
                    safeInsetLeft = displayCutout.getSafeInsetLeft();
                }
            }
        }
        return safeInsetLeft;
    }

    /**
     * 获得右边安全距离
     */
    private int getRightSafeHeight() {
        int safeInsetRight = 0;

        View view = mContext.getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = view.getRootWindowInsets();
            if (insets != null) {
                DisplayCutout displayCutout = insets.getDisplayCutout();
                if (displayCutout != null) {
                    //因为是屏幕右边做处理,所以只拿right坐标
                    safeInsetRight = displayCutout.getSafeInsetRight();
                }
            }
        }

        return safeInsetRight;
    }

    /**
     * 切换位置
     */
    public void changeLocation(boolean left, int x, int y) {
        // Stores the new placement first, so later moves, animations and the menu start from it.
        mShowX = x;
        mShowY = y;
        Log.e(TAG, "mShowX:" + mShowX);
        View rootView = mContext.getWindow().getDecorView();
        if (left) {
            // update keeps the gravity given to showAtLocation, so changing sides needs a dismiss
            // and a fresh show.
            dismiss();
            showAtLocation(rootView, Gravity.LEFT | Gravity.TOP, x, y);
        } else {
            dismiss();
            showAtLocation(rootView, Gravity.RIGHT | Gravity.TOP, x, y);
        }
    }

    /**
     * 改变位置
     */
    public void updatePosition(int x, int y) {
        // Every move, snap and animation frame goes through here, which keeps mShowX and mShowY
        // equal to the window's current offset.
        mShowX = x;
        mShowY = y;
        Log.e(TAG, "mShowX:" + mShowX);
        update(x, y, -2, -2);
    }

    /**
     * Bound to the thread that builds the popup, so its messages run there. When the countdown
     * fires it half-hides the icon, unless the menu is open.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!mMenuItem.isShowing()) {
                displayHalf();
            }
        }
    };

    /**
     * 发送信息
     */
    private void sendMessage() {
        // Removing first makes each call restart the two-second countdown instead of stacking
        // timers; touches ending 1.5 s apart half-hide the icon 2 s after the last one.
        if (mHandler != null) {
            mHandler.removeMessages(0);
            Message obtain = mHandler.obtainMessage();
            obtain.what = 0;
            obtain.arg1 = mShowX;
            obtain.arg2 = mShowY;
            mHandler.sendMessageDelayed(obtain, mFloatPopDismissTime);
        }
    }

    /**
     * 移除所有信息
     */
    public void removeAllMessages() {
        if (mHandler != null) {
            mHandler.removeMessages(0);
        }
    }

    /**
     * Dismisses the icon and menu and stops both the timer and the orientation listener. The
     * instance stays in mFloatPop, and show enables the listener again.
     */
    public void release() {
        dismiss();
        hideMenu();
        mHandler.removeMessages(0);
        mOrientationListener.disable();
    }
}
