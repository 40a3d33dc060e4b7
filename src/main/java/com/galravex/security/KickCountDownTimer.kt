/*
 * Runs a five-second countdown, ticking once a second, on the shared kick dialog. It relabels the
 * dialog's OK button each tick; when time runs out it dismisses the dialog and calls the kick
 * handler.
 */
package com.galravex.security

import android.os.CountDownTimer

class KickCountDownTimer constructor(
) : CountDownTimer(5000L, 1000L) {

    override fun onTick(millisUntilFinished: Long) {

        SDKSecurityManager.baseDialogHolder?.run {
            // Integer division rounds down, so +1 shows 5 at about 4999 ms left and 1 at the last
            // tick.
            this.setOKButtonDesc("确定（剩余${millisUntilFinished / 1000 + 1}秒）", "")
        }
    }

    override fun onFinish() {

        SDKSecurityManager.baseDialogHolder?.run { this.dismiss() }

        SDKSecurityManager.onHandleKickForYD()
    }
}
