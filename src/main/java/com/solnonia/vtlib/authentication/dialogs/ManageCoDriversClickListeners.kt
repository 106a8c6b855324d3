package com.solnonia.vtlib.authentication.dialogs

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog
import com.solnonia.evvivan.R
import com.solnonia.vtlib.authentication.AuthenticatorActivity
import com.solnonia.vtlib.model.impl.UserSession

/**
 * Opens the login screen to add a co-driver, as the launcher opens it for the first driver, and
 * closes the manage dialog.
 */
class LogonCoDriverClickListener(private val dialog: ManageCoDriversDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        val login = Intent(dialog.requireContext(), AuthenticatorActivity::class.java)
            .putExtra("IS_ADDING_CODRIVER", true)
            .putExtra("ACCOUNT_TYPE", dialog.getString(R.string.account_type))
            .putExtra("AUTH_TYPE", "Full access")
            .putExtra("IS_ADDING_ACCOUNT", true)
        dialog.startActivity(login)
        dialog.dismiss()
    }
}

/**
 * Asks for the shown driver's password before viewing that driver, like the view button of a
 * co-driver row (CoDriverListAdapterClickListener 1).
 */
class ViewDriverClickListener(
    private val dialog: ManageCoDriversDialog,
    private val userSession: UserSession
) : View.OnClickListener {
    override fun onClick(v: View) {
        val args = Bundle()
        args.putString("ACCOUNT_NAME", userSession.androidAccount.name)
        args.putString(
            "ARG_DIALOG_TITLE",
            String.format(
                dialog.getString(R.string.view_co_driver_s),
                dialog.appComponent.userUtils.getFullName(userSession.userPrefs.userServerId)
            )
        )
        args.putString("ARG_DIALOG_BUTTON", dialog.getString(R.string.dl_inspection_view))
        args.putBoolean("MAKE_DRIVER", false)

        val authDialog = DriverAuthenticationDialog()
        authDialog.arguments = args
        authDialog.listener = dialog
        authDialog.setTargetFragment(dialog, 0)
        authDialog.show(dialog.parentFragmentManager, "SwitchDriverAuthenticationDialog")
    }
}
