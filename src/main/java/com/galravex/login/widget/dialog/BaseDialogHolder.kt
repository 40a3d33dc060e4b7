package com.galravex.login.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galravex.lib.util.ProxyUtils

/**
 * 登录模块通用提示弹窗：标题、内容、确定/取消
 */
class BaseDialogHolder(context: Activity) : View.OnClickListener {
    private val currentActivity: Activity = context
    private val titleTv: TextView
    private val msgTv: TextView
    private val tvOk: TextView
    private val tvCancel: TextView
    private val dialog: Dialog
    private var dialogHolderCallback: DialogHolderCallback? = null

    init {
        val view = LayoutInflater.from(context).inflate(ProxyUtils.getLayout(context, "login_dialog_basic_info"), null)
        titleTv = view.findViewById(ProxyUtils.getControl(context, "titleTv"))
        msgTv = view.findViewById(ProxyUtils.getControl(context, "tv_msg"))
        tvOk = view.findViewById(ProxyUtils.getControl(context, "tv_ok"))
        tvCancel = view.findViewById(ProxyUtils.getControl(context, "tv_cancel"))
        tvOk.setOnClickListener(this)
        tvCancel.setOnClickListener(this)
        dialog = Dialog(context, ProxyUtils.getStyle(context, "loginCustomDialog"))
        dialog.setContentView(view)
        dialog.window?.let {
            it.setGravity(Gravity.CENTER)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setWindowAnimations(ProxyUtils.getStyle(context, "loginBasicDialogAnim"))
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
    }

    fun setDialogHolderCallback(callback: DialogHolderCallback?) {
        dialogHolderCallback = callback
    }

    override fun onClick(v: View?) {
        dismiss()
        dialogHolderCallback?.onHandleCallback(v === tvOk)
    }

    fun show(msg: String?, title: String = "提示") {
        if (currentActivity.isFinishing || currentActivity.isDestroyed) return
        msgTv.text = msg
        titleTv.text = title
        if (!dialog.isShowing) dialog.show()
    }

    fun dismiss() {
        if (dialog.isShowing) dialog.dismiss()
    }

    interface DialogHolderCallback {
        fun onHandleCallback(isOkBtn: Boolean) {
            if (isOkBtn) onConfirm() else onCancel()
        }

        fun onConfirm() {}

        fun onCancel() {}
    }
}
