/*
 * Holds one shared click timestamp for rejecting quick repeat taps, and builds a certify-log
 * helper whose arguments give one date as both start and end.
 */
package com.solnonia.drivertraq.util

import android.os.Bundle
import android.os.SystemClock
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.util.extensions.getTAG
import timber.log.Timber

object DoubleTapButtonHelper {
    // Double click tracker
    var lastClickTime: Long = 0L

    fun newInstance(certifyStartDate: RLocalDate): CertifyLogFragmentHelper {
        val fragment = CertifyLogFragmentHelper()
        val args = Bundle().apply {
            // The date must be a KotlinxLocalDate or the cast throws; its inner value is stored as
            // a string.
            putString("certifyStartDate", (certifyStartDate as KotlinxLocalDate).inner.toString())
            putString("certifyEndDate", certifyStartDate.inner.toString())
        }
        fragment.arguments = args
        return fragment
    }

    /* Checks if the button is double clicked */
    fun isDoubleClicked(): Boolean {
        Timber.tag(getTAG()).i("Last Click: ${SystemClock.elapsedRealtime() - lastClickTime}")
        if (SystemClock.elapsedRealtime() - lastClickTime <= 1000) {
            return true
        }
        // Only an accepted click moves the timestamp, so with a click accepted at 5000 ms a tap at
        // 5800 returns true and one at 6200 is accepted.
        lastClickTime = SystemClock.elapsedRealtime()
        return false
    }
}
