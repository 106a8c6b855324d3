package com.solnonia.vtlib.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.solnonia.hosrules.time.KotlinxDateTime;
import com.solnonia.hosrules.time.RDateTime;

public class DatePickerDialogFragment extends AppCompatDialogFragment implements DatePickerDialog.OnDateSetListener {
    @Override // androidx.fragment.app.DialogFragment
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        KotlinxDateTime dateTime;
        // A missing argument reads as 0, which is treated the same as "no date".
        long dateMillis = requireArguments().getLong("ARG_DATE_MILLIS", 0L);
        // No date given: start the picker at the current date
        if (dateMillis == 0) {
            dateTime = RDateTime.now();
        } else {
            dateTime = KotlinxDateTime.Companion.create(dateMillis, null);
        }
        // The date fields are taken in the date-time's own zone, so the day shown matches that
        // zone and not the device default.
        // DatePickerDialog months are 0-based, while getMonthOfYear is 1-based. For example, March
        // gives 3, and 3 - 1 = 2. All three conversions use the same instant and zone.
        return new DatePickerDialog(requireActivity(), this, dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth());
    }

    @Override // android.app.DatePickerDialog.OnDateSetListener
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The activity takes precedence over the target fragment. If neither implements the
        // listener, the chosen date is dropped silently.
        if (getActivity() instanceof DatePickerDialog.OnDateSetListener) {
            ((DatePickerDialog.OnDateSetListener) getActivity()).onDateSet(view, year, month, dayOfMonth);
        } else if (getTargetFragment() instanceof DatePickerDialog.OnDateSetListener) {
            ((DatePickerDialog.OnDateSetListener) getTargetFragment()).onDateSet(view, year, month, dayOfMonth);
        }
    }
}
