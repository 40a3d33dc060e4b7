/*
 * Wraps a dialog that has a title, a scrollable message and OK and cancel buttons, inflated from a
 * layout looked up by name. Either button dismisses the dialog first and then tells
 * dialogHolderCallback which button was pressed. show and dismiss do nothing while the activity is
 * null, destroyed or finishing, so a late call is skipped instead of touching a dead window. By
 * default the dialog can't be cancelled until setCanceledOnTouchOutside changes that.
 */
package com.galravex.security.view

import android.app.Activity
import android.app.Dialog
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.galravex.lib.util.ProxyUtils
import com.galravex.security.R
import com.galravex.security.util.DialogUtil

/**
 * 自定义弹窗UI容器
 */
class BaseDialogHolder constructor(context: Activity) : View.OnClickListener {
    /**
     * Inflation in init uses this activity. After that, this field only gates show and dismiss, so
     * setting it to null disables both.
     */
    var currentActivity: Activity? = context

    /**
     * 弹窗内容
     */
    private var dialogContentText: TextView? = null

    /**
     * 取消按钮
     */
    private var tvCancel: TextView? = null


    /**
     * 确定按钮
     */
    private var tvOk: TextView? = null

    /**
     * 标题栏
     */
    private var titleTv: TextView? = null

    /**
     * Built once in init; show and dismiss act only on this instance.
     */
    var dialog: Dialog? = null

    /**
     * 外部回调事件接口
     */
    var dialogHolderCallback: DialogHolderCallback? = null

    init {
        val dialogView =
            LayoutInflater.from(context).inflate(
                ProxyUtils.getLayout(
                    this.currentActivity,
                    "security_dialog_basic_info"
                ), null
            )

        this.dialog = DialogUtil.createBasicDialog(context, dialogView!!)

        titleTv =
            dialogView.findViewById(ProxyUtils.getControl(this.currentActivity, "titleTv"))
        dialogContentText =
            dialogView.findViewById(ProxyUtils.getControl(this.currentActivity, "tv_msg"))

        // Lets a long message scroll inside its text view.
        dialogContentText?.movementMethod = ScrollingMovementMethod.getInstance()

        tvOk = dialogView.findViewById(ProxyUtils.getControl(this.currentActivity, "tv_ok"))

        tvOk?.setOnClickListener(this)

        tvCancel =
            dialogView.findViewById(ProxyUtils.getControl(this.currentActivity, "tv_cancel"))

        tvCancel?.setOnClickListener(this)
    }

    /**
     * Sets back-key cancelling and outside-touch cancelling to the same flag, replacing the false
     * defaults from DialogUtil.
     */
    fun setCanceledOnTouchOutside(cancelable: Boolean) {
        if (this.dialog != null) {
            this.dialog!!.setCancelable(cancelable)
        }
        if (this.dialog != null) {
            this.dialog!!.setCanceledOnTouchOutside(cancelable)
        }
    }

    /**
     * Buttons are matched by their generated R ids. dismiss runs before the callback, so a handler
     * that shows the dialog again finds it already closed.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_ok -> {
                dismiss()

                //回调给外部
                dialogHolderCallback?.onHandleCallback(true)
            }
            R.id.tv_cancel -> {
                dismiss()

                //回调给外部
                dialogHolderCallback?.onHandleCallback(false)
            }
        }
    }

    /**
     * 展示弹窗
     */
    fun show(dialogContentStr: String, titleStr: String = "提示") {

        // All three guards return silently, leaving the dialog's text and visibility unchanged.
        if (this.currentActivity == null) {
            return
        }

        if (this.currentActivity?.isDestroyed == true) {
            return
        }

        if (this.currentActivity!!.isFinishing) {
            return
        }

        this.dialogContentText?.text = dialogContentStr

        this.titleTv?.text = titleStr

        // The text is set even when the dialog is already visible, and show() is called only when
        // it isn't, so repeated calls just refresh the content.
        if (this.dialog == null || !this.dialog!!.isShowing) {
            this.dialog?.show()
        }
    }

    /**
     * 消失弹窗
     */
    fun dismiss() {
        // The same guards as in show: once the activity is gone or finishing, a dismiss is
        // skipped.
        if (this.currentActivity == null) {
            return
        }

        if (this.currentActivity?.isDestroyed == true) {
            return
        }

        if (this.currentActivity!!.isFinishing) {
            return
        }

        if (this.dialog != null && this.dialog!!.isShowing) {
            this.dialog?.dismiss()
        }
    }

    /**
     * 设置确定、取消按钮文本
     */
    fun setOKButtonDesc(okButtonDesc: String, cancelButtonDesc: String) {
        // KickCountDownTimer calls this on each tick with an empty cancel text.
        this.tvOk?.text = okButtonDesc
        this.tvCancel?.text = cancelButtonDesc
    }

    /**
     * 动态改变内容的对齐方式
     */
    fun setContentMsgGravity(gravity: Int) {
        this.dialogContentText?.gravity = gravity
    }

    /**
     * Receives true for OK and false for cancel, always after the dialog has been dismissed.
     */
    interface DialogHolderCallback {

        /**
         * 处理回调
         */
        fun onHandleCallback(isOkBtn: Boolean)
    }
}
