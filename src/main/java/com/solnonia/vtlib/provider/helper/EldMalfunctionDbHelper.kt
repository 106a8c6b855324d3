/*
 * Converts ELD malfunction and diagnostic rows between the content provider and EldMalfunction
 * models, and runs the queries that read and close them. cursorToModel and modelToValues convert
 * in each direction, and the queries reuse the cursor and batch helpers inherited from
 * AbstractDbHelper. Each query joins '?' clauses with " and " and passes an argument array whose
 * order must follow the placeholders. Every query except endVbusConnectionStatus skips rows whose
 * restState is DELETING, and "active" or "open" means endTimestamp IS NULL. Timestamps are stored
 * and compared as the millis value of RDateTime, and the Observable variants run their query on
 * the RxJava io scheduler only when subscribed.
 */
package com.solnonia.vtlib.provider.helper

import com.solnonia.hosrules.time.millis
import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.util.getName
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.DiagOther
import com.solnonia.hosrules.model.DiagPower
import com.solnonia.hosrules.model.DiagSync
import com.solnonia.hosrules.model.DiagTransfer
import com.solnonia.hosrules.model.DiagUnidentified
import com.solnonia.hosrules.model.MalOther
import com.solnonia.hosrules.model.MalPos
import com.solnonia.hosrules.model.MalPower
import com.solnonia.hosrules.model.MalRecord
import com.solnonia.hosrules.model.MalSync
import com.solnonia.hosrules.model.MalTime
import com.solnonia.hosrules.model.MalTransfer
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.VbusConnected
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.model.getEventTypeFrom
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.provider.VtContract.DbEldMalfunction.Companion.AVAILABLE_COLUMNS
import com.solnonia.vtlib.provider.VtContract.DbEldMalfunction.Companion.ELD_MALFUNCTION_CONTENT_URI
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.extensions.TAG
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

/**
 * Passes the malfunction content URI and AVAILABLE_COLUMNS to AbstractDbHelper, so the inherited
 * query, list and batch helpers used below all work on this table.
 */
class EldMalfunctionDbHelper(context: Context) : AbstractDbHelper<EldMalfunction>(context, ELD_MALFUNCTION_CONTENT_URI, AVAILABLE_COLUMNS) {

    /**
     * Rebuilds an EldMalfunction from the current cursor row, filling defaults where nullable
     * columns are empty.
     */
    override fun cursorToModel(cursor: Cursor): EldMalfunction {
        val builder = EldMalfunction.Builder()

        builder.id = cursor.getLong(cursor.getColumnIndex("_id"))
        // A null serverId becomes 0, and a null versionNum below becomes 1.
        builder.serverId = cursor.getLongOrNull("serverId") ?: 0L
        builder.lastChangedDate = cursor.getRDateTime("lastChangedDate")
        // A null restState column, or a null result from EnumUtils.getEnum for an unknown name,
        // falls back to RestState.NONE.
        val restStateIndex = cursor.getColumnIndex("restState")
        builder.restState(
            (if (cursor.isNull(restStateIndex)) {
                null
            } else {
                EnumUtils.getEnum(
                    RestState::class.java,
                    cursor.getString(restStateIndex),
                    null
                )
            }) ?: RestState.NONE
        )
        builder.versionNum = cursor.getLongOrNull("versionNum") ?: 1L

        builder.vehicleAssetId(cursor.getLong(cursor.getColumnIndex("vehicleAssetId")))
        builder.beginTimestamp(cursor.getRDateTime("beginTimestamp"))
        // A null description is read back as an empty string.
        builder.description(cursor.getStringOrNull("description") ?: "")
        builder.driverHistoryUuid(cursor.getUuidOrNull("driverHistoryUUID"))
        builder.endTimestamp(cursor.getRDateTimeOrNull("endTimestamp"))
        // A stored eventType that getEventTypeFrom cannot map stops the read with a RuntimeException
        // instead of building a row without a type.
        builder.eventType(
            cursor.getString(cursor.getColumnIndex("eventType")).getEventTypeFrom()
                ?: throw RuntimeException("eventType must be non null")
        )
        builder.userServerId(cursor.getLong(cursor.getColumnIndex("userServerId")))

        return builder.build()
    }

    /**
     * Starts from the values setupValues produces for the model and adds the malfunction-specific
     * columns.
     */
    override fun modelToValues(eldMalfunction: EldMalfunction): ContentValues {
        return setupValues(eldMalfunction).apply {
            put("vehicleAssetId", eldMalfunction.vehicleAssetId)
            // beginTimestamp is written as millis so that the selections below can compare it
            // against millis strings.
            put("beginTimestamp", eldMalfunction.beginTimestamp.millis)
            putNull("description", eldMalfunction.description)
            putNull("driverHistoryUUID", eldMalfunction.driverHistoryUUID)
            putNull("endTimestamp", eldMalfunction.endTimestamp)
            // eventType is stored as its getName text, the same text the queries match and
            // cursorToModel parses back with getEventTypeFrom.
            putNull("eventType", eldMalfunction.eventType.getName())
            put("userServerId", eldMalfunction.userServerId)
        }
    }

    /**
     * Finds the one row of this vehicle and type whose begin equals the timestamp exactly to the
     * millisecond.
     */
    fun getByEventTypeAndTimestamp(vehicleAssetId: Long, eventType: REventType, timestamp: RDateTime?): EldMalfunction? {
        // A null timestamp returns null without querying.
        if (timestamp == null) return null

        val selection = arrayOf(
            "vehicleAssetId==?",
            "beginTimestamp==?",
            "eventType==?",
            "restState!=?"
        ).joinToString(" and ")

        val selectionArgs = arrayOf(
            vehicleAssetId.toString(),
            timestamp.millis.toString(),
            eventType.getName(),
            "DELETING"
        )

        // LIMIT 1 is appended to the sort-order string, so the query ends in a LIMIT clause.
        val cursor =
            contentResolver.query(ELD_MALFUNCTION_CONTENT_URI, null, selection, selectionArgs, "${VtContract.VtCols.SORT_ORDER} LIMIT 1")

        return getOneCloseCursor(cursor)
    }

    /**
     * Returns rows of one type and vehicle that overlap the given range, newest begin first.
     */
    fun getByEventTypeAndRange(
        eventType: REventType,
        beginTimestamp: RDateTime,
        endTimestamp: RDateTime,
        vehicleAssetId: Long,
    ): List<EldMalfunction> {
        // Overlap test: the row begins at or before the range end and either ends after the range
        // begin or is still open. With a range of 1000..2000, a row from 2000 to 3000 matches, an
        // open row from 1500 matches, and a row from 500 to 1000 does not, because 1000 > 1000 is
        // false.
        val selection = arrayOf(
            "vehicleAssetId==?",
            "eventType==?",
            "beginTimestamp<=?",
            "(endTimestamp>? OR endTimestamp IS NULL)",
            "restState!=?"
        ).joinToString(" and ")

        // The range end fills the beginTimestamp placeholder and the range begin fills the
        // endTimestamp placeholder, matching the clause order above.
        val selectionArgs = arrayOf(
            vehicleAssetId.toString(),
            eventType.getName(),
            endTimestamp.millis.toString(),
            beginTimestamp.millis.toString(),
            "DELETING"
        )

        val cursor =
            contentResolver.query(
                ELD_MALFUNCTION_CONTENT_URI,
                null,
                selection,
                selectionArgs,
                "beginTimestamp DESC"
            )
        return getListCloseCursor(cursor)
    }

    /**
     * Records a new VbusConnected event that begins at the timestamp, closing the previous one in
     * the same batch.
     */
    fun insertVbusConnectionStatus(newEvent: EldMalfunction, timestamp: RDateTime, userServerId: Long, vehicleAssetId: Long?) {

        // Throws NullPointerException when vehicleAssetId is null.
        val lastEvent = getLastByEventType(vehicleAssetId!!, VbusConnected)

        val operations = arrayListOf<ContentProviderOperationWithModel>()

        if (lastEvent != null) {
            // Only a newest row that is still open is closed, and its end is set to the new
            // event's begin so the two do not overlap.
            if (lastEvent.endTimestamp == null) {
                val newLastEvent = EldMalfunction.Builder(lastEvent).apply {
                    endTimestamp(timestamp)
                }.build()
                addUpdateOperations(operations, newLastEvent)
            }
        }
        // vehicleAssetId, beginTimestamp and userServerId from the arguments replace whatever
        // newEvent carried.
        val eventToInsert = EldMalfunction.Builder(newEvent).apply {
            this.vehicleAssetId(vehicleAssetId)
            beginTimestamp(timestamp)
            this.userServerId(userServerId)
        }.build()
        addInsertOperations(operations, eventToInsert)
        Timber.tag(TAG).i("VBUS Connected")
        // The update, if any, is queued before the insert, and both are sent in one applyBatch
        // call.
        contentResolver.applyBatch(VtContract.CONTENT_AUTHORITY, operations.toOperationArrayList())

    }

    /**
     * Sets the current time as the end of every open VbusConnected row, for all vehicles and
     * regardless of restState, and returns the updated row count.
     */
    fun endVbusConnectionStatus(): Int {
        val newEndTimestamp = ContentValues().apply {
            put("endTimestamp", RDateTime.now().millis)
        }
        val selection = arrayOf(
            "eventType in ('${VbusConnected.getName()}','${VbusConnected.getName()}')",
            "endTimestamp IS NULL"
        ).joinToString(" and ")

        Timber.tag(TAG).i("VBUS Disconnected")
        return contentResolver.update(
            ELD_MALFUNCTION_CONTENT_URI,
            newEndTimestamp,
            selection,
            null
        )
    }

    /**
     * True when the vehicle has at least one open malfunction of the seven Mal types, whatever
     * user it belongs to.
     */
    fun hasAnyMalfunctions(vehicleAssetId: Long) : Boolean {
        val selection = arrayOf(
            "eventType in ('${MalPower.getName()}','${MalSync.getName()}','${MalTime.getName()}','${MalPos.getName()}','${MalRecord.getName()}','${MalTransfer.getName()}','${MalOther.getName()}')",
            "vehicleAssetId==?",
            "restState!=?",
            "endTimestamp IS NULL",
            ).joinToString(" and ")

        val selectionArgs = arrayOf(vehicleAssetId.toString(),
            "DELETING")

        val cursor = contentResolver.query(ELD_MALFUNCTION_CONTENT_URI, null, selection, selectionArgs, "${VtContract.VtCols.SORT_ORDER} LIMIT 1")

        return getOneCloseCursor(cursor) != null
    }

    /**
     * Same selection as hasAnyMalfunctions, but returns every matching row in SORT_ORDER.
     */
    fun getAnyMalfunctions(vehicleAssetId: Long) : List<EldMalfunction> {
        val selection = arrayOf(
            "eventType in ('${MalPower.getName()}','${MalSync.getName()}','${MalTime.getName()}','${MalPos.getName()}','${MalRecord.getName()}','${MalTransfer.getName()}','${MalOther.getName()}')",
            "vehicleAssetId==?",
            "restState!=?",
            "endTimestamp IS NULL",
            ).joinToString(" and ")

        val selectionArgs = arrayOf(vehicleAssetId.toString(),
            "DELETING")

        val cursor = contentResolver.query(ELD_MALFUNCTION_CONTENT_URI, null, selection, selectionArgs, VtContract.VtCols.SORT_ORDER)

        return getListCloseCursor(cursor)
    }

    /**
     * Emits the open malfunctions of the given vehicles that began at or before end.
     */
    fun getAllActiveMalfunctionsObservable(vehicleAssetIds: Collection<Long>, end: RDateTime): Observable<List<EldMalfunction>> {
        val selection = arrayOf(
            "eventType in ('${MalPower.getName()}','${MalSync.getName()}','${MalTime.getName()}','${MalPos.getName()}','${MalRecord.getName()}','${MalTransfer.getName()}','${MalOther.getName()}')",
            "vehicleAssetId in (${vehicleAssetIds.joinToString()})",
            "beginTimestamp <= ?",
            "restState!=?",
            "endTimestamp IS NULL",
        ).joinToString(" and ")

        val selectionArgs = arrayOf(end.millis.toString(),
            "DELETING")

        // The selection is built when this method is called, but the query runs on each
        // subscription; each run emits one list and then completes.
        return Observable.fromCallable(
            fun(): List<EldMalfunction> {
                val cursor = contentResolver.query(
                    ELD_MALFUNCTION_CONTENT_URI,
                    null ,
                    selection,
                    selectionArgs,
                    VtContract.VtCols.SORT_ORDER
                )
                return getListCloseCursor(cursor)
            }

        ).subscribeOn(Schedulers.io())
    }

    /**
     * Unlike hasAnyMalfunctions, this filters by driver as well: selectionArgs fill
     * selMalfunctions' userServerId, vehicleAssetId and restState placeholders in that order.
     */
    fun getHasMalfunctionsObservable(driverId: Long, vehicleId: Long): Observable<Boolean> {
        val selectionArgs = arrayOf(driverId.toString(), vehicleId.toString(), "DELETING")

        return Observable.fromCallable(
            fun(): Boolean {
                val cursor = contentResolver.query(
                    ELD_MALFUNCTION_CONTENT_URI,
                    null ,
                    selMalfunctions.joinToString(" and "),
                    selectionArgs,
                    "${VtContract.VtCols.SORT_ORDER} LIMIT 1"
                )
                return getOneCloseCursor(cursor) != null
            }
        ).subscribeOn(Schedulers.io())
    }

    /**
     * Emits the open diagnostics of the given vehicles that began at or before end and belong to
     * the driver, plus DiagUnidentified rows of any user.
     */
    fun getAllActiveDiagnosticsObservable(driverId: Long, vehicleAssetIds: Collection<Long>, end: RDateTime): Observable<List<EldMalfunction>> {
        val selection = arrayOf(
            "eventType in ('${DiagPower.getName()}','${DiagSync.getName()}','${DiagMissing.getName()}','${DiagTransfer.getName()}','${DiagUnidentified.getName()}','${DiagOther.getName()}')",
            "(userServerId==? OR eventType=='${DiagUnidentified.getName()}')",
            "vehicleAssetId in (${vehicleAssetIds.joinToString()})",
            "beginTimestamp <= ?",
            "restState!=?",
            "endTimestamp IS NULL"
        ).joinToString(" and ")

        // Order follows the placeholders: userServerId, then beginTimestamp, then restState.
        val selectionArgs = arrayOf(driverId.toString(),
            end.millis.toString(),
            "DELETING")

        return Observable.fromCallable(
            fun(): List<EldMalfunction> {
                val cursor = contentResolver.query(
                    ELD_MALFUNCTION_CONTENT_URI,
                    null ,
                    selection,
                    selectionArgs,
                    VtContract.VtCols.SORT_ORDER
                )
                return getListCloseCursor(cursor)
            }
        ).subscribeOn(Schedulers.io())
    }

    /**
     * True when at least one open diagnostic matches, using the same user rule as
     * getAllActiveDiagnosticsObservable for a single vehicle.
     */
    fun hasAnyDiagnostics(userServerId: Long, vehicleAssetId: Long) : Boolean {
        val selection = arrayOf(
            "eventType in ('${DiagPower.getName()}','${DiagSync.getName()}','${DiagMissing.getName()}','${DiagTransfer.getName()}','${DiagUnidentified.getName()}','${DiagOther.getName()}')",
            "(userServerId==? OR eventType=='${DiagUnidentified.getName()}')",
            "vehicleAssetId==?",
            "restState!=?",
            "endTimestamp IS NULL",
            ).joinToString(" and ")

        val selectionArgs = arrayOf(
            userServerId.toString(),
            vehicleAssetId.toString(),
            "DELETING")

        val cursor = contentResolver.query(ELD_MALFUNCTION_CONTENT_URI, null, selection, selectionArgs, "${VtContract.VtCols.SORT_ORDER} LIMIT 1")

        return getOneCloseCursor(cursor) != null
    }

    /**
     * Returns every row that hasAnyDiagnostics would count, in SORT_ORDER.
     */
    fun getAnyDiagnostics(userServerId: Long, vehicleAssetId: Long) : List<EldMalfunction> {
        val selection = arrayOf(
            "eventType in ('${DiagPower.getName()}','${DiagSync.getName()}','${DiagMissing.getName()}','${DiagTransfer.getName()}','${DiagUnidentified.getName()}','${DiagOther.getName()}')",
            "(userServerId==? OR eventType=='${DiagUnidentified.getName()}')",
            "vehicleAssetId==?",
            "restState!=?",
            "endTimestamp IS NULL",
            ).joinToString(" and ")

        val selectionArgs = arrayOf(userServerId.toString(),
            vehicleAssetId.toString(),
            "DELETING")

        val cursor = contentResolver.query(ELD_MALFUNCTION_CONTENT_URI, null, selection, selectionArgs, VtContract.VtCols.SORT_ORDER)

        return getListCloseCursor(cursor)
    }

    /**
     * Observable form of hasAnyDiagnostics, built on the selDiagnostics clauses with driverId as
     * the user.
     */
    fun getHasDiagnosticsObservable(driverId: Long, vehicleId: Long): Observable<Boolean> {
        val selectionArgs = arrayOf(driverId.toString(), vehicleId.toString(), "DELETING")

        return Observable.fromCallable(
            fun(): Boolean {
                val cursor = contentResolver.query(
                    ELD_MALFUNCTION_CONTENT_URI,
                    null ,
                    selDiagnostics.joinToString(" and "),
                    selectionArgs,
                    "${VtContract.VtCols.SORT_ORDER} LIMIT 1"
                )
                return getOneCloseCursor(cursor) != null
            }
        ).subscribeOn(Schedulers.io())
    }

    /**
     * Returns open rows of the vehicle whose type is any of eventTypes; at least one type is
     * needed, since eventTypes[0] throws on an empty vararg.
     */
    fun getActiveMalfunctions(vehicleAssetId: Long, vararg eventTypes: REventType): List<EldMalfunction> {
        // Builds a quoted IN list one name at a time; two types give "eventType in ('A','B')"
        // where A and B are their getName values.
        var eventTypesSelection = "eventType in (\'${eventTypes[0].getName()}\'"
        for (i in 1 until eventTypes.size) eventTypesSelection += ",\'${eventTypes[i].getName()}\'"
        eventTypesSelection += ")"

        val selection = arrayOf(
            eventTypesSelection,
            "vehicleAssetId==?",
            "restState!=?",
            "endTimestamp IS NULL"
        ).joinToString(" and ")

        val selectionArgs = arrayOf(vehicleAssetId.toString(), "DELETING")

        val cursor =
            contentResolver.query(ELD_MALFUNCTION_CONTENT_URI, null, selection, selectionArgs, VtContract.VtCols.SORT_ORDER)
        return getListCloseCursor(cursor)
    }

    /**
     * Returns the row of this type with the latest begin, whether it is open or closed.
     */
    fun getLastByEventType(vehicleAssetId: Long, eventType: REventType): EldMalfunction? {
        val selection = arrayOf(
            "eventType==?",
            "vehicleAssetId==?",
            "restState!=?"
        ).joinToString(" and ")

        val selectionArgs = arrayOf(
            eventType.getName(),
            vehicleAssetId.toString(),
            "DELETING"
        )

        val cursor = contentResolver.query(
            ELD_MALFUNCTION_CONTENT_URI,
            null,
            selection,
            selectionArgs,
            "beginTimestamp DESC LIMIT 1"
        )

        return getOneCloseCursor(cursor)
    }

    /**
     * Returns up to limit rows of this type, newest begin first; limit is written directly into
     * the LIMIT clause.
     */
    fun getByEventType(vehicleAssetId: Long, eventType: REventType, limit: Int): List<EldMalfunction> {
        val selection = arrayOf(
            "eventType==?",
            "vehicleAssetId==?",
            "restState!=?"
        ).joinToString(" and ")

        val selectionArgs =
            arrayOf(eventType.getName(), vehicleAssetId.toString(), "DELETING")

        val cursor = contentResolver.query(
            ELD_MALFUNCTION_CONTENT_URI,
            null,
            selection,
            selectionArgs,
            "beginTimestamp DESC LIMIT $limit"
        )

        return getListCloseCursor(cursor)
    }

    /**
     * True when an open row of exactly this type exists for the vehicle.
     */
    fun hasMalfunction(vehicleAssetId: Long, eventType: REventType): Boolean {
        val selection = arrayOf(
            "eventType==?",
            "vehicleAssetId==?",
            "restState!=?",
            "endTimestamp IS NULL"
            ).joinToString(" and ")

        val selectionArgs =
            arrayOf(eventType.getName(), vehicleAssetId.toString(), "DELETING")

        val cursor = contentResolver.query(
            ELD_MALFUNCTION_CONTENT_URI,
            null,
            selection,
            selectionArgs,
            "beginTimestamp DESC Limit 1"
        )

        return getOneCloseCursor(cursor) != null
    }

    /**
     * Shared clause arrays that callers join with " and "; their placeholders expect userServerId,
     * vehicleAssetId and "DELETING", in that order.
     */
    companion object {
        /**
         * Malfunction clauses that, unlike the diagnostic set, match only rows of the given
         * userServerId.
         */
        val selMalfunctions = arrayOf(
            "eventType in ('${MalPower.getName()}','${MalSync.getName()}','${MalTime.getName()}','${MalPos.getName()}','${MalRecord.getName()}','${MalTransfer.getName()}','${MalOther.getName()}')",
            "userServerId==?",
            "vehicleAssetId==?",
            "restState!=?",
            "endTimestamp IS NULL"
        )

        // Unidentified-driver diagnostics match regardless of the user
        val selDiagnostics = arrayOf(
            "eventType in ('${DiagPower.getName()}','${DiagSync.getName()}','${DiagMissing.getName()}','${DiagTransfer.getName()}','${DiagUnidentified.getName()}','${DiagOther.getName()}')",
            "(userServerId==? OR eventType=='${DiagUnidentified.getName()}')",
            "vehicleAssetId==?",
            "restState!=?",
            "endTimestamp IS NULL",
        )
    }
}
