/*
 * Prepares the INSERT for one DvirArea row and binds its eight fields; classId, fixed at
 * construction, picks the conflict clause. Room's EntityInsertAdapter takes the SQL from
 * createQuery and calls bind once per entity, so one instance serves both a single insert and a
 * whole list. Both branches bind the same values into the same slots, and only the SQL text
 * differs between them.
 */
package com.solnonia.vtlib.room.dao

import com.solnonia.vtlib.room.converters.Converters

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import com.solnonia.vtlib.model.impl.DvirArea

// classId 0 aborts on conflict, any other value replaces the existing row.
internal class DvirAreaInsertAdapter(
    private val dao: DvirAreaDao_Impl,
    private val classId: Int
) : EntityInsertAdapter<Any>() {

    /**
     * nullif(?, 0) makes an entity whose id is 0 get written with a NULL _id instead of 0.
     */
    override fun createQuery() = when (classId) {
        0 -> "INSERT OR ABORT INTO `DvirArea` (`dvirFormId`,`orderIndex`,`name`,`_id`,`versionNum`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,nullif(?, 0),?,?,?,?)"
        else -> "INSERT OR REPLACE INTO `DvirArea` (`dvirFormId`,`orderIndex`,`name`,`_id`,`versionNum`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,nullif(?, 0),?,?,?,?)"
    }
    /**
     * The entity arrives typed Any and is cast, so passing anything other than a DvirArea throws
     * ClassCastException before any slot is bound.
     */
    override fun bind(statement: SQLiteStatement, entity: Any) = when (classId) {
        0 -> {
            val entity = entity as DvirArea
            statement.bindLong(1, entity.dvirFormId)
            statement.bindLong(2, entity.index.toLong())
            statement.bindText(3, entity.name)
            statement.bindLong(4, entity.id)
            statement.bindLong(5, entity.versionNum)
            val tmpServerId = entity.serverId
            // Slots follow the column list in createQuery, and nullable values become SQL NULL
            // instead of a number or text.
            if (tmpServerId == null) statement.bindNull(6) else statement.bindLong(6, tmpServerId)
            val tmpLastChangedDate = entity.lastChangedDate
            val tmpLastChangedDate_ = Converters.dateTimeToTimestamp(tmpLastChangedDate)
            if (tmpLastChangedDate_ == null) statement.bindNull(7) else statement.bindLong(7, tmpLastChangedDate_)
            val tmpRestState = entity.restState
            val tmpRestState_ = Converters.restStateToString(tmpRestState)
            if (tmpRestState_ == null) statement.bindNull(8) else statement.bindText(8, tmpRestState_)
        }
        else -> {
            val entity = entity as DvirArea
            statement.bindLong(1, entity.dvirFormId)
            statement.bindLong(2, entity.index.toLong())
            statement.bindText(3, entity.name)
            statement.bindLong(4, entity.id)
            statement.bindLong(5, entity.versionNum)
            val tmpServerId = entity.serverId
            if (tmpServerId == null) statement.bindNull(6) else statement.bindLong(6, tmpServerId)
            val tmpLastChangedDate = entity.lastChangedDate
            val tmpLastChangedDate_ = Converters.dateTimeToTimestamp(tmpLastChangedDate)
            if (tmpLastChangedDate_ == null) statement.bindNull(7) else statement.bindLong(7, tmpLastChangedDate_)
            val tmpRestState = entity.restState
            val tmpRestState_ = Converters.restStateToString(tmpRestState)
            if (tmpRestState_ == null) statement.bindNull(8) else statement.bindText(8, tmpRestState_)
        }
    }
}
