/*
 * Builds a driver event of type EldIdentifier whose note is the account's ELD identifier. The
 * identifier is read from the application-wide component when the history record is built, rather
 * than being passed in.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hosrules.model.EldIdentifier
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.events.driver.AbstractDriverEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class EldIdentifierRemarkEvent(
    eventTime: RDateTime,
    userSession: UserSession,
    vbusData: VbusData,
    applicationScope: CoroutineScope,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractDriverEvent(
    eventTime,
    userSession,
    vbusData,
    applicationScope,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {
    /**
     * This getter returns a constant, so every instance reports EldIdentifier as its type.
     */
    override val eventType: REventType
        get() = EldIdentifier

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        // This is reached through the global VtApplication instance, so the application component
        // must be initialised before makeBuilder runs.
        val eldIdentifier = VtApplication.instance.appComponent.accountPropertyUtil.eldIdentifier

        return super.makeBuilder(eventType)
            .note(eldIdentifier)
    }
}
