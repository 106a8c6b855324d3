package com.solnonia.vtlib.app

import android.accounts.Account
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.util.KeyStoreUtil
import com.solnonia.vtlib.util.extensions.TAG
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

private suspend fun ApplicationState.requestPrivateKey(
    scope: CoroutineScope, account: Account, accountId: Long, accountToken: String
) {
    // Any exception from fetching or storing is recorded and logged, not rethrown, so the caller
    // carries on without a stored key.
    try {
        val certificate = accountPropertyApiRequest.getCertificate(account)
        val privateKey = accountPropertyApiRequest.getPrivateKey(account)
        // This runs only after both the certificate and the private key were fetched.
        KeyStoreUtil.storePrivateKey(
            appContext, accountId, accountToken, privateKey, certificate
        )
    } catch (e: Exception) {
        crashlytics.recordException(VtReportErrorException("Unable to store certificates", e))
        Timber.tag(scope.TAG).e(e, "Unable to store certificates")
    }
}
