package com.galravex.login

class QuickLoginPreMobileBean {
    object YiDunErrorCode {
        //继续登录并撤销注销申请
        const val YIDUN_ACCOUNT_LOGOFF = 1
    }
}
