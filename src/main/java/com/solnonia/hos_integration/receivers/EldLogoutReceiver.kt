/*
 * Handles an ELD logout request. If the vehicle bus is currently connected, it stops the bus
 * service for the session and reports success; otherwise it fails with ELD_ERROR_NOT_LOGGED_IN.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.UserSession

import kotlinx.coroutines.flow.StateFlow

class EldLogoutReceiver(
    context: Context,
    intent: Intent,
    session: UserSession?,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>
) : AbstractReceiver<String?>(context, intent, session) {
    override fun go() {
        if (vbusConnectionChangedEvents.value.connectionStatus.isConnected) {
            VtApplication.instance.appComponent.appUtils.stopVbusService(userSession, true)
            // Success is sent as soon as the stop call returns. The connection state is not
            // checked again.
            sendSuccess("")
        } else {
            sendFailure(ResultCode.ELD_ERROR_NOT_LOGGED_IN, "Not logged in")
        }
    }
}
