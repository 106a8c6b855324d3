/*
 * Runs a single-row lookup of the DriverCalc table by driverHistoryId on a connection the caller
 * supplies, and maps the first result row into a DriverCalc typed as Model. invoke prepares the
 * statement, binds the id, resolves every column index up front, steps once, then converts each
 * column through Converters. It then builds the entity from its constructor values and sets the
 * inherited fields afterwards. The statement is closed in a finally block, so it is released both
 * on a normal return and when a conversion raises an error.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.model.impl.Model
import com.solnonia.vtlib.room.converters.Converters

/** Loads the first DriverCalc row for a driver history id, or null when there is none. */
public class DriverCalcByDriverHistoryIdQuery(
    private val driverHistoryId: Long,
    private val dao: DriverCalcDao_Impl,
) : Function1<SQLiteConnection, Model?> {
    override fun invoke(_connection: SQLiteConnection): Model? {
        // The query has no ORDER BY or LIMIT. Only one step is taken below, so when several rows
        // share the id, the row returned is whichever SQLite yields first and the rest are
        // ignored.
        val _sql: String = "\n        SELECT * FROM DriverCalc \n        WHERE driverHistoryId = ?\n    "
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            // The single placeholder is at position 1, which is why the index starts at 1 rather
            // than 0.
            _stmt.bindLong(_argIndex, driverHistoryId)
            // Column indexes are resolved once, before stepping. getColumnIndexOrThrow fails
            // immediately if the result lacks any of these sixteen columns, so a schema mismatch
            // surfaces as an exception here rather than partway through reading a row.
            val _columnIndexOfUserServerId: Int = getColumnIndexOrThrow(_stmt, "userServerId")
            val _columnIndexOfDriverHistoryId: Int = getColumnIndexOrThrow(_stmt, "driverHistoryId")
            val _columnIndexOfCargo: Int = getColumnIndexOrThrow(_stmt, "cargo")
            val _columnIndexOfCycle: Int = getColumnIndexOrThrow(_stmt, "cycle")
            val _columnIndexOfExceptions: Int = getColumnIndexOrThrow(_stmt, "exceptions")
            val _columnIndexOfOperatingZone: Int = getColumnIndexOrThrow(_stmt, "operatingZone")
            val _columnIndexOfBreakResetTs: Int = getColumnIndexOrThrow(_stmt, "breakResetTimestamp")
            val _columnIndexOfCycleResetTs: Int = getColumnIndexOrThrow(_stmt, "cycleResetTimestamp")
            val _columnIndexOfShiftResetTs: Int = getColumnIndexOrThrow(_stmt, "shiftResetTimestamp")
            val _columnIndexOfViolations: Int = getColumnIndexOrThrow(_stmt, "violations")
            val _columnIndexOfCycleResetNo: Int = getColumnIndexOrThrow(_stmt, "cycleResetNo")
            val _columnIndexOfShiftResetNo: Int = getColumnIndexOrThrow(_stmt, "shiftResetNo")
            val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
            val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
            val _columnIndexOfLastChangedDate: Int = getColumnIndexOrThrow(_stmt, "lastChangedDate")
            val _columnIndexOfRestState: Int = getColumnIndexOrThrow(_stmt, "restState")
            val _result: Model?
            if (_stmt.step()) {
                val _tmpUserServerId: Long
                _tmpUserServerId = _stmt.getLong(_columnIndexOfUserServerId)
                val _tmpDriverHistoryId: Long
                _tmpDriverHistoryId = _stmt.getLong(_columnIndexOfDriverHistoryId)
                val _tmpCargo: RCargo
                // A NULL cargo cell is passed to the converter as null rather than skipped. The
                // row is accepted only if cargoFromString still yields a non-null value; otherwise
                // error throws IllegalStateException and the finally block closes the statement.
                val _tmp: String?
                if (_stmt.isNull(_columnIndexOfCargo)) {
                    _tmp = null
                } else {
                    _tmp = _stmt.getText(_columnIndexOfCargo)
                }
                val _tmp_1: RCargo? = Converters.cargoFromString(_tmp)
                if (_tmp_1 == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.model.RCargo', but it was NULL.")
                } else {
                    _tmpCargo = _tmp_1
                }
                // cycle follows the same rule as cargo: NULL is handed to cycleFromString, and a
                // null conversion aborts the read.
                val _tmpCycle: RCycle
                val _tmp_2: String?
                if (_stmt.isNull(_columnIndexOfCycle)) {
                    _tmp_2 = null
                } else {
                    _tmp_2 = _stmt.getText(_columnIndexOfCycle)
                }
                val _tmp_3: RCycle? = Converters.cycleFromString(_tmp_2)
                if (_tmp_3 == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.model.RCycle', but it was NULL.")
                } else {
                    _tmpCycle = _tmp_3
                }
                // exceptions is read as text with no NULL check, so the column is expected to
                // always hold text. Its converted value goes straight to the constructor without a
                // null test.
                val _tmp_4: String
                _tmp_4 = _stmt.getText(_columnIndexOfExceptions)
                val _tmpExceptions = Converters.hosExceptionsFromString(_tmp_4)
                val _tmpOperatingZone: ROperatingZone
                // operatingZone is also read without a NULL check, but unlike exceptions its
                // converted value must be non-null or the read aborts.
                val _tmp_5: String
                _tmp_5 = _stmt.getText(_columnIndexOfOperatingZone)
                val _tmp_6: ROperatingZone? = Converters.operatingZoneFromString(_tmp_5)
                if (_tmp_6 == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.model.ROperatingZone', but it was NULL.")
                } else {
                    _tmpOperatingZone = _tmp_6
                }
                // The three reset timestamps are optional. A NULL cell becomes a null Long, which
                // is passed to dateTimeFromTimestamp, and the result is stored as is, even when it
                // is null.
                val _tmpBreakResetTs: KotlinxDateTime?
                val _tmp_7: Long?
                if (_stmt.isNull(_columnIndexOfBreakResetTs)) {
                    _tmp_7 = null
                } else {
                    _tmp_7 = _stmt.getLong(_columnIndexOfBreakResetTs)
                }
                _tmpBreakResetTs = Converters.dateTimeFromTimestamp(_tmp_7)
                val _tmpCycleResetTs: KotlinxDateTime?
                val _tmp_8: Long?
                if (_stmt.isNull(_columnIndexOfCycleResetTs)) {
                    _tmp_8 = null
                } else {
                    _tmp_8 = _stmt.getLong(_columnIndexOfCycleResetTs)
                }
                _tmpCycleResetTs = Converters.dateTimeFromTimestamp(_tmp_8)
                val _tmpShiftResetTs: KotlinxDateTime?
                val _tmp_9: Long?
                if (_stmt.isNull(_columnIndexOfShiftResetTs)) {
                    _tmp_9 = null
                } else {
                    _tmp_9 = _stmt.getLong(_columnIndexOfShiftResetTs)
                }
                _tmpShiftResetTs = Converters.dateTimeFromTimestamp(_tmp_9)
                val _tmp_10: String
                _tmp_10 = _stmt.getText(_columnIndexOfViolations)
                val _tmpViolations = Converters.driverViolationListFromString(_tmp_10)
                // The counter is read as a 64-bit integer and narrowed with toInt, which keeps
                // only the low 32 bits. For example, a stored 4294967298 becomes 2.
                val _tmpCycleResetNo: Int
                _tmpCycleResetNo = (_stmt.getLong(_columnIndexOfCycleResetNo)).toInt()
                val _tmpShiftResetNo: Int
                _tmpShiftResetNo = (_stmt.getLong(_columnIndexOfShiftResetNo)).toInt()
                val _item: Model
                // The constructor takes the twelve DriverCalc-specific values. _id, serverId,
                // lastChangedDate and restState are assigned afterwards as properties of the built
                // object.
                _item = DriverCalc(_tmpUserServerId, _tmpDriverHistoryId, _tmpCargo, _tmpCycle,
                    _tmpExceptions, _tmpOperatingZone, _tmpBreakResetTs, _tmpCycleResetTs, _tmpShiftResetTs,
                    _tmpViolations, _tmpCycleResetNo, _tmpShiftResetNo)
                _item.id = _stmt.getLong(_columnIndexOfId)
                if (_stmt.isNull(_columnIndexOfServerId)) {
                    _item.serverId = null
                } else {
                    _item.serverId = _stmt.getLong(_columnIndexOfServerId)
                }
                // Unlike the reset timestamps, lastChangedDate must convert to a non-null value. A
                // NULL cell that the converter maps to null aborts the whole read.
                val _tmpLastChangedDate: KotlinxDateTime
                val _tmp_11: Long?
                if (_stmt.isNull(_columnIndexOfLastChangedDate)) {
                    _tmp_11 = null
                } else {
                    _tmp_11 = _stmt.getLong(_columnIndexOfLastChangedDate)
                }
                val _tmp_12: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmp_11)
                if (_tmp_12 == null) {
                    error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                } else {
                    _tmpLastChangedDate = _tmp_12
                }
                _item.lastChangedDate = _tmpLastChangedDate
                // restState is optional: a NULL cell passes null to restStateFromString, and
                // whatever it returns is stored.
                val _tmp_13: String?
                if (_stmt.isNull(_columnIndexOfRestState)) {
                    _tmp_13 = null
                } else {
                    _tmp_13 = _stmt.getText(_columnIndexOfRestState)
                }
                _item.restState = Converters.restStateFromString(_tmp_13)
                _result = _item
            } else {
                _result = null
            }
            return _result
        } finally {
            // Closing in finally releases the prepared statement on every path, including the
            // error calls above.
            _stmt.close()
        }
    }
}
