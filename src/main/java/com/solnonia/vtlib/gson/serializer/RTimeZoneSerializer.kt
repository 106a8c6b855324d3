/*
 * Converts RTimeZone to and from JSON as the id of the zone wrapped inside it.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.solnonia.hosrules.time.KotlinxTimeZone
import com.solnonia.hosrules.time.RTimeZone
import java.lang.reflect.Type

/**
 * Time zones travel as their IANA id ("America/Toronto").
 */
class RTimeZoneSerializer : JsonSerializer<RTimeZone>, JsonDeserializer<RTimeZone> {
    /**
     * Only KotlinxTimeZone instances serialize; any other RTimeZone implementation throws
     * ClassCastException here.
     */
    override fun serialize(src: RTimeZone, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive((src as KotlinxTimeZone).inner.id)

    /**
     * RTimeZone.of alone decides which ids are accepted and what happens to an unknown one.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): RTimeZone? =
        RTimeZone.of(json.asString)
}
