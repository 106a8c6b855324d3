/*
 * Passes vbus connection changes to the activity, suspending until its lifecycle reaches at least
 * STARTED.
 */
package com.solnonia.vtlib.util

import androidx.lifecycle.withStarted
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent

class VbusConnectionChangedHandler(private val activity: VtActivity) {
    suspend fun handle(event: VbusConnectionChangedEvent) {
        activity.withStarted {
            activity.processConnectionChanged(event)
        }
    }
}
