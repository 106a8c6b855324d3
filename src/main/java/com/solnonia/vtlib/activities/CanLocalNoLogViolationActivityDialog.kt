package com.solnonia.vtlib.activities

import android.os.Bundle

import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.VtDialogActivity

/** The driver went past the Canadian local no-log radius; MESSAGE carries the warning text. */
class CanLocalNoLogViolationActivityDialog : VtDialogActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setFinishOnTouchOutside(false)
        setDialogTitle(appContext.getString(R.string.warning))
        setMessage(dialogMessage)
        setPositiveButton(titleText = appContext.getString(R.string.ok))
    }
}
