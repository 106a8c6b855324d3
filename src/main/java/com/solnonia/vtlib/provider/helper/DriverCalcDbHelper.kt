/*
 * Converts driver calculation rows to DriverCalc models and back, and looks them up by driver
 * history id or by server id. Reading goes through DriverCalc.Builder, with defaults for a missing
 * cargo, cycle or operating zone. The violations JSON is parsed in a separate step, so a parse
 * failure is logged and the model is still built. Writing stores the enums by name and the
 * violations as JSON. The list lookups split their input into groups of 495 and run one query per
 * group, so each query has at most 495 placeholders, or 990 in the combined lookup.
 */
package com.solnonia.vtlib.provider.helper

import com.solnonia.hos.util.name
import android.content.Context
import android.database.Cursor

import com.solnonia.hos.util.RHosExceptionExtensions
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.util.toROperatingZone
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.provider.VtContract.DbDriverCalc
import com.solnonia.vtlib.room.converters.Converters
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.extensions.TAG

import org.json.JSONException

import timber.log.Timber

class DriverCalcDbHelper(context: Context) :
    AbstractDbHelper<DriverCalc>(
        context,
        DbDriverCalc.DRIVER_CALC_CONTENT_URI,
        DbDriverCalc.AVAILABLE_COLUMNS) {

    /**
     * The id and counter columns are read directly. Cargo, cycle and operating zone fall back to
     * PROPERTY, US70hr8days and USAZone when the column is null or its name does not resolve.
     */
    override fun cursorToModel(cursor: Cursor): DriverCalc = DriverCalc.Builder(
        userServerId = cursor.getLong(cursor.getColumnIndex("userServerId")),
        driverHistoryId = cursor.getLong(cursor.getColumnIndex("driverHistoryId")),
        breakResetTs = cursor.getRDateTimeOrNull("breakResetTimestamp"),
        cycleResetTs = cursor.getRDateTimeOrNull("cycleResetTimestamp"),
        shiftResetTs = cursor.getRDateTimeOrNull("shiftResetTimestamp"),
        cargo = cursor.getColumnIndex("cargo").let {
            // A stored name that getEnum cannot match gives its null default, so it ends on the
            // PROPERTY fallback just like a null column.
            when (cursor.isNull(it)) {
                true -> null
                false -> EnumUtils.getEnum(RCargo::class.java, cursor.getString(it), null)
            }
        } ?: RCargo.PROPERTY,
        cycle = cursor.getColumnIndex("cycle").let {
            when (cursor.isNull(it)) {
                true -> null
                false -> EnumUtils.getEnum(RCycle::class.java, cursor.getString(it), null)
            }
        } ?: RCycle.US70hr8days,
        exceptions = RHosExceptionExtensions.parseException(cursor.getStringOrNull("exceptions")),
        operatingZone = cursor.getStringOrNull("operatingZone")?.toROperatingZone() ?: USAZone,
        cycleResetNo = cursor.getInt(cursor.getColumnIndex("cycleResetNo")),
        shiftResetNo = cursor.getInt(cursor.getColumnIndex("shiftResetNo"))
    ).run {
        // Only a JSONException is caught: the error is logged and build() still runs, leaving
        // violations as whatever the builder holds when it is never set.
        try {
            violations(
                Converters.driverViolationListFromString(cursor.getString(cursor.getColumnIndex("violations")))
            )
        } catch (e: JSONException) {
            Timber.tag(this@DriverCalcDbHelper.TAG).e(e, "DriverViolations json parse error")
        }

        // The value returned by setupModel is the result of cursorToModel.
        setupModel(cursor, build())
    }

    /**
     * An empty input returns at once, with no query.
     */
    fun getByHistoryIds(driverHistoryIds: Collection<Long>): List<DriverCalc> {
        if (driverHistoryIds.isEmpty()) return emptyList()

        val result = ArrayList<DriverCalc>(driverHistoryIds.size)

        // For example, 1200 ids make groups of 495, 495 and 210, so three queries are run and
        // their rows are appended to the result in order.
        for (ids in driverHistoryIds.chunked(495)) {
            // One ? comes first, and the loop adds one ",?" for each further id, so 3 ids give
            // "driverHistoryId in (?,?,?)", matching the size of selectionArgs.
            val selection = StringBuilder("driverHistoryId in (?")

            for (i in 1 until ids.size) {
                selection.append(",?")
            }

            selection.append(")")

            val selectionArgs = ids.map { it.toString() }.toTypedArray()

            result.addAll(getListCloseCursor(
                contentResolver.query(
                DbDriverCalc.DRIVER_CALC_CONTENT_URI,
                null,
                selection.toString(),
                selectionArgs,
                null
            )))
        }

        return result
    }

    override fun modelToValues(model: DriverCalc) = model.run {
        setupValues(model).also {
            it.run {
                putNull("breakResetTimestamp", breakResetTs)
                putNull("cycleResetTimestamp", cycleResetTs)
                putNull("shiftResetTimestamp", shiftResetTs)
                put("driverHistoryId", driverHistoryId)
                put("userServerId", userServerId)
                put("cargo", cargo.name)
                put("cycle", cycle.name)
                put("exceptions", RHosExceptionExtensions.writeException(exceptions))
                put("operatingZone", operatingZone.name)
                put("cycleResetNo", cycleResetNo)
                put("shiftResetNo", shiftResetNo)

                // If serialization fails, the error is logged and no "violations" key is put into
                // the values.
                try {
                    put("violations", Converters.driverViolationListToString(violations))
                } catch (e: JSONException) {
                    Timber.tag(this@DriverCalcDbHelper.TAG).e(e, "DriverViolations json serialize error")
                }
            }
        }
    }

    /**
     * Returns a single calculation for one driver history id, using the base helper that reads one
     * model from the cursor.
     */
    fun getByHistory(driverHistoryId: Long): DriverCalc? {
        val cursor = contentResolver.query(
            DbDriverCalc.DRIVER_CALC_CONTENT_URI,
            null,
            "driverHistoryId=?",
            arrayOf(driverHistoryId.toString()),
            null
        )

        cursor?.count

        return getOneCloseCursor(cursor)
    }

    /**
     * Returns the stored rows whose serverId matches any given model's serverId, or whose
     * driverHistoryId matches any given model's driverHistoryId. The fold collects each group's
     * results into one list.
     */
    fun getByServerIdsOrHistoryIds(serverModels: List<DriverCalc>): List<DriverCalc> {
        if (serverModels.isEmpty()) return emptyList()

        return serverModels.chunked(495).fold(ArrayList<DriverCalc>(serverModels.size)) { acc, list ->
            val selection = StringBuilder("serverId in (?")
            val selectionHistory = StringBuilder("driverHistoryId in (?")

            for (i in 1 until list.size) {
                with (selection) {
                    append(",?")
                }
                with (selectionHistory) {
                    append(",?")
                }
            }

            selection.append(")")
            selectionHistory.append(")")

            // The first list.size arguments are the server ids and the rest are the history ids,
            // matching the order of the placeholders in "serverId in (...) OR driverHistoryId in
            // (...)". Models A and B give [A.serverId, B.serverId, A.driverHistoryId,
            // B.driverHistoryId].
            val selectionArgs = Array(list.size * 2) { it ->
                var s: String? = null
                if (it < list.size) {
                    s = list[it].serverId.toString()
                } else {
                    s = list[it - (list.size)].driverHistoryId.toString()
                }
                s
            }

            acc.apply {
                addAll(getListCloseCursor(
                    contentResolver.query(
                    uri,
                    null,
                    "$selection OR $selectionHistory",
                    selectionArgs,
                    null
                )))
            }
        }
    }
}
