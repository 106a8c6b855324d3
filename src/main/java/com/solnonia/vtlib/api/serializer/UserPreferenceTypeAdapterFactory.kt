/*
 * Handles the stringVal of a UserPreference. It is read as plain text but rewritten on write for a
 * few preference keys whose values refer to local records. Asset id preferences are translated to
 * asset server ids through AssetDao, and the operating zone preference is translated to its compat
 * name. Keys are compared against string resources taken from the Context.
 */
package com.solnonia.vtlib.api.serializer

import android.content.Context
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.evvivan.R
import com.solnonia.hos.util.getCompatStrName
import com.solnonia.hosrules.util.toROperatingZone
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.PrefType
import com.solnonia.vtlib.model.impl.UserPreference
import com.solnonia.vtlib.room.dao.AssetDao

class UserPreferenceTypeAdapterFactory(
    private val context: Context,
    private val assetDao: AssetDao
) : CustomizedTypeAdapterFactory<UserPreference>(UserPreference::class.java) {

    override fun getCustomFields(): List<String> {
        return listOf("stringVal")
    }

    override fun deserializeCustomFields(modelObject: UserPreference, map: HashMap<String, JsonElement>): UserPreference {
        val preference = modelObject
        for ((name, element) in map) {
            when (name) {
                "stringVal" -> {
                    // Reading does no reverse translation, so the text is kept exactly as it
                    // arrives in the JSON.
                    preference.stringVal = element.asString
                }
            }
        }

        return preference
    }

    override fun getMapToSerialize(modelObject: UserPreference, fields: List<String>): Map<String, JsonElement> {
        val preference = modelObject
        val serialized = HashMap<String, JsonElement>()
        for (name in fields) {
            when (name) {
                "stringVal" -> {
                    var stringVal = preference.stringVal
                    val isAssetIdPref = preference.key == context.getString(R.string.key_prefs_vehicle_asset_id) ||
                        preference.key == context.getString(R.string.key_prefs_trailer_asset_id)
                    // The translation applies only when the preference is stored as a long. If no
                    // asset matches longVal, the stored text is sent unchanged.
                    if (isAssetIdPref && preference.prefType == PrefType.LONG_PREF) {
                        // Local asset ids are sent as the asset's server id
                        assetDao.get(preference.longVal)?.let { asset ->
                            stringVal = asset.serverId.toString()
                        }
                    } else if (preference.key == context.getString(R.string.key_prefs_attached_trailer_ids)) {
                        // Comma separated local asset ids, only numeric entries are kept
                        val assetIds = preference.stringVal.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                            .filter { Regex("^[0-9]+$").matches(it) }
                            .map { it.toLong() }
                        // For "3,abc,7," the trailing empty entry is dropped and "abc" is filtered
                        // out, leaving ids 3 and 7. The result joins the server ids of the assets
                        // the DAO returns, so ids without a row drop out.
                        stringVal = assetDao.getEquipmentByAssetIds(assetIds)
                            .joinToString(",") { it.serverId.toString() }
                    }
                    // This check runs after the asset branches and starts again from the stored
                    // text. Text that toROperatingZone cannot parse is sent unchanged.
                    if (preference.key == context.getString(R.string.key_prefs_operating_zone)) {
                        stringVal = preference.stringVal
                        stringVal.toROperatingZone()?.let { zone ->
                            stringVal = zone.getCompatStrName()
                        }
                    }
                    serialized[name] = JsonPrimitive(stringVal)
                }
            }
        }

        return serialized
    }
}
