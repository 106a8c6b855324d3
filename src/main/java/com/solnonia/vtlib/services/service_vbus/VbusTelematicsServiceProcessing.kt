package com.solnonia.vtlib.services.service_vbus

import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hosrules.model.DiagSync
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.evvivan.R
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.events.stream.VehicleEvents
import com.solnonia.vtlib.events.stream.VehicleMovingEvent
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.AssetDao
import com.solnonia.vtlib.room.dao.DeviceManagerConnectionStatusDao
import com.solnonia.vtlib.room.dao.DriverHistoryDao
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.room.dao.VbusDataDao
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.AbstractVbusDeviceManager
import com.solnonia.vtlib.vbus.managers.TelematicsServiceManager
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.vtlib.events.stream.emitFinishPcYmWarningDialogEvent
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.cancel
import timber.log.Timber

class VbusTelematicsServiceProcessing(
    assetDbHelper: AssetDao,
    applicationScope: CoroutineScope,
    connStatusDbHelper: DeviceManagerConnectionStatusDao,
    devicePrefs: VtDevicePreferences,
    dispatcherProvider: CoroutineDispatcherProvider,
    driverHistoryDbHelper: DriverHistoryDao,
    eldEventActions: EldEventActions,
    eldMalfunctionDbHelper: EldMalfunctionDao,
    eventFactory: EventFactory,
    vehicleEvents: VehicleEvents,
    activityInitializerFactory: ActivityInitializerFactory,
    integrationPointsPublisher: IntegrationPointsPublisher,
    vtLocalBroadcastEvents: VtLocalBroadcastEvents,
    syncHelper: SyncHelper,
    userSession: UserSession,
    vbusVehicle: VbusVehicle,
    vbusEvents: VbusEvents,
    vbusDataDbHelper: VbusDataDao,
    vbusManager: AbstractVbusDeviceManager,
    vbusProcessingDvirHelper: VbusProcessingDvirHelper,
    startTime: Long
) : AbstractVbusProcessing(
    assetDbHelper,
    applicationScope,
    connStatusDbHelper,
    devicePrefs,
    dispatcherProvider,
    eldEventActions,
    eldMalfunctionDbHelper,
    eventFactory,
    activityInitializerFactory,
    integrationPointsPublisher,
    vtLocalBroadcastEvents,
    syncHelper,
    userSession,
    vbusVehicle,
    vbusDataDbHelper,
    vbusManager,
    vbusProcessingDvirHelper,
    vbusEvents,
    startTime
) {

    private val disposables = CompositeDisposable()
    private val driverHistoryDbHelper: DriverHistoryDao = driverHistoryDbHelper
    private val vehicleEvents: VehicleEvents = vehicleEvents
    private var vbusData: VbusData

    /**
     * Cast on every access: throws ClassCastException if the injected manager is not a
     * TelematicsServiceManager.
     */
    private val telematicsManager: TelematicsServiceManager
        get() = vbusManager as TelematicsServiceManager

    init {
        // Precondition: a vbus change event must already be published, or the !! throws during
        // construction.
        vbusData = vbusEvents.vbusChangedEvents.value!!.vbusData
        startVbusDataSubscription()
    }

    fun startVbusDataSubscription() {
        disposables.add(
            telematicsManager.dataReaderFactory.publishSubject
                .doOnNext { runCatching {
                    // Publish before storing so subscribers see the sample this instance will hold
                    // as current.
                    vbusEvents.publishVbusChangedEvent(it)
                    vbusData = it
                    // Runs for every sample, not only the first, so any data arriving ends sync
                    // failure monitoring.
                    terminateSyncFailureMonitoringEventAndClearDiags(
                        RDateTime.now(),
                        it
                    )
                    // One-time connection steps. The flag is set only after them, so they repeat
                    // on each sample until it becomes true.
                    if (isFirstDataReceived.not()) {
                        vbusEvents.publishConnectionChangedEvent(ConnectionStatus.GPS_ACQUIRED)
                        vbusManager.onDeviceConnected(
                            String.format(
                                appContext.getString(R.string.notification_connected_to_vbus),
                                vbusManager.managerName
                            )
                        )
                        checkElapsedVehicleStationaryTime(it.speedKph)
                        clearAllDiagMalfs(it)
                        isFirstDataReceived = true
                    }

                    val speedKph = it.speedKph

                    Timber.tag(TAG).i(
                        "Checking Vbus Data %s",
                        RDateTime.now().toString("hh:mm:ss")
                    )

                    handleDismissPcAndYmDialogs(speedKph)

                    // Only speeds above the threshold count as driving. Speeds between zero and
                    // the threshold publish no movement event, so the last movement state stands.
                    if (speedKph > speedThresholdKph) {
                        setUserAutoDriving(
                            RDateTime.now(),
                            it
                        )
                        checkYmThresholdExceeded(it)
                        vbusProcessingInterHelper.checkIntermediateThreshold()
                        vehicleEvents._vehicleMovementEvents.value = VehicleMovingEvent(true)
                    } else if (OdometerUtil.isZero(speedKph)) {
                        vehicleEvents._vehicleMovementEvents.value = VehicleMovingEvent(false)
                    }
                }.onFailure { e -> Timber.tag(TAG).e(e, "Error handling Vbus Data") } }.doOnNext {
                    // Chained after the first doOnNext, so the cache timer restarts once each
                    // sample has been processed.
                    startInvalidateCachedVbusDataTimer()
                }.subscribe({}, { e -> Timber.tag(TAG).e(e, "Vbus Data stream error") })
        )
    }

    fun dispose() {
        // The shared steps' cleanup, as the stream processing does it.
        coroutineScope.cancel()
        userPrefs.unregisterUserPreferenceChangeListener(userPrefsChangedListener)
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(stopChainReceiver)
        appContext.unregisterReceiver(broadcastReceiver)
        fiveMinuteNoVbusConnectionSubscription?.dispose()
        stopUnidentifiedDriverWarn()
        invalidateVbusDataSubscription?.dispose()
        invalidateVbusDataSubscription = null
        vbusEvents.publishVbusChangedEvent(null)
        connectionStatusDao.endActiveConnectionStatus()
        vbusManager.dispose()
        disposables.dispose()
    }

    /** Any reading ends an open engine-sync failure and clears the sync diagnostics. */
    private fun terminateSyncFailureMonitoringEventAndClearDiags(now: RDateTime, vbusData: VbusData) {
        eldMalfunctionDao.endEvents(now, listOf("SyncEngine"))
        clearAllDiagMalfs(vbusData)
    }

    /** Stationary at the first reading: the vehicle-stationary timer starts. */
    private fun checkElapsedVehicleStationaryTime(speedKph: Double) {
        if (OdometerUtil.isZero(speedKph)) startFiveMinuteNoVbusConnectionSub()
    }

    /** Moving: the personal-conveyance / yard-moves warning dialog is finished. */
    private fun handleDismissPcAndYmDialogs(speedKph: Double) {
        if (speedKph > speedThresholdKph) {
            applicationScope.launch { vtLocalBroadcastEvents.emitFinishPcYmWarningDialogEvent() }
        }
    }

    /** A driver not yet driving (and not in yard moves) gets automatic driving, as in the stream steps. */
    private fun setUserAutoDriving(eventTime: RDateTime, vbusData: VbusData) {
        if (userSession.isDriver && !isUserAutoDriving && !isYardMoves) {
            applicationScope.launch(dispatcherProvider.io) {
                eventFactory.newAutoDrivingEvent(userSession, vbusData, eventTime)?.let { vbusLastHistoryDuty = it }
            }
        }
    }

    /** Yard moves above the account's yard-moves speed is cleared, as in the stream steps. */
    private fun checkYmThresholdExceeded(vbusData: VbusData) {
        if (isYardMoves && vbusData.speedKph > acctPropUtil.yardMovesSpeedThresholdKph) {
            applicationScope.launch(dispatcherProvider.io) {
                eventFactory.createDriverClearYardMovesEvent(
                    userSession, vbusData, RDateTime.now(), "Yard moves speed exceeded", false
                )?.let { vbusLastHistoryDuty = it }
            }
        }
    }

    /** No reading for 60 seconds: the last vbus data is no longer current. */
    private fun startInvalidateCachedVbusDataTimer() {
        invalidateVbusDataSubscription?.dispose()
        invalidateVbusDataSubscription = Observable.timer(60L, TimeUnit.SECONDS)
            .subscribe { vbusEvents.publishVbusChangedEvent(null) }
    }
}
