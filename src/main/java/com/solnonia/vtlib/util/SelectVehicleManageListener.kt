/*
 * Handles the manage button of the equipment switch dialog by starting the equipment activity from
 * the given activity; the dialog passed in is neither used nor dismissed here.
 */
package com.solnonia.vtlib.util

import android.content.Intent
import androidx.fragment.app.DialogFragment
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.drivertraq.equipment.manage.EquipmentActivity

class SelectVehicleManageListener(
    private val activity: VtActivity
) : SwitchEquipmentDialog.ManageClickListener {

    override fun onManageClick(fragment: DialogFragment) {
        val intent = Intent(activity, EquipmentActivity::class.java)
        activity.startActivity(intent)
    }

}
