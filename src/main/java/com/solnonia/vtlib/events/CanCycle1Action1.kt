package com.solnonia.vtlib.events

import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.events.canada.CanCycle1Event
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Adds a CanCycle1Event with selected cycle 1 at eventTime. It differs from CanCycle1Action0 and
 * CanCycle1Action2 only in this cycle number.
 */
internal class CanCycle1Action1(
    private val factory: EventFactory,
    private val userSession: UserSession,
    private val vbusData: VbusData,
    private val eventTime: KotlinxDateTime,
) {
    
    suspend operator fun invoke() : Any? {
        
        return CanCycle1Event(
            userSession = userSession,
            applicationScope = factory.applicationScope,
            vbusData = vbusData,
            dateTime = eventTime,
            vbusConnectionChangedEvents = factory.vbusConnectionChangedEvents,
            vbusChangedEvents = factory.vbusChangedEvents,
            selectedCycle = 1,
        ).addEvent()
    }
}
