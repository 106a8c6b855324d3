/*
 * Records the driver's choice of CanOffDutyDeferNone; all record building comes from
 * AbstractCanEvent, which marks the record as driver-entered and notes the switch.
 */
package com.solnonia.vtlib.events.canada

import com.solnonia.hosrules.model.CanOffDutyDeferNone
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class CanOffDutyDeferNoneEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    time: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : AbstractCanEvent(
    userSession,
    applicationScope,
    vbusData,
    time,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {
    /**
     * Returns the same type on every read, so the base makeBuilder always receives
     * CanOffDutyDeferNone.
     */
    override val eventType: REventType get() {
        return CanOffDutyDeferNone
    }
}
