/*
 * Lists the bonded Bluetooth devices for one VbusDevice, lets the user pick one, and hands the
 * choice to VbusConnectionDialogChain. onCreate loads preferences and requests location and
 * Bluetooth permissions. Then onCreateDialog checks Bluetooth and builds either a message-only
 * dialog or a single-choice list. onStart replaces the button handlers, because buttons exist only
 * once the dialog is shown. While the list is up, a self-rescheduling Runnable reloads it every 15
 * seconds until onDismiss removes it. onActivityResult handles the answer to the enable-Bluetooth
 * request.
 */
package com.solnonia.vtlib.vbus.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.ContextThemeWrapper
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.seconds
import com.solnonia.vtlib.dialogs.vbus.VbusConnectionDialogChain
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.permission.VtPermission
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.permission.isPermissionGranted

class VbusBluetoothDeviceScanDialog : VtDialogFragment() {

    companion object {
        val SCAN_INTERVAL: KotlinxDuration = 15.seconds
    }

    private val handler = Handler()

    private lateinit var adapter: ArrayAdapter<CharSequence>
    /**
     * Seeded from ARG_MAC_ADDRESS and changed by tapping a row. It decides the checked row and
     * whether Connect is enabled.
     */
    internal var selectedMacAddress: String? = null
    /**
     * Only assigned by a row tap, so it stays null when the preselected row was never touched.
     */
    internal var selectedDeviceName: String? = null

    private lateinit var vbusDevice: VbusDevice
    internal lateinit var positiveButton: Button
    /**
     * Null means Bluetooth is usable or is being enabled. Non-null switches the dialog to
     * message-only mode with a plain OK button.
     */
    private var checkingResult: BluetoothError? = null
    private lateinit var devicePrefs: VtDevicePreferences

    var listener: Listener? = null
    private lateinit var permissionHelper: PermissionHelper

    internal var pairedBluetoothDevices: List<BluetoothDevice>? = null

    // Reloads the paired devices periodically while the dialog is shown
    private val scanPairedDevices: Runnable = object : Runnable {
        override fun run() {
            loadEntries(true)
            handler.postDelayed(this, SCAN_INTERVAL.millis)
        }
    }

    /**
     * which is a row position. It matches an index in pairedBluetoothDevices because loadEntries
     * fills the adapter and the list from the same sorted list.
     */
    private val itemClickListener = DialogInterface.OnClickListener { _, which ->
        selectedDeviceName = pairedBluetoothDevices?.get(which)?.name
        selectedMacAddress = pairedBluetoothDevices?.get(which)?.address
    }

    @SuppressLint("PrivateResource")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // The argument is required; without it the cast fails and the dialog cannot be built.
        vbusDevice = arguments?.getSerializable("ARG_VBUS_DEVICE") as VbusDevice

        @SuppressLint("StringFormatInvalid")
        val title = getString(R.string.bluetooth_scan_dialog_title_format)
            .format(vbusDevice.getLabel())

        // devicePrefs is already set here because onCreate runs before onCreateDialog.
        val contextWrapper: ContextThemeWrapper = ContextThemeWrapper(activity, devicePrefs.getThemeResId())
        val builder = AlertDialog.Builder(contextWrapper)

        builder.setTitle(title)

        // Only fills in the address when none is chosen yet, so a choice kept by a retained
        // instance is not overwritten.
        if (selectedMacAddress == null) {
            selectedMacAddress = arguments?.getString("ARG_MAC_ADDRESS")
        }

        adapter = ArrayAdapter<CharSequence>(builder.context, R.layout.select_dialog_singlechoice_appbase)
        // An empty list lets findIndexOfValue return -1 when loadEntries leaves early because
        // there is no adapter.
        pairedBluetoothDevices = emptyList()

        // With no Bluetooth feature, the dialog shows "not supported". With no adapter, or an
        // enabled one, it goes straight to the list. Otherwise it asks the system to enable
        // Bluetooth with request code 1 and still builds the list, which onActivityResult
        // refreshes.
        checkingResult = when {
            !appContext.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH) ->
                BluetoothError.BLUETOOTH_NOT_SUPPORTED
            BluetoothAdapter.getDefaultAdapter() == null || BluetoothAdapter.getDefaultAdapter().isEnabled -> null
            else -> {
                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                startActivityForResult(enableBtIntent, 1)
                null
            }
        }

        val checkingResultValue = checkingResult
        if (checkingResultValue != null) {
            builder.setMessage(
                if (checkingResultValue == BluetoothError.BLUETOOTH_OFF) {
                    appContext.getString(R.string.error_bluetooth_turn_on)
                } else {
                    appContext.getString(R.string.error_bluetooth_not_supported)
                }
            )
                .setPositiveButton(appContext.getString(R.string.ok)) { _, _ -> }
        } else {
            loadEntries(false)
            // If the remembered address belongs to the third device after sorting, row 2 starts
            // checked; -1 leaves no row checked.
            val selectedItem = findIndexOfValue(selectedMacAddress)
            // Null button listeners are placeholders. onStart swaps in its own click handlers, so
            // only explicit dismiss calls close the dialog and Pair leaves it open.
            builder.setSingleChoiceItems(adapter, selectedItem, itemClickListener)
                .setPositiveButton(
                    resources.getString(R.string.vbus_connect_button),
                    null
                )
                .setNeutralButton(
                    R.string.vbus_back_button,
                    null
                )
                .setNegativeButton(R.string.pair, null)

            // The first reload comes after SCAN_INTERVAL. The Runnable then reschedules itself
            // until onDismiss removes it.
            handler.postDelayed(scanPairedDevices, SCAN_INTERVAL.millis)
        }
        return builder.create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        devicePrefs = appComponent.devicePrefs
        permissionHelper = PermissionHelper(requireActivity())

        // From Android 12 (API S) the Bluetooth permission is requested along with location. The
        // empty callback means new devices only appear on the next reload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!appContext.isPermissionGranted(VtPermission.Location) || !appContext.isPermissionGranted(VtPermission.Bluetooth)) {
                permissionHelper.requestPermissions(
                    arrayOf(
                        VtPermission.Location,
                        VtPermission.Bluetooth
                    ),
                    0
                ) {}
            }
        } else {
            if (!appContext.isPermissionGranted(VtPermission.Location)) {
                permissionHelper.requestPermissions(arrayOf(VtPermission.Location), 0) {}
            }
        }

    }

    override fun onDestroyView() {
        // For a retained instance, clearing the dismiss message stops the teardown of the dialog's
        // view on a configuration change from dismissing the fragment.
        if (retainInstance) {
            dialog?.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        handler.removeCallbacks(scanPairedDevices)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 is the enable-Bluetooth request. If the user declines, the listener is
        // told, the dialog closes and a toast explains why. Any other result reloads the list.
        if (requestCode == 1 && resultCode != Activity.RESULT_OK) {
            listener?.onBackClick(this)
            dismiss()
            Toast.makeText(
                activity,
                resources.getString(R.string.bluetooth_not_enabled),
                Toast.LENGTH_LONG
            ).show()
        } else {
            loadEntries(true)
        }
    }

    override fun onStart() {
        super.onStart()
        // Null when the fragment has no dialog, in which case no buttons are wired.
        val dialog = dialog as AlertDialog?
        if (dialog != null) {
            positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            val pairButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            val backButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
            // OK of the message-only dialog is always enabled; Connect only while the remembered
            // address is in the list.
            positiveButton.isEnabled = checkingResult != null || findIndexOfValue(selectedMacAddress) != -1
            positiveButton.setOnClickListener {
                if (checkingResult != null) {
                    dismiss()
                } else {
                    // Passes the device type, address and name. The name may be null if the
                    // preselected row was never tapped.
                    VbusConnectionDialogChain.instance.cacheManualConnectionParametersAndStartService(
                        vbusDevice,
                        selectedMacAddress,
                        selectedDeviceName
                    )
                    dismiss()
                }
            }
            pairButton.setOnClickListener {
                // An application context can only start an activity with FLAG_ACTIVITY_NEW_TASK.
                appContext.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
            }
            backButton.setOnClickListener {
                listener?.onBackClick(this)
                dismiss()
            }
        }
    }

    private fun findIndexOfValue(value: String?): Int {
        // Returns -1 for a null address, a missing list or no matching address, so callers can
        // treat -1 as "nothing selected".
        if (value == null) return -1
        return pairedBluetoothDevices?.indexOfFirst { device -> device.address == value }
            ?: -1
    }

    @SuppressLint("MissingPermission")
    private fun loadEntries(updateSelection: Boolean) {
        // Without an adapter the previous list, empty at first, is kept.
        if (BluetoothAdapter.getDefaultAdapter() == null) return

        var devices = BluetoothAdapter.getDefaultAdapter().bondedDevices.toList()
        if (vbusDevice == VbusDevice.ATBS_INTERPRETER) {
            // For ATBS_INTERPRETER, only names starting with "BT" or "MGN" stay, and unnamed
            // devices are dropped.
            devices = devices.filter { it.name?.startsWith("BT") == true || it.name?.startsWith("MGN") == true }
        }
        // compareBy treats null as smallest, so unnamed devices sort first, and "BT-2" comes
        // before "MGN-1".
        devices = devices.sortedWith(compareBy { it.name })

        adapter.apply {
            // Each row reads "name (address)"; a null name shows as "null".
            val data = devices.map {
                "${it.name} (${it.address})"
            }.toTypedArray()
            clear()
            addAll(*data)
            notifyDataSetChanged()
        }

        // Assigned after the adapter is filled, so row positions and list indexes refer to the
        // same devices.
        pairedBluetoothDevices = devices

        (dialog as AlertDialog?)?.let {
            // Only refresh calls update the check mark and Connect. The first call from
            // onCreateDialog passes false because setSingleChoiceItems sets the initial row.
            if (updateSelection) {
                val index = findIndexOfValue(selectedMacAddress)
                it.listView.setItemChecked(index, true)
                // Connect is enabled only while the remembered address is still among the bonded
                // devices.
                positiveButton.isEnabled = index != -1
            }
        }
    }

    interface Listener {
        /**
         * Called when the user presses Back or declines to enable Bluetooth, just before the
         * dialog is dismissed.
         */
        fun onBackClick(dialog: VtDialogFragment)
    }

    /**
     * The dialog text comes from string resources; description is not read here.
     */
    @Suppress("SpellCheckingInspection")
    enum class BluetoothError(val description: String) {
        /**
         * Bluetooth is turned off
         */
        BLUETOOTH_OFF("Turn on Bluetooth to see list of devices."),

        /**
         * The device does not support Bluetooth
         */
        BLUETOOTH_NOT_SUPPORTED("Unfortunately, your tablet does not support Bluetooth.")
    }
}
