/*
 * Extension helpers over a driver history list that must be sorted by event time and end time for
 * the binary searches to hold. findHistoryBegin and findHistoryEnd locate the entries around a
 * timestamp. findDutyStatus, getPrevStatus and getFilteredHistory start from those indices and
 * then walk or widen to nearby duty-status records. setEndTimes fills each record's endTimestamp,
 * and duration, findHistoryEnd and the filters read those end times.
 */
package com.solnonia.hosrules.extensions

import com.solnonia.hosrules.model.DutyStatus
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval

fun List<IRDriverHistory>.findDutyStatus(timestamp: RDateTime): Pair<Int, IRDriverHistory> {
    val end = findHistoryEnd(timestamp).first

    // slice(0..end) starts at index 0, so withIndex yields indices into the full list; it fails if
    // no duty-status entry exists up to end.
    return slice(0..end).withIndex().findLast { e -> e.value.isDutyStatusType }
            ?.let { e -> Pair(e.index, e.value) }
            ?: error("${List::class.qualifiedName!!}: Not Reached")
}

fun List<IRDriverHistory>.getPrevStatus(instant: RDateTime): Int {
    for (i in findHistoryEnd(instant).first downTo 0) {
        val hist = this[i]
        // The strict comparison skips an entry starting exactly at instant.
        if (hist.isCalculationType() && hist.eventTime < instant) return i
    }
    // Should never happen
    throw RuntimeException("${List::class.qualifiedName!!} getPrevHist")
}

val IRDriverHistory.isActive get() = this.recordStatus == RecordStatus.Active

fun IRDriverHistory.isCurrentDrivingEvent() =
    this.isActive && eventType.isDriving && endTimestamp == RDateTime.MAX_DATE_TIME

val IRDriverHistory.duration get() = RDuration(eventTime, endTimestamp)

val IRDriverHistory.isDutyStatusType get() = eventType.isDutyStatusType

val IRDriverHistory.isDutyStatus get() = eventType.isDutyStatus

fun IRDriverHistory.isAtLeast(dur: RDuration) = duration >= dur

fun List<IRDriverHistory>.findHistoryBegin(timestamp: RDateTime): Pair<Int, IRDriverHistory> {
    // The comparator searches on eventTime only; on an empty list, begin becomes 0 and this[0]
    // throws.
    var result = this.binarySearch(0, size, comparison = { history -> compareValues(history.eventTime, timestamp) })

    val begin: Int = when {
        result >= 0 -> {
            while (true) {
                // On an exact hit, steps back across earlier entries whose eventTime still equals
                // timestamp.
                if (result - 1 >= 0 && this[result - 1].eventTime >= timestamp) result--
                else break
            }
            result
        }
        else -> maxOf(-result - 2, 0)
    }

    return Pair(begin, this[begin])
}

fun List<IRDriverHistory>.findHistoryEnd(timestamp: RDateTime): Pair<Int, IRDriverHistory> {
    var result = this.binarySearch(0, size, comparison = { history -> compareValues(history.endTimestamp, timestamp) })

    val end = when {
        result >= 0 -> {
            while (true) {
                // On a hit, moves forward past entries ending at or before timestamp, stopping at
                // the last index.
                if ((result + 1 < size) && this[result].endTimestamp <= timestamp) result++
                else break
            }
            result
        }
        else -> minOf(-result - 1, this.size - 1)
    }

    return Pair(end, this[end])
}

fun List<IRDriverHistory>.getFilteredHistory(
    beginTime: RDateTime,
    endTime: RDateTime
): List<IRDriverHistory> {
    var begin = findHistoryBegin(beginTime).first
    // Widens backward to a duty-status entry with nonzero duration, so the status in effect at
    // beginTime is included.
    while (
        begin > 0 &&
        (!this[begin].isDutyStatusType || this[begin].calcDuration() == RDuration.ZERO)
    ) {
        begin--
    }
    var end = findHistoryEnd(endTime).first
    // end grows at least once, so it becomes the exclusive subList bound.
    do {
        end++
    } while (end < this.size &&
        (!this[end].isDutyStatusType || this[end].calcDuration() == RDuration.ZERO)
    )
    val filtered = RInterval(beginTime, endTime).let { period ->
        subList(begin, end).filter { entry ->
            val entryInterval = RInterval(entry.eventTime, entry.endTimestamp)
            // Keeps entries starting in the period, duty-status entries ending inside it, and
            // duty-status entries spanning it.
            period.contains(entry.eventTime) || (
                period.start < entry.endTimestamp &&
                    entry.endTimestamp < period.end &&
                    entry.isDutyStatusType
                ) || (entryInterval.contains(period) && entry.isDutyStatusType)
        }
    }
    return filtered
}

@Suppress("NOTHING_TO_INLINE")
inline fun <T : IRDriverHistory> Iterable<T>.setEndTimes(): Sequence<T> =
    iterator().setEndTimes()

/**
 * Inactive or non-duty records get zero length; each active duty-status record is held until the
 * next one supplies its end, and the final one stays open. sorted() consumes the whole iterator
 * before yielding.
 */
fun <T : IRDriverHistory> Iterator<T>.setEndTimes(): Sequence<T> = sequence {
    var prev: T? = null

    while (this@setEndTimes.hasNext()) {
        val curr = this@setEndTimes.next()
        if (!(curr.isActive && curr.isDutyStatusType)) {
            curr.endTimestamp = curr.eventTime
            yield(curr)
            continue
        }
        if (prev != null) {
            prev.endTimestamp = curr.eventTime
            yield(prev)
        }
        prev = curr
    }
    if (prev != null) {
        prev.endTimestamp = RDateTime.MAX_DATE_TIME
        yield(prev)
    }
}.sorted()

fun IRDriverHistory.isCalculationType(): Boolean = (recordStatus == RecordStatus.Active) && (eventType is DutyStatus)

/**
 * Stops at the first duty-status record of nonzero duration that is not off-duty, sleeper or
 * waiting at site.
 */
fun List<IRDriverHistory>.getLeadingOffDutyEvents(): List<IRDriverHistory> = this.takeWhile { hist ->
    hist.eventType.isOffDutyType || hist.eventType.isSleeper || hist.eventType.isWaitingAtSite || !hist.isDutyStatusType || hist.calcDuration() == RDuration.ZERO
}
