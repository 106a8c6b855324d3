/*
 * Converts RDateTime to and from JSON. Writing goes through DateParser's ISO 8601 formatter, and
 * reading accepts either a number or a string.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.solnonia.hosrules.time.KotlinxFormatter
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.util.DateParser
import java.lang.reflect.Type

/**
 * Date-times travel as ISO 8601 UTC text with milliseconds; epoch milliseconds are read as well.
 */
class RDateTimeSerializer : JsonSerializer<RDateTime>, JsonDeserializer<RDateTime> {
    /**
     * The cast requires DateParser.getIso8601F() to return a KotlinxFormatter; any other formatter
     * type throws ClassCastException.
     */
    override fun serialize(src: RDateTime, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive((DateParser.getIso8601F() as KotlinxFormatter).print(src))

    /**
     * Only a JSON number takes the epoch path, so 0 gives the epoch itself. The quoted string "0"
     * goes to DateParser.parseRDateTime instead.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): RDateTime? =
        if (json.asJsonPrimitive.isNumber) RDateTime(json.asLong) else DateParser.parseRDateTime(json.asString)
}
