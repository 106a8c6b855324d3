/*
 * Shows a vbus error dialog with up to three buttons. OK closes it. Retry restarts the vbus
 * service for the selected vehicle. Switch Vehicle stops the background session's vbus service and
 * opens a SwitchEquipmentDialog. Intent extras control whether Retry and Switch Vehicle appear,
 * and both are shown when their extras are absent. After a switch, the activity finishes only when
 * the switch dialog is dismissed, so the dialog keeps its host while it is open.
 */
package com.solnonia.vtlib.util

import android.os.Bundle
import android.view.View

import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog

class VbusErrorDialogActivity : VtDialogActivity() {
    
    companion object {
        const val ARG_VEHICLE_ID_TO_SWITCH = "ARG_VEHICLE_ID_TO_SWITCH"
        const val ARG_SHOW_RETRY_BUTTON = "ARG_SHOW_RETRY_BUTTON"
        const val ARG_ALLOW_SWITCH_VEHICLE = "ARG_ALLOW_SWITCH_VEHICLE"
    }
    
    private var allowSwitchVehicle = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        // Kept in a field because onButtonClick checks it again before switching, even though the
        // button is hidden when it is false.
        allowSwitchVehicle = intent.getBooleanExtra(ARG_ALLOW_SWITCH_VEHICLE, true)

        // A title or message already given to the base dialog takes priority. Otherwise a generic
        // vbus error title and an empty message are used.
        val title = dialogTitleText ?: appContext.getString(R.string.error_vbus)
        val msg = dialogMessage ?: ""

        setDialogTitle(title)
        setMessage(msg)
        // Touches outside the dialog are ignored, so the user must choose a button.
        setFinishOnTouchOutside(false)
        setNegativeButton(
            View.VISIBLE,
            appContext.getString(R.string.ok)
        )
        setPositiveButton(
            if (allowSwitchVehicle) View.VISIBLE else View.GONE,
            appContext.getString(R.string.switch_vehicle)
        )
        setNeutralButton(
            if (intent.getBooleanExtra(ARG_SHOW_RETRY_BUTTON, true)) View.VISIBLE else View.GONE,
            appContext.getString(R.string.retry)
        )
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        if (which == DialogActivityButton.NEUTRAL) {
            // try to reconnect
            val asset = appState.selectedVehicle
            appUtils.startVbusService(asset, true, true, true, null)
            finish()
        } else if (which == DialogActivityButton.POSITIVE) {
            // Prompt user to select a different truck
            if (allowSwitchVehicle) {
                val backgroundSession =  appState.backgroundSession

                val appUtils = appComponent.appUtils
                appUtils.stopVbusService(backgroundSession, true)

                // switch to a different vehicle
                val intent = intent
                // The vehicle id is -1 when the intent carries no ARG_VEHICLE_ID_TO_SWITCH extra.
                val fragment =
                    SwitchEquipmentDialog.newInstance(
                        false,
                        null,
                        true,
                        SwitchEquipmentDialog.ActionType.SWITCH,
                        intent.getLongExtra(ARG_VEHICLE_ID_TO_SWITCH, -1L)
                    )

                fragment.show(supportFragmentManager, "switchTruckDialogFragment")
                // Set after show. It ends this activity only once the switch dialog closes, not
                // when the button is pressed.
                fragment.onDismissListener = { finish() }
            } else {
                finish()
            }
        } else if (which == DialogActivityButton.NEGATIVE) {
            // Finish the activity
            finish()
        }
    }
}
