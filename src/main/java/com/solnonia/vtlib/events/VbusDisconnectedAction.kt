package com.solnonia.vtlib.events

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.VbusDisconnected
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

internal class VbusDisconnectedAction(
    private val factory: EventFactory,
    private val userSession: UserSession,
    private val vbusData: VbusData,
    private val eventTime: KotlinxDateTime,
) {
    
    /**
     * Marks the remark RecordOrigin.Auto rather than null, matching VbusConnectedAction. The two
     * differ only in user action and display text.
     */
    suspend operator fun invoke() = RemarkEvent(
        userSession = userSession,
        applicationScope = factory.applicationScope,
        vbusData = vbusData,
        dateTime = eventTime,
        displayText = "VBUS Disconnected",
        origin = RecordOrigin.Auto,
        userAction = VbusDisconnected,
        vbusConnectionChangedEvents = factory.vbusConnectionChangedEvents,
        vbusChangedEvents = factory.vbusChangedEvents,
    ).addEvent()
}
