/*
 * Sums the driving, off-duty, on-duty and sleeper durations carried on driver history entries
 * whose work shift overlaps a time range, and finds the latest matching entry for a log date. Both
 * functions convert each entry with toRDriverHistory before testing it, and the totals collect in
 * the mutable AdlHours holder.
 */
package com.solnonia.hosrules.util

import com.solnonia.hosrules.extensions.isActive
import com.solnonia.hosrules.extensions.isCanAdlHoursType
import com.solnonia.hosrules.model.ToRDriverHistory
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.hosrules.time.RLocalDate

object CanAdlHoursUtil {

    /**
     * An entry counts only if it is active and its work shift interval overlaps the range; an
     * active entry with a null shift start or end throws at the !! here.
     */
    fun calcAdlHours(beginTime: RDateTime, endTime: RDateTime, canAdlHoursList: List<ToRDriverHistory>): AdlHours {
        val interval = RInterval(beginTime, endTime)

        // workShiftLogDate keeps its default of today, and only the four durations are added to.
        val result = AdlHours()

        canAdlHoursList
            .map(ToRDriverHistory::toRDriverHistory)
            .filter { it.isActive && interval.overlaps(RInterval(it.canAdlHoursWorkShiftStart!!, it.canAdlHoursWorkShiftEnd!!)) }
            .forEach {
                result.driveTime += it.canAdlHoursDriving
                result.offDutyTime += it.canAdlHoursOffDuty
                result.onDutyTime += it.canAdlHoursOnDuty
                result.sleepTime += it.canAdlHoursSleeper
            }

        return result
    }

    /**
     * Returns the last entry in list order that is active, has an ADL-hours event type and has a
     * shift starting on logDate, or null when none matches.
     */
    fun retrieveCanAdlHourHistory(logDate: RLocalDate, historyList: List<ToRDriverHistory>): ToRDriverHistory? {
        return historyList
            .findLast {
                val history = it.toRDriverHistory()
                history.isActive && history.eventType.isCanAdlHoursType &&
                    history.canAdlHoursWorkShiftStart?.toRLocalDate() == logDate
            }
    }

    data class AdlHours(
        val workShiftLogDate: RLocalDate = RLocalDate.now(),
        var driveTime: RDuration = RDuration.ZERO,
        var offDutyTime: RDuration = RDuration.ZERO,
        var onDutyTime: RDuration = RDuration.ZERO,
        var sleepTime: RDuration = RDuration.ZERO
    ) {
        /**
         * Total of the four durations, so 3h driving plus 1h on duty gives 4h.
         */
        fun getDur() = driveTime + offDutyTime + onDutyTime + sleepTime
    }
}

/** The algorithm's form: the ADL hours of this list's entries whose work shift overlaps the range. */
fun List<ToRDriverHistory>.calcAdlHours(beginTime: RDateTime, endTime: RDateTime) =
    CanAdlHoursUtil.calcAdlHours(beginTime, endTime, this)
