/*
 * Answers a yes/no question with one prepared statement on the caller's connection: vehicleAssetId
 * fills placeholder 1, driverHistoryUUID fills placeholder 2, and the uuids follow in list order
 * from placeholder 3 upward.
 */
package com.solnonia.vtlib.room.dao

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

class EldMalfunctionExistsQuery(
  private val sql: String,
  private val vehicleAssetId: Long,
  private val driverHistoryUUID: Long,
  private val uuids: List<String>,
  private val this_: EldMalfunctionDao_Impl,
) : Function1<SQLiteConnection, Boolean> {
  override fun invoke(_connection: SQLiteConnection): Boolean {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, vehicleAssetId)
      _argIndex = 2
      _stmt.bindLong(_argIndex, driverHistoryUUID)
      _argIndex = 3
      uuids.forEach { _item: String ->
        _stmt.bindText(_argIndex, _item)
        _argIndex++
      }
      val _result: Boolean
      if (_stmt.step()) {
        val _tmp: Int
        // Only a first column of exactly 1 counts as true; 0, any other number, or no row at all
        // gives false.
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
