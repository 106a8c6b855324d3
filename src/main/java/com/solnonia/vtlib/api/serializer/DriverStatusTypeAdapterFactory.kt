/*
 * Writes a DriverStatus's eventType as the event type's strName string, the only field this
 * factory handles, and it overrides no custom deserialization.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.DriverStatus

class DriverStatusTypeAdapterFactory :
    CustomizedTypeAdapterFactory<DriverStatus>(DriverStatus::class.java) {

    private val customFields = listOf("eventType")

    override fun getCustomFields() = customFields

    override fun getMapToSerialize(instance: DriverStatus, customFields: List<String>): Map<String, JsonElement> {

        val driverStatus = instance

        val myMap: MutableMap<String, JsonElement> = hashMapOf()

        customFields.forEach { field ->
            when (field) {
                "eventType" -> {
                    // Any other name in customFields falls through the when, so only eventType can
                    // reach the map.
                    myMap[field] = JsonPrimitive(driverStatus.eventType.strName)
                }
            }
        }

        return myMap
    }
}
