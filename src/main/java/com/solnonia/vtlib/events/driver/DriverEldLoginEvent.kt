/*
 * Records an ELD login after several guards in addEvent. It returns null without recording when
 * the latest login/logout entry is already a login, or when the regulation mode is AOBRD or
 * logbook and the event type code is not 1. For a background account it also emits Login on
 * driverEvents in its own coroutine, and it may run an intrastate check before the parent adds the
 * record.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hosrules.model.Login
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.DriverEvents
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.getLastEldLoginLogoutEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class DriverEldLoginEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    val driverEvents: DriverEvents,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent?>,
    vbusChangedEvents: StateFlow<VbusChangedEvent?>,
) : AbstractDriverEvent(
    eventTime,
    userSession,
    vbusData,
    applicationScope,
    vbusConnectionChangedEvents,
    vbusChangedEvents,
) {

    override val eventType = Login

    override suspend fun addEvent(): DriverHistory? {
        // A null result, meaning no earlier login or logout, falls through, so a first login is
        // recorded.
        val lastLoginLogoutEvent = rHosAlg.hosList.filterIsInstance<DriverHistory>().getLastEldLoginLogoutEvent()
        if (lastLoginLogoutEvent?.eventType is Login) {
            return null
        }

        // In AOBRD and logbook modes only events of type 1 are recorded
        val legalRequirement = regulationMode.isAOBRD() || regulationMode.isLOGBOOK()
        // eventType is always Login here, so this flag depends only on Login's type code.
        val diagnosticOrMalfunction = eventType.type == 1

        // Both conditions are needed: in other modes, or for a type-1 event, recording goes ahead.
        if (legalRequirement && !diagnosticOrMalfunction) {
            return null
        }

        if (userSession.isBackgroundAccount()) {
            val type: REventType = eventType
            // launch does not wait for the emission. It runs on the computation dispatcher
            // alongside super.addEvent, so the emission has no set order relative to the stored
            // record.
            driverEvents.applicationScope.launch(driverEvents.dispatcherProvider.computation) {
                driverEvents.emitLoginLogout(Login)
            }
        }

        if (userPrefs.shouldPerformIntrastateCheck) {
            // The check runs before the record is added, and only after every skip guard has
            // passed.
            performIntrastateCheck()
        }

        return super.addEvent()
    }

    /**
     * Every login record gets this fixed note, on top of the driver origin set by the parent.
     */
    override fun makeBuilder(eventType: REventType) = super.makeBuilder(eventType).also {
        it.note("ELD Connection")
    }
}
