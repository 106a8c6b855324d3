/*
 * Holds one event's engine hours, GPS time, position and odometer, with id defaulting to 0 and
 * every setter private. Equality, hashing and the text form cover every field except id, so
 * records differing only in id are equal.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.time.RDateTime

class UnassignedInterEvent {

    var id: Int = 0
        private set

    var engineHours: Double? = null
        private set

    /**
     * Reading this before it is set, including through equals, hashCode or toString, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var gpsDateTime: RDateTime
        private set

    var latitude: Double? = null
        private set

    var longitude: Double? = null
        private set

    var odometer: Double? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UnassignedInterEvent) return false

        if (engineHours != other.engineHours) return false
        if (gpsDateTime != other.gpsDateTime) return false
        if (latitude != other.latitude) return false
        if (longitude != other.longitude) return false
        if (odometer != other.odometer) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields hash as 0, so with every nullable field null the result is 29791 (31 cubed)
        // times the GPS time hash, wrapping on Int overflow.
        var result = engineHours?.hashCode() ?: 0
        result = 31 * result + gpsDateTime.hashCode()
        result = 31 * result + (latitude?.hashCode() ?: 0)
        result = 31 * result + (longitude?.hashCode() ?: 0)
        result = 31 * result + (odometer?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UnassignedInterEvent(engineHours=$engineHours, gpsDateTime=$gpsDateTime, latitude=$latitude, longitude=$longitude, odometer=$odometer)"
    }
}
