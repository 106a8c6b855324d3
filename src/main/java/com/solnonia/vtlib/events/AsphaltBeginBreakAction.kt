package com.solnonia.vtlib.events

import com.solnonia.hosrules.model.AsphaltBeginBreak
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

internal class AsphaltBeginBreakAction(
    private val factory: EventFactory,
    private val userSession: UserSession,
    private val vbusData: VbusData,
    private val eventTime: KotlinxDateTime,
) {
    
    /**
     * Adds a remark tagged AsphaltBeginBreak with no origin at eventTime. AsphaltEndBreakAction
     * mirrors this, so keep the two display texts paired when editing either.
     */
    suspend operator fun invoke() = RemarkEvent(
        userSession = userSession,
        applicationScope = factory.applicationScope,
        vbusData = vbusData,
        dateTime = eventTime,
        displayText = "Beginning Asphalt 30 Minute OnDuty Break",
        origin = null,
        userAction = AsphaltBeginBreak,
        vbusConnectionChangedEvents = factory.vbusConnectionChangedEvents,
        vbusChangedEvents = factory.vbusChangedEvents,
    ).addEvent()
}
