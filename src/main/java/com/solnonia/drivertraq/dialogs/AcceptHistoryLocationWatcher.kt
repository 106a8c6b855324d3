package com.solnonia.drivertraq.dialogs

import com.solnonia.vtlib.util.extensions.VtTextWatcher

class AcceptHistoryLocationWatcher(private val dialog: AcceptHistoryDialog) : VtTextWatcher {

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        // The first change matching the stored location is the initial fill and keeps the
        // coordinates.
        if (!dialog.locationLoaded && dialog.location == s.toString().trim())
        {
            dialog.locationLoaded = true
            return
        }

        // 1002.0 and 1001.0 are marker coordinates, not real positions
        if (dialog.latitude != 1002.0 && dialog.longitude != 1002.0) {
            // Edits replace the coordinates with the 1001.0 marker unless either holds 1002.0.
            dialog.longitude = 1001.0
            dialog.latitude = 1001.0
        }

        dialog.location = dialog._binding!!.locationET.text.toString()
        dialog.locationLoaded = true
    }
}
