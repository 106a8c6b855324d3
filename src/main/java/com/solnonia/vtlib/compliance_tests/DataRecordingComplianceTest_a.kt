/*
 * Flags the MalRecord malfunction when free space on the device's data directory falls below 500
 * MiB. onStart posts a runnable to workerHandler that calls the base executeTest and then reposts
 * itself every 30 minutes; onStop removes it. The base class turns a true result from test into an
 * add and a false result into a clear. The add override also skips when an active MalRecord row
 * already exists for the vehicle.
 */
package com.solnonia.vtlib.compliance_tests

import android.os.Environment
import android.os.Handler
import android.os.StatFs

import com.solnonia.hosrules.model.MalRecord
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.extensions.TAG

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

import timber.log.Timber

class DataRecordingComplianceTest_a(
    applicationScope: CoroutineScope,
    userSession: UserSession,
    private val workerHandler: Handler,
    eldMalfunctionDao: EldMalfunctionDao,
    devicePrefs: VtDevicePreferences,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractComplianceTest(
    applicationScope,
    userSession,
    MalRecord,
    eldMalfunctionDao,
    devicePrefs,
    syncHelper,
    vbusConnectionChangedEvents,
    vbusChangedEvents
), IComplianceTest {

    /**
     * One runnable instance is kept, so removeCallbacks in onStop matches what was posted.
     */
    private val recalculationRunnable = RecalculationRunnable()

    override fun test(vbusData: VbusData): Boolean {

        val stat = StatFs(Environment.getDataDirectory().absolutePath)
        val bytesAvailable = stat.freeBytes

        Timber.tag(TAG).e("Test Executed. Current free storage: " + bytesAvailable + " bytes, required storage: " + FREE_STORAGE_REQUIRED + " bytes")

        // True means the malfunction is present. For example, 400 MiB free is 419,430,400 bytes,
        // which is less than 524,288,000, so the test returns true.
        return bytesAvailable < FREE_STORAGE_REQUIRED
    }

    public override fun addDiagnosticsMalfunctions(vbusData: VbusData, selectedVehicleId: Long) {
        // Checks the stored rows, not just a running job, so a malfunction left open from an
        // earlier run is not recorded twice.
        if (eldMalfunctionDao.hasActiveMalfunction("MalRecord", selectedVehicleId)) {
            return
        } else {
            super.addDiagnosticsMalfunctions(vbusData, selectedVehicleId)
        }
    }

    override fun onStart() {
        Timber.tag(TAG).e("onStart Timer")
        // The first check runs 30 minutes after start, not at once.
        workerHandler.postDelayed(recalculationRunnable, THIRTY_MINUTES.millis)
    }

    override fun onStop() {
        Timber.tag(TAG).e("onStop Timer")
        workerHandler.removeCallbacks(recalculationRunnable)
    }

    private inner class RecalculationRunnable : Runnable {

        override fun run() {
            executeTest()
            // Reposting after each run keeps the checks going until onStop removes the callback.
            workerHandler.postDelayed(this, THIRTY_MINUTES.millis)
        }
    }

    companion object {

        private val THIRTY_MINUTES: KotlinxDuration = 30.minutes
        /**
         * 500 × 1024 × 1024 = 524,288,000, which fits in an Int before the widening.
         */
        private val FREE_STORAGE_REQUIRED = (500 * 1024 * 1024).toLong()
    }
}
