/*
 * Handles button presses of a confirmation dialog raised during an equipment switch, choosing the
 * action by the classId given at construction. A positive press does one of three things: it stops
 * the vehicle bus service and saves, it opens the inspection form picker, or it records the end of
 * personal conveyance and then asks for disconnect confirmation. All of this work goes through
 * members of the supplied switchDialog.
 */
package com.solnonia.drivertraq.dialogs

import com.solnonia.hosrules.time.RDateTime
import android.content.Intent
import androidx.fragment.app.DialogFragment
import com.solnonia.drivertraq.dvir.SelectDvirFormActivity
import com.solnonia.vtlib.dialogs.ConfirmationDialog.ConfirmationDialogListener
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import kotlinx.coroutines.launch

class SwitchEquipmentConfirmListener(
    private val switchDialog: SwitchEquipmentDialog,
    private val classId: Int
) : ConfirmationDialogListener {
    /**
     * Any classId other than DISCONNECT or INSPECT_VEHICLE takes the personal conveyance branch,
     * and that includes END_PC.
     */
    override fun onPositiveClick(fragment: DialogFragment) {
        when (classId) {
            DISCONNECT -> saveSwitchWithoutDvir()
            INSPECT_VEHICLE -> startDvir()
            else -> endPersonalConveyanceAndShowDisconnectDialog()
        }
    }

    override fun onNegativeClick(
        fragment: DialogFragment,
    ) {
        when (classId) {
            INSPECT_VEHICLE -> onNegativeClickInspectVehicleDialogConfirmed(fragment)
            END_PC -> onNegativeClickShowEndPersonalConveyanceConfirmDialog(fragment)
            else -> onNegativeClickShowDisconnectConfirmDialog(fragment)
        }
    }

    override fun onNeutralClick(fragment: DialogFragment) {
        when (classId) {
            INSPECT_VEHICLE -> onNeutralClickInspectVehicleDialogConfirmed(fragment)
            END_PC -> onNeutralClickShowEndPersonalConveyanceConfirmDialog(fragment)
            else -> onNeutralClickShowDisconnectConfirmDialog(fragment)
        }
    }

    private fun saveSwitchWithoutDvir() {
        with(switchDialog) {
            // The bus service stop is requested before the switch is saved.
            appUtils.stopVbusService(userSession, true)
            saveChanges()
        }
    }

    private fun startDvir() {
        with(switchDialog) {
            val intent = Intent(appContext, SelectDvirFormActivity::class.java)
            // NEW_TASK lets the activity start from appContext even when that context is not an
            // Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            appContext.startActivity(intent)
        }
    }

    private fun endPersonalConveyanceAndShowDisconnectDialog() {
        with(switchDialog) {
            val vbusData =
                vbusChangedEvents.value.vbusData
            // The event is created in applicationScope without waiting, so the disconnect dialog
            // below can appear before the event exists, and RDateTime.now() is taken when the
            // coroutine runs.
            applicationScope.launch {
                eventFactory.createDriverClearPersonalConveyanceEvent(userSession, vbusData, RDateTime.now())
            }
            showDisconnectConfirmDialog()
        }
    }

    private fun onNeutralClickInspectVehicleDialogConfirmed(fragment: DialogFragment) {}

    private fun onNegativeClickInspectVehicleDialogConfirmed(fragment: DialogFragment) {}

    private fun onNeutralClickShowEndPersonalConveyanceConfirmDialog(fragment: DialogFragment) {}

    private fun onNeutralClickShowDisconnectConfirmDialog(fragment: DialogFragment) {}

    private fun onNegativeClickShowEndPersonalConveyanceConfirmDialog(fragment: DialogFragment) {}

    private fun onNegativeClickShowDisconnectConfirmDialog(fragment: DialogFragment) {}

    companion object {
        const val DISCONNECT = 0
        const val INSPECT_VEHICLE = 1
        const val END_PC = 2
    }
}
