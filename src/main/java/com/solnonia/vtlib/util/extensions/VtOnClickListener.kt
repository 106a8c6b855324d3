package com.solnonia.vtlib.util.extensions

import android.view.View

/**
 * Click listener that forwards clicks to onVtButtonClick() unless VtClickTracker
 * reports the click as a repeated click that should be ignored.
 */
interface VtOnClickListener : View.OnClickListener {
    /**
     * Implementers override onVtButtonClick, not onClick; overriding onClick bypasses the
     * repeated-click check.
     */
    override fun onClick(view: View) {
        if (!VtClickTracker.shouldPreventMultiClick(view)) {
            onVtButtonClick(view)
        }
    }

    fun onVtButtonClick(view: View)
}
