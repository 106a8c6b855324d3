/*
 * Starts the app process and restores its login state. The constructor publishes the singleton and
 * the RxJava error handler, and onCreate then sets up lifecycle tracking, notification channels,
 * the Dagger component and the locale. It rebuilds a session for each stored login, picks the
 * foreground and background sessions, schedules cleanup workers and derives vehicle power state.
 * Anything that reads appComponent or the injected fields must run after the component is built
 * and injected in onCreate. The companion gives static access to the instance and its
 * ApplicationState.
 */
package com.solnonia.vtlib.app

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import android.accounts.Account
import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDexApplication
import androidx.work.Configuration
import androidx.work.WorkerFactory
import com.solnonia.geospatial.GeoLocationsUtil
import com.solnonia.language.UpdateLocaleDelegate
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.PowerOnRP
import com.solnonia.vtlib.broadcast_receiver.PhoneShutdownReceiver
import com.solnonia.vtlib.crashreports.VTUncaughtExceptionHandler
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.di.components.DaggerApplicationComponent
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.KeyStoreUtil
import com.solnonia.vtlib.util.TimberFileLoggingTree
import com.solnonia.vtlib.util.UniversalTimeHelper
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.work.workers.DeleteOldFilesWorker
import com.solnonia.vtlib.work.workers.RemoveOldAccountsWorker
import com.solnonia.vtlib.work.workers.VbusDataTableCleanerWorker
import dagger.android.AndroidInjector
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import java.io.FileNotFoundException
import javax.inject.Inject
import kotlinx.coroutines.async
import sdk.pendo.io.Pendo
import timber.log.Timber

/**
 * Serves as the Dagger Android injector and supplies WorkManager's configuration, so workers are
 * built by the injected factory.
 */
class VtApplication : MultiDexApplication(), HasAndroidInjector, Configuration.Provider {
    /**
     * Assigned in onCreate; getApplicationState reads it, so calling that before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appComponent: ApplicationComponent

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var devicePrefs: VtDevicePreferences

    /**
     * Filled by component.inject and read by workManagerConfiguration.
     */
    @Inject
    lateinit var workerFactory: WorkerFactory

    /**
     * Runs at construction, before onCreate, so instance and the RxJava error handler exist before
     * any other startup code.
     */
    init {
        instance = this
        RxJavaPlugins.setErrorHandler(VtErrorHandler(this))
    }

    override fun onCreate() {
        super.onCreate()
        // PDFBox reads its glyph lists and font metrics from the app's assets (VtFileUtils.validatePdfFile)
        PDFBoxResourceLoader.init(this)

        val lifecycleOwner = ProcessLifecycleOwner.get()
        lifecycleOwner.lifecycle.addObserver(AppLifecycleObserver)
        // The flag is seeded from the process lifecycle's current state when observation starts,
        // rather than left at its default.
        AppLifecycleObserver.isAppInForeground =
            lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        registerActivityLifecycleCallbacks(CurrentActivityTracker)

        val options = Pendo.PendoOptions()
        Pendo.setup(
            this,
            "YOUR_PENDO_APP_KEY",
            options,
            null
        )

        Timber.tag(TAG).d("VtApplication onCreate")

        // Notification channels exist only from API 26. Creating a channel again with an existing
        // ID on each launch is allowed: the system updates its name and description but keeps any
        // importance the user changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Update all notification channels
            val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

            // Both service channels carry the label "Services" and differ only by ID and
            // importance (high vs low).
            val serviceChannelHigh = NotificationChannel(
                "vt_service_channel",
                "Services",
                NotificationManager.IMPORTANCE_HIGH
            )
            serviceChannelHigh.description = "Notifications for running services."
            nm.createNotificationChannel(serviceChannelHigh)

            val serviceChannelLow = NotificationChannel(
                "vt_service_channel_muted",
                "Services",
                NotificationManager.IMPORTANCE_LOW
            )
            serviceChannelLow.description = "Notifications for running services."
            nm.createNotificationChannel(serviceChannelLow)

            val alertsChannelDefault = NotificationChannel(
                "vt_alert_channel",
                "Alerts",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            alertsChannelDefault.description = "Notifications for driving alerts."
            alertsChannelDefault.setShowBadge(true)
            alertsChannelDefault.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

            nm.createNotificationChannel(alertsChannelDefault)
        }
        UniversalTimeHelper.setupTrueTime()

        // The component is built and injected before any code that uses injected fields or
        // appComponent.
        val component = DaggerApplicationComponent.builder()
            .application(this)
            .build()
        appComponent = component
        component.inject(this)
        // Planted once the component is set: the tree's thread reads the debug setting from it.
        Timber.plant(TimberFileLoggingTree(applicationContext))

        // Runs before the stored-login loop below, which drops logins whose Android account can no
        // longer be found.
        performSingleLoginCleanup(component)

        setupGeoLocationsUtil(component)

        val prefs = component.getDevicePrefs()
        val languageStore = DeviceLanguageStore(prefs)
        // Throws IllegalStateException if a LocaleManager is already set; the saved language is
        // applied before the instance is published.
        check(LocaleManager.instance == null) { "Already initialized" }
        val localeManager = LocaleManager(languageStore, UpdateLocaleDelegate())
        localeManager.persistAndApply(this, languageStore.getLanguage(), null)
        LocaleManager.instance = localeManager

        val applicationState = component.getApplicationState()
        val crashlytics = applicationState.crashlytics
        val loggedInSessionsCache = applicationState.loggedInSessionsCache
        applicationState.setupUnidentifiedDriverSession()
        val loggedInUserDao = applicationState.loggedInUserDao
        // Each stored login becomes a cached session. If more than one login is flagged foreground
        // or background, the last one in getAll order wins.
        @Suppress("UNCHECKED_CAST")
        for (vtAccount in loggedInUserDao.getAll()) {
            // Drop stored logins whose Android account no longer exists
            if (applicationState.accountGeneral.getAccountByName(vtAccount.accountName) == null) {
                loggedInUserDao.deleteByAccountName(vtAccount.accountName)
                continue
            }
            val session = applicationState.userSessionFactory.create(vtAccount)
            loggedInSessionsCache.add(session)
            if (vtAccount.isForegroundAccount) {
                applicationState.foregroundSession = session
            }
            if (vtAccount.isBackgroundAccount) {
                applicationState.backgroundSession = session
            }
        }
        // Runs once every restored session is in the cache.
        applicationState.updateCoDrivers()

        // Fallback when no stored login was flagged: the first cached session is used and the gap
        // is reported to Crashlytics. With an empty cache, the unidentified driver session, if one
        // exists, is used instead.
        val firstSession = loggedInSessionsCache.firstOrNull()
        if (applicationState.optionalForegroundSession == null) {
            if (firstSession != null) {
                val message = "foregroundSession not set even loggedInSessionsCache is not empty."
                Timber.tag(applicationState.TAG).e(message)
                crashlytics.recordException(VtReportErrorException(message, null))
                applicationState.switchForegroundVtAccount(firstSession)
            } else {
                applicationState.unidentifiedDriverSession?.let {
                    applicationState.foregroundSession = it
                    it.setForeground(true)
                }
            }
        }
        // Same fallback for the background slot, except that the unidentified session is marked
        // background by setting its account flag directly.
        if (applicationState.optionalBackgroundSession == null) {
            if (firstSession != null) {
                val message = "backgroundSession not set even loggedInSessionsCache is not empty."
                Timber.tag(applicationState.TAG).e(message)
                crashlytics.recordException(VtReportErrorException(message, null))
                applicationState.switchBackgroundVtAccount(firstSession, true)
            } else {
                applicationState.unidentifiedDriverSession?.let {
                    applicationState.backgroundSession = it
                    it.vtAccount.isBackgroundAccount = true
                }
            }
        }

        // Each of these three workers is scheduled on every launch.
        RemoveOldAccountsWorker.schedule(applicationState.appContext)
        DeleteOldFilesWorker.schedule(applicationState.appContext)
        VbusDataTableCleanerWorker.schedule(applicationState.appContext)

        // The vehicle is chosen from the background session. Power is on only when the vehicle's
        // latest history event is PowerOn or PowerOnRP, and with no history the stored value is
        // left unchanged.
        applicationState.setupSelectedVehicle(applicationState.optionalBackgroundSession)
        applicationState.selectedVehicle?.let { selectedVehicle ->
            val history = applicationState.driverHistoryDao.getLatestByVehicleId(selectedVehicle.id)
            if (history != null) {
                applicationState.isVehiclePowerOn =
                    history.eventType is PowerOn || history.eventType is PowerOnRP
            }
        }
        // The debugging preference is reset to false on every start.
        applicationState.vtDevicePrefs.setShowDebuggingPreference(false)
        applicationState.requestAssetStatusUpdate(null)

        // Request a private key for the foreground account when none is stored
        val accountGeneral = applicationState.accountGeneral
        val foregroundSession = applicationState.optionalForegroundSession
        // Only a named (not unidentified) foreground driver needs a key. The account token serves
        // as the keystore password, and both a null key and a missing key file lead to a request.
        if (foregroundSession != null && !foregroundSession.isUnidentifiedDriver) {
            val account = foregroundSession.androidAccount
            val accountId = accountGeneral.getAccountIdFromAccount(account)
            val keyPassword = accountGeneral.getAccountToken(account)

            try {
                val privateKey = KeyStoreUtil.getPrivateKey(
                    applicationState.appContext,
                    keyPassword,
                    accountId
                )
                if (privateKey == null) {
                    applicationState.requestPrivateKey(account, accountId, keyPassword)
                }
            } catch (_: FileNotFoundException) {
                applicationState.requestPrivateKey(account, accountId, keyPassword)
            }
        }

        // Installs the crash handler only when the foreground user's prefs enable it and it is not
        // already the default handler.
        applicationState.optionalForegroundSession?.userPrefs?.also {
            if (it.logUncaughtExceptions &&
                Thread.getDefaultUncaughtExceptionHandler() !is VTUncaughtExceptionHandler
            ) {
                Thread.setDefaultUncaughtExceptionHandler(VTUncaughtExceptionHandler())
            }
        }

        // Set day/night mode based on preferences
        if (prefs.isDayNightModeAutoEnabled() && !prefs.isNightMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_TIME)
        } else if (prefs.isNightMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }

        // Initializing the static variable to the application.asset instance
        ASSET_MANAGER = applicationContext.assets

        // Registered at runtime with the application context, so the receiver stays active for the
        // life of the process.
        registerReceiver(PhoneShutdownReceiver(), IntentFilter(Intent.ACTION_SHUTDOWN));
    }

    /**
     * Each read builds a new configuration around the injected worker factory.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()

    override fun androidInjector(): AndroidInjector<Any> = injector

    /**
     * Classifies memory and starts the geolocation data load without blocking onCreate.
     */
    private fun setupGeoLocationsUtil(component: ApplicationComponent) {
        val applicationScope = component.getApplicationScope()
        val dispatcherProvider = component.getCoroutineDispatcherProvider()
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        // Devices with less than 1500 MB of total memory count as low-memory devices
        GeoLocationsUtil.isLowMemoryDevice = memoryInfo.totalMem / 1048576 < 1500L
        // async starts right away on the IO dispatcher within the application scope; readers get
        // the result by awaiting deferred.
        GeoLocationsUtil.deferred = applicationScope.async(dispatcherProvider.io) {
            GeoLocationsUtil.loadGeoLocations(dispatcherProvider, resources)
        }
    }

    /**
     * When the device prefs record that no user has logged in but app-type Android accounts still
     * exist, every one of those accounts is deleted.
     */
    private fun performSingleLoginCleanup(component: ApplicationComponent) {
        val androidAccounts: Array<Account> = component.getAccountGeneral().getVtAccounts()
        if (!component.getDevicePrefs().getHasUserLoggedIn() && androidAccounts.isNotEmpty()) {
            androidAccounts.forEach { component.getAccountGeneral().deleteAccount(it) }
        }
    }

    companion object {
        /**
         * The JvmName makes Java callers see the getter as instance() rather than getInstance(),
         * which avoids a clash with the explicit getInstance below.
         */
        @get:JvmName("instance")
        lateinit var instance: VtApplication

        @JvmStatic
        fun getInstance(): VtApplication = instance

        /**
         * Casts the application context, so it needs a context from this app and an onCreate that
         * has already run.
         */
        @JvmStatic
        fun getApplicationState(context: Context): ApplicationState =
            (context.applicationContext as VtApplication).appComponent.getApplicationState()
    }
}
