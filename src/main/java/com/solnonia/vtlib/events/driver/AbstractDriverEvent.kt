/*
 * Base for events the driver enters. Every record built through it is stamped with a driver
 * origin. Subclasses can also look up the most recent active record of a given type, so that a
 * closing event can point back to the event it ends.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.AbstractEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

abstract class AbstractDriverEvent(
    eventTime: RDateTime,
    userSession: UserSession,
    vbusData: VbusData,
    applicationScope: CoroutineScope,
    vbusConnectionChangedEvents: StateFlow<*>,
    vbusChangedEvents: StateFlow<*>,
) : AbstractEvent(
    eventTime,
    userSession,
    vbusData,
    applicationScope,
    vbusConnectionChangedEvents,
    vbusChangedEvents,
) {

    /**
     * Searches rHosAlg.hosList from the last element backwards through a reversed view, with no
     * copy, and returns the uuid of the first record that is Active and has the given type. It
     * returns null when nothing matches, for example a clear with no active PersonalConveyance.
     */
    internal fun findRelatedUuid(type: REventType): UUID? {
        return rHosAlg.hosList.asReversed().find {
            // This is a hard cast, so any element that is not a DriverHistory makes the search
            // throw instead of being skipped.
            val h = it as DriverHistory
            h.recordStatus == RecordStatus.Active && h.eventType == type
        }?.let { it as DriverHistory }?.uuid
    }

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        // The origin is set after the parent has built the record, so subclasses that call
        // super.makeBuilder get Driver unless they overwrite it.
        builder.recordOrigin(RecordOrigin.Driver)
        return builder
    }
}
