/*
 * Checks the power compliance criteria for MalPower. onStart schedules executeTest once on the
 * worker handler after five minutes, and onStop cancels it. shouldExecuteTest allows a run only in
 * ELD mode, with a selected vehicle whose power is on, and with a vbus that either was started
 * before or is not disconnected. test adds up the DiagPower time recorded in the last 24 hours and
 * returns true once it exceeds 30 minutes.
 */
package com.solnonia.vtlib.compliance_tests

import com.solnonia.hosrules.time.millis
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import android.os.Handler

import com.solnonia.hosrules.time.minutes
import com.solnonia.hosrules.time.hours

import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.MalPower
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.sync.syncadapter.SyncHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class PowerComplianceTest_b(
    applicationScope: CoroutineScope,
    userSession: UserSession,
    private val workerHandler: Handler?,
    eldMalfunctionDao: EldMalfunctionDao,
    devicePrefs: VtDevicePreferences,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractComplianceTest(
    applicationScope,
    userSession,
    MalPower,
    eldMalfunctionDao,
    devicePrefs,
    syncHelper,
    vbusConnectionChangedEvents,
    vbusChangedEvents
), IComplianceTest {

    //region variables and constants

    private val recalculationRunnable = Runnable { executeTest() }

    companion object {
        val FIVE_MINUTES_TEST_INTERVAL: KotlinxDuration = 5.minutes
        val POWER_COMPLIANCE_LIMIT: KotlinxDuration = 30.minutes
    }

    //endregion

    override fun addDiagnosticsMalfunctions(vbusData: VbusData, currentTime: Long) {
        // An active MalPower malfunction at currentTime skips the base class step.
        if (eldMalfunctionDao.hasActiveMalfunction("MalPower", currentTime)) return
        super.addDiagnosticsMalfunctions(vbusData, currentTime)
    }

    override fun onStart() {
        // With no handler, nothing is scheduled. The same runnable instance is used, so
        // removeCallbacks in onStop can match it.
        workerHandler?.postDelayed(recalculationRunnable, FIVE_MINUTES_TEST_INTERVAL.millis)
    }

    override fun onStop() {
        workerHandler?.removeCallbacks(recalculationRunnable)
    }

    override fun shouldExecuteTest(): Boolean {
        // The || short-circuits: after an earlier vbus start, the connection status is not read at
        // all.
        return mode == RegulationMode.ELD &&
            appState.selectedVehicleId != null &&
            appState.isVehiclePowerOn &&
            (devicePrefs.isVbusPreviouslyStarted() || !vbusConnectionChangedEvents.value!!.connectionStatus.isDisconnected)
    }

    override fun test(vbusData: VbusData): Boolean {
        val now = RDateTime.now()
        val twentyFourHoursAgo = now.minus(24.hours)

        //Sum the power diagnostic time recorded in the last 24 hours
        val eldMalfunctions = eldMalfunctionDao.getAllEldMalfunction(
            appState.selectedVehicleId!!, "DiagPower", now.millis, twentyFourHoursAgo.millis
        )

        var totalPowerFaultTime = RDays.ZERO
        eldMalfunctions.forEach { eldMalfunction ->
            val durationStart = if (eldMalfunction.beginTimestamp < twentyFourHoursAgo) twentyFourHoursAgo else eldMalfunction.beginTimestamp
            val durationEnd = eldMalfunction.endTimestamp ?: now
            // entries whose begin is not before their end count as zero
            totalPowerFaultTime += if (durationStart < durationEnd) KotlinxDuration(durationStart, durationEnd) else RDays.ZERO
        }

        // The comparison is strictly longer: exactly 30 minutes returns false.
        return totalPowerFaultTime.isLongerThan(POWER_COMPLIANCE_LIMIT)
    }

}
