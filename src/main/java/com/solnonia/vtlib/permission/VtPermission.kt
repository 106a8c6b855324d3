/*
 * Maps the app's permission groups to Android manifest permissions and decides which are granted.
 * Each entry holds zero or more manifest names. PermissionHelper finds entries by name through
 * contains, the grant check reads only the first name, and requiredPermissions filters the entries
 * by the running API level.
 */
package com.solnonia.vtlib.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.PowerManager
import androidx.core.content.ContextCompat
import com.solnonia.evvivan.R

enum class VtPermission(val manifestPermissions: Array<String>) {
    Bluetooth(
        arrayOf(
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN,
        )
    ),
    Camera(arrayOf(Manifest.permission.CAMERA)),
    Contact(arrayOf(Manifest.permission.GET_ACCOUNTS)),
    Location(
        arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    ),
    LocationBackground(arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION)),
    Microphone(arrayOf(Manifest.permission.RECORD_AUDIO)),
    Notification(arrayOf(Manifest.permission.POST_NOTIFICATIONS)),
    Phone(arrayOf(Manifest.permission.READ_PHONE_STATE)),
    Storage(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)),
    BatteryOptimization(emptyArray());

    /**
     * Lets callers write name in entry, as PermissionHelper does to turn result names back into
     * entries.
     */
    operator fun contains(permission: String): Boolean {
        return permission in manifestPermissions
    }

    /**
     * Location is judged by fine location alone and Bluetooth by BLUETOOTH_CONNECT alone.
     * BatteryOptimization has no names, and isPermissionGranted returns before reading this for
     * it.
     */
    val permission: String
        get() = manifestPermissions[0]

    fun getRationaleMessage(context: Context): String {
        // The string resource is filled with the enum name, for example Camera.
        return String.format(context.getString(R.string.warning_permission_grant_required), name)
    }

    companion object {
        /**
         * What the permissions screen lists and the vbus service needs: every entry whose manifest
         * permission exists on this Android version.
         */
        val requiredPermissions: Array<VtPermission>
            get() = entries.filter {
                // On API 31, for example, Bluetooth and LocationBackground are kept and
                // Notification is dropped. Storage and BatteryOptimization are kept on every
                // version, and the array is rebuilt on each read.
                when (it) {
                    Bluetooth -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    Notification -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    LocationBackground -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    else -> true
                }
            }.toTypedArray()
    }
}

/**
 * Storage counts as granted from Android 11 on; battery optimization when the app is exempt from
 * it; anything else when its (first) manifest permission is granted.
 */
fun Context.isPermissionGranted(vtPermission: VtPermission): Boolean {
    if (vtPermission == VtPermission.Storage && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        return true
    }
    if (vtPermission == VtPermission.BatteryOptimization) {
        // This entry has no manifest name, so the exemption for this package is read from
        // PowerManager.
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isIgnoringBatteryOptimizations(packageName)
    }
    // For Location, holding only coarse access gives false, since only fine location is checked.
    return ContextCompat.checkSelfPermission(this, vtPermission.permission) == PackageManager.PERMISSION_GRANTED
}

/** Whether every one of [vtPermissions] is granted. */
fun Context.checkPermission(vtPermissions: Array<VtPermission>): Boolean =
    vtPermissions.all { isPermissionGranted(it) }
