/*
 * Holds one driver status snapshot: remaining break, cycle, drive and shift time, gain-time
 * figures, the next violation, vehicle position, speed, odometer, engine hours, fuel level and
 * device details. Gson can build it from JSON and write it back out. equals and hashCode are
 * written by hand so that two snapshots with the same values in every property count as equal.
 * toString prints every property. None of the properties can be changed after construction.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.SerializedName
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

class DriverStatus(
    @SerializedName("accountId")
    val accountServerId: Long,
    val assetId: Long?,
    val availableBreak: RDuration?,
    val availableCycle: RDuration?,
    val availableDrive: RDuration?,
    val availableShift: RDuration?,
    engineHours: KotlinxDuration?,
    val eventTime: RDateTime,
    val eventType: REventType,
    val fuelLevel: Int?,
    val gainTimeHowMuch: RDuration,
    val gainTimeHowMuchNextDay: RDuration,
    val gainTimeWhen: RDateTime,
    val gainTimeWhich: String,
    val gpsSource: GpsSource?,
    val heading: Int,
    val latitude: Double,
    val longitude: Double,
    val location: String?,
    val mobileOSVersion: String?,
    val nextViolation: String?,
    val nextViolationTimestamp: RDateTime?,
    val odometerKm: Double,
    val softwareVersion: String?,
    val speedKph: Double,

    @SerializedName("userId")
    val userServerId: Long,
    val vbusConnected: Boolean,
    val vehiclePowerOn: Boolean
) : Model() {

    /**
     * The constructor takes a KotlinxDuration, but the property is typed as RDuration?. Callers,
     * equals and hashCode therefore see it only through the RDuration type.
     */
    val engineHours: RDuration? = engineHours

    /**
     * Folds each property into the result in constructor order with multiplier 31, and a null
     * property adds 0. For example, accountServerId=1 and assetId=null give 1 after the first step
     * and 31*1+0=31 after the second. Any property added here must also be added to equals, or
     * equal objects could hash differently.
     */
    override fun hashCode(): Int {
        var result = accountServerId.hashCode()
        result = 31 * result + (assetId?.hashCode() ?: 0)
        result = 31 * result + (availableBreak?.hashCode() ?: 0)
        result = 31 * result + (availableCycle?.hashCode() ?: 0)
        result = 31 * result + (availableDrive?.hashCode() ?: 0)
        result = 31 * result + (availableShift?.hashCode() ?: 0)
        result = 31 * result + (engineHours?.hashCode() ?: 0)
        result = 31 * result + eventTime.hashCode()
        result = 31 * result + eventType.hashCode()
        // fuelLevel and heading go in as their raw Int values. A null fuelLevel hashes the same as
        // 0, but equals still tells the two apart.
        result = 31 * result + (fuelLevel ?: 0)
        result = 31 * result + gainTimeHowMuch.hashCode()
        result = 31 * result + gainTimeHowMuchNextDay.hashCode()
        result = 31 * result + gainTimeWhen.hashCode()
        result = 31 * result + gainTimeWhich.hashCode()
        result = 31 * result + (gpsSource?.hashCode() ?: 0)
        result = 31 * result + heading
        // Double.hashCode works from the bit pattern. This matches the compareTo-based checks in
        // equals, so 0.0 and -0.0 hash differently, and NaN hashes consistently.
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + (location?.hashCode() ?: 0)
        result = 31 * result + (mobileOSVersion?.hashCode() ?: 0)
        result = 31 * result + (nextViolation?.hashCode() ?: 0)
        result = 31 * result + (nextViolationTimestamp?.hashCode() ?: 0)
        result = 31 * result + odometerKm.hashCode()
        result = 31 * result + (softwareVersion?.hashCode() ?: 0)
        result = 31 * result + speedKph.hashCode()
        result = 31 * result + userServerId.hashCode()
        result = 31 * result + vbusConnected.hashCode()
        result = 31 * result + vehiclePowerOn.hashCode()
        return result
    }

    override fun toString(): String {
        return "DriverStatus(accountServerId=$accountServerId, assetId=$assetId, availableBreak=$availableBreak, availableCycle=$availableCycle, availableDrive=$availableDrive, availableShift=$availableShift, engineHours=$engineHours, eventTime=$eventTime, eventType=$eventType, fuelLevel=$fuelLevel, gainTimeHowMuch=$gainTimeHowMuch, gainTimeHowMuchNextDay=$gainTimeHowMuchNextDay, gainTimeWhen=$gainTimeWhen, gainTimeWhich=$gainTimeWhich, gpsSource=$gpsSource, heading=$heading, latitude=$latitude, longitude=$longitude, location=$location, mobileOSVersion=$mobileOSVersion, nextViolation=$nextViolation, nextViolationTimestamp=$nextViolationTimestamp, odometerKm=$odometerKm, softwareVersion=$softwareVersion, speedKph=$speedKph, userServerId=$userServerId, vbusConnected=$vbusConnected, vehiclePowerOn=$vehiclePowerOn)"
    }

    /**
     * Compares every property in the same order as hashCode and returns false at the first
     * mismatch.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DriverStatus) return false
        if (accountServerId != other.accountServerId) return false
        if (assetId != other.assetId) return false
        if (availableBreak != other.availableBreak) return false
        if (availableCycle != other.availableCycle) return false
        if (availableDrive != other.availableDrive) return false
        if (availableShift != other.availableShift) return false
        if (engineHours != other.engineHours) return false
        if (eventTime != other.eventTime) return false
        if (eventType != other.eventType) return false
        if (fuelLevel != other.fuelLevel) return false
        if (gainTimeHowMuch != other.gainTimeHowMuch) return false
        if (gainTimeHowMuchNextDay != other.gainTimeHowMuchNextDay) return false
        if (gainTimeWhen != other.gainTimeWhen) return false
        if (gainTimeWhich != other.gainTimeWhich) return false
        if (gpsSource != other.gpsSource) return false
        if (heading != other.heading) return false
        // compareTo is used for doubles instead of IEEE ==. This makes NaN equal to NaN and 0.0
        // unequal to -0.0, which agrees with Double.hashCode above. odometerKm and speedKph are
        // compared the same way.
        if (latitude.compareTo(other.latitude) != 0) return false
        if (longitude.compareTo(other.longitude) != 0) return false
        if (location != other.location) return false
        if (mobileOSVersion != other.mobileOSVersion) return false
        if (nextViolation != other.nextViolation) return false
        if (nextViolationTimestamp != other.nextViolationTimestamp) return false
        if (odometerKm.compareTo(other.odometerKm) != 0) return false
        if (softwareVersion != other.softwareVersion) return false
        if (speedKph.compareTo(other.speedKph) != 0) return false
        if (userServerId != other.userServerId) return false
        if (vbusConnected != other.vbusConnected) return false
        if (vehiclePowerOn != other.vehiclePowerOn) return false
        return true
    }
}
