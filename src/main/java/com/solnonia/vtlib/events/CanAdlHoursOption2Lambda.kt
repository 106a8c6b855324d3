package com.solnonia.vtlib.events

import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.events.canada.CanAdlHoursOption2Event
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

/**
 * Wraps creation of a CanAdlHoursOption2Event so it can run later as a suspend block; the scope
 * argument plays no part in building the event.
 */
class CanAdlHoursOption2Lambda(
    private val userSession: UserSession,
    private val factory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: KotlinxDateTime,
    private val workShiftStart: RDateTime,
    private val workShiftEnd: RDateTime,
    private val onDuty: RDuration,
    private val offDutyTime: RDuration
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        val event = CanAdlHoursOption2Event(
            userSession,
            factory.applicationScope,
            vbusData,
            eventTime,
            factory.vbusConnectionChangedEvents,
            factory.vbusChangedEvents,
            workShiftStart,
            workShiftEnd,
            onDuty,
            offDutyTime
        )

        // The result of addEvent is handed back unchanged, so callers see whatever the event
        // reports.
        return event.addEvent()
    }
}
