/*
 * Converts RLocalTime to and from a plain JSON string.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.solnonia.hosrules.time.RLocalTime
import java.lang.reflect.Type

/**
 * Times of day travel as ISO text (HH:mm:ss).
 */
class RLocalTimeSerializer : JsonSerializer<RLocalTime>, JsonDeserializer<RLocalTime> {
    override fun serialize(src: RLocalTime, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(src.toString())

    /**
     * Round trips depend on RLocalTime.parse reading back exactly what toString writes, since
     * those two calls are the only format used.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): RLocalTime? =
        RLocalTime.parse(json.asString)
}
