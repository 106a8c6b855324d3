/*
 * Searches a driver's shift history for short and long rest periods and explores ways of taking
 * and pairing them under split sleeper rules, reporting drive, duty and elapsed totals and first
 * violations for each way. invoke finds rest periods in the shift after its leading off-duty
 * events, in those leading events and in the ending shift reset events, merges them, and seeds
 * PotentialResult branches. Each PotentialResult owns its remaining rest periods, pairs taken,
 * first-violation map and per-event DDE map, and processNextRestPeriod consumes one rest period
 * per call, possibly adding branches that take it. findBestResult keeps calling live branches
 * until each has reported one EventTimes.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.algorithm.CalculationContext.RestPeriod
import com.solnonia.hosrules.algorithm.CalculationContext.RestPeriodCandidate
import com.solnonia.hosrules.algorithm.CalculationContext.SleeperPairRequirements
import com.solnonia.hosrules.algorithm.DriveDutyElapsed
import com.solnonia.hosrules.extensions.getLeadingOffDutyEvents
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration.ZERO
import com.solnonia.hosrules.time.RDuration.standardHours
import kotlin.sequences.sequence

/**
 * Flips a rest period type so the other type's requirements can be looked up: Long gives Short and
 * Short gives Long.
 */
internal operator fun ShortOrLong.not() =
    when (this) {
        ShortOrLong.Long -> ShortOrLong.Short
        ShortOrLong.Short -> ShortOrLong.Long
    }

/**
 * A null candidate, meaning no rest period taken yet, starts from a freshly constructed
 * DriveDutyElapsed.
 */
internal fun CalculationContext.RestPeriodCandidate?.getDriveDutyElapsedAtStart(): DriveDutyElapsed {
    return this?.driveDutyElapsedAtStart ?: DriveDutyElapsed()
}

/**
 * True when the last element's index is exactly one less than index (e.g. last index 4 and index
 * 5), false otherwise, and null for an empty list.
 */
internal fun List<IndexedValue<*>>.indexAbuts(index: Int) = lastOrNull()?.let { it.index == index - 1 }

/**
 * Implements split sleeper rules, which depend on HOS.
 */
class SplitSleeper(
    val ctx: CalculationContext,
    private val shiftHosList: List<IRDriverHistory>,
    val endingShiftResetEvents: List<IRDriverHistory>,
    val sleeperPairRequirements: SleeperPairRequirements,
) {

    /**
     * Lazy: nothing runs until the returned sequence is iterated, and then all EventTimes come
     * from one fully computed list.
     */
    operator fun invoke() = sequence {
        val leadingOffDutyEvents = shiftHosList.getLeadingOffDutyEvents()
        // The leading off-duty events form the starting shift reset; only the longest short and
        // the longest long period found in them are kept.
        val startingShiftReset = getLongestDurationLongAndShortFromShiftReset(leadingOffDutyEvents, false)
        // Periods from the ending shift reset events are built with isEndingShiftReset set to
        // true.
        val endingShiftReset = getLongestDurationLongAndShortFromShiftReset(endingShiftResetEvents, true)

        // Indexes the whole shift but starts after the leading off-duty events, so those are not
        // searched again as ordinary rest periods and indices stay positions in shiftHosList.
        val hosListSequence = HosListSequence(shiftHosList.withIndex().toList(), leadingOffDutyEvents.size, ctx.instant)
        val shortRestPeriods = getRestPeriods(ShortOrLong.Short, hosListSequence)
        val longRestPeriods = getRestPeriods(ShortOrLong.Long, hosListSequence)
        // The merged list is ordered by start time and then ends with the longest ending shift
        // reset periods; the starting reset periods are not in it.
        val allRestPeriods = mergeRestPeriods(shortRestPeriods, longRestPeriods, endingShiftReset)

        // The starting reset periods are passed separately because they seed branches that count
        // them as already taken.
        yieldAll(findBestResult(allRestPeriods, startingShiftReset, hosListSequence))
    }

    /**
     * Finds the longest short and the longest long rest period in the given events.
     */
    private fun getLongestDurationLongAndShortFromShiftReset(
        leadingOffDutyEvents: List<IRDriverHistory>,
        isEndingShiftReset: Boolean = false
    ): ShiftResetRestPeriods {
        // Both searches run over the same events from index 0; an empty event list yields no
        // periods and so null fields below.
        val shortRestPeriods =
            getRestPeriods(
                ShortOrLong.Short,
                HosListSequence(leadingOffDutyEvents.withIndex().toList(), 0, ctx.instant),
                isEndingShiftReset,
            )
        val longRestPeriods =
            getRestPeriods(
                ShortOrLong.Long,
                HosListSequence(leadingOffDutyEvents.withIndex().toList(), 0, ctx.instant),
                isEndingShiftReset,
            )

        // maxByOrNull gives null when no period of that type was found, and the first of equally
        // long periods otherwise.
        val longestShort = shortRestPeriods.maxByOrNull { it.duration }
        val longestLong = longRestPeriods.maxByOrNull { it.duration }

        return ShiftResetRestPeriods(longestShort, longestLong)
    }

    /**
     * Merges two rest period lists that are already sorted by start time and then adds the longest short and long rest
     * periods from the shift reset.
     */
    private fun mergeRestPeriods(
        list1: List<RestPeriod>,
        list2: List<RestPeriod>,
        shiftReset: ShiftResetRestPeriods,
    ): MutableList<RestPeriod> {
        val result = ArrayList<RestPeriod>(list1.size + list2.size)
        var i = 0
        var j = 0

        // Two-way merge: a list2 period goes first only when it starts strictly before the current
        // list1 period, so on equal start times list1 wins, e.g. short and long both starting at
        // 02:00 give short then long. Every period needs at least one event, since first() throws
        // on an empty list.
        while (i < list1.size && j < list2.size) {
            if (list2[j].events.first().value.eventTime.isBefore(list1[i].events.first().value.eventTime)) {
                result.add(list2[j++])
            } else {
                result.add(list1[i++])
            }
        }
        // At most one of these two loops still has elements; it copies the leftover tail.
        while (i < list1.size) {
            result.add(list1[i++])
        }
        while (j < list2.size) {
            result.add(list2[j++])
        }
        // Add the longest short and long rest periods from the shift reset
        shiftReset.longestShort?.let { result.add(it) }
        shiftReset.longestLong?.let { result.add(it) }

        // The shift reset periods sit at the end regardless of start time, so a branch reaches
        // them only after every merged period.
        return result
    }

    /**
     * Scans the sequence once and returns each run of events that satisfies the requirements for
     * sol, in the order found. Events are collected while the requirements report AlmostMatches;
     * on Matches the run is closed and grown by extendRestPeriod, which advances this same
     * iterator, so the scan resumes right after that period. On NoMatch the partial run is dropped
     * and the current event is retried alone, so it can open a new run.
     */
    private fun getRestPeriods(
        sol: ShortOrLong,
        sequence: HosListSequence,
        isEndingShiftReset: Boolean = false,
    ): MutableList<RestPeriod> {
        val requirements = sleeperPairRequirements[sol]
        val restPeriods = mutableListOf<RestPeriod>()

        // Replaced with a new list after each found period, rather than cleared, because the old
        // list object is passed on to extendRestPeriod and ctx.RestPeriod.
        var potentialRestPeriodEvents = mutableListOf<IndexedValue<IRDriverHistory>>()
        // Iterates a new mutable copy through a ListIterator, which extendRestPeriod needs to step
        // back with previous().
        val iterator = sequence.toMutableList().listIterator()

        fun restPeriodFound(h: IndexedValue<IRDriverHistory>) {
            potentialRestPeriodEvents.add(h)
            val restPeriod = extendRestPeriod(iterator, potentialRestPeriodEvents, sol, isEndingShiftReset)
            restPeriods.add(restPeriod)
            potentialRestPeriodEvents = mutableListOf()
        }

        while (iterator.hasNext()) {
            val h = iterator.next()
            // The two-argument check judges h as a continuation of the events collected so far.
            when (requirements.candidateMatches(h, potentialRestPeriodEvents)) {
                RequirementMatch.Matches -> restPeriodFound(h)

                RequirementMatch.AlmostMatches -> potentialRestPeriodEvents.add(h)

                RequirementMatch.NoMatch -> {
                    // Clearing in place works here because this list was never passed on; a found
                    // period always leaves a fresh list behind.
                    potentialRestPeriodEvents.clear()

                    // We need to see if we can start a new potential rest period
                    // with the current history item.
                    when (requirements.candidateMatches(h)) {
                        RequirementMatch.Matches -> restPeriodFound(h)

                        RequirementMatch.AlmostMatches -> potentialRestPeriodEvents.add(h)

                        // no need for else since we know we already did NoMatch for this case.
                        RequirementMatch.NoMatch -> Unit
                    }
                }
            }
        }

        return restPeriods
    }

    /**
     * Extends the rest period started by [eventList] with the following events that still match the
     * requirements of [sol], and also marks it as the other type when it matches those requirements.
     */
    fun extendRestPeriod(
        iterator: MutableListIterator<IndexedValue<IRDriverHistory>>,
        eventList: MutableList<IndexedValue<IRDriverHistory>>,
        sol: ShortOrLong,
        isEndingShiftReset: Boolean,
    ): RestPeriod {
        val requirements = sleeperPairRequirements[sol]
        // Consumes following events while they keep matching; eventList grows in place and becomes
        // the period's event list.
        while (iterator.hasNext()) {
            val h = iterator.next()
            when (requirements.candidateMatches(h, eventList)) {
                RequirementMatch.Matches -> eventList.add(h)

                // An event list that already matches is expected never to almost match, so
                // reaching this branch throws NotImplementedError.
                RequirementMatch.AlmostMatches ->
                    throw NotImplementedError(
                        "This is not possible since restPeriod is already a RestPeriod",
                    )

                RequirementMatch.NoMatch -> {
                    // Steps back so the caller's next() returns the non-matching event again,
                    // where it may start the next candidate.
                    iterator.previous()
                    break
                }
            }
        }

        // The set always holds sol, and holds the other type only when the whole event list also
        // meets that type's requirements.
        val isPaired = sleeperPairRequirements[sol.not()]
        val shortOrLong = mutableSetOf<ShortOrLong?>()
        shortOrLong.add(sol)
        if (isPaired.eventListMatches(eventList)) {
            shortOrLong.add(sol.not())
        }
        return ctx.RestPeriod(eventList, sleeperPairRequirements, shortOrLong, isEndingShiftReset)
    }

    /**
     * Runs every branch to completion and returns one EventTimes per reported branch.
     */
    private fun findBestResult(
        allRestPeriods: MutableList<RestPeriod>,
        shiftReset: ShiftResetRestPeriods,
        hosList: HosListSequence,
    ): List<EventTimes> {
        // Taken before any processing because the default branch consumes allRestPeriods itself;
        // every EventTimes gets this full, unconsumed list.
        val remainingRestPeriods = allRestPeriods.toList()
        val potentialResults = initializePotentialResults(hosList, allRestPeriods, shiftReset)

        // Each potential result takes the remaining rest periods in order and branches into new potential
        // results whenever a rest period can be taken; a result is reported once a potential result stops.

        val results = ArrayList<EventTimes>()
        // Process the potential results until every one of them has reported its result
        potentialResults.reverse()
        // Each pass walks from the last index down: a branch that reports removes itself at index
        // i without shifting the unvisited lower indices, and branches appended during a pass are
        // visited in the next pass. After the reverse, the first pass visits the initial branches
        // in creation order. The loop ends because each call either reports or removes one rest
        // period from its branch, and new branches copy the already shortened remainder.
        while (potentialResults.size > 0) {
            for (i in potentialResults.size - 1 downTo 0) {
                val potentialResult = potentialResults[i]
                // removeAt(i) relies on onResultFound being called at most once per call and
                // before that call adds any branch; in processNextRestPeriod every report is
                // followed by return.
                potentialResult.processNextRestPeriod(potentialResults) { result: PotentialResult,
                    lastDde: DriveDutyElapsed ->
                    potentialResults.removeAt(i)

                    // Only the violation values are kept, in the map's insertion order.
                    val firstViolationMap = result.firstViolationMap.values.toList()
                    val calculationContext =
                        EventTimes(
                            lastDde,
                            firstViolationMap,
                            result.restPeriodPairsTaken,
                            result.lastRestPeriodTaken,
                            remainingRestPeriods,
                            result.lastRestPeriodTaken?.restPeriod?.which,
                            result.ddeMap,
                        )

                    results.add(calculationContext)
                }
            }
        }

        return results
    }

    /**
     * Either field is null when no rest period of that type was found in the reset events.
     */
    data class ShiftResetRestPeriods(
        val longestShort: RestPeriod?,
        val longestLong: RestPeriod?,
    )

    /**
     * Seeds at most three branches: one that has taken nothing, and one per longest starting shift
     * reset period that already counts it as taken.
     */
    private fun initializePotentialResults(
        hosListSequence: HosListSequence,
        allRestPeriods: MutableList<RestPeriod>,
        shiftReset: ShiftResetRestPeriods,
    ): MutableList<PotentialResult> {
        val potentialResults = mutableListOf<PotentialResult>()
        /**
         * The default branch gets allRestPeriods itself, not a copy, so processing it removes from
         * that list; the reset branches below copy it while it is still whole.
         */
        val defaultResult =
            PotentialResult(
                hosListRemaining = hosListSequence,
                remainingRestPeriods = allRestPeriods,
            )
        potentialResults.add(defaultResult)

        if (shiftReset.longestShort != null) {
            // The same map is passed as the candidate's driveDutyElapsedMap and as the branch's
            // ddeMap.
            val shortResetDdeMap = mutableMapOf<IRDriverHistory, DriveDutyElapsed>()
            val restPeriodCandidate =
                ctx.RestPeriodCandidate(
                    restPeriod = shiftReset.longestShort,
                    driveDutyElapsedMap = shortResetDdeMap,
                )
            potentialResults.add(
                PotentialResult(
                    hosListRemaining = hosListSequence,
                    lastRestPeriodTaken = restPeriodCandidate,
                    remainingRestPeriods = allRestPeriods.toMutableList(),
                    ddeMap = shortResetDdeMap,
                ),
            )
        }

        if (shiftReset.longestLong != null) {
            // Same setup as the short reset branch, with its own separate map.
            val longResetDdeMap = mutableMapOf<IRDriverHistory, DriveDutyElapsed>()
            val restPeriodCandidate =
                ctx.RestPeriodCandidate(
                    restPeriod = shiftReset.longestLong,
                    driveDutyElapsedMap = longResetDdeMap,
                )
            potentialResults.add(
                PotentialResult(
                    hosListRemaining = hosListSequence,
                    lastRestPeriodTaken = restPeriodCandidate,
                    remainingRestPeriods = allRestPeriods.toMutableList(),
                    ddeMap = longResetDdeMap,
                ),
            )
        }
        return potentialResults
    }

    /**
     * One branch of the search: events still to process, the last taken rest period, pairs taken
     * so far and rest periods not yet considered. Its lists and maps belong to this branch; new
     * branches come from the secondary constructor, which copies those of the branch they start
     * from.
     */
    inner class PotentialResult(
        private val hosListRemaining: HosListSequence,
        val lastRestPeriodTaken: RestPeriodCandidate? = null,
        val restPeriodPairsTaken: MutableList<Pair<RestPeriodCandidate?, RestPeriodCandidate>> = mutableListOf(),
        private val remainingRestPeriods: MutableList<RestPeriod>,
        val firstViolationMap: MutableMap<RDrivingRuleType, RDriverViolation> = mutableMapOf(),
        val ddeMap: MutableMap<IRDriverHistory, DriveDutyElapsed> = mutableMapOf(),
    ) {
        /**
         * Branches off potentialResult: copies its pairs, remaining periods and violations, uses
         * ddeMap when given instead of copying the parent's map, and appends restPeriodPairTaken
         * when not null.
         */
        constructor(
            hosListRemaining: HosListSequence,
            lastRestPeriodTaken: RestPeriodCandidate?,
            potentialResult: PotentialResult,
            ddeMap: MutableMap<IRDriverHistory, DriveDutyElapsed>? = null,
            restPeriodPairTaken: Pair<RestPeriodCandidate?, RestPeriodCandidate>? = null,
        ) : this(
            hosListRemaining = hosListRemaining,
            lastRestPeriodTaken = lastRestPeriodTaken,
            restPeriodPairsTaken = potentialResult.restPeriodPairsTaken.toMutableList(),
            remainingRestPeriods = potentialResult.remainingRestPeriods.toMutableList(),
            firstViolationMap = potentialResult.firstViolationMap.toMutableMap(),
            ddeMap = ddeMap ?: potentialResult.ddeMap.toMutableMap(),
        ) {
            if (restPeriodPairTaken != null) restPeriodPairsTaken.add(restPeriodPairTaken)
        }

        /**
         * Takes the next remaining rest period and either:
         * - reports the result of this potential result through [onResultFound], or
         * - processes the events before the rest period and adds new potential results that take it,
         *   excluding the time of a paired rest period from the elapsed time.
         */
        fun processNextRestPeriod(
            potentialResults: MutableList<PotentialResult>,
            onResultFound: (PotentialResult, DriveDutyElapsed) -> Unit,
        ) {
            // Removed first, so every call consumes one period even on paths that return early,
            // and branches created below copy the list without it.
            val restPeriod = remainingRestPeriods.removeFirstOrNull()
            // CASE 1: Halt this potential result if the last rest period taken is after the next one.
            if (lastRestPeriodTaken != null && restPeriod != null && lastRestPeriodTaken.isAfter(restPeriod)) {
                // Returns without reporting, so this branch stays in the list and tries the
                // following period on its next call.
                return
            }
            // CASE 2: if the last rest period was ending shift reset then stop, we don't search
            // after an ending shift reset
            if (lastRestPeriodTaken != null && lastRestPeriodTaken.isEndingShiftReset) {
                // Reports the DDE at the start of the ending reset; remaining periods are ignored.
                onResultFound(this, lastRestPeriodTaken.driveDutyElapsedAtStart)
                return
            }
            if (restPeriod != null) {
                // CASE 3: Process the events before the rest period and DDE based on the rest period
                val eventsBeforeRestPeriod =
                    hosListRemaining.takeWhile { it.value !== restPeriod.startingEvent }

                // The events before are matched to startingEvent by identity; if it is not in the
                // remaining sequence, all remaining events are taken. Processing fills ddeMap for
                // them and may record first violations, and on a violation it reprocesses all of
                // hosListRemaining with checks on.
                val driveDutyElapsedBefore =
                    processEventsInSequence(
                        eventsBeforeRestPeriod,
                        lastRestPeriodTaken.getDriveDutyElapsedAtStart(),
                        checkViolations = false,
                    )

                // CASE 4: In Canada, stop at a violation as long as there are rest periods left to check.
                if (ctx.isCanada && firstViolationMap.isNotEmpty() &&
                    remainingRestPeriods.isNotEmpty()
                ) {
                    // Reports the elapsed up to this rest period and ends the branch.
                    onResultFound(this, driveDutyElapsedBefore)
                    return
                }

                if (lastRestPeriodTaken == null) {
                    // CASE 5: No rest period taken yet; stop at a violation while rest periods remain,
                    // otherwise take this rest period as the first one
                    if (firstViolationMap.isNotEmpty() && remainingRestPeriods.isNotEmpty()) {
                        onResultFound(this, driveDutyElapsedBefore)
                        return
                    } else {
                        // The new branch and its candidate share this copy, so their DDE changes
                        // stay apart from this branch, which continues without taking the period.
                        val newDdeMap = ddeMap.toMutableMap()
                        // The new branch resumes right after the period's ending event.
                        val subsequentList =
                            hosListRemaining.withStartAt(restPeriod.endingEventIndex + 1)
                        val first =
                            ctx.RestPeriodCandidate(
                                restPeriod = restPeriod,
                                beforeEvents = eventsBeforeRestPeriod.toMutableList(),
                                isTimeExcludedFromElapsed = false,
                                driveDutyElapsedAtStart = driveDutyElapsedBefore,
                                driveDutyElapsedMap = newDdeMap,
                            )

                        val newResult =
                            PotentialResult(
                                hosListRemaining = subsequentList,
                                lastRestPeriodTaken = first,
                                potentialResult = this,
                                ddeMap = newDdeMap,
                                restPeriodPairTaken = null,
                            )
                        // Returns without reporting: this branch remains and its next call moves
                        // on, never taking the period the new branch took.
                        potentialResults.add(newResult)
                        return
                    }
                } else {
                    // CASE 6: We have a non-null last rest period
                    val isPairable = lastRestPeriodTaken.canPairWith(restPeriod)
                    if (isPairable) {
                        // Walk back from the end of the last rest period and remove the time that is
                        // "unavailable" to the driver from the stored DDE, until the first elapsed violation
                        var hasFirstViolation = false
                        // Visits the events from the last period's ending event to the end of the
                        // sequence, latest first; only events already in ddeMap are changed.
                        for (hos in hosListRemaining.withStartAt(lastRestPeriodTaken.restPeriod.endingEventIndex).reversed()) {
                            if (ddeMap.containsKey(hos.value)) {
                                // The stored value always has excludedTime reset to zero, even
                                // when no adjustment is kept.
                                var ddeToStore =
                                    ddeMap[hos.value]!!.copy(excludedTime = ZERO)
                                var ddeToApply = ddeToStore

                                // remove the elapsed for the time of the last rest period used
                                // unless it is longer than 10 hours
                                val hasPassedTen = lastRestPeriodTaken.restPeriod.duration > standardHours(10)
                                // A period of exactly 10 hours is still subtracted; e.g. a 7 h
                                // period is removed from the applied value, a 12 h one is not.
                                if (!hasPassedTen) {
                                    ddeToApply = ddeToApply.minus(ctx.eventsToDriveDutyElapsed(lastRestPeriodTaken.restPeriod.events))
                                }

                                // Events after the start of this rest period also exclude this rest period
                                // and the events before the last rest period
                                val isAfterStart = restPeriod.startingEvent.eventTime < hos.value.eventTime
                                // Events after the current period's start also lose the current
                                // period's DDE and the drive, duty and optimistic elapsed of the
                                // events before the last period.
                                if (isAfterStart) {
                                    val consideredEvents = lastRestPeriodTaken.beforeEvents
                                    val ddeForEliminated = ctx.eventsToDriveDutyElapsed(consideredEvents)
                                    val ddeWithoutEliminated = ddeToApply.minus(ctx.eventsToDriveDutyElapsed(restPeriod.events))
                                    ddeWithoutEliminated.drive = ddeWithoutEliminated.drive.minus(ddeForEliminated.drive)
                                    ddeWithoutEliminated.duty = ddeWithoutEliminated.duty.minus(ddeForEliminated.duty)
                                    ddeWithoutEliminated.optimisticElapsed = ddeWithoutEliminated.optimisticElapsed.minus(ddeForEliminated.optimisticElapsed)

                                    ddeToApply = ddeWithoutEliminated
                                }
                                val shiftElapsedLimit = sleeperPairRequirements.shiftElapsedLimit(
                                    ddeToApply.isUsingSplitSleeper,
                                )
                                // Adjustments are kept only until the first event whose adjusted
                                // optimistic elapsed exceeds the limit; since the walk is
                                // backwards, that event and all earlier ones keep the unadjusted
                                // copy. Events not after the current start are adjusted only while
                                // the last period is not yet excluded.
                                if (!hasFirstViolation && (isAfterStart || !lastRestPeriodTaken.isTimeExcludedFromElapsed)) {
                                    if (ddeToApply.optimisticElapsed > shiftElapsedLimit) {
                                        hasFirstViolation = true
                                    } else {
                                        ddeToStore = ddeToApply
                                    }
                                }
                                ddeMap[hos.value] = ddeToStore
                            }
                        }
                        // Set after the walk, so the condition above used the previous value for
                        // every event.
                        lastRestPeriodTaken.isTimeExcludedFromElapsed = true

                        // Recalculate the DDE of the last rest period from the updated map
                        lastRestPeriodTaken.calculateRestPeriodDde(ddeMap)

                        // CASE 7: Stop at a violation while rest periods remain, otherwise pair this rest
                        // period with the last one

                        val newDdeMap = ddeMap.toMutableMap()

                        // Elapsed of the events between the two periods alone, without the last
                        // period's starting DDE.
                        val driveDutyElapsedCombined = ctx.eventsToDriveDutyElapsed(eventsBeforeRestPeriod)
                        // Checked after the map adjustments, so a reported branch carries the
                        // adjusted ddeMap.
                        if (firstViolationMap.isNotEmpty() && remainingRestPeriods.isNotEmpty()) {
                            onResultFound(this, driveDutyElapsedCombined)
                            return
                        }

                        val currentWithOldDde =
                            ctx.RestPeriodCandidate(
                                restPeriod = restPeriod,
                                beforeEvents = eventsBeforeRestPeriod.toMutableList(),
                                isTimeExcludedFromElapsed = true,
                                driveDutyElapsedAtStart = driveDutyElapsedCombined,
                                driveDutyElapsedMap = newDdeMap,
                            )
                        // The pairing branch resumes after the current period's ending event and
                        // records the pair (last, current); the current candidate starts already
                        // excluded.
                        val newResult =
                            PotentialResult(
                                hosListRemaining = HosListSequence(hosListRemaining.list, restPeriod.endingEventIndex + 1, ctx.instant),
                                lastRestPeriodTaken = currentWithOldDde,
                                potentialResult = this,
                                ddeMap = newDdeMap,
                                restPeriodPairTaken = lastRestPeriodTaken to currentWithOldDde,
                            )
                        potentialResults.add(
                            newResult,
                        )
                    }
                    // The last rest period is already paired, so this one can start a new pair
                    if (isCurrentPaired()) {
                        // Runs whether or not the pairing branch above was added, so one call can
                        // add two branches.
                        val newDdeMap = ddeMap.toMutableMap()
                        val subsequentList =
                            hosListRemaining.withStartAt(restPeriod.endingEventIndex + 1)

                        // Since isCurrentPaired holds, this is the last taken period itself.
                        val currentRestPeriod = restPeriodPairsTaken.last().second.restPeriod

                        // E.g. 5 h at the last period's start plus 3 h for the events before this
                        // one gives 8 h, and a 2 h paired period then raises optimistic elapsed to
                        // 10 h.
                        val driveDutyElapsedCombined =
                            lastRestPeriodTaken.driveDutyElapsedAtStart.plus(
                                ctx.eventsToDriveDutyElapsed(eventsBeforeRestPeriod),
                            )

                        // The next rest period starts with the duration of the paired rest period added to the elapsed
                        val driveDutyElapsedWithExcluded =
                            driveDutyElapsedCombined.plus(
                                currentRestPeriod.duration.let {
                                    DriveDutyElapsed(optimisticElapsed = it)
                                },
                            )

                        val nextWithDde =
                            ctx.RestPeriodCandidate(
                                restPeriod = restPeriod,
                                beforeEvents = eventsBeforeRestPeriod.toMutableList(),
                                isTimeExcludedFromElapsed = false,
                                driveDutyElapsedAtStart = driveDutyElapsedWithExcluded,
                                driveDutyElapsedMap = newDdeMap,
                            )
                        val newPotentialResult =
                            PotentialResult(
                                hosListRemaining = subsequentList,
                                lastRestPeriodTaken = nextWithDde,
                                potentialResult = this,
                                ddeMap = newDdeMap,
                                restPeriodPairTaken = null,
                            )
                        potentialResults.add(newPotentialResult)
                    }
                }
            } else {
                // Case 8: There are no more rest periods to reference, proceed until the end

                var driveDutyElapsedAtStart = lastRestPeriodTaken.getDriveDutyElapsedAtStart()

                // With an ending shift reset, the time of a last rest period that was not excluded yet
                // is added to the elapsed before the remaining events are processed
                if (endingShiftResetEvents.isNotEmpty() && lastRestPeriodTaken != null &&
                    !lastRestPeriodTaken.isTimeExcludedFromElapsed
                ) {
                    // Adds the last period's own DDE because pairing never excluded it.
                    driveDutyElapsedAtStart =
                        driveDutyElapsedAtStart.plus(
                            ctx.eventsToDriveDutyElapsed(lastRestPeriodTaken.restPeriod.events),
                        )
                }

                // Processes every remaining event and reports the final DDE; a branch that
                // outlives all rest periods ends here.
                val driveDutyElapsed =
                    processEventsInSequence(
                        hosListRemaining.toList(),
                        driveDutyElapsedAtStart,
                        checkViolations = false,
                    )
                onResultFound(this, driveDutyElapsed)
            }
        }

        /**
         * Runs events forward from driveDutyElapsedCurrent, storing in ddeMap the DDE before each
         * event and attaching projected drive, duty and elapsed violations to it; driving events
         * past a limit record that rule's first violation. Without checkViolations, the first such
         * violation clears the map and restarts over all of hosListRemaining with checks on,
         * returning that result. The checked pass uses zero excluded time and does not restart
         * again.
         */
        private fun processEventsInSequence(
            events: List<IndexedValue<IRDriverHistory>>,
            driveDutyElapsedCurrent: DriveDutyElapsed,
            checkViolations: Boolean = false,
        ): DriveDutyElapsed {
            var driveDutyElapsed = driveDutyElapsedCurrent
            // Split sleeper limits apply once any rest period was taken.
            val useSplitSleeper = (lastRestPeriodTaken != null)
            var excludedTime = if (checkViolations) ZERO else lastRestPeriodTaken?.excludedTime ?: ZERO
            driveDutyElapsed =
                driveDutyElapsed.copy(
                    excludedTime = excludedTime,
                    isUsingSplitSleeper = useSplitSleeper,
                )
            // apply the given drive duty elapsed to all the events in the sequence
            events.forEach { (_, event) ->
                val ddeCopy = driveDutyElapsed.copy()
                // then apply the event to the exact value
                ddeMap[event] = ddeCopy

                // The map entry holds the value before this event, while the violations below use
                // the value after it.
                driveDutyElapsed += ctx.eventToDriveDutyElapsed(event)

                val shiftDriveRemaining = sleeperPairRequirements.shiftDriveLimit - driveDutyElapsed.drive
                // An open event, ending at MAX_DATE_TIME, is projected from ctx.instant.
                val violationTime = if (event.endTimestamp == RDateTime.MAX_DATE_TIME) {
                    ctx.instant
                } else {
                    event.endTimestamp
                }
                // Projected time the limit is reached: event end plus remaining, never before the
                // event start; e.g. an event 08:00 to 10:00 with 1 h remaining gives 11:00, and
                // with 3 h over gives 07:00, raised to 08:00.
                val violationTimeDrive = maxOf(violationTime + shiftDriveRemaining, event.eventTime)
                val dvDrive = RDriverViolation(RDrivingRuleType.SHIFT_DRIVE_HOURS, sleeperPairRequirements.shiftDriveLimit, violationTimeDrive)
                ddeCopy.violations.add(dvDrive)

                val shiftDutyRemaining = sleeperPairRequirements.shiftDutyLimit - driveDutyElapsed.duty
                val violationTimeDuty = maxOf(violationTime + shiftDutyRemaining, event.eventTime)
                val dvDuty = RDriverViolation(RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS, sleeperPairRequirements.shiftDutyLimit, violationTimeDuty)
                ddeCopy.violations.add(dvDuty)

                // Even without driving I do optimistic elapsed check
                val shiftElapsedLimit = sleeperPairRequirements.shiftElapsedLimit(driveDutyElapsed.isUsingSplitSleeper)
                val shiftElapsedRemaining = shiftElapsedLimit - driveDutyElapsed.optimisticElapsed
                val violationTimeElapsed = maxOf(violationTime + shiftElapsedRemaining, event.eventTime)
                val dvElapsed = RDriverViolation(RDrivingRuleType.SHIFT_ELAPSED_HOURS, shiftElapsedLimit, violationTimeElapsed)
                ddeCopy.violations.add(dvElapsed)

                // Only driving events record first violations, and each rule keeps the first one
                // found.
                if (event.eventType.isDriving) {
                    if (shiftDriveRemaining < ZERO && !firstViolationMap.hasDrivingViolation) {
                        firstViolationMap[RDrivingRuleType.SHIFT_DRIVE_HOURS] =
                            RDriverViolation(RDrivingRuleType.SHIFT_DRIVE_HOURS, sleeperPairRequirements.shiftDriveLimit, violationTimeDrive)
                    }

                    if (shiftDutyRemaining < ZERO && !firstViolationMap.hasDutyViolation) {
                        firstViolationMap[RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS] =
                            RDriverViolation(RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS, sleeperPairRequirements.shiftDutyLimit, violationTimeDuty)
                    }

                    if (shiftElapsedRemaining < ZERO && !firstViolationMap.hasElapsedViolation) {
                        firstViolationMap[RDrivingRuleType.SHIFT_ELAPSED_HOURS] =
                            RDriverViolation(RDrivingRuleType.SHIFT_ELAPSED_HOURS, shiftElapsedLimit, violationTimeElapsed)
                    }

                    if (!checkViolations && firstViolationMap.isNotEmpty()) {
                        // Case 9: Once a violation is found, process all remaining events again from the
                        // starting DDE with violation checking
                        firstViolationMap.clear()

                        // Don't do the last elapsed when it has been used before
                        val last = lastRestPeriodTaken
                        // The clear above also drops violations recorded in earlier calls of this
                        // branch. The restart adds the last period's DDE unless it was excluded or
                        // is the second half of this branch's latest pair.
                        val lastElapsed =
                            if (last != null &&
                                !last.isTimeExcludedFromElapsed &&
                                !isCurrentPaired()
                            ) {
                                val lastElapsed = ctx.eventsToDriveDutyElapsed(last.restPeriod.events)
                                driveDutyElapsedCurrent + lastElapsed
                            } else {
                                driveDutyElapsedCurrent
                            }
                        // Covers the whole remaining sequence, not just events, so it can also
                        // write ddeMap entries past the current rest period.
                        val eventsWithLast = hosListRemaining.toList()
                        return processEventsInSequence(
                            eventsWithLast,
                            lastElapsed,
                            checkViolations = true,
                        )
                    }
                }
            }
            // Reached when no restart happened, or at the end of the checked pass.
            return driveDutyElapsed
        }

        /**
         * True when the last taken period is, by identity, the second half of the latest pair,
         * meaning it is already paired.
         */
        private fun isCurrentPaired(): Boolean {
            val currentRestPeriodPair = restPeriodPairsTaken.lastOrNull()
            return (currentRestPeriodPair != null && currentRestPeriodPair.second === lastRestPeriodTaken)
        }

        /**
         * Presence checks on firstViolationMap, one per rule type recorded above.
         */
        private val MutableMap<RDrivingRuleType, RDriverViolation>.hasDrivingViolation: Boolean
            get() = this.containsKey(RDrivingRuleType.SHIFT_DRIVE_HOURS)

        private val MutableMap<RDrivingRuleType, RDriverViolation>.hasDutyViolation: Boolean
            get() = this.containsKey(RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS)

        private val MutableMap<RDrivingRuleType, RDriverViolation>.hasElapsedViolation: Boolean
            get() = this.containsKey(RDrivingRuleType.SHIFT_ELAPSED_HOURS)
    }
}
