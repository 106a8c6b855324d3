/*
 * Logs a sleeper berth pairing remark through the given factory, disabled when isEnabled is false
 * and enabled otherwise, using the session user, vehicle data and current time.
 */
package com.solnonia.drivertraq.dialogs

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.model.impl.VbusData

internal suspend fun TimeRemainingClocksDialog.updateWillPair(
    isEnabled: Boolean,
    eventFactory: EventFactory,
    vbusData: VbusData
) {
    if (!isEnabled) {
        eventFactory.createSleeperBerthPairingDisabledRemarkEvent(userSession, vbusData, RDateTime.now())
    } else {
        eventFactory.createSleeperBerthPairingEnabledRemarkEvent(userSession, vbusData, RDateTime.now())
    }
}
