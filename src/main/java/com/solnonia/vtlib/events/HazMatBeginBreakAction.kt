package com.solnonia.vtlib.events

import com.solnonia.hosrules.model.HazMatBeginBreak
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

internal class HazMatBeginBreakAction(
    private val factory: EventFactory,
    private val userSession: UserSession,
    private val vbusData: VbusData,
    private val eventTime: KotlinxDateTime,
) {
    
    /**
     * Adds a remark tagged HazMatBeginBreak with no origin at eventTime. HazMatEndBreakAction
     * mirrors it, so keep both display texts consistent when changing either.
     */
    suspend operator fun invoke() = RemarkEvent(
        userSession = userSession,
        applicationScope = factory.applicationScope,
        vbusData = vbusData,
        dateTime = eventTime,
        displayText = "Beginning HazMat 30 Minute In-attendance Break",
        origin = null,
        userAction = HazMatBeginBreak,
        vbusConnectionChangedEvents = factory.vbusConnectionChangedEvents,
        vbusChangedEvents = factory.vbusChangedEvents,
    ).addEvent()
}
