/*
 * Records a change of HOS cycle as a remark event. The note text names the old and new cycle
 * labels. When the history record is built, it is marked as automatically originated and carries a
 * JSON payload with the new cycle and the user's current cargo and HOS exceptions.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.CycleChanged
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Only newCycle is kept as a property, while oldCycle is used once for the note text, so nothing
 * can read the old cycle back from the event later.
 */
class CycleChangedRemarkEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    oldCycle: RCycle,
    val newCycle: RCycle,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    userSession,
    applicationScope,
    vbusData,
    String.format("Cycle changed from %s to %s", oldCycle.label, newCycle.label),
    eventTime = eventTime,
    eventType = CycleChanged,
    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents
) {

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        // Cargo and exceptions are read from userPrefs when the builder is made, not when the
        // event is constructed, so they reflect the preferences at build time.
        val eventTypeSpecificJson = Json.encodeToString(
            CycleChangedEventTypeSpecificData.serializer(),
            CycleChangedEventTypeSpecificData(newCycle, userPrefs.cargo, userPrefs.hosExceptions)
        )

        return super.makeBuilder(eventType)
            .recordOrigin(RecordOrigin.Auto)
            .eventTypeSpecificData(eventTypeSpecificJson)
    }

    /**
     * The generated serializer uses these property names as JSON keys, so renaming hosCycle,
     * cargoType or exceptions changes the stored payload format.
     */
    @Serializable
    data class CycleChangedEventTypeSpecificData(
        val hosCycle: RCycle,
        val cargoType: RCargo,
        val exceptions: Set<RHosException>,
    )
}
