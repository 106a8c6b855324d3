package com.solnonia.vtlib.events

import com.solnonia.hosrules.model.TollRoadEnd
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

internal class TollRoadEndAction(
    private val factory: EventFactory,
    private val userSession: UserSession,
    private val vbusData: VbusData,
    private val eventTime: KotlinxDateTime,
) {
    
    /**
     * Adds a remark tagged TollRoadEnd with text "End Toll Road" and no origin at eventTime.
     * TollRoadBeginAction is its counterpart and differs only in action and text.
     */
    suspend operator fun invoke() = RemarkEvent(
        userSession = userSession,
        applicationScope = factory.applicationScope,
        vbusData = vbusData,
        dateTime = eventTime,
        displayText = "End Toll Road",
        origin = null,
        userAction = TollRoadEnd,
        vbusConnectionChangedEvents = factory.vbusConnectionChangedEvents,
        vbusChangedEvents = factory.vbusChangedEvents,
    ).addEvent()
}
