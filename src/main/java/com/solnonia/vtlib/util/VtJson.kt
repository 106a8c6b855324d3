package com.solnonia.vtlib.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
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
        .create()

    inline fun <reified T> cloneViaJson(model: T): T = gson.fromJson(gson.toJson(model), T::class.java)
}
