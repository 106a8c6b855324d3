/*
 * Shows a single-choice list of vbus device types for the vehicle whose id is in the arguments,
 * and preselects that vehicle's stored device. The list holds every enum entry in internal debug
 * mode, or else the account's supported devices, sorted by label. A tap stores the pick in
 * selectedVbusDevice. The buttons pass control to the dialog chain held by
 * vbusManualSetupDialogListener: Next connects manually, Cancel finishes the chain's activity, and
 * Back finishes it or reopens the auto-connect dialog. onResume dismisses the picker when the
 * vehicle is missing, deactivated or deleted.
 */
package com.solnonia.vtlib.dialogs.vbus

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice

class VbusSelectDeviceTypeDialog : VtDialogFragment(), DialogInterface.OnClickListener {

    lateinit var devicePrefs: VtDevicePreferences

    lateinit var selectedVbusDevice: VbusDevice
    /** The dialog chain this picker belongs to and the context its next steps are shown from. */
    class ManualSetupListener(val dialogChain: VbusConnectionDialogChain, val context: Context)

    var vbusManualSetupDialogListener: ManualSetupListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here because onCreate runs before onCreateDialog, which reads devicePrefs to choose
        // the list.
        devicePrefs = appComponent.devicePrefs
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments ?: throw IllegalArgumentException("Arguments required")
        val builder = AlertDialog.Builder(requireActivity())

        val vehicleEquipment =
            appComponent.equipmentUtil.getEquipmentById(args.getLong("ARG_SELECTED_VEHICLE"))

        // A pick already made on this instance survives when the dialog is built again; only the
        // first build takes the vehicle's device, or PRIRATIA when there is none.
        if (!::selectedVbusDevice.isInitialized) {
            selectedVbusDevice = vehicleEquipment?.eldDevice ?: VbusDevice.PRIRATIA
        }

        // NONE is never preselected; PRIRATIA is used in its place.
        if (selectedVbusDevice == VbusDevice.NONE) {
            selectedVbusDevice = VbusDevice.PRIRATIA
        }

        val vbusDevices = if (devicePrefs.isDebugModeInternal()) {
            // In debug mode every entry is listed, NONE included, though NONE is never
            // preselected.
            VbusDevice.entries.toTypedArray().toMutableSet()
        } else {
            acctPropUtils.getSupportedVbusDeviceList().toMutableSet()
        }

        val vbusDeviceLabels = mutableListOf<String>()
        val vbusDeviceValues = mutableListOf<String>()

        // Labels and values are filled in the same sorted order, so the index `which` given to the
        // click listener finds the matching enum name in vbusDeviceValues.
        for (vbusDevice in vbusDevices.sortedBy { it.label }) {
            vbusDeviceLabels.add(vbusDevice.label)
            vbusDeviceValues.add(vbusDevice.name)
        }

        builder.setTitle(getString(R.string.supported_vbus_devices))

        // This is -1 when the preselected device is not in the list, for example PRIRATIA on an
        // account that does not support it. No row is then checked, and Next still uses
        // selectedVbusDevice.
        val selectedDeviceIndex = vbusDeviceValues.indexOf(selectedVbusDevice.name)

        builder.setSingleChoiceItems(
            vbusDeviceLabels.toTypedArray(),
            selectedDeviceIndex,
            DialogInterface.OnClickListener { _, which ->
                selectedVbusDevice = VbusDevice.parseFromString(vbusDeviceValues[which])
            }
        )

        builder.setPositiveButton(
            getString(R.string.next),
            this@VbusSelectDeviceTypeDialog
        )

        builder.setNegativeButton(
            getString(R.string.cancel),
            this@VbusSelectDeviceTypeDialog
        )

        builder.setNeutralButton(getString(R.string.back), this@VbusSelectDeviceTypeDialog)

        builder.setCancelable(true)

        return builder.create()
    }

    /**
     * With no listener a button only dismisses.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                vbusManualSetupDialogListener?.let {
                    // Reads the current pick once, so the connect call gets the value as it was at
                    // the click.
                    val selectedVbusDevice = selectedVbusDevice
                    val dialogChain = it.dialogChain
                    // Each branch first checks that the vehicle is still valid. When it is not,
                    // only the dismiss after the when block runs.
                    if (dialogChain.isValidVehicle(this)) {
                        dialogChain.manualConnectToVbusDevice(it.context, selectedVbusDevice, false)
                    }
                }
            }

            DialogInterface.BUTTON_NEGATIVE -> {
                vbusManualSetupDialogListener?.let {
                    val dialogChain = it.dialogChain
                    if (dialogChain.isValidVehicle(this)) {
                        dismiss()
                        dialogChain.dialogChainActivity?.finish()
                    }
                }
            }

            DialogInterface.BUTTON_NEUTRAL -> {
                vbusManualSetupDialogListener?.let {
                    val dialogChain = it.dialogChain
                    if (dialogChain.isValidVehicle(this)) {
                        val dialogChainActivity = dialogChain.dialogChainActivity
                        if (dialogChainActivity != null) {
                            dialogChainActivity.finish()
                        } else {
                            dialogChain.showVbusAutoConnectDialog(it.context)
                        }
                    }
                }
            }
        }

        // Runs for every button, including Cancel, which has already dismissed.
        dismiss()
    }

    override fun onResume() {
        super.onResume()

        val selectedVehicleId = arguments?.getLong("ARG_SELECTED_VEHICLE", -1L)

        // A missing key gives -1L. When the arguments are null, the id is null, this check is
        // skipped, and the lookup below gets null.
        if (selectedVehicleId != null && selectedVehicleId == -1L) {
            dismiss()
        }

        val vehicle = appComponent.equipmentUtil.getEquipmentById(selectedVehicleId)

        // The earlier dismiss does not return, so this check still runs after it.
        if (vehicle == null || vehicle.deactivatedAt != null || vehicle.deletedAt != null) {
            dismiss()
        }
    }

    override fun onDestroyView() {
        if (retainInstance) {
            dialog?.setDismissMessage(null)
        }
        super.onDestroyView()
    }
}
