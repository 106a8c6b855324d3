/*
 * Reads text packets from a ValdeLin 4230 unit and turns them into VbusData builder fields. For
 * CALAMPSERIAL devices, beforeRun first writes a fixed configuration block, and populateVbus
 * lazily starts a SerialReaderThread that copies incoming bytes into a 65536-byte ring buffer;
 * populateVbus then takes up to 300 bytes per call under a lock on the reader. Other devices are
 * read one newline-terminated line at a time straight from the adapter's input stream. Each
 * bracketed packet is split into key:value items gathered in a string map, which a series of
 * conversion steps then scales into builder fields, and dispose interrupts the reader thread
 * before the base cleanup.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.innerInstant
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.VtInvalidVbusDataException
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import io.reactivex.rxjava3.core.Observer
import kotlinx.datetime.toLocalDateTime
import timber.log.Timber
import java.io.IOException
import java.io.InputStream
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Configures for, reads and parses ValdeLin 4230 VehicleBUS data packets.
 */
class ValdeLin4230StreamDataReader(
    appContext: Context,
    handler: Handler?,
    vbusEvents: VbusEvents,
    userSession: UserSession,
    devicePreferences: VtDevicePreferences,
    vehicle: VbusVehicle,
    adapter: IStreamAdapter?,
    errorHandler: IVbusDataStreamErrorHandler?,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    deviceSerialNumber: String?
) :
    VbusStreamDataReader(
        appContext,
        handler,
        vbusEvents,
        userSession,
        devicePreferences,
        vehicle,
        adapter,
        errorHandler,
        vbusCachedDataObserver,
        vbusDataObserver,
        deviceSerialNumber
    ) {

    /**
     * Holds parseLatOrLon, which needs no reader state, so it can be called without an instance.
     */
    companion object {

        /**
         * Convert a latitude or longitude value to decimal degrees, scaling it down
         * when it is sent as an integer in units of 10^-7 degrees
         *
         * @param num string value of latitude or longitude
         * @return double value for lat or lon, or null when the value is zero
         */
        fun parseLatOrLon(num: String): Double? {
            // A non-numeric string throws NumberFormatException here; the latitude and longitude
            // steps in populateVbus catch it, log it and leave the builder field unset.
            val number: Double = num.toDouble()
            if (OdometerUtil.isZero(number)) {
                return null
            }

            // Values beyond the valid degree range are taken as scaled integers: "-731234567"
            // becomes -73.1234567, while "45.5" passes through unchanged as 45.5.
            return if (Math.abs(number) > 180) {
                number / 10000000 // / 10^7
            } else {
                number
            }
        }
    }

    /**
     * The buffer that stores the serial bytes read from the ValdeLin 4230 unit until the next packet
     * to process
     */
    val readBuffer = ByteArray(64 * 1024)

    /**
     * The buffer that receives each chunk read from the serial input stream
     */
    val usbData = ByteArray(1024)

    /**
     * The current index into the read buffer where items will be written
     */
    var writeIndex: Int = 0

    /**
     * The current index into the read buffer where items will be read
     */
    var readIndex: Int = 0

    /**
     * The number of bytes currently in the read buffer
     */
    @Volatile
    var totalBytes: Int = 0

    /**
     * The thread that reads from the serial connection and fills the read buffer
     */
    var serialReaderThread: SerialReaderThread? = null

    /**
     * Configure the ValdeLin 4230 unit for serial connection mode
     */
    override fun beforeRun() {
        // Only the CALAMPSERIAL device gets the configuration write; other devices start reading
        // with no setup.
        if (vbusVehicle.vbusDevice == VbusDevice.CALAMPSERIAL) {

            val CONFIG_4230 =
                byteArrayOf(115200.toByte(), 450.toByte(), 1, 0, 8, 1, 0, 0)
            // A failed write is logged and swallowed, so reading still starts with the unit left
            // in whatever mode it was in.
            try {
                streamReader.streamAdapter!!.outputStream.write(CONFIG_4230, 0, CONFIG_4230.size)
            } catch (e: IOException) {
                Timber.tag(TAG).e(e, "Could not configure 4230 for hardwired connection")
            }
        }
    }

    /**
     * Stop the serial reading thread for VBUS
     */
    override fun dispose() {
        // The reader thread checks its interrupt flag between reads, so it stops at its next loop
        // check rather than at once.
        if (vbusVehicle.vbusDevice == VbusDevice.CALAMPSERIAL) {
            serialReaderThread?.interrupt()
        }
        super.dispose()
    }

    /**
     * Parse the device-specific data packet and set values in the passed builder
     * @param vbusDataBuilder
     */
    override fun populateVbus(vbusDataBuilder: VbusData.Builder) {
        // The serial reader thread is started lazily on the first populateVbus call and kept in
        // the field, so later calls reuse it instead of starting another.
        if (vbusVehicle.vbusDevice == VbusDevice.CALAMPSERIAL && serialReaderThread == null) {
            serialReaderThread =
                SerialReaderThread(this@ValdeLin4230StreamDataReader, streamReader.streamAdapter!!.inputStream)
            serialReaderThread!!.start()
        }

        // Collects each recognised item as a raw string under a VBUS_* or type key; all numeric
        // scaling happens after parsing ends, in the conversion steps below.
        val dataDictionary = HashMap<String?, String?>()
        val inputStream = streamReader.streamAdapter!!.inputStream
        var data: String?
        val baseCommandsList = ArrayList<String>()
        val buffer = ByteArray(4096)
        // Non-serial devices are read directly and synchronously: bytes are appended as characters
        // until a newline ends the line, and the newline itself is not kept.
        if (vbusVehicle.vbusDevice != VbusDevice.CALAMPSERIAL) {
            val dataBuilder = StringBuilder()
            while (true) {
                val c = inputStream.read().toByte()
                if (c.toInt() == -1) break
                if (c.toChar() == '\n') break

                dataBuilder.append(c.toChar())
            }
            data = dataBuilder.toString()
        } else {
            val dataBuilder = StringBuilder()
            val byteCount = intArrayOf(0)
            try {
                // The one-second pause lets the reader thread fill the ring buffer between calls;
                // if the pause is interrupted, the interrupt flag is restored and the read still
                // goes ahead.
                Thread.sleep(1000)
            } catch (e: InterruptedException) {
                Thread.currentThread().interrupt()
                e.printStackTrace()
            }
            // The lock pairs with the reader thread's recomputation of totalBytes, so the count
            // taken here and the decrement cannot interleave with that update.
            synchronized(this) {
            if (totalBytes != 0) {
                // At most 300 bytes are taken per call, and the rest wait for the next one: with
                // totalBytes at 450, this call takes 300 and leaves 150.
                byteCount[0] = min(300, totalBytes)
                totalBytes -= byteCount[0]
            } else {
                byteCount[0] = 0
                data = ""
            }

            for (i in 0 until byteCount[0]) {
                buffer[i] = readBuffer[readIndex]
                // The index wraps at 65536, the size of readBuffer, so reading continues from the
                // start after the last slot.
                readIndex = (readIndex + 1) % 65536
            }
            }

            if (byteCount[0] > 0) {
                val range = 0 until byteCount[0]
                // Each byte becomes one char, so the packet text is treated as single-byte
                // characters.
                val charArrayList =
                    (if (range.isEmpty()) listOf() else buffer.copyOfRange(
                        range.first,
                        range.last + 1
                    ).toList())
                for (c in charArrayList) {
                    dataBuilder.append(c.toChar())
                }
                data = dataBuilder.toString()

            } else {
                data = ""
            }
        }
        dataDictionary["VBUS_RAW_DATA"] = data
        // A 300-byte slice can begin partway through a packet; this repair keeps such a tail only
        // when it still holds a latitude item and a closing bracket, e.g. "7;LA:45;LO:-73]"
        // becomes "[LA:45;LO:-73]".
        if (TextUtils.isEmpty(data) || data!!.contains("[")) {
        } else {
            // Packet without its opening bracket: restart it at the latitude item
            if (data.contains("LA") && data.contains("]")) {
                val dataStartIndex = data.indexOf("LA")
                val modifedData = data.substring(dataStartIndex)
                data = "[${modifedData}"
            }
        }

        if (!TextUtils.isEmpty(data)) {
            // The non-greedy pattern collects the contents of every [...] pair in order and
            // ignores text outside brackets. When a read holds several packets, later values
            // overwrite earlier ones in the map.
            val p = Pattern.compile("\\[(.*?)\\]")
            val m = p.matcher(data!!)
            while (m.find()) baseCommandsList.add(m.group(1))
        }
        for (command in baseCommandsList) {
            // Items are separated by ';'; trailing empty pieces from a final ';' are dropped
            // before the count is checked.
            val commandItems =
                ";".toRegex().split(command, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
            // A bracketed packet with fewer than two items, such as "[LA:45]", throws and ends
            // this whole call, including any packets after it in the same read.
            if (commandItems.size < 2) {
                throw VtInvalidVbusDataException(
                    ErrorCode.InvalidVbusData,
                    "Invalid ValdeLin data string (\"$command\")"
                )
            }
            for (commandItem in commandItems) {
                val commandParts =
                    ":".toRegex().split(commandItem, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                // An item is accepted with exactly two ':'-separated parts, or with four parts
                // only when its key is T, as in "T:12:30:05". Anything else, including "ES:" with
                // an empty value, is logged and skipped.
                if (commandParts.size != 2 && (commandParts.size != 4 || !"T".equals(commandParts[0],
                        ignoreCase = true
                    ))
                ) {
                    Timber.tag(TAG).e("Invalid ValdeLin data %s", command)
                } else {
                    // Keys match case-insensitively, and keys not listed here are silently
                    // ignored.
                    when (commandParts[0].uppercase(Locale.getDefault())) {
                        "T" -> if (commandParts.size == 2) {
                            try {
                                // A two-part T item is a count of seconds, scaled by 1000 for
                                // RDateTime. It is stored as the instant's string form, which the
                                // timestamp step below hands back to RDateTime.
                                val rDateTime = RDateTime(commandParts[1].toLong() * 1000)
                                dataDictionary["VBUS_TIMESTAMP"] =
                                    rDateTime.innerInstant.toString()
                            } catch (ex: NumberFormatException) {
                                val error = "Case T fields.length == 2 fields[1]: " + commandParts[1]
                                Timber.tag(TAG).d(error)
                            }
                        } else if (commandParts.size == 4) {
                            try {
                                // A four-part T item gives only hour, minute and second, so
                                // today's date in the current inner timezone is taken from
                                // RDateTime.now() and combined with the time of day.
                                val rDateTime = RDateTime.now()
                                val year = rDateTime.innerInstant
                                    .toLocalDateTime(rDateTime.innerTimezone).year
                                val month = rDateTime.innerInstant
                                    .toLocalDateTime(rDateTime.innerTimezone).monthNumber
                                val day = rDateTime.innerInstant
                                    .toLocalDateTime(rDateTime.innerTimezone).dayOfMonth
                                val hour = commandParts[1].toInt()
                                val minute = commandParts[2].toInt()
                                val second = commandParts[3].toInt()
                                val rDateTime2 =
                                    RDateTime(year, month, day, hour, minute, second)
                                dataDictionary["VBUS_TIMESTAMP"] =
                                    rDateTime2.innerInstant.toString()
                            } catch (ex: NumberFormatException) {
                                val error = "Case T fields.length == 4 fields[1]: " + commandParts[1]
                                Timber.tag(TAG).e(error)
                            }
                        }

                        "ES" -> dataDictionary["VBUS_ENG_RPM"] = commandParts[1]

                        "ECT" -> dataDictionary["VBUS_ENG_COOLANT_TEMP"] = commandParts[1]

                        "EH" -> dataDictionary["VBUS_ENG_TOTAL_HOURS"] = commandParts[1]

                        "OD" -> dataDictionary["VBUS_ODOMETER_KM"] = commandParts[1]

                        "VS" -> dataDictionary["VBUS_VEHICLE_SPEED_KPH"] = commandParts[1]

                        "VIN" -> dataDictionary["VBUS_VIN"] = commandParts[1]

                        "TG" -> dataDictionary["VBUS_TRANS_GEAR"] = commandParts[1]

                        "TF" -> dataDictionary["VBUS_FUEL_USED"] = commandParts[1]

                        "LA" -> dataDictionary["VBUS_LATITUDE"] = commandParts[1]

                        "LO" -> dataDictionary["VBUS_LONGITUDE"] = commandParts[1]

                        "GH" -> dataDictionary["VBUS_HEADING"] = commandParts[1]

                        "I" -> dataDictionary["MESSAGE_TYPE"] = commandParts[1]

                        "E" -> dataDictionary["EVENT_TYPE"] = commandParts[1]

                        "S" -> dataDictionary["VBUS_DEVICE_SERIAL_NUMBER"] =
                            commandParts[1]
                    }
                }
            }
        }

        // The serial number is copied only when the packet carried a non-empty one; otherwise the
        // builder's field is left as it was.
        if (!TextUtils.isEmpty(dataDictionary["VBUS_DEVICE_SERIAL_NUMBER"])) {
            vbusDataBuilder.deviceSerialNumber = dataDictionary["VBUS_DEVICE_SERIAL_NUMBER"]
        }

        dataDictionary["VBUS_ENG_RPM"]?.let { engineRpmStr ->
            try {
                // The raw value is divided by 10, so "12000" gives 1200.0. The timestamp is the
                // time of conversion, not the packet's own time.
                vbusDataBuilder.engineRpm = java.lang.Double.valueOf(engineRpmStr) / 10.0
                vbusDataBuilder.engineRpmTimestamp = RDateTime.now()
            } catch (e: NumberFormatException) {
                Timber.tag(TAG).e("Bad Vbus Data VBUS_ENG_RPM " + dataDictionary["VBUS_ENG_RPM"])
            }
        }

        dataDictionary["VBUS_ENG_TOTAL_HOURS"]?.let { engineTotalHoursStr ->
            try {
                // Divided by 20, so a raw "2000" gives 100.0 engine hours.
                vbusDataBuilder.engineHours = java.lang.Double.valueOf(
                    engineTotalHoursStr
                ) / 20.0
                vbusDataBuilder.engineHoursTimestamp = RDateTime.now()
            } catch (e: NumberFormatException) {
                Timber.tag(TAG).e("Bad Vbus Data VBUS_ENG_TOTAL_HOURS " + engineTotalHoursStr)
            }
        }

        dataDictionary["VBUS_HEADING"]?.let { headingStr ->
            try {
                // Rounded to the nearest whole number, so "179.6" gives 180.
                vbusDataBuilder.heading = java.lang.Double.valueOf(headingStr).roundToInt()
            } catch (e: NumberFormatException) {
                Timber.tag(TAG).e("Bad Vbus Data VBUS_HEADING " + headingStr)
            }
        }

        dataDictionary["VBUS_LATITUDE"]?.let { latitudeStr ->
            try {
                // A zero value gives null here, which clears any latitude already set on the
                // builder.
                vbusDataBuilder.latitude = parseLatOrLon(latitudeStr)
            } catch (e: NumberFormatException) {
                Timber.tag(TAG).e("Bad Vbus Data VBUS_LATITUDE " + latitudeStr)
            }
        }

        dataDictionary["VBUS_LONGITUDE"]?.let { longitudeStr ->
            try {
                vbusDataBuilder.longitude = parseLatOrLon(longitudeStr)
            } catch (e: NumberFormatException) {
                Timber.tag(TAG).e("Bad Vbus Data VBUS_LONGITUDE " + longitudeStr)
            }
        }

        dataDictionary["VBUS_ODOMETER_KM"]?.let { odometerKmStr ->
            try {
                // Divided by 1000, so a raw "123456789" gives 123456.789.
                vbusDataBuilder.odometerKm = java.lang.Double.valueOf(
                    odometerKmStr
                ) / 1000.0
                vbusDataBuilder.odometerKmTimestamp = RDateTime.now()
            } catch (e: NumberFormatException) {
                Timber.tag(TAG).e("Bad Vbus Data VBUS_ODOMETER_KM " + odometerKmStr)
            }
        }

        dataDictionary["VBUS_VEHICLE_SPEED_KPH"]?.let { speedKphStr ->
            try {
                // Multiplied by 3600 and divided by 100000, so a raw "2500" gives 2500 × 3600 /
                // 100000 = 90.0.
                vbusDataBuilder.speedKph = java.lang.Double.valueOf(
                    speedKphStr
                ) * 3600 / 100000
                vbusDataBuilder.speedKphTimestamp = RDateTime.now()
            } catch (e: NumberFormatException) {
                Timber.tag(TAG).e("Bad Vbus Data VBUS_VEHICLE_SPEED_KPH " + speedKphStr)
            }
        }

        dataDictionary["VBUS_PARKING_BRAKE"]?.let { parkingBrakeStr ->
            try {
                vbusDataBuilder.parkingBrake = Integer.valueOf(parkingBrakeStr)
            } catch (e: NumberFormatException) {
                Timber.tag(TAG).e("Bad Vbus Data VBUS_PARKING_BRAKE " + parkingBrakeStr)
            }
        }

        dataDictionary["VBUS_TIMESTAMP"]?.let { vbusTimestampStr ->
            try {
                // The string here is the one built by the T item parsing above, so it always comes
                // from an RDateTime instant.
                vbusDataBuilder.timestamp = RDateTime(vbusTimestampStr)
            } catch (e: NumberFormatException) {
                Timber.tag(TAG).e("Bad Vbus Data VBUS_TIMESTAMP " + vbusTimestampStr)
            }
        }

        // The VIN is stored exactly as sent, with no validation or parsing.
        dataDictionary["VBUS_VIN"]?.let { vinStr ->
            vbusDataBuilder.vin = vinStr
        }

        dataDictionary["VBUS_TRANS_GEAR"]?.let { transGearStr ->
            try {
                vbusDataBuilder.transCurrentGear = Integer.valueOf(transGearStr).toInt()
            } catch (e: NumberFormatException) {
                Timber.tag(TAG).e("Bad Vbus Data VBUS_TRANS_GEAR " + transGearStr)
            }
        }
        // Divided by 16, so a raw "1440" gives 90.0.
        dataDictionary["VBUS_ENG_COOLANT_TEMP"]?.let { engineCoolantTempCelsiusStr ->
            try {
                vbusDataBuilder.engineCoolantTempCelsius = java.lang.Double.valueOf(
                    engineCoolantTempCelsiusStr
                ) / 16
            } catch (e: NumberFormatException) {
                Timber.tag(TAG).e("Bad Vbus Data VBUS_ENG_COOLANT_TEMP " + engineCoolantTempCelsiusStr)
            }
        }

        // Divided by 3785.41, so a raw "378541" gives 100.0.
        dataDictionary["VBUS_FUEL_USED"]?.let { fuelUsedStr ->
            try {
                vbusDataBuilder.totalFuelUsed = java.lang.Double.valueOf(
                    fuelUsedStr
                ) / 3785.41
            } catch (e: NumberFormatException) {
                Timber.tag(TAG).e("Bad Vbus Data VBUS_FUEL_USED " + dataDictionary["VBUS_FUEL_USED"])
            }
        }

        Timber.tag(TAG).d("Completed VbusData population")
        // This runs after every conversion, so for an IGOFF event it overrides the parsed values.
        // Speed and RPM are forced to zero, and engine hours and odometer, with their timestamps,
        // are copied from prevVbusDataBuilder instead of from this packet.
        dataDictionary["EVENT_TYPE"]?.let { eventTypeStr ->
            if ("IGOFF" == eventTypeStr) {
                vbusDataBuilder.speedKph = 0.0
                vbusDataBuilder.speedKphTimestamp = RDateTime.now()
                vbusDataBuilder.engineRpm = 0.0
                vbusDataBuilder.engineRpmTimestamp = RDateTime.now()
                vbusDataBuilder.engineHours = prevVbusDataBuilder.engineHours
                vbusDataBuilder.engineHoursTimestamp = prevVbusDataBuilder.engineHoursTimestamp
                vbusDataBuilder.odometerKm = prevVbusDataBuilder.odometerKm
                vbusDataBuilder.odometerKmTimestamp = prevVbusDataBuilder.odometerKmTimestamp
            }
        }

    }

    /**
     * The thread that secondarily reads the serial bytes stream from the ValdeLin 4230
     */
    class SerialReaderThread(val reader: ValdeLin4230StreamDataReader, val input: InputStream) :
        Thread() {

        /**
         * The thread is raised to maximum priority before it starts, so copying from the serial
         * stream is scheduled ahead of normal-priority threads.
         */
        init {
            priority = Thread.MAX_PRIORITY
        }

        /**
         * Run the SerialReaderThread to fill the data buffer
         */
        override fun run() {

            // Each chunk read from the serial stream lands in the reader's shared usbData array
            // before being copied into the ring buffer.
            val usbData = reader.usbData

            // Each loop pass reads one chunk of up to 1024 bytes and appends it to the ring
            // buffer, until the thread is interrupted or a read fails.
            while (!Thread.currentThread().isInterrupted) {
                // Wait until there is enough room in the buffer
                while (reader.totalBytes >= 0xFC00) {
                    try {
                        // The wait limit 0xFC00 is 64512, which leaves at least 1024 free slots in
                        // the 65536-byte ring, enough for a full usbData chunk without overwriting
                        // unread bytes.
                        sleep(50)
                    } catch (e: InterruptedException) {
                        Thread.currentThread().interrupt()
                        Timber.tag(TAG).v("ReaderThread interrupted")
                    }

                }
                try {
                    // Try to read in enough bytes to fill the buffer
                    // This will hang appropriately until the bytes
                    // come in from the ValdeLin 4230 unit.
                    val bytesRead = input.read(usbData, 0, usbData.size)
                    // Bytes are copied one at a time at writeIndex, which wraps at 65536 just as
                    // readIndex does in populateVbus.
                    if (bytesRead > 0) {
                        // Copy the bytes into the ring buffer, then update the total bytes
                        for (i in 0 until bytesRead) {
                            reader.readBuffer[reader.writeIndex] = usbData[i]
                            reader.writeIndex = (reader.writeIndex + 1) % 65536
                        }

                        synchronized(reader) {
                        // totalBytes is recomputed from the two indexes rather than incremented.
                        // For example, writeIndex 100 and readIndex 65000 give 100 + (65536 −
                        // 65000) = 636.
                        reader.totalBytes = if (reader.writeIndex >= reader.readIndex) {
                            reader.writeIndex - reader.readIndex
                        } else {
                            reader.writeIndex + (65536 - reader.readIndex)
                        }
                        }
                    }
                } catch (e: IOException) {
                    // A read failure ends the loop and the thread.
                    e.printStackTrace()
                    break
                }
            }
        }
    }
}
