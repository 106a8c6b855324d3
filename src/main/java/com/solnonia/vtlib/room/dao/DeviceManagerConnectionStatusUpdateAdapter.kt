/*
 * Writes the fields of one entity into the numbered parameters of a fixed SQL UPDATE statement.
 * The classId given at construction picks one of thirty branches, which together cover 28 tables.
 * Room prepares the text returned by createQuery and then calls bind with each entity. Both
 * methods therefore switch on the same classId and must stay in step: the n-th `?` in a query,
 * counted from the left, is filled by the bind call with index n. Every query ends in WHERE `_id`
 * = ?, so every branch binds the entity id last, and most also bind it earlier for the SET `_id`
 * column. Nullable properties, and converter results that come back null, are written as SQL NULL.
 */
package com.solnonia.vtlib.room.dao

import com.solnonia.vtlib.room.converters.Converters

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.vtlib.media.DriverDailyDocumentMedia
import com.solnonia.vtlib.media.DvirFormMediaMap
import com.solnonia.vtlib.media.DvirPointToMedia
import com.solnonia.vtlib.media.DvirSignature
import com.solnonia.vtlib.media.WorkOrderMedia
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.model.impl.DeviceManagerConnectionStatus
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.DriverStatus
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.FailedResourceSync
import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.vtlib.model.impl.Terminal
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.UserPreference
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.VtAccount
import com.solnonia.vtlib.model.impl.WebPageCacheInfo
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.model.impl.WorkOrderCheckInOut

// Update adapter shared by several DAOs; classId selects the entity type and owner is the owning DAO.
class DeviceManagerConnectionStatusUpdateAdapter(private val owner: Any, private val classId: Int) : EntityDeleteOrUpdateAdapter<Any>() {

    /**
     * Fills the prepared statement for the entity type selected by classId. Indices are 1-based
     * and follow the column order of the matching createQuery string, so a column added to one
     * side must be added to the other at the same position. The `as` cast at the top of each
     * branch throws ClassCastException when the entity is not the expected type, and that happens
     * before anything is bound. Any classId outside 0 to 28 falls through to the WorkOrderMedia
     * branch.
     */
    public override fun bind(statement: SQLiteStatement, entity: Any) {
        // classId is fixed when the adapter is built, so every call on one adapter takes the same
        // branch. Branch n here and branch n in createQuery must name the same table and the same
        // column order.
        when (classId) {
            0 -> {
                // A bare `as` cast both checks the runtime type and smart-casts entity to Dvir for
                // the rest of this branch. That is why the lines below can read Dvir properties
                // directly without a named local of type Dvir.
                entity as Dvir

                // Bind data from a DVIR object to the SQLiteStatement
                statement.bindLong(1, entity.accountServerId)
                // certifyMessage is bound straight with bindText and has no NULL branch; location
                // and driverName below are handled the same way. The text fields that can be null
                // use the null test with bindNull instead.
                statement.bindText(2, entity.certifyMessage)
                val cdn = entity.condition
                // Enum fields that have no dedicated converter are stored by their constant name,
                // so renaming an enum constant changes what gets written to the row. A null
                // condition leaves column 3 NULL.
                val __enumToString_0 = cdn?.name
                if (__enumToString_0 == null) statement.bindNull(3) else statement.bindText(3, __enumToString_0)
                // Date-time properties go through Converters.dateTimeToTimestamp and are stored as
                // a long. When that call yields null, the column is set to NULL instead. The same
                // two-line pattern repeats for every date-time column in this file.
                val __converted = Converters.dateTimeToTimestamp(entity.endTime)
                if (__converted == null) statement.bindNull(4) else statement.bindLong(4, __converted)
                val generalComments = entity.generalComments
                if (generalComments == null) statement.bindNull(5) else statement.bindText(5, generalComments)
                val inspectionType = entity.inspectionType
                // inspectionType and inspectorType are read without a safe call, so their constant
                // names are always written as text in columns 6 and 7.
                statement.bindText(6, inspectionType.name)
                val inspectorType = entity.inspectorType
                statement.bindText(7, inspectorType.name)
                statement.bindText(8, entity.location)
                // odometerKm is written as a floating-point value with bindDouble. No rounding and
                // no unit change happen at this point.
                statement.bindDouble(9, entity.odometerKm)
                val __converted_1 = Converters.dateTimeToTimestamp(entity.startTime)
                if (__converted_1 == null) statement.bindNull(10) else statement.bindLong(10, __converted_1)
                val dvirStatus = entity.status
                // status goes through Converters.dvirStatusToString rather than .name, so the
                // stored text is whatever that converter returns. The DvirForm branches use the
                // same converter for their status column.
                val __enumToString = Converters.dvirStatusToString(dvirStatus)
                if (__enumToString == null) statement.bindNull(11) else statement.bindText(11, __enumToString)
                statement.bindLong(12, entity.userServerId)
                statement.bindText(13, entity.driverName)
                val __converted_2 = Converters.dateTimeToTimestamp(entity.driverDate)
                if (__converted_2 == null) statement.bindNull(14) else statement.bindLong(14, __converted_2)
                val mechanicName = entity.mechanicName
                if (mechanicName == null) statement.bindNull(15) else statement.bindText(15, mechanicName)
                val __converted_3 = Converters.dateTimeToTimestamp(entity.mechanicDate)
                if (__converted_3 == null) statement.bindNull(16) else statement.bindLong(16, __converted_3)
                val mechanicComment = entity.mechanicComment
                if (mechanicComment == null) statement.bindNull(17) else statement.bindText(17, mechanicComment)
                val reviewerName = entity.reviewerName
                if (reviewerName == null) statement.bindNull(18) else statement.bindText(18, reviewerName)
                val __converted_4 = Converters.dateTimeToTimestamp(entity.reviewerDate)
                if (__converted_4 == null) statement.bindNull(19) else statement.bindLong(19, __converted_4)
                val reviewerComment = entity.reviewerComment
                if (reviewerComment == null) statement.bindNull(20) else statement.bindText(20, reviewerComment)
                // The set of allowed signature types is turned into a single text value by
                // Converters.dvirSignatureTypesToString, and that value fills the
                // allowedSignatures column.
                val __converted_5 = Converters.dvirSignatureTypesToString(entity.allowedSignatures)
                if (__converted_5 == null) statement.bindNull(21) else statement.bindText(21, __converted_5)
                // Parameter 22 is the SET `_id` and parameter 27 is the WHERE `_id`, and both take
                // entity.id. The row therefore keeps its key, and only a row whose _id equals the
                // entity's id is touched. With an id of 42, both slots hold 42.
                statement.bindLong(22, entity.id)
                // versionNum is copied exactly as held on the entity; this adapter neither checks
                // it nor increments it.
                statement.bindLong(23, entity.versionNum)
                val serverId = entity.serverId
                // A null serverId is stored as NULL, not as 0.
                if (serverId == null) statement.bindNull(24) else statement.bindLong(24, serverId)
                val lastChangedDate = entity.lastChangedDate
                val timeStamp = Converters.dateTimeToTimestamp(lastChangedDate)
                if (timeStamp == null) statement.bindNull(25) else statement.bindLong(25, timeStamp)
                // The tail of id, versionNum where present, serverId, lastChangedDate and
                // restState recurs near the end of most branches. restState is stored as the text
                // returned by Converters.restStateToString.
                val restState = entity.restState
                val __enumToString_1 = Converters.restStateToString(restState)
                if (__enumToString_1 == null) statement.bindNull(26) else statement.bindText(26, __enumToString_1)
                // The Dvir query has 26 SET columns plus one WHERE key, which makes 27 parameters,
                // so this last bind fills the WHERE `_id` placeholder.
                statement.bindLong(27, entity.id)
            }
            1 -> {
                // AccountProperty has no versionNum column, so its tail starts at index 3 and
                // everything after it sits one place lower than in the Dvir branch.
                entity as AccountProperty

                // Bind data from an AccountProperty object to the SQLiteStatement
                statement.bindText(1, entity.name)
                // The `?.let { } ?: bindNull` form binds the value when it is non-null and NULL
                // otherwise. bindText returns Unit, which is not null, so the elvis part runs only
                // when value itself is null.
                entity.value?.let { statement.bindText(2, it) } ?: statement.bindNull(2)
                // The id fills the SET `_id` at index 3 here, and the WHERE copy follows at index
                // 7.
                statement.bindLong(3, entity.id)
                entity.serverId?.let { statement.bindLong(4, it) } ?: statement.bindNull(4)
                val lastChangedDate = entity.lastChangedDate
                val timeStamp = Converters.dateTimeToTimestamp(lastChangedDate)
                if (timeStamp != null) {
                    statement.bindLong(5, timeStamp)
                } else {
                    statement.bindNull(5)
                }
                val restState = entity.restState
                val __enumToString_0 = Converters.restStateToString(restState)
                if (__enumToString_0 == null) statement.bindNull(6) else statement.bindText(6, __enumToString_0)
                // Seven parameters in total: six SET columns and the WHERE key.
                statement.bindLong(7, entity.id)
            }
            2 -> {
                // Asset is the second-widest of the device-related branches: 33 SET columns plus
                // the WHERE key, 34 parameters.
                entity as Asset

                // Bind data from an Asset object to the SQLiteStatement
                val assetType = entity.assetType
                // A null assetType leaves column 1 NULL; otherwise the enum constant's name is
                // written.
                val __enumToString = assetType?.name
                if (__enumToString == null) statement.bindNull(1) else statement.bindText(1, __enumToString)
                val deactivatedAt = entity.deactivatedAt
                // deactivatedAt and deletedAt are both nullable timestamps, so an asset with
                // neither set has NULL in columns 2 and 3.
                val timeStamp = Converters.dateTimeToTimestamp(deactivatedAt)
                if (timeStamp == null) statement.bindNull(2) else statement.bindLong(2, timeStamp)
                val __converted = Converters.dateTimeToTimestamp(entity.deletedAt)
                if (__converted == null) statement.bindNull(3) else statement.bindLong(3, __converted)
                val gpsSource = entity.gpsSource
                // gpsSource, licensePlateState and regulationMode each go through their own
                // Converters function, and each becomes NULL when its converter yields null.
                val __enumToString_2 = Converters.gpsSourceToString(gpsSource)
                if (__enumToString_2 == null) statement.bindNull(4) else statement.bindText(4, __enumToString_2)
                statement.bindLong(5, entity.homeTerminalId)
                val licensePlate = entity.licensePlate
                if (licensePlate == null) statement.bindNull(6) else statement.bindText(6, licensePlate)
                val licensePlateState = entity.licensePlateState
                val __enumToString_3 = Converters.stateToString(licensePlateState)
                if (__enumToString_3 == null) statement.bindNull(7) else statement.bindText(7, __enumToString_3)
                statement.bindText(8, entity.name)
                statement.bindDouble(9, entity.odometerOffsetKm)
                val regulationMode = entity.regulationMode
                val __enumToString_4 = Converters.regulationModeToString(regulationMode)
                if (__enumToString_4 == null) statement.bindNull(10) else statement.bindText(10, __enumToString_4)
                // Booleans are stored as integers, 1 for true and 0 for false.
                // vbusConnectionRequired, useGpsOdometer and useManualEngineHours fill columns 11
                // to 13 in that order.
                statement.bindLong(11, if (entity.vbusConnectionRequired) 1 else 0)
                statement.bindLong(12, if (entity.useGpsOdometer) 1 else 0)
                statement.bindLong(13, if (entity.useManualEngineHours) 1 else 0)
                statement.bindText(14, entity.vin)
                statement.bindText(15, entity.eldConnectionType)
                val eldDevice = entity.eldDevice
                // Unlike the other nullable enums in this file, a null eldDevice is written as the
                // text NONE rather than SQL NULL. A query that tests this column for NULL will
                // therefore not match assets that have no device.
                statement.bindText(16, eldDevice?.name ?: "NONE")
                // The device description, manufacturer and name, and the MAC address, password,
                // PIN and the three Wi-Fi fields further down, are bound straight as text with no
                // NULL branch.
                statement.bindText(17, entity.eldDeviceDescription)
                statement.bindText(18, entity.eldDeviceManufacturer)
                statement.bindText(19, entity.eldDeviceName)
                val eldEsn = entity.eldEsn
                // eldEsn is a nullable whole number bound with bindLong; null is stored as NULL.
                if (eldEsn == null) statement.bindNull(20) else statement.bindLong(20, eldEsn)
                statement.bindText(21, entity.eldMacAddress)
                statement.bindText(22, entity.eldPassword)
                statement.bindText(23, entity.eldPin)
                statement.bindText(24, entity.eldWifiApSsid)
                statement.bindText(25, entity.eldWifiApPassword)
                statement.bindText(26, entity.eldWifiSsid)
                val firmwareVersion = entity.firmwareVersion
                if (firmwareVersion == null) statement.bindNull(27) else statement.bindText(27, firmwareVersion)
                val odometerOffsetUnit = entity.odometerOffsetUnit
                val __enumToString_5 = odometerOffsetUnit?.name
                if (__enumToString_5 == null) statement.bindNull(28) else statement.bindText(28, __enumToString_5)
                // Asset carries versionNum, so the tail runs id 29, versionNum 30, serverId 31,
                // lastChangedDate 32, restState 33, and the WHERE key is 34.
                statement.bindLong(29, entity.id)
                statement.bindLong(30, entity.versionNum)
                val serverId = entity.serverId
                if (serverId == null) statement.bindNull(31) else statement.bindLong(31, serverId)
                val lastChangedDate = entity.lastChangedDate
                val timeStamp_1 = Converters.dateTimeToTimestamp(lastChangedDate)
                if (timeStamp_1 == null) statement.bindNull(32) else statement.bindLong(32, timeStamp_1)
                val restState = entity.restState
                val __enumToString_6 = Converters.restStateToString(restState)
                if (__enumToString_6 == null) statement.bindNull(33) else statement.bindText(33, __enumToString_6)
                statement.bindLong(34, entity.id)
            }
            3 -> {
                // AssetStatus has no versionNum column, so its tail starts at index 8 and the
                // WHERE key is 12.
                entity as AssetStatus
                val eventTime = entity.eventTime
                val __converted = Converters.dateTimeToTimestamp(eventTime)
                if (__converted == null) statement.bindNull(1) else statement.bindLong(1, __converted)
                statement.bindDouble(2, entity.latitude)
                statement.bindDouble(3, entity.longitude)
                val totalEngineHours = entity.totalEngineHours
                // Converters.durationToString produces a value that is bound with bindLong, so
                // this duration column holds an integer, not text. The same converter and the same
                // bindLong call feed every duration column in this file.
                val __converted_1 = Converters.durationToString(totalEngineHours)
                if (__converted_1 == null) statement.bindNull(4) else statement.bindLong(4, __converted_1)
                statement.bindDouble(5, entity.totalOdometerKm)
                statement.bindLong(6, entity.userServerId)
                statement.bindLong(7, entity.vehicleAssetId)
                statement.bindLong(8, entity.id)
                val __serverId = entity.serverId
                if (__serverId == null) statement.bindNull(9) else statement.bindLong(9, __serverId)
                val __lastChangedDate = entity.lastChangedDate
                val timeStamp = Converters.dateTimeToTimestamp(__lastChangedDate)
                if (timeStamp == null) statement.bindNull(10) else statement.bindLong(10, timeStamp)
                val __restState = entity.restState
                val __enumToString = Converters.restStateToString(__restState)
                if (__enumToString == null) statement.bindNull(11) else statement.bindText(11, __enumToString)
                statement.bindLong(12, entity.id)
            }
            4 -> {
                // DeviceManagerConnectionStatus: both timestamps, the status and the asset id can
                // be null, and each becomes NULL in its column when absent.
                entity as DeviceManagerConnectionStatus
                val beginTimestamp = entity.beginTimestamp
                val __converted = Converters.dateTimeToTimestamp(beginTimestamp)
                if (__converted == null) statement.bindNull(1) else statement.bindLong(1, __converted)
                val endTimestamp = entity.endTimestamp
                val __converted_1 = Converters.dateTimeToTimestamp(endTimestamp)
                if (__converted_1 == null) statement.bindNull(2) else statement.bindLong(2, __converted_1)
                val connectionStatus = entity.connectionStatus
                // connectionStatus is stored by its enum constant name.
                val __enumToString = connectionStatus?.name
                if (__enumToString == null) statement.bindNull(3) else statement.bindText(3, __enumToString)
                statement.bindLong(4, entity.userServerId)
                val assetId = entity.assetId
                // A null assetId leaves column 5 NULL, so a connection row can exist without an
                // asset id.
                if (assetId == null) statement.bindNull(5) else statement.bindLong(5, assetId)
                // Ten parameters in total: nine SET columns, then the WHERE key.
                statement.bindLong(6, entity.id)
                val serverId = entity.serverId
                if (serverId == null) statement.bindNull(7) else statement.bindLong(7, serverId)
                val lastChangedDate = entity.lastChangedDate
                val timeStamp = Converters.dateTimeToTimestamp(lastChangedDate)
                if (timeStamp == null) statement.bindNull(8) else statement.bindLong(8, timeStamp)
                val restState = entity.restState
                val __enumToString_1 = Converters.restStateToString(restState)
                if (__enumToString_1 == null) statement.bindNull(9) else statement.bindText(9, __enumToString_1)
                statement.bindLong(10, entity.id)
            }
            5 -> {
                // DriverCalc has no versionNum column. Its sixteen SET columns plus the WHERE key
                // make 17 parameters.
                entity as DriverCalc

                // Bind data from a DriverCalc object to the SQLiteStatement
                statement.bindLong(1, entity.userServerId)
                statement.bindLong(2, entity.driverHistoryId)
                val cargo = entity.cargo

                // cargo and cycle each go through their own converter; a null result writes NULL
                // to column 3 or 4.
                val __enumToString = Converters.cargoToString(cargo)
                if (__enumToString == null) statement.bindNull(3) else statement.bindText(3, __enumToString)
                val cycle = entity.cycle

                val __enumToString_0 = Converters.cycleToString(cycle)
                if (__enumToString_0 == null) statement.bindNull(4) else statement.bindText(4, __enumToString_0)
                // The exceptions collection is flattened into one text value by
                // Converters.hosExceptionsToString.
                val __converted = Converters.hosExceptionsToString(entity.exceptions)
                if (__converted == null) statement.bindNull(5) else statement.bindText(5, __converted)
                val operatingZone = entity.operatingZone

                val __enumToString_1 = Converters.eventTypeToString(operatingZone)
                if (__enumToString_1 == null) statement.bindNull(6) else statement.bindText(6, __enumToString_1)
                val breakResetTs = entity.breakResetTs

                // breakResetTs, cycleResetTs and shiftResetTs fill the columns named
                // breakResetTimestamp, cycleResetTimestamp and shiftResetTimestamp. Property names
                // and column names differ here, so search by column name when tracing a query.
                val __converted_1 = Converters.dateTimeToTimestamp(breakResetTs)
                if (__converted_1 == null) statement.bindNull(7) else statement.bindLong(7, __converted_1)
                val cycleResetTs = entity.cycleResetTs

                val __converted_2 = Converters.dateTimeToTimestamp(cycleResetTs)
                if (__converted_2 == null) statement.bindNull(8) else statement.bindLong(8, __converted_2)
                val shiftResetTs = entity.shiftResetTs

                val __converted_3 = Converters.dateTimeToTimestamp(shiftResetTs)
                if (__converted_3 == null) statement.bindNull(9) else statement.bindLong(9, __converted_3)
                // The violations list is turned into one text value by
                // Converters.driverViolationListToString.
                val __converted_4 = Converters.driverViolationListToString(entity.violations)
                if (__converted_4 == null) statement.bindNull(10) else statement.bindText(10, __converted_4)
                // cycleResetNo and shiftResetNo are widened with toLong() because bindLong takes a
                // Long. Widening an Int to a Long never changes its value.
                statement.bindLong(11, entity.cycleResetNo.toLong())
                statement.bindLong(12, entity.shiftResetNo.toLong())
                // The id fills the SET `_id` at 13, and the WHERE key at 17 repeats it.
                statement.bindLong(13, entity.id)
                val serverId = entity.serverId
                if (serverId == null) statement.bindNull(14) else statement.bindLong(14, serverId)
                val lastChangedDate = entity.lastChangedDate
                val timeStamp_1 = Converters.dateTimeToTimestamp(lastChangedDate)
                if (timeStamp_1 == null) statement.bindNull(15) else statement.bindLong(15, timeStamp_1)
                val restState = entity.restState
                val __enumToString_2 = Converters.restStateToString(restState)
                if (__enumToString_2 == null) statement.bindNull(16) else statement.bindText(16, __enumToString_2)
                statement.bindLong(17, entity.id)
            }
            6 -> {
                // DriverDaily has 47 SET columns plus the WHERE key, making 48 parameters. Adding
                // a column means renumbering every later index and editing the query string in the
                // same place.
                entity as DriverDaily

                // Bind data from a DriverDaily object to the SQLiteStatement
                entity.androidOsVersion?.let { statement.bindText(1, it) } ?: statement.bindNull(1)
                entity.androidSoftwareVersion?.let { statement.bindText(2, it) } ?: statement.bindNull(2)
                val canOffDutyDeferDay = entity.canOffDutyDeferDay
                val __enumToString = canOffDutyDeferDay?.name
                if (__enumToString == null) statement.bindNull(3) else statement.bindText(3, __enumToString)
                // canTotalPCDist is a non-null double; canPCLimitReachedTs next to it is a
                // nullable timestamp.
                statement.bindDouble(4, entity.canTotalPCDist)
                val canPCLimitReachedTs = entity.canPCLimitReachedTs
                val __converted = Converters.dateTimeToTimestamp(canPCLimitReachedTs)
                if (__converted == null) statement.bindNull(5) else statement.bindLong(5, __converted)
                val cargo = entity.cargo

                val __enumToString_0 = Converters.cargoToString(cargo)
                if (__enumToString_0 == null) statement.bindNull(6) else statement.bindText(6, __enumToString_0)
                // carrier and carrierDotNumber are bound straight as text with no NULL branch.
                statement.bindText(7, entity.carrier)
                statement.bindText(8, entity.carrierDotNumber)
                // certified is stored as 1 or 0.
                statement.bindLong(9, if (entity.certified) 1 else 0)
                val certifyTimestamp = entity.certifyTimestamp
                val __converted_1 = Converters.dateTimeToTimestamp(certifyTimestamp)
                if (__converted_1 == null) statement.bindNull(10) else statement.bindLong(10, __converted_1)
                // coDriversStringIds and coDriverHistoryStringIds fill the columns named coDrivers
                // and coDriverHistory. Likewise the id strings at 31 to 34 fill trailersAttached,
                // trailerHistory, vehicleHistory and vehicleSelected.
                statement.bindText(11, entity.coDriversStringIds)
                statement.bindText(12, entity.coDriverHistoryStringIds)
                val cycleCan = entity.cycleCan

                // The same Converters.cycleToString serves cycleCan, cycleMex and cycleUsa, in
                // columns 13, 14 and 15.
                val __enumToString_1 = Converters.cycleToString(cycleCan)
                if (__enumToString_1 == null) statement.bindNull(13) else statement.bindText(13, __enumToString_1)
                val cycleMex = entity.cycleMex

                val __enumToString_2 = Converters.cycleToString(cycleMex)
                if (__enumToString_2 == null) statement.bindNull(14) else statement.bindText(14, __enumToString_2)
                val cycleUsa = entity.cycleUsa

                val __enumToString_3 = Converters.cycleToString(cycleUsa)
                if (__enumToString_3 == null) statement.bindNull(15) else statement.bindText(15, __enumToString_3)
                statement.bindText(16, entity.driverFullName)
                val exceptions = entity.exceptions

                val __converted_2 = Converters.hosExceptionsToString(exceptions)
                if (__converted_2 == null) statement.bindNull(17) else statement.bindText(17, __converted_2)
                entity.exceptionRemarks?.let { statement.bindText(18, it) } ?: statement.bindNull(18)
                statement.bindText(19, entity.homeTerminalAddress)
                val homeTerminalTimeZone = entity.homeTerminalTimeZone

                // homeTerminalTimeZone is stored as text from Converters.timeZoneToString, the
                // same converter that the Terminal branch uses for its timeZone column.
                val __converted_3 = Converters.timeZoneToString(homeTerminalTimeZone)
                if (__converted_3 == null) statement.bindNull(20) else statement.bindText(20, __converted_3)
                entity.iosOsVersion?.let { statement.bindText(21, it) } ?: statement.bindNull(21)
                entity.iosSoftwareVersion?.let { statement.bindText(22, it) } ?: statement.bindNull(22)
                val logDate = entity.logDate

                // logDate is cast to KotlinxLocalDate, and the toString() of its inner value is
                // stored as text. A logDate of any other type throws ClassCastException here,
                // which ends the bind part way through.
                val __kotlinxLocalDate = (logDate as KotlinxLocalDate).inner.toString()
                if (__kotlinxLocalDate == null) statement.bindNull(23) else statement.bindText(23, __kotlinxLocalDate)
                statement.bindText(24, entity.mainOfficeAddress)
                statement.bindLong(25, if (entity.manualLog) 1 else 0)
                val operatingZone = entity.operatingZone

                // operatingZone is stored by its strName property, not by its enum name.
                val __tmpStrName = operatingZone.strName
                if (__tmpStrName == null) statement.bindNull(26) else statement.bindText(26, __tmpStrName)
                entity.pdfToken?.let { statement.bindText(27, it) } ?: statement.bindNull(27)
                statement.bindText(28, entity.shippingDocsManifest)
                statement.bindText(29, entity.shippingDocsShipperCommodity)
                val startTimeOfDay = entity.startTimeOfDay

                // startTimeOfDay is stored as text from Converters.localTimeToString; the Terminal
                // branch stores its startTimeOfDay the same way.
                val __converted_4 = Converters.localTimeToString(startTimeOfDay)
                if (__converted_4 == null) statement.bindNull(30) else statement.bindText(30, __converted_4)
                statement.bindText(31, entity.trailersAttachedStringIds)
                statement.bindText(32, entity.trailerHistoryStringIds)
                statement.bindText(33, entity.vehicleHistoryStringIds)
                statement.bindText(34, entity.vehicleStringId)
                // useGpsOdometer is stored as 1 or 0.
                statement.bindLong(35, if (entity.useGpsOdometer) 1 else 0)
                statement.bindText(36, entity.username)
                statement.bindLong(37, entity.userServerId)
                val totalDrivingHours = entity.totalDrivingHours

                // The five daily totals in columns 38 to 42 all go through durationToString and
                // bindLong, so each is stored as an integer or NULL.
                val __converted_5 = Converters.durationToString(totalDrivingHours)
                if (__converted_5 == null) statement.bindNull(38) else statement.bindLong(38, __converted_5)
                val totalOffDutyHours = entity.totalOffDutyHours

                val __converted_6 = Converters.durationToString(totalOffDutyHours)
                if (__converted_6 == null) statement.bindNull(39) else statement.bindLong(39, __converted_6)
                val totalOnDutyNDHours = entity.totalOnDutyNDHours

                val __converted_7 = Converters.durationToString(totalOnDutyNDHours)
                if (__converted_7 == null) statement.bindNull(40) else statement.bindLong(40, __converted_7)
                val totalSleeperHours = entity.totalSleeperHours

                val __converted_8 = Converters.durationToString(totalSleeperHours)
                if (__converted_8 == null) statement.bindNull(41) else statement.bindLong(41, __converted_8)
                val totalWaitingAtWellSiteHours = entity.totalWaitingAtWellSiteHours

                val __converted_9 = Converters.durationToString(totalWaitingAtWellSiteHours)
                if (__converted_9 == null) statement.bindNull(42) else statement.bindLong(42, __converted_9)
                // The tail runs id 43, versionNum 44, serverId 45, lastChangedDate 46 and
                // restState 47, with the WHERE key at 48.
                statement.bindLong(43, entity.id)
                statement.bindLong(44, entity.versionNum)
                val serverId = entity.serverId
                if (serverId == null) statement.bindNull(45) else statement.bindLong(45, serverId)
                val lastChangedDate = entity.lastChangedDate
                val timeStamp = Converters.dateTimeToTimestamp(lastChangedDate)
                if (timeStamp == null) statement.bindNull(46) else statement.bindLong(46, timeStamp)
                val restState = entity.restState
                val __enumToString_4 = Converters.restStateToString(restState)
                if (__enumToString_4 == null) statement.bindNull(47) else statement.bindText(47, __enumToString_4)
                statement.bindLong(48, entity.id)
            }
            7 -> {
                // DriverDailyDocument mixes general document fields with optional purchase fields
                // such as cost and liters. Each optional field is NULL when absent.
                entity as DriverDailyDocument

                // Bind data from an DriverDailyDocument object to the SQLiteStatement
                val dateTime = entity.dateTime
                val __converted = Converters.dateTimeToTimestamp(dateTime)
                if (__converted == null) statement.bindNull(1) else statement.bindLong(1, __converted)
                statement.bindLong(2, entity.driverDailyId)
                val documentType = entity.documentType
                // documentType is stored by its enum constant name, or NULL.
                val __enumToString = documentType?.name
                if (__enumToString == null) statement.bindNull(3) else statement.bindText(3, __enumToString)
                // note is bound straight as text; referenceNumber below may be NULL.
                statement.bindText(4, entity.note)
                val referenceNumber = entity.referenceNumber
                if (referenceNumber == null) statement.bindNull(5) else statement.bindText(5, referenceNumber)
                statement.bindLong(6, entity.userServerId)
                val address = entity.address
                if (address == null) statement.bindNull(7) else statement.bindText(7, address)
                val city = entity.city
                if (city == null) statement.bindNull(8) else statement.bindText(8, city)
                // cost, liters and odometerKm are nullable doubles. A null is stored as NULL
                // rather than 0.0, so an unknown amount stays distinct from zero.
                val cost = entity.cost
                if (cost == null) statement.bindNull(9) else statement.bindDouble(9, cost)
                val country = entity.country
                if (country == null) statement.bindNull(10) else statement.bindText(10, country)
                val fuelType = entity.fuelType
                val __enumToString_0 = fuelType?.name
                if (__enumToString_0 == null) statement.bindNull(11) else statement.bindText(11, __enumToString_0)
                val liters = entity.liters
                if (liters == null) statement.bindNull(12) else statement.bindDouble(12, liters)
                val odometerKm = entity.odometerKm
                if (odometerKm == null) statement.bindNull(13) else statement.bindDouble(13, odometerKm)
                val state = entity.state
                // state goes through Converters.stateToString, the converter that the Asset branch
                // uses for licensePlateState.
                val __enumToString_1 = Converters.stateToString(state)
                if (__enumToString_1 == null) statement.bindNull(14) else statement.bindText(14, __enumToString_1)
                val vehicleAssetId = entity.vehicleAssetId
                if (vehicleAssetId == null) statement.bindNull(15) else statement.bindLong(15, vehicleAssetId)
                // The tail runs id 16, versionNum 17, serverId 18, lastChangedDate 19 and
                // restState 20, with the WHERE key at 21.
                statement.bindLong(16, entity.id)
                statement.bindLong(17, entity.versionNum)
                val serverId = entity.serverId
                if (serverId == null) statement.bindNull(18) else statement.bindLong(18, serverId)
                val lastChangedDate = entity.lastChangedDate
                val timeStamp_1 = Converters.dateTimeToTimestamp(lastChangedDate)
                if (timeStamp_1 == null) statement.bindNull(19) else statement.bindLong(19, timeStamp_1)
                val restState = entity.restState
                val __enumToString_2 = Converters.restStateToString(restState)
                if (__enumToString_2 == null) statement.bindNull(20) else statement.bindText(20, __enumToString_2)
                statement.bindLong(21, entity.id)
            }
            8 -> {
                // The media branches 8, 13, 16 and the default WorkOrderMedia branch bind the same
                // seven parameters in the same order: absolutePath, modelReferenceId, id,
                // serverId, lastChangedDate, restState and the key. Only the table name in
                // createQuery differs between them.
                entity as DriverDailyDocumentMedia

                // Bind data from an DriverDailyDocumentMedia object to the SQLiteStatement
                statement.bindText(1, entity.absolutePath)
                // modelReferenceId is a non-null long, so every media row carries a reference id.
                statement.bindLong(2, entity.modelReferenceId)
                statement.bindLong(3, entity.id)
                val serverId = entity.serverId
                if (serverId == null) statement.bindNull(4) else statement.bindLong(4, serverId)
                val lastChangedDate = entity.lastChangedDate
                val timeStamp = Converters.dateTimeToTimestamp(lastChangedDate)
                if (timeStamp == null) statement.bindNull(5) else statement.bindLong(5, timeStamp)
                val restState = entity.restState
                val __enumToString = Converters.restStateToString(restState)
                if (__enumToString == null) statement.bindNull(6) else statement.bindText(6, __enumToString)
                statement.bindLong(7, entity.id)
            }
            9 -> {
                // DriverHistory is the widest branch: 58 SET columns plus the WHERE key, 59
                // parameters. Inserting a column means shifting every later index here and editing
                // the query string at the same position.
                entity as DriverHistory
                val autoEventEndTimestamp = entity.autoEventEndTimestamp

                val __converted = Converters.dateTimeToTimestamp(autoEventEndTimestamp)
                if (__converted == null) statement.bindNull(1) else statement.bindLong(1, __converted)
                val canAdlHoursWorkShiftStart = entity.canAdlHoursWorkShiftStart

                val __converted_0 = Converters.dateTimeToTimestamp(canAdlHoursWorkShiftStart)
                if (__converted_0 == null) statement.bindNull(2) else statement.bindLong(2, __converted_0)
                val canAdlHoursWorkShiftEnd = entity.canAdlHoursWorkShiftEnd

                val __converted_1 = Converters.dateTimeToTimestamp(canAdlHoursWorkShiftEnd)
                if (__converted_1 == null) statement.bindNull(3) else statement.bindLong(3, __converted_1)
                val canAdlHoursDriving = entity.canAdlHoursDriving

                // The four canAdlHours durations and canOffDutyTimeDeferred fill columns 4 to 8 as
                // integers, or NULL.
                val __converted_2 = Converters.durationToString(canAdlHoursDriving)
                if (__converted_2 == null) statement.bindNull(4) else statement.bindLong(4, __converted_2)
                val canAdlHoursOffDuty = entity.canAdlHoursOffDuty

                val __converted_3 = Converters.durationToString(canAdlHoursOffDuty)
                if (__converted_3 == null) statement.bindNull(5) else statement.bindLong(5, __converted_3)
                val canAdlHoursOnDuty = entity.canAdlHoursOnDuty

                val __converted_4 = Converters.durationToString(canAdlHoursOnDuty)
                if (__converted_4 == null) statement.bindNull(6) else statement.bindLong(6, __converted_4)
                val canAdlHoursSleeper = entity.canAdlHoursSleeper

                val __converted_5 = Converters.durationToString(canAdlHoursSleeper)
                if (__converted_5 == null) statement.bindNull(7) else statement.bindLong(7, __converted_5)
                val canOffDutyTimeDeferred = entity.canOffDutyTimeDeferred

                val __converted_6 = Converters.durationToString(canOffDutyTimeDeferred)
                if (__converted_6 == null) statement.bindNull(8) else statement.bindLong(8, __converted_6)
                // certificationCount is an Int widened to Long for bindLong.
                statement.bindLong(9, entity.certificationCount.toLong())
                val certificationDate = entity.certificationDate

                // certificationDate is nullable. The safe call skips the cast when it is null,
                // which leaves column 10 NULL. A non-null date that is not a KotlinxLocalDate
                // throws ClassCastException.
                val __kotlinxLocalDate = certificationDate?.let { (it as KotlinxLocalDate).inner.toString() }
                if (__kotlinxLocalDate == null) statement.bindNull(10) else statement.bindText(10, __kotlinxLocalDate)
                // changeRequestedBy is a non-null long, while changeRequestedByName next to it may
                // be NULL.
                statement.bindLong(11, entity.changeRequestedBy)
                val changeRequestedByName = entity.changeRequestedByName
                if (changeRequestedByName == null) statement.bindNull(12) else statement.bindText(12, changeRequestedByName)
                val coDriverUserIds = entity.coDriverUserIds

                // coDriverUserIds go through Converters.longListToString and coDriverUsernames
                // through stringListToString, and each produces one text column.
                val __converted_7 = Converters.longListToString(coDriverUserIds)
                if (__converted_7 == null) statement.bindNull(13) else statement.bindText(13, __converted_7)
                val coDriverUsernames = entity.coDriverUsernames

                val __converted_8 = Converters.stringListToString(coDriverUsernames)
                if (__converted_8 == null) statement.bindNull(14) else statement.bindText(14, __converted_8)
                // dataCheck is an Int widened to Long.
                statement.bindLong(15, entity.dataCheck.toLong())
                // Written as 1L or 0L. The `if (...) 1 else 0` form in other branches gives the
                // same values, since those integer literals take the Long type that bindLong
                // expects.
                val isDiagnosticIndicator = if (entity.isDiagnosticIndicator) 1L else 0L
                statement.bindLong(16, isDiagnosticIndicator)
                statement.bindDouble(17, entity.distanceLastGpsKm)
                val engineHours = entity.engineHours

                val __converted_10 = Converters.durationToString(engineHours)
                if (__converted_10 == null) statement.bindNull(18) else statement.bindLong(18, __converted_10)
                statement.bindText(19, entity.editReason)
                val editTime = entity.editTime

                val __converted_11 = Converters.dateTimeToTimestamp(editTime)
                if (__converted_11 == null) statement.bindNull(20) else statement.bindLong(20, __converted_11)
                val eventSequenceIdentifier = entity.eventSequenceIdentifier
                // eventSequenceIdentifier is a nullable Int widened to Long; null stays NULL.
                if (eventSequenceIdentifier == null) statement.bindNull(21) else statement.bindLong(21, eventSequenceIdentifier.toLong())
                val eventTime = entity.eventTime

                val __converted_12 = Converters.dateTimeToTimestamp(eventTime)
                if (__converted_12 == null) statement.bindNull(22) else statement.bindLong(22, __converted_12)
                val eventType = entity.eventType
                // eventType is bound through its strName with no NULL branch. The DriverStatus and
                // EldMalfunction branches use Converters.eventTypeToString for their eventType
                // columns instead.
                statement.bindText(23, eventType.strName)
                statement.bindText(24, entity.eventTypeSpecificData)
                val gpsSource = entity.gpsSource

                val __enumToString = Converters.gpsSourceToString(gpsSource)
                if (__enumToString == null) statement.bindNull(25) else statement.bindText(25, __enumToString)
                statement.bindText(26, entity.location)
                statement.bindDouble(27, entity.latitude)
                statement.bindDouble(28, entity.longitude)
                val isMalfunctionIndicator = if (entity.isMalfunctionIndicator) 1L else 0L
                statement.bindLong(29, isMalfunctionIndicator)
                statement.bindText(30, entity.note)
                val note2 = entity.note2

                // note2 is a list that Converters.stringListToString turns into one text value in
                // column 31.
                val __converted_13 = Converters.stringListToString(note2)
                if (__converted_13 == null) statement.bindNull(31) else statement.bindText(31, __converted_13)
                statement.bindDouble(32, entity.odometerKm)
                val odometerSource = entity.odometerSource
                // odometerSource, recordOrigin and recordStatus are stored by their enum constant
                // names, and each is NULL when absent.
                val __odometerSource = odometerSource?.name
                if (__odometerSource == null) statement.bindNull(33) else statement.bindText(33, __odometerSource)
                val recordOrigin = entity.recordOrigin
                val __recordOrigin = recordOrigin?.name
                if (__recordOrigin == null) statement.bindNull(34) else statement.bindText(34, __recordOrigin)
                val recordStatus = entity.recordStatus
                val __recordStatus = recordStatus?.name
                if (__recordStatus == null) statement.bindNull(35) else statement.bindText(35, __recordStatus)
                val rejectionReason = entity.rejectionReason
                if (rejectionReason == null) statement.bindNull(36) else statement.bindText(36, rejectionReason)
                val regulationMode = entity.regulationMode

                val __enumToString_0 = Converters.regulationModeToString(regulationMode)
                if (__enumToString_0 == null) statement.bindNull(37) else statement.bindText(37, __enumToString_0)
                val relatedUuid = entity.relatedUuid

                // relatedUuid and uuid at column 50 both go through Converters.uuidToString, so
                // both are stored as text.
                val __converted_14 = Converters.uuidToString(relatedUuid)
                if (__converted_14 == null) statement.bindNull(38) else statement.bindText(38, __converted_14)
                val shippingDocsManifestNo = entity.shippingDocsManifestNo
                if (shippingDocsManifestNo == null) statement.bindNull(39) else statement.bindText(39, shippingDocsManifestNo)
                statement.bindDouble(40, entity.speedKph)
                val state = entity.state

                val __enumToString_1 = Converters.stateToString(state)
                if (__enumToString_1 == null) statement.bindNull(41) else statement.bindText(41, __enumToString_1)
                val trailerNumbers = entity.trailerNumbers
                if (trailerNumbers == null) statement.bindNull(42) else statement.bindText(42, trailerNumbers)
                statement.bindLong(43, entity.userServerId)
                statement.bindText(44, entity.username)
                val vehicleAssetId = entity.vehicleAssetId
                if (vehicleAssetId == null) statement.bindNull(45) else statement.bindLong(45, vehicleAssetId)
                statement.bindText(46, entity.vin)
                val deletedAt = entity.deletedAt

                val __converted_15 = Converters.dateTimeToTimestamp(deletedAt)
                if (__converted_15 == null) statement.bindNull(47) else statement.bindLong(47, __converted_15)
                val isDriverEdit = if (entity.isDriverEdit) 1L else 0L
                statement.bindLong(48, isDriverEdit)
                val modifiedAt = entity.modifiedAt

                val __converted_16 = Converters.dateTimeToTimestamp(modifiedAt)
                if (__converted_16 == null) statement.bindNull(49) else statement.bindLong(49, __converted_16)
                val uuid = entity.uuid

                val __converted_17 = Converters.uuidToString(uuid)
                if (__converted_17 == null) statement.bindNull(50) else statement.bindText(50, __converted_17)
                val validBeginTime = entity.validBeginTime

                val __converted_18 = Converters.dateTimeToTimestamp(validBeginTime)
                if (__converted_18 == null) statement.bindNull(51) else statement.bindLong(51, __converted_18)
                val validEndTime = entity.validEndTime

                val __converted_19 = Converters.dateTimeToTimestamp(validEndTime)
                if (__converted_19 == null) statement.bindNull(52) else statement.bindLong(52, __converted_19)
                val rejectedByUserServerIds = entity.rejectedByUserServerIds

                // rejectedByUserServerIds is a set, which Converters.longSetToString turns into
                // one text value.
                val __converted_20 = Converters.longSetToString(rejectedByUserServerIds)
                if (__converted_20 == null) statement.bindNull(53) else statement.bindText(53, __converted_20)
                // The tail runs id 54, versionNum 55, serverId 56, lastChangedDate 57 and
                // restState 58, with the WHERE key at 59.
                statement.bindLong(54, entity.id)
                statement.bindLong(55, entity.versionNum)
                val serverId = entity.serverId
                if (serverId == null) statement.bindNull(56) else statement.bindLong(56, serverId)
                val lastChangedDate = entity.lastChangedDate
                val timeStamp = Converters.dateTimeToTimestamp(lastChangedDate)
                if (timeStamp == null) statement.bindNull(57) else statement.bindLong(57, timeStamp)
                val restState = entity.restState
                val __enumToString_2 = Converters.restStateToString(restState)
                if (__enumToString_2 == null) statement.bindNull(58) else statement.bindText(58, __enumToString_2)
                statement.bindLong(59, entity.id)
            }
            10 -> {
                // This branch writes each null test as a full if/else block, with the same effect
                // as the one-line form used elsewhere. It has no versionNum column: 32 SET columns
                // plus the key make 33 parameters.
                entity as DriverStatus

                // Bind data from a DriverStatus object to the SQLiteStatement
                statement.bindLong(1, entity.accountServerId)
                val assetId = entity.assetId
                if (assetId == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindLong(2, assetId)
                }
                val availableBreak = entity.availableBreak
                // The available break, cycle, drive and shift times, engineHours and the two
                // gainTime amounts are all durations stored as integers through durationToString.
                val durationMillis = Converters.durationToString(availableBreak)
                if (durationMillis == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindLong(3, durationMillis)
                }
                val availableCycle = entity.availableCycle
                val durationMillis_1 = Converters.durationToString(availableCycle)
                if (durationMillis_1 == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindLong(4, durationMillis_1)
                }
                val durationMillis_2 = Converters.durationToString(entity.availableDrive)
                if (durationMillis_2 == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindLong(5, durationMillis_2)
                }
                val durationMillis_3 = Converters.durationToString(entity.availableShift)
                if (durationMillis_3 == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindLong(6, durationMillis_3)
                }
                val durationMillis_4 = Converters.durationToString(entity.engineHours)
                if (durationMillis_4 == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindLong(7, durationMillis_4)
                }
                val __converted = Converters.dateTimeToTimestamp(entity.eventTime)
                if (__converted == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindLong(8, __converted)
                }
                val __enumToString = Converters.eventTypeToString(entity.eventType)
                if (__enumToString == null) {
                    statement.bindNull(9)
                } else {
                    statement.bindText(9, __enumToString)
                }
                val fuelLevel = entity.fuelLevel
                if (fuelLevel == null) {
                    statement.bindNull(10)
                } else {
                    // fuelLevel is a nullable Int widened to Long; null stays NULL.
                    statement.bindLong(10, fuelLevel.toLong())
                }
                val durationMillis_5 = Converters.durationToString(entity.gainTimeHowMuch)
                if (durationMillis_5 == null) {
                    statement.bindNull(11)
                } else {
                    statement.bindLong(11, durationMillis_5)
                }
                val durationMillis_6 = Converters.durationToString(entity.gainTimeHowMuchNextDay)
                if (durationMillis_6 == null) {
                    statement.bindNull(12)
                } else {
                    statement.bindLong(12, durationMillis_6)
                }
                val __converted_0 = Converters.dateTimeToTimestamp(entity.gainTimeWhen)
                if (__converted_0 == null) {
                    statement.bindNull(13)
                } else {
                    statement.bindLong(13, __converted_0)
                }
                // gainTimeWhich is bound straight as text, while gainTimeWhen just above is a
                // nullable timestamp.
                statement.bindText(14, entity.gainTimeWhich)
                val __enumToString_0 = Converters.gpsSourceToString(entity.gpsSource)
                if (__enumToString_0 == null) {
                    statement.bindNull(15)
                } else {
                    statement.bindText(15, __enumToString_0)
                }
                // heading is converted with toLong() before binding, so the column receives an
                // integer.
                statement.bindLong(16, entity.heading.toLong())
                statement.bindDouble(17, entity.latitude)
                statement.bindDouble(18, entity.longitude)
                // location, mobileOSVersion, nextViolation and softwareVersion each become NULL
                // when absent and text otherwise.
                if (entity.location == null) {
                    statement.bindNull(19)
                } else {
                    statement.bindText(19, entity.location!!)
                }
                if (entity.mobileOSVersion == null) {
                    statement.bindNull(20)
                } else {
                    statement.bindText(20, entity.mobileOSVersion!!)
                }
                if (entity.nextViolation == null) {
                    statement.bindNull(21)
                } else {
                    statement.bindText(21, entity.nextViolation!!)
                }
                val __converted_1 = Converters.dateTimeToTimestamp(entity.nextViolationTimestamp)
                if (__converted_1 == null) {
                    statement.bindNull(22)
                } else {
                    statement.bindLong(22, __converted_1)
                }
                statement.bindDouble(23, entity.odometerKm)
                if (entity.softwareVersion == null) {
                    statement.bindNull(24)
                } else {
                    statement.bindText(24, entity.softwareVersion!!)
                }
                statement.bindDouble(25, entity.speedKph)
                statement.bindLong(26, entity.userServerId)
                // vbusConnected and vehiclePowerOn are stored as 1 or 0.
                statement.bindLong(27, if (entity.vbusConnected) 1 else 0)
                statement.bindLong(28, if (entity.vehiclePowerOn) 1 else 0)
                // The id fills the SET `_id` at 29, and the WHERE key at 33 repeats it.
                statement.bindLong(29, entity.id)
                val serverId = entity.serverId
                if (serverId == null) {
                    statement.bindNull(30)
                } else {
                    statement.bindLong(30, serverId)
                }
                val lastChangedDate = entity.lastChangedDate
                val timeStamp = Converters.dateTimeToTimestamp(lastChangedDate)
                if (timeStamp == null) {
                    statement.bindNull(31)
                } else {
                    statement.bindLong(31, timeStamp)
                }
                val __enumToString_1 = Converters.restStateToString(entity.restState)
                if (__enumToString_1 == null) {
                    statement.bindNull(32)
                } else {
                    statement.bindText(32, __enumToString_1)
                }
                statement.bindLong(33, entity.id)
            }
            11 -> {
                // DvirArea: nine parameters, with versionNum in the tail.
                entity as DvirArea

                // Bind data from a DvirArea object to the SQLiteStatement
                statement.bindLong(1, entity.dvirFormId)
                // index is an Int widened to Long, and it fills the column named orderIndex, not a
                // column named index.
                statement.bindLong(2, entity.index.toLong())
                statement.bindText(3, entity.name)
                // The tail runs id 4, versionNum 5, serverId 6, lastChangedDate 7 and restState 8,
                // with the WHERE key at 9.
                statement.bindLong(4, entity.id)
                statement.bindLong(5, entity.versionNum)
                val serverId = entity.serverId
                if (serverId == null) statement.bindNull(6) else statement.bindLong(6, serverId)
                val lastChangedDate = entity.lastChangedDate
                val timeStamp = Converters.dateTimeToTimestamp(lastChangedDate)
                if (timeStamp == null) statement.bindNull(7) else statement.bindLong(7, timeStamp)
                val __enumToString = Converters.restStateToString(entity.restState)
                if (__enumToString == null) statement.bindNull(8) else statement.bindText(8, __enumToString)
                statement.bindLong(9, entity.id)
            }
            12 -> {
                // Branches 12, 14 and 15 all cast to DvirForm and bind the same fourteen
                // parameters, and their createQuery strings are identical. All three therefore
                // update the DvirForm table in the same way, and a change to DvirForm columns has
                // to be made in all three branches and all three query strings.
                entity as DvirForm

                // Bind data from an DvirForm object to the SQLiteStatement
                statement.bindLong(1, entity.accountServerId)
                val deletedAt = entity.deletedAt
                val timeStamp = Converters.dateTimeToTimestamp(deletedAt)
                if (timeStamp == null) statement.bindNull(2) else statement.bindLong(2, timeStamp)
                // description is nullable; when it is non-null its text is bound into column 3.
                if (entity.description == null) statement.bindNull(3) else statement.bindText(3, entity.description!!)
                val dvirStatus = entity.status
                val __enumToString = Converters.dvirStatusToString(dvirStatus)
                if (__enumToString == null) statement.bindNull(4) else statement.bindText(4, __enumToString)
                val equipmentId = entity.equipmentId
                if (equipmentId == null) statement.bindNull(5) else statement.bindLong(5, equipmentId)
                statement.bindText(6, entity.name)
                statement.bindLong(7, if (entity.isTemplate) 1 else 0)
                // userServerId is nullable on DvirForm, so a form row can have NULL in this
                // column.
                val userServerId = entity.userServerId
                if (userServerId == null) statement.bindNull(8) else statement.bindLong(8, userServerId)
                statement.bindLong(9, entity.id)
                statement.bindLong(10, entity.versionNum)
                val serverId = entity.serverId
                if (serverId == null) statement.bindNull(11) else statement.bindLong(11, serverId)
                val lastChangedDate = entity.lastChangedDate
                val timeStamp_1 = Converters.dateTimeToTimestamp(lastChangedDate)
                if (timeStamp_1 == null) statement.bindNull(12) else statement.bindLong(12, timeStamp_1)
                val restState = entity.restState
                val __enumToString_0 = Converters.restStateToString(restState)
                if (__enumToString_0 == null) statement.bindNull(13) else statement.bindText(13, __enumToString_0)
                statement.bindLong(14, entity.id)
            }
            13 -> {
                entity as DvirFormMediaMap

                // Bind data from a DvirFormMediaMap object to the SQLiteStatement
                statement.bindText(1, entity.absolutePath)
                statement.bindLong(2, entity.modelReferenceId)
                statement.bindLong(3, entity.id)
                val serverId = entity.serverId
                if (serverId == null) statement.bindNull(4) else statement.bindLong(4, serverId)
                val lastChangedDate = entity.lastChangedDate
                val timeStamp = Converters.dateTimeToTimestamp(lastChangedDate)
                if (timeStamp == null) statement.bindNull(5) else statement.bindLong(5, timeStamp)
                val restState = entity.restState
                val __enumToString = Converters.restStateToString(restState)
                if (__enumToString == null) statement.bindNull(6) else statement.bindText(6, __enumToString)
                statement.bindLong(7, entity.id)
            }
            14 -> {
                // Same binding as branch 12, indices 1 to 14 included.
                entity as DvirForm

                // Bind data from an DvirForm object to the SQLiteStatement
                statement.bindLong(1, entity.accountServerId)
                val deletedAt = entity.deletedAt
                val timeStamp = Converters.dateTimeToTimestamp(deletedAt)
                if (timeStamp == null) statement.bindNull(2) else statement.bindLong(2, timeStamp)
                if (entity.description == null) statement.bindNull(3) else statement.bindText(3, entity.description!!)

                val dvirStatus = entity.status
                val __enumToString = Converters.dvirStatusToString(dvirStatus)
                if (__enumToString == null) statement.bindNull(4) else statement.bindText(4, __enumToString)
                val equipmentId = entity.equipmentId
                if (equipmentId == null) statement.bindNull(5) else statement.bindLong(5, equipmentId)
                statement.bindText(6, entity.name)
                statement.bindLong(7, if (entity.isTemplate) 1 else 0)
                val userServerId = entity.userServerId
                if (userServerId == null) statement.bindNull(8) else statement.bindLong(8, userServerId)
                statement.bindLong(9, entity.id)
                statement.bindLong(10, entity.versionNum)
                val serverId = entity.serverId
                if (serverId == null) statement.bindNull(11) else statement.bindLong(11, serverId)
                val lastChangedDate = entity.lastChangedDate
                val timeStamp_1 = Converters.dateTimeToTimestamp(lastChangedDate)
                if (timeStamp_1 == null) statement.bindNull(12) else statement.bindLong(12, timeStamp_1)
                val restState = entity.restState
                val __enumToString_0 = Converters.restStateToString(restState)
                if (__enumToString_0 == null) statement.bindNull(13) else statement.bindText(13, __enumToString_0)
                statement.bindLong(14, entity.id)
            }
            15 -> {
                // Same binding as branches 12 and 14, indices 1 to 14 included.
                entity as DvirForm

                // Bind data from an DvirForm object to the SQLiteStatement
                statement.bindLong(1, entity.accountServerId)
                val deletedAt = entity.deletedAt
                val timeStamp = Converters.dateTimeToTimestamp(deletedAt)
                if (timeStamp == null) statement.bindNull(2) else statement.bindLong(2, timeStamp)
                if (entity.description == null) statement.bindNull(3) else statement.bindText(3, entity.description!!)
                val dvirStatus = entity.status
                val __enumToString = Converters.dvirStatusToString(dvirStatus)
                if (__enumToString == null) statement.bindNull(4) else statement.bindText(4, __enumToString)
                val equipmentId = entity.equipmentId
                if (equipmentId == null) statement.bindNull(5) else statement.bindLong(5, equipmentId)
                statement.bindText(6, entity.name)
                statement.bindLong(7, if (entity.isTemplate) 1 else 0)
                val userServerId = entity.userServerId
                if (userServerId == null) statement.bindNull(8) else statement.bindLong(8, userServerId)
                statement.bindLong(9, entity.id)
                statement.bindLong(10, entity.versionNum)
                val serverId = entity.serverId
                if (serverId == null) statement.bindNull(11) else statement.bindLong(11, serverId)
                val lastChangedDate = entity.lastChangedDate
                val timeStamp_1 = Converters.dateTimeToTimestamp(lastChangedDate)
                if (timeStamp_1 == null) statement.bindNull(12) else statement.bindLong(12, timeStamp_1)
                val restState = entity.restState
                val __enumToString_0 = Converters.restStateToString(restState)
                if (__enumToString_0 == null) statement.bindNull(13) else statement.bindText(13, __enumToString_0)
                statement.bindLong(14, entity.id)
            }
            16 -> {
                // Same seven-parameter media layout as branch 8, written against the
                // DvirPointToMedia table.
                entity as DvirPointToMedia

                // Bind data from an DvirPointToMedia object to the SQLiteStatement
                statement.bindText(1, entity.absolutePath)
                statement.bindLong(2, entity.modelReferenceId)
                statement.bindLong(3, entity.id)
                val serverId = entity.serverId
                if (serverId == null) statement.bindNull(4) else statement.bindLong(4, serverId)
                val lastChangedDate = entity.lastChangedDate
                val timeStamp = Converters.dateTimeToTimestamp(lastChangedDate)
                if (timeStamp == null) statement.bindNull(5) else statement.bindLong(5, timeStamp)
                val restState = entity.restState
                val __enumToString = Converters.restStateToString(restState)
                if (__enumToString == null) statement.bindNull(6) else statement.bindText(6, __enumToString)
                statement.bindLong(7, entity.id)
            }
            17 -> {
                // signatureType comes first, which shifts the media fields one place right
                // compared with the other media branches: absolutePath at 2, modelReferenceId at
                // 3, id at 4 and the WHERE key at 8.
                entity as DvirSignature

                // Bind data from an DvirSignature object to the SQLiteStatement
                val signatureType = entity.signatureType
                // signatureType is read without a safe call, so its constant name is always
                // written.
                statement.bindText(1, signatureType.name)
                statement.bindText(2, entity.absolutePath)
                statement.bindLong(3, entity.modelReferenceId)
                statement.bindLong(4, entity.id)
                val serverId = entity.serverId
                if (serverId == null) statement.bindNull(5) else statement.bindLong(5, serverId)
                val lastChangedDate = entity.lastChangedDate
                val timeStamp = Converters.dateTimeToTimestamp(lastChangedDate)
                if (timeStamp == null) statement.bindNull(6) else statement.bindLong(6, timeStamp)
                val restState = entity.restState
                val __enumToString_0 = Converters.restStateToString(restState)
                if (__enumToString_0 == null) statement.bindNull(7) else statement.bindText(7, __enumToString_0)
                statement.bindLong(8, entity.id)
            }
            18 -> {
                // EldMalfunction: 12 SET columns plus the WHERE key make 13 parameters, with
                // versionNum in the tail.
                entity as EldMalfunction

                // Bind data from an EldMalfunction object to the SQLiteStatement
                val beginTimestamp = entity.beginTimestamp
                val __converted = Converters.dateTimeToTimestamp(beginTimestamp)
                if (__converted == null) statement.bindNull(1) else statement.bindLong(1, __converted)
                // description is bound straight as text with no NULL branch.
                statement.bindText(2, entity.description)
                val driverHistoryUUID = entity.driverHistoryUUID

                // driverHistoryUUID is stored as text from Converters.uuidToString, or NULL.
                val __converted_0 = Converters.uuidToString(driverHistoryUUID)
                if (__converted_0 == null) statement.bindNull(3) else statement.bindText(3, __converted_0)
                val eventType = entity.eventType
                // eventType goes through Converters.eventTypeToString; a null result writes NULL.
                val __enumToString = Converters.eventTypeToString(eventType)
                if (__enumToString == null) statement.bindNull(4) else statement.bindText(4, __enumToString)
                val endTimestamp = entity.endTimestamp
                val __converted_1 = Converters.dateTimeToTimestamp(endTimestamp)
                if (__converted_1 == null) statement.bindNull(5) else statement.bindLong(5, __converted_1)
                statement.bindLong(6, entity.userServerId)
                val vehicleAssetId = entity.vehicleAssetId
                if (vehicleAssetId == null) statement.bindNull(7) else statement.bindLong(7, vehicleAssetId)
                // The tail runs id 8, versionNum 9, serverId 10, lastChangedDate 11 and restState
                // 12, with the WHERE key at 13.
                statement.bindLong(8, entity.id)
                statement.bindLong(9, entity.versionNum)
                val serverId = entity.serverId
                if (serverId == null) statement.bindNull(10) else statement.bindLong(10, serverId)
                val lastChangedDate = entity.lastChangedDate
                val timeStamp = Converters.dateTimeToTimestamp(lastChangedDate)
                if (timeStamp == null) statement.bindNull(11) else statement.bindLong(11, timeStamp)
                val restState = entity.restState
                val __enumToString_0 = Converters.restStateToString(restState)
                if (__enumToString_0 == null) statement.bindNull(12) else statement.bindText(12, __enumToString_0)
                statement.bindLong(13, entity.id)
            }
            19 -> {
                // FailedResourceSync has no serverId, lastChangedDate or restState columns, so the
                // id fills both index 6 and index 7.
                entity as FailedResourceSync

                // Bind data from an FailedResourceSync object to the SQLiteStatement
                statement.bindText(1, entity.absolutePath)
                // numNonIoFailures is an Int widened to Long.
                statement.bindLong(2, entity.numNonIoFailures.toLong())
                statement.bindLong(3, entity.objectId)
                val objectLastChangedDate = entity.objectLastChangedDate
                // objectLastChangedDate is the timestamp of the object this row refers to, not of
                // this row; it becomes NULL when the converter yields null.
                val timeStamp = Converters.dateTimeToTimestamp(objectLastChangedDate)
                if (timeStamp == null) statement.bindNull(4) else statement.bindLong(4, timeStamp)
                val objectType = entity.objectType
                // objectType is read without a safe call, and its constant name is always written.
                statement.bindText(5, objectType.name)
                statement.bindLong(6, entity.id)
                statement.bindLong(7, entity.id)
            }
            20 -> {
                // Every address part, name and note is bound straight as text; latitude and
                // longitude are doubles. Fifteen SET columns plus the key make 16 parameters.
                entity as JobSite

                // Bind data from a JobSite object to the SQLiteStatement
                statement.bindText(1, entity.fullAddress)
                statement.bindText(2, entity.city)
                statement.bindText(3, entity.country)
                statement.bindText(4, entity.postalCode)
                statement.bindText(5, entity.state)
                statement.bindText(6, entity.street)
                statement.bindText(7, entity.name)
                statement.bindText(8, entity.note)
                statement.bindDouble(9, entity.latitude)
                statement.bindDouble(10, entity.longitude)
                // The tail runs id 11, versionNum 12, serverId 13, lastChangedDate 14 and
                // restState 15, with the WHERE key at 16.
                statement.bindLong(11, entity.id)
                statement.bindLong(12, entity.versionNum)
                val serverId = entity.serverId
                if (serverId == null) statement.bindNull(13) else statement.bindLong(13, serverId)
                val lastChangedDate = entity.lastChangedDate
                val timeStamp = Converters.dateTimeToTimestamp(lastChangedDate)
                if (timeStamp == null) statement.bindNull(14) else statement.bindLong(14, timeStamp)
                val restState = entity.restState
                val __enumToString = Converters.restStateToString(restState)
                if (__enumToString == null) statement.bindNull(15) else statement.bindText(15, __enumToString)
                statement.bindLong(16, entity.id)
            }
            21 -> {
                // This branch updates the LoggedInUser table, and accountName fills that table's
                // column named email.
                entity as VtAccount

                // Bind data from an VtAccount object to the SQLiteStatement
                statement.bindText(1, entity.accountName)
                // isForegroundAccount and isBackgroundAccount are stored separately, each as 1L or
                // 0L.
                val isForegroundAccount = if (entity.isForegroundAccount) 1L else 0L
                statement.bindLong(2, isForegroundAccount)
                val isBackgroundAccount = if (entity.isBackgroundAccount) 1L else 0L
                statement.bindLong(3, isBackgroundAccount)
                // No serverId or tail columns: the id fills SET `_id` at 4 and the WHERE key at 5.
                statement.bindLong(4, entity.id)
                statement.bindLong(5, entity.id)
            }
            22 -> {
                // Terminal has no versionNum: 19 SET columns plus the key make 20 parameters.
                entity as Terminal

                // Bind data from a Terminal object to the SQLiteStatement
                statement.bindText(1, entity.city)
                val country = entity.country
                // country is stored by its enum constant name, or NULL.
                val __enumToString = country?.name
                if (__enumToString == null) statement.bindNull(2) else statement.bindText(2, __enumToString)
                val deletedAt = entity.deletedAt
                val timeStamp = Converters.dateTimeToTimestamp(deletedAt)
                if (timeStamp == null) statement.bindNull(3) else statement.bindLong(3, timeStamp)
                // isMainOffice is stored as 1 or 0.
                val isMainOffice = if (entity.isMainOffice) 1L else 0L
                statement.bindLong(4, isMainOffice)
                statement.bindDouble(5, entity.latitude)
                statement.bindDouble(6, entity.longitude)
                statement.bindText(7, entity.name)
                statement.bindText(8, entity.phoneNumber)
                statement.bindText(9, entity.postalCode)
                val startTimeOfDay = entity.startTimeOfDay
                // startTimeOfDay goes through Converters.localTimeToString, as it does in the
                // DriverDaily branch.
                val __converted = Converters.localTimeToString(startTimeOfDay)
                if (__converted == null) statement.bindNull(10) else statement.bindText(10, __converted)
                val state = entity.state
                // Terminal stores state by its enum constant name, while the Asset,
                // DriverDailyDocument and DriverHistory branches use Converters.stateToString for
                // their state columns.
                val __name = state?.name
                if (__name == null) statement.bindNull(11) else statement.bindText(11, __name)
                statement.bindText(12, entity.street)
                statement.bindText(13, entity.terminalCode)
                val timeZone = entity.timeZone
                // timeZone is stored as text from Converters.timeZoneToString, or NULL.
                val __converted1 = Converters.timeZoneToString(timeZone)
                if (__converted1 == null) statement.bindNull(14) else statement.bindText(14, __converted1)
                val ymRadiusThresholdKm = entity.ymRadiusThresholdKm
                // ymRadiusThresholdKm is a nullable double; null stays NULL rather than 0.0.
                if (ymRadiusThresholdKm == null) statement.bindNull(15) else statement.bindDouble(15, ymRadiusThresholdKm)
                // The tail runs id 16, serverId 17, lastChangedDate 18 and restState 19, with the
                // WHERE key at 20.
                statement.bindLong(16, entity.id)
                val serverId = entity.serverId
                if (serverId == null) statement.bindNull(17) else statement.bindLong(17, serverId)
                val lastChangedDate = entity.lastChangedDate
                val timeStamp_1 = Converters.dateTimeToTimestamp(lastChangedDate)
                if (timeStamp_1 == null) statement.bindNull(18) else statement.bindLong(18, timeStamp_1)
                val restState = entity.restState
                val __enumToString_0 = Converters.restStateToString(restState)
                if (__enumToString_0 == null) statement.bindNull(19) else statement.bindText(19, __enumToString_0)
                statement.bindLong(20, entity.id)
            }
            23 -> {
                // User has no versionNum: 14 SET columns plus the key make 15 parameters.
                entity as User

                // Bind data from a User object to the SQLiteStatement
                val active = if (entity.active) 1L else 0L
                statement.bindLong(1, active)
                statement.bindText(2, entity.alias)
                val deletedAt = entity.deletedAt
                val timeStamp = Converters.dateTimeToTimestamp(deletedAt)
                if (timeStamp == null) statement.bindNull(3) else statement.bindLong(3, timeStamp)
                statement.bindText(4, entity.email)
                val enabledFeatures = entity.enabledFeatures

                // enabledFeatures is turned into one text value by
                // Converters.enabledFeaturesToString, or NULL.
                val __converted = Converters.enabledFeaturesToString(enabledFeatures)
                if (__converted == null) statement.bindNull(5) else statement.bindText(5, __converted)
                statement.bindText(6, entity.firstName)
                statement.bindLong(7, entity.homeTerminalId)
                statement.bindText(8, entity.lastName)
                val permissions = entity.permissions

                // permissions is turned into one text value by Converters.userPermissionsToString,
                // or NULL.
                val __converted1 = Converters.userPermissionsToString(permissions)
                if (__converted1 == null) statement.bindNull(9) else statement.bindText(9, __converted1)
                statement.bindText(10, entity.suffix)
                // The id fills SET `_id` at 11, and the WHERE key at 15 repeats it.
                statement.bindLong(11, entity.id)
                val serverId = entity.serverId
                if (serverId == null) statement.bindNull(12) else statement.bindLong(12, serverId)
                val lastChangedDate = entity.lastChangedDate
                val timeStamp_1 = Converters.dateTimeToTimestamp(lastChangedDate)
                if (timeStamp_1 == null) statement.bindNull(13) else statement.bindLong(13, timeStamp_1)
                val restState = entity.restState
                val __enumToString = Converters.restStateToString(restState)
                if (__enumToString == null) statement.bindNull(14) else statement.bindText(14, __enumToString)
                statement.bindLong(15, entity.id)
            }
            24 -> {
                // UserPreference: the user id, type, key and string value fill columns 1 to 4,
                // followed by the usual tail without versionNum.
                entity as UserPreference

                // Bind data from a UserPreference object to the SQLiteStatement
                statement.bindLong(1, entity.userServerId)
                val prefType = entity.prefType
                // prefType is stored by its constant name. key and stringVal that follow are bound
                // straight as text.
                statement.bindText(2, prefType.name)
                statement.bindText(3, entity.key)
                statement.bindText(4, entity.stringVal)
                // The tail runs id 5, serverId 6, lastChangedDate 7 and restState 8, with the
                // WHERE key at 9.
                statement.bindLong(5, entity.id)
                val serverId = entity.serverId
                if (serverId == null) statement.bindNull(6) else statement.bindLong(6, serverId)
                val lastChangedDate = entity.lastChangedDate
                val timeStamp = Converters.dateTimeToTimestamp(lastChangedDate)
                if (timeStamp == null) statement.bindNull(7) else statement.bindLong(7, timeStamp)
                val restState = entity.restState
                val __enumToString_0 = Converters.restStateToString(restState)
                if (__enumToString_0 == null) statement.bindNull(8) else statement.bindText(8, __enumToString_0)
                statement.bindLong(9, entity.id)
            }
            25 -> {
                // VbusData: 49 SET columns plus the key make 50 parameters. Most sensor readings
                // are nullable and are stored as NULL when absent, so a missing reading stays
                // distinct from zero.
                entity as VbusData

                // Bind data from a VbusData object to the SQLiteStatement
                val timestamp = entity.timestamp
                val __converted = Converters.dateTimeToTimestamp(timestamp)
                if (__converted == null) statement.bindNull(1) else statement.bindLong(1, __converted)
                // engineRpm, speedKph, odometerKm and engineHours are non-null doubles.
                // engineHours is stored here as a double, not through durationToString as in the
                // DriverHistory and DriverStatus branches.
                statement.bindDouble(2, entity.engineRpm)
                statement.bindDouble(3, entity.speedKph)
                statement.bindDouble(4, entity.odometerKm)
                statement.bindDouble(5, entity.engineHours)
                val driverHistoryId = entity.driverHistoryId
                // driverHistoryId and vehicleAssetId are nullable, so a reading can be stored
                // without a driver history row or a vehicle.
                if (driverHistoryId == null) statement.bindNull(6) else statement.bindLong(6, driverHistoryId)
                statement.bindLong(7, entity.userServerId)
                val vehicleAssetId = entity.vehicleAssetId
                if (vehicleAssetId == null) statement.bindNull(8) else statement.bindLong(8, vehicleAssetId)
                val batteryVoltage = entity.batteryVoltage
                if (batteryVoltage == null) statement.bindNull(9) else statement.bindDouble(9, batteryVoltage)
                val deviceSerialNumber = entity.deviceSerialNumber
                if (deviceSerialNumber == null) statement.bindNull(10) else statement.bindText(10, deviceSerialNumber)
                val dtc = entity.dtc
                if (dtc == null) statement.bindNull(11) else statement.bindText(11, dtc)
                val dtcTimestamp = entity.dtcTimestamp
                val __converted_0 = Converters.dateTimeToTimestamp(dtcTimestamp)
                if (__converted_0 == null) statement.bindNull(12) else statement.bindLong(12, __converted_0)
                val engineCoolantTempCelsius = entity.engineCoolantTempCelsius
                if (engineCoolantTempCelsius == null) statement.bindNull(13) else statement.bindDouble(13, engineCoolantTempCelsius)
                val engineOilPressurekPa = entity.engineOilPressurekPa
                if (engineOilPressurekPa == null) statement.bindNull(14) else statement.bindDouble(14, engineOilPressurekPa)
                val engineRpmTimestamp = entity.engineRpmTimestamp
                val __converted_1 = Converters.dateTimeToTimestamp(engineRpmTimestamp)
                if (__converted_1 == null) statement.bindNull(15) else statement.bindLong(15, __converted_1)
                val engineHoursTimestamp = entity.engineHoursTimestamp
                val __converted_2 = Converters.dateTimeToTimestamp(engineHoursTimestamp)
                if (__converted_2 == null) statement.bindNull(16) else statement.bindLong(16, __converted_2)
                val firmwareVersion = entity.firmwareVersion
                if (firmwareVersion == null) statement.bindNull(17) else statement.bindText(17, firmwareVersion)
                val fuelEconomy = entity.fuelEconomy
                if (fuelEconomy == null) statement.bindNull(18) else statement.bindDouble(18, fuelEconomy)
                val fuelLevel = entity.fuelLevel
                // fuelLevel, gpsFixAccuracy, parkingBrake, satellite, transCurrentGear and
                // turnSignal are nullable whole numbers widened with toLong().
                if (fuelLevel == null) statement.bindNull(19) else statement.bindLong(19, fuelLevel.toLong())
                val fuelRate = entity.fuelRate
                if (fuelRate == null) statement.bindNull(20) else statement.bindDouble(20, fuelRate)
                val gpsFixAccuracy = entity.gpsFixAccuracy
                if (gpsFixAccuracy == null) statement.bindNull(21) else statement.bindLong(21, gpsFixAccuracy.toLong())
                statement.bindLong(22, entity.heading.toLong())
                val highResOdometerKm = entity.highResOdometerKm
                if (highResOdometerKm == null) statement.bindNull(23) else statement.bindDouble(23, highResOdometerKm)
                val highResOdometerTimestamp = entity.highResOdometerTimestamp
                val __converted_3 = Converters.dateTimeToTimestamp(highResOdometerTimestamp)
                if (__converted_3 == null) statement.bindNull(24) else statement.bindLong(24, __converted_3)
                val highResTripKm = entity.highResTripKm
                if (highResTripKm == null) statement.bindNull(25) else statement.bindDouble(25, highResTripKm)
                val ignition = entity.ignition
                // ignition, ptoStatus and seatBelt are nullable Booleans kept in three states:
                // NULL when unknown, 1 for true and 0 for false.
                if (ignition == null) statement.bindNull(26) else statement.bindLong(26, (if (ignition) 1 else 0).toLong())
                val latitude = entity.latitude
                if (latitude == null) statement.bindNull(27) else statement.bindDouble(27, latitude)
                val longitude = entity.longitude
                if (longitude == null) statement.bindNull(28) else statement.bindDouble(28, longitude)
                val latlonTimestamp = entity.latlonTimestamp
                val __converted_4 = Converters.dateTimeToTimestamp(latlonTimestamp)
                if (__converted_4 == null) statement.bindNull(29) else statement.bindLong(29, __converted_4)
                statement.bindText(30, entity.managerName)
                // milStatus is a non-null double bound with bindDouble.
                statement.bindDouble(31, entity.milStatus)
                val odometerKmTimestamp = entity.odometerKmTimestamp
                val __converted_5 = Converters.dateTimeToTimestamp(odometerKmTimestamp)
                if (__converted_5 == null) statement.bindNull(32) else statement.bindLong(32, __converted_5)
                val parkingBrake = entity.parkingBrake
                // A null parkingBrake stays NULL; otherwise its value is widened to Long.
                if (parkingBrake == null) statement.bindNull(33) else statement.bindLong(33, parkingBrake.toLong())
                val ptoStatus = entity.ptoStatus
                if (ptoStatus == null) statement.bindNull(34) else statement.bindLong(34, (if (ptoStatus) 1 else 0).toLong())
                val satellite = entity.satellite
                if (satellite == null) statement.bindNull(35) else statement.bindLong(35, satellite.toLong())
                val seatBelt = entity.seatBelt
                if (seatBelt == null) statement.bindNull(36) else statement.bindLong(36, (if (seatBelt) 1 else 0).toLong())
                val throttle = entity.throttle
                if (throttle == null) statement.bindNull(37) else statement.bindDouble(37, throttle)
                val totalFuelUsed = entity.totalFuelUsed
                if (totalFuelUsed == null) statement.bindNull(38) else statement.bindDouble(38, totalFuelUsed)
                val transCurrentGear = entity.transCurrentGear
                if (transCurrentGear == null) statement.bindNull(39) else statement.bindLong(39, transCurrentGear.toLong())
                val tripEngineHours = entity.tripEngineHours
                if (tripEngineHours == null) statement.bindNull(40) else statement.bindDouble(40, tripEngineHours)
                val tripFuelUsed = entity.tripFuelUsed
                if (tripFuelUsed == null) statement.bindNull(41) else statement.bindDouble(41, tripFuelUsed)
                val tripOdometerKm = entity.tripOdometerKm
                if (tripOdometerKm == null) statement.bindNull(42) else statement.bindDouble(42, tripOdometerKm)
                val turnSignal = entity.turnSignal
                if (turnSignal == null) statement.bindNull(43) else statement.bindLong(43, turnSignal.toLong())
                val speedKphTimestamp = entity.speedKphTimestamp
                val __converted_6 = Converters.dateTimeToTimestamp(speedKphTimestamp)
                if (__converted_6 == null) statement.bindNull(44) else statement.bindLong(44, __converted_6)
                val vin = entity.vin
                if (vin == null) statement.bindNull(45) else statement.bindText(45, vin)
                // The tail runs id 46, serverId 47, lastChangedDate 48 and restState 49, with the
                // WHERE key at 50.
                statement.bindLong(46, entity.id)
                val serverId = entity.serverId
                if (serverId == null) statement.bindNull(47) else statement.bindLong(47, serverId)
                val lastChangedDate = entity.lastChangedDate
                val timeStamp_1 = Converters.dateTimeToTimestamp(lastChangedDate)
                if (timeStamp_1 == null) statement.bindNull(48) else statement.bindLong(48, timeStamp_1)
                val restState = entity.restState
                val __enumToString = Converters.restStateToString(restState)
                if (__enumToString == null) statement.bindNull(49) else statement.bindText(49, __enumToString)
                statement.bindLong(50, entity.id)
            }
            26 -> {
                // Here `_id` is the first SET column, so the id fills parameters 1 and 5. url
                // fills cacheUrl and expiresAt fills cacheExpirationTimestamp. There are no
                // serverId, lastChangedDate or restState columns.
                entity as WebPageCacheInfo

                // Bind data from a WebPageCacheInfo object to the SQLiteStatement
                statement.bindLong(1, entity.id)
                statement.bindText(2, entity.url)
                val cacheTimestamp = entity.cacheTimestamp
                val __converted = Converters.dateTimeToTimestamp(cacheTimestamp)
                if (__converted == null) statement.bindNull(3) else statement.bindLong(3, __converted)
                val expiresAt = entity.expiresAt
                val __converted_0 = Converters.dateTimeToTimestamp(expiresAt)
                if (__converted_0 == null) statement.bindNull(4) else statement.bindLong(4, __converted_0)
                statement.bindLong(5, entity.id)
            }
            27 -> {
                // WorkOrderCheckInOut has no tail columns: six parameters, with the id at 5 and 6.
                entity as WorkOrderCheckInOut

                // Bind data from a WorkOrderCheckInOut object to the SQLiteStatement
                val checkInTime = entity.checkInTime
                val __converted = Converters.dateTimeToTimestamp(checkInTime)
                if (__converted == null) statement.bindNull(1) else statement.bindLong(1, __converted)
                val checkOutTime = entity.checkOutTime
                val __converted_0 = Converters.dateTimeToTimestamp(checkOutTime)
                if (__converted_0 == null) statement.bindNull(2) else statement.bindLong(2, __converted_0)
                // workOrderId is a non-null long, so every check-in row carries a work order id.
                statement.bindLong(3, entity.workOrderId)
                val userEmail = entity.userEmail
                // userEmail is nullable; null is stored as NULL.
                if (userEmail == null) statement.bindNull(4) else statement.bindText(4, userEmail)
                statement.bindLong(5, entity.id)
                statement.bindLong(6, entity.id)
            }
            28 -> {
                // WorkOrder: 16 SET columns plus the key make 17 parameters.
                entity as WorkOrder

                // Bind data from an WorkOrder object to the SQLiteStatement
                val actualStartTime = entity.actualStartTime
                // The five nullable date-time fields fill columns 1 to 5 in the order
                // actualStartTime, actualStopTime, completedTime, requestedStartTime and
                // viewTimeStamp.
                val __converted = Converters.dateTimeToTimestamp(actualStartTime)
                if (__converted == null) statement.bindNull(1) else statement.bindLong(1, __converted)
                val actualStopTime = entity.actualStopTime
                val __converted_0 = Converters.dateTimeToTimestamp(actualStopTime)
                if (__converted_0 == null) statement.bindNull(2) else statement.bindLong(2, __converted_0)
                val completedTime = entity.completedTime
                val __converted_1 = Converters.dateTimeToTimestamp(completedTime)
                if (__converted_1 == null) statement.bindNull(3) else statement.bindLong(3, __converted_1)
                val requestedStartTime = entity.requestedStartTime
                val __converted_2 = Converters.dateTimeToTimestamp(requestedStartTime)
                if (__converted_2 == null) statement.bindNull(4) else statement.bindLong(4, __converted_2)
                val viewTimeStamp = entity.viewTimeStamp
                val __converted_3 = Converters.dateTimeToTimestamp(viewTimeStamp)
                if (__converted_3 == null) statement.bindNull(5) else statement.bindLong(5, __converted_3)
                statement.bindText(6, entity.comment)
                statement.bindText(7, entity.description)
                statement.bindLong(8, entity.jobSiteId)
                val signatureFilename = entity.signatureFilename
                if (signatureFilename == null) statement.bindNull(9) else statement.bindText(9, signatureFilename)
                val totalTimeWorked = entity.totalTimeWorked

                // totalTimeWorked is a duration stored as an integer through durationToString and
                // bindLong, or NULL.
                val __converted_4 = Converters.durationToString(totalTimeWorked)
                if (__converted_4 == null) statement.bindNull(10) else statement.bindLong(10, __converted_4)
                val userServerId = entity.userServerId
                // userServerId is nullable on WorkOrder, so a work order can be stored without a
                // user id.
                if (userServerId == null) statement.bindNull(11) else statement.bindLong(11, userServerId)
                // The tail runs id 12, versionNum 13, serverId 14, lastChangedDate 15 and
                // restState 16, with the WHERE key at 17.
                statement.bindLong(12, entity.id)
                statement.bindLong(13, entity.versionNum)
                val serverId = entity.serverId
                if (serverId == null) statement.bindNull(14) else statement.bindLong(14, serverId)
                val lastChangedDate = entity.lastChangedDate
                val timeStamp = Converters.dateTimeToTimestamp(lastChangedDate)
                if (timeStamp == null) statement.bindNull(15) else statement.bindLong(15, timeStamp)
                val restState = entity.restState
                val __enumToString = Converters.restStateToString(restState)
                if (__enumToString == null) statement.bindNull(16) else statement.bindText(16, __enumToString)
                statement.bindLong(17, entity.id)
            }
            else -> {
                // Every classId outside 0 to 28 lands here. An entity of any other type paired
                // with such a classId throws ClassCastException at this cast.
                entity as WorkOrderMedia

                // Bind data from an WorkOrderMedia object to the SQLiteStatement
                statement.bindText(1, entity.absolutePath)
                statement.bindLong(2, entity.modelReferenceId)
                statement.bindLong(3, entity.id)
                val serverId = entity.serverId
                // The null tests here are written as full if/else blocks, with the same effect as
                // the one-line form used in the other media branches.
                if (serverId == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindLong(4, serverId)
                }
                val lastChangedDate = entity.lastChangedDate
                val timeStamp = Converters.dateTimeToTimestamp(lastChangedDate)
                if (timeStamp == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindLong(5, timeStamp)
                }
                val restState = entity.restState
                val __enumToString = Converters.restStateToString(restState)
                if (__enumToString == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindText(6, __enumToString)
                }
                // Seven parameters, matching the seven placeholders of the WorkOrderMedia query.
                statement.bindLong(7, entity.id)
            }
        }
    }

    /**
     * Returns the fixed SQL for this adapter's classId, which Room prepares before bind fills it.
     * UPDATE OR ABORT makes a constraint violation, such as a duplicate value in a unique column,
     * fail this statement with an error and undo only its own changes. The ending WHERE `_id` = ?
     * limits the update to rows whose _id matches the bound id; an id with no matching row changes
     * nothing and raises no error.
     */
    public override fun createQuery(): String {
        // Branch numbers here mirror those in bind. The number of `?` in each string must equal
        // the highest index that the matching bind branch uses.
        when (classId) {
            // 27 placeholders: 26 in SET and 1 in WHERE, matching the Dvir branch, which ends at
            // index 27.
            0 -> return "UPDATE OR ABORT `Dvir` SET `accountServerId` = ?,`certifyMessage` = ?,`condition` = ?,`endTime` = ?,`generalComments` = ?,`inspectionType` = ?,`inspectorType` = ?,`location` = ?,`odometerKm` = ?,`startTime` = ?,`status` = ?,`userServerId` = ?,`driverName` = ?,`driverDate` = ?,`mechanicName` = ?,`mechanicDate` = ?,`mechanicComment` = ?,`reviewerName` = ?,`reviewerDate` = ?,`reviewerComment` = ?,`allowedSignatures` = ?,`_id` = ?,`versionNum` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"
            1 -> return "UPDATE OR ABORT `AccountProperty` SET `name` = ?,`value` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"
            // 34 placeholders, matching the Asset branch; eldDevice is the 16th SET column.
            2 -> return "UPDATE OR ABORT `Asset` SET `assetType` = ?,`deactivatedAt` = ?,`deletedAt` = ?,`gpsSource` = ?,`homeTerminalId` = ?,`licensePlate` = ?,`licensePlateState` = ?,`name` = ?,`odometerOffsetKm` = ?,`regulationMode` = ?,`vbusConnectionRequired` = ?,`useGpsOdometer` = ?,`useManualEngineHours` = ?,`vin` = ?,`eldConnectionType` = ?,`eldDevice` = ?,`eldDeviceDescription` = ?,`eldDeviceManufacturer` = ?,`eldDeviceName` = ?,`eldEsn` = ?,`eldMacAddress` = ?,`eldPassword` = ?,`eldPin` = ?,`eldWifiApSsid` = ?,`eldWifiApPassword` = ?,`eldWifiSsid` = ?,`firmwareVersion` = ?,`odometerOffsetUnit` = ?,`_id` = ?,`versionNum` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"
            3 -> return "UPDATE OR ABORT `AssetStatus` SET `eventTime` = ?,`latitude` = ?,`longitude` = ?,`totalEngineHours` = ?,`totalOdometerKm` = ?,`userServerId` = ?,`vehicleAssetId` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"
            4 -> return "UPDATE OR ABORT `DeviceManagerConnectionStatus` SET `beginTimestamp` = ?,`endTimestamp` = ?,`connectionStatus` = ?,`userServerId` = ?,`assetId` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"
            // The reset columns are named breakResetTimestamp, cycleResetTimestamp and
            // shiftResetTimestamp here, although the entity properties end in Ts.
            5 -> return "UPDATE OR ABORT `DriverCalc` SET `userServerId` = ?,`driverHistoryId` = ?,`cargo` = ?,`cycle` = ?,`exceptions` = ?,`operatingZone` = ?,`breakResetTimestamp` = ?,`cycleResetTimestamp` = ?,`shiftResetTimestamp` = ?,`violations` = ?,`cycleResetNo` = ?,`shiftResetNo` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"
            // 48 placeholders. coDrivers, coDriverHistory, trailersAttached, trailerHistory,
            // vehicleHistory and vehicleSelected take the StringIds properties bound in the
            // DriverDaily branch.
            6 -> return "UPDATE OR ABORT `DriverDaily` SET `androidOsVersion` = ?,`androidSoftwareVersion` = ?,`canOffDutyDeferDay` = ?,`canTotalPCDist` = ?,`canPCLimitReachedTs` = ?,`cargo` = ?,`carrier` = ?,`carrierDotNumber` = ?,`certified` = ?,`certifyTimestamp` = ?,`coDrivers` = ?,`coDriverHistory` = ?,`cycleCan` = ?,`cycleMex` = ?,`cycleUsa` = ?,`driverFullName` = ?,`exceptions` = ?,`exceptionRemarks` = ?,`homeTerminalAddress` = ?,`homeTerminalTimeZone` = ?,`iosOsVersion` = ?,`iosSoftwareVersion` = ?,`logDate` = ?,`mainOfficeAddress` = ?,`manualLog` = ?,`operatingZone` = ?,`pdfToken` = ?,`shippingDocsManifest` = ?,`shippingDocsShipperCommodity` = ?,`startTimeOfDay` = ?,`trailersAttached` = ?,`trailerHistory` = ?,`vehicleHistory` = ?,`vehicleSelected` = ?,`useGpsOdometer` = ?,`username` = ?,`userServerId` = ?,`totalDrivingHours` = ?,`totalOffDutyHours` = ?,`totalOnDutyNDHours` = ?,`totalSleeperHours` = ?,`totalWaitingAtWellSiteHours` = ?,`_id` = ?,`versionNum` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"
            7 -> return "UPDATE OR ABORT `DriverDailyDocument` SET `dateTime` = ?,`driverDailyId` = ?,`documentType` = ?,`note` = ?,`referenceNumber` = ?,`userServerId` = ?,`address` = ?,`city` = ?,`cost` = ?,`country` = ?,`fuelType` = ?,`liters` = ?,`odometerKm` = ?,`state` = ?,`vehicleAssetId` = ?,`_id` = ?,`versionNum` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"
            8 -> return "UPDATE OR ABORT `DriverDailyDocumentMedia` SET `absolutePath` = ?,`modelReferenceId` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"
            // 59 placeholders, the most of any query here, matching the DriverHistory branch.
            9 -> return "UPDATE OR ABORT `DriverHistory` SET `autoEventEndTimestamp` = ?,`canAdlHoursWorkShiftStart` = ?,`canAdlHoursWorkShiftEnd` = ?,`canAdlHoursDriving` = ?,`canAdlHoursOffDuty` = ?,`canAdlHoursOnDuty` = ?,`canAdlHoursSleeper` = ?,`canOffDutyTimeDeferred` = ?,`certificationCount` = ?,`certificationDate` = ?,`changeRequestedBy` = ?,`changeRequestedByName` = ?,`coDriverUserIds` = ?,`coDriverUsernames` = ?,`dataCheck` = ?,`isDiagnosticIndicator` = ?,`distanceLastGpsKm` = ?,`engineHours` = ?,`editReason` = ?,`editTime` = ?,`eventSequenceIdentifier` = ?,`eventTime` = ?,`eventType` = ?,`eventTypeSpecificData` = ?,`gpsSource` = ?,`location` = ?,`latitude` = ?,`longitude` = ?,`isMalfunctionIndicator` = ?,`note` = ?,`note2` = ?,`odometerKm` = ?,`odometerSource` = ?,`recordOrigin` = ?,`recordStatus` = ?,`rejectionReason` = ?,`regulationMode` = ?,`relatedUuid` = ?,`shippingDocsManifestNo` = ?,`speedKph` = ?,`state` = ?,`trailerNumbers` = ?,`userServerId` = ?,`username` = ?,`vehicleAssetId` = ?,`vin` = ?,`deletedAt` = ?,`isDriverEdit` = ?,`modifiedAt` = ?,`uuid` = ?,`validBeginTime` = ?,`validEndTime` = ?,`rejectedByUserServerIds` = ?,`_id` = ?,`versionNum` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"
            // 33 placeholders, matching the DriverStatus branch, which has no versionNum.
            10 -> return "UPDATE OR ABORT `DriverStatus` SET `accountServerId` = ?,`assetId` = ?,`availableBreak` = ?,`availableCycle` = ?,`availableDrive` = ?,`availableShift` = ?,`engineHours` = ?,`eventTime` = ?,`eventType` = ?,`fuelLevel` = ?,`gainTimeHowMuch` = ?,`gainTimeHowMuchNextDay` = ?,`gainTimeWhen` = ?,`gainTimeWhich` = ?,`gpsSource` = ?,`heading` = ?,`latitude` = ?,`longitude` = ?,`location` = ?,`mobileOSVersion` = ?,`nextViolation` = ?,`nextViolationTimestamp` = ?,`odometerKm` = ?,`softwareVersion` = ?,`speedKph` = ?,`userServerId` = ?,`vbusConnected` = ?,`vehiclePowerOn` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"
            // orderIndex is the column that receives DvirArea.index.
            11 -> return "UPDATE OR ABORT `DvirArea` SET `dvirFormId` = ?,`orderIndex` = ?,`name` = ?,`_id` = ?,`versionNum` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"
            12 -> return "UPDATE OR ABORT `DvirForm` SET `accountServerId` = ?,`deletedAt` = ?,`description` = ?,`status` = ?,`equipmentId` = ?,`name` = ?,`isTemplate` = ?,`userServerId` = ?,`_id` = ?,`versionNum` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"
            13 -> return "UPDATE OR ABORT `DvirFormMediaMap` SET `absolutePath` = ?,`modelReferenceId` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"
            // Identical to the query for classId 12.
            14 -> return "UPDATE OR ABORT `DvirForm` SET `accountServerId` = ?,`deletedAt` = ?,`description` = ?,`status` = ?,`equipmentId` = ?,`name` = ?,`isTemplate` = ?,`userServerId` = ?,`_id` = ?,`versionNum` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"
            // Identical to the queries for classIds 12 and 14.
            15 -> return "UPDATE OR ABORT `DvirForm` SET `accountServerId` = ?,`deletedAt` = ?,`description` = ?,`status` = ?,`equipmentId` = ?,`name` = ?,`isTemplate` = ?,`userServerId` = ?,`_id` = ?,`versionNum` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"
            16 -> return "UPDATE OR ABORT `DvirPointToMedia` SET `absolutePath` = ?,`modelReferenceId` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"
            // 8 placeholders, with signatureType ahead of the media columns.
            17 -> return "UPDATE OR ABORT `DvirSignature` SET `signatureType` = ?,`absolutePath` = ?,`modelReferenceId` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"
            18 -> return "UPDATE OR ABORT `EldMalfunction` SET `beginTimestamp` = ?,`description` = ?,`driverHistoryUUID` = ?,`eventType` = ?,`endTimestamp` = ?,`userServerId` = ?,`vehicleAssetId` = ?,`_id` = ?,`versionNum` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"
            // 7 placeholders, with no serverId, lastChangedDate or restState.
            19 -> return "UPDATE OR ABORT `FailedResourceSync` SET `absolutePath` = ?,`numNonIoFailures` = ?,`objectId` = ?,`objectLastChangedDate` = ?,`objectType` = ?,`_id` = ? WHERE `_id` = ?"
            20 -> return "UPDATE OR ABORT `JobSite` SET `fullAddress` = ?,`city` = ?,`country` = ?,`postalCode` = ?,`state` = ?,`street` = ?,`name` = ?,`note` = ?,`latitude` = ?,`longitude` = ?,`_id` = ?,`versionNum` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"
            // The table is LoggedInUser, and its email column receives VtAccount.accountName.
            21 -> return "UPDATE OR ABORT `LoggedInUser` SET `email` = ?,`isForegroundAccount` = ?,`isBackgroundAccount` = ?,`_id` = ? WHERE `_id` = ?"
            22 -> return "UPDATE OR ABORT `Terminal` SET `city` = ?,`country` = ?,`deletedAt` = ?,`isMainOffice` = ?,`latitude` = ?,`longitude` = ?,`name` = ?,`phoneNumber` = ?,`postalCode` = ?,`startTimeOfDay` = ?,`state` = ?,`street` = ?,`terminalCode` = ?,`timeZone` = ?,`ymRadiusThresholdKm` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"
            23 -> return "UPDATE OR ABORT `User` SET `active` = ?,`alias` = ?,`deletedAt` = ?,`email` = ?,`enabledFeatures` = ?,`firstName` = ?,`homeTerminalId` = ?,`lastName` = ?,`permissions` = ?,`suffix` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"
            24 -> return "UPDATE OR ABORT `UserPreference` SET `userServerId` = ?,`prefType` = ?,`key` = ?,`stringVal` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"
            // 50 placeholders, matching the VbusData branch.
            25 -> return "UPDATE OR ABORT `VbusData` SET `timestamp` = ?,`engineRpm` = ?,`speedKph` = ?,`odometerKm` = ?,`engineHours` = ?,`driverHistoryId` = ?,`userServerId` = ?,`vehicleAssetId` = ?,`batteryVoltage` = ?,`deviceSerialNumber` = ?,`dtc` = ?,`dtcTimestamp` = ?,`engineCoolantTempCelsius` = ?,`engineOilPressurekPa` = ?,`engineRpmTimestamp` = ?,`engineHoursTimestamp` = ?,`firmwareVersion` = ?,`fuelEconomy` = ?,`fuelLevel` = ?,`fuelRate` = ?,`gpsFixAccuracy` = ?,`heading` = ?,`highResOdometerKm` = ?,`highResOdometerTimestamp` = ?,`highResTripKm` = ?,`ignition` = ?,`latitude` = ?,`longitude` = ?,`latlonTimestamp` = ?,`managerName` = ?,`milStatus` = ?,`odometerKmTimestamp` = ?,`parkingBrake` = ?,`ptoStatus` = ?,`satellite` = ?,`seatBelt` = ?,`throttle` = ?,`totalFuelUsed` = ?,`transCurrentGear` = ?,`tripEngineHours` = ?,`tripFuelUsed` = ?,`tripOdometerKm` = ?,`turnSignal` = ?,`speedKphTimestamp` = ?,`vin` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"
            // `_id` leads the SET list here, so bind places the id first and last.
            26 -> return "UPDATE OR ABORT `WebPageCacheInfo` SET `_id` = ?,`cacheUrl` = ?,`cacheTimestamp` = ?,`cacheExpirationTimestamp` = ? WHERE `_id` = ?"
            // 6 placeholders, with no tail columns.
            27 -> return "UPDATE OR ABORT `WorkOrderCheckInOut` SET `checkInTime` = ?,`checkOutTime` = ?,`workOrderId` = ?,`userEmail` = ?,`_id` = ? WHERE `_id` = ?"
            // 17 placeholders, matching the WorkOrder branch.
            28 -> return "UPDATE OR ABORT `WorkOrder` SET `actualStartTime` = ?,`actualStopTime` = ?,`completedTime` = ?,`requestedStartTime` = ?,`viewTimeStamp` = ?,`comment` = ?,`description` = ?,`jobSiteId` = ?,`signatureFilename` = ?,`totalTimeWorked` = ?,`userServerId` = ?,`_id` = ?,`versionNum` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"
            else -> return "UPDATE OR ABORT `WorkOrderMedia` SET `absolutePath` = ?,`modelReferenceId` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"
        }
    }
}
