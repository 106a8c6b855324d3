/*
 * Reads vehicle data from an ELM327-style adapter by running queued commands over the stream
 * adapter's input and output streams and copying the parsed results into the shared VbusData
 * builder. beforeRun() sends a setup queue once per configuration and keeps each command until it
 * succeeds; populateVbus() builds a fresh data queue for each call and drops each command after
 * one try. runCommandJobsQueue() runs both queues, and the callback for each queue decides what to
 * do with each result. One failure counter is shared by both queues and carries across calls, and
 * it triggers a connection reset when it gets too high.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler

import com.github.pires.obd.commands.SpeedCommand
import com.github.pires.obd.commands.engine.RPMCommand
import com.github.pires.obd.commands.control.VinCommand
import com.github.pires.obd.commands.protocol.EchoOffCommand
import com.github.pires.obd.commands.protocol.ObdRawCommand
import com.github.pires.obd.commands.protocol.SelectProtocolCommand
import com.github.pires.obd.enums.ObdProtocols
import com.github.pires.obd.exceptions.NonNumericResponseException
import com.github.pires.obd.exceptions.ResponseException
import com.github.pires.obd.exceptions.UnsupportedCommandException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.extensions.getTAG
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.NetworkStreamAdapter
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import com.solnonia.vtlib.vbus.utils.elm327.CommandJob
import com.solnonia.vtlib.vbus.utils.elm327.j1587command.RPM1587Command
import com.solnonia.vtlib.vbus.utils.elm327.j1939command.Odometer1939Command
import com.solnonia.vtlib.vbus.utils.elm327.j1939command.RPM1939Command
import com.solnonia.vtlib.vbus.utils.elm327.j1939command.VIN1939Command

import io.reactivex.rxjava3.core.Observer

import java.io.IOException
import java.util.LinkedList

import kotlin.math.abs
import kotlin.math.min

import timber.log.Timber

class ElmBluetoothDataReader(
    appContext: Context,
    handler: Handler?,
    vbusEvents: VbusEvents,
    userSession: UserSession,
    devicePreferences: VtDevicePreferences,
    vehicle: VbusVehicle,
    adapter: IStreamAdapter?,
    errorHandler: IVbusDataStreamErrorHandler?,
    vbusCachedDataObserver: Observer<in VbusData>,
    vbusDataObserver: Observer<in VbusData>,
    name: String?
) : VbusStreamDataReader(
    appContext,
    handler,
    vbusEvents,
    userSession,
    devicePreferences,
    vehicle,
    adapter,
    errorHandler,
    vbusCachedDataObserver,
    vbusDataObserver,
    name
) {

    /**
     * The check is strictly greater than this value, and any success resets the counter, so the
     * 31st failure in a row triggers the reset.
     */
    private val MAX_FAILURE_REQUEST_COUNT = 30

    private val J1708_PROTOCOL = "J1708"

    /**
     * Comes from the device type. The J1939 and AUTO values are ObdProtocols enum names, which
     * beforeRun turns back into the enum with valueOf. The J1708 value is not an enum name, so it
     * never reaches that call.
     */
    private val elmProtocol = when (vehicle.vbusDevice) {
        VbusDevice.ELM327_J1939, VbusDevice.ELM327_J1939_GREEN -> ObdProtocols.SAE_J1939_CAN.name
        VbusDevice.ELM325_J1708 -> J1708_PROTOCOL
        else -> ObdProtocols.AUTO.name
    }

    /**
     * Set only by the setup queue's onFinished. While it is false, each beforeRun call builds and
     * sends the whole setup queue again.
     */
    private var isConfigured = false
    /**
     * Set by dispose(). runCommandJobsQueue checks it before each job, and populateVbus checks it
     * on entry.
     */
    private var isDisposed = false

    /**
     * Counts consecutive failures across both queues and across calls. Only a command that
     * completes without an exception, including in its callback, resets it to zero.
     */
    private var failedRequestCounter = 0

    /**
     * onCommandJobCompleted runs inside the try around each command, so an exception it throws is
     * handled like a command failure. onFinished runs whenever the loop ends, whether the queue
     * emptied or disposal stopped it, but not after a connection reset.
     */
    interface RunCommandJobsQueueCallback {
        fun onCommandJobCompleted(job: CommandJob)
        fun onFinished()
        fun unsupportedCommandJob(job: CommandJob, e: UnsupportedCommandException)
    }

    /**
     * Runs the whole setup every time until one run finishes. A run that ends in a connection
     * reset leaves the flag false, so the next call starts over from the first command.
     */
    override fun beforeRun() {
        if (isConfigured) {
            return
        }


        val jobQueue: LinkedList<CommandJob> = LinkedList()

        // These are the standard ELM327 commands for identify, reset and linefeeds off. Each is
        // its own job, so a later one is sent only after the earlier one succeeds.
        jobQueue.add(CommandJob(ObdRawCommand("ATI")))
        jobQueue.add(CommandJob(ObdRawCommand("AT Z")))
        jobQueue.add(CommandJob(EchoOffCommand()))

        jobQueue.add(CommandJob(EchoOffCommand()))
        jobQueue.add(CommandJob(ObdRawCommand("AT L0")))

        // Integer.toHexString gives the lowercase text "ff", so the command sent is "AT ST ff".
        val mostlyHexFF = Integer.toHexString(0xFF)
        jobQueue.add(CommandJob(ObdRawCommand("AT ST " + mostlyHexFF)))

        // J1708 has no ObdProtocols entry, so no protocol selection is sent for it.
        if (elmProtocol != J1708_PROTOCOL) {
            jobQueue.add(CommandJob(SelectProtocolCommand(ObdProtocols.valueOf(elmProtocol))))
        }

        // The adapter counts as configured once the setup queue has run
        runCommandJobsQueue(jobQueue, true, object : RunCommandJobsQueueCallback {
            override fun onCommandJobCompleted(job: CommandJob) {}

            override fun onFinished() {
                isConfigured = true
            }

            override fun unsupportedCommandJob(job: CommandJob, e: UnsupportedCommandException) {}
        })
    }

    /**
     * The flag is set before the parent's dispose runs, so a queue loop still running on the
     * reader thread stops before its next job.
     */
    override fun dispose() {
        isDisposed = true
        super.dispose()
    }

    override fun populateVbus(vbusDataBuilder: VbusData.Builder) {
        // A disposed reader ends its thread here: a read that was under way when dispose() interrupted the thread
        // may have cleared the interrupt, and the queue below would then run empty over and over
        if (isDisposed) {
            Thread.currentThread().interrupt()
            return
        }
        // A new queue is built for each call, and jobs are not retained, so each command is tried
        // at most once per call whether it succeeds or fails.
        val jobQueue: LinkedList<CommandJob> = LinkedList()

        when (elmProtocol) {
            ObdProtocols.SAE_J1939_CAN.name -> {
                // J1939 PG requests
                jobQueue.add(CommandJob(VIN1939Command("00FEEC 3").apply { this.vin = "" }))
                jobQueue.add(CommandJob(Odometer1939Command("00FEF1 1", 3).apply { this.odometerClicks = 0.0 }))
                jobQueue.add(CommandJob(RPM1939Command()))
                jobQueue.add(CommandJob(Odometer1939Command("00FEE0 1", 0).apply { this.odometerClicks = 0.0 }))
                jobQueue.add(CommandJob(Odometer1939Command("00FEE5 1", 2).apply { this.odometerClicks = 0.0 }))
            }

            J1708_PROTOCOL -> {
                // J1708 requests
                jobQueue.add(CommandJob(Odometer1939Command("54 1", 1).apply { this.odometerClicks = 0.0 }))
                jobQueue.add(CommandJob(RPM1587Command()))
            }

            else -> { // AUTO or other OBD2 protocol
                jobQueue.add(CommandJob(VinCommand()))
                jobQueue.add(CommandJob(SpeedCommand()))
                jobQueue.add(CommandJob(RPMCommand()))
            }
        }

        // Each completed command is matched by name. The OBD library's display names and the VBUS_
        // names share branches, so one branch handles the same value from either protocol.
        runCommandJobsQueue(jobQueue, false, object : RunCommandJobsQueueCallback {
            override fun onCommandJobCompleted(job: CommandJob) {
                val cmd = job._command
                // A null result makes the !! below throw. Only NumberFormatException is caught
                // here, so that exception reaches runCommandJobsQueue's generic catch and is
                // logged as a command failure.
                val calculatedResult = cmd.calculatedResult
                val name = cmd.name

                when (name) {
                    "Engine RPM",
                    "VBUS_ENG_RPM" -> {
                        try {
                            val rpm = calculatedResult!!.toDouble()
                            // This return leaves only onCommandJobCompleted, not the queue. Values
                            // from 0 to 8100 inclusive are kept: 8100 is stored and 8100.5 is
                            // ignored.
                            if (rpm < 0 || rpm > 8100) return // Disregard bad values

                            // Inside apply, odometerKm and engineHours are read from the previous
                            // builder. A zero RPM therefore carries the last odometer and hours
                            // forward with fresh odometer and RPM timestamps. The engine-hours
                            // timestamp is left as it was.
                            if (OdometerUtil.isZero(rpm)) {
                                prevVbusDataBuilder.apply {
                                    this@ElmBluetoothDataReader.vbusDataBuilder.odometerKm = odometerKm
                                    this@ElmBluetoothDataReader.vbusDataBuilder.engineHours = engineHours
                                    this@ElmBluetoothDataReader.vbusDataBuilder.odometerKmTimestamp = RDateTime.now()
                                    this@ElmBluetoothDataReader.vbusDataBuilder.engineRpmTimestamp = RDateTime.now()
                                }
                            }

                            this@ElmBluetoothDataReader.vbusDataBuilder.engineRpm = rpm
                            this@ElmBluetoothDataReader.vbusDataBuilder.engineRpmTimestamp = RDateTime.now()
                        } catch (e : NumberFormatException) {
                            Timber.tag(this@ElmBluetoothDataReader.getTAG()).e("Bad Vbus Data VBUS_ENG_RPM $calculatedResult")
                        }
                    }

                    "Vehicle Speed",
                    "VBUS_VEHICLE_SPEED_KPH" -> {
                        try {
                            var speed: Double? = calculatedResult!!.toDouble()
                            // A speed of exactly 160 is kept and 160.1 becomes null. The timestamp
                            // below is still set, so the builder holds a null speed with a current
                            // timestamp.
                            if (speed != null && speed > 160) {
                                speed = null
                            }

                            this@ElmBluetoothDataReader.vbusDataBuilder.speedKph = speed
                            this@ElmBluetoothDataReader.vbusDataBuilder.speedKphTimestamp = RDateTime.now()
                        } catch (e : NumberFormatException) {
                            Timber.tag(this@ElmBluetoothDataReader.getTAG()).e("Bad Vbus Data VBUS_VEHICLE_SPEED_KPH $calculatedResult")
                        }
                    }

                    "Vehicle Identification Number (VIN)",
                    "VBUS_VIN" -> {
                        // VINs are always 17 characters
                        if (calculatedResult!!.length == 17) {
                            // A result that is not exactly 17 characters long leaves the builder's
                            // previous VIN in place and is not logged.
                            this@ElmBluetoothDataReader.vbusDataBuilder.vin = calculatedResult
                        }
                    }

                    "VBUS_ENG_TOTAL_HOURS" -> {
                        try {
                            val hours = calculatedResult!!.toDouble()
                            // A negative value is dropped without logging, and engine hours keep
                            // their previous value and timestamp.
                            if (hours < 0) {
                                return
                            }
                            this@ElmBluetoothDataReader.vbusDataBuilder.engineHours = hours
                            this@ElmBluetoothDataReader.vbusDataBuilder.engineHoursTimestamp = RDateTime.now()
                        } catch (e : NumberFormatException) {
                            Timber.tag(this@ElmBluetoothDataReader.getTAG()).e("Bad Vbus Data VBUS_ENG_TOTAL_HOURS $calculatedResult")
                        }

                    }

                    "VBUS_ODOMETER_KM" -> {
                        try {
                            // The result must parse as a number and not be negative before the
                            // jump check below is applied.
                            var odometer = calculatedResult!!.toDouble()
                            if (odometer < 0) {
                                return
                            }

                            // Keep the smaller value when the reading jumps by more than 1000 from the previous one
                            prevVbusDataBuilder.odometerKm?.let { prev ->
                                if (abs(odometer - prev.toDouble()) > 1000) {
                                    // Only an upward jump is held back. With a previous value of
                                    // 1000, a reading of 5000 differs by 4000, so 1000 is kept; a
                                    // reading of 100 differs by 900, so 100 is stored. A previous
                                    // value of 5000 and a reading of 100 differ by 4900, so min
                                    // keeps 100.
                                    odometer = min(odometer, prev.toDouble())
                                }
                            }

                            this@ElmBluetoothDataReader.vbusDataBuilder.odometerKm = odometer
                            this@ElmBluetoothDataReader.vbusDataBuilder.odometerKmTimestamp = RDateTime.now()
                        } catch (e: NumberFormatException) {
                            Timber.tag(this@ElmBluetoothDataReader.getTAG()).e("Bad Vbus Data VBUS_ODOMETER_KM $calculatedResult")
                        }
                    }

                    "VBUS_HI_RES_ODOMETER" -> {
                        try {
                            // Unlike VBUS_ODOMETER_KM, this value is not compared with the
                            // previous odometer, so any non-negative reading replaces it.
                            val odometer = calculatedResult!!.toDouble()
                            if (odometer < 0) {
                                return
                            }
                            this@ElmBluetoothDataReader.vbusDataBuilder.odometerKm = odometer
                            this@ElmBluetoothDataReader.vbusDataBuilder.odometerKmTimestamp = RDateTime.now()
                        } catch (e: NumberFormatException) {
                            Timber.tag(this@ElmBluetoothDataReader.getTAG()).e("Bad Vbus Data VBUS_HI_RES_ODOMETER $calculatedResult")
                        }
                    }

                    "VBUS_FUEL_LEVEL" -> {
                        // Fuel level % - not range-checked
                        try {
                            // toInt rejects decimal text, so a result such as "45.0" throws, gets
                            // logged, and leaves the fuel level unchanged.
                            val fuelLevel = calculatedResult!!.toInt()
                            this@ElmBluetoothDataReader.vbusDataBuilder.fuelLevel = fuelLevel
                        } catch (e: NumberFormatException) {
                            Timber.tag(this@ElmBluetoothDataReader.getTAG()).e("Bad Vbus Data VBUS_FUEL_LEVEL $calculatedResult")
                        }
                    }

                    "VBUS_ENG_COOLANT_TEMP" -> {
                        // Engine coolant temp - not range-checked
                        try {
                            this@ElmBluetoothDataReader.vbusDataBuilder.engineCoolantTempCelsius = calculatedResult!!.toDouble()
                        } catch (e: NumberFormatException) {
                            Timber.tag(this@ElmBluetoothDataReader.getTAG()).e("Bad Vbus Data VBUS_ENG_COOLANT_TEMP $calculatedResult")
                        }
                    }

                    "VBUS_FUEL_ECONOMY" -> {
                        try {
                            this@ElmBluetoothDataReader.vbusDataBuilder.fuelEconomy = calculatedResult!!.toDouble()
                        } catch (e: NumberFormatException) {
                            Timber.tag(this@ElmBluetoothDataReader.getTAG()).e("Bad Vbus Data VBUS_FUEL_ECONOMY $calculatedResult")
                        }
                    }

                    else -> {}
                }
            }

            override fun unsupportedCommandJob(job: CommandJob, e: UnsupportedCommandException) {}

            override fun onFinished() {}
        })
    }

    /**
     * With retainJob true, a job stays at the head of the queue until it succeeds, so a failing
     * command is retried over and over. With retainJob false, the job is removed before it runs,
     * so a failure drops it.
     */
    fun runCommandJobsQueue(jobQueue: LinkedList<CommandJob>, retainJob: Boolean, callBack: RunCommandJobsQueueCallback) {
        // The stream reader is read once for the whole run. The !! on its adapter throws
        // NullPointerException when the adapter is null, which the generic catch logs as a command
        // failure.
        val stream = streamReader

        while (jobQueue.size > 0 && !isDisposed) {
            val job = if (retainJob) jobQueue[0] else jobQueue.removeAt(0)

            try {
                // The job state is set to NEW before each attempt and again in each failure
                // branch.
                job.setState(CommandJob.CommandJobState.NEW)
                job._command.run(stream.streamAdapter!!.inputStream, stream.streamAdapter.outputStream)
                callBack.onCommandJobCompleted(job)
                if (retainJob) {
                    jobQueue.removeAt(0)
                }
                // The counter resets only after both the command and its callback have succeeded.
                failedRequestCounter = 0
            } catch (e: UnsupportedCommandException) {
                job.setState(CommandJob.CommandJobState.NEW)
                // With populateVbus's non-retained jobs, a command the adapter does not support is
                // logged and skipped without counting toward the reset.
                if (retainJob) failedRequestCounter++
                Timber.tag(getTAG()).e(e, "Unsupported command: ${job._command.name}")
                callBack.unsupportedCommandJob(job, e)
            } catch (e: NonNumericResponseException) {
                job.setState(CommandJob.CommandJobState.NEW)
                if (retainJob) failedRequestCounter++
                Timber.tag(getTAG()).e(e, "NonNumeric response: ${job._command.name}")
            } catch (e: ResponseException) {
                job.setState(CommandJob.CommandJobState.NEW)
                if (retainJob) failedRequestCounter++
                Timber.tag(getTAG()).e(e, "ResponseException: ${job._command.name}")
            } catch (e: IOException) {
                job.setState(CommandJob.CommandJobState.NEW)
                Timber.tag(getTAG()).e(e, "Failed to run ELM327 command: ${job._command.name}")
                // IOException and InterruptedException always count toward the reset limit. Other
                // errors count only when the job is retained.
                failedRequestCounter++
                try {
                    // A 50 ms pause follows each I/O failure before the next job or retry.
                    Thread.sleep(50)
                } catch (e: InterruptedException) {
                    Thread.currentThread().interrupt()
                    Timber.tag(getTAG()).e(e, "[ELM32XBluetoothManager][parseData]Sleep Exception")
                }
            } catch (e: InterruptedException) {
                // The interrupt flag is restored, but the loop checks only isDisposed, so the next
                // job still runs. The reader thread sees the interrupt only after the queue is
                // done.
                Thread.currentThread().interrupt()
                job.setState(CommandJob.CommandJobState.NEW)
                Timber.tag(getTAG()).e(e, "Failed to run ELM327 command: ${job._command.name}")
                // Like the I/O case, this counts whether or not the job is retained.
                failedRequestCounter++
            } catch (e: Exception) {
                job.setState(CommandJob.CommandJobState.NEW)
                if (retainJob) failedRequestCounter++
                Timber.tag(getTAG()).e(e, "Failed to run ELM327 command: ${job._command.name}")
            }

            // Reset the connection after too many consecutive failed requests
            if (failedRequestCounter > MAX_FAILURE_REQUEST_COUNT) {
                // Returning here skips onFinished, so the setup queue's isConfigured stays false
                // after a reset. The counter keeps its value, so the next failure triggers another
                // reset unless a command succeeds first.
                errorHandler?.resetConnection("ELM connection timed out", true)
                return
            }
        }
        // This also runs when the loop stopped because of disposal and jobs are still queued.
        callBack.onFinished()
    }
}
