/*
 * Links an AssetStatus to its vehicle asset through the server's "assetId" JSON field. On reading,
 * the server id is looked up with getByServerId and the asset's local id is stored in
 * vehicleAssetId. On writing, vehicleAssetId is looked up by local id and that asset's serverId is
 * written. Both directions go through the asset database, so the asset row must already exist
 * locally for the link to survive a round trip.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.provider.helper.AssetDbHelper

class AssetStatusTypeAdapterFactory(
    private val assetDbHelper: AssetDbHelper
) : CustomizedTypeAdapterFactory<AssetStatus>(
    AssetStatus::class.java
) {
    private val customFields: List<String> = listOf(
        CUSTOM_FIELD_ASSET
    )

    override fun getCustomFields() = customFields

    companion object {
        private const val CUSTOM_FIELD_ASSET = "assetId"
    }

    override fun deserializeCustomFields(modelObject: AssetStatus, customFieldsJson: HashMap<String, JsonElement>): AssetStatus {
        for ((key, value) in customFieldsJson) {
            when (key) {
                CUSTOM_FIELD_ASSET -> {
                    // If no local asset has this server id, vehicleAssetId keeps whatever value
                    // the model already held; a non-numeric value makes asLong throw.
                    val asset = assetDbHelper.getByServerId(value.asLong)

                    if (asset != null) {
                        modelObject.vehicleAssetId = asset.id
                    }
                }
            }
        }

        return modelObject
    }

    override fun getMapToSerialize(modelObject: AssetStatus, customFields: List<String>): Map<String, JsonElement> {
        val map = mutableMapOf<String, JsonElement>()

        for (customField in customFields) {
            when (customField) {
                CUSTOM_FIELD_ASSET -> {
                    // Zero means no asset is linked, so "assetId" is left out; a local id with no
                    // matching row is left out as well.
                    if (modelObject.vehicleAssetId != 0L) {
                        val asset = assetDbHelper[modelObject.vehicleAssetId]

                        if (asset != null) {
                            map[customField] = JsonPrimitive(asset.serverId)
                        }
                    }
                }
            }
        }

        return map
    }
}
