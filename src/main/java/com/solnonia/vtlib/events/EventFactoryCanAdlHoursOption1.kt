package com.solnonia.vtlib.events

import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.events.canada.CanAdlHoursOption1Event
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.withContext

/**
 * This is declared as an internal extension rather than a member, so it is visible only inside
 * this module and can use only the factory's public properties. Like the members, it runs on the
 * io dispatcher.
 */
internal suspend fun EventFactory.createCanAdlHoursOption1(
    userSession: UserSession,
    vbusData: VbusData,
    eventTime: KotlinxDateTime,
    workShiftStart: RDateTime,
    workShiftEnd: RDateTime,
    drivingTime: RDuration,
    offDutyTime: RDuration,
    onDutyTime: RDuration,
    sleeperTime: RDuration,
) = withContext(dispatcherProvider.io) {
    // The two vbus flows are passed before the shift bounds and durations, following this
    // constructor's order.
    CanAdlHoursOption1Event(
        userSession,
        applicationScope,
        vbusData,
        eventTime,
        vbusConnectionChangedEvents,
        vbusChangedEvents,
        workShiftStart,
        workShiftEnd,
        drivingTime,
        offDutyTime,
        onDutyTime,
        sleeperTime,
    ).addEvent()
}
