/*
 * Creates a sleeper berth pairing remark event for the fragment's user session, enabled or
 * disabled according to isEnabled and stamped with the current time. It must be called from a
 * coroutine.
 */
package com.solnonia.vtlib.preferences

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData

internal suspend fun EventFactory.updateWillPair(
    isEnabled: Boolean,
    fragment: HosPreferenceFragment,
    vbusData: VbusData
) {
    val history: DriverHistory? = if (isEnabled) {
        createSleeperBerthPairingEnabledRemarkEvent(
            fragment.userSession, vbusData, RDateTime.now()
        )
    } else {
        createSleeperBerthPairingDisabledRemarkEvent(
            fragment.userSession, vbusData, RDateTime.now()
        )
    }
}
