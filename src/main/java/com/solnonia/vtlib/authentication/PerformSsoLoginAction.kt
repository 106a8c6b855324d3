/*
 * Runs a single-sign-on login for the authenticator screen with the same guards, progress handling
 * and notification cancel as PerformLoginAction. The difference is that the account is created
 * from a JWT through ssoLoginIntent. The app version is always validated, since there is no
 * proceedWithoutUpdate flag. Network and timeout causes get no special dialog here: any
 * AccountCreationException whose cause is not SSLException shows its own message.
 */
package com.solnonia.vtlib.authentication

import android.accounts.AccountManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.solnonia.evvivan.R
import com.solnonia.vtlib.exceptions.AccountCreationException
import com.solnonia.vtlib.exceptions.OutdatedAppException
import com.solnonia.vtlib.util.UniversalTimeHelper
import com.solnonia.vtlib.util.extensions.TAG
import javax.net.ssl.SSLException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import timber.log.Timber

internal class PerformSsoLoginAction(
    private val presenter: AuthenticatorPresenter,
    private val accountName: String,
    private val jwtToken: String,
    private val accountType: String
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val appContext: Context = presenter.appContext
        val authenticatorView: AuthenticatorContract.View = presenter.authenticatorView
        // Returning before the progress dialog is shown means nothing needs hiding on this path.
        if (presenter.accountPropertyUtil.allowMobileTimeValidation &&
            !UniversalTimeHelper.isMobileTimeSynchronized()
        ) {
            val v = authenticatorView as AuthenticatorFragment?
            v?.run {
                activityInitializerFactory.create()
                    .sendClockDriftWarningDialog()
            }
            return
        }
        val userSession = presenter.appState.getUserSessionByAccountName(accountName)
        if (userSession != null) {
            // A session for this account blocks the login only when a new account is being added.
            if (presenter.addingNewAccount) {
                val errorMsg: String = String.format(
                    appContext.getString(R.string.error_account_already_logged_in),
                    accountName
                )
                (authenticatorView as AuthenticatorFragment?)?.showErrorMessage(errorMsg)
                return
            }
        }
        (authenticatorView as AuthenticatorFragment?)?.showProgressDialog(true)
        try {
            // The token exchange and version check run on the IO dispatcher. The intent comes back
            // to the caller's context before the view is touched.
            val intent: Intent = withContext(presenter.dispatcherProvider.io) {
                ssoLoginIntent(
                    presenter,
                    accountName,
                    jwtToken,
                    accountType
                )
            }
            val notificationManager: NotificationManager =
                appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Notification 401 is cleared only on success.
            notificationManager.cancel(401)
            (authenticatorView as AuthenticatorFragment?)?.onLoginComplete(intent)
        } catch (exception: CancellationException) {
            // Because this catch comes first, cancellation is never logged or shown as an error,
            // and the progress hide below is skipped.
            throw exception
        } catch (exception: Exception) {
            Timber.tag(scope.TAG)
                .e(exception, "Error authenticating account.")
            // Without a no-network branch, VtIoException and TransactionTimeoutException causes
            // fall to the plain message below.
            if (exception is AccountCreationException) {
                val cause = exception.cause
                if (cause is SSLException) {
                    (authenticatorView as AuthenticatorFragment?)?.showErrorMessage(
                        "This version of Android is no longer supported. Please update your Android version or use a newer device and try again."
                    )
                } else {
                    (authenticatorView as AuthenticatorFragment?)?.showErrorMessage(
                        exception.message ?: ""
                    )
                }
            } else if (exception is OutdatedAppException) {
                (authenticatorView as AuthenticatorFragment?)?.showOutdatedAppMessage(
                    exception.message ?: "", !exception.isUnsupportedVersion
                )
            } else {
                // Exceptions of any other type show the generic unknown-error text.
                val errorMsg: String = appContext.getString(R.string.account_creator_error_unknown)
                (authenticatorView as AuthenticatorFragment?)?.showErrorMessage(errorMsg)
            }
        }
        (authenticatorView as AuthenticatorFragment?)?.showProgressDialog(false)
    }
}

/**
 * Creates the account from the SSO token (session token type "Full access") and checks the app
 * version, then gives the result intent with the account's name and type, as LoginIntentBlock
 * does for a password login.
 */
private suspend fun ssoLoginIntent(
    presenter: AuthenticatorPresenter,
    accountName: String,
    jwtToken: String,
    accountType: String
): Intent {
    // Always requests the "Full access" token type, whatever the caller uses.
    val account = presenter.accountCreator.authenticateAndCreateAccountWithSSO(
        accountName = accountName,
        ssoToken = jwtToken,
        accountType = accountType,
        authTokenType = "Full access"
    )
    // This check is unconditional, so an outdated app always reaches the OutdatedAppException
    // branch of the caller.
    presenter.validateAppVersion(account = account)
    return Intent()
        .putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name)
        .putExtra(AccountManager.KEY_ACCOUNT_TYPE, account.type)
}
