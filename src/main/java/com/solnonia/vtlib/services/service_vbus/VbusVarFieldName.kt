package com.solnonia.vtlib.services.service_vbus

/**
 * The vbus values the debug screen shows, one row each; the names match VbusData's field keys.
 */
enum class VbusVarFieldName {
    VBUS_MANAGER,
    VBUS_FIRMWARE_VERSION,
    VBUS_VIN,
    VBUS_TIMESTAMP,
    VBUS_ODOMETER_KM,
    VBUS_ODOMETER_KM_TIMESTAMP,
    VBUS_ENG_TOTAL_HOURS,
    VBUS_ENG_TOTAL_HOURS_TIMESTAMP,
    VBUS_VEHICLE_SPEED_KPH,
    VBUS_VEHICLE_SPEED_KPH_TIMESTAMP,
    VBUS_ENG_RPM,
    VBUS_ENG_RPM_TIMESTAMP,
    VBUS_LATITUDE,
    VBUS_LONGITUDE,
    VBUS_HEADING,
    VBUS_GPS_TIMESTAMP
}
