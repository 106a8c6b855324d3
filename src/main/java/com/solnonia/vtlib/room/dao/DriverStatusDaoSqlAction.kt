/*
 * Runs one of three fixed statements on a connection, selected by classId, and binds firstValue
 * and secondValue as the two parameters in that order. Cases 0 and 1 are deletes that return the
 * number of rows changed; any other classId runs a select and returns a list of
 * ResourceDocumentMedia. Each branch closes its statement in a finally block, so a failed bind or
 * step still releases it. The result type differs by branch, so callers cast the Any they get
 * back, as deleteNotLatest does with Int.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.solnonia.vtlib.model.impl.ResourceDocumentMedia

class DriverStatusDaoSqlAction(
    private val classId: Int,
    private val firstValue: Long,
    private val secondValue: Long
) : (SQLiteConnection) -> Any {
  override public fun invoke(_connection: SQLiteConnection): Any {
    when (classId) {
      0 -> {
        // firstValue is the eventTime cutoff and secondValue the user, and only rows strictly
        // older than the cutoff go; with cutoff 1000, a row at 1000 stays and one at 999 is
        // deleted.
        val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM DriverStatus WHERE eventTime < ? AND userServerId = ?")
        try {
          var _argIndex: Int = 1
          _stmt.bindLong(_argIndex, firstValue)
          _argIndex = 2
          _stmt.bindLong(_argIndex, secondValue)
          _stmt.step()
          // getTotalChangedRows reports the rows changed by the last statement on this connection,
          // so it has to run right after step and on the same connection.
          return getTotalChangedRows(_connection)
        } finally {
          _stmt.close()
        }
      }
      1 -> {
        // firstValue binds to dvirId and secondValue to dvirFormId, so only link rows matching
        // both are removed.
        val _stmt: SQLiteStatement = _connection.prepare("\n        DELETE FROM DvirToDvirForm\n        WHERE dvirId = ?\n        AND dvirFormId = ?\n    ")
        try {
          var _argIndex: Int = 1
          _stmt.bindLong(_argIndex, firstValue)
          _argIndex = 2
          _stmt.bindLong(_argIndex, secondValue)
          _stmt.step()
          return getTotalChangedRows(_connection)
        } finally {
          _stmt.close()
        }
      }
      else -> {
        val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM ResourceDocumentMedia WHERE userId = ? AND resourceId = ?")
        try {
          var _argIndex: Int = 1
          _stmt.bindLong(_argIndex, firstValue)
          _argIndex = 2
          _stmt.bindLong(_argIndex, secondValue)
          // Indexes are resolved by name once, before any row is read; a result without one of
          // these columns throws here instead of yielding defaults.
          val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfResourceId: Int = getColumnIndexOrThrow(_stmt, "resourceId")
          val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
          val _columnIndexOfFilename: Int = getColumnIndexOrThrow(_stmt, "filename")
          val _columnIndexOfFilePathOnLocal: Int = getColumnIndexOrThrow(_stmt, "filePathOnLocal")
          val _result: MutableList<ResourceDocumentMedia> = mutableListOf<ResourceDocumentMedia>()
          // Each step moves to the next row, and a result with no rows returns an empty list.
          while (_stmt.step()) {
            val _item: ResourceDocumentMedia = ResourceDocumentMedia()
            // The three id columns are read without null checks, while the three text columns map
            // SQL NULL to a null property.
            _item.userId = _stmt.getLong(_columnIndexOfUserId)
            _item.id = _stmt.getLong(_columnIndexOfId)
            _item.resourceId = _stmt.getLong(_columnIndexOfResourceId)
            if (_stmt.isNull(_columnIndexOfName)) {
              _item.name = null
            } else {
              _item.name = _stmt.getText(_columnIndexOfName)
            }
            if (_stmt.isNull(_columnIndexOfFilename)) {
              _item.filename = null
            } else {
              _item.filename = _stmt.getText(_columnIndexOfFilename)
            }
            if (_stmt.isNull(_columnIndexOfFilePathOnLocal)) {
              _item.filePathOnLocal = null
            } else {
              _item.filePathOnLocal = _stmt.getText(_columnIndexOfFilePathOnLocal)
            }
            _result.add(_item)
          }
          return _result
        } finally {
          _stmt.close()
        }
      }
    }
  }
}
