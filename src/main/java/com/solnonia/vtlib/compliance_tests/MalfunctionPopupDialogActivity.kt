/*
 * Shows an alert dialog activity whose message describes the event type named in the MF_EVENT_TYPE
 * extra. It has a single OK button, and touching outside the dialog does not close it.
 */
package com.solnonia.vtlib.compliance_tests

import android.os.Bundle
import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.VtDialogActivity
import com.solnonia.hos.util.description
import com.solnonia.hosrules.model.getEventTypeFrom

class MalfunctionPopupDialogActivity : VtDialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogTitle(appContext.getString(R.string.alert))
        val eventTypePostExtra = intent.extras?.getString("MF_EVENT_TYPE")

        // If the extra is missing or matches no event type, getEventTypeFrom yields null and the
        // dialog shows no message.
        val malfunctionMessage = (eventTypePostExtra.getEventTypeFrom())?.let { getString(it.description) }
        if (malfunctionMessage != null) {
            setMessage(malfunctionMessage)
        }
        setPositiveButton(0, appContext.getString(R.string.ok))

        setFinishOnTouchOutside(false)
    }
}
