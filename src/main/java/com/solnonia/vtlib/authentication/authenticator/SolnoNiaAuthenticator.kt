/*
 * Implements the Android account authenticator for this account type. AccountManager reaches it
 * through the binder exposed by SolnoNiaAuthenticatorService. getAuthToken returns a cached token
 * when one exists; otherwise reAuthenticateAccount gets a new one from
 * SolnoNiaServerAuthenticator. Adding an account, or recovering from rejected credentials, returns
 * a bundle whose intent opens AuthenticatorActivity. Dependencies are injected while the object is
 * constructed. Removal of an unidentified-driver account is refused unless a user-data override is
 * set to "true".
 */
package com.solnonia.vtlib.authentication.authenticator

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.accounts.NetworkErrorException
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.core.os.bundleOf

import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.AuthenticatorActivity
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.exceptions.AccountCreationException
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.VtAuthenticationException
import com.solnonia.vtlib.exceptions.VtIoException
import com.solnonia.vtlib.util.UnidentifiedDriverUtil
import com.solnonia.vtlib.util.extensions.TAG

import java.io.IOException

import javax.inject.Inject

import kotlinx.coroutines.runBlocking

import timber.log.Timber

/**
 * Account authenticator for SolnoNia accounts; AccountManager reaches it through the binder
 * exposed by SolnoNiaAuthenticatorService.
 */
class SolnoNiaAuthenticator(private val context: SolnoNiaAuthenticatorService) : AbstractAccountAuthenticator(context) {
    @Inject
    lateinit var accountGeneral: AccountGeneral

    @Inject
    internal lateinit var accountManager: AccountManager

    @Inject
    lateinit var appState: ApplicationState

    @Inject
    lateinit var solnoNiaServerAuthenticator: SolnoNiaServerAuthenticator

    init {
        // Injection runs in the constructor, so every lateinit field is set before AccountManager
        // can call any override; reading one earlier would throw.
        VtApplication.instance.appComponent.inject(this)
    }

    companion object {
        /**
         * These are the extra keys read by AuthenticatorActivity. The co-driver key is also read
         * from the incoming options, under the same name.
         */
        private const val ACCOUNT_NAME = "ACCOUNT_NAME"
        private const val ACCOUNT_TYPE = "ACCOUNT_TYPE"
        private const val AUTHENTICATOR_ACTIVITY_ADD_CODRIVER = "IS_ADDING_CODRIVER"
        private const val AUTH_TYPE = "AUTH_TYPE"
    }

    override fun addAccount(
        response: AccountAuthenticatorResponse,
        accountType: String,
        authTokenType: String?,
        requiredFeatures: Array<String>?,
        options: Bundle?
    ): Bundle {
        Timber.tag(TAG).d("> addAccount")
        // Passing a null account name makes the intent carry IS_ADDING_ACCOUNT; requiredFeatures
        // is not used.
        return getAuthenticateAccountBundle(response, accountType, null, authTokenType, options)
    }

    @Throws(NetworkErrorException::class)
    override fun getAccountRemovalAllowed(response: AccountAuthenticatorResponse, account: Account): Bundle {
        // The user data must equal the exact string "true"; a missing value (null) counts as not
        // set. The same rule applies to IS_UNIDENTIFIED_DRIVER below.
        return if ("true" == accountManager.getUserData(account, "ALLOW_DELETION_OVERRIDE")) {
            super.getAccountRemovalAllowed(response, account)
        } else {
            val isUnidentifiedDriver = accountManager.getUserData(account, "IS_UNIDENTIFIED_DRIVER") == "true"
            if (!isUnidentifiedDriver) {
                super.getAccountRemovalAllowed(response, account)
            } else {
                // The veto is returned at once as a result bundle, not through the response
                // callback.
                val result = Bundle().apply {
                    putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false)
                    putInt(
                        AccountManager.KEY_ERROR_CODE,
                        AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION
                    )
                    putString(AccountManager.KEY_ERROR_MESSAGE, "The unidentified driver account cannot be deleted.")
                }
                result
            }
        }
    }

    override fun editProperties(response: AccountAuthenticatorResponse, accountType: String): Bundle? {
        return null
    }

    override fun confirmCredentials(response: AccountAuthenticatorResponse, account: Account, options: Bundle): Bundle? {
        return null
    }

    /**
     * Any other type gets a suffix, so "X" becomes "X (Label)".
     */
    override fun getAuthTokenLabel(authTokenType: String): String? = when (authTokenType) {
        "Full access" -> "Full access to a Sample account"
        "DriverTraq" -> "DriverTraq SolnoNia Account"
        else -> "$authTokenType (Label)"
    }

    override fun updateCredentials(response: AccountAuthenticatorResponse, account: Account, authTokenType: String, options: Bundle): Bundle? {
        return null
    }

    /**
     * If an authentication token is cached for the account, return it. Otherwise re-authenticate against the
     * SolnoNia server and store the new token.
     *
     * If the stored credentials are rejected, return a bundle that launches the login.
     */
    override fun getAuthToken(response: AccountAuthenticatorResponse, account: Account, authTokenType: String, options: Bundle): Bundle {
        Timber.tag(TAG).d("> getAuthToken")
        var bundle: Bundle?
        val resultString = "invalid authTokenType"
        // Only these two token types are served; any other type gets the "invalid authTokenType"
        // error bundle below.
        bundle = if (authTokenType == "Full access" || authTokenType == "DriverTraq") {
            // peekAuthToken reads only the local cache, with no network call. Any non-null cached
            // value is returned as is, even an empty one.
            var authToken = accountManager.peekAuthToken(account, authTokenType)
            if (authToken != null) {
                Timber.tag(TAG).d("> peekAuthToken returned a token")
                val result = Bundle()
                result.putString("authAccount", account.name)
                result.putString("accountType", account.type)
                result.putString("authtoken", authToken)
                result
            } else {
                Timber.tag(TAG).d("> re-authenticating")
                try {
                    // This blocks the calling thread for the network round trip; see runBlocking
                    // in reAuthenticateAccount.
                    authToken = reAuthenticateAccount(account)
                    if (authToken != null && authToken.isNotEmpty()) {
                        // Caching the token here lets the next call be answered by peekAuthToken
                        // without re-authenticating.
                        accountManager.setAuthToken(account, authTokenType, authToken)
                        val result = Bundle()
                        result.putString("authAccount", account.name)
                        result.putString("accountType", account.type)
                        result.putString("authtoken", authToken)
                        return result
                    } else {
                        Timber.tag(TAG).e("Authentication Succeeded with missing Session Token")
                        return bundleOf(AccountManager.KEY_ERROR_MESSAGE to "An unknown error occurred while renewing the token.")
                    }
                } catch (ioException: VtIoException) {
                    // This exception is not turned into a bundle. It leaves getAuthToken as an
                    // AccountCreationException.
                    throw AccountCreationException(ErrorCode.AccountCreationError, "Authentication Failed. Check your network connection.", ioException)
                } catch (ioException: IOException) {
                    // A plain IOException is only logged; control falls through to the
                    // network-error bundle returned after the try block.
                    Timber.tag(TAG).e(ioException, "Authentication Failed. Check your network connection.")
                } catch (authenticationException: VtAuthenticationException) {
                    // Rejected credentials return a login intent that carries the existing account
                    // name, so the activity signs in that account instead of adding a new one.
                    return getAuthenticateAccountBundle(response, account.type, account.name, authTokenType, null)
                } catch (genericException: Exception) {
                    Timber.tag(TAG).e(genericException, "An unknown error occurred while renewing the token.")
                    return bundleOf(AccountManager.KEY_ERROR_MESSAGE to "An unknown error occurred while renewing the token.")
                }

                bundleOf(AccountManager.KEY_ERROR_MESSAGE to "Authentication Failed. Check your network connection.")
            }
        } else {
            bundleOf(AccountManager.KEY_ERROR_MESSAGE to resultString)
        }
        return bundle
    }

    /**
     * Authenticates the account with its stored password and returns the new app session token.
     */
    @Suppress("BlockingMethodInNonBlockingContext")
    fun reAuthenticateAccount(account: Account): String? {
        // A missing stored password is sent to the server as an empty string.
        var userPassword = accountManager.getPassword(account) ?: ""

        try {
            val userSession = appState.getUserSessionByAccountName(account.name)
            // The password-change check is requested only when a session exists for this account
            // name, the account is not logging out, and the session is not an unidentified driver.
            // parseBoolean(null) is false, so a missing flag means not logging out.
            val shouldCheckPasswordChange = userSession?.let {
                val isLoggingOut = java.lang.Boolean.parseBoolean(accountGeneral.accountManager.getUserData(account, "KEY_IS_LOGGING_OUT"))
                !isLoggingOut && !userSession.isUnidentifiedDriver
            } ?: false

            // runBlocking bridges to the suspend call and holds the current thread until it
            // completes.
            val authResult = runBlocking {
                solnoNiaServerAuthenticator.authenticate(user = account.name, password = userPassword, generateAuthToken = true, checkForPasswordChange = shouldCheckPasswordChange)
            }
            accountManager.apply {
                // The server also returns load-balancer and cookie tokens, which are kept as user
                // data; only the app session token is returned.
                setUserData(account, "LOAD_BALANCER_SESSION_TOKEN", authResult.loadBalancerToken)
                setUserData(account, "GENERIC_COOKIES_TOKEN", authResult.genericCookiesToken)
            }

            return authResult.appSessionToken
        } catch (ex: VtAuthenticationException) {
            // For ordinary accounts the exception propagates, and getAuthToken turns it into a
            // login intent.
            if (!accountGeneral.isUnidentifiedDriverAccount(account)) {
                throw ex
            } else {
                // Unidentified driver accounts retry with their computed password
                val accountNumber = accountManager.getUserData(account, "ACCOUNT_ID")
                val uuid = accountManager.getUserData(account, "UUID")
                val name = "${accountNumber}@unidentifieddriver.com"
                userPassword = UnidentifiedDriverUtil.getUnidentifiedDriverPassword(context, name, uuid!!)
                // If this retry also throws VtAuthenticationException, it propagates, and
                // getAuthToken returns the login intent.
                val unidUserSession = runBlocking {
                    solnoNiaServerAuthenticator.authenticate(user = account.name, password = userPassword, generateAuthToken = true, checkForPasswordChange = false)
                }
                // The derived password and tokens are saved only when a session token came back.
                // The token is returned either way, and getAuthToken reports a null or empty token
                // as an error.
                if (!TextUtils.isEmpty(unidUserSession.appSessionToken)) {
                    accountManager.apply {
                        setPassword(account, userPassword)
                        // Store tokens
                        setUserData(account, "LOAD_BALANCER_SESSION_TOKEN", unidUserSession.loadBalancerToken)
                        setUserData(account, "GENERIC_COOKIES_TOKEN", unidUserSession.genericCookiesToken)
                    }
                }
                return unidUserSession.appSessionToken
            }
        }
    }

    override fun hasFeatures(response: AccountAuthenticatorResponse, account: Account, features: Array<String>): Bundle {
        // No feature is ever reported as present.
        return Bundle().apply { putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false) }
    }

    /**
     * Return a bundle with an intent that launches the SolnoNia user login activity. If accountName == null, the intent
     * carries the "add a new account" flag.
     *
     * @param accountName If non-null, passed to the login activity.
     */
    fun getAuthenticateAccountBundle(
        response: AccountAuthenticatorResponse?,
        accountType: String?,
        accountName: String?,
        authType: String?,
        options: Bundle?
    ): Bundle {
        val intent = Intent(context, AuthenticatorActivity::class.java).apply {
            // The co-driver flag defaults to false when options is null or lacks the key.
            putExtra(AUTHENTICATOR_ACTIVITY_ADD_CODRIVER, options?.getBoolean(AUTHENTICATOR_ACTIVITY_ADD_CODRIVER, false) ?: false)
            // The response is forwarded so the activity can deliver its result to the original
            // AccountManager caller.
            putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response)
            putExtra(ACCOUNT_TYPE, accountType)
            putExtra(AUTH_TYPE, authType)

            // The intent carries exactly one of ACCOUNT_NAME or IS_ADDING_ACCOUNT=true, never
            // both.
            accountName?.let { putExtra(ACCOUNT_NAME, accountName) } ?: putExtra("IS_ADDING_ACCOUNT", true)
        }

        // AccountManager launches the intent found under KEY_INTENT.
        return Bundle().apply { putParcelable(AccountManager.KEY_INTENT, intent) }
    }
}
