package com.solnonia.vtlib.events

import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.DriverManualEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Adds one manual event built entirely from the caller's values and returns whatever addEvent
 * returns.
 */
suspend fun createDriverManualEvent(
    userSession: UserSession,
    eventFactory: EventFactory,
    vbusData: VbusData,
    driverEdited: Boolean,
    eventType: REventType,
    editReason: String,
    latitude: Double,
    longitude: Double,
    locationName: String?,
    notes: String,
    remarkAttachmentIds: List<Long?>,
    odometerKm: Double,
    odometerSource: OdometerSource,
    time: RDateTime
) = with(eventFactory) {
    // The scope and vbus event streams come from eventFactory through with().
    DriverManualEvent(
        userSession, applicationScope, vbusData, vbusConnectionChangedEvents,
        vbusChangedEvents, driverEdited, eventType, editReason, latitude,
        longitude, locationName, notes, remarkAttachmentIds, odometerKm, odometerSource, time
    ).addEvent()
}
