package com.solnonia.vtlib.activities;

import androidx.appcompat.app.AlertController$AlertParams;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.solnonia.evvivan.R;
import com.solnonia.vtlib.dialogs.ErrorDialog$$ExternalSyntheticLambda0;

import okio.PriorityQueue;

/**
 * Shows a warning that can't be cancelled each time the activity starts; only the OK button acts
 * on it.
 */
public class NoLocationPermissionActivityDialog extends AppCompatActivity {
    public AlertDialog dialog;

    @Override
    public final void onStart() {
        super.onStart();
        PriorityQueue priorityQueue = new PriorityQueue(this, 1);
        priorityQueue.setTitle(R.string.warning);
        AlertController$AlertParams alertParams = (AlertController$AlertParams) priorityQueue.array;
        alertParams.mMessage = alertParams.mContext.getText(R.string.location_permission_turned_off_message);
        // Together with the outside-touch setting, the back key and taps can't dismiss it.
        alertParams.mCancelable = false;
        priorityQueue.setPositiveButton(R.string.ok, new ErrorDialog$$ExternalSyntheticLambda0(this, 3));
        AlertDialog alertDialogCreate = priorityQueue.create();
        this.dialog = alertDialogCreate;
        alertDialogCreate.setCanceledOnTouchOutside(false);
        this.dialog.show();
    }

    @Override // androidx.appcompat.app.AppCompatActivity, androidx.fragment.app.FragmentActivity, android.app.Activity
    public final void onStop() {
        super.onStop();
        // Dismissed on stop so the window doesn't outlive the activity. onStart builds a fresh
        // dialog.
        this.dialog.dismiss();
    }
}
