/*
 * Defines an operating-zone event whose type is fixed to USAZone. All seven constructor arguments
 * are forwarded to AbstractOperatingZoneEvent, reordered to match its constructor.
 */
package com.solnonia.vtlib.events.zone

import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * To leave location at its empty-string default, callers must name the later arguments, because
 * the two StateFlow parameters after it have no defaults.
 */
class ROperatingZoneUSAEvent(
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
     * Only this value differs from the Canadian zone event classes.
     */
    override val eventType: REventType = USAZone
}
