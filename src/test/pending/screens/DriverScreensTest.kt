package com.solnonia.hvat.main_activity_drawer

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.PowerManager
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.solnonia.drivertraq.dialogs.AddRemarkDialog
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog
import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.ZoneCycleSelectorDialog
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeDialog
import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment
import com.solnonia.drivertraq.driver_options.DriverOptionActivity
import com.solnonia.drivertraq.dvir.SelectDvirFormActivity
import com.solnonia.drivertraq.dvir.SelectDvirFormFragment
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.drivertraq.main.HosDashboardFragment
import com.solnonia.drivertraq.user_help.UserHelpActivity
import com.solnonia.evvivan.R
import com.solnonia.hvat.jobsite.JobSiteFragment
import com.solnonia.hvat.resource_document.ResourceDocumentFragment
import com.solnonia.hvat.workorder.WorkOrderFragment
import com.solnonia.testing.LoggedInDriver
import com.solnonia.vtlib.dialogs.LogoutDialog
import com.solnonia.vtlib.permission.VtPermission
import com.solnonia.vtlib.preferences.AppPreferencesActivity
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * The driver's screens from the program's start: a driver logged in against the stand-in, the account
 * properties pulled by the app's sync, then MainActivityDrawer and what its drawer items and the
 * dashboard's buttons open.
 * Pending: each test passes when it is not the first of its JVM; in the first, the account-property sync
 * completes without storing the properties (the carrier information list stays empty), so the new day's
 * log cannot be made. Both pass run after another test (mvn -Dtest='DriverScreensTest*').
 */
@RunWith(RobolectricTestRunner::class)
class DriverScreensTest {
    private lateinit var driver: LoggedInDriver

    @Before
    fun setUp() {
        driver = LoggedInDriver.serverOnly()
        val app = driver.app
        val account = runBlocking {
            app.appComponent.accountCreator.authenticateAndCreateAccount(LoggedInDriver.USER, LoggedInDriver.PASSWORD,
                app.getString(R.string.account_type), LoggedInDriver.AUTH_TOKEN_TYPE)
        }
        // The account's properties (its carrier information makes each new day's log) come with the
        // property sync, before the session starts writing that day's events; it reports on the main thread
        app.appComponent.syncHelper.createSyncRequest(account, ServerObjectType.ACCOUNT_PROPERTY, SyncRequestType.FULL_SYNC)
        repeat(800) {
            if (app.appComponent.accountPropertyUtil.carrierInformationList.isEmpty()) {
                shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25)
            }
        }
        driver.appState.addLoggedInAccount(account.name)
        shadowOf(app).grantPermissions(*VtPermission.requiredPermissions.flatMap { it.manifestPermissions.toList() }.toTypedArray())
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
    }

    @After
    fun tearDown() = driver.stop()

    private fun mainScreen(): MainActivityDrawer =
        Robolectric.buildActivity(MainActivityDrawer::class.java).setup().get().also { ShadowLooper.idleMainLooper() }

    /** Clicks [view] as a user would (not within the repeated-click interval) and says what it opened. */
    private fun click(activity: FragmentActivity, view: View?): String? {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        val before = activity.supportFragmentManager.fragments.toSet()
        view!!.performClick()
        ShadowLooper.idleMainLooper()
        return opened(activity, before)
    }

    /** The activity started (built to its resumed state) or the new fragment shown; dialogs are closed again. */
    private fun opened(activity: FragmentActivity, before: Set<Any>): String? {
        val started = shadowOf(driver.app).nextStartedActivity
        val shown = activity.supportFragmentManager.fragments.firstOrNull { it !in before }
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismissAllowingStateLoss() }
        ShadowLooper.idleMainLooper()
        started?.let {
            Robolectric.buildActivity(Class.forName(it.component!!.className).asSubclass(Activity::class.java), it).setup()
            ShadowLooper.idleMainLooper()
            return it.component!!.className.substringAfterLast('.')
        }
        return shown?.javaClass?.simpleName
    }

    @Test
    fun drawerItemsOpenTheirScreensInOrder() {
        val main = mainScreen()
        val opened = (0 until main.fragmentsAdapter.count).map { position ->
            val before = main.supportFragmentManager.fragments.toSet()
            main.listViewDrawerItems.performItemClick(null, position, position.toLong())
            ShadowLooper.idleMainLooper()
            opened(main, before) ?: main.supportFragmentManager.findFragmentById(R.id.frame_container)?.javaClass?.simpleName
        }
        assertEquals(listOf(
            HosDashboardFragment::class, JobSiteFragment::class, SelectDvirFormFragment::class, WorkOrderFragment::class,
            SwitchEquipmentDialog::class, RoadsideInspectionStartActivity::class, DriverDocumentListFragment::class,
            ResourceDocumentFragment::class, AppPreferencesActivity::class, UserHelpActivity::class, LogoutDialog::class
        ).map { it.simpleName }, opened)
    }

    @Test
    fun dashboardButtonsOpenTheirDialogs() {
        val main = mainScreen()
        val content = main.findViewById<View>(android.R.id.content)
        // The default buttons (LOGS is the drawer's own test), then the views the dashboard dispatches by id
        val buttons = (2..6).map { click(main, content.findViewWithTag("button$it")) } +
            listOf(R.id.dutyStatusLL, R.id.countryFlagIV, R.id.truckIdTV, R.id.timeRemainingELL)
                .map { click(main, main.findViewById(it)) }
        assertEquals(listOf(
            SelectDvirFormActivity::class, SwitchEquipmentDialog::class, AddRemarkDialog::class,
            TimeRemainingClocksDialog::class, DriverOptionActivity::class, DutyStatusChangeDialog::class,
            ZoneCycleSelectorDialog::class, SwitchEquipmentDialog::class, TimeRemainingClocksDialog::class
        ).map { it.simpleName }, buttons)
    }
}
