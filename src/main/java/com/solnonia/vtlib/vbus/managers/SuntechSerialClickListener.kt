/*
 * Handles the positive button of the Suntech firmware dialogs. The constructor id chooses between
 * two actions. Id 0 starts a download task on the manager's current StConnection. Any other id is
 * the install path: it checks the USB link, and if a status message is recent it sends the
 * go-download command. It then queues updateFirmware with the stored update file name on the
 * connection's handler. If the link is down, the connection's message listener gets an exception
 * instead. Both paths dismiss the dialog.
 */
package com.solnonia.vtlib.vbus.managers

import android.content.DialogInterface
import android.util.Log

import com.norlera.library.Commands
import com.norlera.library.infrastructure.communication.ftdi.update.BootloaderAbstract
import com.norlera.library.infrastructure.communication.ftdi.StConnection

import java.lang.ref.WeakReference

class SuntechSerialClickListener (private val manager: SuntechSerialManager, callId: Int) : DialogInterface.OnClickListener {

    /**
     * SuntechSerialManager passes 0 for "Download Now" and 1 for "Install Now". Any value other
     * than 0 takes the install path.
     */
    private val classId = callId

    override fun onClick(dialog: DialogInterface, which: Int) {

        when (classId) {
            0 -> {
                // The connection is read from the manager on each click, so any replacement of it
                // by the manager is picked up.
                var stConnection = manager.stConnection
                val asyncWorker = StConnection.DownloadUpdateTask()
                // The task reaches the connection only through a WeakReference, so the task does
                // not keep the connection alive.
                asyncWorker.connectionRef = WeakReference(stConnection)
                // Spreads a one-element array holding null, so execute gets exactly one null
                // String argument.
                asyncWorker.execute(*arrayOf<String?>(null))
                dialog.dismiss()

                return
            }
            else -> {
                var stConnection = manager.stConnection
                // Both values are captured before any check. fileName is what updateFirmware
                // receives later, and listener receives the "Device not detected." errors.
                val fileName = stConnection.mUpdateFileName
                val listener = stConnection.mMessageListener

                // A null mUsbConnection makes the safe call yield null, which is not true, so it
                // takes the "not connected" branch.
                if (stConnection.mUsbConnection?.IsDeviceConnected() == true) {

                    // The device counts as in normal mode if a status message arrived within the last 4 seconds
                    var isDeviceInNormalMode = false
                    stConnection.mUsbConnection?.let {
                        val currentTimeMillis = System.currentTimeMillis()
                        val lastStatusTimestamp = it.mLastReceivedStatusMessageTimestamp
                        // Worked example: last status at 10000 ms and now 12500 ms gives 2500 <
                        // 4000, which counts as normal mode. At 15000 ms the gap is 5000, which
                        // does not. A timestamp of 0 means no status has arrived yet.
                        isDeviceInNormalMode =
                            lastStatusTimestamp != 0L && currentTimeMillis - lastStatusTimestamp < 4000L
                        Log.d("StConnection", "isInNormalMode = $isDeviceInNormalMode")
                    }

                    if (isDeviceInNormalMode) {

                        // Goto update mode
                        var cmd = Commands.getGoDownloadCommand()

                        if (stConnection.mUsbConnection == null
                            || !stConnection.mUsbConnection!!.IsDeviceConnected()
                        ) {
                            val e: Exception = Exception("Device not detected.")
                            listener.onException(e)
                        } else {
                            // Only a command other than go-download is recorded as
                            // mLastSentCommand, and only if it contains neither "VIN=" nor
                            // "DATETIME=".
                            if (!cmd.contentEquals(Commands.getGoDownloadCommand())) {
                                if (!(cmd.contains("VIN=") or cmd.contains("DATETIME="))
                                ) {
                                    stConnection.mUsbConnection!!.logMessage(
                                        BootloaderAbstract.TAG,
                                        "Setting last sent command, $cmd"
                                    )
                                    stConnection.mUsbConnection!!.mLastSentCommand = cmd
                                }
                            }
                            stConnection.mUsbConnection!!.sendStCommand(cmd)
                        }
                    }

                    // Queued whether or not the go-download command was sent, so it also runs when
                    // no recent status arrived. The safe call means nothing runs if the connection
                    // was cleared before the post executes.
                    stConnection.mStHandler.post {
                        stConnection.mUsbConnection?.updateFirmware(fileName)
                    }
                } else {
                    // device isn't connected
                    val e: Exception = Exception("Device not detected.")
                    listener.onException(e)
                }
                // Reached after both the connected and the not-connected branch, so the dialog
                // closes either way.
                dialog.dismiss()
                return
            }
        }
    }
}
