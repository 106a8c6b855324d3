/*
 * Turns a successful login (password, SSO token, or an unidentified-driver login derived from an
 * admin account) into an Android AccountManager account, stores session tokens and server-side
 * account and user data on it, and schedules sync and background work. Each public entry point
 * runs the same steps in order: authenticate through the server authenticator, reuse or add the
 * account in createAccount, fill it in setAccountData, then schedule work. The order matters
 * because the SOLNONIA_FIRST_LOGIN flag written by createAccount is later read by
 * setupScheduledTasks and deleteAccountIfNew. Failures surface as AccountCreationException, and
 * the server fetch helpers first remove the account if this login had just added it.
 */
package com.solnonia.vtlib.authentication.util

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.text.TextUtils
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.solnonia.evvivan.R
import com.solnonia.vtlib.api.AccountDetailsApiRequest
import com.solnonia.vtlib.api.AccountPropertyApiRequest
import com.solnonia.vtlib.api.MyUserApiRequest
import com.solnonia.vtlib.api.UserApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.authenticator.SessionTokens
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator
import com.solnonia.vtlib.exceptions.AccountCreationException
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.VtAuthenticationException
import com.solnonia.vtlib.exceptions.VtIoException
import com.solnonia.vtlib.model.impl.AccountDetails
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.UserDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.KeyStoreUtil
import com.solnonia.vtlib.util.UnidentifiedDriverUtil
import com.solnonia.vtlib.work.schedulePeriodicFullSync
import com.solnonia.vtlib.work.scheduleFcmRegistrationTask
import com.solnonia.vtlib.work.workers.CacheWebPagesWorker
import java.io.IOException
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * Holds no login state of its own between calls; each call works only on its arguments, the
 * AccountManager and the injected collaborators.
 */
class AccountCreator(
    context: Context,
    val accountGeneral: AccountGeneral,
    val appState: ApplicationState,
    val appUtils: AppUtils,
    val devicePrefs: VtDevicePreferences,
    val accountDetailsApiRequest: AccountDetailsApiRequest,
    val accountPropertyApiRequest: AccountPropertyApiRequest,
    val myUserApiRequest: MyUserApiRequest,
    val userApiRequest: UserApiRequest,
    val userDao: UserDao,
    val serverAuthenticator: SolnoNiaServerAuthenticator,
    val syncHelper: SyncHelper
) {

    /**
     * Taken from accountGeneral so lookups, deletions and writes all go through the same
     * AccountManager instance.
     */
    val accountManager: AccountManager = accountGeneral.accountManager
    /**
     * Only the application context is kept, so the creator does not hold on to the shorter-lived
     * context it was built with.
     */
    val appContext: Context = context.applicationContext

    /**
     * Output of authenticate or authenticateSSO, passed unchanged into createAccount and
     * setAccountData; password is null on the SSO path, and setAccountData then stores null as the
     * account password.
     */
    class AuthenticationResults(
        val accountName: String,
        val password: String?,
        val sessionTokens: SessionTokens,
        val authTokenType: String,
        val accountType: String
    )

    suspend fun authenticateAndCreateAccount(
        accountName: String,
        password: String,
        accountType: String,
        authTokenType: String
    ): Account {
        /**
         * storeCredentials is true here but false for the unidentified-driver login.
         */
        val authResults = authenticate(accountName, password, accountType, authTokenType, true)
        /**
         * Must run before setAccountData and setupScheduledTasks, which both rely on the account
         * existing and on its first-login flag.
         */
        val account = createAccount(authResults)
        setAccountData(account, authResults)
        setupScheduledTasks(account)

        return account
    }

    suspend fun authenticateAndCreateAccountWithSSO(
        accountName: String,
        ssoToken: String,
        accountType: String,
        authTokenType: String
    ): Account {
        // accountName comes from the caller; only ssoToken is sent to the server.
        val authResults = authenticateSSO(accountName, ssoToken, accountType, authTokenType)
        val account = createAccount(authResults)
        setAccountData(account, authResults)
        setupScheduledTasks(account)

        return account
    }

    suspend fun authenticateAndCreateUnidentifiedDriverAccount(
        account: Account,
        accountType: String,
        authTokenType: String
    ) {
        // These three values are written onto the admin account by an earlier setAccountData call
        // (ACCOUNT_NAME, UUID and ACCOUNT_ID), so this path only works after a normal login has
        // completed.
        val adminLogin = accountManager.getUserData(account, "ACCOUNT_NAME")
        val uuid = accountManager.getUserData(account, "UUID")
        val accountId = accountManager.getUserData(account, "ACCOUNT_ID")

        // If any one of them is missing, the method fails before any network call is made.
        if (adminLogin == null || uuid == null || accountId == null) {
            throw AccountCreationException(
                ErrorCode.AccountCreationError,
                appContext.getString(R.string.account_creator_error_setting_up_account),
                null
            )
        }

        val email = accountId + "@ud-account.example"
        var password = UnidentifiedDriverUtil.getUnidentifiedDriverPassword(appContext, email, uuid)

        var authResults: AuthenticationResults

        // The first attempt uses a password derived from the built email; a second seed is tried
        // only when the login was rejected, and any other failure is rethrown as it is.
        try {
            authResults = authenticate(email, password, accountType, authTokenType, false)
        } catch (e: AccountCreationException) {
            // authenticate keeps the original exception as the cause, which is what lets a
            // rejected login be told apart from a network or unknown error here; a failure on the
            // second attempt is not caught.
            if (e.cause is VtAuthenticationException) {
                // Retry with the password derived from the account name.
                password = UnidentifiedDriverUtil.getUnidentifiedDriverPassword(appContext, "$adminLogin.unidentifiedDriver", uuid)
                authResults = authenticate(email, password, accountType, authTokenType, false)
            } else {
                throw e
            }
        }

        val vDriverAccount = createAccount(authResults)
        setAccountData(vDriverAccount, authResults)
        // Set after setAccountData, so a failure inside it can still delete a newly added account;
        // from here on, deleteAccountIfNew leaves this account in place.
        accountManager.setUserData(vDriverAccount, "SOLNONIA_FIRST_LOGIN", "false")
        accountManager.setUserData(vDriverAccount, "IS_UNIDENTIFIED_DRIVER", "true")

        // Unlike setupScheduledTasks, no FCM registration or web cache work is scheduled here;
        // instead an incremental sync of all object types is requested right away.
        val authority = vDriverAccount.name
        schedulePeriodicFullSync(appContext, authority)
        syncHelper.createSyncRequest(vDriverAccount, ServerObjectType.ALL, SyncRequestType.INCREMENTAL_SYNC)
        appState.setupUnidentifiedDriverSession()
    }

    /**
     * Every failure is rethrown as AccountCreationException with the caught exception as its
     * cause. IO errors get the authentication message, a rejected login keeps the server's message
     * (or an empty one if it has none), and anything else gets the unknown-error message; the
     * final catch of Exception handles whatever the earlier clauses do not.
     */
    suspend fun authenticate(
        accountName: String,
        password: String,
        accountType: String,
        authTokenType: String,
        storeCredentials: Boolean
    ): AuthenticationResults {
        try {
            val sessionTokens: SessionTokens = serverAuthenticator.vtLogin(accountName, password, storeCredentials)
            return AuthenticationResults(accountName, password, sessionTokens, authTokenType, accountType)
        } catch (e: VtIoException) {
            throw AccountCreationException(ErrorCode.AccountCreationError, appContext.getString(R.string.account_creator_error_authentication), e)
        } catch (e: IOException) {
            throw AccountCreationException(ErrorCode.AccountCreationError, appContext.getString(R.string.account_creator_error_authentication), e)
        } catch (e: VtAuthenticationException) {
            throw AccountCreationException(ErrorCode.AccountCreationError, e.message ?: "", e)
        } catch (e: Exception) {
            throw AccountCreationException(ErrorCode.AccountCreationError, appContext.getString(R.string.account_creator_error_unknown), e)
        }
    }

    /**
     * Maps errors the same way as authenticate.
     */
    suspend fun authenticateSSO(
        accountName: String,
        ssoToken: String,
        accountType: String,
        authTokenType: String
    ): AuthenticationResults {
        try {
            val sessionTokens: SessionTokens = serverAuthenticator.executeLoginSSORequest(ssoToken, true)
            return AuthenticationResults(accountName=accountName, password=null, sessionTokens=sessionTokens, authTokenType=authTokenType, accountType=accountType)
        } catch (e: VtIoException) {
            throw AccountCreationException(ErrorCode.AccountCreationError, appContext.getString(R.string.account_creator_error_authentication), e)
        } catch (e: IOException) {
            throw AccountCreationException(ErrorCode.AccountCreationError, appContext.getString(R.string.account_creator_error_authentication), e)
        } catch (e: VtAuthenticationException) {
            throw AccountCreationException(ErrorCode.AccountCreationError, e.message ?: "", e)
        } catch (e: Exception) {
            throw AccountCreationException(ErrorCode.AccountCreationError, appContext.getString(R.string.account_creator_error_unknown), e)
        }
    }

    fun createAccount(authResults: AuthenticationResults): Account {
        // An existing account is reused as it is. Its password is not re-added here, and its
        // SOLNONIA_FIRST_LOGIN value is left unchanged.
        var account = accountGeneral.getAccountByName(authResults.accountName)

        if (account == null) {
            // Account doesn't exist yet, create it.
            account = Account(authResults.accountName, authResults.accountType)

            // addAccountExplicitly returns false when the account cannot be added; the method then
            // throws and nothing else is written.
            if (!accountManager.addAccountExplicitly(account, authResults.password, null)) {
                throw AccountCreationException(ErrorCode.AccountCreationError, appContext.getString(R.string.account_creator_error_creating_account), null)
            }

            // Both writes happen only for an account added by this call.
            devicePrefs.setHasUserLoggedIn(true)
            // The "true" value marks the account as new for this login. setupScheduledTasks uses
            // it to decide on one-time setup, and deleteAccountIfNew uses it to decide whether a
            // failed login may remove the account.
            accountManager.setUserData(account, "SOLNONIA_FIRST_LOGIN", "true")
        }

        return account
    }

    fun setupScheduledTasks(account: Account) {
        // Any other value, including null, counts as not first login.
        val loggingInForFirstTime = accountManager.getUserData(account, "SOLNONIA_FIRST_LOGIN") == "true"
        val authority = account.name
        // The periodic full sync is scheduled on every call; the authority passed is the account
        // name.
        schedulePeriodicFullSync(appContext, authority)

        if (loggingInForFirstTime) {
            scheduleFcmRegistrationTask(appContext)
            setupWebCacheTasks()
        }
    }

    /**
     * Both requests are unique work with KEEP, so calling this again while work with the same name
     * is still enqueued keeps the existing request rather than replacing it.
     */
    private fun setupWebCacheTasks() {
        // Immediate one-time task to cache pages in the background
        val immediateConstraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        val immediateRequest = OneTimeWorkRequest.Builder(CacheWebPagesWorker::class.java)
            .addTag("TASK_CACHE_WEB_PAGES_IMMEDIATE")
            .setConstraints(immediateConstraints)
            .build()
        // The unique name matches the tag, so the work can be found either way.
        WorkManager.getInstance(appContext)
            .enqueueUniqueWork("TASK_CACHE_WEB_PAGES_IMMEDIATE", ExistingWorkPolicy.KEEP, immediateRequest)

        // Periodic task to cache web page resources.
        val periodicConstraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        // Runs every 24 hours, and only while a network connection is available.
        val periodicRequest = PeriodicWorkRequest.Builder(CacheWebPagesWorker::class.java, 24, TimeUnit.HOURS)
            .addTag("TASK_CACHE_WEB_PAGES_INTERVAL")
            .setConstraints(periodicConstraints)
            .build()
        WorkManager.getInstance(appContext)
            .enqueueUniquePeriodicWork("TASK_CACHE_WEB_PAGES_INTERVAL", ExistingPeriodicWorkPolicy.KEEP, periodicRequest)
    }

    /**
     * Lets a failed first login roll back the account it added, while a failed re-login leaves an
     * existing account alone. For example, a first login that fails in getAccountDetails removes
     * the account, so a retry starts again from createAccount.
     */
    fun deleteAccountIfNew(account: Account) {
        val loggingInForFirstTime = "true" == accountManager.getUserData(account, "SOLNONIA_FIRST_LOGIN")

        if (loggingInForFirstTime) {
            accountGeneral.deleteAccount(account)
        }
    }

    /**
     * A thrown error, a null body and an empty list are all handled the same way: delete the
     * account if it is new, then throw. Only the first element is returned, and any others are
     * ignored.
     */
    suspend fun getAccountDetails(account: Account): AccountDetails {
        val list: List<AccountDetails>? = try {
            val response = accountDetailsApiRequest.getData(account)
            @Suppress("UNCHECKED_CAST")
            response.body
        } catch (e: Exception) {
            deleteAccountIfNew(account)
            throw AccountCreationException(ErrorCode.AccountCreationError, appContext.getString(R.string.account_creator_error_requesting_account_details), e)
        }

        if (list.isNullOrEmpty()) {
            deleteAccountIfNew(account)
            throw AccountCreationException(ErrorCode.AccountCreationError, appContext.getString(R.string.account_creator_error_no_data_from_server), null)
        }

        return list[0]

    }

    /**
     * Fetched only when accountDetails.eldEnabled is set; a failure rolls back a new account the
     * same way as the other fetches.
     */
    suspend fun getCertificate(account: Account): String {
        try {
            return accountPropertyApiRequest.getCertificate(account)
        } catch (e: Exception) {
            deleteAccountIfNew(account)
            throw AccountCreationException(ErrorCode.AccountCreationError, appContext.getString(R.string.account_creator_error_requesting_account_details), e)
        }
    }

    /**
     * Handled the same way as getCertificate.
     */
    suspend fun getPrivateKey(account: Account): String {
        try {
            return accountPropertyApiRequest.getPrivateKey(account)
        } catch (e: Exception) {
            deleteAccountIfNew(account)
            throw AccountCreationException(ErrorCode.AccountCreationError, appContext.getString(R.string.account_creator_error_requesting_account_details), e)
        }
    }

    /**
     * Follows the same rules as getAccountDetails: a null or empty body fails, and otherwise the
     * first user is returned.
     */
    suspend fun getUserDetails(account: Account): User {
        val list: List<User>? = try {
            val response = myUserApiRequest.getData(account)
            @Suppress("UNCHECKED_CAST")
            response.body
        } catch (e: Exception) {
            deleteAccountIfNew(account)
            throw AccountCreationException(ErrorCode.AccountCreationError, appContext.getString(R.string.account_creator_error_retrieving_user_details), e)
        }

        if (list.isNullOrEmpty()) {
            deleteAccountIfNew(account)
            throw AccountCreationException(ErrorCode.AccountCreationError, appContext.getString(R.string.account_creator_error_no_data_from_server), null)
        }

        return list[0]
    }

    /**
     * Permissions are looked up by the user's serverId, so this call needs the result of
     * getUserDetails first.
     */
    suspend fun getUserPermissions(account: Account, user: User): Set<String> {
        return try {
            userApiRequest.getUserPermission(account, user.serverId)
        } catch (e: Exception) {
            deleteAccountIfNew(account)
            throw AccountCreationException(ErrorCode.AccountCreationError, "An error occurred while requesting your permissions.", e)
        }
    }

    /**
     * Runs in this order: session tokens, account details and the account-switch check, then user,
     * permissions, key material, local user row, feature flags, and finally the user data fields.
     * A failure partway through throws and leaves the earlier writes in place, except that a new
     * account is deleted.
     */
    suspend fun setAccountData(account: Account, authResults: AuthenticationResults) {
        val sessionTokens: SessionTokens = authResults.sessionTokens
        val authTokenType: String = authResults.authTokenType

        accountManager.setUserData(account, "LOAD_BALANCER_SESSION_TOKEN", sessionTokens.loadBalancerToken)
        accountManager.setUserData(account, "GENERIC_COOKIES_TOKEN", sessionTokens.genericCookiesToken)
        // On the SSO path the password is null, so any stored password is cleared.
        accountManager.setPassword(account, authResults.password)

        // SSO
        val ssoToken: String? = sessionTokens.jwtTokenSSO
        // When the server returned an SSO JWT, it becomes the auth token and SSO_AUTH is ACTIVE;
        // otherwise the app session token is used and SSO_AUTH is INACTIVE.
        if (ssoToken != null) {
            accountManager.setAuthToken(account, authTokenType, ssoToken)
            accountGeneral.accountManager.setUserData(account, "SSO_AUTH", "ACTIVE")
        } else {
            accountManager.setAuthToken(account, authTokenType, sessionTokens.appSessionToken)
            accountGeneral.accountManager.setUserData(account, "SSO_AUTH", "INACTIVE")
        }

        val accountDetails: AccountDetails = getAccountDetails(account)
        accountManager.setUserData(account, "ACCOUNT_ID", accountDetails.serverId.toString())
        val newVtAccountId: Long? = accountDetails.serverId
        val existingVtAccountId: Long = devicePrefs.getSolnoniaAccountId()
        // The server value is read before the reset branch and written back after it.
        val vtDomain = devicePrefs.getServer()
        val serverId = newVtAccountId

        // Examples: stored -1 with new 42 just records 42. Stored 17 with new 42 resets app state,
        // deletes the accounts for 17, clears app data, then records 42. The same id, or a null
        // serverId, changes nothing.
        if (serverId != null && existingVtAccountId != serverId) {
            if (existingVtAccountId != -1L) {
                Timber.e("User logged in under different account. Removing all accounts. Old: $existingVtAccountId, New: $serverId")
                appState.newAccountReset()
                accountGeneral.deleteAccounts(existingVtAccountId)
                appUtils.clearAppData(true)
            }

            devicePrefs.setSolnoniaAccountId(serverId)
            devicePrefs.setServer(vtDomain)
        }

        val myUser: User = getUserDetails(account)
        val userPermissions: Set<String> = getUserPermissions(account, myUser)

        // The certificate and private key are both fetched before anything is stored; a failure to
        // store them deletes a new account and throws.
        if (accountDetails.eldEnabled) {
            // Persist the certificate and private key to the keystore
            val certificate = getCertificate(account)
            val privateKey = getPrivateKey(account)

            try {
                KeyStoreUtil.storePrivateKey(appContext, accountDetails.serverId ?: 0L, accountDetails.accountToken, privateKey, certificate)
            } catch (ex: Exception) {
                deleteAccountIfNew(account)
                throw AccountCreationException(ErrorCode.AccountCreationError, "An error occurred while storing private key.", ex)
            }
        }

        // Persist User if new or updated
        val user = userDao.getByServerId(myUser.serverId)
        // A missing row is inserted. An existing row is replaced only when the server copy has a
        // strictly later lastChangedDate, and it takes the local id and versionNum so the update
        // targets that row. With an equal or earlier date, the local row is kept.
        if (user == null) {
            userDao.insert(myUser)
        } else if (myUser.lastChangedDate > user.lastChangedDate) {
            myUser.id = user.id
            myUser.versionNum = user.versionNum
            userDao.update(myUser)
        }

        // Feature flags are overwritten from the server on every login, including to false.
        devicePrefs.setDvirEnabled(accountDetails.dvirEnabled)
        devicePrefs.setEldEnabled(accountDetails.eldEnabled)
        devicePrefs.setIftaEnabled(accountDetails.iftaEnabled)
        devicePrefs.setLogbookEnabled(accountDetails.logBookEnabled)
        devicePrefs.setWorkOrderEnabled(accountDetails.workOrderEnabled)

        // LAST_LOGOUT_TIME is cleared by writing null. Permissions are stored as one comma-joined
        // string, and an empty set is stored as an empty string.
        accountManager.setUserData(account, "ACCOUNT_NAME", accountDetails.name)
        accountManager.setUserData(account, "ACCOUNT_TOKEN", accountDetails.accountToken)
        accountManager.setUserData(account, "LAST_LOGOUT_TIME", null)
        accountManager.setUserData(account, "USER_ID", myUser.serverId.toString())
        accountManager.setUserData(account, "UUID", accountDetails.uuid)
        accountManager.setUserData(account, "VISIBILITY_SET_IDS", myUser.getVisibilitySetIdsAsString())
        accountManager.setUserData(account, "KEY_USER_PERMISSIONS", TextUtils.join(",", userPermissions))
    }
}
