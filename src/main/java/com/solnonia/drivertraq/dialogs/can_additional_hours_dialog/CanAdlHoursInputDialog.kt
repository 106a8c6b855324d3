/*
 * Shows a dialog where the driver enters additional-hours figures for one log date: a work-shift
 * start and end, plus driving, on-duty, off-duty and sleeper durations. On creation it pre-fills
 * these fields from the most recent active additional-hours record for that date, or from
 * defaults. Each edit goes through a time picker, updates the fields, and ends in updateUI, which
 * redraws every field from those fields. On save, the sum of the entered durations must equal the
 * shift span. A confirmation dialog must then be accepted before the values go to
 * AdditionalHoursPresenter.save.
 */
package com.solnonia.drivertraq.dialogs.can_additional_hours_dialog

import androidx.fragment.app.DialogFragment
import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.TimePickerDialogFragment
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hosrules.model.CanAdlHours
import com.solnonia.hosrules.model.CanAdlHoursOption1
import com.solnonia.hosrules.model.isActive
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.hours
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.databinding.DialogAdditionalHoursBinding
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.util.DateTimeUtil.format
import com.solnonia.vtlib.util.DateTimeUtil.formatDayOfWeekMmDdYy
import com.solnonia.vtlib.util.DateTimeUtil.formatHhMm
import com.solnonia.vtlib.util.extensions.getTAG
import kotlinx.datetime.LocalDate

class CanAdlHoursInputDialog : VtDialogFragment(), TimePickerDialogFragment.OnTimeSetDialogListener {

    companion object {
        /**
         * Request codes passed to the shared time-picker fragment, so onTimeSet can tell whether a
         * picked time replaces the shift start or the shift end.
         */
        private const val REQ_CODE_WORK_SHIFT_START = 0
        private const val REQ_CODE_WORK_SHIFT_END = 1
    }

    /**
     * Set only between onCreateDialog and onDestroyView; reading binding outside that window
     * throws on the !! assertion.
     */
    private var _binding: DialogAdditionalHoursBinding? = null
    private val binding get() = _binding!!

    /**
     * The date every shift time is pinned to; it comes from the fragment arguments and is
     * required.
     */
    private lateinit var logDate: KotlinxLocalDate
    internal lateinit var additionalHoursPresenter: AdditionalHoursPresenter
    internal lateinit var workShiftStart: RDateTime
    internal lateinit var workShiftEnd: RDateTime
    internal lateinit var drivingDuration: RDuration
    /**
     * Option one uses all four durations; option two uses only off-duty and on-duty.
     */
    internal var isOptionOne: Boolean = true
    /**
     * The existing record being edited, passed to save along with the values; null means no match
     * was found for this date.
     */
    internal var currentCanAdlHours: DriverHistory? = null

    internal lateinit var onDutyDuration: RDuration
    internal lateinit var offDutyDuration: KotlinxDuration
    internal lateinit var sleeperDuration: RDuration

    override fun injectComponent(component: ApplicationComponent) = component.inject(this)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogAdditionalHoursBinding.inflate(dialogActivityLayoutInflater)

        // The argument must be a date string that LocalDate.parse accepts; a malformed value makes
        // parse throw, and a missing one raises the RuntimeException below.
        arguments?.getString("ARG_ADD_HOURS_DATE")?.let {
            val date = LocalDate.parse(it)
            logDate = KotlinxLocalDate(date)
        } ?: run {
            throw RuntimeException("${this.getTAG()} Date must be provided")
        }

        // Most recent active additional-hours event whose work shift starts on this log date, if any.
        currentCanAdlHours =
            rHosAlg.hosList
                .lastOrNull {
                    val history = it.toRDriverHistory()
                    history.recordStatus.isActive &&
                        history.eventType is CanAdlHours &&
                        history.canAdlHoursWorkShiftStart?.toRLocalDate() == logDate
                } as DriverHistory?

        workShiftStart = currentCanAdlHours?.canAdlHoursWorkShiftStart ?: logDate.toRDateTimeAtStartOfDay().plus(7.hours)
        workShiftEnd = currentCanAdlHours?.canAdlHoursWorkShiftEnd ?: logDate.toRDateTimeAtStartOfDay().plus(17.hours)
        drivingDuration = currentCanAdlHours?.canAdlHoursDriving ?: RDuration.ZERO
        onDutyDuration = currentCanAdlHours?.canAdlHoursOnDuty ?: RDuration.ZERO
        sleeperDuration = currentCanAdlHours?.canAdlHoursSleeper ?: RDuration.ZERO
        // Off-duty is derived only here, as whatever remains of the shift span after the other
        // three durations. With the defaults, a 10h span minus three zero durations gives 10h
        // off-duty. Later edits to the shift or to other durations do not recompute it.
        offDutyDuration =
            KotlinxDuration(workShiftStart, workShiftEnd) - drivingDuration - onDutyDuration - sleeperDuration
        // With no existing record, eventType is null and the type check yields false, so a new
        // entry starts in option two.
        isOptionOne = currentCanAdlHours?.eventType is CanAdlHoursOption1

        if (!isOptionOne) {
            binding.addHourOptionsGroup.check(R.id.option2Btn)
        }

        binding.onDutyET.setOnClickListener {
            val timePickerDialog = TimePickerDialog(
                requireActivity(),
                android.R.style.Theme_Holo_Dialog_NoActionBar,
                { _, hourOfDay, minute ->
                    val dur = KotlinxDuration(minute * 60L + hourOfDay * 60L * 60L, 0L)
                    onDutyDuration = dur
                    updateUI()
                },
                0,
                0,
                true
            )
            // The picker opens at 0:00 every time, not at the field's current value.
            timePickerDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            timePickerDialog.show()
        }

        binding.onDrivingET.setOnClickListener {
            val timePickerDialog = TimePickerDialog(
                requireActivity(),
                android.R.style.Theme_Holo_Dialog_NoActionBar,
                { _, hourOfDay, minute ->
                    val dur = KotlinxDuration(minute * 60L + hourOfDay * 60L * 60L, 0L)
                    drivingDuration = dur
                    updateUI()
                },
                0,
                0,
                true
            )
            timePickerDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            timePickerDialog.show()
        }

        binding.offDutyET.setOnClickListener {
            val timePickerDialog = TimePickerDialog(
                requireActivity(),
                android.R.style.Theme_Holo_Dialog_NoActionBar,
                { _, hourOfDay, minute ->
                    val dur = KotlinxDuration(minute * 60L + hourOfDay * 60L * 60L, 0L)
                    offDutyDuration = dur
                    updateUI()
                },
                0,
                0,
                true
            )
            timePickerDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            timePickerDialog.show()
        }

        binding.sleeperET.setOnClickListener {
            val timePickerDialog = TimePickerDialog(
                requireActivity(),
                android.R.style.Theme_Holo_Dialog_NoActionBar,
                { _, hourOfDay, minute ->
                    val dur = KotlinxDuration(minute * 60L + hourOfDay * 60L * 60L, 0L)
                    sleeperDuration = dur
                    updateUI()
                },
                0,
                0,
                true
            )
            timePickerDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            timePickerDialog.show()
        }

        // Switching to option two calls updateUI, which also zeroes driving and sleeper. Switching
        // back to option one does not restore them.
        binding.addHourOptionsGroup.setOnCheckedChangeListener { _, checkedId ->
            this.isOptionOne = checkedId == R.id.option1Btn
            updateUI()
        }

        binding.workShifStartET.setOnClickListener {
            TimePickerDialogFragment
                .newInstance(
                    getString(R.string.additional_hours_dialog_start_header),
                    workShiftStart.hourOfDay,
                    workShiftStart.minuteOfHour,
                    android.text.format.DateFormat.is24HourFormat(appContext)
                )
                .apply {
                    // The target fragment and request code let the picker hand its result back to
                    // onTimeSet here, which then replaces the start.
                    setTargetFragment(this@CanAdlHoursInputDialog, REQ_CODE_WORK_SHIFT_START)
                    show(parentFragmentManager, "")
                }
        }

        binding.workShiftEndET.setOnClickListener {
            TimePickerDialogFragment
                .newInstance(
                    getString(R.string.additional_hours_dialog_end_header),
                    workShiftEnd.hourOfDay,
                    workShiftEnd.minuteOfHour,
                    android.text.format.DateFormat.is24HourFormat(appContext)
                )
                .apply {
                    setTargetFragment(this@CanAdlHoursInputDialog, REQ_CODE_WORK_SHIFT_END)
                    show(parentFragmentManager, "")
                }
        }

        binding.adlHoursCancelBtn.setOnClickListener {
            dismiss()
        }

        binding.adlHoursSaveBtn.setOnClickListener {
            additionalHoursPresenter.run {
                // For the check to pass, the durations must add up exactly to the shift span. For
                // example, with a 07:00–17:00 shift in option one, 4h driving + 3h on-duty + 3h
                // off-duty + 0h sleeper = 10h passes. In option two only off-duty plus on-duty
                // counts, so those two must fill all 10h.
                val workShiftDuration = KotlinxDuration(workShiftStart, workShiftEnd)
                val totalInput = if (isOptionOne) { drivingDuration + offDutyDuration + onDutyDuration + sleeperDuration }
                else { offDutyDuration + onDutyDuration }

                // On a mismatch only an error dialog is shown; nothing is saved and this dialog
                // stays open.
                if (workShiftDuration != totalInput) {
                    CanAdlHoursInputErrorDialog
                        .newInstance(appContext.getString(R.string.additional_hours_dialog_error_input))
                        .show(parentFragmentManager, null)
                } else {
                    val msg = if (isOptionOne) {
                        String.format(
                            getString(R.string.confirmation_additional_hours_opt1_msg),
                            format(drivingDuration, false),
                            format(offDutyDuration, false),
                            format(onDutyDuration, false),
                            format(sleeperDuration, false)
                        )
                    } else {
                        String.format(
                            getString(R.string.confirmation_additional_hours_opt2_msg),
                            format(offDutyDuration, false),
                            format(onDutyDuration, false)
                        )
                    }

                    // Saving happens only on the positive button, and it reads the fields as they
                    // are when the button is pressed. A negative click does nothing.
                    ConfirmationDialog.newInstance(
                        message = msg,
                        title = appContext.getString(R.string.dl_additional_hours),
                        positiveButtonText = appContext.getString(R.string.yes),
                        negativeButtonText = appContext.getString(R.string.no)
                    ).apply {
                        listener = object : ConfirmationDialog.ConfirmationDialogListener {
                            override fun onPositiveClick(dialog: DialogFragment) {
                                additionalHoursPresenter.save(
                                    workShiftStart = workShiftStart,
                                    workShiftEnd = workShiftEnd,
                                    drivingDuration = drivingDuration,
                                    offDutyDuration = offDutyDuration,
                                    onDutyDuration = onDutyDuration,
                                    sleeperDuration = sleeperDuration,
                                    isOptionOne = isOptionOne,
                                    currentCanAdlHours = currentCanAdlHours
                                )
                            }
                            override fun onNegativeClick(dialog: DialogFragment) = Unit
                        }
                    }.show(parentFragmentManager, this@CanAdlHoursInputDialog.getTAG())
                }
            }
        }

        // Runs once before the dialog is built so every field shows the values loaded above, and
        // so that option two's zeroing applies from the start.
        updateUI()

        return AlertDialog.Builder(requireContext())
            .setView(binding.root)
            .create()
    }

    /**
     * Drops the binding so the view hierarchy isn't kept after the view is destroyed; later calls
     * to updateUI would fail.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onTimeSet(requestCode: Int, hourOfDay: Int, minute: Int) {
        when(requestCode) {
            REQ_CODE_WORK_SHIFT_START -> {
                // Both branches build the new time on logDate, so a picked time always falls on
                // the log date itself.
                workShiftStart = RDateTime(
                    logDate.inner.year,
                    logDate.inner.monthNumber,
                    logDate.inner.dayOfMonth,
                    hourOfDay,
                    minute
                )
                // Keeps end not before start. For example, with 07:00–17:00, picking a start of
                // 18:00 pushes the end to 18:00, giving a zero span.
                workShiftEnd = workShiftStart.coerceAtLeast(workShiftEnd)
            }
            REQ_CODE_WORK_SHIFT_END -> {
                workShiftEnd = RDateTime(
                    logDate.inner.year,
                    logDate.inner.monthNumber,
                    logDate.inner.dayOfMonth,
                    hourOfDay,
                    minute
                )
                // The mirror rule for the end picker: with 07:00–17:00, picking an end of 06:00
                // pulls the start back to 06:00.
                workShiftStart = workShiftStart.coerceAtMost(workShiftEnd)
            }
        }

        updateUI()
    }

    /**
     * Redraws every field from the current fields. It is the last step after each edit, so any new
     * field should be written here too.
     */
    private fun updateUI() {
        if (isOptionOne) {
            binding.drivingLL.alpha = 1f
            binding.sleeperLL.alpha = 1f
            binding.onDrivingET.isEnabled = true
            binding.sleeperET.isEnabled = true
            binding.optionDesciption.text = getString(R.string.additional_hours_dialog_option_one_desc)
        } else {
            // Option two zeroes driving and sleeper as a side effect, so the save check and the
            // saved values never carry stale figures for those two.
            drivingDuration = RDuration.ZERO
            sleeperDuration = RDuration.ZERO
            binding.drivingLL.alpha = .5f
            binding.sleeperLL.alpha = .5f
            binding.onDrivingET.isEnabled = false
            binding.sleeperET.isEnabled = false
            binding.optionDesciption.text = getString(R.string.additional_hours_dialog_option_two_desc)
        }

        binding.additionalHoursTitle.text =
            String.format(
                getString(R.string.additional_hours_dialog_title),
                formatDayOfWeekMmDdYy(logDate, appComponent.devicePrefs.getAppLanguage().locale)
            )

        // Shift times follow the device's 12/24-hour setting, while the duration fields use
        // format(…, false).
        binding.workShifStartET.setText(formatHhMm(workShiftStart, android.text.format.DateFormat.is24HourFormat(appContext)))
        binding.workShiftEndET.setText(formatHhMm(workShiftEnd, android.text.format.DateFormat.is24HourFormat(appContext)))
        binding.onDutyET.setText(format(onDutyDuration, false))
        binding.onDrivingET.setText(format(drivingDuration, false))
        binding.offDutyET.setText(format(offDutyDuration, false))
        binding.sleeperET.setText(format(sleeperDuration, false))
    }
}
