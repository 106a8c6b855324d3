package com.solnonia.vtlib.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import com.solnonia.evvivan.R

class ErrorDialog : DialogFragment() {

    var listener: ErrorDialogListener? = null

    interface ErrorDialogListener {
        fun onButtonClick()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Using the RES ID if it is not zero, and a string resource is available for it,
        // otherwise, the message string is used.
        val msg = arguments?.getInt("errorMessageResId")
            ?.takeUnless { it == 0 }
            ?.let { getString(it) }
            ?: arguments?.getString("errorMessage")

        // With no resource id and no errorMessage argument, msg is null and the dialog shows only
        // the title and button.
        return AlertDialog.Builder(
            ContextThemeWrapper(
                requireContext(),
                R.style.AppBaseTheme_Dialog_HosRecap
            )
        ).apply {
            setTitle(R.string.error)
            // Id 0 makes DialogClickListener cancel this dialog and then call
            // listener.onButtonClick().
            setPositiveButton(R.string.ok, DialogClickListener(this@ErrorDialog, 0))
            setMessage(msg)
        }.create()
    }

    companion object {
        /** An error dialog showing [errorMessage]. */
        @JvmStatic
        fun newInstance(errorMessage: String?): ErrorDialog =
            newInstance(Bundle().apply { putString("errorMessage", errorMessage) })

        /** An error dialog whose arguments hold "errorMessage" or "errorMessageResId". */
        @JvmStatic
        fun newInstance(args: Bundle): ErrorDialog = ErrorDialog().apply { arguments = args }
    }
}
