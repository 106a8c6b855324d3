/*
 * Builds a per-driver hours-of-service status snapshot from each session's rules algorithm, the
 * vehicle bus state and the ELD position. It stores these snapshots in a Room-backed cache and
 * uploads that cache to the server in batches. processDriverStatusUpdates works on an IO
 * coroutine: it derives the remaining cycle, shift, duty, drive and break times, may cache a
 * DriverStatus and call sendDriverStatusToServer, and publishes the figures for foreground
 * sessions. sendDriverStatusToServer holds a mutex while it trims, reads and uploads the cache,
 * and deletes each batch once it is sent or fails with one of three known exception types.
 * cacheSize is shared mutable state, read at construction and re-read on every connectivity
 * broadcast.
 */
package com.solnonia.vtlib.services.service_driver_status

import com.solnonia.hosrules.time.millis
import android.accounts.Account
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build

import androidx.core.content.ContextCompat

import com.solnonia.evvivan.R
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hosrules.extensions.calcCycleDutyRClock
import com.solnonia.hosrules.extensions.calcDailyDriveRClock
import com.solnonia.hosrules.extensions.calcDailyDutyRClock
import com.solnonia.hosrules.calculations.calcGainTimeAt
import com.solnonia.hosrules.extensions.calcShiftDriveRClock
import com.solnonia.hosrules.extensions.calcShiftDutyRClock
import com.solnonia.hosrules.extensions.calcShiftElapsedRClock
import com.solnonia.hosrules.extensions.calcUntilUsa30MinuteBreakRClock
import com.solnonia.hosrules.extensions.isExemptFromUsa30MinuteBreak
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hos.util.adjustForSpecialEvents
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.DriverStatusApiRequest
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.exceptions.AccessDeniedException
import com.solnonia.vtlib.exceptions.VtParseException
import com.solnonia.vtlib.exceptions.VtRequestExecutionException
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.DriverStatus
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.AssetDao
import com.solnonia.vtlib.room.dao.DriverStatusDao
import com.solnonia.vtlib.room.dao.UserDao
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.applicationState
import com.solnonia.hos.util.getLabel
import com.solnonia.hos.util.getTitle
import com.solnonia.vtlib.util.minOf

import java.util.Locale

import kotlin.time.Duration.Companion.minutes

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import timber.log.Timber
import com.solnonia.hos.util.adjustForSpecialEvents
import com.solnonia.hos.util.getTitle
import com.solnonia.hosrules.extensions.calcCycleDutyRClock
import com.solnonia.hosrules.extensions.calcDailyDriveRClock
import com.solnonia.hosrules.extensions.calcDailyDutyRClock
import com.solnonia.hosrules.extensions.calcShiftDriveRClock
import com.solnonia.hosrules.extensions.calcShiftDutyRClock
import com.solnonia.hosrules.extensions.calcShiftElapsedRClock
import com.solnonia.hosrules.extensions.calcUntilUsa30MinuteBreakRClock
import com.solnonia.hosrules.extensions.isExemptFromUsa30MinuteBreak

/**
 * The two StateFlows are only read through .value, so each status takes whatever bus and
 * connection state is current when it is built, not a stream of changes.
 */
class DriverStatusSender(
    context: Context,
    private val applicationScope: CoroutineScope,
    private val acctPropUtil: AccountPropertyUtil,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val driverStatusApiRequest: DriverStatusApiRequest,
    private val devicePrefs: VtDevicePreferences,
    private val assetDao: AssetDao,
    private val networkUtils: NetworkUtils,
    private val driverStatusDao: DriverStatusDao,
    private val userDao: UserDao,
    private val integrationPointsPublisher: IntegrationPointsPublisher,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
) {

    /**
     * Serialises sendDriverStatusToServer, so two callers cannot read and upload the same cached
     * rows at once and then both delete them.
     */
    private val syncMutex = Mutex()
    /**
     * Upper bound on statuses per API call; sendDriverStatusToServer splits 45 cached rows into
     * calls of 20, 20 and 5.
     */
    private val batchSize = 20
    /**
     * 5 minutes expressed as 300000 ms, compared against the millisecond gap between event times
     * when deciding whether to cache.
     */
    private val fiveMinuteWaitDuration = 5.minutes.inWholeMilliseconds
    /**
     * Used both as the row limit passed to cacheStatus and, plus one, as the read size when
     * uploading; it changes at runtime, so it is var.
     */
    private var cacheSize = acctPropUtil.driverStatusCacheSize

    private val appContext = context.applicationContext

    init {
        // The receiver ignores the intent's contents and only refreshes cacheSize from the account
        // properties.
        val vbusBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                cacheSize = acctPropUtil.driverStatusCacheSize
            }
        }

        // Registered on the constructor's context with the app broadcast permission, so only
        // senders holding that permission can deliver to it.
        ContextCompat.registerReceiver(
            context,
            vbusBroadcastReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
            context.getString(R.string.app_broadcast_permission),
            null,
            ContextCompat.RECEIVER_EXPORTED
        )

        // On startup delete statuses that are not the latest
        applicationScope.launch {
            // Runs in a separate coroutine with no ordering against the first
            // processDriverStatusUpdates or upload call.
            driverStatusDao.deleteStatusesNotLatest()
        }
    }

    /**
     * sendToSolnonia controls whether a DriverStatus is built, cached and uploaded.
     * isCachingMandatory bypasses the five-minute gap check. Sessions are processed one after
     * another in a single coroutine.
     */
    fun processDriverStatusUpdates(
        userSessions: Set<UserSession>,
        sendToSolnonia: Boolean,
        isCachingMandatory: Boolean
    ) {
        Timber.tag(TAG).d("processDriverStatusUpdates send to Solnonia? $sendToSolnonia")
        applicationScope.launch(dispatcherProvider.io) {
            // Taken once, so every session in this call is evaluated at, and stamped with, the
            // same instant.
            val now = RDateTime.now()

            userSessions.forEach { session ->
                val userPrefs = session.userPrefs
                val hosAlgUpdateManager = session.hosAlgUpdateManager
                val user = userDao.getByServerId(userPrefs.userServerId)

                // A user missing from the database yields null and is not skipped; only a found
                // user that is inactive or deleted is skipped.
                if (session.isUnidentifiedDriver || !session.isDriver || user != null && user.isInactiveOrDeleted) {
                    return@forEach
                }

                // The !! on rHosAlg, and the one on getDaily below, throw when null. That ends
                // this coroutine, and the remaining sessions in the set are not processed.
                val rHosAlg = hosAlgUpdateManager.rHosAlg!!
                val latestDutyStatus = rHosAlg.currentDutyStatusEvent as DriverHistory
                val dayRecords = session.driverDailyCache.getDaily(now)!!
                val rCountry = rHosAlg.operatingZone.toRCountry()

                // Whether the cycle clock takes part in the remaining time calculations
                val includeCycleInstant = when {
                    // Branch order matters: the two exception checks that return true come before
                    // the cycle checks. A Canadian driver on the Alberta cycle with
                    // Can14DayFertilizer therefore still includes the cycle clock.
                    rCountry == RCountry.USA && dayRecords.exceptions.contains(RHosException.OilFieldOperations) -> {
                        true
                    }

                    rCountry == RCountry.Canada && dayRecords.exceptions.contains(RHosException.Can14DayFertilizer) -> {
                        true
                    }

                    // These four cycles, and the Canadian oil-well permit below, leave the cycle
                    // clock out, so cycleLeft and cycleLimit become null.
                    dayRecords.getCycle(rCountry) == RCycle.Alberta -> {
                        false
                    }

                    dayRecords.getCycle(rCountry) == RCycle.BritishColumbia -> {
                        false
                    }

                    dayRecords.getCycle(rCountry) == RCycle.Mexico -> {
                        false
                    }

                    dayRecords.getCycle(rCountry) == RCycle.NorthDakota70hr7days -> {
                        false
                    }

                    rCountry == RCountry.Canada && dayRecords.exceptions.contains(RHosException.CanOilWellServicePermit) -> {
                        false
                    }

                    else -> {
                        true
                    }
                }

                val cycleDutyRClock = if (includeCycleInstant) {
                    rHosAlg.calcCycleDutyRClock(now)
                } else {
                    null
                }
                val cycleLeft = cycleDutyRClock?.left
                val cycleLimit = cycleDutyRClock?.limit

                val shiftElapsedRClock = rHosAlg.calcShiftElapsedRClock(now, userPrefs.willPairOffSbPeriods)

                // When cycleLeft is null, the fallback repeats shiftElapsedRClock.left, so the
                // cycle adds no bound. With a cycle left of 3h and shift elapsed left of 5h, the
                // result is 3h.
                val shiftElapsedLeft = minOf(cycleLeft ?: shiftElapsedRClock.left, shiftElapsedRClock.left)
                val shiftElapsedLimit = minOf(cycleLimit ?: shiftElapsedRClock.limit, shiftElapsedRClock.limit)

                val dailyDutyRClock = rHosAlg.calcDailyDutyRClock(now)
                val shiftDutyRClock = rHosAlg.calcShiftDutyRClock(now)

                // Duty time is bounded by every wider clock. With cycle 10h, elapsed 6h, shift
                // duty 8h and daily duty 4h, dutyLeft is 4h.
                val dutyLeft = minOf(
                    cycleLeft ?: shiftElapsedLeft,
                    shiftElapsedLeft,
                    shiftDutyRClock.left,
                    dailyDutyRClock.left
                )

                val dutyLimit = minOf(
                    cycleLimit ?: shiftElapsedLimit,
                    shiftElapsedLimit,
                    shiftDutyRClock.limit,
                    dailyDutyRClock.limit
                )

                val dailyDriveRClock = rHosAlg.calcDailyDriveRClock(now)
                val shiftDriveRClock = rHosAlg.calcShiftDriveRClock(now)

                // Including dutyLeft keeps drive time at or below duty time. With dutyLeft 4h and
                // shift drive 5h, driveLeft is 4h.
                val driveLeft = minOf(
                    cycleLeft ?: shiftElapsedLeft,
                    shiftElapsedLeft,
                    dutyLeft,
                    shiftDriveRClock.left,
                    dailyDriveRClock.left
                )

                // Each limit is the smallest of the limits, taken independently of the left
                // values, so it need not belong to the clock that set driveLeft.
                val driveLimit = minOf(
                    cycleLimit ?: shiftElapsedLimit,
                    shiftElapsedLimit,
                    dutyLimit,
                    shiftDriveRClock.limit,
                    dailyDriveRClock.limit
                )

                val gainTimeHowMuch = rHosAlg.calcGainTimeAt(now)

                // A selected vehicle id with no matching asset gives null, which reaches
                // DriverStatus as a null vehicle server id.
                val vehicle = assetDao.get(appContext.applicationState.selectedVehicleId)
                val eldPos = appContext.applicationState.eldPos
                val vbusData = vbusChangedEvents.value.vbusData
                val engineHours = vbusData.engineHours
                // Null means the algorithm is exempt from the USA 30-minute break, and no break
                // time is reported.
                val whenToBreak = when {
                    !rHosAlg.isExemptFromUsa30MinuteBreak -> {
                        val untilUsa30MinuteBreakRClock = rHosAlg.calcUntilUsa30MinuteBreakRClock(now)
                        // driveLeft already bounds by cycle and shift elapsed time, so this equals
                        // the smaller of the time until the break and driveLeft.
                        minOf(
                            untilUsa30MinuteBreakRClock.left,
                            cycleLeft ?: shiftElapsedLeft,
                            shiftElapsedLeft,
                            driveLeft
                        )
                    }

                    else -> {
                        null
                    }
                }
                // The location name depends on the high-resolution setting and on whether the
                // latest duty status is personal conveyance.
                val locName = eldPos.getLocName(
                    devicePrefs, session, acctPropUtil.useHighResolutionLocations, latestDutyStatus.isPersonalConveyance
                )
                val connectionStatus = vbusConnectionChangedEvents.value.connectionStatus
                val isVbusConnected = connectionStatus.isConnected
                val odometerKm = vbusData.odometerKm
                val speedKph = vbusData.speedKph
                val ignitionStatus = appContext.applicationState.isVehiclePowerOn

                if (sendToSolnonia) {
                    val violation = (rHosAlg.currentDutyStatusEvent as DriverHistory).nextViolation
                    val solnoniaAccountId = devicePrefs.solnoniaAccountId
                    // engineHours is in hours and becomes whole seconds as the first argument. For
                    // example, 2.5 becomes 9000, and toLong truncates any fraction toward zero.
                    val engineHoursDuration = KotlinxDuration((engineHours * 3600.0).toLong(), 0L)
                    val status = DriverStatus(
                        solnoniaAccountId,
                        vehicle?.serverId,
                        whenToBreak,
                        cycleLeft,
                        driveLeft,
                        shiftElapsedLeft,
                        engineHoursDuration,
                        now,
                        latestDutyStatus.eventType.adjustForSpecialEvents(),
                        vbusData.fuelLevel,
                        gainTimeHowMuch.howMuch,
                        gainTimeHowMuch.gainTimeHowMuchNextDay,
                        gainTimeHowMuch.`when`,
                        gainTimeHowMuch.which.getLabel(appContext, Locale.ENGLISH),
                        eldPos.gpsFix.gpsSource,
                        eldPos.gpsFix.heading,
                        eldPos.latitude,
                        eldPos.longitude,
                        locName,
                        Build.VERSION.RELEASE,
                        violation?.let {
                            // The title uses the violation's rule type, the algorithm's current
                            // cycle and the violation limit, while the gain-time label above is
                            // fixed to English.
                            violation.drivingRuleType.getTitle(
                                appContext,
                                session.hosAlgUpdateManager.rHosAlg!!.cycle,
                                violation.limit
                            )
                        },
                        violation?.timestamp,
                        odometerKm,
                        VtGlobals.getAppVersionName(appContext),
                        speedKph,
                        userPrefs.userServerId,
                        isVbusConnected,
                        ignitionStatus,
                    )

                    val driverAccount = session.androidAccount

                    // Cache only when at least five minutes passed since the last cached status, unless forced
                    val isLatest = driverStatusDao.getLatest(status.userServerId, 1).firstOrNull()
                        ?.let { (status.eventTime.millis - it.eventTime.millis) > fiveMinuteWaitDuration } ?: true

                    // With a cached status at 10:00:00, a new one at 10:04:59 is cached only if
                    // isCachingMandatory is true. At 10:05:01 it is cached either way, and a gap
                    // of exactly 300000 ms does not qualify.
                    if (isCachingMandatory || isLatest) {
                        driverStatusDao.cacheStatus(status, cacheSize)
                    }

                    // Called even when this status was not cached, so whatever is already cached
                    // for the user is still uploaded.
                    sendDriverStatusToServer(driverAccount, status.userServerId)
                }

                // Publishing depends only on the session being in the foreground, not on
                // sendToSolnonia.
                if (session.isForeground) {
                    integrationPointsPublisher.publishDriverStatusUpdates(
                        cycleLeft,
                        driveLeft,
                        shiftElapsedLeft,
                        cycleLimit,
                        driveLimit,
                        shiftElapsedLimit,
                        dayRecords,
                        gainTimeHowMuch,
                        now,
                        latestDutyStatus,
                        session,
                        acctPropUtil.terminalYmTransitionEnabled
                    )
                }
            }
        }
    }


    /**
     * Suspends on the mutex, so concurrent callers run one at a time.
     */
    suspend fun sendDriverStatusToServer(
        driverAccount: Account,
        userServerId: Long
    ) {
        syncMutex.withLock {
            // Without a network it returns before trimming or deleting anything, so the cache
            // waits for a later call.
            if (!networkUtils.isNetworkAvailable) return
            // Reads up to cacheSize + 1 newest rows. With cacheSize 10, at most 11 are read and
            // uploaded.
            val latestStatuses = driverStatusDao.getLatest(userServerId, cacheSize + 1)
            // Event time of the oldest status read, or null when nothing is cached.
            val newerThan = latestStatuses.lastOrNull()?.eventTime
            // Passes the user id and the event time of the oldest row read, or null when the read
            // was empty, so rows outside that window can be removed before uploading.
            driverStatusDao.deleteNotLatest(userServerId, newerThan)
            // Each batch is copied into an ArrayList for the request. Batches go out in the order
            // getLatest returned them, one call each.
            latestStatuses.chunked(batchSize).forEach { batch ->
                try {
                    driverStatusApiRequest.create(driverAccount, ArrayList(batch))
                } catch (e: Exception) {
                    Timber.tag(TAG).e(e, "Error sending DriverStatus")
                    // Parse, access-denied and request-execution failures are logged, and the
                    // batch is still deleted so it is not retried. Any other exception returns
                    // from the whole function, leaving this batch and later ones cached, and
                    // withLock still releases the mutex.
                    if (e !is VtParseException && e !is AccessDeniedException && e !is VtRequestExecutionException) {
                        return
                    }
                }
                // Reached after a successful create or after one of the three tolerated
                // exceptions.
                deleteBatch(batch)
            }
        }
    }

    /**
     * Logs the value returned by deleteStatuses, at verbose level.
     */
    fun deleteBatch(batch: List<DriverStatus>) {
        driverStatusDao.deleteStatuses(batch).also {
            Timber.tag(TAG).v("$it driver statuses deleted")
        }
    }
}
