/*
 * Builds remark events for a state of emergency: the constructor passes all arguments unchanged to
 * RemarkEvent, and the builder override stamps a fresh modification time and the Auto origin on
 * top of the base builder's values.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class StateOfEmergencyRemarkEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    note: String?,
    eventTypeSpecificData: String?,
    time: RDateTime,
    origin: RecordOrigin?,
    type: REventType,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent?>,
    vbusChangedEvents: StateFlow<VbusChangedEvent?>,
    modifiedAtTimeZone: Int
) : RemarkEvent(
    userSession, applicationScope, vbusData, note, eventTypeSpecificData, time, origin, type,
    vbusConnectionChangedEvents, vbusChangedEvents, modifiedAtTimeZone
) {


    /**
     * modifiedAt is read from the clock on each call, so two builders made from one event carry
     * different times; both setters run after the base builder and so take precedence.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)

        builder.apply {
            modifiedAt(RDateTime.now())
            recordOrigin(RecordOrigin.Auto)
        }

        return builder
    }
}
