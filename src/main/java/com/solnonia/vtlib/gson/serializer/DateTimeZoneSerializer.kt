/*
 * Converts Joda DateTimeZone values to and from a JSON string holding the zone id.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import org.joda.time.DateTimeZone
import java.lang.reflect.Type

/**
 * Joda time zones travel as their id ("America/Toronto").
 */
class DateTimeZoneSerializer : JsonSerializer<DateTimeZone>, JsonDeserializer<DateTimeZone> {
    override fun serialize(src: DateTimeZone, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(src.id)

    /**
     * DateTimeZone.forID throws IllegalArgumentException for an id Joda does not know, so an
     * unknown zone fails the whole parse.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): DateTimeZone? =
        DateTimeZone.forID(json.asString)
}
