/*
 * Runs one of three read queries against a SQLite connection, each limited to a single user server
 * id, and turns the matching rows into model objects. The constructor stores loosely typed
 * arguments, and invoke casts them to the types the chosen branch needs. Each branch follows the
 * same steps: prepare the SQL, bind the user id first, resolve result columns by name, step
 * through rows and build objects through Converters. The prepared statement is closed in a finally
 * block, and the branch returns either a list or a single nullable object. Because the class
 * implements Function1, it can be handed over wherever a function of the connection is expected.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.util.getColumnIndexOrThrow

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.api.HttpMethod
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirCondition
import com.solnonia.vtlib.model.impl.PrefType
import com.solnonia.vtlib.model.impl.RequestMetric
import com.solnonia.vtlib.model.impl.UserPreference
import com.solnonia.vtlib.room.converters.Converters
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.EnumUtils
import java.io.Serializable

/**
 * Query body run on a [SQLiteConnection]; [queryKind] picks the certified Dvir lookup (0),
 * the RequestMetric lookup (1) or the UserPreference lookup by keys (2).
 */
class UserServerIdQuery(
    userServerId: Long,
    firstArg: Any?,
    secondArg: Any?,
    thirdArg: Any?,
    queryKind: Int
) : Function1<Any?, Any?> {
    /**
     * Selects the branch inside invoke: 0 and 1 have their own cases, and every other value, not
     * just 2, goes to the preference lookup.
     */
    @JvmField
    val queryKind: Int = queryKind

    /**
     * Bound to parameter 1 in all three branches, so no query can return rows that belong to a
     * different user id.
     */
    @JvmField
    val userServerId: Long = userServerId

    /**
     * In the Dvir branch this is the start of the time window and is bound as text. In the
     * preference branch it holds the SQL string that gets prepared.
     */
    @JvmField
    val firstArg: Any? = firstArg

    /**
     * The cast runs during construction, so a value that is not Serializable fails with
     * ClassCastException when the object is created, not when it is invoked. Strings, an ArrayList
     * and enum constants all pass the cast.
     */
    @JvmField
    val secondArg: Serializable? = secondArg as Serializable?

    @JvmField
    val thirdArg: Any? = thirdArg

    /**
     * Maps sql to firstArg, keys to secondArg and impl to thirdArg, and fixes the kind at 2, which
     * sends invoke into the preference branch.
     */
    constructor(sql: String, userServerId: Long, keys: ArrayList<String>, impl: UserPreferenceDao_Impl) :
        this(userServerId, sql, keys, impl, 2)

    /**
     * The connection arrives as Any? and is cast inside each branch, so passing anything other
     * than a SQLiteConnection throws. The return type depends on the kind: a list of Dvir, a
     * single RequestMetric or null, or a list of UserPreference.
     */
    override fun invoke(connection: Any?): Any? {
        when (queryKind) {
            0 -> {
                val startTimeVal = firstArg as String
                val endTimeVal = secondArg as String
                val _connection = connection as SQLiteConnection
                // The window includes its start and excludes its end. A record whose startTime
                // equals the start bound is returned, while one that equals the end bound is left
                // out. Rows in the DELETING rest state and rows whose status is anything but
                // CERTIFIED are filtered out.
                val statementPrepare: SQLiteStatement = _connection.prepare("\n        SELECT * FROM Dvir \n        WHERE userServerId = ?\n        AND restState != 'DELETING'\n        AND startTime >= ?\n        AND startTime < ?\n        AND status = 'CERTIFIED'\n    ")
                val list = ArrayList<Dvir>()
                try {
                    statementPrepare.bindLong(1, this.userServerId)
                    statementPrepare.bindText(2, startTimeVal)
                    statementPrepare.bindText(3, endTimeVal)
                    // Every index is looked up by name once, before the row loop, so each row is
                    // read by position. If the result lacks one of these columns, the lookup
                    // throws before any row is read.
                    val columnIndexOrThrow = getColumnIndexOrThrow(statementPrepare, "accountServerId")
                    val columnIndexOrThrow2 = getColumnIndexOrThrow(statementPrepare, "certifyMessage")
                    val columnIndexOrThrow3 = getColumnIndexOrThrow(statementPrepare, "condition")
                    val columnIndexOrThrow4 = getColumnIndexOrThrow(statementPrepare, "endTime")
                    val columnIndexOrThrow5 = getColumnIndexOrThrow(statementPrepare, "generalComments")
                    val columnIndexOrThrow6 = getColumnIndexOrThrow(statementPrepare, "inspectionType")
                    val columnIndexOrThrow7 = getColumnIndexOrThrow(statementPrepare, "inspectorType")
                    val columnIndexOrThrow8 = getColumnIndexOrThrow(statementPrepare, "location")
                    val columnIndexOrThrow9 = getColumnIndexOrThrow(statementPrepare, "odometerKm")
                    val columnIndexOrThrow10 = getColumnIndexOrThrow(statementPrepare, "startTime")
                    val columnIndexOrThrow11 = getColumnIndexOrThrow(statementPrepare, "status")
                    val columnIndexOrThrow12 = getColumnIndexOrThrow(statementPrepare, "userServerId")
                    val columnIndexOrThrow13 = getColumnIndexOrThrow(statementPrepare, "driverName")
                    val columnIndexOrThrow14 = getColumnIndexOrThrow(statementPrepare, "driverDate")
                    val columnIndexOrThrow15 = getColumnIndexOrThrow(statementPrepare, "mechanicName")
                    val columnIndexOrThrow16 = getColumnIndexOrThrow(statementPrepare, "mechanicDate")
                    val columnIndexOrThrow17 = getColumnIndexOrThrow(statementPrepare, "mechanicComment")
                    val columnIndexOrThrow18 = getColumnIndexOrThrow(statementPrepare, "reviewerName")
                    val columnIndexOrThrow19 = getColumnIndexOrThrow(statementPrepare, "reviewerDate")
                    val columnIndexOrThrow20 = getColumnIndexOrThrow(statementPrepare, "reviewerComment")
                    val columnIndexOrThrow21 = getColumnIndexOrThrow(statementPrepare, "allowedSignatures")
                    val columnIndexOrThrow22 = getColumnIndexOrThrow(statementPrepare, "_id")
                    val columnIndexOrThrow23 = getColumnIndexOrThrow(statementPrepare, "versionNum")
                    val columnIndexOrThrow24 = getColumnIndexOrThrow(statementPrepare, "serverId")
                    val columnIndexOrThrow25 = getColumnIndexOrThrow(statementPrepare, "lastChangedDate")
                    val columnIndexOrThrow26 = getColumnIndexOrThrow(statementPrepare, "restState")
                    // Each successful step maps one row. When nothing matches, the loop never runs
                    // and the caller gets an empty list, not null.
                    while (statementPrepare.step()) {
                        val dvir = Dvir()
                        dvir.accountServerId = statementPrepare.getLong(columnIndexOrThrow)
                        dvir.certifyMessage = statementPrepare.getText(columnIndexOrThrow2)
                        val text = if (statementPrepare.isNull(columnIndexOrThrow3)) null else statementPrepare.getText(columnIndexOrThrow3)
                        dvir.condition = EnumUtils.getEnum(DvirCondition::class.java, text, null)
                        // The isNull check has to come before getLong because SQLite reports NULL
                        // as 0 for integer reads. Without the check, a missing time would reach
                        // the converter as timestamp 0 instead of null.
                        dvir.endTime = Converters.dateTimeFromTimestamp(
                            if (statementPrepare.isNull(columnIndexOrThrow4)) null else statementPrepare.getLong(columnIndexOrThrow4)
                        )
                        if (statementPrepare.isNull(columnIndexOrThrow5)) {
                            dvir.generalComments = null
                        } else {
                            dvir.generalComments = statementPrepare.getText(columnIndexOrThrow5)
                        }
                        dvir.inspectionType = Converters.inspectionTypeFromString(statementPrepare.getText(columnIndexOrThrow6))
                        dvir.inspectorType = Converters.inspectorTypeFromString(statementPrepare.getText(columnIndexOrThrow7))
                        dvir.location = statementPrepare.getText(columnIndexOrThrow8)
                        dvir.odometerKm = statementPrepare.getDouble(columnIndexOrThrow9)
                        // The start time is required. A NULL here throws IllegalStateException,
                        // which abandons the whole call along with every row already collected,
                        // though the finally block still closes the statement.
                        val startTime: KotlinxDateTime = Converters.dateTimeFromTimestamp(
                            if (statementPrepare.isNull(columnIndexOrThrow10)) null else statementPrepare.getLong(columnIndexOrThrow10)
                        ) ?: throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                        dvir.startTime = startTime
                        dvir.status = Converters.dvirStatusFromString(statementPrepare.getText(columnIndexOrThrow11))
                        dvir.userServerId = statementPrepare.getLong(columnIndexOrThrow12)
                        dvir.driverName = statementPrepare.getText(columnIndexOrThrow13)
                        dvir.driverDate = Converters.dateTimeFromTimestamp(
                            if (statementPrepare.isNull(columnIndexOrThrow14)) null else statementPrepare.getLong(columnIndexOrThrow14)
                        )
                        if (statementPrepare.isNull(columnIndexOrThrow15)) {
                            dvir.mechanicName = null
                        } else {
                            dvir.mechanicName = statementPrepare.getText(columnIndexOrThrow15)
                        }
                        dvir.mechanicDate = Converters.dateTimeFromTimestamp(
                            if (statementPrepare.isNull(columnIndexOrThrow16)) null else statementPrepare.getLong(columnIndexOrThrow16)
                        )
                        if (statementPrepare.isNull(columnIndexOrThrow17)) {
                            dvir.mechanicComment = null
                        } else {
                            dvir.mechanicComment = statementPrepare.getText(columnIndexOrThrow17)
                        }
                        if (statementPrepare.isNull(columnIndexOrThrow18)) {
                            dvir.reviewerName = null
                        } else {
                            dvir.reviewerName = statementPrepare.getText(columnIndexOrThrow18)
                        }
                        dvir.reviewerDate = Converters.dateTimeFromTimestamp(
                            if (statementPrepare.isNull(columnIndexOrThrow19)) null else statementPrepare.getLong(columnIndexOrThrow19)
                        )
                        if (statementPrepare.isNull(columnIndexOrThrow20)) {
                            dvir.reviewerComment = null
                        } else {
                            dvir.reviewerComment = statementPrepare.getText(columnIndexOrThrow20)
                        }
                        dvir.allowedSignatures = Converters.dvirSignatureTypesFromString(statementPrepare.getText(columnIndexOrThrow21))
                        dvir.id = statementPrepare.getLong(columnIndexOrThrow22)
                        dvir.versionNum = statementPrepare.getLong(columnIndexOrThrow23)
                        // This keeps a record with no server id (null) apart from one whose server
                        // id really is 0. Reading with getLong alone would turn both into 0.
                        if (statementPrepare.isNull(columnIndexOrThrow24)) {
                            dvir.serverId = null
                        } else {
                            dvir.serverId = statementPrepare.getLong(columnIndexOrThrow24)
                        }
                        // Just like startTime, a NULL lastChangedDate stops the entire query with
                        // an exception instead of skipping that single row.
                        val lastChangedDate: KotlinxDateTime = Converters.dateTimeFromTimestamp(
                            if (statementPrepare.isNull(columnIndexOrThrow25)) null else statementPrepare.getLong(columnIndexOrThrow25)
                        ) ?: throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                        dvir.lastChangedDate = lastChangedDate
                        dvir.restState = Converters.restStateFromString(
                            if (statementPrepare.isNull(columnIndexOrThrow26)) null else statementPrepare.getText(columnIndexOrThrow26)
                        )
                        list.add(dvir)
                    }
                } finally {
                    // The close sits in finally, so it runs on a normal return and on any
                    // exception thrown while binding, resolving columns or mapping rows.
                    statementPrepare.close()
                }
                return list
            }
            1 -> {
                val objectType = secondArg as ServerObjectType
                val method = thirdArg as HttpMethod
                val _connection = connection as SQLiteConnection
                // Both enum arguments are bound by their constant names. A row matches only when
                // its stored text is exactly that name, with the same spelling and case.
                val statementPrepare: SQLiteStatement = _connection.prepare("\n        SELECT * FROM RequestMetric \n        WHERE userServerId = ?\n        AND objectType = ?\n        AND method = ?\n    ")
                var metric: RequestMetric? = null
                try {
                    statementPrepare.bindLong(1, this.userServerId)
                    statementPrepare.bindText(2, objectType.name)
                    statementPrepare.bindText(3, method.name)
                    val columnIndexOrThrow = getColumnIndexOrThrow(statementPrepare, "objectType")
                    val columnIndexOrThrow2 = getColumnIndexOrThrow(statementPrepare, "timestamp")
                    val columnIndexOrThrow3 = getColumnIndexOrThrow(statementPrepare, "userServerId")
                    val columnIndexOrThrow4 = getColumnIndexOrThrow(statementPrepare, "method")
                    // Only the first row is read, even if more rows match. When nothing matches,
                    // metric keeps its initial null and that null is returned.
                    if (statementPrepare.step()) {
                        val rowObjectType = EnumUtils.getEnum(
                            ServerObjectType::class.java,
                            statementPrepare.getText(columnIndexOrThrow),
                            ServerObjectType.ALL
                        ) as ServerObjectType
                        // A NULL timestamp is passed to the converter as null. A null result from
                        // the converter then raises the exception on the next line.
                        val timestamp: Long? = if (statementPrepare.isNull(columnIndexOrThrow2)) null else statementPrepare.getLong(columnIndexOrThrow2)
                        val time: KotlinxDateTime = Converters.dateTimeFromTimestamp(timestamp)
                            ?: throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                        val rowUserServerId = statementPrepare.getLong(columnIndexOrThrow3)
                        val rowMethod = EnumUtils.getEnum(
                            HttpMethod::class.java,
                            statementPrepare.getText(columnIndexOrThrow4),
                            HttpMethod.GET
                        ) as HttpMethod
                        // All four values read from the row are passed to the constructor, so a
                        // RequestMetric is built only after every column has been read and
                        // converted.
                        metric = RequestMetric(rowObjectType, time, rowUserServerId, rowMethod)
                    }
                } finally {
                    statementPrepare.close()
                }
                return metric
            }
            else -> {
                // The caller supplies this SQL, and it must put the user id placeholder first,
                // followed by one placeholder for each key, in the same order as the list.
                val sql = firstArg as String
                val keys = secondArg as ArrayList<*>
                val _connection = connection as SQLiteConnection
                val statementPrepare: SQLiteStatement = _connection.prepare(sql)
                val list = ArrayList<UserPreference>()
                try {
                    statementPrepare.bindLong(1, this.userServerId)
                    // Keys fill the placeholders that follow the user id.
                    var index = 2
                    // For keys ["a", "b"], "a" is bound to index 2 and "b" to index 3. An empty
                    // list binds only the user id.
                    for (key in keys) {
                        // Each element is cast separately, so any element in the list that is not
                        // a String throws ClassCastException partway through binding.
                        statementPrepare.bindText(index, key as String)
                        index++
                    }
                    val columnIndexOrThrow = getColumnIndexOrThrow(statementPrepare, "userServerId")
                    val columnIndexOrThrow2 = getColumnIndexOrThrow(statementPrepare, "prefType")
                    val columnIndexOrThrow3 = getColumnIndexOrThrow(statementPrepare, "key")
                    val columnIndexOrThrow4 = getColumnIndexOrThrow(statementPrepare, "stringVal")
                    val columnIndexOrThrow5 = getColumnIndexOrThrow(statementPrepare, "_id")
                    val columnIndexOrThrow6 = getColumnIndexOrThrow(statementPrepare, "serverId")
                    val columnIndexOrThrow7 = getColumnIndexOrThrow(statementPrepare, "lastChangedDate")
                    val columnIndexOrThrow8 = getColumnIndexOrThrow(statementPrepare, "restState")
                    // Every matching row becomes a separate UserPreference, added in the order the
                    // query returns rows.
                    while (statementPrepare.step()) {
                        val preference = UserPreference()
                        preference.userServerId = statementPrepare.getLong(columnIndexOrThrow)
                        preference.prefType = EnumUtils.getEnum(
                            PrefType::class.java,
                            statementPrepare.getText(columnIndexOrThrow2),
                            PrefType.STRING_PREF
                        ) as PrefType
                        preference.key = statementPrepare.getText(columnIndexOrThrow3)
                        preference.stringVal = statementPrepare.getText(columnIndexOrThrow4)
                        preference.id = statementPrepare.getLong(columnIndexOrThrow5)
                        // The check keeps a preference with no server id (null) apart from one
                        // whose server id is 0, which a plain getLong would treat as the same.
                        if (statementPrepare.isNull(columnIndexOrThrow6)) {
                            preference.serverId = null
                        } else {
                            preference.serverId = statementPrepare.getLong(columnIndexOrThrow6)
                        }
                        // A NULL lastChangedDate in any row throws and aborts the lookup, and the
                        // finally block still closes the statement.
                        val lastChangedDate: KotlinxDateTime = Converters.dateTimeFromTimestamp(
                            if (statementPrepare.isNull(columnIndexOrThrow7)) null else statementPrepare.getLong(columnIndexOrThrow7)
                        ) ?: throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                        preference.lastChangedDate = lastChangedDate
                        // A NULL rest state is passed to the converter as null instead of being
                        // read as text.
                        preference.restState = Converters.restStateFromString(
                            if (statementPrepare.isNull(columnIndexOrThrow8)) null else statementPrepare.getText(columnIndexOrThrow8)
                        )
                        list.add(preference)
                    }
                } finally {
                    statementPrepare.close()
                }
                // The list is empty when no keys match, and it is never null.
                return list
            }
        }
    }
}
