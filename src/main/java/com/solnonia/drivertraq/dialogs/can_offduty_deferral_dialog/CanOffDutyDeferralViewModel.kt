package com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.solnonia.drivertraq.dialogs.VtViewModel
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.VbusEldAnnotationEventType
import com.solnonia.vtlib.model.impl.getCanOffDutyTimeDeferred
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.extensions.TAG
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import javax.inject.Inject

class CanOffDutyDeferralViewModel @Inject constructor(
    private val eventFactory: EventFactory,
    session: UserSession,
    private val driverDailyUtil: DriverDailyUtil,
    applicationScope: CoroutineScope,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : VtViewModel(session, applicationScope) {
    val logDate = MutableLiveData<KotlinxLocalDate>()

    /**
     * The daily record is looked up again from the cache each time logDate changes.
     */
    val daily = logDate.map { localDate ->
        session.driverDailyCache.getDaily(localDate)
    }

    fun applyDeferral(deferDay: CanOffDutyDeferDay, timeDeferred: RDuration) {
        // applyDeferral requires the daily to be loaded already; otherwise it throws.
        val daily = daily.value ?: throw RuntimeException("$TAG daily.value is null")

        // Both the defer day and the stored deferred time must match for the save to be skipped.
        if (deferDay == daily.canOffDutyDeferDay &&
            timeDeferred == (userSession.rHosAlg as RHosAlgCan).canOffDutyDeferralList
                .getCanOffDutyTimeDeferred(daily, userSession.driverDailyCache)
        ) {
            // No need if nothing has changed
            return
        }

        // The daily is updated right away, before the event changes launched below.
        daily.canOffDutyDeferDay = deferDay
        driverDailyUtil.updateDaily(daily, userSession)

        val vbusData = vbusChangedEvents.value.vbusData

        if (deferDay == CanOffDutyDeferDay.Day1) {
            // Event changes run in applicationScope, so they continue after the dialog and view
            // model are gone.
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
        // The start and days annotations share one timestamp and carry the same minute count.
        val currentTimestamp = eventFactory.currentTimestamp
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

        // Once a new deferral starts, any end annotation for the log date is removed.
        logDate.value?.let { vbusData.removeEvent(VbusEldAnnotationEventType.CAN_DEF_END, it) }
    }

    private suspend fun removeDeferralEvents(vbusData: VbusData) {
        // Without a log date there is no day to remove events from, so nothing is changed.
        val logDate = logDate.value ?: return
        vbusData.removeEvent(VbusEldAnnotationEventType.CAN_DEF_DAYS, logDate)
        vbusData.removeEvent(VbusEldAnnotationEventType.CAN_DEF_START, logDate)
        vbusData.removeEvent(VbusEldAnnotationEventType.CAN_DEF_END, logDate)
    }
}
