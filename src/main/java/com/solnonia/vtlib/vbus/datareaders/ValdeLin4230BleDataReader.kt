/*
 * Connects to the device over Bluetooth LE through an AstusGattCallback and turns the text lines
 * it reports into a byte stream: each line gets a newline and is written into a pipe. The reading
 * end of that pipe is wrapped as an IStreamAdapter for a ValdeLin4230StreamDataReader, which is
 * started while this reader is constructed. The GATT path therefore only delivers bytes, and the
 * parsing happens in the stream reader. Dispose tears down the base connection first, then the
 * stream reader, then the heartbeat subscription.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.os.Handler

import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.internal.observers.LambdaObserver

import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.io.PipedInputStream
import java.io.PipedOutputStream
import java.util.UUID

import kotlin.math.abs

import kotlinx.coroutines.runBlocking

class ValdeLin4230BleDataReader(
    device: BluetoothDevice,
    appContext: Context,
    workerHandler: Handler,
    vbusEvents: VbusEvents,
    userSession: UserSession,
    devicePreferences: VtDevicePreferences,
    vehicle: VbusVehicle,
    errorHandler: IVbusDataStreamErrorHandler,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    deviceId: String
) : AbstractVbusBleDataReader(
    device,
    appContext,
    workerHandler,
    vbusEvents,
    userSession,
    devicePreferences,
    vehicle,
    errorHandler,
    vbusCachedDataObserver,
    vbusDataObserver,
    deviceId
) {

    private val TAG = ValdeLin4230BleDataReader::class.java.simpleName
    private val SCAN_PERIOD = 3.minutes
    private val acctPropUtil =
        VtApplication.instance.appComponent.accountPropertyUtil

    private var writeCharacteristic: BluetoothGattCharacteristic? = null
    private var creditCharacteristic: BluetoothGattCharacteristic? = null
    private var messageBuilder = StringBuilder()
    private var servicesDiscovered: Boolean = false
    private var creditCounter: Int = 0

    private val creditCharacteristicUUID: UUID =
        UUID.fromString("F3B3DC02-0451-1126-4029-BAB249EA4311")
    private val writeCharacteristicUUID: UUID =
        UUID.fromString("F3B3DC03-0451-1126-4029-BAB249EA4311")
    private val dataProvidingCharacteristicUUID: UUID =
        UUID.fromString("F3B3DC01-0451-1126-4029-BAB249EA4311")
    private val INTERVAL: Long = 1L

    private var heartbeatDisposable: LambdaObserver<Long>? = null
    private var startingTripOdometer: Double = Double.MAX_VALUE
    /**
     * runBlocking holds the constructing thread until the last recorded engine hours are read; a
     * missing record or a missing odometer yields 0.0.
     */
    var assetStatusOdom: Double = runBlocking {
        appState.getLastRecordedEngineHours()?.totalOdometerKm ?: 0.0
    }

    /**
     * onLine reads packets when a line arrives, not when the lambda is created. The appended
     * newline gives the stream reader one line boundary per packet.
     */
    private val gattCallback: AstusGattCallback = AstusGattCallback(
        workerHandler,
        this,
        deviceId,
        errorHandler,
        BluetoothDevice.TRANSPORT_LE
    ).apply { onLine = { packets.write("$it\n".toByteArray()) } }

    /**
     * The 4230 sends the "[KEY:value;...]" packets of its Bluetooth stream as notified text; the
     * stream reader's own parsing reads them from this pipe and publishes.
     */
    private val packets = PipedOutputStream()
    private val packetReader = ValdeLin4230StreamDataReader(
        appContext, workerHandler, vbusEvents, userSession, devicePreferences, vehicle,
        object : IStreamAdapter {
            override val inputStream: InputStream = PipedInputStream(packets)
            // Anything the stream reader writes lands in this in-memory buffer and never reaches
            // the device.
            override val outputStream: OutputStream = ByteArrayOutputStream()
            // Closing the adapter closes the writing end, so once the buffered bytes are drained,
            // reads from the pipe report end of stream.
            override fun close() = packets.close()
        },
        errorHandler, vbusCachedDataObserver, vbusDataObserver, deviceId
    ).also { it.startReader() }

    /**
     * Always returns the same gattCallback instance.
     */
    override val deviceGattCallback: BluetoothGattCallback
        get() = gattCallback

    override fun dispose() {
        super.dispose()
        packetReader.dispose()
        heartbeatDisposable?.dispose()
    }

    private var useTripOdometer: Boolean = false

    companion object {
        //Return a lat/lon value or null if should be unknown
        fun parseLatOrLon(value: String): Double? {
            val coord = value.toDouble()
            // For example, -973456789 exceeds 180 in magnitude and becomes -97.3456789, while 45.5
            // is returned as is. A value just over 180, such as 180.5, is also divided and comes
            // out as 0.00001805.
            return when {
                OdometerUtil.isZero(coord) -> null
                //No special conversion needed for lat/lon of 180 or less
                //Smaller numbers are definitely not in micro-deg
                abs(coord) <= 180.0 -> coord
                //Otherwise, assume it's in micro-deg and divide by 10^7
                else -> coord.div(10_000_000.0)
            }
        }
    }
}
