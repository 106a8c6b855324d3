/*
 * Shows the MESSAGE text as a warning with one OK button. On OK it hands this activity's launching
 * intent to ExemptionsAlertReceiver, so the exception is removed before the base click handling
 * runs.
 */
package com.solnonia.vtlib.activities

import android.os.Bundle
import android.view.View

import com.solnonia.evvivan.R
import com.solnonia.hos_integration.receivers.ExemptionsAlertReceiver
import com.solnonia.vtlib.util.VtDialogActivity
import com.solnonia.vtlib.util.VtDialogActivity.DialogActivityButton

/**
 * The driver went past the Minnesota construction radius (MESSAGE). OK removes the exception;
 * the intent's action is HOS_REMOVE_MINNESOTA_EXCPETION, which ExemptionsAlertReceiver handles.
 */
class MinnesotaExemptionWarningActivityDialog : VtDialogActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setFinishOnTouchOutside(false)
        setDialogTitle(appContext.getString(R.string.warning))
        setMessage(dialogMessage)
        setPositiveButton(titleText = appContext.getString(R.string.ok))
    }

    override fun onButtonClick(
        v: View,
        which: DialogActivityButton,
    ) {
        // Only POSITIVE triggers the removal, and never for the unidentified-driver session; the
        // receiver reads this activity's intent, whose action selects the Minnesota removal.
        if (which == DialogActivityButton.POSITIVE && !userSession.isUnidentifiedDriver) {
            ExemptionsAlertReceiver(this, intent, userSession, appComponent, applicationScope, vbusChangedEvents).go()
        }
        // Called last so the base handling follows the removal for every button.
        super.onButtonClick(v, which)
    }
}
