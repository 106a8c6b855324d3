/*
 * Shows the will-pair warning dialog once the activity is started, and only when willPair is true.
 */
package com.solnonia.vtlib.util

import androidx.lifecycle.withStarted

internal suspend fun VtActivity.handleWillPairWarning(willPair: Boolean) {
    withStarted {
        if (willPair) {
            showWillPairWarningDialog()
        }
    }
}
