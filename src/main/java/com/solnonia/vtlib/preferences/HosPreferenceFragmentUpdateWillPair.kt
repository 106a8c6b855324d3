package com.solnonia.vtlib.preferences

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Builds a remark event saying whether sleeper berth pairing was turned on or off, stamped with
 * the current time.
 */
internal suspend fun updateWillPair(
    isEnabled: Boolean,
    eventFactory: EventFactory,
    fragment: HosPreferenceFragment,
    vbusData: VbusData
) {
    val history: DriverHistory = if (isEnabled) {
        eventFactory.createSleeperBerthPairingEnabledRemarkEvent(
            fragment.userSession, vbusData, RDateTime.now()
        )
    } else {
        eventFactory.createSleeperBerthPairingDisabledRemarkEvent(
            fragment.userSession, vbusData, RDateTime.now()
        )
    }
}
