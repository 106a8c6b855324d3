/*
 * Hosts the inspection history fragment and passes it the roadside flag from the launching intent
 * as the "roadsideList" argument. In roadside mode only the refresh menu item is kept and the
 * connection bar is not shown.
 */
package com.solnonia.drivertraq.dvir

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.core.view.children
import androidx.fragment.app.commit

import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.VtActivity

class DvirHistoryActivity : VtActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = appContext.getString(R.string.dvir_history_title)

        val showRoadsideList = intent.getBooleanExtra("EXTRA_IS_ROADSIDE_INSPECTION", false)

        // After recreation the restored fragment is already attached, so a second one is not
        // added.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            val bundle = Bundle().apply {
                putBoolean("roadsideList", showRoadsideList)
            }
            val dvirHistoryFragment = DvirHistoryFragment().apply {
                arguments = bundle
            }
            supportFragmentManager.commit {
                add(android.R.id.content, dvirHistoryFragment)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_refresh) {
            // Returning false lets the selection continue on to the fragments, which handle
            // refresh.
            return false
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val showRoadsideList = intent.getBooleanExtra("EXTRA_IS_ROADSIDE_INSPECTION", false)

        if (showRoadsideList) {
            // The items are copied first so that removing them does not disturb the iteration.
            for (item in menu.children.toList()) {
                if (item.itemId != R.id.menu_refresh) {
                    menu.removeItem(item.itemId)
                }
            }
        } else {
            // The parent's result is ignored, and the menu is always displayed.
            super.onPrepareOptionsMenu(menu)
        }
        return true
    }

    /**
     * Roadside mode suppresses the connection bar, while other modes keep the parent's behaviour.
     */
    override fun showVbusConnectionBar() {
        val showRoadsideList = intent.getBooleanExtra("EXTRA_IS_ROADSIDE_INSPECTION", false)

        if (!showRoadsideList) {
            super.showVbusConnectionBar()
        }
    }
}
