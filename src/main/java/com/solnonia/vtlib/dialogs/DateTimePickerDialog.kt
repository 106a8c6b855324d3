/*
 * Lets the user pick a date and a time in one dialog and passes the result to a receiving
 * fragment. onCreateDialog reads the start, minimum and maximum epoch-millisecond arguments, seeds
 * both pickers from the start value and wires their change callbacks. Each picker change rebuilds
 * selectedDateTime from both pickers through updateSelectedRDateTime. The positive button copies
 * selectedDateTime into the receiver and refreshes its UI before dismissing, while cancel
 * dismisses without touching it.
 */
package com.solnonia.vtlib.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.TimePicker
import androidx.appcompat.app.AppCompatDialogFragment
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentFragment
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import kotlinx.datetime.toLocalDateTime

open class DateTimePickerDialog : AppCompatDialogFragment(), DatePicker.OnDateChangedListener,
    TimePicker.OnTimeChangedListener {

    /**
     * Starts from the ARG_DATE_MILLIS value or the current time, is replaced on every picker
     * change, and is handed on by the positive button.
     */
    lateinit var selectedDateTime: KotlinxDateTime
    lateinit var timePicker: TimePicker
    lateinit var datePicker: DatePicker
    /**
     * Fallback receiver, used only when neither the host activity nor the target fragment
     * implements DateTimePickerDialogListener.
     */
    var listener: DateTimePickerDialogListener? = null

    /**
     * Marker interface with no members; it only decides which receiver the positive button picks.
     */
    interface DateTimePickerDialogListener

    companion object {
        const val ARG_DATE_MILLIS = "ARG_DATE_MILLIS"
        const val ARG_MIN_DATE_MILLIS = "ARG_MIN_DATE_MILLIS"
        const val ARG_MAX_DATE_MILLIS = "ARG_MAX_DATE_MILLIS"
    }

    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = requireActivity().layoutInflater.inflate(R.layout.dialog_date_time_picker, null)
        // A missing argument reads as 0L, so an absent value and an explicit 0 both fall back to
        // the current time.
        selectedDateTime = when (val dateMillis = requireArguments().getLong(ARG_DATE_MILLIS, 0L)) {
            0L -> RDateTime.now()
            else -> RDateTime(dateMillis) as KotlinxDateTime
        }

        // Configure DatePicker
        datePicker = view.findViewById(R.id.datePicker)
        // Limits are applied only when positive, so a missing or zero argument leaves that side of
        // the picker unbounded.
        requireArguments().getLong(ARG_MAX_DATE_MILLIS, 0L).let {
            if (it > 0) datePicker.maxDate = it
        }
        requireArguments().getLong(ARG_MIN_DATE_MILLIS, 0L).let {
            if (it > 0) datePicker.minDate = it
        }
        // DatePicker months run 0 to 11 while monthNumber runs 1 to 12, so March (3) is passed as
        // 2; updateSelectedRDateTime adds the 1 back.
        datePicker.init(
            selectedDateTime.innerInstant.toLocalDateTime(selectedDateTime.innerTimezone).year,
            selectedDateTime.innerInstant.toLocalDateTime(selectedDateTime.innerTimezone).monthNumber - 1,
            selectedDateTime.innerInstant.toLocalDateTime(selectedDateTime.innerTimezone).dayOfMonth,
            this
        )

        // Configure TimePicker
        timePicker = view.findViewById(R.id.timePicker)
        // The listener is attached before hour and minute are set, so any change event those
        // setters fire goes through updateSelectedRDateTime.
        timePicker.setOnTimeChangedListener(this)
        timePicker.hour = selectedDateTime.hourOfDay
        timePicker.minute = selectedDateTime.minuteOfHour

        // Configure Date/Time Type Toggle Buttons
        view.findViewById<View>(R.id.setDate).setOnClickListener {
            // INVISIBLE rather than GONE keeps the hidden picker's space in the layout while
            // toggling between the two.
            timePicker.visibility = View.INVISIBLE
            datePicker.visibility = View.VISIBLE
        }
        view.findViewById<View>(R.id.setTime).setOnClickListener {
            timePicker.visibility = View.VISIBLE
            datePicker.visibility = View.INVISIBLE
        }

        // Configure Button Listeners
        view.findViewById<Button>(R.id.standardCancelBtn).apply {
            visibility = View.VISIBLE
            text = getText(R.string.cancel)
            setOnClickListener {
                dismiss()
            }
        }
        view.findViewById<View>(R.id.standardPositiveBtn).setOnClickListener {
            // Receivers are tried in order: host activity, then target fragment, then listener;
            // only the first match is updated.
            when {
                activity is DateTimePickerDialogListener -> {
                    val fragment = (activity as DateTimePickerDialogListener) as AddOrEditDocumentFragment
                    fragment.selectedDateTime = selectedDateTime
                    fragment.updateSelectedDateTimeUi()
                }
                targetFragment is DateTimePickerDialogListener -> {
                    val fragment = (targetFragment as DateTimePickerDialogListener) as AddOrEditDocumentFragment
                    fragment.selectedDateTime = selectedDateTime
                    fragment.updateSelectedDateTimeUi()
                }
                else -> (listener as AddOrEditDocumentFragment?)?.let { fragment ->
                    fragment.selectedDateTime = selectedDateTime
                    fragment.updateSelectedDateTimeUi()
                }
            }
            // Runs whether or not a receiver matched, so with no receiver the selection is simply
            // discarded.
            dismiss()
        }

        return Dialog(requireContext()).apply { setContentView(view) }
    }

    /**
     * The callback arguments are ignored; the value is rebuilt from both pickers so a date change
     * keeps the chosen time and a time change keeps the chosen date.
     */
    final override fun onDateChanged(picker: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        updateSelectedRDateTime()
    }

    final override fun onTimeChanged(picker: TimePicker, hourOfDay: Int, minute: Int) {
        updateSelectedRDateTime()
    }

    /**
     * This method takes the values from the DatePicker and TimePicker to construct a new RDateTime object, which then
     * gets set in the selectedDateTime field.
     */
    fun updateSelectedRDateTime() {
        // Example: picker month 2 and day 5 at 14:30 are passed as month 3, day 5, hour 14, minute
        // 30, with the two trailing arguments 0.
        selectedDateTime = RDateTime(
            datePicker.year,
            datePicker.month + 1,
            datePicker.dayOfMonth,
            timePicker.hour,
            timePicker.minute,
            0,
            0
        ) as KotlinxDateTime
    }

}
