/*
 * Builds remark events for a start time of day: every constructor argument is handed unchanged to
 * RemarkEvent, and the builder that the base class makes is adjusted so the record origin is
 * always Auto.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.Serializable

class StartTimeOfDayRemarkEvent(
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
     * Takes the base builder and sets the record origin afterwards, so Auto replaces whatever
     * origin the base step applied, including the origin passed to the constructor.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)

        builder.apply {
            recordOrigin(RecordOrigin.Auto)
        }

        return builder
    }

    /**
     * A serializable shape that holds one local start time.
     */
    @Serializable
    data class StartTimeOfDayEventTypeSpecificData(val startTimeOfDay: RLocalTime)

}
