package com.solnonia.language

import android.widget.Spinner
import org.robolectric.Shadows.shadowOf
import com.solnonia.evvivan.R
import com.solnonia.vtlib.app.LocaleManager
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.AuthenticatorActivity
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.model.impl.VtLanguage
import java.util.Locale
import com.solnonia.vtlib.room.AppDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The language switch on the login screen: LocaleManager stores the language and applies it to the app. */
@RunWith(RobolectricTestRunner::class)
class LanguageSwitchTest {
    @After
    fun tearDown() {
        LocaleManager.instance = null
        // One database per process in the app; each test here starts a new VtApplication.
        AppDatabase.INSTANCE = null
        Locale.setDefault(Locale.US)
    }

    @Test
    fun loginScreenLanguageSpinnerSwitchesTheAppLanguage() {
        val app = RuntimeEnvironment.getApplication()
        // The login screen as StartMainActivity opens it on a new install (the launcher's route to it: StartTest)
        val start = Robolectric.buildActivity(StartMainActivity::class.java).setup().get()
        val intent = shadowOf(start).nextStartedActivityForResult.intent
        val activity = Robolectric.buildActivity(AuthenticatorActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val spinner = activity.findViewById<Spinner>(R.id.langSpinner)
        spinner.setSelection(VtLanguage.getAvailableLanguages(app).indexOf(VtLanguage.CANADA_FRENCH))
        ShadowLooper.idleMainLooper()

        assertEquals(VtLanguage.CANADA_FRENCH, VtApplication.instance.appComponent.devicePrefs.getAppLanguage(null))
        assertEquals(Locale.CANADA_FRENCH, app.resources.configuration.locales[0])
    }
}
