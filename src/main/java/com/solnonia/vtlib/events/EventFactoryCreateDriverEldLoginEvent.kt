package com.solnonia.vtlib.events

import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.events.driver.DriverEldLoginEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

class EventFactoryCreateDriverEldLoginEvent(
    private val userSession: UserSession,
    private val factory: EventFactory,
    private val vbusData: VbusData,
    private val eventTime: KotlinxDateTime,
    private val addEventForCodrivers: Boolean
) {
    suspend operator fun invoke(): DriverHistory? {
        val livedata = DriverEldLoginEvent(
            userSession = userSession,
            applicationScope = factory.applicationScope,
            vbusData = vbusData,
            eventTime = eventTime,
            eldEvents = factory.driverEvents,
            vbusConnectionEvents = factory.vbusConnectionChangedEvents,
            vbusChangeEvents = factory.vbusChangedEvents,
        ).addEvent().let {
            // When co-drivers are excluded, only the session driver gets a login event.
            if (!addEventForCodrivers) return it
            else it
        }

        // Each co-driver's own session gets a separate login event with the same time and vbus
        // data. An empty list adds nothing.
        userSession.coDrivers.forEach {
            DriverEldLoginEvent(
                userSession = it,
                applicationScope = factory.applicationScope,
                vbusData = vbusData,
                eventTime = eventTime,
                eldEvents = factory.driverEvents,
                vbusConnectionEvents = factory.vbusConnectionChangedEvents,
                vbusChangeEvents = factory.vbusChangedEvents
            ).addEvent()
        }

        // Only the primary driver's history is returned. Co-driver results are discarded.
        return livedata
    }
}
