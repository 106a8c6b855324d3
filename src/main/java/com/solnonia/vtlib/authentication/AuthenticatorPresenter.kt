/*
 * Checks app versions and starts password logins for the authenticator screen. login hands the
 * work to PerformLoginAction, which reads this presenter's public constructor fields (context,
 * view, account creator, app state, dispatcher), as LoginIntentBlock and PerformSsoLoginAction
 * also do. validateAppVersion runs after an account exists: it fetches that account's minimum and
 * recommended version properties and compares them with the installed version. It reports any
 * problem only by throwing, and the login actions turn those exceptions into view messages.
 */
package com.solnonia.vtlib.authentication

import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.model.ActivityInitializer
import kotlinx.coroutines.CoroutineScope
import android.accounts.Account
import android.content.Context
import android.content.Intent
import com.solnonia.evvivan.R
import com.solnonia.vtlib.api.AccountPropertyApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountCreator
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.exceptions.AccountCreationException
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.OutdatedAppException
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppVersion
import com.solnonia.vtlib.util.VtGlobals

internal class AuthenticatorPresenter(
    val appContext: Context,
    val accountCreator: AccountCreator,
    val accountGeneral: AccountGeneral,
    val accountPropertyApiRequest: AccountPropertyApiRequest,
    val accountPropertyUtil: AccountPropertyUtil,
    val addingNewAccount: Boolean,
    val appState: ApplicationState,
    val authenticatorView: AuthenticatorContract.View,
    val dispatcherProvider: CoroutineDispatcherProvider
) : AuthenticatorContract.Presenter {

    /**
     * Runs PerformLoginAction, which tells the view of progress, errors and completion itself, so
     * nothing is left for the caller to complete.
     */
    override suspend fun login(
        activityInitializerFactory: ActivityInitializerFactory,
        activityInitializer: ActivityInitializer,
        scope: CoroutineScope,
        dispatcherProvider: CoroutineDispatcherProvider,
        accountName: String,
        password: String,
        authTokenType: String,
        accountType: String,
        requestSignupEmail: Boolean
    ): Intent? {
        // Passing false for proceedWithoutUpdate makes LoginIntentBlock always run the version
        // check on this path. The scope is only used by the action to tag its log lines.
        PerformLoginAction(this, accountName, password, accountType, authTokenType, false)(scope)
        return null
    }

    /**
     * Returns normally only when the installed version is not below the minimum and the
     * recommended version is not above it. For example, an installed version ordered between
     * minimum and recommended passes the first check, then ends in an OutdatedAppException with
     * isUnsupportedVersion false.
     */
    suspend fun validateAppVersion(account: Account) {
        val minAppVersion: AppVersion
        val recommendedAppVersion: AppVersion

        try {
            // A null body or an empty list throws here and is caught below. A missing value falls
            // back to AppVersion("").
            minAppVersion = accountPropertyApiRequest.getData(
                account, mapOf(
                    "name" to appContext.getString(
                        R.string.account_prop_app_version_android_minimum
                    )
                )
            ).body!![0].value?.let { value ->
                AppVersion(value)
            } ?: AppVersion("")

            recommendedAppVersion = accountPropertyApiRequest.getData(
                account, mapOf(
                    "name" to appContext.getString(
                        R.string.account_prop_app_version_android_recommended
                    )
                )
            ).body!![0].value?.let { value ->
                AppVersion(value)
            } ?: AppVersion("")
        } catch (e: Exception) {
            // Any failure in either request keeps the original as its cause, so PerformLoginAction
            // can still choose its SSL or no-network handling from that cause.
            throw AccountCreationException(
                ErrorCode.AccountCreationError,
                "Unable to retrieve minimum app version.",
                e
            )
        }

        val currentAppVersion =
            AppVersion(VtGlobals.getAppVersionName(appContext))


        if (minAppVersion > currentAppVersion) {
            val errorMsg =
                String.format(
                    appContext.getString(R.string.error_version_unsupported),
                    currentAppVersion.version,
                    minAppVersion.version
                )

            // true marks a hard block. PerformLoginAction negates this flag, so the view receives
            // false here.
            throw OutdatedAppException(errorMsg, true)
        }
        // Returning here skips the warning when the installed version already reaches the
        // recommended one.
        if (recommendedAppVersion <= currentAppVersion) return

        // Fills the placeholders in the template from accountPropertyUtil with the app name and
        // both versions.
        var recommendedAppInstalledMsg = accountPropertyUtil.appRecommendedVersionMessage.let {
            it.replace("<eld_app_name>", appContext.getString(R.string.app_name))
                .replace("<app_version_android_current>", currentAppVersion.version)
                .replace("<app_version_android_recommended>", recommendedAppVersion.version)
        }

        // false marks a non-fatal warning, so the view receives true as its second argument.
        throw OutdatedAppException(recommendedAppInstalledMsg, false)
    }

    interface OnLoginCompleteListener {
        fun onLoginComplete(intent: Intent)
    }
}
