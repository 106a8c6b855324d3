package com.solnonia.vtlib.vbus.datareaders

/**
 * Reads one device's data and publishes it as vbus data; the manager starts it once connected and
 * disposes of it on disconnect.
 */
interface IVbusDataReader {
    fun startReader()

    fun dispose()
}
