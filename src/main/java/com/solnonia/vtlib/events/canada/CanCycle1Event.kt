/*
 * Records the driver's switch to CanCycle1; all record building comes from AbstractCanEvent, which
 * marks the record as driver-entered and notes the switch.
 */
package com.solnonia.vtlib.events.canada

import com.solnonia.hosrules.model.CanCycle1
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class CanCycle1Event(
    session: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    time: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : AbstractCanEvent(
    session,
    applicationScope,
    vbusData,
    time,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {
    /**
     * Returns the same type on every read, so the base makeBuilder always receives CanCycle1.
     */
    override val eventType: REventType get() {
        return CanCycle1
    }
}
