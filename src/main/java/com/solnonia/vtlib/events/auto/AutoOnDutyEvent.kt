/*
 * Records an automatic On Duty status, either at a position the caller supplies or at the one
 * AbstractEvent provides. It extends the inherited auto builder by attaching an empty second note
 * list.
 */
package com.solnonia.vtlib.events.auto

import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.LibEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.services.service_position.EldPos
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class AutoOnDutyEvent(
    eventTime: RDateTime,
    userSession: UserSession,
    vbusData: VbusData,
    eldPos: EldPos?,
    applicationScope: CoroutineScope,
    vbusConnectionChangedEvents: StateFlow<LibEvent>,
    vbusChangedEvents: StateFlow<LibEvent>
) : AbstractAutoEvent(eventTime, userSession, vbusData, applicationScope, vbusConnectionChangedEvents, vbusChangedEvents) {

    /**
     * This is always empty; its List<Nothing> type prevents any element from being added.
     */
    val note2: List<Nothing> = emptyList()

    /**
     * A null eldPos falls back to the position the base class resolves.
     */
    private val givenEldPos: EldPos? = eldPos
    override val eldPos: EldPos
        get() = givenEldPos ?: super.eldPos

    override val eventType: REventType
        get() = OnDuty

    override fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        val builder = super.makeBuilder(eventType)
        builder.note2(note2)
        return builder
    }
}
