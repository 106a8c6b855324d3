/*
 * Reads and writes records of one content URI for a model type, while subclasses turn cursor rows
 * into models and models into column values. Every query, update and delete goes through the
 * shared ContentResolver, and set-based lookups split their id lists into chunks, each becoming
 * one "in (?,?,...)" selection. Inserts and updates are built as ContentProviderOperation lists by
 * overridable add*Operations methods and applied in one applyBatch call on
 * VtContract.CONTENT_AUTHORITY, and only the first result is read. The restState, serverId and
 * versionNum columns carry the sync state behind the pending-create, pending-update and
 * pending-delete queries. Optional columns are used only after checkColumns confirms them in
 * availableColumns.
 */
package com.solnonia.vtlib.provider.helper

import com.solnonia.hosrules.time.millis
import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.database.Cursor
import android.net.Uri
import android.os.RemoteException
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.evvivan.R
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.room.dao.ServerIdToLocalId
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.extensions.TAG
import timber.log.Timber
import java.util.UUID

/**
 * Base helper bound to one uri; availableColumns lists the columns that uri's rows have and
 * decides whether optional userServerId, restState and versionNum conditions and values are used.
 */
@Suppress("LoopToCallChain", "TooManyFunctions")
abstract class AbstractDbHelper<T : IModel>(
    context: Context,
    val uri: Uri,
    private val availableColumns: Set<String>
) {
    /**
     * Taken once from the context at construction and used by every query and write below.
     */
    val contentResolver: ContentResolver = context.contentResolver

    private val maxOperationsPerBatch = context.resources.getInteger(R.integer.max_operations_per_batch)

    /**
     * Deletes by the given column in chunks of at most 495 ids and sums the per-chunk delete
     * counts; an empty collection returns 0 without touching the resolver.
     */
    private fun deleteBatch(serverIdList: Collection<Number>, deleteColumn: String): Int {
        if (serverIdList.isEmpty()) {
            return 0
        }

        var result = 0
        // The last chunk holds the remainder, e.g. 1000 ids give chunks of 495, 495 and 10.
        val chunks = serverIdList.chunked(495)

        for (chunk in chunks) {
            // Builds one placeholder per id: a chunk of 3 gives "serverId in (?,?,?)" when
            // deleteColumn is "serverId".
            val where = StringBuilder("$deleteColumn in (?").apply {
                for (i in 1 until chunk.size) {
                    append(",?")
                }
                append(")")
            }

            // Ids go through toLong(), so a fractional Number like 12.7 is bound as "12".
            val args: Array<String> = chunk.map { it.toLong().toString() }.toTypedArray()
            val chunkResult = contentResolver.delete(uri, where.toString(), args)
            result += chunkResult
        }

        return result
    }

    /**
     * Ids with no matching row are simply absent, so the result can be shorter than the input;
     * rows come back chunk by chunk in provider order.
     */
    fun getByServerIds(serverIds: Collection<Number>): List<T> {
        if (serverIds.isEmpty()) {
            return emptyList()
        }
        // Records are fetched in batches to limit the number of query parameters.
        val result = ArrayList<T>(serverIds.size)
        val chunks = serverIds.chunked(495)

        for (chunk in chunks) {
            val where = StringBuilder("serverId").apply {
                append(" in (?")
                for (i in 1 until chunk.size) {
                    append(",?")
                }
                append(")")
            }

            val args: Array<String> = chunk.map { it.toLong().toString() }.toTypedArray()
            // Each chunk's cursor is closed by getListCloseCursor before the next query runs.
            val chunkResult = getListCloseCursor(contentResolver.query(uri, null, where.toString(), args, null))

            result.addAll(chunkResult)
        }

        return result
    }

    /**
     * Returns serverId/_id pairs only for rows that exist; a null cursor for a chunk adds nothing.
     */
    fun getLocalIdsByServerIds(serverIds: Set<Number>): List<ServerIdToLocalId> {
        if (serverIds.isEmpty()) {
            return emptyList()
        }
        val result = ArrayList<ServerIdToLocalId>(serverIds.size)
        val chunks = serverIds.chunked(495)

        for (chunk in chunks) {
            val where = StringBuilder("serverId").apply {
                append(" in (?")
                for (i in 1 until chunk.size) {
                    append(",?")
                }
                append(")")
            }

            val args: Array<String> = chunk.map { it.toLong().toString() }.toTypedArray()
            // Projecting just serverId and _id avoids building full models; columns are looked up
            // by name, not position.
            contentResolver.query(uri, arrayOf("serverId", "_id"), where.toString(), args, null)?.use { c ->
                c.moveToFirst()
                while (!c.isAfterLast) {
                    result.add(
                        ServerIdToLocalId(
                            c.getLong(c.getColumnIndex("serverId")),
                            c.getLong(c.getColumnIndex("_id"))
                        )
                    )
                    c.moveToNext()
                }
            }
        }
        return result
    }

    /**
     * Reverse lookup by local _id; rows with no serverId yet are reported with serverId 0.
     */
    fun getServerIdsByLocalIds(localIds: Set<Number>): List<ServerIdToLocalId> {
        if (localIds.isEmpty()) {
            return emptyList()
        }
        val result = ArrayList<ServerIdToLocalId>(localIds.size)
        val chunks = localIds.chunked(495)

        for (chunk in chunks) {
            val where = StringBuilder("_id in (?").apply {
                for (i in 1 until chunk.size) {
                    append(",?")
                }
                append(")")
            }

            val args: Array<String> = chunk.map { it.toLong().toString() }.toTypedArray()
            contentResolver.query(uri, arrayOf("serverId", "_id"), where.toString(), args, null)?.use { c ->
                c.moveToFirst()
                while (!c.isAfterLast) {
                    result.add(
                        ServerIdToLocalId(
                            c.getLongOrNull("serverId") ?: 0L,
                            c.getLong(c.getColumnIndex("_id"))
                        )
                    )
                    c.moveToNext()
                }
            }
        }
        return result
    }

    /**
     * Excludes rows marked DELETING when the table has a restState column; otherwise returns every
     * row of uri.
     */
    fun getAll(): List<T> {
        val (where, args) = if (checkColumns(arrayOf("restState"))) {
            "restState!=?" to arrayOf(RestState.DELETING.name)
        } else {
            null to null
        }

        return getListCloseCursor(contentResolver.query(uri, null, where, args, null))
    }

    /**
     * True when every requested name is in availableColumns; a null array, and also an empty one,
     * counts as true.
     */
    fun checkColumns(columns: Array<String>?): Boolean {
        return if (columns == null) {
            true
        } else {
            val avail = HashSet(columns.asList())
            availableColumns.containsAll(avail)
        }
    }

    /**
     * Lookup by local _id; a null id returns null without querying.
     */
    operator fun get(id: Long?): T? {
        return if (id == null) {
            null
        } else {
            val where = "_id =?"
            val arg = arrayOf(id.toString())
            getOneCloseCursor(contentResolver.query(uri, null, where, arg, null))
        }
    }

    @Throws()
    open fun insert(record: T): Uri? {
        var uri: Uri? = null
        val operationsWithRecord = ArrayList<ContentProviderOperationWithModel>()

        // Subclasses may add further operations after the insert, so the insert must come first
        // for results[0] to be its result.
        addInsertOperations(operationsWithRecord, record)

        try {
            val results =
                contentResolver.applyBatch(VtContract.CONTENT_AUTHORITY, operationsWithRecord.toOperationArrayList())
            val result = results[0]

            uri = result.uri
            // A missing URI or path segment throws InvalidPropertyException, which is not caught
            // here and reaches the caller.
            record.id = uri?.lastPathSegment?.toLong()
                ?: throw InvalidPropertyException(ErrorCode.InvalidProperty, "Missing required property uri.lastPathSegment")
        } catch (e: RemoteException) {
            Timber.tag(TAG).e(e, "Error inserting record")
        } catch (e: OperationApplicationException) {
            Timber.tag(TAG).e(e, "Error inserting record")
        }

        return uri
    }

    /**
     * Deletes exactly one row by local _id with no restState bookkeeping; returns the resolver's
     * delete count.
     */
    open fun delete(id: Long): Int {
        return contentResolver.delete(uri, "_id = ?", arrayOf(id.toString()))
    }

    /**
     * Returns 0 without deleting when the table has no userServerId column.
     */
    fun deleteByUserServerId(userServerId: Long): Int {
        return if (checkColumns(arrayOf("userServerId"))) {
            contentResolver.delete(uri, "userServerId = ?", arrayOf(userServerId.toString()))
        } else {
            0
        }
    }

    fun deleteBatchByServerIds(serverIdList: Collection<Number>): Int {
        return deleteBatch(serverIdList, "serverId")
    }

    /**
     * Returns the row count of the first operation, so a versionNum mismatch from the locked
     * selection in addUpdateOperations yields 0; batch failures are logged and also yield 0.
     */
    fun update(record: T): Int {
        var result = 0
        val operationsWithRecord = ArrayList<ContentProviderOperationWithModel>()

        addUpdateOperations(operationsWithRecord, record)

        try {
            val results =
                contentResolver.applyBatch(VtContract.CONTENT_AUTHORITY, operationsWithRecord.toOperationArrayList())
            val part = results[0].count
            result = part?.toInt() ?: 0
        } catch (e: RemoteException) {
            Timber.tag(TAG).e(e, "Error updating record")
        } catch (e: OperationApplicationException) {
            Timber.tag(TAG).e(e, "Error updating record")
        }

        return result
    }

    /**
     * A positive id means the row already exists locally; e.g. id 0 goes to insert and succeeds
     * only if insert set a positive id.
     */
    fun updateOrInsert(record: T): Boolean {
        return if (record.id > 0) {
            update(record) > 0
        } else {
            insert(record)
            record.id > 0
        }
    }

    @Throws()
    fun getList(c: Cursor?): List<T> {
        if (c == null) {
            return emptyList()
        }

        val result = ArrayList<T>()

        c.moveToFirst()
        while (!c.isAfterLast) {
            result.add(cursorToModel(c))
            c.moveToNext()
        }

        return result
    }

    @Throws
    fun getListCloseCursor(c: Cursor?): List<T> {
        // Same as getList but closes the cursor afterwards, even when cursorToModel throws.
        return if (c != null) c.use { getList(it) } else emptyList()
    }

    @Throws()
    fun getOne(c: Cursor?): T? {
        return if (c == null) {
            null
        } else if (c.moveToFirst()) {
            cursorToModel(c)
        } else {
            null
        }
    }

    @Throws
    fun getOneCloseCursor(c: Cursor?): T? {
        return if (c != null) c.use { getOne(it) } else null
    }

    @Throws()
    open fun getAll(userServerId: Long): List<T> {
        return if (checkColumns(arrayOf("userServerId"))) {
            val where = "userServerId=? and restState!=?"
            val args = arrayOf(
                userServerId.toString(),
                RestState.DELETING.name
            )
            getListCloseCursor(contentResolver.query(uri, null, where, args, null))
        } else {
            getAll()
        }
    }

    @Throws()
    open fun getAllServerIds(
        userServerId: Long,
        batchSize: Int,
        processBatch: (Set<Long>) -> Unit
    ) {
        val where = if (availableColumns.contains("userServerId")) {
            "userServerId = $userServerId"
        } else null

        val projection = arrayOf("serverId")
        var batch: MutableSet<Long>? = null
        var offset = 0
        var rowCount = 0

        // With batchSize 100 and 250 rows the pages hold 100, 100 and 50; with exactly 200 rows a
        // third query returns 0 rows and processBatch receives an empty set.
        while (batch == null || rowCount >= batchSize) {
            // LIMIT and OFFSET are appended to the sort order argument, so paging depends on the
            // provider passing the sort clause into SQL unchanged.
            val orderby = "_id ASC" + " LIMIT $batchSize OFFSET $offset"
            val cursor = contentResolver.query(uri, projection, where, null, orderby)
            batch = HashSet(batchSize)
            // A null cursor counts as 0 rows, which ends the loop after this page is handed on.
            rowCount = cursor?.count ?: 0

            cursor?.use { c ->
                c.moveToFirst()
                while (!c.isAfterLast) {
                    // Index 0 is serverId, the only projected column.
                    batch.add(c.getLong(0))
                    c.moveToNext()
                }
            }

            offset += rowCount
            processBatch(batch)
        }
    }

    /**
     * Uses getOneCloseCursor, so if several rows share the serverId only the first is returned.
     */
    fun getByServerId(serverId: Long?): T? {
        return if (serverId == null) {
            null
        } else {
            val where = "serverId=?"
            val args = arrayOf(serverId.toString())
            getOneCloseCursor(contentResolver.query(uri, null, where, args, null))
        }
    }

    fun updateRestState(record: T): Int {
        return updateRestState(record.id, record.restState)
    }

    /**
     * Writes only restState, leaving the other columns and versionNum unchanged.
     */
    fun updateRestState(id: Long, restState: RestState): Int {
        val values = ContentValues().apply {
            put("restState", restState.name)
        }
        return contentResolver.update(uri, values, "_id=?", arrayOf(id.toString()))
    }

    @Throws()
    open fun getPendingUpdates(userServerId: Long?): List<T> {
        val args = arrayOf(RestState.DIRTY.name)
        val where = if (userServerId != null && checkColumns(arrayOf("userServerId"))) {
            "serverId is not null  and restState in (?) and userServerId=$userServerId"
        } else {
            "serverId is not null  and restState in (?)"
        }
        return getListCloseCursor(contentResolver.query(uri, null, where, args, "_id"))
    }

    @Throws()
    open fun getPendingDeletes(userServerId: Long?): List<T> {
        val args = arrayOf(RestState.DELETING.name)
        val where = if (userServerId != null && checkColumns(arrayOf("userServerId"))) {
            "restState = ? and userServerId=$userServerId"
        } else {
            "restState = ?"
        }
        val c = contentResolver.query(uri, null, where, args, VtContract.VtCols.SORT_ORDER)
        return getListCloseCursor(c)
    }

    @Throws
    open fun getPendingCreates(userServerId: Long?): List<T> {
        val args = arrayOf(RestState.DIRTY.name)
        val where = if (userServerId != null && checkColumns(arrayOf("userServerId"))) {
            "serverId is null and restState in (?) and userServerId=$userServerId"
        } else {
            "serverId is null and restState in (?)"
        }
        return getListCloseCursor(contentResolver.query(uri, null, where, args, VtContract.VtCols.SORT_ORDER))
    }

    /**
     * Adds a single insert of the model's values; overrides can append further operations for the
     * same record.
     */
    open fun addInsertOperations(operations: MutableList<ContentProviderOperationWithModel>, record: T) {
        val operation = ContentProviderOperation.newInsert(uri)
            .withValues(modelToValues(record))
            .build()
        operations.add(ContentProviderOperationWithModel(record, operation))
    }

    /**
     * Selects by record.id only, so a record with id 0 matches no row unless the table holds one
     * with _id 0.
     */
    open fun addDeleteOperations(operations: MutableList<ContentProviderOperationWithModel>, record: T) {
        val args = arrayOf(record.id.toString())
        val pciDelete = ContentProviderOperation.newDelete(uri)
            .withSelection("_id = ?", args)
            .build()
        operations.add(ContentProviderOperationWithModel(record, pciDelete))
    }

    /**
     * Returns the stored versionNum of the row, or null when the cursor is null or the row is
     * absent.
     */
    fun getVersionNumber(id: Long): Long? {
        var versionNumber: Long? = null
        contentResolver.query(
            uri,
            arrayOf("versionNum"),
            "_id = ?",
            arrayOf(id.toString()),
            null
        )?.run {
            if (this.moveToFirst()) {
                versionNumber = this.getLong(0)
            }
            close()
        }
        return versionNumber
    }

    /**
     * E.g. stored 7 and current 5 gives 7; stored 5 and current 5 gives null, as does a missing
     * row.
     */
    fun getNewerVersionNumIfAvailable(id: Long, currentVersionNumber: Long): Long? {
        val cloudVersionNumber = getVersionNumber(id)

        return if (cloudVersionNumber != null && cloudVersionNumber > currentVersionNumber) {
            cloudVersionNumber
        } else {
            null
        }
    }

    /**
     * With a versionNum column and locked true, the update matches only if the stored versionNum
     * still equals the record's value, so a row changed in between is left alone.
     */
    open fun addUpdateOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        record: T,
        locked: Boolean = true,
        incrementLocalVersionNum: Boolean = false
    ) {
        val hasVersionNumColumn = checkColumns(arrayOf("versionNum"))
        var args: Array<String>? = arrayOf(record.id.toString())
        var where: String? = null

        if (hasVersionNumColumn && locked) {
            where = "_id = ?" + " AND versionNum = ?"
            // The version arg is captured before the optional increment: versionNum 4 with
            // incrementLocalVersionNum selects versionNum = 4 and writes 5.
            args = arrayOf(record.id.toString(), record.versionNum.toString())
        }

        if (incrementLocalVersionNum) {
            record.versionNum++
        }

        // Without a locked selection the update falls back to "_id = ?" with just the id argument.
        val puoUpdate = where?.let { whereCriteria ->
            ContentProviderOperation.newUpdate(uri)
                .withValues(modelToValues(record))
                .withSelection(whereCriteria, args)
                .build()

        } ?: ContentProviderOperation.newUpdate(uri)
            .withValues(modelToValues(record))
            .withSelection("_id = ?", args)
            .build()

        operations.add(ContentProviderOperationWithModel(record, puoUpdate))
    }

    @Throws()
    abstract fun cursorToModel(c: Cursor): T

    @Throws()
    abstract fun modelToValues(record: T): ContentValues

    /**
     * Fills the columns shared by all models; restState falls back to RestState.NONE when
     * EnumUtils cannot map the stored text.
     */
    protected fun setupModel(c: Cursor, record: T): T {
        record.id = c.getLong(c.getColumnIndex("_id"))
        // the serverId column may be null
        if (!c.isNull(c.getColumnIndex("serverId"))) {
            record.serverId = c.getLong(c.getColumnIndex("serverId"))
        }
        record.lastChangedDate = RDateTime(c.getLong(c.getColumnIndex("lastChangedDate")))
        record.restState = EnumUtils.getEnum(RestState::class.java, c.getString(c.getColumnIndex("restState")), RestState.NONE)

        // getColumnIndex gives -1 for an absent column, so versionNum keeps its current value
        // then.
        c.getColumnIndex("versionNum").takeIf { it >= 0 }?.let {
            record.versionNum = c.getLong(it)                  //some tables don't return the versionNum field
        }

        return record
    }

    /**
     * Counterpart of setupModel for writing; a null or non-positive serverId is not put, so such a
     * record never writes that column.
     */
    fun setupValues(record: T): ContentValues {
        val values = ContentValues()
        values.put("lastChangedDate", record.lastChangedDate.millis)
        if ((record.serverId ?: 0L) > 0) {
            values.put("serverId", record.serverId)
        }
        values.put("restState", record.restState.name)

        if (checkColumns(arrayOf("versionNum"))) {
            values.put("versionNum", record.versionNum)
        }

        return values
    }

    /**
     * Stores Boolean as 1 or 0 and RDateTime and RDuration as millis; any other type is stored as
     * its toString() text.
     */
    protected fun putNull(values: ContentValues, colName: String, value: Any?) {
        when (value) {
            null -> values.putNull(colName)
            is Boolean -> values.put(colName, if (value) 1 else 0)
            is Int -> values.put(colName, value)
            is Double -> values.put(colName, value)
            is Long -> values.put(colName, value)
            is String -> values.put(colName, value)
            is RDateTime -> values.put(colName, value.millis)
            is RDuration -> values.put(colName, value.millis)
            else -> values.put(colName, value.toString())
        }
    }

    /** The same conversion as putNull(values, colName, value), called on the values themselves. */
    @JvmName("putNullInto")
    protected fun ContentValues.putNull(colName: String, value: Any?) = putNull(this, colName, value)

    // The same readers called with the cursor as first argument.
    @JvmName("getBooleanAt") protected fun getBoolean(c: Cursor, colName: String, nullValue: Boolean) = c.getBoolean(colName, nullValue)
    /**
     * The JvmName annotations keep these wrappers from clashing on the JVM with the Cursor
     * extensions below, which compile to the same parameter lists.
     */
    @JvmName("getBooleanOrNullAt") protected fun getBooleanOrNull(c: Cursor, colName: String) = c.getBooleanOrNull(colName)
    @JvmName("getDoubleOrNullAt") protected fun getDoubleOrNull(c: Cursor, colName: String) = c.getDoubleOrNull(colName)
    @JvmName("getLongOrNullAt") protected fun getLongOrNull(c: Cursor, colName: String) = c.getLongOrNull(colName)
    @JvmName("getRDateTimeAt") protected fun getRDateTime(c: Cursor, colName: String) = c.getRDateTime(colName)
    @JvmName("getRDateTimeOrNullAt") protected fun getRDateTimeOrNull(c: Cursor, colName: String) = c.getRDateTimeOrNull(colName)
    @JvmName("getRDurationAt") protected fun getRDuration(c: Cursor, colName: String) = c.getRDuration(colName)
    @JvmName("getStringOrNullAt") protected fun getStringOrNull(c: Cursor, colName: String) = c.getStringOrNull(colName)
    @JvmName("getSetAt") protected fun <T : Enum<T>> getSet(c: Cursor, colName: String, clazz: Class<T>) = c.getSet(colName, clazz)

    /**
     * Only the integer 1 reads as true, so a stored 2 reads as false; NULL gives nullValue.
     */
    protected fun Cursor.getBoolean(colName: String, nullValue: Boolean): Boolean {
        val index = getColumnIndex(colName)
        return if (!isNull(index)) {
            getInt(index) == 1
        } else nullValue
    }

    protected fun Cursor.getBooleanOrNull(colName: String): Boolean? {
        val index = getColumnIndex(colName)
        return if (!isNull(index)) {
            getInt(index) == 1
        } else {
            null
        }
    }

    /**
     * A NULL column reads as 0 millis through getLong rather than null.
     */
    protected fun Cursor.getRDateTime(colName: String): RDateTime {
        val index = getColumnIndex(colName)
        return RDateTime(getLong(index))
    }

    protected fun Cursor.getRDateTimeOrNull(colName: String): RDateTime? {
        val index = getColumnIndex(colName)
        return if (!isNull(index)) {
            RDateTime(getLong(index))
        } else {
            null
        }
    }

    /**
     * Splits comma-separated enum names, dropping blank entries and names EnumUtils maps to null;
     * duplicates collapse in the set.
     */
    protected fun <T> Cursor.getSet(
        colName: String, clazz: Class<T>
    ): Set<T> where T : Enum<T> {
        val index = getColumnIndex(colName)
        return if (!isNull(index)) {
            getString(index)
                .split(",")
                .filter { it.isNotBlank() }
                .mapNotNull { noNull -> EnumUtils.getEnum(clazz, noNull, null) }
                .toSet()
        } else setOf()
    }

    /**
     * The literal text "[value-unspecified]" reads as null like a NULL column; any other value is
     * read with getDouble.
     */
    protected fun Cursor.getDoubleOrNull(colName: String): Double? {
        val index = getColumnIndex(colName)
        return if (!isNull(index)) {
            getString(index).takeUnless { value -> value == "[value-unspecified]" }?.let {
                getDouble(index)
            }
        } else {
            null
        }
    }

    /**
     * Unlike getRDurationOrNull, a NULL column yields a duration of 0 millis.
     */
    protected fun Cursor.getRDuration(colName: String): RDuration {
        val index = getColumnIndex(colName)
        return RDuration.millis(getLong(index))
    }

    protected fun Cursor.getRDurationOrNull(colName: String): RDuration? {
        val index = getColumnIndex(colName)
        return if (!isNull(index)) RDuration.millis(getLong(index)) else null
    }

    /**
     * The stored text goes straight to RLocalDate.parse, so parse failures reach the caller.
     */
    protected fun Cursor.getRLocalDateOrNull(colName: String): RLocalDate? {
        val index = getColumnIndex(colName)
        return if (!isNull(index)) {
            val localDateString = getString(index)
            RLocalDate.parse(localDateString)
        } else {
            null
        }
    }

    /**
     * Entries that are not plain integers are dropped, e.g. "4,,x,7" gives [4, 7], and " 2" is
     * dropped because toLongOrNull does not trim.
     */
    protected fun Cursor.getLongListOrEmpty(colName: String): List<Long?> {
        val index = getColumnIndex(colName)

        return if (!isNull(index)) {
            val string = getString(index)

            string.split(",")
                .filter { it.isNotBlank() }
                .mapNotNull { it.toLongOrNull() }
        } else {
            listOf()
        }
    }

    protected fun Cursor.getLongOrNull(colName: String): Long? {
        val index = getColumnIndex(colName)
        return if (!isNull(index)) getLong(index) else null
    }

    /**
     * Only trailing empty entries are removed, e.g. "a,,b,," gives [a, "", b] and "," gives an
     * empty list.
     */
    protected fun Cursor.getStringListOrEmpty(colName: String): List<String?> {
        val index = getColumnIndex(colName)

        return if (!isNull(index)) {
            val string = getString(index)
            val values = string.split(",")

            // trailing empty entries are dropped
            val lastBlank = values.indexOfLast { it.isNotEmpty() }

            if (lastBlank >= 0) {
                values.take(lastBlank + 1)
            } else {
                listOf()
            }
        } else {
            listOf()
        }
    }

    protected fun Cursor.getStringOrNull(colName: String): String? {
        val index = getColumnIndex(colName)
        return if (!isNull(index)) {
            getString(index)
        } else {
            null
        }
    }

    /**
     * UUID.fromString throws IllegalArgumentException on malformed text.
     */
    protected fun Cursor.getUuidOrNull(colName: String): UUID? {
        val index = getColumnIndex(colName)
        return if (!isNull(index)) {
            UUID.fromString(getString(index))
        } else {
            null
        }
    }

    companion object {
        /**
         * Builds the same _id delete as addDeleteOperations without a model wrapper, so callers
         * can use it without a helper instance.
         */
        fun getDeleteOperation(uri: Uri, id: Long): ContentProviderOperation {
            val where = "_id = ?"
            val args = arrayOf(id.toString())
            return ContentProviderOperation.newDelete(uri)
                .withSelection(where, args)
                .build()
        }
    }
}
