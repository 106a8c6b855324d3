package com.solnonia.vtlib.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import com.solnonia.evvivan.R

/**
 * Tells why a login failed (argument "errorMessage"). OK returns to the login form; exit cancels
 * the dialog and closes the login screen (DialogClickListener id 4).
 */
class LoginFailedDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AppBaseTheme_Dialog_HosRecap))
            .setTitle(R.string.error)
            .setMessage(arguments?.getString("errorMessage"))
            .setPositiveButton(R.string.ok, null)
            .setNegativeButton(R.string.exit, DialogClickListener(this, 4))
            .create()
    }
}
