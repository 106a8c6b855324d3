package com.solnonia.hos_integration.dashboard

import android.os.Bundle
import android.view.Menu
import com.solnonia.vtlib.util.VtActivity

/**
 * Hosts the driver options with the partner's configured buttons (HosDriverOptionFragment).
 */
class HosDriverOptionActivity : VtActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (supportFragmentManager.findFragmentById(android.R.id.content) != null) return
        supportFragmentManager.beginTransaction()
            .add(android.R.id.content, HosDriverOptionFragment())
            .commit()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /** The menu stays empty, so VtActivity's items are not looked up (as in DriverLogsCardActivity). */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun showVbusConnectionBar() {}
}
