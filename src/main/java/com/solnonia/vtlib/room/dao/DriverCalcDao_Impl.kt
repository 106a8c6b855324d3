/*
 * Implements DriverCalcDao for Room, holding the SQL adapters that insert, replace, delete and
 * update DriverCalc rows and routing every operation through performBlocking on the shared
 * AppDatabase. Write methods pass isReadOnly false and inTransaction true, so each call runs as
 * one transaction; the raw-query readers run read-only without a transaction. Five write methods
 * hand their work to the parent class's implementation inside that transaction instead of using
 * the connection themselves. Rows coming back from arbitrary raw queries are mapped by a tolerant
 * converter that fills defaults for absent columns but raises errors for absent required columns
 * and for required conversions that yield null.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.RoomSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomRawQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.model.impl.Model
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.converters.Converters

/**
 * The constructor stores the database and builds all the adapters in init, so every method below
 * can use them as soon as construction completes.
 */
public class DriverCalcDao_Impl(
    __db: AppDatabase,
) : DriverCalcDao(__db) {
    /**
     * Kept as a property because performBlocking and the raw-query helpers all receive this same
     * instance.
     */
    public val __db: AppDatabase = __db

    public val __converters: Converters = Converters()

    /**
     * Insert adapter behind both _insert overloads. Its INSERT OR ABORT statement makes a
     * uniqueness conflict fail the statement with an exception instead of changing existing rows.
     */
    public val __insertAdapterOfDriverCalc: EntityInsertAdapter<DriverCalc>

    /**
     * Insert adapter behind _insertWithReplaceOnConflict. INSERT OR REPLACE deletes any row that
     * conflicts on a unique key before inserting, so the call overwrites rather than fails.
     */
    public val __insertAdapterOfDriverCalc_1: EntityInsertAdapter<DriverCalc>

    /**
     * Delete adapter that matches a row by _id alone; no other field of the entity takes part.
     */
    public val __deleteAdapterOfDriverCalc: EntityDeleteOrUpdateAdapter<DriverCalc>

    /**
     * Update adapter used by both _update overloads. It is built in init from this DAO and a
     * constant argument.
     */
    public val __updateAdapterOfDriverCalc: DeviceManagerConnectionStatusUpdateAdapter
    init {
        this.__insertAdapterOfDriverCalc = object : EntityInsertAdapter<DriverCalc>() {
            // The sixteen placeholders follow the column list in order, and bind must fill the
            // same positions. The thirteenth, for _id, is wrapped in nullif, so an entity id of 0
            // is stored as NULL; this lets SQLite assign the key when _id is an integer primary
            // key, while any other id is written as given.
            public override fun createQuery(): String = "INSERT OR ABORT INTO `DriverCalc` (`userServerId`,`driverHistoryId`,`cargo`,`cycle`,`exceptions`,`operatingZone`,`breakResetTimestamp`,`cycleResetTimestamp`,`shiftResetTimestamp`,`violations`,`cycleResetNo`,`shiftResetNo`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?)"

            // Each nullable conversion result is bound as SQL NULL rather than skipped, since
            // every placeholder needs a value. cargo, cycle, the three reset timestamps, serverId,
            // lastChangedDate and restState take this path.
            public override fun bind(statement: SQLiteStatement, entity: DriverCalc) {
                statement.bindLong(1, entity.userServerId)
                statement.bindLong(2, entity.driverHistoryId)
                val _tmpCargo: RCargo? = entity.cargo
                val _tmp: String? = Converters.cargoToString(_tmpCargo)
                if (_tmp == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindText(3, _tmp)
                }
                val _tmpCycle: RCycle? = entity.cycle
                val _tmp_1: String? = Converters.cycleToString(_tmpCycle)
                if (_tmp_1 == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindText(4, _tmp_1)
                }
                // exceptions and violations are always bound as text, because their converters
                // return non-null strings. The readers in this DAO likewise read these two columns
                // without a NULL check.
                val _tmp_2: String = Converters.hosExceptionsToString(entity.exceptions)
                statement.bindText(5, _tmp_2)
                val _tmp_3: String = Converters.eventTypeToString(entity.operatingZone)
                statement.bindText(6, _tmp_3)
                val _tmp_4: Long? = Converters.dateTimeToTimestamp(entity.breakResetTs)
                if (_tmp_4 == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindLong(7, _tmp_4)
                }
                val _tmp_5: Long? = Converters.dateTimeToTimestamp(entity.cycleResetTs)
                if (_tmp_5 == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindLong(8, _tmp_5)
                }
                val _tmp_6: Long? = Converters.dateTimeToTimestamp(entity.shiftResetTs)
                if (_tmp_6 == null) {
                    statement.bindNull(9)
                } else {
                    statement.bindLong(9, _tmp_6)
                }
                val _tmp_7: String = Converters.driverViolationListToString(entity.violations)
                statement.bindText(10, _tmp_7)
                // The Int counters are widened to Long for binding; the readers narrow them back
                // with toInt.
                statement.bindLong(11, entity.cycleResetNo.toLong())
                statement.bindLong(12, entity.shiftResetNo.toLong())
                // The raw id is bound here. The nullif in the SQL, not this code, turns an id of 0
                // into NULL.
                statement.bindLong(13, entity.id)
                val _tmpServerId: Long? = entity.serverId
                if (_tmpServerId == null) {
                    statement.bindNull(14)
                } else {
                    statement.bindLong(14, _tmpServerId)
                }
                val _tmp_8: Long? = Converters.dateTimeToTimestamp(entity.lastChangedDate)
                if (_tmp_8 == null) {
                    statement.bindNull(15)
                } else {
                    statement.bindLong(15, _tmp_8)
                }
                val _tmp_9: String? = Converters.restStateToString(entity.restState)
                if (_tmp_9 == null) {
                    statement.bindNull(16)
                } else {
                    statement.bindText(16, _tmp_9)
                }
            }
        }
        this.__insertAdapterOfDriverCalc_1 = object : EntityInsertAdapter<DriverCalc>() {
            // Uses the same column list, placeholder order and bind body as the ABORT adapter
            // above; only the conflict clause differs. A change to one bind body must be mirrored
            // in the other to keep both matched to their SQL.
            public override fun createQuery(): String = "INSERT OR REPLACE INTO `DriverCalc` (`userServerId`,`driverHistoryId`,`cargo`,`cycle`,`exceptions`,`operatingZone`,`breakResetTimestamp`,`cycleResetTimestamp`,`shiftResetTimestamp`,`violations`,`cycleResetNo`,`shiftResetNo`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?)"

            public override fun bind(statement: SQLiteStatement, entity: DriverCalc) {
                statement.bindLong(1, entity.userServerId)
                statement.bindLong(2, entity.driverHistoryId)
                val _tmpCargo: RCargo? = entity.cargo
                val _tmp: String? = Converters.cargoToString(_tmpCargo)
                if (_tmp == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindText(3, _tmp)
                }
                val _tmpCycle: RCycle? = entity.cycle
                val _tmp_1: String? = Converters.cycleToString(_tmpCycle)
                if (_tmp_1 == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindText(4, _tmp_1)
                }
                val _tmp_2: String = Converters.hosExceptionsToString(entity.exceptions)
                statement.bindText(5, _tmp_2)
                val _tmp_3: String = Converters.eventTypeToString(entity.operatingZone)
                statement.bindText(6, _tmp_3)
                val _tmp_4: Long? = Converters.dateTimeToTimestamp(entity.breakResetTs)
                if (_tmp_4 == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindLong(7, _tmp_4)
                }
                val _tmp_5: Long? = Converters.dateTimeToTimestamp(entity.cycleResetTs)
                if (_tmp_5 == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindLong(8, _tmp_5)
                }
                val _tmp_6: Long? = Converters.dateTimeToTimestamp(entity.shiftResetTs)
                if (_tmp_6 == null) {
                    statement.bindNull(9)
                } else {
                    statement.bindLong(9, _tmp_6)
                }
                val _tmp_7: String = Converters.driverViolationListToString(entity.violations)
                statement.bindText(10, _tmp_7)
                statement.bindLong(11, entity.cycleResetNo.toLong())
                statement.bindLong(12, entity.shiftResetNo.toLong())
                statement.bindLong(13, entity.id)
                val _tmpServerId: Long? = entity.serverId
                if (_tmpServerId == null) {
                    statement.bindNull(14)
                } else {
                    statement.bindLong(14, _tmpServerId)
                }
                val _tmp_8: Long? = Converters.dateTimeToTimestamp(entity.lastChangedDate)
                if (_tmp_8 == null) {
                    statement.bindNull(15)
                } else {
                    statement.bindLong(15, _tmp_8)
                }
                val _tmp_9: String? = Converters.restStateToString(entity.restState)
                if (_tmp_9 == null) {
                    statement.bindNull(16)
                } else {
                    statement.bindText(16, _tmp_9)
                }
            }
        }
        this.__deleteAdapterOfDriverCalc = object : EntityDeleteOrUpdateAdapter<DriverCalc>() {
            // The count that handle returns is the number of rows removed, which is 0 when no row
            // has that _id.
            override fun createQuery(): String = "DELETE FROM `DriverCalc` WHERE `_id` = ?"

            override fun bind(statement: SQLiteStatement, entity: DriverCalc) {
                statement.bindLong(1, entity.id)
            }
        }
        this.__updateAdapterOfDriverCalc = DeviceManagerConnectionStatusUpdateAdapter(this, 5)
    }
    public override fun _insert(model: DriverCalc): Long {
        // Returns the new row id from insertAndReturnId. The block runs on a writer connection
        // inside a transaction, so a failed insert is rolled back and the exception propagates to
        // the caller.
        val _result: Long = performBlocking(__db, false, true) { _connection ->
            __insertAdapterOfDriverCalc.insertAndReturnId(_connection, model)
        }
        return _result
    }

    public override fun _insert(objects: List<DriverCalc>): List<Long> {
        // The whole list is inserted in one transaction, and the returned ids follow the list
        // order. If one row aborts, the rows already inserted in this call are rolled back with
        // it.
        val _result: List<Long> = performBlocking(__db, false, true) { _connection ->
            __insertAdapterOfDriverCalc.insertAndReturnIdsList(_connection, objects)
        }
        return _result
    }

    public override fun _insertWithReplaceOnConflict(model: DriverCalc): Long {
        // Returns the row id of the inserted row. When REPLACE removed a conflicting row first,
        // the id returned is that of the new row.
        val _result: Long = performBlocking(__db, false, true) { _connection ->
            __insertAdapterOfDriverCalc_1.insertAndReturnId(_connection, model)
        }
        return _result
    }

    public override fun _delete(model: DriverCalc): Int {
        // The total starts at 0 and adds the result of handle, so the method returns the number of
        // deleted rows.
        val _result: Int = performBlocking(__db, false, true) { _connection ->
            var _total: Int = 0
            _total += __deleteAdapterOfDriverCalc.handle(_connection, model)
            _total
        }
        return _result
    }

    public override fun _update(obj: DriverCalc): Int {
        val _result: Int = performBlocking(__db, false, true) { _connection ->
            var _total: Int = 0
            // Returns the number of rows the update adapter changed for this single entity, 0 when
            // none matched.
            _total += __updateAdapterOfDriverCalc.handle(_connection, obj)
            _total
        }
        return _result
    }

    public override fun _update(objects: List<DriverCalc>): Int {
        val _result: Int = performBlocking(__db, false, true) { _connection ->
            var _total: Int = 0
            // handleMultiple runs the update for each entity in the list and sums the affected
            // rows. With an empty list the total stays 0.
            _total += __updateAdapterOfDriverCalc.handleMultiple(_connection, objects)
            _total
        }
        return _result
    }

    public override fun deleteBatchByServerIds(serverIds: Collection<Long>): Int {
        // The lambda ignores the connection and calls the parent's implementation, so whatever
        // statements the parent runs happen inside this write transaction and commit or roll back
        // together.
        val _result: Int = performBlocking(__db, false, true) { _ ->
            super.deleteBatchByServerIds(serverIds)
        }
        return _result
    }

    public override fun deleteByUserServerId(userServerId: Long): Int {
        // Same pattern as deleteBatchByServerIds: the parent does the work and this wrapper only
        // supplies the transaction, so the returned count is whatever the parent reports.
        val _result: Int = performBlocking(__db, false, true) { _ ->
            super.deleteByUserServerId(userServerId)
        }
        return _result
    }

    public override fun getViaQuery(sqlQuery: SupportSQLiteQuery): List<DriverCalc> {
        // copyFrom takes the SQL and the argument bindings out of the SupportSQLiteQuery so they
        // can be replayed on a connection statement. The SQL is captured before entering the
        // read-only block.
        val query: RoomRawQuery = RoomSQLiteQuery.copyFrom(sqlQuery).toRoomRawQuery()
        val _sql: String = query.sql
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Applies the caller's bindings to the prepared statement before the first step.
                // Without this, every parameter would be left unbound, which SQLite treats as
                // NULL.
                query.getBindingFunction().invoke(_stmt)
                val _result: MutableList<DriverCalc> = mutableListOf<DriverCalc>()
                while (_stmt.step()) {
                    val _item: DriverCalc
                    // Rows come from an arbitrary projection, so mapping goes through the tolerant
                    // converter. It defaults absent optional columns and raises an error for
                    // absent required ones.
                    _item = __entityStatementConverter_comSolnoniaVtlibModelImplDriverCalc(_stmt)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override fun getServerIdsViaQuery(sqlQuery: SupportSQLiteQuery): List<Long?> {
        val query: RoomRawQuery = RoomSQLiteQuery.copyFrom(sqlQuery).toRoomRawQuery()
        val _sql: String = query.sql
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                query.getBindingFunction().invoke(_stmt)
                val _result: MutableList<Long?> = mutableListOf<Long?>()
                // Only column 0 of each row is read, whatever else the query selects. A NULL there
                // is kept as a null entry, so the list has exactly one element per row.
                while (_stmt.step()) {
                    val _item: Long?
                    if (_stmt.isNull(0)) {
                        _item = null
                    } else {
                        _item = _stmt.getLong(0)
                    }
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override fun getLongViaQuery(sqlQuery: SupportSQLiteQuery): Long? {
        val query: RoomRawQuery = RoomSQLiteQuery.copyFrom(sqlQuery).toRoomRawQuery()
        val _sql: String = query.sql
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                query.getBindingFunction().invoke(_stmt)
                // Only the first row's first column matters. No rows and a NULL value both give
                // null, so the result does not distinguish the two.
                val _result: Long?
                if (_stmt.step()) {
                    if (_stmt.isNull(0)) {
                        _result = null
                    } else {
                        _result = _stmt.getLong(0)
                    }
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Both helpers receive this DAO's database and the caller's query unchanged; the row mapping
     * is done inside them.
     */
    public override fun getLocalIdsByServerIdsViaQuery(sqlQuery: SupportSQLiteQuery): List<ServerIdToLocalId> = rawQueryLocalIds(__db, sqlQuery)

    public override fun getTableInfo(sqlQuery: SupportSQLiteQuery): List<ModelTableInfo> = rawQueryTableInfo(__db, sqlQuery)

    /**
     * Maps the current row of any statement to a DriverCalc by column name. getColumnIndex returns
     * -1 for an absent column, and each field either takes a default or fails on that. Example:
     * for a query selecting only cargo, cycle, exceptions, operatingZone and violations,
     * userServerId and driverHistoryId become 0L, both counters become 0, and the three reset
     * timestamps become null. _id, serverId, lastChangedDate and restState keep whatever the
     * DriverCalc object already holds.
     */
    public fun __entityStatementConverter_comSolnoniaVtlibModelImplDriverCalc(statement: SQLiteStatement):
            DriverCalc {
        val _columnIndexOfUserServerId: Int = getColumnIndex(statement, "userServerId")
        val _columnIndexOfDriverHistoryId: Int = getColumnIndex(statement, "driverHistoryId")
        val _columnIndexOfCargo: Int = getColumnIndex(statement, "cargo")
        val _columnIndexOfCycle: Int = getColumnIndex(statement, "cycle")
        val _columnIndexOfExceptions: Int = getColumnIndex(statement, "exceptions")
        val _columnIndexOfOperatingZone: Int = getColumnIndex(statement, "operatingZone")
        val _columnIndexOfBreakResetTs: Int = getColumnIndex(statement, "breakResetTimestamp")
        val _columnIndexOfCycleResetTs: Int = getColumnIndex(statement, "cycleResetTimestamp")
        val _columnIndexOfShiftResetTs: Int = getColumnIndex(statement, "shiftResetTimestamp")
        val _columnIndexOfViolations: Int = getColumnIndex(statement, "violations")
        val _columnIndexOfCycleResetNo: Int = getColumnIndex(statement, "cycleResetNo")
        val _columnIndexOfShiftResetNo: Int = getColumnIndex(statement, "shiftResetNo")
        val _columnIndexOfId: Int = getColumnIndex(statement, "_id")
        val _columnIndexOfServerId: Int = getColumnIndex(statement, "serverId")
        val _columnIndexOfLastChangedDate: Int = getColumnIndex(statement, "lastChangedDate")
        val _columnIndexOfRestState: Int = getColumnIndex(statement, "restState")
        val _tmpUserServerId: Long
        // Absent numeric identifiers default to 0L rather than failing.
        if (_columnIndexOfUserServerId == -1) {
            _tmpUserServerId = 0L
        } else {
            _tmpUserServerId = statement.getLong(_columnIndexOfUserServerId)
        }
        val _tmpDriverHistoryId: Long
        if (_columnIndexOfDriverHistoryId == -1) {
            _tmpDriverHistoryId = 0L
        } else {
            _tmpDriverHistoryId = statement.getLong(_columnIndexOfDriverHistoryId)
        }
        val _tmpCargo: RCargo
        // cargo is checked twice: a missing column raises an error, and a present column whose
        // value converts to null also raises one, which includes the NULL case.
        if (_columnIndexOfCargo == -1) {
            error("Missing column 'cargo' for a NON-NULL value, column not found in result.")
        } else {
            val _tmp: String?
            if (statement.isNull(_columnIndexOfCargo)) {
                _tmp = null
            } else {
                _tmp = statement.getText(_columnIndexOfCargo)
            }
            val _tmp_1: RCargo? = Converters.cargoFromString(_tmp)
            if (_tmp_1 == null) {
                error("Expected NON-NULL 'com.solnonia.hosrules.model.RCargo', but it was NULL.")
            } else {
                _tmpCargo = _tmp_1
            }
        }
        val _tmpCycle: RCycle
        if (_columnIndexOfCycle == -1) {
            error("Missing column 'cycle' for a NON-NULL value, column not found in result.")
        } else {
            val _tmp_2: String?
            if (statement.isNull(_columnIndexOfCycle)) {
                _tmp_2 = null
            } else {
                _tmp_2 = statement.getText(_columnIndexOfCycle)
            }
            val _tmp_3: RCycle? = Converters.cycleFromString(_tmp_2)
            if (_tmp_3 == null) {
                error("Expected NON-NULL 'com.solnonia.hosrules.model.RCycle', but it was NULL.")
            } else {
                _tmpCycle = _tmp_3
            }
        }
        // For exceptions only the column's presence is checked; the value is then read as text
        // with no NULL check.
        if (_columnIndexOfExceptions == -1) {
            error("Missing column 'exceptions' for a NON-NULL value, column not found in result.")
        }
        val _tmp_4: String
        _tmp_4 = statement.getText(_columnIndexOfExceptions)
        val _tmpExceptions = Converters.hosExceptionsFromString(_tmp_4)
        val _tmpOperatingZone: ROperatingZone
        if (_columnIndexOfOperatingZone == -1) {
            error("Missing column 'operatingZone' for a NON-NULL value, column not found in result.")
        } else {
            val _tmp_5: String
            _tmp_5 = statement.getText(_columnIndexOfOperatingZone)
            val _tmp_6: ROperatingZone? = Converters.operatingZoneFromString(_tmp_5)
            if (_tmp_6 == null) {
                error("Expected NON-NULL 'com.solnonia.hosrules.model.ROperatingZone', but it was NULL.")
            } else {
                _tmpOperatingZone = _tmp_6
            }
        }
        // An absent reset timestamp column leaves the value null, the same result as a NULL cell
        // that the converter maps to null.
        val _tmpBreakResetTs: KotlinxDateTime?
        if (_columnIndexOfBreakResetTs == -1) {
            _tmpBreakResetTs = null
        } else {
            val _tmp_7: Long?
            if (statement.isNull(_columnIndexOfBreakResetTs)) {
                _tmp_7 = null
            } else {
                _tmp_7 = statement.getLong(_columnIndexOfBreakResetTs)
            }
            _tmpBreakResetTs = Converters.dateTimeFromTimestamp(_tmp_7)
        }
        val _tmpCycleResetTs: KotlinxDateTime?
        if (_columnIndexOfCycleResetTs == -1) {
            _tmpCycleResetTs = null
        } else {
            val _tmp_8: Long?
            if (statement.isNull(_columnIndexOfCycleResetTs)) {
                _tmp_8 = null
            } else {
                _tmp_8 = statement.getLong(_columnIndexOfCycleResetTs)
            }
            _tmpCycleResetTs = Converters.dateTimeFromTimestamp(_tmp_8)
        }
        val _tmpShiftResetTs: KotlinxDateTime?
        if (_columnIndexOfShiftResetTs == -1) {
            _tmpShiftResetTs = null
        } else {
            val _tmp_9: Long?
            if (statement.isNull(_columnIndexOfShiftResetTs)) {
                _tmp_9 = null
            } else {
                _tmp_9 = statement.getLong(_columnIndexOfShiftResetTs)
            }
            _tmpShiftResetTs = Converters.dateTimeFromTimestamp(_tmp_9)
        }
        if (_columnIndexOfViolations == -1) {
            error("Missing column 'violations' for a NON-NULL value, column not found in result.")
        }
        val _tmp_10: String
        _tmp_10 = statement.getText(_columnIndexOfViolations)
        val _tmpViolations = Converters.driverViolationListFromString(_tmp_10)
        val _tmpCycleResetNo: Int
        // Absent counters default to 0. Present ones are narrowed from Long with toInt, keeping
        // only the low 32 bits.
        if (_columnIndexOfCycleResetNo == -1) {
            _tmpCycleResetNo = 0
        } else {
            _tmpCycleResetNo = (statement.getLong(_columnIndexOfCycleResetNo)).toInt()
        }
        val _tmpShiftResetNo: Int
        if (_columnIndexOfShiftResetNo == -1) {
            _tmpShiftResetNo = 0
        } else {
            _tmpShiftResetNo = (statement.getLong(_columnIndexOfShiftResetNo)).toInt()
        }
        val _entity: DriverCalc
        _entity = DriverCalc(_tmpUserServerId, _tmpDriverHistoryId, _tmpCargo, _tmpCycle, _tmpExceptions,
            _tmpOperatingZone, _tmpBreakResetTs, _tmpCycleResetTs, _tmpShiftResetTs, _tmpViolations,
            _tmpCycleResetNo, _tmpShiftResetNo)
        // Fields outside the constructor are assigned only when their column exists, so an absent
        // column leaves the value the DriverCalc object already has.
        if (_columnIndexOfId != -1) {
            _entity.id = statement.getLong(_columnIndexOfId)
        }
        if (_columnIndexOfServerId != -1) {
            if (statement.isNull(_columnIndexOfServerId)) {
                _entity.serverId = null
            } else {
                _entity.serverId = statement.getLong(_columnIndexOfServerId)
            }
        }
        // When lastChangedDate is present, it must convert to non-null. A present NULL cell that
        // converts to null raises an error, even though an absent column is tolerated.
        if (_columnIndexOfLastChangedDate != -1) {
            val _tmpLastChangedDate: KotlinxDateTime
            val _tmp_11: Long?
            if (statement.isNull(_columnIndexOfLastChangedDate)) {
                _tmp_11 = null
            } else {
                _tmp_11 = statement.getLong(_columnIndexOfLastChangedDate)
            }
            val _tmp_12: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmp_11)
            if (_tmp_12 == null) {
                error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
            } else {
                _tmpLastChangedDate = _tmp_12
            }
            _entity.lastChangedDate = _tmpLastChangedDate
        }
        // When restState is present, a NULL cell becomes a null input to restStateFromString, and
        // its result is stored as is.
        if (_columnIndexOfRestState != -1) {
            val _tmpRestState: String?
            if (statement.isNull(_columnIndexOfRestState)) {
                _tmpRestState = null
            } else {
                _tmpRestState = statement.getText(_columnIndexOfRestState)
            }
            _entity.restState = Converters.restStateFromString(_tmpRestState)
        }
        return _entity
    }

    /**
     * Wraps the parent's updateRestState in a write transaction; the result is the count the
     * parent returns.
     */
    public override fun updateRestState(driverCalcId: Long, restState: RestState): Int {
        val _result: Int = performBlocking(__db, false, true) { _ ->
            super.updateRestState(driverCalcId, restState)
        }
        return _result
    }

    public override fun update(model: DriverCalc): Int {
        // Calls the parent's three-argument update directly with both flags false. The override
        // below, with its own performBlocking wrapper, is therefore not entered a second time.
        val driverCalc = model
        val _result: Int = performBlocking(__db, false, true) { _ ->
            super.update(driverCalc, false, false)
        }
        return _result
    }

    public override fun update(model: DriverCalc, setLcd: Boolean, updateRestStatePartially: Boolean): Int {
        val driverCalc = model
        // Delegates with the caller's setLcd and rest state update flags.
        val _result: Int = performBlocking(__db, false, true) { _ ->
            super.update(driverCalc, setLcd, updateRestStatePartially)
        }
        return _result
    }
}
