/*
 * Tracks and ends the agricultural-operations exception on a driver's event history. Active
 * "Added" and "Removed" agricultural events are turned into time intervals, and a history's
 * agriculture spans can be subtracted from a duration. Ending the exception starts from a
 * timestamp: getAgOperationEndTime finds the first later non-agricultural duty status, then
 * clearAgOperationAt adds or moves a removal event to just before that time. It then strips the
 * exception from the daily record, syncs preferences when that daily is the current day, and
 * requests a recalculation.
 */
package com.solnonia.hos.util

import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.model.impl.isCurrentDay
import com.solnonia.hosrules.extensions.findHistoryBegin
import com.solnonia.hosrules.extensions.findHistoryEnd
import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.model.isActive
import com.solnonia.hosrules.model.isNotActive
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RInterval
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.extensions.calculateTimeDifference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

object AgriculturalOperationsUtil {

    /**
     * Scans in list order, opening an interval at the first active add event and closing it at the
     * next active removal or duty-status event. An interval still open at the end runs to
     * DateTimeUtil.MAX_DATE_TIME. Example: add at 08:00, add at 09:00, on-duty at 10:00, add at
     * 11:00 gives [08:00, 10:00] and [11:00, MAX]; the 09:00 add is ignored because an interval is
     * already open.
     */
    fun getAgriculturalOperationInterval(hosList: List<IDriverHistory>): List<RInterval> {
        val result = mutableListOf<RInterval>()

        var startInterval: RDateTime? = null
        hosList.forEach {
            // Inactive records neither open nor close an interval.
            if (it.recordStatus != RecordStatus.Active) {
                return@forEach
            }

            if (isAddAgriculturalException(it)) {
                if (startInterval == null) {
                    startInterval = it.eventTime
                }
            }

            // Excluding add events here stops an add event that is also a duty-status type from
            // closing the interval it just opened.
            if (startInterval != null && !isAddAgriculturalException(it)) {
                if (isRemoveAgriculturalException(it) || it.eventType.isDutyStatusType) {
                    result.add(RInterval(startInterval, it.eventTime))
                    startInterval = null
                }
            }

        }
        startInterval?.let { result.add(RInterval(it, DateTimeUtil.MAX_DATE_TIME)) }

        return result
    }

    /**
     * Returns the full length when the history has no agriculture exception, and zero when one
     * span contains the whole interval. Otherwise it subtracts each span's overlap. Example:
     * 10:00–12:00 against a span of 11:00–13:00 gives 2h minus 1h = 1h.
     */
    fun adjustDurationForAgricultureException(
        history: IDriverHistory,
        intervalToShorten: RInterval,
    ): RDuration {
        if (!history.isAgricultureException) {
            return intervalToShorten.toRDuration()
        }

        val agricultureSpans = history.agricultureSpans
        // interval inside span, skip
        for (span in agricultureSpans) {
            if (span.contains(intervalToShorten)) {
                return RDuration.ZERO
            }
        }


        var totalOverlap = RDuration.ZERO
        // sum the parts of the interval that overlap the spans
        for (span in agricultureSpans) {
            totalOverlap += span.overlap(intervalToShorten)?.toRDuration() ?: RDuration.ZERO
        }

        return intervalToShorten.toRDuration() - totalOverlap
    }

    /**
     * An add needs a remark, added-exception or agricultural-operations event type, plus a note
     * that starts with "Added" and contains the Agricultural exception's string form.
     */
    private fun isAddAgriculturalException(h: IDriverHistory): Boolean {
        val note = h.note
        return (h.eventType == Remark || h.eventType == AddedException || h.eventType.isAgriculturalOperations)
                && note.startsWith("Added") && note.contains(RHosException.Agricultural.toString())
    }

    /**
     * Unlike the add check, an agricultural-operations event type does not count as a removal.
     */
    fun isRemoveAgriculturalException(h: IDriverHistory): Boolean {
        val note = h.note
        return (h.eventType == Remark || h.eventType == RemovedException)
                && note.startsWith("Removed") && note.contains(RHosException.Agricultural.toString())
    }

    /**
     * Does nothing when no later non-agricultural duty status exists, or when a removal already
     * sits at that same time.
     */
    fun clearAgOperationOnNextDutyStatus(
        userSession: UserSession,
        agTimestamp: RDateTime,
        daily: DriverDaily,
        driverDailyUtil: DriverDailyUtil,
        eldEventActions: EldEventActions,
        eventFactory: EventFactory,
        syncHelper: SyncHelper,
        vbusChangedEvents: StateFlow<VbusChangedEvent>,
        applicationScope: CoroutineScope,
    ) {
        val agOperationEndTime = getAgOperationEndTime(userSession, agTimestamp)

        if (agOperationEndTime != null) {
            clearAgOperationAt(
                userSession,
                agOperationEndTime,
                daily,
                driverDailyUtil,
                eldEventActions,
                eventFactory,
                syncHelper,
                vbusChangedEvents,
                applicationScope,
            )
        }
    }

    fun clearAgOperationAt(
        userSession: UserSession,
        agOperationEndTime: RDateTime,
        daily: DriverDaily,
        driverDailyUtil: DriverDailyUtil,
        eldEventActions: EldEventActions,
        eventFactory: EventFactory,
        syncHelper: SyncHelper,
        vbusChangedEvents: StateFlow<VbusChangedEvent>,
        applicationScope: CoroutineScope,
    ) {
        // The vehicle bus data is read here, before the coroutine launches, so the removal remark
        // uses the values current at the call.
        val vbusData = vbusChangedEvents.value.vbusData
        val hist = findAgException(
            userSession.rHosAlg.driverHistoryList,
            agOperationEndTime,
        )
        // One millisecond earlier, so the removal is placed before the duty status change that
        // ends the operation.
        val justBeforeAgrOperationEndTime = agOperationEndTime.minusMillis(1)
        val timeDiff = hist?.eventTime.calculateTimeDifference(agOperationEndTime)

        if (hist == null) {
            // Creation runs asynchronously; the daily update below does not wait for it.
            applicationScope.launch {
                eventFactory.createRemovedExceptionRemarkEvent(
                    userSession,
                    vbusData,
                    justBeforeAgrOperationEndTime,
                    setOf(RHosException.Agricultural),
                )
            }
        } else if (timeDiff >= RDuration.standardMinutes(1) || hist.eventTime.minuteOfDay != agOperationEndTime.minuteOfDay) {
            // Reached only when an existing removal is at least one minute from the end time, or
            // falls in a different minute of day. Example: 09:59:30 against 10:00:00 differs by
            // only 30 seconds, but the minutes differ, so the event is moved.
            hist.eventTime = justBeforeAgrOperationEndTime
            eldEventActions.updateHistory(hist as DriverHistory, userSession)
        }

        // remove returns false when the daily lacks the exception, and then nothing is saved,
        // synced or recalculated.
        val exceptions = daily.exceptions.toMutableList()
        if (exceptions.remove(RHosException.Agricultural)) {
            daily.exceptions = exceptions.toSet()
            driverDailyUtil.updateDaily(daily, userSession)
            // User preferences mirror only the current day's exceptions, so past dailies skip the
            // preference sync.
            if (daily.isCurrentDay()) {
                userSession.userPrefs.hosExceptions = daily.exceptions
                syncHelper.syncUserPreference(
                    SyncRequestType.INCREMENTAL_SYNC,
                    userSession,
                )
            }

            userSession.hosAlgUpdateManager.recalcAfterPreferenceChanges(
                daily.logDate.toRDateTimeAtCurrentTime(),
            )
        }
    }

    /**
     * Walks back from the findHistoryEnd index to the last active agricultural-operations event
     * before stopTime. It then returns the last active removal among all later records, including
     * ones after stopTime. If no such event exists, agIndex ends at -1 and the whole list is
     * searched.
     */
    private fun findAgException(hosList: List<IDriverHistory>, stopTime: RDateTime): IDriverHistory? {
        // walk back to the last active agricultural operations event before stopTime
        var agIndex = hosList.findHistoryEnd(stopTime).first
        while (agIndex > -1) {
            val h = hosList[agIndex]
            if (h.eventType.isAgriculturalOperations && !h.recordStatus.isNotActive && h.eventTime < stopTime) {
                break
            }
            agIndex--
        }
        val continuousActiveHosList = hosList.slice(agIndex + 1 until hosList.size)

        return continuousActiveHosList.filter { it.recordStatus.isActive }
            .findLast { isRemoveAgriculturalException(it) }
    }

    /**
     * Scans forward from the findHistoryBegin index, skipping records at or before time and
     * inactive records. The first later duty status that is not agricultural becomes the end time.
     */
    private fun getAgOperationEndTime(session: UserSession, time: RDateTime): RDateTime? {
        val hosList = session.rHosAlg.hosList
        val timeIndex = hosList.findHistoryBegin(time).first
        var agOperationEndTime: RDateTime? = null

        for (i in timeIndex..<hosList.size) {
            val h = hosList[i]
            if (h.eventTime <= time || h.recordStatus.isNotActive) {
                continue
            } else if (agOperationEndTime == null && h.eventType.isDutyStatusType && !h.eventType.isAgriculturalOperations) {
                agOperationEndTime = h.eventTime
            } else if ((h.eventType == Remark || h.eventType == RemovedException)
                && h.note.startsWith("Removed")
                && h.note.contains(RHosException.Agricultural.toString())
                && agOperationEndTime != null
                && agOperationEndTime.isEqual(h.eventTime)
            ) {
                // sequence is: AG end, Agriculture Removed remark (same time), non-AG duty status change
                // this case removal of AG is effective on next status change
                return null
            }
        }
        return agOperationEndTime
    }
}
