/*
 * Converts the custom parts of an Asset between JSON and the model: a flat eldConnectionProperties
 * object, a form id and a home terminal id. On reading, the connection properties are copied into
 * separate fields and the ids are stored as given. On writing, the properties are rebuilt into one
 * object, and the local form and terminal ids are looked up through the two DAOs so that their
 * server ids are sent instead. Writing therefore reads from the database and can block on the
 * terminal lookup.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.room.dao.DvirFormDao
import com.solnonia.vtlib.room.dao.TerminalDao_Impl
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import kotlinx.coroutines.runBlocking

class AssetTypeAdapterFactory(
    private val dvirFormDao: DvirFormDao,
    private val terminalDao: TerminalDao_Impl
) : CustomizedTypeAdapterFactory<Asset>(Asset::class.java) {

    override fun getCustomFields(): List<String> {
        return listOf(
            "eldConnectionProperties",
            "formId",
            "homeTerminalId"
        )
    }

    override fun deserializeCustomFields(modelObject: Asset, map: HashMap<String, JsonElement>): Asset {
        val asset = modelObject
        for ((name, element) in map) {
            when (name) {
                "eldConnectionProperties" -> {
                    val properties = element.asJsonObject
                    // Each text property falls back to an empty string when its key is missing, so
                    // these fields do not end up null.
                    asset.eldConnectionType = properties.get("eld_connection_type")?.asString ?: ""
                    asset.eldDevice = VbusDevice.parseFromString(properties.get("eld_device")?.asString)
                    asset.eldDeviceDescription = properties.get("eld_device_description")?.asString ?: ""
                    asset.eldDeviceManufacturer = properties.get("eld_device_manufacturer")?.asString ?: ""
                    asset.eldDeviceName = properties.get("eld_device_name")?.asString ?: ""
                    // The ESN arrives as text and is parsed, so a missing or non-numeric value
                    // such as "12ab" leaves eldEsn null.
                    asset.eldEsn = properties.get("eld_esn")?.asString?.toLongOrNull()
                    asset.eldMacAddress = properties.get("eld_mac_address")?.asString ?: ""
                    asset.eldPassword = properties.get("eld_password")?.asString ?: ""
                    asset.eldPin = properties.get("eld_pin")?.asString ?: ""
                    asset.eldWifiApSsid = properties.get("eld_wifi_ap_ssid")?.asString ?: ""
                    asset.eldWifiApPassword = properties.get("eld_wifi_ap_password")?.asString ?: ""
                    asset.eldWifiSsid = properties.get("eld_wifi_ssid")?.asString ?: ""
                }

                "formId" -> {
                    // Only positive ids are kept, so 0 or a negative id adds nothing. add appends
                    // to the existing formIds rather than replacing them.
                    if (element.asLong > 0) {
                        asset.formIds.add(element.asLong)
                    }
                }
                "homeTerminalId" -> {
                    asset.homeTerminalId = element.asLong
                }
            }
        }

        return asset
    }

    override fun getMapToSerialize(modelObject: Asset, fields: List<String>): Map<String, JsonElement> {
        val asset = modelObject
        val serialized = HashMap<String, JsonElement>()
        for (name in fields) {
            when (name) {
                "eldConnectionProperties" -> {
                    val propertiesField = JsonObject().apply {
                        addProperty("eld_connection_type", asset.eldConnectionType)
                        addProperty("eld_device", asset.eldDevice.name)
                        addProperty("eld_device_description", asset.eldDeviceDescription)
                        addProperty("eld_device_manufacturer", asset.eldDeviceManufacturer)
                        addProperty("eld_device_name", asset.eldDeviceName)
                        // A null eldEsn becomes a JSON null here, because addProperty stores a
                        // null number as JsonNull.
                        addProperty("eld_esn", asset.eldEsn)
                        addProperty("eld_mac_address", asset.eldMacAddress)
                        addProperty("eld_password", asset.eldPassword)
                        addProperty("eld_pin", asset.eldPin)
                        addProperty("eld_wifi_ap_ssid", asset.eldWifiApSsid)
                        addProperty("eld_wifi_ap_password", asset.eldWifiApPassword)
                        addProperty("eld_wifi_ssid", asset.eldWifiSsid)
                    }
                    serialized[name] = propertiesField
                }
                "formId" -> {
                    // Each form id whose row and server id are found writes to the same key. With
                    // ids 4 and 9 both found, the value for 9 is the one sent. If none is found,
                    // the key is left out.
                    asset.formIds.forEach {
                        dvirFormDao.get(it)?.serverId?.also { serverId ->
                            serialized[name] = JsonPrimitive(serverId)
                        }
                    }
                }
                "homeTerminalId" -> {
                    // An id of 0 or below means there is no home terminal, and the key is omitted.
                    if (asset.homeTerminalId > 0) {
                        // runBlocking holds the calling thread until the terminal lookup
                        // completes, so the result is in serialized before the loop moves on.
                        runBlocking{
                            terminalDao.get(asset.homeTerminalId)?.serverId?.also { serverId ->
                                serialized[name] = JsonPrimitive(serverId)
                            }
                        }
                    }
                }
            }
        }

        return serialized
    }
}
