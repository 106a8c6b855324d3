package com.solnonia.vtlib.services.service_vbus

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.location.Location

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.tasks.Task
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.util.description
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.DiagSync
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.SyncEngine
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.AssetDao
import com.solnonia.vtlib.room.dao.DeviceManagerConnectionStatusDao
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.room.dao.VbusDataDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.LocaleHelper
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.vbus.managers.AbstractVbusDeviceManager
import com.solnonia.vtlib.vbus.managers.IVBusManagerOnDeviceConnect
import com.solnonia.vtlib.vbus.utils.NotLoggedInDialogActivity

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import timber.log.Timber

import java.util.ArrayList
import java.util.concurrent.TimeUnit

abstract class AbstractVbusProcessing(
    val assetDao: AssetDao,
    val applicationScope: CoroutineScope,
    val connectionStatusDao: DeviceManagerConnectionStatusDao,
    val devicePrefs: VtDevicePreferences,
    val dispatcherProvider: CoroutineDispatcherProvider,
    val eldEventActions: EldEventActions,
    val eldMalfunctionDao: EldMalfunctionDao,
    val eventFactory: EventFactory,
    val activityInitializerFactory: ActivityInitializerFactory,
    val integrationPointsPublisher: IntegrationPointsPublisher,
    val vtLocalBroadcastEvents: VtLocalBroadcastEvents,
    val syncHelper: SyncHelper,
    val userSession: UserSession,
    var vbusVehicle: VbusVehicle,
    val vbusDataDao: VbusDataDao,
    val vbusManager: AbstractVbusDeviceManager,
    val vbusProcessingDvirHelper: VbusProcessingDvirHelper,
    val vbusEvents: VbusEvents,
    startTime: Long
) : IVBusManagerOnDeviceConnect {

    // localized application context, falls back to the plain application context
    val appContext: Context = LocaleHelper.setLocale(
        VtApplication.instance.appComponent.applicationContext,
        devicePrefs
    ) ?: VtApplication.instance.appComponent.applicationContext
    val acctPropUtil: AccountPropertyUtil = VtApplication.instance.appComponent.accountPropertyUtil
    val appState: ApplicationState = VtApplication.instance.appComponent.applicationState
    val equipmentUtil: EquipmentUtil = VtApplication.instance.appComponent.equipmentUtil
    val userPrefs: IUserPreferenceUtil = userSession.userPrefs

    /* *************************************************************************************
     * CACHED VARIABLES
     **************************************************************************************/

    val isVbusDataSyncEnabled = userPrefs.vbusDataSyncEnabled
    /**
     * Both AOBRD and LOGBOOK count as logbook mode.
     */
    var isLogbook: Boolean =
        vbusVehicle.regulationMode == RegulationMode.AOBRD ||
            vbusVehicle.regulationMode == RegulationMode.LOGBOOK
    var isNotCmvException = userPrefs.hosExceptions?.contains(RHosException.NotCmv) == true
    var isAgriculturalOperation =
        userPrefs.hosExceptions?.contains(RHosException.Agricultural) == true
    var isStateOfEmergencyException =
        userPrefs.hosExceptions?.contains(RHosException.StateOfEmergency) == true
    var isOntarioVolunteerFireFighterException = userPrefs.hosExceptions?.contains(
        RHosException.OntarioVolunteerFireFighters
    ) == true

    var odometerUnits: OdometerUnits = userPrefs.odometerUnits!!
    /**
     * In logbook modes the AOBRD threshold is in the user's odometer units and is converted to km.
     * Otherwise the account's ELD threshold in km is used. This is computed once at construction
     * and not refreshed by userPrefsChangedListener.
     */
    var speedThresholdKph = (if (isLogbook) {
        val athKph =
            if (userPrefs.canSetAobrdSpeedThreshold) userPrefs.aobrdSpeedThreshold else acctPropUtil.aobrdSpeedThreshold
        VtGlobals.convUnitToKm(userPrefs.odometerUnits!!) * athKph
    } else {
        acctPropUtil.eldSpeedThresholdKm
    })

    val clearDiagMutex = Mutex()

    @Volatile
    var lastClearedDiagList = ArrayList<Long>()

    val vehicleAssetId: Long = vbusVehicle.vehicleId
    var vbusSaveDataInterval: KotlinxDuration = RDuration.seconds(userPrefs.vbusUpdateInterval.toLong())

    /* *************************************************************************************
     * PRIVATE VARIABLES
     **************************************************************************************/

    @Volatile
    var vbusLastHistoryDuty: DriverHistory? = null

    @Volatile
    var activeEngineSync = false

    var fiveMinuteNoVbusConnectionSubscription: Disposable? = null

    /* *************************************************************************************
     * PUBLIC VARIABLES
     **************************************************************************************/

    // whether vbus data has been received yet
    override var isFirstDataReceived = false

    // vin of the last processed vbus data
    var lastProcessedVin: String? = null

    // scope for vbus processing directly related coroutines
    val coroutineScope = CoroutineScope(SupervisorJob())

    var invalidateVbusDataSubscription: Disposable? = null

    /* *************************************************************************************
     * SUBSCRIPTIONS
     **************************************************************************************/

    var isNotLoggedInWarningExecuted: Boolean = false

    var vbusProcessingInterHelper: VbusProcessingInterHelper

    /**
     * Recreates the inter helper when the driver logs in or out.
     */
    val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Time and timezone change actions are registered but match no branch, so they are
            // ignored.
            when (intent.action) {
                "com.solnonia.intent.action.HOS_LOGIN_DETAILS", "com.solnonia.intent.action.HOS_LOGOUT_DETAILS" -> {
                    // The helper is rebuilt so it reflects the session after a login or logout.
                    // The previous instance is simply replaced.
                    vbusProcessingInterHelper = VbusProcessingInterHelper(
                        applicationScope,
                        devicePrefs,
                        dispatcherProvider,
                        eventFactory,
                        userSession,
                        vbusVehicle,
                        vbusEvents.vbusChangedEvents
                    )
                }
            }
        }
    }

    // refreshes cached preferences when the user preferences change
    val userPrefsChangedListener = object : OnUserPreferenceChangeListener {
        override fun onUserPreferenceChanged(key: String?) {
            odometerUnits = userPrefs.odometerUnits!!
            // Only odometerUnits and the save interval are refreshed here. Exception flags, isLogbook
            // and speedThresholdKph keep their construction-time values.
            vbusSaveDataInterval = RDuration.seconds(userPrefs.vbusUpdateInterval.toLong())
        }

        override fun onUserPreferenceReinitialized() = onUserPreferenceChanged(null)
    }

    /**
     * Stops the no vbus connection subscription on request. Registered with the local broadcast
     * manager in init and unregistered by the subclasses' dispose.
     */
    val stopChainReceiver: BroadcastReceiver

    init {
        stopChainReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                Timber.tag(getTAG()).i(
                    "stopOnDutyTimeoutChainAndDriverChangeReceiver: " + RDateTime.now().toString("hh:mm:ss")
                )
                // STOP_ON_DUTY_CHAIN is registered but only STOP_NO_VBUS_DATA_CHAIN_SUBSCRIPTION
                // is acted on.
                when (intent.action) {
                    "STOP_NO_VBUS_DATA_CHAIN_SUBSCRIPTION" -> {
                        fiveMinuteNoVbusConnectionSubscription?.dispose()
                    }
                }
            }
        }

        Timber.tag(getTAG()).i("VbusProcessing() init")

        val stopChainFilter = IntentFilter()
        stopChainFilter.addAction("STOP_ON_DUTY_CHAIN")
        stopChainFilter.addAction("STOP_NO_VBUS_DATA_CHAIN_SUBSCRIPTION")
        LocalBroadcastManager.getInstance(appContext).registerReceiver(stopChainReceiver, stopChainFilter)

        val filter = IntentFilter()
        filter.addAction("com.solnonia.intent.action.HOS_LOGIN_DETAILS")
        filter.addAction("com.solnonia.intent.action.HOS_LOGOUT_DETAILS")
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED)
        filter.addAction(Intent.ACTION_TIME_CHANGED)
        // The receiver is exported, but senders must hold the app broadcast permission.
        ContextCompat.registerReceiver(
            appContext,
            broadcastReceiver,
            filter,
            appContext.getString(R.string.app_broadcast_permission),
            null,
            ContextCompat.RECEIVER_EXPORTED
        )

        // The connect listener is set before the manager starts, so connect events raised during
        // startup reach processVbusDeviceConnectEvent.
        vbusManager.vbusDeviceConnectListener = this
        vbusManager.startVbusManager(startTime)

        userSession.userPrefs.registerUserPreferenceChangeListener(userPrefsChangedListener)
        // The helper is created last in init. Until then, only the login or logout receiver could
        // have assigned it.
        vbusProcessingInterHelper =
                VbusProcessingInterHelper(
                    applicationScope,
                    devicePrefs,
                    dispatcherProvider,
                    eventFactory,
                    userSession,
                    vbusVehicle,
                    vbusEvents.vbusChangedEvents
                )
    }

    /**
     * Returns the newer of the given asset status and the stored vbus data for this vehicle, or
     * null when neither exists.
     */
    fun captureDataFromLastConnection(data: AssetStatus?): PreviousConnectionData? {
        val previousDbVbusData = vbusDataDao.getVbusDataByVehicleAssetId(vehicleAssetId)
        return when {
            data != null && previousDbVbusData != null -> {
                // On equal times the stored vbus data is used.
                if (data.eventTime > previousDbVbusData.timestamp) {
                    PreviousConnectionData(
                        data.eventTime, data.totalEngineHours, data.totalOdometerKm
                    )
                } else {
                    PreviousConnectionData(
                        previousDbVbusData.timestamp,
                        hoursDuration(previousDbVbusData.engineHours),
                        previousDbVbusData.odometerKm
                    )
                }
            }
            data != null -> {
                PreviousConnectionData(
                    data.eventTime, data.totalEngineHours, data.totalOdometerKm
                )
            }
            previousDbVbusData != null -> {
                PreviousConnectionData(
                    previousDbVbusData.timestamp,
                    hoursDuration(previousDbVbusData.engineHours),
                    previousDbVbusData.odometerKm
                )
            }
            else -> {
                null
            }
        }
    }

    fun initiatePowerComplianceCheck(previousData: PreviousConnectionData?, vbusData: VbusData) {
        // Power compliance is checked only when earlier readings exist, are non-zero, and are not
        // greater than the current ones. This keeps both discrepancies at zero or above.
        if (previousData != null &&
            previousData.engineHours > RDuration.ZERO &&
            previousData.odometerKm != 0.0 &&
            previousData.engineHours <= hoursDuration(vbusData.engineHours) &&
            previousData.odometerKm <= vbusData.odometerKm
        ) {
            val engineHoursDiscrepancy = hoursDuration(vbusData.engineHours).minus(previousData.engineHours)
            val odometerKmDiscrepancy = vbusData.odometerKm - previousData.odometerKm

            // Building the string from previousData may throw IllegalArgumentException. This only
            // logs it and the check goes on.
            try {
                Timber.tag(getTAG())
                    .i("checking Power Compliance. PreviousData: $previousData")
            } catch (error: IllegalArgumentException) {
                Timber.tag(getTAG())
                    .e(error, "checking Power Compliance. Error printing previous data.")
            }

            Timber.tag(getTAG())
                .i(
                    "checking Power Compliance. CurrentData: timestamp " +
                            vbusData.timestamp + ", odom: " + vbusData.odometerKm +
                            ", engineHours: " + vbusData.engineHours
                )

            val now = RDateTime.now()

            // Only ELD regulation mode raises a power diagnostic. Other modes only log.
            if (vbusVehicle.regulationMode == RegulationMode.ELD) {
                if (engineHoursDiscrepancy > RDuration.ZERO) {
                    Timber.tag(getTAG())
                        .e("Adding Power Diagnostic, engineHoursDiscrepancy in minutes: " +
                                "${engineHoursDiscrepancy.standardMinutes}, odometerKmDiscrepancy: " +
                                "$odometerKmDiscrepancy")
                    // estimate from the smaller of the engine hours and the odometer at 48 km/h
                    val estimatedPowerCompliantTimestamp = now.plus(
                        if (odometerKmDiscrepancy / (engineHoursDiscrepancy.standardMinutes / 60.0) > 48.0) {
                            engineHoursDiscrepancy
                        } else {
                            hoursDuration(odometerKmDiscrepancy / 48.0)
                        }
                    )
                    // The current reading is stored before the diagnostic is launched.
                    saveVbusData(vbusData, null)
                    // This requires the runtime instance to be a VbusStreamProcessing. Any other
                    // subclass throws ClassCastException inside the launched coroutine.
                    applicationScope.launch {
                        (this@AbstractVbusProcessing as VbusStreamProcessing).addPowerDiagnostic(
                            vbusData,
                            now,
                            estimatedPowerCompliantTimestamp
                        )
                    }
                } else {
                    Timber.tag(getTAG())
                        .i(
                            "No Power Diag required. Engine hours discrepancy in minutes = " +
                                    engineHoursDiscrepancy.standardMinutes
                        )
                }
            }
        }
    }

    fun insertSyncFailureMonitoringEvent(
        userServerId: Long,
        now: KotlinxDateTime,
        vbusData: VbusData,
        endTimestamp: KotlinxDateTime?,
    ): Boolean {
        // Fetches the most recent SyncEngine malfunction for this vehicle.
        val latestFailure = eldMalfunctionDao.getLastByEventType(vehicleAssetId, "SyncEngine")
        Timber.tag(getTAG()).i("insertSyncFailureMonitoringEvent syncFail=$latestFailure")

        // an open sync failure already exists
        if (latestFailure != null && latestFailure.endTimestamp == null) {
            Timber.tag(getTAG()).i("didCreateNewMalfunction: false")
            return false
        }
        Timber.tag(getTAG()).i(
            "syncFail.getEndTimestamp()="
                    + latestFailure?.endTimestamp
        )

        val syncEngineFailureEvent = EldMalfunction(EldMalfunction.Builder().apply {
            beginTimestamp(now)
            description(appContext.getString(SyncEngine.description))
            eventType(SyncEngine)
            userServerId(userServerId)
            vehicleAssetId(this@AbstractVbusProcessing.vehicleAssetId)
            restState(RestState.DIRTY)
            // When endTimestamp is null the new malfunction stays open, so later calls return
            // false until it is closed.
            if (endTimestamp != null) endTimestamp(endTimestamp)
        })
        Timber.tag(getTAG())
            .i("SyncEngine inserted")
        eldMalfunctionDao.insert(syncEngineFailureEvent)
        Timber.tag(getTAG()).i("didCreateNewMalfunction: true, adding Sync Diagnostic")

        val lastSync = userSession.lastSyncDiagnostic
        val now1 = RDateTime.now()
        val before =
            userSession.lastSyncDiagnostic.plus(KotlinxDuration(60, 0L)) < RDateTime.now()
        Timber.tag(getTAG()).i(
            "userSession.getLastSyncDiagnostic()="
                    + lastSync
                    + " now: " + now1 + " before: " + before
        )

        // A sync diagnostic event is throttled. It is created only once lastSyncDiagnostic plus
        // KotlinxDuration(60, 0L) is in the past.
        if (userSession.lastSyncDiagnostic.plus(KotlinxDuration(60, 0L)) < RDateTime.now()) {
            Timber.tag(getTAG()).i("adding sync diagnostic")
            val driver = if (userSession.isUnidentifiedDriver) devicePrefs.currentCountry else userPrefs.country
            var interval = "5"
            // The interval in the message is 60 seconds for Canada and 5 seconds otherwise. For an
            // unidentified driver the country comes from device preferences, not user preferences.
            if (driver.isCanada()) {
                interval = "60"
            }
            val msg = String.format(
                "Engine Sync Diagnostic (did not acquire data fields within %1d seconds)",
                interval.toInt())

            applicationScope.launch {
                eventFactory.createSyncDiagnosticEvent(
                    userSession,
                    vbusData,
                    msg,
                    now
                )
            }.also {
                // The timestamp is set right after launch, not after the event is created.
                // Throttling therefore applies even while creation is pending or if it fails.
                userSession.lastSyncDiagnostic = now
            }
        }
        return true
    }

    /**
     * Check if user current history event is Driving and RecordOrigin is Auto.
     */
    val isUserAutoDriving: Boolean
        get() {
            val dH = getDutyForTimestamp(this)
            return dH.eventType == Driving && dH.recordOrigin == RecordOrigin.Auto
        }

    /**
     * Returns true if current history duty type is yard move
     */
    val isYardMoves: Boolean
        get() {
            return getDutyForTimestamp(this).eventType == YardMoves
        }

    /** The current duty status as the processing sees it, see the companion's getDutyForTimestamp. */
    fun getDutyForTimestamp(): DriverHistory = getDutyForTimestamp(this)

    fun saveVbusData(vbusData: VbusData?, driverHistoryId: Long? = null) {
        // Only unsaved rows (id 0) are inserted, and null is ignored. Every insert also queues an
        // incremental VBUS_DATA sync.
        if (vbusData != null && vbusData.id == 0L) {
            if (driverHistoryId != null) vbusData.driverHistoryId = driverHistoryId

            vbusData.vehicleAssetId = vehicleAssetId
            vbusData.userServerId = userPrefs.userServerId
            // isVbusDataSyncEnabled is read once at construction. A later preference change does
            // not affect whether rows are marked DIRTY.
            if (isVbusDataSyncEnabled) vbusData.restState = RestState.DIRTY

            vbusDataDao.insert(vbusData)
            syncHelper.createSyncRequest(
                userSession.androidAccount,
                ServerObjectType.VBUS_DATA,
                SyncRequestType.INCREMENTAL_SYNC
            )
        }
    }

    fun startFiveMinuteNoVbusConnectionSub() {

        // Any earlier timer is disposed so that only one is pending at a time.
        fiveMinuteNoVbusConnectionSubscription?.dispose()

        val now = RDateTime.now()

        fiveMinuteNoVbusConnectionSubscription =
            Observable.timer(devicePrefs.vehicleStationaryTimeoutSeconds.millis, TimeUnit.MILLISECONDS)
                .subscribe {
                    Timber.tag(getTAG())
                        .e("Five minute no vbus connection, now: $now")
                }
    }

    fun startUnidentifiedDriverWarn() {
        if (devicePrefs.isVbusPreviouslyStarted && userSession.isUnidentifiedDriver) {
            //Only the very first time, or not in debug mode
            if (!devicePrefs.isDebugModeInternal || !isNotLoggedInWarningExecuted) {
                val intent = Intent(appContext, NotLoggedInDialogActivity::class.java)
                // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                appContext.startActivity(intent)
                isNotLoggedInWarningExecuted = true
            }
        }
    }

    fun stopUnidentifiedDriverWarn() {
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(Intent("KILL_AUDIBLE_WARNING"))
        isNotLoggedInWarningExecuted = false
    }

    fun clearAllDiagMalfs(vbusData: VbusData) {
        coroutineScope.launch {
            // The mutex serializes clearing passes. lastClearedDiagList ensures a clear event is
            // created only once per malfunction id for the life of this object.
            clearDiagMutex.withLock {
                val vbusDiagList = eldMalfunctionDao.getActiveMalfunctions(vehicleAssetId, DiagSync)
                if (vbusDiagList.isNotEmpty()) {
                    vbusDiagList.forEach {
                        if (!lastClearedDiagList.contains(it.id)) {
                            eventFactory.createClearMalfunctionEvent(userSession, vbusData, it)
                            lastClearedDiagList.add(it.id)
                        }
                    }

                    // A sync is requested whenever active DiagSync malfunctions exist, even if
                    // every one was already cleared earlier.
                    syncHelper.syncEldMalfunction(
                        SyncRequestType.INCREMENTAL_SYNC,
                        userSession
                    )
                }
            }
        }
    }

    /* *************************************************************************************
     * HELPER FUNCTIONS
     **************************************************************************************/

    /**
     * Requests the last known location and stores it in [location] once it arrives.
     */
    @SuppressLint("MissingPermission")
    @Suppress("DEPRECATION")
    private suspend fun vehicleConfirmedStationaryWithGps(
        fusedLocationClient: FusedLocationProviderClient,
        location: Ref.ObjectRef<Location?>
    ): Task<Location> {
        // This returns the Task at once, and location.element is set later by the success
        // listener. Callers must wait for the Task before reading location.
        return supervisorScope {
            fusedLocationClient.lastLocation.addOnSuccessListener { fetchedLocation ->
                location.element = fetchedLocation
            }
        }
    }

    /**
     * Requests the last known location and stores it in [location] once it arrives.
     */
    @SuppressLint("MissingPermission")
    private suspend fun vehicleConfirmedStationaryWithGpsAlt(
        fusedLocationClient: FusedLocationProviderClient,
        location: Ref.ObjectRef<Location?>): Task<Location> {

        return supervisorScope {
            fusedLocationClient.lastLocation.addOnSuccessListener { gps ->
                location.element = gps
            }
        }
    }

    data class PreviousConnectionData(
        val timestamp: RDateTime,
        val engineHours: RDuration,
        val odometerKm: Double
    )

    companion object {

        /** Engine hours as the vbus data carries them (fractional hours) as a duration. */
        fun hoursDuration(hours: Double): RDuration = RDuration.millis((hours * 3_600_000.0).toLong())

        fun getDutyForTimestamp(vbuss: AbstractVbusProcessing): DriverHistory {
            val alg: RHosAlg = try {
                // The pending future algorithm is preferred. If it is absent the current rHosAlg
                // is used, and any exception from get() also falls back to rHosAlg.
                vbuss.userSession.hosAlgUpdateManager.futureRHosAlg?.get() ?: vbuss.userSession.rHosAlg
            } catch (e: Exception) {
                vbuss.userSession.rHosAlg
            }

            // The current duty status event must be a DriverHistory, or this cast throws.
            val currentDuty = alg.currentDutyStatusEvent as DriverHistory

            val lastDuty = vbuss.vbusLastHistoryDuty
            // A duty recorded locally in vbusLastHistoryDuty wins when it is newer than the
            // algorithm's current duty. This covers the gap before the algorithm has taken in the
            // latest event. On equal event times the algorithm's duty is returned.
            return if (lastDuty != null && (currentDuty.eventTime < lastDuty.eventTime)) {
                lastDuty
            } else {
                currentDuty
            }
        }
    }
}
