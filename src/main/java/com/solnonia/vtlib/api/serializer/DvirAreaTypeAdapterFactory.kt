/*
 * Handles three model classes in one factory, chosen by classId at construction: DvirArea,
 * AssetStatus and DriverHistory. The shared dvirFormDao field holds a DvirFormDao for DvirArea and
 * an AssetDao otherwise, and each branch casts it back according to classId. Reading turns JSON
 * values into model fields: an asset server id into a local asset id for AssetStatus, and
 * comma-separated strings into lists and an event-type string into an event type for
 * DriverHistory. Writing turns local ids back into server ids through the DAO and omits fields
 * that have no usable value.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.AgriculturalOperations
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.StateOfEmergency
import com.solnonia.hosrules.model.VbusConnected
import com.solnonia.hosrules.model.VbusDisconnected
import com.solnonia.hosrules.model.getEventTypeFrom
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.room.dao.AbstractModelDao
import com.solnonia.vtlib.room.dao.AssetDao
import com.solnonia.vtlib.room.dao.DvirFormDao

class DvirAreaTypeAdapterFactory : CustomizedTypeAdapterFactory<Any> {

    /**
     * Holds DVIR_AREA, TRUCK_STATUS or DRIVER_HISTORY; both conversion methods branch on it, and
     * any value other than the first two takes the DriverHistory branch.
     */
    private val classId: Int

    /**
     * Typed loosely because it holds either DAO; the DriverHistory write path casts it as nullable
     * and skips assetId when it is null.
     */
    private val dvirFormDao: AbstractModelDao<*>?

    private val customFields: List<String>

    /**
     * The handled class is DriverHistory when classId is DRIVER_HISTORY and AssetStatus for any
     * other value, with customFields to match: five DriverHistory fields or assetId alone.
     */
    constructor(assetDao: AssetDao?, classId: Int) :
        super((if (classId == DRIVER_HISTORY) DriverHistory::class.java else AssetStatus::class.java) as Class<Any>) {
        this.classId = classId
        this.dvirFormDao = assetDao
        if (classId == DRIVER_HISTORY) {
            customFields = listOf(
                "assetId", "changeRequestedBy", "coDriverUserIds", "coDriverUsernames", "eventType"
            )
        } else {
            customFields = listOf("assetId")
        }
    }

    constructor(dvirFormDao: DvirFormDao) : super(DvirArea::class.java as Class<Any>) {
        this.classId = DVIR_AREA
        this.dvirFormDao = dvirFormDao
        this.customFields = listOf("dvirFormId")
    }

    override fun deserializeCustomFields(instance: Any, map: HashMap<String, JsonElement>): Any {
        return when (classId) {
            DVIR_AREA -> {
                val dvirArea = instance as DvirArea
                // dvirFormId is copied as the raw JSON number, with no DAO lookup.
                map.forEach { (s, o) ->
                    when (s) {
                        "dvirFormId" -> dvirArea.dvirFormId = o.getAsLong()
                    }
                }
                dvirArea
            }

            TRUCK_STATUS -> {
                val assetStatus = instance as AssetStatus
                // An asset server id with no matching local asset leaves vehicleAssetId unchanged.
                map.forEach { (s, o) ->
                    when (s) {
                        "assetId" -> {
                            (dvirFormDao as AssetDao).getByServerId(o.getAsLong())?.let {
                                assetStatus.vehicleAssetId = it.id
                            }
                        }
                    }
                }

                assetStatus
            }

            else -> {
                val driverHistory = instance as DriverHistory

                map.forEach { (s, o) ->
                    when (s) {
                        "changeRequestedBy" -> driverHistory.changeRequestedBy = o.getAsLong()

                        "assetId" -> {
                            // A JSON null sets vehicleAssetId to null instead of failing in
                            // getAsLong.
                            val assetId = if (o !is JsonNull) o.getAsLong() else null
                            driverHistory.vehicleAssetId = assetId
                        }

                        "coDriverUsernames" -> {
                            // Example: " a, ,b" splits into " a", " " and "b"; the blank middle
                            // entry is dropped and trimming gives ["a", "b"].
                            driverHistory.coDriverUsernames =
                                o.getAsString().split(",")
                                    .filter { username -> username.isNotBlank() }
                                    .map { username -> username.trim() }
                        }

                        "eventType" -> {

                            val strEventType = o.getAsString()
                            // An AddedException whose note mentions the Agricultural or
                            // StateOfEmergency exception is narrowed to that specific event type;
                            // the note is read from the instance as it stands when this key is
                            // reached.
                            var eventType = strEventType.getEventTypeFrom()
                            if (eventType == AddedException && driverHistory.note.contains(
                                    RHosException.Agricultural.toString()
                                )
                            ) {
                                eventType = AgriculturalOperations
                            } else if (eventType == AddedException && driverHistory.note.contains(
                                    RHosException.StateOfEmergency.toString()
                                )
                            ) {
                                eventType = StateOfEmergency
                            }

                            // A string that getEventTypeFrom cannot match yields null and aborts
                            // deserialization with IllegalArgumentException.
                            if (eventType != null) {
                                driverHistory.eventType = eventType
                            } else {
                                throw IllegalArgumentException("unable to parse EventType: " + o.getAsString())
                            }
                        }

                        "coDriverUserIds" -> {
                            // Example: "12, 34," gives [12, 34], and the trailing blank part is
                            // dropped; a non-numeric part makes toLong throw
                            // NumberFormatException.
                            driverHistory.coDriverUserIds =
                                o.asString.split(",")
                                    .filter { userId -> userId.isNotBlank() }
                                    .map { userId -> userId.trim().toLong() }
                        }
                    }
                }

                driverHistory
            }
        }

    }

    override fun getCustomFields(): List<String> {
        return customFields
    }

    /**
     * Only keys that can be filled are added: unresolved DAO rows, zero or non-positive ids and
     * empty lists leave their key out.
     */
    override fun getMapToSerialize(instance: Any, customFields: List<String>): Map<String, JsonElement> {
        val map: MutableMap<String, JsonElement> = HashMap()

        when (classId) {
            DVIR_AREA -> {
                val dvirArea = instance as DvirArea
                customFields.forEach { field ->
                    when (field) {
                        "dvirFormId" -> {
                            val form =
                                (dvirFormDao as DvirFormDao).get(dvirArea.dvirFormId)
                            // A missing form, or one without a server id, leaves dvirFormId out.
                            if (form?.serverId != null) {
                                map[field] = JsonPrimitive(form.serverId)
                            }
                        }
                    }
                }
            }

            TRUCK_STATUS -> {
                val assetStatus = instance as AssetStatus

                customFields.forEach { field ->
                    when (field) {
                        "assetId" -> {
                            // A vehicleAssetId of 0 is treated as no asset, so no lookup is made
                            // and assetId is omitted.
                            if (assetStatus.vehicleAssetId != 0L) {
                                (dvirFormDao as AssetDao).get(assetStatus.vehicleAssetId)?.let {
                                    map[field] = JsonPrimitive(it.serverId)
                                }
                            }
                        }
                    }
                }
            }

            else -> {
                val driverHistory = instance as DriverHistory

                customFields.forEach { field ->
                    when (field) {

                        "changeRequestedBy" -> {
                            // Only positive ids are written; 0 or a negative value leaves the key
                            // absent.
                            if (driverHistory.changeRequestedBy > 0L) {
                                map[field] = JsonPrimitive(driverHistory.changeRequestedBy)
                            }
                        }

                        "assetId" -> {
                            // A null vehicleAssetId, a null DAO or a missing asset row each leave
                            // assetId out.
                            driverHistory.vehicleAssetId?.let { vehicleAssetId ->
                                (dvirFormDao as AssetDao?)?.get(vehicleAssetId)?.let {
                                    map[field] = JsonPrimitive(it.serverId)
                                }
                            }
                        }

                        "coDriverUsernames" -> {
                            if (driverHistory.coDriverUsernames.isNotEmpty()) {
                                // Example: ["a", "b"] becomes "a,b", the form the reader splits
                                // back on commas.
                                val usernames = driverHistory.coDriverUsernames.joinToString(",")
                                map[field] = JsonPrimitive(usernames)
                            }
                        }

                        "eventType" -> {
                            // VbusConnected and VbusDisconnected are written under their remark
                            // names; every other event type uses its strName.
                            val eventType = when (driverHistory.eventType) {
                                VbusConnected -> "VbusConnectedRemark"
                                VbusDisconnected -> "VbusDisconnectedRemark"
                                else -> driverHistory.eventType.strName
                            }

                            map[field] = JsonPrimitive(eventType)
                        }

                        "coDriverUserIds" -> {
                            if (driverHistory.coDriverUserIds.isNotEmpty()) {
                                // Example: [12, 34] becomes "12,34".
                                val userIds = driverHistory.coDriverUserIds.joinToString(",")
                                map[field] = JsonPrimitive(userIds)
                            }
                        }
                    }
                }
            }
        }

        return map
    }

    companion object {
        private const val DVIR_AREA = 0
        private const val TRUCK_STATUS = 1
        private const val DRIVER_HISTORY = 2
    }
}
