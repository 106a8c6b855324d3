/*
 * Walks the list once and keeps only duty-status events. It adds each event's overlap with the
 * range to one of five running totals. The list needs no sorting, and overlapping events are each
 * counted in full.
 */
package com.solnonia.hosrules.calculations

import com.solnonia.hosrules.extensions.isDriving
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isSleeper
import com.solnonia.hosrules.extensions.isWaitingAtSite
import com.solnonia.hosrules.extensions.withPrecision
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RPrecision
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

/**
 * Sums the duty-status time of this history that falls in [beginTime, endTime), by status. Each
 * event is clipped to the range, with both ends rounded down to [precision].
 */
fun List<IRDriverHistory>.calcRHosSum(
    beginTime: RDateTime,
    endTime: RDateTime,
    precision: RPrecision = RPrecision.SECOND
): RHosSum {
    var drive: KotlinxDuration = RDuration.ZERO
    var offDuty: KotlinxDuration = RDuration.ZERO
    var onDuty: KotlinxDuration = RDuration.ZERO
    var sleep: KotlinxDuration = RDuration.ZERO
    var waiting: KotlinxDuration = RDuration.ZERO
    val begin = beginTime.withPrecision(precision)
    val end = endTime.withPrecision(precision)
    for (history in this) {
        val type = history.eventType
        if (!type.isDutyStatusType) continue
        // With SECOND precision, an event from 10:00:00.7 to 10:05:00.3 and a range starting at
        // 10:02:00 give from 10:02:00 and to 10:05:00, which adds three minutes.
        val from = maxOf(history.eventTime.withPrecision(precision), begin)
        val to = minOf(history.endTimestamp.withPrecision(precision), end)
        // Skips events that lie wholly outside the range and events of zero length, so a negative
        // part is never added.
        if (to <= from) continue
        val part = KotlinxDuration(from, to)
        // Each test is an equality with one object, so a type lands in at most one total. A
        // duty-status type equal to none of the five is counted nowhere.
        when {
            type.isDriving -> drive = drive.plus(part)
            type.isWaitingAtSite -> waiting = waiting.plus(part)
            type.isSleeper -> sleep = sleep.plus(part)
            type.isOnDutyType -> onDuty = onDuty.plus(part)
            type.isOffDutyType -> offDuty = offDuty.plus(part)
        }
    }
    return RHosSum(drive, offDuty, onDuty, sleep, waiting)
}
