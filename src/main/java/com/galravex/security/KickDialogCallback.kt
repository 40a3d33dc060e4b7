/*
 * Sends either dialog button, OK or cancel, to the same kick handler.
 */
package com.galravex.security

import com.galravex.security.view.BaseDialogHolder

class KickDialogCallback : BaseDialogHolder.DialogHolderCallback {

    override fun onHandleCallback(isOkBtn: Boolean) {
        SDKSecurityManager.onHandleKickForYD()
    }
}
