/*
 * Watches one row's location field. Finished text is copied into that row's history record. Each
 * change either clears the error and enables the dialog's save button, or flags the entry as too
 * short and disables the button.
 */
package com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog

import android.text.Editable

import com.solnonia.evvivan.R
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.util.extensions.VtTextWatcher

class EventsMissingLocationTextWatcher(
    private val holder: EventsMissingLocationAdapterHolder,
    private val adapter: EventsMissingLocationAdapter,
    private val dialog: EventMissingLocationListDialog,
    private val missingLocHistory: DriverHistory
) : VtTextWatcher {
    override fun afterTextChanged(location: Editable) {
        // RecyclerView reuses row views, so text is written only when the view's tag still matches
        // this record's id.
        if (holder.locationRow.tag != missingLocHistory.id) {
            return
        }
        missingLocHistory.location = location.toString()
    }

    override fun onTextChanged(location: CharSequence, start: Int, before: Int, count: Int) {
        // Blank text or 5 or more characters is accepted. "Ames" (4 characters) shows the error
        // and disables saving.
        if (location.isBlank() || location.length > 4) {
            holder.locationRow.error = null
            dialog._binding!!.missingLocationsCancelBtn.isEnabled = true
        } else {
            holder.locationRow.error = dialog.appContext
                .getString(R.string.es_error_message_location_too_short)
            dialog._binding!!.missingLocationsCancelBtn.isEnabled = false
        }
    }
}
