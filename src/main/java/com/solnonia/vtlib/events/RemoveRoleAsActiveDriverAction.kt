package com.solnonia.vtlib.events

import com.solnonia.hosrules.model.RemoveRoleAsActiveDriver
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.events.remark.RemoveRoleAsActiveDriverEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

internal class RemoveRoleAsActiveDriverAction(
    private val factory: EventFactory,
    private val userSession: UserSession,
    private val vbusData: VbusData,
    private val eventTime: KotlinxDateTime,
) {
    
    /**
     * Unlike the remark actions, this builds a dedicated RemoveRoleAsActiveDriverEvent and passes
     * neither display text nor origin. Returns whatever addEvent returns.
     */
    suspend operator fun invoke() = RemoveRoleAsActiveDriverEvent(
        userSession = userSession,
        applicationScope = factory.applicationScope,
        vbusData = vbusData,
        dateTime = eventTime,
        userAction = RemoveRoleAsActiveDriver,
        vbusConnectionChangedEvents = factory.vbusConnectionChangedEvents,
        vbusChangedEvents = factory.vbusChangedEvents,
    ).addEvent()
}
