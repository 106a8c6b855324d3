/*
 * The base for remark events: it stores a note, a location and an optional record origin, and adds
 * them to the history builder that AbstractDriverEvent makes. Subclasses override makeBuilder,
 * call this version first and then apply their own settings, so anything they set replaces what
 * this class wrote. Remarks run no compliance tests. The event type comes from the constructor
 * rather than being fixed, so one class serves several remark types.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.driver.AbstractDriverEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

open class RemarkEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    val note: String = "",
    val location: String = "",
    eventTime: RDateTime,
    val recordOrigin: RecordOrigin? = null,
    eventType: REventType,
    vbusConnectionChangedEvents: StateFlow<Any?>,
    vbusChangedEvents: StateFlow<Any?>
) : AbstractDriverEvent(
    eventTime,
    userSession,
    vbusData,
    applicationScope,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    /**
     * The form the remark subclasses call: a null title or location stands for the empty default.
     * flags is the mask of arguments left at their defaults, which the nulls already express.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(
        userSession: UserSession,
        applicationScope: CoroutineScope,
        vbusData: VbusData,
        title: String?,
        location: String?,
        time: RDateTime,
        origin: RecordOrigin?,
        type: REventType,
        vbusConnectionChangedEvents: StateFlow<Any?>,
        vbusChangedEvents: StateFlow<Any?>,
        flags: Int = 0
    ) : this(
        userSession, applicationScope, vbusData, title ?: "", location ?: "", time, origin, type,
        vbusConnectionChangedEvents, vbusChangedEvents
    )

    /**
     * Exposes the constructor argument to the base class, which uses it as the type of the record
     * it builds.
     */
    override val eventType: REventType = eventType

    /**
     * Empty body, so remarks are never checked; being final, no subclass can add checks.
     */
    final override fun runComplianceTests(history: DriverHistory) {}

    /**
     * The note is always written, even when it is empty, but location and origin are written only
     * when given.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        return super.makeBuilder(eventType).apply {
            note(this@RemarkEvent.note)

            // A blank location such as "  " is skipped, leaving whatever location the parent
            // builder set.
            if (location.isNotBlank()) {
                location(this@RemarkEvent.location)
            }

            // A null origin leaves the parent builder's origin unchanged.
            recordOrigin?.let {
                recordOrigin(it)
            }
        }
    }

}
