package com.solnonia.vtlib.room.dao

import androidx.sqlite.SQLiteConnection
import com.solnonia.vtlib.model.impl.VbusData

// classId picks the operation run on vbusDataList: 0 update, any other value insert
class VbusDataListOperation(val dao: VbusDataDao_Impl, val vbusDataList: List<VbusData>, val classId: Int) : Function1<SQLiteConnection, Any> {
  public override fun invoke(connection: SQLiteConnection): Any {
    when (this.classId) {
      0 -> {
        // The whole list is updated in one handleMultiple call on this connection.
        return dao.__updateAdapterOfVbusData.handleMultiple(connection, vbusDataList)
      }
    }
    // Any classId but 0 inserts, returning the list of new row ids.
    return dao.__insertAdapterOfVbusData.insertAndReturnIdsList(connection, vbusDataList)
  }
}
