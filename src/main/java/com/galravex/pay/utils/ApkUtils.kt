package com.galravex.pay.utils

import android.content.Context
import android.content.pm.PackageManager

class ApkUtils {
    companion object {
        fun checkIsInstall(context: Context, packageName: String): Boolean {
            return try {
                context.packageManager.getPackageInfo(packageName, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
    }
}
