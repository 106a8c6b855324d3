/*
 * Writes one DvirForm row. The constructor flag chooses between an INSERT that replaces a
 * conflicting row and one that aborts. bind fills the thirteen placeholders from the entity in the
 * order the column list names them: nullable fields bind SQL NULL, dates, status and rest state
 * pass through Converters, and the boolean becomes 1 or 0. DvirFormTemplateDao_Impl holds one
 * instance of each kind.
 */
package com.solnonia.vtlib.room.dao

import com.solnonia.vtlib.room.converters.Converters

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import com.solnonia.vtlib.model.impl.DvirForm

internal class DvirFormInsertAdapter(
    private val dao: DvirFormTemplateDao_Impl,
    private val replaceOnConflict: Boolean,
) : EntityInsertAdapter<DvirForm>() {
    /**
     * With replaceOnConflict true, a row that clashes on a unique key is deleted and the new one
     * is written. With false, the statement fails and is rolled back. In both cases nullif(?, 0)
     * stores NULL in `_id` when the bound id is 0; any other id is stored as given.
     */
    protected override fun createQuery(): String =
        if (replaceOnConflict) {
            "INSERT OR REPLACE INTO `DvirForm` (`accountServerId`,`deletedAt`,`description`,`status`,`equipmentId`,`name`,`isTemplate`,`userServerId`,`_id`,`versionNum`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)"
        } else {
            "INSERT OR ABORT INTO `DvirForm` (`accountServerId`,`deletedAt`,`description`,`status`,`equipmentId`,`name`,`isTemplate`,`userServerId`,`_id`,`versionNum`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)"
        }

    /**
     * Placeholder indexes are 1-based and must stay in step with the column list in createQuery,
     * so adding a column means shifting every later index.
     */
    protected override fun bind(statement: SQLiteStatement, entity: DvirForm) {
        statement.bindLong(1, entity.accountServerId)
        // A null timestamp from the converter binds SQL NULL rather than a number.
        val _tmp: Long? = Converters.dateTimeToTimestamp(entity.deletedAt)
        if (_tmp == null) {
            statement.bindNull(2)
        } else {
            statement.bindLong(2, _tmp)
        }
        val _tmpDescription: String? = entity.description
        if (_tmpDescription == null) {
            statement.bindNull(3)
        } else {
            statement.bindText(3, _tmpDescription)
        }
        val _tmp_1: String = Converters.dvirStatusToString(entity.status)
        statement.bindText(4, _tmp_1)
        val _tmpEquipmentId: Long? = entity.equipmentId
        if (_tmpEquipmentId == null) {
            statement.bindNull(5)
        } else {
            statement.bindLong(5, _tmpEquipmentId)
        }
        statement.bindText(6, entity.name)
        // true binds 1 and false binds 0, which matches the DAO readers that treat only 1 as true.
        val _tmp_2: Int = if (entity.isTemplate) 1 else 0
        statement.bindLong(7, _tmp_2.toLong())
        val _tmpUserServerId: Long? = entity.userServerId
        if (_tmpUserServerId == null) {
            statement.bindNull(8)
        } else {
            statement.bindLong(8, _tmpUserServerId)
        }
        // The raw id is bound here, and the SQL's nullif turns an id of 0 into NULL.
        statement.bindLong(9, entity.id)
        statement.bindLong(10, entity.versionNum)
        val _tmpServerId: Long? = entity.serverId
        if (_tmpServerId == null) {
            statement.bindNull(11)
        } else {
            statement.bindLong(11, _tmpServerId)
        }
        val _tmp_3: Long? = Converters.dateTimeToTimestamp(entity.lastChangedDate)
        if (_tmp_3 == null) {
            statement.bindNull(12)
        } else {
            statement.bindLong(12, _tmp_3)
        }
        val _tmp_4: String? = Converters.restStateToString(entity.restState)
        if (_tmp_4 == null) {
            statement.bindNull(13)
        } else {
            statement.bindText(13, _tmp_4)
        }
    }
}
