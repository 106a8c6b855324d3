/*
 * Asks Yes or No about retrying after the vehicle bus reconnection timed out. Yes starts the vbus
 * service for the currently selected vehicle, and every button then goes to the base class
 * handling. Touches outside the dialog do not close it.
 */
package com.solnonia.vtlib.activities

import android.os.Bundle
import android.view.View

import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.VtDialogActivity
import com.solnonia.vtlib.util.VtDialogActivity.DialogActivityButton

class VbusReconnectionTimeoutDialog : VtDialogActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setFinishOnTouchOutside(false)

        val title = appContext.getString(R.string.vbus_reconnection_timeout_title)
        setDialogTitle(title)

        val message = appContext.getString(R.string.vbus_reconnection_timeout_message)
        setMessage(message)

        setPositiveButton(titleText = appContext.getString(R.string.yes))
        // The neutral button is hidden with an empty title, so only Yes and No appear.
        setNeutralButton(View.GONE, "")
        setNegativeButton(titleText = appContext.getString(R.string.no))
    }

    override fun onButtonClick(
        v: View,
        which: DialogActivityButton,
    ) {
        if (which == DialogActivityButton.POSITIVE) {
            val vehicle = appState.selectedVehicle
            // Called before super.onButtonClick, with the selected vehicle as read at click time.
            appUtils.startVbusService(vehicle, false, false, true, null)
        }
        super.onButtonClick(v, which)
    }
}
