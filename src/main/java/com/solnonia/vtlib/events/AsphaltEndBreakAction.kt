package com.solnonia.vtlib.events

import com.solnonia.hosrules.model.AsphaltEndBreak
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

internal class AsphaltEndBreakAction(
    private val factory: EventFactory,
    private val userSession: UserSession,
    private val vbusData: VbusData,
    private val eventTime: KotlinxDateTime,
) {
    
    /**
     * Closing half of the AsphaltBeginBreakAction pair: same construction, with the
     * AsphaltEndBreak user action and matching "Ending" text. Returns whatever addEvent returns.
     */
    suspend operator fun invoke() = RemarkEvent(
        userSession = userSession,
        applicationScope = factory.applicationScope,
        vbusData = vbusData,
        dateTime = eventTime,
        displayText = "Ending Asphalt 30 Minute OnDuty Break",
        origin = null,
        userAction = AsphaltEndBreak,
        vbusConnectionChangedEvents = factory.vbusConnectionChangedEvents,
        vbusChangedEvents = factory.vbusChangedEvents,
    ).addEvent()
}
