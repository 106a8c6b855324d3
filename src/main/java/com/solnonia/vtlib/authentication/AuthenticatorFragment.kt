/*
 * Runs the login screen of an account authenticator: onAttach reads the auth token type and
 * account type from the fragment arguments and the hosting activity's intent, and onCreateView
 * prefills the account name and, optionally, a saved password. Credentials go to the injected
 * presenter, which reports back through the View methods: progress, errors, outdated app and login
 * complete. The same screen handles the language spinner, cancelling an added co-driver login,
 * free sign-up with email resend, a single sign-on through a companion fleet app and a hidden
 * debug-log upload. onAttach must run before onCreateView, because it sets appContext,
 * privatePrefs and the two type strings that the view code reads. The private preferences keys
 * LAST_LOGIN, SAVE_PASSWD and LAST_ROADSIDE_LANGUAGE are shared by the listeners, the login
 * handler, onLoginComplete and cancelCoDriverLogin.
 */
package com.solnonia.vtlib.authentication

import android.accounts.AccountManager
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import com.solnonia.evvivan.R
import com.solnonia.vtlib.activities.freeregistration.AbstractFreeRegistrationRequest
import com.solnonia.vtlib.activities.freeregistration.SignUpActivity
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.dialogs.PasswordResetDialog
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.dialogs.AppVersionTooOldDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.LoginFailedDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.dialogs.NoNetworkDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.LocaleHelper
import com.solnonia.vtlib.util.LocaleLoader
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener
import com.solnonia.vtlib.util.extensions.toSpanned

import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Acts as the presenter's view and as the listener for the no-network and app-version dialogs, so
 * their button callbacks come back into this fragment.
 */
class AuthenticatorFragment :
    Fragment(),
    AuthenticatorContract.View,
    NoNetworkDialog.NoNetworkDialogListener,
    AppVersionTooOldDialog.AppVersionTooOldDialogListener {

    /**
     * Context localized to the chosen language and used for user-facing strings; it is reassigned
     * whenever the language changes, so later getString calls use the new locale.
     */
    internal lateinit var appContext: Context
    private lateinit var languageSpinner: Spinner

    @Inject
    lateinit var applicationScope: CoroutineScope

    @Inject
    lateinit var dispatcherProvider: CoroutineDispatcherProvider

    @Inject
    lateinit var activityInitializerFactory: ActivityInitializerFactory

    @Inject
    internal lateinit var authenticatorPresenter: AuthenticatorPresenter

    @Inject
    internal lateinit var devicePrefs: VtDevicePreferences

    @Inject
    lateinit var networkUtils: NetworkUtils

    @Inject
    lateinit var okHttpHelper: OkHttpHelper

    /**
     * Both type strings are set in onAttach, which throws if either one is missing, so later code
     * can read them without a check.
     */
    private lateinit var authTokenType: String
    private lateinit var accountType: String
    internal lateinit var accountNameEt: EditText
    internal lateinit var passwordEt: EditText
    private lateinit var signUpSuccessLL: LinearLayout
    private lateinit var privatePrefs: SharedPreferences
    private lateinit var signupNotificationMessageTv: TextView
    /**
     * Pending reset timer for the hidden logo-tap gesture; it is disposed on each tap so only the
     * latest tap's timer can zero tapCounter.
     */
    private var counterTimer: Disposable? = null
    private var tapCounter: Int = 0
    /**
     * True when this screen logs in an extra co-driver: the last login is not prefilled, the
     * cancel link is shown and the single sign-on button is hidden.
     */
    private var isAddCodriver: Boolean = false
    /**
     * Stays empty until the sign-up activity returns an email; the resend request and the success
     * banner both read it.
     */
    private var lastSignUpEmail: String = ""
    private var progressDialog: ProgressDialogFragment? = null
    private var ssoProgressDialog: ProgressDialogFragment? = null
    /**
     * Set by cancelCoDriverLogin and written to the saved state, so a recreated fragment finishes
     * the activity in onViewCreated.
     */
    private var isAddingCoDriverCancelled: Boolean = false

    private companion object {
        const val LAST_LOGIN = "com.solnonia.vtlib.authentication.AuthenticatorFragment.LAST_LOGIN"
        const val LAST_PASSWD = "com.solnonia.vtlib.authentication.AuthenticatorFragment.LAST_PASSWD"
        const val SAVE_PASSWD = "com.solnonia.vtlib.authentication.AuthenticatorFragment.SAVE_PASSWD"
        const val PASSWORD_PREFS = "com.solnonia.vtlib.authentication.AuthenticatorFragment.PASSWORD_PREFS"
        const val LAST_ROADSIDE_LANGUAGE =
            "com.solnonia.vtlib.authentication.AuthenticatorFragment.LAST_ROADSIDE_LANGUAGE"

        const val IS_ADD_CO_DRIVER_CANCELLED = "IS_ADD_CO_DRIVER_CANCELLED"
        /**
         * Number of logo taps, each within 3 seconds of the previous one, that triggers the
         * debug-log upload.
         */
        const val MAX_TAP_COUNT = 7
    }

    /**
     * Created on the first single sign-on tap and reused after that.
     */
    private var evvivanReceiver: BroadcastReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection happens before super.onCreate, so the injected fields are set before any later
        // lifecycle callback reads them.
        VtApplication.instance.appComponent.addAuthenticatorBindings(this).inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Injection happens later in onCreate, so the preferences come straight from the component here
        val appComponent = VtApplication.instance.appComponent
        // When setLocale returns null, the plain application context is used, so appContext is
        // never left unset.
        @Suppress("DEPRECATION")
        appContext = LocaleHelper.setLocale(
            context,
            appComponent.devicePrefs,
            username = requireActivity().intent.getStringExtra("ACCOUNT_NAME")
        ) ?: context.applicationContext
        // Plain account preferences holding the last login, the save-password flag, the backed-up
        // roadside language and possibly an older plain-text password.
        privatePrefs = context.getSharedPreferences(
            "com.solnonia.vtlib.authentication.AuthenticatorFragment.ACCOUNT_PREFS",
            Context.MODE_PRIVATE
        )

        // A missing AUTH_TYPE fails fast here, while a missing co-driver flag or missing arguments
        // default to false.
        authTokenType = arguments?.getString("AUTH_TYPE")
            ?: throw IllegalArgumentException("AUTH_TYPE argument required")
        isAddCodriver = arguments?.getBoolean("IS_ADDING_CODRIVER") ?: false

        // A missing ACCOUNT_TYPE extra throws InvalidPropertyException before any view is built.
        accountType = (
            requireActivity().intent.getStringExtra("ACCOUNT_TYPE")
                ?: throw InvalidPropertyException(ErrorCode.InvalidProperty, "Missing required intent extra")
            )
    }

    /** The saved password's own file, encrypted under the app's master key in the Android keystore. */
    private fun passwordPrefs(): SharedPreferences = EncryptedSharedPreferences.create(
        requireContext(),
        PASSWORD_PREFS,
        MasterKey.Builder(requireContext()).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Restored before the listeners are set up, because the language listener checks this
        // flag.
        isAddingCoDriverCancelled = savedInstanceState?.getBoolean(IS_ADD_CO_DRIVER_CANCELLED) ?: false
        val view = inflater.inflate(R.layout.fragment_login, container, false)
        val locationMsg = appContext.getString(R.string.location_permission_message)
        // The location message is a format string, and the app name from the SDK resources fills
        // its placeholder.
        view.findViewById<TextView>(R.id.infoMessageTv).text = String.format(
            locationMsg,
            appContext.getString(com.pt.sdk.R.string.app_name)
        )

        accountNameEt = view.findViewById(R.id.accountNameEt)

        // Chooses the prefilled name. HOS_USER_ID and HOS_DOMAIN together win and lock the field;
        // for example "d1" and "fleet" give "d1@fleet". Otherwise, with no ACCOUNT_NAME, the last
        // saved login is used (null when adding a co-driver, which leaves the field empty).
        // Otherwise ACCOUNT_NAME is used.
        var lastLogin = lastLogin@{
            val hosUserID = requireActivity().intent.getStringExtra("HOS_USER_ID")
            val hosDomain = requireActivity().intent.getStringExtra("HOS_DOMAIN")
            val accountName = requireActivity().intent.getStringExtra("ACCOUNT_NAME")

            return@lastLogin if (hosUserID != null && hosDomain != null) {
                accountNameEt.isEnabled = false
                "$hosUserID@$hosDomain"
            } else if (accountName == null) {
                val lastAccountName = if (isAddCodriver.not()) {
                    privatePrefs.getString(LAST_LOGIN, "")
                } else {
                    null
                }
                accountNameEt.isEnabled = true
                lastAccountName
            } else {
                accountName
            }
        }

        accountNameEt.setText(lastLogin())
        passwordEt = view.findViewById(R.id.passwordEt)

        // The encrypted value is read first, then the older plain-text value, then the empty
        // string.
        val savePassword = privatePrefs.getBoolean(SAVE_PASSWD, false)
        if (savePassword) {
            // A password saved in plain text before it was kept encrypted is read until the next login
            passwordEt.setText(passwordPrefs().getString(LAST_PASSWD, null) ?: privatePrefs.getString(LAST_PASSWD, ""))
        }

        val savePasswordCb: CheckBox = view.findViewById(R.id.savePasswordCb)
        savePasswordCb.isChecked = savePassword
        // A disabled checkbox still shows the stored state; it is greyed out only so it looks
        // inactive.
        savePasswordCb.isEnabled = resources.getBoolean(R.bool.activate_save_password)
        if (!resources.getBoolean(R.bool.activate_save_password)) {
            savePasswordCb.setTextColor(Color.GRAY)
        }
        // Toggling stores only the flag; the password itself is written or cleared when the login
        // button is tapped.
        savePasswordCb.setOnCheckedChangeListener { _, isChecked ->
            privatePrefs.edit().putBoolean(SAVE_PASSWD, isChecked).apply()
        }

        view.findViewById<CheckBox>(R.id.showPasswordCb).setOnCheckedChangeListener { _, isChecked ->
            val startPosition = passwordEt.selectionStart
            passwordEt.transformationMethod =
                if (isChecked) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
            passwordEt.setSelection(startPosition)
        }

        val forgotPasswordTv: TextView = view.findViewById(R.id.forgotPasswordTv)
        forgotPasswordTv.isEnabled = resources.getBoolean(R.bool.activate_forgot_password)
        if (!resources.getBoolean(R.bool.activate_forgot_password)) {
            forgotPasswordTv.visibility = View.GONE
        }
        // Opens the reset dialog with the trimmed account name passed as "email".
        forgotPasswordTv.setOnClickListener {
            val accountName = accountNameEt.text.toString().trim()
            Bundle().also {
                it.putString("email", accountName)
                val dialog = PasswordResetDialog()
                dialog.arguments = it
                dialog.show(parentFragmentManager, null)
            }
        }

        val cancelLoginTv: TextView = view.findViewById(R.id.cancelLoginTv)
        cancelLoginTv.visibility = if (isAddCodriver) {
            View.VISIBLE
        } else {
            View.GONE
        }
        cancelLoginTv.setOnClickListener { cancelCoDriverLogin() }

        // The sign-up views are lateinit and are looked up only here, so updateSignUpSuccessUI
        // must run only when free registration is supported; onActivityResult reaches it only
        // through the sign-up link created in this branch.
        if (devicePrefs.getSupportFreeRegistration()) {
            signUpSuccessLL = view.findViewById(R.id.signUpSuccessLL)
            signupNotificationMessageTv = view.findViewById(R.id.signupNotificationMessageTv)

            val signupTv: TextView = view.findViewById(R.id.signupTv)
            signupTv.visibility = View.VISIBLE
            signupTv.setOnClickListener {
                // Request code 1 is the one onActivityResult checks.
                startActivityForResult(
                    Intent(activity, SignUpActivity::class.java),
                    1
                )
            }
            view.findViewById<View>(R.id.resendTv)
                .setOnClickListener {
                    // Each tap builds a new request and runs it in the application scope on the
                    // main dispatcher, so it is not tied to this view's lifetime.
                    val request = RegistrationRequest(this, okHttpHelper, applicationScope, dispatcherProvider)
                    applicationScope.launch(dispatcherProvider.main) { request.executeRegistrationRequest() }
                }
            // While lastSignUpEmail is empty, this sets the message but leaves the banner hidden.
            updateSignUpSuccessUI()
        }

        val loginWithEvvivanBtn: TextView = view.findViewById(R.id.loginWithEvvivanFleet)
        // Single sign-on is offered only inside this app package and never while adding a
        // co-driver.
        if ("com.solnonia.evvivan" == appContext.packageName && !isAddCodriver) {
            loginWithEvvivanBtn.visibility = View.VISIBLE

            loginWithEvvivanBtn.setOnClickListener {
                // A null launch intent or any exception counts as the fleet app not being
                // installed.
                val isEvvivanFleetInstalled = try {
                    appContext.packageManager.getLaunchIntentForPackage("com.evvivan.smartfleet") != null
                } catch (e: Exception) {
                    false
                }
                if (isEvvivanFleetInstalled.not()) {
                    val errorMessage = getString(R.string.login_evvivan_not_installed)
                    ErrorDialog.newInstance(errorMessage)
                        .show(parentFragmentManager, "AppNotInstalledError")
                    return@setOnClickListener
                }
                @Suppress("DEPRECATION")
                val evvivanFleetVersionCode = appContext.packageManager
                    .getPackageInfo("com.evvivan.smartfleet", PackageManager.GET_META_DATA).versionCode
                // Installed versions below this version code get an error dialog and no broadcast.
                if (evvivanFleetVersionCode < 189) {
                    val errorMessage = getString(R.string.login_evvivan_not_supported)
                    ErrorDialog.newInstance(errorMessage)
                        .show(parentFragmentManager, "AppOutdatedError")
                    return@setOnClickListener
                }
                // The receiver is registered before the request broadcast is sent, so the
                // FLEET_SSO_LOGIN_RESPONSE reply can be received.
                if (evvivanReceiver == null) {
                    evvivanReceiver = EvvivanFleetSSOReceiver(this)
                }

                LocalBroadcastManager.getInstance(VtApplication.instance.applicationContext).registerReceiver(
                    evvivanReceiver!!,
                    IntentFilter("FLEET_SSO_LOGIN_RESPONSE")
                )

                val title = getString(R.string.login_evvivan_in_progress)
                // The progress dialog has no cancel button; it is kept in ssoProgressDialog so
                // onDestroyView can dismiss it.
                val ssoDialog = ProgressDialogFragment()
                ssoDialog.arguments = Bundle().apply {
                    putBoolean("ARG_HAS_CANCEL_BUTTON", false)
                    putString("ARG_MESSAGE", title)
                    putString("ARG_TITLE", "")
                }
                ssoProgressDialog = ssoDialog
                ssoDialog.show(childFragmentManager, "LoginWithEvvivanProgressDialog")
                startEvvivanLogin(appContext)
            }
        } else {
            loginWithEvvivanBtn.visibility = View.GONE
        }

        languageSpinner = view.findViewById(R.id.langSpinner)
        // The spinner starts on the stored app language.
        val items = VtLanguage.getAvailableLanguages(requireContext())
        val adapter = SelectLanguageAdapter(requireContext(), items)
        languageSpinner.adapter = adapter
        val lastSelectedAppLanguage = devicePrefs.getAppLanguage()
        val currentLanguageIndex = items.indexOf(lastSelectedAppLanguage)
        languageSpinner.setSelection(currentLanguageIndex)

        // A Spinner also reports its first selection, so the comparison with the stored language
        // turns that call, and the call after recreate, into a no-op.
        languageSpinner.onItemSelectedListener = object : VtOnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val selectedLanguage = parent.selectedItem as VtLanguage

                if (devicePrefs.getAppLanguage(null) != selectedLanguage) {
                    // Only the first change backs up the language that was in effect, and not
                    // after a cancelled co-driver login, so cancelCoDriverLogin can restore it for
                    // the roadside screen.
                    val roadsideLanguage = privatePrefs.getString(LAST_ROADSIDE_LANGUAGE, null)
                    if (!isAddingCoDriverCancelled && roadsideLanguage == null) {
                        privatePrefs.edit {
                            putString(LAST_ROADSIDE_LANGUAGE, devicePrefs.getAppLanguage(null).name)
                        }
                    }
                    // The new language is saved app-wide with no account, appContext is rebuilt
                    // for it and it is set as the roadside language. The activity is then
                    // recreated so the whole screen reloads in that language.
                    LocaleLoader.instance.persistAndApply(
                        requireContext(),
                        selectedLanguage,
                        null
                    )

                    @Suppress("DEPRECATION")
                    appContext = LocaleHelper.setLocale(
                        context?.applicationContext,
                        devicePrefs,
                        selectedLanguage.locale
                    ) ?: appContext
                    devicePrefs.setRoadsideScreenVtLanguage(selectedLanguage)

                    ActivityCompat.recreate(requireActivity())
                }
            }
        }

        view.findViewById<View>(R.id.loginBtn).setOnClickListener {
            // Both values are trimmed, so leading and trailing spaces in a password are dropped.
            val accountName = accountNameEt.text.toString().trim()
            val accountPassword = passwordEt.text.toString().trim()

            // Save login, and the password, encrypted, only when saving it is enabled
            val editor = privatePrefs.edit().putString(LAST_LOGIN, accountName).remove(LAST_PASSWD)
            if (privatePrefs.getBoolean(SAVE_PASSWD, false)) {
                // With saving on, the password goes into the encrypted file; with saving off, that
                // file is cleared as ordinary preferences, which needs no key.
                passwordPrefs().edit().putString(LAST_PASSWD, accountPassword).apply()
            } else {
                // Cleared as a plain file, which needs no key
                requireContext().getSharedPreferences(PASSWORD_PREFS, Context.MODE_PRIVATE).edit().clear().apply()
            }
            editor.apply()

            // The username is checked first, so with both fields empty only the username error is
            // shown.
            if (TextUtils.isEmpty(accountName)) {
                accountNameEt.error = appContext.getString(R.string.error_required_username)
                accountNameEt.requestFocus()
            } else if (TextUtils.isEmpty(accountPassword)) {
                passwordEt.error = appContext.getString(R.string.error_required_password)
                passwordEt.requestFocus()
            } else {
                // Login runs in the application scope and continues even if this view goes away.
                applicationScope.launch {
                    performLogin(accountName, accountPassword)
                }
            }
        }
        // Small and normal screen sizes get the mobile background; larger sizes keep the default.
        val screenLayout = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        if (screenLayout == Configuration.SCREENLAYOUT_SIZE_NORMAL ||
            screenLayout == Configuration.SCREENLAYOUT_SIZE_SMALL
        ) {
            // device is mobile
            requireActivity().window.setBackgroundDrawableResource(R.drawable.mobile_login_background)
        }

        val appLogo = view.findViewById<AppCompatImageView>(R.id.LoginLogo)
        // Each tap cancels the pending reset and counts up. For example, seven taps, each less
        // than 3 seconds apart, reach MAX_TAP_COUNT, upload the logs and reset the count to 0; a
        // pause of 3 seconds lets the timer reset the count.
        appLogo.setOnClickListener {
            counterTimer?.dispose()
            tapCounter++
            if (tapCounter >= MAX_TAP_COUNT) {
                VtFileUtils.uploadDebugLogs(parentFragmentManager, showMessage = true)
                tapCounter = 0
            } else {
                counterTimer = io.reactivex.rxjava3.core.Observable
                    .timer(3, TimeUnit.SECONDS)
                    .subscribe {
                        tapCounter = 0
                    }
            }
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fm = parentFragmentManager
        // After a recreate, the progress dialog already in the fragment manager is reused;
        // otherwise a new "authenticating" dialog is built but not shown until
        // showProgressDialog(true).
        progressDialog = fm.findFragmentByTag("ProgressDialog") as ProgressDialogFragment?
            ?: ProgressDialogFragment().also {
                it.arguments = Bundle().apply {
                    putBoolean("ARG_HAS_CANCEL_BUTTON", false)
                    putString("ARG_MESSAGE", appContext.getString(R.string.authenticating))
                    putString("ARG_TITLE", "")
                }
            }
        // A co-driver login that was cancelled before recreation finishes the activity instead of
        // showing the form again.
        if (savedInstanceState?.getBoolean(IS_ADD_CO_DRIVER_CANCELLED, false) == true) {
            requireActivity().finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both dialogs are dismissed and released with the view, so they do not outlive it.
        progressDialog?.dismissDialog()
        ssoProgressDialog?.dismissDialog()
        progressDialog = null
        ssoProgressDialog = null
    }

    override fun showProgressDialog(shouldShow: Boolean) {
        if (shouldShow) {
            progressDialog?.showDialog(parentFragmentManager, "ProgressDialog")
        } else {
            progressDialog?.dismissDialog()
        }
    }

    override fun showErrorMessage(errorMessage: String) {
        // A dialog transaction is attempted only while resumed; otherwise the message falls back
        // to a toast, so it is not lost after the state has been saved.
        if (isResumed) {
            val args = Bundle()
            args.putString("errorMessage", errorMessage)
            val dialog = LoginFailedDialog()
            dialog.arguments = args
            dialog.show(parentFragmentManager, "LoginFailedDialog")
        } else {
            Toast.makeText(appContext, errorMessage, Toast.LENGTH_SHORT).show()
        }
    }

    override fun showOutdatedAppMessage(errorMessage: String, isLoginAllowed: Boolean) {
        if (isResumed) {
            val args = Bundle()
            args.putString("ARG_ERROR_MESSAGE", errorMessage)
            // Tells the dialog whether a login without updating is allowed.
            args.putBoolean("ARG_CAN_LOGIN_WITHOUT_UPDATE", isLoginAllowed)
            val dialog = AppVersionTooOldDialog()
            dialog.arguments = args
            dialog.retainInstance = true
            // setting target allows you to get the listener results, even on a rotated phone
            dialog.setTargetFragment(this, 3)
            dialog.show(parentFragmentManager, "AppVersionTooOldDialog")
        } else {
            Toast.makeText(appContext, errorMessage, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Passes the result, or an empty Intent, to the activity as its login-complete listener, saves
     * the spinner's language for the account named in the result, and drops the backed-up roadside
     * language because the login went through.
     */
    override fun onLoginComplete(data: Intent?) {
        (activity as AuthenticatorPresenter.OnLoginCompleteListener?)?.onLoginComplete(data ?: Intent())

        val selectedLang = languageSpinner.selectedItem as VtLanguage
        LocaleLoader.instance.persistAndApply(
            requireContext(),
            selectedLang,
            data?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
        )

        privatePrefs.edit {
            remove(LAST_ROADSIDE_LANGUAGE)
        }
    }

    /**
     * Acknowledging or cancelling the no-network dialog takes no action here.
     */
    override fun onAcknowledgeNoNetworkClick(dialog: NoNetworkDialog) {}

    override fun onCancelClick(dialog: NoNetworkDialog) {}

    /**
     * Offline path: checks the typed credentials with the presenter's account helper, and on
     * success completes the login with LOGIN_WITHOUT_SYNC set instead of contacting a server.
     */
    override fun onContinueWithoutNetworkClick(dialog: NoNetworkDialog, password: String?) {
        val accountName = accountNameEt.text.toString().trim()
        val accountPassword = passwordEt.text.toString().trim()

        if (authenticatorPresenter.accountGeneral.validateUserPasswordOffline(accountName, accountPassword)) {
            val intent = Intent()
                .putExtra("LOGIN_WITHOUT_SYNC", true)
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName)

            onLoginComplete(intent)
        } else {
            val errorMessage = authenticatorPresenter.appContext.getString(
                R.string.login_error_invalid_credentials
            )
            showErrorMessage(errorMessage)
        }
    }

    /**
     * Retries with whatever is in the fields now, not with the values from the failed attempt.
     */
    override fun onRetryClick(dialog: NoNetworkDialog) {
        val accountName = accountNameEt.text.toString().trim()
        val accountPassword = passwordEt.text.toString().trim()
        applicationScope.launch {
            performLogin(accountName, accountPassword)
        }
    }

    /**
     * Logs in again from the app-version dialog; with proceedWithoutUpdate an outdated but still
     * supported app version is let through.
     */
    internal suspend fun authenticate(accountName: String, password: String, proceedWithoutUpdate: Boolean) {
        // Builds a login action with the stored account and token types, then invokes it in the
        // application scope.
        PerformLoginAction(authenticatorPresenter, accountName, password, accountType, authTokenType, proceedWithoutUpdate)(applicationScope)
    }

    /**
     * The presenter returns a result Intent or null; only a non-null result completes the login,
     * and none of the callers shown passes requestSignupEmail.
     */
    private suspend fun performLogin(accountName: String, password: String, requestSignupEmail: Boolean = false) {
        authenticatorPresenter.login(
            activityInitializerFactory,
            activityInitializerFactory.create(),
            applicationScope,
            dispatcherProvider,
            accountName,
            password,
            authTokenType,
            accountType,
            requestSignupEmail
        )?.also { onLoginComplete(it) }
    }

    /**
     * Sends an explicit broadcast to the fleet app's named receiver. FLAG_INCLUDE_STOPPED_PACKAGES
     * lets it reach that app even when it is in the stopped state, and the extras name this
     * package and the SSO receiver class as the target of the reply.
     */
    private fun startEvvivanLogin(context: Context) {
        val intent = Intent("com.evvivan.smartfleet.action.ELD_LOGIN")
        intent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
        intent.setPackage("com.evvivan.smartfleet")
        intent.component = ComponentName(
            "com.evvivan.smartfleet",
            "com.evvivan.smartfleet.receivers.EvvivanEldReceiver"
        )

        intent.putExtra("com.evvivan.smartfleet.extra.RESPONSE_PACKAGE_NAME", context.packageName)
        intent.putExtra(
            "com.evvivan.smartfleet.extra.RESPONSE_CLASS_NAME",
            "com.solnonia.vtlib.authentication.EvvivanFleetSSOReceiver"
        )

        context.sendBroadcast(intent)
    }

    /**
     * Stores [language] as the app language and, for an [accountName], as that account's language,
     * then applies it.
     */
    private fun LocaleLoader?.persistAndApply(context: Context, language: VtLanguage, accountName: String?) {
        // A missing LocaleLoader instance throws; with a null accountName, only the app-wide
        // language is saved.
        val localeLoader = this ?: throw IllegalStateException("LocaleLoader should be initialized first")
        if (accountName != null) devicePrefs.setAppLanguage(language, accountName)
        // The cast makes the call match the loader's own method that takes an Activity, not this
        // extension.
        localeLoader.persistAndApply(context, language, null as Activity?)
    }

    /**
     * Leaves the co-driver login: it restores the foreground session's language if it differs from
     * the app language, restores the roadside language from the backup, marks the login cancelled
     * and finishes the activity.
     */
    private fun cancelCoDriverLogin() {
        val lastLoggedInAccount = VtApplication.instance.appComponent.applicationState
            .optionalForegroundSession?.username
        val lastLoggedInAccountPreferredLanguage = devicePrefs.getAppLanguage(lastLoggedInAccount)
        val appPreferredLanguage = devicePrefs.getAppLanguage(null)

        if (lastLoggedInAccountPreferredLanguage != appPreferredLanguage) {
            @Suppress("DEPRECATION")
            appContext = LocaleHelper.setLocale(
                context?.applicationContext,
                devicePrefs,
                lastLoggedInAccountPreferredLanguage.locale
            ) ?: appContext
            LocaleLoader.instance.persistAndApply(
                requireContext(),
                lastLoggedInAccountPreferredLanguage,
                null
            )
            // The second call also stores the language for the foreground account; with no session
            // username it repeats the app-wide save.
            LocaleLoader.instance.persistAndApply(
                requireContext(),
                lastLoggedInAccountPreferredLanguage,
                lastLoggedInAccount
            )
        }
        // With no backup, the default value is the account's language name; EnumUtils falls back
        // to the same language if the stored name does not parse.
        val previousLang = privatePrefs.getString(LAST_ROADSIDE_LANGUAGE, lastLoggedInAccountPreferredLanguage.name)
        devicePrefs.setRoadsideScreenVtLanguage(EnumUtils.getEnum(
            VtLanguage::class.java,
            previousLang,
            lastLoggedInAccountPreferredLanguage
        ) as VtLanguage)
        // The flag is set before finish, so onSaveInstanceState records it if the fragment's state
        // is saved.
        isAddingCoDriverCancelled = true
        privatePrefs.edit {
            remove(LAST_ROADSIDE_LANGUAGE)
        }
        requireActivity().finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(IS_ADD_CO_DRIVER_CANCELLED, isAddingCoDriverCancelled)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result for request code 1 is handled, and that path expects non-null data
        // with extras.
        if (requestCode == 1 &&
            resultCode == Activity.RESULT_OK
        ) {
            lastSignUpEmail = data!!.extras!!.getString(
                "result_intent_extra_email",
                ""
            )
            updateSignUpSuccessUI()
        }
    }

    /**
     * Adds the email in a blue font tag to the success message and converts it with toSpanned; the
     * banner is shown once an email exists and is never hidden here.
     */
    private fun updateSignUpSuccessUI() {
        var notificationMessage = getString(R.string.signup_success_message)
        val span = " <font color=#0000FF>$lastSignUpEmail</font>"

        notificationMessage += span
        signupNotificationMessageTv.text = notificationMessage.toSpanned()

        if (!TextUtils.isEmpty(lastSignUpEmail)) {
            signUpSuccessLL.visibility = View.VISIBLE
        }
    }

    /**
     * The getters read the fragment each time they are called, so they use the current activity
     * and the latest lastSignUpEmail, not values copied at construction.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class RegistrationRequest(
        private val fragment: AuthenticatorFragment,
        okHttpHelper: OkHttpHelper,
        applicationScope: CoroutineScope,
        dispatcherProvider: CoroutineDispatcherProvider
    ) :
        AbstractFreeRegistrationRequest(
            okHttpHelper,
            applicationScope,
            dispatcherProvider
        ) {

        override val activity: Activity
            get() = fragment.requireActivity()

        override val fragmentManager: FragmentManager
            get() = fragment.parentFragmentManager

        override val errorTitleMessage: String
            get() = fragment.getString(R.string.error_email_resend_failed)

        /**
         * The sign-up email is sent both as accountName and as email, with resetPassword set to
         * "true".
         */
        override val queryParams: Map<String, String>
            get() = mapOf(
                "accountName" to fragment.lastSignUpEmail,
                "resetPassword" to "true",
                "email" to fragment.lastSignUpEmail
            )

        /**
         * On success, shows a confirmation whose message has the resent email formatted into it.
         */
        override fun requestComplete() {
            val title = fragment.getString(R.string.email_resent)
            val message = String.format(fragment.getString(R.string.email_resent_message), fragment.lastSignUpEmail)
            MessageDialog.newInstance(title, message)
                .show(fragment.parentFragmentManager, "ResentEmail")
        }
    }
}
