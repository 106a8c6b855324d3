/*
 * Handles a click on a co-driver list row action, choosing what to do from the request code fixed
 * at construction. Codes 0 and 1 open a password dialog for the row's account, with
 * ManageCoDriversDialog as its listener and target fragment. Those two codes differ only in title,
 * button text and the MAKE_DRIVER flag. Any other code opens a logout dialog whose confirmation
 * goes to ManageCoDriversLogoutListener.
 */
package com.solnonia.vtlib.authentication.dialogs

import android.os.Bundle
import android.view.View

import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog
import com.solnonia.vtlib.di.components.DaggerApplicationComponent.ApplicationComponentImpl
import com.solnonia.vtlib.dialogs.LogoutDialog

/**
 * position indexes adapter.text, so it must still be in range for the adapter's list when the
 * click arrives, or the lookup throws.
 */
class CoDriverListAdapterClickListener(private val dialog: ManageCoDriversDialog, private val adapter: CoDriverListAdapter, private val position: Int, private val requestCode: Int) : View.OnClickListener
{
    override fun onClick(v: View)
    {
        // 0: make the co-driver the driver, 1: view the co-driver, otherwise: log the co-driver out
        when (requestCode) {
            0 -> {
                val buttonText = dialog.appContext.getString(R.string.make_driver)
                // Fills the format string with the full name looked up by the row's userServerId;
                // the cast to ApplicationComponentImpl throws if the component is any other
                // implementation.
                val dialogTitle = String.format(dialog.appContext.getString(R.string.make_driver_primary_s),
                        (dialog.appComponent as ApplicationComponentImpl).userUtils.getFullName(adapter.text[position].userPrefs.userServerId))

                val coDriverName = adapter.text[position].androidAccount.name
                val args = Bundle()
                args.putString("ACCOUNT_NAME", coDriverName)
                args.putString("ARG_DIALOG_TITLE", dialogTitle)
                args.putString("ARG_DIALOG_BUTTON", buttonText)
                // MAKE_DRIVER set to true is the only flag that separates this branch from branch
                // 1; ManageCoDriversDialog.onAccountAuthenticated creates switch remarks only when
                // its makeDriver flag is true.
                args.putBoolean("MAKE_DRIVER", true)

                val authDialog = DriverAuthenticationDialog()
                authDialog.arguments = args
                // retainInstance keeps the password dialog across configuration changes, and both
                // its listener and its target point back at the co-drivers dialog.
                authDialog.retainInstance = true
                authDialog.listener = dialog
                authDialog.setTargetFragment(dialog, 0)
                authDialog.show(dialog.parentFragmentManager, "SwitchDriverAuthenticationDialog")
            }
            1 -> {
                val buttonText = dialog.appContext.getString(R.string.dl_inspection_view)
                val dialogTitle = String.format(dialog.appContext.getString(R.string.view_co_driver_s),
                        (dialog.appComponent as ApplicationComponentImpl).userUtils.getFullName(adapter.text[position].userPrefs.userServerId))

                val coDriverName = adapter.text[position].androidAccount.name
                val args = Bundle()
                args.putString("ACCOUNT_NAME", coDriverName)
                args.putString("ARG_DIALOG_TITLE", dialogTitle)
                args.putString("ARG_DIALOG_BUTTON", buttonText)
                args.putBoolean("MAKE_DRIVER", false)

                val authDialog = DriverAuthenticationDialog()
                authDialog.arguments = args
                authDialog.retainInstance = true
                authDialog.listener = dialog
                authDialog.setTargetFragment(dialog, 0)
                authDialog.show(dialog.parentFragmentManager, "SwitchDriverAuthenticationDialog")
            }
            else -> {
                val androidAccount = adapter.text[position].androidAccount
                // Confirmed logouts reach ManageCoDriversLogoutListener, which starts the logout
                // through the owning dialog's appState.
                val logoutDialog = LogoutDialog.newInstance(androidAccount)
                logoutDialog.logoutDialogListener = ManageCoDriversLogoutListener(dialog)
                logoutDialog.show(dialog.parentFragmentManager, "LOGOUT_DIALOG_TAG")
            }
        }
    }
}
