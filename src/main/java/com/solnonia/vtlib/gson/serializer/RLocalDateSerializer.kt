/*
 * Converts RLocalDate to and from a plain JSON string.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.solnonia.hosrules.time.RLocalDate
import java.lang.reflect.Type

/**
 * Local dates travel as ISO text (yyyy-MM-dd).
 */
class RLocalDateSerializer : JsonSerializer<RLocalDate>, JsonDeserializer<RLocalDate> {
    override fun serialize(src: RLocalDate, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(src.toString())

    /**
     * Round trips depend on RLocalDate.parse reading back exactly what toString writes, since
     * those two calls are the only format used.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): RLocalDate? =
        RLocalDate.parse(json.asString)
}
