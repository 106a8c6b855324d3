/*
 * Shows, in a dialog, the additional hours for each day of the current drive cycle, counting back
 * from today. For each day it uses the latest active additional-hours event whose work shift
 * starts on that day. onCreateView fills the list once from the current algorithm and fills it
 * again each time the session's shared flow emits a new one. Each refresh rebuilds the whole list
 * and sets a new adapter. The binding is only valid between onCreateView and onDestroyView.
 */
package com.solnonia.drivertraq.dialogs.can_additional_hours_dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.lifecycle.lifecycleScope
import com.solnonia.evvivan.R
import com.solnonia.vtlib.databinding.DialogAdditionalHoursInfoBinding
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.CanAdlHours
import com.solnonia.hosrules.model.isActive
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.RDays
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.hosrules.util.CanAdlHoursUtil
import com.solnonia.vtlib.model.impl.DriverHistory
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.minus
import kotlinx.datetime.toLocalDateTime

class CanAdlHoursListDialog : VtDialogFragment() {

    /**
     * Lazy, so the preferences are read on first use; cycleDays sets both the header number and
     * how many rows the list gets.
     */
    val driveLimits: RDriveLimits by lazy { RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle) }
    private var _binding: DialogAdditionalHoursInfoBinding? = null
    /**
     * Throws if read before inflate or after onDestroyView has cleared the backing field.
     */
    private val binding get() = _binding!!
    /**
     * Reused across refreshes: updateUI clears it before adding one entry per cycle day.
     */
    val canAdlHistoryList = ArrayList<CanAdlHoursUtil.AdlHours>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Must run before the dialog's content is set, so it sits here rather than in
        // onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = DialogAdditionalHoursInfoBinding.inflate(dialogActivityLayoutInflater, container, false)

        // Update Additional Hour Title
        val headerTotalAddHour = String.format(
            appContext.getString(R.string.hos_recap_previous_total_hours_column),
            driveLimits.cycleDays.inner
        )
        // For example, with a 14-day cycle the number 14 is inserted into the column text, and
        // that text is then inserted into the dialog title.
        binding.additionalHoursInfoTitle.text =
            String.format(getString(R.string.additional_hours_dialog_title), headerTotalAddHour)

        // Fills the list from the current algorithm right away; later emissions refill it.
        updateUI(rHosAlg)

        // Collected in the fragment's lifecycleScope; every emission rebuilds all rows from the
        // new algorithm.
        userSession.hosAlgUpdateManager.rHosAlgSharedFlow
            .onEach {
                updateUI(it.rHosAlg)
            }.launchIn(lifecycleScope)

        binding.adlOkBtn.setOnClickListener {
            dialog?.dismiss()
        }

        binding.adlHoursAddBtn.setOnClickListener {
            // Today's date in the default time zone
            val now = Clock.System.now().toLocalDateTime(RTimeZone.default.inner).date
            val args = Bundle()
            CanAdlHoursInputDialog().run {
                // The date goes in as the LocalDate's ISO year-month-day string.
                args.putString("ARG_ADD_HOURS_DATE", now.toString())
                arguments = args
                // Shown on the parent's fragment manager, so it opens beside this dialog rather
                // than as its child.
                show(this@CanAdlHoursListDialog.parentFragmentManager, null)
            }
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    fun updateUI(alg: RHosAlg) {
        // Used for all four values on days with no matching event, so those rows show zero.
        val duration = RDays.ZERO

        canAdlHistoryList.clear()

        val today = Clock.System.now().toLocalDateTime(RTimeZone.default.inner).date

        // i = 0 is today; with cycleDays of 7, the rows run from today back to six days ago,
        // newest first.
        for (i in 0 until driveLimits.cycleDays.inner) {
            val date = KotlinxLocalDate(today.minus(i, DateTimeUnit.DAY))
            // Latest active additional-hours event whose work shift starts on this date
            val driverHistory = alg.hosList.findLast {
                val history = it.toRDriverHistory()
                history.recordStatus.isActive &&
                    history.eventType is CanAdlHours &&
                    history.canAdlHoursWorkShiftStart?.toRLocalDate() == date
            } as DriverHistory?
            canAdlHistoryList.add(
                CanAdlHoursUtil.AdlHours(
                    date,
                    driverHistory?.canAdlHoursDriving ?: duration,
                    driverHistory?.canAdlHoursOffDuty ?: duration,
                    driverHistory?.canAdlHoursOnDuty ?: duration,
                    driverHistory?.canAdlHoursSleeper ?: duration,
                )
            )
        }

        // A new adapter is built on each call instead of updating the existing one.
        binding.additionalHoursLV.adapter = AdditionalHoursHistoryAdapter(this, requireContext(), canAdlHistoryList)
    }

    companion object {
        @JvmStatic
        fun newInstance(): CanAdlHoursListDialog = CanAdlHoursListDialog()
    }
}
