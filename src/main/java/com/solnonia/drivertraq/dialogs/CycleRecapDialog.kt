/*
 * Shows a cycle recap dialog. When the view is created, it reads today's daily record from the
 * session cache and takes the cycle from the current duty status event. It then looks up drive
 * limits for that cycle and the cargo in user preferences. Those limits set the column header's
 * day count and, inside a lifecycle coroutine, the text for the remaining cycle hours. The binding
 * exists only between onCreateView and onDestroyView, so every binding access must fall in that
 * window.
 */
package com.solnonia.drivertraq.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope

import com.solnonia.evvivan.R
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.databinding.DialogHosRecapBinding
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.isCurrentDay
import com.solnonia.vtlib.util.DateTimeUtil

import kotlinx.coroutines.launch

open class CycleRecapDialog : VtDialogFragment() {

    /**
     * Nullable backing for the binding; it is cleared in onDestroyView so the fragment does not
     * keep the destroyed view hierarchy.
     */
    private var _binding: DialogHosRecapBinding? = null

    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    private lateinit var daily: DriverDaily

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogHosRecapBinding.inflate(dialogActivityLayoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        daily = userSession.driverDailyCache.getDaily(RDateTime.now())
        // The cast throws ClassCastException if the current duty status event is not a
        // DriverHistory.
        val driverHistory = rHosAlg.currentDutyStatusEvent as DriverHistory
        val cycle = driverHistory.driverCalc.cycle

        val driveLimits = RDriveLimits.getDriveLimits(userPrefs.cargo, cycle)
        val recapCycleText = String.format(
            appContext.getString(R.string.hos_recap_previous_total_hours_column),
            driveLimits.cycleDays.inner
        )
        binding.lastDaysColumn.text = String.format(recapCycleText, driveLimits.cycleDays.inner)
        binding.recapCycleOkBtn.setOnClickListener { dismiss() }

        // Launched on the fragment's lifecycleScope, so it is cancelled when the fragment's
        // lifecycle ends.
        lifecycleScope.launch {
            binding.additionalHoursRecap.text = getColumnOneString(daily, driveLimits)
        }
    }

    /**
     * Column one of the recap: the on-duty hours still available in the cycle at the end of the
     * day's window (now for today), never below zero.
     */
    private fun getColumnOneString(daily: DriverDaily, driveLimits: RDriveLimits): String {
        // Certified or past days are measured at their last millisecond, so all of the day's
        // events count; only an uncertified current day is measured at the present moment.
        val at = if (daily.certified || !daily.isCurrentDay()) daily.toEndOfDay().minusMillis(1) else RDateTime.now()
        // Clamped at zero: with a 70 h limit and 72 h used, the result is 0 rather than minus 2 h.
        val available = maxOf(driveLimits.cycleDutyLimit - rHosAlg.calcCycleDutyHours(at), RDuration.ZERO)
        return DateTimeUtil.format(available, false)
    }

    companion object {
        @JvmStatic
        fun newInstance(): CycleRecapDialog = CycleRecapDialog()
    }
}
