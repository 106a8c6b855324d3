/*
 * Gets its collaborators by field injection from the application's authentication component. It
 * registers itself with the shared AsyncTaskManager from onResume until onPause, so login tasks
 * have a dialog to report to only in that span.
 */
package com.solnonia.hos_integration.dialogs

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.solnonia.drivertraq.util.CredentialValidator
import com.solnonia.hos_integration.util.AsyncTaskManager
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountCreator
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.UserUtils
import kotlinx.coroutines.CoroutineScope

/**
 * A dialog-styled activity that shows while a login task runs for a partner request. The running
 * tasks (AsyncTaskManager) report to it while it is in the foreground.
 */
class LoginTaskActivityDialog : AppCompatActivity() {
    /**
     * Every lateinit field here is set by the inject call in onCreate. Reading one before that
     * call throws UninitializedPropertyAccessException.
     */
    lateinit var accountCreator: AccountCreator
    lateinit var accountGeneral: AccountGeneral
    lateinit var acctPropUtils: AccountPropertyUtil
    lateinit var applicationScope: CoroutineScope
    lateinit var appUtils: AppUtils
    lateinit var broadcastHandlerFactory: BroadcastHandlerFactory
    lateinit var credentialValidator: CredentialValidator
    lateinit var devicePrefs: VtDevicePreferences
    lateinit var dispatcherProvider: CoroutineDispatcherProvider
    lateinit var activityInitializerFactory: ActivityInitializerFactory
    lateinit var loggedInUserDbHelper: LoggedInUserDbHelper
    lateinit var networkUtils: NetworkUtils
    lateinit var userPrefsDbHelper: UserPreferenceDbHelper
    lateinit var userUtils: UserUtils

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the fields are already set for anything that
        // super.onCreate starts, such as fragments being restored.
        VtApplication.getInstance().appComponent.authenticationComponent().build().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Attaching after super.onResume, and detaching before super.onPause, keeps this activity
        // visible to tasks only while it is resumed. A task that finishes between detach and the
        // next attach has no dialog to report to.
        AsyncTaskManager.getInstance().attach(this)
    }

    override fun onPause() {
        AsyncTaskManager.getInstance().detach()
        super.onPause()
    }
}
