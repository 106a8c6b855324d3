/*
 * Records a personal conveyance entry for the driver. The base class supplies time, session and
 * vehicle data and adds the entry. This class only puts the typed location, the note and an
 * optional odometer reading onto the builder in makeBuilder.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class DriverPersonalConveyanceEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    eventTime: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent?>,
    vbusChangedEvents: StateFlow<VbusChangedEvent?>,
    private val location: String,
    private val note: String,
    private val odometerKm: Double?,
    private val odometerSource: OdometerSource?
) : AbstractDriverEvent(eventTime, userSession, vbusData, applicationScope, vbusConnectionChangedEvents, vbusChangedEvents) {

    override val eventType = PersonalConveyance

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val b = super.makeBuilder(eventType)
        b.location(location)
        b.note(note)
        // The odometer source is stored only when a reading exists. A null odometerKm leaves both
        // fields as the base builder had them.
        odometerKm?.let {
            b.odometerKm(it)
            b.odometerSource(odometerSource)
        }
        return b
    }
}
