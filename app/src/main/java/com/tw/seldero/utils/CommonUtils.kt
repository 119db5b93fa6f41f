/*
 * Reads device and package facts from system settings and the package manager.
 */
package com.tw.seldero.utils

import android.content.Context
import android.os.Build
import android.provider.Settings

object CommonUtils {
    /** Whether the developer options are switched on. */
    fun isOpenDeveloperMode(context: Context): Boolean =
        Settings.Global.getInt(context.contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0

    /** The app's versionCode, as text. */
    fun getVersionCode(context: Context): String {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // longVersionCode exists from API 28, and before that the int versionCode is read; for
        // example, versionCode 1 gives "1".
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode.toString()
        else info.versionCode.toString()
    }
}
