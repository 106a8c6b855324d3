/*
 * Builds hours-of-service clock snapshots for the session's driver and each co-driver and sends
 * them back as JSON in a result intent. go() calls createHosClocks for the main session first and
 * then once per co-driver, serializes the list with Gson and hands it to sendSuccess.
 * createHosClocks reads the session's rule algorithm and converts each algorithm clock through
 * getInterfaceClockFromAlgClock. It caps several remaining times by the clocks that constrain them
 * and picks the next clock to expire. It also adds the state, the duty status and today's personal
 * conveyance totals. Labels come from resources once, at construction, and every call shares them.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.solnonia.evvivan.R
import com.solnonia.geospatial.StateBoundariesUtil
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.DriverClock
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.HosClock
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.HosMiniClock
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.OdometerUnits
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.PersonalConveyanceDetails
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.State
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.UpcomingViolationDetails
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.UserHosClocks
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.KotlinxInterval
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.di.components.DaggerApplicationComponent.ApplicationComponentImpl
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.hos.model.getAllViolations
import com.solnonia.hos.util.driverHistoryList
import com.solnonia.hos.util.label
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.innerInstant
import com.solnonia.hosrules.time.millis
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.hos.util.isOnBreak
import com.solnonia.hosrules.extensions.calcCycleDriveRClock
import com.solnonia.hosrules.extensions.calcCycleDutyRClock
import com.solnonia.hosrules.extensions.calcDailyDriveRClock
import com.solnonia.hosrules.extensions.calcDailyDutyRClock
import com.solnonia.hosrules.extensions.calcShiftDriveRClock
import com.solnonia.hosrules.extensions.calcShiftDutyRClock
import com.solnonia.hosrules.extensions.calcShiftElapsedRClock
import com.solnonia.hosrules.extensions.calcUntilUsa30MinuteBreakRClock
import com.solnonia.hosrules.extensions.isExemptFromUsa30MinuteBreak
import kotlin.comparisons.minOf
import kotlin.math.min
import kotlinx.coroutines.flow.StateFlow

/**
 * Receiver that sends the HOS clock data of the user and the co-drivers
 */
class HosClockReceiver(
    context: Context,
    intent: Intent,
    userSession: UserSession?,
    private val appComp: ApplicationComponent,
    private val gson: Gson,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    private val vbusConnectionChangedEvent: StateFlow<VbusConnectionChangedEvent>,
) : AbstractReceiver<String?>(
    context = context,
    requestIntent = intent,
    session = userSession
) {

    /**
     * These labels are read from string resources once per receiver, so the main driver and every
     * co-driver get the same localized clock names.
     */
    private var breakLabel: String = context.getString(R.string.main_hos_break)
    private var cycleLabel: String = context.getString(R.string.cycle)
    private var dailyDriveLabel: String = context.getString(R.string.can_daily_driving)
    private var driveLabel: String = context.getString(R.string.drive_time_in_shift)
    private var dailyDutyLabel: String = context.getString(R.string.can_daily_on_duty)
    private var dutyLabel: String = context.getString(R.string.duty_time_in_shift)
    private var shiftLabel: String = context.getString(R.string.main_hos_shift)

    /**
     * Builds one UserHosClocks for the given session; isBackgroundAccount and isForeground are
     * copied into the result unchanged.
     */
    fun createHosClocks(
        userSession: UserSession,
        isBackgroundAccount: Boolean,
        isForeground: Boolean
    ): UserHosClocks {
        // Most clock calculations use this one captured instant; the violation interval, the PC
        // durations and the time until the next violation call RDateTime.now() again, so they can
        // differ from it by a few milliseconds.
        val now = RDateTime.now()
        val driverDay = userSession.driverDailyCache.getDaily(now)
        val rHosAlg = userSession.rHosAlg
        val hosList = rHosAlg.driverHistoryList
        // Only DriverHistory entries are kept here; the PC distance and duration use this narrower
        // list, while the state lookup and violation check use the full history.
        val algoHosList = rHosAlg.driverHistoryList.filterIsInstance<DriverHistory>()
        // The state comes from the newest history entry with a non-blank location, matched by its
        // coordinates against either a State name or code; no such entry, a blank result or no
        // match all fall back to State.AB.
        val state = hosList.reversed().firstOrNull { hos ->
            hos.location.isNotBlank()
        }?.let { hos ->
            val stateBoundariesUtil: StateBoundariesUtil =
                (appComp as ApplicationComponentImpl).provideStateBoundariesUtilProvider.get() as StateBoundariesUtil
            val rState =
                stateBoundariesUtil.getState(hos.latitude, hos.longitude)?.stateName

            if (rState.isNullOrBlank()) return@let null
            State.values().firstOrNull { s ->
                s.stateName == rState ||
                        s.stateCode == rState
            }
        } ?: State.AB
        // nextViolation is only consulted later when no violation has occurred since the start of
        // the driver's day.
        val nextViolation = (rHosAlg.currentDutyStatusEvent as IDriverHistory).nextViolation
        // True when the full history has no violations in the interval from the start of the
        // driver day to now.
        val isAllViolationsEmpty = hosList.getAllViolations(
            false,
            RInterval(
                driverDay.toStartOfDay(),
                RDateTime.now()
            )
        ).isEmpty()
        val cycleDutyClock = rHosAlg.calcCycleDutyRClock(now)
        val cycleDutyHours = getInterfaceClockFromAlgClock(
            cycleDutyClock,
            cycleDutyClock.left.millis,
            cycleLabel,
            DriverClock.CYCLE
        )
        // This daily-drive clock is what the result exports as cycleDriveHours; the actual cycle
        // drive clock below is used only as a cap on the drive clock.
        val sbPeriodDriveRClock = rHosAlg.calcDailyDriveRClock(now)
        val sbPeriodDriveHours = getInterfaceClockFromAlgClock(
            sbPeriodDriveRClock,
            sbPeriodDriveRClock.left.millis,
            dailyDriveLabel,
            DriverClock.DAILY_DRIVE
        )
        val shiftElapsedClock =
            rHosAlg.calcShiftElapsedRClock(now, userPrefs.willPairOffSbPeriods)
        // The shift elapsed clock shows as remaining time the minimum of the shift elapsed
        // and the cycle duty clock
        val shiftElapsedRemainingMillis = minOf(shiftElapsedClock.left, cycleDutyClock.left).millis
        // Used time still comes from the shift elapsed clock's own limit and left, so with a 14h
        // limit, 5h left and 3h of cycle left, this reports used 9h but remaining 3h.
        val shiftElapsedHours = getInterfaceClockFromAlgClock(
            shiftElapsedClock,
            shiftElapsedRemainingMillis,
            shiftLabel,
            DriverClock.SHIFT
        )
        val shiftDutyClock = rHosAlg.calcShiftDutyRClock(now)
        // Duty remaining is the smallest of cycle duty, shift elapsed and shift duty left; with
        // 6h, 4h and 8h left it shows 4h.
        val shiftDutyHours = getInterfaceClockFromAlgClock(
            shiftDutyClock,
            minOf(cycleDutyClock.left, shiftElapsedClock.left, shiftDutyClock.left).millis,
            dutyLabel,
            DriverClock.DUTY
        )
        val dailyDutyClock = rHosAlg.calcDailyDutyRClock(now)
        val dailyDutyHours = getInterfaceClockFromAlgClock(
            dailyDutyClock,
            dailyDutyClock.left.millis,
            dailyDutyLabel,
            DriverClock.DAILY_SHIFT
        )
        val cycleDriveClock = rHosAlg.calcCycleDriveRClock(now)
        val shiftDriveClock = rHosAlg.calcShiftDriveRClock(now)
        // Drive remaining is capped by five clocks; with 4h of shift drive left but only 2h of
        // shift elapsed left, it shows 2h.
        val driveHoursClock = getInterfaceClockFromAlgClock(
            shiftDriveClock,
            minOf(
                cycleDutyClock.left,
                shiftElapsedClock.left,
                shiftDutyClock.left,
                shiftDriveClock.left,
                cycleDriveClock.left
            ).millis,
            driveLabel,
            DriverClock.DRIVE
        )
        val breakRClock = rHosAlg.calcUntilUsa30MinuteBreakRClock(now)
        // The break clock is computed either way, but an exempt driver gets a disabled placeholder
        // with zero times, which the filter below always drops.
        val breakHoursClock = if (!rHosAlg.isExemptFromUsa30MinuteBreak()) {
            getInterfaceClockFromAlgClock(
                breakRClock,
                breakRClock.left.millis,
                breakLabel,
                DriverClock.BREAK
            )
        } else HosClock(
            clockLabel = breakLabel,
            clockType = DriverClock.BREAK,
            limitMillis = 0L,
            usedMillis = 0L,
            remainingMillis = 0L,
            violationTimestamp = Long.MAX_VALUE,
            isClockEnabled = false
        )
        // Order matters for ties: minByOrNull keeps the first clock with the smallest remaining
        // time, so an earlier entry wins.
        val driverClockList = listOf(
            cycleDutyHours,
            driveHoursClock,
            sbPeriodDriveHours,
            shiftDutyHours,
            dailyDutyHours,
            shiftElapsedHours,
            breakHoursClock
        )
        // Clocks whose limit is DateTimeUtil.MAX_DURATION are disabled, and exhausted clocks are
        // dropped, so the next clock to expire always has time left unless the default is used.
        val clocksList = driverClockList.filter { clock ->
            clock.isClockEnabled && clock.remainingMillis > 0
        }
        val defaultRemainingTimeClock = HosClock(
            clockLabel = "",
            clockType = DriverClock.NONE,
            limitMillis = 0L,
            usedMillis = 0L,
            remainingMillis = 0L,
            violationTimestamp = Long.MAX_VALUE,
            isClockEnabled = false
        )
        // If every clock is filtered out, the NONE clock with zero remaining stands in, which
        // later makes a pending violation's remaining time 0.
        val nextClockToExpire =
            clocksList.minByOrNull { clock -> clock.remainingMillis }
                ?: defaultRemainingTimeClock
        val currentDutyStatusEvent = rHosAlg.currentDutyStatusEvent as IDriverHistory
        // The PC distance combines the DriverHistory list for this driver day with the vbus event
        // stream and the current connection status; engineOff receives whether the current status
        // is personal conveyance.
        val totalPCDistanceDriven =
            OdometerUtil.getTotalPCDistanceDriven(
                historyList = algoHosList,
                daily = driverDay,
                odometerUnit = userPrefs.odometerUnits,
                vbusChangedEvents = vbusChangedEvents,
                engineOff = currentDutyStatusEvent.isPersonalConveyance,
                connectionStatus = vbusConnectionChangedEvent.value.connectionStatus
            )

        // PC events are kept when their event time lies within the driver day, both bounds
        // inclusive.
        val personalConveyanceDays: List<DriverHistory> = algoHosList.filter { it.isPersonalConveyance }

        val activePersonalConveyanceDays: MutableList<DriverHistory> = ArrayList()
        for (personalConveyanceDay in personalConveyanceDays) {

            val start = driverDay.toStartOfDay()
            val end = driverDay.toEndOfDay()
            if (personalConveyanceDay.eventTime >= start && personalConveyanceDay.eventTime <= end) activePersonalConveyanceDays.add(personalConveyanceDay)
        }

        // Sums each kept PC event's calcDuration evaluated at the current time; the total is
        // exported in milliseconds.
        var totalPCMinutes: RDuration = RDuration.ZERO
        for (personalConveyanceDay in activePersonalConveyanceDays) {
            totalPCMinutes = totalPCMinutes.plus(personalConveyanceDay.calcDuration(RDateTime.now()))
        }
        // The preference is mapped by its toString name, so valueOf throws
        // IllegalArgumentException if that name is not an OdometerUnits constant.
        val userOdometerUnits = OdometerUnits.valueOf(userPrefs.odometerUnits.toString())
        // The resource pattern receives the unit's label as its format argument.
        val distanceUnitLabel =
            String.format(
                context.getString(R.string.integration_clocks_pc_dist_label),
                userOdometerUnits.label
            )
        val durationLabel = context.getString(R.string.integration_clocks_pc_dur_label)
        // Yard moves count as on duty and personal conveyance as off duty
        val currentEventType: REventType = if (currentDutyStatusEvent.isYardMoves) {
            OnDuty
        } else if (currentDutyStatusEvent.isPersonalConveyance) {
            OffDuty
        } else {
            currentDutyStatusEvent.eventType
        }
        // Yard moves are checked first in both branches, so an event flagged as both yard moves
        // and personal conveyance reports OnDuty with the YardMoves substatus.
        val currentDutySubstatus = if (currentDutyStatusEvent.isYardMoves) {
            "YardMoves"
        } else if (currentDutyStatusEvent.isPersonalConveyance) {
            "PersonalConveyance"
        } else {
            ""
        }


        val personalConveyanceDetails = PersonalConveyanceDetails(
            PcDurationTodayMillis = totalPCMinutes.millis,
            PcDistance = totalPCDistanceDriven,
            PcDistanceLabel = distanceUnitLabel,
            PcDurationLabel = durationLabel
        )
        // If a violation already happened today, the label is the "none" string with 0 remaining.
        // If not and one is predicted, remaining is the smaller of time until it and the next
        // clock's remaining, so a violation in 90 min with a clock at 60 min gives 60 min.
        // Otherwise remaining is Long.MAX_VALUE.
        val upcomingViolation = if (!isAllViolationsEmpty) {
            UpcomingViolationDetails(context.getString(R.string.none), 0, nextClockToExpire)
        } else {
            if (nextViolation != null) {
                UpcomingViolationDetails(
                    type = nextViolation.drivingRuleType.label,
                    remainingTimeMillis = min(KotlinxDuration(RDateTime.now(), nextViolation.timestamp).millis, nextClockToExpire.remainingMillis),
                    nextClockToExpire = nextClockToExpire
                )
            } else {
                UpcomingViolationDetails(context.getString(R.string.none), Long.MAX_VALUE, nextClockToExpire)
            }
        }
        // violationPending is filled from isOnBreak, and consecutiveOff wraps the algorithm's
        // consecutive time off in milliseconds.
        return UserHosClocks(
            username = userSession.username,
            isBackgroundAccount = isBackgroundAccount,
            isForeground = isForeground,
            state = state,
            consecutiveOff = HosMiniClock(userSession.rHosAlg.calcConsecutiveTimeOff().millis),
            status = currentEventType.strName,
            substatus = currentDutySubstatus,
            cycleDutyHours = cycleDutyHours,
            cycleDriveHours = sbPeriodDriveHours,
            shiftDriveHours = driveHoursClock,
            shiftDutyHours = shiftDutyHours,
            dailyDutyHours = dailyDutyHours,
            shiftElapsedHours = shiftElapsedHours,
            breakHours = breakHoursClock,
            violationPending = rHosAlg.isOnBreak(),
            upcomingViolation = upcomingViolation,
            personalConveyanceDetails = personalConveyanceDetails,
            distanceUnit = userOdometerUnits
        )
    }

    /**
     * The main session's entry is always first, followed by co-drivers in coDrivers order;
     * resultAction and sendSuccess come from AbstractReceiver.
     */
    override fun go() {
        val userHosClocks = mutableListOf<UserHosClocks>()
        val userDriverPart = createHosClocks(
            userSession,
            userSession.isBackgroundAccount(),
            userSession.isForeground
        )
        userHosClocks.add(userDriverPart)

        userSession.coDrivers.forEach { coDriverSession ->
            userHosClocks.add(
                createHosClocks(
                    coDriverSession,
                    coDriverSession.isBackgroundAccount(),
                    coDriverSession.isForeground
                )
            )
        }

        val intent = Intent(resultAction)
        // The whole list travels as one JSON string under this extra key rather than as parcelable
        // extras.
        intent.putExtra("com.solnonia.intent.action.HOS_EXTRA_CLOCK_LIST", gson.toJson(userHosClocks))
        sendSuccess(intent)
    }

    companion object {
        /**
         * Limit and used come from the algorithm clock (used = limit minus left, so 11h limit and
         * 4h left gives 7h). Remaining is whatever the caller passes, possibly capped. The
         * violation time is epoch milliseconds or Long.MAX_VALUE when the clock has none.
         */
        @JvmStatic
        fun getInterfaceClockFromAlgClock(
            clock: RClock,
            remainingTimeMilliSeconds: Long,
            clockName: String,
            clockType: DriverClock
        ) = HosClock(
            clockLabel = clockName,
            clockType = clockType,
            limitMillis = clock.limit.millis,
            usedMillis = clock.limit.minus(clock.left).millis,
            remainingMillis = remainingTimeMilliSeconds,
            violationTimestamp = clock.vio?.timestamp?.innerInstant?.toEpochMilliseconds() ?: Long.MAX_VALUE,
            isClockEnabled = clock.limit != DateTimeUtil.MAX_DURATION
        )
    }

}
