package com.solnonia.vtlib.activities

import android.os.Bundle

import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.VtDialogActivity

/**
 * Tells the driver that crossing a border switched the HOS rules (cycle) in use. OK closes it.
 */
class SwitchRulesWarningDialogActivity : VtDialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialogTitle.text = appContext.getString(R.string.switch_rules_warning_title)
        setMessage(appContext.getString(R.string.switch_rules_warning_message))
        setFinishOnTouchOutside(false)
        setPositiveButton(titleText = appContext.getString(android.R.string.ok))
    }
}
