/*
 * Exposes one ParcelFileDescriptor as an IStreamAdapter by wrapping its single file descriptor in
 * both an input and an output stream.
 */
package com.solnonia.vtlib.vbus.datareaders.datastreamadapters

import android.os.ParcelFileDescriptor
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * The streams of an opened USB accessory (UsbManager.openAccessory); closing closes the
 * descriptor.
 */
class ParcelFileDescriptorStreamAdapter(private val descriptor: ParcelFileDescriptor) : IStreamAdapter {

    /**
     * Both streams are created once, at construction, over that one descriptor.
     */
    override val inputStream: InputStream = FileInputStream(descriptor.fileDescriptor)

    override val outputStream: OutputStream = FileOutputStream(descriptor.fileDescriptor)

    override fun close() {
        descriptor.close()
    }
}
