/*
 * Checks one driver history record for missing required data and records diagnostic events when
 * anything is absent. The init block builds a chain of small RecordingTest checks, adding the
 * location, engine hours and odometer checks only when vehicle state or device preferences call
 * for them. shouldExecuteTest decides whether the record is checked at all, and test runs the
 * chain and collects the names of failing elements. getNote joins those names into the description
 * used by addDiagnosticsMalfunctions, while clearDiagnosticsMalfunctions clears active
 * missing-data diagnostics other than location ones.
 */
package com.solnonia.vtlib.compliance_tests

import android.text.TextUtils
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.getPrevPowerOnEventByRDateTime
import com.solnonia.hos.model.requiresLocations
import com.solnonia.hos.model.impl.isDriver
import com.solnonia.hos.model.impl.isEditRequest
import com.solnonia.hos.model.impl.isELD
import com.solnonia.hos.util.HosGlobals
import com.solnonia.hos.util.driverHistoryList
import com.solnonia.hos.util.missingLocationHistories
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.MalRecord
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.vbus.managers.requiresEngineHours
import com.solnonia.vtlib.vbus.managers.requiresOdometer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import timber.log.Timber
import com.solnonia.hos.util.description
import com.solnonia.hosrules.time.millis

/**
 * Detects if any of the requested fields (such as Location) are missing. Creates
 * an ELD malfunction event when a location is missing.
 */
class DataRecordingComplianceTest_b(
    activityInitializerFactory: ActivityInitializerFactory,
    applicationScope: CoroutineScope,
    private val history: IDriverHistory,
    userSession: UserSession,
    eldMalfunctionDao: EldMalfunctionDao,
    devicePrefs: VtDevicePreferences,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractComplianceTest(
    applicationScope,
    userSession,
    DiagMissing,
    eldMalfunctionDao,
    devicePrefs,
    syncHelper,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    companion object {
        private val TAG: String
            get() = Companion::class.qualifiedName!!
    }

    /**
     * Filled by test in chain order and read by getNote.
     */
    private val missingElements = ArrayList<String>()

    /**
     * Built once in init from the state seen at construction, so later vbus changes do not alter
     * which checks run.
     */
    private val testChain = ArrayList<RecordingTest>()

    init {

        testChain.add(DateTimeTest(history))
        testChain.add(UsernameTest(history))

        val isVbusConnected =
            vbusConnectionChangedEvents.value.connectionStatus.isConnected
        val vehicleSpeed = vbusChangedEvents.value.vbusData.speedKph

        // The location check joins the chain only while connected, moving above 8.0 kph and when
        // the record type requires locations; at 5 kph no LocationTest exists, so a missing
        // location is not reported.
        if (isVbusConnected &&
            vehicleSpeed > 8.0 &&
            history.requiresLocations
        ) {

            testChain.add(LocationTest(activityInitializerFactory, history, userSession))
            Timber.tag(TAG).d("Testing Location requirements for ${history.eventType.strName}}")
        }

        val vbusRequiredVars = devicePrefs.vbusRequiredVars

        if (vbusRequiredVars.requiresEngineHours()) {

            // Elapsed engine hours are this record's engine hours minus those of the previous
            // power-on event; for example, power-on at 1200 h and a record at 1214 h gives 14 h.
            // With no earlier power-on the value stays null and the limit flag stays false.
            val engineOnHos =
                userSession.rHosAlg.driverHistoryList.getPrevPowerOnEventByRDateTime(history.eventTime)
            val engineOnTime = engineOnHos?.engineHours
            val engineHours = engineOnTime?.let { history.engineHours - it }

            val isEngineAboveLimit = engineHours != null && engineHours > HosGlobals.ELAPSED_ENGINE_HOURS_LIMIT
            testChain.add(
                EngineHoursTest(
                    history,
                    engineHours,
                    isEngineAboveLimit,
                    userSession.userPrefs.operatingZone.isCanada()
                )
            );
        }

        if (vbusRequiredVars.requiresOdometer()) {
            testChain.add(OdometerTest(history, userSession.userPrefs.operatingZone.isCanada()))
        }

        // Always in the chain, but VinTest only fails for power-type events.
        testChain.add(VinTest(history))
    }

    override fun getNote(): String {
        // For example "Missing: Location, Odometer"; with nothing collected the note is just
        // "Missing: ".
        return "Missing: ${TextUtils.join(", ", missingElements)}"
    }

    override fun shouldExecuteTest(): Boolean {

        // The record is checked only in ELD mode, with a vehicle asset, for a non-exempt driver,
        // and while that vehicle has no active MalRecord malfunction; the null check just before
        // lets the !! hold.
        return history.regulationMode.isELD()
                && history.vehicleAssetId != null
                && !userSession.userPrefs.isExemptDriver
                && !eldMalfunctionDao.hasActiveMalfunction(MalRecord.strName, history.vehicleAssetId!!)
    }

    override fun test(vbusData: VbusData): Boolean {

        var error = false

        // Every check runs without stopping at the first failure, so the note lists all missing
        // elements.
        testChain.forEach { test ->
            if (test.test()) {
                missingElements.add(test.element)
                error = true
            }
        }

        return error
    }

    override fun addDiagnosticsMalfunctions(vbusData: VbusData, assetId: Long) {
        // Back-filling past records runs only when the note mentions Location, the vehicle moves
        // above 8.0 kph and more than one minute has passed since the last back-fill.
        val isVehicleMoving = vbusData.speedKph > 8.0
        val lastMissingLocationCheck = devicePrefs.getLastMissLocationTest(userSession)
        val diffLastMissLocationTest = RDateTime.now().millis - lastMissingLocationCheck.millis

        if (getNote().contains("Location")
            && isVehicleMoving && RDuration(diffLastMissLocationTest)
                .compareTo(RDuration.standardMinutes(1)) > 0
        ) {
            // Saved before the search, so the next back-fill only looks at records newer than this
            // moment.
            devicePrefs.setLastMissLocationTest(userSession, RDateTime.now())
            val alg = userSession.rHosAlg

            val missLocHistories = with(alg) {
                // Records after the last one with a location, before the current record and after
                // the previous back-fill time each get a "Missing: Location" event; with no
                // located record the lower bound is EPOCH.
                val lastLocatedHistory = driverHistoryList.findLast { history ->
                    history.location.isNotBlank()
                }

                val lastLocatedRDateTime = lastLocatedHistory?.eventTime ?: RDateTime.EPOCH

                missingLocationHistories.filter { history ->
                    lastLocatedRDateTime < history.eventTime
                            && (history.eventTime < this@DataRecordingComplianceTest_b.history.eventTime)
                            && (history.eventTime > lastMissingLocationCheck)
                }
            }

            applicationScope.launch {
                missLocHistories.forEach { history ->
                    Timber.tag(TAG).d("Creating a missDiag")
                    eventFactory.createDiagMalfunctionEvent(
                        assetId,
                        userSession,
                        vbusData,
                        DiagMissing,
                        "Missing: Location",
                        history.eventTime
                    )

                }
            }
        }

        // create miss diag event for getNote()
        applicationScope.launch {
            Timber.tag(TAG).d("Creating a missDiag")
            // Stamped with the current record's event time and carries the full note, not only the
            // location text.
            eventFactory.createDiagMalfunctionEvent(
                assetId,
                userSession,
                vbusData,
                DiagMissing,
                getNote(),
                history.eventTime
            )
        }
    }

    override fun clearDiagnosticsMalfunctions(vbusData: VbusData) {
        // Without an asset id nothing is looked up or cleared.
        val vehicleAssetId = history.vehicleAssetId ?: return
        applicationScope.launch {
            val eldMalfunctions =
                eldMalfunctionDao.getActiveMalfunctions(vehicleAssetId, DiagMissing)

            eldMalfunctions.forEach { eldMalfunction ->
                if (!eldMalfunction.description.equals("Missing: Location", ignoreCase = true)) {
                    eventFactory.createClearMalfunctionEvent(userSession, vbusData, eldMalfunction)
                }
            }

            // A sync runs whenever any active diagnostic was found, even if every one was a
            // location diagnostic and none was cleared.
            if (eldMalfunctions.isNotEmpty()) {
                syncHelper.syncEldMalfunction(SyncRequestType.INCREMENTAL_SYNC, userSession)
            }
        }
    }

    /**
     * test returns true when element is missing from the record.
     */
    internal abstract class RecordingTest {
        abstract val element: String
        abstract fun test(): Boolean
    }

    internal class DateTimeTest(private val history: IDriverHistory) : RecordingTest() {
        override val element: String
            get() = "DateTime"

        override fun test(): Boolean {
            // An event time of zero milliseconds counts as no date and time recorded.
            return history.eventTime.millis == 0L
        }
    }

    internal class VinTest(private val history: IDriverHistory) : RecordingTest() {
        override val element: String
            get() = "Vin"

        override fun test(): Boolean {
            // An empty VIN or one starting with "-" counts as missing, but only for power-type
            // events.
            return history.eventType.isPowerType && (TextUtils.isEmpty(history.vin) || history.vin.startsWith(
                "-"
            ))
        }
    }

    internal class UsernameTest(private val history: IDriverHistory) : RecordingTest() {
        override val element: String
            get() = "UserName"

        override fun test(): Boolean {
            return TextUtils.isEmpty(history.username)
        }
    }

    internal class EngineHoursTest(
        private val history: IDriverHistory,
        private val elapsedEngineHours: RDuration?,
        private val isAboveLimit: Boolean,
        private val isCanada: Boolean
    ) : RecordingTest() {
        override val element: String
            get() = "EngineHours"

        override fun test(): Boolean {

            // Edit requests are never flagged, and outside Canada neither are driver-origin
            // records. Since && binds tighter than ||, the record fails when engine hours are zero
            // and no elapsed value exists, or when the elapsed hours exceed the limit.
            return (isCanada || !history.recordOrigin.isDriver()) && !history.recordOrigin.isEditRequest() &&
                    (history.engineHours == RDuration.ZERO && elapsedEngineHours == null || isAboveLimit)
        }
    }

    internal class OdometerTest(
        private val history: IDriverHistory,
        private val isCanada: Boolean
    ) : RecordingTest() {
        override val element: String
            get() = "Odometer"

        override fun test(): Boolean {
            // Edit requests and, outside Canada, driver-origin records pass; all others fail when
            // OdometerUtil reports a zero odometer.
            return if ((!isCanada && history.recordOrigin.isDriver()) || history.recordOrigin.isEditRequest()) {
                false
            } else {
                OdometerUtil.isZero(history.odometerKm)
            }
        }
    }

    internal class LocationTest(
        private val activityInitializerFactory: ActivityInitializerFactory,
        private val history: IDriverHistory,
        private val userSession: UserSession
    ) : RecordingTest() {
        override val element: String
            get() = "Location"

        override fun test(): Boolean {
            val location = history.location
            // Any location shorter than five characters counts as missing, so "Oslo" fails.
            val missedLocation = location.length < 5
            // The dialog is requested only for non-driving duty-status events by an identified
            // driver, but the result is returned for every short location.
            if (missedLocation && history.eventType.isDutyStatus && !history.eventType.isDriving &&
                !userSession.isUnidentifiedDriver
            ) {
                val activityInitializer = activityInitializerFactory.create()
                // The dialog receives the cycle length in days from the drive limits for the
                // user's cargo and cycle.
                val limits = RDriveLimits.getDriveLimits(
                    userSession.userPrefs.cargo,
                    userSession.userPrefs.cycle
                )
                activityInitializer.sendMissLocDialog(limits.cycleDays.days)
            }
            return missedLocation
        }
    }
}
