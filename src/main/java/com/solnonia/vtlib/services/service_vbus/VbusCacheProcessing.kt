/*
 * Turns cached vehicle-bus readings into power, driving and on-duty events for the unidentified
 * driver session while the selected vehicle is in ELD mode. Each item from the manager's publish
 * subject passes three steps in order: an RPM debounce decides power on or off, a speed debounce
 * starts or cancels a stationary on-duty timer or records automatic driving, and the item is then
 * kept as lastVbusCachedData so the next item's speed step can measure the gap since it. Vehicle
 * updated events replace selectedVehicle on a private coroutine scope, and dispose cancels that
 * scope and both Rx subscriptions.
 */
package com.solnonia.vtlib.services.service_vbus

import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.findHistoryEnd
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.Power
import com.solnonia.hosrules.model.PowerOff
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VehicleUpdatedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.AssetDao
import com.solnonia.vtlib.services.service_position.EldPos
import com.solnonia.vtlib.services.service_position.GpsFix
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.SlidingBuffer
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.AbstractVbusDeviceManager

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import timber.log.Timber

/**
 * Construction already subscribes to cached data and vehicle updates, so each instance must be
 * paired with a call to dispose.
 */
class VbusCacheProcessing(
    val applicationScope: CoroutineScope,
    val assetDao: AssetDao,
    val devicePrefs: VtDevicePreferences,
    val dispatcherProvider: CoroutineDispatcherProvider,
    val eventFactory: EventFactory,
    var selectedVehicle: VbusVehicle,
    vehicleUpdatedEvents: StateFlow<VehicleUpdatedEvent>,
    manager: AbstractVbusDeviceManager
) {

    /**
     * Null until the first filtered item finishes the pipeline; while null the gap-based on-duty
     * check is skipped.
     */
    var lastVbusCachedData: VbusData? = null
    /**
     * Starts false, so the first time the RPM debounce reaches its over count a PowerOn event is
     * emitted.
     */
    var isPowerOn: Boolean = false
    val acctPropUtil: AccountPropertyUtil
    val unidentifiedDriverSession: UserSession

    /**
     * Last active duty-status record for the unidentified driver on this vehicle, seeded in init
     * and replaced by each automatic driving event; isUserDriving prefers it over the algorithm's
     * entry when it is newer, and Volatile makes those writes visible across threads.
     */
    @Volatile
    var unidDriverLastHosDuty: DriverHistory?
    val vehicleSpeedDebounce: OverUnderDebounce
    val isPowerOnDebounce: OverUnderDebounce
    /**
     * Separate from applicationScope so that cancelling it in dispose stops only the vehicle
     * update collection, not power or duty events already launched.
     */
    val coroutineScope = CoroutineScope(SupervisorJob())

    /**
     * These buffers are only logged when a power or driving event fires, as context for the
     * decision.
     */
    val recentSpeedValues = SlidingBuffer<Double>()
    val recentRpmValues = SlidingBuffer<Double>()
    val recentSpeedTimestamps = SlidingBuffer<RDateTime?>()
    val recentRPMTimestamps = SlidingBuffer<RDateTime?>()

    var vbusCachedDataSubscription: Disposable? = null
    var switchToOnDutyInFiveMinutesSubscription: Disposable? = null

    init {
        val component = VtApplication.getInstance().appComponent

        val applicationState = component.applicationState
        acctPropUtil = component.accountPropertyUtil
        val driverHistoryDao = component.driverHistoryDao

        // Throws if the application state has no unidentified driver session yet.
        unidentifiedDriverSession = applicationState.unidentifiedDriverSession!!

        // Takes the last matching record in the order the DAO returns them; null when none is
        // active and of a duty-status type.
        unidDriverLastHosDuty = driverHistoryDao.getAllByVehicleServerIdForUser(
            unidentifiedDriverSession.userPrefs.userServerId,
            selectedVehicle.vehicleId
        ).lastOrNull { it.recordStatus == RecordStatus.Active && it.eventType.isDutyStatusType }

        val regulationMode = selectedVehicle.regulationMode
        vehicleSpeedDebounce = OverUnderDebounce(
            if (regulationMode == RegulationMode.AOBRD || regulationMode == RegulationMode.LOGBOOK) {
                // AOBRD and LOGBOOK thresholds are in the user's odometer units and are converted
                // to km here; the ELD threshold is already in km.
                acctPropUtil.aobrdSpeedThreshold * VtGlobals.convUnitToKm(unidentifiedDriverSession.userPrefs.odometerUnits)
            } else {
                acctPropUtil.eldSpeedThresholdKm
            },
            manager.SPEED_DEBOUNCE_COUNT
        )
        isPowerOnDebounce =
            OverUnderDebounce(acctPropUtil.rpmPowerThreshold, acctPropUtil.rpmDebounceCount)

        Timber.tag(TAG).i("VbusCacheProcessing() objectId=$this")

        // Subscribing before vehicle updates are collected means early items are checked against
        // the vehicle passed to the constructor.
        startVbusCachedDataSubscription(manager.dataReaderFactory.cachedDataPublishSubject)

        // A StateFlow hands its current value to a new collector, so a held vehicle replaces
        // selectedVehicle right away.
        vehicleUpdatedEvents.onEach { vtEvent ->
            vtEvent.vehicle?.let {
                selectedVehicle = with(VbusService) { it.toVbusVehicle() }
            } ?: return@onEach

            Timber.tag(TAG).i("received Vehicle Updated Event")
        }.launchIn(coroutineScope)
    }

    fun dispose() {
        Timber.tag(TAG).i("starting dispose VbusCacheProcessing objectId=$this")
        coroutineScope.cancel()
        vbusCachedDataSubscription?.dispose()
        switchToOnDutyInFiveMinutesSubscription?.dispose()
        Timber.tag(TAG).i("ending dispose VbusCacheProcessing objectId=$this")
    }

    private fun startVbusCachedDataSubscription(cachedDataPublishSubject: PublishSubject<VbusData>) {
        // Prevents two subscriptions from feeding the same debounces if this is called again.
        vbusCachedDataSubscription?.dispose()

        vbusCachedDataSubscription = cachedDataPublishSubject
            .filter { selectedVehicle.regulationMode == RegulationMode.ELD }
            .doOnNext { vbusData ->
                val engineRpm = vbusData.engineRpm
                // Implausible RPM readings are ignored
                if (!(engineRpm > 10000.0)) {
                    // The negated comparison also lets NaN readings through.
                    recentRpmValues.add(engineRpm)
                    recentRPMTimestamps.add(vbusData.engineRpmTimestamp)
                    isPowerOnDebounce.processValue(engineRpm)

                    val wasPowerOn = isPowerOn
                    val speedKph = vbusData.speedKph
                    // Power goes on once the over count reaches debounceCount, goes off only when
                    // the under count reaches it and speed is zero, and otherwise keeps its
                    // previous value.
                    if (isPowerOnDebounce.currentOverCount >= isPowerOnDebounce.debounceCount) {
                        isPowerOn = true
                    } else if (isPowerOnDebounce.currentUnderCount >= isPowerOnDebounce.debounceCount) {
                        // Power is only considered off once the vehicle stands still
                        if (OdometerUtil.isZero(speedKph)) {
                            isPowerOn = false
                        }
                    }

                    // Events are emitted only on a transition, never for repeated readings in the
                    // same state.
                    if (wasPowerOn != isPowerOn) {
                        val timestamp = vbusData.timestamp
                        val power: Power = when (isPowerOn) {
                            true -> PowerOn
                            false -> PowerOff
                        }
                        Timber.tag(TAG).i("$power cached date: " + timestamp.toString("hh:mm:ss"))

                        val latitude = vbusData.latitude
                        val longitude = vbusData.longitude
                        val latlonTimestamp = vbusData.latlonTimestamp
                        // A position is built only when latitude, longitude and their timestamp
                        // are all present; otherwise a zero fix from EITHER_DEVICE at EPOCH is
                        // used.
                        val pos = if (latitude != null && longitude != null && latlonTimestamp != null) {
                            val fix = GpsFix(
                                latitude,
                                longitude,
                                0,
                                GpsSource.VBUS_DEVICE,
                                latlonTimestamp,
                                vbusData.odometerKm
                            )
                            EldPos(fix, 0.0, false, null, dispatcherProvider)
                        } else {
                            // No usable position from the device
                            val fix = GpsFix(0.0, 0.0, 0, GpsSource.EITHER_DEVICE, RDateTime.EPOCH, Double.NaN)
                            EldPos(fix, 50.0, true, null, dispatcherProvider)
                        }

                        // Launched so that event creation does not hold up the Rx chain.
                        applicationScope.launch {
                            eventFactory.newPowerEvent(unidentifiedDriverSession, power, vbusData, pos, timestamp)
                        }

                        Timber.tag(TAG).i("$power Event, recent cached RPM values: %s", recentRpmValues.toString())
                        Timber.tag(TAG).i("$power Event, recent cached timestamps: %s", recentRPMTimestamps.toString())
                    }
                }
            }
            .doOnNext { vbusData ->
                val speedKph = vbusData.speedKph
                // Implausible speed readings are ignored
                if (!(speedKph > 165.0)) {
                    // As with RPM, NaN speeds also pass this check.
                    recentSpeedValues.add(speedKph)
                    recentSpeedTimestamps.add(vbusData.speedKphTimestamp)
                    vehicleSpeedDebounce.processValue(speedKph)

                    if (vehicleSpeedDebounce.currentNotZeroCount >= vehicleSpeedDebounce.debounceCount) {
                        // Sustained movement cancels any pending stationary timer.
                        switchToOnDutyInFiveMinutesSubscription?.dispose()
                    } else if (vehicleSpeedDebounce.currentZeroCount >= vehicleSpeedDebounce.debounceCount) {
                        val timestamp = vbusData.timestamp
                        // The null-or-disposed check keeps at most one timer pending, and it
                        // starts only while the user is driving at this reading's time.
                        if (switchToOnDutyInFiveMinutesSubscription?.isDisposed != false
                            && isUserDriving(timestamp)
                            && (selectedVehicle.regulationMode == RegulationMode.ELD
                                    || acctPropUtil.aobrdPerformAutoOnDuty)
                        ) {
                            // Switch to on duty once the vehicle has been stationary long enough
                            switchToOnDutyInFiveMinutesSubscription = Observable
                                .timer(devicePrefs.vehicleStationaryTimeoutSeconds.millis, TimeUnit.MILLISECONDS)
                                .delay(1, TimeUnit.MINUTES, Schedulers.computation())
                                .subscribe { goOnDutyAuto(timestamp) }
                            // The timer waits the stationary timeout, then one more minute, and
                            // calls goOnDutyAuto with the stop's timestamp; for a 300 second
                            // timeout that is about six minutes after the stop.
                            Timber.tag(TAG).i("Stationary Timer: %s", RDateTime.now().toString("hh:mm:ss"))
                        }

                        // Covers readings that arrive with a long gap: with a 300 second timeout,
                        // a previous item at 10:00:00 and this one at 10:07:00 differ by 7
                        // minutes, which is at least 6, so on duty is set at once.
                        lastVbusCachedData?.timestamp?.let { lastTimestamp ->
                            val stationaryTimeout =
                                devicePrefs.vehicleStationaryTimeoutSeconds.plus(KotlinxDuration(60, 0L))
                            // Driving is checked at the moment the timeout would have expired
                            // after the previous reading.
                            if (isUserDriving(lastTimestamp.plus(stationaryTimeout))) {
                                if (KotlinxDuration(lastTimestamp, vbusData.timestamp) >= stationaryTimeout) {
                                    goOnDutyAuto(vbusData.timestamp)
                                }
                            }
                        }
                    }

                    // Checked independently of the zero branch above, using the debounce's over
                    // count.
                    if (vehicleSpeedDebounce.currentOverCount >= vehicleSpeedDebounce.debounceCount) {
                        val timestamp = vbusData.timestamp
                        if (!isUserDriving(timestamp)) {
                            Timber.tag(TAG).i(
                                "Auto Driving Event, recent cache speed values: %s",
                                recentSpeedValues.toString()
                            )
                            Timber.tag(TAG).i(
                                "Auto Driving Event, recent cache timestamps: %s",
                                recentSpeedTimestamps.toString()
                            )
                            // runBlocking stalls the Rx thread until the event exists, so the next
                            // reading's isUserDriving already sees this Driving record.
                            unidDriverLastHosDuty = runBlocking {
                                eventFactory.newAutoDrivingEvent(unidentifiedDriverSession, vbusData, timestamp)
                            }
                        }
                    }
                }
            }
            .doOnNext { vbusData -> lastVbusCachedData = vbusData }
            .subscribe()
    }

    /**
     * Adds six minutes when the current country is Canada or the refund property is off, otherwise
     * keeps the time; 10:00 becomes 10:06 in the first case.
     */
    fun goOnDutyAuto(time: RDateTime) {
        val backDate = if (devicePrefs.currentCountry.isCanada()
            || !acctPropUtil.enableOnDutyNDTimeStampRefund
        ) {
            time.plus(6.minutes)
        } else {
            time
        }

        // Event creation runs on the IO dispatcher within applicationScope.
        applicationScope.launch(context = dispatcherProvider.io) {
            eventFactory.newOnDutyAutoEvent(unidentifiedDriverSession, selectedVehicle, backDate)
        }
    }

    /**
     * Uses the pending future algorithm when it exists, blocking on get, and falls back to the
     * current rHosAlg when it is null or get throws.
     */
    fun isUserDriving(time: RDateTime?): Boolean {
        val hosAlg = try {
            val future = unidentifiedDriverSession.hosAlgUpdateManager.futureRHosAlg
            future?.get() ?: unidentifiedDriverSession.rHosAlg
        } catch (e: Exception) {
            unidentifiedDriverSession.rHosAlg
        }

        // Latest duty status event at or before the given time
        val hosItem = time?.let {
            // With a time, takes the latest duty-status event up to findHistoryEnd's index and
            // throws if there is none; without a time, the current duty status is used.
            val hosList = hosAlg.hosList
            val endIndex = hosList.findHistoryEnd(it).first
            hosList.slice(0..endIndex).reversed().firstOrNull { event -> event.eventType.isDutyStatusType }
                ?: throw RuntimeException("AlgExtensions: Not Reached")
        } ?: hosAlg.currentDutyStatusEvent

        // use whichever duty status event is more recent
        return (if (unidDriverLastHosDuty?.eventTime?.let { hosItem.eventTime >= it } == true) hosItem
        else unidDriverLastHosDuty ?: hosItem).eventType == Driving
    }

}
