/*
 * Shows a time picker dialog whose start time, title and 12/24-hour mode come from arguments set
 * by newInstance, then hands the picked time to the target fragment or, failing that, the hosting
 * activity.
 */
package com.solnonia.drivertraq.dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.solnonia.evvivan.R;

public class TimePickerDialogFragment extends AppCompatDialogFragment implements TimePickerDialog.OnTimeSetListener {

    /**
     * Callback that also receives the target request code, so one fragment can tell several
     * pickers apart.
     */
    public interface OnTimeSetDialogListener
    {
        void onTimeSet(int requestCode,int hour, int minute);
    }


    /**
     * Stores values in the fragment arguments rather than fields so they survive the fragment
     * being recreated by the system.
     */
    public static TimePickerDialogFragment newInstance(String title, int hour, int minute, boolean is24HourFormat) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("hour", hour);
        args.putInt("minute", minute);
        args.putBoolean("format", is24HourFormat);

        TimePickerDialogFragment dialog = new TimePickerDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = requireArguments().getString("title");
        // Missing keys fall back to midnight in 12-hour mode; requireArguments throws if no
        // arguments bundle was set.
        int hour = requireArguments().getInt("hour", 0);
        int minute = requireArguments().getInt("minute", 0);
        boolean is24HourFormat = requireArguments().getBoolean("format", false);

        TimePickerDialog dialog = new TimePickerDialog(getActivity(), this, hour, minute, is24HourFormat);
        if (title != null) {
            dialog.setTitle(String.format(getString(R.string.set_log_time_title_format), title));
        }

        return dialog;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hour, int minute) {
        // Checked in order: a target with the request-code callback, a target with the platform
        // listener, then the activity; if none matches, the picked time is dropped.
        if (getTargetFragment() instanceof OnTimeSetDialogListener) {
            ((OnTimeSetDialogListener) getTargetFragment()).onTimeSet(getTargetRequestCode(), hour, minute);
        } else if (getTargetFragment() instanceof TimePickerDialog.OnTimeSetListener) {
            ((TimePickerDialog.OnTimeSetListener) getTargetFragment()).onTimeSet(timePicker, hour, minute);
        } else {
            if (getActivity() instanceof TimePickerDialog.OnTimeSetListener) {
                ((TimePickerDialog.OnTimeSetListener) getActivity()).onTimeSet(timePicker, hour, minute);
            }
        }
    }
}
