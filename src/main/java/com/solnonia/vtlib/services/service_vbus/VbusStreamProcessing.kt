package com.solnonia.vtlib.services.service_vbus

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.DiagPower
import com.solnonia.hosrules.model.Power
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.millis
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.events.stream.VehicleEvents
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.AssetDao
import com.solnonia.vtlib.room.dao.DeviceManagerConnectionStatusDao
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.room.dao.VbusDataDao
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.SlidingBuffer
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.AbstractVbusDeviceManager

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.observers.LambdaObserver

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import timber.log.Timber

class VbusStreamProcessing(
    assetDao: AssetDao,
    applicationScope: CoroutineScope,
    connectionStatusDao: DeviceManagerConnectionStatusDao,
    devicePrefs: VtDevicePreferences,
    dispatcherProvider: CoroutineDispatcherProvider,
    eldEventActions: EldEventActions,
    eldMalfunctionDao: EldMalfunctionDao,
    eventFactory: EventFactory,
    vehicleEvents: VehicleEvents,
    activityInitializerFactory: ActivityInitializerFactory,
    integrationPointsPublisher: IntegrationPointsPublisher,
    vtLocalBroadcastEvents: VtLocalBroadcastEvents,
    syncHelper: SyncHelper,
    userSession: UserSession,
    vbusVehicle: VbusVehicle,
    vbusDataDao: VbusDataDao,
    vbusManager: AbstractVbusDeviceManager,
    vbusProcessingDvirHelper: VbusProcessingDvirHelper,
    vbusEvents: VbusEvents,
    streamReadIntervalInMillis: Long
) : AbstractVbusProcessing(
    assetDao,
    applicationScope,
    connectionStatusDao,
    devicePrefs,
    dispatcherProvider,
    eldEventActions,
    eldMalfunctionDao,
    eventFactory,
    activityInitializerFactory,
    integrationPointsPublisher,
    vtLocalBroadcastEvents,
    syncHelper,
    userSession,
    vbusVehicle,
    vbusDataDao,
    vbusManager,
    vbusProcessingDvirHelper,
    vbusEvents,
    streamReadIntervalInMillis
) {

    val vehicleEvents: VehicleEvents = vehicleEvents
    // debounced over/under threshold checks for driving and power on
    val vehicleSpeedDebounce = OverUnderDebounce(speedThresholdKph,  vbusManager.SPEED_DEBOUNCE_COUNT)
    val isPowerOnDebounce = OverUnderDebounce(acctPropUtil.rpmPowerThreshold,  acctPropUtil.rpmDebounceCount)
    val gpsSource: GpsSource = vbusVehicle.gpsSource
    var engineSyncTimeoutComplianceTestSubscription: LambdaObserver<Long>? = null
    var waitForGpsFix = true
    @Volatile
    var isDisposing = false
    var isPowerOn = false
    var isMoving = false
    val recentSpeedValues = SlidingBuffer<Double>()
    val recentRpmValues = SlidingBuffer<Double>()
    val recentSpeedTimestamps = SlidingBuffer<Long>()
    val recentRPMTimestamps = SlidingBuffer<Long>()
    var firstGpsFixTimeoutSubscription: LambdaObserver<Long>? = null
    var unidentifiedDriverSwitchToOnDutySubscription: Disposable? = null
    var previousConnectionData: AbstractVbusProcessing.PreviousConnectionData? = null
    var prevCountry: RCountry? = null
    /**
     * This runs during construction, so it must stay declared after the debouncers and buffers it
     * uses, and before the listener and init block. The stream can deliver readings before the
     * listener below is registered.
     */
    val vbusDataSubscription: LambdaObserver<VbusData>? = startVbusDataSubscription()

    val streamUserPrefsChangedListener = VbusStreamProcessingPrefListener(this, vbusEvents)

    init {
        userSession.userPrefs.registerUserPreferenceChangeListener(streamUserPrefsChangedListener)

        vehicleEvents.vehicleUpdatedEvents.onEach {
            updateVehicleSettings()
        }.launchIn(coroutineScope)
    }

    private fun startVbusDataSubscription(): LambdaObserver<VbusData> {
        val dataReaderFactory = vbusManager.dataReaderFactory
        val rpmServiceSubmit = dataReaderFactory.publishSubject.observeOn(
            AndroidSchedulers.from(dataReaderFactory.workerHandler.looper)
        )

        vbusDataSubscription?.dispose()

        // fallback when no GPS fix arrives within the first minute
        firstGpsFixTimeoutSubscription = Observable.timer(1, TimeUnit.MINUTES)
            .subscribeWith(LambdaObserver<Long>({
                setFallbackCountryFromState()
            }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer()))

        startFiveMinuteNoVbusConnectionSub()

        return rpmServiceSubmit
            .doOnNext { vbusData ->
                recentSpeedValues.add(vbusData.speedKph)
                recentRpmValues.add(vbusData.engineRpm)
                recentSpeedTimestamps.add(vbusData.timestamp.millis)
                recentRPMTimestamps.add(vbusData.timestamp.millis)
            }.filter {
                // Readings are still added to the buffers above after disposal starts; this filter
                // only stops the steps below. isDisposing is volatile because dispose() may set it
                // from a thread other than the worker looper that runs this chain.
                !isDisposing
            }.doOnNext {
                // Any reading that passes the filter cancels the one-minute timer, whatever its
                // content. So setFallbackCountryFromState runs only if no reading arrives in that
                // first minute.
                if (waitForGpsFix) {
                    waitForGpsFix = false
                    firstGpsFixTimeoutSubscription?.dispose()
                    firstGpsFixTimeoutSubscription = null
                }
            }.doOnNext { vbusData ->
                // Moving, power on and the engine-sync timer are decided by the steps this runs.
                publishVbusData(vbusData)
            }.doOnNext {
                // Every step above runs for each reading. The sample below stores at most one
                // reading per vbusSaveDataInterval. Errors have no handler, so RxJava passes them
                // to its global error handler.
                syncAndDataCollectorActionsIfNeeded(isMoving)
            }
            .sample(vbusSaveDataInterval.millis, TimeUnit.MILLISECONDS)
            .subscribeWith(LambdaObserver<VbusData>({ vbusData ->
                saveVbusData(vbusData)
            }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer()))
    }

    /**
     * Hands one reading to the stream steps in turn: the primary stream (connection status, first
     * data), the VIN check, auto-driving and DVIR, power on/off from the RPM, the partner
     * broadcast, then the engine-sync and data-invalidation timers.
     */
    fun publishVbusData(vbusData: VbusData) {
        VbusStreamProcessingConsumer(this, 1).accept(vbusData)
        VbusStreamProcessingSubscriber(this, 2).accept(vbusData)
        VbusStreamProcessingSubscriber(this, 3).accept(vbusData)
        VbusStreamProcessingConsumer(this, 2).accept(vbusData)
        VbusStreamProcessingConsumer(this, 3).accept(vbusData)
        VbusStreamProcessingSubscriber(this, 0).accept(vbusData)
    }

    /**
     * This is called for every reading. Each call that passes the check starts a new timer and
     * replaces the stored subscription.
     */
    fun startEngineSyncTimeoutSubscription(vbusData: VbusData) {
        val userServerId = userPrefs.userServerId
        if (!isLogbook && isPowerOn &&
            !eldMalfunctionDao.hasActiveMalfunction("MalSync", vehicleAssetId)
        ) {
            // An unidentified driver has no user country of their own, so the device's current
            // country is used instead.
            val country = if (userSession.isUnidentifiedDriver) {
                devicePrefs.currentCountry
            } else {
                userPrefs.country
            }
            val timeout = if (country.isCanada()) {
                acctPropUtil.engineSyncDiagCanDuration
            } else {
                acctPropUtil.engineSyncDiagDuration
            }
            // Observable.timer fires on RxJava's computation scheduler, not the worker looper.
            // userServerId and vbusData are captured when the timer starts, so the check sees the
            // user and reading from that moment.
            engineSyncTimeoutComplianceTestSubscription?.dispose()
            engineSyncTimeoutComplianceTestSubscription = Observable.timer(timeout.millis, TimeUnit.MILLISECONDS)
                .subscribeWith(LambdaObserver<Long>({
                    checkEngineSyncCompliance(userServerId, vbusData)
                }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer()))
        }
    }

    /**
     * No GPS fix within the first minute: the device's current country falls back to the country
     * of the user's home terminal state.
     */
    fun setFallbackCountryFromState() {
        firstGpsFixTimeoutSubscription = null
        val country = RStateCountry.from(userPrefs.homeTerminalState)?.country ?: return
        Timber.tag(TAG).i("No GPS fix, current country from the home terminal state: $country")
        devicePrefs.currentCountry = country
    }

    /**
     * Re-reads the selected vehicle's settings (regulation mode and so the logbook flag) after the
     * vehicle changed.
     */
    fun updateVehicleSettings() {
        val asset = vehicleEvents.vehicleUpdatedEvents.value.vehicle ?: return
        if (asset.id != vehicleAssetId) return
        val vehicle = with(VbusService) { asset.toVbusVehicle() }
        vbusVehicle = vehicle
        isLogbook = vehicle.regulationMode == RegulationMode.AOBRD || vehicle.regulationMode == RegulationMode.LOGBOOK
    }

    /**
     * When the vehicle comes to a stop, the rows recorded while driving (duty statuses, stored
     * readings and malfunctions) are pushed to the server.
     */
    fun syncAndDataCollectorActionsIfNeeded(isMoving: Boolean) {
        if (wasMovingAtLastSync && !isMoving) {
            syncHelper.syncDriverHistory(SyncRequestType.INCREMENTAL_SYNC, userSession)
            syncHelper.createSyncRequest(userSession.androidAccount, ServerObjectType.VBUS_DATA, SyncRequestType.INCREMENTAL_SYNC)
            syncHelper.syncEldMalfunction(SyncRequestType.INCREMENTAL_SYNC, userSession)
        }
        wasMovingAtLastSync = isMoving
    }

    private var wasMovingAtLastSync = false

    /**
     * The engine-sync timer of [vbusData] ran out: if no newer reading arrived since, the engine
     * synchronization failure is recorded, and the next reading records the sync as restored.
     */
    fun checkEngineSyncCompliance(userServerId: Long, vbusData: VbusData) {
        val latest = vbusEvents.vbusChangedEvents.value.vbusData
        if (latest != null && latest !== vbusData && latest.timestamp > vbusData.timestamp) return
        if (insertSyncFailureMonitoringEvent(userServerId, RDateTime.now(), vbusData, null)) {
            activeEngineSync = true
        }
    }

    /** Power data diagnostic: the engine hours/odometer jump since the last connection. */
    suspend fun addPowerDiagnostic(vbusData: VbusData, now: RDateTime, estimatedPowerCompliantTimestamp: RDateTime) {
        eventFactory.createDiagMalfunctionEvent(
            vehicleAssetId,
            userSession,
            vbusData,
            DiagPower,
            "Power Data Diagnostic",
            eventTime = now,
            endTime = estimatedPowerCompliantTimestamp
        )
    }

    /** An engine power-up or shut-down line for the session (the processing's own when null). */
    suspend fun appendHosLine(session: UserSession?, power: Power, vbusData: VbusData, eventTime: RDateTime) {
        eventFactory.newPowerEvent(session ?: userSession, power, vbusData, appState.eldPos, eventTime)
    }

    /** The first reading of a connection: power compliance is checked against the last connection's data. */
    fun onFirstDataReceived(vbusData: VbusData, assetStatus: AssetStatus?) {
        previousConnectionData = captureDataFromLastConnection(assetStatus)
        if (isPowerOn) initiatePowerComplianceCheck(previousConnectionData, vbusData)
    }

    /**
     * The engine started or stopped, with the vehicle's asset status just asked of the server. Manual
     * engine hours count from that status (its total plus the time since its eventTime while the power
     * is on, AbstractVbusDataReader): at a stop it takes the hours run up to now, and now as its time,
     * so that the stopped engine keeps its hours; at a start only the time moves. Vehicles that report
     * engine hours, and no status at all, leave it as it is.
     */
    fun AssetStatus?.updateHosStateEngineRunning(engineRunning: Boolean) {
        if (this == null || !vbusVehicle.useManualEngineHours) return
        val now = RDateTime.now()
        if (!engineRunning) totalEngineHours = totalEngineHours.plus(RDuration(eventTime, now))
        eventTime = now
    }

    /** Automatic driving for the driver; the new duty is remembered until the algorithm has it. */
    suspend fun createAutoDrivingEvent(vbusData: VbusData, eventTime: RDateTime) {
        eventFactory.newAutoDrivingEvent(userSession, vbusData, eventTime)?.let { vbusLastHistoryDuty = it }
    }

    /** The unidentified driver stopped for a minute after auto driving: on duty from the stop. */
    fun autoSwitchUnidentifiedDriverToOnDuty(stopTime: RDateTime) {
        if (!userSession.isUnidentifiedDriver || isMoving || !isUserAutoDriving) return
        applicationScope.launch {
            eventFactory.newOnDutyAutoEvent(userSession, vbusVehicle, stopTime)?.let { vbusLastHistoryDuty = it }
        }
    }

    /** The unidentified driver's auto driving ends with an automatic on duty (used on dispose). */
    suspend fun stopUserAutoDriving() {
        eventFactory.newOnDutyAutoEvent(userSession, vbusVehicle, RDateTime.now())?.let { vbusLastHistoryDuty = it }
    }

    /**
     * Yard moves at driving speed: yard moves is cleared (without an on-duty status), so the same
     * reading then records automatic driving.
     */
    suspend fun handleYardMovesSpeedExceeded(vbusData: VbusData) {
        Timber.tag(TAG).i("Yard moves speed exceeded: ${vbusData.speedKph} kph")
        eventFactory.createDriverClearYardMovesEvent(
            userSession, vbusData, RDateTime.now(), "Yard moves speed exceeded", false
        )?.let { vbusLastHistoryDuty = it }
    }

    /** No reading for a minute: the last vbus data is no longer current. */
    fun invalidateVbusData() {
        Timber.tag(TAG).i("No vbus data for 60 seconds, invalidating the cached data")
        vbusEvents.publishVbusChangedEvent(null)
    }

    /**
     * Data arrived again after an engine-sync failure: the reading is stored and the open
     * synchronization diagnostics are cleared.
     */
    suspend fun saveEngineSyncEvent(vbusData: VbusData) {
        saveVbusData(vbusData, null)
        clearAllDiagMalfs(vbusData)
    }

    fun dispose() {
        Timber.tag(TAG)
        Timber.i("starting dispose VbusProcessing objectId=$this")
        // Set first, so that readings still in flight are dropped by the filter before
        // vbusDataSubscription is disposed below.
        isDisposing = true

        // This stops the vehicleUpdatedEvents collection started in init.
        coroutineScope.cancel()
        userPrefs.unregisterUserPreferenceChangeListener(userPrefsChangedListener)
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(stopChainReceiver)
        appContext.unregisterReceiver(broadcastReceiver)

        fiveMinuteNoVbusConnectionSubscription?.dispose()

        stopUnidentifiedDriverWarn()

        invalidateVbusDataSubscription?.dispose()
        invalidateVbusDataSubscription = null

        if (isUserAutoDriving && userSession.isUnidentifiedDriver) {
            // coroutineScope was cancelled above, so this work goes to applicationScope in order
            // to still run.
            applicationScope.launch {
                stopUserAutoDriving()
            }
        }

        // A null value tells subscribers that no vbus device is connected.
        vbusEvents.publishVbusChangedEvent(null)

        connectionStatusDao.endActiveConnectionStatus()

        vbusManager.dispose()
        userPrefs.unregisterUserPreferenceChangeListener(streamUserPrefsChangedListener)

        vbusDataSubscription?.dispose()
        firstGpsFixTimeoutSubscription?.dispose()
        firstGpsFixTimeoutSubscription = null
        engineSyncTimeoutComplianceTestSubscription?.dispose()
        engineSyncTimeoutComplianceTestSubscription = null
        unidentifiedDriverSwitchToOnDutySubscription?.dispose()

        Timber.tag(TAG)
        Timber.i("ending dispose VbusProcessing objectId=$this")
    }
}
