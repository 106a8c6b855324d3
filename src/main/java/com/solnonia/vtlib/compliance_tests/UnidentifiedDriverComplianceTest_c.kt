package com.solnonia.vtlib.compliance_tests

import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import android.os.Handler

import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes


import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.DiagUnidentified
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.KotlinxInterval
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.getNextStatus
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.DriverHistoryDao
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper


import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.minutes

/**
 * This compliance test handles the unidentified driving records diagnostic.
 */
class UnidentifiedDriverComplianceTest_c(
    applicationScope: CoroutineScope,
    userSession: UserSession,
    val workerHandler: Handler,
    val driverHistoryDao: DriverHistoryDao,
    eldMalfunctionDao: EldMalfunctionDao,
    devicePrefs: VtDevicePreferences,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractComplianceTest(
    applicationScope,
    userSession,
    DiagUnidentified,
    eldMalfunctionDao,
    devicePrefs,
    syncHelper,
    vbusConnectionChangedEvents,
    vbusChangedEvents
), IComplianceTest {

    val recalculationRunnable = RecalculationRunnable()

    companion object {
        val ONE_MINUTE = KotlinxDuration(60, 0L)

        /**
         * The Unidentified Driving should only be malfunctioned when the driver drives for more than
         * thirty minutes in a 24 hour period unidentified.
         */
        val UNIDENTIFIED_DRIVER_DIAGNOSTIC_LIMIT = 30.minutes

        /**
         * Resolve the Unidentified diagnostic when the unidentified driving over the clear basis
         * time span is shorter than 15 minutes.
         */
        val UNIDENTIFIED_DRIVER_CLEAR_LIMIT = 15.minutes
    }

    override fun addDiagnosticsMalfunctions(vbusData: VbusData, vehicleAssetId: Long) {
        // In Canada the diagnostic belongs to the unidentified driver session.
        val session = (if (userSession.userPrefs.operatingZone.isCanada()) {
            appState.unidentifiedDriverSession
        } else {
            userSession
        }) ?: return

        applicationScope.launch {
            val now = RDateTime.now()

            eventFactory.createDiagMalfunctionEvent(vehicleAssetId, session, vbusData, DiagUnidentified, "", now)
        }
    }

    override fun clearDiagnosticsMalfunctions(vbusData: VbusData) {}
    override fun onStart() {
        // Recalculate the unidentified driving time every minute.
        workerHandler.postDelayed(recalculationRunnable, ONE_MINUTE.millis)
    }

    override fun onStop() {
        workerHandler.removeCallbacks(recalculationRunnable)
    }

    override fun shouldExecuteTest(): Boolean {
        return mode == RegulationMode.ELD && appState.selectedVehicleId != null
    }

    override fun test(vbusData: VbusData): Boolean {
        // Relies on shouldExecuteTest having confirmed a selected vehicle; a null here throws.
        val selectedVehicleId = appState.selectedVehicleId!!

        /**
         * Only create a new Unidentified diagnostic when none is recorded for this vehicle, the
         * user hasn't cleared one, and the unidentified driving in the past 24 hours is longer
         * than the diagnostic limit.
         */
        val isInactiveDiagnostic = eldMalfunctionDao.hasActiveMalfunction("DiagUnidentified", selectedVehicleId)
        val hasClearedUnidentifiedDiagnostic = userSession.isHasClearedUnidentifiedDiagnostic
        val hasEnoughUnidentifiedTimeSinceClear =
            sumOfUnidentifiedDriverTimeOverPeriod(selectedVehicleId, 24.hours).isLongerThan(UNIDENTIFIED_DRIVER_DIAGNOSTIC_LIMIT)

        // This is the only path that returns true; every other outcome, including a clear, returns
        // false.
        if (!isInactiveDiagnostic && !hasClearedUnidentifiedDiagnostic && hasEnoughUnidentifiedTimeSinceClear)
            return true

        /**
         * There must be an active diagnostic before we clear it.
         */
        val activeDiagnostic = eldMalfunctionDao.getLastByEventType(selectedVehicleId, "DiagUnidentified")
        // A diagnostic whose endTimestamp is set counts as already ended, so there is nothing to
        // clear.
        if (activeDiagnostic == null || activeDiagnostic.endTimestamp != null) return false

        // The unidentified driver session takes its country from the device preferences, while a
        // real user's comes from their own preferences.
        val country = if (userSession.isUnidentifiedDriver) {
            devicePrefs.currentCountry
        } else {
            userSession.userPrefs.country
        }
        val unidentifiedClearBasisTimeSpan = if (country.isCanada()) {
            // 15 days is 15 × 24 × 60 × 60 = 1,296,000 seconds.
            KotlinxDuration(15L * 24 * 60 * 60, 0L) // Canada is 15 days
        } else {
            // 8 days is 8 × 24 × 60 × 60 = 691,200 seconds.
            KotlinxDuration(8L * 24 * 60 * 60, 0L) // US is 8 days
        }
        if (sumOfUnidentifiedDriverTimeOverPeriod(selectedVehicleId, unidentifiedClearBasisTimeSpan).isShorterThan(UNIDENTIFIED_DRIVER_CLEAR_LIMIT)) {
            // Same session choice as when the diagnostic is added; without a session nothing is
            // cleared.
            val session = (if (userSession.userPrefs.operatingZone.isCanada()) {
                appState.unidentifiedDriverSession
            } else {
                userSession
            }) ?: return false

            applicationScope.launch {
                eventFactory.createClearMalfunctionEvent(session, vbusData, activeDiagnostic)
                syncHelper.syncEldMalfunction(SyncRequestType.INCREMENTAL_SYNC, session)
            }
        }

        return false
    }

    /**
     * Sums the automatically recorded unidentified driving of the vehicle that falls within the
     * given time span before now.
     */
    fun sumOfUnidentifiedDriverTimeOverPeriod(vehicleAssetId: Long, timeSpan: KotlinxDuration): KotlinxDuration {
        // Without an unidentified driver session, -1 is passed as the server id.
        val unidentifiedDriverSessionUserServerId = appState.unidentifiedDriverSession?.userPrefs?.userServerId ?: -1L
        val driverHistoryRecords = driverHistoryDao.getUnidentifiedDriverRecords(vehicleAssetId, unidentifiedDriverSessionUserServerId)

        val now = RDateTime.now()
        // For a 24 hour span, the window runs from exactly 24 hours before now up to now.
        val timeSpanStart = now.minus(timeSpan)
        val dateTimeRange = KotlinxInterval(timeSpanStart, now)

        // Only automatic Driving records are summed, but the end of each one is looked up in the
        // full unfiltered list, so any following status ends it.
        return driverHistoryRecords
            .filter { it.eventType == Driving && it.recordOrigin == RecordOrigin.Auto }
            .fold(RDays.ZERO) { totalDrivingTime, drivingStatus ->
                val drivingStatusStart = drivingStatus.eventTime
                val nextStatusIndex = driverHistoryRecords.getNextStatus(drivingStatus.eventTime, true)
                val nextStatus = nextStatusIndex?.let { driverHistoryRecords[it] }
                // The end is the next status, or the automatic end timestamp, or now while the
                // driving is still open.
                val drivingStatusEnd = nextStatus?.eventTime
                    ?: drivingStatus.autoEventEndTimestamp
                    ?: RDateTime.now()

                // Zero-length or inverted records are skipped rather than made into an interval
                // whose end precedes its start.
                val diagnosticQualifyingPeriod = if (drivingStatusStart < drivingStatusEnd) {
                    dateTimeRange.overlap(KotlinxInterval(drivingStatusStart, drivingStatusEnd))
                } else {
                    null
                }

                // Driving that lies wholly outside the window has no overlap and adds nothing. For
                // example, driving from 25 to 23 hours ago adds 1 hour to a 24 hour sum.
                if (diagnosticQualifyingPeriod != null) {
                    totalDrivingTime + diagnosticQualifyingPeriod.toRDuration()
                } else {
                    totalDrivingTime
                }
            }
    }

    inner class RecalculationRunnable: Runnable {
        override fun run() {
            // Recalculates only while an unidentified driver session exists; executeTest adds the
            // diagnostic when the test fails.
            if(appState.unidentifiedDriverSession != null) {
                executeTest() // Just run this test again every minute.
            }
            // The runnable reposts itself, so it repeats every minute until onStop removes it.
            workerHandler.postDelayed(this, ONE_MINUTE.millis)
        }
    }
}
