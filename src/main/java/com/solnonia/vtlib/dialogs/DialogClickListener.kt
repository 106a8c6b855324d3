/*
 * Handles a button or item click from several dialogs and screens, choosing the action by the
 * classId it was built with and casting target to the type that id expects. Ids 0 to 5 each map to
 * one class: notify the ErrorDialog listener, open a CanEmailTransferDialog from one of two
 * fragments, finish an activity, finish the LoginFailedDialog host activity, or dismiss a
 * ProgressDialogFragment's dialog. Any other id treats target as a VbusBluetoothDeviceScanDialog
 * and uses which as a position in its paired devices. Callers must pass a target whose type
 * matches classId, or the cast throws ClassCastException.
 */
package com.solnonia.vtlib.dialogs

import android.content.DialogInterface
import android.os.Bundle
import com.solnonia.datatransfer.transfer.CanEmailTransferDialog
import com.solnonia.drivertraq.driver_options.DriverOptionFragment
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartFragment
import com.solnonia.vtlib.activities.NoLocationPermissionActivityDialog
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.utils.VbusBluetoothDeviceScanDialog

class DialogClickListener(private val target: Any, private val classId: Int) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        with(CanEmailTransferDialog) {
            when (classId) {
                0 -> {
                    val fragment = target as ErrorDialog
                    // The dialog is cancelled before the listener runs, so onButtonClick is called
                    // with the dialog already closing.
                    dialog?.cancel()
                    fragment.listener?.onButtonClick()
                }
                1 -> {
                    val fragment = target as DriverOptionFragment
                    val arguments = Bundle().apply {
                        // Both transfer cases pass HAS_VBUS_CONNECTION as false and differ only in
                        // which fragment's activity hosts the new dialog.
                        putBoolean("HAS_VBUS_CONNECTION", false)
                    }
                    CanEmailTransferDialog().apply {
                        setArguments(arguments)
                        show(fragment.requireActivity().supportFragmentManager, TAG)
                    }
                }
                2 -> {
                    val fragment = target as RoadsideInspectionStartFragment
                    val arguments = Bundle().apply {
                        putBoolean("HAS_VBUS_CONNECTION", false)
                    }
                    CanEmailTransferDialog().apply {
                        setArguments(arguments)
                        show(fragment.requireActivity().supportFragmentManager, TAG)
                    }
                }
                3 -> {
                    val activity = target as NoLocationPermissionActivityDialog
                    activity.finish()
                }
                4 -> {
                    val fragment = target as LoginFailedDialog
                    dialog!!.cancel()
                    fragment.requireActivity().finish()
                }
                5 -> {
                    target as ProgressDialogFragment
                    dialog!!.dismiss()
                }
                else -> {
                    val scanDialog = target as VbusBluetoothDeviceScanDialog
                    // If pairedBluetoothDevices is null nothing changes; otherwise the device at
                    // the clicked position becomes the selection, its address and name are stored,
                    // and the positive button is enabled.
                    scanDialog.pairedBluetoothDevices?.get(which)
                        ?.let { device ->
                            scanDialog.selectedMacAddress = device.address
                            scanDialog.selectedDeviceName = device.name
                            scanDialog.positiveButton.isEnabled = true
                        }
                }
            }
        }
    }


}
