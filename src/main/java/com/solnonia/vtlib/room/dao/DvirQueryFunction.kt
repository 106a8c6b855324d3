/*
 * Runs one prepared SELECT on a SQLite connection and maps each result row to a Dvir, returning
 * all of them in an ArrayList. Placeholders 1 and 2 take the two text arguments and placeholder 3
 * takes the long. Placeholders from 4 onward take the ids in idList in order, so sql must be
 * written with its parameters in that order. Column positions are looked up once by name before
 * stepping and then reused for every row. Nullable columns are checked with isNull before reading,
 * while a missing startTime or lastChangedDate aborts the whole query; the statement is closed in
 * finally either way.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.util.getColumnIndexOrThrow

import androidx.sqlite.SQLiteConnection

import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirCondition
import com.solnonia.vtlib.room.converters.Converters
import com.solnonia.vtlib.util.EnumUtils

import kotlin.jvm.functions.Function1


/**
 * idList may hold any Number; each element is bound through toLong, so a fractional value like 3.7
 * binds as 3.
 */
class DvirQueryFunction(val sql: String, val textArg1: String, val textArg2: String, val longArg: Long, val idList: List<Number>, val dao: DvirDao_Impl) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        val driver = value as SQLiteConnection
        // The statement is prepared outside the try, so if prepare throws there is no statement
        // for finally to close.
        val statement = driver.prepare(sql)
        return try {
            statement.bindText(1, textArg1)
            statement.bindText(2, textArg2)
            statement.bindLong(3, longArg)
            val iterator = idList.iterator()
            // Binding continues right after the fixed arguments. For idList [7, 9], 7 goes to
            // placeholder 4 and 9 to placeholder 5. An empty list binds nothing past placeholder
            // 3.
            var argIndex = 4
            while (iterator.hasNext()) {
                statement.bindLong(argIndex, iterator.next().toLong())
                argIndex++
            }
            // getColumnIndexOrThrow fails if the result has no column with that name, so a SELECT
            // that leaves out any of the columns below throws before a single row is read.
            val columnIndexOfAccountServerId = getColumnIndexOrThrow(
                statement,
                "accountServerId"
            )
            val columnIndexOfCertifyMessage = getColumnIndexOrThrow(statement, "certifyMessage")
            val columnIndexOfCondition = getColumnIndexOrThrow(statement, "condition")
            val columnIndexOfEndTime = getColumnIndexOrThrow(statement, "endTime")
            val columnIndexOfGeneralComments = getColumnIndexOrThrow(statement, "generalComments")
            val columnIndexOfInspectionType = getColumnIndexOrThrow(statement, "inspectionType")
            val columnIndexOfInspectorType = getColumnIndexOrThrow(statement, "inspectorType")
            val columnIndexOfLocation = getColumnIndexOrThrow(statement, "location")
            val columnIndexOfOdometerKm = getColumnIndexOrThrow(statement, "odometerKm")
            val columnIndexOfStartTime = getColumnIndexOrThrow(statement, "startTime")
            val columnIndexOfStatus = getColumnIndexOrThrow(statement, "status")
            val columnIndexOfUserServerId = getColumnIndexOrThrow(statement, "userServerId")
            val columnIndexOfDriverName = getColumnIndexOrThrow(statement, "driverName")
            val columnIndexOfDriverDate = getColumnIndexOrThrow(statement, "driverDate")
            val columnIndexOfMechanicName = getColumnIndexOrThrow(statement, "mechanicName")
            val columnIndexOfMechanicDate = getColumnIndexOrThrow(statement, "mechanicDate")
            val columnIndexOfMechanicComment =
                getColumnIndexOrThrow(statement, "mechanicComment")
            val columnIndexOfReviewerName = getColumnIndexOrThrow(statement, "reviewerName")
            val columnIndexOfReviewerDate = getColumnIndexOrThrow(statement, "reviewerDate")
            val columnIndexOfReviewerComment =
                getColumnIndexOrThrow(statement, "reviewerComment")
            val columnIndexOfAllowedSignatures =
                getColumnIndexOrThrow(statement, "allowedSignatures")
            val columnIndexOfId = getColumnIndexOrThrow(statement, "_id")
            val columnIndexOfVersionNum = getColumnIndexOrThrow(statement, "versionNum")
            val columnIndexOfServerId = getColumnIndexOrThrow(statement, "serverId")
            val columnIndexOfLastChangedDate =
                getColumnIndexOrThrow(statement, "lastChangedDate")
            val columnIndexOfRestState = getColumnIndexOrThrow(statement, "restState")
            // Rows are added in the order the query returns them. A query that matches nothing
            // yields an empty list, not null.
            val result = ArrayList<Dvir>()
            while (statement.step()) {
                val dvir: Dvir = Dvir()
                // accountServerId, userServerId, odometerKm, _id and versionNum are read with no
                // isNull check, unlike serverId further down.
                dvir.setAccountServerId(statement.getLong(columnIndexOfAccountServerId))
                dvir.setCertifyMessage(statement.getText(columnIndexOfCertifyMessage))
                // A NULL condition column passes null into EnumUtils.getEnum instead of reading
                // text.
                dvir.setCondition(
                    EnumUtils.getEnum(
                        DvirCondition::class.java,
                        if (statement.isNull(columnIndexOfCondition)) null else statement.getText(
                            columnIndexOfCondition
                        ),
                        null
                    ) as DvirCondition?
                )
                // Timestamps are stored as longs and turned into date-times by
                // Converters.dateTimeFromTimestamp. A NULL endTime hands null to the converter,
                // and its result is stored as given.
                dvir.setEndTime(
                    Converters.dateTimeFromTimestamp(
                        if (statement.isNull(
                                columnIndexOfEndTime
                            )
                        ) null else statement.getLong(
                            columnIndexOfEndTime
                        )
                    )
                )
                // Optional text columns use this isNull branch, so the Dvir gets an explicit null
                // rather than whatever getText would return for NULL.
                if (statement.isNull(columnIndexOfGeneralComments)) {
                    dvir.setGeneralComments(null)
                } else {
                    dvir.setGeneralComments(statement.getText(columnIndexOfGeneralComments))
                }
                // The inspection and inspector type text goes to the converters with no null
                // check.
                dvir.inspectionType = Converters.inspectionTypeFromString(statement.getText(columnIndexOfInspectionType))
                dvir.inspectorType = Converters.inspectorTypeFromString(statement.getText(columnIndexOfInspectorType))
                dvir.setLocation(statement.getText(columnIndexOfLocation))
                dvir.setOdometerKm(statement.getDouble(columnIndexOfOdometerKm))
                // startTime is required. If the column is NULL or the converter returns null, the
                // IllegalStateException ends the query, no partial list is returned, and finally
                // still closes the statement.
                val startTime: KotlinxDateTime =
                    Converters.dateTimeFromTimestamp(
                        if (statement.isNull(
                                columnIndexOfStartTime
                            )
                        ) null else statement.getLong(
                            columnIndexOfStartTime
                        )
                    ) ?: throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                dvir.startTime = startTime
                dvir.setStatus(Converters.dvirStatusFromString(statement.getText(columnIndexOfStatus)))
                dvir.setUserServerId(statement.getLong(columnIndexOfUserServerId))
                dvir.setDriverName(statement.getText(columnIndexOfDriverName))
                dvir.setDriverDate(
                    Converters.dateTimeFromTimestamp(
                        if (statement.isNull(
                                columnIndexOfDriverDate
                            )
                        ) null else statement.getLong(
                            columnIndexOfDriverDate
                        )
                    )
                )
                if (statement.isNull(columnIndexOfMechanicName)) {
                    dvir.setMechanicName(null)
                } else {
                    dvir.setMechanicName(statement.getText(columnIndexOfMechanicName))
                }
                dvir.setMechanicDate(
                    Converters.dateTimeFromTimestamp(
                        if (statement.isNull(
                                columnIndexOfMechanicDate
                            )
                        ) null else statement.getLong(
                            columnIndexOfMechanicDate
                        )
                    )
                )
                if (statement.isNull(columnIndexOfMechanicComment)) {
                    dvir.setMechanicComment(null)
                } else {
                    dvir.setMechanicComment(statement.getText(columnIndexOfMechanicComment))
                }
                if (statement.isNull(columnIndexOfReviewerName)) {
                    dvir.setReviewerName(null)
                } else {
                    dvir.setReviewerName(statement.getText(columnIndexOfReviewerName))
                }
                dvir.setReviewerDate(
                    Converters.dateTimeFromTimestamp(
                        if (statement.isNull(
                                columnIndexOfReviewerDate
                            )
                        ) null else statement.getLong(
                            columnIndexOfReviewerDate
                        )
                    )
                )
                if (statement.isNull(columnIndexOfReviewerComment)) {
                    dvir.setReviewerComment(null)
                } else {
                    dvir.setReviewerComment(statement.getText(columnIndexOfReviewerComment))
                }
                // allowedSignatures is stored as one text value that the converter turns back into
                // the signature types.
                dvir.setAllowedSignatures(
                    Converters.dvirSignatureTypesFromString(
                        statement.getText(
                            columnIndexOfAllowedSignatures
                        )
                    )
                )
                dvir.setId(statement.getLong(columnIndexOfId))
                dvir.setVersionNum(statement.getLong(columnIndexOfVersionNum))
                // A NULL serverId stays null, so it is not confused with a stored 0.
                if (statement.isNull(columnIndexOfServerId)) {
                    dvir.setServerId(null)
                } else {
                    dvir.setServerId(statement.getLong(columnIndexOfServerId))
                }
                // lastChangedDate follows the same rule as startTime: a missing value aborts the
                // whole query.
                val lastChangedDate: KotlinxDateTime =
                    Converters.dateTimeFromTimestamp(
                        if (statement.isNull(
                                columnIndexOfLastChangedDate
                            )
                        ) null else statement.getLong(
                            columnIndexOfLastChangedDate
                        )
                    ) ?: throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                dvir.setLastChangedDate(lastChangedDate)
                // A NULL restState passes null to restStateFromString, which decides the resulting
                // state.
                val restStateText: String? =
                    if (statement.isNull(columnIndexOfRestState)) null else statement.getText(
                        columnIndexOfRestState
                    )
                dvir.setRestState(Converters.restStateFromString(restStateText))
                result.add(dvir)
            }
            result
        } finally {
            // Closing here releases the prepared statement on success and on every exception
            // above, including the required-column failures.
            statement.close()
        }
    }
}
