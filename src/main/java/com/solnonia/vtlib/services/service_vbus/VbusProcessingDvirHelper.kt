/*
 * Holds the state shared across pre-trip checks: the running job and the last remark created.
 * checkPreTripDvirPerformed launches the check on the application scope with the io dispatcher,
 * allowing one at a time.
 */
package com.solnonia.vtlib.services.service_vbus

import android.content.Context

import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.DvirUtil

class VbusProcessingDvirHelper(
    val acctPropUtil: AccountPropertyUtil,
    val appContext: Context,
    val applicationScope: CoroutineScope,
    val applicationState: ApplicationState,
    devicePrefs: VtDevicePreferences,
    val dispatcherProvider: CoroutineDispatcherProvider,
    val eventFactory: EventFactory,
    val activityInitializerFactory: ActivityInitializerFactory,
) {

    /**
     * Non-null and active while a check runs; read by the guard below.
     */
    var checkPreTripDvirJob: Job? = null
    /**
     * Last on-duty event created for a missing pre-trip note, read and replaced by
     * checkPreTripDvirPerformedBlock.
     */
    var lastCreatedRemark: DriverHistory? = null

    /**
     * Checks in the background that the day's assets had a pre-trip DVIR; a check still running
     * makes this call a no-op.
     */
    fun checkPreTripDvirPerformed(
        userSession: UserSession,
        eventTime: RDateTime,
        rHosAlg: RHosAlg,
        vbusData: VbusData,
        dvirUtil: DvirUtil,
    ) {
        // A call made while a check is active is dropped, not queued, so its eventTime is never
        // checked.
        if (checkPreTripDvirJob?.isActive == true) return
        // The job outlives the caller because it belongs to applicationScope.
        checkPreTripDvirJob = applicationScope.launch(dispatcherProvider.io) {
            checkPreTripDvirPerformedBlock(userSession, eventTime, rHosAlg, vbusData, dvirUtil)
        }
    }
}
