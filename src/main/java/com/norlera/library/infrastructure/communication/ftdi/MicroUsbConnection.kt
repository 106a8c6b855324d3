/*
 * Connects to an Android USB accessory, sends it commands and reads its replies. requestConnection
 * finds the first attached accessory and gets permission, directly or through a broadcast.
 * openConnection then opens the accessory's file descriptor, writes an 8-byte line setup and
 * starts a ReadThread. Outgoing data goes sendStCommand → sendBytes → sendPacket into the output
 * stream. ReadThread fills the shared mResponseBuffer and does one of two things: in bootloader
 * mode it hands responses to the update sequence through mCommandCyclicBarrier; otherwise it
 * parses CRLF-terminated text into messages and answers some of them itself. initialize must run
 * before any other call, and closeConnection stops the thread and releases the streams and
 * receivers.
 */
package com.norlera.library.infrastructure.communication.ftdi

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbAccessory
import android.hardware.usb.UsbManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.util.Log
import android.widget.Toast
import com.norlera.library.Commands
import com.norlera.library.SmartBroadcastReceiver
import com.norlera.library.StringUtilities
import com.norlera.library.infrastructure.communication.ftdi.update.BootloaderAbstract
import com.norlera.library.infrastructure.communication.ftdi.update.VerifyData
import com.norlera.library.infrastructure.models.CommandMessage
import com.norlera.library.infrastructure.models.IStMessage
import com.norlera.library.infrastructure.models.ReportMessage
import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.extensions.TAG
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InterruptedIOException
import java.nio.BufferOverflowException
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.BrokenBarrierException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern
import timber.log.Timber

/**
 * Supplies the USB-accessory transport for the BootloaderAbstract base, whose shared fields
 * (mReadEnable, mResponseBuffer, mListener and others) the methods here read and write from both
 * the caller's thread and ReadThread.
 */
class MicroUsbConnection : BootloaderAbstract() {

    /**
     * While true, ReadThread treats incoming bytes as bootloader responses instead of text
     * messages; updateFirmware sets it around sendUpdateCommands and cleanUp clears it.
     */
    val mShowBootloaderLogs: AtomicBoolean = AtomicBoolean(false)

    /**
     * Keeps closeConnection from running twice at once; requestConnection also refuses to start
     * while it is set.
     */
    val mCloseInProgress = AtomicBoolean(false)

    /**
     * Kind 0 handles the permission result broadcast; any other kind, as with 1 here, handles
     * accessory attach and detach.
     */
    val mUsbPermissionReceiver = UsbReceiver(0)

    val mUsbAttachmentReceiver = UsbReceiver(1)

    /**
     * Allocated at 256 bytes in initialize; sendBytes copies payloads into it without a size
     * check, so callers must keep payloads within 256 bytes.
     */
    lateinit var mWriteDataBuffer: ByteArray

    var mUsbAccessory: UsbAccessory? = null
    var mFileDescriptor: ParcelFileDescriptor? = null
    var mFileOutputStream: FileOutputStream? = null
    var mFileInputStream: FileInputStream? = null
    /**
     * ReadThread loops while this is true; closeConnection sets it false to end the loop.
     */
    var mRunThread = true

    var mReadThread: ReadThread? = null
    /**
     * Counts retries made when openAccessory returns null; with a maximum of 3, openAccessory is
     * tried four times in all before onConnectionFailure.
     */
    var mReconnectAttemptCount = 0
    val mReconnectAttemptMaximum = 3

    /**
     * Reports true when the manager lists at least one accessory, and as a side effect replaces
     * mResponseBuffer with a fresh 4028-byte buffer, dropping anything buffered.
     */
    override fun IsDeviceConnected(): Boolean {
        if (mUsbManager != null) {
            val accessoryList = mUsbManager!!.accessoryList
            if (accessoryList != null && accessoryList.isNotEmpty()) {
                mResponseBuffer = ByteBuffer.allocate(4028)
                return true
            }
        }

        return false
    }

    /**
     * Turns reading off while the shared read state is cleared, then back on, so ReadThread skips
     * its loop body instead of appending to a buffer being reset.
     */
    override fun cleanUp() {
        mReadEnable.set(false)
        resetResponseBuffer()
        mCommandSentCount = 0
        mShowBootloaderLogs.set(false)
        mExpectedResponseLength = 0
        mReadEnable.set(true)
    }

    /**
     * The read thread is stopped first, then the descriptor and streams are closed and every
     * reference is nulled, including mUsbManager, which openConnection fetches again if needed. If
     * a close throws, the later nulling, receiver removal and onConnectionClosed are skipped, but
     * the finally block still clears mCloseInProgress.
     */
    override fun closeConnection(silent: Boolean) {
        if (mCloseInProgress.get()) return

        mCloseInProgress.set(true)
        mReadEnable.set(false)

        if (mReadThread != null) {
            mRunThread = false
            // The flag ends the loop after its current pass; the interrupt also wakes a thread
            // waiting at mCommandCyclicBarrier, whose await then throws InterruptedException.
            mReadThread!!.interrupt()
        }

        logMessage(LOG_TAG, "closingConnection", null)

        var errorMessage: String? = ""
        try {
            mFileDescriptor?.run { close() }
            mFileInputStream?.run { close() }
            mFileOutputStream?.run { close() }

            mFileDescriptor = null
            mFileInputStream = null
            mFileOutputStream = null
            mUsbAccessory = null
            mUsbManager = null
            mReadThread = null

            resetResponseBuffer()
            unRegisterReceivers()
            errorMessage = "closed successfully"
            mListener?.onConnectionClosed()
        } catch (e: IOException) {
            errorMessage = e.message
            logMessage(LOG_TAG, "closingConnection - failed. $errorMessage", null)
        } catch (e: Exception) {
            errorMessage = e.message
            mListener?.onException(e)
        } finally {
            logMessage(LOG_TAG, errorMessage, null)
            mCloseInProgress.set(false)
        }
    }

    override fun enableLogger() {
        mBroadcastLogs = true
    }

    /**
     * Must be called before the connection methods, which rely on mAppContext, mUsbManager and
     * mWriteDataBuffer; the 512-byte response buffer set here is later replaced by 4028-byte ones
     * in IsDeviceConnected and updateFirmware.
     */
    override fun initialize(context: Context, loggingEnabled: Boolean) {
        BootloaderAbstract.TAG = "MicroUsbConnection"

        mAppContext = context
        initializeLogger(loggingEnabled)
        mResponseBuffer = ByteBuffer.allocate(512)
        mUsbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
        mWriteDataBuffer = ByteArray(256)
        mShowBootloaderLogs.set(false)
    }

    override fun logMessage(tag: String?, message: String?) {
        logMessage(tag, message, null)
    }

    /**
     * Besides the base logging, when an exception is supplied the combined text is posted to the
     * listener's handler, so onErrorMessage runs on that handler's thread rather than the
     * caller's.
     */
    override fun logMessage(tag: String?, message: String?, e: Exception?) {
        super.logMessage(tag, message, e)

        e?.let {
            val msg = "$message - ${e.message}"

            val listener = mListener
            if (listener != null) {
                listener.mHandler.post { listener.onErrorMessage(msg) }
            }
        }
    }

    /**
     * Needs mUsbAccessory set by requestConnection or the permission receiver; without it the
     * listener gets onConnectionFailure at once.
     */
    fun openConnection() {
        if (mUsbManager == null) {
            mUsbManager = mAppContext.getSystemService(Context.USB_SERVICE) as UsbManager
        }

        if (mUsbAccessory == null) {
            mListener?.onConnectionFailure()
            return
        }

        mFileDescriptor = mUsbManager!!.openAccessory(mUsbAccessory)
        if (mFileDescriptor != null) {
            logMessage(LOG_TAG, "Opening connection", null)

            val fd = mFileDescriptor!!.fileDescriptor
            mFileInputStream = FileInputStream(fd)
            mFileOutputStream = FileOutputStream(fd)
            if (mFileInputStream == null) {
                return
            }

            // toByte keeps only the low 8 bits, so bytes 0 to 3 become 00 C2 01 00, which read
            // little-endian is 0x0001C200, the 115200 in the comment above.
            val dataBuffer = mWriteDataBuffer
            // baud rate = 115200
            dataBuffer[0] = 0x00000400.toByte()
            dataBuffer[1] = 0x000001c2.toByte()
            dataBuffer[2] = 0x00000001.toByte()
            dataBuffer[3] = 0x00000000.toByte()
            dataBuffer[4] = 0x00000008.toByte()
            dataBuffer[5] = 0x00000001.toByte()
            dataBuffer[6] = 0x00000002.toByte()
            dataBuffer[7] = 0x00000000.toByte()

            sendPacket(8)

            // mReadEnable is set true before the thread starts, so a later openConnection while
            // reading is enabled does not start a second ReadThread.
            if (!mReadEnable.get()) {
                mReadEnable.set(true)
                mReadThread = ReadThread(mFileInputStream)
                mReadThread!!.start()
            }
        } else {
            // A null descriptor is retried on the main looper every 2000 ms; with the counter at 3
            // the next null result reports failure instead.
            if (mReconnectAttemptCount < mReconnectAttemptMaximum) {
                mReconnectAttemptCount++
                Handler(Looper.getMainLooper()).postDelayed({ this.openConnection() }, 2000)
            } else {
                mListener?.onConnectionFailure()
            }
        }
    }

    /**
     * The attach/detach receiver is registered once and then re-enters this method on each attach.
     * With a cached or first-listed accessory, the method opens the connection directly if
     * permission is held. Otherwise it asks for permission, and mUsbPermissionReceiver calls
     * openConnection when the grant arrives.
     */
    override fun requestConnection() {
        if (mCloseInProgress.get()) {
            mListener?.onConnectionFailure()
            return
        }

        if (!mUsbAttachmentReceiver.mIsRegistered) {
            val filter = IntentFilter().apply {
                addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED)
                addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED)
                priority = 2
            }

            logMessage(LOG_TAG, "Registering mUsbAttachmentReceiver", null)
            mUsbAttachmentReceiver.register(mAppContext, filter)
        }

        // If the accessory has been acquired, ensure permissions
        var accessory = mUsbAccessory
        if (accessory == null) {
            // Get all the accessories
            val accessories = mUsbManager!!.accessoryList
            if (accessories == null || accessories.size < 1) {
                logMessage(LOG_TAG, "No Accessories Attached", null)
                return
            }
            // Use the first accessory found
            accessory = accessories[0]
            mUsbAccessory = accessory
        }

        if (mUsbManager!!.hasPermission(accessory)) {
            logMessage(LOG_TAG, "Accessory has permission", null)
            openConnection()
        } else {
            val filter = IntentFilter().apply {
                addAction(ACTION_USB_PERMISSION)
            }

            logMessage(LOG_TAG, "Registering permission receiver.", null)
            mUsbPermissionReceiver.register(mAppContext, filter)

            // UsbReceiver's permission branch locks the same receiver object, so
            // mPermissionRequestPending is read and written under one lock and only one permission
            // dialog is requested at a time.
            synchronized(mUsbPermissionReceiver) {
                if (!mPermissionRequestPending) {
                    Toast.makeText(mAppContext, "Requesting USB Permission", Toast.LENGTH_SHORT).show()
                    // setPackage limits the permission broadcast to this app's own package, where
                    // mUsbPermissionReceiver listens for ACTION_USB_PERMISSION.
                    mUsbManager!!.requestPermission(
                        accessory,
                        PendingIntent.getBroadcast(
                            mAppContext, 0,
                            Intent(ACTION_USB_PERMISSION).setPackage(mAppContext.packageName), 0
                        )
                    )
                    mPermissionRequestPending = true
                }
            }
        }
    }

    /**
     * Empty data sends nothing. For example, 40 bytes go out in one write, while 64 or 128 bytes
     * go out as 63 or 127 bytes followed by a one-byte write of the last byte, reusing index 0 of
     * the buffer.
     */
    override fun sendBytes(data: ByteArray) {
        val length = data.size

        if (length > 0) {
            for (i in 0 until length) {
                mWriteDataBuffer[i] = data[i]
            }
            // A write that is an exact multiple of 64 bytes is split
            // so that its last byte goes out in a packet of its own.
            if (length % 64 != 0) {
                sendPacket(length)
            } else {
                val lastByte = mWriteDataBuffer[length - 1]
                sendPacket(length - 1)
                mWriteDataBuffer[0] = lastByte
                sendPacket(1)
            }
        }
    }

    /**
     * Writes the first length bytes of mWriteDataBuffer; nothing happens if no stream is open, and
     * an IOException is only printed, so callers get no sign of a failed write.
     */
    fun sendPacket(length: Int) {
        try {
            mFileOutputStream?.run {
                write(mWriteDataBuffer, 0, length)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun sendStCommand(command: String) {
        sendStCommand(command, true)
    }

    /**
     * Kotlin's toByteArray encodes as UTF-8; logCommand false lets ReadThread send automatic
     * replies without logging them.
     */
    fun sendStCommand(command: String, logCommand: Boolean) {
        if (logCommand) {
            logMessage(BootloaderAbstract.TAG, "Sending ST command, $command")
        }
        val data = command.toByteArray()
        sendBytes(data)
    }

    fun unRegisterReceivers() {
        logMessage(LOG_TAG, "unRegistering receivers", null)
        mUsbPermissionReceiver.unregister(mAppContext)
        mUsbAttachmentReceiver.unregister(mAppContext)
    }

    /**
     * Blocks the caller for at least 5 seconds before the update sequence starts. Status 1 is sent
     * first, then 2 after sendUpdateCommands returns, or 3 if anything throws. While
     * mShowBootloaderLogs is set, ReadThread routes incoming bytes to the bootloader branch.
     */
    override fun updateFirmware(firmwareFileName: String) {
        mFileName = firmwareFileName

        sendStatus(1)

        try {
            Thread.sleep(5000)
            mShowBootloaderLogs.set(true)
            sendUpdateCommands()
            mShowBootloaderLogs.set(false)
            mResponseBuffer = ByteBuffer.allocate(4028)
            resetResponseBuffer()
            sendStatus(2)
        } catch (e: Exception) {
            logMessage(LOG_TAG, "Error uploading firmware:  ", e)
            sendStatus(3)
        }
    }

    /**
     * Runs at maximum thread priority and reads from the stream handed over by openConnection; all
     * parsing and automatic replies happen on this thread.
     */
    inner class ReadThread(val instream: FileInputStream?) : Thread() {

        private var mStMessage: IStMessage? = null
        var mBytesRead = 0

        init {
            priority = MAX_PRIORITY
        }

        override fun run() {
            var rxData = ByteArray(256)
            // Matches either a segment starting with a dollar sign or text containing ELD; the
            // pattern has two capturing groups.
            val pattern = Pattern.compile("(\\$.*)|(.*ELD).*")

            while (mRunThread) {
                // When reading is disabled the loop skips its body and goes around again without
                // reading.
                if (!mReadEnable.get()) continue

                if (instream != null) {
                    try {
                        mBytesRead = instream.read(rxData)
                        mResponseBuffer.put(rxData, 0, mBytesRead)
                    } catch (e: BufferOverflowException) {
                        resetResponseBuffer()
                        mResponseBuffer.put(rxData, 0, mBytesRead)
                    } catch (e: Exception) {
                        // With a listener the thread reports a communication failure and ends;
                        // without one the loop carries on reading.
                        logMessage(LOG_TAG, "Failed to read.", null)
                        val listener = mListener
                        if (listener != null) {
                            listener.onException(
                                Exception(
                                    mAppContext.getString(R.string.error_message_communication_failure),
                                    e
                                )
                            )
                            return
                        }
                    } finally {
                        // Runs even after a failed read, so mByteCount still grows by mBytesRead.
                        mByteCount += mBytesRead
                    }

                    if (mShowBootloaderLogs.get()) {
                        // Nothing is processed until mByteCount reaches mExpectedResponseLength.
                        // Then, when byte 0 or byte 1 equals 121, the update thread is released at
                        // the barrier; the buffer is cleared in either case.
                        if (mByteCount >= mExpectedResponseLength) {
                            if (mResponseBuffer.get(0) == 121.toByte()
                                || mResponseBuffer.array().size > 1
                                && mResponseBuffer.get(1) == 121.toByte()
                            ) {
                                try {
                                    mCurrentCommand?.run {
                                        if ("Read System Memory Part 3" == mCurrentCommand!!.mMessage) {
                                            val response: String? = StringUtilities.getHexValueString(mResponseBuffer.array())

                                            @Suppress("UNCHECKED_CAST")
                                            val verifyDataList = mVerifyDataList as ArrayList<VerifyData>
                                            // The hex reply goes into the first entry whose
                                            // mReadString is still null. For example, with three
                                            // entries and the first two filled it goes to the
                                            // third; with all filled it overwrites the last.
                                            var data = verifyDataList.firstOrNull { it.mReadString == null }
                                            if (data == null) data = verifyDataList.last()
                                            data.mReadString = response
                                        }
                                    }

                                    mCommandCyclicBarrier.await()
                                } catch (e: InterruptedException) {
                                    logMessage(LOG_TAG, "Read interrupted, ${e.message}", null)
                                } catch (e: BrokenBarrierException) {
                                    logMessage(LOG_TAG, "Read barrier broken, ${e.message}", null)
                                }
                            }

                            resetResponseBuffer()
                        }
                        continue
                    }

                    // The whole backing array is decoded, so nothing is handled until CRLF appears
                    // somewhere in it; until then bytes keep accumulating.
                    val receivedMessage = String(mResponseBuffer.array())
                    if (receivedMessage.contains("\r\n")) {
                        logMessage(LOG_TAG, "received message = $receivedMessage", null)

                        if (mListener != null) {
                            try {
                                // An error report makes resendLastCommand repeat the previous
                                // command instead of parsing the text.
                                if (receivedMessage.contains("Error\r\n")) {
                                    Timber.tag(mListener.TAG).i("Error Report Message received.")
                                    resendLastCommand()
                                } else {
                                    val matcher = pattern.matcher(receivedMessage)
                                    if (matcher.find()) {
                                        // groupCount() is 2 for this pattern, so the loop runs
                                        // only for j = 0, the whole first match.
                                        for (j in 0 until matcher.groupCount() - 1) {
                                            if (matcher.group(j) != null) {
                                                val group = matcher.group(j)
                                                if (group != null) {
                                                    // Text containing "ELD;" becomes a ReportMessage;
                                                    // anything else becomes a CommandMessage holding the
                                                    // trimmed text.
                                                    if (group.contains("ELD;")) {
                                                        mStMessage = ReportMessage(group)
                                                    } else {
                                                        val sm = CommandMessage()
                                                        sm.mRaw = group.trim { it <= ' ' }
                                                        mStMessage = sm
                                                    }
                                                }

                                                val stMessage = mStMessage

                                                // dispatchMessage calls the handler directly, so
                                                // message 3 is handled synchronously on this read
                                                // thread, not queued.
                                                mUpdateHandler?.run {
                                                    val bundle = Bundle()
                                                    bundle.putSerializable("StMessage", stMessage)

                                                    val msg = obtainMessage(3)
                                                    msg.data = bundle
                                                    dispatchMessage(msg)
                                                }

                                                if (stMessage is ReportMessage) {
                                                    mEsn = stMessage.getDeviceId()
                                                    val type = stMessage.header

                                                    // Each AELD report is acknowledged. The flag is 0
                                                    // when stMessage.doesChecksumMatch() returns true
                                                    // and 1 otherwise, so an ESN of 123 with a matching
                                                    // checksum gives "ACK;123;AELD;0\r\n".
                                                    if ("AELD" == type) {
                                                        val doesChecksumMatch = !stMessage.doesChecksumMatch()
                                                        val response = String.format(
                                                            Locale.US,
                                                            "ACK;%1\$s;AELD;%2\$d\r\n",
                                                            mEsn,
                                                            if (doesChecksumMatch) 1 else 0
                                                        )
                                                        sendStCommand(response, false)
                                                    }
                                                } else if (stMessage.toString().contains("REQTIME")) {
                                                    val time = SimpleDateFormat("yyyyMMdd;HHmmss", Locale.US)
                                                    val sdf = time.format(Date(Calendar.getInstance(TimeZone.getTimeZone("GMT")).timeInMillis))
                                                    var command = sdf?.uppercase(Locale.US)
                                                    command = Commands.getSetDateTimeCommand(command)

                                                    sendStCommand(command)
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (e: ClassCastException) {
                                logMessage(
                                    LOG_TAG, "Unable to parse message.  Message = $receivedMessage", e
                                )
                            }

                            rxData = ByteArray(256)
                        }

                        // Runs for every CRLF-terminated message, with or without a listener, and
                        // empties the buffer for the next message.
                        mLastReceivedStatusMessageTimestamp = System.currentTimeMillis()
                        resetResponseBuffer()
                    }
                }
            }
        }
    }

    /**
     * The permission receiver unregisters itself after each broadcast it gets, and
     * requestConnection registers it again when needed. The attach/detach receiver stays
     * registered until unRegisterReceivers.
     */
    inner class UsbReceiver(private val kind: Int) : SmartBroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            var action: String?

            when (kind) {
                0 -> {
                    action = intent.action
                    logMessage(LOG_TAG, "Broadcast received, action = $action", null)
                    if (ACTION_USB_PERMISSION == action) {
                        synchronized(this) {
                            val accessory: UsbAccessory? = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY)
                            mUsbAccessory = accessory

                            // Permission counts as granted only when the extra says so, the
                            // accessory is present and the manager confirms hasPermission;
                            // anything else reaches the listener as a SecurityException.
                            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
                                && accessory != null
                                && mUsbManager?.hasPermission(accessory) == true
                            ) {
                                logMessage(LOG_TAG, "Permission granted", null)
                                openConnection()
                            } else {
                                mListener?.onException(SecurityException("Permission not granted for USB Accessory"))
                                Log.d(LOG_TAG, "permission denied for accessory $mUsbAccessory")
                            }

                            // Cleared whether permission was granted or not, so the next
                            // requestConnection can ask again.
                            mPermissionRequestPending = false
                        }
                    }

                    unregister(context)
                }
                else -> {
                    action = intent.action
                    logMessage(LOG_TAG, "Broadcast received, action = $action", null)
                    if (UsbManager.ACTION_USB_ACCESSORY_DETACHED == action) {
                        logMessage(LOG_TAG, "Device detached.", null)
                        // On detach the connection is closed before the listener is told the
                        // device is gone.
                        closeConnection(true)
                        mListener?.onException(
                            InterruptedIOException(
                                mAppContext.getString(R.string.error_message_device_not_detected)
                            )
                        )
                    } else if (UsbManager.ACTION_USB_ACCESSORY_ATTACHED == action) {
                        logMessage(LOG_TAG, "Device attached.", null)
                        requestConnection()
                    }
                }
            }

        }

    }

    companion object {

        /**
         * Broadcast action that carries the USB permission result.
         */
        private const val ACTION_USB_PERMISSION = "com.norlera.USB_PERMISSION"

        /**
         * Same text as the TAG assigned in initialize.
         */
        private const val LOG_TAG = "MicroUsbConnection"
    }
}
