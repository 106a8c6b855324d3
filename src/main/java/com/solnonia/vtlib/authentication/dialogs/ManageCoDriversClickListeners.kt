package com.solnonia.vtlib.authentication.dialogs

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog
import com.solnonia.evvivan.R
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.model.impl.UserSession

/**
 * Opens the login screen to add a co-driver through StartMainActivity, which turns the login
 * result into the co-driver's session, and closes the manage dialog.
 */
class LogonCoDriverClickListener(private val dialog: ManageCoDriversDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        val login = Intent(dialog.requireContext(), StartMainActivity::class.java)
            .putExtra(StartMainActivity.EXTRA_ADD_CODRIVER, true)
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
