/*
 * Runs one batch operation on a list of DriverStatus rows over the given connection, chosen by
 * classId. 0 updates the rows, 1 deletes them, and 2 deletes them through a nested blocking call
 * and returns the count as Int. Any other value inserts them and returns the new row ids.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import com.solnonia.vtlib.model.impl.DriverStatus

class DriverStatusBatchAction(
    private val impl: DriverStatusDao_Impl,
    private val classId: Int,
    private val objects: List<DriverStatus>
) : (SQLiteConnection) -> Any {
  override public fun invoke(_connection: SQLiteConnection): Any {
    return when (classId) {
      0 -> impl.__updateAdapterOfDriverStatus.handleMultiple(_connection, objects)
      1 -> impl.__deleteAdapterOfDriverStatus.handleMultiple(_connection, objects)
      // Deletes the batch in its own write transaction
      2 -> (performBlocking(impl.__db, false, true,
          DriverStatusBatchAction(impl, 1, objects)) as Number).toInt()
      else -> impl.__insertAdapterOfDriverStatus.insertAndReturnIdsList(_connection, objects)
    }
  }
}
