/*
 * Holds a vehicle's asset id, optional name and VIN for transfer output.
 */
package com.solnonia.datatransfer.output

import com.solnonia.vtlib.util.EquipmentUtil

data class DataTransferVehicle(
        val assetId: Long,
        val name: String?,
        val vin: String
) {

    companion object {
        @JvmField
        val dataVehicleNone: DataTransferVehicle =
            with(EquipmentUtil.DUMMY_VEHICLE_NONE) { DataTransferVehicle(id, name, vin) }
    }
}
