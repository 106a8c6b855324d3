/*
 * Shows a fixed out-of-service warning with one OK button, its title and message taken from string
 * resources.
 */
package com.solnonia.vtlib.activities

import android.os.Bundle

import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.VtDialogActivity

/** A malfunction was recorded: the ELD device is out of service. */
class DeviceOutOfServiceActivityDialog : VtDialogActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Touches outside the window do not dismiss it, so the warning stays until it is
        // acknowledged.
        setFinishOnTouchOutside(false)
        setDialogTitle(appContext.getString(R.string.warning))
        setMessage(appContext.getString(R.string.device_out_of_service_message))
        setPositiveButton(titleText = appContext.getString(R.string.ok))
    }
}
