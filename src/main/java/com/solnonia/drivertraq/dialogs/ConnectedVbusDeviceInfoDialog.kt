/*
 * Shows a dialog with the selected vehicle's vbus device details (device type, MAC address,
 * firmware version and connected time) and buttons to open a debug screen, confirm a disconnect,
 * set data for a simulator device, or start a firmware update. The fragment is retained. onCreate
 * looks up the vehicle from the id argument, and onCreateDialog later builds the views and fills
 * them through setupFieldsValues. Firmware availability comes back asynchronously: onCreate and
 * onResume each register firmwareBroadcastReceiver on the local broadcast manager and send a check
 * request, and a positive reply reveals the update button. onPause and onDestroyView unregister
 * the receiver.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.evvivan.R
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusServiceDebugActivity
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DeviceManagerConnectionStatusUtil
import com.solnonia.vtlib.util.VbusFirmwareProgressDialogActivity
import com.solnonia.vtlib.util.extensions.VtOnClickListener

@Suppress("kotlin:S110")
class ConnectedVbusDeviceInfoDialog : VtDialogFragment() {

    lateinit var cancelDialogBtn: Button
    lateinit var debugVbusDeviceBtn: Button
    lateinit var disconnectVBUSDevice: Button
    lateinit var firmwareUpdateAvailBtn: Button
    lateinit var setVbusDataBtn: Button
    /**
     * Set in onCreate from the id argument. When it is null, setupFieldsValues falls back to
     * VbusDevice.NONE and empty text, but the disconnect tap force-unwraps it.
     */
    var selectedVehicle: Asset? = null

    /**
     * Assigned in onCreateDialog just before setupFieldsValues, which reads it, so that order must
     * be kept.
     */
    lateinit var statusUtil: DeviceManagerConnectionStatusUtil
    lateinit var vbusConnectedDuration: TextView
    lateinit var vbusDeviceConnected: TextView
    lateinit var vbusFirmwareVersionLL: LinearLayout
    lateinit var vbusFirmwareVersionTv: TextView
    lateinit var vbusTypeConnected: TextView

    /**
     * Listens on the same action the check request is sent on, so the fragment's own request also
     * arrives here. That request carries its text under FW_UPGRADE_MESSAGE, not
     * UPDATE_FIRMWARE_UPGRADE_MESSAGE, so msg is null and it is ignored. Only an exact
     * upgrade-available reply changes the UI, and it only ever shows the button, never hides it.
     */
    val firmwareBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val msg = intent?.getStringExtra("UPDATE_FIRMWARE_UPGRADE_MESSAGE")

            if (msg == "FW_UPGRADE_UPGRADE_AVAILABLE") {
                // The receiver is registered in onCreate, before onCreateDialog assigns the
                // button, so a reply landing first would otherwise throw on the uninitialized
                // lateinit.
                if(::firmwareUpdateAvailBtn.isInitialized) {
                    firmwareUpdateAvailBtn.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A retained instance does not rerun onCreate on rotation; onResume registers the
        // receiver again and repeats the check.
        retainInstance = true
        // requireArguments throws if the fragment was created without arguments.
        selectedVehicle =
            appComponent.equipmentUtil.getEquipmentById(requireArguments().getLong("ARG_SELECTED_VEHICLE_ID"))

        // This action string is repeated for the request below and in onResume; changing one
        // without the others breaks the round trip.
        val filter = IntentFilter("com.solnonia.vtlib.services.service_vbus.VbusFirmwareUpdater")

        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(firmwareBroadcastReceiver, filter)

        // Ask the firmware updater whether an upgrade is available for the connected device
        val intent = Intent("com.solnonia.vtlib.services.service_vbus.VbusFirmwareUpdater")
        intent.putExtra("FW_UPGRADE_MESSAGE", "FW_UPGRADE_CHECK_IF_UPGRADE_AVAILABLE")
        // LocalBroadcastManager.sendBroadcast posts delivery to the main thread, so no reply is
        // handled during this call.
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogView: View =
            dialogActivityLayoutInflater.inflate(R.layout.dialog_connected_vbus_device_info_layout, null)

        // Every view field is a lateinit assigned from this inflated layout; anything touching
        // them before this point throws.
        vbusConnectedDuration = dialogView.findViewById(R.id.vbusConnectedDuration)
        vbusDeviceConnected = dialogView.findViewById(R.id.vbusDeviceConnected)
        vbusFirmwareVersionLL = dialogView.findViewById(R.id.vbusFirmwareVersionLL)
        vbusFirmwareVersionTv = dialogView.findViewById(R.id.vbusFirmwareVersionTv)
        vbusTypeConnected = dialogView.findViewById(R.id.vbusTypeConnected)
        debugVbusDeviceBtn = dialogView.findViewById(R.id.debugVbusDeviceBtn)
        cancelDialogBtn = dialogView.findViewById(R.id.cancelDialogBtn)
        disconnectVBUSDevice = dialogView.findViewById(R.id.disconnectVBUSDevice)
        firmwareUpdateAvailBtn = dialogView.findViewById(R.id.firmwareUpdateAvailBtn)
        setVbusDataBtn = dialogView.findViewById(R.id.setVbusDataBtn)

        debugVbusDeviceBtn.setOnClickListener(object : VtOnClickListener {
            override fun onVtButtonClick(v: View) {
                val intent = Intent(appContext, VbusServiceDebugActivity::class.java)
                startActivity(intent)
            }
        })

        cancelDialogBtn.setOnClickListener(object : VtOnClickListener {
            override fun onVtButtonClick(v: View) {
                dismiss()
            }
        })

        disconnectVBUSDevice.setOnClickListener(object : VtOnClickListener {
            override fun onVtButtonClick(v: View) {
                // The format string takes the vehicle name; the force-unwrap means this tap throws
                // if no vehicle was found.
                val msg = String.format(
                    getString(R.string.confirm_disconnect_vbus_format),
                    selectedVehicle!!.name
                )
                val dialog = ConfirmationDialog.newInstance(
                    getString(R.string.disconnect),
                    msg,
                    appContext.getString(R.string.yes),
                    appContext.getString(R.string.no)
                )
                // The confirmation result goes to a listener built from this dialog and the id 1.
                dialog.listener = SyncFailureListener(this@ConnectedVbusDeviceInfoDialog, 1)
                dialog.show(parentFragmentManager, "DisconnectConfirmationDialog")
            }
        })

        // Shown only for the simulator device type; an ATLAS vehicle, for example, hides it.
        setVbusDataBtn.visibility = if (selectedVehicle?.eldDevice == VbusDevice.SIMULATOR) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Id 0 makes that listener cast its first argument to Button and its second to this
        // dialog, so the argument order matters.
        setVbusDataBtn.setOnClickListener(ConnectedVbusDeviceInfoDialogClickListener(0, setVbusDataBtn, this))
        firmwareUpdateAvailBtn.setOnClickListener(object : VtOnClickListener {
            override fun onVtButtonClick(v: View) {
                val firmwareIntent = Intent(context, VbusFirmwareProgressDialogActivity::class.java)
                // The activity is started from the application context rather than an activity,
                // which needs the new-task flag.
                firmwareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                appContext.startActivity(firmwareIntent)
            }
        })

        statusUtil = appComponent.deviceManagerConnectionStatusUtil

        setupFieldsValues()

        val builder = AlertDialog.Builder(
            ContextThemeWrapper(requireContext(), R.style.AppBaseTheme_Dialog_HosRecap)
        )
        builder.setView(dialogView)

        return builder.create()
    }

    override fun onDestroyView() {
        val dialog = dialog
        // For a retained dialog, clearing the dismiss message keeps view teardown on rotation from
        // sending a dismiss that would close the fragment.
        if (retainInstance && dialog != null) {
            dialog.setDismissMessage(null)
        }

        // LocalBroadcastManager ignores unregistering a receiver it does not hold, so repeating
        // the onPause removal is harmless.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(firmwareBroadcastReceiver)

        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(firmwareBroadcastReceiver)
    }

    override fun onResume() {
        super.onResume()
        val broadcastManager = LocalBroadcastManager.getInstance(requireContext())
        // Unregister first so the receiver registered in onCreate is not held twice.
        broadcastManager.unregisterReceiver(firmwareBroadcastReceiver)
        broadcastManager.registerReceiver(
            firmwareBroadcastReceiver,
            IntentFilter("com.solnonia.vtlib.services.service_vbus.VbusFirmwareUpdater")
        )

        // The dialog may have been rebuilt with the button hidden, so ask again.
        val intent = Intent("com.solnonia.vtlib.services.service_vbus.VbusFirmwareUpdater")
        intent.putExtra("FW_UPGRADE_MESSAGE", "FW_UPGRADE_CHECK_IF_UPGRADE_AVAILABLE")
        broadcastManager.sendBroadcast(intent)
    }

    /**
     * Fills the views from the vehicle and the latest vbus data, and needs statusUtil and every
     * view field already assigned. The update button is shown for SOLLARIA, PACIFICTRACK and ATLAS
     * whatever the broadcast reply says. For other types it starts hidden, and only the receiver
     * can reveal it.
     */
    fun setupFieldsValues() {
        val vbusType = selectedVehicle?.eldDevice ?: VbusDevice.NONE
        val vbusData = vbusChangedEvents.value.vbusData

        firmwareUpdateAvailBtn.text = String.format(
            getString(R.string.vbus_firmware_prompt),
            vbusType.label
        )

        vbusTypeConnected.text = vbusType.label
        vbusDeviceConnected.text = selectedVehicle?.eldMacAddress
        vbusFirmwareVersionTv.text = vbusData.firmwareVersion
        // The version row is hidden whenever the current vbus data has no firmware version.
        vbusFirmwareVersionLL.visibility = if (vbusData.firmwareVersion == null) {
            View.GONE
        } else {
            View.VISIBLE
        }

        firmwareUpdateAvailBtn.visibility = if (vbusType == VbusDevice.SOLLARIA ||
            vbusType == VbusDevice.PACIFICTRACK ||
            vbusType == VbusDevice.ATLAS)
        {
            View.VISIBLE
        } else {
            View.GONE
        }

        // The connected time comes from the connection-status helper for this vehicle and is
        // formatted for display by DateTimeUtil.
        val duration = statusUtil.getConnectedDuration(selectedVehicle)
        vbusConnectedDuration.text = DateTimeUtil.format(duration, true)
    }
}
