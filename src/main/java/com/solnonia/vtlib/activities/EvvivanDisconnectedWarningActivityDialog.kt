/*
 * Shows a modal warning with a single OK button saying that an update arrived while disconnected.
 * Touching outside does not close it, and the current time is stored as when the warning was last
 * shown.
 */
package com.solnonia.vtlib.activities

import android.os.Bundle
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.VtDialogActivity

class EvvivanDisconnectedWarningActivityDialog : VtDialogActivity() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        setDialogTitle(appContext.getString(R.string.evvivan_update_received_while_disconnected_title))
        setFinishOnTouchOutside(false)
        setMessage(appContext.getString(R.string.evvivan_update_received_while_disconnected_warning))
        setPositiveButton(titleText = appContext.getString(android.R.string.ok))
        devicePrefs.setLastEvvivanDisconnectedWarningDisplayed(RDateTime.now())
    }
}
