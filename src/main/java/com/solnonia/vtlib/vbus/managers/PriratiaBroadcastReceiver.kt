/*
 * Turns the wqlib library's GATT and sync broadcasts into actions on the Bluetooth stack and on an
 * IVbusDataStreamErrorHandler. onReceive branches on the intent action. A connect cancels adapter
 * discovery. A disconnect disconnects the library's GATT client and always resets the connection.
 * Service discovery may write a start command to the device, and the two failure actions go
 * through onError. onError picks a reset reason from the error and posts resetConnection to
 * workerHandler, while the disconnect branch calls resetConnection directly without posting.
 */
package com.solnonia.vtlib.vbus.managers

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.util.Log

import com.priratia.wqlib.WQError
import com.priratia.wqlib.WQSmartService
import com.priratia.wqlib.WherequbeService

import kotlin.jvm.internal.Ref

import timber.log.Timber

class PriratiaBroadcastReceiver(
    private val receiverContext: Context,
    private val errorHandler: IVbusDataStreamErrorHandler,
    private val workerHandler: Handler
) : BroadcastReceiver() {

    /**
     * The reason starts as DEVICE_SYNC_FAIL and becomes DEVICE_DOES_NOT_SUPPORT_DATA whenever the
     * error carries a cause. For example, a sync failure with a null cause resets with
     * DEVICE_SYNC_FAIL, and a data-support error with a cause string resets with
     * DEVICE_DOES_NOT_SUPPORT_DATA.
     */
    private fun onError(error: WQError) {
        val receive = Ref.ObjectRef<String>().apply { element = "DEVICE_SYNC_FAIL" }
        var strMsg = "priratiaStateObserver.onError"
        if (null != error.mCause) {
            strMsg += " cause= ${error.mCause}"
            receive.element = "DEVICE_DOES_NOT_SUPPORT_DATA"
        }
        strMsg += " receive=${receive.element}"
        Timber.tag("PriratiaLibDataReader").e(strMsg)

        // The reset is posted to workerHandler instead of being called inside the broadcast
        // callback.
        workerHandler.post {
            errorHandler.resetConnection(receive.element, true)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action

        when {
            action == "com.priratia.WQ.ACTION_GATT_CONNECTED" -> {
                Timber.tag("PriratiaLibDataReader")
                .d("priratiaStateObserver.onConnected")
                //try to stop the bluetooth scan if in progress
                val manager = receiverContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                // When the adapter is null, nothing is cancelled.
                manager.adapter?.cancelDiscovery()

            }

            action == "com.priratia.WQ.ACTION_GATT_DISCONNECTED" -> {
                val manager = receiverContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                val btAdapter = manager.adapter
                val disconnectedMsg = "priratiaStateObserver.onDisconnected " +
                        "PriratiaBleSmartDataReader.MESSAGE_DISCONNECTED btAdapter.getState()=" +
                        "${btAdapter.state} connection retry."
                Timber.tag("PriratiaLibDataReader").d(disconnectedMsg)
                try {
                    // A null mService is turned into IllegalStateException, so the catch logs it
                    // and the reset below still runs. The GATT client is disconnected only when
                    // the service also has an adapter.
                    val mService: WQSmartService = WherequbeService.getInstance().mService
                        ?: throw IllegalStateException("Service is not initialized")
                    val mGattClient: BluetoothGatt? = mService.mGattClient
                    if (mService.mBtAdapter != null && mGattClient != null) {
                        mGattClient.disconnect()
                    } else {
                        Log.w("Priratia", "WQSS: BluetoothAdapter not initialized")
                    }
                    Log.d("Priratia", "WherequbeService: service disconnected")
                }catch(exp: IllegalStateException){
                    Timber.tag("PriratiaLibDataReader").e(exp, "Failed to disconnect")
                }
                // Either branch resets with the same reason. The branch only adds a log when the
                // adapter is null or off.
                if (btAdapter?.isEnabled != true) {
                    Timber.tag("PriratiaLibDataReader")
                    .d("call resetConnection as adapter is null or not enabled.")
                    errorHandler.resetConnection("Disconnected from Priratia", true)
                }else{
                    errorHandler.resetConnection("Disconnected from Priratia", true)
                }
            }

            action == "com.priratia.WQ.ACTION_GATT_SERVICES_DISCOVERED" -> {
                val wqLibInstance = com.priratia.wqlib.WherequbeService.getInstance()
                Timber.tag("PriratiaLibDataReader")
                .d("priratiaStateObserver.onDiscovered supportsVersionTwo: ${wqLibInstance.hasSupportVersionTwo()}")
                Timber.tag("PriratiaLibDataReader")
                    .d("startTransmittingUnidentifiedDriverMessages")

                // The write happens only when the library reports version-two support and a bound
                // service; otherwise discovery just logs. The index, UUIDs and bytes are passed to
                // the library as they stand.
                if (wqLibInstance.hasSupportVersionTwo() && wqLibInstance.mServiceBound) {
                    wqLibInstance.mService.writeCharacteristicValue(
                        4,
                        com.priratia.wqlib.WQSmartService.WQSmartUuid.OBD_SERVICE.uuid,
                        com.priratia.wqlib.WQSmartService.WQSmartUuid.OBD_WQ_DATA_POINT.uuid,
                        byteArrayOf(0x02, 0x01)
                    )
                }
            }

            action == "com.priratia.WQ.DEVICE_DOES_NOT_SUPPORT_DATA" -> {
                    // errorCode defaults to -8 when the extra is missing. A null errorCause makes
                    // onError pick DEVICE_SYNC_FAIL rather than DEVICE_DOES_NOT_SUPPORT_DATA.
                    val errorCode = intent.getIntExtra("errorCode", -8)
                    val errorCause = intent.getStringExtra("errorCause")
                    onError(WQError().apply {
                        mCode = errorCode
                        mCause = errorCause
                    })
            }

            action == "com.priratia.WQ.DEVICE_SYNC_OK" -> {
                Timber.tag("PriratiaLibDataReader").d("priratiaStateObserver.onSynced")
            }

            action == "com.priratia.WQ.DEVICE_SYNC_FAIL" -> {
                // No cause is set, so onError resets with DEVICE_SYNC_FAIL.
                onError(WQError().apply {
                    mCode = 1
                    mCause = null
                })
            }
        }
    }
}
