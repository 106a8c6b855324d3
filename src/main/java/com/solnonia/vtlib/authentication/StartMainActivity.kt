package com.solnonia.vtlib.authentication

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.solnonia.evvivan.R
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.permission.VtPermission
import com.solnonia.vtlib.sync.SyncDialog
import com.solnonia.vtlib.sync.service.SyncRequestType
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * The start router: with no logged-in driver it opens the login screen, with a location or phone
 * permission missing the permissions screen, otherwise the main screen. A finished login turns the
 * new account into a session, after the account's full sync (its settings, carrier among them, which
 * the session's first events need); the login screen skips that sync with "LOGIN_WITHOUT_SYNC" when it
 * logs in offline. After a driver's login it starts the services as the launcher would.
 * "is_add_codriver" opens the login screen for a co-driver.
 */
class StartMainActivity : AppCompatActivity(), SyncDialog.SyncDialogListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        if (intent.getBooleanExtra(EXTRA_ADD_CODRIVER, false)) {
            startLogin(addingCoDriver = true)
        } else {
            route()
        }
    }

    private fun route() {
        val appState = VtApplication.getApplicationState(this)
        val session = appState.optionalForegroundSession
        when {
            session == null || session.isUnidentifiedDriver -> startLogin(addingCoDriver = false)
            missingPermissions() -> {
                startActivity(Intent(this, PermissionsActivity::class.java))
                finish()
            }
            else -> {
                startActivity(
                    Intent(this, MainActivityDrawer::class.java)
                        .putExtra(EXTRA_START_OF_DAY, intent.getBooleanExtra(EXTRA_START_OF_DAY, false))
                )
                finish()
            }
        }
    }

    private fun missingPermissions(): Boolean =
        REQUIRED_PERMISSIONS.flatMap { it.manifestPermissions.toList() }.any {
            ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
        }

    private fun startLogin(addingCoDriver: Boolean) {
        val login = Intent(this, AuthenticatorActivity::class.java)
            .putExtra("IS_ADDING_CODRIVER", addingCoDriver)
            .putExtra("ACCOUNT_TYPE", getString(R.string.account_type))
            .putExtra("AUTH_TYPE", AUTH_TOKEN_TYPE)
            .putExtra("IS_ADDING_ACCOUNT", true)
        @Suppress("DEPRECATION")
        startActivityForResult(login, REQUEST_LOGIN)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_LOGIN) return
        val accountName = data?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
        if (resultCode != RESULT_OK || accountName == null) {
            finish()
            return
        }
        if (data.getBooleanExtra("LOGIN_WITHOUT_SYNC", false)) {
            finishLogin(accountName)
        } else {
            SyncDialog.newInstance(Account(accountName, getString(R.string.account_type)),
                SyncRequestType.FULL_SYNC, null, false, false, true)
                .show(supportFragmentManager, "com.solnonia.vtlib.sync.SyncDialog")
        }
    }

    private fun finishLogin(accountName: String) {
        val session = VtApplication.getApplicationState(this).addLoggedInAccount(accountName)
        if (intent.getBooleanExtra(EXTRA_ADD_CODRIVER, false)) finish() else {
            startServices(session)
            route()
        }
    }

    /**
     * As the launcher does for a signed-in driver, the account's unidentified-driver session (the
     * vbus service records driving with nobody logged in on it), then the driver's services.
     */
    private fun startServices(session: UserSession) {
        val component = (application as VtApplication).appComponent
        val appState = component.getApplicationState()
        component.getApplicationScope().launch(component.getCoroutineDispatcherProvider().io) {
            try {
                if (appState.unidentifiedDriverSession == null) {
                    component.getAccountCreator().authenticateAndCreateUnidentifiedDriverAccount(
                        session.androidAccount, getString(R.string.account_type), AUTH_TOKEN_TYPE)
                }
            } catch (e: Exception) {
                Timber.e(e, "Unidentified driver account not set up")
            }
            withContext(component.getCoroutineDispatcherProvider().main) {
                component.getAppUtils().startServices(session, false)
            }
        }
    }

    override fun onSyncComplete(accounts: ArrayList<Account>?) = finishLogin(accounts!!.first().name)

    override fun onSyncDismissed(accounts: ArrayList<Account>?) = finishLogin(accounts!!.first().name)

    override fun onSyncCancelled(accounts: ArrayList<Account>?) = finishLogin(accounts!!.first().name)

    companion object {
        const val EXTRA_ADD_CODRIVER = "is_add_codriver"
        const val EXTRA_START_OF_DAY = "HOS_SHOW_START_OF_DAY_DIALOGS"
        private const val AUTH_TOKEN_TYPE = "Full access"
        private const val REQUEST_LOGIN = 1
        private val REQUIRED_PERMISSIONS = listOf(VtPermission.Location, VtPermission.Phone)
    }
}
