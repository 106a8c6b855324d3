package com.solnonia.vtlib.preferences

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import com.solnonia.evvivan.R
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isEldEnabled
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.EmailUtil
import com.solnonia.vtlib.util.FtpUtils
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtActivity
import com.solnonia.vtlib.util.VtFileUtils
import kotlinx.coroutines.CoroutineScope
import org.joda.time.DateTime
import java.util.Locale

class AppPreferenceFragment : PreferenceFragmentCompat() {

    /**
     * Each of these is assigned in onCreate before super.onCreate runs; reading one any earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var userPrefs: IUserPreferenceUtil
    private lateinit var userSession: UserSession
    private lateinit var userUtils: UserUtils
    private lateinit var appUtils: AppUtils
    private lateinit var appState: ApplicationState
    private lateinit var devicePrefs: VtDevicePreferences
    private lateinit var enabledVtFeatures: Set<VtFeature>
    private lateinit var appContext: Context
    private lateinit var applicationScope: CoroutineScope
    private lateinit var dispatcherProvider: CoroutineDispatcherProvider
    private lateinit var ftpUtils: FtpUtils
    private lateinit var emailUtil: EmailUtil
    private lateinit var appComp: ApplicationComponent
    private lateinit var acctPropUtil: AccountPropertyUtil

    /**
     * Looks the preference up by key and removes it only when found, so removing an absent or
     * already removed key does nothing.
     */
    private fun PreferenceScreen.removePreference(prefName: String) {
        val preference = this.findPreference<Preference>(prefName)
        if (preference != null) {
            this.removePreference(preference)
        }
    }

    /**
     * Dependencies are assigned before super.onCreate because PreferenceFragmentCompat.onCreate
     * calls onCreatePreferences, so anything run from there already sees initialized fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        appComp = VtApplication.getInstance().appComponent
        appState = appComp.applicationState
        userSession = appState.foregroundSession
        userPrefs = userSession.userPrefs
        userUtils = appComp.userUtils
        appUtils = appComp.appUtils
        devicePrefs = appComp.devicePrefs
        // Features are resolved once here for the session's server id, and the ELD and HOS checks
        // in onViewCreated read this snapshot together with devicePrefs.
        enabledVtFeatures = userUtils.getEnabledFeatures(userPrefs.userServerId)
        appContext = appComp.applicationContext
        applicationScope = appComp.applicationScope
        dispatcherProvider = appComp.coroutineDispatcherProvider
        ftpUtils = appComp.ftpUtils
        emailUtil = appComp.emailUtil
        acctPropUtil = appComp.accountPropertyUtil

        super.onCreate(savedInstanceState)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Inflates the whole hierarchy, rooted at the nested preference named by rootKey when that
        // is not null; all filtering happens later in onViewCreated.
        setPreferencesFromResource(R.xml.preference_headers, rootKey)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hide the dividers between the preferences.
        setDivider(ColorDrawable(Color.TRANSPARENT))
        setDividerHeight(0)

        val screen = this.preferenceScreen

        // add the copyright to the summary of the About preference
        findPreference<Preference>(getString(R.string.about))?.summary =
            String.format(Locale.US, getString(R.string.copyright_text), DateTime.now().toString("YYYY"), getString(R.string.company_name))

        // preference whose title and summary depend on the enabled features
        val userSubTitle = findPreference<Preference>(getString(R.string.preference_title_hos))

        // keep the HOS entry only for driver users who see driver logs
        if (userPrefs.showDriverLogs && userUtils.isDriverUser(userPrefs)) {
            // Driver users with driver logs keep the HOS entry and lose the user-preference entry,
            // while everyone else keeps user preferences and loses HOS.
            screen.removePreference(getString(R.string.preference_title_user_preference))
        } else {
            screen.removePreference(getString(R.string.preference_title_hos))

        }

        // Removed unconditionally, so the second removal under the ELD check below finds nothing.
        screen.removePreference(getString(R.string.cert_of_compliance_title))
        if (!devicePrefs.isShowDebuggingPreference) {
            screen.removePreference(getString(R.string.communications))
        }

        if (!appUtils.shouldShowPrivacy()) {
            screen.removePreference(getString(R.string.preference_title_privacy))
        }

        // The HOS block below runs afterwards and overwrites both title and summary, so HOS wins.
        // For example, ELD off and HOS on gives the HOS texts, while ELD on and HOS off keeps the
        // XML texts.
        if (!enabledVtFeatures.isEldEnabled(devicePrefs)) {

            if (userSubTitle != null) {
                val title = userSubTitle.context.getString(R.string.preference_title_user_preference)
                if (!TextUtils.equals(title, userSubTitle.title)) userSubTitle.title = title
            }
            userSubTitle?.summary = userSubTitle?.context?.getString(R.string.preference_summary_user_settings)
            screen.removePreference(getString(R.string.cert_of_compliance_title))
            screen.removePreference(getString(R.string.preference_title_vehicle_data_settings))
        }

        if (enabledVtFeatures.isHosEnabled(devicePrefs)) {
            if (userSubTitle != null) {
                val title = userSubTitle.context.getString(R.string.preference_title_hos)
                if (!TextUtils.equals(title, userSubTitle.title)) userSubTitle.title = title
            }
            userSubTitle?.summary = userSubTitle?.context?.getString(R.string.preference_summary_hos)
        }

        if (!appUtils.shouldShowEula()) screen.removePreference(getString(R.string.legal))

        if (!devicePrefs.isShowDebuggingPreference) screen.removePreference(getString(R.string.preference_title_debugging))
        // Vehicle data settings survive only when ELD is enabled and the foreground session is a
        // background account; failing either check removes them.
        if (!appState.foregroundSession.isBackgroundAccount()) screen.removePreference(getString(R.string.preference_title_vehicle_data_settings))

        findPreference<Preference>(getString(R.string.logout))
            ?.let {
                // Opens the logout dialog only when the host activity is a VtActivity; returning
                // true reports the click as handled either way.
                it.setOnPreferenceClickListener {
                    val activity = activity

                    if (activity is VtActivity) {
                        activity.launchLogoutDialog(userSession.androidAccount)
                    }
                    true
                }
            }

        // Logout is removed only when the hide_hosDash_logout resource and
        // devicePrefs.hideLogoutButtons are both false; if either is true, it stays with the
        // listener set above.
        if (!resources.getBoolean(R.bool.hide_hosDash_logout)) {
            if (!devicePrefs.hideLogoutButtons) {
                screen.removePreference(getString(R.string.logout))
            }
        }

        // Upload the debug logs
        findPreference<Preference>(getString(R.string.preference_debug_email_debug_log))?.let {
            it.setOnPreferenceClickListener {
                // Passes the fragment manager this fragment belongs to and asks for a message;
                // returning true marks the click handled.
                VtFileUtils.uploadDebugLogs(parentFragmentManager, showMessage = true)
                true
            }
        }
    }
}
