/*
 * Restarts the app's services when Bluetooth is switched on or when a matching ELD device connects
 * at the ACL level, as a single receiver object shared by the whole process. The register and
 * unregister calls are synchronized and check a flag, so repeated calls neither register the
 * receiver twice nor unregister it when it is not registered. On each broadcast it first reads the
 * current vbus connection status and returns if the app is connected or connecting. Otherwise it
 * picks the first non-null session among background, foreground and unidentified-driver, and
 * passes it to startServices.
 */
package com.solnonia.vtlib.util

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.util.extensions.TAG
import timber.log.Timber

object BtRestartBroadcastReceiver : BroadcastReceiver() {
    private var receiverRegistered = false

    @Synchronized
    fun registerEvvivanBleReceiver() {
        Timber.tag(TAG).d("registerEvvivanBleReceiver")
        if (receiverRegistered) return

        val intentFilter = IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED)
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        // The receiver is registered on the application instance, so it stays active until
        // unregister is called and does not depend on any Activity.
        VtApplication.instance.registerReceiver(this, intentFilter)

        receiverRegistered = true
    }

    @Synchronized
    fun unregisterEvvivanBleReceiver() {
        Timber.tag(TAG).d("unregisterEvvivanBleReceiver")
        if (!receiverRegistered) return
        VtApplication.instance.unregisterReceiver(this)
        receiverRegistered = false
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        Timber.tag(TAG).d("Received action %s", intent?.action)

        // Uses the latest value of the connection-changed stream, so the decision reflects the
        // state at the moment the broadcast arrives.
        val connectionStatus =
            VtApplication.instance.appComponent.vbusEvents.vbusConnectionChangedEvents.value.connectionStatus

        if (connectionStatus.isConnected || connectionStatus.isConnecting) {
            Timber.tag(TAG).d("App is already connected/connecting to the device. Ignore restart.")
            return

        }

        when (intent?.action) {
            BluetoothDevice.ACTION_ACL_CONNECTED -> {
                // Session precedence is background, then foreground, then unidentified-driver.
                val session =
                    VtApplication.instance.appComponent.applicationState.optionalBackgroundSession
                        ?: VtApplication.instance.appComponent.applicationState.optionalForegroundSession
                        ?: VtApplication.instance.appComponent.applicationState.unidentifiedDriverSession

                session?.let {
                    val device: BluetoothDevice? =
                        intent?.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                    val equipmentId =
                        VtApplication.instance.appComponent.devicePrefs.assetIdFromSelectedVehicle
                    val currentEld =
                        VtApplication.instance.appComponent.equipmentUtil.getEquipmentById(
                            equipmentId
                        )

                    // Services start only when the device in the intent has a name equal, ignoring
                    // case, to the eldDeviceName of the vehicle selected in device prefs, so
                    // "ELD-A" matches "eld-a". An unnamed device or unknown equipment is ignored.
                    if (currentEld != null && device?.name != null && device.name.equals(
                            currentEld.eldDeviceName,
                            ignoreCase = true
                        )
                    ) {
                        VtApplication.instance.appComponent.appUtils.startServices(
                            it, true
                        )
                    } else {
                        Timber.tag(TAG).d("Device not matching. Ignore service start.")
                    }
                } ?: Timber.tag(TAG).d("UserSession is null. Ignoring service start")
            }

            BluetoothAdapter.ACTION_STATE_CHANGED -> {
                // If the extra is missing, the default matches no STATE_ON branch, so nothing
                // happens.
                val state = intent?.getIntExtra(
                    BluetoothAdapter.EXTRA_STATE,
                    -111
                )
                // Only STATE_ON acts. Unlike the ACL branch, no device-name check is made here.
                when (state) {
                    BluetoothAdapter.STATE_ON -> {
                        val session =
                            VtApplication.instance.appComponent.applicationState.optionalBackgroundSession
                                ?: VtApplication.instance.appComponent.applicationState.optionalForegroundSession
                                ?: VtApplication.instance.appComponent.applicationState.unidentifiedDriverSession

                        session?.let {
                            VtApplication.instance.appComponent.appUtils.startServices(
                                it, true
                            )
                        } ?: Timber.tag(TAG).d("UserSession is null. Ignoring service start")

                    }
                }
            }
        }
    }
}
