/*
 * Shows the current driver and the other signed-in sessions as co-drivers, and reacts to the
 * dialogs opened from it. onCreateDialog binds the views, picks the background session as current
 * driver and gives the non-background sessions to CoDriverListAdapter. Row clicks open password or
 * logout dialogs with this fragment as listener. An accepted password forwards the account switch
 * to appState, creating switch remarks first when the driver changes. Sync results forward
 * accounts to logout while the logout sync dialog is present, and injectComponent must run before
 * any callback that uses the presenter.
 */
package com.solnonia.vtlib.authentication.dialogs

import com.solnonia.vtlib.sync.SyncDialogClickListener
import android.accounts.Account
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.google.android.material.button.MaterialButton
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog
import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog.OnAccountAuthenticatedListener
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog.ManageCoDriversPresenter
import com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog.ManageCoDriversContract
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.di.components.DaggerApplicationComponent.ApplicationComponentImpl
import com.solnonia.vtlib.di.modules.AppModule_ProvideParserUtilsFactory
import com.solnonia.vtlib.sync.SyncDialog.SyncDialogListener

import dagger.internal.DoubleCheck

class ManageCoDriversDialog : VtDialogFragment(), OnAccountAuthenticatedListener, SyncDialogListener
{

    // Set in injectComponent; reading it before then throws UninitializedPropertyAccessException.
    lateinit var manageCoDriverPresenter: ManageCoDriversContract.Presenter

    lateinit var logonCoDriver: MaterialButton
    lateinit var viewDriverBtn: MaterialButton
    lateinit var cancelBtn: MaterialButton
    lateinit var currentDriverName: TextView

    override fun injectComponent(component: ApplicationComponent)
    {
        val applicationComponentImpl = (component as ApplicationComponentImpl).applicationComponentImpl
        // Wraps the factory, built from three component providers and the argument 5, in a
        // DoubleCheck provider, takes its value and casts it; a value of another type throws
        // ClassCastException.
        manageCoDriverPresenter = DoubleCheck.provider(AppModule_ProvideParserUtilsFactory(applicationComponentImpl.provideEventFactoryProvider,
                applicationComponentImpl.providesVbusEventsFactoryProvider, applicationComponentImpl.applicationComponentProvider, 5)).get() as ManageCoDriversPresenter
    }

    override fun onAccountAuthenticated(accountName: String, dialog: DriverAuthenticationDialog, makeDriver: Boolean)
    {
        if (makeDriver) {
            // rvAccount is the session being promoted; bgAccount is the first background session,
            // and first throws NoSuchElementException when there is none.
            val rvAccount = appState.getUserSessionByAccountName(accountName)
            val bgAccount = appState.allUserSessions.first { it.isBackgroundAccount() }
            manageCoDriverPresenter.createRemarksForCodriverSwitch(rvAccount, bgAccount)
        }

        // The password was accepted: "View" brings the co-driver to the foreground, "Switch" also
        // makes the co-driver the driver. Remarks are created only for the switch.
        appState.forwardSwitchVtAccount(accountName, makeDriver)
    }

    override fun onAccountNotFound(accountName: String)
    {
        // An unknown account closes this whole co-drivers dialog.
        dismiss()
    }

    override fun onAuthenticationCancelled(accountName: String, dialog: DriverAuthenticationDialog)
    {

    }



    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
    {
        val rootView = dialogActivityLayoutInflater.inflate(R.layout.dialog_manage_co_drivers, null)
        currentDriverName = rootView.findViewById(R.id.currentDriverTV)
        viewDriverBtn = rootView.findViewById(R.id.viewDriver)
        logonCoDriver = rootView.findViewById(R.id.manageCoDriverLogonBtn)
        cancelBtn = rootView.findViewById(R.id.manageCoDriverCancelBtn)
        val coDriversLV = rootView.findViewById<ListView>(R.id.coDriversLV)


        // This local shadows the userSession property. It is the property itself when that is the
        // background session, otherwise the first background co-driver, and [0] throws
        // IndexOutOfBoundsException if there is none.
        val userSession = if (userSession.isBackgroundAccount()) {
            userSession
        } else {
            userSession.coDrivers.filter { it.isBackgroundAccount() }[0]
        }
        currentDriverName.text = (appComponent as ApplicationComponentImpl).userUtils.getFullName(userSession.userPrefs.userServerId)
        // this.userSession means the property, so the View button shows only when the dialog's own
        // session is not the background one.
        viewDriverBtn.visibility = if (!this.userSession.isBackgroundAccount()) View.VISIBLE else View.GONE
        // Logging on another co-driver needs team driving support and the hide_codriver_login
        // resource to be false.
        logonCoDriver.isEnabled = acctPropUtils.isTeamDrivingSupported && !resources.getBoolean(R.bool.hide_codriver_login)

        logonCoDriver.setOnClickListener(LogonCoDriverClickListener(this))
        viewDriverBtn.setOnClickListener(ViewDriverClickListener(this, userSession))
        cancelBtn.setOnClickListener(SyncDialogClickListener(this, 15))

        val allUserSessions = appState.allUserSessions
        // Copies the sessions and keeps only the non-background ones. With a single signed-in
        // session that is the background one, the list is empty and hidden.
        val coDrivers = ArrayList(ArrayList(allUserSessions).filterNot { it.isBackgroundAccount() })
        coDriversLV.visibility = if (!coDrivers.isEmpty()) View.VISIBLE else View.GONE
        val adapter = CoDriverListAdapter(this, requireContext(), coDrivers)
        coDriversLV.adapter = adapter

        return AlertDialog.Builder(requireContext()).setView(rootView).setCancelable(false).create()
    }

    override fun onSyncComplete(accounts: ArrayList<Account>?)
    {
        accounts?.forEach {
            // Acts only while a fragment tagged syncDialogLogout is still in the parent manager;
            // each account is then forwarded to logout, and dismiss runs once per account.
            if (parentFragmentManager.findFragmentByTag("syncDialogLogout") != null) {
                dismiss()
                appState.forwardAccountsToLogout(it)
            }
        }
    }

    override fun onSyncCancelled(accounts: ArrayList<Account>?)
    {

    }

    override fun onSyncDismissed(accounts: ArrayList<Account>?)
    {
        // Dismissal of the sync dialog is handled the same way as completion, while cancellation
        // does nothing.
        accounts?.forEach {
            if (parentFragmentManager.findFragmentByTag("syncDialogLogout") != null) {
                dismiss()
                appState.forwardAccountsToLogout(it)
            }
        }
    }
}
