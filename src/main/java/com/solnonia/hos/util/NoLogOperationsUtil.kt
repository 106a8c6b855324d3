package com.solnonia.hos.util

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.vtlib.util.DateTimeUtil

object NoLogOperationsUtil {
    /**
     * These four exceptions match the ones in containsNoLogException. A note naming any of them
     * counts.
     */
    private fun isAddNoLogException(hosItem: IDriverHistory): Boolean {
        val containsNoLogException = hosItem.note.contains(RHosException.ShortHaulNoLog.toString())
                || hosItem.note.contains(RHosException.ShortHaulReadyMixed.toString())
                || hosItem.note.contains(RHosException.CanLocalNoLog.toString())
                || hosItem.note.contains(RHosException.NotCmv.toString())
        return (hosItem.eventType == Remark
                || hosItem.eventType == AddedException)
                && hosItem.note.startsWith("Added") && containsNoLogException
    }

    /**
     * The note must start with "Removed" and name one of the same four exceptions as the add
     * check.
     */
    private fun isRemoveNoLogException(hosItem: IDriverHistory): Boolean {
        val containsNoLogException = hosItem.note.contains(RHosException.ShortHaulNoLog.toString())
                || hosItem.note.contains(RHosException.ShortHaulReadyMixed.toString())
                || hosItem.note.contains(RHosException.CanLocalNoLog.toString())
                || hosItem.note.contains(RHosException.NotCmv.toString())
        return (hosItem.eventType == Remark
                || hosItem.eventType == RemovedException)
                && hosItem.note.startsWith("Removed") && containsNoLogException
    }

    /**
     * Gets a list of NoLog operation intervals based on the HOS list.
     */
    fun getNoLogOperationInterval(hosList: List<IDriverHistory>): List<RInterval> {
        val noLogOperationIntervals = ArrayList<RInterval>()
        var hosNoLogOperationStart: RDateTime? = null
        var noLogHosCount = 0

        for (hosItem in hosList) {
            if (hosItem.recordStatus != RecordStatus.Active) {
                continue
            }
            if (isAddNoLogException(hosItem)) {
                if (hosNoLogOperationStart == null) {
                    hosNoLogOperationStart = hosItem.eventTime
                }
                // count any start items so that we can ignore if multiple occurrences
                // and just end our NoLog operation when the last one ends.
                noLogHosCount++
            }
            // Removals seen while no interval is open are ignored, so they never change the count.
            if (hosNoLogOperationStart != null) {
                if (isRemoveNoLogException(hosItem)) {
                    noLogHosCount--
                    if (noLogHosCount == 0) {
                        val statusInterval = RInterval(hosNoLogOperationStart, hosItem.eventTime)
                        noLogOperationIntervals.add(statusInterval)
                        hosNoLogOperationStart = null
                    }
                }
            }
        }
        // In case there is no ending event
        if (hosNoLogOperationStart != null) {
            // With no final removal, the interval runs to MAX_DATE_TIME.
            val statusInterval = RInterval(hosNoLogOperationStart, DateTimeUtil.MAX_DATE_TIME)
            noLogOperationIntervals.add(statusInterval)
        }
        return noLogOperationIntervals
    }

    /**
     * Adjust the duration of the segment considering the HosList data.
     *
     * @param history HOS event associated with the duration change.
     * @param intervalToShorten interval to adjust
     * @return a new RDuration adjusted, so that events with No Log exception
     * do not reflect in driving duration.
     */
    fun adjustDurationForNoLogOperations(history: IDriverHistory, intervalToShorten: RInterval): RDuration {
        if (history.noLogOperationSpanList.isEmpty()) {
            return intervalToShorten.toRDuration()
        }
        val noLogOperationIntervalList: List<RInterval> = history.noLogOperationSpanList
        for (noLogOperationInterval in noLogOperationIntervalList) {
            if (noLogOperationInterval.contains(intervalToShorten)) {
                return RDuration.ZERO
            }
        }
        var totalLostDuration = RDuration.ZERO
        for (noLogOperationInterval in noLogOperationIntervalList) {
            val overlap = noLogOperationInterval.overlap(intervalToShorten)?.toRDuration() ?: RDuration.ZERO
            totalLostDuration = totalLostDuration.plus(overlap)
        }
        return intervalToShorten.toRDuration().minus(totalLostDuration)
    }
}
