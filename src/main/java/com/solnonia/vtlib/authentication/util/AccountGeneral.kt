package com.solnonia.vtlib.authentication.util

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.text.TextUtils
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.millis
import com.solnonia.vtlib.util.extensions.TAG
import timber.log.Timber

class AccountGeneral(context: Context, val accountManager: AccountManager) {
    private val appContext: Context = context.applicationContext

    fun deleteAccounts(userId: Long) {
        getVtAccounts()
            .filter { userId == getAccountIdFromAccount(it) }
            .forEach { deleteAccount(it) }
    }

    fun deleteAccount(acc: Account) {
        accountManager.setUserData(acc, KEY_ALLOW_DELETION_OVERRIDE, "true")
        accountManager.removeAccountExplicitly(acc)
    }

    fun getAccountToken(account: Account): String {
        return accountManager.getUserData(account, KEY_ACCOUNT_TOKEN)
    }

    fun getAccountIdFromAccount(acc: Account): Long {
        return accountManager.getUserData(acc, KEY_ACCOUNT_ID).toLong()
    }

    /** Throws NumberFormatException when the account has no user id (a deleted account has none). */
    fun getUserServerIdFromAccount(acc: Account): Long {
        return java.lang.Long.parseLong(accountManager.getUserData(acc, KEY_USER_ID))
    }

    fun isUnidentifiedDriverAccount(account: Account): Boolean {
        val isUnidentifiedAccount =
            accountManager.getUserData(account, KEY_IS_UNIDENTIFIED_DRIVER) == "true"
        return isUnidentifiedAccount
    }

    /**
     * Retrieves an array of VisibilitySet ids for the given account.
     *
     * @param account A SolnoNia account. The [account] parameter requires account {@code type = R.string.account_type}.
     * @return An array of visibility set ids.
     * @see isSSOAuthEnabled
     */
    fun getVisibilitySetIds(account: Account): LongArray {
        val visibilitySetIds = accountManager.getUserData(account, KEY_VISIBILITY_SET_IDS)

        return if (!TextUtils.isEmpty(visibilitySetIds)) {
            val stringArray = visibilitySetIds!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val longArray = LongArray(stringArray.size)

            for (i in stringArray.indices) {
                longArray[i] = stringArray[i].toLong()
            }

            longArray
        } else {
            LongArray(0)
        }
    }

    /**
     * Indicates if this account was originally authenticated through SSO.
     *
     * @param account A SolnoNia account. The [account] parameter requires account {@code type = R.string.account_type}.
     * @return `true` if the account was logged in using SSO
     */
    fun isSSOAuthEnabled(account: Account): Boolean {
        return accountManager.getUserData(account, KEY_SSO_AUTH) == VALUE_SSO_ACTIVE
    }

    /**
     * Method to check if input password and the one from Account Manager are equal.
     *
     * @return true if password matches.
     */
    fun validateUserPasswordOffline(userName: String, password: String): Boolean {
        var isValid = false
        val account = getAccountByName(userName)

        if (account != null) {
            isValid = password == accountManager.getPassword(account)
        }

        return isValid
    }

    fun getAccountByName(accountName: String?): Account? {
        if (TextUtils.isEmpty(accountName)) {
            return null
        }

        for (a in getVtAccounts()) {
            if (a.name.equals(accountName, ignoreCase = true)) {
                return a
            }
        }
        return null
    }

    fun setLoggingOut(account: Account) {
        accountManager.setUserData(account, KEY_IS_LOGGING_OUT, true.toString())
    }

    fun getAccountByUserServerId(userServerId: Long?): Account? {
        for (a in getVtAccounts()) {
            val id = try {
                getUserServerIdFromAccount(a)
            } catch (e: NumberFormatException) {
                Timber.tag(TAG).e(e, "Invalid user id in account")
                -1L
            }

            if (userServerId != null && id == userServerId) {
                return a
            }
        }

        return null
    }

    fun getVtAccounts(): Array<Account> {
        val accountType = appContext.getString(R.string.account_type)
        return accountManager.getAccountsByType(accountType)
    }

    /** When a sync of this account last ended without an error; null if none has yet. */
    fun getLastSuccessfulSyncForAccount(account: Account): RDateTime? =
        accountManager.getUserData(account, KEY_LAST_SUCCESSFUL_SYNC)?.toLongOrNull()?.let { RDateTime(it) }

    fun setLastSuccessfulSyncForAccount(account: Account, time: RDateTime) {
        accountManager.setUserData(account, KEY_LAST_SUCCESSFUL_SYNC, time.millis.toString())
    }

    fun getUnidentifiedAccount(): Account? {
        return getVtAccounts().firstOrNull { isUnidentifiedDriverAccount(it) }
    }

    // Permissions are stored as a comma-separated list of enum names; unknown names are skipped.
    fun getUserPermissions(account: Account): Set<UserPermission> {
        val permissions = accountManager.getUserData(account, KEY_USER_PERMISSIONS) ?: return emptySet()

        return permissions.split(",").mapNotNull {
            try {
                UserPermission.valueOf(it)
            } catch (e: IllegalArgumentException) {
                Timber.tag(TAG).e(e, "Invalid UserPermission: $it")
                null
            }
        }.toSet()
    }

    companion object {
        private const val KEY_IS_UNIDENTIFIED_DRIVER = "IS_UNIDENTIFIED_DRIVER"
        private const val KEY_VISIBILITY_SET_IDS = "VISIBILITY_SET_IDS"
        private const val KEY_SSO_AUTH = "SSO_AUTH"
        private const val KEY_ALLOW_DELETION_OVERRIDE = "ALLOW_DELETION_OVERRIDE"
        private const val KEY_ACCOUNT_TOKEN = "ACCOUNT_TOKEN"
        private const val KEY_USER_ID = "USER_ID"
        private const val KEY_LAST_SUCCESSFUL_SYNC = "LAST_SUCCESSFUL_SYNC"
        private const val KEY_ACCOUNT_ID = "ACCOUNT_ID"
        private const val KEY_IS_LOGGING_OUT = "KEY_IS_LOGGING_OUT"
        private const val VALUE_SSO_ACTIVE = "ACTIVE"
        private const val KEY_USER_PERMISSIONS = "KEY_USER_PERMISSIONS"
    }
}
