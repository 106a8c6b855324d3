/*
 * A settings screen for server connection options: it shows the chosen server URL and port as
 * preference summaries and copies edited values back into VtDevicePreferences. Changing the server
 * needs a confirmation code typed into a dialog. The switch then runs in the application coroutine
 * scope: it stops services, waits for the vehicle bus to disconnect if it is connected or
 * connecting, then deletes the account, clears app data, stores the new URL and restarts the app
 * from StartMainActivity in a fresh task. Dependencies are pulled from the app component in
 * onCreate, before any other method uses them.
 */
package com.solnonia.vtlib.preferences

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.solnonia.evvivan.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.dialogs.ConfirmationDialogWithTextInput
import com.solnonia.vtlib.dialogs.ConfirmationDialogWithTextInput.ConfirmationDialogWithTextInputListener
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.extensions.getTAG
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import timber.log.Timber

class CommunicationsPreferenceFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Assigned in onCreate from the application state's foreground session; the server change uses
     * its Android account and passes it to stopServices.
     */
    lateinit var userSession: UserSession

    lateinit var applicationScope: CoroutineScope

    lateinit var accountGeneral: AccountGeneral

    lateinit var appUtils: AppUtils

    private lateinit var appState: ApplicationState
    private lateinit var devicePrefs: VtDevicePreferences
    private lateinit var userPrefs: IUserPreferenceUtil
    private lateinit var appContext: Context

    /**
     * Runs only after the bus is not connected or connecting. The steps go in order: reset state,
     * delete the account, clear data, then write the new URL. The URL is written after
     * clearAppData, so whatever that call clears is gone before the new value is set.
     */
    fun processServerChange(
        accountId: Long,
        newServerUrl: String,
        serverListPreference: ListPreference,
    ) {
        appState.newAccountReset()
        accountGeneral.deleteAccounts(accountId)
        appUtils.clearAppData(false)
        devicePrefs.server = newServerUrl
        // Setting the value here is what saves the choice, because the change listener returns
        // false and the framework does not save it.
        serverListPreference.value = newServerUrl
        setChosenServerSummary()
        // Closes every activity in this task before the app is relaunched.
        activity?.finishAffinity()
        VtApplication.instance.startActivity(Intent(appContext, StartMainActivity::class.java).apply {
            // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK.
            // NEW_TASK is also needed because the start goes through the application, not an
            // activity.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
            flags = flags or Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    private fun setChosenServerSummary() {
        // The safe cast gives null if the key is missing or is not a ListPreference, and then the
        // summary is left as it is.
        val serverListPreference =
            findPreference<Preference>(appContext.getString(R.string.preference_server_key)) as? ListPreference
        serverListPreference?.summary = devicePrefs.server
    }

    /**
     * The port is read fresh from devicePrefs on each call. It is called again after the HTTPS
     * flag changes, so the summary shows whatever port devicePrefs reports at that point.
     */
    private fun setPortSummary() {
        val conKey = appContext.getString(R.string.preference_server_port_key)
        val port = devicePrefs.port
        findPreference<Preference>(conKey)?.summary = port.toString()
    }

    /**
     * Fields are filled before super.onCreate because PreferenceFragmentCompat calls
     * onCreatePreferences from there, and that method reads appContext and devicePrefs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val appComponent = VtApplication.instance.appComponent
        accountGeneral = appComponent.accountGeneral
        appState = appComponent.applicationState
        appUtils = appComponent.appUtils
        devicePrefs = appComponent.devicePrefs
        userSession = appState.foregroundSession
        userPrefs = userSession.userPrefs
        appContext = appComponent.applicationContext
        applicationScope = appComponent.applicationScope
        super.onCreate(savedInstanceState)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preference_communications, rootKey)
        (findPreference<Preference>(appContext.getString(R.string.preference_server_key)) as? ListPreference)
            ?.also { serverListPreference ->
                serverListPreference.value = devicePrefs.server
                // Each pick from the list opens a code dialog instead of applying the new value at
                // once.
                serverListPreference.onPreferenceChangeListener =
                    Preference.OnPreferenceChangeListener { _, newValue ->
                        ConfirmationDialogWithTextInput.newInstance(
                            appContext.getString(R.string.change_server_title),
                            appContext.getString(R.string.change_server_code_msg),
                            appContext.getString(R.string.change_server_code_hint),
                            appContext.getString(R.string.ok)
                        ).also {
                            it.listener =
                                object : ConfirmationDialogWithTextInputListener {
                                    override fun onPositiveClick(
                                        dialog: ConfirmationDialogWithTextInput,
                                        inputText: String,
                                        resultCode: Int?,
                                    ) {
                                        // The switch proceeds only when the typed text matches
                                        // this fixed string exactly. Any other input closes the
                                        // dialog and changes nothing.
                                        if ("YOUR_SERVER_CHANGE_CODE" == inputText) {
                                            // Launched in applicationScope, not a fragment scope,
                                            // so the work keeps running after finishAffinity
                                            // destroys this screen.
                                            applicationScope.launch {
                                                // The account id is looked up before services stop
                                                // and before processServerChange deletes that
                                                // account.
                                                val accountId =
                                                    accountGeneral.getAccountIdFromAccount(
                                                        userSession.androidAccount
                                                    )
                                                val vbusEvents =
                                                    VtApplication.instance.appComponent.vbusEvents
                                                // A snapshot of the current status picks the branch.
                                                // Services are stopped before the branch in both
                                                // cases.
                                                val connectionStatus =
                                                    vbusEvents.vbusConnectionChangedEvents.value.connectionStatus
                                                appUtils.stopServices(userSession)
                                                when {
                                                    // Both CONNECTED and CONNECTING count as busy. Any
                                                    // other status switches servers at once.
                                                    connectionStatus != ConnectionStatus.CONNECTED && connectionStatus != ConnectionStatus.CONNECTING -> processServerChange(
                                                        accountId,
                                                        newValue as String,
                                                        serverListPreference
                                                    )

                                                    // Wait for the vehicle bus to disconnect before switching servers
                                                    else -> vbusEvents.vbusConnectionChangedEvents.first { it.connectionStatus.isDisconnected }.let { event ->
                                                        if (event.connectionStatus.isDisconnected) {
                                                            applicationScope.launch {
                                                                processServerChange(
                                                                    accountId,
                                                                    newValue as String,
                                                                    serverListPreference
                                                                )
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                        }.show(parentFragmentManager, null)
                        // Returning false leaves the list value unchanged for now;
                        // processServerChange sets it only after a correct code.
                        false
                    }
            }
        setChosenServerSummary()
        setPortSummary()
    }

    /**
     * The listener is registered in onResume and removed in onPause, so preference changes are
     * handled only while the screen is in the foreground.
     */
    override fun onPause() {
        super.onPause()
        preferenceScreen.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        preferenceScreen.sharedPreferences?.registerOnSharedPreferenceChangeListener(this)
    }

    /**
     * Mirrors edited shared-preference values into devicePrefs and refreshes the matching summary.
     * Keys without a branch are only logged as errors.
     */
    override fun onSharedPreferenceChanged(sharedPref: SharedPreferences?, key: String?) {
        when {
            key == appContext.getString(R.string.preference_use_https_protocol_key) -> {
                // If the key is absent, the default comes from the boolean resource.
                devicePrefs.useHttpsProtocol = sharedPref?.getBoolean(
                    key,
                    resources.getBoolean(R.bool.preference_use_https_protocol)
                )!!
                setPortSummary()
            }

            // Changing the server also writes this key, through ListPreference.value in
            // processServerChange. If the listener is still registered then, this branch stores it
            // in devicePrefs a second time.
            key == appContext.getString(R.string.preference_server_key) -> {
                devicePrefs.server = sharedPref?.getString(
                    key,
                    resources.getString(R.string.preference_server)
                ) ?: ""
                setChosenServerSummary()
            }

            else -> Timber.tag(this.getTAG()).e("Unknown parameter (need to add): $key")
        }
    }
}
