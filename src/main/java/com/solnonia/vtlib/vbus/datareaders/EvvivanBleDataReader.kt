/*
 * Merges each HOSData snapshot into the inherited vbusDataBuilder and hands the result to
 * processVbusDataBuilder, whose return value becomes the builder for the next snapshot.
 * startReader seeds the builder from initVbusData. Each sensor reading carries its own timestamp,
 * taken from the device when present and from the current time otherwise. The record's overall
 * timestamp is picked from those timestamps in a fixed order.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.os.Handler

import com.evvivan.eld.lib.HOSData
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler

import io.reactivex.rxjava3.core.Observer

import timber.log.Timber

class EvvivanBleDataReader(
    appContext: Context,
    workerHandler: Handler,
    vbusEvents: VbusEvents,
    userSession: UserSession,
    devicePreferences: VtDevicePreferences,
    vehicle: VbusVehicle,
    errorHandler: IVbusDataStreamErrorHandler,
    vbusCachedDataObserver: Observer<VbusData>,
    vbusDataObserver: Observer<VbusData>,
    deviceId: String
) : AbstractVbusDataReader(
    appContext,
    workerHandler,
    vbusEvents,
    userSession,
    devicePreferences,
    vehicle,
    errorHandler,
    vbusCachedDataObserver,
    vbusDataObserver,
    deviceId
) {

    override fun startReader() {
        vbusDataBuilder = initVbusData()
    }

    fun handleData(data: HOSData?) {
        // A null snapshot leaves the builder untouched and skips processing.
        if (null == data) return

        Timber.tag(TAG).e("Received HOSData : %s", data)
        vbusDataBuilder.apply {
            // These four are copied on every call, whatever the snapshot holds for them.
            vin = data.vin
            ignition = data.ignitionOn
            firmwareVersion = data.fwVersion
            deviceSerialNumber = data.deviceSerialNum
            // A missing speed keeps the builder's previous speed and timestamp, and only a present
            // value is paired with a fresh timestamp. The same holds for rpm, engine hours and
            // odometer below.
            if (data.speed != null) {
                speedKph = data.speed
                speedKphTimestamp = if (data.speedUpdateDateTimeUTC != null) {
                    RDateTime(data.speedUpdateDateTimeUTC)
                } else {
                    RDateTime.now()
                }
            }
            if (data.rpm != null) {
                engineRpm = data.rpm
                engineRpmTimestamp = if (data.rpmUpdateTimeUTC != null) {
                    RDateTime(data.rpmUpdateTimeUTC)
                } else {
                    RDateTime.now()
                }
            }
            if (data.engineHours != null) {
                engineHours = data.engineHours
                engineHoursTimestamp = if (data.engineHourUpdateTimeUTC != null) {
                    RDateTime(data.engineHourUpdateTimeUTC)
                } else {
                    RDateTime.now()
                }
            }
            if (data.odometerKm != null) {
                odometerKm = data.odometerKm
                odometerKmTimestamp = if (data.odometerTimestampUtc != null) {
                    RDateTime(data.odometerTimestampUtc)
                } else {
                    RDateTime.now()
                }
            }
            gpsFixAccuracy = data.gpsFixAccuracy?.toInt()
            latitude = data.latitude
            longitude = data.longitude
            satellite = data.satelliteCount
            // A missing heading is written as 0 rather than left unset.
            heading = data.heading?.toInt() ?: 0 //defaulting to north
            // Either coordinate alone is enough to stamp the fix time.
            if (latitude != null || longitude != null) {
                latlonTimestamp = if (data.timeOfFixUTC != null) {
                    RDateTime(data.timeOfFixUTC)
                } else {
                    RDateTime.now()
                }
            }
            // Location time wins, then odometer, engine hours, rpm and speed, and the first
            // non-null one is used. These fields are not reset here, so a snapshot carrying only
            // rpm still takes a location time that an earlier snapshot left in the builder. With
            // none set, the ignition time or the current time is used.
            timestamp = when {
                latlonTimestamp != null -> latlonTimestamp
                odometerKmTimestamp != null -> odometerKmTimestamp
                engineHoursTimestamp != null -> engineHoursTimestamp
                engineRpmTimestamp != null -> engineRpmTimestamp
                speedKphTimestamp != null -> speedKphTimestamp
                else -> when {
                    data.ignitionStatusTimeUTC != null -> RDateTime(data.ignitionStatusTimeUTC)
                    else -> RDateTime.now()
                }
            }
        }
        vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
    }
}
