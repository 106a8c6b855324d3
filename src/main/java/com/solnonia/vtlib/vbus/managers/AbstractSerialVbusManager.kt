package com.solnonia.vtlib.vbus.managers

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbManager
import android.os.Handler
import android.os.ParcelFileDescriptor
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.DeviceManagerConnectionStatusDao
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.IVbusDataReader
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory

import kotlinx.coroutines.CoroutineScope

import timber.log.Timber

/**
 * This abstract class manages essential aspects of setting up and managing a usb connection for
 * serial data transmission between the device and an accessory. This class is a helper class created to
 * avoid redundancy in multiple serial connection based implementations.
 */

abstract class AbstractSerialVbusManager(
    selectedVehicle: VbusVehicle,
    userSession: UserSession,
    accountGeneral: AccountGeneral,
    workerHandler: Handler,
    connectionStatusDao: DeviceManagerConnectionStatusDao,
    eldMalfunctionDao: EldMalfunctionDao,
    devicePrefs: VtDevicePreferences,
    dataReaderFactory: VbusDataReaderFactory,
    eventFactory: EventFactory,
    vbusEvents: VbusEvents,
    applicationScope: CoroutineScope
) : AbstractVbusDeviceManager(
    selectedVehicle,
    userSession,
    accountGeneral,
    workerHandler,
    connectionStatusDao,
    eldMalfunctionDao,
    devicePrefs,
    dataReaderFactory,
    eventFactory,
    vbusEvents,
    applicationScope
) {
    /**
     * The package name is used as the action of the broadcast that carries the user's answer to
     * the USB permission request.
     */
    val ACTION_USB_PERMISSION = appContext.packageName
    val permissionIntent: PendingIntent =
        PendingIntent.getBroadcast(appContext, 0, Intent(ACTION_USB_PERMISSION).setPackage(appContext.packageName), PendingIntent.FLAG_MUTABLE)
    val usbBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when(intent?.action) {
                ACTION_USB_PERMISSION -> {
                    // Serializes permission results on the receiver object, so two answers do not
                    // open the accessory concurrently.
                    synchronized(this) {
                        val granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED,false)
                        if (granted) {
                            connectToAccessory()
                        } else {
                            Timber.e("Failed to connect USB: permission denied")
                        }
                    }
                }
                // These basically work to disconnect the ELD whenever power disconnects/reconnects
                UsbManager.ACTION_USB_ACCESSORY_DETACHED -> {
                    disconnect()
                }
                // A power reconnect tears down the current reader. It then repeats the accessory
                // lookup and permission check from scratch.
                Intent.ACTION_POWER_CONNECTED -> {
                    disconnect()
                    connect()
                }
            }
        }
    }

    /**
     * Registered when the instance is created and removed in dispose().
     */
    init {
        val filter = IntentFilter(ACTION_USB_PERMISSION).apply {
            addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED)
            addAction(Intent.ACTION_POWER_DISCONNECTED)
            addAction(Intent.ACTION_POWER_CONNECTED)
        }
        ContextCompat.registerReceiver(appContext, usbBroadcastReceiver, filter, null, null, ContextCompat.RECEIVER_NOT_EXPORTED)
    }
    var usbManager: UsbManager? = null
    var usbAccessory: UsbAccessory? = null

    //plugins with this abstract class implemented will fall into this connect block and create the necessary connection and parsers
    final override fun connect() {
        Timber.tag(TAG).d("connect")
        super.connect()
        usbManager = appContext.getSystemService(Context.USB_SERVICE) as UsbManager?
        val accessoryList = usbManager?.accessoryList.let {
            if (it.isNullOrEmpty()) {
                Timber.tag(TAG).e("Failed to find USB Accessory")
                null
            } else {
                it[0]
            }
        }
        // Left null when no accessory is found, which makes the rest of connect() a no-op.
        usbAccessory = accessoryList
        usbAccessory?.let { accessory ->
            usbManager?.let { manager ->
                if (!manager.hasPermission(accessory)) {
                    // The answer arrives asynchronously through permissionIntent. The receiver
                    // then calls connectToAccessory() only if permission was granted.
                    manager.requestPermission(accessory, permissionIntent)
                } else {
                    connectToAccessory()
                }
            }
        }
    }

    open fun connectToAccessory() {
        // openAccessory yields null when the accessory cannot be opened, which falls through to
        // the error toast.
        val descriptor = usbManager?.openAccessory(usbAccessory)
        descriptor?.let {
            val dataReader = createDataReader(it)
            setAndStartDataReader(dataReader)
        } ?: run {
            // Handle the scenario where a connection to ELD is not established
            Toast.makeText(appContext,"Error establishing USB connection. Check your connection.",Toast.LENGTH_LONG).show()
            Timber.tag(TAG).e("Failed to establish USB connection")
        }
    }

    //This is where the dataReader associated with specific device is created.
    //If class extending this abstract class has more than one supported device there
    // should be a check to verify only the correct device is connected & matches the dataReader
    abstract fun createDataReader(accessory: ParcelFileDescriptor?): IVbusDataReader

    override fun dispose() {
        try {
            // Throws IllegalArgumentException when the receiver is not registered, so a repeated
            // dispose() only logs.
            appContext.unregisterReceiver(usbBroadcastReceiver)
        } catch (e: IllegalArgumentException) {
            Timber.tag(TAG).e(e, "No broadcast receiver registered")
        }
        super.dispose()
    }
}
