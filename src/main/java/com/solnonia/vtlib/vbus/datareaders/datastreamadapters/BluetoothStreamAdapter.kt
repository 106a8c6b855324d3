/*
 * Presents a connected classic Bluetooth socket as an IStreamAdapter, so readers use its input and
 * output streams without knowing the transport, and closing the adapter closes the socket.
 */
package com.solnonia.vtlib.vbus.datareaders.datastreamadapters

import android.bluetooth.BluetoothSocket

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class BluetoothStreamAdapter(private val socket: BluetoothSocket) : IStreamAdapter {

    override val inputStream: InputStream get() = socket.inputStream

    @get:Throws(IOException::class)
    override val outputStream: OutputStream get() = socket.outputStream

    @Throws(IOException::class)
    override fun close() {
        socket.close()
    }
}
