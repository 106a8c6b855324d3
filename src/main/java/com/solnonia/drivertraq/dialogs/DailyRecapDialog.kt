/*
 * Builds a daily recap dialog for the day named in the fragment arguments, using that day's record
 * from the session cache. It works out three figures from the HOS algorithm: hours used in the
 * cycle, hours available tomorrow, and on-duty plus driving hours for the day. All three are
 * measured at one instant that depends on whether the day is certified or current. Which header,
 * row and bottom note stay visible depends on the preferred cycle, the operating country and the
 * oil well service permit exception. The filled layout is wrapped in a titled AlertDialog.
 */
package com.solnonia.drivertraq.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.google.android.material.button.MaterialButton
import com.solnonia.evvivan.R
import com.solnonia.hosrules.calculations.calcRHosSum
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RPrecision
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isCycle2
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.model.impl.isCurrentDay
import com.solnonia.vtlib.util.DateTimeUtil

/**
 * Builds all of its content once in onCreateDialog and keeps no fields, so each recreation
 * recomputes from the arguments and the session state.
 */
class DailyRecapDialog : VtDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        @SuppressLint("InflateParams")
        val rootView = dialogActivityLayoutInflater.inflate(R.layout.dialog_drivertraq_recap, null)

        // The caller must supply arguments; without them, creating the dialog fails with
        // IllegalArgumentException.
        val args =
            arguments ?: throw IllegalArgumentException("Arguments required")

        val okButton = rootView.findViewById<MaterialButton>(R.id.dailyRecapOkbtn)


        val recapHeaderTxt = resources.getString(R.string.recapHeader)
        val totalHoursWithinTxt = resources.getString(R.string.recapTotalHoursWithin)
        // The recap day is required; a missing key throws NullPointerException, and the string
        // must be in a form RLocalDate.parse accepts.
        val recapDay = args.getString("ARG_RECAP_DAY")!!
        val recapDate = RLocalDate.parse(recapDay)
        val daily = userSession.driverDailyCache.getDaily(recapDate)

        val rule = rHosAlg.operatingZone.toRCountry()
        // Limits from the user's preferred cargo and cycle drive the header, the day count and the
        // reset note; the hours-available figure below uses the algorithm's own cargo and cycle
        // instead.
        val driveLimits = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle)
        val recapDayCount = driveLimits.cycleDays.inner
        // Standard hours of the cycle duty limit, shown in the header and in both Canadian cycle
        // bottom notes.
        val hoursColor = driveLimits.cycleDutyLimit.standardHours

        // Certified or past days are summed up to their last millisecond; only an uncertified
        // current day stops at the present moment.
        val tempDateTime = if (daily.certified || !daily.isCurrentDay()) {
            daily.toEndOfDay().minusMillis(1)
        } else {
            RDateTime.now()
        }

        val myRootView = rootView.findViewById<View>(R.id.hoursAvailTomorrowLL) as LinearLayout
        val hoursAvailableTomorrowET = rootView.findViewById<View>(R.id.etHoursAvailableTomorrow) as EditText
        val cycleHoursET = rootView.findViewById<View>(R.id.etTotalHoursWithin) as EditText
        val onDutyHoursLF = rootView.findViewById<View>(R.id.etOnDutyHoursToday) as EditText

        val recapHeader = rootView.findViewById<View>(R.id.tvRecapHeader) as TextView
        val recapTotalHoursWithin = rootView.findViewById<View>(R.id.tvTotalHoursWithin) as TextView
        val consecutiveHoursTV = rootView.findViewById<View>(R.id.consecutiveHoursTV) as TextView

        // Under a Canadian oil well service permit, cycle hours are the plain on-duty and driving sum over the cycle days
        val cycleHours =
            if (rule == RCountry.Canada && daily.exceptions.contains(RHosException.CanOilWellServicePermit)) {
                // Covers the recap day plus the days before it: with a 7-day cycle, the window
                // starts 6 days before the recap day's start.
                val startDate = daily.toStartOfDay().minusDays(recapDayCount - 1)
                val hoursSum = rHosAlg.algHosList.calcRHosSum(startDate, tempDateTime, RPrecision.SECOND)
                hoursSum.onDutyTime + hoursSum.driveTime
            } else {
                // In all other cases, cycle duty hours come from the HOS algorithm at the chosen
                // instant.
                rHosAlg.calcCycleDutyHours(tempDateTime)
            }

        val hosAlgDriveLimits = RDriveLimits.getDriveLimits(rHosAlg.cargo, rHosAlg.cycle)

        // Uses the algorithm's cycle duty hours even under the oil well permit, and clamps at
        // zero: a 70 h limit with 65 h used gives 5 h, and with 72 h used gives 0.
        val hoursAvailableTomorrow =
            maxOf(hosAlgDriveLimits.cycleDutyLimit - rHosAlg.calcCycleDutyHours(tempDateTime), RDuration.ZERO)

        hoursAvailableTomorrowET.setText(DateTimeUtil.format(hoursAvailableTomorrow, false))
        cycleHoursET.setText(DateTimeUtil.format(cycleHours, false))

        val todayStart = daily.toStartOfDay()
        // On-duty plus driving time from the recap day's start to the same end instant, at
        // one-second precision.
        val todayHosSum = rHosAlg.algHosList.calcRHosSum(todayStart, tempDateTime, RPrecision.SECOND)
        val todayHours = todayHosSum.onDutyTime + todayHosSum.driveTime

        onDutyHoursLF.setText(DateTimeUtil.format(todayHours, false))


        recapHeader.text = String.format(recapHeaderTxt, hoursColor, recapDayCount)
        // The "within" label counts only the previous days, so a 7-day cycle reads 6.
        recapTotalHoursWithin.text = String.format(totalHoursWithinTxt, recapDayCount - 1)

        // The Alberta cycle, or the Canadian oil well permit, hides the header, the
        // hours-available-tomorrow row and the bottom note, leaving only the cycle and today's
        // totals.
        if (userPrefs.cycle == RCycle.Alberta || (rule == RCountry.Canada && daily.exceptions.contains(RHosException.CanOilWellServicePermit))) {
            recapHeader.visibility = View.GONE
            myRootView.visibility = View.GONE
            consecutiveHoursTV.visibility = View.GONE
        } else if (userPrefs.cycle.isCycle1) {
            recapHeader.visibility = View.VISIBLE
            myRootView.visibility = View.VISIBLE
            consecutiveHoursTV.visibility = View.VISIBLE
            val recapBottomTxt = appContext.getString(R.string.recapBottomNoteCanCycle1)
            consecutiveHoursTV.text = String.format(recapBottomTxt, hoursColor)
        } else if (userPrefs.cycle.isCycle2) {
            recapHeader.visibility = View.VISIBLE
            myRootView.visibility = View.VISIBLE
            consecutiveHoursTV.visibility = View.VISIBLE
            val recapBottomTxt = appContext.getString(R.string.recapBottomNoteCanCycle2)
            consecutiveHoursTV.text = String.format(recapBottomTxt, hoursColor)
        } else {
            recapHeader.visibility = View.VISIBLE
            myRootView.visibility = View.VISIBLE
            val recapBottomTxt = appContext.getString(R.string.recapBottomNote)
            val resetLimitHours = driveLimits.cycleResetLimit.standardHours
            consecutiveHoursTV.text = String.format(recapBottomTxt, resetLimitHours)
            consecutiveHoursTV.visibility = View.VISIBLE
        }

        // The layout's own OK button closes the dialog; the AlertDialog gets no buttons of its
        // own.
        okButton.setOnClickListener { dismiss() }

        val ad = AlertDialog.Builder(requireContext())
        val dialogTitle = getString(R.string.daily_recap_title)
        ad.setTitle(dialogTitle)
        ad.setView(rootView)
        return ad.create()
    }
}
