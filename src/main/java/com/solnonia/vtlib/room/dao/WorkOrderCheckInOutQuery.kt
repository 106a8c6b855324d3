/*
 * Runs a fixed read of WorkOrderCheckInOut rows for one work order over an open SQLiteConnection,
 * as a function the caller invokes. The return type depends on kind: kind 0 gives a List and any
 * other kind gives a single entity or null, so callers must cast the Any? result to match the kind
 * they passed. Each branch prepares its statement, binds workOrderId, maps rows by hand and closes
 * the statement within the call. Unlike the DAO's converter, both branches require every column
 * and throw on a null time.
 */
package com.solnonia.vtlib.room.dao

import com.solnonia.vtlib.room.converters.Converters

import androidx.room.util.getColumnIndexOrThrow

import androidx.sqlite.SQLiteConnection

import com.solnonia.vtlib.model.impl.WorkOrderCheckInOut


// Kind 0 lists every check-in of a work order; any other kind loads its earliest open check-in.
public class WorkOrderCheckInOutQuery(
    private val workOrderId: Long,
    private val impl: WorkOrderCheckDao_Impl,
    private val kind: Int
) : Function1<SQLiteConnection, Any?> {
    /**
     * The value of the when expression is the return value: List<WorkOrderCheckInOut> for kind 0,
     * WorkOrderCheckInOut? otherwise.
     */
    override fun invoke(connection: SQLiteConnection): Any? {
        return when (kind) {
            0 -> {
                // ASC ordering puts the earliest check-in first. For example, rows with
                // checkInTime 200 and 100 come back as 100, then 200.
                val _stmt = connection.prepare("\n        SELECT * FROM WorkOrderCheckInOut \n        WHERE workOrderId = ? \n        ORDER BY checkInTime ASC\n    ")
                try {
                    _stmt.bindLong(1, workOrderId)
                    // getColumnIndexOrThrow fails at once if SELECT * lacks one of these columns,
                    // whereas the DAO converter skips missing ones.
                    val _columnIndexOfCheckInTime = getColumnIndexOrThrow(_stmt, "checkInTime")
                    val _columnIndexOfCheckOutTime = getColumnIndexOrThrow(_stmt, "checkOutTime")
                    val _columnIndexOfWorkOrderId = getColumnIndexOrThrow(_stmt, "workOrderId")
                    val _columnIndexOfUserEmail = getColumnIndexOrThrow(_stmt, "userEmail")
                    val _columnIndexOfId = getColumnIndexOrThrow(_stmt, "_id")
                    val _result = mutableListOf<WorkOrderCheckInOut>()
                    while (_stmt.step()) {
                        val _item = WorkOrderCheckInOut()
                        // A NULL time column, or any value the converter maps to null, throws
                        // IllegalStateException and ends the whole read.
                        val _tmpCheckInTime = Converters.dateTimeFromTimestamp(if (_stmt.isNull(_columnIndexOfCheckInTime)) null else _stmt.getLong(_columnIndexOfCheckInTime))
                            ?: throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                        _item.checkInTime = _tmpCheckInTime
                        val _tmpCheckOutTime = Converters.dateTimeFromTimestamp(if (_stmt.isNull(_columnIndexOfCheckOutTime)) null else _stmt.getLong(_columnIndexOfCheckOutTime))
                            ?: throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                        _item.checkOutTime = _tmpCheckOutTime
                        // A NULL workOrderId or _id reads as 0 from getLong.
                        _item.workOrderId = _stmt.getLong(_columnIndexOfWorkOrderId)
                        if (_stmt.isNull(_columnIndexOfUserEmail)) {
                            _item.userEmail = null
                        } else {
                            _item.userEmail = _stmt.getText(_columnIndexOfUserEmail)
                        }
                        _item.id = _stmt.getLong(_columnIndexOfId)
                        _result.add(_item)
                    }
                    _result
                } finally {
                    // The statement is closed on every path, including the throws above.
                    _stmt.close()
                }
            }
            else -> { // open check-in: checked in, not yet checked out
                // An open row is one whose stored check-in is greater than 0 and whose check-out
                // equals 0. For example, with rows (in 100, out 0), (in 50, out 80) and (in 120,
                // out 0), LIMIT 1 after ordering returns the row with check-in 100.
                val _stmt = connection.prepare("\n        SELECT * FROM WorkOrderCheckInOut \n        WHERE workOrderId = ? \n          AND checkInTime > 0 \n          AND checkOutTime = 0\n        ORDER BY checkInTime ASC\n        LIMIT 1\n    ")
                try {
                    _stmt.bindLong(1, workOrderId)
                    val _columnIndexOfCheckInTime = getColumnIndexOrThrow(_stmt, "checkInTime")
                    val _columnIndexOfCheckOutTime = getColumnIndexOrThrow(_stmt, "checkOutTime")
                    val _columnIndexOfWorkOrderId = getColumnIndexOrThrow(_stmt, "workOrderId")
                    val _columnIndexOfUserEmail = getColumnIndexOrThrow(_stmt, "userEmail")
                    val _columnIndexOfId = getColumnIndexOrThrow(_stmt, "_id")
                    var _result: WorkOrderCheckInOut? = null
                    // step() is called only once, so when no row matches, the result stays null.
                    if (_stmt.step()) {
                        val _item = WorkOrderCheckInOut()
                        val _tmpCheckInTime = Converters.dateTimeFromTimestamp(if (_stmt.isNull(_columnIndexOfCheckInTime)) null else _stmt.getLong(_columnIndexOfCheckInTime))
                            ?: throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                        _item.checkInTime = _tmpCheckInTime
                        // The check-out of an open row is stored as 0, not NULL, so it passes this
                        // check only if the converter returns a value for 0.
                        val _tmpCheckOutTime = Converters.dateTimeFromTimestamp(if (_stmt.isNull(_columnIndexOfCheckOutTime)) null else _stmt.getLong(_columnIndexOfCheckOutTime))
                            ?: throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                        _item.checkOutTime = _tmpCheckOutTime
                        _item.workOrderId = _stmt.getLong(_columnIndexOfWorkOrderId)
                        if (_stmt.isNull(_columnIndexOfUserEmail)) {
                            _item.userEmail = null
                        } else {
                            _item.userEmail = _stmt.getText(_columnIndexOfUserEmail)
                        }
                        _item.id = _stmt.getLong(_columnIndexOfId)
                        _result = _item
                    }
                    _result
                } finally {
                    // The statement is closed here on both the found and the not-found path.
                    _stmt.close()
                }
            }
        }
    }
}
