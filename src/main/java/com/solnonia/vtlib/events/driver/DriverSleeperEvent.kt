/*
 * Records a sleeper berth entry for the driver, adding only a note to what the base class builds.
 */
package com.solnonia.vtlib.events.driver

import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Internal, so only code in the same module can create it. Its time parameter is passed to the
 * base class as the event time.
 */
internal class DriverSleeperEvent(
    time: RDateTime,
    userSession: UserSession,
    vbusData: VbusData,
    private val note: String,
    applicationScope: CoroutineScope,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent?>,
    vbusChangedEvents: StateFlow<VbusChangedEvent?>
) : AbstractDriverEvent(time, userSession, vbusData, applicationScope, vbusConnectionChangedEvents, vbusChangedEvents) {

    override val eventType = Sleeper

    /**
     * The note is passed to the builder as given on every call, so an empty string is set as well.
     */
    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        builder.note(note)
        return builder
    }
}
