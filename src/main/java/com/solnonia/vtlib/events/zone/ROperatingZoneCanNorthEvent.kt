/*
 * Defines an operating-zone event whose type is fixed to CanNorthZone. Every constructor argument
 * is passed unchanged to AbstractOperatingZoneEvent, in that class's own parameter order.
 */
package com.solnonia.vtlib.events.zone

import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Because location has a default but later parameters do not, callers must use named arguments to
 * omit it. The superclass takes eventTime first and applicationScope fifth.
 */
class ROperatingZoneCanNorthEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    location: String = "",
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent?>,
    vbusChangedEvents: StateFlow<VbusChangedEvent?>,
) : AbstractOperatingZoneEvent(
    eventTime,
    userSession,
    vbusData,
    location,
    applicationScope,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {
    /**
     * This value is the only thing this subclass adds.
     */
    override val eventType: REventType = CanNorthZone
}
