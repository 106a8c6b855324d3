/*
 * Shows when and how much time is gained, as calcGainTimeAt computes it at the moment the dialog
 * is built. If the current duty status is on duty or driving, the details block is hidden and a
 * fixed message shows instead. The same happens when the result is RESET_COMPLETE. Otherwise the
 * label for which, the time and the amount are filled in, with the time worded relative to today.
 * The OK button is found in onCreateDialog and wired in onStart, which relies on that order.
 */
package com.solnonia.drivertraq.dialogs

import com.solnonia.hos.util.getLabel
import android.app.Dialog
import com.solnonia.hosrules.calculations.calcGainTimeAt
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.solnonia.evvivan.R
import com.solnonia.hosrules.calculations.RGainTimeAt
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.time.KotlinxFormatter
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.util.DateTimeUtil
import java.util.Locale

open class GainTimeAtDialog : VtDialogFragment() {

    private lateinit var okBtn: Button

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {


        val rlAlert = dialogActivityLayoutInflater.inflate(R.layout.dialog_gain_time_at, null)

        // Figure out what the gain time status info says
        val rNow = RDateTime.now()
        // The calculation and the day comparisons below share this one rNow, so the today,
        // yesterday or tomorrow wording matches the computed result.
        val rgta = rHosAlg.calcGainTimeAt(rNow)
        val which = rgta.which
        val rWhen = rgta.`when`
        val rCurrentEvent = rHosAlg.currentDutyStatusEvent
        // The current event is cast to DriverHistory. Any other type throws ClassCastException
        // here.
        val currentStatus = (rCurrentEvent as DriverHistory).eventType
        val gainTimeDetailsLL = rlAlert.findViewById<LinearLayout>(R.id.gainTimeDetailsLL)

        // Display on duty message
        val gainTimeNaMessage = rlAlert.findViewById<TextView>(R.id.gainTimeNaMessage)
        okBtn = rlAlert.findViewById(R.id.gainOkBtn)

        // Duty status is checked before the calculation: while on duty or driving, the on-duty
        // message shows whatever which holds.
        if (currentStatus == OnDuty || currentStatus == Driving) {

            gainTimeDetailsLL.visibility = View.GONE
            gainTimeNaMessage.text = resources.getText(
                R.string.gain_time_message_on_duty_or_driving
            )
            gainTimeNaMessage.visibility = View.VISIBLE

        } else {
            if (which == RGainTimeAt.Which.RESET_COMPLETE) {
                gainTimeDetailsLL.visibility = View.GONE
                gainTimeNaMessage.text = resources.getText(R.string.gain_time_message_na)
                gainTimeNaMessage.visibility = View.VISIBLE
            } else {
                val gainTimeTitle = rlAlert.findViewById<TextView>(R.id.gainTimeWhichTv)
                val gainTimeContent = rlAlert.findViewById<TextView>(R.id.gainTimeWhenTv)
                val gainTimeLengthContent = rlAlert.findViewById<TextView>(R.id.gainTimeHowMuchTv)
                val ctx = appContext
                gainTimeTitle.text = which.getLabel(ctx, Locale.getDefault())
                val is24 = android.text.format.DateFormat.is24HourFormat(ctx)
                val rToday = rNow.toRLocalDate()
                val contentStr: String

                // Dates are compared by calendar day only. For example, at 23:00 a gain time of
                // 02:00 the next day takes the tomorrow branch, while two days ahead falls to the
                // full-date format.
                if (rWhen.toRLocalDate() == rToday) {
                    val timeStr = DateTimeUtil.formatHhMm(rWhen, is24)
                    contentStr = String.format(getString(R.string.gain_time_today_at_format),
                        timeStr)

                } else if (rWhen.toRLocalDate() == rToday.minusDays(1)) {
                    val timeStr = DateTimeUtil.formatHhMm(rWhen, is24)
                    contentStr = String.format(
                        getString(R.string.gain_time_yesterday_at_format),
                        timeStr
                    )

                } else if (rWhen.toRLocalDate() == rToday.plusDays(1)) {
                    val timeStr = DateTimeUtil.formatHhMm(rWhen, is24)
                    contentStr = String.format(
                        getString(R.string.gain_time_tomorrow_at_format),
                        timeStr
                    )

                } else {
                    // This fixed 12-hour pattern ignores is24, unlike the three relative branches.
                    val format = "dd-MMM-yy hh:mm a"
                    contentStr = KotlinxFormatter(format).print(rWhen)
                }

                gainTimeContent.text = contentStr
                gainTimeLengthContent.text = DateTimeUtil.format(rgta.howMuch)
            }
        }

        return AlertDialog.Builder(requireContext())
            .setView(rlAlert)
            .create()
    }

    companion object {
        @JvmStatic
        fun newInstance(): GainTimeAtDialog = GainTimeAtDialog()
    }

    override fun onStart() {
        super.onStart()

        (dialog as AlertDialog).apply {
            // okBtn was assigned in onCreateDialog, which runs before onStart, so the lateinit is
            // already set here.
            okBtn.setOnClickListener {
                this@GainTimeAtDialog.dismiss()
            }
        }
    }
}
