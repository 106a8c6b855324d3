package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.hos.util.compatStrName
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.util.toROperatingZone
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.Model
import com.solnonia.vtlib.room.dao.AssetDao
import com.solnonia.vtlib.room.dao.UserDao

import java.util.HashMap

/**
 * Sends the vehicle, trailers and co-drivers of a DriverDaily as the server ids of those assets and
 * users, and reads server ids (or objects carrying "id") back into the local Asset and User rows.
 * Ids with no local row are dropped. The operating zone goes by its name.
 */
class DriverDailyTypeAdapterFactory(
    private val assetDao: AssetDao,
    private val userDao: UserDao
) : CustomizedTypeAdapterFactory<DriverDaily>(DriverDaily::class.java) {

    companion object {
        private const val VEHICLE = "vehicle"
        private const val VEHICLE_HISTORY = "vehicleHistory"
        private const val TRAILERS_ATTACHED = "trailersAttached"
        private const val TRAILER_HISTORY = "trailerHistory"
        private const val CO_DRIVERS = "coDrivers"
        private const val CO_DRIVER_HISTORY = "coDriverHistory"
        private const val OPERATING_ZONE = "operatingZone"
    }

    private val customFields: List<String> =
        listOf(VEHICLE, VEHICLE_HISTORY, TRAILERS_ATTACHED, TRAILER_HISTORY, CO_DRIVERS, CO_DRIVER_HISTORY, OPERATING_ZONE)

    override fun getCustomFields() = customFields

    override fun deserializeCustomFields(instance: DriverDaily, deserializedCustomFields: HashMap<String, JsonElement>): DriverDaily {
        for ((name, element) in deserializedCustomFields) {
            when (name) {
                VEHICLE -> instance.vehicle = assetDao.getByServerId(serverIdOf(element))
                VEHICLE_HISTORY -> instance.vehicleHistory = assetDao.getByServerIds(serverIdsOf(element))
                TRAILERS_ATTACHED -> instance.trailersAttached = assetDao.getByServerIds(serverIdsOf(element))
                TRAILER_HISTORY -> instance.trailerHistory = assetDao.getByServerIds(serverIdsOf(element))
                CO_DRIVERS -> instance.coDrivers = userDao.getByServerIds(serverIdsOf(element))
                CO_DRIVER_HISTORY -> instance.coDriverHistory = userDao.getByServerIds(serverIdsOf(element))
                // The zone travels by name, as DriverCalc's does; an unknown name reads as USAZone.
                OPERATING_ZONE -> instance.operatingZone = element.asString.toROperatingZone() ?: USAZone
            }
        }
        return instance
    }

    override fun getMapToSerialize(instance: DriverDaily, customFields: List<String>): Map<String, JsonElement?> {
        val map = HashMap<String, JsonElement?>()
        for (field in customFields) {
            map[field] = when (field) {
                VEHICLE -> instance.vehicle?.serverId?.let { JsonPrimitive(it) }
                VEHICLE_HISTORY -> serverIdArray(instance.vehicleHistory)
                TRAILERS_ATTACHED -> serverIdArray(instance.trailersAttached)
                TRAILER_HISTORY -> serverIdArray(instance.trailerHistory)
                CO_DRIVERS -> serverIdArray(instance.coDrivers)
                CO_DRIVER_HISTORY -> serverIdArray(instance.coDriverHistory)
                OPERATING_ZONE -> JsonPrimitive(instance.operatingZone.compatStrName)
                else -> null
            }
        }
        return map
    }

    private fun serverIdArray(models: List<Model>) = JsonArray().apply {
        models.forEach { model -> model.serverId?.let { add(it) } }
    }

    private fun serverIdOf(element: JsonElement): Long? = when {
        element.isJsonNull -> null
        element.isJsonObject -> element.asJsonObject.get("id")?.takeUnless { it.isJsonNull }?.asLong
        else -> element.asLong
    }

    private fun serverIdsOf(element: JsonElement): List<Long> =
        if (element.isJsonArray) element.asJsonArray.mapNotNull { serverIdOf(it) } else emptyList()
}
