package com.solnonia.vtlib.events

import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.events.zone.ROperatingZoneMexEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Adds an ROperatingZoneMexEvent for zone 1 at eventTime. The actions numbered 0 to 3 are
 * identical except for the zoneId each passes.
 */
internal class ROperatingZoneMexAction1(
    private val factory: EventFactory,
    private val userSession: UserSession,
    private val vbusData: VbusData,
    private val eventTime: KotlinxDateTime,
) {
    
    suspend operator fun invoke() : Any? {
        
        return ROperatingZoneMexEvent(
            userSession = userSession,
            applicationScope = factory.applicationScope,
            vbusData = vbusData,
            zoneId = 1,
            dateTime = eventTime,
            vbusConnectionChangedEvents = factory.vbusConnectionChangedEvents,
            vbusChangedEvents = factory.vbusChangedEvents,
        ).addEvent()
    }
}
