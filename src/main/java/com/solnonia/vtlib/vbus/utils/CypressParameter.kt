/*
 * Maps a fixed set of vehicle parameters to UUIDs kept as strings, parsing them on access and
 * supporting reverse lookup from the string form.
 */
package com.solnonia.vtlib.vbus.utils

import java.util.UUID

enum class CypressParameter(private val uuidString: String) {

    VEHICLE_SPEED("0000c001-0000-1000-8000-00805f9b34fb"),
    RPM("0000c002-0000-1000-8000-00805f9b34fb"),
    VIN("0000c004-0000-1000-8000-00805f9b34fb"),
    ODOMETER_OBD("0000c018-0000-1000-8000-00805f9b34fb"),
    ENGINE_HOURS("0000c019-0000-1000-8000-00805f9b34fb"),
    GPS_LAT("0000c401-0000-1000-8000-00805f9b34fb"),
    GPS_LON("0000c402-0000-1000-8000-00805f9b34fb"),
    GPS_DATA_TS("0000c403-0000-1000-8000-00805f9b34fb");

    /**
     * Parsed again on every read, so each access builds a new UUID from the stored string.
     */
    val uuid: UUID
        get() = UUID.fromString(uuidString)

    companion object {

        // A linear scan with exact string equality, so a differently cased form of a listed UUID
        // also returns null, as does any unknown string.
        fun getCypressParamByUUID(uuid: String): CypressParameter? {
            for (param in entries) {
                if (param.uuidString == uuid) return param
            }
            return null
        }
    }
}
