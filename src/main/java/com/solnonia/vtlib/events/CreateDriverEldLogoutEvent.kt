package com.solnonia.vtlib.events

import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.events.driver.DriverEldLogoutEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Only the driver's event is returned, although one event per co-driver is also added, all with
 * the same time and vehicle data.
 */
suspend fun createDriverEldLogoutEvent(
    kotlinxDateTime: KotlinxDateTime,
    eventFactory: EventFactory,
    userSession: UserSession,
    vbusData: VbusData
): DriverHistory {
    with(eventFactory) {
        // The driver's event is added before any co-driver's.
        val event = DriverEldLogoutEvent(
            userSession, applicationScope, vbusData, kotlinxDateTime,
            driverEvents, vbusConnectionChangedEvents, vbusChangedEvents
        ).addEvent()

        // Co-drivers are logged out at the same time as the driver
        userSession.coDrivers.forEach {
            DriverEldLogoutEvent(
                it, applicationScope, vbusData, kotlinxDateTime,
                driverEvents, vbusConnectionChangedEvents, vbusChangedEvents
            ).addEvent()
        }

        return event
    }
}
