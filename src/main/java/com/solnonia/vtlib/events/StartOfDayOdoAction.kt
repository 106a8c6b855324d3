package com.solnonia.vtlib.events

import com.solnonia.hosrules.model.StartOfDayOdo
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.events.remark.StartOfDayOdoRemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

internal class StartOfDayOdoAction(
    private val factory: EventFactory,
    private val userSession: UserSession,
    private val vbusData: VbusData,
    private val eventTime: KotlinxDateTime,
) {
    
    /**
     * Both figures round to two decimals using the default locale, so the separator may vary. For
     * example, 100 km gives "Start of day odometer: 100.00km/62.14mi".
     */
    suspend operator fun invoke() = StartOfDayOdoRemarkEvent(
        userSession = userSession,
        applicationScope = factory.applicationScope,
        vbusData = vbusData,
        // kilometres, then the same value converted to miles
        displayText = "Start of day odometer: %.2fkm/%.2fmi".format(
            vbusData.odometerKm, vbusData.odometerKm * 0.62137119223733
        ),
        origin = null,
        userAction = StartOfDayOdo,
        dateTime = eventTime,
        vbusConnectionChangedEvents = factory.vbusConnectionChangedEvents,
        vbusChangedEvents = factory.vbusChangedEvents,
    ).addEvent()
}
