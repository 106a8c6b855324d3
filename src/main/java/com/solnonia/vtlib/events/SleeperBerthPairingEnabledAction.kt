package com.solnonia.vtlib.events

import com.solnonia.hosrules.model.SleeperBerthPairingEnabled
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

internal class SleeperBerthPairingEnabledAction(
    private val factory: EventFactory,
    private val userSession: UserSession,
    private val vbusData: VbusData,
    private val eventTime: KotlinxDateTime,
) {
    
    /**
     * Adds a remark tagged SleeperBerthPairingEnabled with no origin at eventTime.
     * SleeperBerthPairingDisabledAction is its counterpart and differs only in user action and
     * display text.
     */
    suspend operator fun invoke() = RemarkEvent(
        userSession = userSession,
        applicationScope = factory.applicationScope,
        vbusData = vbusData,
        dateTime = eventTime,
        displayText = "SB/Off Duty Pairing Enabled",
        origin = null,
        userAction = SleeperBerthPairingEnabled,
        vbusConnectionChangedEvents = factory.vbusConnectionChangedEvents,
        vbusChangedEvents = factory.vbusChangedEvents,
    ).addEvent()
}
