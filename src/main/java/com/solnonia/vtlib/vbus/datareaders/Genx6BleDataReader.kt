/*
 * Reads vehicle data from a BLE device through its own GATT callback and feeds it into the shared
 * vbusDataBuilder. On connect, service discovery is scheduled after 2 s together with a
 * SCAN_PERIOD timeout. Discovery queues the four HOS characteristics and enables notifications on
 * them one descriptor write at a time. Each notification is copied and posted to workerHandler,
 * where onCharacteristicChanged cancels the pending timeout, parses the comma-separated text and,
 * on an ECM report, publishes the reading. A disconnect and the timeout both end in
 * onConnectionDisconnected, which asks errorHandler to reset the connection.
 */
package com.solnonia.vtlib.vbus.datareaders

import com.solnonia.vtlib.model.impl.VbusData
import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Handler

import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler

import io.reactivex.rxjava3.core.Observer

import timber.log.Timber

import java.util.LinkedList
import java.util.UUID

class Genx6BleDataReader(
    btDevice: BluetoothDevice,
    appContext: Context,
    workerHandler: Handler,
    vbusEvents: VbusEvents,
    userSession: UserSession,
    devicePreferences: VtDevicePreferences,
    vbusVehicle: VbusVehicle,
    errorHandler: IVbusDataStreamErrorHandler,
    vbusCachedDataObserver: Observer<in VbusData>,
    vbusDataObserver: Observer<in VbusData>,
    managerName: String?
) : AbstractVbusBleDataReader(
    btDevice, appContext, workerHandler, vbusEvents, userSession, devicePreferences, vbusVehicle, errorHandler, vbusCachedDataObserver, vbusDataObserver, managerName
) {

    /**
     * Handler() binds to the looper of the thread that builds this reader; it holds only the
     * delayed discovery and timeout tasks, so one removeCallbacksAndMessages call cancels both.
     */
    private val discoverServicesHandler = Handler()
    private val SCAN_PERIOD: KotlinxDuration = 3.minutes

    private val deviceServiceUuid = UUID.fromString("569A1104-B87F-490C-92CB-11BA5EA5167C")
    private val hosGeneralCharUuid =
        UUID.fromString("569A4000-B87F-490C-92CB-11BA5EA5167C")
    private val hosEcmCharUuid =
        UUID.fromString("569A4001-B87F-490C-92CB-11BA5EA5167C")
    private val hosGpsCharUuid =
        UUID.fromString("569A4002-B87F-490C-92CB-11BA5EA5167C")
    private val hosVinCharUuid =
        UUID.fromString("569A4003-B87F-490C-92CB-11BA5EA5167C")

    private val liveGeneralCharUuid =
        UUID.fromString("569A2000-B87F-490C-92CB-11BA5EA5167C")
    private val liveEcmVinCharUuid = UUID.fromString("569A2001-B87F-490C-92CB-11BA5EA5167C")
    /**
     * The standard client configuration descriptor; writing ENABLE_NOTIFICATION_VALUE to it makes
     * the device send notifications for its characteristic.
     */
    private val CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID =
        UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

    /**
     * Characteristics still waiting for notifications to be enabled; filled in
     * onServicesDiscovered and drained one entry per completed descriptor write.
     */
    private val notificationQueue: LinkedList<BluetoothGattCharacteristic> = LinkedList()

    override val deviceGattCallback: BluetoothGattCallback = object : BluetoothGattCallback() {
        // Characteristic notification
        // Characteristic property: NOTIFY
        override fun onCharacteristicChanged(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?
        ) {
            val uuid = characteristic?.uuid
            // The bytes are copied now, so the posted work parses this notification's value even
            // if the characteristic object receives a newer one before workerHandler runs.
            val value = characteristic?.value?.copyOf()
            // Parsing runs on workerHandler, which keeps this reader's builder updates on that
            // thread.
            workerHandler.post {
                if (uuid != null && value != null) this@Genx6BleDataReader.onCharacteristicChanged(uuid, value)
            }
        }

        override fun onConnectionStateChange(
            gatt: BluetoothGatt?,
            status: Int,
            newState: Int
        ) {
            Timber.tag(getTAG()).i("onConnectionStateChange Status: $status")
            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> {
                    if (gatt != null) {
                        Timber.tag(getTAG()).i("gattCallback : Bluetooth LE Connected")
                        // Discovery starts 2000 ms after the connect event; if
                        // onConnectionDisconnected clears discoverServicesHandler first, it never
                        // runs.
                        discoverServicesHandler.postDelayed({
                            @SuppressLint("MissingPermission")
                            gatt.discoverServices()
                        }, 2000)
                        // This fires 3 minutes (SCAN_PERIOD) after every connect unless a
                        // notification has arrived by then (the first one removes it).
                        discoverServicesHandler.postDelayed({
                            onConnectionDisconnected()
                        }, SCAN_PERIOD.millis)
                    }
                }
                BluetoothProfile.STATE_DISCONNECTED -> {
                    Timber.tag(getTAG()).i("gattCallback Bluetooth LE Disconnected")
                    workerHandler.post { onConnectionDisconnected() }
                }
                else -> {
                    Timber.tag(getTAG()).e("gattCallback Bluetooth LE unknown connection status")
                }
            }
        }

        override fun onDescriptorWrite(
            gatt: BluetoothGatt?,
            descriptor: BluetoothGattDescriptor?,
            status: Int
        ) {
            Timber.tag(getTAG()).d("Descriptor notify %s", descriptor?.characteristic?.uuid.toString())

            // Notifications are enabled one at a time; the next one starts once the previous descriptor write completes
            val ch = notificationQueue.poll()
            // For example, with all four HOS characteristics queued, the first write starts in
            // onServicesDiscovered and the next three start here; the fourth callback finds the
            // queue empty and the chain ends.
            if (ch != null) {
                @SuppressLint("MissingPermission")
                gatt?.setCharacteristicNotification(ch, true)
                val uuid = ch.getDescriptor(CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID)
                uuid.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE

                @SuppressLint("MissingPermission")
                gatt?.writeDescriptor(uuid)
            }
        }

        @SuppressLint("MissingPermission")
        override fun onServicesDiscovered(
            gatt: BluetoothGatt,
            status: Int
        ) {
            // All services are scanned, and only characteristics matching one of the four HOS
            // UUIDs are queued, in discovery order.
            for (service in gatt.services) {
                for (characteristic in service.characteristics) {
                    when (characteristic.uuid) {
                        hosGeneralCharUuid,
                        hosEcmCharUuid,
                        hosGpsCharUuid,
                        hosVinCharUuid -> {
                            notificationQueue.add(characteristic)
                        }
                    }
                }
            }

            // Starting the first write here begins the chain that onDescriptorWrite continues; if
            // nothing was queued, no notifications are enabled and only the SCAN_PERIOD timeout
            // ends the connection.
            val ch = notificationQueue.poll()
            if (ch != null) {
                gatt.setCharacteristicNotification(ch, true)
                val uuid = ch.getDescriptor(CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID)
                uuid.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                gatt.writeDescriptor(uuid)
            }
        }
    }

    /** The link dropped or gave no data within SCAN_PERIOD: the manager resets the connection. */
    private fun onConnectionDisconnected() {
        // Clears the delayed discovery and the timeout, so a reset already under way is not
        // followed by a second one from the timer.
        discoverServicesHandler.removeCallbacksAndMessages(null)
        errorHandler?.resetConnection("$managerName connection lost", true)
    }

    /**
     * One notification of a HOS characteristic. Its value is ASCII text of comma-separated fields,
     * like the other text readers' reports: ECM "odometer km,engine hours,speed km/h,rpm", GPS
     * "latitude,longitude,heading", VIN the VIN; the general one carries the ignition (0/1) first.
     * An ECM report completes a reading and is published.
     */
    private fun onCharacteristicChanged(uuid: UUID, value: ByteArray) {
        discoverServicesHandler.removeCallbacksAndMessages(null)
        // An empty value gives a single empty field, so the general branch leaves ignition as it
        // is while the VIN branch stores an empty string.
        val fields = String(value).trim().split(",").map { it.trim() }
        val now = RDateTime.now()
        when (uuid) {
            // For example, "1" sets ignition to true, "0" sets it to false, and a non-integer
            // leaves it unchanged.
            hosGeneralCharUuid -> fields[0].toIntOrNull()?.let { vbusDataBuilder.ignition = it != 0 }
            hosVinCharUuid -> vbusDataBuilder.vin = fields[0]
            // A report with fewer than three fields is dropped; otherwise latitude and longitude
            // become null when they do not parse, and the position timestamp is set regardless.
            hosGpsCharUuid -> if (fields.size >= 3) {
                vbusDataBuilder.latitude = fields[0].toDoubleOrNull()
                vbusDataBuilder.longitude = fields[1].toDoubleOrNull()
                // Heading is truncated toward zero, so 271.9 is stored as 271.
                fields[2].toDoubleOrNull()?.let { vbusDataBuilder.heading = it.toInt() }
                vbusDataBuilder.latlonTimestamp = now
            }
            // For example, "1234.5,,88,1500" sets the odometer to 1234.5, speed to 88 and rpm to
            // 1500, leaves engine hours and their timestamp unchanged, and still publishes; the
            // ignition, VIN and GPS values held in the builder go out with it.
            hosEcmCharUuid -> if (fields.size >= 4) {
                fields[0].toDoubleOrNull()?.let { vbusDataBuilder.odometerKm = it; vbusDataBuilder.odometerKmTimestamp = now }
                fields[1].toDoubleOrNull()?.let { vbusDataBuilder.engineHours = it; vbusDataBuilder.engineHoursTimestamp = now }
                fields[2].toDoubleOrNull()?.let { vbusDataBuilder.speedKph = it; vbusDataBuilder.speedKphTimestamp = now }
                fields[3].toDoubleOrNull()?.let { vbusDataBuilder.engineRpm = it; vbusDataBuilder.engineRpmTimestamp = now }
                vbusDataBuilder.timestamp = now
                // The builder is replaced by the one processVbusDataBuilder returns, and later
                // notifications fill that one.
                vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
            }
        }
    }
}
