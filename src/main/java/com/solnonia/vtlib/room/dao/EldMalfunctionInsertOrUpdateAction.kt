/*
 * Hands a list of malfunctions to one of the DAO's adapters on the caller's connection, choosing
 * the adapter by mode.
 */
package com.solnonia.vtlib.room.dao

import androidx.sqlite.SQLiteConnection

import com.solnonia.vtlib.model.impl.EldMalfunction

class EldMalfunctionInsertOrUpdateAction(
  private val this_: EldMalfunctionDao_Impl,
  private val malfunctions: List<EldMalfunction>,
  private val mode: Int,
) : Function1<SQLiteConnection, Any> {
  /**
   * The return type is Any because the two branches return values from different adapters.
   */
  override fun invoke(_connection: SQLiteConnection): Any {
    // mode 0 inserts and returns the new ids, any other mode updates
    return when (mode) {
      0 -> this_.__insertAdapterOfEldMalfunction.insertAndReturnIdsList(_connection, malfunctions)
      else -> this_.__updateAdapterOfEldMalfunction.handleMultiple(_connection, malfunctions)
    }
  }
}
