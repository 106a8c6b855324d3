/*
 * Builds, validates and stores driver log events, then runs their follow-up work. A subclass
 * supplies eventType and calls addEvent. addEvent returns null when the regulation mode or a
 * DVIR-only feature set rules the type out. Otherwise it takes a record from makeBuilder, may
 * prompt for missing Canadian data, stamps the sequence identifier and data check, and inserts the
 * record. It then runs sync, the deferral reset, the recertify check, location-diagnostic clearing
 * and the compliance tests, in that order. Every service is read from the application component
 * when the instance is constructed, and performIntrastateCheck is a separate entry point that may
 * show the intrastate dialog.
 */
package com.solnonia.vtlib.events

import android.content.Context
import android.os.Build

import androidx.room.util.appendPlaceholders
import androidx.sqlite.db.SimpleSQLiteQuery

import com.solnonia.evvivan.R
import com.solnonia.datatransfer.output.DataCheck
import com.solnonia.geospatial.StateBoundariesUtil
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.CanAdlHours
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.CanOffDutyDeferNone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.Deferral
import com.solnonia.hosrules.model.DutyStatus
import com.solnonia.hosrules.model.EldAuthentication
import com.solnonia.hosrules.model.EldLoginLogout
import com.solnonia.hosrules.model.EldUnAuthentication
import com.solnonia.hosrules.model.PostTripDvirNotPerformed
import com.solnonia.hosrules.model.Power
import com.solnonia.hosrules.model.PreTripDvirNotPerformed
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.StartOfDayOdo
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.compliance_tests.TimingComplianceTest
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.getPrevPowerOnEventByRDateTime
import com.solnonia.vtlib.model.impl.isDvirOnly
import com.solnonia.vtlib.model.impl.isNoEventForTheDay
import com.solnonia.vtlib.model.impl.requiresLocations
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.AssetStatusDao
import com.solnonia.vtlib.room.dao.DriverHistoryDao
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender
import com.solnonia.vtlib.services.service_position.EldPos
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VinUtil
import com.solnonia.vtlib.util.VtGlobals

import java.util.UUID

import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import com.solnonia.hosrules.extensions.isCanCycleType
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isRemark

/**
 * eventTime is stamped on every record this instance builds, and vbusData supplies engine hours,
 * odometer, speed and VIN. The two flows are typed StateFlow<*> and are cast to their event types
 * each time they are read.
 */
abstract class AbstractEvent(
    val eventTime: RDateTime,
    val userSession: UserSession,
    val vbusData: VbusData,
    val applicationScope: CoroutineScope,
    val vbusConnectionChangedEvents: StateFlow<*>,
    val vbusChangedEvents: StateFlow<*>,
) {

    companion object {
        /**
         * Written when no valid VIN is available; addEvent treats this value, like an empty VIN,
         * as a missing VIN.
         */
        const val UNKNOWN_VIN: String = "unknown_vin"
    }

    /**
     * These fields are read from VtApplication.instance when the event object is created, so the
     * app component must exist before any event is constructed.
     */
    private val accountPropertyUtil: AccountPropertyUtil = VtApplication.instance.appComponent.accountPropertyUtil
    val appContext: Context = VtApplication.instance.appComponent.applicationContext
    val appState: ApplicationState = VtApplication.instance.appComponent.applicationState
    private val assetStatusDao: AssetStatusDao = VtApplication.instance.appComponent.assetStatusDao
    val devicePrefs: VtDevicePreferences = VtApplication.instance.appComponent.devicePrefs
    private val driverHistoryDao: DriverHistoryDao = VtApplication.instance.appComponent.driverHistoryDao
    private val dvirUtil: DvirUtil = VtApplication.instance.appComponent.dvirUtil
    val eldEventActions: EldEventActions = VtApplication.instance.appComponent.eldEventActions
    val eldMalfunctionDao: EldMalfunctionDao = VtApplication.instance.appComponent.eldMalfunctionDao
    val equipmentUtil: EquipmentUtil = VtApplication.instance.appComponent.equipmentUtil
    val eventFactory: EventFactory = VtApplication.instance.appComponent.eventFactory
    val integrationPointsPublisher: IntegrationPointsPublisher = VtApplication.instance.appComponent.integrationPointsPublisher
    val activityInitializerFactory: ActivityInitializerFactory = VtApplication.instance.appComponent.activityInitializerFactory
    val stateBoundariesUtil: StateBoundariesUtil = VtApplication.instance.appComponent.stateBoundariesUtil
    val syncHelper: SyncHelper = VtApplication.instance.appComponent.syncHelper

    /**
     * Fixed from the vehicle selected at construction, or ELD when none is selected. It chooses
     * the location-name source, limits the allowed event types, and gates the Canadian prompts and
     * the location diagnostic.
     */
    val regulationMode: RegulationMode = VtApplication.instance.appComponent.applicationState
        .selectedVehicle?.getRegulationMode(accountPropertyUtil) ?: RegulationMode.ELD

    /**
     * Only chooses the odometerSource label (GPS or ECU); the odometer value itself always comes
     * from vbusData.odometerKm.
     */
    private val useGpsOdometer: Boolean = VtApplication.instance.appComponent.applicationState
        .selectedVehicle?.useGpsOdometer ?: false
    val userUtils: UserUtils = VtApplication.instance.appComponent.userUtils
    private val driverStatusSender: DriverStatusSender = VtApplication.instance.appComponent.driverStatusSender

    /**
     * The position is re-read on each access; makeBuilder copies it once so that all position
     * fields of a record come from one fix.
     */
    open val eldPos: EldPos get() = appState.eldPos

    /** Read as a property by the event subclasses. */
    val rHosAlg: RHosAlg
        get() = userSession.hosAlgUpdateManager.rHosAlg!!

    /**
     * The user preferences come from the session on each read.
     */
    val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs

    /**
     * Passed by addEvent to makeBuilder and checked against the regulation-mode and DVIR-only
     * filters.
     */
    abstract val eventType: REventType

    /**
     * Returns a DriverHistory.Builder populated from the current vehicle bus data, position,
     * vehicle and session. Subclasses may override it to set further data.
     */
    open fun makeBuilder(eventType: REventType): DriverHistory.Builder {
        // Engine hours arrive as fractional hours; they are converted to whole seconds at the
        // builder, so 1.5 h becomes 5400 s.
        val engineHours: Double = vbusData.engineHours
        val odometerKm: Double = vbusData.odometerKm
        val odometerSource: OdometerSource = if (useGpsOdometer) OdometerSource.GPS else OdometerSource.ECU
        // The flow's current value must be a VbusConnectionChangedEvent, or this cast throws.
        val connectionStatus = (vbusConnectionChangedEvents.value as VbusConnectionChangedEvent)
            .connectionStatus
        // A disconnected bus records speed 0.0 instead of the last bus speed.
        val speedKph: Double = if (connectionStatus.isConnected) vbusData.speedKph else 0.0
        val eldPos: EldPos = this.eldPos
        // In AOBRD or logbook mode with street addresses enabled, the reverse-geocoded full
        // address is used, and the calling thread blocks until it returns. Otherwise getLocName is
        // used with the high-resolution setting and the personal-conveyance flag of the current
        // duty-status event.
        val locName: String = if ((regulationMode.isAOBRD() || regulationMode.isLOGBOOK()) && accountPropertyUtil.displayStreetAddress) {
            runBlocking(EmptyCoroutineContext) { eldPos.getELDReverseGeocode(userSession).fullAddress }
        } else {
            eldPos.getLocName(devicePrefs, userSession, accountPropertyUtil.useHighResolutionLocations, (rHosAlg.currentDutyStatusEvent as DriverHistory).isPersonalConveyance)
        }
        // May be null; the builder receives the null state as is.
        val state: RStateCountry? = stateBoundariesUtil.getState(eldPos.latitude, eldPos.longitude)
        val selectedVehicleId: Long? = appState.selectedVehicleId
        // The vehicle record is only used as the VIN fallback below.
        val vehicle: Asset? = selectedVehicleId?.let { equipmentUtil.getEquipmentById(it) }
        // In Canada the VIN is only recorded while the vehicle bus is connected or connecting.
        val vin: String = if (userSession.userPrefs.country.isCanada() && !connectionStatus.isConnected && !connectionStatus.isConnecting) {
            UNKNOWN_VIN
        } else if (VinUtil.isValidVin(vbusData.vin)) {
            vbusData.vin!!
        } else if (VinUtil.isValidVin(vehicle?.vin)) {
            vehicle!!.vin
        } else {
            UNKNOWN_VIN
        }

        // Any open malfunction on the selected vehicle
        val isMalfunction: Boolean = if (selectedVehicleId != null) {
            // appendPlaceholders writes one "?" for each of these seven names. The bind array must
            // therefore list the seven names first and the vehicle id last, matching the
            // placeholder order.
            val malfunctionTypes = listOf(
                "MalPower", "MalSync", "MalTime", "MalPos",
                "MalRecord", "MalTransfer", "MalOther"
            )
            val query = StringBuilder()
            query.append("\n        SELECT COUNT(*) > 0 FROM EldMalfunction \n        WHERE eventType IN (")
            appendPlaceholders(query, malfunctionTypes.size)
            // Only malfunctions that are still open (no endTimestamp) and not being deleted count.
            query.append(")\n        AND vehicleAssetId = ?\n        AND restState != 'DELETING'\n        AND endTimestamp IS NULL\n    ")
            val sql = query.toString()
            // Runs through the DAO's raw-query method (a read-only connection outside a
            // transaction). A COUNT query always yields one row.
            eldMalfunctionDao.getLongViaQuery(
                SimpleSQLiteQuery(sql, arrayOf<Any?>(*malfunctionTypes.toTypedArray(), selectedVehicleId))
            ).let { it != null && it != 0L }
        } else {
            // No selected vehicle means no malfunction flag; a null query result also counts as
            // false.
            false
        }

        // Any open diagnostic on the selected vehicle for this driver or an unidentified driver
        val isDiagnostic: Boolean = if (selectedVehicleId != null) {
            // Bound to the driver filter so that only this user's diagnostics match, apart from
            // the unidentified-driver kind.
            val userServerId = userSession.userPrefs.userServerId
            val diagnosticTypes = listOf(
                "DiagPower", "DiagSync", "DiagMissing",
                "DiagTransfer", "DiagUnidentified", "DiagOther"
            )
            val query = StringBuilder()
            query.append("\n        SELECT COUNT(*) > 0 FROM EldMalfunction \n        WHERE eventType IN (")
            appendPlaceholders(query, diagnosticTypes.size)
            // The bind order is the six type names, then userServerId, then "DiagUnidentified",
            // then the vehicle id. Because of the OR, unidentified-driver diagnostics match
            // whatever user they carry.
            query.append(")\n        AND (userServerId = ? OR eventType = ?)\n        AND vehicleAssetId = ?\n        AND restState != 'DELETING'\n        AND endTimestamp IS NULL\n    ")
            val sql = query.toString()
            eldMalfunctionDao.getLongViaQuery(
                SimpleSQLiteQuery(sql, arrayOf<Any?>(*diagnosticTypes.toTypedArray(), userServerId, "DiagUnidentified", selectedVehicleId))
            ).let { it != null && it != 0L }
        } else {
            false
        }

        // Each call creates a new random UUID, so every build is a distinct record. The username
        // is the user's email when the user is found, else the session username. The co-driver
        // lists are copied into new ArrayLists.
        return DriverHistory.Builder()
            .vehicleAssetId(selectedVehicleId)
            .coDriverUserIds(ArrayList(userSession.coDrivers.map { it.userPrefs.userServerId }))
            .coDriverUsernames(ArrayList(userSession.coDrivers.map { it.username }))
            .diagnosticIndicator(isDiagnostic)
            .distanceLastGpsKm(eldPos.distanceKmSinceLastGpsFix)
            .engineHours(KotlinxDuration((3600.0 * engineHours).toLong(), 0L))
            .eventType(eventType)
            .eventTime(eventTime)
            .state(state)
            .gpsSource(eldPos.gpsFix.gpsSource)
            .latitude(eldPos.latitude)
            .longitude(eldPos.longitude)
            .location(locName)
            .malfunctionIndicator(isMalfunction)
            .odometerKm(odometerKm)
            .odometerSource(odometerSource)
            .recordStatus(RecordStatus.Active)
            .regulationMode(regulationMode)
            .speedKph(speedKph)
            .userServerId(userSession.userPrefs.userServerId)
            .username(userUtils.getUserByServerId(userSession.getUserServerId())?.email ?: userSession.username)
            .uuid(UUID.randomUUID())
            .vin(vin)
    }

    /**
     * Returns null when the event is filtered out, otherwise the built record after all follow-up
     * steps. The id, change set and sync only happen when the insert returns a positive row id.
     */
    open suspend fun addEvent(): DriverHistory? {

        // validations for the mode
        val allowedEventTypes = hashSetOf(1, 3)
        // In AOBRD or logbook mode only event types whose type code is 1 or 3 go on; every other
        // type is dropped with null.
        val isAobrdOrLogbook = regulationMode.isAOBRD() || regulationMode.isLOGBOOK()
        if (isAobrdOrLogbook && !allowedEventTypes.contains(eventType.type)) {
            return null
        }

        // For DVIR-only feature sets, only Remark and the two DVIR-not-performed types are
        // recorded.
        val features = userUtils.getEnabledFeatures(userSession.getUserServerId())

        if (features.isDvirOnly() &&
            eventType != Remark &&
            eventType != PreTripDvirNotPerformed &&
            eventType != PostTripDvirNotPerformed
        ) {
            return null
        }

        // create the event
        val driverHistory: DriverHistory = makeBuilder(eventType).build()
        // The user's operating zone, not the country, decides whether the missing-element prompt
        // applies.
        val operatingZone: ROperatingZone = userSession.userPrefs.operatingZone

        // A Canadian driver on a connected vehicle is prompted for missing odometer,
        // engine hours, VIN or vehicle on the listed event types.
        if (!isAobrdOrLogbook && operatingZone.isCanada()) {
            // The prompt needs both a connected bus and a real selected vehicle, not the
            // DUMMY_VEHICLE_NONE placeholder.
            val vbusConnected = (vbusConnectionChangedEvents.value as VbusConnectionChangedEvent)
                .connectionStatus.isConnected
            val validVehicle = appState.selectedVehicle != EquipmentUtil.DUMMY_VEHICLE_NONE

            if (validVehicle && vbusConnected) {
                // The listed types include every Canadian cycle type through isCanCycleType.
                val eventType = this.eventType
                val eventTypesToSendMissingEvent =
                    eventType is EldAuthentication || eventType is EldUnAuthentication ||
                            eventType is EldLoginLogout || eventType is Certify || eventType is Deferral ||
                            eventType is CanAdlHours || eventType is Power || eventType is DutyStatus ||
                            eventType is CanNorthZone || eventType is CanSouthZone || eventType.isCanCycleType

                if (eventTypesToSendMissingEvent) {
                    val missingElements = ArrayList<String>()

                    // Each missing value adds one localized label. For example, a zero odometer
                    // together with UNKNOWN_VIN gives two labels joined by ", ".
                    if (OdometerUtil.isZero(driverHistory.odometerKm)) {
                        val odometerMissingText = appContext.getString(R.string.eld_odometer)
                        missingElements.add(odometerMissingText)
                    }

                    // A bus reporting 0.0 hours converts to 0 seconds and matches RDays.ZERO.
                    if (driverHistory.engineHours == RDays.ZERO) {
                        val engineHourText = appContext.getString(R.string.eld_engine_hours)
                        missingElements.add(engineHourText)
                    }

                    if (driverHistory.vin.isEmpty() || driverHistory.vin == UNKNOWN_VIN) {
                        val vinMissingText = appContext.getString(R.string.eld_vin_label)
                        missingElements.add(vinMissingText)
                    }

                    // Null whenever no vehicle id was selected when the record was built.
                    if (driverHistory.vehicleAssetId == null) {
                        val vehicleMissingText = appContext.getString(R.string.eld_vehicle_label)
                        missingElements.add(vehicleMissingText)
                    }

                    if (missingElements.isNotEmpty()) {
                        // The dialog only informs the driver; the event is still stored below.
                        activityInitializerFactory.create()
                            .sendMissElementsDialog(missingElements.joinToString(separator = ", "))
                    }
                }
            }
        }

        // Only duty-status events move the auto-driving end time, update the asset status and
        // publish integration updates.
        if (driverHistory.eventType.isDutyStatusType) {
            eldEventActions.updateAutoDrivingEndTimestamp(userSession, driverHistory.eventTime)
            updateAssetStatus(driverHistory)
            integrationPointsPublisher.publishDriverHistoryUpdates(driverHistory, userSession)
        }

        // This list is read before the insert and cache update below, and it serves both the
        // power-on lookup and the recertify check.
        val hosList = userSession.hosAlgUpdateManager.rHosAlg!!.hosList.filterIsInstance<DriverHistory>()

        // get the power on event just before the current event time
        val prevPowerOnEvent = hosList.getPrevPowerOnEventByRDateTime(driverHistory.eventTime)

        // set modified at
        driverHistory.modifiedAt = RDateTime.now()
        // The sequence identifier is set before the data check, so the check is computed over a
        // record that already carries it.
        eldEventActions.setEventSequenceIdentifier(driverHistory)

        // Whether a personal conveyance is ongoing, used for the data check
        val isPC = (userSession.rHosAlg.currentDutyStatusEvent as DriverHistory).isPersonalConveyance
        // The data check uses the previous power-on event, the personal-conveyance flag, the
        // country, the vehicle name (empty when unknown) and the user's email (or the record's
        // username).
        driverHistory.dataCheck = DataCheck().calcEventDataCheck(
            driverHistory,
            prevPowerOnEvent,
            isPC,
            userSession.userPrefs.country,
            eldEventActions.equipmentUtil.getEquipmentById(driverHistory.vehicleAssetId)?.name ?: "",
            eldEventActions.userUtils.getUserByServerId(driverHistory.userServerId)?.email ?: driverHistory.username
        )

        // DIRTY marks the record for upload by sync.
        driverHistory.restState = RestState.DIRTY

        // insert event into the DB
        val insertStatus = eldEventActions.driverHistoryDao.insert(driverHistory)
        // A positive return is the new row id. Only StartOfDayOdo events request an immediate
        // sync; the others pass false.
        if (insertStatus > 0) {
            driverHistory.id = insertStatus
            val changesBuilder = ModelChanges.Builder<DriverHistory>()
            changesBuilder.create(driverHistory)
            val syncImmediately = driverHistory.eventType == StartOfDayOdo
            eldEventActions.updateHistoryCacheAndRequestSync(userSession, ModelChanges(changesBuilder), syncImmediately)
        }

        // A no-deferral event also clears any deferral stored on that day's daily.
        if (driverHistory.eventType is CanOffDutyDeferNone) {
            // Reset the daily's off-duty deferral to None unless it already is
            val logDate = userSession.rHosAlg.toStartOfDayDateTime(driverHistory.eventTime).toRLocalDate()
            // The daily for the event's log date must already be cached, or the !! throws.
            val daily = userSession.driverDailyCache.getDailyForDate(logDate)!!

            // When the deferral is already None, nothing is updated or synced.
            if (daily.canOffDutyDeferDay != CanOffDutyDeferDay.None) {
                daily.canOffDutyDeferDay = CanOffDutyDeferDay.None
                // The daily is stamped with the device OS release and app version before it is
                // queued.
                daily.androidOsVersion = Build.VERSION.RELEASE
                daily.androidSoftwareVersion = VtGlobals.getAppVersionName(eldEventActions.appContext)
                daily.restState = RestState.DIRTY

                eldEventActions.driverDailyUtil.addDailyUpdateToBatchOperations(daily)

                val dailyChangesBuilder = ModelChanges.Builder<DriverDaily>()
                dailyChangesBuilder.update(daily)
                // The HOS recalculation runs with recalcHosDaily set to false.
                val recalcHosDaily = false
                userSession.hosAlgUpdateManager.recalcAfterDriverDailyChanges(
                    ModelChanges(dailyChangesBuilder),
                    recalcHosDaily
                )

                // The changed daily is pushed by an incremental sync.
                eldEventActions.syncHelper.syncDriverDaily(SyncRequestType.INCREMENTAL_SYNC, userSession)
            }
        }

        // check if the eld recertify log was affected
        val daily = userSession.driverDailyCache.getDaily(driverHistory.eventTime)!!
        // Recertify validation only runs when the pre-insert list already has events on that day.
        val affectsDaily = !hosList.isNoEventForTheDay(daily)
        if (affectsDaily) {
            eldEventActions.validateRecertifyDailyLog(
                driverHistory,
                userSession,
                false
            )
        }

        // Clearing the missing-location diagnostic applies only in ELD mode.
        if (!isAobrdOrLogbook) {
            // The diagnostic is cleared only for an event with a non-blank location that either
            // requires locations or is a remark.
            if (driverHistory.location.isNotBlank() && (driverHistory.requiresLocations || eventType.isRemark)) {
                eldEventActions.handleClearMissingLocDiagnostic(driverHistory, userSession)
            }
        }

        // Runs after the insert; it can set the diagnostic flag on the record returned to the
        // caller.
        runComplianceTests(driverHistory)

        return driverHistory
    }

    /**
     * Does nothing for a null record, for a vehicle with no cached status, or when the status is
     * newer than the event. For example, a status at 10:05 and an event at 10:00 returns early,
     * while equal times update.
     */
    open suspend fun updateAssetStatus(driverHistory: DriverHistory?) {
        if (driverHistory == null) return
        val assetStatus = appState.getAssetStatus(driverHistory.vehicleAssetId)
        if (assetStatus != null && assetStatus.eventTime > driverHistory.eventTime) {
            return
        }

        assetStatus?.let { status ->
            status.eventTime = driverHistory.eventTime
            status.latitude = driverHistory.latitude
            status.longitude = driverHistory.longitude
            status.totalEngineHours = driverHistory.engineHours
            status.totalOdometerKm = driverHistory.odometerKm

            assetStatusDao.update(status)

            // The updated status object replaces the application state's current asset status.
            appState.assetStatus = status
        }
    }

    /**
     * The timing test is skipped when the bus is disconnected in a Canadian operating zone.
     * Otherwise a true result from the test sets the record's diagnostic indicator.
     */
    open fun runComplianceTests(driverHistory: DriverHistory) {
        val operatingZone = userSession.userPrefs.operatingZone
        val hosTriggeredTest = !(vbusConnectionChangedEvents.value as VbusConnectionChangedEvent)
            .connectionStatus.isConnected && operatingZone.isCanada()

        if (!hosTriggeredTest) {
            if (TimingComplianceTest(
                    activityInitializerFactory,
                    applicationScope,
                    driverHistory,
                    userSession,
                    eldMalfunctionDao,
                    devicePrefs,
                    syncHelper,
                    // Every event is built by EventFactory from VbusEvents' two flows.
                    @Suppress("UNCHECKED_CAST")
                    (vbusConnectionChangedEvents as StateFlow<VbusConnectionChangedEvent>),
                    @Suppress("UNCHECKED_CAST")
                    (vbusChangedEvents as StateFlow<VbusChangedEvent>)
                ).executeTest()) {
                driverHistory.isDiagnosticIndicator = true
            }
        }
    }

    /**
     * Shows the intrastate dialog when the current state has intrastate rules, no border was
     * crossed in the cycle, the cycle is US 60/7 or 70/8, and that state's cycle is available to
     * the user.
     */
    fun performIntrastateCheck() {
        // The current daily holds the cycle used for the intrastate check.
        val daily = userSession.driverDailyCache.getDaily(RDateTime.now())!!
        val eldPos = appState.eldPos
        val newState = stateBoundariesUtil.getState(eldPos.latitude, eldPos.longitude)

        // The check only runs for a foreground session that is a background account, in a state
        // with intrastate rules.
        if ((newState?.hasIntrastateRules() == true) &&
            userSession.isForeground &&
            userSession.isBackgroundAccount()
        ) {
            // The number of cycle days comes from the user's cargo and cycle drive limits.
            val cycleDay = RDriveLimits.getDriveLimits(
                userSession.userPrefs.cargo,
                userSession.userPrefs.cycle
            ).cycleDays
            // The start of the cycle is the start of the daily cycleDays before today. For
            // example, with 8 days and a log date of the 10th it is the 2nd, and that daily must
            // also be cached.
            val startOfCycle: KotlinxDateTime = userSession.driverDailyCache.getDaily(daily.logDate.minusDays(cycleDay.inner))!!.toStartOfDay() as KotlinxDateTime
            val lastStateBorderCrossed =
                (rHosAlg.lastActiveEvent as DriverHistory).lastStateBorderCrossedTimestamp
            // true when no state border was crossed after the start of the cycle
            val noStateLineCrossingInsideCycle =
                lastStateBorderCrossed == null || lastStateBorderCrossed <= startOfCycle
            val currentDutyStatusEvent = rHosAlg.currentDutyStatusEvent as DriverHistory
            // A current duty-status event counts as known when its time is not EPOCH and its id is
            // positive. Only then must its state also equal the new state.
            val stateBorderCrossedAndIsKnown = currentDutyStatusEvent.eventTime != RDateTime.EPOCH &&
                    currentDutyStatusEvent.id > 0
            val intrastate = if (stateBorderCrossedAndIsKnown){
                noStateLineCrossingInsideCycle and (currentDutyStatusEvent.state == newState)
            } else {
                noStateLineCrossingInsideCycle
            }

            // Only the US 60-hour/7-day and 70-hour/8-day cycles qualify.
            val cycle = daily.getCycle(userSession.userPrefs.country) in listOf(
                RCycle.US60hr7days,
                RCycle.US70hr8days
            )

            // newState is non-null here because hasIntrastateRules() returned true above.
            val canIntraState = newState.let { state ->
                userSession.userPrefs.availableCycles.contains(RCycle.getCycleForState(state, cycleDay.inner))
            }
            // All three conditions must hold before the dialog is shown for the new state.
            if (intrastate && cycle && canIntraState) {
                activityInitializerFactory.create()
                    .sendIntrastateDialog(newState)
            }
        }
    }
}
