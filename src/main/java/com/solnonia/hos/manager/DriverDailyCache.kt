/*
 * Keeps one DriverDaily per log date for the signed-in user in a HashMap, loaded from
 * DriverDailyDao when the cache is built. Reads go through getDailyForDate. A cached daily gets
 * the start-of-day odometer check and a trailer fill. A missing one is built under the account
 * lock and the map lock, after creating up to two missing days in between. makeDaily builds each
 * new day either from the previous day's daily or from user preferences. It then switches off
 * exceptions, advances the deferral state, queues events on applicationScope, and caches, persists
 * and syncs the daily only when shouldInsertDaily allows it.
 */
package com.solnonia.hos.manager

import android.content.Context
import android.os.Build
import com.solnonia.evvivan.R
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos.util.RHosExceptionExtensions
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.StartOfDayOdo
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.hosrules.time.millisOfDay
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.IDriverDailyCache
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.isCurrentDay
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.DriverDailyDao
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.UiUtils
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtGlobals
import com.solnonia.vtlib.util.extensions.TAG
import io.reactivex.rxjava3.core.Observable
import java.util.Collections
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.toLocalDateTime
import timber.log.Timber

/**
 * The two vbus StateFlows are only read through their current value and are never collected here.
 */
class DriverDailyCache constructor(
    private val context: Context,
    private val acctPropUtil: AccountPropertyUtil,
    private val userSession: UserSession,
    private val devicePrefs: VtDevicePreferences,
    private val driverDailyDao: DriverDailyDao,
    private val equipmentUtil: EquipmentUtil,
    private val eventFactory: EventFactory,
    private val syncHelper: SyncHelper,
    private val userUtils: UserUtils,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    private val applicationScope: CoroutineScope,
) : IDriverDailyCache {

    private val userPrefs: IUserPreferenceUtil = userSession.userPrefs

    /**
     * Keyed by log date, so each date holds at most one daily. Most access is wrapped in
     * synchronized(dailyMap).
     */
    private val dailyMap = HashMap<RLocalDate, DriverDaily>()

    init {
        // Goes through update, so rows whose userServerId differs from the current preference are
        // dropped, and an empty result leaves the map empty.
        update(driverDailyDao.getAll(userPrefs.userServerId))
    }

    @Throws(VtReportErrorException::class)
    fun setCarrierDetailsForNewDaily(builder: DriverDaily.Builder, newDate: RLocalDate) {
        val carrierList = acctPropUtil.carrierInformationList
        val carrierInformation = when (carrierList.size) {
            1 -> carrierList.first()

            else -> {
                carrierList.firstOrNull { carrier ->
                    userPrefs.carrierId == carrier.id
                } ?: carrierList.firstOrNull { carrier ->
                    carrier.isDefault
                } ?: carrierList.firstOrNull()
            }
        }

        val enabledFeatures = userUtils.getEnabledFeatures(userPrefs.userServerId)

        // An empty carrier list is an error only when HOS is enabled for this user on this device.
        // Otherwise the carrier fields below are set to empty strings.
        if (carrierInformation == null && enabledFeatures.isHosEnabled(devicePrefs)) {
            val carrierInfoStr = carrierList.joinToString()
            throw VtReportErrorException(
                "Error creating driver daily for local date: ($newDate). Missing Carrier Information. Carrier Information List: $carrierInfoStr",
                null
            )
        }

        builder.carrier(carrierInformation?.carrierName ?: "")
        builder.carrierDotNumber(carrierInformation?.carrierDotNumber ?: "")
        builder.mainOfficeAddress(carrierInformation?.getFullAddress() ?: "")
    }

    /**
     * @param day The LocalDate you wish to retrieve.  Making up a date could create unintended results.
     * @return The DriverDaily for the given date.  Safest way to be sure a DriverDaily's date is correct.
     */
    override fun getDaily(day: RLocalDate): DriverDaily {
        return getDailyForDate(day)
    }

    /**
     * Queues a start-of-day odometer remark only when all of these hold: the daily has no
     * StartOfDayOdo event between its start and end, now falls in the first minute of the day, the
     * vbus is connected, the daily is the current day, the user is not the unidentified driver,
     * AOBRD or logbook mode is allowed by the account setting, and the odometer is non-zero.
     */
    fun createStartOfDayOdoRemark(dDaily: DriverDaily) {
        val rHosAlg = userSession.rHosAlg
        val now = RDateTime.now()
        val lastSODRemark = devicePrefs.getLastStartOfDayRemark(userSession)

        // We don't want to create multiple of these events.
        if (lastSODRemark != null && KotlinxDuration(lastSODRemark, now).seconds < 30) return

        val start = dDaily.toStartOfDay()
        val end = dDaily.toEndOfDay()
        val hasSODOdoEvent = rHosAlg.hosList.any { event ->
            event.eventTime >= start && event.eventTime <= end && event.eventType == StartOfDayOdo
        }
        val todaysSODEventTime = dDaily.toStartOfDay()
        val sodRemarkWindowEnd = todaysSODEventTime + RDuration.standardMinutes(1)
        // The range is closed, so with a day starting at 00:00 a call at 00:00:45 or exactly
        // 00:01:00 passes, while 00:01:30 does not.
        val nowWithin = now in todaysSODEventTime..sodRemarkWindowEnd

        if (!hasSODOdoEvent && nowWithin) {
            val currentDS = rHosAlg.currentDutyStatusEvent as IDriverHistory
            val currentRegulationMode = currentDS.regulationMode

            val inAobrd = currentRegulationMode.isAOBRD() || currentRegulationMode.isLOGBOOK()

            val connectionStatus = vbusConnectionChangedEvents.value.connectionStatus

            if (connectionStatus.isConnected &&
                dDaily.isCurrentDay()
                && !userSession.isUnidentifiedDriver
                && (!inAobrd || acctPropUtil.aobrdStartOfDayEventsEnabled)
            ) {

                val vbusData = vbusChangedEvents.value.vbusData

                if (!OdometerUtil.isZero(vbusData.odometerKm)) {
                    // The timestamp is saved before the coroutine launches. Calls within the next
                    // 30 seconds therefore return early even if the event has not been written
                    // yet.
                    devicePrefs.setLastStartOfDayRemark(userSession, now)

                    applicationScope.launch {
                        // The event is created asynchronously, and its time is the day's start
                        // rather than now.
                        eventFactory.createStartOfDayOdoRemarkEvent(userSession, vbusData, todaysSODEventTime)
                    }
                }
            }
        }
    }

    override fun getDaily(instant: RDateTime): DriverDaily {
        // The log date comes from rHosAlg.toRLocalDate, not from the calendar date of the instant.
        return getDailyForDate(userSession.rHosAlg.toRLocalDate(instant))
    }

    override fun getDailies(days: List<RLocalDate>): ArrayList<DriverDaily> {
        // Calls getDaily once per date, in input order, so each date may create and store a daily,
        // and duplicate dates produce duplicate entries.
        val dailyList: ArrayList<DriverDaily> = arrayListOf()
        days.forEach {
            dailyList.add(getDaily(it))
        }
        return dailyList
    }

    /**
     * @param date The LocalDate you wish to retrieve.  Making up a date could create unintended results.
     * @return The DriverDaily for the given date.  Safest way to be sure a DriverDaily's date is correct.
     */
    override fun getDailyForDate(date: RLocalDate): DriverDaily {
        // A cached daily is read under the map lock only; it still runs the start-of-day check
        // and the trailer fill.
        var driverDaily: DriverDaily? = synchronized(dailyMap) { dailyMap[date] }

        if (driverDaily != null) {
            createStartOfDayOdoRemark(driverDaily)

            // Fill in missing trailer data from the trailers the user currently has attached
            val attachedPapIds = userSession.userPrefs.attachedTrailerIds
            // Runs only when the user has attached trailers and either list is empty. Each empty
            // list is replaced with the attached equipment and a non-empty list is left alone. The
            // cached object is changed in place and is not written to the DAO here.
            if (attachedPapIds.isNotEmpty() && (driverDaily.trailerHistory.isEmpty() || driverDaily.trailersAttached.isEmpty())) {
                val attTrailers = equipmentUtil.getEquipmentByAssetIds(attachedPapIds)

                driverDaily.trailerHistory = driverDaily.trailerHistory.let {
                    it.ifEmpty { attTrailers }
                }

                driverDaily.trailersAttached = driverDaily.trailersAttached.let {
                    it.ifEmpty { attTrailers.toMutableList() }
                }
            }
            return driverDaily
        }

        // Locks are taken in the order account lock, then map. The map is read again because
        // another thread may have created the daily since the unlocked read. A daily found here is
        // returned without the start-of-day check or trailer fill.
        synchronized(ApplicationState.accountAccessLock) {
            synchronized(dailyMap) {
                driverDaily = dailyMap[date]

                /**
                 * If the most recent daily is one or two days behind the requested date,
                 * the missing dailies in between are created first.
                 */
                if (driverDaily == null) {
                    // This is the latest cached daily by log date, and it is null when the map is
                    // empty.
                    val yesterdayDaily: DriverDaily? = dailyMap.values.maxByOrNull { it.logDate }
                    yesterdayDaily?.let { yd ->
                        if (yd.logDate < date) {
                            val yestLogDateMidnight = yd.logDate.toRDateTimeAtStartOfDay().plusDays(1)
                            val mostRecentLogDateMidnight = date.toRDateTimeAtStartOfDay()
                            // Example: the latest daily is the 10th and the 13th is requested. The
                            // span runs from the 11th at 00:00 to the 13th at 00:00, which is
                            // 172800 / 86400 = 2, so the 11th and 12th are made first. Requesting
                            // the 11th gives 0, so no gap is filled.
                            val dateDiff =
                                KotlinxDuration(yestLogDateMidnight, mostRecentLogDateMidnight).seconds / 86400

                            // Gaps of three or more days are not filled. The requested date then
                            // finds no previous daily in makeDaily and is built from preferences.
                            if (dateDiff in 1L..2L) {
                                // Each makeDaily call stores its day when storable, so the next
                                // iteration and the final call find it as yesterday.
                                for (i in 1..dateDiff) {
                                    val missingDailyDate = yd.logDate.plusDays(i.toInt())
                                    makeDaily(missingDailyDate)
                                }
                            }
                        }
                    }
                    // The new daily is returned even when shouldInsertDaily rejects it, so later
                    // requests for that date build it again.
                    return makeDaily(date)
                }
                return driverDaily!!
            }
        }
    }

    /**
     * Builds from dailyMap[date - 1] when that entry exists, otherwise from user preferences. It
     * reads and writes dailyMap without its own lock; getDailyForDate calls it while holding both
     * locks.
     */
    fun makeDaily(date: RLocalDate): DriverDaily {
        var daily: DriverDaily
        val yestLocalDate = date.minusDays(1)
        val yestDaily: DriverDaily? = dailyMap[yestLocalDate]

        if (yestDaily != null) {
            Timber.tag(TAG).e("yestDaily Attached Trailers: ${yestDaily.trailersAttached.map { "{" + it.name + ", " + it.serverId + "}" }}")
            val logDate = yestDaily.logDate.plusDays(1)
            // trailerHistory is seeded from yesterday's trailersAttached, not yesterday's history,
            // so the new day's history starts with the trailers still attached.
            val builder = DriverDaily.Builder()
                .logDate(logDate)
                .androidOsVersion(Build.VERSION.RELEASE)
                .androidSoftwareVersion(VtGlobals.getAppVersionName(context))
                .cargo(yestDaily.cargo)
                .cycleCan(yestDaily.cycleCan)
                .cycleUsa(yestDaily.cycleUsa)
                .cycleMex(yestDaily.cycleMex)
                .operatingZone(yestDaily.operatingZone)
                .username(yestDaily.username)
                .userServerId(yestDaily.userServerId)
                .driverFullName(yestDaily.driverFullName)
                .homeTerminalTimeZone(yestDaily.homeTerminalTimeZone)
                .homeTerminalAddress(yestDaily.homeTerminalAddress)
                .startTimeOfDay(yestDaily.startTimeOfDay)
                .trailersAttached(yestDaily.trailersAttached)
                .trailerHistory(yestDaily.trailersAttached)
                .vehicle(yestDaily.vehicle)
                .restState(RestState.DIRTY)
            // If the account carrier has a blank DOT number, or the lookup throws (for example, no
            // carrier while HOS is enabled), all three carrier fields are copied from yesterday
            // instead.
            try {
                setCarrierDetailsForNewDaily(builder, logDate)
                // Verify carrier details are not empty for carrierDotNumber. Otherwise, use previous values.
                if (builder.getCarrierDotNumber().isBlank()) {
                    Timber.tag(TAG).d("carrierDotNumber is empty in account property. Setting from previous day.")
                    builder.carrier(yestDaily.carrier)
                    builder.carrierDotNumber(yestDaily.carrierDotNumber)
                    builder.mainOfficeAddress(yestDaily.mainOfficeAddress)
                }
            } catch (e: Exception) {
                Timber.tag(TAG).e(e, "Error setting carrierDotNumber from account properties.")
                builder.carrier(yestDaily.carrier)
                builder.carrierDotNumber(yestDaily.carrierDotNumber)
                builder.mainOfficeAddress(yestDaily.mainOfficeAddress)
            }

            daily = builder.build()

            // Vehicle history starts with yesterday's vehicle alone. When yesterday had none, the
            // builder's value stays.
            yestDaily.vehicle?.let { lastVeh ->
                daily.vehicleHistory = listOf(lastVeh)
            }

            // Unless shipping info is reset daily, keep the user's current shipping info
            if (!acctPropUtil.shippingInfoDailyReset) {
                daily.shippingDocsManifest = userPrefs.shipmentDocsManifest
                daily.shippingDocsShipperCommodity = userPrefs.shippingDocsShipperCommodity
            }

            // The start of the new log day according to rHosAlg, used as the time of the deferral
            // end event.
            val localStartOfDay = userSession.rHosAlg.toStartOfDayDateTime(daily.logDate)

            val vbusData = vbusChangedEvents.value.vbusData

            // Advances the Canadian off-duty deferral state by one day. Day1 becomes Day2. Day2
            // becomes None and, for a storable daily, queues an end event at the start of the new
            // day. None stays None.
            daily.canOffDutyDeferDay = when (yestDaily.canOffDutyDeferDay) {
                CanOffDutyDeferDay.None -> CanOffDutyDeferDay.None
                CanOffDutyDeferDay.Day1 -> CanOffDutyDeferDay.Day2
                CanOffDutyDeferDay.Day2 -> {
                    if (shouldInsertDaily(daily)) {
                        applicationScope.launch {
                            eventFactory.addCanOffDutyDeferEndEvent(userSession, vbusData, localStartOfDay)
                        }
                    }
                    CanOffDutyDeferDay.None
                }
            }
            val shouldInsert = shouldInsertDaily(daily)

            val regionDependentExceptionsToRemove = RHosExceptionExtensions.usaExceptions
            val availableExceptions = userPrefs.availableExceptions
            // Exceptions the user can no longer use are turned off for the new day
            val allTrueExceptions = enumValues<RHosException>().toMutableSet()

            val yestDailyExceptions = yestDaily.exceptions

            // Leaves the exceptions that are no longer available. For example, with available {A},
            // every other enum value ends up in the set to disable.
            allTrueExceptions.removeAll(availableExceptions)
            // This copy is the set of exceptions to switch off. The adds and retainAll below
            // change it in place.
            val newExceptionsList = allTrueExceptions.toSet().toMutableSet()

            val has14DayFertilizer = yestDailyExceptions.contains(RHosException.Can14DayFertilizer)
            // Can14DayFertilizer is kept out of the disabled set, so it carries into
            // enabledExceptions, yet an end event is queued against yesterday's daily for a storable daily.
            if (has14DayFertilizer) {
                val vbusData = vbusChangedEvents.value.vbusData
                newExceptionsList.remove(RHosException.Can14DayFertilizer)
                if (shouldInsert) {
                    applicationScope.launch {
                        eventFactory.addExceptionEndEvent(userSession, vbusData, yestDaily)
                    }
                }
            }
            // These are always turned off at the start of a new day
            newExceptionsList.addAll(listOf(RHosException.DrivingWindow16Hour))
            newExceptionsList.addAll(listOf(RHosException.OntarioVolunteerFireFighters))

            // Keeps only the switched-off exceptions that yesterday actually had. Example:
            // yesterday had {A, DrivingWindow16Hour} and both are available; the disabled set
            // becomes {DrivingWindow16Hour} and the enabled set becomes {A}.
            newExceptionsList.retainAll(yestDaily.exceptions)

            val enabledExceptions = yestDaily.exceptions - newExceptionsList

            // Events, the preference update, the sync and the warning prompt happen only for a
            // storable daily. The new daily gets the enabled set either way, at the assignment
            // after this block.
            if (newExceptionsList.isNotEmpty() && shouldInsert) {
                val vbusData = vbusChangedEvents.value.vbusData

                applicationScope.launch {
                    eventFactory.addExceptionsDisabledEvents(userSession, vbusData, newExceptionsList)
                }
                // The user's stored exceptions are replaced with the enabled set and then pushed
                // by an incremental preference sync.
                userSession.userPrefs.hosExceptions = enabledExceptions
                syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
                if (newExceptionsList.isNotEmpty()) {
                    val exceptionLabels =
                        newExceptionsList.joinToString { exception -> exception.name }
                    val titleDisplayed = context.getString(R.string.warning_exception_disabled_title)
                    val descriptionDisplayed =
                        java.lang.String.format(
                            context.getString(R.string.warning_exception_disabled),
                            exceptionLabels
                        )
                    UiUtils.showInfoPromptOrNotification(context, titleDisplayed, descriptionDisplayed)
                }
            }
            daily.exceptions = enabledExceptions


            val todayLocal = Clock.System.now()
                .toLocalDateTime(RTimeZone.default.inner).date
            // Only dailies for today or later, by the device's default zone, get co-drivers. That
            // means every other session user resolved by server id; users that do not resolve are
            // dropped, and the history starts with the same list.
            if (logDate >= KotlinxLocalDate(todayLocal)) {
                daily.coDrivers = userSession.coDrivers.filter { coDriver ->
                    userSession != coDriver
                }.mapNotNull { coDriver ->
                    userUtils.getUserByServerId(coDriver.userPrefs.userServerId)
                }
                daily.coDriverHistory = daily.coDrivers
            }
        } else {
            // Without a previous daily, fields come from preferences and exceptions are copied
            // from them without the disabling step. Errors from the carrier lookup are not caught
            // here and reach the caller.
            val builder = DriverDaily.Builder()
                .androidOsVersion(Build.VERSION.RELEASE)
                .androidSoftwareVersion(VtGlobals.getAppVersionName(context))
                .cargo(userPrefs.cargo)
                .cycleCan(userPrefs.cycleCan)
                .cycleUsa(userPrefs.cycleUsa)
                .cycleMex(userPrefs.cycleMex)
                .driverFullName(userUtils.getFullName(userPrefs.userServerId))
                .homeTerminalAddress(userPrefs.homeTerminalFullAddress)
                .homeTerminalTimeZone(userPrefs.homeTerminalTimeZone)
                .logDate(date)
                .operatingZone(userPrefs.operatingZone)
                .startTimeOfDay(userPrefs.startTimeOfDay)
                .username(userSession.username)
                .userServerId(userSession.getUserServerId())
                .exceptions(userPrefs.hosExceptions)
                .restState(RestState.DIRTY)

            setCarrierDetailsForNewDaily(builder, date)

            if (!acctPropUtil.shippingInfoDailyReset) {
                builder.shippingDocsManifest(userPrefs.shipmentDocsManifest)
                builder.shippingDocsShipperCommodity(userPrefs.shippingDocsShipperCommodity)
            }

            daily = builder.build()

            // Always check userPrefs "active" trailer IDs instead of Daily Trailer History
            if (daily.isCurrentDay()) {
                val attachedPapIds = userSession.userPrefs.attachedTrailerIds

                // Both trailer fields come from the attached trailer ids, and the vehicle is set
                // only when a selected vehicle is found.
                val updatedHistory = equipmentUtil.getEquipmentByAssetIds(attachedPapIds)
                daily.trailerHistory = updatedHistory
                daily.trailersAttached = updatedHistory.toMutableList()

                equipmentUtil.getSelectedVehicle(userSession)?.let { vehicle ->
                    daily.vehicleHistory = listOf(vehicle)
                    daily.vehicle = vehicle
                }
            }
        }
        // The start-of-day check runs for every new daily, whether or not it is stored.
        createStartOfDayOdoRemark(daily)

        // A rejected daily is returned but never cached, persisted or synced.
        // insertWithReplaceOnConflict replaces any stored row for the same key.
        if (shouldInsertDaily(daily)) {
            dailyMap[daily.logDate] = daily
            driverDailyDao.insertWithReplaceOnConflict(daily)
            val localDateNow = Clock.System.now()
                .toLocalDateTime(RTimeZone.default.inner).date
            if (daily.logDate >= KotlinxLocalDate(localDateNow)) {
                // Today's or a later daily is synced after a random delay of 0 to 59 seconds on an
                // Rx timer; an earlier day is synced at once.
                Observable.timer(Random.nextLong(60), TimeUnit.SECONDS)
                    .subscribe {
                        syncHelper.syncDriverDaily(SyncRequestType.INCREMENTAL_SYNC, userSession)
                    }
            } else {
                syncHelper.syncDriverDaily(SyncRequestType.INCREMENTAL_SYNC, userSession)
            }
        }
        return daily
    }

    /**
     * Drops cached dailies whose id is in the list. Only the map changes, and an empty list is a
     * no-op.
     */
    override fun removeByLocalIds(dailyList: List<Long?>) {
        if (dailyList.isEmpty()) {
            return
        }

        synchronized(dailyMap) {
            dailyMap.values.removeAll { driverDaily ->
                dailyList.contains(driverDaily.id)
            }
        }
    }

    /**
     * Same as removeByLocalIds, but matches on serverId.
     */
    override fun removeByServerIds(dailyList: List<Long?>) {
        if (dailyList.isEmpty()) {
            return
        }

        synchronized(dailyMap) {
            dailyMap.values.removeAll { driverDaily ->
                dailyList.contains(driverDaily.serverId)
            }
        }
    }

    /**
     * The snapshot follows HashMap iteration order, not date order.
     */
    override val all: Collection<DriverDaily>
        get() {
        synchronized(dailyMap) {
            // Read-only copy taken under the lock, so later changes to the map do not show through it.
            return Collections.unmodifiableCollection(ArrayList(dailyMap.values))
        }
    }

    /**
     * Each daily replaces whatever is cached for its log date, so within one list the last entry
     * for a date wins. Dailies of other users are silently skipped.
     */
    override fun update(dailyList: List<DriverDaily>) {
        if (dailyList.isEmpty()) {
            return
        }

        synchronized(dailyMap) {
            dailyList.filter { dd ->
                dd.userServerId == userPrefs.userServerId
            }.forEach { day ->
                dailyMap[day.logDate] = day
            }
        }
    }

    companion object {
        /**
         * A daily is only stored when its log date is not after the current log day
         * (based on its start time of day) and not before 2000-01-01.
         */
        @JvmStatic
        fun shouldInsertDaily(daily: DriverDaily): Boolean {
            // Example: with a start time of 04:00 and now at 02:30 on the 14th, subtracting four
            // hours gives 22:30 on the 13th. The current log date is therefore the 13th, and a
            // daily for the 14th is rejected.
            val currentLogDate = RDateTime.now()
                .minusMillis(daily.startTimeOfDay.millisOfDay)
                .toRLocalDate()
            return daily.logDate <= currentLogDate &&
                daily.logDate.toRDateTimeAtStartOfDay() >= RDateTime("2000-01-01")
        }
    }

}
