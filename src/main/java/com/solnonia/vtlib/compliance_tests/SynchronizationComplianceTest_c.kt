/*
 * Decides whether sync diagnostic time for the selected vehicle within a recent window runs past
 * thirty minutes, and hands MalSync as its event type to AbstractComplianceTest. shouldExecuteTest
 * lets it run only in ELD mode with a selected, powered vehicle whose VBus has started before or
 * is not currently disconnected. test sums how much of each "DiagSync" record overlaps a window
 * that opens 24 hours ago, or when the last MalSync ended if that is later. onStart posts a single
 * non-full data sync on the worker handler one minute later, and onStop removes it.
 */
package com.solnonia.vtlib.compliance_tests

import android.os.Handler
import com.solnonia.hosrules.time.minutes
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.MalSync
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.KotlinxInterval
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class SynchronizationComplianceTest_c(
    applicationScope: CoroutineScope,
    userSession: UserSession,
    val workerHandler: Handler?,
    eldMalfunctionDao: EldMalfunctionDao,
    devicePrefs: VtDevicePreferences,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) :
    AbstractComplianceTest(
        applicationScope,
        userSession,
        MalSync,
        eldMalfunctionDao,
        devicePrefs,
        syncHelper,
        vbusConnectionChangedEvents,
        vbusChangedEvents
    ), IComplianceTest {

    override fun addDiagnosticsMalfunctions(vbusData: VbusData, vehicleId: Long) {
        // Keeps at most one active MalSync per vehicle: while one is open, no further one is
        // added.
        if (eldMalfunctionDao.hasActiveMalfunction("MalSync", vehicleId)) return

        super.addDiagnosticsMalfunctions(vbusData, vehicleId)
    }

    /**
     * Reads the vehicle id and power state from appState when it runs, not when it is posted.
     */
    val recalculationRunnable = Runnable {
        syncHelper.syncData(
            selectedVehicleId = appState.selectedVehicleId,
            isVehiclePowerOn = appState.isVehiclePowerOn,
            fullSync = false
        )
    }

    override fun onStart() {
        // With a null handler nothing is scheduled, and each call posts one run only.
        workerHandler?.postDelayed(recalculationRunnable, ONE_MINUTE_TEST_INTERVAL.millis)
    }

    override fun onStop() {
        workerHandler?.removeCallbacks(recalculationRunnable)
    }

    override fun shouldExecuteTest(): Boolean {
        return when {
            // Conditions are checked in order, and the first match returns false.
            mode != RegulationMode.ELD -> false
            appState.selectedVehicleId == null -> false
            !appState.isVehiclePowerOn -> false
            // A disconnect only blocks the test when the VBus has never started; once it has
            // started, the test runs while disconnected too.
            !devicePrefs.isVbusPreviouslyStarted() && vbusConnectionChangedEvents.value.connectionStatus.isDisconnected -> false
            else -> true
        }
    }

    override fun test(vbusData: VbusData): Boolean {
        val now = RDateTime.now()

        // 24 * 60 * 60 = 86400 seconds.
        val last24Hours = now.minus(KotlinxDuration(24L * 60 * 60, 0L))

        // Assumes shouldExecuteTest already returned true, since it rejects a null vehicle id; a
        // null here would throw.
        val selectedVehicleId = appState.selectedVehicleId!!
        val lastSyncMalfunction = eldMalfunctionDao.getLastByEventType(selectedVehicleId, "MalSync")
        // The window starts 24 hours ago, or when the last sync malfunction ended if that is later
        val malfunctionTestStartTime =
            lastSyncMalfunction?.endTimestamp?.let { maxOf(last24Hours, it) } ?: last24Hours
        // Example: with now at 12:00 and the last MalSync ending at 09:00 today, the window is
        // 09:00 to 12:00; with no MalSync, or one ending before noon yesterday, the window is the
        // full 24 hours.
        val testInterval = KotlinxInterval(malfunctionTestStartTime, now)

        // Diagnostics in effect at some point of the window: begun by now, not ended before its start
        val relevantMalfunctions = eldMalfunctionDao.getAllEldMalfunction(
            selectedVehicleId,
            "DiagSync",
            now.innerInstant.toEpochMilliseconds(),
            (malfunctionTestStartTime as KotlinxDateTime).innerInstant.toEpochMilliseconds()
        )

        // Sum of the sync diagnostic time that falls inside the test window
        val totalTimeWithoutSync = relevantMalfunctions.fold(RDays.ZERO) { totalTime, malfunction ->
            val malStart = malfunction.beginTimestamp
            // A diagnostic that is still open counts up to now.
            val malEnd = malfunction.endTimestamp ?: now

            // Records whose begin time is not before their end add zero, and so do records whose
            // overlap is null. Example: a diagnostic from 08:00 to 09:30 against a window from
            // 09:00 adds 30 minutes.
            val amountOfTimeWithMalfunction =
                malStart.takeIf { it < malEnd }?.let { testInterval.overlap(KotlinxInterval(malStart, malEnd))
                    ?.toRDuration()
                } ?: RDays.ZERO

            totalTime.plus(amountOfTimeWithMalfunction)
        }

        // The comparison is strict: exactly 30 minutes returns false.
        return totalTimeWithoutSync.isLongerThan(SYNCHRONIZATION_MALFUNCTION_LIMIT)
    }

    companion object {
        val ONE_MINUTE_TEST_INTERVAL = 1.minutes
        val SYNCHRONIZATION_MALFUNCTION_LIMIT = 30.minutes

    }
}
