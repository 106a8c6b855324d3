/*
 * Shows a warning that location permission is off each time the activity starts, and finishes the
 * activity when OK is pressed; onStop dismisses the dialog that onStart built.
 */
package com.solnonia.vtlib.activities;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.solnonia.evvivan.R;


public class NoLocationPermissionActivityDialog extends AppCompatActivity {
    public AlertDialog dialog;

    @Override
    public final void onStart() {
        super.onStart();
        AlertDialog.Builder priorityQueue = new AlertDialog.Builder(this);
        priorityQueue.setTitle(R.string.warning);
        priorityQueue.setMessage(R.string.location_permission_turned_off_message);
        // With back-key cancel and outside taps both turned off, the OK button is the only way to
        // close the dialog.
        priorityQueue.setCancelable(false);
        priorityQueue.setPositiveButton(R.string.ok, (dialogInterface, which) -> finish());
        AlertDialog alertDialogCreate = priorityQueue.create();
        this.dialog = alertDialogCreate;
        alertDialogCreate.setCanceledOnTouchOutside(false);
        this.dialog.show();
    }

    @Override // androidx.appcompat.app.AppCompatActivity, androidx.fragment.app.FragmentActivity, android.app.Activity
    public final void onStop() {
        super.onStop();
        this.dialog.dismiss();
    }
}
