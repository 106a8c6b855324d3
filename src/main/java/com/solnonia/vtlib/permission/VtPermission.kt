package com.solnonia.vtlib.permission

import android.Manifest
import android.content.Context
import com.solnonia.evvivan.R

/**
 * Result lookups take the first entry that lists a manifest permission, so each permission should
 * belong to one entry only.
 */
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
    /**
     * Has no manifest permissions, so it never matches a result string.
     */
    BatteryOptimization(emptyArray());

    /**
     * Lets callers write `permission in entry`.
     */
    operator fun contains(permission: String): Boolean {
        return permission in manifestPermissions
    }

    /**
     * Throws for BatteryOptimization, whose array is empty.
     */
    fun getPermission(): String {
        return manifestPermissions[0]
    }

    fun getRationaleMessage(context: Context): String {
        // Shows the enum name, not a localized label.
        return String.format(context.getString(R.string.warning_permission_grant_required), name)
    }

    companion object
}
