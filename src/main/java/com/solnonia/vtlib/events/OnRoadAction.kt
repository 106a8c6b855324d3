package com.solnonia.vtlib.events

import com.solnonia.hosrules.model.OnRoad
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

internal class OnRoadAction(
    private val factory: EventFactory,
    private val userSession: UserSession,
    private val vbusData: VbusData,
    private val eventTime: KotlinxDateTime,
) {
    
    /**
     * Adds a remark tagged OnRoad with text "On Road" and no origin at eventTime. OffRoadAction is
     * its counterpart and differs only in action and text.
     */
    suspend operator fun invoke() = RemarkEvent(
        userSession = userSession,
        applicationScope = factory.applicationScope,
        vbusData = vbusData,
        dateTime = eventTime,
        displayText = "On Road",
        origin = null,
        userAction = OnRoad,
        vbusConnectionChangedEvents = factory.vbusConnectionChangedEvents,
        vbusChangedEvents = factory.vbusChangedEvents,
    ).addEvent()
}
