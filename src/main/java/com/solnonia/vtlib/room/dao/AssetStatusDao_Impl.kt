/*
 * Maps AssetStatus objects to and from rows of the AssetStatus table for the base AssetStatusDao.
 * Every write binds its fields through one shared __bind routine into adapters whose SQL lists the
 * columns in __columns order, and runs inside performBlocking as a write transaction. Overridden
 * base-class writes are wrapped the same way by calling super inside that block. Reads go through
 * the base raw-query helpers, and full rows are turned back into objects by the statement
 * converter, which tolerates projections that leave out columns.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.util.getColumnIndex
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteQuery
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.converters.Converters

/**
 * Room DAO for the AssetStatus table, in the shape of TerminalDao_Impl: writes run in their own
 * transaction, raw-query reads on a read-only connection.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class AssetStatusDao_Impl(
    private val __db: AppDatabase,
) : AssetStatusDao(__db, AssetStatus::class.java, 1) {

    /**
     * Column order here fixes the placeholder numbers used by __bind, so inserting or moving a
     * name means renumbering every bind call and the UPDATE statement's SET list.
     */
    private val __columns: String =
        "`eventTime`,`latitude`,`longitude`,`totalEngineHours`,`totalOdometerKm`,`userServerId`,`vehicleAssetId`,`_id`,`serverId`,`lastChangedDate`,`restState`"

    /**
     * Binds placeholders 1 to 11 in __columns order. Each !! throws NullPointerException when a
     * converter returns null, and only serverId may be stored as NULL. The totalEngineHours
     * converter returns a Long, so that duration is stored as an integer.
     */
    private fun __bind(statement: SQLiteStatement, entity: AssetStatus) {
        statement.bindLong(1, Converters.dateTimeToTimestamp(entity.eventTime)!!)
        statement.bindDouble(2, entity.latitude)
        statement.bindDouble(3, entity.longitude)
        statement.bindLong(4, Converters.durationToString(entity.totalEngineHours)!!)
        statement.bindDouble(5, entity.totalOdometerKm)
        statement.bindLong(6, entity.userServerId)
        statement.bindLong(7, entity.vehicleAssetId)
        statement.bindLong(8, entity.id)
        val _serverId: Long? = entity.serverId
        if (_serverId == null) statement.bindNull(9) else statement.bindLong(9, _serverId)
        statement.bindLong(10, Converters.dateTimeToTimestamp(entity.lastChangedDate)!!)
        statement.bindText(11, Converters.restStateToString(entity.restState)!!)
    }

    /**
     * Keeps conflicts as errors, so a row whose _id already exists makes the insert throw. The
     * nullif(?, 0) placeholder turns an unsaved id of 0 into NULL so SQLite assigns a new rowid,
     * while an id of 7 is stored as 7.
     */
    private val __insertAdapterOfAssetStatus = object : EntityInsertAdapter<AssetStatus>() {
        protected override fun createQuery(): String =
            "INSERT OR ABORT INTO `AssetStatus` ($__columns) VALUES (?,?,?,?,?,?,?,nullif(?, 0),?,?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: AssetStatus) = __bind(statement, entity)
    }

    /**
     * Same statement with OR REPLACE, so a row conflicting on _id is removed and the new values
     * are written in its place instead of throwing.
     */
    private val __insertAdapterOfAssetStatus_1 = object : EntityInsertAdapter<AssetStatus>() {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `AssetStatus` ($__columns) VALUES (?,?,?,?,?,?,?,nullif(?, 0),?,?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: AssetStatus) = __bind(statement, entity)
    }

    private val __deleteAdapterOfAssetStatus = object : EntityDeleteOrUpdateAdapter<AssetStatus>() {
        protected override fun createQuery(): String = "DELETE FROM `AssetStatus` WHERE `_id` = ?"

        protected override fun bind(statement: SQLiteStatement, entity: AssetStatus) {
            statement.bindLong(1, entity.id)
        }
    }

    /**
     * Binds all 11 columns, then the id again as placeholder 12 for the WHERE clause, so the SET
     * leaves _id at its own value. A row that matches nothing updates zero rows rather than
     * inserting.
     */
    private val __updateAdapterOfAssetStatus = object : EntityDeleteOrUpdateAdapter<AssetStatus>() {
        protected override fun createQuery(): String =
            "UPDATE OR ABORT `AssetStatus` SET `eventTime` = ?,`latitude` = ?,`longitude` = ?,`totalEngineHours` = ?,`totalOdometerKm` = ?,`userServerId` = ?,`vehicleAssetId` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"

        protected override fun bind(statement: SQLiteStatement, entity: AssetStatus) {
            __bind(statement, entity)
            statement.bindLong(12, entity.id)
        }
    }

    /**
     * Builds one AssetStatus from the current row; a column missing from the projection keeps the
     * value AssetStatus() gives it.
     */
    private fun __entityStatementConverter_comSolnoniaVtlibModelImplAssetStatus(statement: SQLiteStatement): AssetStatus {
        // Starts from defaults, so a projection such as SELECT _id, serverId still yields an
        // object: getColumnIndex gives -1 for any absent column and that field is skipped.
        val _item = AssetStatus()
        val _index: (String) -> Int = { getColumnIndex(statement, it) }
        _index("eventTime").takeIf { it != -1 }?.let {
            // checkNotNull throws IllegalStateException when the converter maps a stored value to
            // null.
            _item.eventTime = checkNotNull(Converters.dateTimeFromTimestamp(statement.getLong(it)))
        }
        _index("latitude").takeIf { it != -1 }?.let { _item.latitude = statement.getDouble(it) }
        _index("longitude").takeIf { it != -1 }?.let { _item.longitude = statement.getDouble(it) }
        _index("totalEngineHours").takeIf { it != -1 }?.let {
            _item.totalEngineHours = checkNotNull(Converters.durationFromString(statement.getLong(it)))
        }
        _index("totalOdometerKm").takeIf { it != -1 }?.let { _item.totalOdometerKm = statement.getDouble(it) }
        _index("userServerId").takeIf { it != -1 }?.let { _item.userServerId = statement.getLong(it) }
        _index("vehicleAssetId").takeIf { it != -1 }?.let { _item.vehicleAssetId = statement.getLong(it) }
        _index("_id").takeIf { it != -1 }?.let { _item.id = statement.getLong(it) }
        _index("serverId").takeIf { it != -1 }?.let {
            _item.serverId = if (statement.isNull(it)) null else statement.getLong(it)
        }
        _index("lastChangedDate").takeIf { it != -1 }?.let {
            _item.lastChangedDate = checkNotNull(Converters.dateTimeFromTimestamp(statement.getLong(it)))
        }
        _index("restState").takeIf { it != -1 }?.let {
            // A NULL column reaches the converter as null, and the converter decides what
            // restState becomes.
            _item.restState = Converters.restStateFromString(if (statement.isNull(it)) null else statement.getText(it))
        }
        return _item
    }

    /**
     * The performBlocking flags open a writable connection inside a transaction. The result is the
     * number of rows deleted, which is 0 when no row has that id.
     */
    public override fun _delete(obj: AssetStatus): Int =
        performBlocking(__db, false, true) { __deleteAdapterOfAssetStatus.handle(it, obj) }

    /** The vehicle's one status: the odometer dialog inserts it whether it found the row or made a new one. */
    public override fun _insert(obj: AssetStatus): Long =
        performBlocking(__db, false, true) { __insertAdapterOfAssetStatus_1.insertAndReturnId(it, obj) }

    /**
     * Unlike the single-object insert, which uses OR REPLACE, this list form uses OR ABORT, so one
     * duplicate _id throws instead of replacing. The returned ids follow the input order.
     */
    public override fun _insert(objects: List<AssetStatus>): List<Long> =
        performBlocking(__db, false, true) { __insertAdapterOfAssetStatus.insertAndReturnIdsList(it, objects) }

    public override fun _insertWithReplaceOnConflict(obj: AssetStatus): Long =
        performBlocking(__db, false, true) { __insertAdapterOfAssetStatus_1.insertAndReturnId(it, obj) }

    /**
     * Returns the number of rows changed, which is 0 when no row has obj.id.
     */
    public override fun _update(obj: AssetStatus): Int =
        performBlocking(__db, false, true) { __updateAdapterOfAssetStatus.handle(it, obj) }

    /**
     * handleMultiple adds up the per-object counts, so updating three existing rows returns 3.
     */
    public override fun _update(objects: List<AssetStatus>): Int =
        performBlocking(__db, false, true) { __updateAdapterOfAssetStatus.handleMultiple(it, objects) }

    /**
     * Base-class writes are re-entered through super inside a write transaction, so their
     * statements run on one connection as a single transaction.
     */
    public override fun deleteBatchByServerIds(serverIds: Collection<Long>): Int =
        performBlocking(__db, false, true) { super@AssetStatusDao_Impl.deleteBatchByServerIds(serverIds) }

    public override fun deleteByUserServerId(userServerId: Long): Int =
        performBlocking(__db, false, true) { super@AssetStatusDao_Impl.deleteByUserServerId(userServerId) }

    public override fun update(obj: AssetStatus, optimisticLocking: Boolean, incrementVersionNum: Boolean): Int =
        performBlocking(__db, false, true) { super@AssetStatusDao_Impl.update(obj, optimisticLocking, incrementVersionNum) }

    public override fun updateRestState(id: Long, restState: RestState): Int =
        performBlocking(__db, false, true) { super@AssetStatusDao_Impl.updateRestState(id, restState) }

    /**
     * Each returned row becomes an AssetStatus through the converter above, and columns the query
     * leaves out keep their defaults.
     */
    public override fun getViaQuery(query: SupportSQLiteQuery): List<AssetStatus> =
        runRawQuery(__db, query) { __entityStatementConverter_comSolnoniaVtlibModelImplAssetStatus(it) }

    public override fun getServerIdsViaQuery(query: SupportSQLiteQuery): List<Long> = rawQueryLongs(__db, query)

    public override fun getLongViaQuery(query: SupportSQLiteQuery): Long? = rawQueryLong(__db, query)

    public override fun getLocalIdsByServerIdsViaQuery(query: SupportSQLiteQuery): List<ServerIdToLocalId> =
        rawQueryLocalIds(__db, query)

    public override fun getTableInfo(query: SupportSQLiteQuery): List<ModelTableInfo> = rawQueryTableInfo(__db, query)
}
