package com.solnonia.vtlib.events

import com.solnonia.hosrules.model.HazMatEndBreak
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

internal class HazMatEndBreakAction(
    private val factory: EventFactory,
    private val userSession: UserSession,
    private val vbusData: VbusData,
    private val eventTime: KotlinxDateTime,
) {
    
    /**
     * Closing half of the HazMatBeginBreakAction pair: same construction, with the HazMatEndBreak
     * user action and matching "Ending" text. Returns addEvent's result.
     */
    suspend operator fun invoke() = RemarkEvent(
        userSession = userSession,
        applicationScope = factory.applicationScope,
        vbusData = vbusData,
        dateTime = eventTime,
        displayText = "Ending HazMat 30 Minute In-attendance Break",
        origin = null,
        userAction = HazMatEndBreak,
        vbusConnectionChangedEvents = factory.vbusConnectionChangedEvents,
        vbusChangedEvents = factory.vbusChangedEvents,
    ).addEvent()
}
