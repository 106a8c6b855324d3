/*
 * Checks a user's password and PIN against what is stored for the named account. A password is
 * first compared with the account manager's copy and then with a server login, whose success
 * overwrites the stored copy; a PIN is read from user preferences keyed by the account's server
 * id.
 */
package com.solnonia.drivertraq.util

import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.UserPreferenceDao
import com.solnonia.vtlib.util.extensions.getTAG
import timber.log.Timber

class DefaultCredentialValidator(
    private val accountGeneral: AccountGeneral,
    devicePrefs: VtDevicePreferences,
    private val pinPrefKey: String,
    private val userPreferenceDao: UserPreferenceDao,
    private val serverAuthenticator: SolnoNiaServerAuthenticator
) : CredentialValidator() {

    override suspend fun validatePassword(name: String, password: String): Boolean {
        val account = accountGeneral.getAccountByName(name) ?: return false
        val existingPassword = accountGeneral.accountManager.getPassword(account)

        // With no stored password, only an SSO-enabled account may go on to the server check.
        if (existingPassword == null && !accountGeneral.isSSOAuthEnabled(account)) {
            return false
        }

        if (existingPassword == password) return true

        return try {
            // Success is taken to mean this call returned without throwing; any exception gives
            // false.
            serverAuthenticator.vtLogin(name, password, true)
            // Store the verified password and mark the account as no longer using SSO
            accountGeneral.accountManager.setPassword(account, password)
            accountGeneral.accountManager.setUserData(account, "SSO_AUTH", "INACTIVE")
            true
        } catch (e: Exception) {
            Timber.tag(getTAG()).e(e, "Authentication Failed")
            false
        }
    }

    override fun validatePin(name: String, pin: String?): Boolean {
        val account = accountGeneral.getAccountByName(name) ?: return false
        val userServerId = accountGeneral.getUserServerIdFromAccount(account)
        val pt = userPreferenceDao.get(userServerId, pinPrefKey)

        // A missing or blank stored PIN gives false, and so does a null pin.
        return pt?.stringVal?.takeIf { !it.isBlank() }?.equals(pin) ?: false
    }
}
