package com.solnonia.vtlib.app

import android.accounts.Account
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData

/**
 * Returns without creating events when no session matches the account name, or when the driver is
 * already off duty.
 */
private suspend fun ApplicationState.beginLogout(accountToLogout: Account, vbusData: VbusData) {
    val userSession = getUserSessionByAccountName(accountToLogout.name) ?: return
    // The cast throws if the current duty status event is not a DriverHistory.
    val currentDutyStatus = userSession.rHosAlg.currentDutyStatusEvent as DriverHistory

    if (currentDutyStatus.eventType is OffDuty) {
        return
    }

    if (currentDutyStatus.isYardMoves) {
        eventFactory.createDriverClearYardMovesEvent(
            userSession, vbusData, RDateTime.now()
        )

        // Yard moves are cleared first, then the driver goes off duty
        eventFactory.createDriverOffDutyEvent(
            userSession, vbusData, eventTime = RDateTime.now()
        )
    } else if (currentDutyStatus.isPersonalConveyance) {
        // In this branch the personal conveyance clear is the only event; no off-duty event
        // follows.
        eventFactory.createDriverClearPersonalConveyanceEvent(
            userSession, vbusData, RDateTime.now()
        )
    } else {
        eventFactory.createDriverOffDutyEvent(
            userSession, vbusData, eventTime = RDateTime.now()
        )
    }
}
