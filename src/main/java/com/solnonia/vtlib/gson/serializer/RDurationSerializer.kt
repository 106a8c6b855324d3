/*
 * Converts RDuration to and from JSON. Writing uses RDuration.serialize, and reading takes a
 * number as milliseconds or hands a string to parseDuration.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.solnonia.hosrules.time.RDuration
import java.lang.reflect.Type

/**
 * Durations travel as ISO 8601 seconds text ("PT5.250S", as RDuration.serialize writes it); a number is read as milliseconds.
 */
class RDurationSerializer : JsonSerializer<RDuration>, JsonDeserializer<RDuration> {
    override fun serialize(src: RDuration, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(src.serialize())

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): RDuration? =
        if (json.asJsonPrimitive.isNumber) RDuration(json.asLong) else parseDuration(json.asString)
}

/**
 * Reads "PT[-]seconds[.fraction]S" into milliseconds.
 */
fun parseDuration(text: String): RDuration {
    // Only the seconds-only form parses. "PT5.250S" leaves "5.250", which becomes 5250, and
    // "PT-1.5S" gives -1500. "PT1M5S" leaves "1M5", which BigDecimal rejects with
    // NumberFormatException.
    val body = text.trim().removePrefix("PT").removeSuffix("S")
    // toLong drops any digits past milliseconds, so "PT0.0019S" becomes 1.9 and is stored as 1.
    return RDuration(java.math.BigDecimal(body).movePointRight(3).toLong())
}
