/*
 * Builds the record that ends personal conveyance. It links the record to the latest active
 * PersonalConveyance entry through relatedUuid and adds the driver's note. An odometer reading and
 * its source are added only when a reading was supplied.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class DriverClearPersonalConveyanceEvent(
    private val odometerSource: OdometerSource,
    eventTime: RDateTime,
    userSession: UserSession,
    vbusData: VbusData,
    private val odometerKm: Double?,
    private val note: String,
    applicationScope: CoroutineScope,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent?>,
    vbusChangedEvents: StateFlow<VbusChangedEvent?>,
) : AbstractDriverEvent(
    eventTime,
    userSession,
    vbusData,
    applicationScope,
    vbusConnectionChangedEvents,
    vbusChangedEvents,
) {
    override val eventType = ClearPC

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        // The lookup runs before the parent builder is made. If no active PersonalConveyance
        // exists, null is passed on as the related uuid.
        val relatedUuid = findRelatedUuid(PersonalConveyance)
        return super.makeBuilder(eventType).also { builder ->
            builder.relatedUuid(relatedUuid)
            // The note is always set, even when it is an empty string.
            builder.note(note)

            // The source is written only with a reading, so a record without kilometres carries no
            // odometer source either.
            odometerKm?.let {
                builder.odometerKm(odometerKm)
                builder.odometerSource(odometerSource)
            }
        }
    }
}
