/*
 * Builds driver history entries for operating zone changes. Subclasses supply the event type, and
 * the final makeBuilder takes the parent's builder for it, then adds the location held here and a
 * note naming the zone, read from the event type's description, so every subclass gets the same
 * location and note.
 */
package com.solnonia.vtlib.events.zone

import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.AbstractDriverEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import com.solnonia.hos.util.getDescription

/**
 * Class that provides builders for operating zone events
 */
abstract class AbstractOperatingZoneEvent(
    time: RDateTime,
    session: UserSession,
    vbusData: VbusData,
    @JvmField val location: String?,
    applicationScope: CoroutineScope,
    vbusConnectionChangedEvents: StateFlow<*>,
    vbusChangedEvents: StateFlow<*>
) : AbstractDriverEvent(
    time,
    session,
    vbusData,
    applicationScope,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    /**
     * Creates a builder with this event's location and a note naming the new zone.
     */
    final override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        // Starting from the parent's builder keeps whatever it set, with the location and note
        // added on top.
        val builder = super.makeBuilder(eventType)
        builder.location(location)
        builder.note(
            String.format(
                "OperatingZone changed to %s",
                eventType.getDescription(appContext, null)
            )
        )
        return builder
    }
}
