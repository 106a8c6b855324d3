/*
 * The device side of a USB serial line, for code that talks to a serial device through
 * UsbDeviceConnection. Bytes the app sends on a bulk OUT transfer are queued in fromApp for the
 * test to read. Bytes the test puts in toApp are handed out by the app's bulk IN transfers. The
 * companion builds, through hidden constructors, a UsbDevice with one configuration whose single
 * interface has one IN and one OUT bulk endpoint.
 */
package com.solnonia.testing

import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowUsbDeviceConnection
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from

/**
 * The device end of a USB serial line (Robolectric's connection sends every bulk transfer out, IN
 * endpoints included): bulk OUT bytes go to [fromApp], and a bulk IN transfer waits up to its timeout
 * for what the device put in [toApp]. Use with `@Config(shadows = [SerialUsbDeviceConnection::class])`.
 */
@Implements(UsbDeviceConnection::class)
class SerialUsbDeviceConnection : ShadowUsbDeviceConnection() {
    /**
     * Everything the app has written, byte by byte, in order; the test takes from it.
     */
    val fromApp = LinkedBlockingQueue<Byte>()
    /**
     * Bytes the test puts here for the app's next IN transfers.
     */
    val toApp = LinkedBlockingQueue<Byte>()

    @Implementation
    override fun bulkTransfer(endpoint: UsbEndpoint, buffer: ByteArray, length: Int, timeout: Int): Int {
        if (endpoint.direction == UsbConstants.USB_DIR_OUT) {
            repeat(length) { fromApp.put(buffer[it]) }
            return length
        }
        // Only the first byte is waited for, up to timeout ms; the rest are taken only if already
        // queued. With length 4 and 6 bytes queued, the call returns 4 and leaves 2. With nothing
        // arriving in time, it returns 0.
        var n = 0
        var next = toApp.poll(timeout.toLong(), TimeUnit.MILLISECONDS)
        while (next != null) {
            buffer[n++] = next
            next = if (n < length) toApp.poll() else null
        }
        return n
    }

    companion object {
        /** A CDC serial device: one interface with a bulk IN and a bulk OUT endpoint. */
        fun device(name: String): UsbDevice {
            // A bulk endpoint with a 64-byte maximum packet and interval 0.
            fun endpoint(address: Int) = ReflectionHelpers.callConstructor(UsbEndpoint::class.java,
                from(Int::class.java, address), from(Int::class.java, UsbConstants.USB_ENDPOINT_XFER_BULK),
                from(Int::class.java, 64), from(Int::class.java, 0))
            // Interface 0, alternate setting 0, of the CDC data class.
            val usbInterface = ReflectionHelpers.callConstructor(UsbInterface::class.java, from(Int::class.java, 0),
                from(Int::class.java, 0), from(String::class.java, "serial"), from(Int::class.java, UsbConstants.USB_CLASS_CDC_DATA),
                from(Int::class.java, 0), from(Int::class.java, 0))
            // Per the USB address layout, 0x81 has the direction bit set, so it is an IN endpoint;
            // 0x01 is OUT. The IN endpoint is listed first.
            ReflectionHelpers.callInstanceMethod<Unit>(usbInterface, "setEndpoints",
                from(Array<android.os.Parcelable>::class.java, arrayOf(endpoint(0x81), endpoint(0x01))))
            val configuration = ReflectionHelpers.callConstructor(UsbConfiguration::class.java, from(Int::class.java, 1),
                from(String::class.java, "serial"), from(Int::class.java, 0), from(Int::class.java, 50))
            ReflectionHelpers.callInstanceMethod<Unit>(configuration, "setInterfaces",
                from(Array<android.os.Parcelable>::class.java, arrayOf(usbInterface)))
            // The serial-number reader interface is hidden, so it is loaded by name and answered
            // by a proxy. getSerial and toString return a fixed string, and other methods return
            // null.
            val serialReader = Class.forName("android.hardware.usb.IUsbSerialReader")
            val serial = java.lang.reflect.Proxy.newProxyInstance(serialReader.classLoader, arrayOf(serialReader)) { _, method, _ ->
                when (method.name) { "getSerial", "toString" -> "ST20-1"; "hashCode" -> 0; "equals" -> false; else -> null }
            }
            // UsbDevice is likewise built reflectively and carries the single configuration above,
            // so the interface and both endpoints are reachable from the device.
            return ReflectionHelpers.callConstructor(UsbDevice::class.java, from(String::class.java, name),
                from(Int::class.java, 0x0483), from(Int::class.java, 0x5740), from(Int::class.java, 0), from(Int::class.java, 0),
                from(Int::class.java, 0), from(String::class.java, "ST"), from(String::class.java, "ST20"), from(String::class.java, "1.0"),
                from(Array<UsbConfiguration>::class.java, arrayOf(configuration)), from(serialReader, serial),
                from(Boolean::class.java, false), from(Boolean::class.java, false), from(Boolean::class.java, false),
                from(Boolean::class.java, false), from(Boolean::class.java, false))
        }
    }
}
