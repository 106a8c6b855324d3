/*
 * Remark event for agricultural operations that hands its arguments to RemarkEvent by name and
 * changes only record building. The origin passed in is non-null, but the built record is still
 * given origin Auto.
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

class AgriculturalOperationsRemarkEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    title: String,
    location: String,
    time: RDateTime,
    origin: RecordOrigin,
    type: REventType,

    vbusConnectionChangedEvents: StateFlow<Any>,
    vbusChangedEvents: StateFlow<Any>,
    flags: Int
) : RemarkEvent(
    userSession = userSession,
    applicationScope = applicationScope,
    vbusData = vbusData,
    title = title,
    location = location,
    time = time,
    origin = origin,
    type = type,

    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
    vbusChangedEvents = vbusChangedEvents,
    flags = flags
) {

    /**
     * Runs after the base builder, so the modification time is now and origin Auto is applied
     * last.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        builder.modifiedAt(RDateTime.now())
        builder.recordOrigin(RecordOrigin.Auto)
        return builder
    }

}
