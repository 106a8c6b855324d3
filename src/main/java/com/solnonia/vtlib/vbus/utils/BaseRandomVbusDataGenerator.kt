/*
 * Holds generators for simulated vehicle-bus readings, and a nested action that switches the owner
 * between driving states. When performed, an action stamps a start time and derives a duration
 * from its fixed generator's value. It then replaces the owner's speed and engine RPM generators
 * with fixed or random ones for the chosen state. Only those two generators are vars typed by the
 * interface, which is what lets actions swap them. The other generators keep the instances they
 * are created with.
 */
package com.solnonia.vtlib.vbus.utils

import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.vtlib.util.extensions.TAG

import java.util.concurrent.TimeUnit


import timber.log.Timber

@Suppress("unused")
abstract class BaseRandomVbusDataGenerator {

    val batteryVoltGen = RandomNumericValueGenerator(12.0, 14.0)
    val brakeGen = RandomNumericValueGenerator(0.0, 2.0)
    val coolantTempGen = LinearNumericValueGenerator(0.0, 100.0, -5.0, 5.0)
    /**
     * Declared as a var of the interface type so OnDutyAction.performAction can put a fixed or
     * random generator here for each simulated state.
     */
    var engineRpmGen: IValueGenerator = RandomNumericValueGenerator(0.0, 5000.0)
    val engTotalHoursGen = LinearNumericValueGenerator(0.0, 100000.0, 1.0, 1.0)
    val fuelEconGen = RandomNumericValueGenerator(5.0, 10.0)
    val fuelLevelGen = LinearNumericValueGenerator(0.0, 100.0, -1.0, -0.001)
    val fuelRateGen = RandomNumericValueGenerator(0.0, 1000.0)
    val fuelUsedGen = LinearNumericValueGenerator(0.0, 100.0, 0.0, 0.1)
    val highResOdomGen = LinearNumericValueGenerator(0.0, 100000.0, 0.0, 1.0)
    val highResTripGen = LinearNumericValueGenerator(0.0, 100000.0, 0.0, 1.0)
    val ignitionGen = RandomNumericValueGenerator(0.0, 2.0)
    val latitudeGen = LinearNumericValueGenerator(35.0, 45.0, 0.0, 0.01)
    val longitudeGen = LinearNumericValueGenerator(-120.0, -65.0, 0.0, 0.1)
    val odometerKmGen = LinearNumericValueGenerator(0.0, 1000.0, 0.03, 0.03)
    val oilPresGen = LinearNumericValueGenerator(0.0, 1000.0, -20.0, 20.0)
    val ptoStatusGen = RandomNumericValueGenerator(0.0, 2.0)
    val seatBeltGen = RandomNumericValueGenerator(0.0, 2.0)
    val throttleGen = RandomNumericValueGenerator(0.0, 100.0)
    val transGen = RandomNumericValueGenerator(0.0, 126.0)
    val tripHoursGen = LinearNumericValueGenerator(0.0, 10000.0, 1.0, 1.0)
    val tripFuelGen = LinearNumericValueGenerator(0.0, 100.0, 0.0, 0.1)
    val tripOdomGen = LinearNumericValueGenerator(0.0, 1000000.0, 1.0, 1.0)
    val signalGen = RandomNumericValueGenerator(0.0, 2.0)
    /**
     * Also replaced by every action branch; until one runs, it is built with both bounds set to
     * 0.0.
     */
    var speedKphGen: IValueGenerator = RandomNumericValueGenerator(0.0, 0.0)

    /**
     * Entries are typed Any, so whatever reads them must cast them back.
     */
    val vbusActions: ArrayList<Any> = arrayListOf()
    var currentAction = 0

    /**
     * Pairs a duration source with a time unit; performAction records a start time and a duration,
     * then sets the owner's speed and RPM generators for the state chosen by classId.
     */
    class OnDutyAction {

        var duration: KotlinxDuration? = null
        /**
         * Only the owner-taking constructor sets this; otherwise it stays 0, which selects the
         * on-duty branch.
         */
        private var classId = 0
        /**
         * Set only by the second constructor; performAction reads it first, so calling it on an
         * instance built with the first constructor throws UninitializedPropertyAccessException.
         */
        lateinit var owner: HighwayDrivingRandom

        var startTime: KotlinxDateTime? = null
        val valueGenerator: FixedValueGenerator
        val timeUnit: TimeUnit

        constructor(valueGenerator: FixedValueGenerator, timeUnit: TimeUnit) {
            this.valueGenerator = valueGenerator
            this.timeUnit = timeUnit
        }

        /**
         * Maps the id to a unit: 3 and 4 use seconds, while 1, 2 and any other id use minutes; for
         * example, id 3 with a pool value of 45.0 gives a 45-second duration.
         */
        constructor(random: HighwayDrivingRandom, pool: FixedValueGenerator, i: Int) : this(
            pool,
            when (i) {
                1, 2 -> TimeUnit.MINUTES
                3, 4 -> TimeUnit.SECONDS
                else -> TimeUnit.MINUTES
            }
        ) {
            classId = i
            owner = random
        }

        fun performAction() {
            val owner = this.owner
            // classId selects the simulated action: 0 on duty, 1 driving, 2 off duty, 3 power off, otherwise power on
            when (classId) {
                0 -> {
                    // Every branch refreshes startTime and duration before swapping the
                    // generators, so the timing is taken from the pool value at the moment the
                    // state begins.
                    this.performVbusSimulatorAction()
                    val tree2 = Timber.tag(TAG)
                    tree2.i("OnDutyAction: %s", RDays.toString())
                    owner.speedKphGen = FixedValueGenerator(0.0)
                    owner.engineRpmGen = FixedValueGenerator(1500.0)
                }
                1 -> {
                    this.performVbusSimulatorAction()
                    val tree3 = Timber.tag(TAG)
                    tree3.i("DrivingAction: %s", RDays.toString())
                    owner.speedKphGen = RandomNumericValueGenerator(100.0, 150.0)
                    owner.engineRpmGen = RandomNumericValueGenerator(1500.0, 7000.0)
                }
                2 -> {
                    this.performVbusSimulatorAction()
                    val tree4 = Timber.tag(TAG)
                    tree4.i("OffDutyAction: %s", RDays.toString())
                    val zero2 = 0.0
                    owner.speedKphGen = FixedValueGenerator(zero2)
                    owner.engineRpmGen = FixedValueGenerator(zero2)
                }
                3 -> {
                    this.performVbusSimulatorAction()
                    val tree5 = Timber.tag(TAG)
                    tree5.i("PowerOffAction: %s", RDays.toString())
                    val zero3 = 0.0
                    owner.speedKphGen = FixedValueGenerator(zero3)
                    owner.engineRpmGen = FixedValueGenerator(zero3)
                }
                else -> {
                    this.performVbusSimulatorAction()
                    val tree = Timber.tag(TAG)
                    tree.i("PowerOnAction: %s", RDays.toString())
                    val zero = 0.0
                    owner.speedKphGen = FixedValueGenerator(zero)
                    owner.engineRpmGen = FixedValueGenerator(1500.0)
                }
            }
        }

        fun performVbusSimulatorAction() {
            startTime = RDateTime.now()
            // Requires currentValue to be a Double, or the cast throws; toLong truncates toward
            // zero, so 2.9 in minutes becomes 2 and then 120 seconds.
            val l = (valueGenerator.currentValue as Double).toLong()
            when (timeUnit) {
                // Splits milliseconds into whole seconds and the remainder scaled by 1,000,000;
                // for example, 2500 gives 2 and 500,000,000.
                TimeUnit.MILLISECONDS -> {
                    val seconds = l / 1000L
                    val remainder = l % 1000L
                    duration = KotlinxDuration(seconds, remainder * 1_000_000L)
                }
                TimeUnit.SECONDS -> {
                    duration = KotlinxDuration(l, 0L)
                }
                TimeUnit.MINUTES -> {
                    duration = KotlinxDuration(l * 60, 0L)
                }
                TimeUnit.HOURS -> {
                    duration = KotlinxDuration(l * 60 * 60, 0L)
                }
                TimeUnit.DAYS -> {
                    duration = KotlinxDuration(l * 24 * 60 * 60, 0L)
                }
                else -> {
                    duration = KotlinxDuration(l * 60, 0L)
                }
            }
        }
    }
}
