/*
 * Suspending extensions on DriverOptionFragment that record a sleeper-berth pairing remark,
 * enabled or disabled, through EventFactory for the fragment's user session with the given
 * vehicle-bus data, stamped with the current time.
 */
package com.solnonia.drivertraq.driver_options

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.model.impl.VbusData

internal suspend fun DriverOptionFragment.sleeperBerthPairingDisabledRemark(eventFactory: EventFactory, vbusData: VbusData) {
    eventFactory.createSleeperBerthPairingDisabledRemarkEvent(
        this.userSession,
        vbusData,
        RDateTime.now(),
    )
}

internal suspend fun DriverOptionFragment.sleeperBerthPairingEnabledRemark(eventFactory: EventFactory, vbusData: VbusData) {
    eventFactory.createSleeperBerthPairingEnabledRemarkEvent(
        this.userSession,
        vbusData,
        RDateTime.now()
    )
}
