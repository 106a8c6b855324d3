/*
 * Remark event that passes every constructor argument straight to RemarkEvent and only changes how
 * the record is built. The origin may be null here, but makeBuilder sets Auto after the base
 * builder has run.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class AddedExceptionRemarkEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    title: String,
    location: String,
    time: RDateTime,
    origin: RecordOrigin?,
    type: REventType,

    vbusConnectionChangedEvents: StateFlow<Any>,
    vbusChangedEvents: StateFlow<Any>,
    flags: Int
) : RemarkEvent(
    userSession,
    applicationScope,
    vbusData,
    title,
    location,
    time,
    origin,
    type,
    vbusConnectionChangedEvents,
    vbusChangedEvents,
    flags
) {

    /**
     * Stamps the record with the current time as its modification time and forces origin Auto,
     * applied after the base builder's values.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        builder.modifiedAt(RDateTime.now())
        builder.recordOrigin(RecordOrigin.Auto)
        return builder
    }

}
