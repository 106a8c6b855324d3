package com.solnonia.drivertraq.equipment.manage

import android.os.Bundle
import androidx.fragment.app.commit
import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.VtActivity

/** Hosts [EquipmentFragment]: the list of vehicles and trailers, with add and edit. */
class EquipmentActivity : VtActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = appContext.getString(R.string.activity_equipment)
        // After recreation the FragmentManager restores the fragment already there.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            supportFragmentManager.commit { add(android.R.id.content, EquipmentFragment()) }
        }
    }
}
