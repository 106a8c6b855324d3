package com.solnonia.vtlib.util

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.gson.serializer.RDateTimeSerializer
import com.solnonia.vtlib.gson.serializer.RDurationSerializer

/**
 * JSON helpers for models: a deep copy made by writing a model to JSON and reading it back, so the
 * copy shares no lists or objects with the original.
 */
object VtJson {
    val gson: Gson = GsonBuilder()
        .registerTypeAdapter(RDateTime::class.java, RDateTimeSerializer())
        .registerTypeAdapter(RDuration::class.java, RDurationSerializer())
        // as the app's Gson: a field marked @Expose(serialize = false) / (deserialize = false) stays
        // out (Model's local id, which otherwise clashes with serverId's JSON name "id")
        .addSerializationExclusionStrategy(ExposeExclusion { it.serialize })
        .addDeserializationExclusionStrategy(ExposeExclusion { it.deserialize })
        .create()

    class ExposeExclusion(private val included: (Expose) -> Boolean) : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes) = f.getAnnotation(Expose::class.java)?.let { !included(it) } ?: false
        override fun shouldSkipClass(clazz: Class<*>) = false
    }

    inline fun <reified T> cloneViaJson(model: T): T = gson.fromJson(gson.toJson(model), T::class.java)
}
