/*
 * Backs a spinner in one of two modes picked by the constructor. Given a VtDevicePreferences, it
 * lists EditReason items in the app language; given a UserSession, it lists RCycle items and
 * decides which cycles can be chosen. Each of getView, getDropDownView, getItem and isEnabled
 * checks the stored vtDevicePrefs value's type to pick the mode, and the list must hold the
 * matching item type or the casts throw. In cycle mode createItemView asks isEnabled for each row,
 * so hours-of-service state is read each time a row is drawn.
 */
package com.solnonia.drivertraq.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.solnonia.hosrules.model.getOperatingZoneForCycle
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isCycle2
import com.solnonia.hosrules.model.isMexico
import com.solnonia.hosrules.model.isUSA
import com.solnonia.evvivan.R
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.CycleChanged
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.EditReason
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.limits.RDriveLimits.Companion.getDriveLimits
import com.solnonia.hos.util.driverHistoryList

class EditReasonArrayAdapter : ArrayAdapter<Any> {
    private val editReasons: List<Any>
    private val layoutId: Int
    private val textViewId: Int
    /**
     * Holds either a UserSession or a VtDevicePreferences; its runtime type alone chooses between
     * the two display modes.
     */
    private val vtDevicePrefs: Any

    constructor(context: Context, editReasons: List<Any>, userSession: UserSession) : super(context, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, editReasons) {
        this.editReasons = editReasons
        layoutId = android.R.layout.simple_spinner_dropdown_item
        textViewId = android.R.id.text1
        this.vtDevicePrefs = userSession
    }

    constructor(context: Context, editReasons: ArrayList<Any>, vtDevicePrefs: VtDevicePreferences) : super(context, R.layout.lesspadding_spinner_item, android.R.id.text1, editReasons) {
        layoutId = R.layout.lesspadding_spinner_item
        textViewId = android.R.id.text1
        this.editReasons = editReasons
        this.vtDevicePrefs = vtDevicePrefs
    }

    private fun createItemView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v = convertView ?: LayoutInflater.from(context).inflate(layoutId, parent, false)
        val tv = v.findViewById<View>(textViewId) as TextView
        tv.text = (editReasons[position] as RCycle).desc
        tv.isEnabled = isEnabled(position)
        return v
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return when (this.vtDevicePrefs) {
            is VtDevicePreferences -> {
                val v = super.getDropDownView(position, convertView, parent)
                val view = v.findViewById<View>(textViewId) as TextView
                val er = editReasons[position] as EditReason
                // Spanish or French text is shown only when the app language matches and that
                // translation is not blank; otherwise the base reason is used.
                view.text =
                    if (this.vtDevicePrefs.getAppLanguage() == VtLanguage.MEXICO_SPANISH && !er.reasonEs.isBlank()) {
                        er.reasonEs
                    } else if (this.vtDevicePrefs.getAppLanguage() == VtLanguage.CANADA_FRENCH && !er.reasonFr.isBlank()) {
                        er.reasonFr
                    } else {
                        er.reason
                    }
                v
            }
            else -> createItemView(position, convertView, parent)
        }
    }

    override fun getItem(position: Int): Any? = if (this.vtDevicePrefs is VtDevicePreferences) {
        editReasons[position]
    } else {
        super.getItem(position)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return when (this.vtDevicePrefs) {
            is VtDevicePreferences -> {
                val v = convertView ?: LayoutInflater.from(context).inflate(layoutId, parent, false)
                val tv = v.findViewById<TextView>(textViewId)
                val er = editReasons[position] as EditReason
                tv.text = if (this.vtDevicePrefs.getAppLanguage() == VtLanguage.MEXICO_SPANISH && !er.reasonEs.isBlank()) {
                    er.reasonEs
                } else if (this.vtDevicePrefs.getAppLanguage() == VtLanguage.CANADA_FRENCH && !er.reasonFr.isBlank()) {
                    er.reasonFr
                } else {
                    er.reason
                }
                v
            }
            else -> createItemView(position, convertView, parent)
        }
    }

    override fun isEnabled(position: Int): Boolean {
        return when (this.vtDevicePrefs) {
            is UserSession -> {
                // A null item throws a RuntimeException tagged with the class tag rather than
                // returning false.
                val cycleType = getItem(position) as RCycle? ?: throw RuntimeException(getTAG().plus(" null value"))
                val rHosAlg = this.vtDevicePrefs.rHosAlg
                val rTime = RDateTime.now()
                val activeDriverEvent = rHosAlg.currentDutyStatusEvent as DriverHistory

                // The benchmark is the driver's stored cycle for the candidate's country, or the
                // general cycle when the candidate is none of Canada, Mexico or USA.
                val benchmarkCycleType = if (cycleType.isCanada) vtDevicePrefs.userPrefs.cycleCan
                else if (cycleType.isMexico) vtDevicePrefs.userPrefs.cycleMex
                else if (cycleType.isUSA) vtDevicePrefs.userPrefs.cycleUsa
                else vtDevicePrefs.userPrefs.cycle

                // Get Zones
                val vtZone = benchmarkCycleType.getOperatingZoneForCycle()
                var empZone = cycleType.getOperatingZoneForCycle()
                if (cycleType == RCycle.Alberta || cycleType == RCycle.BritishColumbia) {
                    empZone = CanSouthZone  // Alberta and BritishColumbia are treated as the Canada south zone
                }

                // Get the cycle reset limit
                val rDrvLimit = getDriveLimits(vtDevicePrefs.userPrefs.cargo, benchmarkCycleType)
                val cycleResetBeforePatch = rDrvLimit.cycleResetLimit

                // Start of the current cycle period
                val resettime = rTime.minusDays(rDrvLimit.cycleDays.inner)
                // Checks the cycle reset
                val resetTime = rHosAlg.checkForCycleReset(resettime, rTime)
                // The window starts at the reset found by checkForCycleReset or, with none, at now
                // minus the cycle length in days; for a 7-day cycle checked at noon, that is noon
                // seven days earlier.
                val startTime = resetTime ?: resettime

                // Get Cycle Restart and Cycle change conditions
                val cycleChanges =
                    rHosAlg.driverHistoryList.filterIsInstance<DriverHistory>().asReversed()
                        .filter { history: DriverHistory -> (history.eventType is CycleChanged) && history.eventTime > startTime }
                        .map { history: DriverHistory -> RCycle.fromNote(history.note).first to history.eventTime }
                // True when the candidate and benchmark sit on opposite sides of cycle 1 and cycle
                // 2, in either direction.
                val isBetweenTwoToOneCycle =
                    (benchmarkCycleType.isCycle1 && cycleType.isCycle2) || (benchmarkCycleType.isCycle2 && cycleType.isCycle1)

                val isCycleRestart = activeDriverEvent.driverCalc.cycleResetTs != null
                // True when the current status event has a cycle reset timestamp or the
                // consecutive time off exceeds the reset limit; false only when neither holds.
                val isRestartRestricted =  if (!isCycleRestart && rHosAlg.calcConsecutiveTimeOff() <= cycleResetBeforePatch) false else true
                // Time spent so far in the current status when it is an off-duty type, else zero.
                val diff = if (activeDriverEvent.eventType.isOffDutyType)
                    activeDriverEvent.calcDuration(RDateTime.now())
                else RDays.ZERO

                // The current cycle, and any USA cycle for a USA driver, are always allowed
                if (cycleType == benchmarkCycleType || (vtDevicePrefs.userPrefs.country == RCountry.USA && cycleType.isUSA)) {
                    true
                } else {
                    // A cycle other than the benchmark is disabled only when isRestartRestricted
                    // is false, there is a cycle change in the window or the off-duty time is
                    // within the reset limit, and the candidate shares the benchmark's zone or is
                    // a cycle 1/cycle 2 switch. For example, with no reset and 20 hours off
                    // against a 36-hour limit, a same-zone cycle is disabled.
                    if (cycleChanges.isNotEmpty() || isRestartRestricted || diff <= cycleResetBeforePatch) {
                        if (!isRestartRestricted) {
                            if ((vtZone == empZone || isBetweenTwoToOneCycle)) {
                                return false
                            }
                        }
                    }
                    true
                }
            }
            else -> super.isEnabled(position)
        }
    }
}
