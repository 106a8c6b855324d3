/*
 * Records an off-duty change for the driver. Two secondary constructors lead to the primary one
 * and pass an empty note and no auto-driving reset. addEvent defers to the base class and then
 * clears the auto-driving end timestamp, but only when that was requested and an entry was
 * actually added. makeBuilder adds the note and, when present, the odometer reading with its
 * source.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class DriverOffDutyEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent?>,
    vbusChangedEvents: StateFlow<VbusChangedEvent?>,
    private val note: String,
    eventTime: RDateTime,
    private val odometerKm: Double? = null,
    private val odometerSource: OdometerSource? = null,
    private val shouldResetAutoDrivingEndTime: Boolean = false,
) : AbstractDriverEvent(eventTime, userSession, vbusData, applicationScope, vbusConnectionChangedEvents, vbusChangedEvents) {

    /**
     * Short form: empty note and no odometer. The auto-driving end time is left untouched.
     */
    constructor(
        eventTime: RDateTime,
        userSession: UserSession,
        vbusData: VbusData,
        applicationScope: CoroutineScope,
        vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent?>,
        vbusChangedEvents: StateFlow<VbusChangedEvent?>,
    ): this(userSession, applicationScope, vbusData, vbusConnectionChangedEvents, vbusChangedEvents, "", eventTime)

    /**
     * Takes the same argument order as the matching DriverOnDutyEvent constructor. It forwards the
     * odometer values but still passes an empty note and does not reset the auto-driving end time.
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
    ): this(userSession, applicationScope, vbusData, vbusConnectionChangedEvents, vbusChangedEvents, "", eventTime, odometerKm, odometerSource)

    override val eventType = OffDuty

    override suspend fun addEvent(): DriverHistory? {
        val result = super.addEvent()

        // A null result means the base class added nothing, so the timestamp is kept. For example,
        // with the flag true and a null result, no reset happens.
        if (shouldResetAutoDrivingEndTime && result != null) {
            eldEventActions.resetAutoDrivingEndTimestamp(userSession)
        }

        return result
    }

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        builder.note(note)

        // The odometer source is written only together with a reading. When odometerKm is null, a
        // non-null odometerSource is ignored.
        odometerKm?.let {
            builder.odometerKm(it)
            builder.odometerSource(odometerSource)
        }

        return builder
    }
}
