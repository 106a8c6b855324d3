package com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.extensions.isCycleChanged
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.getOperatingZoneForCycle
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isCycle2
import com.solnonia.hosrules.model.isMexico
import com.solnonia.hosrules.model.isUSA
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.extensions.TAG
import kotlin.Pair

/**
 * Spinner adapter over the given cycles. The closed view and the dropdown rows share
 * createItemView, and each row is greyed out and made unselectable unless
 * validateZoneCycleRequirements allows that cycle.
 */
class CycleListAdapter(
    context: Context,
    private val cycles: List<RCycle>,
    private val userSession: UserSession,
    @LayoutRes private val layoutResId: Int = android.R.layout.simple_spinner_dropdown_item,
    @IdRes private val textViewResId: Int = android.R.id.text1
) : ArrayAdapter<RCycle>(context, layoutResId, textViewResId, cycles) {

    override fun isEnabled(position: Int): Boolean {
        // A missing item throws instead of being treated as disabled.
        val cycle = getItem(position) ?: throw RuntimeException("$TAG null value")
        return validateZoneCycleRequirements(cycle)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createItemView(position, convertView, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createItemView(position, convertView, parent)
    }

    private fun createItemView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater = LayoutInflater.from(context)
        // Recycled views keep the text and enabled state of an earlier row, so both are set again
        // on every call.
        val v = convertView ?: inflater.inflate(layoutResId, parent, false)

        val textView = v.findViewById<TextView>(textViewResId)
        textView.text = cycles[position].desc
        textView.isEnabled = isEnabled(position)

        return v
    }

    /**
     * Returns true when the cycle may be selected. It is evaluated again on every isEnabled and
     * row bind, so it always reflects the current time and history.
     */
    private fun validateZoneCycleRequirements(cycle: RCycle): Boolean {
        val rHosAlg: RHosAlg = userSession.rHosAlg

        val now = RDateTime.now()
        val currentStatus = rHosAlg.currentDutyStatusEvent as IDriverHistory
//        Find the current cycle.
        val currentCycle =
            if (cycle.isCanada) userSession.userPrefs.cycleCan
            else if (cycle.isMexico) userSession.userPrefs.cycleMex
            else if (cycle.isUSA) userSession.userPrefs.cycleUsa
            else userSession.userPrefs.cycle

        //Requirements for the user records

        val currentCushion = currentCycle.getOperatingZoneForCycle()
        var selectedCushion = cycle.getOperatingZoneForCycle()
//        Alberta and BC can only work on south cycle, regardless of current MOD cycle
        if (cycle == RCycle.Alberta || cycle == RCycle.BritishColumbia) {
            selectedCushion = CanSouthZone
        }

        val driveLimits = RDriveLimits.getDriveLimits(userSession.userPrefs.cargo, currentCycle)

        // The cycle window goes back cycleDays from now. For example, with 14 cycle days it starts
        // 14 days before now.
        val cycleStarted = now.minusDays(driveLimits.cycleDays.days)

        // A reset found inside the window moves the lower bound up to that reset. A null result
        // falls back to the window start.
        val cycleReset = rHosAlg.checkForCycleReset(cycleStarted, now)

        // asReversed gives a newest-first view. Only cycle-change events strictly after the bound
        // are kept.
        val history = rHosAlg.hosList.asReversed().filter {
            it.eventType.isCycleChanged
                    && it.eventTime > (cycleReset ?: cycleStarted)
        }

        // Only the cycle part of the parsed note is kept, paired with the event time. Below, the
        // list is only tested for emptiness.
        val validCycleStarts: List<Pair<RCycle?, RDateTime>> = history.map {
            val c = RCycle.fromNote(it.note)
            Pair<RCycle?, RDateTime>(c.first, it.eventTime)
        }

//        True if switching from cycle 1 to cycle 2 or from cycle 2 to cycle 1
        val canChangeCycles = (currentCycle.isCycle1 && cycle.isCycle2) || (currentCycle.isCycle2 && cycle.isCycle1)
        // The driver is in a reset state if the current status carries a reset timestamp or if
        // consecutive off-duty time exceeds the reset limit.
        val isInViolation = (currentStatus.driverCalc.cycleResetTs != null || rHosAlg.calcConsecutiveTimeOff() > driveLimits.cycleResetLimit)
        // Any status that is not off-duty counts as zero, so the off-duty clause below cannot pass
        // while on duty.
        val currentDutyStatusDuration = if (currentStatus.eventType.isOffDutyType) currentStatus.calcDuration(RDateTime.now()) else RDuration.ZERO
        // Any single clause enables the row.
        return cycle == currentCycle || (userSession.userPrefs.country.isUSA() && cycle.isUSA) //cycle is selected to be the current cycle, or is at USA and wants to move to USA cycle
                || (validCycleStarts.isEmpty() && !isInViolation && currentDutyStatusDuration > driveLimits.cycleResetLimit) // there is no record of a cycle switch, we are not in a cycle reset state and our current off-duty has lasted longer than the reset limit
                || isInViolation // user is in a cycle reset state, so they can switch at will
                || (currentCushion != selectedCushion && !canChangeCycles) //current zone differs from selected zone and this is not a switch between cycle 1 and cycle 2
    }
}
