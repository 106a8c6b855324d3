/*
 * Shows the note of one driver history entry in an editable field and saves the edited note when
 * the user accepts. newInstance stores the entry id in the arguments. onCreateDialog looks the
 * entry up through rHosAlg, fills the field and the title, and turns editing off for DiagMissing
 * events. onClick trims and checks the text, then calls eldEventActions.updateHistoryAnnotation
 * only when the note changed. The history and noteET fields carry state from dialog creation to
 * the click, so onCreateDialog has to run before onClick can do anything.
 */
package com.solnonia.drivertraq.dialogs

import com.solnonia.hos.util.label
import dagger.android.support.AndroidSupportInjection
import com.solnonia.vtlib.dialogs.ErrorDialog
import androidx.appcompat.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.EditText
import android.widget.Toast
import com.solnonia.evvivan.R
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.model.impl.DriverHistory
import javax.inject.Inject
import com.solnonia.hos.util.getHistoryById

class AnnotationDialog : VtDialogFragment(), DialogInterface.OnClickListener {

    /**
     * Set by AndroidSupportInjection in onAttach; reading it before attach throws for an
     * uninitialized lateinit.
     */
    @Inject
    lateinit var eldEventActions: EldEventActions

    /**
     * Stays null when no entry matches the id; the title label is then empty and accepting saves
     * nothing.
     */
    var history: DriverHistory? = null
    lateinit var noteET: EditText

    var canEditNote = true

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so eldEventActions is set before any later
        // lifecycle step reads it.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {

            // Accept
            DialogInterface.BUTTON_POSITIVE -> {
                // The predicate strips spaces and control characters from both ends, so "  note
                // \n" becomes "note".
                val stringToSave = noteET.text.toString().trim { it <= ' ' }
                // Nothing is saved unless onCreateDialog found the history for the "historyId" argument.
                val history = history ?: return
                val stringLength = stringToSave.length
                // For example, "abc" (length 3) is rejected and "abcd" (length 4) goes on, while
                // an empty string (length 0) passes and clears the note if one was set.
                if (stringLength in 1..3) { // show the message, no change will be saved.
                    ErrorDialog.newInstance(getString(R.string.scd_note_char_limit_error))
                        .show(requireFragmentManager(), "ErrorDialog")
                    return
                }
                if (stringToSave != history.note) {
                    // The odometer and edit reason of the existing entry are passed back
                    // unchanged, and only the note text differs.
                    eldEventActions.updateHistoryAnnotation(
                        userSession,
                        history,
                        history.odometerKm,
                        stringToSave,
                        emptyList(),
                        history.editReason
                    )
                    Toast.makeText(
                        activity,
                        getString(R.string.alert_modified_event_note),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = dialogActivityLayoutInflater
        val layout = inflater.inflate(R.layout.dialog_annotation, null)

        // getLong returns 0 when the key is absent.
        val historyId = requireArguments().getLong("historyId")
        // The cast allows null, but a non-null result of another type throws ClassCastException.
        history = rHosAlg.getHistoryById(historyId) as DriverHistory?
        val dialogTmpl = getString(R.string.aod_title_format)
        noteET = layout.findViewById(R.id.noteET)
        val eventTypeLabel = history?.let {
            noteET.setText(it.note)
            canEditNote = it.eventType != DiagMissing
            appContext.getString(it.eventType.label)
        } ?: ""

        // Runs after the let block, so editing stays enabled when no entry was found.
        noteET.isEnabled = canEditNote

        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(String.format(dialogTmpl, eventTypeLabel))
        builder.setView(layout)
        // Only the positive button reaches onClick; cancel just closes the dialog.
        builder.setPositiveButton(R.string.ok, this)
        builder.setNegativeButton(android.R.string.cancel, null)
        return builder.create()
    }

    companion object {
        @JvmStatic
        fun newInstance(historyId: Long): AnnotationDialog = AnnotationDialog().apply {
            arguments = Bundle().apply { putLong("historyId", historyId) }
        }
    }
}
