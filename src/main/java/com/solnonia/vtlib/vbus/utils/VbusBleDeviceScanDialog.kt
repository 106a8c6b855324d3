/*
 * onCreateDialog reads the device argument, builds the list adapter and the list view, and starts
 * a scan straight away. Each scan result adds a row only for an address not yet listed. A
 * main-thread handler stops the scan after 15 seconds, and onDestroyView stops it earlier if the
 * dialog goes away. The scanning flag makes stopScanLeDevice safe to call from both paths.
 */
package com.solnonia.vtlib.vbus.utils

import android.annotation.SuppressLint
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.solnonia.drivertraq.dialogs.AddExceptionDialogItemClickListener
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.evvivan.R
import com.solnonia.vtlib.services.service_vbus.VbusDevice

/**
 * Lists the Bluetooth LE devices found nearby for the chosen device type (argument
 * ARG_VBUS__DEVICE). A tap on one stops the scan and connects to it (AddExceptionDialogItemClickListener
 * case 3); Back hands over to [listener].
 */
class VbusBleDeviceScanDialog : VtDialogFragment() {

    /** One device found by the scan. */
    data class ScanInfo(val name: String?, val address: String) {
        /**
         * ArrayAdapter with simple_list_item_1 shows each item's toString(), so a device without a
         * name, or with an empty one, is listed by its address alone.
         */
        override fun toString(): String = if (name.isNullOrEmpty()) address else "$name ($address)"
    }

    interface VbusManualSetupDialogListener {
        fun onBackClick(dialog: DialogFragment)
    }

    /**
     * Set by whoever shows the dialog; when null, Back only closes the dialog, because AlertDialog
     * buttons dismiss it after their click handler runs.
     */
    var listener: VbusManualSetupDialogListener? = null
    /**
     * Assigned from the arguments in onCreateDialog; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var vbusDevice: VbusDevice
    /**
     * Created in onCreateDialog before startScanLeDevice, so scan results always find it set.
     */
    internal lateinit var scanResultsAdapter: ArrayAdapter<ScanInfo>

    private val handler = Handler(Looper.getMainLooper())
    /**
     * True from a started scan until stopScanLeDevice runs.
     */
    private var scanning = false

    private val scanCallback = object : ScanCallback() {
        @SuppressLint("MissingPermission")
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            val address = result.device.address
            // A scan reports the same device again and again while it advertises, so the list is
            // searched by address and each device gets one row.
            val known = (0 until scanResultsAdapter.count).any { scanResultsAdapter.getItem(it)?.address == address }
            if (!known) {
                // The name advertised in the scan record comes first, then the device's own name;
                // if both are null, the row shows the address.
                scanResultsAdapter.add(ScanInfo(result.scanRecord?.deviceName ?: result.device.name, address))
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        vbusDevice = requireArguments().getSerializable("ARG_VBUS__DEVICE") as VbusDevice

        val builder = AlertDialog.Builder(requireContext())
        scanResultsAdapter = ArrayAdapter(builder.context, android.R.layout.simple_list_item_1)
        val listView = ListView(builder.context).apply {
            adapter = scanResultsAdapter
            onItemClickListener = AddExceptionDialogItemClickListener(this@VbusBleDeviceScanDialog, 3)
        }

        // The title resource is a format string filled with the device type's label.
        builder.setTitle(getString(R.string.bluetooth_scan_dialog_title_format).format(vbusDevice.getLabel()))
            .setView(listView)
            .setNeutralButton(R.string.vbus_back_button) { _, _ -> listener?.onBackClick(this) }

        // The scan begins when the dialog is created, before it is shown.
        startScanLeDevice()
        return builder.create()
    }

    /** Scans for SCAN_PERIOD; does nothing without a Bluetooth LE scanner. */
    @SuppressLint("MissingPermission")
    fun startScanLeDevice() {
        // With no Bluetooth adapter, or with no LE scanner (which happens while Bluetooth is off),
        // it returns without scanning and leaves scanning false.
        val scanner = BluetoothAdapter.getDefaultAdapter()?.bluetoothLeScanner ?: return
        scanning = true
        scanner.startScan(scanCallback)
        // The timed stop runs on the main looper once SCAN_PERIOD_MS has passed.
        handler.postDelayed({ stopScanLeDevice() }, SCAN_PERIOD_MS)
    }

    @SuppressLint("MissingPermission")
    fun stopScanLeDevice() {
        // The guard makes repeated calls harmless: the timed stop, a tap and onDestroyView can all
        // reach this method.
        if (!scanning) return
        scanning = false
        // Drops the pending timed stop when the scan ends early; nothing else is posted on this
        // handler.
        handler.removeCallbacksAndMessages(null)
        BluetoothAdapter.getDefaultAdapter()?.bluetoothLeScanner?.stopScan(scanCallback)
    }

    override fun onDestroyView() {
        // Stopped before the view goes, so results stop arriving for a list that is being torn
        // down.
        stopScanLeDevice()
        super.onDestroyView()
    }

    companion object {
        /**
         * 15 000 ms, which is 15 seconds of scanning.
         */
        const val SCAN_PERIOD_MS = 15_000L
    }
}
