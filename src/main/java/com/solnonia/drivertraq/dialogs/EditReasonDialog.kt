/*
 * Asks the user for an edit reason of at least MIN_CHAR_COUNT characters and returns it. On
 * confirm, a valid reason goes to the listener if one is set. Otherwise it goes to the target
 * fragment through onActivityResult under EXTRA_EDIT_REASON. A short reason shows an error on the
 * field instead. Cancel notifies the listener, if any, and closes the dialog.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.viewlog.ShowEditReasonDialogListener

class EditReasonDialog : VtDialogFragment() {

    interface EditReasonDialogListener : ShowEditReasonDialogListener

    var listener: ShowEditReasonDialogListener? = null

    fun setEditReasonDialogListener(listener: ShowEditReasonDialogListener) {
        this.listener = listener
    }

    private lateinit var editReasonET: TextInputEditText

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogView =
            dialogActivityLayoutInflater.inflate(R.layout.dialog_note_reasons, null)


        editReasonET = dialogView.findViewById(R.id.editReasonET)

        dialogView.findViewById<MaterialButton>(R.id.inputReasonConfirm).apply {
            this.setOnClickListener {
                val reason = editReasonET.text.toString()

                // With MIN_CHAR_COUNT at 4, "late" is accepted and "ok" takes the error branch
                // below.
                if (reason.length >= MIN_CHAR_COUNT && reason.isNotEmpty()) {
                    listener?.onPositiveClick(reason)
                        ?: run {
                            // Reached only when no listener is set. The reason is then returned to
                            // the target fragment with RESULT_OK.
                            if (targetFragment != null) {
                                val intent = Intent()
                                intent.putExtra(EXTRA_EDIT_REASON, reason)
                                targetFragment!!.onActivityResult(
                                    targetRequestCode,
                                    Activity.RESULT_OK,
                                    intent,
                                )
                            } else activity
                        }
                } else {
                    editReasonET.error = getString(R.string.scd_reason_char_error)
                }

                // The dialog closes only while the field shows no error, so a rejected reason
                // leaves it open for another try.
                if (editReasonET.error.isNullOrBlank()) dialog?.dismiss()
            }
        }

        dialogView.findViewById<MaterialButton>(R.id.inputReasonCancel).apply {
            this.setOnClickListener {
                // Cancel dismisses whether or not a listener is set.
                listener?.onNegativeClick() ?: activity
                dialog?.dismiss()
            }
        }

        return AlertDialog.Builder(requireContext())
            .setView(dialogView)
            .setCancelable(false)
            .create()
    }

    override fun onDestroyView() {
        // For a retained instance, clearing the dismiss message keeps the view teardown from
        // sending a dismiss for the dialog.
        if (retainInstance) dialog?.setDismissMessage(null)
        super.onDestroyView()
    }

    companion object {
        private const val MIN_CHAR_COUNT = 4
        const val EXTRA_EDIT_REASON = "EXTRA_EDIT_REASON"

        /** Retained, so the typed reason survives a configuration change. */
        @JvmStatic
        fun newInstance(): EditReasonDialog = EditReasonDialog().apply { retainInstance = true }
    }
}
