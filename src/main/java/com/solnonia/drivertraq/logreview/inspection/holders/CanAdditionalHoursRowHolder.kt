/*
 * Shows one additional-hours history record in a log review row. The init block passes a fixed
 * list of nine views to the base class's showNeededFields and populate. The base populate fills
 * the shared fields. This subclass's populate then fills the work-shift times and the on-duty and
 * off-duty totals, and its populateDateAndTime override writes the date instead of the default
 * time.
 */
package com.solnonia.drivertraq.logreview.inspection.holders

import android.content.Context
import android.view.View
import android.widget.TextView
import com.solnonia.evvivan.R
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.EquipmentUtil

class CanAdditionalHoursRowHolder(appContext: Context,
                                  row: View,
                                  history: DriverHistory,
                                  cmvs: LinkedHashSet<Asset>,
                                  equipmentUtil: EquipmentUtil,
                                  daily: DriverDaily?)
    : CanHistoryRowHolder(appContext, row, history, cmvs, equipmentUtil, daily) {

    /**
     * These views are assigned before init runs, so they are set when init calls populate.
     */
    val workShiftStart: TextView = row.findViewById(R.id.lrWorkShiftStart)
    val workShiftEnd: TextView = row.findViewById(R.id.lrWorkShiftEnd)
    val totalOnDutyHrs: TextView = row.findViewById(R.id.lrTotalOnDutyHrs)
    val totalOffDutyHrs: TextView = row.findViewById(R.id.lrTotalOffDutyHrs)

    init {
        // None of these fields reaches a daily!! path in the base class, so this row can be built
        // with a null daily.
        val neededFields = listOf(
                dateAndTime,
                workShiftStart,
                workShiftEnd,
                totalOnDutyHrs,
                totalOffDutyHrs,
                cmv,
                recordStatus,
                recordOrigin,
                sequenceNumber
        )

        showNeededFields(neededFields)
        populate(neededFields)
    }

    override fun populate(fields: List<TextView>) {
        // The base call fills the shared views, including dateAndTime through the override below;
        // the when here only matches the four views this class adds.
        super.populate(fields)

        fields.forEach { textView ->
            when (textView) {
                workShiftStart -> {
                    // A shift start or end that is not set leaves its view empty.
                    workShiftStart.text = history.canAdlHoursWorkShiftStart?.let { DateTimeUtil.formatHhMm(it, true) }
                }
                workShiftEnd -> {
                    workShiftEnd.text = history.canAdlHoursWorkShiftEnd?.let { DateTimeUtil.formatHhMm(it, true) }
                }
                totalOnDutyHrs -> {
                    // On-duty hours include driving, and a missing part counts as 0. For example,
                    // 300 on-duty minutes plus 150 driving minutes gives 450 / 60.0 = 7.5, shown
                    // as "7.5".
                    val dutyTime = (history.canAdlHoursOnDuty?.standardMinutes ?: 0L) + (history.canAdlHoursDriving?.standardMinutes ?: 0L)
                    totalOnDutyHrs.text = (dutyTime / 60.0).toString()
                }
                totalOffDutyHrs -> {
                    // Off-duty hours include sleeper time, summed the same way as the on-duty
                    // total.
                    val offDuty = (history.canAdlHoursOffDuty?.standardMinutes ?: 0L) + (history.canAdlHoursSleeper?.standardMinutes ?: 0L)
                    totalOffDutyHrs.text = (offDuty / 60.0).toString()
                }
            }
        }
    }

    override fun populateDateAndTime() {
        // The date comes from the shift start, so a missing shift start leaves the view empty.
        dateAndTime.text = history.canAdlHoursWorkShiftStart?.toString("dd MMM. yyyy")
    }
}
