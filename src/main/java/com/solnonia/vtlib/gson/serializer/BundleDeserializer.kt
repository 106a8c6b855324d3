/*
 * Builds an Android Bundle from a flat JSON object by copying only its primitive members. Booleans
 * and strings keep their own type, and numbers become Long, Double or Int according to a fixed
 * table of keys. Nested objects, arrays and JSON nulls are skipped, and any input that is not an
 * object yields an empty Bundle rather than an error.
 */
package com.solnonia.vtlib.gson.serializer

import android.os.Bundle
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.lang.reflect.Type

class BundleDeserializer : JsonDeserializer<Bundle> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Bundle {
        val bundle = Bundle()

        if (json != null) {
            // A null reference and a JSON null both give the empty bundle created above.
            if (json is JsonNull) return bundle
            if (json is JsonObject) {
                json.asJsonObject.keySet().forEach {
                    val jsonElement = json.asJsonObject[it]
                    if (jsonElement is JsonPrimitive) {
                        val primitive = jsonElement.asJsonPrimitive

                        when {
                            primitive.isBoolean -> bundle.putBoolean(it, primitive.asBoolean)
                            primitive.isNumber -> {
                                // The JSON number does not say which numeric type it was, so the
                                // key decides: {"KeyLong": 5} becomes putLong("KeyLong", 5), while
                                // {"count": 5} falls through to putInt.
                                when (determineDataType(it)) {
                                    "Long" -> {
                                        bundle.putLong(it, primitive.asLong)
                                    }
                                    "Double" -> {
                                        bundle.putDouble(it, primitive.asDouble)
                                    }
                                    else -> {
                                        bundle.putInt(it, primitive.asInt)
                                    }
                                }

                            }
                            primitive.isString -> {
                                bundle.putString(it, primitive.asString)
                            }
                        }
                    }
                }
            }
        }

        return bundle
    }

    // Numbers are stored as Int unless the key is known to hold another numeric type
    private fun determineDataType(key: String): String {
        return when(key) {
            "ON_DUTY_TIMER_START_TIME" -> "Long"
            "KeyDouble",
            "KeyDouble1" -> "Double"
            "KeyLong1",
            "KeyLong" -> "Long"
            else -> "Int"
        }
    }
}
