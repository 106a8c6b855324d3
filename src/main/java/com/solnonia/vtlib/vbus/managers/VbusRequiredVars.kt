/*
 * Each constant checks one field of a VbusData.Builder in its own override of hasValidValue,
 * returns whether the value is usable, and logs the rejected value at debug level only when the
 * check fails.
 */
package com.solnonia.vtlib.vbus.managers

import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.extensions.getTAG
import timber.log.Timber

/**
 * Vbus values a device is required to supply, each able to check whether a
 * [VbusData.Builder] holds a valid value for it.
 */
enum class VbusRequiredVars {
    ENGINE_HOURS {
        override fun hasValidValue(vbusDataBuilder: VbusData.Builder): Boolean {
            // Only null fails here, so any reading, including zero or a negative number, is
            // accepted.
            val isValid = vbusDataBuilder.engineHours != null
            if (!isValid) Timber.tag(getTAG()).d("invalid ENGINE_HOURS: ${vbusDataBuilder.engineHours}")
            return isValid
        }
    },
    ODOMETER {
        override fun hasValidValue(vbusDataBuilder: VbusData.Builder): Boolean {
            // Stricter than the others: null turns into 0.0 and fails, a reading of 0 fails, and
            // 12.5 passes, so only a positive odometer counts as valid.
            val isValid = (vbusDataBuilder.odometerKm?.toDouble() ?: 0.0) > 0
            if (!isValid) Timber.tag(getTAG()).d("invalid ODOMETER: ${vbusDataBuilder.odometerKm}")
            return isValid
        }
    },
    RPM {
        override fun hasValidValue(vbusDataBuilder: VbusData.Builder): Boolean {
            val isValid = vbusDataBuilder.engineRpm != null
            if (!isValid) Timber.tag(getTAG()).d("invalid RPM: ${vbusDataBuilder.engineRpm}")
            return isValid
        }
    },
    VEHICLE_SPEED {
        override fun hasValidValue(vbusDataBuilder: VbusData.Builder): Boolean {
            val isValid = vbusDataBuilder.speedKph != null
            if (!isValid) Timber.tag(getTAG()).d("invalid VEHICLE_SPEED: ${vbusDataBuilder.speedKph}")
            return isValid
        }
    },
    VIN {
        override fun hasValidValue(vbusDataBuilder: VbusData.Builder): Boolean {
            // Null, empty and whitespace-only VINs all fail.
            val isValid = !vbusDataBuilder.vin.isNullOrBlank()
            if (!isValid) Timber.tag(getTAG()).d("invalid VIN: ${vbusDataBuilder.vin}")
            return isValid
        }
    };

    abstract fun hasValidValue(vbusDataBuilder: VbusData.Builder): Boolean
}
