/*
 * Computes hours-of-service state for one driver's event history. The constructor copies the
 * caller's records into a sorted list of active events with end times. It then walks that list
 * several times to stamp each event's builder with cargo, cycle, operating zone, active
 * exceptions, break, shift and cycle reset timestamps, and reset counters. Next it runs the
 * subclass's rule functions into clocks and freezes each builder into an RDriverCalc keyed by
 * rulesId. Later queries read algHosList and those builders. Drive, duty and elapsed totals live
 * in a map that is replaced whole by calcDdeCache and getShiftDriveDutyElapsed. Subclasses supply
 * the rules, sleeper splits, passenger elapsed and reset-complete calculations; the Canadian hooks
 * default to zero or null.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.extensions.calcShiftElapsedRClock
import com.solnonia.hosrules.extensions.calcShiftDriveRClock
import com.solnonia.hosrules.extensions.findHistoryBegin
import com.solnonia.hosrules.extensions.findHistoryEnd
import com.solnonia.hosrules.extensions.getLeadingOffDutyEvents
import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.extensions.isAlaska
import com.solnonia.hosrules.extensions.isCan14DayFertilizer
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isCycle2
import com.solnonia.hosrules.extensions.isCycleResetRequired
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isOperatingZoneType
import com.solnonia.hosrules.model.isOptimistic
import com.solnonia.hosrules.model.isPassenger
import com.solnonia.hosrules.model.isPessimistic
import com.solnonia.hosrules.model.isProperty
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isUsaOilFieldOperations
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.extensions.setEndTimes

import com.solnonia.hosrules.calculations.RHosSum
import com.solnonia.hosrules.calculations.calcRHosSum
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.AgriculturalOperations
import com.solnonia.hosrules.model.CycleChanged
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriver
import com.solnonia.hosrules.model.RDriverCalc
import com.solnonia.hosrules.model.RDriverHistory
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RPrecision
import com.solnonia.hosrules.model.RShiftResetData
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.StateOfEmergency
import com.solnonia.hosrules.time.IllegalInstantException
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDays
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.KotlinxInterval
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.KotlinxLocalTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.hosrules.util.CanAdlHoursUtil

import java.util.concurrent.atomic.AtomicReference

import kotlin.math.max

/**
 * dailyExceptions is keyed by the string form of an event's date and is merged into every event on
 * that date. startTimeOfDay, in terminalTimeZone, moves the day boundary used by the daily totals
 * and daily rules. calculationStartsAt skips clocks for events that ended before it. currentTime
 * measures the length of the open event while resets are accrued.
 */
abstract class RHosAlg(
    val hosList: List<IRDriverHistory>,
    val cargo: RCargo,
    val cycle: RCycle,
    initialCoDrivers: Set<RDriver>,
    initialExceptions: Set<RHosException>,
    private val dailyExceptions: HashMap<String, Set<RHosException>>,
    val operatingZone: ROperatingZone,
    private val terminalTimeZone: RTimeZone,
    private val startTimeOfDay: RLocalTime,
    val isUnidentifiedDriver: Boolean,
    private val use34or36HourRestart: Boolean,
    val calculationStartsAt: RDateTime,
    val currentTime: RDateTime
) {
    /**
     * Filled only on the first read of allOffDutyTypeIntervals, which checks isInitialized before
     * building it.
     */
    private lateinit var _allOffDutyTypeIntervals: List<DutyInterval>

    /**
     * Every index used by this class refers to this list, not to hosList. Each element carries the
     * dcBuilder that the constructor fills in, so these copies hold the working state.
     */
    val algHosList: List<RDriverHistory> = hosList.map(IRDriverHistory::toRDriverHistory)
        .filter(RDriverHistory::isActive)
        .sorted()
        .setEndTimes()
        .toList()

    /**
     * Insertion follows algHosList order. A rulesId seen twice keeps only the last RDriverCalc
     * built for it.
     */
    protected val _dcListMap = LinkedHashMap<String, RDriverCalc>()

    /**
     * Evaluated on first read; throws NoSuchElementException when no record is active. Like
     * [currentDutyStatusEvent], it is the caller's own record from hosList, not its rules copy.
     */
    val lastActiveEvent: IRDriverHistory by lazy {
        hosRecord(algHosList.last())
    }

    /**
     * Throws NoSuchElementException if no active event is a duty status type. The app casts it to
     * its own history type, so it is the record of hosList the rules copy was made from.
     */
    val currentDutyStatusEvent: IRDriverHistory by lazy {
        hosRecord(algHosList.last { it.isDutyStatusType })
    }

    /**
     * Maps a rules copy back to the caller's record by rulesId. If several active records share
     * that id, the last one in hosList wins; if none matches, it throws NoSuchElementException.
     */
    private fun hosRecord(h: RDriverHistory) = hosList.last { it.isActive && it.rulesId == h.rulesId }

    /**
     * The earliest active record of the history, or null when none is active.
     */
    val firstValidDriverHistory: IRDriverHistory?
        get() = hosList.firstOrNull { it.recordStatus == RecordStatus.Active }

    /**
     * toMutableSet makes a new set, so adding or removing co-drivers here leaves initialCoDrivers
     * unchanged.
     */
    val coDrivers = initialCoDrivers.toMutableSet()

    /**
     * A running value: setupBreakResets and the constructor loops overwrite it with each visited
     * event's exceptions, so the rule lambdas see the current event's set. After construction it
     * holds the last event's set, which calcLastCycleCompPoint and calcLastShiftCompPoint then
     * use.
     */
    internal var _exceptions: Set<RHosException> = emptySet()

    // shift resets found while walking the history
    internal val shiftResetDataList = mutableListOf<RShiftResetData>()

    /**
     * Stays empty until calcDdeCache runs. Each shift group overwrites it, so it ends up holding
     * the best split of the last group processed. getRemainingSplitSleeperHours reads it.
     */
    internal var allRestPeriods: List<CalculationContext.RestPeriod> = emptyList()

    protected val canAdlHoursListIsInitialized = AtomicReference(false)

    protected val _canAdlHoursList = AtomicReference<List<IRDriverHistory>>(emptyList())

    /**
     * Both lists are open so subclasses can supply the Canadian records; the base class returns
     * empty lists, which makes calcCycleDutyHours add nothing for ADL hours.
     */
    open val canAdlHoursList: List<IRDriverHistory> = emptyList()

    val canOffDutyDeferralListIsInitialized = AtomicReference(false)

    protected val _canOffDutyDeferralList = AtomicReference<List<IRDriverHistory>>(emptyList())

    open val canOffDutyDeferralList: List<IRDriverHistory> = emptyList()

    /**
     * Replaced whole with set() on a new map and never mutated in place, so a map read through
     * ddeCache stays unchanged while another is built.
     */
    private val _ddeCache = AtomicReference<Map<RDateTime, DriveDutyElapsed>>(emptyMap())

    val ddeCache: Map<RDateTime, DriveDutyElapsed>
        get() = _ddeCache.get()

    /**
     * Aligned index for index with hosList. Records with no entry in _dcListMap, such as inactive
     * ones, give null.
     */
    val dcList: List<RDriverCalc?>

    val exceptions: Set<RHosException>

    init {
        _dcListMap.clear()

        // walk the history backwards to assign cargo, cycle and operating zone to each event
        var cycleChangeDateTime: RDateTime = RDateTime.MAX_DATE_TIME
        // newCycle and prevCycle start as the constructor cycle. That covers events later than any
        // cycle change, since the reverse walk reaches them first.
        var newCycle = cycle
        var prevCycle = cycle
        var location = operatingZone
        // Walking newest to oldest means a CycleChanged event sets prevCycle, newCycle and
        // cycleChangeDateTime before the events that come before it in time are visited. An
        // operating-zone event likewise sets location for the events earlier than itself.
        for (hos in algHosList.asReversed()) {
            val cbd = hos.dcBuilder
            val tn = hos.eventTime
            val eventNote = hos.note
            val eventType = hos.eventType

            // Every event gets the cargo, including non-duty ones. Cycle and zone below are set
            // only on duty status events.
            cbd.cargo = cargo

            if (eventType.isOperatingZoneType) {
                location = eventType as ROperatingZone
            } else if (eventType is CycleChanged) {
                // The note parses to a (from, to) pair; a missing from-cycle aborts construction
                // with RuntimeException.
                val fromCycle = RCycle.fromNote(eventNote).first
                    ?: throw RuntimeException("null value in setupCyleAndOperatingZone()")
                // The nearest earlier active cycle change. newCycle takes this event's from-cycle
                // only if the earlier change switched into that same cycle. With no earlier
                // change, the from-cycle is always taken.
                val otherChangeCycleEvent = algHosList.asReversed().firstOrNull {
                    it.recordStatus == RecordStatus.Active &&
                        it.eventTime < tn &&
                        it.eventType == CycleChanged
                }

                if (otherChangeCycleEvent != null) {
                    if (RCycle.fromNote(otherChangeCycleEvent.note).second == fromCycle) {
                        newCycle = fromCycle
                    }
                } else {
                    newCycle = fromCycle
                }

                val toCycle = RCycle.fromNote(eventNote).second
                    ?: throw RuntimeException("null value in setupCyleAndOperatingZone()")
                // From here on, earlier events see prevCycle as the cycle before this change and
                // newCycle as the cycle after it.
                prevCycle = newCycle
                newCycle = toCycle
                cycleChangeDateTime = tn
            } else if (hos.isDutyStatusType) {
                // 34 hours
                val exemptCycleType = eventType.isOffDutyType &&
                    hos.calcDuration(cycleChangeDateTime) < KotlinxDuration(60L * (34L * 60L), 0L)
                // True for an off-duty event when the change moves into cycle 1 from another
                // cycle, or into cycle 2 from another cycle.
                val newCycleResetExempt = eventType.isOffDutyType &&
                    (!prevCycle.isCycle1 && newCycle.isCycle1 ||
                        !prevCycle.isCycle2 && newCycle.isCycle2)
                // Non-exempt events that end before the change, or that qualify under
                // newCycleResetExempt, keep the old cycle. All others, including every event
                // reached before any change, take newCycle.
                val cycleToUse = if (!exemptCycleType &&
                    (newCycleResetExempt || hos.endTimestamp < cycleChangeDateTime)
                ) {
                    prevCycle
                } else {
                    newCycle
                }

                cbd.cycle = cycleToUse
                cbd.operatingZone = location
            }
        }

        // collect the exceptions active at each event
        var currentDate: KotlinxLocalDate? = null
        // activeExceptions carries over from one event to the next, while dayExceptions is
        // reloaded each time the date changes.
        val activeExceptions = LinkedHashSet<RHosException>()
        var dayExceptions: MutableSet<RHosException> = LinkedHashSet()
        var lastDutyEvent: RDriverHistory? = null
        for (hist in algHosList) {
            val eventTime = hist.eventTime
            val eventType = hist.eventType

            // The event's own date from KotlinxDateTime, without the startTimeOfDay shift that
            // this class's toRLocalDate applies.
            val thisEventDate = (eventTime as KotlinxDateTime).toRLocalDate()

            if (currentDate != thisEventDate) {
                // A date with no entry gives an empty set.
                dayExceptions = (dailyExceptions[thisEventDate.inner.toString()] ?: emptySet()).toMutableSet()
                currentDate = thisEventDate
            }

            when (eventType) {
                AgriculturalOperations, StateOfEmergency -> {
                    activeExceptions += hist.exceptionsAdded
                }

                // Besides adding to the running set, this also overwrites the exceptions of the
                // preceding duty status event, so an exception added part-way through a status
                // applies to that whole status.
                AddedException -> {
                    activeExceptions += hist.exceptionsAdded
                    val addedSet = activeExceptions + dayExceptions
                    lastDutyEvent?.let { it.dcBuilder.exceptions = addedSet }
                }

                RemovedException -> {
                    activeExceptions -= hist.exceptionsRemoved.toSet()
                }

                else -> {}
            }

            // Any duty status other than StateOfEmergency drops that exception, and any other than
            // AgriculturalOperations drops Agricultural. Each lasts only until the status changes.
            if (eventType.isDutyStatusType) {
                if (eventType !is StateOfEmergency) {
                    activeExceptions -= RHosException.StateOfEmergency
                }
                if (eventType !is AgriculturalOperations) {
                    activeExceptions -= RHosException.Agricultural
                }
                lastDutyEvent = hist
            }

            // Set.plus returns a new set, so later edits to activeExceptions do not reach this
            // event's snapshot.
            hist.dcBuilder.exceptions = activeExceptions + dayExceptions
        }

        // Must run after the exception loop, because it reads each builder's exceptions into
        // _exceptions.
        setupBreakResets()

        // find shift and cycle resets and number the events between them
        val zero = RDuration.ZERO
        // Holds the builders of the rest events in the current run so they can all be renumbered
        // once the run's outcome is known.
        val tempBuilders = mutableListOf<RDriverCalc.Builder>()

        // Both counters start at -1. cycleResetNo is written through max(…, 0), so events before
        // the first cycle reset get 0, while shiftResetNo stays -1 before the first shift reset.
        var cycleResetNo = -1
        var shiftResetNo = -1

        // i is the last index consumed. The inner scan advances it, so the outer loop resumes
        // after the event that ended a rest run.
        var i = -1
        while (i + 1 < algHosList.size) {
            val index = i + 1
            var hos = algHosList[index]

            val dcBuilder = hos.dcBuilder
            val eventTime = hos.eventTime
            val eventType = hos.eventType
            _exceptions = dcBuilder.exceptions // keep exceptions current

            if (hos.isDutyStatusType.not()) {
                i = index
                continue
            }

            if (eventType.isOffDutyType || eventType is Sleeper || eventType.isWaitingAtSite) {
                var nextOnDutyShift: KotlinxDateTime? = null
                var nextOnDutyCycle: KotlinxDateTime? = null
                var thisEndTime = hos.endTimestamp
                var accruedTimeSincePrev = zero

                // The limits come from this event's own cargo and the cycle assigned in the
                // reverse walk, not from the constructor cycle.
                val driveLimits = RDriveLimits[dcBuilder.cargo, dcBuilder.cycle]

                val maxShiftTime = driveLimits.getShiftResetLimit(this, _exceptions, eventTime)

                val maxCycleTime = driveLimits.getCycleResetLimit(_exceptions)

                // the scan starts at this event and runs over the rest events that follow it
                while (true) {
                    i++
                    if (i >= algHosList.size) break
                    hos = algHosList[i]
                    if (hos.isDutyStatusType.not()) continue

                    val t = hos.eventType
                    val tempEventTime = hos.eventTime
                    val tdcb = hos.dcBuilder

                    // A non-rest duty event ends the run only if it has positive duration;
                    // zero-length ones are passed over.
                    if (!t.isOffDutyType && t !is Sleeper && !t.isWaitingAtSite) {
                        if (hos.calcDuration(hos.endTimestamp) > zero) break
                    } else {
                        tempBuilders += tdcb
                        // The open last event is measured up to currentTime, so a rest still in
                        // progress counts its time so far.
                        accruedTimeSincePrev = accruedTimeSincePrev.plus(hos.calcDuration(currentTime))

                        thisEndTime = hos.endTimestamp
                        // A zero cycle limit is skipped by the millis check, so a zero limit never
                        // produces a cycle reset.
                        if (use34or36HourRestart && isCycleResetRequired && accruedTimeSincePrev >= maxCycleTime) {
                            if ((maxCycleTime as KotlinxDuration).millis > 0L) {
                                val resetTime = (eventTime as KotlinxDateTime).plus(maxCycleTime)
                                if (resetTime >= tempEventTime) {
                                    nextOnDutyCycle = resetTime
                                }
                            }
                        }

                        if (accruedTimeSincePrev >= maxShiftTime) {
                            // The reset is counted from the run's first event. Example with a 10h
                            // limit: off duty 20:00–04:00 gives 8h and no reset; sleeper
                            // 04:00–08:00 brings it to 12h, and 20:00 + 10h = 06:00 is at or after
                            // 04:00, so the sleeper gets 06:00. Later rest events in the run start
                            // after 06:00, fail the check and keep 06:00.
                            val resetTime = (eventTime as KotlinxDateTime).plus(maxShiftTime)
                            if (resetTime >= tempEventTime) {
                                nextOnDutyShift = resetTime
                            }
                        }

                        // Rest events reached before the limit was met get null here.
                        tdcb.shiftResetTs = nextOnDutyShift
                        tdcb.cycleResetTs = nextOnDutyCycle
                    }
                }

                // At most one cycle and one shift reset is counted per rest run.
                if (nextOnDutyCycle != null) {
                    cycleResetNo += 1
                }
                if (nextOnDutyShift != null) {
                    // Records the span from the run's first rest to the end of its last rest, with
                    // the reset time, the limit and the accrued rest.
                    shiftResetDataList += RShiftResetData(
                        KotlinxInterval(eventTime, thisEndTime),
                        nextOnDutyShift,
                        maxShiftTime,
                        accruedTimeSincePrev
                    )
                    shiftResetNo += 1
                }
                // Every rest event in the run gets the new numbers, so a rest that completes a
                // reset belongs to the shift and cycle it starts.
                tempBuilders.forEach {
                    it.cycleResetNo = max(cycleResetNo, 0)
                    it.shiftResetNo = shiftResetNo
                }
                tempBuilders.clear()
            } else {
                i = index
            }
            // hos is either the non-rest event at index or the event where the inner scan stopped,
            // which may be past the end of the rest run.
            hos.dcBuilder.cycleResetNo = max(cycleResetNo, 0)
            hos.dcBuilder.shiftResetNo = shiftResetNo
        }

        // clocks for every duty status event from the calculation start onward
        val preCalcResults = algHosList.map { hos ->
            val cbd = hos.dcBuilder
            val tn = hos.eventTime
            _exceptions = cbd.exceptions // keep exceptions current
            // An empty clock list is stored for an unidentified driver, for events that ended
            // before calculationStartsAt and for non-duty events.
            if (isUnidentifiedDriver || hos.endTimestamp < calculationStartsAt || hos.isDutyStatusType.not()) {
                return@map listOf<RClock>()
            }

            val clocks = mutableListOf<RClock>()

            (rules() + dailyRules()).forEach { rule ->
                clocks += rule(tn)
            }

            // daily rules are also checked at each day end within the event, for at most 7 days
            dailyRules().forEach { rule ->
                var tm = toEndOfDayDateTime(tn)
                var count = 0
                // Example with a 00:00 day start: an event from Monday 10:00 to Wednesday 12:00 is
                // also checked at Tuesday 00:00 and Wednesday 00:00. Clocks at those instants are
                // kept only if they warn or violate.
                while (tm < hos.endTimestamp && count++ < 7) {
                    val clock = rule(tm)
                    if (clock.warn != null || clock.vio != null) {
                        clocks += clock
                    }
                    tm = toEndOfDayDateTime(tm)
                }
            }
            clocks
        }

        // compare the optimistic and pessimistic shift elapsed warnings of the latest event
        if (cargo.isPassenger().not()) {
            // The clocks of the final event in algHosList. They are empty when that event isn't a
            // duty status or ended before calculationStartsAt, and then nothing below runs.
            val allClocks = preCalcResults.last()
            val validShiftElapsedTime = allClocks.firstOrNull {
                it.drivingRuleType == RDrivingRuleType.SHIFT_ELAPSED_HOURS && it.warnTs != null
            }
            if (validShiftElapsedTime != null) {
                val validExpectedTime = allClocks.first {
                    it.drivingRuleType == RDrivingRuleType.SHIFT_ELAPSED_HOURS_PESSIMISTIC
                }
                if (validShiftElapsedTime.warnTs != validExpectedTime.warnTs) {
                    val shiftNo = algHosList.last().dcBuilder.shiftResetNo
                    val shiftViolations = algHosList.mapIndexed { index, driverHistory ->
                        val v = if (driverHistory.dcBuilder.shiftResetNo == shiftNo) {
                            val vls = preCalcResults[index].firstOrNull {
                                it.drivingRuleType == RDrivingRuleType.SHIFT_ELAPSED_HOURS_PESSIMISTIC
                            }
                            vls?.vio
                        } else {
                            null
                        }

                        v
                    }.filterNotNull()
                    val shiftViolation = shiftViolations.firstOrNull()
                }
            }
        }

        // Freezes each builder, with its clocks, into an immutable RDriverCalc stored under the
        // event's rulesId.
        algHosList.forEachIndexed { index, hos ->

            val cbd = hos.dcBuilder
            val rules = preCalcResults[index]

            with(cbd) {
                clocks = rules
            }

            val id = hos.rulesId

            _dcListMap[id] = with(hos.dcBuilder) {
                RDriverCalc(
                    driverHistoryRulesId,
                    cargo,
                    cycle,
                    exceptions,
                    operatingZone,
                    breakResetTs,
                    shiftResetTs,
                    cycleResetTs,
                    clocks,
                    cycleResetNo,
                    shiftResetNo
                )
            }
        }

        // Looks each caller record up by rulesId, so the result keeps hosList order and length.
        dcList = hosList.map { hist -> _dcListMap[hist.rulesId] }

        exceptions = _exceptions

        // the history must hold at least one duty status event
        algHosList.last { it.isDutyStatusType }.dcBuilder
    }

    /**
     * Adds a default DriveDutyElapsed marked as taken rest at each event's start time, replacing
     * any entry already at that time.
     */
    private fun addDdeForResetEventToCache(
        resetTimeEvents: Iterable<IRDriverHistory>?,
        ddeCache: MutableMap<RDateTime, DriveDutyElapsed>
    ) {
        if (resetTimeEvents != null) {
            for (history in resetTimeEvents) {
                ddeCache[history.eventTime] = DriveDutyElapsed(isPartOfTakenRestPeriod = true)
            }
        }
    }

    /**
     * Walks duty statuses newest first and adds each duration measured to time until it meets on
     * duty or driving. Example: sleeper 5h, then off duty 3h before it, then driving gives 8h.
     * With no such event before the rest, every status is counted.
     */
    fun calcConsecutiveTimeOff(time: RDateTime = RDateTime.now()): KotlinxDuration {
        var timeOff = RDuration.ZERO
        for (driverHistory in algHosList.filter { it.isDutyStatus }.reversed()) {
            if (driverHistory.eventType.isOnDutyType || driverHistory.eventType is Driving) {
                break
            }
            timeOff = timeOff.plus(driverHistory.calcDuration(time))
        }
        return timeOff
    }

    fun calcHosSum(
        beginTime: RDateTime,
        endTime: RDateTime,
        precision: RPrecision = RPrecision.SECOND
    ): RHosSum = algHosList.calcRHosSum(beginTime, endTime, precision)

    /**
     * The currentTime parameter hides the property of the same name. The optimistic view drops
     * pessimistic rule types, and the pessimistic view drops optimistic ones. An unknown rulesId
     * gives an empty list.
     */
    fun getCurrentViolations(
        currentTime: RDateTime,
        isOptimistic: Boolean,
        h: IRDriverHistory = currentDutyStatusEvent
    ): List<RDriverViolation> {
        val violations = _dcListMap[h.rulesId]?.violations ?: emptyList()
        return violations
            .filter { it.timestamp <= currentTime }
            .filter {
                if (isOptimistic) {
                    !it.drivingRuleType.isPessimistic()
                } else {
                    !it.drivingRuleType.isOptimistic()
                }
            }
    }

    /**
     * Canadian hooks; the base class always returns zero for the durations and null for the
     * events, and subclasses override them.
     */
    open fun calcCanAllowedOffDutyDeferralHours(time: RDateTime): RDuration {
        return RDuration.ZERO
    }

    open fun calcCanDailyOffDutyHours(time: RDateTime, instant: RDateTime): KotlinxDuration = RDuration.ZERO

    open fun calcCanDaysOnDutyWithout24OffDutyHours(instant: RDateTime): KotlinxDuration = RDuration.ZERO

    open fun calcCanHoursOnDutyWithout24OffDutyHours(instant: RDateTime): KotlinxDuration = RDuration.ZERO

    open fun calcCanOilFieldServiceOffDutyDays(instant: RDateTime): KotlinxDuration = RDuration.ZERO

    /**
     * Sums driving and on-duty time inside a window that starts at the later of two points: the
     * day start cycleDays-1 days before instant's day, and the latest cycle reset at or before
     * instant. Example: a 7-day cycle at Thursday 15:00 with a 00:00 day start opens the window at
     * the previous Friday 00:00, unless a reset came later.
     */
    fun calcCycleDutyHours(instant: RDateTime): KotlinxDuration {
        val zero = RDuration.ZERO
        val driveLimits = RDriveLimits[cargo, cycle]
        // fixed to 14 days for the Canadian fertilizer exemption
        val cycleDays = (if (isCan14DayFertilizer) KotlinxDays(14) else driveLimits.cycleDays).inner

        val timePeriodStart = toStartOfDayDateTime(instant).minusDays(cycleDays - 1)

        var cycleResetTime: RDateTime = RDateTime.EPOCH
        // Walks back from the event at instant, so the first reset found is the most recent one.
        for (hos in algHosList.slice(findHistoryBegin(instant).first downTo 0)) {
            val resetTs = hos.dcBuilder.cycleResetTs
            if (hos.isDutyStatusType && resetTs != null && resetTs <= instant) {
                cycleResetTime = resetTs
                break
            }
        }

        val cycleStartTime = maxOf(timePeriodStart, cycleResetTime)
        val cycleTimePeriod = KotlinxInterval(cycleStartTime, instant)

        val lastCompPoint = calcLastCycleCompPoint(instant)
        // lastCompPoint is the index of the duty event after the last rest long enough to reset
        // the cycle, so older events are never visited.
        val dutyEvents = algHosList.slice(findHistoryEnd(instant).first downTo lastCompPoint)
            .filter { it.eventType is Driving || it.eventType.isOnDutyType }

        var dutyHours = zero
        for (hos in dutyEvents) {
            val eventDuration = if (hos.eventType is Driving || hos.eventType.isOnDutyType) {
                // Each event adds only its overlap with the window. If overlap returns null or
                // throws, the event counts as zero.
                val overlap = try {
                    cycleTimePeriod.overlap(KotlinxInterval(hos.eventTime, hos.endTimestamp))
                } catch (e: Exception) {
                    null
                }
                overlap?.toRDuration() ?: zero
            } else {
                zero
            }
            dutyHours = dutyHours.plus(eventDuration)
        }

        // For Canada, ADL drive and on-duty hours from canAdlHoursList inside the same window are
        // added.
        if (operatingZone.isCanada()) {
            // CANADA: add the ADL drive/on duty hours of the period
            val canHours = CanAdlHoursUtil.calcAdlHours(cycleStartTime, instant, canAdlHoursList)
            dutyHours = dutyHours.plus((canHours.driveTime as KotlinxDuration).plus(canHours.onDutyTime))
        }

        return dutyHours
    }

    /**
     * The day runs from the shifted day start to the same time one day later. Slicing between the
     * duty statuses in effect at those two instants covers every event that can overlap the day.
     */
    open fun calcDailyDriveHours(date: RLocalDate): KotlinxDuration {
        val startOfDay = toStartOfDayDateTime(date)
        val endOfDay = startOfDay.plusDays(1)
        val dayInterval = KotlinxInterval(startOfDay, endOfDay)

        val startIndex = findDutyStatus(dayInterval.start).first
        val endIndex = findDutyStatus(dayInterval.end).first

        return algHosList.slice(startIndex..endIndex)
            .filter { it.eventType is Driving }
            .mapNotNull { dayInterval.overlap(KotlinxInterval(it.eventTime, it.endTimestamp)) }
            .fold(RDuration.ZERO) { acc, interval -> acc.plus(interval.toRDuration()) }
    }

    /**
     * Same method as the date version, but the period ends at instant. Only the part of each
     * selected event inside the period counts.
     */
    fun calcDailyHours(instant: RDateTime, eventTypeSelector: (REventType) -> Boolean): KotlinxDuration {
        val startOfDay = toStartOfDayDateTime(instant)
        val timePeriod = KotlinxInterval(startOfDay, instant)

        val startIndex = findDutyStatus(timePeriod.start).first
        val endIndex = findDutyStatus(timePeriod.end).first

        val drivePeriods = algHosList.slice(startIndex..endIndex)
            .filter { eventTypeSelector(it.eventType) }
            .mapNotNull { timePeriod.overlap(KotlinxInterval(it.eventTime, it.endTimestamp)) }

        return drivePeriods.fold(RDuration.ZERO) { acc, interval -> acc.plus(interval.toRDuration()) }
    }

    open fun calcDailyOffDutyHours(instant: RDateTime): KotlinxDuration =
        calcDailyHours(instant) { it.isOffDutyType }

    open fun calcDailySleeperHours(instant: RDateTime): KotlinxDuration = calcDailyHours(instant) { it.isSleeper }

    /**
     * Groups events by cycle number, then by shift number. Each shift's candidate splits are built
     * with the next group's leading rest events as carry-over. The winning split's values are
     * written under each duty status event's start time. The whole map is published with a single
     * set at the end.
     */
    fun calcDdeCache() {
        val hosByCycle = algHosList.groupBy { it.dcBuilder.cycleResetNo }

        val cycleCache = ddeCache.toMutableMap()

        // The rest that opens the first cycle group is marked as taken rest. hosByCycle[0] is null
        // when no event carries cycle number 0, and then nothing is added.
        addDdeForResetEventToCache(hosByCycle[0]?.getLeadingOffDutyEvents(), cycleCache)

        hosByCycle.forEach { (cycleResetNo, hosListForCycle) ->
            val interveningCycleHos = hosByCycle[cycleResetNo + 1]?.getLeadingOffDutyEvents() ?: emptyList()

            val hosByShift = hosListForCycle.groupBy { it.dcBuilder.shiftResetNo }

            hosByShift.forEach { (shiftResetNo, hosListForShift) ->
                val interveningShiftHos = hosByShift[shiftResetNo + 1]?.getLeadingOffDutyEvents()
                    ?: interveningCycleHos

                val restPeriods = calculateSleeperSplits(hosListForShift, interveningShiftHos).toList()
                // The split with the least drive wins; ties are broken by duty, then optimistic
                // elapsed, then pessimistic time before the event.
                val splitComparator = compareBy<EventTimes> { it.dde.drive }
                    .thenBy { it.dde.duty }
                    .thenBy { it.dde.optimisticElapsed }
                    .thenBy { it.dde.pessimisticTimeBeforeEvent }
                // if no possible line was found, use one with zero event times
                val bestSplit = restPeriods.sortedWith(splitComparator).firstOrNull()
                    ?: EventTimes(
                        DriveDutyElapsed(),
                        emptyList(),
                        emptyList(),
                        null,
                        emptyList(),
                        null,
                        emptyMap()
                    )

                bestSplit.ddeMap.forEach { (history, ddeData) ->
                    // A non-duty event (a login) is numbered into no shift, so its entry is not the
                    // elapsed at its time: a clock asked at that instant computes it from the status
                    if (history.isDutyStatusType) cycleCache[history.eventTime] = ddeData
                }

                addDdeForResetEventToCache(interveningShiftHos, cycleCache)

                allRestPeriods = bestSplit.allRestPeriods
            }
        }

        _ddeCache.set(cycleCache)
    }

    /**
     * Looks back from the event at instant for the latest driving or on-duty event whose preceding
     * run of rest spans at least the cycle reset limit, measured from the run's earliest start to
     * that event's start. Example with a 34h limit: off duty from Saturday 18:00 before a Monday
     * 06:00 on-duty gives 36h, so that on-duty's index is returned. The result is 0 when nothing
     * qualifies or the restart flags are off.
     */
    fun calcLastCycleCompPoint(instant: RDateTime): Int {
        if (use34or36HourRestart && isCycleResetRequired) {
            val cycleResetTime = RDriveLimits[cargo, cycle].getCycleResetLimit(_exceptions)
            val (currentHist) = findHistoryBegin(instant)

            for (i in currentHist downTo 0) {
                val hos = algHosList[i]

                if (hos.isDutyStatusType && (hos.eventType is Driving || hos.eventType.isOnDutyType)) {
                    val t = hos.eventTime
                    for (j in i - 1 downTo 0) {
                        val tempHos = algHosList[j]
                        if (tempHos.isDutyStatusType.not()) continue
                        val tempET = tempHos.eventType
                        if (!tempET.isOffDutyType && tempET !is Sleeper && !tempET.isWaitingAtSite) {
                            break
                        }
                        // returns the duty event that follows a rest long enough to reset the cycle
                        if (KotlinxDuration(tempHos.eventTime, t) >= cycleResetTime) {
                            return i
                        }
                    }
                }
            }
        }
        return 0
    }

    /**
     * Unlike the cycle version, this adds up the actual rest durations, each capped at time, and
     * counts zero-length driving as rest. Example with a 10h limit: off duty 4h plus sleeper 7h
     * before a driving event gives 11h, so that event's index is returned. With no qualifying rest
     * it returns 0.
     */
    internal fun calcLastShiftCompPoint(time: RDateTime): Int {
        val zero = RDuration.ZERO
        val shiftLimit = RDriveLimits[cargo, cycle].getShiftResetLimit(this, _exceptions, time)
        val (currentHist) = findHistoryBegin(time)

        for (i in currentHist downTo 0) {
            val hos = algHosList[i]

            if (hos.isDutyStatusType && (hos.eventType is Driving || hos.eventType.isOnDutyType)) {
                var delta = zero
                var j = i - 1
                while (j >= 0) {
                    val tempHos = algHosList[j]
                    if (tempHos.isDutyStatusType) {
                        val tempET = tempHos.eventType
                        val isZero = tempHos.calcDuration(tempHos.endTimestamp) == zero
                        if (tempET.isOffDutyType || tempET is Sleeper || tempET.isWaitingAtSite ||
                            (tempET is Driving && isZero)
                        ) {
                            delta = delta.plus(
                                KotlinxDuration(tempHos.eventTime, minOf(tempHos.endTimestamp, time))
                            )
                            if (delta >= shiftLimit) {
                                // the index of the duty event that follows a completed shift reset
                                return i
                            }
                        } else {
                            break
                        }
                    }
                    j--
                }
            }
        }
        return 0
    }

    /**
     * An exact cache hit is returned as is. Otherwise the duty status in effect at time is found,
     * and that event's contribution up to time is added to the cached value at its start. Example:
     * 5h drive cached at a driving event's start, and time is 2h into it, gives 7h. Non-property
     * cargo fails the check with IllegalStateException.
     */
    fun calcShiftDriveDutyElapsedHoursPropertyOptimistic(time: RDateTime): DriveDutyElapsed {
        val zero = RDuration.ZERO

        check(cargo.isProperty()) {
            "Wrong Cargo Type. Found: ${cargo.name} Expected: PROPERTY"
        }

        if (ddeCache.isEmpty()) {
            calcDdeCache()
        }

        return ddeCache[time] ?: run {
            val event = findDutyStatus(time).second
            // A missing start entry triggers one rebuild of the cache before it throws.
            val prevDdeCalc = ddeCache[event.eventTime] ?: run {
                calcDdeCache()
                ddeCache[event.eventTime]
                    ?: throw IllegalStateException(
                        "Each IRDriverHistory should always have a DriveDutyElapsed at its eventTime"
                    )
            }
            val isPartOfTakenRestPeriod = prevDdeCalc.isPartOfTakenRestPeriod
            val eventCalc = CalculationContext(
                isAlaska,
                isUsaOilFieldOperations,
                cycle == RCycle.Texas70hr7days,
                cycle.isCanada,
                time
            ).eventToDriveDutyElapsed(event)

            // An event that belongs to a taken rest period adds no optimistic elapsed time.
            val eventDde = DriveDutyElapsed(
                drive = eventCalc.drive,
                duty = eventCalc.duty,
                optimisticElapsed = if (isPartOfTakenRestPeriod) zero else eventCalc.optimisticElapsed
            )

            DriveDutyElapsed(
                drive = (prevDdeCalc.drive as KotlinxDuration).plus(eventDde.drive),
                duty = (prevDdeCalc.duty as KotlinxDuration).plus(eventDde.duty),
                optimisticElapsed = (prevDdeCalc.optimisticElapsed as KotlinxDuration).plus(eventDde.optimisticElapsed),
                pessimisticTimeBeforeEvent = (prevDdeCalc.pessimisticTimeBeforeEvent as KotlinxDuration)
                    .plus(eventDde.pessimisticTimeBeforeEvent),
                isEventPessimistic = prevDdeCalc.isEventPessimistic,
                isPartOfTakenRestPeriod = isPartOfTakenRestPeriod,
                isUsingSplitSleeper = prevDdeCalc.isUsingSplitSleeper
            )
        }
    }

    /** The pessimistic shift elapsed values for the algorithm's cargo. */
    internal fun calcShiftDriveDutyElapsedHoursPessimistic(time: RDateTime): DriveDutyElapsed =
        if (cargo.isProperty()) {
            calcShiftDriveDutyElapsedHoursPropertyPessimistic(time)
        } else {
            calcShiftDriveDutyElapsedHoursPassenger(time)
        }

    /**
     * Adds the time since the current event's start to optimistic elapsed only when the event is
     * marked pessimistic. Example: 9h optimistic elapsed with the event started 1.5h ago gives
     * 10.5h.
     */
    internal fun calcShiftDriveDutyElapsedHoursPropertyPessimistic(time: RDateTime): DriveDutyElapsed {
        val zero = RDuration.ZERO

        check(cargo.isProperty()) {
            "Wrong Cargo Type. Found: ${cargo.name} Expected: PROPERTY"
        }

        val optimisticShiftDde = calcShiftDriveDutyElapsedHoursPropertyOptimistic(time)
        val isEventPessimistic = optimisticShiftDde.isEventPessimistic
        val event = findDutyStatus(time).second
        val pessimisticDuration = if (isEventPessimistic) KotlinxDuration(event.eventTime, time) else zero

        val eventDde = DriveDutyElapsed(optimisticElapsed = pessimisticDuration)

        return DriveDutyElapsed(
            drive = (optimisticShiftDde.drive as KotlinxDuration).plus(eventDde.drive),
            duty = (optimisticShiftDde.duty as KotlinxDuration).plus(eventDde.duty),
            optimisticElapsed = (optimisticShiftDde.optimisticElapsed as KotlinxDuration)
                .plus(eventDde.optimisticElapsed),
            pessimisticTimeBeforeEvent = (optimisticShiftDde.pessimisticTimeBeforeEvent as KotlinxDuration)
                .plus(eventDde.pessimisticTimeBeforeEvent),
            isEventPessimistic = isEventPessimistic,
            isPartOfTakenRestPeriod = optimisticShiftDde.isPartOfTakenRestPeriod,
            isUsingSplitSleeper = optimisticShiftDde.isUsingSplitSleeper
        )
    }

    /**
     * Returns the first cycle reset timestamp, in list order, that falls within [startTime,
     * endTime] on a duty status event overlapping that range. It returns null when there is none.
     */
    fun checkForCycleReset(startTime: RDateTime, endTime: RDateTime): RDateTime? {
        val zero = RDuration.ZERO

        // widen the range to the nearest duty status events with a duration
        var startIndex = algHosList.findHistoryBegin(startTime).first
        // Steps back past non-duty and zero-length events, so the status in effect before
        // startTime is included.
        while (startIndex > 0 &&
            (!algHosList[startIndex].isDutyStatusType || algHosList[startIndex].calcDuration() == zero)
        ) {
            startIndex--
        }
        var endIndex = algHosList.findHistoryEnd(endTime).first
        // The do-while always moves past the findHistoryEnd index. The stopping event becomes the
        // exclusive subList bound, while everything before it is kept.
        do {
            endIndex++
        } while (endIndex < algHosList.size &&
            (!algHosList[endIndex].isDutyStatusType || algHosList[endIndex].calcDuration() == zero)
        )

        return algHosList.subList(startIndex, endIndex)
            .filter {
                val t = it.eventTime
                (t >= startTime && t <= endTime) ||
                    (startTime < it.endTimestamp && it.endTimestamp < endTime && it.isDutyStatusType) ||
                    (t <= startTime && startTime < it.endTimestamp && endTime <= it.endTimestamp &&
                        endTime >= t && it.isDutyStatusType)
            }
            .asSequence()
            .filter { it.isDutyStatusType }
            .mapNotNull { _dcListMap[it.rulesId]?.cycleResetTs }
            .firstOrNull { validReset ->
                validReset >= startTime && validReset <= endTime
            }
    }

    /**
     * Returns the index in algHosList, and the event, of the last duty status that findHistoryEnd
     * finds at timestamp. If none is found, indexOf gives -1, the slice is empty and error throws
     * IllegalStateException.
     */
    fun findDutyStatus(timestamp: RDateTime): Pair<Int, RDriverHistory> {
        val dutyStatusEvents = algHosList.filter { it.eventType.isDutyStatusType }
        val endIndex = algHosList.indexOf(dutyStatusEvents.findHistoryEnd(timestamp).second)

        for ((index, hos) in algHosList.slice(0..endIndex).withIndex().reversed()) {
            if (hos.isDutyStatusType) {
                return index to hos
            }
        }
        error(List::class.qualifiedName!! + ": Not Reached")
    }

    fun findHistoryBegin(timestamp: RDateTime) = algHosList.findHistoryBegin(timestamp)

    fun findHistoryEnd(timestamp: RDateTime) = algHosList.findHistoryEnd(timestamp)

    /**
     * Each interval starts at a rest event and stretches to the end of the following rest duty
     * statuses, skipping non-duty records, and stops at the first non-rest status. Example: off
     * duty 20:00–22:00, then sleeper 22:00–06:00, then driving gives one interval 20:00–06:00 with
     * both records and their indices.
     */
    internal val allOffDutyTypeIntervals: List<DutyInterval>
        get() {
            if (!::_allOffDutyTypeIntervals.isInitialized) {
                val builders = mutableListOf<DutyInterval.Builder>()
                var i = -1
                while (true) {
                    i++
                    if (i >= algHosList.size) break
                    val hos = algHosList[i]
                    if (!hos.eventType.isOffDutyType &&
                        !hos.eventType.isSleeper &&
                        !hos.eventType.isWaitingAtSite
                    ) continue

                    val start = hos.eventTime
                    val builder = DutyInterval.Builder(hos.eventType, KotlinxInterval(start, hos.endTimestamp))
                    builder.eventType = hos.eventType
                    builder.hosList = mutableListOf<Any>(hos)
                    builder.hosIdList = mutableListOf(i)

                    // extend the interval over the following rest events
                    while (true) {
                        i++
                        if (i >= algHosList.size) break
                        val next = algHosList[i]
                        if (!next.isDutyStatusType) continue
                        if (!next.eventType.isOffDutyType &&
                            !next.eventType.isSleeper &&
                            !next.eventType.isWaitingAtSite
                        ) break
                        builder.intv = KotlinxInterval(start, next.endTimestamp)
                        builder.hosList.add(next)
                        builder.hosIdList.add(i)
                    }
                    builders += builder
                }
                _allOffDutyTypeIntervals = builders.map {
                    DutyInterval(it.eventType, it.intv, it.hosList, it.hosIdList)
                }
            }
            return _allOffDutyTypeIntervals
        }

    open fun getCanLastOffDutyDeferEvent(instant: RLocalDate): IRDriverHistory? {
        return null
    }

    open fun getCanPairOffDutyLimits(
        instant: RDateTime,
        sum: RHosSum,
        limits: RDriveLimits
    ): Pair<RDuration, RDuration> {
        val zero = RDuration.ZERO
        return Pair(zero, zero)
    }

    open fun getLastDeferralForInstant(instant: RDateTime): RDuration {
        return RDuration.ZERO
    }

    /**
     * Returns a value only when the current status is sleeper or off duty, a prior rest period
     * exists, and the shift elapsed or drive clock has at most one hour left; otherwise it returns
     * null. The prior rest is the latest one whose duration differs from the current event's.
     */
    fun getRemainingSplitSleeperHours(): KotlinxDuration? {
        val firstEvent = currentDutyStatusEvent.toRDriverHistory()
        val firstEventDuration = firstEvent.calcDuration(currentTime)
        val eventType = firstEvent.eventType

        val firstPriorRest = allRestPeriods.findLast { it.duration != firstEventDuration }
        val prevRestPeriodDuration = firstPriorRest?.duration

        if (prevRestPeriodDuration != null && (eventType is Sleeper || eventType.isOffDutyType)) {
            val elapsedLimit = calcShiftElapsedRClock(currentTime, false)
            val driveTimeLimit = calcShiftDriveRClock(currentTime)

            // only within the last hour of the shift
            if (minOf(elapsedLimit.left, driveTimeLimit.left) <= KotlinxDuration(60L * 60L, 0L)) {
                val limits = RDriveLimits[cargo, cycle]

                val shortPeriod = limits.sleeperPeriodShortHours
                val longPeriod = limits.sleeperPeriodLongHours
                val resetPeriod = limits.shiftResetLimit as KotlinxDuration

                val safetyHours = resetPeriod.minus(longPeriod)

                // Example with a 10h reset, 7h long and 2h short period: safetyHours is 3h. A 5h
                // prior rest falls in [3h, 7h), so 3h is used, and a current rest of 4h leaves 10
                // − (3 + 4) = 3h. A 1h prior rest is under short, so 7h is used instead.
                var usedPeriod: RDuration = shortPeriod
                if (prevRestPeriodDuration >= safetyHours && prevRestPeriodDuration < longPeriod) {
                    usedPeriod = safetyHours
                } else if (prevRestPeriodDuration < shortPeriod || prevRestPeriodDuration >= longPeriod) {
                    usedPeriod = longPeriod
                }
                return resetPeriod.minus((usedPeriod as KotlinxDuration).plus(firstEventDuration))
            }
        }
        return null
    }

    /**
     * On a miss it computes through the property-cargo optimistic path and publishes a copied map
     * with the new entry, leaving any map already handed out unchanged.
     */
    internal open fun getShiftDriveDutyElapsed(instant: RDateTime): DriveDutyElapsed {
        var elapsed = ddeCache[instant]
        if (elapsed == null) {
            elapsed = calcShiftDriveDutyElapsedHoursPropertyOptimistic(instant)
            val cache = ddeCache.toMutableMap()
            cache[instant] = elapsed
            _ddeCache.set(cache)
        }
        return elapsed
    }

    /**
     * For each run of rest events, the durations are summed. Each rest event gets a null break
     * reset while the sum is below breakLength. After that it gets the run start plus breakLength,
     * but only if that instant is not before the event's own start. Example with 30 min: off
     * 12:00–12:20, then sleeper 12:20–12:35: off gets null, the sleeper gets 12:30, and a later
     * rest starting 12:35 gets null.
     */
    internal open fun setupBreakResets() {
        val zero = RDuration.ZERO
        var i = -1
        while (i + 1 < algHosList.size) {
            val index = i + 1
            val hos = algHosList[index]
            val dcBuilder = hos.dcBuilder
            val eventType = hos.eventType
            _exceptions = dcBuilder.exceptions // keep exceptions current

            if (hos.isDutyStatusType.not() || !(
                    eventType.isOffDutyType ||
                        eventType is Sleeper ||
                        eventType.isWaitingAtSite
                    )
            ) {
                i = index
                continue
            }

            val eventTime = hos.eventTime

            // Break length comes from the constructor's cargo and cycle, not from the cycle
            // assigned to each event.
            val breakLength = RDriveLimits[cargo, cycle].breakLength
            var cur = zero
            // the scan starts at this event and runs over the rest events that follow it
            while (true) {
                i++
                if (i >= algHosList.size) break
                val tempHos = algHosList[i]
                if (tempHos.isDutyStatusType.not()) continue
                val tempET = tempHos.eventType
                if (tempET.isOffDutyType || tempET is Sleeper || tempET.isWaitingAtSite) {
                    cur = cur.plus(tempHos.calcDuration(tempHos.endTimestamp))
                    tempHos.dcBuilder.breakResetTs = if (cur < breakLength) {
                        null
                    } else {
                        (eventTime as KotlinxDateTime).plus(breakLength).takeIf { it >= tempHos.eventTime }
                    }
                } else if (tempHos.calcDuration(tempHos.endTimestamp) > zero) {
                    break
                }
            }
        }
    }

    /**
     * Takes the instant's date, shifted back by startTimeOfDay, and returns the next date at
     * startTimeOfDay.
     */
    fun toEndOfDayDateTime(instant: RDateTime): KotlinxDateTime {
        return toEndOfDayDateTime(toRLocalDate(instant))
    }

    /**
     * Shifts instant back by startTimeOfDay before taking the date. Example: with a 06:00 day
     * start, 03:00 on the 5th belongs to the 4th.
     */
    fun toRLocalDate(instant: RDateTime): KotlinxLocalDate {
        val millisOfDay = (startTimeOfDay as KotlinxLocalTime).millisOfDay
        return (instant as KotlinxDateTime).minusMillis(millisOfDay).toRLocalDate()
    }

    fun toStartOfDayDateTime(instant: RDateTime): KotlinxDateTime {
        val millisOfDay = (startTimeOfDay as KotlinxLocalTime).millisOfDay
        return toStartOfDayDateTime((instant as KotlinxDateTime).minusMillis(millisOfDay).toRLocalDate())
    }

    /**
     * If withTime throws IllegalInstantException, the fallback is the date's start of day plus
     * startTimeOfDay in milliseconds.
     */
    fun toEndOfDayDateTime(instant: RLocalDate): KotlinxDateTime {
        val startDate = toStartOfDayDateTime(instant)
            .plusDays(1)

        return try {
            startDate.withTime(startTimeOfDay)
        } catch (e: IllegalInstantException) {
            startDate.withTimeAtStartOfDay()
                .plusMillis((startTimeOfDay as KotlinxLocalTime).millisOfDay)
        }
    }

    /**
     * Places startTimeOfDay on the date in terminalTimeZone, with the same start-of-day plus
     * milliseconds fallback when that local time throws IllegalInstantException.
     */
    fun toStartOfDayDateTime(instant: RLocalDate): KotlinxDateTime = try {
        (instant as KotlinxLocalDate).toRDateTime(startTimeOfDay, terminalTimeZone)
    } catch (e: IllegalInstantException) {
        (instant as KotlinxLocalDate).toRDateTimeAtStartOfDay(terminalTimeZone)
            .plusMillis((startTimeOfDay as KotlinxLocalTime).millisOfDay)
    }

    open fun calcDailyDriveHours(instant: RDateTime): KotlinxDuration = calcDailyHours(instant) { it is Driving }

    abstract fun calcCycleResetComplete(time: RDateTime): RDuration

    abstract fun calcShiftDriveDutyElapsedHoursPassenger(time: RDateTime): DriveDutyElapsed

    abstract fun calcShiftResetComplete(time: RDateTime): RDuration

    /**
     * Yields candidate rest splits for one shift group. calcDdeCache keeps the candidate that
     * sorts first on drive, duty and elapsed.
     */
    internal abstract fun calculateSleeperSplits(
        hosList: List<RDriverHistory>,
        carryOverHosList: List<IRDriverHistory>
    ): Sequence<EventTimes>

    /**
     * Called by the constructor at each event's start and, for the daily rules, also at each day
     * end inside the event.
     */
    internal abstract fun dailyRules(): List<(RDateTime) -> RClock>

    internal abstract fun rules(): List<(RDateTime) -> RClock>
}
