/*
 * Builds an OK-only alert from a title and message kept in the fragment arguments. The secondary
 * constructor fills them. The no-argument constructor lets the framework recreate the fragment,
 * which then reads the same arguments back.
 */
package com.solnonia.drivertraq.dialogs.duty_status_change_dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.solnonia.evvivan.R

/** Reminds the driver to certify earlier logs; informational only, dismissed with OK. */
class LogCertificationReminderDialog() : DialogFragment() {

    constructor(title: String, message: String) : this() {
        arguments = Bundle().apply {
            putString(ARG_TITLE, title)
            putString(ARG_MESSAGE, message)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(arguments?.getString(ARG_TITLE))
            .setMessage(arguments?.getString(ARG_MESSAGE))
            .setPositiveButton(R.string.ok, null)
            .create()

    private companion object {
        const val ARG_TITLE = "ARG_TITLE"
        const val ARG_MESSAGE = "ARG_MESSAGE"
    }
}
