/*
 * Saves CanAdlHours input either by creating a new option one or option two event, or by rewriting
 * an existing DriverHistory entry in place and passing it to eldEventActions.updateHistory. Both
 * paths run in the presenter's applicationScope. The dialog is dismissed without waiting for that
 * work to finish.
 */
package com.solnonia.drivertraq.dialogs.can_additional_hours_dialog

import com.solnonia.hosrules.model.CanAdlHoursOption1
import com.solnonia.hos.util.getDescription
import com.solnonia.hosrules.model.CanAdlHoursOption2
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.model.impl.DriverHistory
import kotlinx.coroutines.launch

fun AdditionalHoursPresenter.publishAdlHoursEventAction(
    eventHistory: DriverHistory,
    isOptionOne: Boolean,
    shiftStart: RDateTime?,
    shiftEnd: RDateTime?,
    drivingDuration: RDuration,
    offDutyDuration: RDuration,
    onDutyDuration: RDuration,
    sleeperDuration: RDuration,
) {
    val dutyType = when (isOptionOne) {
        true -> CanAdlHoursOption1
        else -> CanAdlHoursOption2
    }

    // Every field is written for either option, including the driving and sleeper durations.
    eventHistory.apply {
        eventType = dutyType
        canAdlHoursWorkShiftStart = shiftStart
        canAdlHoursWorkShiftEnd = shiftEnd
        canAdlHoursDriving = drivingDuration
        canAdlHoursOffDuty = offDutyDuration
        canAdlHoursOnDuty = onDutyDuration
        canAdlHoursSleeper = sleeperDuration
        // Runs after eventType is assigned, so the note describes the newly chosen option.
        note = eventHistory.eventType.getDescription(appContext)
    }

    // Throws NullPointerException if the presenter has no session.
    eldEventActions.updateHistory(
        history = eventHistory,
        userSession = userSession!!,
    )
}

/**
 * Saves the confirmed input: with no current entry a new option one or option two event is
 * created, else the existing entry is rewritten. The work runs in applicationScope and the
 * dialog is dismissed at once.
 */
fun AdditionalHoursPresenter.save(
    workShiftStart: RDateTime,
    workShiftEnd: RDateTime,
    drivingDuration: RDuration,
    offDutyDuration: RDuration,
    onDutyDuration: RDuration,
    sleeperDuration: RDuration,
    isOptionOne: Boolean,
    currentCanAdlHours: DriverHistory?,
) {
    if (currentCanAdlHours == null) {
        // Read on the caller's thread before launching, so a null value or session throws here,
        // before anything is launched or dismissed.
        val vbusData = vbusChangedEvents.value!!.vbusData
        val session = userSession!!
        applicationScope.launch {
            if (isOptionOne) {
                eventFactory.createCanAdlHoursOption1Event(
                    session, vbusData, RDateTime.now(), workShiftStart, workShiftEnd, drivingDuration,
                    offDutyDuration, onDutyDuration, sleeperDuration
                )
            } else {
                // Option two passes only the on-duty and off-duty durations, in that order.
                eventFactory.createCanAdlHoursOption2Event(
                    session, vbusData, RDateTime.now(), workShiftStart, workShiftEnd, onDutyDuration, offDutyDuration
                )
            }
        }
    } else {
        // The existing entry is edited instead, and its event type may switch between the two
        // options.
        applicationScope.launch {
            publishAdlHoursEventAction(
                currentCanAdlHours, isOptionOne, workShiftStart, workShiftEnd, drivingDuration,
                offDutyDuration, onDutyDuration, sleeperDuration
            )
        }
    }
    // The dialog may be null.
    view.dialog?.dismiss()
}
