/*
 * Adapts HosIntegrationEvent creation to a suspend lambda that takes a CoroutineScope. The stored
 * edit details and session are combined with the factory's application scope and its vbus event
 * sources, and the result of adding the event is handed back to the caller.
 */
package com.solnonia.vtlib.events

import com.solnonia.hos_integration.events.HosIntegrationEvent
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope

/**
 * Wraps creation of a HosIntegrationEvent; editReasonCode, note and location pass positionally, so their
 * order must match the event constructor.
 */
class HosIntegrationEventAdder(
    private val editReasonCode: String,
    private val note: String,
    private val dateTime: RDateTime,
    private val eventType: REventType,
    private val location: String,
    private val userSession: UserSession,
    private val factory: EventFactory,
    private val vbusData: VbusData
) : suspend (CoroutineScope) -> Any? {

    /**
     * The scope argument is unused. The event is built and added in the caller's context, with no
     * dispatcher switch.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val event = HosIntegrationEvent(
            editReasonCode,
            note,
            dateTime,
            eventType,
            location,
            userSession,
            factory.applicationScope,
            vbusData,
            factory.vbusConnectionChangedEvents,
            factory.vbusChangedEvents
        )

        // The result is typed Any?, so callers must cast it themselves.
        return event.addEvent()
    }
}
