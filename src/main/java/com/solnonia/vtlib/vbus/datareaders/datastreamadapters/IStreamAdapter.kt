package com.solnonia.vtlib.vbus.datareaders.datastreamadapters

import java.io.Closeable
import java.io.InputStream
import java.io.OutputStream

/**
 * The two byte streams of a device link (Bluetooth socket, network socket, USB accessory).
 */
interface IStreamAdapter : Closeable {
    val inputStream: InputStream

    val outputStream: OutputStream
}
