/*
 * Computes US hours-of-service clocks over the inherited driver history list algHosList, adding US
 * shift, cycle, split-sleeper and break logic to RHosAlg. setupBreakResets walks the list forward
 * and stamps breakResetTs on the entry in which a break reaches breakLength, and
 * calcDrivingSinceLast30MinBreak later reads those stamps while walking backward. The reset
 * methods walk backward from the entry in effect at an instant to measure rest since the last
 * on-duty or driving time, and return the restart limit minus that rest. Passenger cargo gets its
 * own shift drive and duty accumulation with split-sleeper resets, while property cargo defers to
 * the base class. rules and dailyRules hand the clock functions to the base algorithm.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.rules.usa.usaBreakDriveHours
import com.solnonia.hosrules.rules.usa.usaShiftDriveHours
import com.solnonia.hosrules.rules.usa.usaShiftElapsedHoursPessimistic
import com.solnonia.hosrules.rules.usa.usaShiftElapsedHoursOptimistic
import com.solnonia.hosrules.rules.usa.usaCycleDutyHours
import com.solnonia.hosrules.extensions.isAlaska
import com.solnonia.hosrules.extensions.isUsaOilFieldOperations
import com.solnonia.hosrules.extensions.isAtLeast
import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.model.isPassenger
import com.solnonia.hosrules.model.isProperty
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite

import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RClock
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RDriver
import com.solnonia.hosrules.model.RDriverHistory
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone

/**
 * Open so the US variant can be subclassed; the reset, elapsed and break-setup overrides are
 * final, while calculateSleeperSplits and rules stay overridable.
 */
internal open class RHosAlgUsa(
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

    override fun calculateSleeperSplits(
        hosList: List<RDriverHistory>,
        carryOverHosList: List<IRDriverHistory>
    ): Sequence<EventTimes> {
        // Canada is fixed to false here; the Alaska and oil-field flags come from the extension
        // checks, Texas from the cycle, and the instant is the algorithm's current time.
        val context = CalculationContext(
            isAlaska = isAlaska(),
            isOilField = isUsaOilFieldOperations(),
            isTexas = cycle == RCycle.Texas70hr7days,
            isCanada = false,
            instant = currentTime
        )

        val limits = RDriveLimits.getDriveLimits(cargo, cycle)
        // The split sleeper pass over the shift, with the next shift's leading rest as its end.
        return SplitSleeper(context, hosList, carryOverHosList, CalculationContext.SleeperPairRequirements(limits, this))()
    }

    final override fun calcCycleResetComplete(instant: RDateTime): RDuration {
        // findHistoryBegin yields the index and entry in effect at instant; the backward step
        // below assumes a duty status entry exists at or before that index.
        val offset = findHistoryBegin(instant)
        var index = offset.first
        var currentHistory = offset.second
        // Step back to the nearest duty status entry
        while (!currentHistory.isDutyStatusType) {
            index--
            currentHistory = algHosList[index]
        }

        val restartLimit = RDriveLimits.getDriveLimits(cargo, cycle).getCycleResetLimit(_exceptions)
        var offDutyElapsed = RDuration.ZERO
        // Walks backward summing off-duty, sleeper and waiting-at-site time up to instant, and
        // stops at the latest on-duty or driving entry; rest older than that entry does not count.
        // Example: with a 34h limit, 20h off duty and 6h sleeper since the last driving leave 8h.
        while (index >= 0) {
            currentHistory = algHosList[index]
            if (currentHistory.eventType.isOffDutyType ||
                currentHistory.eventType.isSleeper ||
                currentHistory.eventType.isWaitingAtSite
            ) {
                offDutyElapsed = offDutyElapsed.plus(currentHistory.calcDuration(instant))
            }
            // Zero-length on-duty or driving entries are passed over, so they do not cut the rest
            // scan short.
            if (currentHistory.isDutyStatusType &&
                currentHistory.calcDuration(currentHistory.endTimestamp) != RDuration.ZERO &&
                (currentHistory.eventType.isOnDutyType || currentHistory.eventType.isDriving)
            ) {
                // This is the entry that counts!
                break
            }
            index--
        }

        // Zero or below means the accumulated rest meets the restart limit.
        return restartLimit.minus(offDutyElapsed)
    }

    final override fun calcShiftDriveDutyElapsedHoursPassenger(instant: RDateTime): DriveDutyElapsed {
        check(cargo.isPassenger()) { "Wrong Cargo Type.  Found: ${cargo.name} Expected: PASSENGER" }

        // Once the shift reset is complete, nothing has elapsed in the current shift, so all three
        // totals are zero.
        if (calcShiftResetComplete(instant) <= RDuration.ZERO) {
            return DriveDutyElapsed(RDuration.ZERO, RDuration.ZERO, RDuration.ZERO)
        }

        // Scans forward from the last shift completion point and stops at the first duty status
        // entry starting at or after instant.
        var offset = calcLastShiftCompPoint(instant)
        val driveLimits = RDriveLimits.getDriveLimits(cargo, cycle)
        var priorHistory: RDriverHistory? = null
        var dutyElapsedBreak = RDuration.ZERO
        // These snapshots hold the totals at the latest sleeper-type period and are used to rebase
        // the counts after a split reset.
        var priorDutyElapsedBreak = RDuration.ZERO
        // first: drive elapsed, second: duty elapsed
        var driveDutyElapsed: Pair<RDuration, RDuration> = Pair(RDuration.ZERO, RDuration.ZERO)
        var priorDriveDutyElapsed: Pair<RDuration, RDuration> = Pair(RDuration.ZERO, RDuration.ZERO)
        while (offset < algHosList.size) {
            val currentHistory = algHosList[offset]
            if (currentHistory.isDutyStatusType) {
                val eventType = currentHistory.eventType
                if (currentHistory.eventTime >= instant) {
                    break
                }

                val dur = currentHistory.calcDuration(instant)
                // Every duty status span is added here, and off-duty and sleeper spans are taken
                // back out below, so the break total keeps on-duty, driving and waiting-at-site
                // time.
                dutyElapsedBreak = dutyElapsedBreak.plus(dur)
                if (eventType.isOnDutyType) {
                    driveDutyElapsed =
                        driveDutyElapsed.copy(second = driveDutyElapsed.second.plus(dur))
                } else if (eventType is Driving) {
                    driveDutyElapsed =
                        driveDutyElapsed.copy(
                            first = driveDutyElapsed.first.plus(dur),
                            second = driveDutyElapsed.second.plus(dur)
                        )
                } else {
                    if (eventType.isOffDutyType || eventType is Sleeper) {
                        dutyElapsedBreak = dutyElapsedBreak.minus(dur)
                    }

                    // Entries that are neither on duty, driving, waiting nor off duty, such as
                    // sleeper, are the ones considered as split halves.
                    if (!eventType.isOnDutyType &&
                        !eventType.isWaitingAtSite &&
                        !eventType.isOffDutyType
                    ) {
                        // Two long enough sleeper periods may together complete a shift reset
                        val minContiguousOff =
                            driveLimits.sleeperPeriodShortHours
                        var isSplitReset = false
                        // Each period must be at least the short sleeper length, and their full
                        // spans, measured to endTimestamp and not clipped at instant, must
                        // together reach the shift reset limit at the current entry's time.
                        if (priorHistory != null &&
                            priorHistory.isAtLeast(minContiguousOff) &&
                            currentHistory.isAtLeast(minContiguousOff)
                        ) {
                            val splitOffDuty = KotlinxDuration(priorHistory.eventTime, priorHistory.endTimestamp)
                                .plus(KotlinxDuration(currentHistory.eventTime, currentHistory.endTimestamp))
                            isSplitReset = splitOffDuty >= driveLimits.getShiftResetLimit(
                                this,
                                _exceptions,
                                currentHistory.eventTime
                            )
                        }

                        // Example: drive 4h, sleeper 3h (snapshot drive 4h), drive 3h (drive 7h),
                        // then a sleeper that completes a split; drive becomes 7h - 4h = 3h, and
                        // that rebased value is also the new snapshot.
                        if (isSplitReset) {
                            // Only count what was elapsed since the prior sleeper period
                            val elapsedSincePrior = Pair(
                                driveDutyElapsed.first.minus(priorDriveDutyElapsed.first),
                                driveDutyElapsed.second.minus(priorDriveDutyElapsed.second)
                            )
                            val breakSincePrior = dutyElapsedBreak.minus(priorDutyElapsedBreak)
                            priorDriveDutyElapsed = elapsedSincePrior
                            priorDutyElapsedBreak = breakSincePrior
                            driveDutyElapsed = elapsedSincePrior
                            dutyElapsedBreak = breakSincePrior
                        } else {
                            // With no split, the running totals are snapshotted so that a later
                            // qualifying period rebases against this point.
                            priorDriveDutyElapsed = driveDutyElapsed
                            priorDutyElapsedBreak = dutyElapsedBreak
                        }

                        // The current period becomes the candidate first half whether or not it
                        // completed a split.
                        priorHistory = currentHistory
                    }
                }
            }
            offset++
        }

        return DriveDutyElapsed(driveDutyElapsed.first, driveDutyElapsed.second, dutyElapsedBreak)
    }

    final override fun calcShiftResetComplete(instant: RDateTime): RDuration {
        val offset = findHistoryBegin(instant)
        var index = offset.first
        var currentHistory = offset.second
        // Step back to the nearest duty status entry
        while (!currentHistory.isDutyStatusType) {
            index--
            currentHistory = algHosList[index]
        }

        // The shift reset limit is looked up for this instant and the active exceptions.
        val restartLimit = RDriveLimits.getDriveLimits(cargo, cycle).getShiftResetLimit(this, _exceptions, instant)
        // If the driver is on duty or driving at instant, no rest has accrued and the full limit
        // remains.
        if (currentHistory.eventType.isOnDutyType ||
            currentHistory.eventType.isDriving
        ) {
            return restartLimit
        }

        // Otherwise finds the latest on-duty or driving entry with a nonzero span and deducts the
        // time from its end to instant. Example: with a 10h limit, driving that ended at 14:00 and
        // an instant of 20:00 leave 4h.
        while (index >= 0) {
            currentHistory = algHosList[index]
            if (currentHistory.isDutyStatusType &&
                currentHistory.calcDuration(instant) != RDuration.ZERO &&
                (currentHistory.eventType.isOnDutyType ||
                        currentHistory.eventType.isDriving)
            ) {
                // Time off since the last on-duty or driving entry deducts from the restart
                return restartLimit.minus(KotlinxDuration(currentHistory.endTimestamp, instant))
            }
            index--
        }

        // When no on-duty or driving entry is found, currentHistory is the first list entry here,
        // so all time since its start counts as rest.
        return restartLimit.minus(KotlinxDuration(currentHistory.eventTime, instant))
    }

    /**
     * Driving time before [instant] since the last completed break, as marked by setupBreakResets
     * (a breakResetTs at or before [instant]).
     */
    fun calcDrivingSinceLast30MinBreak(instant: RDateTime): RDuration {
        var driving = RDuration.ZERO
        // Walks newest first, skipping entries at or after instant and non-duty-status entries;
        // driving spans are clipped at instant.
        for (history in algHosList.asReversed()) {
            if (history.eventTime >= instant || !history.isDutyStatusType) continue
            if (history.eventType.isDriving) {
                driving = driving.plus(history.calcDuration(instant))
            } else {
                val breakResetTs = history.dcBuilder.breakResetTs
                // Stops at the non-driving entry whose break completed by instant, so driving
                // before that break is excluded.
                if (breakResetTs != null && breakResetTs <= instant) break
            }
        }
        return driving
    }

    final override fun getShiftDriveDutyElapsed(instant: RDateTime): DriveDutyElapsed {
        return when (cargo) {
            RCargo.PASSENGER -> {
                // Uses the cached value for instant if one is present; this path does not store a
                // freshly computed result in ddeCache.
                ddeCache[instant] ?: calcShiftDriveDutyElapsedHoursPassenger(instant)
            }

            RCargo.PROPERTY -> {
                super.getShiftDriveDutyElapsed(instant)
            }
        }
    }

    override fun rules(): List<(RDateTime) -> RClock> {
        // The per-instant clocks are break, shift driving and pessimistic shift elapsed for every
        // cargo, plus the optimistic elapsed clock for property cargo.
        return listOf(
            this::usaBreakDriveHours,
            this::usaShiftDriveHours,
            this::usaShiftElapsedHoursPessimistic
        ) +
                when {
                    cargo.isProperty() -> listOf(this::usaShiftElapsedHoursOptimistic)
                    else -> emptyList()
                }
    }

    final override fun dailyRules(): List<(RDateTime) -> RClock> {
        // The cycle duty clock is supplied as the single daily rule.
        return listOf(
            this::usaCycleDutyHours
        )
    }

    final override fun setupBreakResets() {

        var offset = 0

        // offset marks the entry before the candidate break; index 0 is never examined as part of
        // a break because only offset + 1 onward is read.
        while (offset + 1 < algHosList.size) {
            val dh = algHosList[offset + 1]

            if (dh.eventType !is Driving) {
                // A break begins at the first non-driving entry after driving and spans every
                // following non-driving entry until the next driving entry.
                val breakStartTimestamp: RDateTime = dh.eventTime
                var totalOffDuty = RDuration.ZERO
                val breakLength = RDriveLimits.getDriveLimits(cargo, cycle).breakLength

                while (++offset < algHosList.size) {
                    val history: RDriverHistory =
                        algHosList[offset]

                    // Found breaking period, break out
                    if (history.eventType is Driving) break

                    // Adds the full span of each entry up to its endTimestamp.
                    totalOffDuty = totalOffDuty.plus(history.calcDuration(history.endTimestamp))

                    var breakRestartTimestamp: RDateTime? = null
                    // The timestamp goes to the entry during which the break reaches breakLength,
                    // and later entries start after that point. Example: for a 30m break from
                    // 10:00, off duty 10:00–10:20 (20m) gets nothing; sleeper 10:20–10:50 (50m,
                    // and 10:30 ≥ 10:20) gets 10:30; an entry starting at 10:50 gets null.
                    if (totalOffDuty >= breakLength &&
                        breakStartTimestamp.plus(breakLength) >= history.eventTime
                    ) {
                        // Can drive again, but event hasn't finished, so track that
                        breakRestartTimestamp = breakStartTimestamp.plus(breakLength)
                    }

                    // Every non-driving entry in the run is written, with null where the break had
                    // not completed within it; the cast expects the RDateTime to be a
                    // KotlinxDateTime.
                    history.dcBuilder.breakResetTs = breakRestartTimestamp as KotlinxDateTime?
                } // while
            } else {
                // A driving entry follows, so the loop moves on without starting a break.
                offset++
            }
        } // while
    }

}
