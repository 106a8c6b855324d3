/*
 * Binds a DvirPoint into the INSERT OR REPLACE used by
 * DvirPointDao_Impl._insertWithReplaceOnConflict. Apart from the conflict clause, the column list,
 * placeholder order and value conversions match the plain insert adapter, so both insert paths
 * store rows the same way.
 */
package com.solnonia.vtlib.room.dao

import com.solnonia.vtlib.room.converters.Converters

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import com.solnonia.vtlib.model.impl.DvirPoint

@Suppress(
  "ClassName",
  "RedundantVisibilityModifier",
  "LocalVariableName",
  "RedundantSuppression",
  "RemoveRedundantQualifierName",
  "UNCHECKED_CAST",
  "LABEL_NAME_CLASH",
  "SpellCheckingInspection",
)
internal class DvirPointReplaceAdapter(
  private val dao: DvirPointDao_Impl,
) : EntityInsertAdapter<DvirPoint>() {
  /**
   * OR REPLACE means SQLite deletes a stored row that conflicts on a unique key and then inserts
   * this one. An entity with id 7 overwrites row 7 completely instead of failing. With id 0,
   * nullif makes the key NULL, so a new row is added instead.
   */
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `DvirPoint` (`comment`,`mechanicComment`,`reviewerComment`,`dvirAreaId`,`orderIndex`,`name`,`repairComment`,`repairOrderNumber`,`repairedStatus`,`repairedAt`,`severity`,`timestamp`,`type`,`value`,`_id`,`versionNum`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)"

  /**
   * Parameters 1 to 19 follow createQuery's column order and must stay in step with the plain
   * insert adapter's binding.
   */
  protected override fun bind(statement: SQLiteStatement, entity: DvirPoint) {
    val _tmpComment: String? = entity.comment
    if (_tmpComment == null) {
      statement.bindNull(1)
    } else {
      statement.bindText(1, _tmpComment)
    }
    val _tmpMechanicComment: String? = entity.mechanicComment
    if (_tmpMechanicComment == null) {
      statement.bindNull(2)
    } else {
      statement.bindText(2, _tmpMechanicComment)
    }
    val _tmpReviewerComment: String? = entity.reviewerComment
    if (_tmpReviewerComment == null) {
      statement.bindNull(3)
    } else {
      statement.bindText(3, _tmpReviewerComment)
    }
    statement.bindLong(4, entity.dvirAreaId)
    statement.bindLong(5, entity.index.toLong())
    statement.bindText(6, entity.name)
    val _tmpRepairComment: String? = entity.repairComment
    if (_tmpRepairComment == null) {
      statement.bindNull(7)
    } else {
      statement.bindText(7, _tmpRepairComment)
    }
    val _tmpRepairOrderNumber: String? = entity.repairOrderNumber
    if (_tmpRepairOrderNumber == null) {
      statement.bindNull(8)
    } else {
      statement.bindText(8, _tmpRepairOrderNumber)
    }
    val _tmp: String? = entity.repairedStatus?.name
    if (_tmp == null) {
      statement.bindNull(9)
    } else {
      statement.bindText(9, _tmp)
    }
    val _tmp_1: Long? = Converters.dateTimeToTimestamp(entity.repairedAt)
    if (_tmp_1 == null) {
      statement.bindNull(10)
    } else {
      statement.bindLong(10, _tmp_1)
    }
    val _tmp_2: String? = entity.severity?.name
    if (_tmp_2 == null) {
      statement.bindNull(11)
    } else {
      statement.bindText(11, _tmp_2)
    }
    val _tmp_3: Long? = Converters.dateTimeToTimestamp(entity.timestamp)
    if (_tmp_3 == null) {
      statement.bindNull(12)
    } else {
      statement.bindLong(12, _tmp_3)
    }
    // type is non-null and stored by enum name, the form the DAO's readers convert back.
    statement.bindText(13, entity.type.name)
    val _tmp_4: String? = entity.value?.value
    if (_tmp_4 == null) {
      statement.bindNull(14)
    } else {
      statement.bindText(14, _tmp_4)
    }
    // Bound as given; nullif in the SQL handles 0.
    statement.bindLong(15, entity.id)
    statement.bindLong(16, entity.versionNum)
    if (entity.serverId == null) {
      statement.bindNull(17)
    } else {
      statement.bindLong(17, entity.serverId!!)
    }
    // A NULL lastChangedDate stored here makes the DAO's row mappers throw when the row is read
    // back.
    val _tmp_5: Long? = Converters.dateTimeToTimestamp(entity.lastChangedDate)
    if (_tmp_5 == null) {
      statement.bindNull(18)
    } else {
      statement.bindLong(18, _tmp_5)
    }
    // restState is bound through the same converter that restStateFromString reverses on read.
    val _tmp_6: String? = Converters.restStateToString(entity.restState)
    if (_tmp_6 == null) {
      statement.bindNull(19)
    } else {
      statement.bindText(19, _tmp_6)
    }
  }
}
