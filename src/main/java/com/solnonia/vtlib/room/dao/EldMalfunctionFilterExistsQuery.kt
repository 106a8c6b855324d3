/*
 * Answers a yes/no question with one prepared statement: the names take the leading placeholders,
 * vehicleAssetId, eventType and lastId follow them, and only a first row whose first column is 1
 * yields true.
 */
package com.solnonia.vtlib.room.dao

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

class EldMalfunctionFilterExistsQuery(
  private val sql: String,
  private val names: List<String>,
  private val namesSize: Int,
  private val vehicleAssetId: Long,
  private val eventType: String,
  private val lastId: Long,
  private val this_: EldMalfunctionDao_Impl,
) : Function1<SQLiteConnection, Boolean> {
  override fun invoke(_connection: SQLiteConnection): Boolean {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      var _argIndex: Int = 1
      names.forEach { _item: String ->
        _stmt.bindText(_argIndex, _item)
        _argIndex++
      }
      // These positions are computed from namesSize, not from the loop counter; with 2 names, the
      // vehicle id binds to 3, eventType to 4 and lastId to 5.
      _argIndex = 1 + namesSize
      _stmt.bindLong(_argIndex, vehicleAssetId)
      _argIndex = 2 + namesSize
      _stmt.bindText(_argIndex, eventType)
      _argIndex = 3 + namesSize
      _stmt.bindLong(_argIndex, lastId)
      val _result: Boolean
      if (_stmt.step()) {
        val _tmp: Int
        _tmp = _stmt.getLong(0).toInt()
        with(this_.__converters) {
          _result = _tmp == 1
        }
      } else {
        _result = false
      }
      return _result
    } finally {
      _stmt.close()
    }
  }
}
