/*
 * Common base for the Canadian settings events: each subclass supplies its event type, and this
 * class marks the built record as entered by the driver and adds a note about the switch.
 */
package com.solnonia.vtlib.events.canada

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.AbstractEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import com.solnonia.hos.util.getDescription

abstract class AbstractCanEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    time: RDateTime,
    vbusConnectionChangedEvents: StateFlow<*>,
    vbusChangedEvents: StateFlow<*>
) : AbstractEvent(
    time,
    userSession,
    vbusData,
    applicationScope,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {
    /**
     * The note is "Switched to " plus the event type's description; subclasses that set their own
     * note do so after calling this, so theirs is applied last.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType).also {
            it.recordOrigin(RecordOrigin.Driver)
            it.note("Switched to ${eventType.getDescription(appContext, null)}")
        }
    }
}
