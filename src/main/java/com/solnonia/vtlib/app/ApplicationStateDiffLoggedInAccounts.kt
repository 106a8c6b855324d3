package com.solnonia.vtlib.app

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.EldAuthenticationRemarkEvent.ActionType
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.withContext

private suspend fun ApplicationState.unauthenticateDriver(
    userSession: UserSession,
    vbusData: VbusData
) {
    executeRemark(ActionType.DRIVER_UNAUTHENTICATE, userSession, vbusData)
}

private suspend fun ApplicationState.authenticateDriver(userSession: UserSession, vbusData: VbusData) {
    executeRemark(ActionType.DRIVER_AUTHENTICATE, userSession, vbusData)
}

/**
 * The remark runs on the IO dispatcher, and the caller suspends until it completes.
 */
private suspend fun ApplicationState.executeRemark(
    type: ActionType, userSession: UserSession, vbusData: VbusData
) {
    withContext(eventFactory.dispatcherProvider.io) {
        executeDriverRemark(type, userSession, eventFactory, vbusData, driverDailyUtil)
    }
}

private suspend fun ApplicationState.offDutyDriver(userSession: UserSession, vbusData: VbusData) {
    eventFactory.createDriverOffDutyEvent(userSession, vbusData, eventTime = RDateTime.now())
}

private suspend fun ApplicationState.autoOnDuty(userSession: UserSession, vbusData: VbusData) {
    eventFactory.createAutoOnDutyEvent(
        userSession = userSession,
        vbusData = vbusData,
        eventTime = RDateTime.now()
    )
}

/**
 * The two blocks are created one after the other, and each calls RDateTime.now() separately, so
 * their times may differ.
 */
private suspend fun ApplicationState.loginDriverAndCanCycle(userSession: UserSession, vbusData: VbusData) {
    withContext(eventFactory.dispatcherProvider.io) {
        eventFactory.createDriverEventBlock(userSession, vbusData, RDateTime.now(), 29)
    }

    withContext(eventFactory.dispatcherProvider.io) {
        eventFactory.createDriverCanCycle1Block(userSession, vbusData, RDateTime.now(), 18)
    }

}

/**
 * Two login blocks are created in order, differing only in the last argument.
 */
private suspend fun ApplicationState.loginDriverEld(userSession: UserSession, vbusData: VbusData) {
    withContext(eventFactory.dispatcherProvider.io) {
        eventFactory.createDriverEldLoginBlock(userSession, vbusData, RDateTime.now(), false, 0)
    }

    withContext(eventFactory.dispatcherProvider.io) {
        eventFactory.createDriverEldLoginBlock(userSession, vbusData, RDateTime.now(), false, 1)
    }

}
