/*
 * Converts JTS geometries to and from a JSON string of well-known text, with a fresh writer or
 * reader on each call so no parser state is shared.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.vividsolutions.jts.geom.Geometry
import com.vividsolutions.jts.io.WKTReader
import com.vividsolutions.jts.io.WKTWriter
import java.lang.reflect.Type

/**
 * Geometries (boundaries, zones) travel as well-known text ("POLYGON ((...))").
 */
class GeometrySerializer : JsonSerializer<Geometry>, JsonDeserializer<Geometry> {
    override fun serialize(src: Geometry, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(WKTWriter().write(src))

    /**
     * Malformed text makes WKTReader throw ParseException. Well-known text carries no SRID, so a
     * geometry read back does not keep the SRID it was written with.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Geometry? =
        WKTReader().read(json.asString)
}
