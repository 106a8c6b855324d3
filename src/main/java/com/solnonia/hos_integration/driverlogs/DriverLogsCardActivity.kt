/*
 * Shows DriverLogsCardFragment as the whole content of this screen and passes it a log date to
 * certify when the launching intent carries one.
 */
package com.solnonia.hos_integration.driverlogs

import android.os.Bundle
import android.view.Menu
import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment
import com.solnonia.vtlib.util.VtActivity

class DriverLogsCardActivity : VtActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a recreation the fragment manager has already restored the fragment, so adding
        // another would stack a second copy.
        if (supportFragmentManager.findFragmentById(android.R.id.content) != null) return
        val fragment = DriverLogsCardFragment()
        fragment.retainInstance = true
        // A missing or blank date leaves the fragment without arguments.
        intent.getStringExtra(ARG_SELECTED_DATE_TO_CERTIFY)?.let {
            if (it.isNotBlank()) {
                val bundle = Bundle()
                // The date is stored under ARG_LOG_DATE_TO_CERTIFY, a different key from the
                // activity's own extra.
                bundle.putString(
                    "ARG_LOG_DATE_TO_CERTIFY",
                    intent.getStringExtra(ARG_SELECTED_DATE_TO_CERTIFY)
                )
                fragment.arguments = bundle
            }
        }
        val ft = supportFragmentManager.beginTransaction()
        ft.add(android.R.id.content, fragment)
        ft.commit()
    }

    companion object {
        const val ARG_SELECTED_DATE_TO_CERTIFY = "ARG_SELECTED_DATE_TO_CERTIFY"
    }

    /**
     * Returning true without adding items shows an empty options menu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * The empty body means this screen does nothing when asked to show the vbus connection bar.
     */
    override fun showVbusConnectionBar() {}
}
