/*
 * Base for readers that pull vehicle data from a blocking stream on their own thread. startReader
 * starts a thread running StreamReader, which calls beforeRun once and then repeatedly lets the
 * subclass's populateVbus fill the shared builder and passes it through processVbusDataBuilder. An
 * IOException ends the loop and asks the error handler to reset the connection. A
 * VtInvalidVbusDataException is only logged and the loop goes on. dispose interrupts the thread
 * and closes the adapter.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.exceptions.VtInvalidVbusDataException
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars

import io.reactivex.rxjava3.core.Observer

import java.io.IOException
import java.util.EnumSet

import timber.log.Timber

abstract class VbusStreamDataReader(
    appContext: Context,
    devicePreferences: VtDevicePreferences,
    UserSession: UserSession,
    workerHandler: Handler?,
    vbusVehicle: VbusVehicle,
    managerName: String?,
    streamAdapter: IStreamAdapter?,
    vbusEvents: VbusEvents,
    vbusCachedDataObserver: Observer<in VbusData>,
    vbusDataObserver: Observer<in VbusData>,
    errorHandler: IVbusDataStreamErrorHandler?,
    excludeRequiredVbusVars: EnumSet<VbusRequiredVars>
) : AbstractVbusDataReader(
    appContext,
    devicePreferences,
    UserSession,
    workerHandler,
    vbusVehicle,
    managerName,
    vbusCachedDataObserver,
    vbusDataObserver,
    errorHandler,
    vbusEvents,
    excludeRequiredVbusVars
) {
    val streamReader = StreamReader(this, streamAdapter)
    /**
     * Created once per reader, and Thread.start throws IllegalThreadStateException on a second
     * call, so startReader works only once.
     */
    private val readerThread = Thread(streamReader)

    /**
     * Subclasses read from the adapter and set fields on the given builder; throwing IOException
     * ends the loop, and throwing VtInvalidVbusDataException skips to the next pass.
     */
    @Throws(IOException::class)
    open fun populateVbus(vbusDataBuilder: VbusData.Builder) {
    }

    /**
     * Called on the reader thread before the read loop starts
     */
    abstract fun beforeRun()

    override fun startReader() {
        readerThread.start()
    }

    override fun dispose() {
        // Interrupting only sets the flag and does not end a blocking stream read, so closing the
        // adapter next is what makes a pending read fail.
        readerThread.interrupt()
        VtFileUtils.closeStream(streamReader.streamAdapter)
    }

    /**
     * Passes an empty EnumSet, so no required vars are excluded, and reorders the arguments for
     * the primary constructor.
     */
    constructor(
        appContext: Context,
        workerHandler: Handler?,
        vbusEvents: VbusEvents,
        userSession: UserSession,
        devicePrefs: VtDevicePreferences,
        vbusVehicle: VbusVehicle,
        adapter: IStreamAdapter?,
        errorHandler: IVbusDataStreamErrorHandler?,
        cacheObserver: Observer<in VbusData>,
        dataObserver: Observer<in VbusData>,
        managerName: String?
    ) : this(
        appContext,
        devicePrefs,
        userSession,
        workerHandler,
        vbusVehicle,
        managerName,
        adapter,
        vbusEvents,
        cacheObserver,
        dataObserver,
        errorHandler,
        EnumSet.noneOf(VbusRequiredVars::class.java)
    )

    class StreamReader(
        private val reader: VbusStreamDataReader,
        val streamAdapter: IStreamAdapter?
    ) : Runnable {

        override fun run() {
            val vbusVehicle = reader.vbusVehicle
            reader.beforeRun()

            // The flag is checked once per pass, so after dispose the loop stops at the next check
            // or failed read.
            while (!Thread.currentThread().isInterrupted) {
                try {
                    reader.populateVbus(reader.vbusDataBuilder)
                    reader.vbusDataBuilder = reader.processVbusDataBuilder(reader.vbusDataBuilder)
                } catch (e: IOException) {
                    // An IOException after an interrupt comes from dispose closing the stream, so
                    // it ends the loop without a report or a reset.
                    if (Thread.currentThread().isInterrupted) break
                    val message =
                        "StreamReader.run.IOException e=${e.message} device=${vbusVehicle.vbusDevice.label}"
                    Timber.tag(TAG).e(e, "Error retrieving data: device= %s", vbusVehicle.vbusDevice.label)
                    FirebaseCrashlytics.getInstance()
                        .recordException(VtReportErrorException("$TAG.$message", e))
                    // After reporting, the loop breaks, so this reader never retries and any
                    // reconnection is left to the error handler.
                    reader.errorHandler?.resetConnection(
                        String.format("Request time out. %s connection will be reset.", reader.managerName),
                        true
                    )
                    break
                } catch (e: VtInvalidVbusDataException) {
                    // Invalid data does not end the loop; the builder is kept and the next read is
                    // tried.
                    Timber.tag(TAG).e(e, "Invalid Vbus Data")
                }
            }
            // Runs on every exit from the loop, so the adapter is closed even when dispose was
            // never called.
            VtFileUtils.closeStream(streamAdapter)
        }
    }
}
