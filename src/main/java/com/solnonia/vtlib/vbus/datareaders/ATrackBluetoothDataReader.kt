package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler

import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler

import io.reactivex.rxjava3.core.Observer

import java.io.IOException

/**
 * ATrack AU7 / AX9 over Bluetooth SPP. Before reading, the device's text output is configured with
 * the AT$BTEN commands of the ATrack TIO reader (the OBDII or J1939 set by device); then each CR LF
 * report line fills the builder as AbstractBluetoothDataReader parses it, and the stream loop
 * publishes it. "$OK" acknowledgements and incomplete lines are skipped.
 */
class ATrackBluetoothDataReader(
    appContext: Context,
    workerHandler: Handler?,
    vbusEvents: VbusEvents,
    userSession: UserSession,
    devicePreferences: VtDevicePreferences,
    vbusVehicle: VbusVehicle,
    adapter: IStreamAdapter?,
    errorHandler: IVbusDataStreamErrorHandler?,
    vbusCachedDataObserver: Observer<in VbusData>,
    vbusDataObserver: Observer<in VbusData>,
    managerName: String?
) : VbusStreamDataReader(
    appContext, workerHandler, vbusEvents, userSession, devicePreferences, vbusVehicle, adapter,
    errorHandler, vbusCachedDataObserver, vbusDataObserver, managerName
) {

    override fun beforeRun() {
        try {
            val output = streamReader.streamAdapter!!.outputStream
            AtrackTIODataReader.configurationCommands(atrackFamily(vbusVehicle.vbusDevice)).forEach { output.write(it) }
            output.flush()
        } catch (e: IOException) {
            errorHandler?.resetConnection("Could not configure $managerName", true)
        }
    }

    @Throws(IOException::class)
    override fun populateVbus(vbusDataBuilder: VbusData.Builder) {
        val input = streamReader.streamAdapter!!.inputStream
        while (true) {
            val line = readLine(input)
            if (!line.contains("\$OK") &&
                AbstractBluetoothDataReader.parseData(line, this, vbusVehicle.vbusDevice, vbusVehicle, publish = false)
            ) return
        }
    }

    companion object {
        /** One report line without its CR LF; a closed stream is an IOException. */
        @Throws(IOException::class)
        fun readLine(input: java.io.InputStream): String {
            val line = StringBuilder()
            while (true) {
                val b = input.read()
                if (b < 0) throw IOException("ATrack stream closed")
                if (b == '\n'.code) return line.toString()
                if (b != '\r'.code) line.append(b.toChar())
            }
        }

        /** The TIO device whose configuration set an ATrack model takes: OBDII models, else J1939. */
        fun atrackFamily(device: VbusDevice): VbusDevice =
            if (device.name.contains("OBD")) VbusDevice.ATRACKAK11_OBDII else VbusDevice.ATRACKAK11
    }
}
