/*
 * Maps an EldMalfunction entity onto a twelve-column insert into the EldMalfunction table for
 * Room. createQuery supplies the SQL text, and bind then fills its twelve placeholders by
 * position. Timestamps, the UUID, the event type and the rest state go through Converters before
 * binding. Whenever a value comes out null, its parameter is bound as SQL NULL.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.room.converters.Converters

// kind 0 inserts with OR ABORT, any other value with OR REPLACE.
public class EldMalfunctionInsertAdapter(
  private val _this_dao: EldMalfunctionDao_Impl,
  private val kind: Int,
) : EntityInsertAdapter<EldMalfunction>() {
  /**
   * Columns and placeholders here must stay in the same order as the indexes used in bind;
   * changing one without the other writes values into the wrong columns.
   */
  protected override fun createQuery(): String = when (kind) {
    0 ->
      "INSERT OR ABORT INTO `EldMalfunction` (`beginTimestamp`,`description`,`driverHistoryUUID`,`eventType`,`endTimestamp`,`userServerId`,`vehicleAssetId`,`_id`,`versionNum`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)"
    else ->
      "INSERT OR REPLACE INTO `EldMalfunction` (`beginTimestamp`,`description`,`driverHistoryUUID`,`eventType`,`endTimestamp`,`userServerId`,`vehicleAssetId`,`_id`,`versionNum`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)"
  }

  protected override fun bind(statement: SQLiteStatement, entity: EldMalfunction) {
    // A null converted timestamp binds NULL; endTimestamp and lastChangedDate below follow the
    // same pattern.
    val keep_beginTimestamp: Long? = Converters.dateTimeToTimestamp(entity.beginTimestamp)
    if (keep_beginTimestamp == null) {
      statement.bindNull(1)
    } else {
      statement.bindLong(1, keep_beginTimestamp)
    }
    statement.bindText(2, entity.description)
    val keep_driverHistoryUUID: String? = Converters.uuidToString(entity.driverHistoryUUID)
    if (keep_driverHistoryUUID == null) {
      statement.bindNull(3)
    } else {
      statement.bindText(3, keep_driverHistoryUUID)
    }
    // Both the text and the event type are bound directly, with no NULL branch.
    statement.bindText(4, Converters.eventTypeToString(entity.eventType))
    val keep_endTimestamp: Long? = Converters.dateTimeToTimestamp(entity.endTimestamp)
    if (keep_endTimestamp == null) {
      statement.bindNull(5)
    } else {
      statement.bindLong(5, keep_endTimestamp)
    }
    statement.bindLong(6, entity.userServerId)
    val _tmpVehicleAssetId: Long? = entity.vehicleAssetId
    if (_tmpVehicleAssetId == null) {
      statement.bindNull(7)
    } else {
      statement.bindLong(7, _tmpVehicleAssetId)
    }
    // This eighth parameter passes through nullif(?, 0) in the query, so an id of 0 is inserted as
    // NULL while any other id is inserted as given.
    statement.bindLong(8, entity.id)
    statement.bindLong(9, entity.versionNum)
    val _tmpServerId: Long? = entity.serverId
    if (_tmpServerId == null) {
      statement.bindNull(10)
    } else {
      statement.bindLong(10, _tmpServerId)
    }
    val keep_lastChangedDate: Long? = Converters.dateTimeToTimestamp(entity.lastChangedDate)
    if (keep_lastChangedDate == null) {
      statement.bindNull(11)
    } else {
      statement.bindLong(11, keep_lastChangedDate)
    }
    val keep_restState: String? = Converters.restStateToString(entity.restState)
    if (keep_restState == null) {
      statement.bindNull(12)
    } else {
      statement.bindText(12, keep_restState)
    }
  }
}
