/*
 * Runs the roadside inspection screen. While it is open, the device preferences are in roadside
 * inspection mode, a navigation host shows the inspection flow, and the integration points
 * publisher is told when inspection starts and ends. Back and the home button open a driver
 * password dialog instead of closing the screen. After onAccountAuthenticated, the mode is
 * cleared, the end is published and the main drawer starts as a new task. onDestroy also clears
 * the mode, so the activity ending any other way does not leave it set.
 */
package com.solnonia.drivertraq.logreview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.activity.addCallback
import androidx.fragment.app.commit
import androidx.navigation.fragment.NavHostFragment

import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog
import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog.OnAccountAuthenticatedListener
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.util.LocaleHelper
import com.solnonia.vtlib.util.VtActivity

class RoadsideInspectionStartActivity : VtActivity(), OnAccountAuthenticatedListener {

    /**
     * The mode is set before the base context is wrapped with the stored locale, and setLocale's
     * result is asserted non-null.
     */
    override fun attachBaseContext(newBase: Context) {
        // The activity's own component is not available yet, so use the application's
        val appComponent = VtApplication.instance.appComponent
        appComponent.devicePrefs.setRoadsideInspectionMode(true)

        super.attachBaseContext(LocaleHelper.setLocale(newBase, appComponent.devicePrefs)!!)
    }

    /**
     * Suppresses the vehicle-bus connection bar on this screen.
     */
    override fun showVbusConnectionBar() {
        // Do nothing
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Adds the fragment only when none exists, so recreating the activity does not stack a
        // second one. The start fragment is the graph's start destination, inside a nav host
        // that its DVIR report and data-transfer buttons navigate with.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            val navHost = NavHostFragment.create(R.xml.roadside_inspection_nav)
            supportFragmentManager.commit {
                this.add(android.R.id.content, navHost)
                setPrimaryNavigationFragment(navHost)
            }
        }

        setTitle(R.string.do_roadside_inspection)
        appComponent.integrationPointsPublisher.publishRoadSideInspectionEvent(userSession, true)
        // Back asks for the driver's password rather than closing the screen.
        onBackPressedDispatcher.addCallback(this) {
            promptUserForAuthentication()
        }
    }

    /**
     * Asks the signed-in driver for the password; the dialog reports to this activity, its host.
     */
    private fun promptUserForAuthentication() {
        // The dialog reads these Bundle keys: ACCOUNT_NAME is the session's Android account and
        // MAKE_DRIVER is false. It is shown on this activity's fragment manager under a fixed tag.
        DriverAuthenticationDialog().apply {
            arguments = Bundle().apply {
                putString("ACCOUNT_NAME", userSession.androidAccount.name)
                putBoolean("MAKE_DRIVER", false)
            }
            show(supportFragmentManager, "DriverAuthenticationDialog")
        }
    }

    /**
     * When no account is found, or the dialog is cancelled, the activity stays open and inspection
     * mode stays on.
     */
    override fun onAccountNotFound(accountName: String) {
        // Do nothing
    }

    /**
     * Ends the inspection by clearing the mode and publishing the end event. It then replaces the
     * whole task with the main drawer, so back cannot return to the inspection.
     */
    override fun onAccountAuthenticated(accountName: String, dialog: DriverAuthenticationDialog, authenticated: Boolean) {
        appComponent.devicePrefs.setRoadsideInspectionMode(false)
        appComponent.integrationPointsPublisher.publishRoadSideInspectionEvent(userSession, false)
        val intent = Intent(this, MainActivityDrawer::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }

    override fun onAuthenticationCancelled(accountName: String, dialog: DriverAuthenticationDialog) {
        // Do nothing
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Routes Up through the back dispatcher, so it also asks for the password.
                onBackPressedDispatcher.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Hides settings, the connection indicator and logout during inspection. The menu must
        // contain all three items, because findItem's result is used without a null check.
        menu.findItem(R.id.menu_settings).isVisible = false
        menu.findItem(R.id.vbus_connection_indicator).isVisible = false
        menu.findItem(R.id.menu_logout).isVisible = false
        return true
    }

    override fun onDestroy() {
        // Clears the mode even when the activity ends without authentication.
        appComponent.devicePrefs.setRoadsideInspectionMode(false)
        super.onDestroy()
    }
}
