/*
 * Binds one AccountProperty into a single-row INSERT whose conflict handling, REPLACE or ABORT, is
 * fixed by the constructor flag. The DAO keeps one adapter of each kind. Parameters follow the
 * column list in createQuery, in the same order as the first six parameters of the DAO's update
 * statement, and the timestamp and rest state pass through their converters.
 */
package com.solnonia.vtlib.room.dao

import com.solnonia.vtlib.room.converters.Converters

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.AccountProperty

@Suppress("CAST_NEVER_SUCCEEDS", "FINAL_UPPER_BOUND", "RUNTIME_ANNOTATION_NOT_SUPPORTED", "UNCHECKED_CAST", "UNUSED_ANONYMOUS_PARAMETER", "UNUSED_VARIABLE", "USELESS_IS_CHECK")
class AccountPropertyInsertAdapter(
  private val __dao: AccountPropertyDao_Impl,
  private val replaceOnConflict: Boolean,
) : EntityInsertAdapter<AccountProperty>() {
  /**
   * nullif(?, 0) turns a bound id of 0 into NULL, so an entity whose id is still 0 is inserted
   * without an explicit key value. With REPLACE, a row that conflicts on a unique value is
   * replaced instead of causing the insert to fail.
   */
  protected override fun createQuery(): String = if (replaceOnConflict) {
    "INSERT OR REPLACE INTO `AccountProperty` (`name`,`value`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,nullif(?, 0),?,?,?)"
  } else {
    "INSERT OR ABORT INTO `AccountProperty` (`name`,`value`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,nullif(?, 0),?,?,?)"
  }

  protected override fun bind(statement: SQLiteStatement, entity: AccountProperty) {
    statement.bindText(1, entity.name)
    val _tmpValue: String? = entity.value
    if (_tmpValue == null) {
      statement.bindNull(2)
    } else {
      statement.bindText(2, _tmpValue)
    }
    statement.bindLong(3, entity.id)
    val _tmpServerId: Long? = entity.serverId
    if (_tmpServerId == null) {
      statement.bindNull(4)
    } else {
      statement.bindLong(4, _tmpServerId)
    }
    val _tmp: RDateTime = entity.lastChangedDate
    val _tmp_1: Long? = Converters.dateTimeToTimestamp(_tmp)
    if (_tmp_1 == null) {
      statement.bindNull(5)
    } else {
      statement.bindLong(5, _tmp_1)
    }
    val _tmp_2: RestState? = entity.restState
    val _tmp_3: String? = Converters.restStateToString(_tmp_2)
    if (_tmp_3 == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, _tmp_3)
    }
  }
}
