/*
 * Records a yard-moves event after the driver answers a driver alert. go reads the
 * DRIVER_ALERT_BUTTON_ACTION extra. On the positive action it resolves the current location name,
 * creates the event in the background and replies with success. Any other answer is reported as
 * HOS_CANCELED.
 */
package com.solnonia.hos_integration.receivers

import com.solnonia.hos.model.IDriverHistory
import android.content.Context
import android.content.Intent
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SwitchYardMovesReceiver(
    context: Context,
    intent: Intent,
    session: UserSession,
    private val appComponent: ApplicationComponent,
    private val applicationScope: CoroutineScope,
    private val appState: ApplicationState,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractReceiver<String?>(context, intent, session) {

    val eventFactory = appComponent.eventFactory
    /**
     * This is a snapshot of the vehicle bus data taken when the receiver is constructed, not when
     * go runs.
     */
    val vbusData = vbusChangedEvents.value.vbusData

    override fun go() {
        val hosText = requestIntent.getStringExtra("DRIVER_ALERT_BUTTON_ACTION")
        if (hosText == "DRIVER_ALERT_POSITIVE_ACTION") {
            val locName = appState.eldPos.getLocName(
                appComponent.devicePrefs,
                userSession,
                appComponent.accountPropertyUtil.useHighResolutionLocations,
                (rHosAlg.currentDutyStatusEvent as IDriverHistory).isPersonalConveyance
            )
            // Event creation is launched without waiting, so success is sent before the event
            // exists.
            applicationScope.launch {
                eventFactory.createDriverYardMovesEvent(userSession, vbusData, RDateTime.now(), locName)
            }
            requestIntent.putExtra("HOS_USER_ID", userSession.username)
            sendSuccess("")
            return
        }
        // A missing extra is null and also ends up here, as does any answer other than the
        // positive one.
        sendFailure(ResultCode.HOS_CANCELED, "User didnt change OP Zone")
    }
}
