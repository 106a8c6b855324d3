package com.solnonia.vtlib.events

import com.solnonia.hosrules.model.SleeperBerthPairingDisabled
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.events.remark.RemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

internal class SleeperBerthPairingDisabledAction(
    private val factory: EventFactory,
    private val userSession: UserSession,
    private val vbusData: VbusData,
    private val eventTime: KotlinxDateTime,
) {
    
    /**
     * Adds a remark tagged SleeperBerthPairingDisabled with no origin at eventTime.
     * SleeperBerthPairingEnabledAction is its counterpart and differs only in user action and
     * display text.
     */
    suspend operator fun invoke() = RemarkEvent(
        userSession = userSession,
        applicationScope = factory.applicationScope,
        vbusData = vbusData,
        dateTime = eventTime,
        displayText = "SB/Off Duty Pairing Disabled",
        origin = null,
        userAction = SleeperBerthPairingDisabled,
        vbusConnectionChangedEvents = factory.vbusConnectionChangedEvents,
        vbusChangedEvents = factory.vbusChangedEvents,
    ).addEvent()
}
