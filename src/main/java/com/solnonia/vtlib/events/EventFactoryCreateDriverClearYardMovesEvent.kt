package com.solnonia.vtlib.events

import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.DriverClearYardMovesEvent
import com.solnonia.vtlib.events.driver.DriverOnDutyEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

class EventFactoryCreateDriverClearYardMovesEvent(
    private val userSession: UserSession,
    private val factory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: RDateTime,
    private val note: String,
    private val odometerKm: Double?,
    private val odometerSource: OdometerSource,
    private val shouldAddOnDutyStatus: Boolean
) {
    suspend operator fun invoke(): DriverHistory? {
        val history = DriverClearYardMovesEvent(
            odometerSource = odometerSource,
            eventTime = eventTime,
            userSession = userSession,
            vbusData = vbusData,
            odometerKm = odometerKm,
            remark = note,
            applicationScope = factory.applicationScope,
            vbusConnectionEvents = factory.vbusConnectionChangedEvents,
            vbusChangeEvents = factory.vbusChangedEvents
        ).addEvent().let {
            // Returns early with the clear event's history when no on-duty status is wanted.
            if (!shouldAddOnDutyStatus) return it
            else it
        }

        // Recorded at the same eventTime and odometer as the clear event, but without the note.
        // Its result is discarded, unlike the personal conveyance path, which returns the
        // follow-up event's history.
        DriverOnDutyEvent(
            odometerSource = odometerSource,
            eventTime = eventTime,
            userSession = userSession,
            vbusData = vbusData,
            odometerKm = odometerKm,
            applicationScope = factory.applicationScope,
            vbusConnectionEvents = factory.vbusConnectionChangedEvents,
            vbusChangeEvents = factory.vbusChangedEvents,
        ).addEvent()

        // The history of the clear event is returned, not that of the on-duty event
        return history
    }
}
