/*
 * Runs one of two fixed SELECT statements on a SQLiteConnection passed in as a function argument.
 * The public constructor called picks the branch through classId. The WorkOrder branch returns
 * every uncompleted work order in a requested-start window, and the other branch returns at most
 * one EldMalfunction matching an asset, begin time and event type. The constructors pack their
 * arguments into the generic slots value1 to value3 and owner, and invoke casts them back, so each
 * constructor and its branch must agree on what every slot holds. Every statement is closed in
 * finally, and columns are looked up with getColumnIndexOrThrow, so a missing column throws.
 */
package com.solnonia.vtlib.room.dao

import com.solnonia.vtlib.room.converters.Converters

import androidx.room.util.getColumnIndexOrThrow

import androidx.sqlite.SQLiteConnection
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.WorkOrder
import kotlin.getEventTypeFrom

/**
 * The constructor is private, so only the two constructors below can choose classId. They also fix
 * what each slot holds.
 */
class WorkOrderStatementAction private constructor(
    private val classId: Int,
    private val value1: Any?,
    private val value2: Long,
    private val value3: Long,
    private val owner: AbstractModelDao<*>
) : (SQLiteConnection) -> Any? {

    /**
     * This constructor sets classId to 0 and puts userServerId in value1, startTime in value2 and
     * limitDate in value3.
     */
    constructor(
        userServerId: Long?,
        startTime: Long,
        limitDate: Long,
        owner: WorkOrderDao_Impl
    ) : this(0, userServerId, startTime, limitDate, owner)

    /**
     * This constructor sets classId to 1 and puts eventType in value1, vehicleAssetId in value2
     * and eventTime in value3. That order differs from the parameter order.
     */
    constructor(
        vehicleAssetId: Long,
        eventTime: Long,
        eventType: String,
        owner: EldMalfunctionDao_Impl
    ) : this(1, eventType, vehicleAssetId, eventTime, owner)

    /**
     * Branch 0 returns a List<WorkOrder>, which may be empty. Any other classId returns an
     * EldMalfunction or null.
     */
    override fun invoke(connection: SQLiteConnection): Any? {
        when (classId) {
            0 -> {
                // The cast works because classId 0 is produced only by the constructor that stores
                // a Long? in value1.
                val userServerId = value1 as Long?
                val startTime = value2
                val limitDate = value3
                // The cast cannot fail, because the classId 0 constructor requires a
                // WorkOrderDao_Impl owner. Its __converters instance decodes the columns below.
                val daoImpl = owner as WorkOrderDao_Impl
                val converters = daoImpl.__converters
                // A null userServerId makes the first test true, so rows from every user match.
                // The window is half open: with startTime 1000 and limitDate 2000, a
                // requestedStartTime of 1000 is included and 2000 is not. Rows with completedTime
                // 0 are included, rows with restState 'DELETING' are excluded, and the latest
                // requested start comes first.
                val sql = "\n        SELECT * FROM WorkOrder \n        WHERE (? IS NULL OR userServerId = ?)\n        AND completedTime = 0 \n        AND requestedStartTime >= ?\n        AND requestedStartTime < ?\n        AND restState != 'DELETING'\n        ORDER BY requestedStartTime DESC\n    "

                val statement = connection.prepare(sql)
                try {
                    // The same value is bound to parameters 1 and 2 because the SQL tests
                    // userServerId in two places.
                    if (userServerId == null) statement.bindNull(1) else statement.bindLong(1, userServerId)
                    if (userServerId == null) statement.bindNull(2) else statement.bindLong(2, userServerId)
                    statement.bindLong(3, startTime)
                    statement.bindLong(4, limitDate)

                    // The column indexes are looked up once, before the loop, and reused for every
                    // row.
                    val columnActualStart = getColumnIndexOrThrow(statement, "actualStartTime")
                    val columnActualStopTime = getColumnIndexOrThrow(statement, "actualStopTime")
                    val columnCompletedTime = getColumnIndexOrThrow(statement, "completedTime")
                    val columnRequestedStartTime = getColumnIndexOrThrow(statement, "requestedStartTime")
                    val columnViewTimeStamp = getColumnIndexOrThrow(statement, "viewTimeStamp")
                    val columnComment = getColumnIndexOrThrow(statement, "comment")
                    val columnDescription = getColumnIndexOrThrow(statement, "description")
                    val columnJobSiteId = getColumnIndexOrThrow(statement, "jobSiteId")
                    val columnSignatureFilename = getColumnIndexOrThrow(statement, "signatureFilename")
                    val columnTotalTimeWorked = getColumnIndexOrThrow(statement, "totalTimeWorked")
                    val columnUserServerId = getColumnIndexOrThrow(statement, "userServerId")
                    val columnId = getColumnIndexOrThrow(statement, "_id")
                    val columnVersionNum = getColumnIndexOrThrow(statement, "versionNum")
                    val columnServerId = getColumnIndexOrThrow(statement, "serverId")
                    val columnLastChangedDate = getColumnIndexOrThrow(statement, "lastChangedDate")
                    val columnRestState = getColumnIndexOrThrow(statement, "restState")

                    val result = mutableListOf<WorkOrder>()
                    while (statement.step()) {
                        val item = WorkOrder().apply {
                            // A date-time that the converter returns as null aborts the read
                            // through error().
                            actualStartTime = converters.dateTimeFromTimestamp(if (statement.isNull(columnActualStart)) null else statement.getLong(columnActualStart))
                                ?: error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                            actualStopTime = converters.dateTimeFromTimestamp(if (statement.isNull(columnActualStopTime)) null else statement.getLong(columnActualStopTime))
                                ?: error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                            completedTime = converters.dateTimeFromTimestamp(if (statement.isNull(columnCompletedTime)) null else statement.getLong(columnCompletedTime))
                                ?: error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                            requestedStartTime = converters.dateTimeFromTimestamp(if (statement.isNull(columnRequestedStartTime)) null else statement.getLong(columnRequestedStartTime))
                                ?: error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                            viewTimeStamp = converters.dateTimeFromTimestamp(if (statement.isNull(columnViewTimeStamp)) null else statement.getLong(columnViewTimeStamp))
                                ?: error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                            comment = statement.getText(columnComment)
                            description = statement.getText(columnDescription)
                            jobSiteId = statement.getLong(columnJobSiteId)
                            signatureFilename = if (statement.isNull(columnSignatureFilename)) null else statement.getText(columnSignatureFilename)
                            totalTimeWorked = converters.durationFromString(if (statement.isNull(columnTotalTimeWorked)) null else statement.getLong(columnTotalTimeWorked))
                                ?: error("Expected NON-NULL 'com.solnonia.hosrules.time.RDuration', but it was NULL.")
                            // this. is needed because the local userServerId from value1 would
                            // otherwise shadow the WorkOrder property inside apply.
                            this.userServerId = if (statement.isNull(columnUserServerId)) null else statement.getLong(columnUserServerId)
                            id = statement.getLong(columnId)
                            versionNum = statement.getLong(columnVersionNum)
                            serverId = if (statement.isNull(columnServerId)) null else statement.getLong(columnServerId)
                            lastChangedDate = converters.dateTimeFromTimestamp(if (statement.isNull(columnLastChangedDate)) null else statement.getLong(columnLastChangedDate))
                                ?: error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                            // restState is assigned as decoded, null included, with no error
                            // branch.
                            restState = converters.restStateFromString(if (statement.isNull(columnRestState)) null else statement.getText(columnRestState))
                        }
                        result.add(item)
                    }
                    // The list is empty when no row passes the filters.
                    return result
                } finally {
                    statement.close()
                }
            }
            else -> {
                // These reads follow the slot layout of the EldMalfunction constructor: value2
                // holds the asset, value3 the time and value1 the event type.
                val vehicleAssetId = value2
                val eventTime = value3
                val eventType = value1 as String
                val daoImpl = owner as EldMalfunctionDao_Impl
                // beginTimestamp must equal eventTime exactly, and LIMIT 1 keeps only one row.
                val sql = "\n        SELECT * FROM EldMalfunction \n        WHERE vehicleAssetId = ? \n        AND beginTimestamp = ? \n        AND eventType = ? \n        AND restState != 'DELETING'\n        LIMIT 1\n    "

                val statement = connection.prepare(sql)
                try {
                    statement.bindLong(1, vehicleAssetId)
                    statement.bindLong(2, eventTime)
                    statement.bindText(3, eventType)

                    val columnBeginTimestamp = getColumnIndexOrThrow(statement, "beginTimestamp")
                    val columnDescription = getColumnIndexOrThrow(statement, "description")
                    val columnDriverHistoryUUID = getColumnIndexOrThrow(statement, "driverHistoryUUID")
                    val columnEventType = getColumnIndexOrThrow(statement, "eventType")
                    val columnEndTimestamp = getColumnIndexOrThrow(statement, "endTimestamp")
                    val columnUserServerId = getColumnIndexOrThrow(statement, "userServerId")
                    val columnVehicleAssetId = getColumnIndexOrThrow(statement, "vehicleAssetId")
                    val columnId = getColumnIndexOrThrow(statement, "_id")
                    val columnVersionNum = getColumnIndexOrThrow(statement, "versionNum")
                    val columnServerId = getColumnIndexOrThrow(statement, "serverId")
                    val columnLastChangedDate = getColumnIndexOrThrow(statement, "lastChangedDate")
                    val columnRestState = getColumnIndexOrThrow(statement, "restState")

                    // The result is null when nothing matches.
                    return if (statement.step()) {
                        // The arguments are positional, so their order has to follow the
                        // EldMalfunction constructor. id, versionNum, serverId, lastChangedDate
                        // and restState are set afterwards in apply.
                        EldMalfunction(
                            Converters.dateTimeFromTimestamp(if (statement.isNull(columnBeginTimestamp)) null else statement.getLong(columnBeginTimestamp)) ?: error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL."),
                            statement.getText(columnDescription),
                            Converters.uuidFromString(if (statement.isNull(columnDriverHistoryUUID)) null else statement.getText(columnDriverHistoryUUID)),
                            getEventTypeFrom(statement.getText(columnEventType)) ?: error("Expected NON-NULL 'com.solnonia.hosrules.model.REventType', but it was NULL."),
                            Converters.dateTimeFromTimestamp(if (statement.isNull(columnEndTimestamp)) null else statement.getLong(columnEndTimestamp)),
                            statement.getLong(columnUserServerId),
                            if (statement.isNull(columnVehicleAssetId)) null else statement.getLong(columnVehicleAssetId)
                        ).apply {
                            id = statement.getLong(columnId)
                            versionNum = statement.getLong(columnVersionNum)
                            serverId = if (statement.isNull(columnServerId)) null else statement.getLong(columnServerId)
                            // lastChangedDate is required, and a null from the converter throws
                            // just as in the WorkOrder branch.
                            lastChangedDate = Converters.dateTimeFromTimestamp(if (statement.isNull(columnLastChangedDate)) null else statement.getLong(columnLastChangedDate)) ?: error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                            restState = Converters.restStateFromString(if (statement.isNull(columnRestState)) null else statement.getText(columnRestState))
                        }
                    } else null
                } finally {
                    statement.close()
                }
            }
        }
    }
}
