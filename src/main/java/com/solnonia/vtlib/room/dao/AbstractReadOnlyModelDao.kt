/*
 * Builds SQLite queries at run time for one table and hands them to four abstract runners that a
 * subclass implements. One base class thereby supplies lookups by local id and by server id,
 * per-user lists split by restState, and paged scans of server ids. Flags derived from the
 * available column set decide whether queries add a userServerId filter. Long id lists are queried
 * in batches whose results are concatenated, and the server-id scan passes each page to a callback
 * instead of returning it.
 */
package com.solnonia.vtlib.room.dao

import android.net.Uri
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQueryBuilder
import com.solnonia.hos.model.IModel
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.room.AppDatabase

abstract class AbstractReadOnlyModelDao<T : IModel>(
    val database: AppDatabase,
    val tableName: String,
    private val uri: Uri,
    availableColumns: Set<String>
) : ReadOnlyDao<T> {
    private val maxOperationsPerBatch = 10000

    /**
     * Each runner executes a query built below, mapping the rows to T, a single Long, serverId/_id
     * pairs or raw server ids respectively.
     */
    abstract fun getViaQuery(query: SupportSQLiteQuery): List<T>
    abstract fun getLongViaQuery(query: SupportSQLiteQuery): Long?
    abstract fun getLocalIdsByServerIdsViaQuery(query: SupportSQLiteQuery): List<ServerIdToLocalId>
    abstract fun getServerIdsViaQuery(query: SupportSQLiteQuery): List<Long?>

    /**
     * When the table lacks userServerId, the per-user methods add no user filter and so return
     * rows of every user.
     */
    val hasUserServerIdCol = availableColumns.contains("userServerId")
    val hasVersionNumCol = availableColumns.contains("versionNum")

    override fun getByServerIds(serverIds: Collection<Long>): List<T> {
        if (serverIds.isEmpty()) return emptyList()
        val out: MutableList<T> = ArrayList(serverIds.size)

        // Each batch binds at most 495 placeholders; e.g. 1,200 ids run three queries of 495, 495
        // and 210, and their results are appended in batch order.
        for (batch in serverIds.chunked(495)) {
            val where = StringBuilder("serverId in (?").apply {
                for (i in 1 until batch.size) append(",?")
                append(")")
            }

            val whereArgs = batch.map { it.toLong().toString() }.toTypedArray()

            val query = SupportSQLiteQueryBuilder
                .builder(tableName)
                .selection(where.toString(), whereArgs)
                .create()

            out += getViaQuery(query)
        }

        return out
    }

    /**
     * Returns a list of local Ids by serverId that have been found in the database.
     */
    open fun getLocalIdsByServerIds(serverIds: Collection<Number>): List<ServerIdToLocalId> {
        if (serverIds.isEmpty()) return emptyList()
        val out: MutableList<ServerIdToLocalId> = ArrayList(serverIds.size)

        // Same batching as getByServerIds, but only serverId and _id are selected; ids with no
        // stored row are simply absent, so the result can be shorter than the input.
        for (batch in serverIds.chunked(495)) {
            val where = StringBuilder("serverId in (?").apply {
                for (i in 1 until batch.size) append(",?")
                append(")")
            }

            // toLong narrows any Number, so a fractional value such as 2.7 binds as 2.
            val whereArgs = batch.map { it.toLong().toString() }.toTypedArray()

            val query = SupportSQLiteQueryBuilder
                .builder(tableName)
                .columns(arrayOf(
                    "serverId",
                    "_id"
                ))
                .selection(where.toString(), whereArgs)
                .create()

            out += getLocalIdsByServerIdsViaQuery(query)
        }

        return out
    }

    override fun getLocalIdByServerId(serverId: Long): Long? = getLongViaQuery(
        SupportSQLiteQueryBuilder.builder(tableName)
            .columns(arrayOf("_id"))
            .selection("serverId = ?", arrayOf<Any>(serverId))
            .create()
    )

    /**
     * Yields 0 whenever the runner returns null.
     */
    fun getCurrentVersion(id: Long): Long {
        return getLongViaQuery(SupportSQLiteQueryBuilder
            .builder(tableName)
            .columns(arrayOf("versionNum"))
            .selection("_id = ?", arrayOf(id))
            .create()) ?: 0L
    }

    /**
     * A null id returns null without a query; if several rows match, the first row the runner
     * returns wins.
     */
    override fun getByServerId(serverId: Long?): T? {
        if (serverId == null) return null

        val query = SupportSQLiteQueryBuilder
            .builder(tableName)
            .selection("serverId=?", arrayOf(serverId))
            .create()

        return getViaQuery(query).firstOrNull()
    }

    fun get(id: Long?): T? {
        if (id == null) return null

        val query = SupportSQLiteQueryBuilder
            .builder(tableName)
            .selection("_id = ?", arrayOf(id))
            .create()

        return getViaQuery(query).firstOrNull()
    }

    /**
     * Leaves out rows marked DELETING; userId is a Long written straight into the SQL text, so no
     * bind argument is passed.
     */
    open fun getAll(userId: Long): List<T> {
        val where = if (hasUserServerIdCol) {
            "restState != 'DELETING' and userServerId = $userId"
        } else {
            "restState != 'DELETING'"
        }

        val query = SupportSQLiteQueryBuilder
            .builder(tableName)
            .selection(where, null)
            .orderBy(VtContract.VtCols.SORT_ORDER)
            .create()

        return getViaQuery(query)
    }

    /**
     * Pending creates are DIRTY rows with no serverId and pending updates are DIRTY rows with one,
     * so each DIRTY row falls in exactly one of the two lists.
     */
    override fun getPendingCreates(userId: Long): List<T> {
        val where = if (hasUserServerIdCol) {
            "serverId is null and restState = 'DIRTY' and userServerId = $userId"
        } else {
            "serverId is null and restState = 'DIRTY'"
        }

        val query = SupportSQLiteQueryBuilder
            .builder(tableName)
            .selection(where, null)
            .orderBy(VtContract.VtCols.SORT_ORDER)
            .create()

        return getViaQuery(query)
    }

    override fun getPendingUpdates(userId: Long): List<T> {
        val where = if (hasUserServerIdCol) {
            "serverId is not null and restState = 'DIRTY' and userServerId = $userId"
        } else {
            "serverId is not null and restState = 'DIRTY'"
        }

        val query = SupportSQLiteQueryBuilder
            .builder(tableName)
            .selection(where, null)
            .orderBy(VtContract.VtCols.SORT_ORDER)
            .create()

        return getViaQuery(query)
    }

    /**
     * These are exactly the rows that getAll leaves out.
     */
    override fun getPendingDeletes(userId: Long): List<T> {
        val where = if (hasUserServerIdCol) {
            "restState = 'DELETING' and userServerId = $userId"
        } else {
            "restState = 'DELETING'"
        }

        val query = SupportSQLiteQueryBuilder
            .builder(tableName)
            .selection(where, null)
            .orderBy(VtContract.VtCols.SORT_ORDER)
            .create()

        return getViaQuery(query)
    }

    override fun getAllServerIds(userServerId: Long, batchSize: Int, callback: (Set<Long>) -> Unit) {

        // Paginate the result using LIMIT and OFFSET
        var offset = 0
        // result is null only before the first query, which forces at least one pass even on an
        // empty table.
        var result: HashSet<Long>? = null
        var pageSize = 0
        // Stops after the first page that holds fewer than batchSize rows.
        while (result == null || pageSize >= batchSize) {
            val where = if (hasUserServerIdCol) {
                "userServerId = $userServerId"
            } else {
                null
            }

            // Order must be deterministic, otherwise the server ids returned from the query with different offsets
            // may overlap
            val query = SupportSQLiteQueryBuilder
                .builder(tableName)
                .columns(arrayOf("serverId"))
                .selection(where, null)
                .distinct()
                .orderBy("_id ASC")
                .limit("$offset, $batchSize")
                .create()
            val page = getServerIdsViaQuery(query)
            // offset advances by the raw row count, nulls included, while the callback gets only
            // non-null ids; e.g. batchSize 100 over 200 rows gives pages of 100, 100 and 0, so the
            // callback also runs once with an empty set.
            pageSize = page.size
            result = page.filterNotNull().toHashSet()
            offset += pageSize

            callback(result)
        }
    }
}
