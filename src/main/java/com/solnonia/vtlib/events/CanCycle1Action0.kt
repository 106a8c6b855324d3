package com.solnonia.vtlib.events

import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.events.canada.CanCycle1Event
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Adds a CanCycle1Event with selected cycle 0 at eventTime. CanCycle1Action1 and CanCycle1Action2
 * are identical except for the cycle number they pass.
 */
internal class CanCycle1Action0(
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
            selectedCycle = 0,
        ).addEvent()
    }
}
