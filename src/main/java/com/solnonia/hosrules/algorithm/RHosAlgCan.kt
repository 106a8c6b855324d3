/*
 * Computes Canadian hours-of-service figures from a driver's duty-status history, and rules()
 * hands them to the rule functions as instant-to-clock lambdas. Off-duty intervals from the base
 * class are first given a core off-duty period (canOffDutyIntervals). npc8sum and odhnpc8 then
 * measure off-duty time lying outside those cores, and the daily off-duty and deferral checks
 * build on them. Most daily and cycle totals walk algHosList backwards from findHistoryEnd or
 * findHistoryBegin and add the additional drive, on-duty and sleep hours taken from
 * canAdlHoursList. The deferral list, the additional-hours list and the core-period list are each
 * built on first access and then reused.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.rules.canada.alberta7Part1BreakDriveHours
import com.solnonia.hosrules.rules.canada.can12Part1DailyDriveHours
import com.solnonia.hosrules.rules.canada.can12Part2DailyDutyHours
import com.solnonia.hosrules.rules.canada.can13Part1ShiftDriveHours
import com.solnonia.hosrules.rules.canada.can13Part2ShiftDutyHours
import com.solnonia.hosrules.rules.canada.can13Part3ShiftElapsedHoursOptimistic
import com.solnonia.hosrules.rules.canada.can13Part3ShiftElapsedHoursPessimistic
import com.solnonia.hosrules.rules.canada.can14Part1and2DailyOffDuty10Hours
import com.solnonia.hosrules.rules.canada.can14Part3DailyOffDuty2Hours
import com.solnonia.hosrules.rules.canada.can16PartaDailyOffDutyDeferralHours
import com.solnonia.hosrules.rules.canada.can16PartbDailyOffDutyDeferralHours
import com.solnonia.hosrules.rules.canada.can16PartcDailyOffDutyDeferralHours
import com.solnonia.hosrules.rules.canada.can16PartdDailyOffDutyDeferralHours
import com.solnonia.hosrules.rules.canada.can16PartfDailyOffDutyDeferralHours
import com.solnonia.hosrules.rules.canada.can25Man24OffDutyHours
import com.solnonia.hosrules.rules.canada.can26Cycle1DutyHours
import com.solnonia.hosrules.rules.canada.can27PartACycle2DutyHours
import com.solnonia.hosrules.rules.canada.can27PartBCycle2OffDuty24Hours
import com.solnonia.hosrules.rules.canada.can63OilWellCycleDutyHours
import com.solnonia.hosrules.rules.canada.bcLoggingCycleDriveHours
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.extensions.isAlaska
import com.solnonia.hosrules.extensions.isCan14DayFertilizer
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isCanOffDutyDeferDay1
import com.solnonia.hosrules.util.CanAdlHoursUtil
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isUsaOilFieldOperations
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.time.minutes

import com.solnonia.hosrules.calculations.RHosSum
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.manager.RHosAlgHelper
import com.solnonia.hosrules.model.CanAdlHours
import com.solnonia.hosrules.model.CanOffDutyDeferDay1
import com.solnonia.hosrules.model.Deferral
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RDriverHistory
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RDriver
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDays
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.KotlinxInterval
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.hosrules.util.calcAdlHours

import kotlin.reflect.KFunction

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

/**
 * Passes every constructor argument unchanged to RHosAlg; currentTime defaults to the moment of
 * construction, and calculateSleeperSplits and isDoingSplitSleeper read it.
 */
class RHosAlgCan(
    hosList: List<IRDriverHistory>,
    cargo: RCargo,
    cycle: RCycle,
    coDrivers: Set<RDriver>,
    exceptions: Set<RHosException>,
    dailyExceptions: HashMap<String, Set<RHosException>>,
    operatingZone: ROperatingZone,
    terminalTimeZone: RTimeZone,
    startTimeOfDay: RLocalTime,
    isUnidentifiedDriver: Boolean = false,
    use34or36HourRestart: Boolean = false,
    driverCalcUpdateTs: RDateTime,
    currentTime: RDateTime = RDateTime.now()
) : RHosAlg(
    hosList, cargo, cycle, coDrivers, exceptions, dailyExceptions,
    operatingZone, terminalTimeZone, startTimeOfDay, isUnidentifiedDriver, use34or36HourRestart, driverCalcUpdateTs, currentTime
) {

    /** An off-duty interval together with its core off-duty period, if it has one. */
    class CanOffDutyInterval(
        dutyInterval: DutyInterval,
        val core8Hours: KotlinxInterval?
    ) : DutyInterval(dutyInterval.eventType, dutyInterval.intv, dutyInterval.hosList, dutyInterval.hosIdList) {

        /**
         * Mutable holder used while core periods are being placed, because a later interval's
         * placement reads the cores already set on earlier ones. As a data class its equals
         * compares contents, which is why the lookup below matches by identity.
         */
        data class Builder(
            var dutyInterval: DutyInterval,
            var core8Hours: KotlinxInterval? = null
        )
    }

    /**
     * The deferral list is filtered from hosList on first read, keeping only active records whose
     * event type is Deferral. The result is stored in the base-class holder, so later reads return
     * the same list.
     */
    override val canOffDutyDeferralList: List<IRDriverHistory>
        get() {
            if (!canOffDutyDeferralListIsInitialized.get()) {
                // The flag is raised before the filtered list is stored, so the next read skips
                // the filter and returns whatever the holder contains.
                canOffDutyDeferralListIsInitialized.set(true)
                _canOffDutyDeferralList.set(hosList.filter {
                    val history = it.toRDriverHistory()
                    history.eventType is Deferral && history.isActive
                })
            }
            return _canOffDutyDeferralList.get()
        }

    /**
     * The additional-hours records (CanAdlHours) are filtered from hosList on first read and
     * cached the same way as the deferral list; every calcAdlHours call in this class reads this
     * list.
     */
    override val canAdlHoursList: List<IRDriverHistory>
        get() {
            if (!canAdlHoursListIsInitialized.get()) {
                canAdlHoursListIsInitialized.set(true)
                _canAdlHoursList.set(hosList.filter { it.toRDriverHistory().eventType is CanAdlHours })
            }
            return _canAdlHoursList.get()
        }

    /**
     * Filled once by the canOffDutyIntervals getter; lateinit together with the isInitialized
     * check makes the placement run only on first access.
     */
    private lateinit var _canOffDutyIntervals: List<CanOffDutyInterval>

    val canOffDutyIntervals: List<CanOffDutyInterval>
        get() {
            // Builds one builder per off-duty-type interval, in the base-class order, and places a
            // core period only in intervals at least as long as the core limit. Shorter intervals
            // keep a null core.
            if (!::_canOffDutyIntervals.isInitialized) {
                val benefitedOffDutyIntvs = allOffDutyTypeIntervals.map { offDutyInterval ->
                    CanOffDutyInterval.Builder(offDutyInterval)
                }.toMutableList()

                val canCoreHoursLimits = RDriveLimits.getDriveLimits(cargo, cycle).canCoreHoursLimits
                // Under the 14-day fertilizer exception the core is 9 hours; otherwise it is the
                // cargo and cycle's canCoreHoursLimits.
                val core8HoursLimit = if (isCan14DayFertilizer()) {
                    9.hours
                } else {
                    canCoreHoursLimits
                }

                benefitedOffDutyIntvs
                    .filter {
                        val minCore8HoursLimit = if (isCan14DayFertilizer()) {
                            9.hours
                        } else {
                            canCoreHoursLimits
                        }
                        // The same length threshold as the core limit, so an interval that is kept
                        // can hold a whole core when the core starts at the interval's start.
                        it.dutyInterval.intv.toRDuration() >= minCore8HoursLimit
                    }.forEachIndexed { i, offDutyInterval ->
                        val offDutyIntervalInterv = offDutyInterval.dutyInterval.intv

                        // endOfTodayDateTime is the start of the day on which the interval ends,
                        // capped at the next day's start. It therefore equals beginOfTodayDateTime
                        // when the interval stays within its start day, and the next day's start
                        // when it reaches or crosses midnight.
                        val beginOfTodayDateTime = toStartOfDayDateTime(offDutyIntervalInterv.start)
                        val endOfTodayDateTime = toStartOfDayDateTime(
                            minOf<RDateTime>(offDutyIntervalInterv.end, beginOfTodayDateTime.plusDays(1))
                        )
                        when {
                            // An interval starting on the helper's first 1970 day gets its core at
                            // the interval start, without looking at earlier intervals.
                            beginOfTodayDateTime == RHosAlgHelper.START_OF_FIRST_DAY_IN_1970 -> {
                                offDutyInterval.core8Hours = KotlinxInterval(
                                    offDutyIntervalInterv.start,
                                    offDutyIntervalInterv.start.plus(core8HoursLimit)
                                )
                            }

                            // When the day-end lies beyond the next day's start, the core is
                            // anchored at the next day's start.
                            beginOfTodayDateTime.plusDays(1) < endOfTodayDateTime -> {
                                offDutyInterval.core8Hours = KotlinxInterval(
                                    beginOfTodayDateTime.plusDays(1),
                                    beginOfTodayDateTime.plusDays(1).plus(core8HoursLimit)
                                )
                            }

                            // An interval that ends on the day it starts gets its core at its own
                            // start.
                            beginOfTodayDateTime == endOfTodayDateTime -> {
                                offDutyInterval.core8Hours = KotlinxInterval(
                                    offDutyIntervalInterv.start,
                                    offDutyIntervalInterv.start.plus(core8HoursLimit)
                                )
                            }

                            // Interval crosses midnight: the core start is pushed later, leaving
                            // room before it for the off-duty time still missing on the start day
                            // outside core periods.
                            beginOfTodayDateTime.plusDays(1) == endOfTodayDateTime -> {

                                // Only builders before this one in the full list are used, and
                                // those have already been handled in this same pass. indexOfFirst
                                // with === picks this exact builder even if another holds equal
                                // contents.
                                val previousOffDutyIntervals =
                                    benefitedOffDutyIntvs.slice(0 until benefitedOffDutyIntvs.indexOfFirst { it === offDutyInterval }).map {
                                        val dutyInterval = it.dutyInterval
                                        val core8Hours = it.core8Hours
                                        CanOffDutyInterval(dutyInterval, core8Hours)
                                    }

                                // Off-duty hours on the interval's start day outside the latest
                                // earlier core, counting only pieces of at least 30 minutes,
                                // measured over that whole day.
                                val core8HoursOverlap = odhnpc8(
                                    beginOfTodayDateTime,
                                    offDutyIntervals = previousOffDutyIntervals
                                )

                                // Leave room for the off-duty hours still missing outside core periods on this day
                                var core8HoursStart = offDutyIntervalInterv.start
                                // Example: missing time 30 minutes, not fertilizer; the start
                                // moves 2h − 30m = 1h30m later, so an interval starting at 20:00
                                // gets a core starting at 21:30. The fertilizer exception needs
                                // only 1 hour.
                                if (core8HoursOverlap < 2.hours && !isCan14DayFertilizer()) {
                                    core8HoursStart = core8HoursStart.plus(2.hours.minus(core8HoursOverlap))
                                } else if (core8HoursOverlap < 1.hours && isCan14DayFertilizer()) {
                                    core8HoursStart = core8HoursStart.plus(1.hours.minus(core8HoursOverlap))
                                }

                                // Shift back so the core period does not end after the off-duty interval
                                val core8HoursEnd = core8HoursStart.plus(core8HoursLimit)
                                // Overflow stays zero unless the pushed core would end after the
                                // interval. Example: interval 20:00–05:00 with core 21:30 + 8h =
                                // 05:30 gives a 30-minute overflow, so the core becomes
                                // 21:00–05:00.
                                var overflow = 0.hours
                                if (core8HoursEnd > offDutyIntervalInterv.end) {
                                    val intervalEnd = offDutyIntervalInterv.end
                                    // When an instant is absent, the current system time is used
                                    // in its place to measure the overflow.
                                    val intervalEndInstant = intervalEnd.innerInstant ?: Clock.System.now()
                                    val core8HoursEndInstant = core8HoursEnd.innerInstant ?: Clock.System.now()
                                    val endTimeZone = intervalEnd.innerTimezone
                                    overflow = KotlinxDuration(
                                        KotlinxDateTime(intervalEndInstant, endTimeZone),
                                        KotlinxDateTime(core8HoursEndInstant, endTimeZone)
                                    )
                                }

                                val shiftedCore8HoursStart = core8HoursStart.minus(overflow)
                                offDutyInterval.core8Hours =
                                    KotlinxInterval(shiftedCore8HoursStart, shiftedCore8HoursStart.plus(core8HoursLimit))
                            }

                            else -> throw RuntimeException("HosAlgCan not reached")
                        }
                    }

                // Freezes the builders into the cached list, with the same order and length as
                // allOffDutyTypeIntervals and a null core wherever none was placed.
                _canOffDutyIntervals = benefitedOffDutyIntvs.map {
                    val dutyInterval = it.dutyInterval
                    val core8Hours = it.core8Hours
                    CanOffDutyInterval(dutyInterval, core8Hours)
                }
            }
            return _canOffDutyIntervals
        }

    /**
     * Duration of [interval] outside all core periods, counting only pieces of at least 30 minutes.
     */
    internal fun npc8sum(
        interval: KotlinxInterval,
        offDutyIntervals: List<CanOffDutyInterval> = canOffDutyIntervals
    ): KotlinxDuration {
        // Starts from the whole interval and cuts out each overlapping core in turn, keeping the
        // parts before and after each core as separate pieces.
        var remainingIntervals: List<KotlinxInterval> = mutableListOf(interval)
        // Only intervals whose core overlaps [interval] take part. Intervals without a core remove
        // nothing, since only cores are cut out.
        offDutyIntervals.filter { it.core8Hours != null && it.core8Hours.overlaps(interval) }.forEach { offDutyInterval ->
            val core8Hours = offDutyInterval.core8Hours
                ?: throw RuntimeException(RHosAlgCan::class.qualifiedName!! + " not reached")
            // Example: interval 00:00–24:00 and core 01:00–09:00 leave the pieces 00:00–01:00 and
            // 09:00–24:00. A core that covers a piece completely removes it.
            remainingIntervals = remainingIntervals.flatMap { piece ->
                if (!piece.overlaps(core8Hours)) {
                    listOf(piece)
                } else {
                    val pieces = mutableListOf<KotlinxInterval>()
                    if (piece.start < core8Hours.start) {
                        pieces.add(KotlinxInterval(piece.start, minOf<RDateTime>(piece.end, core8Hours.start)))
                    }
                    if (core8Hours.end < piece.end) {
                        pieces.add(KotlinxInterval(maxOf<RDateTime>(piece.start, core8Hours.end), piece.end))
                    }
                    pieces.toList()
                }
            }
        }
        // Pieces shorter than 30 minutes add nothing. For the example above the result is 1h + 15h
        // = 16h, while a core of 00:20–08:20 would leave 00:00–00:20 (dropped) and 08:20–24:00,
        // giving 15h40m.
        var duration = 0.hours
        remainingIntervals.filter { it.toRDuration() >= 30.minutes }.forEach {
            duration = duration.plus(it.toRDuration())
        }
        return duration
    }

    /**
     * Off-duty hours between [start] and [instant] that lie outside the latest core period,
     * counting only pieces of at least 30 minutes.
     */
    internal fun odhnpc8(
        start: KotlinxDateTime,
        instant: RDateTime = start.plusDays(1),
        offDutyIntervals: List<CanOffDutyInterval> = canOffDutyIntervals
    ): KotlinxDuration {
        // The window is [start, instant), one full day from start by default.
        val dayInterval = KotlinxInterval(start, instant)
        var duration = 0.hours
        var latestCore8Hours: KotlinxInterval? = null
        // Visits the intervals overlapping the window from newest to oldest. Only the first one
        // found with a core, which is the latest, has its core excluded; cores on older intervals
        // are ignored and their whole overlap is counted.
        offDutyIntervals.reversed().filter { it.intv.overlaps(dayInterval) }.forEach { offDutyInterval ->
            var core8Hours = offDutyInterval.core8Hours
            val intv = offDutyInterval.intv
            if (core8Hours != null) {
                if (latestCore8Hours == null) {
                    latestCore8Hours = core8Hours
                } else {
                    // Dropping the core here makes this older interval fall into the whole-overlap
                    // branch below.
                    core8Hours = null
                }
            }
            if (core8Hours == null) {
                // Non-null because the filter above kept only intervals that overlap the window;
                // pieces under 30 minutes are skipped.
                val overlap = intv.overlap(dayInterval)!!
                if (overlap.toRDuration() >= 30.minutes) {
                    duration = duration.plus(overlap.toRDuration())
                }
            } else {
                // For the latest cored interval, only the parts before and after its core are
                // counted, each clipped to the window and each needing at least 30 minutes.
                // Example: interval 18:00–07:00, core 21:00–05:00, window from 00:00: before-core
                // clips to nothing and after-core gives 05:00–07:00 = 2h.
                val intvTimeZone = intv.timeZone
                val beforeCore = KotlinxInterval(
                    KotlinxDateTime(intv.internalStartTimeInstant, intvTimeZone),
                    core8Hours.start
                ).overlap(dayInterval)
                if (beforeCore != null && beforeCore.toRDuration() >= 30.minutes) {
                    duration = duration.plus(beforeCore.toRDuration())
                }
                val afterCore = KotlinxInterval(
                    core8Hours.end,
                    KotlinxDateTime(intv.internalEndTimeInstant, intvTimeZone)
                ).overlap(dayInterval)
                if (afterCore != null && afterCore.toRDuration() >= 30.minutes) {
                    duration = duration.plus(afterCore.toRDuration())
                }
            }
        }
        return duration
    }

    /**
     * Returns how much off-duty time may still be deferred now, capped at 2 hours. Example: 1h off
     * today leaves 9h remaining; if currently off duty the result is 2h, otherwise min(9h − 8h,
     * 2h) = 1h. With 5h remaining the result is 2h, and with 90 minutes remaining it is 90
     * minutes.
     */
    override fun calcCanAllowedOffDutyDeferralHours(instant: RDateTime): RDuration {
        val eventType = findDutyStatus(instant).second.eventType
        // Clamped at zero, so a day with 10 or more counted off-duty hours yields zero here.
        val remainingOffDutyHours = maxOf<RDuration>(
            10.hours.minus(calcCanDailyOffDutyHours(toStartOfDayDateTime(instant), instant)),
            0.hours
        )
        if (remainingOffDutyHours >= 8.hours && eventType.isOffDutyType) {
            return 2.hours
        }
        if (remainingOffDutyHours >= 8.hours) {
            return minOf<RDuration>(remainingOffDutyHours.minus(8.hours), 2.hours)
        }
        return minOf<RDuration>(remainingOffDutyHours, 2.hours)
    }

    /**
     * Off-duty hours between [offDutyPeriodStartTime] and [instant], counting only pieces of at least
     * 30 minutes, minus the additional drive and on-duty hours.
     */
    override fun calcCanDailyOffDutyHours(
        offDutyPeriodStartTime: RDateTime,
        instant: RDateTime
    ): KotlinxDuration {

        // Pieces under 30 minutes are dropped. Example: off-duty 00:00–00:20 and 01:00–09:00 with
        // 1h of additional drive time gives 8h − 1h = 7h. The result can be negative when
        // additional hours exceed the off-duty sum.
        var rawOffDutyHours = 0.hours

        val dayInterval = KotlinxInterval(
            offDutyPeriodStartTime,
            instant
        )

        // Each off-duty-type interval is clipped to [offDutyPeriodStartTime, instant]; intervals
        // outside the window give null and are dropped.
        allOffDutyTypeIntervals.mapNotNull {
            it.intv.overlap(dayInterval)
        }.forEach {
            val duration = it.toRDuration()
            rawOffDutyHours = rawOffDutyHours.plus(if (duration < 30.minutes) 0.hours else duration)
        }

        // Additional drive and on-duty hours inside the same window are treated as time taken out
        // of the off-duty total.
        val rawOnDutyDriveDrivingHours =
            canAdlHoursList.calcAdlHours(
                offDutyPeriodStartTime,
                instant
            ).run { driveTime.plus(onDutyTime) }

        return rawOffDutyHours.minus(rawOnDutyDriveDrivingHours)
    }

    /**
     * Looks for the latest driving or on-duty event that follows an unbroken rest stretch of 24
     * hours or more, and returns the time from the start of that event's day to [instant].
     */
    override fun calcCanDaysOnDutyWithout24OffDutyHours(instant: RDateTime): KotlinxDuration {
        val cycleCompPoint = calcLastCycleCompPoint(instant)
        val histEndIndex = findHistoryEnd(instant).first
        // Walks from the event at [instant] back to the cycle computation point, newest first, so
        // the first qualifying event found is the latest.
        for (j in histEndIndex downTo cycleCompPoint) {
            val rHist = algHosList[j]
            val eventType = rHist.eventType
            if (rHist.isDutyStatusType && (eventType is Driving || eventType.isOnDutyType)) {
                val eventTime = rHist.eventTime
                // Look back for an off-duty stretch of at least 24 hours before this event
                for (k in j - 1 downTo cycleCompPoint) {
                    val rHistOff = algHosList[k]
                    val offEventType = rHistOff.eventType
                    if (rHistOff.isDutyStatusType) {
                        // Off-duty, sleeper and waiting-at-site statuses continue the rest
                        // stretch; any other duty status ends the search for this event. Records
                        // that are not duty statuses are passed over.
                        if (!offEventType.isOffDutyType && offEventType !is Sleeper &&
                            !offEventType.isWaitingAtSite
                        ) {
                            break
                        }
                        // Measured from the start of the earlier rest status to the start of the
                        // on-duty event, which spans every rest status visited in between.
                        if (KotlinxDuration(rHistOff.eventTime, eventTime) >= 24.hours) {
                            return KotlinxDuration(toStartOfDayDateTime(eventTime), instant)
                        }
                    }
                }
            }
        }
        // With no such rest, the count starts at the day of the event at the cycle computation
        // point.
        return KotlinxDuration(toStartOfDayDateTime(algHosList[cycleCompPoint].eventTime), instant)
    }

    /**
     * Adds up driving and on-duty durations, newest first, and stops after adding the first such
     * event that is preceded by 24 hours or more of consecutive off-duty statuses.
     */
    override fun calcCanHoursOnDutyWithout24OffDutyHours(instant: RDateTime): KotlinxDuration {
        var onDutyHours = 0.hours
        val cycleCompPoint = calcLastCycleCompPoint(instant)
        val histEndIndex = findHistoryEnd(instant).first
        for (j in histEndIndex downTo cycleCompPoint) {
            val rHist = algHosList[j]
            if (rHist.isDutyStatusType) {
                val eventType = rHist.eventType
                if (eventType is Driving || eventType.isOnDutyType) {
                    onDutyHours = onDutyHours.plus(rHist.calcDuration(instant))
                    val eventTime = rHist.eventTime
                    // This look-back runs to the start of the history rather than to the cycle
                    // computation point. Only isOffDutyType statuses continue the rest stretch
                    // here, so a sleeper status ends it.
                    for (k in j - 1 downTo 0) {
                        val rHistOff = algHosList[k]
                        if (rHistOff.isDutyStatusType) {
                            if (!rHistOff.eventType.isOffDutyType) {
                                break
                            }
                            if (KotlinxDuration(rHistOff.eventTime, eventTime) >= 24.hours) {
                                return onDutyHours
                            }
                        }
                    }
                }
            }
        }
        return onDutyHours
    }

    /**
     * Counts whole days of rest of 24 hours or more within the 24 days that end with the current
     * day, returning them as a duration.
     */
    override fun calcCanOilFieldServiceOffDutyDays(instant: RDateTime): KotlinxDuration {
        var offDutyDays = KotlinxDays(0)
        // Start of the 24-day window ending with the current day
        val windowStart = toStartOfDayDateTime(instant).plusDays(1).minusDays(24)
        for (j in findHistoryEnd(instant).first downTo 0) {
            val rHist = algHosList[j]
            if (rHist.isDutyStatusType) {
                // Newest-first walk; it stops at the first duty status that ended at or before the
                // window start.
                if (rHist.endTimestamp <= windowStart) {
                    break
                }
                val eventType = rHist.eventType
                if (eventType is Driving || eventType.isOnDutyType) {
                    val eventTime = rHist.eventTime
                    var offDutyStart = eventTime
                    // Extends the rest start back over consecutive off-duty or sleeper statuses.
                    // By Kotlin precedence the break fires for a status that is neither off-duty
                    // nor sleeper, or for any status that ended at or before the window start.
                    for (k in j - 1 downTo 0) {
                        val rHistOff = algHosList[k]
                        val offEventType = rHistOff.eventType
                        if (rHistOff.isDutyStatusType) {
                            if (!offEventType.isOffDutyType && offEventType !is Sleeper ||
                                rHistOff.endTimestamp <= windowStart
                            ) {
                                break
                            }
                            offDutyStart = rHistOff.eventTime
                        }
                    }
                    // Rest before the window start is clipped away. A second on-duty event right
                    // after another gets zero here, because its look-back stops at once.
                    val offDutyDuration = KotlinxDuration(maxOf<RDateTime>(offDutyStart, windowStart), eventTime)
                    if (offDutyDuration >= 24.hours) {
                        // Whole days only: a 50-hour rest adds 2 and a 30-hour rest adds 1.
                        offDutyDays = KotlinxDays(offDutyDays.inner + (offDutyDuration.seconds / 86400L).toInt())
                    }
                }
            }
        }
        // The day count multiplied by 1440 × 60, the number of seconds in a day.
        return KotlinxDuration(offDutyDays.inner * 1440 * 60L, 0L)
    }

    /**
     * Returns the cycle reset limit minus the rest accumulated so far, or the full limit while the
     * status at [instant] is on-duty or driving.
     */
    override fun calcCycleResetComplete(instant: RDateTime): RDuration {
        val (beginIndex, beginHistory) = findHistoryBegin(instant)
        var histIndex = beginIndex
        var rHist: IRDriverHistory = beginHistory
        // Steps back past records that are not duty statuses, to the status in effect at
        // [instant].
        while (!rHist.isDutyStatusType) {
            histIndex--
            rHist = algHosList[histIndex]
        }
        val statusAtInstant = rHist
        val cycleResetLimit = RDriveLimits.getDriveLimits(cargo, cycle).getCycleResetLimit(_exceptions)
        var offDutyHours = 0.hours
        // Each record is added if it is off-duty, sleeper or waiting-at-site before the stop check
        // runs. The walk stops at the first duty status that is neither off-duty nor sleeper.
        while (histIndex >= 0) {
            rHist = algHosList[histIndex]
            if (rHist.eventType.isOffDutyType || rHist.eventType.isSleeper ||
                rHist.eventType.isWaitingAtSite
            ) {
                offDutyHours = offDutyHours.plus(rHist.calcDuration(instant))
            }
            if (rHist.isDutyStatusType && !rHist.eventType.isOffDutyType && !rHist.eventType.isSleeper) {
                break
            }
            histIndex--
        }
        if (!statusAtInstant.eventType.isOnDutyType && !statusAtInstant.eventType.isDriving) {
            return cycleResetLimit.minus(offDutyHours)
        }
        return cycleResetLimit
    }

    /**
     * Adds the additional drive hours for the whole calendar day of [instant], not only up to
     * [instant], to the base-class daily drive total.
     */
    override fun calcDailyDriveHours(instant: RDateTime): KotlinxDuration {
        val dailyDrive = super.calcDailyDriveHours(instant)
        val start = toStartOfDayDateTime(instant)
        val zoneRDateTimePlus = start.plusDays(1)
        val highDutyAdl = canAdlHoursList.calcAdlHours(start, zoneRDateTimePlus).driveTime
        return dailyDrive.plus(highDutyAdl)
    }

    /**
     * Date form of the method above: the base-class total for [date] plus that day's additional
     * drive hours.
     */
    override fun calcDailyDriveHours(date: RLocalDate): KotlinxDuration {
        val dailyRDateTimePlus = toStartOfDayDateTime(date.toRDateTimeAtStartOfDay())
        val dailyDrive = super.calcDailyDriveHours(date)
        val dailyRDateTimeMinus = dailyRDateTimePlus.plusDays(1)
        val calcAdlHours = canAdlHoursList.calcAdlHours(
            dailyRDateTimePlus,
            dailyRDateTimeMinus
        )
        return dailyDrive.plus(calcAdlHours.driveTime)
    }

    /**
     * Sums off-duty statuses from the one in effect at the start of the day through the one at
     * [instant], clipped to [start of day, instant]. Pieces under 30 minutes are dropped.
     */
    override fun calcDailyOffDutyHours(instant: RDateTime): KotlinxDuration {
        val startOfDay = toStartOfDayDateTime(instant)
        val dayInterval = KotlinxInterval(startOfDay, instant)
        val firstIndex = findDutyStatus(startOfDay).first
        val lastIndex = findHistoryEnd(instant).first
        var offDutyHours = 0.hours
        algHosList.slice(firstIndex..lastIndex)
            .filter { it.eventType.isOffDutyType }
            .mapNotNull { dayInterval.overlap(KotlinxInterval(it.eventTime, it.endTimestamp)) }
            .forEach {
                val duration = it.toRDuration()
                offDutyHours = offDutyHours.plus(if (duration < 30.minutes) 0.hours else duration)
            }
        val adlHours = canAdlHoursList.calcAdlHours(startOfDay, instant)
        // Additional drive, on-duty and sleep hours up to [instant] are all subtracted, so the
        // result can fall below zero.
        return offDutyHours.minus(adlHours.driveTime.plus(adlHours.onDutyTime).plus(adlHours.sleepTime))
    }

    /**
     * Clipped sleeper time today has no 30-minute minimum. Additional sleep hours are added for
     * the whole day, including the part after [instant].
     */
    override fun calcDailySleeperHours(instant: RDateTime): KotlinxDuration {
        val startOfDay = toStartOfDayDateTime(instant)
        val dayInterval = KotlinxInterval(startOfDay, instant)
        val firstIndex = findDutyStatus(startOfDay).first
        val lastIndex = findHistoryEnd(instant).first
        var sleeperHours = 0.hours
        algHosList.slice(firstIndex..lastIndex)
            .filter { it.eventType is Sleeper }
            .mapNotNull { dayInterval.overlap(KotlinxInterval(it.eventTime, it.endTimestamp)) }
            .forEach { sleeperHours = sleeperHours.plus(it.toRDuration()) }
        return sleeperHours.plus(canAdlHoursList.calcAdlHours(startOfDay, startOfDay.plusDays(1)).sleepTime)
    }

    /**
     * Off-duty time deferred to tomorrow by a day-1 deferral recorded on the day of [instant];
     * zero when today is not the first day of a deferral.
     */
    fun getCanDeferredToday(instant: RDateTime): RDuration {
        // Looks at the last deferral-related record of the day of [instant].
        val event = getCanLastOffDutyDeferEvent(toStartOfDayDateTime(instant).toRLocalDate())
            ?.toRDriverHistory()
        return if (event != null && event.eventType.isCanOffDutyDeferDay1) event.canOffDutyTimeDeferred else 0.hours
    }

    /**
     * Driving and on-duty time from the start of the day to [instant], plus the additional drive
     * and on-duty hours recorded for the day.
     */
    fun calcCanDailyDutyHours(instant: RDateTime): KotlinxDuration {
        // The predicate picks driving and on-duty statuses. Additional drive and on-duty hours are
        // taken for the whole calendar day, including the part after [instant].
        val start = toStartOfDayDateTime(instant)
        val adl = canAdlHoursList.calcAdlHours(start, start.plusDays(1))
        return calcDailyHours(instant) { it is Driving || it.isOnDutyType }
            .plus(adl.driveTime.plus(adl.onDutyTime))
    }

    /**
     * Driving time within the cycle window ending at [instant] (as calcCycleDutyHours counts duty
     * time), plus the additional drive hours of the window.
     */
    fun calcCycleDriveHours(instant: RDateTime): KotlinxDuration {
        // Example: with 7 cycle days the window starts at the start of the day six days before the
        // day of [instant].
        val cycleDays = RDriveLimits[cargo, cycle].cycleDays.inner
        val timePeriodStart = toStartOfDayDateTime(instant).minusDays(cycleDays - 1)
        // Searching backwards from the status at [instant], takes the first duty status whose
        // builder records a cycle reset at or before [instant]. With none found it falls back to
        // EPOCH, so the day window alone applies.
        val cycleResetTime = algHosList.slice(findHistoryBegin(instant).first downTo 0)
            .firstOrNull { hos -> hos.isDutyStatusType && hos.dcBuilder.cycleResetTs?.let { it <= instant } == true }
            ?.dcBuilder?.cycleResetTs ?: RDateTime.EPOCH
        val cycleStartTime = maxOf(timePeriodStart, cycleResetTime)
        val cycleTimePeriod = KotlinxInterval(cycleStartTime, instant)
        // Driving clipped to [max(window start, reset), instant]. A record whose overlap
        // computation throws is skipped instead of failing the sum.
        val driveHours = algHosList.slice(findHistoryEnd(instant).first downTo calcLastCycleCompPoint(instant))
            .filter { it.eventType is Driving }
            .mapNotNull { runCatching { cycleTimePeriod.overlap(KotlinxInterval(it.eventTime, it.endTimestamp)) }.getOrNull() }
            .fold(RDuration.ZERO) { acc, interval -> acc.plus(interval.toRDuration()) }
        return driveHours.plus(CanAdlHoursUtil.calcAdlHours(cycleStartTime, instant, canAdlHoursList).driveTime)
    }

    /**
     * [limit] minus the driving done since the end of the last break of at least the break length
     * before [instant]. Events of a minute or less are ignored, so they neither break nor extend a
     * rest.
     */
    fun calcAlbertaUntilBreak(instant: RDateTime, limit: RDuration): RDuration {
        // The two filters keep records that start before [instant] and last more than one minute.
        val breakLength = RDriveLimits[cargo, cycle].breakLength
        var driving = RDuration.ZERO
        var rest = RDuration.ZERO
        val events = algHosList
            .filter(AlbertaBreakHistoryFilter(instant, 1))
            .filter(AlbertaBreakHistoryFilter(instant, 0))
        // Newest first. Consecutive rest statuses add up, and any other duty status sets the rest
        // back to zero, adding its time to the driving total only if it is driving. Example: limit
        // 5h, break 30 minutes, history (newest first) drive 1h, off 20m, drive 2h, off 40m:
        // driving reaches 3h and the 40-minute rest stops the walk, giving 2h.
        for (hos in events.asReversed()) {
            // Records that are not duty statuses neither reset nor extend the rest.
            if (!hos.isDutyStatusType) continue
            val eventType = hos.eventType
            if (eventType.isOffDutyType || eventType.isSleeper || eventType.isWaitingAtSite) {
                rest = rest.plus(hos.calcDuration(instant))
                if (rest >= breakLength) break
            } else {
                rest = RDuration.ZERO
                if (eventType.isDriving) driving = driving.plus(hos.calcDuration(instant))
            }
        }
        return limit.minus(driving)
    }

    override fun calcShiftDriveDutyElapsedHoursPassenger(instant: RDateTime): DriveDutyElapsed {
        // Always throws; callers must not ask for passenger figures under these rules.
        throw IllegalStateException("Canada does not have passenger driving rules")
    }

    /**
     * While resting, returns the shift reset limit minus the time since the current rest stretch
     * began; while on duty or driving, returns the full limit.
     */
    override fun calcShiftResetComplete(instant: RDateTime): RDuration {
        val (beginIndex, beginHistory) = findHistoryBegin(instant)
        var histIndex = beginIndex
        var rHist: IRDriverHistory = beginHistory
        while (!rHist.isDutyStatusType) {
            histIndex--
            rHist = algHosList[histIndex]
        }
        val shiftResetLimit = RDriveLimits.getDriveLimits(cargo, cycle).getShiftResetLimit(this, _exceptions, instant)
        if (!rHist.eventType.isOnDutyType && !rHist.eventType.isDriving) {
            // Walk back to the start of the current off-duty / sleeper stretch
            while (histIndex >= 0) {
                val rHistOff = algHosList[histIndex]
                if (!rHistOff.isDutyStatusType) {
                    histIndex--
                    continue
                }
                val eventType = rHistOff.eventType
                if (!eventType.isOffDutyType && eventType !is Sleeper) {
                    break
                }
                histIndex--
                rHist = rHistOff
            }
            // Example: limit 8h and off duty since 3 hours before [instant] gives 5h.
            return shiftResetLimit.minus(KotlinxDuration(rHist.eventTime, instant))
        }
        return shiftResetLimit
    }

    internal override fun calculateSleeperSplits(
        shiftHistories: List<RDriverHistory>,
        newInstantMarkers: List<IRDriverHistory>
    ): Sequence<EventTimes> {
        // Context flags come from the Alaska and oil-field checks and from whether the cycle is
        // Texas70hr7days; currentTime is passed along.
        val calculationContext = CalculationContext(
            isAlaska,
            isUsaOilFieldOperations,
            cycle == RCycle.Texas70hr7days,
            true,
            currentTime
        )

        val baseDriveLimits = RDriveLimits.getDriveLimits(cargo, cycle)
        // With co-drivers, the limits copy the base limits except for three overrides:
        // splitSleeperCumulativeLimit is 8 hours, replacing the value copied just above, and both
        // sleeper-period setters are given 4.
        val driveLimits = if (coDrivers.isNotEmpty()) {
            // Team driving uses different split sleeper limits
            val builder = RDriveLimits.Builder()
            builder.canCoreHours = baseDriveLimits.canCoreHoursLimits
            builder.canCycle2OnDutyHoursWithout24Off = baseDriveLimits.canCycle2OnDutyHoursWithout24Off
            builder.canCycleDriveLimit = baseDriveLimits.canCycleDriveLimit
            builder.canDailyDriveLimit = baseDriveLimits.canDailyDriveLimit
            builder.canShiftDutyLimit = baseDriveLimits.canShiftDutyLimit
            builder.canDailyOffDutyLimit = baseDriveLimits.canDailyOffDutyLimit
            builder.cargo = baseDriveLimits.cargo
            builder.cycle = baseDriveLimits.cycle
            builder.cycleDays = baseDriveLimits.cycleDays
            builder.cycleDutyLimit = baseDriveLimits.cycleDutyLimit
            builder.cycleResetLimit = baseDriveLimits.cycleResetLimit
            builder.isAbleToDeferOffDutyTime = baseDriveLimits.isAbleToDeferOffDuty
            builder.shiftDriveLimit = baseDriveLimits.shiftDriveLimit
            builder.shiftElapsedLimit = baseDriveLimits.shiftElapsedLimit
            builder.shiftResetLimit = baseDriveLimits.shiftResetLimit
            builder.sleeperPeriodLongHours = baseDriveLimits.sleeperPeriodLongHours
            builder.sleeperPeriodLongHoursType = baseDriveLimits.sleeperPeriodLongHoursType
            builder.sleeperPeriodShortHours = baseDriveLimits.sleeperPeriodShortHours
            builder.sleeperPeriodShortHoursType = baseDriveLimits.sleeperPeriodShortHoursType
            builder.splitSleeperCumulativeLimit = baseDriveLimits.splitSleeperCumulativeLimit
            builder.until30MinBreakLimit = baseDriveLimits.until30MinBreakLimit
            builder.splitSleeperCumulativeLimit = 8.hours
            builder.sleeperPeriodLongHours(4)
            builder.sleeperPeriodShortHours(4)
            RDriveLimits(builder)
        } else {
            baseDriveLimits
        }

        val splitRH = CalculationContext.SleeperPairRequirements(driveLimits, this)
        val rhSplits = SplitSleeper(
            calculationContext,
            shiftHistories,
            newInstantMarkers,
            splitRH
        )
        // Invoking the SplitSleeper object yields the candidate split periods as a sequence.
        return rhSplits()
    }

    /**
     * Each entry is a rule extension bound to this instance and evaluated at an instant. The order
     * here is the order in which the clocks are produced.
     */
    internal override fun rules(): List<(RDateTime) -> RClock> {
        return listOf(
            this::can12Part1DailyDriveHours,
            this::can12Part2DailyDutyHours,
            this::can13Part1ShiftDriveHours,
            this::can13Part2ShiftDutyHours,
            this::can13Part3ShiftElapsedHoursOptimistic,
            this::can13Part3ShiftElapsedHoursPessimistic,
            this::can14Part1and2DailyOffDuty10Hours,
            this::can14Part3DailyOffDuty2Hours,
            this::can16PartaDailyOffDutyDeferralHours,
            this::can16PartbDailyOffDutyDeferralHours,
            this::can16PartcDailyOffDutyDeferralHours,
            this::can16PartdDailyOffDutyDeferralHours,
            this::can16PartfDailyOffDutyDeferralHours,
            this::can25Man24OffDutyHours,
            this::can26Cycle1DutyHours,
            this::can27PartACycle2DutyHours,
            this::can27PartBCycle2OffDuty24Hours,
            this::can63OilWellCycleDutyHours,
            this::alberta7Part1BreakDriveHours,
            this::bcLoggingCycleDriveHours
        )
    }

    internal override fun dailyRules(): List<(RDateTime) -> RClock> {
        // No rule is evaluated per day for this jurisdiction.
        return listOf()
    }

    /** Whether the current shift is computed with paired (split) sleeper berth periods. */
    fun isDoingSplitSleeper(): Boolean = getShiftDriveDutyElapsed(currentTime).isUsingSplitSleeper

    /**
     * Get the off-duty time deferred by the last deferral event of the previous day.
     */
    override fun getLastDeferralForInstant(instant: RDateTime): RDuration {

        // The calendar day before the day of [instant]; zero is returned when it has no deferral
        // record.
        val yesterday = toStartOfDayDateTime(instant).minusDays(1).toRLocalDate()

        val lastCanOffDutyDeferEvent = getCanLastOffDutyDeferEvent(yesterday)

        return lastCanOffDutyDeferEvent?.toRDriverHistory()?.canOffDutyTimeDeferred ?: 0.hours
    }

    /**
     * Returns the deferred off-duty hours and the off-duty time still required today.
     */
    override fun getCanPairOffDutyLimits(
        instant: RDateTime,
        cycleSum: RHosSum,
        limits: RDriveLimits
    ): Pair<RDuration, RDuration> {
        val zeroHours = 0.hours

        // Returns the deferred hours and the off-duty time still needed. Minimums are 10h + D and
        // 8h + D for the previous day's deferral D.
        val today = toStartOfDayDateTime(instant)
        val todayStartInstant = today.innerInstant ?: Clock.System.now()
        // [instant] must be a KotlinxDateTime; the cast throws otherwise.
        val currentInstant = (instant as KotlinxDateTime).innerInstant ?: Clock.System.now()
        val currentDayHistory = findDutyStatus(instant).second

        // Compared by equality with OffDuty and Sleeper rather than with isOffDutyType.
        val isCurrentDayHistoryOffDutyOrSleeper = currentDayHistory.eventType == OffDuty ||
                currentDayHistory.eventType == Sleeper

        val lastDeferral = getLastDeferralForInstant(instant)

        val minOffDutyHours = 10.hours.plus(lastDeferral)
        val minSBOffDutyHours = 8.hours.plus(lastDeferral)
        var dailyOffDutyHours = calcCanDailyOffDutyHours(today, instant)

        val dailyOffDutyRemainingHours =
            maxOf<RDuration>(minOffDutyHours.minus(dailyOffDutyHours), zeroHours)

        // Latest off-duty interval of today with a core period that is long enough
        val ruleCInterval = canOffDutyIntervals.lastOrNull { offDutyInterval ->
            isWithin(offDutyInterval.intv, todayStartInstant, currentInstant) &&
                    offDutyInterval.core8Hours != null &&
                    offDutyInterval.intv.toRDuration() >= minSBOffDutyHours
        }

        // An interval lying wholly between the start of today and now, with a core and at least 8h
        // + D long, is taken out of today's off-duty total. Otherwise, when currently resting, the
        // current status's duration is taken out.
        val hasOffDutyIntervalBeingRuleCApplied = ruleCInterval != null
        if (ruleCInterval != null) {
            dailyOffDutyHours = dailyOffDutyHours.minus(ruleCInterval.intv.toRDuration())
        } else if (isCurrentDayHistoryOffDutyOrSleeper) {
            dailyOffDutyHours = dailyOffDutyHours.minus(currentDayHistory.calcDuration(instant))
        }

        // True when off-duty time outside that period still exceeds the previous day's deferral.
        val maxDeferralHours = dailyOffDutyHours > lastDeferral

        // Example: D = 0, 4h off earlier today, currently off for 3h and no qualifying interval:
        // 4h > 0 selects the first case, max(8h − 3h, 0) = 5h. The last case caps at 10h + D when
        // additional hours push the daily total below zero.
        val minimalNecessaryTime = when {
            isCurrentDayHistoryOffDutyOrSleeper && !hasOffDutyIntervalBeingRuleCApplied && maxDeferralHours -> {
                maxOf<RDuration>(minSBOffDutyHours.minus(currentDayHistory.calcDuration(instant)), zeroHours)
            }

            hasOffDutyIntervalBeingRuleCApplied && !maxDeferralHours -> {
                maxOf<RDuration>(dailyOffDutyRemainingHours, zeroHours)
            }

            else -> {
                minOf<RDuration>(dailyOffDutyRemainingHours, minOffDutyHours)
            }
        }

        return Pair(lastDeferral, minimalNecessaryTime)
    }

    /**
     * Returns true unless today has a day-1 deferral recorded at or before [today]. When it has,
     * the deferral holds only if the deferred time is covered by the off-duty shortfall and no
     * split sleeper pair of 8 hours or more follows.
     */
    fun canContinueDay1Deferral(today: KotlinxDateTime): Boolean {
        val startOfDayToday = toStartOfDayDateTime(today)
        val start = startOfDayToday.innerInstant
        val canLastOffDutyDeferEvent = getCanLastOffDutyDeferEvent(startOfDayToday.toRLocalDate())
        val canLastOffDutyDefer = canLastOffDutyDeferEvent?.toRDriverHistory()

        if (canLastOffDutyDefer != null && canLastOffDutyDefer.eventType == CanOffDutyDeferDay1 &&
            canLastOffDutyDefer.eventTime <= today
        ) {
            var mainOffDutyHours =
                calcCanDailyOffDutyHours(startOfDayToday, today)

            // Sleeper periods of at least 8 hours do not count towards today's off-duty hours here
            val realHosEventsIntervalToday = KotlinxInterval(
                startOfDayToday,
                today
            )
            val realEventsIntervalIndexOlderAllowedHisEvent =
                findHistoryEnd(realHosEventsIntervalToday.start).first
            val realEventsIntervalIndexYoungestAllowedHisEvent =
                findHistoryBegin(realHosEventsIntervalToday.end).first
            // Sleeper statuses of 8 hours or more, clipped to [today], are taken out of today's
            // counted off-duty hours.
            for (index in realEventsIntervalIndexOlderAllowedHisEvent until realEventsIntervalIndexYoungestAllowedHisEvent) {
                val rHist = algHosList[index]
                val rdHistInterval = KotlinxInterval(rHist.eventTime, minOf<RDateTime>(today, rHist.endTimestamp))
                val rdHistDuration = rdHistInterval.toRDuration()

                if (rHist.eventType is Sleeper && rdHistDuration >= 8.hours) {
                    val overlap = rdHistInterval.overlap(realHosEventsIntervalToday)
                    if (overlap != null) {
                        mainOffDutyHours = mainOffDutyHours.minus(overlap.toRDuration())
                    }
                }
            }

            // Example: deferred 2h and 8h of counted off-duty time give a shortfall of 2h and zero
            // dropped time. Counted off-duty time of 9h gives a shortfall of 1h and drops 1h; 11h
            // gives −1h and drops 3h.
            val minOffDutyHours = 10.hours.minus(mainOffDutyHours)

            val dropDeveredTime = canLastOffDutyDefer.canOffDutyTimeDeferred!!
                .minus(minOf<RDuration>(minOffDutyHours, 2.hours))

            var day1OffDutyEnd = startOfDayToday.minusDays(1)
            val yesterdayStartInstant = day1OffDutyEnd.innerInstant ?: Clock.System.now()
            val todayStartInstant = start ?: Clock.System.now()
            val qualifiedEndDateTimeToday = startOfDayToday.plus(8.hours)
            val qualifiedStartInstantToday = start ?: Clock.System.now()
            val qualifiedEndInstantToday = qualifiedEndDateTimeToday.innerInstant ?: Clock.System.now()

            // Latest off-duty interval with a core period lying within yesterday or the first 8 hours of today
            val day1OffDutyInterval = canOffDutyIntervals.lastOrNull {
                it.core8Hours != null && (
                        isWithin(it.intv, yesterdayStartInstant, todayStartInstant) ||
                                isWithin(it.intv, qualifiedStartInstantToday, qualifiedEndInstantToday))
            }
            day1OffDutyInterval?.core8Hours?.let { day1OffDutyEnd = it.end }

            val nextDayHist = algHosList.filter { hist -> hist.eventTime >= day1OffDutyEnd }

            var hasSufficientConsecutiveSleeper = false
            // Sleeper statuses lasting at least 2 but less than 8 hours, as measured at [today].
            // Two or more of them totalling 8 hours count as a sufficient pair.
            nextDayHist.filter { hist ->
                val am = hist.calcDuration(today)

                (hist.eventType is Sleeper && am >= 2.hours && am < 8.hours)
            }.let {
                if (it.size > 1) {
                    var nextDayHistSleeperSum = 0.hours
                    it.forEach { hist -> nextDayHistSleeperSum = nextDayHistSleeperSum.plus(hist.calcDuration(today)) }
                    hasSufficientConsecutiveSleeper = nextDayHistSleeperSum >= 8.hours
                }
            }

            // The 1-minute threshold treats any leftover below one minute as nothing dropped.
            return (dropDeveredTime < 1.minutes && !hasSufficientConsecutiveSleeper)
        }
        return true
    }

    /**
     * Finds the last active deferral recorded in [start, end) of the given day. It then returns
     * the last record in hosList sharing its rulesId, which need not be the deferral record
     * itself.
     */
    override fun getCanLastOffDutyDeferEvent(instant: RLocalDate): IRDriverHistory? {
        val startOfDay = toStartOfDayDateTime(instant)
        val endOfDay = toEndOfDayDateTime(instant)

        val lastDeferralActiveMaskByToday = canOffDutyDeferralList.lastOrNull {
            val history = it.toRDriverHistory()
            history.eventType is Deferral &&
                    startOfDay <= history.eventTime &&
                    history.eventTime < endOfDay
        } ?: return null

        val rulesId = lastDeferralActiveMaskByToday.rulesId
        return hosList.asReversed().firstOrNull {
            rulesId == it.rulesId
        }
    }

    // True when [intv] starts and ends within [windowStart, windowEnd]
    private fun isWithin(intv: KotlinxInterval, windowStart: Instant, windowEnd: Instant): Boolean {
        val intvStart = intv.start.innerInstant!!
        val intvEnd = intv.end.innerInstant
        return windowStart <= intvStart && intvStart < windowEnd &&
                intvEnd!! <= windowEnd && intvEnd >= windowStart
    }
}
