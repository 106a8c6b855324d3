/*
 * Creates a sleeper berth pairing enabled remark event for the fragment's user session and the
 * given vehicle data, stamped with the current time.
 */
package com.solnonia.drivertraq.main

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.model.impl.VbusData

internal suspend fun EventFactory.sendSleeperBerthPairingEnabledRemark(
    fragment: HosDashboardFragment,
    vbusData: VbusData
) {
    createSleeperBerthPairingEnabledRemarkEvent(
        fragment.userSession, vbusData, RDateTime.now()
    )
}
