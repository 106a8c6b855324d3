/*
 * Finds the spans in a driver's event history during which a state-of-emergency exception was in
 * force, and subtracts such spans from segment durations. Events are recognised by event type
 * together with note text: an "Added" or "Removed" prefix plus the exception's toString.
 * getEmergencyOperationInterval opens a span at an add event and closes it at a removal or at any
 * duty-status event. adjustDurationForStateOfEmergencyException reads the spans already stored on
 * the history item's emergencyStateList.
 */
package com.solnonia.hos.util

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isStateOfEmergency
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.vtlib.util.DateTimeUtil

object EmergencyOperationsUtil {
    /**
     * Gets a list of emergency operation intervals based on the HOS list.
     */
    fun getEmergencyOperationInterval(hosList: List<IDriverHistory>): List<RInterval> {
        val emergencyOperationIntervals = mutableListOf<RInterval>()
        var hosEmergencyOperationStart: RDateTime? = null

        // Spans are built in list order, so the list must be sorted by eventTime for each start to
        // come before its end.
        for (hosItem in hosList) {
            // Inactive records neither open nor close a span.
            if (hosItem.recordStatus != RecordStatus.Active) {
                continue
            }
            if (isAddStateOfEmergencyException(hosItem)) {
                // A second add event while a span is open is ignored, so the span keeps its first
                // start.
                if (hosEmergencyOperationStart == null) {
                    hosEmergencyOperationStart = hosItem.eventTime
                }
            }
            if (hosEmergencyOperationStart != null) {
                // The close check runs after the open check on the same item. An item that both
                // adds the exception and closes a span therefore yields a zero-length interval.
                if (isRemoveStateOfEmergencyException(hosItem) || hosItem.eventType.isDutyStatusType
                ) {
                    val statusInterval = RInterval(hosEmergencyOperationStart, hosItem.eventTime)
                    emergencyOperationIntervals.add(statusInterval)
                    hosEmergencyOperationStart = null
                }
            }
        }
        // In case there is no ending event
        if (hosEmergencyOperationStart != null) {
            // A span still open at the end of the list runs to DateTimeUtil.MAX_DATE_TIME.
            val statusInterval = RInterval(hosEmergencyOperationStart, DateTimeUtil.MAX_DATE_TIME)
            emergencyOperationIntervals.add(statusInterval)
        }
        return emergencyOperationIntervals
    }

    /**
     * Adjust the duration of the segment considering the HosList data.
     *
     * @param history HOS event associated with the duration change.
     * @param intervalToShorten interval to adjust
     * @return a new RDuration adjusted, so that events with State Of Emergency exception
     * do not reflect in driving duration.
     */
    fun adjustDurationForStateOfEmergencyException(history: IDriverHistory, intervalToShorten: RInterval): RDuration {
        if (history.emergencyStateList.isEmpty()) {
            return intervalToShorten.toRDuration()
        }
        val stateOfEmergencyIntervalList = history.emergencyStateList
        for (stateOfEmergencyInterval in stateOfEmergencyIntervalList) {
            // A segment lying wholly inside one emergency span counts as zero.
            if (stateOfEmergencyInterval.contains(intervalToShorten)) {
                return RDuration.ZERO
            }
        }
        var totalLostDuration = RDuration.ZERO
        for (stateOfEmergencyInterval in stateOfEmergencyIntervalList) {
            // A span that does not touch the segment gives a null overlap, which counts as zero.
            val overlap = stateOfEmergencyInterval.overlap(intervalToShorten)?.toRDuration() ?: RDuration.ZERO
            totalLostDuration = totalLostDuration.plus(overlap)
        }
        // Example: for a segment from 10:00 to 12:00 and a span from 11:00 to 13:00, the overlap
        // is 1h, so 2h minus 1h gives 1h.
        return intervalToShorten.toRDuration().minus(totalLostDuration)
    }

    private fun isAddStateOfEmergencyException(hosItem: IDriverHistory): Boolean {
        val note = hosItem.note

        return (hosItem.eventType == Remark || hosItem.eventType == AddedException || hosItem.eventType.isStateOfEmergency) && note.startsWith("Added") && note.contains(RHosException.StateOfEmergency.toString())
    }

    private fun isRemoveStateOfEmergencyException(hosItem: IDriverHistory): Boolean {
        val note = hosItem.note
        // Unlike the add check, the isStateOfEmergency event type does not qualify as a removal
        // here.
        return (hosItem.eventType == Remark || hosItem.eventType == RemovedException) && note.startsWith("Removed") && note.contains(
            RHosException.StateOfEmergency.toString()
        )
    }
}
