/*
 * Remark event for a border crossing that hands its arguments to RemarkEvent by name. When
 * building the record it only overrides the origin to Auto. Unlike the agricultural and exception
 * remarks, it sets no modification time.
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

class BorderCrossingRemarkEvent(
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
     * The origin passed in reaches the base, but Auto is applied afterwards, so Auto is the origin
     * the builder ends with.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        builder.recordOrigin(RecordOrigin.Auto)

        return builder
    }
}
