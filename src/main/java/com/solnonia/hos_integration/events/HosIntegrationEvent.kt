/*
 * Models a driver history event whose edit reason, note, time and location come from the caller.
 * The standard driver event data (session, vbus data and flows) goes to AbstractDriverEvent.
 * makeBuilder then layers these four fields onto the builder the parent prepares.
 */
package com.solnonia.hos_integration.events

import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.AbstractDriverEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class HosIntegrationEvent(
    private val editReasonCode: String,
    private val note: String,
    eventTime: RDateTime,
    override val eventType: REventType,
    private val location: String?,
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    vbusConnectionChangedEvents: StateFlow<*>,
    vbusChangedEvents: StateFlow<*>
) : AbstractDriverEvent(
    eventTime,
    userSession,
    vbusData,
    applicationScope,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    /**
     * Starts from the parent's builder for the given type, then sets or replaces edit reason,
     * event time, location (which may be null) and note.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder: DriverHistory.Builder = super.makeBuilder(eventType)

        builder.editReason(editReasonCode)
        builder.eventTime(eventTime)
        builder.location(location)
        builder.note(note)
        return builder
    }
}
