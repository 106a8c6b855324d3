/*
 * Toggles the malfunction/diagnostic menu indicator once the activity is started; the event's
 * contents are ignored.
 */
package com.solnonia.vtlib.util

import androidx.lifecycle.withStarted
import com.solnonia.vtlib.events.stream.MalfunctionEvent

internal suspend fun VtActivity.handleMalfunctionEvent(@Suppress("UNUSED_PARAMETER") event: MalfunctionEvent) {
    withStarted { toggleMalfunctionDiagnosticMenuIndicator() }
}
