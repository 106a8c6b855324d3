/*
 * Handles the dialog's button clicks, one action per classId: stepping the edit time back or
 * forward to a quarter-hour mark, opening a time picker, cancelling, or saving an activation
 * change. Each time step rewrites dialog.timestamp in stages and clamps it to the log's start or
 * end. It then redraws the time and rebuilds both spinners. Saving checks the chosen edit reason,
 * copies the annotations onto the dialog, and deactivates or reactivates the history record
 * through the view model's event actions.
 */
package com.solnonia.drivertraq.dialogs.history_change_dialog

import android.text.format.DateFormat
import android.view.View
import android.widget.Toast
import com.solnonia.hosrules.time.seconds
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.TimePickerDialogFragment
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.model.impl.EditReason
import com.solnonia.vtlib.model.impl.isAutoDrivingEvent
import com.solnonia.vtlib.util.DateTimeUtil
import kotlinx.datetime.Clock
import kotlinx.datetime.toLocalDateTime

class HistoryChangeDialogClickListener(
    private val dialog: HistoryChangeDialog,
    private val classId: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (classId) {
            0 -> {
                // Clears every pending callback on the dialog's handler before the time is
                // changed.
                dialog.handler.removeCallbacksAndMessages(null)
                // Round to the minute, then step back to the previous quarter-hour mark
                val time = (dialog.timestamp as KotlinxDateTime).plus(30.seconds)
                dialog.timestamp = time
                // Adding 30 seconds and then dropping the leftover milliseconds of the minute
                // rounds to the nearest minute, so 10:07:40 becomes 10:08:10 and then 10:08:00.
                val roundedTime = time.minusMillis((time.innerInstant.toEpochMilliseconds() % 60000).toInt())
                dialog.timestamp = roundedTime
                // A time already on a mark steps back a full 15 minutes, so 10:08 goes to 10:00
                // and 10:15 also goes to 10:00. Repeated clicks keep moving earlier.
                val gridMinute = (roundedTime.minuteOfHour % 15).let { if (it == 0) 15 else it }
                val gridTime = (dialog.timestamp as KotlinxDateTime).minus(KotlinxDuration(gridMinute * 60L, 0L))
                dialog.timestamp = gridTime
                if (gridTime < dialog.logStartTime) {
                    dialog.timestamp = dialog.logStartTime
                }
                // Marks the time as chosen by the driver, then redraws it and rebuilds the history
                // and reason spinners, passing in the currently selected reason.
                dialog.driverEdited = true
                dialog.setTimeUI()
                dialog.updateHistorySpinner(dialog.eventType)
                dialog.updateReasonSpinner((dialog.reasonSpinner.selectedItem as EditReason).reason)
            }

            1 -> {
                // Round to the minute, then step forward to the next quarter-hour mark
                val time = (dialog.timestamp as KotlinxDateTime).plus(30.seconds)
                dialog.timestamp = time
                val roundedTime = time.minusMillis((time.innerInstant.toEpochMilliseconds() % 60000).toInt())
                dialog.timestamp = roundedTime
                // This is the distance to the next mark, and a time on a mark moves a full 15
                // minutes, so 10:08 goes to 10:15 and 10:15 goes to 10:30.
                val gridMinute = (15 - (roundedTime.minuteOfHour % 15)).let {
                    if (it == 0) {
                        15
                    } else {
                        it
                    }
                }
                val gridTime = (dialog.timestamp as KotlinxDateTime).plus(KotlinxDuration(gridMinute * 60L, 0L))
                dialog.timestamp = gridTime
                // A time past the log end is clamped to it. Otherwise, if the new time's minute of
                // day has reached the current one and its date is today, it snaps to now and the
                // start-time updater restarts. Any other time clears the handler's callbacks.
                if (gridTime > dialog.logEndTime) {
                    dialog.timestamp = dialog.logEndTime
                } else if ((dialog.timestamp as KotlinxDateTime).minuteOfDay >= RDateTime.now().minuteOfDay
                    && (dialog.timestamp as KotlinxDateTime).toRLocalDate().equals(
                        KotlinxLocalDate(Clock.System.now().toLocalDateTime(RTimeZone.default.inner).date)
                    )
                ) {
                    dialog.timestamp = RDateTime.now()
                    dialog.driverEdited = false
                    dialog.runStartTimeUpdater()
                } else {
                    dialog.handler.removeCallbacksAndMessages(null)
                }
                dialog.driverEdited = true
                dialog.setTimeUI()
                dialog.updateHistorySpinner(dialog.eventType)
                dialog.updateReasonSpinner((dialog.reasonSpinner.selectedItem as EditReason).reason)
            }
            2 -> {
                val editDate = dialog.editDate
                val locale = dialog.historyChangeDialogViewModel.devicePrefs.getAppLanguage().locale
                val formattedMonthDay =
                    DateTimeUtil.formatDayOfWeekMmDd(editDate, locale)
                // Opens a time picker titled with the edit date in the app's language, preset to
                // the current hour and minute and to the device's 12- or 24-hour setting.
                val d = TimePickerDialogFragment.newInstance(
                    formattedMonthDay,
                    (dialog.timestamp as KotlinxDateTime).hourOfDay,
                    (dialog.timestamp as KotlinxDateTime).minuteOfHour,
                    DateFormat.is24HourFormat(dialog.appContext)
                )
                // Registers the dialog as the picker's target fragment, with request code -1, so
                // the picker can reach it.
                d.setTargetFragment(dialog, -1)
                d.show(dialog.parentFragmentManager, "Date Picker")
            }
            3 -> {
                // Cancel shows a toast and cancels the dialog without saving anything.
                Toast.makeText(
                    dialog.activity,
                    dialog.getString(R.string.user_canceled),
                    Toast.LENGTH_SHORT
                ).show()
                dialog.dialog?.cancel()
            }
            else -> {
                val editReason = dialog.reasonSpinner.selectedItem as EditReason
                // When validateAnnotationOrEditReason returns false nothing is saved and the
                // dialog stays open.
                if (dialog.validateAnnotationOrEditReason(editReason)) {
                    val annotationUtil = dialog.annotationUtil
                    // The annotation texts are stored on the dialog so the deactivation below can
                    // pass them as notes.
                    dialog.note = annotationUtil.annotationOne
                    dialog.note2 = annotationUtil.annotationTwo
                    val viewModel = dialog.historyChangeDialogViewModel
                    // An active record is deactivated with the reason and both notes, except an
                    // automatic driving event, which is left unchanged while the dialog still
                    // closes. Any other status is reactivated without a reason.
                    if (dialog.history.recordStatus == RecordStatus.Active) {
                        if (!viewModel.history.isAutoDrivingEvent) {
                            viewModel.eldEventActions.deActivateHistory(
                                viewModel.userSession,
                                viewModel.history,
                                editReason.reason,
                                dialog.note,
                                dialog.note2
                            )
                            Toast.makeText(
                                viewModel.historyChangeDialog.requireActivity(),
                                viewModel.context.getString(R.string.alert_event_made_inactive),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        viewModel.eldEventActions.reActivateHistory(viewModel.history, viewModel.userSession)
                        Toast.makeText(
                            viewModel.historyChangeDialog.requireActivity(),
                            viewModel.context.getString(R.string.alert_event_made_active),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    dialog.dialog?.dismiss()
                }
            }
        }
    }
}
