/*
 * Records a Canadian off-duty deferral event for day two of a deferral, carrying the deferred
 * off-duty duration. It builds its record the same way as the day-one event, and only the event
 * type differs.
 */
package com.solnonia.vtlib.events.canada

import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.hosrules.model.CanOffDutyDeferDay2
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class CanOffDutyDeferDay2Event(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    time: RDateTime,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent?>,
    vbusChangedEvents: StateFlow<VbusChangedEvent?>,
    val canOffDutyTimeDeferred: RDuration,
) : AbstractCanEvent(
    userSession,
    applicationScope,
    vbusData,
    time,
    vbusConnectionChangedEvents,
    vbusChangedEvents,
) {
    override val eventType = CanOffDutyDeferDay2
    /**
     * The base builder is filled first and then the duration is added, so this adds to the
     * parent's fields and does not replace them.
     */
    override fun makeBuilder(eventType: REventType) = super.makeBuilder(eventType)
        .also {
            // The value is the one held by this instance, set once at construction, and it is not
            // derived from the history list.
            it.canOffDutyTimeDeferred(canOffDutyTimeDeferred)
        }
}
