package com.solnonia.vtlib.vbus.utils

import java.util.UUID

/**
 * The Xirgo BLE characteristics XirgoBleDataReader polls, one per vehicle value. Each UUID follows
 * the Bluetooth base UUID form, where only the second group of four hex digits varies.
 */
enum class XirgoParameter(private val uuidString: String) {

    TRUE_ODOMETER("0000f001-0000-1000-8000-00805f9b34fb"),
    DERIVED_ODOMETER("0000f002-0000-1000-8000-00805f9b34fb"),
    RPM("0000f003-0000-1000-8000-00805f9b34fb"),
    VEHICLE_SPEED("0000f004-0000-1000-8000-00805f9b34fb"),
    ENGINE_STATUS("0000f005-0000-1000-8000-00805f9b34fb"),
    VEHICLE_MOVING_INDICATOR("0000f006-0000-1000-8000-00805f9b34fb"),
    VIN("0000f007-0000-1000-8000-00805f9b34fb"),
    GPS_INFO("0000f008-0000-1000-8000-00805f9b34fb"),
    ENGINE_HOURS("0000f009-0000-1000-8000-00805f9b34fb"),
    ENGINE_HOURS_SECONDS("0000f00a-0000-1000-8000-00805f9b34fb");

    val uuid: UUID
        get() = UUID.fromString(uuidString)

    companion object {

        // Exact string comparison, as BluetoothGattCharacteristic.uuid.toString() is lower case.
        @JvmStatic
        fun getXirgoParamByUUID(uuid: String): XirgoParameter? {
            for (param in entries) {
                if (param.uuidString == uuid) return param
            }
            return null
        }
    }
}
