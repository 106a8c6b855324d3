/*
 * Warns that the VIN read from the device differs from the assigned vehicle's VIN. The user can
 * connect anyway, cancel (which stops the vbus service) or switch vehicle. Both VINs and the
 * switch option come in as intent extras and are read in onCreate.
 */
package com.solnonia.vtlib.util

import android.os.Bundle
import android.view.View
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.vtlib.model.impl.Asset

class VinMismatchDialogActivity : VtDialogActivity() {
    companion object {
        const val ARG_VIN_NUMBER = "ARG_VIN_NUMBER"
        const val ARG_VEHICLE_VIN_NUMBER = "ARG_VEHICLE_VIN_NUMBER"
        const val ARG_TITLE = "TITLE"
        const val ARG_MESSAGE = "MESSAGE"
        const val ARG_ALLOW_SWITCH_VEHICLE = "ARG_ALLOW_SWITCH_VEHICLE"
    }

    private var vehicleAssociatedWithDevice: Asset? = null
    private var allowSwitchVehicle = false
    /**
     * Connect anyway stores the device VIN as the daily vehicle VIN, using an empty string when
     * the extra is missing.
     */
    override fun onButtonClick(v: View, which: DialogActivityButton) {
        when (which) {
            DialogActivityButton.POSITIVE -> {
                appComponent.equipmentUtil.syncDailyVehicleVin(userSession, intent.getStringExtra(ARG_VIN_NUMBER) ?: "")
                finish()
            }
            DialogActivityButton.NEGATIVE -> {
                appComponent.appUtils.stopVbusService(appState.backgroundSession, true)
                finish()
            }

            DialogActivityButton.NEUTRAL -> {
                // Switching stops the vbus service, then opens SwitchEquipmentDialog. This
                // activity finishes only when that dialog is dismissed. With no associated asset,
                // the id passed is -1.
                if (allowSwitchVehicle) {
                    appComponent.appUtils.stopVbusService(appState.backgroundSession, true)
                    val dialogFragment = SwitchEquipmentDialog.newInstance(
                        false, null,
                        true, SwitchEquipmentDialog.ActionType.SWITCH,
                        vehicleAssociatedWithDevice?.id ?: -1, 0
                    )
                    dialogFragment.show(supportFragmentManager, "switchTruckDialogFragment")
                    dialogFragment.onDismissListener = {
                        finish()
                    }
                } else {
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to true, so switching is offered unless the caller passes false.
        allowSwitchVehicle = intent.getBooleanExtra(ARG_ALLOW_SWITCH_VEHICLE, true)
        val vehicleVin = intent.getStringExtra(ARG_VEHICLE_VIN_NUMBER) ?: ""
        val title = appContext.getString(R.string.warning_vin_title_mismatch)
        val message = appContext.getString(R.string.warning_vin_mismatch)
            .format(intent.getStringExtra(ARG_VIN_NUMBER) ?: "", vehicleVin)

        dialogTitle.text = title
        setMessage(message)
        // When switching is not allowed the neutral button is GONE. The other buttons pass 0,
        // which is View.VISIBLE.
        val visibility = if (allowSwitchVehicle) View.VISIBLE else View.GONE
        setPositiveButton(0, appContext.getString(R.string.connect_anyway))
        setNegativeButton(0, appContext.getString(R.string.cancel))
        setNeutralButton(visibility, appContext.getString(R.string.switch_vehicle))
    }

}
