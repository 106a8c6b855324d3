/*
 * Shows a warning dialog with the cargo check title and message and a single OK button. Touching
 * outside the dialog does not dismiss it.
 */
package com.solnonia.vtlib.services.service_cargo_securement

import android.os.Bundle
import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.VtDialogActivity

class CargoSecurementWarningActivityDialog : VtDialogActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setDialogTitle(appContext.getString(R.string.cargo_check_warning_title))
        setMessage(appContext.getString(R.string.cargo_check_warning_msg))
        setPositiveButton(0, appContext.getString(R.string.ok))
        setFinishOnTouchOutside(false)
    }
}
