/*
 * Attaches an SSO JWT to the device account named by the supplied SSO user id. If the account
 * exists and the token is non-empty, the token is stored as the "Full access" auth token and the
 * account is marked SSO_AUTH ACTIVE. The reply always goes out through sendSuccess, and the
 * outcome travels in its result code and boolean extra.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.di.components.DaggerApplicationComponent.ApplicationComponentImpl
import com.solnonia.vtlib.model.impl.UserSession

class SSOJwtTokenReceiver(
        context: Context,
        intent: Intent,
        session: UserSession?,
        private val appComponent: ApplicationComponent?
) : AbstractReceiver<String?>(context, intent, session) {

    override fun go() {
        val accessTokenJwt = requestIntent.getStringExtra("HOS_EXTRA_SSO_JWT_TOKEN")
        val ssoSystemUserId = requestIntent.getStringExtra("HOS_EXTRA_SSO_USER_ID")

        var success = true

        // Throws if appComponent is null or not an ApplicationComponentImpl.
        val accountGeneral = (appComponent as ApplicationComponentImpl).getAccountGeneral()
        val account = accountGeneral.getAccountByName(ssoSystemUserId)
        val accountManager = accountGeneral.accountManager

        // An unknown user id or a missing or empty token leaves the account untouched and marks
        // the request failed.
        if (account == null || accessTokenJwt.isNullOrEmpty()) {
            success = false
        } else {
            accountManager.setAuthToken(account, "Full access", accessTokenJwt)
            accountManager.setUserData(account, "SSO_AUTH", "ACTIVE")
        }

        val returnIntent = Intent("${requestIntent.action}_RESULT").apply {
            // A failure is reported as HOS_NO_AUTHENTICATED_USER, even though the reply is still
            // sent through sendSuccess.
            putExtra("RESULT_CODE", if(success) ResultCode.HOS_SUCCESS else ResultCode.HOS_NO_AUTHENTICATED_USER)
            putExtra("REQUEST_CODE", requestIntent.getIntExtra("REQUEST_CODE", -1))
            putExtra("HOS_EXTRA_IS_USER_ID_FOUND", success)
        }

        sendSuccess(returnIntent)
    }
}
