/*
 * Serves as the base for automatically recorded events. It passes every constructor argument to
 * AbstractEvent unchanged and only extends the builder used to make the history record.
 */
package com.solnonia.vtlib.events.auto

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.AbstractEvent
import com.solnonia.vtlib.events.LibEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

abstract class AbstractAutoEvent(
    eventTime: RDateTime,
    userSession: UserSession,
    vbusData: VbusData,
    applicationScope: CoroutineScope,
    vbusConnectionChangedEvents: StateFlow<LibEvent>,
    vbusChangedEvents: StateFlow<LibEvent>
) : AbstractEvent(eventTime, userSession, vbusData, applicationScope, vbusConnectionChangedEvents, vbusChangedEvents) {
    /**
     * Subclasses that call super here inherit the Auto record origin and the fixed note "Automatic
     * Transition" on every record they build.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType).recordOrigin(RecordOrigin.Auto).note("Automatic Transition")
    }
}
