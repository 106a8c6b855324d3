/*
 * Runs one password login for the authenticator screen. It first stops without logging in when
 * mobile time validation is on and the clock is not synchronized, or when the account already has
 * a session while a new account is being added. Otherwise it shows progress and builds the result
 * intent through LoginIntentBlock on the IO dispatcher. It then clears notification 401 and hands
 * the intent to the view's onLoginComplete. Failures are logged and mapped by exception type to
 * view messages or dialogs, and the progress dialog is hidden at the end.
 */
package com.solnonia.vtlib.authentication

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.solnonia.evvivan.R
import com.solnonia.vtlib.dialogs.NoNetworkDialog
import com.solnonia.vtlib.exceptions.AccountCreationException
import com.solnonia.vtlib.exceptions.OutdatedAppException
import com.solnonia.vtlib.exceptions.TransactionTimeoutException
import com.solnonia.vtlib.exceptions.SolnoNiaException
import com.solnonia.vtlib.exceptions.VtIoException
import com.solnonia.vtlib.util.UniversalTimeHelper
import com.solnonia.vtlib.util.extensions.TAG
import javax.net.ssl.SSLException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import timber.log.Timber

internal class PerformLoginAction(
    private val presenter: AuthenticatorPresenter,
    private val accountName: String,
    private val password: String,
    private val accountType: String,
    private val authTokenType: String,
    private val proceedWithoutUpdate: Boolean
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val appContext: Context = presenter.appContext
        val authenticatorView: AuthenticatorContract.View = presenter.authenticatorView
        // This check runs before anything is shown, so returning leaves no progress dialog to
        // hide.
        if (presenter.accountPropertyUtil.allowMobileTimeValidation &&
            !UniversalTimeHelper.isMobileTimeSynchronized()
        ) {
            val v = authenticatorView as AuthenticatorFragment?
            v?.run {
                // The clock drift warning is raised through the fragment's
                // activityInitializerFactory in place of the login.
                activityInitializerFactory.create()
                    .sendClockDriftWarningDialog()
            }
            return
        }
        val userSession = presenter.appState.getUserSessionByAccountName(accountName)
        if (userSession != null) {
            // An existing session blocks the login only while adding a new account. Otherwise the
            // same account logs in again.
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
        // All Exceptions except cancellation are caught, so the progress dialog is hidden after
        // both success and handled failure.
        try {
            // withContext suspends until the block finishes on the IO dispatcher, then resumes in
            // the caller's context, so the view calls that follow run there.
            val intent: Intent = withContext(presenter.dispatcherProvider.io) {
                LoginIntentBlock(
                    presenter = presenter,
                    accountName = accountName,
                    password = password,
                    accountType = accountType,
                    authTokenType = authTokenType,
                    proceedWithoutUpdate = proceedWithoutUpdate
                )()
            }
            val notificationManager: NotificationManager =
                appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Notification 401 is cancelled only after a successful login.
            notificationManager.cancel(401)
            (authenticatorView as AuthenticatorFragment?)?.onLoginComplete(intent)
        } catch (exception: Exception) {
            // Rethrowing keeps coroutine cancellation working. It also skips the progress-dialog
            // hide below.
            if (exception is CancellationException) throw exception
            Timber.tag(scope.TAG)
                .e(exception, "Error authenticating account.")
            // An AccountCreationException is routed by its cause. SSLException gets a fixed
            // message, VtIoException or TransactionTimeoutException gets the no-network dialog or
            // a toast, and any other cause shows the exception's own message. For example, a
            // timeout wrapped by validateAppVersion reaches the no-network branch.
            if (exception is AccountCreationException) {
                val cause = exception.cause
                if (cause is SSLException) {
                    (authenticatorView as AuthenticatorFragment?)?.showErrorMessage(
                        "This version of Android is no longer supported. Please update your Android version or use a newer device and try again."
                    )
                } else if (cause is VtIoException || cause is TransactionTimeoutException) {
                    // The cast assumes both matched cause types extend SolnoNiaException.
                    val vte = exception.cause as SolnoNiaException
                    // The numeric value of the exception's code is passed to the dialog.
                    val responseCode: Int =
                        vte.code.value
                    (authenticatorView as AuthenticatorFragment?)?.run {
                        // The dialog is shown only while the fragment is resumed; otherwise a long
                        // toast carries the no-network message.
                        if (isResumed) {
                            NoNetworkDialog.newInstance(
                                resources,
                                accountName,
                                responseCode,
                                true,
                                networkUtils.isNetworkAvailable
                            ).apply {
                                // Request code 2 ties the dialog to this fragment as its target.
                                setTargetFragment(
                                    this@run, 2
                                )
                            }.show(parentFragmentManager, null)
                        } else {
                            Toast.makeText(
                                this@run.appContext,
                                this@run.appContext.getString(R.string.error_login_failed_no_network),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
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
                // Any exception type not matched above gets the generic unknown-error text.
                val errorMsg: String = appContext.getString(R.string.account_creator_error_unknown)
                (authenticatorView as AuthenticatorFragment?)?.showErrorMessage(errorMsg)
            }
        }
        (authenticatorView as AuthenticatorFragment?)?.showProgressDialog(false)
    }
}
