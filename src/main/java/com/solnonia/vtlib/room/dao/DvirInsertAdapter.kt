/*
 * Binds a Dvir to a 26-column insert statement for Room, with classId choosing the conflict rule:
 * 0 gives INSERT OR ABORT and any other value gives INSERT OR REPLACE. Both branches of bind fill
 * the same parameters in the same order, so the two query strings and the two branches change
 * together. Enum fields become their names, and date-time, status, signature and rest-state fields
 * pass through Converters. Nullable values are bound as SQL NULL rather than text or a number.
 */
package com.solnonia.vtlib.room.dao

import com.solnonia.vtlib.room.converters.Converters

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirCondition

/**
 * The entity is typed as Any and cast to Dvir in bind, so passing any other type throws
 * ClassCastException.
 */
class DvirInsertAdapter(
    private val dvirDao: DvirDao_Impl,
    private val classId: Int
) : EntityInsertAdapter<Any>() {
    /**
     * The column order here fixes the parameter indexes used in bind, so column k in the list
     * receives the value bound at index k.
     */
    public override fun createQuery(): String = when(classId) {
        // On a key or constraint conflict ABORT fails the statement and keeps the existing row.
        0 -> "INSERT OR ABORT INTO `Dvir` (`accountServerId`,`certifyMessage`,`condition`,`endTime`,`generalComments`,`inspectionType`,`inspectorType`,`location`,`odometerKm`,`startTime`,`status`,`userServerId`,`driverName`,`driverDate`,`mechanicName`,`mechanicDate`,`mechanicComment`,`reviewerName`,`reviewerDate`,`reviewerComment`,`allowedSignatures`,`_id`,`versionNum`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)"
        else -> "INSERT OR REPLACE INTO `Dvir` (`accountServerId`,`certifyMessage`,`condition`,`endTime`,`generalComments`,`inspectionType`,`inspectorType`,`location`,`odometerKm`,`startTime`,`status`,`userServerId`,`driverName`,`driverDate`,`mechanicName`,`mechanicDate`,`mechanicComment`,`reviewerName`,`reviewerDate`,`reviewerComment`,`allowedSignatures`,`_id`,`versionNum`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)"
    }

    public override fun bind(statement: SQLiteStatement, entity: Any) {
        when(classId) {
            0 -> {
        // Non-null Kotlin properties such as accountServerId and certifyMessage are bound
        // directly, with no NULL branch.
        val item: Dvir = entity as Dvir
        statement.bindLong(1, item.accountServerId)
        statement.bindText(2, item.certifyMessage)
        // The condition is stored by enum name, so renaming a DvirCondition constant leaves older
        // rows holding the old name.
        val tmp: DvirCondition? = item.condition
        val _tmp: String? = tmp?.name
        if (_tmp == null) {
            statement.bindNull(3)
        } else {
            statement.bindText(3, _tmp)
        }
        val _tmp_1: RDateTime? = item.endTime
        // Converters turns the date-time into a Long timestamp, and a null result is bound as NULL
        // in column 4.
        val _tmp_2: Long? = Converters.dateTimeToTimestamp(_tmp_1)
        if (_tmp_2 == null) {
            statement.bindNull(4)
        } else {
            statement.bindLong(4, _tmp_2)
        }
        val _tmp_3: String? = item.generalComments
        if (_tmp_3 == null) {
            statement.bindNull(5)
        } else {
            statement.bindText(5, _tmp_3)
        }
        // inspectionType and inspectorType are non-null and stored by enum name.
        statement.bindText(6, item.inspectionType.name)
        statement.bindText(7, item.inspectorType.name)
        statement.bindText(8, item.location)
        // The odometer is bound as a double, in kilometres as the property name states.
        statement.bindDouble(9, item.odometerKm)
        val _tmp_4: Long? = Converters.dateTimeToTimestamp(item.startTime)
        if (_tmp_4 == null) {
            statement.bindNull(10)
        } else {
            statement.bindLong(10, _tmp_4)
        }
        // dvirStatusToString returns a non-null String, so column 11 is never NULL from this path.
        val _tmp_5: String = Converters.dvirStatusToString(item.status)
        statement.bindText(11, _tmp_5)
        statement.bindLong(12, item.userServerId)
        statement.bindText(13, item.driverName)
        val _tmp_6: Long? = Converters.dateTimeToTimestamp(item.driverDate)
        if (_tmp_6 == null) {
            statement.bindNull(14)
        } else {
            statement.bindLong(14, _tmp_6)
        }
        val _tmp_7: String? = item.mechanicName
        if (_tmp_7 == null) {
            statement.bindNull(15)
        } else {
            statement.bindText(15, _tmp_7)
        }
        val _tmp_8: Long? = Converters.dateTimeToTimestamp(item.mechanicDate)
        if (_tmp_8 == null) {
            statement.bindNull(16)
        } else {
            statement.bindLong(16, _tmp_8)
        }
        val _tmp_9: String? = item.mechanicComment
        if (_tmp_9 == null) {
            statement.bindNull(17)
        } else {
            statement.bindText(17, _tmp_9)
        }
        val _tmp_10: String? = item.reviewerName
        if (_tmp_10 == null) {
            statement.bindNull(18)
        } else {
            statement.bindText(18, _tmp_10)
        }
        val _tmp_11: Long? = Converters.dateTimeToTimestamp(item.reviewerDate)
        if (_tmp_11 == null) {
            statement.bindNull(19)
        } else {
            statement.bindLong(19, _tmp_11)
        }
        val _tmp_12: String? = item.reviewerComment
        if (_tmp_12 == null) {
            statement.bindNull(20)
        } else {
            statement.bindText(20, _tmp_12)
        }
        // The signature list is flattened to one String by Converters and bound as text in column
        // 21.
        val _tmp_13: String = Converters.dvirSignatureTypesToString(item.allowedSignatures)
        statement.bindText(21, _tmp_13)
        // nullif(?, 0) in the query turns an id of 0 into NULL, so for example a new Dvir with id
        // 0 does not insert a literal 0 key.
        statement.bindLong(22, item.id.toLong())
        statement.bindLong(23, item.versionNum)
        val _tmp_14: Long? = item.serverId
        if (_tmp_14 == null) {
            statement.bindNull(24)
        } else {
            statement.bindLong(24, _tmp_14)
        }
        val _tmp_15: Long? = Converters.dateTimeToTimestamp(item.lastChangedDate)
        if (_tmp_15 == null) {
            statement.bindNull(25)
        } else {
            statement.bindLong(25, _tmp_15)
        }
        // A null rest-state string leaves column 26 NULL.
        val _tmp_16: String? = Converters.restStateToString(item.restState)
        if (_tmp_16 == null) {
            statement.bindNull(26)
        } else {
            statement.bindText(26, _tmp_16)
        }
            }
            else -> {
        val item: Dvir = entity as Dvir
        statement.bindLong(1, item.accountServerId)
        statement.bindText(2, item.certifyMessage)
        val tmp: DvirCondition? = item.condition
        val _tmp: String? = tmp?.name
        if (_tmp == null) {
            statement.bindNull(3)
        } else {
            statement.bindText(3, _tmp)
        }
        val _tmp_1: RDateTime? = item.endTime
        val _tmp_2: Long? = Converters.dateTimeToTimestamp(_tmp_1)
        if (_tmp_2 == null) {
            statement.bindNull(4)
        } else {
            statement.bindLong(4, _tmp_2)
        }
        val _tmp_3: String? = item.generalComments
        if (_tmp_3 == null) {
            statement.bindNull(5)
        } else {
            statement.bindText(5, _tmp_3)
        }
        statement.bindText(6, item.inspectionType.name)
        statement.bindText(7, item.inspectorType.name)
        // Parameter 8 is location, bound as non-null text exactly as in the first branch.
        statement.bindText(8, item.location)
        statement.bindDouble(9, item.odometerKm)
        val _tmp_4: Long? = Converters.dateTimeToTimestamp(item.startTime)
        if (_tmp_4 == null) {
            statement.bindNull(10)
        } else {
            statement.bindLong(10, _tmp_4)
        }
        val _tmp_5: String = Converters.dvirStatusToString(item.status)
        statement.bindText(11, _tmp_5)
        statement.bindLong(12, item.userServerId)
        // Parameters 12 and 13 are userServerId and driverName, both non-null and bound directly.
        statement.bindText(13, item.driverName)
        val _tmp_6: Long? = Converters.dateTimeToTimestamp(item.driverDate)
        if (_tmp_6 == null) {
            statement.bindNull(14)
        } else {
            statement.bindLong(14, _tmp_6)
        }
        val _tmp_7: String? = item.mechanicName
        if (_tmp_7 == null) {
            statement.bindNull(15)
        } else {
            statement.bindText(15, _tmp_7)
        }
        val _tmp_8: Long? = Converters.dateTimeToTimestamp(item.mechanicDate)
        if (_tmp_8 == null) {
            statement.bindNull(16)
        } else {
            statement.bindLong(16, _tmp_8)
        }
        val _tmp_9: String? = item.mechanicComment
        if (_tmp_9 == null) {
            statement.bindNull(17)
        } else {
            statement.bindText(17, _tmp_9)
        }
        val _tmp_10: String? = item.reviewerName
        if (_tmp_10 == null) {
            statement.bindNull(18)
        } else {
            statement.bindText(18, _tmp_10)
        }
        val _tmp_11: Long? = Converters.dateTimeToTimestamp(item.reviewerDate)
        if (_tmp_11 == null) {
            statement.bindNull(19)
        } else {
            statement.bindLong(19, _tmp_11)
        }
        val _tmp_12: String? = item.reviewerComment
        if (_tmp_12 == null) {
            statement.bindNull(20)
        } else {
            statement.bindText(20, _tmp_12)
        }
        val _tmp_13: String = Converters.dvirSignatureTypesToString(item.allowedSignatures)
        statement.bindText(21, _tmp_13)
        // Index 22 feeds nullif(?, 0) here as well, so an id of 0 is bound as NULL under REPLACE
        // too.
        statement.bindLong(22, item.id.toLong())
        statement.bindLong(23, item.versionNum)
        val _tmp_14: Long? = item.serverId
        if (_tmp_14 == null) {
            statement.bindNull(24)
        } else {
            statement.bindLong(24, _tmp_14)
        }
        val _tmp_15: Long? = Converters.dateTimeToTimestamp(item.lastChangedDate)
        if (_tmp_15 == null) {
            statement.bindNull(25)
        } else {
            statement.bindLong(25, _tmp_15)
        }
        // The rest state is converted the same way as above, and a null string becomes NULL in the
        // last column.
        val _tmp_16: String? = Converters.restStateToString(item.restState)
        if (_tmp_16 == null) {
            statement.bindNull(26)
        } else {
            statement.bindText(26, _tmp_16)
        }
            }
        }
    }
}
