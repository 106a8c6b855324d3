package com.solnonia.vtlib.events

import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.events.canada.CanOffDutyDeferDay1Event
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

/**
 * Builds a CanOffDutyDeferDay1Event from the given time and deferred duration, with the factory's
 * application scope and vbus streams.
 */
class CanOffDutyDeferDay1Lambda(
    private val userSession: UserSession,
    private val factory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: KotlinxDateTime,
    private val canOffDutyTimeDeferred: RDuration
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        val event = CanOffDutyDeferDay1Event(
            userSession,
            factory.applicationScope,
            vbusData,
            eventTime,
            factory.vbusConnectionChangedEvents,
            factory.vbusChangedEvents,
            canOffDutyTimeDeferred
        )

        // The result of addEvent is returned unchanged.
        return event.addEvent()
    }
}
