package com.galravex.login.util

import android.content.Context
import com.netease.nis.quicklogin.helper.UnifyUiConfig

/**
 * 易盾一键登录授权页：弹窗样式
 */
object QuickLoginUiConfig {

    fun getDialogUiConfig(context: Context): UnifyUiConfig {
        return UnifyUiConfig.Builder()
            .setDialogMode(true, 300, 340, 0, 0, false)
            .setNavigationTitle("一键登录")
            .build(context)
    }
}
