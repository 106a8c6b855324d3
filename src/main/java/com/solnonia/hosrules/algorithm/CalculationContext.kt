/*
 * Computes elapsed drive, drive-duty and duty time for hours-of-service rules at one fixed
 * instant, and models rest periods and the split-sleeper pairing checks built on them. Most
 * durations are measured against instant; SleeperPeriodRequirements instead measures against
 * hosAlg.currentTime. A RestPeriod groups indexed events. Wrapping a RestPeriod in a
 * RestPeriodCandidate writes per-event elapsed values into a caller-owned map as a side effect of
 * construction. SleeperPairRequirements binds drive limits to one algorithm and supplies shift
 * limits and per-half minimums that decide whether events form a short or long sleeper period.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isWaitingAtSite

import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.AgriculturalOperations
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.StateOfEmergency
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

/**
 * Of the flags, isAlaska and isTexas change which event types count toward the duty total in
 * eventToDriveDutyElapsed.
 */
class CalculationContext(
    val isAlaska: Boolean,
    val isOilField: Boolean,
    val isTexas: Boolean,
    val isCanada: Boolean,
    val instant: RDateTime
) {

    /**
     * The duration of the work period for the provided [event] using this calculation's instantaneous time.
     */
    fun eventDuration(event: IndexedValue<IRDriverHistory>): RDuration =
        event.value.calcDuration(instant)

    /**
     * Splits one event's duration into three buckets. Drive gets the duration only for driving,
     * and drive-duty gets it for driving or on-duty. Duty gets it unless one of the exclusions
     * below applies. For example, a 3h driving event yields (3h, 3h, 3h).
     */
    fun eventToDriveDutyElapsed(history: IRDriverHistory): DriveDutyElapsed {
        val duration = RDuration.ZERO
        val duration1 = history.calcDuration(instant)
        val duration2 =
            if (history.eventType.isDriving) {
                duration1
            } else {
                duration
            }
        val eventType: REventType = history.eventType
        val duration3 =
            if (!eventType.isDriving && !eventType.isOnDutyType) {
                duration
            } else {
                duration1
            }
        // Time of these kinds does not count toward the duty total
        val duration4 =
            if (isAlaska && (eventType.isOffDutyType || eventType is Sleeper) ||
                isTexas && (eventType.isOffDutyType || eventType is Sleeper) ||
                eventType.isWaitingAtSite ||
                eventType is AgriculturalOperations ||
                eventType is StateOfEmergency ||
                !eventType.isDutyStatusType
            ) {
                // Zero when the event is waiting at site, agricultural, emergency or not a duty
                // status, or when it is off-duty or sleeper in Alaska or Texas; a 2h
                // waiting-at-site event adds nothing to duty in any region.
                duration
            } else {
                duration1
            }
        return DriveDutyElapsed(duration2, duration3, duration4)
    }

    /**
     * Sums the drive, drive-duty and duty elapsed times of the given [events].
     */
    fun eventsToDriveDutyElapsed(events: List<IndexedValue<IRDriverHistory>>): DriveDutyElapsed {
        // Starts from a default DriveDutyElapsed, so an empty list returns that default; the
        // events' indices are ignored.
        var acc = DriveDutyElapsed()
        for (event in events) {
            acc = acc.plus(eventToDriveDutyElapsed(event.value))
        }
        return acc
    }

    /**
     * Inner, so its duration uses the enclosing context's instant. which marks whether the period
     * can serve as the short half, the long half or both of a sleeper pair, and may be null.
     */
    inner class RestPeriod(
        events: List<IndexedValue<IRDriverHistory>>,
        wrappingRequirements: SleeperPairRequirements?,
        which: Set<ShortOrLong?>?,
        isEndingShiftReset: Boolean
    ) {

        val events: List<IndexedValue<IRDriverHistory>> = events

        /**
         * Summed once on first access; the context instant never changes, so the cached total
         * stays consistent.
         */
        val duration: RDuration by lazy {
            events.fold<IndexedValue<IRDriverHistory>, KotlinxDuration>(RDuration.ZERO) { duration, indexedValue ->
                duration.plus(eventDuration(indexedValue))
            }
        }

        val which: Set<ShortOrLong?>?
        val isEndingShiftReset: Boolean

        /**
         * startingEvent and endingEventIndex throw on an empty events list, so a RestPeriod must
         * hold at least one event before they are read.
         */
        val startingEvent: IRDriverHistory
            get() = events.first().value

        val endingEventIndex: Int
            get() = events.last().index
        val sleeperPairRequirements: SleeperPairRequirements?

        init {
            this.sleeperPairRequirements = wrappingRequirements
            this.which = which
            this.isEndingShiftReset = isEndingShiftReset
        }

        override fun toString(): String =
            "${duration} of ${which} candidate"
    }

    /**
     * A rest period being considered, together with the drive/duty elapsed values at its start.
     * Creating it records the elapsed values of each of its events in the given map.
     */
    inner class RestPeriodCandidate(
        val restPeriod: RestPeriod,
        val beforeEvents: List<IndexedValue<IRDriverHistory>>,
        var isTimeExcludedFromElapsed: Boolean,
        val driveDutyElapsedAtStart: DriveDutyElapsed,
        driveDutyElapsedMap: MutableMap<IRDriverHistory, DriveDutyElapsed>
    ) {
        val excludedTime: RDuration
        val isEndingShiftReset: Boolean

        /**
         * A candidate with no preceding events, rest time excluded from elapsed, and zero elapsed
         * values at its start.
         */
        constructor(
            restPeriod: RestPeriod,
            driveDutyElapsedMap: MutableMap<IRDriverHistory, DriveDutyElapsed>
        ) : this(
            restPeriod,
            ArrayList(),
            true,
            DriveDutyElapsed(),
            driveDutyElapsedMap
        )

        /**
         * Fills the map before excludedTime is set; calculateRestPeriodDde reads only constructor
         * properties, so it does not depend on excludedTime. excludedTime is zero when rest time
         * is excluded, otherwise the full rest duration.
         */
        init {
            calculateRestPeriodDde(driveDutyElapsedMap)
            this.excludedTime = if (isTimeExcludedFromElapsed) RDuration.ZERO else restPeriod.duration
            isEndingShiftReset = restPeriod.isEndingShiftReset
        }

        /**
         * Writes one entry per rest-period event, each a copy of the start values carrying that
         * event's offset into the rest; an entry an earlier candidate stored for the same event is
         * replaced.
         */
        fun calculateRestPeriodDde(driveDutyElapsedMap: MutableMap<IRDriverHistory, DriveDutyElapsed>) {
            var durationForEventInRestPeriod = RDuration.ZERO
            // Here the running offset is never advanced, so every event gets restPeriodElapsed
            // zero and countsRestPeriod false.
            if (isTimeExcludedFromElapsed) {
                val indexedValueIterator: Iterator<IndexedValue<IRDriverHistory>> = restPeriod.events.iterator()
                while (indexedValueIterator.hasNext()) {
                    val event: IndexedValue<IRDriverHistory> = indexedValueIterator.next()
                    var temp: DriveDutyElapsed =
                        driveDutyElapsedAtStart.copy(
                            restPeriodElapsed = durationForEventInRestPeriod,
                            countsRestPeriod = false,
                            isPairedRestPeriod = false
                        )
                    driveDutyElapsedMap.put(event.value, temp)
                }
            } else {
                // Each event records the rest time before it: with events of 1h and 2h, the first
                // gets 0 and the second 1h.
                for (indexedEvent in restPeriod.events) {
                    val duration = eventDuration(indexedEvent)
                    val temp: DriveDutyElapsed =
                        driveDutyElapsedAtStart.copy(
                            restPeriodElapsed = durationForEventInRestPeriod,
                            countsRestPeriod = true,
                            isPairedRestPeriod = false
                        )
                    driveDutyElapsedMap.put(indexedEvent.value, temp)
                    // Advanced after storing, so the stored value excludes the event's own
                    // duration.
                    durationForEventInRestPeriod = durationForEventInRestPeriod.plus(duration)
                }
            }
        }

        /**
         * True when [other] starts before this candidate's rest period ends, so taking it would go
         * back in time or overlap this one.
         */
        fun isAfter(other: RestPeriod): Boolean =
            other.startingEvent.eventTime < restPeriod.events.last().value.endTimestamp

        /**
         * A short period pairs with a long one (either way round) when together they reach the
         * split sleeper cumulative limit.
         */
        fun canPairWith(other: RestPeriod): Boolean {
            // A null which set and null members count as empty, and a period with nothing left
            // never pairs.
            val mine = restPeriod.which.orEmpty().filterNotNull()
            val theirs = other.which.orEmpty().filterNotNull()
            // The limit comes from this period's requirements first, then the other's. With
            // neither, the limit is zero, so only the short/long check decides.
            val limit = (restPeriod.sleeperPairRequirements ?: other.sleeperPairRequirements)
                ?.driveLimits?.splitSleeperCumulativeLimit ?: RDuration.ZERO
            // With a 10h limit, a 2h short and an 8h long pair, while 2h and 7h do not.
            return mine.any { m -> theirs.any { m.pairsWith(it) } } &&
                    restPeriod.duration + other.duration >= limit
        }

        override fun toString(): String =
            restPeriod.toString()
    }

    /**
     * Binds drive limits to one algorithm, so each limit lookup uses the same hosAlg.
     */
    class SleeperPairRequirements(
        val driveLimits: RDriveLimits,
        val hosAlg: RHosAlg
    ) {
        /**
         * Cached on first use. The when covers all four zones, and US and Mexico get the maximum
         * duration, which acts as no limit.
         */
        val shiftDutyLimit: RDuration by lazy {
            // Only Canadian zones limit duty time within a shift
            when (hosAlg.operatingZone) {
                CanNorthZone, CanSouthZone -> driveLimits.getCanShiftDutyLimit(hosAlg)
                USAZone, MexZone -> RDuration.MAX_DURATION
            }
        }

        val shiftDriveLimit by lazy {
            driveLimits.getShiftDriveLimit(hosAlg)
        }

        fun shiftElapsedLimit(isUsingSplitSleeper: Boolean): RDuration =
            driveLimits.getShiftElapsedLimit(hosAlg, isUsingSplitSleeper)

        /** The requirements one half (short or long) of a split-sleeper pair must meet. */
        operator fun get(sol: ShortOrLong): SleeperPeriodRequirements =
            when (sol) {
                ShortOrLong.Short ->
                    SleeperPeriodRequirements(driveLimits.sleeperPeriodShortHours, driveLimits.sleeperPeriodShortHoursType)
                ShortOrLong.Long ->
                    SleeperPeriodRequirements(driveLimits.sleeperPeriodLongHours, driveLimits.sleeperPeriodLongHoursType)
            }

        inner class SleeperPeriodRequirements(
            val minimum: RDuration,
            val typeRestriction: SplitSleeperTypeRestriction
        ) {
            /**
             * Measures against hosAlg.currentTime rather than the context instant.
             */
            private fun List<IndexedValue<IRDriverHistory>>.total(): RDuration =
                fold<IndexedValue<IRDriverHistory>, RDuration>(RDuration.ZERO) { acc, it ->
                    acc.plus(it.value.calcDuration(hosAlg.currentTime))
                }

            /**
             * Whether [candidate] added to [list] of events already gathered makes a rest period
             * long enough (Matches), a rest of the right kind still too short (AlmostMatches), or
             * breaks the rest (NoMatch).
             */
            fun candidateMatches(
                candidate: IndexedValue<IRDriverHistory>,
                list: List<IndexedValue<IRDriverHistory>> = listOf()
            ): RequirementMatch =
                when {
                    // The type check runs first, so an event of the wrong kind is NoMatch even
                    // when the total would be long enough. With a 2h minimum and 1.5h gathered, a
                    // 0.5h candidate gives Matches and a 0.25h one gives AlmostMatches.
                    !typeRestriction.candidateEventTypeMatches(candidate.value, list) -> RequirementMatch.NoMatch
                    (list + candidate).total() >= minimum -> RequirementMatch.Matches
                    else -> RequirementMatch.AlmostMatches
                }

            /**
             * An empty list never matches, and each event is checked against the whole list,
             * including itself.
             */
            fun eventListMatches(list: List<IndexedValue<IRDriverHistory>>): Boolean =
                list.isNotEmpty() &&
                        list.all { typeRestriction.candidateEventTypeMatches(it.value, list) } &&
                        list.total() >= minimum
        }
    }
}
