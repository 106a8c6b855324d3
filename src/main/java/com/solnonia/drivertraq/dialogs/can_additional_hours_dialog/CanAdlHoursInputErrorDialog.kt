/*
 * Shows an error alert whose message comes from the fragment arguments, so the text survives when
 * the dialog is recreated. newInstance is how the message is supplied.
 */
package com.solnonia.drivertraq.dialogs.can_additional_hours_dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.solnonia.evvivan.R

/** Tells the driver that the entered additional hours do not add up to the work shift. */
class CanAdlHoursInputErrorDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.error)
            .setMessage(requireArguments().getString(ARG_MESSAGE))
            .setPositiveButton(R.string.ok, null)
            .create()

    companion object {
        private const val ARG_MESSAGE = "ARG_MESSAGE"

        @JvmStatic
        fun newInstance(message: String): CanAdlHoursInputErrorDialog = CanAdlHoursInputErrorDialog().apply {
            arguments = Bundle().apply { putString(ARG_MESSAGE, message) }
        }
    }
}
