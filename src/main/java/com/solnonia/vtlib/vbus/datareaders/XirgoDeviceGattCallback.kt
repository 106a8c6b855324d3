/*
 * Polls the Xirgo and Cypress BLE characteristics one read at a time in a fixed rotation, decodes
 * each value into "Name:value" text, and turns each full batch of reads into one vbus data update.
 * After a connection, service discovery starts after two seconds, and a three-minute timeout
 * closes the reader if no matching characteristic turns up. Every completed read, whether it
 * succeeded or failed, starts the next read. The callback thread fills the cache;
 * processCharacteristics then runs on the worker handler against the reader's shared
 * vbusDataBuilder.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.os.Handler
import android.util.Log

import com.solnonia.hosrules.time.minutes

import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import com.solnonia.vtlib.vbus.utils.CypressBtCharacteristic
import com.solnonia.vtlib.vbus.utils.CypressParameter
import com.solnonia.vtlib.vbus.utils.XirgoBtCharacteristic
import com.solnonia.vtlib.vbus.utils.XirgoParameter

import java.nio.ByteBuffer
import java.util.Arrays

import timber.log.Timber

/**
 * The Xirgo GATT link, shared by the Xirgo and Cypress readers: it polls the Xirgo characteristics
 * round-robin and publishes each full batch through the reader's builder.
 */
class XirgoDeviceGattCallback(
    private val reader: AbstractVbusDataReader,
    private val handler: Handler,
    private val managerName: String,
    private val errorHandler: IVbusDataStreamErrorHandler
) : BluetoothGattCallback() {

    /**
     * How long the connection may go without matching characteristics before the timeout posted on
     * connect disposes the reader and disconnects.
     */
    private val SCAN_PERIOD: KotlinxDuration = 3.minutes
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds this callback; dispose clears both of its delayed tasks.
     */
    val discoverServicesHandler = Handler()

    private var servicesDiscovered = false
    /**
     * Set before each read so onCharacteristicRead can measure how long that read took. Reads are
     * issued one at a time, so it always belongs to the read being answered.
     */
    private var dataRequestedTimestamp: KotlinxDateTime = RDateTime.now()

    /**
     * Collects successful reads until there are as many as numCharacteristics. Failed reads are
     * not added, so a batch holds the last N successful reads, which is one of each characteristic
     * only when none failed.
     */
    private val xirgoCharacteristicCache = mutableListOf<XirgoBtCharacteristic>()

    private val btCharList = mutableListOf<BluetoothGattCharacteristic>()
    private var characteristicListIndex = 0
    private var numCharacteristics = 0

    /**
     * Reads btCharList in a cycle. With 3 characteristics the index goes 0, 1, 2, then wraps back
     * to 0.
     */
    private fun requestNextCharacteristic(gatt: BluetoothGatt) {
        dataRequestedTimestamp = RDateTime.now()
        gatt.readCharacteristic(btCharList[characteristicListIndex])
        if (++characteristicListIndex == numCharacteristics) {
            characteristicListIndex = 0
        }
    }

    override fun onConnectionStateChange(
        gatt: BluetoothGatt?,
        status: Int,
        newState: Int
    ) {
        Timber.tag(TAG).i("onConnectionStateChange : Status: $status")
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                gatt?.let { connectedGatt ->
                    Timber.tag(TAG).i("gattCallback Bluetooth LE Connected")
                    // Discovery is delayed by 2000 ms after the connect, rather than run inside
                    // this callback.
                    discoverServicesHandler.postDelayed({ connectedGatt.discoverServices() }, 2000)

                    // Connection to VBUS device failed
                    discoverServicesHandler.postDelayed({
                        // Still false if discovery never completed, or if it found no matching
                        // characteristic.
                        if (!servicesDiscovered) {
                            Timber.e("Connection Failed. closing VBUS BleDataReader")
                            reader.dispose()
                            connectedGatt.disconnect()
                        }
                    }, SCAN_PERIOD.millis)
                }
            }
            BluetoothProfile.STATE_DISCONNECTED -> {
                Timber.tag(TAG).e("gattCallback Bluetooth LE Disconnected")

                // Report the disconnect from the worker handler
                val r = Runnable { errorHandler.resetConnection("$managerName connection lost", true) }

                // Posted so that the manager's reset runs on the worker handler, not on the
                // Bluetooth callback thread.
                handler.post(r)
            }
            else -> Timber.tag(TAG).e("gattCallback Bluetooth LE unknown connection status")
        }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        for (service: BluetoothGattService in gatt.services) {
            // This is set when at least one service is returned, and cleared below when none of
            // the characteristics match, so the failure timeout can still fire.
            servicesDiscovered = true
            // Keeps only characteristics whose UUID is a known Xirgo or Cypress parameter. Every
            // other characteristic is left out of polling and out of the batch size.
            val availableChars = service.characteristics.filter { char ->
                XirgoParameter.getXirgoParamByUUID(char.uuid.toString()) != null ||
                    CypressParameter.getCypressParamByUUID(char.uuid.toString()) != null
            }
            btCharList.addAll(availableChars)
            // The batch size used by onCharacteristicRead to decide when to publish.
            numCharacteristics = btCharList.size
        }
        // Polling starts with a single read here; after that, each onCharacteristicRead triggers
        // the next one.
        if (numCharacteristics > 0) {
            Timber.tag(TAG).i("Characteristics discovered: ${btCharList.map { it.uuid }}")
            requestNextCharacteristic(gatt)
        } else {
            Timber.tag(TAG).e("FAILED TO DISCOVER CHARACTERISTICS ${gatt.services} ${gatt.services.flatMap { it.characteristics }}")
            // Clearing this lets the pending timeout dispose the reader even though services were
            // returned.
            servicesDiscovered = false
        }
    }

    override fun onCharacteristicRead(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        status: Int
    ) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            val xirgoCharacteristic = XirgoBtCharacteristic().apply {
                val uuid = characteristic.uuid
                val xirgoParams = uuid.toString()
                // Returns null for a UUID that is not a Xirgo parameter, and then no Xirgo
                // decoding happens.
                xirgoParameter = XirgoParameter.getXirgoParamByUUID(xirgoParams)

                xirgoParameter?.let {
                    charName = it.name
                    charUUID = it.uuid

                    characteristic.value?.let { receivedData ->
                        try {
                            // Multi-byte values arrive little-endian and are reversed before decoding
                            when (it) {
                                XirgoParameter.TRUE_ODOMETER -> {
                                    // Reverses the four little-endian bytes for ByteBuffer, which
                                    // reads big-endian. For example, 10 27 00 00 becomes 00 00 27
                                    // 10 = 10000, which gives 10.0 after the division by 1000.
                                    val bb = ByteArray(4) { i -> receivedData[3 - i] }
                                    value =
                                        "True Odometer:${ByteBuffer.wrap(bb).int / 1000.0}"
                                }
                                XirgoParameter.DERIVED_ODOMETER -> {
                                    val bb = ByteArray(4) { i -> receivedData[3 - i] }
                                    value =
                                        "Derived Odometer:${ByteBuffer.wrap(bb).int / 1000.0}"
                                }
                                XirgoParameter.RPM -> {
                                    val bb = ByteArray(4) { i -> receivedData[3 - i] }
                                    value =
                                        "RPM:${ByteBuffer.wrap(bb).int}"
                                }
                                XirgoParameter.VEHICLE_SPEED -> {
                                    // Only the first two bytes are used; the decoded value is
                                    // divided by 10 for one decimal place.
                                    val bb = ByteArray(2) { i -> receivedData[1 - i] }
                                    value =
                                        "Vehicle Speed:${XirgoBtCharacteristic.toInt(bb) / 10.0}"
                                }
                                XirgoParameter.ENGINE_STATUS -> {
                                    value =
                                        "Engine Status:${XirgoBtCharacteristic.toInt(characteristic.value)}"
                                }
                                XirgoParameter.VEHICLE_MOVING_INDICATOR -> {
                                    value =
                                        "Vehicle Moving Indicator:${XirgoBtCharacteristic.toInt(characteristic.value)}"
                                }
                                XirgoParameter.VIN -> {
                                    value =
                                        "VIN:${String(receivedData)}"
                                }
                                // Expects at least 19 bytes: time 0–3, latitude 4–7, longitude
                                // 8–11, GPS speed 12, heading 13–14, HDOP 15–16, satellites 17,
                                // lock status 18. A shorter payload throws partway through, which
                                // leaves no lock-status line, so processCharacteristics skips that
                                // position.
                                XirgoParameter.GPS_INFO -> {
                                    val bb = ByteArray(4) { i -> receivedData[3 - i] }
                                    value = "Unix Time:${ByteBuffer.wrap(bb).int}"

                                    val bb2 = ByteArray(4) { i -> receivedData[7 - i] }
                                    // Microdegrees to degrees: 45500000 becomes 45.5.
                                    val lat = ByteBuffer.wrap(bb2).int / 1000000.0
                                    value += "\nLatitude:$lat"

                                    val bb3 = ByteArray(4) { i -> receivedData[11 - i] }
                                    val lon = ByteBuffer.wrap(bb3).int / 1000000.0
                                    value += "\nLongitude:$lon"

                                    value += "\nGPS Speed:${
                                        XirgoBtCharacteristic.toInt(
                                            byteArrayOf(receivedData[12])
                                        )
                                    }"

                                    val bb6 = ByteArray(2) { i -> receivedData[14 - i] }
                                    val heading =
                                        XirgoBtCharacteristic.toInt(bb6) / 10.0
                                    value += "\nHeading:$heading"

                                    val bb4 = ByteArray(2) { i -> receivedData[16 - i] }
                                    val hdop =
                                        XirgoBtCharacteristic.toInt(bb4) / 10.0
                                    value += "\nHDOP:$hdop"

                                    value += "\nSatellites:${
                                        XirgoBtCharacteristic.toInt(
                                            byteArrayOf(receivedData[17])
                                        )
                                    }"
                                    value += "\nGPS Lock Status:${
                                        XirgoBtCharacteristic.toInt(
                                            byteArrayOf(receivedData[18])
                                        )
                                    }"
                                }
                                XirgoParameter.ENGINE_HOURS -> {
                                    val bb = ByteArray(4) { i -> receivedData[3 - i] }
                                    value =
                                        "Engine Hours:${
                                            ByteBuffer.wrap(bb).int.toDouble()
                                        }"
                                }
                                XirgoParameter.ENGINE_HOURS_SECONDS -> {
                                    val bb = ByteArray(4) { i -> receivedData[3 - i] }
                                    value =
                                        "Engine Hours Seconds:${
                                            ByteBuffer.wrap(bb).int
                                        }"
                                }
                                else -> {
                                    charName = "unknown"
                                    value =
                                        Arrays.toString(characteristic.value)
                                }
                            }
                        } catch (ex: Exception) {
                            // A decoding error is only logged. The entry is still cached and
                            // counts toward the batch, with whatever value was set before the
                            // error.
                            Log.e(
                                "XirgoBtCharacteristic",
                                "Error parsing ${xirgoParameter.toString()}"
                            )
                        }
                    }
                }
            }
            // A Cypress characteristic is decoded by CypressBtCharacteristic and read under the Xirgo parameter it matches
            CypressParameter.getCypressParamByUUID(characteristic.uuid.toString())?.let {
                // The Cypress decoding replaces any value set above. A Cypress parameter missing
                // from CYPRESS_AS_XIRGO ends up with a null xirgoParameter and is ignored in
                // processCharacteristics.
                xirgoCharacteristic.value = CypressBtCharacteristic(characteristic).value
                xirgoCharacteristic.xirgoParameter = CYPRESS_AS_XIRGO[it]
            }
            xirgoCharacteristicCache.add(xirgoCharacteristic)
            // Copies the batch and clears the cache before posting, so reads arriving on the
            // callback thread start a new batch and do not change the list being processed.
            if (xirgoCharacteristicCache.size == numCharacteristics) {
                Timber.tag(TAG).i("All Characteristics read")
                val list = xirgoCharacteristicCache.toList()
                xirgoCharacteristicCache.clear()
                handler.post { processCharacteristics(list) }
            }
            // Only slow reads, those over 500 ms, are logged; the timing does not change the
            // polling.
            val elapsedTime = RDateTime.now().innerInstant.toEpochMilliseconds() -
                dataRequestedTimestamp.innerInstant.toEpochMilliseconds()
            if (elapsedTime > 500L) {
                Timber.tag(TAG)
                    .e("Requesting data for ${xirgoCharacteristic.xirgoParameter} took $elapsedTime milliseconds")
            }
        }
        // Runs even when status is not GATT_SUCCESS, so a failed read never stops the rotation.
        requestNextCharacteristic(gatt)
    }

    /**
     * Turns one polled batch of decoded characteristics ("Name:value" lines) into the builder and
     * publishes it. The true odometer wins over the derived one, and engine hours over engine
     * seconds; a position is taken only with a GPS lock.
     */
    private fun processCharacteristics(characteristics: List<XirgoBtCharacteristic>) = with(reader) {
        // Every value taken from this batch gets the same timestamp.
        val now = RDateTime.now()
        var odometerSet = false
        var hoursSet = false
        for (characteristic in characteristics) {
            val text = characteristic.value ?: continue
            // Each decoded line is split at its first colon. For example, "True Odometer:12.5"
            // maps to "True Odometer" → "12.5". Single-line values have only one entry, taken as
            // first below.
            val fields = text.lines().associate { it.substringBefore(':') to it.substringAfter(':') }
            val first = fields.values.firstOrNull() ?: continue
            when (characteristic.xirgoParameter) {
                // The true odometer overwrites the derived one whichever comes first; the flag
                // only stops a later derived value from replacing it.
                XirgoParameter.TRUE_ODOMETER -> first.toDoubleOrNull()?.let {
                    vbusDataBuilder.odometerKm = it
                    vbusDataBuilder.odometerKmTimestamp = now
                    odometerSet = true
                }
                XirgoParameter.DERIVED_ODOMETER -> if (!odometerSet) first.toDoubleOrNull()?.let {
                    vbusDataBuilder.odometerKm = it
                    vbusDataBuilder.odometerKmTimestamp = now
                }
                XirgoParameter.RPM -> first.toDoubleOrNull()?.let {
                    vbusDataBuilder.engineRpm = it
                    vbusDataBuilder.engineRpmTimestamp = now
                }
                XirgoParameter.VEHICLE_SPEED -> first.toDoubleOrNull()?.let {
                    vbusDataBuilder.speedKph = it
                    vbusDataBuilder.speedKphTimestamp = now
                }
                // Any nonzero engine status means ignition on; zero means off.
                XirgoParameter.ENGINE_STATUS -> first.toIntOrNull()?.let { vbusDataBuilder.ignition = it != 0 }
                // Strips every character at or below space from both ends, including NUL padding
                // bytes as well as blanks.
                XirgoParameter.VIN -> vbusDataBuilder.vin = first.trim { it <= ' ' }
                // Here first would be the Unix time, so this branch reads the named fields, and
                // only when the lock status parses to a nonzero number.
                XirgoParameter.GPS_INFO -> if (fields["GPS Lock Status"]?.toIntOrNull()?.let { it != 0 } == true) {
                    // Latitude and longitude are assigned even when they fail to parse, which
                    // leaves them null; heading is set only when it parses and is truncated to an
                    // Int.
                    vbusDataBuilder.latitude = fields["Latitude"]?.toDoubleOrNull()
                    vbusDataBuilder.longitude = fields["Longitude"]?.toDoubleOrNull()
                    fields["Heading"]?.toDoubleOrNull()?.let { vbusDataBuilder.heading = it.toInt() }
                }
                XirgoParameter.ENGINE_HOURS -> first.toDoubleOrNull()?.let {
                    vbusDataBuilder.engineHours = it
                    vbusDataBuilder.engineHoursTimestamp = now
                    hoursSet = true
                }
                // Seconds to hours, for example 7200 becomes 2.0. This is used only if
                // ENGINE_HOURS has not already set a value earlier in this batch.
                XirgoParameter.ENGINE_HOURS_SECONDS -> if (!hoursSet) first.toDoubleOrNull()?.let {
                    vbusDataBuilder.engineHours = it / 3600.0
                    vbusDataBuilder.engineHoursTimestamp = now
                }
                else -> {}
            }
        }
        // Set once per batch, even when no characteristic in the batch produced a value.
        vbusDataBuilder.timestamp = now
        // The builder that processVbusDataBuilder returns becomes the reader's builder for the
        // next batch.
        vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
    }

    companion object {
        /**
         * Places each decoded Cypress value under the Xirgo parameter that processCharacteristics
         * handles. The Cypress odometer counts as the true odometer, so it takes priority over a
         * derived one.
         */
        private val CYPRESS_AS_XIRGO = mapOf(
            CypressParameter.ODOMETER_OBD to XirgoParameter.TRUE_ODOMETER,
            CypressParameter.VEHICLE_SPEED to XirgoParameter.VEHICLE_SPEED,
            CypressParameter.RPM to XirgoParameter.RPM,
            CypressParameter.VIN to XirgoParameter.VIN,
            CypressParameter.ENGINE_HOURS to XirgoParameter.ENGINE_HOURS,
        )
    }

    /** Removes the pending discovery and timeout callbacks, so neither fires after the reader is disposed. */
    fun dispose() {
        // A null token removes every pending callback and message of this handler, which covers
        // both the delayed discovery and the failure timeout.
        discoverServicesHandler.removeCallbacksAndMessages(null)
    }
}
