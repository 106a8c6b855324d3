package com.solnonia.vtlib.vbus.datareaders

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.os.Handler

import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler

import timber.log.Timber

import java.util.LinkedList
import java.util.UUID

/**
 * The BLE UART text link of the Astus, ATrack BLE and CalAmp 4230 BLE readers. After connecting it
 * discovers the services, turns on every notifying characteristic (one descriptor write at a time),
 * writes [startCommands] to the first writable characteristic, and hands the CR LF text lines the
 * device notifies to [onLine] on the worker handler ("$OK" acknowledgements are skipped). A dropped link resets the connection.
 */
@SuppressLint("MissingPermission")
class AstusGattCallback(
    private val handler: Handler,
    private val reader: AbstractVbusDataReader,
    private val managerName: String,
    private val errorHandler: IVbusDataStreamErrorHandler,
    /** The transport the reader connects with (BluetoothDevice.TRANSPORT_*). */
    val transport: Int
) : BluetoothGattCallback() {

    /** Written once the notifications are on, one write each, in order. */
    var startCommands: List<ByteArray> = emptyList()

    /** Takes each text line on the worker handler; by default the text reports of AbstractBluetoothDataReader. */
    var onLine: (String) -> Unit = {
        AbstractBluetoothDataReader.parseData(it, reader, reader.vbusVehicle.vbusDevice, reader.vbusVehicle)
    }

    private val pending = LinkedList<Any>()
    private var writeCharacteristic: BluetoothGattCharacteristic? = null
    private val text = StringBuilder()

    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> gatt.discoverServices()
            BluetoothProfile.STATE_DISCONNECTED -> {
                Timber.tag("AstusGattCallback").e("%s disconnected", managerName)
                handler.post { errorHandler.resetConnection("$managerName connection lost", true) }
            }
        }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        for (characteristic in gatt.services.flatMap { it.characteristics }) {
            val properties = characteristic.properties
            if (properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY != 0) {
                gatt.setCharacteristicNotification(characteristic, true)
                characteristic.getDescriptor(CLIENT_CONFIG)?.let {
                    it.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    pending.add(it)
                }
            }
            val writable = BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
            if (writeCharacteristic == null && properties and writable != 0) writeCharacteristic = characteristic
        }
        if (writeCharacteristic != null) pending.addAll(startCommands)
        next(gatt)
    }

    override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) = next(gatt)

    override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) = next(gatt)

    @Deprecated("Deprecated in API 33")
    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        val bytes = characteristic.value ?: return
        handler.post { onBytes(bytes) }
    }

    /** Android GATT takes one operation at a time: the next descriptor or command goes out when the last completes. */
    private fun next(gatt: BluetoothGatt) {
        when (val operation = pending.poll()) {
            is BluetoothGattDescriptor -> gatt.writeDescriptor(operation)
            is ByteArray -> writeCharacteristic?.let {
                it.value = operation
                gatt.writeCharacteristic(it)
            }
        }
    }

    private fun onBytes(bytes: ByteArray) {
        text.append(String(bytes))
        val end = text.lastIndexOf("\n")
        if (end < 0) return
        val lines = text.substring(0, end + 1)
        text.delete(0, end + 1)
        lines.lines().filter { it.isNotBlank() && !it.contains("\$OK") }.forEach(onLine)
    }

    companion object {
        val CLIENT_CONFIG: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}
