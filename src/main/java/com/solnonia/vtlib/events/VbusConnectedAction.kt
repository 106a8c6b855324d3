package com.solnonia.vtlib.events

import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.VbusConnected
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

internal class VbusConnectedAction(
    private val factory: EventFactory,
    private val userSession: UserSession,
    private val vbusData: VbusData,
    private val eventTime: KotlinxDateTime,
) {
    
    /**
     * Unlike most remark actions here, which pass a null origin, this one marks the remark
     * RecordOrigin.Auto. VbusDisconnectedAction does the same for disconnection.
     */
    suspend operator fun invoke() = RemarkEvent(
        userSession = userSession,
        applicationScope = factory.applicationScope,
        vbusData = vbusData,
        dateTime = eventTime,
        displayText = "VBUS Connected",
        origin = RecordOrigin.Auto,
        userAction = VbusConnected,
        vbusConnectionChangedEvents = factory.vbusConnectionChangedEvents,
        vbusChangedEvents = factory.vbusChangedEvents,
    ).addEvent()
}
