/*
 * Tracks the vehicle's position from the phone's fused location client and from vehicle-bus
 * coordinates, and keeps the shared ELD position in applicationState up to date. Mobile fixes and
 * vehicle-bus fixes that are newer than the current fix both enter gpsFixPublishSubject. A fixed
 * chain of consumer stages then runs on the worker looper for each fix: it re-arms a
 * source-timeout timer, starts a periodic true-time check, stores the position, records the
 * current source, evaluates air-mile and yard-moves exceptions and checks border crossings.
 * Vehicle-bus updates go through a second chain that feeds the position compliance test and
 * refreshes the distance since the last fix. onStart must run before any location callback,
 * because it initialises the lateinit frequency, threshold and vbusData fields those paths read.
 */
package com.solnonia.vtlib.services.service_position

import com.solnonia.vtlib.util.extensions.checkForLocationPermission
import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import android.os.Handler
import androidx.lifecycle.asFlow
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.TaskExecutors
import com.solnonia.evvivan.R
import com.solnonia.geospatial.GeoLocationsUtil
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.DrivingExceptionType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.isNotELD
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.minutes
import com.solnonia.hosrules.time.seconds
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.compliance_tests.PositionComplianceTest
import com.solnonia.vtlib.compliance_tests.TimingComplianceTest
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.events.stream.VehicleUpdatedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.hasValidCoordinates
import com.solnonia.vtlib.model.impl.isDvirOnly
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.room.dao.TerminalDao
import com.solnonia.vtlib.services.AbstractServiceComponent
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.BorderCrossingUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.UniversalTimeHelper
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.TAG
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import timber.log.Timber
import com.solnonia.hosrules.extensions.isShortHaulNoLog
import com.solnonia.hosrules.extensions.isShortHaulOperations
import com.solnonia.hosrules.extensions.isYardMoves

/**
 * Handles GPS as well as Vbus lat/lon, and determines border crossings based on location.
 */
class PositionCore(
    private val applicationState: ApplicationState,
    private val applicationScope: CoroutineScope,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    context: Context,
    workerHandler: Handler,
    userSession: UserSession,
    private val eldMalfunctionDao: EldMalfunctionDao,
    devicePrefs: VtDevicePreferences,
    sharedPrefs: SharedPreferences,
    private val borderCrossingUtil: BorderCrossingUtil,
    private val positionComplianceTest: PositionComplianceTest,
    private val positionCoreUtil: PositionCoreUtil,
    private val userUtils: UserUtils,
    private val terminalDao: TerminalDao,
    private val vehicleUpdatedEvents: StateFlow<VehicleUpdatedEvent>,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val syncHelper: SyncHelper,
) : AbstractServiceComponent(context, workerHandler, userSession, devicePrefs, sharedPrefs) {
    /**
     * Source of the latest accepted fix, or null when none has arrived since the last reset or
     * timeout; the timeout stage clears it from a timer thread, off the worker looper.
     */
    @Volatile
    private var currentGpsSource: GpsSource? = null
    /**
     * Updated by the mobile listener and by the last-location lookup; nothing else in this class
     * reads it.
     */
    private var prevLoc: Location? = null
    private val fusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(appContext)

    private var vbusSubscription: Disposable? = null
    private var gpsFixSubscription: Disposable? = null
    private var currentGpsSourceTimeoutSubscription: Disposable? = null
    private var networkTimeLookupTimerSubscription: Disposable? = null
    private var previousGpsSource: GpsSource? = null

    /**
     * Wraps each mobile location as a MOBILE_DEVICE fix with the bearing rounded to whole degrees,
     * paired with the current vehicle-bus odometer; it is registered only from startMobileGps,
     * after onStart has set vbusData.
     */
    private val locationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            prevLoc = location
            gpsFixPublishSubject.onNext(
                GpsFix(location.latitude, location.longitude, location.bearing.roundToInt(), GpsSource.MOBILE_DEVICE, RDateTime(location.time), vbusData.odometerKm)
            )
        }
    }

    /**
     * A zero interval, used in debug mode, asks the fused client for updates as often as it can
     * deliver them.
     */
    private val GPS_CALLBACK_FREQUENCY_DEBUG = KotlinxDuration(0L, 0L)
    private val GPS_CALLBACK_FREQUENCY: KotlinxDuration = 30.seconds

    /**
     * Read by startMobileGps when it builds the location request, so a change here only applies
     * the next time mobile GPS is started.
     */
    private lateinit var gpsCallbackFrequency: KotlinxDuration

    private lateinit var vbusData: VbusData

    /**
     * With EITHER_DEVICE configured, a source that sends no fix for this long is forgotten, which
     * lets useMobileGps choose again.
     */
    private val CURRENT_GPS_TIMEOUT_LIMIT: KotlinxDuration = 3.minutes

    private val NETWORK_TIME_REQUEST_INTERVAL = 1L

    private val gpsFixPublishSubject = PublishSubject.create<GpsFix>()
    private val vbusPublishSubject = PublishSubject.create<VbusData>()

    /**
     * A stored position with either coordinate exactly 0.0 is treated as no fix, so the first
     * vehicle-bus fix is compared against EPOCH and is always accepted.
     */
    var gpsFix: GpsFix? =
        if (applicationState.eldPos.gpsFix.latitude == 0.0 || applicationState.eldPos.gpsFix.longitude == 0.0) null else applicationState.eldPos.gpsFix

    /**
     * Written by the one-minute interval on the computation scheduler and read on the worker
     * looper; MAX_DATE_TIME means no true time has been obtained yet.
     */
    @Volatile
    private var lastTrueTime: RDateTime = RDateTime.MAX_DATE_TIME

    private val MALFUNCTION_THRESHOLD_FOR_DEVICE_CLOCK_DRIFT: KotlinxDuration = 10.minutes
    private lateinit var malfunctionThresholdForDeviceClockDrift: KotlinxDuration

    private var selectedVehicle = applicationState.selectedVehicle
    /**
     * -1 marks an unknown home terminal; it is refreshed whenever the observed user record
     * changes.
     */
    private var homeTerminalId: Long = -1

    private val enabledVtFeatures = userUtils.getEnabledFeatures(userSession.getUserServerId())

    /**
     * Configured source of the selected vehicle; with no vehicle or no setting, EITHER_DEVICE lets
     * the most recent fix decide.
     */
    val gpsSource: GpsSource
        get() {
            return applicationState.selectedVehicle?.gpsSource ?: GpsSource.EITHER_DEVICE
        }

    init {
        val homeTerminal = userUtils.getUserByServerId(userSession.getUserServerId())
        homeTerminalId = homeTerminal?.homeTerminalId ?: -1L
    }

    /**
     * Only the debug-mode key matters; the new frequency takes effect on the next startMobileGps
     * call, not on a request already running.
     */
    override fun onSharedPreferenceChanged(key: String?) {
        if (key == appContext.resources.getString(R.string.preference_is_debug_mode_key)) {
            gpsCallbackFrequency = if (devicePrefs.isDebugModeInternal()) GPS_CALLBACK_FREQUENCY_DEBUG else GPS_CALLBACK_FREQUENCY
            malfunctionThresholdForDeviceClockDrift = MALFUNCTION_THRESHOLD_FOR_DEVICE_CLOCK_DRIFT
        }
    }

    override fun onStart() {
        gpsCallbackFrequency = if (devicePrefs.isDebugModeInternal()) GPS_CALLBACK_FREQUENCY_DEBUG else GPS_CALLBACK_FREQUENCY
        malfunctionThresholdForDeviceClockDrift = MALFUNCTION_THRESHOLD_FOR_DEVICE_CLOCK_DRIFT
        // Seeds vbusData before any subscription can publish, because the mobile listener and the
        // fix stages read it.
        vbusData = vbusChangedEvents.value.vbusData

        val userServerId = userSession.userPrefs.userServerId
        userUtils.observeModel(userUtils.getUserByServerId(userServerId)?.id ?: -1L)
            .asFlow()
            .onEach {
                val homeTerminal = userUtils.getUserByServerId(userSession.getUserServerId())
                homeTerminalId = homeTerminal?.homeTerminalId ?: -1L
            }.launchIn(coroutineScope)

        // Any change to the terminal table empties the cached home terminals, under the same lock
        // PositionCoreUtil uses, so the next lookup reloads them.
        terminalDao.observeList()
            .asFlow()
            .onEach {
                synchronized(PositionCoreUtil.terminalCachedLock) {
                    positionCoreUtil.terminalIdToHomeTerminal.clear()
                }
            }.launchIn(coroutineScope)

        // Disposing first keeps a repeated onStart from leaving two pipelines subscribed to the
        // same subject.
        gpsFixSubscription?.dispose()
        gpsFixSubscription=null
        // Every stage is a filter that runs one consumer for its side effect and returns true, so
        // each fix passes through all stages in this order. The store stage runs before the source
        // is recorded, and the timeout is re-armed last.
        gpsFixSubscription = gpsFixPublishSubject
                .observeOn(AndroidSchedulers.from(workerHandler.looper))
                .filter {
                    VbusSubscriptionConsumer2(this,1).accept(it)
                    true
                }.filter {
                    VbusSubscriptionConsumer1(this,2).accept(it)
                    true
                }.filter {
                    /**
                     * Immediately store this
                     */
                    VbusSubscriptionConsumer2(this,2).accept(it)
                    true
                }.filter {
                    VbusSubscriptionConsumer1(this,3).accept(it)
                    true
                }.filter {
                    VbusSubscriptionConsumer2(this,3).accept(it)
                    true
                }.filter {
                    VbusSubscriptionConsumer1(this,4).accept(it)
                    true
                }.filter {
                    VbusSubscriptionConsumer2(this,4).accept(it)
                    true
                }
                .subscribe()

        vbusSubscription?.dispose()
        vbusSubscription=null
        // The vehicle-bus chain first runs the compliance test on the distance since the current
        // fix, then republishes the ELD position with that distance.
        vbusSubscription = vbusPublishSubject
                .observeOn(AndroidSchedulers.from(workerHandler.looper))
                .filter {
                    VbusSubscriptionConsumer1(this,0).accept(it)
                    true
                }
                .filter {
                    VbusSubscriptionConsumer2(this,0).accept(it)
                    true
                }
                .subscribe()


        if (useMobileGps()) startMobileGps()

        // Every vehicle update restarts mobile GPS from scratch. When the vehicle actually
        // changes, the old fix is dropped and eldPos is reset to a zero-coordinate placeholder
        // with a NaN odometer, distance 50.0 and the fault flag set.
        vehicleUpdatedEvents
            .onEach {
                val asset = it.vehicle
                stopMobileGps()
                currentGpsSource = null
                if (selectedVehicle != asset) {
                    gpsFix = null
                    selectedVehicle = asset
                    applicationState.eldPos = EldPos(
                        GpsFix(0.0, 0.0, 0, GpsSource.EITHER_DEVICE, RDateTime.EPOCH, Double.NaN),
                        50.0,
                        true,
                        null,
                        dispatcherProvider,
                    )
                }
                if (useMobileGps()) startMobileGps()
            }.launchIn(coroutineScope)

        vbusChangedEvents
            .onEach {
                vbusData = it.vbusData

                // True when the vehicle bus is the configured source, or when EITHER_DEVICE is
                // configured and the current source is the vehicle bus or not yet known.
                val isVbusOnlyOrOverride = (gpsSource == GpsSource.VBUS_DEVICE || (gpsSource == GpsSource.EITHER_DEVICE && currentGpsSource?.let { source -> source == GpsSource.VBUS_DEVICE } ?: true))

                // Vehicle-bus coordinates are used only when both are present and neither is 0.0
                // or 1000.0.
                if (isVbusOnlyOrOverride && vbusData.latitude != null && vbusData.longitude != null && vbusData.latitude != 0.0 && vbusData.longitude != 0.0 && vbusData.latitude != 1000.0 && vbusData.longitude != 1000.0) {
                    //Always use latlontimestamp, this is the time at which the lat/lon values were obtained
                    val latlonTimestamp = vbusData.latlonTimestamp ?: vbusData.timestamp
                    val fixTimestamp = gpsFix?.gpsFixTimestamp ?: RDateTime.EPOCH
                    // Only strictly newer positions become fixes. For example, a current fix at
                    // 10:00:00 accepts a bus position stamped 10:00:05, while an equal stamp is
                    // ignored.
                    if (latlonTimestamp.isAfter(fixTimestamp)) {
                        val fix =
                            with(vbusData) {
                                GpsFix(latitude!!, longitude!!, heading, GpsSource.VBUS_DEVICE, vbusData.latlonTimestamp, odometerKm)
                            }
                        gpsFixPublishSubject.onNext(fix)
                    }
                }

                // The vehicle-bus chain receives every update, whether or not it produced a fix.
                vbusPublishSubject.onNext(vbusData)
            }.launchIn(coroutineScope)

        vbusConnectionChangedEvents
            .onEach {
                val status = it.connectionStatus
                // Published fixes only carry MOBILE_DEVICE or VBUS_DEVICE, so with EITHER_DEVICE
                // configured this holds on every connect or disconnect and always re-selects the
                // source.
                if ((status.isConnected || status.isDisconnected) && currentGpsSource != gpsSource) {
                    stopMobileGps()
                    currentGpsSource = null
                    Timber.tag(TAG).i("switching to gpsSource: %s from %s", currentGpsSource?.name, previousGpsSource?.name)
                    if (useMobileGps()) startMobileGps()
                }
            }.launchIn(coroutineScope)
    }

    /**
     * Stops location updates and disposes the Rx subscriptions and timers; the next onStart builds
     * them again.
     */
    override fun onStop() {
        stopMobileGps()
        gpsFixSubscription?.dispose()
        gpsFixSubscription=null
        vbusSubscription?.dispose()
        vbusSubscription=null
        currentGpsSourceTimeoutSubscription?.dispose()
        networkTimeLookupTimerSubscription?.dispose()
        networkTimeLookupTimerSubscription=null
    }

    /**
     * Does nothing without the GPS hardware feature and location permission. The last known
     * location is stored and the current vbusData is pushed through the vehicle-bus chain.
     * High-accuracy updates then arrive on the worker looper. gpsCallbackFrequency must already be
     * set by onStart.
     */
    fun startMobileGps() {
        if (appContext.packageManager.hasSystemFeature("android.hardware.location.gps") && appContext.checkForLocationPermission()) {
                fusedLocationClient.lastLocation
                        .addOnSuccessListener(TaskExecutors.MAIN_THREAD) { location ->
                            prevLoc = location
                            vbusPublishSubject.onNext(vbusData)
                        }

                val LOC_REQ = LocationRequest.create().apply {
                    priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                    interval = gpsCallbackFrequency.millis
                }

                fusedLocationClient.requestLocationUpdates(LOC_REQ,locationListener,workerHandler.looper)
        }
    }

    fun stopMobileGps() {
        if (appContext.checkForLocationPermission()) {
            @Suppress("DEPRECATION")
            fusedLocationClient.removeLocationUpdates(locationListener)
        }
    }

    /**
     * For example, with EITHER_DEVICE configured and a vehicle-bus fix received within the last
     * three minutes, this returns false. After the timeout clears the source, it returns true
     * again.
     */
    fun useMobileGps(): Boolean {
        return (gpsSource == GpsSource.MOBILE_DEVICE || (gpsSource == GpsSource.EITHER_DEVICE && currentGpsSource?.let { it == GpsSource.MOBILE_DEVICE } ?: true))
    }

    /**
     * One consumer class covers several pipeline stages, chosen by classId: 0 for the vehicle-bus
     * compliance test, 1 for the source timeout, 2 for the true-time timer, 3 for recording the
     * fix and any other id for the border check.
     */
    private class VbusSubscriptionConsumer1(private val core:PositionCore,private val classId:Int): Consumer<Any> {
        override fun accept(t: Any) {
            when(classId) {
                0-> {
                    val vbusData = t as VbusData
                    core.gpsFix?.let { gpsFix1 ->
                        val odom = gpsFix1.odometerKmAtFix
                        // The distance is only computed when the fix has a known odometer and the
                        // bus reports a positive reading. For example, a fix taken at 1200.0 km
                        // with the bus now at 1203.5 km gives 3.5 km.
                        if (!odom.isNaN() && vbusData.odometerKm > 0.0) {
                            val distSince = vbusData.odometerKm - odom
                            core.positionComplianceTest.distanceKmSinceLastPosition = distSince
                            core.positionComplianceTest.executeTest()
                        }
                    }
                }
                1-> {
                    Timber.tag(core.TAG).d("current GPS Source lost: %s", core.currentGpsSource?.name)
                    core.currentGpsSource = null
                }
                2-> {
                    // Starts the true-time interval only when none is running. After an error ends
                    // the interval, its disposable reports disposed, so a later fix starts a new
                    // one.
                    if (core.networkTimeLookupTimerSubscription == null || core.networkTimeLookupTimerSubscription?.isDisposed == true) {
                        // The first tick comes one minute after the first fix and then every
                        // minute, on the computation scheduler.
                        core.networkTimeLookupTimerSubscription=Observable.interval(core.NETWORK_TIME_REQUEST_INTERVAL, core.NETWORK_TIME_REQUEST_INTERVAL, TimeUnit.MINUTES,Schedulers.computation()).subscribe(
                                GpsTimeRequestConsumer(core),
                                GpsTimeRequestErrorConsumer
                        )
                    }
                }
                3-> {
                    val gpsFix = t as GpsFix
                    // Recorded after the store stage, so that stage still saw the previous fix;
                    // the previous source is kept only for the switch log.
                    core.gpsFix = gpsFix
                    core.previousGpsSource=core.currentGpsSource
                    core.currentGpsSource = gpsFix.gpsSource
                    if (core.previousGpsSource != core.currentGpsSource)
                        Timber.tag(core.TAG).d("switching to gpsSource: ${core.currentGpsSource?.name} from ${core.previousGpsSource?.name}")
                }
                else-> {
                    val gpsFix = t as GpsFix
                    // The border check uses the latest vehicle-bus data together with the fix
                    // coordinates.
                    core.borderCrossingUtil.checkForBorderCrossedAndUpdateRules(core.vbusData, gpsFix.latitude, gpsFix.longitude)
                }
            }
        }
    }

    /**
     * Companion stages selected by classId: 0 refreshes eldPos from vehicle-bus data, 1 cancels
     * the source timeout, 2 stores the fix, 3 checks distance exceptions and any other id re-arms
     * the timeout.
     */
    private class VbusSubscriptionConsumer2(private val core:PositionCore,private val classId:Int): Consumer<Any> {
        override fun accept(t: Any) {

            when(classId) {
                0-> {
                    val vbusData = t as VbusData
                    core.gpsFix?.let { gpsFix1 ->
                        val distSince = if (!gpsFix1.odometerKmAtFix.isNaN()) vbusData.odometerKm - gpsFix1.odometerKmAtFix else 0.0

                        val eldPos = EldPos(gpsFix1, distSince, core.positionComplianceTest.isInPosComplianceFault, core.positionComplianceTest.posComplianceFaultTs, core.dispatcherProvider)

                        core.applicationState.eldPos = eldPos
                    }
                }
                // Runs before the fix is processed, so the pending timeout cannot clear the source
                // while this fix is still moving through the chain.
                1-> {
                    if (core.gpsSource == GpsSource.EITHER_DEVICE) {
                        core.currentGpsSourceTimeoutSubscription?.dispose()
                    }
                }
                2-> {
                    val gpsFix = t as GpsFix
                    val distSince = if (!gpsFix.odometerKmAtFix.isNaN()) core.vbusData.odometerKm - gpsFix.odometerKmAtFix else 0.0
                    // A fresh fix clears the position compliance fault before the new eldPos is
                    // built from it.
                    core.positionComplianceTest.isInPosComplianceFault = false
                    // A fix without a timestamp takes the last true time, but only once one has
                    // been obtained.
                    if (gpsFix.gpsFixTimestamp == null && core.lastTrueTime != RDateTime.MAX_DATE_TIME)
                        gpsFix.gpsFixTimestamp = core.lastTrueTime

                    val eldPos =
                            EldPos(
                                    gpsFix,
                                    distSince,
                                    core.positionComplianceTest.isInPosComplianceFault,
                                    core.positionComplianceTest.posComplianceFaultTs,
                                    core.dispatcherProvider,
                            )

                    core.applicationState.eldPos= eldPos

                }
                3-> {
                    val gpsFix = t as GpsFix
                    // Distance exceptions are skipped for the unidentified driver and for accounts
                    // with only DVIR enabled.
                    if (!core.userSession.isUnidentifiedDriver && !core.enabledVtFeatures.isDvirOnly())
                        checkDistanceExceptions(gpsFix)
                }
                else-> {
                    if (core.gpsSource == GpsSource.EITHER_DEVICE) {
                        core.currentGpsSourceTimeoutSubscription?.dispose()
                        // Re-armed on every fix, so the source is cleared only after three minutes
                        // with no fix at all. The timer runs on the computation scheduler.
                        val t2 = Observable.timer(core.CURRENT_GPS_TIMEOUT_LIMIT.millis, TimeUnit.MILLISECONDS)
                        core.currentGpsSourceTimeoutSubscription = t2.filter {
                                VbusSubscriptionConsumer1(core,1).accept(it)
                                true
                            }.subscribe()
                    }
                }
            }
        }

        /**
         * Checks the air-mile limits of the driver's exceptions and the yard moves radius of the home terminal.
         */
        private fun checkDistanceExceptions(gpsFix: GpsFix) {
            // The stored last position and last terminal distance persist across calls, and the
            // yard-moves transition check depends on them.
            val positionCoreUtil = core.positionCoreUtil
            val userSession = core.userSession
            val latitude = gpsFix.latitude
            val longitude = gpsFix.longitude
            // Nothing to re-evaluate while the position has not changed
            if (positionCoreUtil.lastLatitude == latitude && positionCoreUtil.lastLongitude == longitude) return

            val terminal = positionCoreUtil.getCachedHomeTerminalFromId(core.homeTerminalId)
            val country = userSession.userPrefs.country
            // Requires a daily record for the current time; the non-null assertion throws if none
            // exists.
            val daily = userSession.driverDailyCache.getDaily(RDateTime.now())!!
            val exceptions = daily.exceptions

            if (country == RCountry.USA && exceptions.isShortHaulOperations) {
                val hosList = userSession.rHosAlg.hosList.filterIsInstance<DriverHistory>()
                val now = RDateTime.now()
                // The shift starts after the latest shift reset that is not in the future
                val shiftStartIndex = hosList.indexOfLast { history ->
                    history.driverCalc.shiftResetTs?.let { it <= now } == true
                } + 1
                val firstOnDutyIndex = (shiftStartIndex until hosList.size).firstOrNull { index ->
                    hosList[index].eventType is OnDuty || hosList[index].eventType is Driving
                }
                // The shift start location is the first history entry with valid coordinates, from
                // the first on-duty or driving event onward. With none, the distance stays 0.0 and
                // no warning is sent.
                val shiftStartHistory = firstOnDutyIndex?.let { index ->
                    hosList.subList(index, hosList.size).firstOrNull { it.hasValidCoordinates }
                }
                // The kilometre distance is multiplied by the kilometre-to-mile factor.
                val distanceFromShiftStartInMiles = if (shiftStartHistory != null) {
                    GeoLocationsUtil.calculateDistanceInKilometers(shiftStartHistory.latitude,
                            shiftStartHistory.longitude, latitude, longitude) * 0.62137119223733
                } else {
                    0.0
                }
                // The distance and its threshold are always reported; the warning below is sent
                // only when the threshold is exceeded.
                positionCoreUtil.sendIntentUpdate(distanceFromShiftStartInMiles, 172.61692,
                        userSession.userPrefs.exceptionLatitude,
                        userSession.userPrefs.exceptionLongitude,
                        DrivingExceptionType.SHORT_HAUL, userSession)
                if (distanceFromShiftStartInMiles > 172.61692) {
                    val warning = String.format(Locale.getDefault(),
                            positionCoreUtil.appContext.getString(R.string.short_haul_air_miles_warning),
                            149.99996067392.roundToInt())
                    positionCoreUtil.activityInitializerFactory.create().sendShortHaulViolation(warning)
                }
            }

            // Without a cached home terminal, the terminal distance is 0.0.
            val distanceFromTerminalInMiles = if (terminal != null) {
                GeoLocationsUtil.calculateDistanceInKilometers(terminal.latitude,
                        terminal.longitude, latitude, longitude) * 0.62137119223733
            } else {
                0.0
            }

            val acctPropUtil = positionCoreUtil.acctPropUtil
            if (acctPropUtil.terminalYmTransitionEnabled
                    && !positionCoreUtil.prevDistanceFromTerminalInMiles.isNaN()) {
                val connectionStatus = positionCoreUtil.vbusConnectionChangedEvents.value.connectionStatus
                // In Canada an ELD vehicle only switches yard moves while connected
                val canSwitchYardMoves = if (userSession.userPrefs.country == RCountry.Canada) {
                    val notELD = positionCoreUtil.appState.selectedVehicle
                            ?.getRegulationMode(acctPropUtil)?.isNotELD() ?: true
                    notELD || connectionStatus.isConnected
                } else {
                    true
                }
                val ymRadiusThresholdKm = terminal?.ymRadiusThresholdKm
                // The radius check needs the terminal's yard-moves radius and may also be blocked
                // by the Canadian connection rule.
                if (canSwitchYardMoves && ymRadiusThresholdKm != null) {
                    val ymRadiusInMiles = ymRadiusThresholdKm.toDouble() * 0.62137119223733
                    val prevDistanceFromTerminalInMiles = positionCoreUtil.prevDistanceFromTerminalInMiles
                    val yardMoves = (userSession.rHosAlg.currentDutyStatusEvent as DriverHistory).isYardMoves
                    // The prompt appears only on an inward crossing while not in yard moves. For
                    // example, a 2 km radius is about 1.24 mi, and moving from 1.5 mi to 1.0 mi
                    // triggers it.
                    if (prevDistanceFromTerminalInMiles >= ymRadiusInMiles
                            && distanceFromTerminalInMiles <= ymRadiusInMiles && !yardMoves) {
                        positionCoreUtil.activityInitializerFactory.create().sendYmSwitchDialog()
                    } else if (prevDistanceFromTerminalInMiles < ymRadiusInMiles
                            && ymRadiusInMiles <= distanceFromTerminalInMiles && yardMoves) {
                        val now = RDateTime.now()
                        val vbusData = positionCoreUtil.vbusChangedEvents.value.vbusData
                        positionCoreUtil.applicationScope.launch {
                            positionCoreUtil.eventFactory.createDriverClearYardMovesEvent(userSession, vbusData, now)
                        }
                    }
                    positionCoreUtil.sendIntentUpdate(distanceFromTerminalInMiles, ymRadiusInMiles, 0.0, 0.0,
                            DrivingExceptionType.YARD_MOVES_TERMINAL, userSession)
                }
            }

            val userPrefs = userSession.userPrefs
            var minnesotaConstructionExceeded = false
            // Applies only to US drivers who have the Minnesota construction exception and one of
            // the two Minnesota cycles.
            if (country == RCountry.USA && exceptions.contains(RHosException.MinnesotaConstruction)
                    && (daily.cycleUsa == RCycle.Minnesota60hr7days || daily.cycleUsa == RCycle.Minnesota70hr8days)) {
                // While no reference point is stored, both coordinates read as zero.
                if (!OdometerUtil.isZero(userPrefs.exceptionLatitude)
                        && !OdometerUtil.isZero(userPrefs.exceptionLongitude)) {
                    val distanceInMiles = GeoLocationsUtil.calculateDistanceInKilometers(userPrefs.exceptionLatitude,
                            userPrefs.exceptionLongitude, latitude, longitude) * 0.62137119223733
                    positionCoreUtil.sendIntentUpdate(distanceInMiles, 50.0, userPrefs.exceptionLatitude,
                            userPrefs.exceptionLongitude,
                            DrivingExceptionType.MINNESOTA_CONSTRUCTION, userSession)
                    // Within the Minnesota exception, the warning fires beyond 50 miles from the
                    // reference point.
                    minnesotaConstructionExceeded = distanceInMiles > 50.0
                } else {
                    // The first position under the exception becomes its reference point
                    userPrefs.exceptionLatitude = latitude
                    userPrefs.exceptionLongitude = longitude
                }
            }
            if (minnesotaConstructionExceeded) {
                val warning = String.format(Locale.getDefault(),
                        positionCoreUtil.appContext.getString(R.string.minnesota_construction_air_miles_warning),
                        50.0)
                positionCoreUtil.activityInitializerFactory.create().sendMinnesotaExceptionWarn(warning)
            }

            // Evaluated only when the country's isCanada is true. A Canadian driver needs
            // CanLocalNoLog; otherwise short-haul no-log (unless short-haul logging is disabled),
            // ready-mixed or US NotCmv counts. The terminal distance is then compared to a fixed
            // limit.
            val canLocalNoLogExceeded = if (userSession.userPrefs.country.isCanada()) {
                val shortHaulNoLog = !positionCoreUtil.acctPropUtil.isShortHaulLoggingDisabled
                        && (exceptions.isShortHaulNoLog || exceptions.contains(RHosException.ShortHaulReadyMixed))
                val noLogException = if (country == RCountry.Canada) {
                    exceptions.contains(RHosException.CanLocalNoLog)
                } else {
                    shortHaulNoLog || (country == RCountry.USA && exceptions.contains(RHosException.NotCmv))
                }
                noLogException && distanceFromTerminalInMiles > 99.4194
            } else {
                false
            }
            if (canLocalNoLogExceeded) {
                val launcher = positionCoreUtil.activityInitializerFactory.create()
                launcher.sendCanLocalNoLogViolation(
                        positionCoreUtil.appContext.getString(R.string.can_local_no_log_air_miles_warning))
            }

            // Stored last, so the next call compares against this position. The early return for
            // an unchanged position leaves all three stored values as they were.
            positionCoreUtil.lastLatitude = latitude
            positionCoreUtil.lastLongitude = longitude
            positionCoreUtil.prevDistanceFromTerminalInMiles = distanceFromTerminalInMiles
        }
    }

    /**
     * Each tick stores the current universal time as the last true time and runs a timing
     * compliance test against the device clock, using the clock-drift threshold set in onStart.
     */
    private class GpsTimeRequestConsumer(private val core: PositionCore):Consumer<Any> {
        override fun accept(t: Any) {
            val trueTime = RDateTime(UniversalTimeHelper.getCurrentUnixEpochMillis())
            core.lastTrueTime = trueTime

            TimingComplianceTest(
                core.applicationScope,
                core.userSession,
                core.eldMalfunctionDao,
                core.devicePrefs,
                trueTime,
                RDateTime.now(),
                core.malfunctionThresholdForDeviceClockDrift,
                core.syncHelper,
                core.vbusConnectionChangedEvents,
                core.vbusChangedEvents,
            ).executeTest()
        }
    }

    /**
     * If reading the true time fails, the interval ends with an error, and the true-time helper is
     * set up again.
     */
    private object GpsTimeRequestErrorConsumer:Consumer<Any> {
        override fun accept(t: Any) {
            UniversalTimeHelper.setupTrueTime()
        }
    }



}
