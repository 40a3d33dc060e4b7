/*
 * Builds a themed dialog around a given view. The dialog fills the screen's width, takes its
 * content's height and is placed by the given gravity, centred by default; its style and animation
 * are looked up by name.
 */
package com.galravex.security.util

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams
import com.galravex.lib.util.ProxyUtils

object DialogUtil {

    fun createBasicDialog(context: Context, view: View, gravity: Int = Gravity.CENTER): Dialog {

        val dialog = Dialog(context, ProxyUtils.getStyle(context, "securityCustomDialog"))

        dialog.setContentView(view)

        val dialogWindow = dialog.window!!

        //这里就可以设置定位属性等
        dialogWindow.setGravity(gravity)
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        dialogWindow.setWindowAnimations(ProxyUtils.getStyle(context, "securityBasicDialogAnim"))

        // Neither the back key nor an outside tap closes it, so callers must dismiss it themselves
        // or change these flags.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        return dialog
    }

}
