/*
 * Wraps RemarkEvent, passing every constructor argument straight through, and sets the record
 * origin to Auto when the history record is built.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class PostTripDvirNotPerformedRemarkEvent(
    session: UserSession,
    scope: CoroutineScope,
    data: VbusData,
    note: String,
    note2: String?,
    time: RDateTime,
    origin: RecordOrigin?,
    eventType: REventType,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : RemarkEvent(
    session, scope, data, note, note2,
    time, origin, eventType, vbusConnectionChangedEvents, vbusChangedEvents){

    /**
     * The origin argument is forwarded to the parent, but here the record origin is set to Auto
     * after the parent builder returns. The event type still comes from the caller and is not
     * fixed by this class.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType)
            .recordOrigin(RecordOrigin.Auto)
    }
}
