/*
 * Replies with the name of the latest vbus connection status held in the shared StateFlow.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.UserSession

import kotlinx.coroutines.flow.StateFlow

class VbusConnectionChangedReceiver(
    context: Context,
    intent: Intent,
    session: UserSession,
    private val vbusConnectionChangedEvents: StateFlow<*>
) : AbstractReceiver<String?>(context, intent, session) {

    override fun go() {
        // The cast throws if the flow's value is null or of another event type.
        val latestVbusConnection = vbusConnectionChangedEvents.value as VbusConnectionChangedEvent
        sendSuccess(
            Intent(resultAction).putExtra(
                "HOS_EXTRA_VC_STATUS",
                latestVbusConnection.connectionStatus.name
            )
        )
    }
}
