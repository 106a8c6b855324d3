/*
 * Shows a plain alert dialog whose title and message come from the fragment arguments set by
 * newInstance.
 */
package com.solnonia.datatransfer.transfer

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.solnonia.evvivan.R

/** Tells the user that a transfer needs a network connection; it only closes. */
class NoInternetDialogFragment : DialogFragment() {

    /**
     * Title and message are read from the arguments on every creation, so they come back when the
     * system re-creates the dialog. The OK button has no listener and only dismisses the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(arguments?.getString(ARG_TITLE))
            .setMessage(arguments?.getString(ARG_MESSAGE))
            .setPositiveButton(R.string.ok, null)
            .create()

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_MESSAGE = "ARG_MESSAGE"

        // Create the dialog through this method so the arguments exist; otherwise the title and
        // message are null.
        fun newInstance(title: String, message: String): NoInternetDialogFragment =
            NoInternetDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_MESSAGE, message)
                }
            }
    }
}
