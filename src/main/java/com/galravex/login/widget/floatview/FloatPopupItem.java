/*
 * Shows a popup holding one horizontal row of five icon buttons in a RelativeLayout, each
 * positioned by a rule relative to the icon before it. Each click goes to one shared listener, and
 * only when a listener has been set. Three of the buttons start hidden, and their setters toggle
 * them between VISIBLE and GONE. Before showing, showAtLocation rebuilds the chain: for TOP|LEFT
 * it grows rightward from the left edge, and for TOP|RIGHT it grows leftward from the right edge.
 */
package com.galravex.login.widget.floatview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.galravex.lib.util.ProxyUtils;
import com.galravex.lib.util.deviceutils.GMSizeUtils;

public class FloatPopupItem extends PopupWindow {

    /**
     * May be null. Every click handler checks it first, so clicks made before
     * setOnItemClickListener is called do nothing.
     */
    private OnItemClickListener mClickListener;

    /**
     * Width and height of every icon, converted from dp to pixels once per instance.
     */
    private final int mMenuIconSize = GMSizeUtils.dp2px(46);
    private final int mMenuTopSpace = GMSizeUtils.dp2px(4);
    /**
     * Horizontal margin on both sides of each icon, so two neighbouring icons sit twice this far
     * apart.
     */
    private final int mMenuIconSpace = GMSizeUtils.dp2px(2);


    private ImageView mIvAccount;
    private ImageView mGiftBag;
    private ImageView mIvService;
    private ImageView mIvAgreement;
    private ImageView mIvHide;

    /**
     * Content view of the popup; each icon after the first is placed by a rule that points at its
     * predecessor's id.
     */
    private RelativeLayout relativeLayout;

    public FloatPopupItem(Context context) {
        super();
        relativeLayout = new RelativeLayout(context);

        mIvAccount = new ImageView(context);
        mIvAccount.setImageResource(ProxyUtils.getDrawable(context, "xqhy_icon_account"));
        // A generated id is needed because the RIGHT_OF and LEFT_OF rules of the next icon refer
        // to this view by id.
        mIvAccount.setId(View.generateViewId());
        RelativeLayout.LayoutParams paramAccount = new RelativeLayout.LayoutParams(mMenuIconSize, mMenuIconSize);
        // The account icon anchors the whole chain at the parent's left edge; showAtLocation may
        // later swap this to the right edge.
        paramAccount.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramAccount.addRule(RelativeLayout.CENTER_VERTICAL);
        paramAccount.setMargins(mMenuIconSpace, 0, mMenuIconSpace, 0);
        mIvAccount.setLayoutParams(paramAccount);
        relativeLayout.addView(mIvAccount);

        mGiftBag = new ImageView(context);
        mGiftBag.setImageResource(ProxyUtils.getDrawable(context, "xqhy_icon_gift_bag"));
        mGiftBag.setId(View.generateViewId());
        RelativeLayout.LayoutParams paramGift = new RelativeLayout.LayoutParams(mMenuIconSize, mMenuIconSize);
        paramGift.setMargins(mMenuIconSpace, 0, mMenuIconSpace, 0);
        // The chain order is account, gift bag, service, agreement, hide, and each link names the
        // previous icon's id.
        paramGift.addRule(RelativeLayout.RIGHT_OF, mIvAccount.getId());
        paramGift.addRule(RelativeLayout.CENTER_VERTICAL);
        mGiftBag.setLayoutParams(paramGift);
        relativeLayout.addView(mGiftBag);

        mIvService = new ImageView(context);
        mIvService.setImageResource(ProxyUtils.getDrawable(context, "xqhy_icon_gamesdkservice"));
        mIvService.setId(View.generateViewId());
        RelativeLayout.LayoutParams paramService = new RelativeLayout.LayoutParams(mMenuIconSize, mMenuIconSize);
        paramService.setMargins(mMenuIconSpace, 0, mMenuIconSpace, 0);
        paramService.addRule(RelativeLayout.RIGHT_OF, mGiftBag.getId());
        paramService.addRule(RelativeLayout.CENTER_VERTICAL);
        mIvService.setLayoutParams(paramService);
        relativeLayout.addView(mIvService);

        mIvAgreement = new ImageView(context);
        mIvAgreement.setImageResource(ProxyUtils.getDrawable(context, "xqhy_icon_agreement"));
        mIvAgreement.setId(View.generateViewId());
        RelativeLayout.LayoutParams paramAgreement = new RelativeLayout.LayoutParams(mMenuIconSize, mMenuIconSize);
        paramAgreement.setMargins(mMenuIconSpace, 0, mMenuIconSpace, 0);
        paramAgreement.addRule(RelativeLayout.RIGHT_OF, mIvService.getId());
        paramAgreement.addRule(RelativeLayout.CENTER_VERTICAL);
        mIvAgreement.setLayoutParams(paramAgreement);
        relativeLayout.addView(mIvAgreement);

        setContentView(relativeLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The height matches FloatPopup's icon size, and the width wraps to whichever icons are
        // currently not GONE.
        setHeight(FloatPopup.mFloatIconSize);

        mIvHide = new ImageView(context);
        mIvHide.setImageResource(ProxyUtils.getDrawable(context, "xqhy_icon_gamesdk_exit"));
        mIvHide.setId(View.generateViewId());
        RelativeLayout.LayoutParams paramsHide = new RelativeLayout.LayoutParams(mMenuIconSize, mMenuIconSize);
        paramsHide.setMargins(mMenuIconSpace, 0, mMenuIconSpace, 0);
        // Hide is the last link in the chain, after agreement.
        paramsHide.addRule(RelativeLayout.RIGHT_OF, mIvAgreement.getId());
        paramsHide.addRule(RelativeLayout.CENTER_VERTICAL);
        mIvHide.setLayoutParams(paramsHide);
        relativeLayout.addView(mIvHide);

        setContentView(relativeLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(FloatPopup.mFloatIconSize);

        // Each icon forwards to its own listener method, so the listener learns which button was
        // pressed.
        mIvAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {
                    mClickListener.onClickAccount();
                }
            }
        });

        mGiftBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {
                    mClickListener.onClickGiftBag();
                }
            }
        });

        mIvService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {
                    mClickListener.onClickService();
                }
            }
        });

        mIvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {
                    mClickListener.onClickAgreement();
                }
            }
        });

        mIvHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {
                    mClickListener.onClickHide();
                }
            }
        });
        // Runs after all icons exist, so the visibility setters find non-null views.
        initButtonVisibility();
    }

    /**
     * Only account and hide stay visible by default. RelativeLayout follows a GONE anchor's own
     * rule, so hide then sits directly next to account.
     */
    private void initButtonVisibility() {
        setGiftBagVisibility(false);
        setServiceVisibility(false);
        setUserAgreementVisibility(false);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // PopupWindow.showAtLocation returns without doing anything while the popup is already
        // showing. Dismissing first lets a new gravity and position take effect.
        if (isShowing()) {
            dismiss();
        }
        // These are the live params objects of the icons, so the edits below change the views'
        // layout directly.
        RelativeLayout.LayoutParams paramAccount = (RelativeLayout.LayoutParams) mIvAccount.getLayoutParams();
        RelativeLayout.LayoutParams paramsGift = (RelativeLayout.LayoutParams) mGiftBag.getLayoutParams();
        RelativeLayout.LayoutParams paramService = (RelativeLayout.LayoutParams) mIvService.getLayoutParams();
        RelativeLayout.LayoutParams paramsAgree = (RelativeLayout.LayoutParams) mIvAgreement.getLayoutParams();
        RelativeLayout.LayoutParams paramsHide = (RelativeLayout.LayoutParams) mIvHide.getLayoutParams();

        // The opposite rule is removed before the new one is added. Otherwise both would stay set
        // on the same params, for example ALIGN_PARENT_LEFT together with ALIGN_PARENT_RIGHT.
        if (gravity == (Gravity.TOP | Gravity.LEFT)) {
            paramAccount.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            paramAccount.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            paramsGift.removeRule(RelativeLayout.LEFT_OF);
            paramsGift.addRule(RelativeLayout.RIGHT_OF, mIvAccount.getId());

            paramService.removeRule(RelativeLayout.LEFT_OF);
            paramService.addRule(RelativeLayout.RIGHT_OF, mGiftBag.getId());

            paramsAgree.removeRule(RelativeLayout.LEFT_OF);
            paramsAgree.addRule(RelativeLayout.RIGHT_OF, mIvService.getId());

            paramsHide.removeRule(RelativeLayout.LEFT_OF);
            paramsHide.addRule(RelativeLayout.RIGHT_OF, mIvAgreement.getId());

        } else if (gravity == (Gravity.TOP | Gravity.RIGHT)) {
            // Mirror of the left case: account is pinned to the right edge and each later icon
            // goes to the left of its predecessor, so the row reads hide, agreement, service, gift
            // bag, account from left to right. Any other gravity keeps the rules from the previous
            // call.
            paramAccount.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            paramAccount.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            paramsGift.removeRule(RelativeLayout.RIGHT_OF);
            paramsGift.addRule(RelativeLayout.LEFT_OF, mIvAccount.getId());

            paramService.removeRule(RelativeLayout.RIGHT_OF);
            paramService.addRule(RelativeLayout.LEFT_OF, mGiftBag.getId());

            paramsAgree.removeRule(RelativeLayout.RIGHT_OF);
            paramsAgree.addRule(RelativeLayout.LEFT_OF, mIvService.getId());

            paramsHide.removeRule(RelativeLayout.RIGHT_OF);
            paramsHide.addRule(RelativeLayout.LEFT_OF, mIvAgreement.getId());
        }
        // The popup is attached again here, so the content is measured with the rules set above.
        super.showAtLocation(parent, gravity, x, y);
    }
    /**
     * 设置监听
     *
     * @param listener Listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Replaces any earlier listener; passing null turns all click callbacks off.
        mClickListener = listener;
    }

    /**
     * 点击回调
     */
    interface OnItemClickListener {
        /**
         * One callback per button, each called from that button's click handler on the UI thread.
         */
        void onClickAccount();

        void onClickGiftBag();

        void onClickService();

        void onClickAgreement();

        void onClickHide();
    }

    /**
     * 设置礼包码按钮的可视性
     * @param isVisible 是否可视
     */
    public void setGiftBagVisibility(boolean isVisible) {
        // GONE rather than INVISIBLE, so a hidden button takes no space and the wrap-content width
        // shrinks by one icon plus its two margins.
        if (mGiftBag != null) {
            if (isVisible) {
                mGiftBag.setVisibility(View.VISIBLE);
            } else {
                mGiftBag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置客服按钮的可视性
     * @param isVisible 是否可视
     */
    public void setServiceVisibility(boolean isVisible) {
        // Same VISIBLE/GONE switch as the gift bag, applied to the service button.
        if (mIvService != null) {
            if (isVisible) {
                mIvService.setVisibility(View.VISIBLE);
            } else {
                mIvService.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置协议按钮的可视性
     * @param isVisible 是否可视
     */
    public void setUserAgreementVisibility(boolean isVisible) {
        // Same VISIBLE/GONE switch, applied to the agreement button.
        if (mIvAgreement != null) {
            if (isVisible) {
                mIvAgreement.setVisibility(View.VISIBLE);
            } else {
                mIvAgreement.setVisibility(View.GONE);
            }
        }
    }
}
