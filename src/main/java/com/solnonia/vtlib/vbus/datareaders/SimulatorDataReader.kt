/*
 * Feeds simulated vehicle-bus readings into the reader pipeline once per second on the worker
 * handler's looper. The readings come either from a cycling set of random duty-action generators
 * or from replaying values sent in a local broadcast. The constructor registers a receiver for
 * ACTION_UPDATE_VBUS_SIM_VALUES, and startReader starts the random timer when the shared isEnabled
 * flag allows. Each broadcast cancels the running timer, then restarts random generation, reports
 * a lost connection and clears isEnabled, or starts replaying its own values. All timers are held
 * in the one vbusDataSubscription, and dispose unregisters the receiver and cancels it.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import com.solnonia.vtlib.vbus.utils.BaseRandomVbusDataGenerator.OnDutyAction
import com.solnonia.vtlib.vbus.utils.FixedValueGenerator
import com.solnonia.vtlib.vbus.utils.HighwayDrivingRandom

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

import java.util.concurrent.TimeUnit


class SimulatorDataReader(
    appContext: Context,
    workerHandler: Handler,
    vbusEvents: VbusEvents,
    userSession: UserSession,
    devicePrefs: VtDevicePreferences,
    vehicle: VbusVehicle,
    errorHandler: IVbusDataStreamErrorHandler,
    vbusCachedDataObserver: Observer<in VbusData>,
    vbusDataObserver: Observer<in VbusData>,
    managerName: String?,
) : AbstractVbusDataReader(
    appContext, workerHandler, vbusEvents, userSession, devicePrefs, vehicle, errorHandler,
    vbusCachedDataObserver, vbusDataObserver, managerName
) {
    /**
     * The flag lives in the companion, so every instance shares it. Clearing it after a lost
     * connection stops startReader and the replay branch in any instance until enableObservable
     * sets it again.
     */
    companion object {
        var isEnabled = true
    }

    /**
     * Input Variables
     */
    var isConnection: Boolean = false
    /**
     * Set together with isConnection, the next broadcast drops the stream and reports a lost
     * connection. Set without it, no timer is started at all.
     */
    var loseConnection: Boolean = false
    /**
     * Every broadcast overwrites these inputs, and the replay timer reads them afresh on each
     * tick.
     */
    var engineRpmInput: Double = 0.0
    var engineHoursInput: Double = 0.0
    var ignitionInput: Boolean = false
    var latitudeInput: Double = 0.0
    var longitudeInput: Double = 0.0
    var odoKmInput: Double = 0.0
    var throttleInput: Double = 0.0
    var tripOdoInput: Double = 0.0
    var speedInput: Double = 0.0
    /**
     * Starts from the stored simulator VIN. The receiver compares incoming VINs with it and writes
     * changes back to preferences, and both timers read the VIN from there.
     */
    var vinInput: String = devicePrefs.getSimulatorVin()

    // Cycle of simulated duty actions; the first one starts right away.
    private val randomVbusGenerator = HighwayDrivingRandom().apply {
        vbusActions.add(OnDutyAction(this, FixedValueGenerator(10.0), 4))
        vbusActions.add(OnDutyAction(this, FixedValueGenerator(60.0), 1))
        vbusActions.add(OnDutyAction(this, FixedValueGenerator(30.0), 2))
        vbusActions.add(OnDutyAction(this, FixedValueGenerator(45.0), 0))
        vbusActions.add(OnDutyAction(this, FixedValueGenerator(10.0), 3))
        (vbusActions[0] as OnDutyAction).performAction()
    }
    private var vbusDataSubscription: Disposable? = null

    private val updateSimulatorData: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Cancelling first leaves at most one timer whichever branch runs below. A broadcast
            // with neither flag set while isEnabled is false leaves none.
            vbusDataSubscription?.dispose()
            isConnection = intent.getBooleanExtra("VBUS_SIM_CONNECTION", false)
            loseConnection = intent.getBooleanExtra("VBUS_SIM_LOSE_CONNECTION", false)
            engineRpmInput = intent.getDoubleExtra("VBUS_SIM_ENGINE_RPM", 0.0)
            engineHoursInput = intent.getDoubleExtra("VBUS_SIM_ENGINE_HOURS", 0.0)
            // Unlike the other extras, a missing ignition extra defaults to on.
            ignitionInput = intent.getBooleanExtra("VBUS_SIM_IGNITION", true)
            latitudeInput = intent.getDoubleExtra("VBUS_SIM_LAT", 0.0)
            longitudeInput = intent.getDoubleExtra("VBUS_SIM_LONG", 0.0)
            odoKmInput = intent.getDoubleExtra("VBUS_SIM_ODO_KM", 0.0)
            throttleInput = intent.getDoubleExtra("VBUS_SIM_THROTTLE", 0.0)
            tripOdoInput = intent.getDoubleExtra("VBUS_SIM_TRIP_ODO_KM", 0.0)
            speedInput = intent.getDoubleExtra("VBUS_SIM_SPEED_KPH", 0.0)
            // A broadcast without a VIN extra reads as null, which differs from the current VIN.
            // The elvis keeps the old value, so the preference is rewritten with the same VIN
            // rather than cleared.
            if (vinInput != intent.getStringExtra("VBUS_SIM_VIN")) {
                vinInput = intent.getStringExtra("VBUS_SIM_VIN") ?: vinInput
                devicePrefs.setSimulatorVin(vinInput)
            }

            if (isConnection) {
                if (loseConnection) {
                    vbusDataSubscription?.dispose()
                    // The reset is posted to the worker handler, so it runs on the same looper as
                    // the timers rather than on the receiver's thread.
                    workerHandler?.post { errorHandler?.resetConnection("$managerName connection lost", true) }
                    isEnabled = false
                } else {
                    enableObservable()
                }
            } else if (!loseConnection && isEnabled) {
                // The first tick comes one second after subscribing, then one every second,
                // delivered on the worker handler's looper.
                val vbusDataTimer =
                    Observable.interval(1, 1, TimeUnit.SECONDS, AndroidSchedulers.from(workerHandler!!.looper))

                val vbusDataCallback = Consumer<Long> {
                    // Starts from the builder held by the latest unverified change event and
                    // overwrites only the fields below, so other fields keep what that event last
                    // carried. apply changes that builder in place.
                    val vbusChangedEvent = vbusEvents.unverifiedVbusChangedEvents.value

                    val vbusDataBuilder = vbusChangedEvent.vbusDataBuilder.apply {
                        firmwareVersion = "1.0.0"
                        engineRpm = engineRpmInput
                        engineHours = engineHoursInput
                        ignition = ignitionInput
                        latitude = latitudeInput
                        longitude = longitudeInput
                        latlonTimestamp = RDateTime.now()
                        // The reading's own time, which build() gives the values set here
                        timestamp = latlonTimestamp
                        odometerKm = odoKmInput
                        throttle = throttleInput
                        tripOdometerKm = tripOdoInput
                        speedKph = speedInput
                        vin = devicePrefs.getSimulatorVin()
                        this.managerName = this@SimulatorDataReader.managerName
                    }
                    processVbusDataBuilder(vbusDataBuilder)
                }
                vbusDataSubscription = vbusDataTimer.subscribe(vbusDataCallback)
            }
        }
    }

    /**
     * Registering at construction means broadcasts are handled even before startReader runs, and
     * dispose is the only place that unregisters.
     */
    init {
        LocalBroadcastManager.getInstance(appContext)
            .registerReceiver(
                updateSimulatorData,
                IntentFilter("ACTION_UPDATE_VBUS_SIM_VALUES")
            )
    }

    override fun dispose() {
        // Unregistering before cancelling means a late broadcast cannot start a new timer after
        // the current one is gone.
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(updateSimulatorData)
        vbusDataSubscription?.dispose()
    }

    override fun startReader() {
        // Does nothing while the shared flag is cleared after a lost connection. A broadcast with
        // the connection flag set still starts generation.
        if (isEnabled) { enableObservable() }
    }

    private fun enableObservable() {
        // A start while values are being replayed replaces that timer, so two never emit.
        vbusDataSubscription?.dispose()
        val vbusDataTimer =
            Observable.interval(1, 1, TimeUnit.SECONDS, AndroidSchedulers.from(workerHandler!!.looper))

        val vbusDataCallback = Consumer<Long> {
            val currentAction =
                (randomVbusGenerator.vbusActions[randomVbusGenerator.currentAction]) as OnDutyAction

            // Advances once the current action has run longer than its duration, measured from its
            // startTime. A null duration throws here. At most one step is taken per tick.
            if (KotlinxDuration(
                    currentAction.startTime,
                    RDateTime.now()
                ).isLongerThan(currentAction.duration!!)
            ) {
                randomVbusGenerator.currentAction++
                if (randomVbusGenerator.currentAction >= randomVbusGenerator.vbusActions.size) {
                    // Wraps the index round the five actions: after the last one, index 4, the
                    // increment gives 5, which is not below size 5, so the cycle restarts at index
                    // 0.
                    randomVbusGenerator.currentAction = 0
                }
                ((randomVbusGenerator.vbusActions[randomVbusGenerator.currentAction]) as OnDutyAction)
                    .performAction()
            }
                // All the timestamped fields of this reading share one instant, so their times
                // match exactly.
                val vbusDataChangedTime = RDateTime.now()

                // A fresh builder is made on each tick, unlike the replay branch, so nothing
                // carries over from earlier events.
                val vbusDataBuilder = VbusData.Builder().apply {
                    managerName = "SimulatorManager"
                    batteryVoltage = randomVbusGenerator.batteryVoltGen.nextValue
                    engineCoolantTempCelsius = randomVbusGenerator.coolantTempGen.nextValue
                    engineOilPressurekPa = randomVbusGenerator.oilPresGen.nextValue
                    // The cast requires the generator's value to be a Number. Any other type
                    // throws ClassCastException on the worker thread.
                    engineRpm = (randomVbusGenerator.engineRpmGen.nextValue as Number).toDouble()
                    engineRpmTimestamp = vbusDataChangedTime
                    engineHours = randomVbusGenerator.engTotalHoursGen.nextValue
                    engineHoursTimestamp = vbusDataChangedTime
                    firmwareVersion = "1.0.0"
                    fuelEconomy = randomVbusGenerator.fuelEconGen.nextValue
                    // toInt truncates toward zero, so a generated 73.9 gives fuel level 73.
                    fuelLevel = randomVbusGenerator.fuelLevelGen.nextValue.toInt()
                    fuelRate = randomVbusGenerator.fuelRateGen.nextValue
                    totalFuelUsed = randomVbusGenerator.fuelUsedGen.nextValue
                    highResOdometerKm = randomVbusGenerator.highResOdomGen.nextValue
                    highResTripKm = randomVbusGenerator.highResTripGen.nextValue
                    // True only when the value truncates to 1: 1.6 gives true, while 0.99 and 2.0
                    // give false. The PTO and seat belt flags follow the same rule.
                    ignition = randomVbusGenerator.ignitionGen.nextValue.toInt() == 1
                    latitude = randomVbusGenerator.latitudeGen.nextValue
                    longitude = randomVbusGenerator.longitudeGen.nextValue
                    odometerKm = randomVbusGenerator.odometerKmGen.nextValue
                    odometerKmTimestamp = vbusDataChangedTime
                    parkingBrake = randomVbusGenerator.brakeGen.nextValue.toInt()
                    ptoStatus = randomVbusGenerator.ptoStatusGen.nextValue.toInt() == 1
                    seatBelt = randomVbusGenerator.seatBeltGen.nextValue.toInt() == 1
                    throttle = randomVbusGenerator.throttleGen.nextValue
                    transCurrentGear = randomVbusGenerator.transGen.nextValue.toInt()
                    tripEngineHours = randomVbusGenerator.tripHoursGen.nextValue
                    tripEngineHours = randomVbusGenerator.tripFuelGen.nextValue
                    tripOdometerKm = randomVbusGenerator.tripOdomGen.nextValue
                    turnSignal = randomVbusGenerator.signalGen.nextValue.toInt()
                    speedKph = (randomVbusGenerator.speedKphGen.nextValue as Number).toDouble()
                    speedKphTimestamp = vbusDataChangedTime
                    vin = "3B7HC13Z2WG155910"
                    this.managerName = this@SimulatorDataReader.managerName
                    vin = devicePrefs.getSimulatorVin()
                }

                processVbusDataBuilder(vbusDataBuilder)
            }
        vbusDataSubscription = vbusDataTimer.subscribe(vbusDataCallback)
        // Set after subscribing, which lets startReader and the replay branch run again in every
        // instance after a lost connection.
        isEnabled = true
    }
}
