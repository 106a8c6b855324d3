package com.solnonia.vtlib.events

import com.solnonia.hosrules.model.CarrierInformationChanged
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

internal class CarrierInformationChangedAction(
    private val factory: EventFactory,
    private val userSession: UserSession,
    private val vbusData: VbusData,
    private val eventTime: KotlinxDateTime,
) {
    
    /**
     * Adds a remark tagged CarrierInformationChanged with fixed display text and no origin, dated
     * eventTime. The vbus flows come from the shared factory, as in every sibling action.
     */
    suspend operator fun invoke() = RemarkEvent(
        userSession = userSession,
        applicationScope = factory.applicationScope,
        vbusData = vbusData,
        dateTime = eventTime,
        displayText = "Carrier Information Changed",
        origin = null,
        userAction = CarrierInformationChanged,
        vbusConnectionChangedEvents = factory.vbusConnectionChangedEvents,
        vbusChangedEvents = factory.vbusChangedEvents,
    ).addEvent()
}
