/*
 * Records a Canadian off-duty deferral event for day one of a deferral, carrying how much off-duty
 * time was deferred. Everything else on the record comes from the AbstractCanEvent builder, and
 * this class only adds the deferred duration on top of it.
 */
package com.solnonia.vtlib.events.canada

import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.hosrules.model.CanOffDutyDeferDay1
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class CanOffDutyDeferDay1Event(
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
    override val eventType = CanOffDutyDeferDay1
    /**
     * The parent builds the record first, with the given event type passed through unchanged, and
     * the deferred duration is then added to that same builder, so no base field is lost.
     */
    override fun makeBuilder(eventType: REventType) = super.makeBuilder(eventType)
        .also {
            // The duration is set exactly as it was given to the constructor, with no check here
            // on its size or sign.
            it.canOffDutyTimeDeferred(canOffDutyTimeDeferred)
        }
}
