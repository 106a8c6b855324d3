/*
 * Hosts the roadside inspection screen. It reads the comment, the unidentified flag and the edit
 * date from the intent, picks a fragment by operating zone and passes it the comment and date. It
 * then turns roadside inspection mode on and hides three menu items.
 */
package com.solnonia.drivertraq.logreview.inspection

import android.os.Bundle
import com.solnonia.hosrules.model.isCanada
import android.view.Menu

import com.solnonia.evvivan.R
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.util.VtActivity

class RoadsideInspectionActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the extras are missing, the comment is empty and the flag is false.
        val comment = intent.extras?.getString("ARG_COMMENT") ?: ""
        val isUnidentified = intent.extras?.getBoolean("ARG_IS_UNIDENTIFIED", false) ?: false
        val editDate = intent.getSerializableExtra("editDate") as RLocalDate?

        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            val refreshTimeout = AbstractRoadsideInspectionFragment.REFRESH_DELAY_MS

            val fragment = when {
                // The unidentified flag matters only in Canada. Every other zone gets the US
                // fragment.
                userPrefs.operatingZone.isCanada() && !isUnidentified -> {
                    CanRoadsideInspectionFragment()
                }

                userPrefs.operatingZone.isCanada() && isUnidentified -> {
                    CanUnidentifiedRoadsideInspectionFragment()
                }

                else -> {
                    UsaRoadsideInspectionFragment()
                }
            }

            val args = Bundle().apply {
                // The date is stored as a string, which is empty when no date was passed.
                putSerializable("editDate", editDate?.toString() ?: "")
                putString("ARG_COMMENT", comment)
            }
            fragment.arguments = args

            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, fragment)
                .commit()
        }

        setTitle(R.string.do_roadside_inspection)

        appComponent.devicePrefs.setRoadsideInspectionMode(true)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.menu_settings).isVisible = false
        menu.findItem(R.id.vbus_connection_indicator).isVisible = false
        menu.findItem(R.id.menu_logout).isVisible = false
        // Returning true keeps the menu shown with its remaining items.
        return true
    }

    override fun showVbusConnectionBar() {
        // no-op
    }
}
