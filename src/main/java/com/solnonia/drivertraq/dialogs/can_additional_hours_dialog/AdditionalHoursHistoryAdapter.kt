/*
 * Binds each AdlHours item to a recycled row and caches the row's views in a Holder stored as the
 * view tag, so findViewById runs once per inflated view. The date is formatted in the app's chosen
 * language, read through the owning dialog's app component. A tap opens CanAdlHoursInputDialog on
 * the dialog's parent fragment manager, with the day's date passed as text.
 */
package com.solnonia.drivertraq.dialogs.can_additional_hours_dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.solnonia.evvivan.R
import com.solnonia.hosrules.util.CanAdlHoursUtil
import com.solnonia.vtlib.util.DateTimeUtil

/**
 * One row per cycle day of [CanAdlHoursListDialog]: the date, the four additional-hours durations
 * and their total. Tapping a row opens the input dialog for that day.
 */
class AdditionalHoursHistoryAdapter(
    private val dialog: CanAdlHoursListDialog,
    context: Context,
    items: ArrayList<CanAdlHoursUtil.AdlHours>,
) : ArrayAdapter<CanAdlHoursUtil.AdlHours>(context, R.layout.additional_hours_history_row, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.additional_hours_history_row, parent, false)
        // A view without a Holder tag is a fresh inflation, so a new Holder is filled and attached
        // once; later binds reuse it.
        val holder = view.tag as? Holder ?: Holder().apply {
            dateRow = view.findViewById(R.id.dateRow)
            onDrivingRow = view.findViewById(R.id.onDrivingRow)
            offDutyRow = view.findViewById(R.id.offDutyRow)
            onDutyRow = view.findViewById(R.id.onDutyRow)
            sleeperRow = view.findViewById(R.id.sleeperRow)
            totalHours = view.findViewById(R.id.totalHours)
            view.tag = this
        }
        val adlHours = getItem(position)!!
        val locale = dialog.appComponent.devicePrefs.getAppLanguage().locale
        holder.dateRow.text = DateTimeUtil.formatDayOfWeekMmDdYy(adlHours.workShiftLogDate, locale)
        holder.onDrivingRow.text = DateTimeUtil.format(adlHours.driveTime)
        holder.offDutyRow.text = DateTimeUtil.format(adlHours.offDutyTime)
        holder.onDutyRow.text = DateTimeUtil.format(adlHours.onDutyTime)
        holder.sleeperRow.text = DateTimeUtil.format(adlHours.sleepTime)
        // getDur gives the total shown beside the four separate durations.
        holder.totalHours.text = DateTimeUtil.format(adlHours.getDur())
        // Set again on every bind so that a recycled row opens the day it now shows, not the day
        // it showed before.
        view.setOnClickListener {
            CanAdlHoursInputDialog().apply {
                arguments = Bundle().apply { putString("ARG_ADD_HOURS_DATE", adlHours.workShiftLogDate.toString()) }
            }.show(dialog.parentFragmentManager, null)
        }
        return view
    }
}
