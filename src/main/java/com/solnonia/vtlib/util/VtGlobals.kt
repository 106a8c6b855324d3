/*
 * Stateless helpers for app version lookup, the distance unit factor, file logging setup and the
 * screen-on flag. @JvmStatic lets Java callers use them as plain static methods.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.view.WindowManager

import androidx.fragment.app.FragmentActivity

import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.app.VtApplication
import timber.log.Timber

object VtGlobals {

    @JvmStatic
    fun getAppVersionName(context: Context): String {
        try {
            // Throws NullPointerException if versionName is null; a missing package is rethrown as
            // a RuntimeException.
            return context.packageManager.getPackageInfo(context.packageName, 0).versionName!!
        } catch (e: PackageManager.NameNotFoundException) {
            throw RuntimeException("Could not get package info: " + e)
        }

    }

    @JvmStatic
    fun getAppVersionCode(context: Context): String {
        try {
            val packageInfo =
                context.packageManager.getPackageInfo(context.packageName, 0)
            // versionCode is deprecated from API 28; longVersionCode also carries versionCodeMajor
            // in its upper 32 bits.
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                packageInfo.versionCode.toString()
            } else {
                packageInfo.longVersionCode.toString()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            throw RuntimeException("Could not get package info: " + e)
        }
    }

    @JvmStatic
    fun convUnitToKm(units: OdometerUnits): Double {
        // Returns kilometres per unit, and any value other than KILOMETERS is treated as miles.
        // For example, 10 miles × 1.609344 = 16.09344 km.
        return if (units === OdometerUnits.KILOMETERS) {
            1.0
        } else {
            1.609344
        }
    }

    /**
     * Makes sure the file logging tree is planted, once; that tree echoes to logcat only while the
     * device is in debug mode.
     */
    @JvmStatic
    fun setDebugLogging() {
        // Checks the planted trees first, so repeated calls never plant a second file tree.
        if (Timber.forest().none { it is TimberFileLoggingTree }) {
            Timber.plant(TimberFileLoggingTree(VtApplication.instance.applicationContext))
        }
    }

    @JvmStatic
    fun keepScreenOn(activity: FragmentActivity, util: IUserPreferenceUtil?) {
        // A null preferences object clears the flag, the same as keepScreenOn being false.
        if (util != null && util.keepScreenOn) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
