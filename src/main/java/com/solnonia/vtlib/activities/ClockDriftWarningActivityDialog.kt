/*
 * Shows a fixed clock-drift warning with a single OK button; the title and message come from
 * string resources, not from the intent.
 */
package com.solnonia.vtlib.activities

import android.os.Bundle

import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.VtDialogActivity

/** The device clock is not synchronized with the server time. */
class ClockDriftWarningActivityDialog : VtDialogActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Touches outside the window do not close it, so the driver has to acknowledge the
        // warning.
        setFinishOnTouchOutside(false)
        setDialogTitle(appContext.getString(R.string.clock_drift_warning_title))
        setMessage(appContext.getString(R.string.clock_drift_warning_message))
        setPositiveButton(titleText = appContext.getString(R.string.ok))
    }
}
