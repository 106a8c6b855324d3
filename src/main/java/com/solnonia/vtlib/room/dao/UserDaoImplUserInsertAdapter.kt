/*
 * Supplies the Room insert adapter for User in two variants chosen by classId: 0 builds an INSERT
 * OR ABORT, and every other value builds an INSERT OR REPLACE. bind writes the entity's fourteen
 * properties into the placeholders in the same order as the column list. Nullable values become
 * SQL NULL, and the rich types pass through Converters to Long or String first. In both statements
 * the _id placeholder is wrapped in nullif(?, 0), so an entity id of 0 is stored as NULL instead
 * of a literal 0.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.room.converters.Converters

/**
 * dao is the owner whose __converters is read in bind. classId fixes the conflict mode for this
 * adapter's lifetime.
 */
class UserDaoImplUserInsertAdapter(
    private val dao: UserDao_Impl,
    private val classId: Int) : EntityInsertAdapter<User>()
{

    /**
     * Only the conflict clause differs between the two queries. The column order must stay aligned
     * with the indices used in bind.
     */
    override fun createQuery(): String {
        return when (classId) {
            0 -> {
                "INSERT OR ABORT INTO `User` (`active`,`alias`,`deletedAt`,`email`,`enabledFeatures`,`firstName`,`homeTerminalId`,`lastName`,`permissions`,`suffix`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?)"
            }

            else -> {
                "INSERT OR REPLACE INTO `User` (`active`,`alias`,`deletedAt`,`email`,`enabledFeatures`,`firstName`,`homeTerminalId`,`lastName`,`permissions`,`suffix`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?)"
            }
        }
    }

    override fun bind(statement: SQLiteStatement, entity: User) {
        when (classId) {
            0 -> {
                val __converters: Converters = dao.__converters
                val _tmp = entity.active
                // The boolean is stored as an integer, 1 for true and 0 for false.
                val _tmp_1 = if (_tmp) 1L else 0L
                statement.bindLong(1, _tmp_1)
                statement.bindText(2, entity.alias)
                val _tmp_2: RDateTime? = entity.deletedAt
                // A null deletedAt, or one the converter maps to null, is bound as SQL NULL rather
                // than a number.
                val _tmp_3: Long? = Converters.dateTimeToTimestamp(_tmp_2)
                if (_tmp_3 == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindLong(3, _tmp_3)
                }
                statement.bindText(4, entity.email)
                val _tmp_4: String = Converters.enabledFeaturesToString(entity.enabledFeatures)
                statement.bindText(5, _tmp_4)
                statement.bindText(6, entity.firstName)
                statement.bindLong(7, entity.homeTerminalId)
                statement.bindText(8, entity.lastName)
                val _tmp_5: String = Converters.userPermissionsToString(entity.permissions)
                statement.bindText(9, _tmp_5)
                statement.bindText(10, entity.suffix)
                // Index 11 feeds nullif(?, 0). For example, id 0 is stored as NULL and id 42 is
                // stored as 42.
                statement.bindLong(11, entity.id)
                val _tmpServerId: Long? = entity.serverId
                if (_tmpServerId == null) {
                    statement.bindNull(12)
                } else {
                    statement.bindLong(12, _tmpServerId)
                }
                val _tmpLastChangedDate: Long? = Converters.dateTimeToTimestamp(entity.lastChangedDate)
                if (_tmpLastChangedDate == null) {
                    statement.bindNull(13)
                } else {
                    statement.bindLong(13, _tmpLastChangedDate)
                }
                // restState may convert to null, and in that case it is bound as NULL at index 14.
                val _tmpRestState: String? = Converters.restStateToString(entity.restState)
                if (_tmpRestState == null) {
                    statement.bindNull(14)
                } else {
                    statement.bindText(14, _tmpRestState)
                }
            }

            else -> {
                // This branch binds exactly like the classId 0 branch, so any change to the column
                // list must be mirrored in both.
                val __converters: Converters = dao.__converters
                val _tmp = entity.active
                val _tmp_1 = if (_tmp) 1L else 0L
                statement.bindLong(1, _tmp_1)
                statement.bindText(2, entity.alias)
                val _tmp_2: RDateTime? = entity.deletedAt
                val _tmp_3: Long? = Converters.dateTimeToTimestamp(_tmp_2)
                if (_tmp_3 == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindLong(3, _tmp_3)
                }
                statement.bindText(4, entity.email)
                val _tmp_4: String = Converters.enabledFeaturesToString(entity.enabledFeatures)
                statement.bindText(5, _tmp_4)
                statement.bindText(6, entity.firstName)
                statement.bindLong(7, entity.homeTerminalId)
                statement.bindText(8, entity.lastName)
                val _tmp_5: String = Converters.userPermissionsToString(entity.permissions)
                statement.bindText(9, _tmp_5)
                statement.bindText(10, entity.suffix)
                statement.bindLong(11, entity.id)
                val _tmpServerId: Long? = entity.serverId
                if (_tmpServerId == null) {
                    statement.bindNull(12)
                } else {
                    statement.bindLong(12, _tmpServerId)
                }
                val _tmpLastChangedDate: Long? = Converters.dateTimeToTimestamp(entity.lastChangedDate)
                if (_tmpLastChangedDate == null) {
                    statement.bindNull(13)
                } else {
                    statement.bindLong(13, _tmpLastChangedDate)
                }
                val _tmpRestState: String? = Converters.restStateToString(entity.restState)
                if (_tmpRestState == null) {
                    statement.bindNull(14)
                } else {
                    statement.bindText(14, _tmpRestState)
                }
            }
        }
    }
}
