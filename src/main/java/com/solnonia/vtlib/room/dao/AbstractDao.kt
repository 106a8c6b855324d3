package com.solnonia.vtlib.room.dao

import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQueryBuilder
import com.solnonia.hos.model.IModel
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.util.extensions.getTableName

/**
 * Base for table DAOs: subclasses supply the four query executors at the bottom, and the flags
 * argument is accepted but never read.
 */
@Suppress("LeakingThis", "UNCHECKED_CAST")
abstract class AbstractDao<T : IModel>(
    val database: AppDatabase,
    clazz: Class<*>,
    @Suppress("UNUSED_PARAMETER") flags: Int = 0
) : ReadOnlyDao<T> {

    val tableName: String = clazz.getTableName()

    /**
     * Read once, on first access, then cached for the DAO's lifetime; rows that are not
     * ModelTableInfo fall back to their string form.
     */
    val availableColumns: Set<String> by lazy {
        val sql = "PRAGMA table_info ($tableName)"
        val simpleRoomQuery = SimpleSQLiteQuery(sql)
        val tableInfo = getTableInfo(simpleRoomQuery)
        tableInfo.map { (it as? ModelTableInfo)?.name ?: it.toString() }.toSet()
    }

    val hasUserServerIdCol: Boolean
        get() = availableColumns.contains("userServerId")

    /**
     * Returns the first matching row with relations loaded, or null when serverId is null or
     * nothing matches.
     */
    override fun getByServerId(serverId: Long?): T? {
        if (serverId == null) {
            return null
        }

        val sql = "serverId = ?"
        val args = arrayOf<Any>(serverId)

        val roomSQLiteQuery = SupportSQLiteQueryBuilder.builder(tableName)
            .selection(sql, args)
            .create()

        return getViaQuery(roomSQLiteQuery).getOrNull(0)?.also { loadRelations(it) }
    }

    override fun getAllServerIds(signatureUserId: Long, pageSize: Int, onPage: (Set<Long>) -> Unit) {
        // Without a userServerId column the signatureUserId is ignored, and the ids of all rows
        // are paged.
        val whereSql = if (hasUserServerIdCol) "userServerId = $signatureUserId" else null
        var offset = 0
        var haveMore: Boolean
        do {
            val limitSql = "$offset, $pageSize"    // <limit sql> = LIMIT <offset>, <limit>
            val roomSQLiteQuery = SupportSQLiteQueryBuilder.builder(tableName)
                .columns(arrayOf("serverId"))
                .selection(whereSql, null)
                .distinct()
                .orderBy("_id ASC")
                .limit(limitSql)
                .create()
            val rows = getServerIdsViaQuery(roomSQLiteQuery)
            // Nulls are dropped and duplicates merged, so a page can hold fewer ids than the rows
            // counted.
            val page = rows.filterNotNull().toHashSet()

            // The offset advances by the number of rows received, not by pageSize.
            offset += rows.size
            // A short page ends the loop: with pageSize 100 and 250 rows, offsets 0, 100 and 200
            // return 100, 100 and 50 rows; with exactly 200 rows a third query returns nothing and
            // onPage receives an empty set.
            haveMore = rows.size >= pageSize

            onPage.invoke(page)
        } while (haveMore)
    }

    override fun getByServerIds(serverIds: Collection<Long>): List<T> {
        if (serverIds.isEmpty()) return emptyList()

        // Query the ids in chunks of at most 495 bound arguments each
        val sqliteMaxExpressionDepth = 500
        // With 1200 ids the chunks hold 495, 495 and 210 ids, each sent as its own query.
        val maxSize = sqliteMaxExpressionDepth - 5

        val models = ArrayList<T>(serverIds.size)

        serverIds.chunked(maxSize) { chunk ->
            val whereBuilder = StringBuilder("serverId in (?")

            // The opening ? covers the first id, so a chunk of three gives serverId in (?,?,?).
            for (i in 1 until chunk.size) {
                whereBuilder.append(",?")
            }

            whereBuilder.append(")")

            val args = chunk.map { it.toString() }.toTypedArray()

            val roomSQLiteQuery = SupportSQLiteQueryBuilder.builder(tableName)
                .selection(whereBuilder.toString(), args)
                .create()

            models.addAll(getViaQuery(roomSQLiteQuery))
        }

        // Results keep chunk order, and relations are loaded only after every chunk has been read.
        return models.toMutableList().onEach { loadRelations(it) }
    }

    override fun getLocalIdByServerId(serverId: Long) = getLongViaQuery(
        SupportSQLiteQueryBuilder.builder(tableName)
            .columns(arrayOf("_id"))
            .selection("serverId = ?", arrayOf<Any>(serverId))
            .create()
    )

    /**
     * Chunked like getByServerIds but reads only the serverId and _id columns, returning pairs
     * without building any model.
     */
    fun getLocalIdsByServerIds(serverIds: Set<Long>): List<ServerIdToLocalId>{
        if (serverIds.isEmpty()) return emptyList()

        // Query the ids in chunks of at most 495 bound arguments each
        val sqliteMaxExpressionDepth = 500
        val maxSize = sqliteMaxExpressionDepth - 5

        val localIds = ArrayList<ServerIdToLocalId>(serverIds.size)

        serverIds.chunked(maxSize) { chunk ->
            val whereBuilder = StringBuilder("serverId in (?")

            for (i in 1 until chunk.size) {
                whereBuilder.append(",?")
            }

            whereBuilder.append(")")

            val args = chunk.map { it.toString() }.toTypedArray<Any>()

            val roomSQLiteQuery = SupportSQLiteQueryBuilder.builder(tableName)
                .columns(arrayOf("serverId", "_id"))
                .selection(whereBuilder.toString(), args)
                .create()

            localIds.addAll(getLocalIdsByServerIdsViaQuery(roomSQLiteQuery))
        }

        return localIds
    }

    override fun getPendingCreates(signatureUserId: Long): ArrayList<T> {

        // Pending creates are dirty rows never given a server id; the user filter applies only
        // when the table has a userServerId column.
        val whereClause = if (hasUserServerIdCol)
            "serverId is null and restState = 'DIRTY' and userServerId = $signatureUserId"
        else
            "serverId is null and restState = 'DIRTY'"

        return ArrayList<T>(
            getViaQuery(
                SupportSQLiteQueryBuilder.builder(tableName)
                    .selection(whereClause, null)
                    .orderBy("_id ASC")
                    .create()
            )
        ).also {
            it.forEach { m -> loadRelations(m) }
        }
    }

    override fun getPendingUpdates(signatureUserId: Long): ArrayList<T> {
        // Rows with a positive serverId already have a server id, so dirty ones count as updates
        // rather than creates.
        val whereClause = if (hasUserServerIdCol)
            "serverId is not null and serverId > 0 and restState = 'DIRTY' and userServerId = $signatureUserId"
        else
            "serverId is not null and serverId > 0 and restState = 'DIRTY'"

        return ArrayList<T>(
            getViaQuery(
                SupportSQLiteQueryBuilder.builder(tableName)
                    .selection(whereClause, null)
                    .orderBy("_id ASC")
                    .create()
            )
        ).also {
            it.forEach {  m -> loadRelations(m) }
        }
    }

    override fun getPendingDeletes(signatureUserId: Long): ArrayList<T> {
        val whereClause = if (hasUserServerIdCol)
            "restState = 'DELETING' and userServerId = $signatureUserId"
        else
            "restState = 'DELETING'"

        return ArrayList<T>(
            getViaQuery(
                SupportSQLiteQueryBuilder.builder(tableName)
                    .selection(whereClause, null)
                    .orderBy("_id ASC")
                    .create()
            )
        ).also {
            it.forEach {  m -> loadRelations(m) }
        }
    }

    open fun loadRelations(obj: T) {

    }

    /**
     * Excludes rows being deleted and orders by ascending local id.
     */
    open fun getAll(signatureUserId: Long): ArrayList<T> {
        val whereClause = if (hasUserServerIdCol)
            "restState != 'DELETING' and userServerId = $signatureUserId"
        else
            "restState != 'DELETING'"

        return ArrayList<T>(
            getViaQuery(
                SupportSQLiteQueryBuilder.builder(tableName)
                    .selection(whereClause, null)
                    .orderBy("_id ASC")
                    .create()
            )
        ).also {
            it.forEach { m -> loadRelations(m) }
        }
    }

    fun getAll(): ArrayList<T> {
        // Unlike getAll(signatureUserId), this checks for a restState column and returns every row
        // when it is missing.
        val whereSql = if (availableColumns.contains("restState")) "restState != 'DELETING'" else null
        return ArrayList<T>(
            getViaQuery(
                SupportSQLiteQueryBuilder.builder(tableName)
                    .selection(whereSql, null)
                    .orderBy("_id ASC")
                    .create()
            )
        ).also {
            // Rows of a table whose entity is no model (WebPageCacheInfo) have no relations to load.
            (it as List<*>).forEach { m -> if (m is IModel) loadRelations(m as T) }
        }
    }

    fun get(id: Long?): T? {
        if (id == null) return null

        return getViaQuery(
            SupportSQLiteQueryBuilder.builder(tableName)
                .selection("_id = ?", arrayOf<Any>(id))
                .create()
        ).firstOrNull()?.apply {
            loadRelations(this)
        }
    }

    fun getVersionNumber(id: Long) = getLongViaQuery(
        SupportSQLiteQueryBuilder.builder(tableName)
            .columns(arrayOf("versionNum"))
            .selection("_id = ?", arrayOf<Any>(id))
            .create()
    )

    /**
     * Every model-returning method above goes through getViaQuery, so subclasses decide how rows
     * become T.
     */
    abstract fun getViaQuery(query: SupportSQLiteQuery): List<T>
    abstract fun getServerIdsViaQuery(query: SupportSQLiteQuery): List<Long?>
    abstract fun getLongViaQuery(query: SupportSQLiteQuery): Long?
    abstract fun getLocalIdsByServerIdsViaQuery(query: SupportSQLiteQuery): List<ServerIdToLocalId>
}
