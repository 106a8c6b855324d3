/*
 * Gives a java.net.Socket or an Android BluetoothSocket the IStreamAdapter interface, so stream
 * readers use either transport the same way. Each member casts the stored Closeable by socketKind.
 * Any kind other than KIND_SOCKET is treated as Bluetooth.
 */
package com.solnonia.vtlib.vbus.datareaders.datastreamadapters

import android.bluetooth.BluetoothSocket

import java.io.Closeable
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket

/**
 * A socketKind that does not match the socket's real type throws ClassCastException on first use.
 */
class NetworkStreamAdapter(private val socket: Closeable, val socketKind: Int) :
    IStreamAdapter {

    override fun close() {
        when (socketKind) {
            KIND_SOCKET -> (socket as Socket).close()
            else -> (socket as BluetoothSocket).close()
        }
    }

    override val inputStream: InputStream
        get() = when (socketKind) {
            KIND_SOCKET -> (socket as Socket).getInputStream()
            else ->  (socket as BluetoothSocket).getInputStream()
        }

    override val outputStream: OutputStream
        get() = when (socketKind) {
            KIND_SOCKET -> (socket as Socket).getOutputStream()
            else ->  (socket as BluetoothSocket).getOutputStream()
        }

    companion object {
        const val KIND_SOCKET = 0
        const val KIND_BLUETOOTH_SOCKET = 1
    }
}
