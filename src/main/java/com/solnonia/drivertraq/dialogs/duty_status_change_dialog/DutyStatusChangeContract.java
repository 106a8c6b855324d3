package com.solnonia.drivertraq.dialogs.duty_status_change_dialog;

import android.content.Context;

/**
 * The duty status change dialog (View) and the presenter that records the status it asks for.
 */
public interface DutyStatusChangeContract
{
    interface Presenter
    {
        void createStatus(Context context, boolean validate);

        boolean requiredFieldsHasError(Context context);

        void startBreak(Context context);
    }

    interface View
    {
        void showRequiredFieldErrorMessage(String errorString);
    }
}
