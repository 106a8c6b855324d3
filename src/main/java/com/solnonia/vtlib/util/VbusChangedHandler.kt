/*
 * Forwards each vbus-changed event to the activity, with no lifecycle wait.
 */
package com.solnonia.vtlib.util

import com.solnonia.vtlib.events.stream.VbusChangedEvent

class VbusChangedHandler(private val activity: VtActivity) {
    suspend fun handle(event: VbusChangedEvent) {
        activity.processVbusChangedEvent(event)
    }
}
