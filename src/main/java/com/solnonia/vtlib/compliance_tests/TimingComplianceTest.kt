/*
 * Holds two compliance checks in one class, and the constructor used sets kind to choose between
 * them. With kind 0 (MalTime), test compares a device timestamp with a GPS timestamp and fails
 * when they lie further apart than the limit. With kind 1 (DiagMissing), the constructor builds an
 * ordered list of recording tests for one driver history item. test runs that list and collects
 * the elements that failed, and getNote joins them into a "Missing:" note, so the note only lists
 * elements after test has run. For kind 1, addDiagnosticsMalfunctions also records "Missing:
 * Location" diagnostic events for history items at most once a minute while driving, and requests
 * a sync. The three loosely typed fields are cast differently in each kind.
 */
package com.solnonia.vtlib.compliance_tests

import android.text.TextUtils
import com.solnonia.hos.model.impl.isELD
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.MalTime
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.getPrevPowerOnEventByRDateTime
import com.solnonia.vtlib.model.impl.requiresLocations
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import timber.log.Timber
import com.solnonia.hos.util.missingLocationHistories
import com.solnonia.hosrules.model.isCanada

class TimingComplianceTest : AbstractComplianceTest {
    // 0: device clock against GPS time, 1: missing data elements of a history item
    val kind: Int
    /**
     * Holds the DriverHistory item in kind 1 and the GPS RDateTime in kind 0.
     */
    val gpsTimestamp: Comparable<*>
    /**
     * Holds the list of recording tests in kind 1, and in kind 0 the device time, which may be
     * null.
     */
    val mobileDeviceTimestamp: Any?
    val timingComplianceLimit: Any

    /**
     * Builds the kind 1 check for one history item.
     */
    constructor(
        activityInitializerFactory: ActivityInitializerFactory,
        applicationScope: CoroutineScope,
        previousHistoryItem: DriverHistory,
        userSession: UserSession,
        eldMalfunctionDao: EldMalfunctionDao,
        devicePrefs: VtDevicePreferences,
        syncHelper: SyncHelper,
        vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
        vbusChangedEvents: StateFlow<VbusChangedEvent>
    ) : super(
        applicationScope,
        userSession,
        DiagMissing,
        eldMalfunctionDao,
        devicePrefs,
        syncHelper,
        vbusConnectionChangedEvents,
        vbusChangedEvents
    ) {
        this.kind = 1
        this.gpsTimestamp = previousHistoryItem

        // The order of adds sets the order of elements in the note. Date/time and username come
        // first, then location, engine hours and odometer, and VIN last.
        val recordingTests = mutableListOf<DataRecordingComplianceTest_b.RecordingTest>()
        recordingTests.add(DataRecordingComplianceTest_b.DateTimeTest(previousHistoryItem))
        recordingTests.add(DataRecordingComplianceTest_b.UsernameTest(previousHistoryItem))

        // Connection state and speed are read once, from the current StateFlow values. The
        // location test is added only when the device is connected, speed is above 8 kph and the
        // item requires locations.
        val isDeviceConnected = vbusConnectionChangedEvents.value.connectionStatus.isConnected
        val vbusVosKph = vbusChangedEvents.value.vbusData.speedKph
        if (isDeviceConnected && vbusVosKph > 8.0 && previousHistoryItem.requiresLocations) {
            recordingTests.add(
                DataRecordingComplianceTest_b.LocationTest(activityInitializerFactory, previousHistoryItem, userSession)
            )
            Timber.d("Testing Location requirements for ${previousHistoryItem.eventType.strName}}")
        }

        val requiredVars = devicePrefs.vbusRequiredVars

        if (requiredVars.contains(VbusRequiredVars.ENGINE_HOURS)) {
            // Engine hours at the last power-on event before this item's time; null when there is
            // no such event.
            val eginesOnTime = userSession.rHosAlg.hosList.filterIsInstance<DriverHistory>().getPrevPowerOnEventByRDateTime(previousHistoryItem.eventTime)
                ?.engineHours
            val elapsedMs = eginesOnTime?.let { (previousHistoryItem.engineHours as KotlinxDuration).minus(eginesOnTime) }

            // With no earlier power-on event, elapsedMs is null, so engine hours are not required.
            val requiresEngineHours = elapsedMs != null && elapsedMs > HosGlobals.ELAPSED_ENGINE_HOURS_LIMIT

            val engineHoursTest = DataRecordingComplianceTest_b.EngineHoursTest(
                previousHistoryItem,
                elapsedMs,
                requiresEngineHours,
                userSession.userPrefs.operatingZone.isCanada(),
            )
            recordingTests.add(engineHoursTest)
        }

        // Like engine hours, the odometer is only checked when the device preferences list it as a
        // required VBus variable.
        if (requiredVars.contains(VbusRequiredVars.ODOMETER)) {
            recordingTests.add(
                DataRecordingComplianceTest_b.OdometerTest(previousHistoryItem, userSession.userPrefs.operatingZone.isCanada())
            )
        }

        recordingTests.add(DataRecordingComplianceTest_b.VinTest(previousHistoryItem))

        // The list is stored in mobileDeviceTimestamp. timingComplianceLimit starts empty and test
        // fills it with failed elements.
        this.mobileDeviceTimestamp = recordingTests
        this.timingComplianceLimit = ArrayList<Any?>()
    }

    /**
     * Builds the kind 0 clock check from externally supplied timestamps and limit.
     */
    constructor(
        applicationScope: CoroutineScope,
        userSession: UserSession,
        eldMalfunctionDao: EldMalfunctionDao,
        devicePrefs: VtDevicePreferences,
        gpsTimestamp: RDateTime,
        mobileDeviceTimestamp: KotlinxDateTime?,
        timingComplianceLimit: KotlinxDuration,
        syncHelper: SyncHelper,
        vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
        vbusChangedEvents: StateFlow<VbusChangedEvent>
    ) : super(
        applicationScope,
        userSession,
        MalTime,
        eldMalfunctionDao,
        devicePrefs,
        syncHelper,
        vbusConnectionChangedEvents,
        vbusChangedEvents
    ) {
        this.kind = 0
        this.gpsTimestamp = gpsTimestamp
        this.mobileDeviceTimestamp = mobileDeviceTimestamp
        this.timingComplianceLimit = timingComplianceLimit
    }

    override fun getNote(): String {
        return when (kind) {
            1 -> {
                "Missing: ${TextUtils.join(", ", timingComplianceLimit as ArrayList<*>)}"
            }

            else -> {
                super.getNote()
            }
        }
    }

    override fun addDiagnosticsMalfunctions(vbusData: VbusData, vehicleId: Long) {
        when (kind) {
            0 -> {
                // Keeps at most one active MalTime per vehicle.
                if (!eldMalfunctionDao.hasActiveMalfunction("MalTime", vehicleId)) {
                    super.addDiagnosticsMalfunctions(vbusData, vehicleId)
                }
            }

            else -> {
                // Uses the same 8 kph driving threshold as the constructor.
                val isDriving = vbusData.speedKph > 8.0
                val eldMissLocationTest = devicePrefs.getLastMissLocationTest(userSession)
                // Milliseconds since the last miss-location test stored in the device preferences
                // for this session.
                val timeSinceLastMissLocation = RDateTime.now().innerInstant.toEpochMilliseconds() -
                    (eldMissLocationTest as KotlinxDateTime).innerInstant.toEpochMilliseconds()
                // Location counts as required only when the note built from failed elements
                // contains "Location", which depends on test having already run.
                val requiresLocation = getNote().contains("Location")

                // Marking happens at most once every 60 seconds. The timestamp is saved before the
                // events are created, so a second call within that minute skips this block.
                if (requiresLocation && isDriving &&
                    RDuration(timeSinceLastMissLocation) > KotlinxDuration(60, 0L)
                ) {
                    devicePrefs.setLastMissLocationTest(userSession, RDateTime.now())

                    val rHosAlg: RHosAlg = userSession.rHosAlg
                    val lastHistoryWithLocation: DriverHistory? =
                        rHosAlg.hosList.filterIsInstance<DriverHistory>().findLast { history -> history.location.isNotBlank() }
                    // With no located history, EPOCH is used, so no item is excluded for coming
                    // before a known location.
                    val lastLocationTime: RDateTime = lastHistoryWithLocation?.eventTime ?: RDateTime.EPOCH

                    val missingLatLngHistories = rHosAlg.missingLocationHistories
                    val historyItemsToMarkMissing: MutableList<DriverHistory> = ArrayList<DriverHistory>()
                    for (missingLatLngHistory in missingLatLngHistories.filterIsInstance<DriverHistory>()) {
                        // All three comparisons are strict. An item must come after the last
                        // located history, before this check's history item and after the previous
                        // miss-location test, so items exactly on a boundary are skipped.
                        if (lastLocationTime < missingLatLngHistory.eventTime &&
                            missingLatLngHistory.eventTime < (gpsTimestamp as DriverHistory).eventTime &&
                            missingLatLngHistory.eventTime > eldMissLocationTest
                        ) {
                            historyItemsToMarkMissing.add(missingLatLngHistory)
                        }
                    }

                    // Creates the events asynchronously, one per selected history item and stamped
                    // with that item's event time.
                    applicationScope.launch {
                        historyItemsToMarkMissing.forEach { history ->
                            eventFactory.createDiagMalfunctionEvent(
                                vehicleId,
                                userSession,
                                vbusData,
                                DiagMissing,
                                "Missing: Location",
                                history.eventTime
                            )
                        }
                    }
                }

                // A sync is requested on every kind 1 call, whether or not location events were
                // created, and power is passed as on.
                applicationScope.launch {
                    syncHelper.syncData(selectedVehicleId = vehicleId, isVehiclePowerOn = true)
                }
            }
        }
    }

    /**
     * Kind 1 clears in a coroutine and only when a vehicle is selected, while kind 0 clears at
     * once through the parent.
     */
    override fun clearDiagnosticsMalfunctions(vbusData: VbusData) {
        when (kind) {
            1 -> {
                if (appState.selectedVehicleId != null) {
                    applicationScope.launch {
                        super.clearDiagnosticsMalfunctions(vbusData)
                    }
                }
            }

            else -> super.clearDiagnosticsMalfunctions(vbusData)
        }
    }

    override fun shouldExecuteTest(): Boolean {
        val shouldRunParentTest: Boolean

        when (kind) {
            1 -> {
                var result = true
                // Kind 1 runs only for ELD history items with a selected vehicle, a non-exempt
                // driver and no active MalRecord malfunction. Non-ELD items return false without
                // these checks.
                shouldRunParentTest = if ((gpsTimestamp as DriverHistory).regulationMode.isELD()) {
                    val selectedVehicleId = appState.selectedVehicleId
                    val isExempt = userSession.userPrefs.isExemptDriver
                    if (selectedVehicleId == null || isExempt) {
                        result = false
                    } else {
                        val canRecord = !eldMalfunctionDao.hasActiveMalfunction("MalRecord", selectedVehicleId)
                        if (!canRecord) {
                            result = false
                        }
                    }
                    result
                } else {
                    false
                }

            }

            else -> shouldRunParentTest = super.shouldExecuteTest()
        }

        return shouldRunParentTest
    }

    override fun test(vbusData: VbusData): Boolean {
        val timingComplianceLimit = this.timingComplianceLimit
        val mobileDeviceTimestamp = this.mobileDeviceTimestamp

        when (kind) {
            0 -> {
                // A missing device time passes.
                if (mobileDeviceTimestamp == null) return false
                val pastTimeIsLater = maxOf(mobileDeviceTimestamp as KotlinxDateTime, gpsTimestamp as RDateTime)
                val pastTimeIsEarlier = minOf(mobileDeviceTimestamp, gpsTimestamp)

                // The span runs from the earlier time to the later one, so the sign of the
                // difference does not matter. Example: device 10:00, GPS 10:12, limit 10 minutes
                // gives 12 minutes, so the test returns true.
                return KotlinxDuration(pastTimeIsEarlier, pastTimeIsLater) > timingComplianceLimit as RDuration
            }

            else -> {
                var fail = false
                val cast = mobileDeviceTimestamp as List<DataRecordingComplianceTest_b.RecordingTest>

                // Every test runs without stopping early, so all failing elements are collected,
                // in list order.
                for (recordingTest in cast) {
                    if (recordingTest.test()) {
                        (timingComplianceLimit as ArrayList<Any?>).add(recordingTest.element)
                        fail = true
                    }
                }

                return fail
            }
        }
    }
}
