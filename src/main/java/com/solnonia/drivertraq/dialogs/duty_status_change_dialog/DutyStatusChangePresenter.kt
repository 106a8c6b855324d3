/*
 * Presents the duty status change dialog and turns its confirmed input into duty status and break
 * records. createStatus can check required fields first, may show a certification reminder, closes
 * the dialog and shows a toast. It then emits events on the application scope in a fixed order:
 * clear personal conveyance or yard moves, drop some HOS exceptions, write a manual base status,
 * then start personal conveyance or yard moves. startBreak saves the break preferences and hands
 * event creation to StartBreakUtil. Session, today's daily and the current duty status event are
 * read once, when the presenter is built, so later calls use that state.
 */
package com.solnonia.drivertraq.dialogs.duty_status_change_dialog

import android.content.Context
import android.widget.Toast
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.isNoEventForTheDay
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.StartBreakUtil
import kotlinx.coroutines.launch
import com.solnonia.hos.util.driverHistoryList

/**
 * The view passed in must be a DutyStatusChangeDialog, because createStatus and startBreak cast it
 * to close it.
 */
class DutyStatusChangePresenter(
    private val dutyStatusChangeView: DutyStatusChangeContract.View,
    private val model: DutyStatusChangeModel,
    private val eventFactory: EventFactory,
    appComponent: ApplicationComponent,
) : DutyStatusChangeContract.Presenter {

    private val applicationScope = appComponent.applicationScope
    private val appState = appComponent.applicationState
    private val acctPropUtils = appComponent.accountPropertyUtil
    private val devicePrefs = appComponent.devicePrefs
    private val driverDailyUtil = appComponent.driverDailyUtil
    private val vbusConnectionChangedEvents = appComponent.vbusEvents.vbusConnectionChangedEvents
    private val vbusChangedEvents = appComponent.vbusEvents.vbusChangedEvents
    private val syncHelper = appComponent.syncHelper
    private val userSession = appState.foregroundSession
    private val userPrefs = userSession.userPrefs
    private val rHosAlg = userSession.hosAlgUpdateManager.rHosAlg
    /**
     * The daily is fetched for the date at construction, not at the moment createStatus runs.
     */
    private val daily = userSession.driverDailyCache.getDaily(RLocalDate.now())
    /**
     * The cast means construction throws ClassCastException unless the current duty status event
     * is a DriverHistory.
     */
    private val currentDutyStatusEvent = rHosAlg.currentDutyStatusEvent as DriverHistory

    override fun createStatus(context: Context, validate: Boolean) {
        if (validate) {
            // With validate false, the location and odometer checks are skipped entirely.
            if (requiredFieldsHasError(context)) return
        }

        // The reminder shows when today has no events yet and earlier days are uncertified, but it
        // does not stop the status change below.
        if (rHosAlg.driverHistoryList.filterIsInstance<DriverHistory>().isNoEventForTheDay(daily) &&
            !DriverDailyUtil.isPreviousDaysCertified(userSession, daily.logDate, true)
        ) {
            val fragment = dutyStatusChangeView as DutyStatusChangeDialog
            val logCertificationReminderDialog = LogCertificationReminderDialog(
                fragment.getString(R.string.warning_log_certification_title),
                fragment.getString(R.string.warning_log_certification)
            )
            logCertificationReminderDialog.show(fragment.parentFragmentManager, "LogCertificationReminder")
        }

        // The dialog is closed before any event exists, so the listener gets no result object.
        val dialog = dutyStatusChangeView as DutyStatusChangeDialog
        dialog.dialogClosedListener?.onFinish(dialog, null)
        dialog.dismiss()

        Toast.makeText(
            context,
            context.getString(R.string.alert_created_new_event),
            Toast.LENGTH_SHORT
        ).show()

        // The events are written on the application scope so the work survives the dismissed
        // dialog.
        applicationScope.launch {
            val isPersonalConveyance = currentDutyStatusEvent.isPersonalConveyance

            val isYardMovesEvent = currentDutyStatusEvent.isYardMoves

            val vbusData = vbusChangedEvents.value.vbusData
            val connectionStatus = vbusConnectionChangedEvents.value.connectionStatus

            // Debug mode treats every vehicle as ELD, whatever regulation mode is selected.
            val isEld = if (!devicePrefs.isDebugModeInternal()) {
                appState.selectedVehicle?.getRegulationMode(acctPropUtils) == RegulationMode.ELD
            } else {
                true
            }

            val isEldConnected = isEld && connectionStatus.isConnected

            // This clears personal conveyance when leaving it for another status. The last flag is
            // false only when the new status is OffDuty.
            if (model.eventType != PersonalConveyance && isPersonalConveyance &&
                (isEld || userSession.userPrefs.operatingZone.isCanada() && isEldConnected)
            ) {
                eventFactory.createDriverClearPersonalConveyanceEvent(
                    userSession,
                    vbusData,
                    model.timestamp,
                    model.note,
                    model.odometerKm,
                    model.odometerSource,
                    model.eventType != OffDuty
                )
            }

            // Unlike the personal conveyance check, the Canada clause here requires the ELD not to
            // be connected. The last flag is false only when the new status is OnDuty.
            if (model.eventType != YardMoves && isYardMovesEvent &&
                (isEld || userSession.userPrefs.operatingZone.isCanada() && !isEldConnected)
            ) {
                eventFactory.createDriverClearYardMovesEvent(
                    userSession,
                    vbusData,
                    model.timestamp,
                    model.note,
                    model.odometerKm,
                    model.odometerSource,
                    model.eventType != OnDuty
                )
            }

            val hosExceptions = userPrefs.hosExceptions
            // NotCmv is dropped only when switching to Driving. Agricultural, StateOfEmergency and
            // OntarioVolunteerFireFighters are dropped on any status change while they are set in
            // user prefs.
            val removedExceptionList = mutableSetOf<RHosException>()

            if (model.eventType == Driving &&
                hosExceptions.contains(RHosException.NotCmv)
            ) {
                removedExceptionList.add(RHosException.NotCmv)
            }

            if (hosExceptions.contains(RHosException.Agricultural)) {
                removedExceptionList.add(RHosException.Agricultural)
            }

            if (hosExceptions.contains(RHosException.StateOfEmergency)) {
                removedExceptionList.add(RHosException.StateOfEmergency)
            }

            if (hosExceptions.contains(RHosException.OntarioVolunteerFireFighters)) {
                removedExceptionList.add(RHosException.OntarioVolunteerFireFighters)
            }

            // one or more exceptions needs to be removed
            if (removedExceptionList.isNotEmpty()) {
                // Example: prefs hold {Agricultural, StateOfEmergency} and the daily holds
                // {StateOfEmergency, X}. Then removedExceptionList ends as {StateOfEmergency} and
                // the daily keeps {X}.
                val exceptions = daily.exceptions.toMutableSet()
                // get all the exceptions we're actually removing
                removedExceptionList.retainAll(exceptions)
                // remove each from the set to be updated
                exceptions.removeAll(removedExceptionList)
                daily.exceptions = exceptions

                driverDailyUtil.updateDaily(daily, userSession)

                // User prefs take the daily's remaining set as a whole, so in the example both now
                // hold {X}.
                userSession.userPrefs.hosExceptions = exceptions
                syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

                eventFactory.createRemovedExceptionRemarkEvent(
                    userSession,
                    vbusData,
                    model.timestamp,
                    removedExceptionList
                )
            }

            // Personal conveyance from off duty and yard moves from on duty keep the base duty status
            val rdAssistChanged = when (model.eventType) {
                // With previous OffDuty and new PersonalConveyance, the base status stays the
                // same, so no manual event is written.
                PersonalConveyance ->
                    model.previousEventType == OffDuty

                YardMoves ->
                    model.previousEventType == OnDuty

                else -> false
            }

            // Example: previous OnDuty, new PersonalConveyance. rdAssistChanged is false, so an
            // OffDuty manual event is written here and the personal conveyance event follows
            // below. Choosing the same type again writes nothing here.
            if (model.eventType != model.previousEventType && !rdAssistChanged) {
                // Personal conveyance and yard moves are logged under their base statuses, OffDuty
                // and OnDuty.
                val destEventType = when (model.eventType) {
                    PersonalConveyance -> OffDuty
                    YardMoves -> OnDuty
                    else -> model.eventType
                }

                eventFactory.createDriverManualEvent(
                    userSession,
                    vbusData,
                    false,
                    destEventType!!,
                    "",
                    model.latitude,
                    model.longitude,
                    model.location,
                    model.note,
                    model.note2,
                    model.odometerSource,
                    model.timestamp,
                    model.odometerKm,
                )
            }

            // This starts personal conveyance only when the current event is not already personal
            // conveyance, so re-selecting it writes no duplicate.
            if (model.eventType == PersonalConveyance && !isPersonalConveyance) {
                eventFactory.createDriverPersonalConveyanceEvent(
                    userSession,
                    vbusData,
                    model.timestamp,
                    model.location,
                    model.note,
                    model.odometerKm,
                    model.odometerSource
                )
            }

            // Yard moves follows the same rule: nothing is written if the current event is already
            // yard moves.
            if (model.eventType == YardMoves && !isYardMovesEvent) {
                eventFactory.createDriverYardMovesEvent(
                    userSession,
                    vbusData,
                    model.timestamp,
                    model.location,
                    model.note,
                    model.odometerKm,
                    model.odometerSource
                )
            }
        }
    }

    /**
     * This returns true and shows one message at the first failed rule. On an ELD vehicle the
     * trimmed location needs at least 5 characters, so " Reno " (4) fails. Personal conveyance
     * needs a positive odometer, so NaN or 0.0 fails. A non-ELD vehicle with a blank location
     * passes.
     */
    override fun requiredFieldsHasError(context: Context): Boolean {
        val isEld = appState.selectedVehicle?.getRegulationMode(acctPropUtils) ==
                RegulationMode.ELD

        return if (isEld && model.location.trim().length < 5) {
            val errorMessage = context.getString(R.string.es_error_message_location_too_short)
            dutyStatusChangeView.showRequiredFieldErrorMessage(errorMessage)
            true
        } else if (model.eventType == PersonalConveyance &&
            (model.odometerKm.isNaN() || model.odometerKm <= 0.0)
        ) {
            val errorMessage = context.getString(R.string.scd_odometer_error)
            dutyStatusChangeView.showRequiredFieldErrorMessage(errorMessage)
            true
        } else {
            false
        }
    }

    /**
     * Break length and event type both come from the selected spinner id, read per the user's
     * country.
     */
    override fun startBreak(context: Context) {
        val breakDuration = StartBreakUtil.getBreakDurationFromSpinnerId(
            userPrefs.country,
            model.selectedBreakId
        )
        val startBreakEventType = StartBreakUtil.getEventTypeFromSpinnerId(
            userPrefs.country,
            model.selectedBreakId
        )

        // The alarm choice and duration are stored before the dialog closes and before the break
        // event is created.
        userPrefs.shouldSetBreakAlarm = model.shouldSetAlarm
        userPrefs.setBreakDuration(breakDuration)

        val dialog = dutyStatusChangeView as DutyStatusChangeDialog
        dialog.dialogClosedListener?.onFinish(dialog, null)
        dialog.dismiss()

        Toast.makeText(
            context,
            context.resources.getString(R.string.alert_break_time_started),
            Toast.LENGTH_SHORT
        ).show()

        // With breakNote "30-min", the note reads "Starting 30-min Break".
        val breakEventNote = "Starting ${model.breakNote} Break"

        // Event creation runs through StartBreakUtil, which gets the shared scope, session, rule
        // state and vehicle bus flows this presenter holds.
        StartBreakUtil.createBreakEvent(
            acctPropUtils,
            appState,
            applicationScope,
            userSession,
            rHosAlg,
            startBreakEventType,
            breakEventNote,
            eventFactory,
            vbusConnectionChangedEvents,
            vbusChangedEvents
        )

    }
}
