package com.solnonia.vtlib.vbus.datareaders

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG

import timber.log.Timber

/**
 * The text reports of the ATrack/Axis Bluetooth output (AT$BTEN). The device writes one line per
 * report, ending in CR LF, with the values of the fields the reader configured, comma-separated
 * and in the configured order: %RP engine RPM, %VS speed (km/h), %VN VIN, %SA satellites,
 * %EH engine hours, %EO odometer (km). Values the device could not read are left empty.
 */
abstract class AbstractBluetoothDataReader {

    companion object {
        private const val RPM = 0
        private const val SPEED = 1
        private const val VIN = 2
        private const val SATELLITES = 3
        private const val ENGINE_HOURS = 4
        private const val ODOMETER = 5

        /**
         * Fills the reader's builder from every complete report line in [data] and hands each one
         * to processVbusDataBuilder (unless [publish] is false: a stream reader's loop publishes).
         * A line with fewer fields than the first group is ignored.
         */
        fun parseData(
            data: String,
            bluetoothDataReader: AbstractVbusDataReader,
            vbusDevice: VbusDevice,
            vbusVehicle: VbusVehicle,
            publish: Boolean = true,
        ): Boolean {
            var filled = false
            data.split("\r\n", "\n")
                .map { it.trim().removePrefix("$") }
                .filter { it.isNotEmpty() }
                .forEach { line ->
                    val fields = line.split(",").map { it.trim().trim('"') }
                    if (fields.size <= ODOMETER) {
                        Timber.tag(bluetoothDataReader.TAG)
                            .d("${vbusDevice.label} (${vbusVehicle.vehicleId}): ignored report '$line'")
                        return@forEach
                    }
                    val now = RDateTime.now()
                    val builder = bluetoothDataReader.vbusDataBuilder
                    fields[RPM].toDoubleOrNull()?.let {
                        builder.engineRpm = it
                        builder.engineRpmTimestamp = now
                    }
                    fields[SPEED].toDoubleOrNull()?.let {
                        builder.speedKph = it
                        builder.speedKphTimestamp = now
                    }
                    if (fields[VIN].isNotEmpty()) builder.vin = fields[VIN]
                    fields[SATELLITES].toIntOrNull()?.let { builder.satellite = it }
                    fields[ENGINE_HOURS].toDoubleOrNull()?.let {
                        builder.engineHours = it
                        builder.engineHoursTimestamp = now
                    }
                    fields[ODOMETER].toDoubleOrNull()?.let {
                        builder.odometerKm = it
                        builder.odometerKmTimestamp = now
                    }
                    builder.timestamp = now
                    filled = true
                    if (publish) bluetoothDataReader.vbusDataBuilder = bluetoothDataReader.processVbusDataBuilder(builder)
                }
            return filled
        }
    }
}
