/*
 * Runs one database operation on a given SQLite connection, picked by classId, so the operation
 * can be handed around as a Function1 over SQLiteConnection. The three stored values are typed
 * Any? and are cast to concrete types only when invoke runs, so a wrong argument for a classId
 * fails with a cast exception at call time, not at construction. Most branches take a DAO
 * implementation and a RestState and pass them, with longArg and the connection, to that DAO
 * class's static executeWithRestState. Others pass a list to executeWithList, run a counted
 * operation through Room's performBlocking, look up one DvirArea or DvirPoint row by name, or run
 * caller-supplied SQL. The result depends on the branch: whatever the delegate returns, an Int or
 * row count, a mapped entity or null, or Unit.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.util.performBlocking

import com.solnonia.vtlib.room.converters.Converters

import androidx.room.util.getColumnIndexOrThrow

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirPoint
import androidx.room.util.getTotalChangedRows

// Runs one of several DAO operations on a connection; classId selects which one.
class DaoConnectionAction(
    private val p1: Any?,
    private val longArg: Long,
    private val param2: Any?,
    private val classId: Int
) : Function1<SQLiteConnection, Any?> {

    /**
     * Puts name into p1 and dao into param2 and keeps longArg as is. This is the layout that
     * branches 12 and 20 cast back: p1 as String and param2 as a DAO implementation. For example,
     * (7, "Brakes", dao, 12) gives p1 = "Brakes", longArg = 7 and param2 = dao.
     */
    constructor(longArg: Long, name: String, dao: AbstractModelDao, classId: Int) : this(
        name, longArg, dao, classId
    )

    /**
     * Puts the DAO into p1 and value into param2, the layout expected by branches that cast p1 to
     * a DAO implementation. value is later cast to RestState, List or RDateTime? depending on
     * classId. AbstractModelDao is only the declared type, so passing the wrong concrete DAO for
     * the chosen classId surfaces as a ClassCastException inside invoke.
     */
    constructor(dao: AbstractModelDao, value: Any?, longArg: Long, classId: Int) : this(
        dao, longArg, value, classId
    )

    /**
     * The connection is only used here, never opened or closed. The only SQLite statements this
     * method closes are the ones it prepares itself, in branches 12, 20 and 27.
     */
    override fun invoke(connection: SQLiteConnection): Any? {
        // classId is read only here, at call time. Values 0 to 28 have their own branches, and
        // every other value, including negative ones, falls through to the JobSiteDao_Impl branch.
        when (this.classId) {
            // Branches of this shape cast p1 to a DAO implementation and param2 to RestState, then
            // return the result of that class's static executeWithRestState unchanged; argument
            // order is dao, longArg, state, connection.
            0 -> {
                val local0 = p1 as AssetDao_Impl
                // param2 must be non-null here: casting null to the non-null RestState type throws
                // instead of passing null on.
                val local1: RestState = param2 as RestState
                return AssetDao_Impl.executeWithRestState(local0, longArg, local1, connection)
            }

            1 -> {
                val localIsF0: AccountPropertyDao_Impl = p1 as AccountPropertyDao_Impl
                val localF1: RestState = param2 as RestState
                return AccountPropertyDao_Impl.executeWithRestState(
                    localIsF0,
                    longArg,
                    localF1,
                    connection
                )
            }

            2 -> {
                val localIsF0: AssetStatusDao_Impl = p1 as AssetStatusDao_Impl
                val localF1: RestState = param2 as RestState
                return AssetStatusDao_Impl.executeWithRestState(
                    localIsF0,
                    longArg,
                    localF1,
                    connection
                )
            }

            3 -> {
                // Same delegation as branch 0; only the DAO class the cast targets differs, and a
                // mismatched DAO fails at this cast.
                val localIsF0: DeviceManagerConnectionStatusDao_Impl =
                    p1 as DeviceManagerConnectionStatusDao_Impl
                val localF1: RestState = param2 as RestState
                return DeviceManagerConnectionStatusDao_Impl.executeWithRestState(
                    localIsF0,
                    longArg,
                    localF1,
                    connection
                )
            }

            4 -> {
                val localIsF0: DriverCalcDao_Impl = p1 as DriverCalcDao_Impl
                val restState: RestState = param2 as RestState
                return DriverCalcDao_Impl.executeWithRestState(
                    localIsF0,
                    longArg,
                    restState,
                    connection
                )
            }

            5 -> {
                val localIsF0: DriverDailyDao_Impl = p1 as DriverDailyDao_Impl
                val localF1: RestState = param2 as RestState
                return DriverDailyDao_Impl.executeWithRestState(
                    localIsF0,
                    longArg,
                    localF1,
                    connection
                )
            }

            6 -> {
                val localIsF0: DriverDailyDocumentDao_Impl = p1 as DriverDailyDocumentDao_Impl
                val localF1: RestState = param2 as RestState
                return DriverDailyDocumentDao_Impl.executeWithRestState(
                    localIsF0,
                    longArg,
                    localF1,
                    connection
                )
            }

            // The list branches (7, 17 and 22) pass the list before longArg, the reverse of the
            // RestState branches' order. They return Unit, so the action yields a non-null value
            // whatever executeWithList does.
            7 -> {
                val lis: DriverDailyDocumentMediaDao_Impl =
                    p1 as DriverDailyDocumentMediaDao_Impl
                // Cast as List<*> only, so element types are not checked here and are left to
                // executeWithList.
                val list: List<*> = param2 as List<*>
                DriverDailyDocumentMediaDao_Impl.executeWithList(lis, list, longArg, connection)
                return Unit
            }

            8 -> {
                val localIsF0: DriverDailyDocumentMediaDao_Impl =
                    p1 as DriverDailyDocumentMediaDao_Impl
                val localF1: RestState = param2 as RestState
                return DriverDailyDocumentMediaDao_Impl.executeWithRestState(
                    localIsF0,
                    longArg,
                    localF1,
                    connection
                )
            }

            9 -> {
                val localIsF0: DriverHistoryDao_Impl = p1 as DriverHistoryDao_Impl
                val localF1: RestState = param2 as RestState
                return DriverHistoryDao_Impl.executeWithRestState(
                    localIsF0,
                    longArg,
                    localF1,
                    connection
                )
            }

            10 -> {
                val localIsF0: DriverStatusDao_Impl = p1 as DriverStatusDao_Impl
                val restState: RestState = param2 as RestState
                return DriverStatusDao_Impl.executeWithRestState(
                    localIsF0,
                    longArg,
                    restState,
                    connection
                )
            }

            // Counts through a separate blocking call on the DAO's database, keyed by a date and
            // longArg, and returns the count as an Int.
            11 -> {
                val dao: DriverStatusDao_Impl = p1 as DriverStatusDao_Impl
                // Unlike the RestState branches, a null param2 is accepted here and gives 0
                // without touching the database.
                val nullableDateTime: RDateTime? = param2 as RDateTime?
                val result: Int
                if (nullableDateTime != null) {
                    // Only the KotlinxDateTime implementation is accepted; any other RDateTime
                    // makes this cast throw. The instant becomes epoch milliseconds, e.g. one
                    // second after the epoch gives 1000.
                    val epochMillis = (nullableDateTime as KotlinxDateTime).innerInstant.toEpochMilliseconds()
                    // Runs DriverStatusDaoLambda16, built from 0, the millis and longArg, through
                    // Room's performBlocking on dao.__db, with isReadOnly false and inTransaction
                    // true.
                    val total: Number = performBlocking(
                        dao.__db,
                        false,
                        true,
                        DriverStatusDaoLambda16(0, epochMillis, longArg)
                    ) as Number
                    // The lambda's result is taken as any Number and narrowed with toInt before
                    // being returned.
                    result = total.toInt()
                } else {
                    result = 0
                }
                return result
            }

            // Finds the first DvirArea row whose dvirFormId equals longArg and whose name equals
            // p1, and maps it to a DvirArea, or returns null when nothing matches.
            12 -> {
                val longArgF0Value: Long = longArg
                val f0Value: String = p1 as String
                val f1Value: DvirAreaDao_Impl = param2 as DvirAreaDao_Impl
                // LIMIT 1 yields at most one row. With no ORDER BY, if several areas share the
                // form id and name, whichever row SQLite returns first is used.
                val insertedStatements: SQLiteStatement =
                    connection.prepare("\n        SELECT * FROM DvirArea \n        WHERE dvirFormId = ?\n        AND name = ?\n        LIMIT 1\n    ")
                try {
                    // Bind indices are 1-based and follow placeholder order: the form id first,
                    // then the name.
                    insertedStatements.bindLong(1, longArgF0Value)
                    insertedStatements.bindText(2, f0Value)
                    var resultValue: Any? = null
                    // Column indices are found by name because SELECT * fixes no column order.
                    // getColumnIndexOrThrow throws if the table lacks a column, so the table
                    // schema and this mapping must change together.
                    val itField_dvirformid1: Int =
                        getColumnIndexOrThrow(insertedStatements, "dvirFormId")
                    val itField_orderindex2: Int =
                        getColumnIndexOrThrow(insertedStatements, "orderIndex")
                    val itField_name3: Int = getColumnIndexOrThrow(insertedStatements, "name")
                    val itField_id4: Int =
                        getColumnIndexOrThrow(insertedStatements, "_id")
                    val itField_versionnum5: Int =
                        getColumnIndexOrThrow(insertedStatements, "versionNum")
                    val itField_serverid6: Int =
                        getColumnIndexOrThrow(insertedStatements, "serverId")
                    val itField_lastchangeddate7: Int =
                        getColumnIndexOrThrow(insertedStatements, "lastChangedDate")
                    val itField_reststate8: Int =
                        getColumnIndexOrThrow(insertedStatements, "restState")
                    // step is called once; false means no matching row, and resultValue stays
                    // null.
                    if (insertedStatements.step()) {
                        val temp10: DvirArea = DvirArea()
                        // dvirFormId, orderIndex, name, _id and versionNum are read without null
                        // checks, so this mapping treats those columns as non-null.
                        val temp11: Long =
                            insertedStatements.getLong(itField_dvirformid1)
                        temp10.setDvirFormId(temp11)
                        // The column is read as a 64-bit long and narrowed with toInt, which keeps
                        // the low 32 bits; e.g. 4294967301 becomes 5.
                        val temp12: Int = insertedStatements.getLong(itField_orderindex2).toInt()
                        temp10.setIndex(temp12)
                        val temp13: String =
                            insertedStatements.getText(itField_name3)
                        temp10.name = temp13
                        val temp14: Long =
                            insertedStatements.getLong(itField_id4)
                        temp10.setId(temp14)
                        val temp15: Long =
                            insertedStatements.getLong(itField_versionnum5)
                        temp10.setVersionNum(temp15)
                        // serverId stays nullable: a NULL column sets null explicitly instead of
                        // going through getLong, which would not produce null.
                        if (insertedStatements.isNull(itField_serverid6)) {
                            temp10.setServerId(null)
                        } else {
                            val temp16: Long =
                                insertedStatements.getLong(itField_serverid6)
                            temp10.setServerId(temp16)
                        }
                        val temp17: Long?
                        if (insertedStatements.isNull(itField_lastchangeddate7)) {
                            temp17 = null
                        } else {
                            temp17 = insertedStatements.getLong(itField_lastchangeddate7)
                        }
                        // lastChangedDate is required. Whenever the converter returns null for the
                        // stored value, the lookup throws IllegalStateException instead of
                        // returning a partly filled DvirArea, and finally still closes the
                        // statement.
                        val temp18: RDateTime? = Converters.dateTimeFromTimestamp(temp17)
                        if (temp18 == null) {
                            throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                        } else {
                            temp10.setLastChangedDate(temp18)
                            val temp19: String?
                            if (insertedStatements.isNull(itField_reststate8)) {
                                temp19 = null
                            } else {
                                temp19 = insertedStatements.getText(itField_reststate8)
                            }
                            // A NULL restState column reaches the converter as null, so the
                            // converter alone decides what state a missing value becomes.
                            temp10.setRestState(Converters.restStateFromString(temp19))
                            // resultValue is set only after every column is read, so the branch
                            // returns either a fully mapped DvirArea or null.
                            resultValue = temp10
                        }
                    }
                    return resultValue
                } finally {
                    // Closes the statement on every path: a normal return, no match, a missing
                    // column or the null-date exception.
                    insertedStatements.close()
                }
            }

            13 -> {
                val localIsF0: DvirAreaDao_Impl = p1 as DvirAreaDao_Impl
                val localF1: RestState = param2 as RestState
                return DvirAreaDao_Impl.executeWithRestState(
                    localIsF0,
                    longArg,
                    localF1,
                    connection
                )
            }

            14 -> {
                val localIsF0: DvirDao_Impl = p1 as DvirDao_Impl
                val localF1: RestState = param2 as RestState
                return DvirDao_Impl.executeWithRestState(
                    localIsF0,
                    longArg,
                    localF1,
                    connection
                )
            }

            15 -> {
                val localIsF0: DvirFormDao_Impl = p1 as DvirFormDao_Impl
                val localF1: RestState = param2 as RestState
                return DvirFormDao_Impl.executeWithRestState(
                    localIsF0,
                    longArg,
                    localF1,
                    connection
                )
            }

            16 -> {
                val localIsF0: DvirFormMediaDao_Impl = p1 as DvirFormMediaDao_Impl
                val localF1: RestState = param2 as RestState
                return DvirFormMediaDao_Impl.executeWithRestState(
                    localIsF0,
                    longArg,
                    localF1,
                    connection
                )
            }

            // Mirrors branch 7 for form media: the list comes from param2, and the branch returns
            // Unit.
            17 -> {
                val localIsF0: DvirFormMediaDao_Impl = p1 as DvirFormMediaDao_Impl
                val list: List<*> = param2 as List<*>
                DvirFormMediaDao_Impl.executeWithList(localIsF0, list, longArg, connection)
                return Unit
            }

            18 -> {
                val localIsF0: DvirFormRecordDao_Impl = p1 as DvirFormRecordDao_Impl
                val localF1: RestState = param2 as RestState
                return DvirFormRecordDao_Impl.executeWithRestState(
                    localIsF0,
                    longArg,
                    localF1,
                    connection
                )
            }

            19 -> {
                val localIsF0: DvirFormTemplateDao_Impl = p1 as DvirFormTemplateDao_Impl
                val localF1: RestState = param2 as RestState
                return DvirFormTemplateDao_Impl.executeWithRestState(
                    localIsF0,
                    longArg,
                    localF1,
                    connection
                )
            }

            // Same single-row lookup as branch 12, but for DvirPoint, keyed by dvirAreaId
            // (longArg) and name (p1), with many more optional columns.
            20 -> {
                val longArgF0Value: Long = longArg
                val f0Value: String = p1 as String
                val f1Value: DvirPointDao_Impl = param2 as DvirPointDao_Impl
                val insertedStatements: SQLiteStatement =
                    connection.prepare("\n        SELECT * FROM DvirPoint \n        WHERE dvirAreaId = ?\n        AND name = ?\n        LIMIT 1\n    ")
                try {
                    insertedStatements.bindLong(1, longArgF0Value)
                    insertedStatements.bindText(2, f0Value)
                    var resultValue: Any? = null
                    val itField_comment1: Int =
                        getColumnIndexOrThrow(insertedStatements, "comment")
                    val itField_mechaniccomment2: Int =
                        getColumnIndexOrThrow(insertedStatements, "mechanicComment")
                    val itField_reviewercomment3: Int =
                        getColumnIndexOrThrow(insertedStatements, "reviewerComment")
                    val itField_dvirareaid4: Int =
                        getColumnIndexOrThrow(insertedStatements, "dvirAreaId")
                    val itField_orderindex5: Int =
                        getColumnIndexOrThrow(insertedStatements, "orderIndex")
                    val itField_name6: Int = getColumnIndexOrThrow(insertedStatements, "name")
                    val itField_repaircomment7: Int =
                        getColumnIndexOrThrow(insertedStatements, "repairComment")
                    val itField_repairordernumber8: Int =
                        getColumnIndexOrThrow(insertedStatements, "repairOrderNumber")
                    val itField_repairedstatus9: Int =
                        getColumnIndexOrThrow(insertedStatements, "repairedStatus")
                    val itField_repairedat10: Int =
                        getColumnIndexOrThrow(insertedStatements, "repairedAt")
                    val itField_severity11: Int =
                        getColumnIndexOrThrow(insertedStatements, "severity")
                    val itField_timestamp12: Int =
                        getColumnIndexOrThrow(insertedStatements, "timestamp")
                    val itField_type13: Int = getColumnIndexOrThrow(insertedStatements, "type")
                    val itField_value14: Int =
                        getColumnIndexOrThrow(insertedStatements, "value")
                    val itField_id15: Int =
                        getColumnIndexOrThrow(insertedStatements, "_id")
                    val itField_versionnum16: Int =
                        getColumnIndexOrThrow(insertedStatements, "versionNum")
                    val itField_serverid17: Int =
                        getColumnIndexOrThrow(insertedStatements, "serverId")
                    val itField_lastchangeddate18: Int =
                        getColumnIndexOrThrow(insertedStatements, "lastChangedDate")
                    val itField_reststate19: Int =
                        getColumnIndexOrThrow(insertedStatements, "restState")
                    // As in branch 12, a single step decides between building a DvirPoint and
                    // returning null.
                    if (insertedStatements.step()) {
                        val temp22: DvirPoint = DvirPoint()
                        // The optional text columns (comment, mechanicComment, reviewerComment,
                        // repairComment and repairOrderNumber) are checked with isNull first and
                        // set to null when the column is NULL.
                        if (insertedStatements.isNull(itField_comment1)) {
                            temp22.setComment(null)
                        } else {
                            val temp23: String =
                                insertedStatements.getText(itField_comment1)
                            temp22.setComment(temp23)
                        }
                        if (insertedStatements.isNull(itField_mechaniccomment2)) {
                            temp22.setMechanicComment(null)
                        } else {
                            val temp24: String =
                                insertedStatements.getText(itField_mechaniccomment2)
                            temp22.setMechanicComment(temp24)
                        }
                        if (insertedStatements.isNull(itField_reviewercomment3)) {
                            temp22.setReviewerComment(null)
                        } else {
                            val temp25: String =
                                insertedStatements.getText(itField_reviewercomment3)
                            temp22.setReviewerComment(temp25)
                        }
                        val temp26: Long =
                            insertedStatements.getLong(itField_dvirareaid4)
                        temp22.setDvirAreaId(temp26)
                        val temp27: Int = insertedStatements.getLong(itField_orderindex5).toInt()
                        temp22.setIndex(temp27)
                        val temp28: String =
                            insertedStatements.getText(itField_name6)
                        temp22.name = temp28
                        if (insertedStatements.isNull(itField_repaircomment7)) {
                            temp22.setRepairComment(null)
                        } else {
                            val temp29: String =
                                insertedStatements.getText(itField_repaircomment7)
                            temp22.setRepairComment(temp29)
                        }
                        if (insertedStatements.isNull(itField_repairordernumber8)) {
                            temp22.setRepairOrderNumber(null)
                        } else {
                            val temp30: String =
                                insertedStatements.getText(itField_repairordernumber8)
                            temp22.setRepairOrderNumber(temp30)
                        }
                        val temp31: String?
                        if (insertedStatements.isNull(itField_repairedstatus9)) {
                            temp31 = null
                        } else {
                            temp31 = insertedStatements.getText(itField_repairedstatus9)
                        }
                        // repairedStatus goes to its converter even when NULL, so the converter
                        // decides what a missing status becomes.
                        temp22.setRepairedStatus(Converters.repairedStatusFromString(temp31))
                        val temp32: Long?
                        if (insertedStatements.isNull(itField_repairedat10)) {
                            temp32 = null
                        } else {
                            temp32 = insertedStatements.getLong(itField_repairedat10)
                        }
                        // repairedAt, and timestamp below, may end up null. Unlike
                        // lastChangedDate, a null from dateTimeFromTimestamp is stored here, not
                        // rejected.
                        temp22.setRepairedAt(Converters.dateTimeFromTimestamp(temp32))
                        val temp33: String?
                        if (insertedStatements.isNull(itField_severity11)) {
                            temp33 = null
                        } else {
                            temp33 = insertedStatements.getText(itField_severity11)
                        }
                        // severity, like value further down, skips its converter when NULL and
                        // sets null directly, so dvirPointSeverityFromString only ever receives a
                        // non-null string.
                        if (temp33 == null) {
                            temp22.setSeverity(null)
                        } else {
                            temp22.setSeverity(
                                Converters.dvirPointSeverityFromString(
                                    temp33
                                )
                            )
                        }
                        val temp34: Long?
                        if (insertedStatements.isNull(itField_timestamp12)) {
                            temp34 = null
                        } else {
                            temp34 = insertedStatements.getLong(itField_timestamp12)
                        }
                        temp22.setTimestamp(Converters.dateTimeFromTimestamp(temp34))
                        // type has no null check and always goes through dvirPointTypeFromString.
                        val temp35: String =
                            insertedStatements.getText(itField_type13)
                        temp22.setType(Converters.dvirPointTypeFromString(temp35))
                        val temp36: String?
                        if (insertedStatements.isNull(itField_value14)) {
                            temp36 = null
                        } else {
                            temp36 = insertedStatements.getText(itField_value14)
                        }
                        if (temp36 == null) {
                            temp22.setValue(null)
                        } else {
                            temp22.setValue(
                                Converters.triStateValueFromString(
                                    temp36
                                )
                            )
                        }
                        val temp37: Long =
                            insertedStatements.getLong(itField_id15)
                        temp22.setId(temp37)
                        val temp38: Long =
                            insertedStatements.getLong(itField_versionnum16)
                        temp22.setVersionNum(temp38)
                        if (insertedStatements.isNull(itField_serverid17)) {
                            temp22.setServerId(null)
                        } else {
                            val temp39: Long =
                                insertedStatements.getLong(itField_serverid17)
                            temp22.setServerId(temp39)
                        }
                        val temp40: Long?
                        if (insertedStatements.isNull(itField_lastchangeddate18)) {
                            temp40 = null
                        } else {
                            temp40 = insertedStatements.getLong(itField_lastchangeddate18)
                        }
                        val temp41: RDateTime? = Converters.dateTimeFromTimestamp(temp40)
                        // Same rule as in branch 12: a null last-changed date aborts the mapping
                        // with IllegalStateException, and no DvirPoint is returned.
                        if (temp41 == null) {
                            throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                        } else {
                            temp22.setLastChangedDate(temp41)
                            val temp42: String?
                            if (insertedStatements.isNull(itField_reststate19)) {
                                temp42 = null
                            } else {
                                temp42 = insertedStatements.getText(itField_reststate19)
                            }
                            temp22.setRestState(Converters.restStateFromString(temp42))
                            // Reached only after all 19 columns are mapped, so the result is a
                            // complete DvirPoint or null.
                            resultValue = temp22
                        }
                    }
                    return resultValue
                } finally {
                    insertedStatements.close()
                }
            }

            21 -> {
                val localIsF0: DvirPointDao_Impl = p1 as DvirPointDao_Impl
                val localF1: RestState = param2 as RestState
                return DvirPointDao_Impl.executeWithRestState(
                    localIsF0,
                    longArg,
                    localF1,
                    connection
                )
            }

            22 -> {
                val localIsF0: DvirPointMediaDao_Impl = p1 as DvirPointMediaDao_Impl
                val list: List<*> = param2 as List<*>
                DvirPointMediaDao_Impl.executeWithList(localIsF0, list, longArg, connection)
                return Unit
            }

            23 -> {
                val localIsF0: DvirPointMediaDao_Impl = p1 as DvirPointMediaDao_Impl
                val localF1: RestState = param2 as RestState
                return DvirPointMediaDao_Impl.executeWithRestState(
                    localIsF0,
                    longArg,
                    localF1,
                    connection
                )
            }

            24 -> {
                val localIsF0: DvirSignatureMediaDao_Impl = p1 as DvirSignatureMediaDao_Impl
                val localF1: RestState = param2 as RestState
                return DvirSignatureMediaDao_Impl.executeWithRestState(
                    localIsF0,
                    longArg,
                    localF1,
                    connection
                )
            }

            25 -> {
                val localIsF0: DvirToDvirFormDao_Impl = p1 as DvirToDvirFormDao_Impl
                val localF1: RestState = param2 as RestState
                return DvirToDvirFormDao_Impl.executeWithRestState(
                    localIsF0,
                    longArg,
                    localF1,
                    connection
                )
            }

            26 -> {
                val localIsF0: EldMalfunctionDao_Impl = p1 as EldMalfunctionDao_Impl
                val localF1: RestState = param2 as RestState
                return EldMalfunctionDao_Impl.executeWithRestState(
                    localIsF0,
                    longArg,
                    localF1,
                    connection
                )
            }

            // Runs the SQL text in p1 with longArg and a list of strings as parameters, and
            // returns the number of changed rows.
            27 -> {
                val statement: String = p1 as String
                val id: Long = longArg
                val state: List<*> = param2 as List<*>
                // Prepared on the passed connection. The id binds to placeholder 1 and each string
                // to the next one, so state = ["a", "b"] binds 1 = id, 2 = "a" and 3 = "b"; the
                // SQL needs at least 1 + state.size placeholders.
                val sqlStatement: SQLiteStatement = connection.prepare(statement)
                try {
                    sqlStatement.bindLong(1, id)
                    var index: Int = 2
                    val iterator: Iterator<*> = state.iterator()
                    while (iterator.hasNext()) {
                        // Each element is cast to String, so a non-String element throws before
                        // step runs. An empty list binds only the id.
                        val item: String = iterator.next() as String
                        sqlStatement.bindText(index, item)
                        index++
                    }
                    // Stepped once without reading any columns, so this branch suits statements
                    // that change rows, not queries.
                    sqlStatement.step()
                    // getTotalChangedRows reads the changed-row count from the connection right
                    // after the step, and that count is the action's result.
                    return getTotalChangedRows(connection)
                } finally {
                    // Runs even when a bind or cast throws, so the prepared statement is always
                    // released.
                    sqlStatement.close()
                }
            }

            28 -> {
                val localIsF0: FailedResourceSyncDao_Impl = p1 as FailedResourceSyncDao_Impl
                val localF1: RestState = param2 as RestState
                return FailedResourceSyncDao_Impl.executeWithRestState(
                    localIsF0,
                    longArg,
                    localF1,
                    connection
                )
            }

            else -> {
                // Default branch: classId 29, -1 or any other value not matched above reaches this
                // JobSiteDao_Impl delegation, so a mistyped classId fails only if p1 is not a
                // JobSiteDao_Impl.
                val localIsF0: JobSiteDao_Impl = p1 as JobSiteDao_Impl
                val localF1: RestState = param2 as RestState
                return JobSiteDao_Impl.executeWithRestState(
                    localIsF0,
                    longArg,
                    localF1,
                    connection
                )
            }
        }
    }
}
