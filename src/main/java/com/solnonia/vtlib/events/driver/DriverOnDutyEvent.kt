/*
 * Records an on-duty change for the driver. It uses the base class to add the entry and only
 * extends the builder, setting the note and, when a reading is present, the odometer with its
 * source.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class DriverOnDutyEvent(
    private val odometerSource: OdometerSource?,
    eventTime: RDateTime,
    userSession: UserSession,
    vbusData: VbusData,
    private val odometerKm: Double?,
    private val note: String,
    applicationScope: CoroutineScope,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent?>,
    vbusChangedEvents: StateFlow<VbusChangedEvent?>
) : AbstractDriverEvent(eventTime, userSession, vbusData, applicationScope, vbusConnectionChangedEvents, vbusChangedEvents) {

    /**
     * Convenience form without a note. It forwards an empty string in the note position and keeps
     * the optional odometer values.
     */
    constructor(
        odometerSource: OdometerSource?,
        eventTime: RDateTime,
        userSession: UserSession,
        vbusData: VbusData,
        odometerKm: Double?,
        applicationScope: CoroutineScope,
        vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent?>,
        vbusChangedEvents: StateFlow<VbusChangedEvent?>,
    ): this(odometerSource, eventTime, userSession, vbusData, odometerKm, "", applicationScope, vbusConnectionChangedEvents, vbusChangedEvents)

    override val eventType = OnDuty

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val b = super.makeBuilder(eventType)
        b.note(note)
        // The reading and its source are set as a pair. If odometerKm is null, neither is set,
        // even when odometerSource is not null.
        odometerKm?.let {
            b.odometerKm(it)
            b.odometerSource(odometerSource)
        }
        return b
    }
}
