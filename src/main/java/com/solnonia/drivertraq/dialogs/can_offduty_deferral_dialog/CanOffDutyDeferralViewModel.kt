/*
 * Records an off-duty deferral choice for one log date by updating that day's record and writing
 * deferral events through EventFactory. logDate must be set and daily must have an observer before
 * applyDeferral, because applyDeferral reads the mapped daily value. A choice that matches the
 * day's current deferral and deferred time is ignored. Otherwise Day1 adds a deferral event and a
 * remark, and None records an end event. The events are written on the application scope after the
 * day record has already been updated.
 */
package com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.solnonia.drivertraq.dialogs.VtViewModel
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.getCanOffDutyTimeDeferred
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.extensions.TAG
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The off-duty deferral records this view model writes. Each is recorded as an event through
 * [EventFactory]; the day's last deferral event (Day1 or None) is the one the rules read.
 */
enum class VbusEldAnnotationEventType { CAN_DEF_START, CAN_DEF_DAYS, CAN_DEF_END }

class CanOffDutyDeferralViewModel @Inject constructor(
    private val eventFactory: EventFactory,
    session: UserSession,
    private val driverDailyUtil: DriverDailyUtil,
    applicationScope: CoroutineScope,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : VtViewModel(session, applicationScope) {
    val logDate = MutableLiveData<KotlinxLocalDate>()

    /**
     * LiveData.map runs only while observed, reading the day's record from the session cache each
     * time logDate changes.
     */
    val daily = logDate.map { localDate ->
        session.driverDailyCache.getDaily(localDate)
    }

    /**
     * Throws RuntimeException when daily has no value yet, for example when logDate is unset or
     * nothing observes daily.
     */
    fun applyDeferral(deferDay: CanOffDutyDeferDay, timeDeferred: RDuration) {
        val daily = daily.value ?: throw RuntimeException("$TAG daily.value is null")

        // Returns early only when both the day and the minutes already in effect match; the cast
        // requires the session's algorithm to be RHosAlgCan, and any other type throws
        // ClassCastException.
        if (deferDay == daily.canOffDutyDeferDay &&
            timeDeferred == (userSession.rHosAlg as RHosAlgCan).canOffDutyDeferralList.filterIsInstance<DriverHistory>()
                .getCanOffDutyTimeDeferred(daily, userSession.driverDailyCache)
        ) {
            // No need if nothing has changed
            return
        }

        // The day record is changed and saved at once, before any event is written.
        daily.canOffDutyDeferDay = deferDay
        driverDailyUtil.updateDaily(daily, userSession)

        // Vehicle bus data is read now, so the events use the state at save time.
        val vbusData = vbusChangedEvents.value.vbusData

        if (deferDay == CanOffDutyDeferDay.Day1) {
            // Launched on the application scope so the writing can continue after the dialog
            // closes and this view model is cleared.
            applicationScope.launch {
                addDeferralEvents(vbusData, timeDeferred)
            }
        } else {
            applicationScope.launch {
                removeDeferralEvents(vbusData)
            }
        }
    }

    private suspend fun addDeferralEvents(
        vbusData: VbusData,
        timeDeferred: RDuration
    ) {
        val currentTimestamp = eventFactory.currentTimestamp
        // Both events share one timestamp and the whole minutes; for example, 90 minutes puts 90
        // in each.
        val deferDurationMinutes = timeDeferred.standardMinutes.toInt()

        vbusData.addVbusData(
            VbusEldAnnotationEventType.CAN_DEF_START, currentTimestamp, deferDurationMinutes, 0,
            0.0, 0.0, "Start of $deferDurationMinutes minutes of off-duty deferral"
        )

        vbusData.addVbusData(
            VbusEldAnnotationEventType.CAN_DEF_DAYS,
            currentTimestamp,
            deferDurationMinutes,
            0,
            0.0,
            0.0,
            "$deferDurationMinutes minutes of off-duty deferral added"
        )

        logDate.value?.let { vbusData.removeEvent(VbusEldAnnotationEventType.CAN_DEF_END, it) }
    }

    private suspend fun removeDeferralEvents(vbusData: VbusData) {
        // Without a log date no end event is recorded, even though the day record was already set
        // to None.
        val logDate = logDate.value ?: return
        vbusData.removeEvent(VbusEldAnnotationEventType.CAN_DEF_DAYS, logDate)
        vbusData.removeEvent(VbusEldAnnotationEventType.CAN_DEF_START, logDate)
        vbusData.removeEvent(VbusEldAnnotationEventType.CAN_DEF_END, logDate)
    }

    /**
     * Ignores its receiver and reads the clock on each access.
     */
    private val EventFactory.currentTimestamp: RDateTime get() = RDateTime.now()

    /** Records [type] at [time]: the Day1 deferral with its minutes, its remark [note], or its end. */
    @Suppress("UNUSED_PARAMETER")
    private suspend fun VbusData.addVbusData(
        type: VbusEldAnnotationEventType, time: RDateTime, minutes: Int, code: Int,
        latitude: Double, longitude: Double, note: String
    ) {
        // Only type, time, minutes and note are used; code, latitude and longitude are ignored.
        when (type) {
            VbusEldAnnotationEventType.CAN_DEF_START ->
                eventFactory.createCanOffDutyDeferDay1Event(userSession, this, time, minutes.minutes)
            VbusEldAnnotationEventType.CAN_DEF_DAYS -> eventFactory.createRemarkEvent(userSession, this, note, "", time)
            VbusEldAnnotationEventType.CAN_DEF_END -> eventFactory.addCanOffDutyDeferEndEvent(userSession, this, time)
        }
    }

    /**
     * Events are never deleted: a deferral started on [logDate] is undone by a later None event,
     * which the rules take as the day's last deferral. Day records and ends need nothing more.
     */
    @Suppress("UNUSED_PARAMETER")
    private suspend fun VbusData.removeEvent(type: VbusEldAnnotationEventType, logDate: KotlinxLocalDate) {
        if (type == VbusEldAnnotationEventType.CAN_DEF_START) {
            addVbusData(VbusEldAnnotationEventType.CAN_DEF_END, RDateTime.now(), 0, 0, 0.0, 0.0, "")
        }
    }
}
