package com.solnonia.drivertraq.dialogs;

public interface TimePickerDialogFragment$OnTimeSetDialogListener
{
    /**
     * requestCode is the target request code the dialog was given, so one receiver can tell
     * several pickers apart.
     */
    void onTimeSet(int requestCode,int hour, int minute);
}
