/*
 * Lets only the first click of a rapid burst through to onSingleClick.
 */
package com.solnonia.drivertraq.util

import android.view.View

abstract class OnSingleClickListener : View.OnClickListener {
    private val clickDelayedMs: Long = 150
    private var clickCount = 0
    private val resetClickCountRunnable: () -> Unit = {
        clickCount = 0
    }

    override fun onClick(v: View) {
        if (++clickCount == 1) {
            try {
                onSingleClick(v)
            } finally {
                // This runs in finally so the counter is still cleared 150 ms later if
                // onSingleClick throws; otherwise every later click would be ignored.
                v.postDelayed({ resetClickCountRunnable() }, clickDelayedMs)
            }
        }
    }

    abstract fun onSingleClick(v: View)
}
