/*
 * Runs one write of vbusData through an adapter of dao when invoked with an SQLiteConnection, and
 * returns that adapter's result; classId, fixed at construction, picks the adapter.
 */
package com.solnonia.vtlib.room.dao

import androidx.sqlite.SQLiteConnection
import com.solnonia.vtlib.model.impl.VbusData

// classId picks the operation run on vbusData: 0 delete, 1 and any other value insert, 2 update
class VbusDataOperation(val dao: VbusDataDao_Impl, val vbusData: VbusData, val classId: Int) : Function1<SQLiteConnection, Any> {
  public override fun invoke(connection: SQLiteConnection): Any {
    when (this.classId) {
      0 -> {
        return dao.__deleteAdapterOfVbusData.handle(connection, vbusData)
      }
      1 -> {
        return dao.__insertAdapterOfVbusData_1.insertAndReturnId(connection, vbusData)
      }
      2 -> {
        return dao.__updateAdapterOfVbusData.handle(connection, vbusData)
      }
    }
    // Any classId other than 0, 1 or 2 ends here, with a different insert adapter from the one
    // used for 1.
    return dao.__insertAdapterOfVbusData.insertAndReturnId(connection, vbusData)
  }
}
