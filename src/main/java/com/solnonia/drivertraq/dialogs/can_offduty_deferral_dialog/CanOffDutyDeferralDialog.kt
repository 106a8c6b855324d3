/*
 * Lets the driver choose how much off-duty time to defer for one log date, either from fixed
 * presets or a typed value, and passes the choice to CanOffDutyDeferralViewModel. The spinner list
 * holds typed entries first, then the presets, then a prompt row; choosing the prompt opens
 * DurationPickerActivity, whose result comes back through onActivityResult and is inserted at the
 * front. enteredDeferredTime carries a typed choice from the spinner listener to the save button,
 * and RDays.MAX_DURATION there means a preset is in use. On save, the value is checked against the
 * current allowed maximum from rHosAlg before applyDeferral runs.
 */
package com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog

import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.hosrules.time.RLocalDate
import android.app.Activity
import com.solnonia.hosrules.model.isCanada
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.databinding.DialogOffdutyDeferralBinding
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.minutes
import dagger.android.support.AndroidSupportInjection
import kotlinx.datetime.LocalDate
import javax.inject.Inject

class CanOffDutyDeferralDialog : VtDialogFragment() {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Created on first access through the injected factory, so it must not be read before
     * AndroidSupportInjection.inject in onAttach has set viewModelFactory.
     */
    private val canOffDutyDeferralViewModel: CanOffDutyDeferralViewModel by viewModels { viewModelFactory }
    private var _binding: DialogOffdutyDeferralBinding? = null
    /**
     * Preset choices in spinner order; zero is the choice that records no deferral (None).
     */
    private val durationList: List<RDuration> =
        listOf(RDays.ZERO, 30.minutes, 60.minutes, 90.minutes, 120.minutes)
    /**
     * Spinner labels such as "30m"; mutable because typed entries are inserted at index 0 and the
     * prompt row is appended in onCreateDialog.
     */
    private val offDutyDeferTimes =
        durationList.map { "${it.standardMinutes}m" }.toMutableList()
    /**
     * The sentinel RDays.MAX_DURATION means no typed entry is selected, so the save button reads
     * the preset instead.
     */
    private var enteredDeferredTime: KotlinxDuration = RDays.MAX_DURATION

    /** Number of typed-in entries placed ahead of the presets in offDutyDeferTimes. */
    private fun typedEntryCount(): Int = offDutyDeferTimes.size - durationList.size - 1

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val root =
            dialogActivityLayoutInflater.inflate(R.layout.dialog_offduty_deferral, null, false)
        _binding = DialogOffdutyDeferralBinding.bind(root)
        _binding!!.cancelDeferralBtn.setOnClickListener { dismiss() }
        _binding!!.saveDeferralBtn.setOnClickListener {
            // Saving while the prompt row is selected is refused, and the error shows the current
            // allowed maximum in minutes.
            if (_binding!!.offDutyDeferralSpinner.selectedItem == getString(R.string.ri_enter_deferral_time)) {
                val maxDeferralTime = rHosAlg.calcCanAllowedOffDutyDeferralHours(RDateTime.now())
                ErrorDialog.newInstance(
                    bundleOf(
                        "errorMessage" to String.format(
                            getString(R.string.ri_error_deferral_time),
                            maxDeferralTime.standardMinutes
                        )
                    )
                )
                    .show(parentFragmentManager, this@CanOffDutyDeferralDialog.toString())
            } else {
                val maxDeferralTime = rHosAlg.calcCanAllowedOffDutyDeferralHours(RDateTime.now())
                // A typed-in time takes precedence over the spinner's preset durations
                val timeDeferred: RDuration = if (enteredDeferredTime == RDays.MAX_DURATION) {
                    // ArrayAdapter item ids equal positions, so subtracting the typed entries
                    // gives the preset index: with one typed entry, position 3 maps to
                    // durationList[2], 60 minutes.
                    if (durationList[_binding!!.offDutyDeferralSpinner.selectedItemId.toInt() - typedEntryCount()] > maxDeferralTime) {
                        ErrorDialog.newInstance(
                            bundleOf(
                                "errorMessage" to String.format(
                                    getString(R.string.ri_error_deferral_time),
                                    maxDeferralTime.standardMinutes
                                )
                            )
                        )
                            .show(parentFragmentManager, this@CanOffDutyDeferralDialog.toString())
                        // A preset above the maximum shows the error and then continues as zero,
                        // which the step below turns into CanOffDutyDeferDay.None.
                        RDays.ZERO
                    } else {
                        durationList[_binding!!.offDutyDeferralSpinner.selectedItemId.toInt() - typedEntryCount()]
                    }
                } else {
                    enteredDeferredTime
                }
                // Any nonzero duration records Day1; zero records None, which the view model uses
                // to end a deferral.
                val deferDay =
                    if (timeDeferred == RDays.ZERO) CanOffDutyDeferDay.None else CanOffDutyDeferDay.Day1
                canOffDutyDeferralViewModel.applyDeferral(deferDay, timeDeferred)
                dismiss()
            }
        }

        // The presets, then the prompt that opens the duration picker
        offDutyDeferTimes.add(getString(R.string.ri_enter_deferral_time))
        // From here the list holds the prompt, so typedEntryCount() returns 0 (6 labels minus 5
        // presets minus 1) until a typed entry is added.
        _binding!!.offDutyDeferralSpinner.adapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, offDutyDeferTimes)
        _binding!!.offDutyDeferralSpinner.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    when {
                        // The last row is always the prompt, because typed entries go to the
                        // front.
                        position == offDutyDeferTimes.size - 1 -> {
                            // Pick new deferred time
                            DurationPickerActivity.newInstance(this@CanOffDutyDeferralDialog, null)
                        }
                        // A typed row is parsed back from its label, so "45m" gives 45 * 60 = 2700
                        // as KotlinxDuration's first argument; any preset row resets the sentinel.
                        position < typedEntryCount() -> {
                            enteredDeferredTime = KotlinxDuration(
                                offDutyDeferTimes[position].removeSuffix("m").toLong() * 60, 0L
                            )
                        }
                        else -> enteredDeferredTime = RDays.MAX_DURATION
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        val builder = AlertDialog.Builder(requireContext())
        builder.setView(_binding!!.root)
        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        val vbc = vbusConnectionChangedEvents.value
        // The missing-connection warning shows only when the vehicle bus is disconnected, the
        // operating zone is Canada and isRestarted is false.
        if (!vbc.connectionStatus.isConnected && userPrefs.operatingZone.isCanada() && !isRestarted) {
            appComponent.activityInitializerFactory.create()
                .sendMissingVbusConnectionDialog(
                    parentFragmentManager,
                    appContext.getString(R.string.eld_unable_to_establish_link_warning_message),
                    false
                )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or absent data leaves the typed time unchanged and moves the spinner
        // to row 0, off the prompt row.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // A missing "text" extra becomes 0 minutes.
            val minutes = data.getStringExtra("text")?.toLong() ?: 0L

            val maxDeferralTime = rHosAlg.calcCanAllowedOffDutyDeferralHours(RDateTime.now())

            enteredDeferredTime = KotlinxDuration(minutes * 60, 0L)
            // An over-limit value is discarded: the sentinel is restored so the save button reads
            // a preset, row 0 is selected, and the maximum is shown.
            if (enteredDeferredTime > maxDeferralTime) {
                enteredDeferredTime = RDays.MAX_DURATION
                _binding!!.offDutyDeferralSpinner.setSelection(0)
                ErrorDialog.newInstance(
                    bundleOf(
                        "errorMessage" to String.format(
                            getString(R.string.ri_error_deferral_time),
                            maxDeferralTime.standardMinutes
                        )
                    )
                )
                    .show(parentFragmentManager, this@CanOffDutyDeferralDialog.toString())
            } else {
                // Each accepted value adds a new label at the front, so repeated picks accumulate
                // and typedEntryCount grows by one each time.
                offDutyDeferTimes.add(0, "${enteredDeferredTime.standardMinutes}m")

                _binding!!.offDutyDeferralSpinner.apply {
                    // A new adapter is built over the same list so the spinner shows the inserted
                    // row.
                    adapter = ArrayAdapter(
                        requireContext(),
                        android.R.layout.simple_spinner_dropdown_item,
                        offDutyDeferTimes
                    )
                }
                // enteredDeferredTime already holds this value; selecting row 0 shows it, and
                // onItemSelected parses the same label back to the same value.
                _binding!!.offDutyDeferralSpinner.setSelection(0)
            }
        } else {
            _binding!!.offDutyDeferralSpinner.setSelection(0)
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, as dagger.android requires for fragments, so
        // viewModelFactory is set before the view model is first read below.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        // LocalDate.parse expects the text written by newInstance.
        val logDate = requireArguments().getString("logDate").orEmpty()
        canOffDutyDeferralViewModel.logDate.value = KotlinxLocalDate(LocalDate.parse(logDate))

        // The empty observer keeps the mapped daily LiveData active; without an observer its value
        // stays null and applyDeferral throws.
        canOffDutyDeferralViewModel.daily.observe(this) {}
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        @JvmStatic
        fun newInstance(logDate: RLocalDate): CanOffDutyDeferralDialog = CanOffDutyDeferralDialog().apply {
            // logDate.toString() must give text that LocalDate.parse accepts in onAttach.
            arguments = Bundle().apply { putString("logDate", logDate.toString()) }
        }
    }
}
