/*
 * Binds entity fields into Room insert statements for two tables, picking both the SQL and the
 * binding by the id given at construction. The parameter positions used in bind must match the
 * column order in the INSERT text for the same id, so the two have to change together. Timestamps
 * are converted with Converters.dateTimeToTimestamp and bound as SQL NULL when that returns null.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import com.solnonia.vtlib.model.impl.RequestDataMetric
import com.solnonia.vtlib.model.impl.RequestMetric
import com.solnonia.vtlib.room.converters.Converters

// Class id 0 binds RequestMetric rows, any other id binds RequestDataMetric rows.
class RequestMetricInsertAdapter(
    private val `dao`: Any,
    private val `classId`: kotlin.Int,
) : EntityInsertAdapter<Any>() {

    /**
     * The dao is cast to the DAO type that matches the id, so pairing an id with the other DAO
     * fails with ClassCastException before anything is bound.
     */
    public override fun bind(statement: SQLiteStatement, entity: Any) {
        when (classId) {
            0 -> {
                val entity = entity as RequestMetric
                val converters = (dao as RequestMetricDao_Impl).converters
                // Enums are stored by their names, which is the form getLastRequestMetric reads
                // back with valueOf.
                val _tmp: String = entity.objectType.name
                statement.bindText(1, _tmp)
                val _tmp_1 = Converters.dateTimeToTimestamp(entity.timestamp)
                if (_tmp_1 == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindLong(2, _tmp_1)
                }
                statement.bindLong(3, entity.userServerId)
                val _tmp_2: String = entity.method.name
                statement.bindText(4, _tmp_2)
            }
            else -> {
                val entity = entity as RequestDataMetric
                // The query wraps this slot in nullif(?, 0), so an id of 0 is stored as NULL and
                // SQLite assigns the row id instead.
                statement.bindLong(1, entity.id)
                statement.bindText(2, entity.url)
                statement.bindText(3, entity.user)
                val converters = (dao as RequestDataMetricDao_Impl).__converters
                val _tmp_3 = Converters.dateTimeToTimestamp(entity.startTimestamp)
                if (_tmp_3 == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindLong(4, _tmp_3)
                }
                val _tmp_4 = Converters.dateTimeToTimestamp(entity.endTimestamp)
                if (_tmp_4 == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindLong(5, _tmp_4)
                }
                statement.bindLong(6, entity.compressedRequestLength)
                statement.bindLong(7, entity.requestLength)
                statement.bindLong(8, entity.compressedResponseLength)
                statement.bindLong(9, entity.responseLength)
            }
        }
    }

    public override fun createQuery(): String {
        return when (classId) {
            // RequestMetric uses OR REPLACE, so a key conflict overwrites the existing row;
            // RequestDataMetric uses OR ABORT, so a conflict fails the statement.
            0 -> "INSERT OR REPLACE INTO `RequestMetric` (`objectType`,`timestamp`,`userServerId`,`method`) VALUES (?,?,?,?)"
            else -> "INSERT OR ABORT INTO `RequestDataMetric` (`_id`,`url`,`user`,`startTimestamp`,`endTimestamp`,`compressedRequestLength`,`requestLength`,`compressedResponseLength`,`responseLength`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"
        }
    }
}
