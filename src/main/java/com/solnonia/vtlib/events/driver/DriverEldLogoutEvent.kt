/*
 * Records an ELD logout as a driver history entry on top of the shared AbstractDriverEvent flow.
 * addEvent first screens the request. It returns null when the newest ELD login/logout entry in
 * rHosAlg.hosList is already a logout. It also returns null when the regulation mode is AOBRD or
 * logbook and the logout type is not 1. Otherwise it lets the base class add the entry and then
 * moves the auto-driving end timestamp. makeBuilder puts a fixed note on every entry it builds.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hosrules.model.Logout
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.DriverEvents
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.getLastEldLoginLogoutEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class DriverEldLogoutEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    private val driverEvents: DriverEvents,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent?>,
    vbusChangedEvents: StateFlow<VbusChangedEvent?>
) : AbstractDriverEvent(eventTime, userSession, vbusData, applicationScope, vbusConnectionChangedEvents, vbusChangedEvents) {

    override val eventType = Logout

    override suspend fun addEvent(): DriverHistory? {
        // Don't log the event if the last ELD login/logout event is already a logout.
        val lastLoginLogoutEvent = rHosAlg.hosList.filterIsInstance<DriverHistory>().getLastEldLoginLogoutEvent()
        if (lastLoginLogoutEvent != null && lastLoginLogoutEvent.eventType is Logout) {
            return null
        }

        // Skip the event in AOBRD or logbook mode unless its type is 1.
        if ((regulationMode.isAOBRD() || regulationMode.isLOGBOOK()) && eventType.type != 1) {
            return null
        }

        // For a background account, the logout is also broadcast through driverEvents in a
        // separate coroutine on the computation dispatcher. It is launched and not awaited, so it
        // can finish before or after the history entry is written.
        if (userSession.isBackgroundAccount()) {
            driverEvents.applicationScope.launch(driverEvents.dispatcherProvider.computation) {
                driverEvents.emitLoginLogout(Logout)
            }
        }

        // The timestamp update below runs whatever this returns, including a null from the base
        // class.
        val result = super.addEvent()

        // Update the auto-driving end timestamp to the logout time.
        eldEventActions.updateAutoDrivingEndTimestamp(userSession, eventTime)

        return result
    }

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        // Every logout entry gets this same note text, set after the base builder is made.
        builder.note("ELD Disconnection")
        return builder
    }
}
