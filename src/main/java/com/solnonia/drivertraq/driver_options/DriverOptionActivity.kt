package com.solnonia.drivertraq.driver_options

import android.os.Bundle
import androidx.fragment.app.commit
import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.VtActivity

/** Hosts [DriverOptionFragment], the screen behind the dashboard's OPTIONS button. */
class DriverOptionActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = appContext.getString(R.string.activity_driver_options)
        // After recreation the FragmentManager restores the fragment already there.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            supportFragmentManager.commit { add(android.R.id.content, DriverOptionFragment()) }
        }
    }
}
