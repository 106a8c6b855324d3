/*
 * Shows a warning dialog with a single OK button, using the title and message it was started with.
 * When these are absent, it falls back to the warning string as title and an empty message.
 */
package com.solnonia.drivertraq.dialogs

import android.os.Bundle
import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.VtDialogActivity

@Suppress("UNUSED")
class DvirInspectionWarningDialogActivity : VtDialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val dialogTitle = dialogTitleText ?: appContext.getString(R.string.warning)
        val dialogMessage = dialogMessage ?: ""

        setDialogTitle(dialogTitle)
        setMessage(dialogMessage)

        setPositiveButton(0, appContext.getString(R.string.ok))
    }
}
