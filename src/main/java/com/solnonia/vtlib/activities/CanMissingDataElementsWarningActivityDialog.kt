package com.solnonia.vtlib.activities

import android.os.Bundle

import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.VtDialogActivity

/** An ELD record was stored without some data elements; MESSAGE lists them, comma separated. */
class CanMissingDataElementsWarningActivityDialog : VtDialogActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setDialogTitle(appContext.getString(R.string.warning))
        setMessage(appContext.getString(R.string.eld_missing_element_warning_message, dialogMessage.orEmpty()))
        setPositiveButton(titleText = appContext.getString(R.string.ok))
    }
}
