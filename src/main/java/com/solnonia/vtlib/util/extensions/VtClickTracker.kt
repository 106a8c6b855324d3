package com.solnonia.vtlib.util.extensions

import android.os.SystemClock
import android.view.View

/**
 * Tells [VtOnClickListener] whether a click follows the previous one too closely to be a new
 * press (a double tap on a button that opens a screen or a dialog).
 */
object VtClickTracker {
    private const val MIN_CLICK_INTERVAL_MS = 500L

    private var lastClickTime = 0L
    private var lastViewId = View.NO_ID

    fun shouldPreventMultiClick(view: View): Boolean {
        val now = SystemClock.elapsedRealtime()
        val repeated = view.id == lastViewId && now - lastClickTime < MIN_CLICK_INTERVAL_MS
        lastClickTime = now
        lastViewId = view.id
        return repeated
    }
}
