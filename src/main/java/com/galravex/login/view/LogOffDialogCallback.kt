package com.galravex.login.view

import com.galravex.login.QuickLoginPreMobileBean
import com.galravex.login.widget.dialog.BaseDialogHolder

/**
 * 账号注销中弹窗：确定则撤销注销并继续登录（is_cancel = 1）
 */
class LogOffDialogCallback(
    private val isYiDunLogin: Boolean,
    private val activity: PasswordLoginActivity
) : BaseDialogHolder.DialogHolderCallback {

    override fun onConfirm() {
        if (isYiDunLogin) activity.yiDunLogin(QuickLoginPreMobileBean.YiDunErrorCode.YIDUN_ACCOUNT_LOGOFF) else activity.login(1)
    }
}
