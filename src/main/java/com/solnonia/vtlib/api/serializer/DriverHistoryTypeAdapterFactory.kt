/*
 * Handles the DriverHistory JSON fields that are not plain copies: the requesting user id, the
 * asset id, co-driver usernames and user ids sent as comma-separated strings, and the event type.
 * deserializeCustomFields writes each present key into the model, and getMapToSerialize builds the
 * outgoing values, mostly skipping unset ones. The event type is read through
 * parseEventTypeCompat, which reads the model's note, so note must already be populated on
 * modelObject when the custom fields are applied. On output, local asset ids are turned into
 * server ids through the optional asset helper.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.hos.util.getCompatStrName
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.AgriculturalOperations
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.StateOfEmergency
import com.solnonia.hosrules.util.toREventType
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.provider.helper.AssetDbHelper

class DriverHistoryTypeAdapterFactory(
        private val assetDbHelper: AssetDbHelper?
) : CustomizedTypeAdapterFactory<DriverHistory>(
    DriverHistory::class.java
) {
    private val customFields: List<String> = listOf(
        CUSTOM_FIELD_ASSET,
        CUSTOM_FIELD_CHANGE_REQUESTED_BY,
        CUSTOM_FIELD_CO_DRIVERS_USER_IDS,
        CUSTOM_FIELD_CO_DRIVERS_USERNAMES,
        CUSTOM_FIELD_EVENT_TYPE
    )

    override fun getCustomFields() = customFields

    companion object {
        private const val CUSTOM_FIELD_ASSET = "assetId"
        private const val CUSTOM_FIELD_CHANGE_REQUESTED_BY = "changeRequestedBy"
        private const val CUSTOM_FIELD_CO_DRIVERS_USERNAMES = "coDriverUsernames"
        private const val CUSTOM_FIELD_EVENT_TYPE = "eventType"
        private const val CUSTOM_FIELD_CO_DRIVERS_USER_IDS = "coDriverUserIds"
    }

    override fun deserializeCustomFields(modelObject: DriverHistory, customFieldsJson: HashMap<String, JsonElement>): DriverHistory {
        for ((key, value) in customFieldsJson) {
            when (key) {
                CUSTOM_FIELD_CHANGE_REQUESTED_BY -> { modelObject.changeRequestedBy = value.asLong }

                // A JSON null leaves vehicleAssetId untouched; any other value is stored as given,
                // without a lookup through assetDbHelper.
                CUSTOM_FIELD_ASSET -> { if (!value.isJsonNull) modelObject.vehicleAssetId = value.asLong }

                CUSTOM_FIELD_CO_DRIVERS_USERNAMES -> {
                     // Blank parts are dropped before trimming, e.g. "ann, ,bob," becomes ["ann",
                     // "bob"].
                     modelObject.coDriverUsernames = value
                            .asString
                            .split(",")
                            .filter { it.isNotBlank() }
                            .map { it.trim() }
                }

                CUSTOM_FIELD_EVENT_TYPE -> {
                    // An unparseable string aborts the whole record with IllegalArgumentException
                    // rather than leaving the previous event type in place.
                    val eventType = parseEventTypeCompat(value.asString, modelObject.note)
                            ?: throw IllegalArgumentException(
                                    "unable to parse EventType: ${value.asString}"
                            )

                    modelObject.eventType = eventType
                }

                CUSTOM_FIELD_CO_DRIVERS_USER_IDS -> {
                    // Split the same way as the usernames, e.g. "5, 7," gives [5, 7]; a
                    // non-numeric part makes toLong throw NumberFormatException.
                    modelObject.coDriverUserIds = value
                            .asString
                            .split(",")
                            .filter { it.isNotBlank() }
                            .map { it.trim().toLong() }
                }
            }
        }

        return modelObject
    }

    override fun getMapToSerialize(modelObject: DriverHistory, customFields: List<String>): Map<String, JsonElement> {
        val map = mutableMapOf<String, JsonElement>()

        for (customField in customFields) {
            when (customField) {
                CUSTOM_FIELD_CHANGE_REQUESTED_BY -> {
                    // Zero or negative ids mean no change request, so the key is not sent.
                    if (modelObject.changeRequestedBy > 0) {
                        map[customField] = JsonPrimitive(modelObject.changeRequestedBy)
                    }
                }

                CUSTOM_FIELD_ASSET -> {
                    if (modelObject.vehicleAssetId != null && modelObject.vehicleAssetId == 0L) {
                    } else {
                        // When the helper is null or no asset matches, "assetId" is left out;
                        // otherwise the asset's serverId is sent in place of the local id.
                        val asset = assetDbHelper?.get(modelObject.vehicleAssetId)

                        if (asset != null) {
                            map[customField] = JsonPrimitive(asset.serverId)
                        }
                    }
                }

                CUSTOM_FIELD_CO_DRIVERS_USERNAMES -> {
                    // Empty lists are left out rather than sent as an empty string, and the joined
                    // form, e.g. "ann,bob", is what deserialization splits again.
                    if (modelObject.coDriverUsernames.isNotEmpty()) {
                        map[customField] = JsonPrimitive(modelObject.coDriverUsernames.joinToString(","))
                    }
                }

                // Unlike the other fields, the event type is always written, using its compat
                // string name.
                CUSTOM_FIELD_EVENT_TYPE -> map[customField] = JsonPrimitive(modelObject.eventType.getCompatStrName())

                CUSTOM_FIELD_CO_DRIVERS_USER_IDS -> {
                    if (modelObject.coDriverUserIds.isNotEmpty()) {
                        map[customField] = JsonPrimitive(modelObject.coDriverUserIds.joinToString(","))
                    }
                }
            }
        }

        return map
    }
    
    /**
     * Whatever toREventType returns is passed through unchanged unless it is AddedException, so a
     * null result reaches the caller, which throws.
     */
    private fun parseEventTypeCompat(eventTypeString: String, note: String): REventType? {
        var eventType = eventTypeString.toREventType()

        // An added exception whose note names a specific exception is mapped to that event type
        if (eventType == AddedException &&
                note.contains(RHosException.Agricultural.toString())
        ) {
            // Agricultural is checked first, so a note naming both exceptions yields
            // AgriculturalOperations.
            eventType = AgriculturalOperations
        } else if (eventType == AddedException &&
                note.contains(RHosException.StateOfEmergency.toString())
        ) {
            eventType = StateOfEmergency
        }

        return eventType
    }
}
