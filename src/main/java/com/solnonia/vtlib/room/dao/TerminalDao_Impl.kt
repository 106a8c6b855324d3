/*
 * Maps Terminal objects to rows of the Terminal table and back, across 19 columns whose SQL order
 * is fixed by the statements built in init. Writes go through four statement adapters: an aborting
 * insert, a replacing insert, a delete by _id and an update by _id. Each write method runs its
 * adapter inside performBlocking on a writable connection within a transaction. Reads turn a
 * SupportSQLiteQuery into a RoomRawQuery, prepare it, apply its bindings and step through the
 * rows, turning each full row into a Terminal with one shared converter. Methods that call super
 * wrap the superclass body in the same kind of write transaction, and observeList reruns a fixed
 * SELECT whenever the invalidation tracker reports a change to Terminal.
 */
package com.solnonia.vtlib.room.dao

import androidx.lifecycle.LiveData
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.RCountry
import com.solnonia.vtlib.model.impl.Terminal
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.converters.Converters
import com.solnonia.vtlib.util.EnumUtils

/**
 * Every write here runs with performBlocking(__db, false, true), meaning a writable connection
 * inside a transaction. The four reads that prepare their own statement run with (true, false),
 * read-only and without a transaction. Keep that pairing when adding methods so that multi-step
 * writes stay atomic.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class TerminalDao_Impl(
    __db: AppDatabase,
) : TerminalDao(__db) {
    /**
     * This is the database passed to every performBlocking call, and its invalidation tracker
     * drives observeList. It is assigned in init before the adapters are built.
     */
    private val __db: AppDatabase

    private val __converters: Converters = Converters()

    /**
     * This adapter aborts on a uniqueness conflict, so the statement fails. Because callers run it
     * inside a transaction, the whole call is rolled back.
     */
    private val __insertAdapterOfTerminal: EntityInsertAdapter<Terminal>

    /**
     * This replacing insert adapter is used only by _insertWithReplaceOnConflict. On a uniqueness
     * conflict SQLite deletes the existing row and inserts the new one, so every column is
     * overwritten, including columns left null on the object.
     */
    private val __insertAdapterOfTerminal_1: EntityInsertAdapter<Terminal>

    /**
     * This delete adapter is keyed only on _id; all other fields of the passed Terminal are
     * ignored.
     */
    private val __deleteAdapterOfTerminal: EntityDeleteOrUpdateAdapter<Terminal>

    /**
     * This update adapter rewrites all 19 columns of the row whose _id matches the object's id.
     * Binding slot 20 carries that id for the WHERE clause.
     */
    private val __updateAdapterOfTerminal: EntityDeleteOrUpdateAdapter<Terminal>

    /**
     * All four write adapters are built once per DAO instance and reused for every write; each
     * call hands them the current connection as an argument.
     */
    init {
        this.__db = __db
        this.__insertAdapterOfTerminal = object : EntityInsertAdapter<Terminal>() {
            // The column list and the bind positions below must stay in the same order. Adding a
            // column means adding it here, in both other write statements and in the row
            // converter. nullif(?, 0) turns an id of 0 into NULL, which lets SQLite assign a fresh
            // key when _id is the table's integer primary key; an id of 42 is written as 42.
            protected override fun createQuery(): String =
                    "INSERT OR ABORT INTO `Terminal` (`city`,`country`,`deletedAt`,`isMainOffice`,`latitude`,`longitude`,`name`,`phoneNumber`,`postalCode`,`startTimeOfDay`,`state`,`street`,`terminalCode`,`timeZone`,`ymRadiusThresholdKm`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?)"

            // Nullable values are checked first and bound with bindNull, since the typed bind
            // calls take non-null values. Non-null fields such as city and name are bound
            // directly.
            protected override fun bind(statement: SQLiteStatement, entity: Terminal) {
                statement.bindText(1, entity.city)
                // The country enum is stored by its constant name; for example, RCountry.USA is
                // written as the text USA.
                val _tmp: String? = entity.country?.name
                if (_tmp == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindText(2, _tmp)
                }
                // Date-times are stored as the Long produced by the Converters. A null deletedAt
                // is written as SQL NULL.
                val _tmp_1: Long? = Converters.dateTimeToTimestamp(entity.deletedAt)
                if (_tmp_1 == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindLong(3, _tmp_1)
                }
                // Booleans are stored as 1 or 0, and the reader treats only 1 as true.
                val _tmp_2: Int = if (entity.isMainOffice) 1 else 0
                statement.bindLong(4, _tmp_2.toLong())
                statement.bindDouble(5, entity.latitude)
                statement.bindDouble(6, entity.longitude)
                statement.bindText(7, entity.name)
                statement.bindText(8, entity.phoneNumber)
                statement.bindText(9, entity.postalCode)
                // startTimeOfDay is stored as converter text, and a null from the converter is
                // written as NULL. The reader, however, rejects NULL in this column with an
                // IllegalStateException.
                val _tmp_3: String? = Converters.localTimeToString(entity.startTimeOfDay)
                if (_tmp_3 == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindText(10, _tmp_3)
                }
                // The state is written as its name, while the reader decodes it through
                // Converters.stateFromString. The two must agree on the text form.
                val _tmp_4: String? = entity.state?.name
                if (_tmp_4 == null) {
                    statement.bindNull(11)
                } else {
                    statement.bindText(11, _tmp_4)
                }
                statement.bindText(12, entity.street)
                statement.bindText(13, entity.terminalCode)
                // The time zone is written through Converters.timeZoneToString but read back with
                // RTimeZone.of. The converter's output therefore has to be text that RTimeZone.of
                // accepts.
                val _tmp_5: String? = Converters.timeZoneToString(entity.timeZone)
                if (_tmp_5 == null) {
                    statement.bindNull(14)
                } else {
                    statement.bindText(14, _tmp_5)
                }
                val _tmp_6: Double? = entity.ymRadiusThresholdKm
                if (_tmp_6 == null) {
                    statement.bindNull(15)
                } else {
                    statement.bindDouble(15, _tmp_6)
                }
                // This slot is wrapped in nullif in the SQL, so an id of 0 reaches the table as
                // NULL.
                statement.bindLong(16, entity.id)
                // serverId is a nullable property, so it is checked first and then unwrapped with
                // !! for the bind.
                if (entity.serverId == null) {
                    statement.bindNull(17)
                } else {
                    statement.bindLong(17, entity.serverId!!)
                }
                val _tmp_7: Long? = Converters.dateTimeToTimestamp(entity.lastChangedDate)
                if (_tmp_7 == null) {
                    statement.bindNull(18)
                } else {
                    statement.bindLong(18, _tmp_7)
                }
                // A null restState is stored as NULL, and the reader passes NULL straight to
                // restStateFromString.
                val _tmp_8: String? = Converters.restStateToString(entity.restState)
                if (_tmp_8 == null) {
                    statement.bindNull(19)
                } else {
                    statement.bindText(19, _tmp_8)
                }
            }
        }
        // This statement uses the same 19 columns and bind order as the aborting insert; only the
        // conflict clause differs.
        this.__insertAdapterOfTerminal_1 = object : EntityInsertAdapter<Terminal>() {
            protected override fun createQuery(): String =
                    "INSERT OR REPLACE INTO `Terminal` (`city`,`country`,`deletedAt`,`isMainOffice`,`latitude`,`longitude`,`name`,`phoneNumber`,`postalCode`,`startTimeOfDay`,`state`,`street`,`terminalCode`,`timeZone`,`ymRadiusThresholdKm`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?)"

            // The binding is identical to the aborting insert's bind, so any change there must be
            // mirrored here and in the update adapter.
            protected override fun bind(statement: SQLiteStatement, entity: Terminal) {
                statement.bindText(1, entity.city)
                val _tmp: String? = entity.country?.name
                if (_tmp == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindText(2, _tmp)
                }
                val _tmp_1: Long? = Converters.dateTimeToTimestamp(entity.deletedAt)
                if (_tmp_1 == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindLong(3, _tmp_1)
                }
                val _tmp_2: Int = if (entity.isMainOffice) 1 else 0
                statement.bindLong(4, _tmp_2.toLong())
                statement.bindDouble(5, entity.latitude)
                statement.bindDouble(6, entity.longitude)
                statement.bindText(7, entity.name)
                statement.bindText(8, entity.phoneNumber)
                statement.bindText(9, entity.postalCode)
                val _tmp_3: String? = Converters.localTimeToString(entity.startTimeOfDay)
                if (_tmp_3 == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindText(10, _tmp_3)
                }
                val _tmp_4: String? = entity.state?.name
                if (_tmp_4 == null) {
                    statement.bindNull(11)
                } else {
                    statement.bindText(11, _tmp_4)
                }
                statement.bindText(12, entity.street)
                statement.bindText(13, entity.terminalCode)
                val _tmp_5: String? = Converters.timeZoneToString(entity.timeZone)
                if (_tmp_5 == null) {
                    statement.bindNull(14)
                } else {
                    statement.bindText(14, _tmp_5)
                }
                val _tmp_6: Double? = entity.ymRadiusThresholdKm
                if (_tmp_6 == null) {
                    statement.bindNull(15)
                } else {
                    statement.bindDouble(15, _tmp_6)
                }
                statement.bindLong(16, entity.id)
                if (entity.serverId == null) {
                    statement.bindNull(17)
                } else {
                    statement.bindLong(17, entity.serverId!!)
                }
                val _tmp_7: Long? = Converters.dateTimeToTimestamp(entity.lastChangedDate)
                if (_tmp_7 == null) {
                    statement.bindNull(18)
                } else {
                    statement.bindLong(18, _tmp_7)
                }
                val _tmp_8: String? = Converters.restStateToString(entity.restState)
                if (_tmp_8 == null) {
                    statement.bindNull(19)
                } else {
                    statement.bindText(19, _tmp_8)
                }
            }
        }
        // The DELETE binds just the id. Deleting an object whose id matches no row affects 0 rows
        // and raises no error.
        this.__deleteAdapterOfTerminal = object : EntityDeleteOrUpdateAdapter<Terminal>() {
            protected override fun createQuery(): String =
                    "DELETE FROM `Terminal` WHERE `_id` = ?"

            protected override fun bind(statement: SQLiteStatement, entity: Terminal) {
                statement.bindLong(1, entity.id)
            }
        }
        this.__updateAdapterOfTerminal = object : EntityDeleteOrUpdateAdapter<Terminal>() {
            // UPDATE OR ABORT sets _id to its own value and matches on that same id, so this
            // statement cannot move a row to a new key. A uniqueness conflict on another column
            // aborts the statement.
            protected override fun createQuery(): String =
                    "UPDATE OR ABORT `Terminal` SET `city` = ?,`country` = ?,`deletedAt` = ?,`isMainOffice` = ?,`latitude` = ?,`longitude` = ?,`name` = ?,`phoneNumber` = ?,`postalCode` = ?,`startTimeOfDay` = ?,`state` = ?,`street` = ?,`terminalCode` = ?,`timeZone` = ?,`ymRadiusThresholdKm` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"

            // Slots 1 to 19 match the insert adapters, and slot 20 is the id for the WHERE clause.
            protected override fun bind(statement: SQLiteStatement, entity: Terminal) {
                statement.bindText(1, entity.city)
                val _tmp: String? = entity.country?.name
                if (_tmp == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindText(2, _tmp)
                }
                val _tmp_1: Long? = Converters.dateTimeToTimestamp(entity.deletedAt)
                if (_tmp_1 == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindLong(3, _tmp_1)
                }
                val _tmp_2: Int = if (entity.isMainOffice) 1 else 0
                statement.bindLong(4, _tmp_2.toLong())
                statement.bindDouble(5, entity.latitude)
                statement.bindDouble(6, entity.longitude)
                statement.bindText(7, entity.name)
                statement.bindText(8, entity.phoneNumber)
                statement.bindText(9, entity.postalCode)
                val _tmp_3: String? = Converters.localTimeToString(entity.startTimeOfDay)
                if (_tmp_3 == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindText(10, _tmp_3)
                }
                val _tmp_4: String? = entity.state?.name
                if (_tmp_4 == null) {
                    statement.bindNull(11)
                } else {
                    statement.bindText(11, _tmp_4)
                }
                statement.bindText(12, entity.street)
                statement.bindText(13, entity.terminalCode)
                val _tmp_5: String? = Converters.timeZoneToString(entity.timeZone)
                if (_tmp_5 == null) {
                    statement.bindNull(14)
                } else {
                    statement.bindText(14, _tmp_5)
                }
                val _tmp_6: Double? = entity.ymRadiusThresholdKm
                if (_tmp_6 == null) {
                    statement.bindNull(15)
                } else {
                    statement.bindDouble(15, _tmp_6)
                }
                statement.bindLong(16, entity.id)
                if (entity.serverId == null) {
                    statement.bindNull(17)
                } else {
                    statement.bindLong(17, entity.serverId!!)
                }
                val _tmp_7: Long? = Converters.dateTimeToTimestamp(entity.lastChangedDate)
                if (_tmp_7 == null) {
                    statement.bindNull(18)
                } else {
                    statement.bindLong(18, _tmp_7)
                }
                val _tmp_8: String? = Converters.restStateToString(entity.restState)
                if (_tmp_8 == null) {
                    statement.bindNull(19)
                } else {
                    statement.bindText(19, _tmp_8)
                }
                statement.bindLong(20, entity.id)
            }
        }
    }

    /**
     * Builds one Terminal from the statement's current row, so the caller must already have
     * stepped onto a row. Each column is looked up by name. When getColumnIndex returns -1 because
     * the query did not select that column, the field keeps its value from Terminal(). For
     * example, a query selecting only _id and name yields objects whose other fields are defaults.
     */
    private fun __entityStatementConverter_comSolnoniaVtlibModelImplTerminal(statement: SQLiteStatement): Terminal {
        val _item: Terminal
        val _cursorIndexOfCity: Int = getColumnIndex(statement, "city")
        val _cursorIndexOfCountry: Int = getColumnIndex(statement, "country")
        val _cursorIndexOfDeletedAt: Int = getColumnIndex(statement, "deletedAt")
        val _cursorIndexOfIsMainOffice: Int = getColumnIndex(statement, "isMainOffice")
        val _cursorIndexOfLatitude: Int = getColumnIndex(statement, "latitude")
        val _cursorIndexOfLongitude: Int = getColumnIndex(statement, "longitude")
        val _cursorIndexOfName: Int = getColumnIndex(statement, "name")
        val _cursorIndexOfPhoneNumber: Int = getColumnIndex(statement, "phoneNumber")
        val _cursorIndexOfPostalCode: Int = getColumnIndex(statement, "postalCode")
        val _cursorIndexOfStartTimeOfDay: Int = getColumnIndex(statement, "startTimeOfDay")
        val _cursorIndexOfState: Int = getColumnIndex(statement, "state")
        val _cursorIndexOfStreet: Int = getColumnIndex(statement, "street")
        val _cursorIndexOfTerminalCode: Int = getColumnIndex(statement, "terminalCode")
        val _cursorIndexOfTimeZone: Int = getColumnIndex(statement, "timeZone")
        val _cursorIndexOfYmRadiusThresholdKm: Int = getColumnIndex(statement,
                "ymRadiusThresholdKm")
        val _cursorIndexOfId: Int = getColumnIndex(statement, "_id")
        val _cursorIndexOfServerId: Int = getColumnIndex(statement, "serverId")
        val _cursorIndexOfLastChangedDate: Int = getColumnIndex(statement, "lastChangedDate")
        val _cursorIndexOfRestState: Int = getColumnIndex(statement, "restState")
        // Columns are applied to a fresh Terminal one at a time, and nothing is set for columns
        // the query did not select.
        _item = Terminal()
        if (_cursorIndexOfCity != -1) {
            _item.city = statement.getText(_cursorIndexOfCity)
        }
        // The NULL or text value goes to EnumUtils.getEnum with RCountry.USA as the third
        // argument. If the result is still null, checkNotNull throws an IllegalStateException with
        // the message below.
        if (_cursorIndexOfCountry != -1) {
            val _tmp: String?
            if (statement.isNull(_cursorIndexOfCountry)) {
                _tmp = null
            } else {
                _tmp = statement.getText(_cursorIndexOfCountry)
            }
            val _tmp_1: com.solnonia.hosrules.model.RCountry? =
                    EnumUtils.getEnum(RCountry::class.java, _tmp, RCountry.USA)
            _item.country = checkNotNull(_tmp_1) {
                "Expected NON-NULL 'com.solnonia.hosrules.model.RCountry', but it was NULL."
            }
        }
        // deletedAt is the one date column allowed to stay null; lastChangedDate below is not.
        if (_cursorIndexOfDeletedAt != -1) {
            val _tmp_2: Long?
            if (statement.isNull(_cursorIndexOfDeletedAt)) {
                _tmp_2 = null
            } else {
                _tmp_2 = statement.getLong(_cursorIndexOfDeletedAt)
            }
            val _tmp_3: com.solnonia.hosrules.time.RDateTime? =
                    Converters.dateTimeFromTimestamp(_tmp_2)
            _item.deletedAt = _tmp_3
        }
        // Any stored value other than 1, such as 0 or 2, reads as false.
        if (_cursorIndexOfIsMainOffice != -1) {
            val _tmp_4: Int
            _tmp_4 = statement.getLong(_cursorIndexOfIsMainOffice).toInt()
            _item.isMainOffice = _tmp_4 == 1
        }
        if (_cursorIndexOfLatitude != -1) {
            _item.latitude = statement.getDouble(_cursorIndexOfLatitude)
        }
        if (_cursorIndexOfLongitude != -1) {
            _item.longitude = statement.getDouble(_cursorIndexOfLongitude)
        }
        if (_cursorIndexOfName != -1) {
            _item.name = statement.getText(_cursorIndexOfName)
        }
        if (_cursorIndexOfPhoneNumber != -1) {
            _item.phoneNumber = statement.getText(_cursorIndexOfPhoneNumber)
        }
        if (_cursorIndexOfPostalCode != -1) {
            _item.postalCode = statement.getText(_cursorIndexOfPostalCode)
        }
        // A NULL here, or text the converter maps to null, throws an IllegalStateException. Any
        // row read with this column selected therefore needs a start time.
        if (_cursorIndexOfStartTimeOfDay != -1) {
            val _tmp_5: String?
            if (statement.isNull(_cursorIndexOfStartTimeOfDay)) {
                _tmp_5 = null
            } else {
                _tmp_5 = statement.getText(_cursorIndexOfStartTimeOfDay)
            }
            val _tmp_6: com.solnonia.hosrules.time.RLocalTime? =
                    Converters.localTimeFromString(_tmp_5)
            _item.startTimeOfDay = checkNotNull(_tmp_6) {
                "Expected NON-NULL 'com.solnonia.hosrules.time.RLocalTime', but it was NULL."
            }
        }
        // The same rule applies here: the converted state must be non-null, or the read throws.
        if (_cursorIndexOfState != -1) {
            val _tmp_7: String?
            if (statement.isNull(_cursorIndexOfState)) {
                _tmp_7 = null
            } else {
                _tmp_7 = statement.getText(_cursorIndexOfState)
            }
            val _tmp_8: com.solnonia.hosrules.model.RStateCountry? =
                    Converters.stateFromString(_tmp_7)
            _item.state = checkNotNull(_tmp_8) {
                "Expected NON-NULL 'com.solnonia.hosrules.model.RStateCountry', but it was NULL."
            }
        }
        if (_cursorIndexOfStreet != -1) {
            _item.street = statement.getText(_cursorIndexOfStreet)
        }
        if (_cursorIndexOfTerminalCode != -1) {
            _item.terminalCode = statement.getText(_cursorIndexOfTerminalCode)
        }
        // A NULL skips RTimeZone.of and then fails the non-null check. Non-null text is handed to
        // RTimeZone.of as it is.
        if (_cursorIndexOfTimeZone != -1) {
            val _tmp_9: String?
            if (statement.isNull(_cursorIndexOfTimeZone)) {
                _tmp_9 = null
            } else {
                _tmp_9 = statement.getText(_cursorIndexOfTimeZone)
            }
            val _tmp_10: com.solnonia.hosrules.time.RTimeZone? = _tmp_9?.let {
                com.solnonia.hosrules.time.RTimeZone.of(it)
            }
            _item.timeZone = checkNotNull(_tmp_10) {
                "Expected NON-NULL 'com.solnonia.hosrules.time.RTimeZone', but it was NULL."
            }
        }
        // This is a nullable double, so NULL stays null instead of reading as 0.0.
        if (_cursorIndexOfYmRadiusThresholdKm != -1) {
            if (statement.isNull(_cursorIndexOfYmRadiusThresholdKm)) {
                _item.ymRadiusThresholdKm = null
            } else {
                _item.ymRadiusThresholdKm = statement.getDouble(_cursorIndexOfYmRadiusThresholdKm)
            }
        }
        // _id has no null check and is read straight as a Long.
        if (_cursorIndexOfId != -1) {
            _item.id = statement.getLong(_cursorIndexOfId)
        }
        // A NULL serverId is kept as null rather than read as 0.
        if (_cursorIndexOfServerId != -1) {
            if (statement.isNull(_cursorIndexOfServerId)) {
                _item.serverId = null
            } else {
                _item.serverId = statement.getLong(_cursorIndexOfServerId)
            }
        }
        // lastChangedDate must convert to a non-null value, or the read throws an
        // IllegalStateException.
        if (_cursorIndexOfLastChangedDate != -1) {
            val _tmp_11: Long?
            if (statement.isNull(_cursorIndexOfLastChangedDate)) {
                _tmp_11 = null
            } else {
                _tmp_11 = statement.getLong(_cursorIndexOfLastChangedDate)
            }
            val _tmp_12: com.solnonia.hosrules.time.RDateTime? =
                    Converters.dateTimeFromTimestamp(_tmp_11)
            _item.lastChangedDate = checkNotNull(_tmp_12) {
                "Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL."
            }
        }
        // restState is set from the converter even when the column is NULL, so the field may end
        // up null.
        if (_cursorIndexOfRestState != -1) {
            val _tmp_13: String?
            if (statement.isNull(_cursorIndexOfRestState)) {
                _tmp_13 = null
            } else {
                _tmp_13 = statement.getText(_cursorIndexOfRestState)
            }
            _item.restState = Converters.restStateFromString(_tmp_13)
        }
        return _item
    }

    /**
     * Returns the number of rows removed by the _id match.
     */
    public override fun _delete(obj: Terminal): Int {
        val _result: Int = performBlocking(__db, false, true) { _connection ->
            __deleteAdapterOfTerminal.handle(_connection, obj)
        }
        return _result
    }

    /**
     * Returns the row id SQLite assigned; for example, that is the new key when obj.id was 0. A
     * conflict throws out of the transaction instead of returning a value.
     */
    public override fun _insert(obj: Terminal): Long {
        val _result: Long = performBlocking(__db, false, true) { _connection ->
            __insertAdapterOfTerminal.insertAndReturnId(_connection, obj)
        }
        return _result
    }

    /**
     * Returns the id of the inserted row. Any conflicting row is removed first, so this call
     * writes the full object whether or not a matching row existed.
     */
    public override fun _insertWithReplaceOnConflict(obj: Terminal): Long {
        val _result: Long = performBlocking(__db, false, true) { _connection ->
            __insertAdapterOfTerminal_1.insertAndReturnId(_connection, obj)
        }
        return _result
    }

    /**
     * Returns the number of rows changed. A result of 0 means no row had obj.id, and nothing was
     * inserted.
     */
    public override fun _update(obj: Terminal): Int {
        val _result: Int = performBlocking(__db, false, true) { _connection ->
            __updateAdapterOfTerminal.handle(_connection, obj)
        }
        return _result
    }

    /**
     * The superclass logic runs inside this write transaction, so its statements commit together
     * or roll back together on an exception. Its Int result is passed through unchanged.
     */
    public override fun deleteBatchByServerIds(serverIds: Collection<Long>): Int {
        val _result: Int = performBlocking(__db, false, true) { _connection ->
            super@TerminalDao_Impl.deleteBatchByServerIds(serverIds)
        }
        return _result
    }

    /**
     * This uses the same wrapping as deleteBatchByServerIds: the superclass body for userServerId
     * runs in one write transaction, and its result is returned unchanged.
     */
    public override fun deleteByUserServerId(userServerId: Long): Int {
        val _result: Int = performBlocking(__db, false, true) { _connection ->
            super@TerminalDao_Impl.deleteByUserServerId(userServerId)
        }
        return _result
    }

    /**
     * Delegates to rawQueryLocalIds with this DAO's database; this line itself opens no
     * transaction.
     */
    public override fun getLocalIdsByServerIdsViaQuery(query: SupportSQLiteQuery): List<ServerIdToLocalId> = rawQueryLocalIds(__db, query)

    /**
     * Reads only the first column of the first row. With no rows, or a NULL value, it returns
     * null. Any further rows are ignored, so it suits single-value queries such as SELECT
     * MAX(serverId).
     */
    public override fun getLongViaQuery(query: SupportSQLiteQuery): Long? {
        // The query is copied into a RoomRawQuery so that its SQL and argument bindings can be
        // applied to a statement prepared on the connection Room hands over.
        val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
        val _sql: String = _rawQuery.sql
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            // The statement is closed in finally, so an exception during binding or stepping does
            // not leave it open on the connection.
            try {
                _rawQuery.getBindingFunction().invoke(_stmt)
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
                return@performBlocking _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Collects the first column of every row as a Long, in the order the query returns them. An
     * empty result gives an empty list.
     */
    public override fun getServerIdsViaQuery(query: SupportSQLiteQuery): List<Long> {
        val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
        val _sql: String = _rawQuery.sql
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _rawQuery.getBindingFunction().invoke(_stmt)
                val _result: MutableList<Long> = mutableListOf()
                while (_stmt.step()) {
                    val _item: Long
                    _item = _stmt.getLong(0)
                    _result.add(_item)
                }
                return@performBlocking _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Each row becomes a ModelTableInfo filled from its "name" and "type" columns. If the query lacks
     * either column, that field keeps ModelTableInfo()'s value.
     */
    public override fun getTableInfo(query: SupportSQLiteQuery): List<ModelTableInfo> {
        val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
        val _sql: String = _rawQuery.sql
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _rawQuery.getBindingFunction().invoke(_stmt)
                // Column positions are looked up once before the loop, because they are the same
                // for every row of the statement.
                val _cursorIndexOfName: Int = getColumnIndex(_stmt, "name")
                val _cursorIndexOfType: Int = getColumnIndex(_stmt, "type")
                val _result: MutableList<ModelTableInfo> = mutableListOf()
                while (_stmt.step()) {
                    val _item: ModelTableInfo
                    _item = ModelTableInfo()
                    if (_cursorIndexOfName != -1) {
                        _item.name = _stmt.getText(_cursorIndexOfName)
                    }
                    if (_cursorIndexOfType != -1) {
                        _item.type = _stmt.getText(_cursorIndexOfType)
                    }
                    _result.add(_item)
                }
                return@performBlocking _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Each row goes through the shared converter, so the query's column list decides which
     * Terminal fields are filled. A selected timeZone, startTimeOfDay, state or lastChangedDate
     * that holds NULL throws an IllegalStateException, which aborts the whole list.
     */
    public override fun getViaQuery(query: SupportSQLiteQuery): List<Terminal> {
        val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
        val _sql: String = _rawQuery.sql
        return performBlocking(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _rawQuery.getBindingFunction().invoke(_stmt)
                val _result: MutableList<Terminal> = mutableListOf()
                while (_stmt.step()) {
                    val _item: Terminal
                    _item = __entityStatementConverter_comSolnoniaVtlibModelImplTerminal(_stmt)
                    _result.add(_item)
                }
                return@performBlocking _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Both flags are passed through unchanged to the superclass update, which runs inside a write
     * transaction. The Int result is whatever that body returns.
     */
    public override fun update(
        obj: Terminal,
        attachTimeStamp: Boolean,
        isLocalOnly: Boolean,
    ): Int {
        val _result: Int = performBlocking(__db, false, true) { _connection ->
            super@TerminalDao_Impl.update(obj, attachTimeStamp, isLocalOnly)
        }
        return _result
    }

    /**
     * The one-argument update calls the three-argument superclass form with attachTimeStamp and
     * isLocalOnly both false, inside a write transaction.
     */
    public override fun update(obj: Terminal): Int {
        val _result: Int = performBlocking(__db, false, true) { _connection ->
            super@TerminalDao_Impl.update(obj, false, false)
        }
        return _result
    }

    /**
     * Runs the superclass updateRestState for this id inside a write transaction and returns its
     * count.
     */
    public override fun updateRestState(id: Long, restState: RestState): Int {
        val _result: Int = performBlocking(__db, false, true) { _connection ->
            super@TerminalDao_Impl.updateRestState(id, restState)
        }
        return _result
    }

    /**
     * Inserts every object in one transaction and returns their row ids in list order. A conflict
     * on any object throws, which rolls back the inserts of the whole list.
     */
    public override fun _insert(objects: List<Terminal>): List<Long> {
        val _result: List<Long> = performBlocking(__db, false, true) { _connection ->
            __insertAdapterOfTerminal.insertAndReturnIdsList(_connection, objects)
        }
        return _result
    }

    /**
     * Updates each object by its id in one transaction and returns the total number of rows
     * changed. For example, 3 objects of which 2 exist give 2.
     */
    public override fun _update(objects: List<Terminal>): Int {
        val _result: Int = performBlocking(__db, false, true) { _connection ->
            __updateAdapterOfTerminal.handleMultiple(_connection, objects)
        }
        return _result
    }

    /**
     * The LiveData reruns this SELECT whenever the tracker reports a change to Terminal while it
     * is observed. The false argument means the query is not wrapped in a transaction. The SQL has
     * no ORDER BY, so callers should not rely on the row order.
     */
    public override fun observeList(): LiveData<List<Terminal>> =
        __db.invalidationTracker.createLiveData(arrayOf("Terminal"), false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM Terminal")
            try {
                val _result: MutableList<Terminal> = mutableListOf()
                while (_stmt.step()) {
                    _result.add(__entityStatementConverter_comSolnoniaVtlibModelImplTerminal(_stmt))
                }
                _result
            } finally {
                _stmt.close()
            }
        }
}
