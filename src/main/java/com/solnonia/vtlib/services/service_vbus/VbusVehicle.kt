package com.solnonia.vtlib.services.service_vbus

import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode

/**
 * Store vehicle information from ELD
 */
data class VbusVehicle(
    val vehicleId: Long,
    val name: String?,
    val vbusDevice: VbusDevice,
    val useGpsOdometer: Boolean,
    val useManualEngineHours: Boolean,
    val regulationMode: RegulationMode,
    val gpsSource: GpsSource,
    val eldEsn: Long?,
    val eldMacAddress: String,
    val eldDeviceName: String,
    val eldPin: String,
    val eldPassword: String,
    val eldWifiSsid: String,
    val vin: String
)
