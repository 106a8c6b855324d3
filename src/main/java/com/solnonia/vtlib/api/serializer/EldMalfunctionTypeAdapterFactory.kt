/*
 * Converts EldMalfunction objects to and from JSON on top of the shared custom-field Gson adapter,
 * handling only the asset and event-type fields. On read, the result is a new EldMalfunction built
 * from a Builder copy of the parsed object, with the event type resolved from its string name and
 * the rest state forced to NONE. On write, the local vehicle asset is looked up to emit its server
 * id, and the event type is emitted as its string name.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.getEventTypeFrom
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.room.dao.AssetDao

import java.util.HashMap

class EldMalfunctionTypeAdapterFactory(private val assetDao: AssetDao) : CustomizedTypeAdapterFactory<EldMalfunction>(
    EldMalfunction::class.java
) {
    companion object {
        private const val FIELD_ASSET_ID = "assetId"
        private const val FIELD_EVENT_TYPE = "eventType"
    }
    private val customFields: List<String> = listOf(FIELD_ASSET_ID, FIELD_EVENT_TYPE)

    override fun getCustomFields() = customFields

    override fun deserializeCustomFields(modelObject: EldMalfunction, customFieldMap: HashMap<String, JsonElement>): EldMalfunction {
        val eldMalfunction = modelObject

        val builder = EldMalfunction.Builder(eldMalfunction)
        for (entry in customFieldMap.entries) {
            val fieldName = entry.key
            val customElement = entry.value
            if (fieldName == FIELD_ASSET_ID) {
                // The JSON number is stored unchanged as vehicleAssetId; a null value throws.
                builder.vehicleAssetId(customElement!!.asLong)
            } else if (fieldName == FIELD_EVENT_TYPE) {
                // An unrecognised event type string makes getEventTypeFrom return null, and the !!
                // then throws.
                val eventType = customElement!!.asString.getEventTypeFrom()!!
                eldMalfunction.eventType = eventType
                builder.eventType(eldMalfunction.eventType)
            }
        }
        // Applied after the loop, so every deserialized malfunction gets RestState.NONE whatever
        // the JSON held.
        builder.restState(RestState.NONE)

        return EldMalfunction(builder)
    }

    override fun getMapToSerialize(modelObject: EldMalfunction, customFields: List<String>): Map<String, JsonElement?> {
        val model = modelObject
        val customFieldMap = HashMap<String, JsonElement?>()

        for (field in customFields) {
            if (field == FIELD_ASSET_ID) {
                // When no asset matches the local id, the key is left out of the output instead of
                // being written as null.
                val asset = assetDao.get(model.vehicleAssetId)
                if (asset != null) {
                    customFieldMap[field] = JsonPrimitive(asset.serverId)
                }
            } else if (field == FIELD_EVENT_TYPE) {
                val eventName = model.eventType.strName
                customFieldMap[field] = JsonPrimitive(eventName)
            }
        }

        return customFieldMap
    }

}
