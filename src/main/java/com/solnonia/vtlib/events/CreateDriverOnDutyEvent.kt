package com.solnonia.vtlib.events

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.DriverOnDutyEvent
import com.solnonia.vtlib.events.remark.PostTripDvirNotPerformedRemarkEvent
import com.solnonia.vtlib.events.remark.PreTripDvirNotPerformedRemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Only time, session, vehicle data and note come from the caller. The first and fifth arguments
 * are always null here.
 */
suspend fun createDriverOnDutyEvent(
    userSession: UserSession,
    eventFactory: EventFactory,
    vbusData: VbusData,
    note: String,
    time: RDateTime
) = with(eventFactory) {
    DriverOnDutyEvent(
        null,
        time,
        userSession,
        vbusData,
        null,
        note,
        applicationScope,
        vbusConnectionChangedEvents,
        vbusChangedEvents
    ).addEvent()
}

/**
 * Same shape as the pre-trip helper below. Only the remark class differs, so keep both in step
 * when changing arguments.
 */
suspend fun createPostTripDvirNotPerformedRemarkEvent(
    userSession: UserSession,
    eventFactory: EventFactory,
    vbusData: VbusData,
    note: String,
    time: RDateTime
) = with(eventFactory) {
    // The time is passed by name, so these arguments do not depend on their order in the
    // constructor.
    PostTripDvirNotPerformedRemarkEvent(
        userSession,
        applicationScope,
        vbusData,
        note,
        eventTime = time,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    ).addEvent()
}

suspend fun createPreTripDvirNotPerformedRemarkEvent(
    userSession: UserSession,
    eventFactory: EventFactory,
    vbusData: VbusData,
    note: String,
    time: RDateTime
) = with(eventFactory) {
    PreTripDvirNotPerformedRemarkEvent(
        userSession,
        applicationScope,
        vbusData,
        note,
        eventTime = time,
        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
        vbusChangedEvents = vbusChangedEvents
    ).addEvent()
}
