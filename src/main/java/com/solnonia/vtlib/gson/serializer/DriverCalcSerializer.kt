/*
 * Converts DriverCalc records to and from the server's JSON shape. Serialization first has a
 * private Gson, which knows RDateTime and RDuration and applies @Expose separately for each
 * direction, build a plain tree. It then rewrites that tree: the driver history id is looked up
 * through the DAO, the operating zone and exceptions each become a single string, and the
 * violations array is wrapped in an object under DriverViolations. Deserialization undoes those
 * rewrites key by key into a DriverCalc.Builder.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.annotations.Expose
import com.solnonia.hos.util.RHosExceptionExtensions
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hos.util.compatStrName
import com.solnonia.hosrules.util.toROperatingZone
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.room.dao.DriverHistoryDao
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.extensions.getTAG
import timber.log.Timber
import java.lang.reflect.Type

class DriverCalcSerializer(val driverHistoryDao: DriverHistoryDao) : JsonSerializer<DriverCalc>, JsonDeserializer<DriverCalc> {

    /** Skips fields whose @Expose turns off this direction, as NetModule's Gson does. */
    private fun exposeExclusion(serialize: Boolean) = object : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes): Boolean {
            val expose = f.getAnnotation(Expose::class.java) ?: return false
            return if (serialize) !expose.serialize else !expose.deserialize
        }

        override fun shouldSkipClass(clazz: Class<*>): Boolean = false
    }

    /**
     * This is a separate instance rather than the caller's context, so DriverCalc itself is
     * written by reflection here and this serializer is not entered again.
     */
    val gson = GsonBuilder()
            .registerTypeAdapter(RDateTime::class.java, RDateTimeSerializer())
            .registerTypeAdapter(RDuration::class.java, RDurationSerializer())
            .addSerializationExclusionStrategy(exposeExclusion(serialize = true))
            .addDeserializationExclusionStrategy(exposeExclusion(serialize = false))
            .create()

    override fun serialize(src: DriverCalc, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val data = gson.toJsonTree(src).asJsonObject

        // The local driver history id is replaced by the server id of that history
        if (data.has("driverHistoryId")) {
            val id = data["driverHistoryId"].asLong
            val driverHistory = data.remove("driverHistoryId")
            // The history row must exist for this id, or the !! throws; when the row has no server
            // id yet, the field is left out of the output entirely.
            val model = driverHistoryDao.get(id)!!
            if (model.serverId != null) {
                data.addProperty("driverHistoryId", model.serverId)
            }
        }


        // Each key other than the three handled below is added back with its own value, so it
        // stays as the reflective tree wrote it.
        for (entry in data.entrySet()) {
            when (entry.key) {
                "operatingZone" -> data.add(entry.key, JsonPrimitive(src.operatingZone.compatStrName))
                "exceptions" -> data.add(entry.key, JsonPrimitive(RHosExceptionExtensions.writeException(src.exceptions)))
                "violations" -> {
                    // For example, [v1, v2] becomes {"DriverViolations": [v1, v2]}, the shape that
                    // deserialize expects.
                    val innerArray = entry.value.asJsonArray
                    val inner = JsonObject()
                    inner.add("DriverViolations", innerArray)
                    data.add(entry.key, inner)
                }
                else -> data.add(entry.key, entry.value)
            }
        }
        return data
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): DriverCalc {

        // Cargo and cycle start at PROPERTY and US70hr8days and keep those values when the JSON
        // lacks the keys; the same values are passed as fallbacks for enum names that are not
        // recognised below.
        val dc = DriverCalc.Builder(RCargo.PROPERTY, RCycle.US70hr8days)

        // These stay at -1 and EPOCH when id or lastChangedDate is absent; both are set on the
        // built object rather than through the builder.
        var id = -1L
        var lastChanged = RDateTime.EPOCH
        val data = json.asJsonObject
        val entrySet = data.entrySet()

        for (entry in entrySet) {
            val key = entry.key
            val value = entry.value
            // Keys are handled in whatever order the JSON gives them; accountId is read and
            // dropped, and any key not listed is only logged.
            when (key) {
                "id" -> {
                    id = value.asLong
                }
                "accountId" -> {
                    // no-op
                }
                "userId" -> dc.userServerId(value.asLong)
                "cycle" -> dc.cycle = EnumUtils.getEnum<RCycle>(RCycle::class.java, value.asString, RCycle.US70hr8days)
                "cycleResetTimestamp" -> dc.cycleResetTs(RDateTime(value.asString))
                "shiftResetTimestamp" -> dc.shiftResetTs(RDateTime(value.asString))
                "lastChangedDate" -> lastChanged = RDateTime(value.asString)
                "cargo" -> dc.cargo = EnumUtils.getEnum<RCargo>(RCargo::class.java, value.asString, RCargo.PROPERTY)
                "breakResetTimestamp" -> dc.breakResetTs(RDateTime(value.asString))
                "exceptions" -> {
                    dc.exceptions = RHosExceptionExtensions.parseException(value.asString)
                }
                "operatingZone" -> {
                    // A zone name that toROperatingZone cannot map falls back to USAZone instead
                    // of failing.
                    var operatingZone = value.asString.toROperatingZone()
                    if(operatingZone == null) operatingZone = USAZone
                    dc.operatingZone = operatingZone
                }
                "violations" -> {
                    val vioArr = value.asJsonObject
                    // Without the DriverViolations wrapper the builder's violations stay unset;
                    // the list type token lets the private Gson read each element as an
                    // RDriverViolation.
                    if (vioArr.has("DriverViolations")) {
                        val actualArr = vioArr.get("DriverViolations").asJsonArray
                        val type = DriverViolationListToken().type
                        val violations = gson.fromJson<List<RDriverViolation>>(actualArr, type)
                        dc.violations(violations)
                    }
                }
                "driverHistoryId" -> dc.driverHistoryId(value.asLong)
                else -> Timber.tag(getTAG()).w("Unknown field to deserialize: $key")
            }
        }

        val driverCalc = dc.build()
        driverCalc.lastChangedDate = lastChanged
        driverCalc.serverId = id

        return driverCalc
    }
}
