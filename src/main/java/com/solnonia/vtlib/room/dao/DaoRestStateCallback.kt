/*
 * Dispatches rest-state work on an open connection, using an integer code either to pick the DAO
 * that handles it or to run one inline preference lookup. For most codes, target is cast to a DAO
 * and extra to a RestState, and the DAO's static runWithRestState receives them along with id and
 * the connection; its Int is returned boxed. Code 3 reverses the roles: target is the preference
 * key, extra is the UserPreferenceDao_Impl and id is the user server id. That lookup returns a
 * UserPreference or null.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.util.getColumnIndexOrThrow

import androidx.sqlite.SQLiteConnection

import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.model.impl.PrefType
import com.solnonia.vtlib.model.impl.UserPreference
import com.solnonia.vtlib.room.converters.Converters
import com.solnonia.vtlib.util.EnumUtils


/**
 * Runs a DAO's rest-state work selected by [classId]; [classId] 3 instead looks up a single
 * user preference by key and user server id.
 */
class DaoRestStateCallback(private val target: Any?, private val id: Long, private val extra: Any?, private val classId: Int)
    : Function1<SQLiteConnection, Any?> {

    override fun invoke(connection: SQLiteConnection): Any? {
        // Assigned in every branch except code 3, which returns its own result directly, so the
        // final return only ever sees a DAO's Int.
        val i: Int
        // Codes 0 to 7 are explicit, and any other value, negatives included, falls to the
        // WorkOrderMedia branch. If target or extra has the wrong type for the code, the casts
        // throw ClassCastException.
        when (classId) {
            0 -> {
                val impl = target as UserDao_Impl
                val state = extra as RestState
                i = UserDao_Impl.runWithRestState(impl, id, state, connection)
            }
            1 -> {
                val impl = target as LoggedInUserDao_Impl
                val state = extra as RestState
                i = LoggedInUserDao_Impl.runWithRestState(impl, id, state, connection)
            }
            2 -> {
                val impl = target as TerminalDao_Impl
                val state = extra as RestState
                i = TerminalDao_Impl.runWithRestState(impl, id, state, connection)
            }
            3 -> {
                val key = target as String
                val userServerId = id
                val impl = extra as UserPreferenceDao_Impl
                // LIMIT 1 together with a single step call means at most one matching preference
                // is read; when nothing matches, result stays null.
                val statement = connection.prepare("\n        SELECT * FROM UserPreference\n        WHERE `key` = ?\n        AND userServerId = ?\n        LIMIT 1\n    ")
                var result: Any? = null
                try {
                    // Parameters are 1-based: index 1 is the key and index 2 the user server id,
                    // matching the order of the placeholders.
                    statement.bindText(1, key)
                    statement.bindLong(2, userServerId)
                    // Column indices are resolved by name before stepping, so a missing column
                    // throws here and the mapping below does not depend on the column order of
                    // SELECT *.
                    val columnIndexOrThrow = getColumnIndexOrThrow(statement, "userServerId")
                    val columnIndexOrThrow1 = getColumnIndexOrThrow(statement, "prefType")
                    val columnIndexOrThrow2 = getColumnIndexOrThrow(statement, "key")
                    val columnIndexOrThrow3 = getColumnIndexOrThrow(statement, "stringVal")
                    val columnIndexOrThrow4 = getColumnIndexOrThrow(statement, "_id")
                    val columnIndexOrThrow5 = getColumnIndexOrThrow(statement, "serverId")
                    val columnIndexOrThrow6 = getColumnIndexOrThrow(statement, "lastChangedDate")
                    val columnIndexOrThrow7 = getColumnIndexOrThrow(statement, "restState")
                    val step = statement.step()
                    var restStateText: String? = null
                    result = null
                    if (step) {
                        val preference = UserPreference()
                        preference.userServerId = statement.getLong(columnIndexOrThrow)
                        val prefTypeText = statement.getText(columnIndexOrThrow1)
                        Converters.javaClass
                        // The stored text is turned into a PrefType through EnumUtils, with
                        // STRING_PREF passed as the default value.
                        var enumValue = EnumUtils.getEnum(PrefType::class.java, prefTypeText, PrefType.STRING_PREF)
                        preference.prefType = enumValue as PrefType
                        val keyText = statement.getText(columnIndexOrThrow2)
                        preference.key = keyText
                        preference.stringVal = statement.getText(columnIndexOrThrow3)
                        preference.id = statement.getLong(columnIndexOrThrow4)
                        // serverId is nullable, so NULL is checked first; reading a NULL column
                        // with getLong would give 0 instead of null.
                        if (statement.isNull(columnIndexOrThrow5)) {
                            preference.serverId = null
                        } else {
                            preference.serverId = statement.getLong(columnIndexOrThrow5)
                        }
                        // A NULL lastChangedDate column is passed to the converter as null. If the
                        // converter yields null, the row is rejected with IllegalStateException
                        // rather than producing a preference without a date.
                        var time: KotlinxDateTime? = Converters.dateTimeFromTimestamp(if (statement.isNull(columnIndexOrThrow6)) null else statement.getLong(columnIndexOrThrow6))
                        if (time == null) {
                            throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                        }
                        preference.lastChangedDate = time
                        // restStateText stays null when the column is NULL, and that null is what
                        // restStateFromString receives.
                        if (!statement.isNull(columnIndexOrThrow7)) {
                            restStateText = statement.getText(columnIndexOrThrow7)
                            result = restStateText
                        }
                        preference.restState = Converters.restStateFromString(restStateText)
                        // Whatever result held before, a found row always ends with result set to
                        // the built preference.
                        result = preference
                    }
                } finally {
                    statement.close()
                }
                return result
            }
            4 -> {
                val impl = target as UserPreferenceDao_Impl
                val state = extra as RestState
                i = UserPreferenceDao_Impl.runWithRestState(impl, id, state, connection)
            }
            5 -> {
                val impl = target as VbusDataDao_Impl
                val state = extra as RestState
                i = VbusDataDao_Impl.runWithRestState(impl, id, state, connection)
            }
            6 -> {
                val impl = target as WorkOrderCheckDao_Impl
                val state = extra as RestState
                i = WorkOrderCheckDao_Impl.runWithRestState(impl, id, state, connection)
            }
            7 -> {
                val impl = target as WorkOrderDao_Impl
                val state = extra as RestState
                i = WorkOrderDao_Impl.runWithRestState(impl, id, state, connection)
            }
            else -> {
                val impl = target as WorkOrderMediaDao_Impl
                val state = extra as RestState
                i = WorkOrderMediaDao_Impl.runWithRestState(impl, id, state, connection)
            }
        }
        return i
    }
}
