/*
 * Writes the custom fields of VbusData to JSON, turning nullable booleans into 1 or 0. Local asset
 * and driver history ids are replaced by their server ids through the two DAOs. Reading leaves
 * these fields untouched. A field whose value is null, or whose local record is not found, is left
 * out of the output rather than sent as null.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.room.dao.AssetDao
import com.solnonia.vtlib.room.dao.DriverHistoryDao

class VbusDataTypeAdapterFactory(
    private val assetDao: AssetDao,
    private val driverHistoryDao: DriverHistoryDao
) : CustomizedTypeAdapterFactory<VbusData>(VbusData::class.java) {

    override fun getCustomFields(): List<String> {
        return listOf(
            "assetId",
            "driverHistoryId",
            "ignition",
            "ptoStatus",
            "seatBelt"
        )
    }

    /**
     * No custom field is read back, and the model is returned as given.
     */
    override fun deserializeCustomFields(modelObject: VbusData, map: HashMap<String, JsonElement>): VbusData {
        return modelObject
    }

    override fun getMapToSerialize(modelObject: VbusData, fields: List<String>): Map<String, JsonElement> {
        val vbusData = modelObject
        val serialized = HashMap<String, JsonElement>()
        for (name in fields) {
            when (name) {
                // Booleans are sent as 1 or 0
                "ignition" -> {
                    // The null check and the 1 or 0 choice both use the same captured value.
                    vbusData.ignition?.let { ignition ->
                        serialized[name] = JsonPrimitive(if (ignition) 1 else 0)
                    }
                }
                "assetId" -> {
                    // The local vehicleAssetId is looked up, and that asset's server id is written
                    // under the assetId key.
                    if (vbusData.vehicleAssetId != null) {
                        assetDao.get(vbusData.vehicleAssetId)?.let { asset ->
                            serialized[name] = JsonPrimitive(asset.serverId)
                        }
                    }
                }
                "seatBelt" -> {
                    vbusData.seatBelt?.let { seatBelt ->
                        serialized[name] = JsonPrimitive(if (seatBelt) 1 else 0)
                    }
                }
                "driverHistoryId" -> {
                    if (vbusData.driverHistoryId != null) {
                        // The !! follows the null check just above, and the history row that is
                        // found supplies the server id.
                        driverHistoryDao.get(vbusData.driverHistoryId!!)?.let { driverHistory ->
                            serialized[name] = JsonPrimitive(driverHistory.serverId)
                        }
                    }
                }
                "ptoStatus" -> {
                    vbusData.ptoStatus?.let { ptoStatus ->
                        serialized[name] = JsonPrimitive(if (ptoStatus) 1 else 0)
                    }
                }
            }
        }

        return serialized
    }
}
