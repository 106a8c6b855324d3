/*
 * Reacts to a selection in the start-hour spinner. When the chosen text differs from the current
 * one, it copies the old value, updates the shared StartTimeOfDay in place and asks the fragment
 * to confirm the change.
 */
package com.solnonia.vtlib.preferences

import android.view.View
import android.widget.AdapterView

import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener

class HosPreferenceFragmentStartHourOfDaySpinnerListener(
    private val driverStartTimeOfDay: HosPreferenceFragment.StartTimeOfDay,
    private val fragment: HosPreferenceFragment,
) : VtOnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val newStartTimeOfDay: String = parent.getItemAtPosition(position) as String
        // Selecting the same text again does nothing, so no confirmation is requested.
        if (driverStartTimeOfDay.timeString != newStartTimeOfDay) {
            // The copy has to be made before the fields are overwritten; otherwise the old value
            // would be lost.
            val oldStartTimeOfDay: HosPreferenceFragment.StartTimeOfDay =
                fragment.StartTimeOfDay(
                    driverStartTimeOfDay.timeString,
                    driverStartTimeOfDay.hourOfDay
                )
            driverStartTimeOfDay.timeString = newStartTimeOfDay
            driverStartTimeOfDay.hourOfDay = position
            fragment.confirmStartTimeOfDay(oldStartTimeOfDay, driverStartTimeOfDay)
        }
    }
}
