/*
 * Handles the answer to the start-time-of-day confirmation dialog. Confirming saves the new hour
 * as the user's start time and records a remark. Declining clears the change flag and moves the
 * spinner back to the saved hour.
 */
package com.solnonia.vtlib.preferences

import android.widget.AdapterView

import androidx.fragment.app.DialogFragment

import com.solnonia.hosrules.time.KotlinxLocalTime
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.vtlib.dialogs.ConfirmationDialog.ConfirmationDialogListener

class HosPreferenceFragmentConfirmStartTimeOfDayListener(
    private val newStartTimeOfDay: HosPreferenceFragment.StartTimeOfDay,
    private val fragment: HosPreferenceFragment,
) : ConfirmationDialogListener {
    override fun onNegativeClick(dialog: DialogFragment) {
        fragment.isStartHoursOfDayChanged = false
        val spinnerStartHourOfDay: AdapterView<*> = fragment.spinnerStartHourOfDay
        val startTimeOfDay: KotlinxLocalTime = fragment.userPrefs.startTimeOfDay as KotlinxLocalTime
        // Spinner positions are hours, so the saved hour is the position to restore; for example,
        // 6 for 06:00.
        spinnerStartHourOfDay.setSelection(startTimeOfDay.hourOfDay)
    }

    override fun onPositiveClick(dialog: DialogFragment) {
        // Minutes, seconds and nanos are set to zero, so the start time is always a whole hour.
        val newTime: KotlinxLocalTime = RLocalTime(newStartTimeOfDay.hourOfDay, 0, 0, 0)
        fragment.userPrefs.startTimeOfDay = newTime
        fragment.createRemarkForStartHourOfDayChange(newTime)
    }
}
