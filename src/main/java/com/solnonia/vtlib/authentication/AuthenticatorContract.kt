package com.solnonia.vtlib.authentication

import android.content.Intent
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.ActivityInitializer
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import kotlinx.coroutines.CoroutineScope

/**
 * The login screen (AuthenticatorFragment) and its presenter (AuthenticatorPresenter).
 */
interface AuthenticatorContract {
    interface View {
        fun showProgressDialog(shouldShow: Boolean)
        fun showErrorMessage(errorMessage: String)
        fun showOutdatedAppMessage(errorMessage: String, isLoginAllowed: Boolean)
        fun onLoginComplete(data: Intent?)
    }

    interface Presenter {
        /**
         * Signs in and creates the account; the view is told the outcome. Returns the result
         * Intent when the caller must complete the login itself, else null.
         */
        suspend fun login(
            activityInitializerFactory: ActivityInitializerFactory,
            activityInitializer: ActivityInitializer,
            scope: CoroutineScope,
            dispatcherProvider: CoroutineDispatcherProvider,
            accountName: String,
            password: String,
            authTokenType: String,
            accountType: String,
            requestSignupEmail: Boolean
        ): Intent?
    }
}
