/*
 * Inserts a status and then, if that user has more than maxCount stored statuses, deletes the
 * single one with the earliest eventTime. It runs as a function on a connection, but it reads
 * through new performBlocking calls on the DAO's database and writes through the DAO. The
 * connection passed in is therefore not touched. Only one row is removed per call, so a user
 * already above maxCount keeps the same count after each insert.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.solnonia.vtlib.model.impl.DriverStatus
import com.solnonia.vtlib.room.AppDatabase

class DriverStatusInsertAndPrune(
    private val impl: DriverStatusDao_Impl,
    private val status: DriverStatus,
    private val maxCount: Int
) : Function1<SQLiteConnection, Unit> {
  override public operator fun invoke(connection: SQLiteConnection) {
    // The insert comes first, so the count below is taken after it.
    impl.insert(status)
    val userServerId: Long = status.userServerId
    val database: AppDatabase = impl.__db
    // Read-only and without a transaction; no rows counted gives 0.
    val count: Int = performBlocking(database, true, false) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare("SELECT COUNT(*) FROM DriverStatus WHERE userServerId = ?")
      try {
        _stmt.bindLong(1, userServerId)
        if (_stmt.step()) _stmt.getLong(0).toInt() else 0
      } finally {
        _stmt.close()
      }
    }
    // Once the user has more statuses than allowed, drop the oldest one
    if (count > maxCount) {
      val oldestId: Int? = performBlocking(database, true, false) { _connection: SQLiteConnection ->
        val _stmt: SQLiteStatement = _connection.prepare("SELECT _id FROM DriverStatus WHERE userServerId = ? ORDER BY eventTime ASC LIMIT 1")
        try {
          _stmt.bindLong(1, userServerId)
          // No row, or a NULL _id, gives null, and then nothing is deleted.
          if (_stmt.step() && !_stmt.isNull(0)) _stmt.getLong(0).toInt() else null
        } finally {
          _stmt.close()
        }
      }
      if (oldestId != null) {
        impl.delete(oldestId.toLong())
      }
    }
  }
}
