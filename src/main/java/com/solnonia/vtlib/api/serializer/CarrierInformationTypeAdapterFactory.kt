/*
 * Maps a carrier's DOT number, state and country between JSON strings and the model, naming
 * RStateCountry and RCountry values by their text. On reading, a country missing from the JSON is
 * taken from the state's own country.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.CarrierInformation

class CarrierInformationTypeAdapterFactory :
    CustomizedTypeAdapterFactory<CarrierInformation>(CarrierInformation::class.java) {

    override fun getCustomFields(): List<String> {
        return arrayListOf(
            "carrierDotNumber",
            "state",
            "country"
        )
    }

    override fun deserializeCustomFields(modelObject: CarrierInformation, map: HashMap<String, JsonElement>): CarrierInformation {
        val carrierInformation = modelObject
        for ((name, element) in map) {
            when (name) {
                "carrierDotNumber" -> {
                    // Surrounding whitespace is removed, so " 123456 " is stored as "123456".
                    carrierInformation.carrierDotNumber = element.asString.trim()
                }
                "state" -> {
                    // valueOf needs the exact enum name and throws IllegalArgumentException for
                    // any other text.
                    carrierInformation.state = RStateCountry.valueOf(element.asString)
                }
                "country" -> {
                    carrierInformation.country = RCountry.valueOf(element.asString)
                }
            }
        }
        // This runs after the loop, so a country read from the JSON takes precedence over the one
        // implied by the state.
        if (carrierInformation.country == null) {
            carrierInformation.country = carrierInformation.state.country
        }

        return carrierInformation
    }

    override fun getMapToSerialize(modelObject: CarrierInformation, fields: List<String>): Map<String, JsonElement> {
        val carrierInformation = modelObject
        val serialized = HashMap<String, JsonElement>()
        for (name in fields) {
            when (name) {
                "carrierDotNumber" -> {
                    serialized[name] = JsonPrimitive(carrierInformation.carrierDotNumber)
                }
                "state" -> {
                    serialized[name] = JsonPrimitive(carrierInformation.state.toString())
                }
                "country" -> {
                    // The string template writes a null country as the text "null".
                    serialized[name] = JsonPrimitive("${carrierInformation.country}")
                }
            }
        }

        return serialized
    }
}
