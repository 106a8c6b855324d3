/*
 * Base activity that localizes its context, takes shared dependencies from the application
 * component and applies the stored theme and font style. On restart it compares the stored theme
 * and font ids with those applied at creation, and relaunches itself with its saved state if they
 * differ. While resumed, it checks every five minutes whether the night mode of its resources has
 * changed and recreates itself if so. Subclasses receive the component through injectComponent
 * after every field is set.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.crashreports.VTUncaughtExceptionHandler
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.preferences.VtDevicePreferences

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope

abstract class VtBaseActivity : AppCompatActivity() {

    lateinit var appComponent: ApplicationComponent
        private set
    lateinit var appState: ApplicationState
        private set
    lateinit var appContext: Context
        private set
    lateinit var appUtils: AppUtils
        private set
    lateinit var devicePrefs: VtDevicePreferences
        private set
    lateinit var applicationScope: CoroutineScope
        private set
    var currentTheme = 0
    var currentFontStyle = 0
    /**
     * Subclasses can override this to false to skip both applying the stored theme and font and
     * re-checking them on restart.
     */
    open var shouldApplyTheme = true

    private var dayNightThemeCheckSubscription: Disposable? = null
    /**
     * Holds the night bits of uiMode recorded at creation or at the last recreate; the day/night
     * check compares against it.
     */
    private var lastResMode = 0

    /**
     * This runs before onCreate, so appComponent is not yet assigned and the device preferences
     * are taken from VtApplication.instance; a null localized context throws.
     */
    override fun attachBaseContext(newBase: Context) {
        appContext = LocaleHelper.setLocale(newBase, VtApplication.instance.appComponent.devicePrefs)
            ?: throw RuntimeException("appContext is null")
        super.attachBaseContext(appContext)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Install the crash-logging handler when the foreground user asked for it
        val optionalForegroundSession = VtApplication.getApplicationState(applicationContext).optionalForegroundSession
        if (optionalForegroundSession != null) {
            val userPrefs = optionalForegroundSession.userPrefs
            if (userPrefs != null && userPrefs.logUncaughtExceptions &&
                Thread.getDefaultUncaughtExceptionHandler() !is VTUncaughtExceptionHandler
            ) {
                Thread.setDefaultUncaughtExceptionHandler(VTUncaughtExceptionHandler())
            }
        }
        appComponent = (application as VtApplication).appComponent

        appUtils = appComponent.appUtils
        applicationScope = appComponent.applicationScope
        appState = appComponent.applicationState
        devicePrefs = appComponent.devicePrefs

        if (shouldApplyTheme) {
            currentTheme = devicePrefs.getThemeResId()
            currentFontStyle = devicePrefs.getFontStyleResId()
            setTheme(currentTheme)
            // Passing true lets the font style overwrite attributes the theme has already set.
            theme.applyStyle(currentFontStyle, true)
        }

        lastResMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        // This is called last so that overrides see every lateinit field already assigned.
        injectComponent(appComponent)
    }

    override fun onPause() {
        super.onPause()
        // Disposing the timer here means the day/night check only runs while the activity is
        // resumed.
        dayNightThemeCheckSubscription?.dispose()
        dayNightThemeCheckSubscription = null
    }

    override fun onRestart() {
        // Example: the user changed the theme on another screen, so the id recorded at creation no
        // longer matches the stored one, and the activity relaunches with the new theme.
        if (shouldApplyTheme && (currentTheme != devicePrefs.getThemeResId() || currentFontStyle != devicePrefs.getFontStyleResId())) {
            val savedInstanceState = Bundle()
            onSaveInstanceState(savedInstanceState)

            // The saved state travels in the relaunch intent under the key bundle.
            intent.putExtra("bundle", savedInstanceState)
            finish()
            startActivity(intent)
        }
        super.onRestart()
    }

    override fun onResume() {
        super.onResume()
        // Any earlier timer is disposed first so that two subscriptions never run at once.
        dayNightThemeCheckSubscription?.dispose()
        dayNightThemeCheckSubscription = null

        // The first tick comes five minutes after resume and then every five minutes on the
        // computation scheduler; the filter skips ticks unless automatic day/night mode is on and
        // night mode is not forced. Results move to the main thread because the delegate and
        // recreate act on the UI.
        dayNightThemeCheckSubscription =
            Observable.interval(FIVE_MINUTES.millis, FIVE_MINUTES.millis, TimeUnit.MILLISECONDS, Schedulers.computation())
                .filter { devicePrefs.isDayNightModeAutoEnabled() && !devicePrefs.isNightMode() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    checkAndUpdateDayNightTheme()
                }
    }

    private fun checkAndUpdateDayNightTheme() {
        // Re-applies the night mode the app's settings ask for.
        delegate.applyDayNight()

        // Recreate the activity when the night mode of the resources has changed
        val resMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        // Example: lastResMode holds UI_MODE_NIGHT_NO and the resources now report
        // UI_MODE_NIGHT_YES, so the activity is recreated; equal values leave it as it is.
        if (resMode != lastResMode) {
            lastResMode = resMode
            ActivityCompat.recreate(this)
        }
    }

    /**
     * Hook for subclasses; it does nothing by default.
     */
    open fun injectComponent(applicationComponent: ApplicationComponent) {}

    companion object {
        private val FIVE_MINUTES: RDuration = 5.minutes
    }
}
