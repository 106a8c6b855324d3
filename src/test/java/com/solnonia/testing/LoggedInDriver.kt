package com.solnonia.testing

import kotlinx.coroutines.cancel
import android.accounts.Account
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.content.pm.PackageManager
import android.os.PowerManager
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.core.content.FileProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager
import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog
import com.solnonia.drivertraq.util.DoubleTapButtonHelper
import com.solnonia.evvivan.R
import com.solnonia.hosrules.model.EldIdentifier
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.stubserver.StubServer
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.LocaleManager
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.AuthenticatorActivity
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.form.perform.DvirCache
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.services.VtService
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.VtActivity
import com.solnonia.vtlib.util.extensions.VtClickTracker
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import com.solnonia.vtlib.vbus.managers.AbstractVbusDeviceManager
import com.solnonia.vtlib.vbus.managers.VbusManagerFactory
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import timber.log.Timber
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.fakes.RoboMenuItem

/**
 * A driver logged in as the app does it, against the server stand-in: the stand-in runs on a free
 * port, the app's own server port setting points at it, StartMainActivity opens the login screen
 * (AuthenticatorActivity; for a co-driver with "is_add_codriver", as the manage co-drivers dialog
 * starts it), the driver types the login and taps the button, and StartMainActivity runs the
 * account's full sync (SyncDialog) before it makes the session; after a driver's login it sets up the
 * account's unidentified driver and starts the services. Call [stop] in @After.
 *
 *     driver = LoggedInDriver.logIn()          // in @Before
 *     driver.server.received("change_password")
 *     driver.stop()                            // in @After
 */
class LoggedInDriver private constructor(val server: StubServer) {
    lateinit var account: Account
        private set
    lateinit var session: UserSession
        private set

    val app: VtApplication get() = RuntimeEnvironment.getApplication() as VtApplication
    val appState: ApplicationState get() = VtApplication.getApplicationState(app)

    /** Logs [user] in (a co-driver after the first login), with [tap] on the login button; returns its session. */
    fun logIn(user: String, password: String, tap: (View) -> Unit = { it.performClick() }): UserSession {
        val coDriver = appState.optionalForegroundSession?.isUnidentifiedDriver == false
        fun vtServices() = shadowOf(app).allStartedServices.count { it.component?.className == VtService::class.java.name }
        val servicesBefore = vtServices()
        val start = Robolectric.buildActivity(StartMainActivity::class.java, Intent(app, StartMainActivity::class.java)
            .putExtra(StartMainActivity.EXTRA_ADD_CODRIVER, coDriver)).setup().get()
        val loginIntent = shadowOf(start).nextStartedActivityForResult.intent
        val login = Robolectric.buildActivity(AuthenticatorActivity::class.java, loginIntent).setup().get()
        login.findViewById<EditText>(R.id.accountNameEt).setText(user)
        login.findViewById<EditText>(R.id.passwordEt).setText(password)
        tap(login.findViewById(R.id.loginBtn))
        ScheduledWork.idleUntil { login.isFinishing }
        shadowOf(start).receiveResult(loginIntent, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        // StartMainActivity makes the session when the account's full sync has ended
        ScheduledWork.idleUntil { appState.allUserSessions.any { it.username == user } }
        val session = appState.allUserSessions.single { it.username == user }
        // and when the session's first events (ELD login, then the ELD identifier) and the syncs it started are stored
        val dao = app.appComponent.driverHistoryDao
        ScheduledWork.idleUntil { dao.getAll(session.getUserServerId()).any { it.eventType == EldIdentifier } && syncsEnded() }
        // a driver's login (not a co-driver's) then sets up the account's unidentified driver and starts the services
        if (!coDriver) ScheduledWork.idleUntil { appState.unidentifiedDriverSession != null && vtServices() > servicesBefore }
        // what the login started (the login screen, then the main or permissions screen) is no test's to see
        shadowOf(app).clearNextStartedActivities()
        return session
    }

    /** SyncHelper has no sync running (a sync the test's end cut off would hold its lock for the next test). */
    fun syncsEnded() = (SyncHelper::class.java.getDeclaredField("requestIdToSyncRequestMap")
        .apply { isAccessible = true }.get(app.appComponent.syncHelper) as Map<*, *>).isEmpty()

    /** Grants what the app asks for and exempts it from battery optimisation (or VtActivity opens the permissions screen). */
    fun grantPermissions() {
        shadowOf(app).grantPermissions(*app.packageManager
            .getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty())
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
    }

    /** The manager VbusManagerFactory picks for [vehicle]'s device, made as the vbus service's graph (VbusServiceModule) makes it, on the main looper; not started. */
    fun vbusManager(vehicle: VbusVehicle): AbstractVbusDeviceManager = with(app.appComponent) {
        VbusManagerFactory(
            session, accountGeneral, applicationScope, coroutineDispatcherProvider,
            appDatabase.deviceManagerConnectionStatusDao(), devicePrefs,
            VbusDataReaderFactory(app, devicePrefs, session, vbusEvents),
            appDatabase.eldMalfunctionDao(), eventFactory, vbusEvents
        ).create(vehicle, Handler(Looper.getMainLooper()))
    }

    /** The services this test created, destroyed at stop (their cores' threads would run on into the next test). */
    private val services = mutableListOf<ServiceController<VtService>>()

    /** VtService created from the last start the app asked for. */
    fun startedVtService(): VtService {
        val intent = generateSequence { shadowOf(app).nextStartedService }.last { it.component?.className == VtService::class.java.name }
        return Robolectric.buildService(VtService::class.java, intent).create().also { services += it }.get()
    }

    /** Whether the app stopped VtService since the last look at its stopped services. */
    fun stoppedVtService() = generateSequence { shadowOf(app).nextStoppedService }.any { it.component?.className == VtService::class.java.name }

    /** Stops the stand-in and drops the one-per-process LocaleManager (every VtApplication test needs that). */
    fun stop() {
        services.forEach { it.destroy() }
        ScheduledWork.idleUntil(10_000) { syncsEnded() }
        // the sessions' HOS update managers (the unidentified driver's too) follow the vehicle on threads of their own
        (appState.allUserSessions + listOfNotNull(appState.unidentifiedDriverSession)).forEach { it.dispose() }
        // the app's coroutines (its syncs, which hold the one-per-process sync locks) end with its test
        app.appComponent.getApplicationScope().cancel()
        server.stop()
        LocaleManager.instance = null
        // The database outlives the test otherwise (one per process), with this test's rows in it.
        AppDatabase.INSTANCE?.close()
        AppDatabase.INSTANCE = null
        // The DVIR screens' cache is one per process (with this test's database); the app drops it when a DVIR screen finishes
        DvirCache.instance = null
        // FileProvider caches each authority's roots (this test's temporary folders) for the process
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // LocalBroadcastManager is one per process: its receivers would read this test's closed database later
        dropLocalBroadcasts()
        ScheduledWork.dropWorkManager()
        ScheduledWork.releaseStalledSyncs()
        // Timber's trees are one per process: each test's application plants its file-logging tree again, and
        // every tree left would log all later tests' lines too
        Timber.uprootAll()
        // The double-tap guards are one per process: a tap time on this test's clock (the next test's starts over)
        // would swallow the next test's first tap
        DoubleTapButtonHelper.lastClickTime = 0L
        VtClickTracker.shouldPreventMultiClick(View(app).apply { id = -2 })
    }

    companion object {
        /** A driver's tap: past the double-tap guards' interval, then the main looper runs what it posted. */
        fun click(view: View) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
            view.performClick()
            ShadowLooper.idleMainLooper()
        }

        /** The menu's refresh: its sync dialog shows, and closes itself when the sync has ended without error. */
        fun refreshFromTheMenu(activity: AppCompatActivity) {
            // The menu ignores a tap within a second of the clock's start (a double tap); the device has been up longer
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
            assertTrue(activity.onOptionsItemSelected(RoboMenuItem(R.id.menu_refresh)))
            activity.supportFragmentManager.executePendingTransactions()
            val tag = "com.solnonia.vtlib.sync.SyncDialog"
            assertNotNull(activity.supportFragmentManager.findFragmentByTag(tag))
            ScheduledWork.idleUntil { activity.supportFragmentManager.findFragmentByTag(tag) == null }
            assertNull(activity.supportFragmentManager.findFragmentByTag(tag))
        }

        /** The main screen's menu logout of the driver in front: confirmed in the logout dialog, its sync dismissed. */
        fun logOutFromTheMenu(): ActivityController<MainActivityDrawer> = Robolectric.buildActivity(MainActivityDrawer::class.java).setup().also {
            val main = it.get()
            // A tap within a second of the last one counts as a double tap and is dropped
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
            main.onOptionsItemSelected(RoboMenuItem(R.id.menu_logout))
            ShadowLooper.idleMainLooper()
            click((main.supportFragmentManager.findFragmentByTag(VtActivity.LOGOUT_DIALOG_TAG) as DialogFragment).dialog!!.findViewById(R.id.okBtn))
            click((main.supportFragmentManager.findFragmentByTag("syncDialogLogout") as DialogFragment).dialog!!.findViewById(R.id.syncCancleBtn))
        }

        /** The manage co-drivers dialog, shown on [host]. */
        fun manageCoDrivers(host: FragmentActivity): ManageCoDriversDialog = ManageCoDriversDialog().also {
            it.show(host.supportFragmentManager, "manage")
            ShadowLooper.idleMainLooper()
        }

        /** The row button [id] of the first co-driver in [dialog]'s list. */
        fun clickCoDriverRow(dialog: ManageCoDriversDialog, id: Int) {
            val list = dialog.dialog!!.findViewById<ListView>(R.id.coDriversLV)
            list.measure(0, 0); list.layout(0, 0, 1000, 1000)
            list.getChildAt(0).findViewById<View>(id).performClick()
            ShadowLooper.idleMainLooper()
        }

        /** "Make driver": the first co-driver's "Switch" in the dialog shown on [host], his [password], OK. */
        fun makeDriver(host: FragmentActivity, password: String) =
            authenticateCoDriver(host, manageCoDrivers(host), R.id.switchCoDriver, password)

        /** The first co-driver's row button [id] ("Switch", "View") in [dialog] on [host], his [password], OK. */
        fun authenticateCoDriver(host: FragmentActivity, dialog: ManageCoDriversDialog, id: Int, password: String) {
            clickCoDriverRow(dialog, id)
            val auth = host.supportFragmentManager.findFragmentByTag("SwitchDriverAuthenticationDialog") as DriverAuthenticationDialog
            auth.dialog!!.findViewById<EditText>(R.id.passwordField).setText(password)
            auth.dialog!!.findViewById<View>(R.id.driverAuthOkBtn).performClick()
        }

        fun dropLocalBroadcasts() =
            LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)

        const val USER = "driver@example.com"
        const val PASSWORD = "Driver-2024"
        /** A second login the example data holds, for co-driver tests. */
        const val CODRIVER = "codriver@example.com"
        const val CODRIVER_PASSWORD = "Codriver-2024"

        /** The stand-in on a free port, with the app's server port setting pointed at it; nobody logged in. */
        fun serverOnly(): LoggedInDriver {
            val server = StubServer.start(USER, PASSWORD, "stubs/com/solnonia/stubserver/example-data.json", 0)
            val app = RuntimeEnvironment.getApplication()
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.preference_server_port_key), server.port().toString())
                .commit()
            return LoggedInDriver(server)
        }

        /** The stand-in plus [USER] logged in and in front. */
        fun logIn(): LoggedInDriver = serverOnly().apply {
            // a login that fails leaves no driver for the test's @After: the one-per-process state goes here
            session = try { logIn(USER, PASSWORD) } catch (e: Throwable) { stop(); throw e }
            account = session.androidAccount
        }
    }
}
