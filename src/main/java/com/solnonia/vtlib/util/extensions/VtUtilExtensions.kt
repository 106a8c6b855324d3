package com.solnonia.vtlib.util.extensions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.solnonia.vtlib.room.DaoTable

import kotlin.time.Duration.Companion.hours

private val hexArray = "0123456789ABCDEF".toCharArray()
private val hourInMillis = 1.hours.inWholeMilliseconds

val Any.TAG: String
    get() = javaClass.simpleName

/** The same tag as [TAG], for callers that ask for it as a function. */
@JvmName("tagOf")
fun Any.getTAG(): String = TAG

/** Whether the given manifest permission is granted to this app. */
fun Context.isPermissionGranted(permission: String): Boolean =
    ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

/** Whether fine or coarse location is granted. */
fun Context.checkForLocationPermission(): Boolean =
    isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION) ||
        isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION)

/** Shows [message] in a short toast. */
fun Context.showShortToastMessage(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/**
 * Closes the soft input keyboard on the screen.
 */
fun Fragment.closeKeyboard() {
    val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    val view = requireActivity().currentFocus
    // With no focused view there is no window token to hide the keyboard from.
    if (null != view) {
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

// Gets the room table name from a class. Will return the DaoTable annotation's tableName if the annotation
// is present. Otherwise, returns the class's simpleName
fun Class<*>.getTableName(): String = (kotlin.annotations.firstOrNull { it is DaoTable } as DaoTable?)?.tableName ?: this.simpleName

/**
 * Each byte becomes two uppercase hex digits; bytes 0x0A, 0xFF give "0AFF".
 */
fun ByteArray.toHexString(): String {
    val hexChars = CharArray(size * 2)
    for (j in indices) {
        // Masking drops sign extension, so negative bytes index 0..255 instead of a negative
        // value.
        val v = get(j).toInt() and 0xFF
        hexChars[j * 2] = hexArray[v ushr 4]
        hexChars[j * 2 + 1] = hexArray[v and 0x0F]
    }
    return String(hexChars)
}

/** This value rounded half up to [decimals] places: 12345.67.roundTo(1) is 12345.7. */
fun Double.roundTo(decimals: Int): Double =
    java.math.BigDecimal.valueOf(this).setScale(decimals, java.math.RoundingMode.HALF_UP).toDouble()

/** Hides the soft keyboard shown for this view's window. */
fun android.view.View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}
