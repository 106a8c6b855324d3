/*
 * Supplies the concrete Room database. It creates, drops, opens and checks the SQLite schema
 * through a RoomOpenDelegate, and hands out data access objects, each built once on first request
 * and bound to this database. Room calls createOpenDelegate, then runs createAllTables for a new
 * file. For an older file it runs onPreMigrate, the migrations, onValidateSchema and
 * onPostMigrate, and it runs onOpen on every open. The companion's TABLE_COLUMNS map is the shared
 * list of table names and columns behind schema validation, change tracking and clearing, while
 * IDENTITY_HASH is stamped into room_master_table and also handed to the delegate for comparison.
 * A table added to createAllTables therefore also needs its TABLE_COLUMNS entry, a drop in
 * dropAllTables and matching migrations.
 */
package com.solnonia.vtlib.room

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.solnonia.vtlib.room.dao.AccountPropertyDao
import com.solnonia.vtlib.room.dao.AccountPropertyDao_Impl
import com.solnonia.vtlib.room.dao.AssetDao
import com.solnonia.vtlib.room.dao.AssetDao_Impl
import com.solnonia.vtlib.room.dao.AssetStatusDao
import com.solnonia.vtlib.room.dao.AssetStatusDao_Impl
import com.solnonia.vtlib.room.dao.AssetToFormDao
import com.solnonia.vtlib.room.dao.AssetToFormDao_Impl
import com.solnonia.vtlib.room.dao.AssetVisibilitySetDao
import com.solnonia.vtlib.room.dao.AssetVisibilitySetDao_Impl
import com.solnonia.vtlib.room.dao.DeviceManagerConnectionStatusDao
import com.solnonia.vtlib.room.dao.DeviceManagerConnectionStatusDao_Impl
import com.solnonia.vtlib.room.dao.DriverCalcDao
import com.solnonia.vtlib.room.dao.DriverCalcDao_Impl
import com.solnonia.vtlib.room.dao.DriverDailyDao
import com.solnonia.vtlib.room.dao.DriverDailyDao_Impl
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao_Impl
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao_Impl
import com.solnonia.vtlib.room.dao.DriverDailyDocumentReadOnlyDao
import com.solnonia.vtlib.room.dao.DriverDailyDocumentReadOnlyDao_Impl
import com.solnonia.vtlib.room.dao.DriverHistoryDao
import com.solnonia.vtlib.room.dao.DriverHistoryDao_Impl
import com.solnonia.vtlib.room.dao.DriverStatusDao
import com.solnonia.vtlib.room.dao.DriverStatusDao_Impl
import com.solnonia.vtlib.room.dao.DvirAreaDao
import com.solnonia.vtlib.room.dao.DvirAreaDao_Impl
import com.solnonia.vtlib.room.dao.DvirDao
import com.solnonia.vtlib.room.dao.DvirDao_Impl
import com.solnonia.vtlib.room.dao.DvirFormDao
import com.solnonia.vtlib.room.dao.DvirFormDao_Impl
import com.solnonia.vtlib.room.dao.DvirFormMediaDao
import com.solnonia.vtlib.room.dao.DvirFormMediaDao_Impl
import com.solnonia.vtlib.room.dao.DvirFormRecordDao
import com.solnonia.vtlib.room.dao.DvirFormRecordDao_Impl
import com.solnonia.vtlib.room.dao.DvirFormTemplateDao
import com.solnonia.vtlib.room.dao.DvirFormTemplateDao_Impl
import com.solnonia.vtlib.room.dao.DvirPointDao
import com.solnonia.vtlib.room.dao.DvirPointDao_Impl
import com.solnonia.vtlib.room.dao.DvirPointMediaDao
import com.solnonia.vtlib.room.dao.DvirPointMediaDao_Impl
import com.solnonia.vtlib.room.dao.DvirSignatureMediaDao
import com.solnonia.vtlib.room.dao.DvirSignatureMediaDao_Impl
import com.solnonia.vtlib.room.dao.DvirToDvirFormDao
import com.solnonia.vtlib.room.dao.DvirToDvirFormDao_Impl
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.room.dao.EldMalfunctionDao_Impl
import com.solnonia.vtlib.room.dao.FailedResourceSyncDao
import com.solnonia.vtlib.room.dao.FailedResourceSyncDao_Impl
import com.solnonia.vtlib.room.dao.JobSiteDao
import com.solnonia.vtlib.room.dao.JobSiteDao_Impl
import com.solnonia.vtlib.room.dao.LoggedInUserDao
import com.solnonia.vtlib.room.dao.LoggedInUserDao_Impl
import com.solnonia.vtlib.room.dao.RequestDataMetricDao
import com.solnonia.vtlib.room.dao.RequestDataMetricDao_Impl
import com.solnonia.vtlib.room.dao.RequestMetricDao
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl
import com.solnonia.vtlib.room.dao.ResourceDocumentMediaDao
import com.solnonia.vtlib.room.dao.ResourceDocumentMediaDao_Impl
import com.solnonia.vtlib.room.dao.TerminalDao
import com.solnonia.vtlib.room.dao.TerminalDao_Impl
import com.solnonia.vtlib.room.dao.UserDao
import com.solnonia.vtlib.room.dao.UserDao_Impl
import com.solnonia.vtlib.room.dao.UserPreferenceDao
import com.solnonia.vtlib.room.dao.UserPreferenceDao_Impl
import com.solnonia.vtlib.room.dao.VbusDataDao
import com.solnonia.vtlib.room.dao.VbusDataDao_Impl
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao_Impl
import com.solnonia.vtlib.room.dao.WorkOrderCheckDao
import com.solnonia.vtlib.room.dao.WorkOrderCheckDao_Impl
import com.solnonia.vtlib.room.dao.WorkOrderDao
import com.solnonia.vtlib.room.dao.WorkOrderDao_Impl
import com.solnonia.vtlib.room.dao.WorkOrderMediaDao
import com.solnonia.vtlib.room.dao.WorkOrderMediaDao_Impl
import kotlin.reflect.KClass

/**
 * Written by hand in the shape Room's compiler gives AppDatabase_Impl (no annotation processor runs
 * in this build). createAllTables holds the schema of version 112 as the migrations 59 to 112 leave
 * it, so a new install and an upgraded database hold the same tables, columns and indexes.
 */
@Suppress("UNCHECKED_CAST", "RedundantVisibilityModifier")
public class AppDatabase_Impl : AppDatabase() {
    /**
     * Each DAO holder below uses Kotlin's lazy, which synchronizes the first access by default, so
     * concurrent first calls still build a single instance. The implementation receives this
     * database and is reused by its accessor for the life of this object. Nothing is built until
     * the accessor is first called, so opening the database constructs no DAO.
     */
    private val _accountPropertyDao: Lazy<AccountPropertyDao> = lazy {
        AccountPropertyDao_Impl(this)
    }

    private val _assetDao: Lazy<AssetDao> = lazy {
        AssetDao_Impl(this)
    }

    private val _assetStatusDao: Lazy<AssetStatusDao> = lazy {
        AssetStatusDao_Impl(this)
    }

    private val _assetToFormDao: Lazy<AssetToFormDao> = lazy {
        AssetToFormDao_Impl(this)
    }

    private val _assetVisibilitySetDao: Lazy<AssetVisibilitySetDao> = lazy {
        AssetVisibilitySetDao_Impl(this)
    }

    private val _deviceManagerConnectionStatusDao: Lazy<DeviceManagerConnectionStatusDao> = lazy {
        DeviceManagerConnectionStatusDao_Impl(this)
    }

    private val _driverCalcDao: Lazy<DriverCalcDao> = lazy {
        DriverCalcDao_Impl(this)
    }

    private val _driverDailyDao: Lazy<DriverDailyDao> = lazy {
        DriverDailyDao_Impl(this)
    }

    private val _driverDailyDocumentDao: Lazy<DriverDailyDocumentDao> = lazy {
        DriverDailyDocumentDao_Impl(this)
    }

    private val _driverDailyDocumentMediaDao: Lazy<DriverDailyDocumentMediaDao> = lazy {
        DriverDailyDocumentMediaDao_Impl(this)
    }

    private val _driverDailyDocumentReadOnlyDao: Lazy<DriverDailyDocumentReadOnlyDao> = lazy {
        DriverDailyDocumentReadOnlyDao_Impl(this)
    }

    private val _driverHistoryDao: Lazy<DriverHistoryDao> = lazy {
        DriverHistoryDao_Impl(this)
    }

    private val _driverStatusDao: Lazy<DriverStatusDao> = lazy {
        DriverStatusDao_Impl(this)
    }

    private val _dvirDao: Lazy<DvirDao> = lazy {
        DvirDao_Impl(this)
    }

    private val _dvirAreaDao: Lazy<DvirAreaDao> = lazy {
        DvirAreaDao_Impl(this)
    }

    private val _dvirFormDao: Lazy<DvirFormDao> = lazy {
        DvirFormDao_Impl(this)
    }

    private val _dvirFormMediaDao: Lazy<DvirFormMediaDao> = lazy {
        DvirFormMediaDao_Impl(this)
    }

    private val _dvirFormRecordDao: Lazy<DvirFormRecordDao> = lazy {
        DvirFormRecordDao_Impl(this)
    }

    private val _dvirFormTemplateDao: Lazy<DvirFormTemplateDao> = lazy {
        DvirFormTemplateDao_Impl(this)
    }

    private val _dvirPointDao: Lazy<DvirPointDao> = lazy {
        DvirPointDao_Impl(this)
    }

    private val _dvirPointMediaDao: Lazy<DvirPointMediaDao> = lazy {
        DvirPointMediaDao_Impl(this)
    }

    private val _dvirSignatureMediaDao: Lazy<DvirSignatureMediaDao> = lazy {
        DvirSignatureMediaDao_Impl(this)
    }

    private val _dvirToDvirFormDao: Lazy<DvirToDvirFormDao> = lazy {
        DvirToDvirFormDao_Impl(this)
    }

    private val _eldMalfunctionDao: Lazy<EldMalfunctionDao> = lazy {
        EldMalfunctionDao_Impl(this)
    }

    private val _failedResourceSyncDao: Lazy<FailedResourceSyncDao> = lazy {
        FailedResourceSyncDao_Impl(this)
    }

    private val _jobSiteDao: Lazy<JobSiteDao> = lazy {
        JobSiteDao_Impl(this)
    }

    private val _loggedInUserDao: Lazy<LoggedInUserDao> = lazy {
        LoggedInUserDao_Impl(this)
    }

    private val _requestDataMetricDao: Lazy<RequestDataMetricDao> = lazy {
        RequestDataMetricDao_Impl(this)
    }

    private val _requestMetricDao: Lazy<RequestMetricDao> = lazy {
        RequestMetricDao_Impl(this)
    }

    private val _resourceDocumentMediaDao: Lazy<ResourceDocumentMediaDao> = lazy {
        ResourceDocumentMediaDao_Impl(this)
    }

    private val _terminalDao: Lazy<TerminalDao> = lazy {
        TerminalDao_Impl(this)
    }

    private val _userDao: Lazy<UserDao> = lazy {
        UserDao_Impl(this)
    }

    private val _userPreferenceDao: Lazy<UserPreferenceDao> = lazy {
        UserPreferenceDao_Impl(this)
    }

    private val _vbusDataDao: Lazy<VbusDataDao> = lazy {
        VbusDataDao_Impl(this)
    }

    private val _webPageCacheInfoDao: Lazy<WebPageCacheInfoDao> = lazy {
        WebPageCacheInfoDao_Impl(this)
    }

    private val _workOrderDao: Lazy<WorkOrderDao> = lazy {
        WorkOrderDao_Impl(this)
    }

    private val _workOrderCheckDao: Lazy<WorkOrderCheckDao> = lazy {
        WorkOrderCheckDao_Impl(this)
    }

    private val _workOrderMediaDao: Lazy<WorkOrderMediaDao> = lazy {
        WorkOrderMediaDao_Impl(this)
    }

    /**
     * Builds the delegate through which Room creates, opens, migrates and checks the file.
     */
    protected override fun createOpenDelegate(): RoomOpenDelegate {
        // Room compares 112 with the file's user_version to decide whether to create, migrate or
        // simply open. IDENTITY_HASH is passed as both the current and the legacy hash, so the
        // hash stored in the file must equal this one constant for the open to pass Room's
        // identity check.
        val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(112, IDENTITY_HASH, IDENTITY_HASH) {
            // Runs when the file has no schema yet, and again when Room rebuilds a file after
            // dropAllTables. Every statement uses IF NOT EXISTS, so objects that already exist are
            // skipped rather than causing a failure, and they keep whatever shape they had.
            public override fun createAllTables(connection: SQLiteConnection) {
                // Most tables end with the same bookkeeping columns: an AUTOINCREMENT _id, a
                // nullable serverId, and non-null lastChangedDate and restState. AUTOINCREMENT
                // makes SQLite never reuse an _id, even one freed by a delete, at the cost of a
                // sqlite_sequence row per table.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `AccountProperty` (`name` TEXT NOT NULL, `value` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")
                // Asset is the parent of AssetToForm, AssetVisibilitySet, DriverHistory and
                // EldMalfunction, all with ON DELETE CASCADE, and of VbusData with ON DELETE SET
                // NULL. Deleting one Asset removes its DriverHistory rows, which in turn removes
                // their DriverCalc rows. VbusData rows that pointed at either one survive with
                // null references. The last column has a DEFAULT, so inserts may omit it.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `Asset` (`assetType` TEXT NOT NULL, `deactivatedAt` INTEGER, `deletedAt` INTEGER, `gpsSource` TEXT NOT NULL, `homeTerminalId` INTEGER NOT NULL, `licensePlate` TEXT, `licensePlateState` TEXT, `name` TEXT NOT NULL, `odometerOffsetKm` REAL NOT NULL, `regulationMode` TEXT NOT NULL, `vbusConnectionRequired` INTEGER NOT NULL, `useGpsOdometer` INTEGER NOT NULL, `useManualEngineHours` INTEGER NOT NULL, `vin` TEXT NOT NULL, `eldConnectionType` TEXT NOT NULL, `eldDevice` TEXT NOT NULL, `eldDeviceDescription` TEXT NOT NULL, `eldDeviceManufacturer` TEXT NOT NULL, `eldDeviceName` TEXT NOT NULL, `eldEsn` INTEGER, `eldMacAddress` TEXT NOT NULL, `eldPassword` TEXT NOT NULL, `eldPin` TEXT NOT NULL, `eldWifiApSsid` TEXT NOT NULL, `eldWifiApPassword` TEXT NOT NULL, `eldWifiSsid` TEXT NOT NULL, `firmwareVersion` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, odometerOffsetUnit TEXT NOT NULL DEFAULT 'KILOMETERS')")
                // vehicleAssetId has no foreign key here, so deleting an Asset leaves its status
                // row in place. The unique index on vehicleAssetId below allows at most one
                // AssetStatus row per vehicle, so a second plain insert for the same vehicle
                // fails.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `AssetStatus` (`eventTime` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `totalEngineHours` INTEGER NOT NULL, `totalOdometerKm` REAL NOT NULL, `userServerId` INTEGER NOT NULL, `vehicleAssetId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")
                // Join table with the composite key (assetId, formId), so each pair appears once
                // and the table has no _id. Both foreign keys cascade, so removing either the
                // Asset or the DvirForm removes the link. DvirForm is created later in this
                // method, but SQLite resolves a foreign key's parent when rows are written, not at
                // CREATE time, so the statement order does not matter.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `AssetToForm` (`assetId` INTEGER NOT NULL, `formId` INTEGER NOT NULL, PRIMARY KEY(`assetId`, `formId`), FOREIGN KEY(`assetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE, FOREIGN KEY(`formId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE)")
                // The composite key is (assetId, visibilitySetId). Only assetId is a foreign key,
                // so links vanish with their Asset, while visibilitySetId is not checked against
                // any table in this schema.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `AssetVisibilitySet` (`assetId` INTEGER NOT NULL, `visibilitySetId` INTEGER NOT NULL, PRIMARY KEY(`assetId`, `visibilitySetId`), FOREIGN KEY(`assetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE)")
                // There is no foreign key and no index besides the primary key. assetId and
                // userServerId are plain numbers, so these rows stay when an Asset is deleted, and
                // lookups by either column scan the table.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `DeviceManagerConnectionStatus` (`beginTimestamp` INTEGER, `endTimestamp` INTEGER, `connectionStatus` TEXT, `userServerId` INTEGER NOT NULL, `assetId` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")
                // Each row belongs to one DriverHistory row through driverHistoryId and is removed
                // with it. The two counters at the end default to 0, so inserts that leave them
                // out still satisfy NOT NULL. The driverHistoryId index below keeps DriverHistory
                // deletes from scanning this table.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `DriverCalc` (`breakResetTimestamp` INTEGER, `cargo` TEXT NOT NULL, `cycle` TEXT NOT NULL, `cycleResetTimestamp` INTEGER, `exceptions` TEXT NOT NULL, `operatingZone` TEXT NOT NULL, `shiftResetTimestamp` INTEGER, `userServerId` INTEGER NOT NULL, `violations` TEXT NOT NULL, `driverHistoryId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, cycleResetNo INTEGER NOT NULL DEFAULT 0, shiftResetNo INTEGER NOT NULL DEFAULT 0, FOREIGN KEY(`driverHistoryId`) REFERENCES `DriverHistory`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE)")
                // Column names here are unquoted, which SQLite treats the same as back-quoted
                // names. The unique (logDate, userServerId) index below permits one row per user
                // per logDate. A second row for the same user and logDate is refused, while the
                // same logDate for another user is accepted.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `DriverDaily` (androidOsVersion TEXT, androidSoftwareVersion TEXT, canOffDutyDeferDay TEXT NOT NULL, canTotalPCDist REAL NOT NULL, canPCLimitReachedTs INTEGER, cargo TEXT NOT NULL, carrier TEXT NOT NULL, carrierDotNumber TEXT NOT NULL, certified INTEGER NOT NULL, certifyTimestamp INTEGER, coDrivers TEXT NOT NULL, coDriverHistory TEXT NOT NULL, cycleCan TEXT NOT NULL, cycleMex TEXT NOT NULL, cycleUsa TEXT NOT NULL, driverFullName TEXT NOT NULL, exceptions TEXT NOT NULL, exceptionRemarks TEXT, homeTerminalAddress TEXT NOT NULL, homeTerminalTimeZone TEXT NOT NULL, iosOsVersion TEXT, iosSoftwareVersion TEXT, logDate TEXT NOT NULL, mainOfficeAddress TEXT NOT NULL, manualLog INTEGER NOT NULL, operatingZone TEXT NOT NULL, pdfToken TEXT, shippingDocsManifest TEXT NOT NULL, shippingDocsShipperCommodity TEXT NOT NULL, startTimeOfDay TEXT NOT NULL, trailersAttached TEXT NOT NULL, trailerHistory TEXT NOT NULL, vehicleHistory TEXT NOT NULL, vehicleSelected TEXT NOT NULL, useGpsOdometer INTEGER NOT NULL, username TEXT NOT NULL, userServerId INTEGER NOT NULL, totalDrivingHours INTEGER, totalOffDutyHours INTEGER, totalOnDutyNDHours INTEGER, totalSleeperHours INTEGER, totalWaitingAtWellSiteHours INTEGER, _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, versionNum INTEGER NOT NULL, serverId INTEGER, lastChangedDate INTEGER NOT NULL, restState TEXT NOT NULL)")
                // driverDailyId and vehicleAssetId are plain columns without foreign keys, so
                // deleting a DriverDaily or an Asset leaves these rows untouched. The columns from
                // address to vehicleAssetId are nullable, so a document may leave all of them
                // empty.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `DriverDailyDocument` (`dateTime` INTEGER NOT NULL, `driverDailyId` INTEGER NOT NULL, `documentType` TEXT NOT NULL, `note` TEXT NOT NULL, `referenceNumber` TEXT, `userServerId` INTEGER NOT NULL, `address` TEXT, `city` TEXT, `cost` REAL, `country` TEXT, `fuelType` TEXT, `liters` REAL, `odometerKm` REAL, `state` TEXT, `vehicleAssetId` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")
                // Each media row points at one DriverDailyDocument through modelReferenceId and is
                // deleted with it. SQLite does not touch the file named by absolutePath, so a
                // cascade leaves that file on disk.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `DriverDailyDocumentMedia` (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `DriverDailyDocument`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE)")
                // Several columns carry DEFAULT clauses (canOffDutyTimeDeferred, engineHours,
                // eventTypeSpecificData, note2), so inserts that omit them still pass NOT NULL.
                // Rows are removed with their Asset through vehicleAssetId, and a null
                // vehicleAssetId is exempt from the check. Deleting a row here cascades to
                // DriverCalc and sets VbusData.driverHistoryId to null.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `DriverHistory` (`autoEventEndTimestamp` INTEGER, `canOffDutyTimeDeferred` INTEGER NOT NULL DEFAULT 0, `certificationCount` INTEGER NOT NULL, `certificationDate` TEXT, `changeRequestedBy` INTEGER NOT NULL, `changeRequestedByName` TEXT, `coDriverUserIds` TEXT NOT NULL, `coDriverUsernames` TEXT NOT NULL, `dataCheck` INTEGER NOT NULL, editTime INTEGER, eventTypeSpecificData TEXT NOT NULL DEFAULT '', `isDiagnosticIndicator` INTEGER NOT NULL, `distanceLastGpsKm` REAL NOT NULL, `engineHours` INTEGER NOT NULL DEFAULT 0, `editReason` TEXT NOT NULL, `eventSequenceIdentifier` INTEGER, `eventTime` INTEGER NOT NULL, `eventType` TEXT NOT NULL, `gpsSource` TEXT, `location` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `isMalfunctionIndicator` INTEGER NOT NULL, modifiedAt INTEGER, `note` TEXT NOT NULL, note2 TEXT NOT NULL DEFAULT '', `odometerKm` REAL NOT NULL, `odometerSource` TEXT, rejectionReason TEXT, `recordOrigin` TEXT NOT NULL, `recordStatus` TEXT NOT NULL, `regulationMode` TEXT NOT NULL, `relatedUuid` TEXT, `shippingDocsManifestNo` TEXT, `speedKph` REAL NOT NULL, `state` TEXT, `trailerNumbers` TEXT, `userServerId` INTEGER NOT NULL, `username` TEXT NOT NULL, `vehicleAssetId` INTEGER, `vin` TEXT NOT NULL, `deletedAt` INTEGER, `isDriverEdit` INTEGER NOT NULL, `uuid` TEXT, `validBeginTime` INTEGER NOT NULL, `validEndTime` INTEGER, `rejectedByUserServerIds` TEXT NOT NULL, `canAdlHoursWorkShiftStart` INTEGER, `canAdlHoursWorkShiftEnd` INTEGER, `canAdlHoursDriving` INTEGER, `canAdlHoursOffDuty` INTEGER, `canAdlHoursOnDuty` INTEGER, `canAdlHoursSleeper` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`vehicleAssetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE)")
                // No foreign key ties this table to Asset or User. Instead, the eventTime and
                // userServerId indexes below serve lookups by time and by user. accountServerId
                // and userServerId are required, while assetId may be null.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `DriverStatus` (`accountServerId` INTEGER NOT NULL, `assetId` INTEGER, `availableBreak` INTEGER, `availableCycle` INTEGER, `availableDrive` INTEGER, `availableShift` INTEGER, `engineHours` INTEGER, `eventTime` INTEGER NOT NULL, `eventType` TEXT NOT NULL, `fuelLevel` INTEGER, `gainTimeHowMuch` INTEGER NOT NULL, `gainTimeHowMuchNextDay` INTEGER NOT NULL, `gainTimeWhen` INTEGER NOT NULL, `gainTimeWhich` TEXT NOT NULL, `gpsSource` TEXT, `heading` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `location` TEXT, `mobileOSVersion` TEXT, `nextViolation` TEXT, `nextViolationTimestamp` INTEGER, `odometerKm` REAL NOT NULL, `softwareVersion` TEXT, `speedKph` REAL NOT NULL, `userServerId` INTEGER NOT NULL, `vbusConnected` INTEGER NOT NULL, `vehiclePowerOn` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")
                // Dvir is the parent of DvirSignature and DvirToDvirForm, and both cascade on
                // delete. allowedSignatures has a DEFAULT clause, so inserts may omit it.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `Dvir` (`accountServerId` INTEGER NOT NULL, `certifyMessage` TEXT NOT NULL, `condition` TEXT, `endTime` INTEGER, `generalComments` TEXT, `inspectionType` TEXT NOT NULL, `inspectorType` TEXT NOT NULL, `location` TEXT NOT NULL, `odometerKm` REAL NOT NULL, `startTime` INTEGER NOT NULL, `status` TEXT NOT NULL, `userServerId` INTEGER NOT NULL, `driverName` TEXT NOT NULL, `driverDate` INTEGER, `mechanicName` TEXT, `mechanicDate` INTEGER, `mechanicComment` TEXT, `reviewerName` TEXT, `reviewerDate` INTEGER, `reviewerComment` TEXT, `allowedSignatures` TEXT NOT NULL DEFAULT '', `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")
                // Each area belongs to a DvirForm and is deleted with it. Deleting an area in turn
                // cascades to its DvirPoint rows and their DvirPointToMedia rows. orderIndex is
                // not constrained, so two areas of one form may share a value.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `DvirArea` (`dvirFormId` INTEGER NOT NULL, `orderIndex` INTEGER NOT NULL, `name` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`dvirFormId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE)")
                // Deleting a DvirForm removes its AssetToForm links, its DvirArea rows (and
                // through them DvirPoint and DvirPointToMedia rows), its DvirFormMediaMap rows and
                // its DvirToDvirForm links. equipmentId and userServerId are nullable and are not
                // foreign keys.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `DvirForm` (`accountServerId` INTEGER NOT NULL, `deletedAt` INTEGER, `description` TEXT, `status` TEXT NOT NULL, `equipmentId` INTEGER, `name` TEXT NOT NULL, `isTemplate` INTEGER NOT NULL, `userServerId` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")
                // This table has the same shape as the other media tables, and its parent is
                // DvirForm.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `DvirFormMediaMap` (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE)")
                // Each point is a child of DvirArea through dvirAreaId with cascade, and is the
                // parent of DvirPointToMedia. type and name are required, while the comment,
                // repair, severity, timestamp and value columns are all nullable.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `DvirPoint` (`comment` TEXT, `mechanicComment` TEXT, `reviewerComment` TEXT, `dvirAreaId` INTEGER NOT NULL, `orderIndex` INTEGER NOT NULL, `name` TEXT NOT NULL, `repairComment` TEXT, `repairOrderNumber` TEXT, `repairedStatus` TEXT, `repairedAt` INTEGER, `severity` TEXT, `timestamp` INTEGER, `type` TEXT NOT NULL, `value` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`dvirAreaId`) REFERENCES `DvirArea`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE)")
                // Media rows for a DvirPoint are removed with it. The modelReferenceId index below
                // keeps both that cascade and lookups by point from scanning the table.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `DvirPointToMedia` (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `DvirPoint`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE)")
                // Unlike the other media tables, this one has a required signatureType column. Its
                // parent is Dvir, so signatures disappear with their Dvir.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `DvirSignature` (`absolutePath` TEXT NOT NULL, `signatureType` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `Dvir`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE)")
                // Unlike AssetToForm, this join table keeps its own AUTOINCREMENT _id. The unique
                // (dvirId, dvirFormId) index below still prevents the same pair from appearing
                // twice, and a delete on either side cascades to the link.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `DvirToDvirForm` (`dvirId` INTEGER NOT NULL, `dvirFormId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`dvirId`) REFERENCES `Dvir`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE, FOREIGN KEY(`dvirFormId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE)")
                // Rows are removed with their Asset when vehicleAssetId is set, and a null
                // vehicleAssetId skips the check. driverHistoryUUID is plain text with no foreign
                // key, so removing a DriverHistory row leaves malfunction rows as they are.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `EldMalfunction` (`beginTimestamp` INTEGER NOT NULL, `description` TEXT NOT NULL, `driverHistoryUUID` TEXT, `eventType` TEXT NOT NULL, `endTimestamp` INTEGER, `userServerId` INTEGER NOT NULL, `vehicleAssetId` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`vehicleAssetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE)")
                // This table has none of the shared serverId, lastChangedDate and restState
                // columns. The unique (objectType, objectId, objectLastChangedDate) index below
                // allows one row per object per change date. The same object with a newer
                // objectLastChangedDate gets a new row, while repeating the same triple is
                // refused.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `FailedResourceSync` (`absolutePath` TEXT NOT NULL, `numNonIoFailures` INTEGER NOT NULL, `objectId` INTEGER NOT NULL, `objectLastChangedDate` INTEGER NOT NULL, `objectType` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
                // JobSite is the parent of WorkOrder. Deleting a JobSite cascades to its work
                // orders and from there to their WorkOrderCheckInOut and WorkOrderMedia rows.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `JobSite` (`fullAddress` TEXT NOT NULL, `city` TEXT NOT NULL, `country` TEXT NOT NULL, `postalCode` TEXT NOT NULL, `state` TEXT NOT NULL, `street` TEXT NOT NULL, `name` TEXT NOT NULL, `note` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")
                // There is no index beyond the key, and email is not unique. Nothing in the schema
                // limits how many rows set isForegroundAccount or isBackgroundAccount.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `LoggedInUser` (`email` TEXT NOT NULL, `isForegroundAccount` INTEGER NOT NULL, `isBackgroundAccount` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
                // This table has no foreign keys or indexes. _id sits second in the column list,
                // which makes no difference to validation because it compares names as a set.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `RequestDataMetric` (`user` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `startTimestamp` INTEGER NOT NULL, `endTimestamp` INTEGER NOT NULL, `compressedRequestLength` INTEGER NOT NULL, `requestLength` INTEGER NOT NULL, `compressedResponseLength` INTEGER NOT NULL, `responseLength` INTEGER NOT NULL)")
                // The composite primary key (userServerId, objectType, method) allows one row per
                // user, object type and method. Storing a new timestamp for an existing triple
                // needs an update or a conflict-resolving insert.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `RequestMetric` (`objectType` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `userServerId` INTEGER NOT NULL, `method` TEXT NOT NULL, PRIMARY KEY(`userServerId`, `objectType`, `method`))")
                // Rows are keyed by (userId, id, resourceId), and the single-column indexes below
                // serve lookups by any one of the three. name, filename and filePathOnLocal are
                // all nullable.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `ResourceDocumentMedia` (userId INTEGER NOT NULL, id INTEGER NOT NULL, resourceId INTEGER NOT NULL, name TEXT, filename TEXT, filePathOnLocal TEXT, PRIMARY KEY(userId, id, resourceId))")
                // Unlike Asset or Dvir, this table has no versionNum column. Apart from serverId,
                // deletedAt and ymRadiusThresholdKm are its only nullable columns.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `Terminal` (`city` TEXT NOT NULL, `country` TEXT NOT NULL, `deletedAt` INTEGER, `isMainOffice` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `name` TEXT NOT NULL, `phoneNumber` TEXT NOT NULL, `postalCode` TEXT NOT NULL, `startTimeOfDay` TEXT NOT NULL, `state` TEXT NOT NULL, `street` TEXT NOT NULL, `terminalCode` TEXT NOT NULL, `timeZone` TEXT NOT NULL, `ymRadiusThresholdKm` REAL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")
                // homeTerminalId has no foreign key to Terminal, here or in Asset, so deleting a
                // Terminal leaves rows that point at a row that no longer exists.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `User` (`active` INTEGER NOT NULL, `alias` TEXT NOT NULL, `deletedAt` INTEGER, `email` TEXT NOT NULL, `enabledFeatures` TEXT NOT NULL, `firstName` TEXT NOT NULL, `homeTerminalId` INTEGER NOT NULL, `lastName` TEXT NOT NULL, `permissions` TEXT NOT NULL, `suffix` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")
                // The unique (key, userServerId) index below allows one stringVal per key per
                // user. A second preference with the same key for the same user is refused, while
                // the same key for another user is accepted.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `UserPreference` (`userServerId` INTEGER NOT NULL, `prefType` TEXT NOT NULL, `key` TEXT NOT NULL, `stringVal` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")
                // Both foreign keys use ON DELETE SET NULL, which is why vehicleAssetId and
                // driverHistoryId are nullable: deleting the referenced Asset or DriverHistory row
                // keeps the readings and clears the link. timestamp, engineRpm, speedKph,
                // odometerKm and engineHours, and the per-reading timestamps paired with the last
                // four, are NOT NULL, and most other sensor columns may be null.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `VbusData` (`timestamp` INTEGER NOT NULL, `engineRpm` REAL NOT NULL, `speedKph` REAL NOT NULL, `odometerKm` REAL NOT NULL, `engineHours` REAL NOT NULL, `driverHistoryId` INTEGER, `userServerId` INTEGER NOT NULL, `vehicleAssetId` INTEGER, `batteryVoltage` REAL, `deviceSerialNumber` TEXT, `dtc` TEXT, `dtcTimestamp` INTEGER, `engineCoolantTempCelsius` REAL, `engineOilPressurekPa` REAL, `engineRpmTimestamp` INTEGER NOT NULL, `engineHoursTimestamp` INTEGER NOT NULL, `firmwareVersion` TEXT, `fuelEconomy` REAL, `fuelLevel` INTEGER, `fuelRate` REAL, `gpsFixAccuracy` INTEGER, `heading` INTEGER NOT NULL, `highResOdometerKm` REAL, `highResOdometerTimestamp` INTEGER, `highResTripKm` REAL, `ignition` INTEGER, `latitude` REAL, `longitude` REAL, `latlonTimestamp` INTEGER, `managerName` TEXT NOT NULL, `milStatus` REAL NOT NULL, `odometerKmTimestamp` INTEGER NOT NULL, `parkingBrake` INTEGER, `ptoStatus` INTEGER, `satellite` INTEGER, `seatBelt` INTEGER, `throttle` REAL, `totalFuelUsed` REAL, `transCurrentGear` INTEGER, `tripEngineHours` REAL, `tripFuelUsed` REAL, `tripOdometerKm` REAL, `turnSignal` INTEGER, `speedKphTimestamp` INTEGER NOT NULL, `vin` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`vehicleAssetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE SET NULL, FOREIGN KEY(`driverHistoryId`) REFERENCES `DriverHistory`(`_id`) ON UPDATE NO ACTION ON DELETE SET NULL)")
                // The unique cacheUrl index below keeps one row per URL, and both timestamps are
                // required.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `WebPageCacheInfo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cacheUrl` TEXT NOT NULL, `cacheTimestamp` INTEGER NOT NULL, `cacheExpirationTimestamp` INTEGER NOT NULL)")
                // jobSiteId is NOT NULL, so once foreign keys are on, every work order must
                // reference an existing JobSite, and inserting one before its JobSite fails. Work
                // orders cascade from JobSite and down to WorkOrderCheckInOut and WorkOrderMedia.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `WorkOrder` (`actualStartTime` INTEGER NOT NULL, `actualStopTime` INTEGER NOT NULL, `completedTime` INTEGER NOT NULL, `requestedStartTime` INTEGER NOT NULL, `viewTimeStamp` INTEGER NOT NULL, `comment` TEXT NOT NULL, `description` TEXT NOT NULL, `jobSiteId` INTEGER NOT NULL, `signatureFilename` TEXT, `totalTimeWorked` INTEGER NOT NULL, `userServerId` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`jobSiteId`) REFERENCES `JobSite`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE)")
                // Rows are removed with their WorkOrder. userEmail is nullable and is not linked
                // to LoggedInUser or User.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `WorkOrderCheckInOut` (`checkInTime` INTEGER NOT NULL, `checkOutTime` INTEGER NOT NULL, `workOrderId` INTEGER NOT NULL, `userEmail` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`workOrderId`) REFERENCES `WorkOrder`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE)")
                // Media rows for a WorkOrder are removed with it, and the files they name stay on
                // disk.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `WorkOrderMedia` (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `WorkOrder`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE)")
                // Indexes follow the tables because each needs its table to exist. SQLite treats
                // NULLs as distinct in a UNIQUE index, so every unique serverId index admits any
                // number of rows with a null serverId but refuses a second row with, say, serverId
                // 7.
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_AccountProperty_serverId` ON `AccountProperty` (`serverId`)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_AssetStatus_vehicleAssetId` ON `AssetStatus` (`vehicleAssetId`)")
                // Indexes on foreign key child columns let SQLite find children quickly when a
                // parent is deleted and the cascade runs; without one, each such delete scans the
                // child table. assetId needs no index of its own because it leads the composite
                // primary key.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_AssetToForm_formId` ON `AssetToForm` (`formId`)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Asset_serverId` ON `Asset` (`serverId`)")
                // DriverCalc gets both a lookup index on driverHistoryId and a unique index on
                // serverId.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_DriverCalc_driverHistoryId` ON `DriverCalc` (`driverHistoryId`)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DriverCalc_serverId` ON `DriverCalc` (`serverId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_DriverDailyDocumentMedia_modelReferenceId` ON `DriverDailyDocumentMedia` (`modelReferenceId`)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DriverDailyDocument_serverId` ON `DriverDailyDocument` (`serverId`)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DriverDaily_logDate_userServerId` ON `DriverDaily` (`logDate`, `userServerId`)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DriverDaily_serverId` ON `DriverDaily` (`serverId`)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DriverHistory_serverId` ON `DriverHistory` (`serverId`)")
                // uuid is indexed but not unique, so duplicate or null uuids are accepted.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_DriverHistory_uuid` ON `DriverHistory` (`uuid`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_DriverHistory_vehicleAssetId` ON `DriverHistory` (`vehicleAssetId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_DriverStatus_eventTime` ON `DriverStatus` (`eventTime`)")
                // This index is non-unique, since one user has many DriverStatus rows.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_DriverStatus_userServerId` ON `DriverStatus` (`userServerId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirArea_dvirFormId` ON `DvirArea` (`dvirFormId`)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DvirArea_serverId` ON `DvirArea` (`serverId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirFormMediaMap_modelReferenceId` ON `DvirFormMediaMap` (`modelReferenceId`)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DvirForm_serverId` ON `DvirForm` (`serverId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirPointToMedia_modelReferenceId` ON `DvirPointToMedia` (`modelReferenceId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirPoint_dvirAreaId` ON `DvirPoint` (`dvirAreaId`)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DvirPoint_serverId` ON `DvirPoint` (`serverId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirSignature_modelReferenceId` ON `DvirSignature` (`modelReferenceId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirToDvirForm_dvirFormId` ON `DvirToDvirForm` (`dvirFormId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirToDvirForm_dvirId` ON `DvirToDvirForm` (`dvirId`)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DvirToDvirForm_dvirId_dvirFormId` ON `DvirToDvirForm` (`dvirId`, `dvirFormId`)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Dvir_serverId` ON `Dvir` (`serverId`)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_EldMalfunction_serverId` ON `EldMalfunction` (`serverId`)")
                // Speeds up the cascade from Asset deletes into EldMalfunction.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_EldMalfunction_vehicleAssetId` ON `EldMalfunction` (`vehicleAssetId`)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_FailedResourceSync_objectType_objectId_objectLastChangedDate` ON `FailedResourceSync` (`objectType`, `objectId`, `objectLastChangedDate`)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_JobSite_serverId` ON `JobSite` (`serverId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS index_ResourceDocumentMedia_id ON `ResourceDocumentMedia` (id)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS index_ResourceDocumentMedia_resourceId ON `ResourceDocumentMedia` (resourceId)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS index_ResourceDocumentMedia_userId ON `ResourceDocumentMedia` (userId)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_ResourceDocumentMedia_userId_id_resourceId ON `ResourceDocumentMedia` (userId, id, resourceId)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Terminal_serverId` ON `Terminal` (`serverId`)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_UserPreference_key_userServerId` ON `UserPreference` (`key`, `userServerId`)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_UserPreference_serverId` ON `UserPreference` (`serverId`)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_User_serverId` ON `User` (`serverId`)")
                // Lets the SET NULL action find VbusData rows quickly when a DriverHistory row is
                // deleted.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_VbusData_driverHistoryId` ON `VbusData` (`driverHistoryId`)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_VbusData_serverId` ON `VbusData` (`serverId`)")
                // This index is non-unique, so several readings may share a timestamp. Lookups and
                // ordering by timestamp can use it.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_VbusData_timestamp` ON `VbusData` (`timestamp`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_VbusData_vehicleAssetId` ON `VbusData` (`vehicleAssetId`)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_WebPageCacheInfo_cacheUrl` ON `WebPageCacheInfo` (`cacheUrl`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkOrderCheckInOut_workOrderId` ON `WorkOrderCheckInOut` (`workOrderId`)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkOrderMedia_modelReferenceId` ON `WorkOrderMedia` (`modelReferenceId`)")
                // Lets a JobSite delete find its work orders through the index when the cascade
                // runs.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkOrder_jobSiteId` ON `WorkOrder` (`jobSiteId`)")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_WorkOrder_serverId` ON `WorkOrder` (`serverId`)")
                // Room's own bookkeeping table is created last. It is absent from TABLE_COLUMNS
                // and from dropAllTables, so it is never validated, tracked, cleared or dropped.
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // INSERT OR REPLACE keeps a single row under id 42, which Room reads back on later
                // opens to compare with the delegate's hash. After a rebuild, this overwrites the
                // previous value.
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
            }

            // Drops the same 35 tables that createAllTables makes. Dropping a table drops its
            // indexes with it, so no DROP INDEX is needed. Room pairs this with createAllTables
            // when it rebuilds a file instead of migrating it, which discards all rows.
            public override fun dropAllTables(connection: SQLiteConnection) {
                // If foreign keys are on when this runs, dropping a parent such as Asset first
                // performs an implicit delete that reaches child tables still present. Every
                // foreign key in this schema either cascades or sets null, so those implicit
                // deletes raise no constraint error.
                connection.execSQL("DROP TABLE IF EXISTS `AccountProperty`")
                connection.execSQL("DROP TABLE IF EXISTS `Asset`")
                connection.execSQL("DROP TABLE IF EXISTS `AssetStatus`")
                connection.execSQL("DROP TABLE IF EXISTS `AssetToForm`")
                connection.execSQL("DROP TABLE IF EXISTS `AssetVisibilitySet`")
                connection.execSQL("DROP TABLE IF EXISTS `DeviceManagerConnectionStatus`")
                connection.execSQL("DROP TABLE IF EXISTS `DriverCalc`")
                connection.execSQL("DROP TABLE IF EXISTS `DriverDaily`")
                connection.execSQL("DROP TABLE IF EXISTS `DriverDailyDocument`")
                connection.execSQL("DROP TABLE IF EXISTS `DriverDailyDocumentMedia`")
                connection.execSQL("DROP TABLE IF EXISTS `DriverHistory`")
                connection.execSQL("DROP TABLE IF EXISTS `DriverStatus`")
                connection.execSQL("DROP TABLE IF EXISTS `Dvir`")
                connection.execSQL("DROP TABLE IF EXISTS `DvirArea`")
                connection.execSQL("DROP TABLE IF EXISTS `DvirForm`")
                connection.execSQL("DROP TABLE IF EXISTS `DvirFormMediaMap`")
                connection.execSQL("DROP TABLE IF EXISTS `DvirPoint`")
                connection.execSQL("DROP TABLE IF EXISTS `DvirPointToMedia`")
                connection.execSQL("DROP TABLE IF EXISTS `DvirSignature`")
                connection.execSQL("DROP TABLE IF EXISTS `DvirToDvirForm`")
                connection.execSQL("DROP TABLE IF EXISTS `EldMalfunction`")
                connection.execSQL("DROP TABLE IF EXISTS `FailedResourceSync`")
                connection.execSQL("DROP TABLE IF EXISTS `JobSite`")
                connection.execSQL("DROP TABLE IF EXISTS `LoggedInUser`")
                connection.execSQL("DROP TABLE IF EXISTS `RequestDataMetric`")
                connection.execSQL("DROP TABLE IF EXISTS `RequestMetric`")
                connection.execSQL("DROP TABLE IF EXISTS `ResourceDocumentMedia`")
                connection.execSQL("DROP TABLE IF EXISTS `Terminal`")
                connection.execSQL("DROP TABLE IF EXISTS `User`")
                connection.execSQL("DROP TABLE IF EXISTS `UserPreference`")
                connection.execSQL("DROP TABLE IF EXISTS `VbusData`")
                connection.execSQL("DROP TABLE IF EXISTS `WebPageCacheInfo`")
                connection.execSQL("DROP TABLE IF EXISTS `WorkOrder`")
                connection.execSQL("DROP TABLE IF EXISTS `WorkOrderCheckInOut`")
                connection.execSQL("DROP TABLE IF EXISTS `WorkOrderMedia`")
            }

            // Runs once after createAllTables for a new file and does nothing, so a fresh database
            // starts with every table empty apart from room_master_table.
            public override fun onCreate(connection: SQLiteConnection) {
            }

            // Runs on every open, after any create or migration.
            public override fun onOpen(connection: SQLiteConnection) {
                connection.execSQL("PRAGMA foreign_keys = ON")
                internalInitInvalidationTracker(connection)
            }

            // The schema here declares no FTS tables. The call removes any Room FTS sync triggers
            // present in the file before migration statements run.
            public override fun onPreMigrate(connection: SQLiteConnection) {
                dropFtsSyncTriggers(connection)
            }

            // Runs after the migrations and a passing onValidateSchema and does nothing, so any
            // data fix-up needed on upgrade has to live in the migrations themselves.
            public override fun onPostMigrate(connection: SQLiteConnection) {
            }

            /**
             * Each table must hold exactly the columns its entity maps, by name.
             */
            public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
                // Walks TABLE_COLUMNS in insertion order, since it is a linkedMapOf, and returns
                // on the first table whose columns differ. Only that table appears in the message,
                // even if later tables are also off.
                for ((_table, _expected) in TABLE_COLUMNS) {
                    val _found = mutableSetOf<String>()
                    connection.prepare("PRAGMA table_info(`$_table`)").use { _stmt ->
                        while (_stmt.step()) {
                            _found.add(_stmt.getText(1))
                        }
                    }
                    // Comparing sets checks names only, ignoring order, types, NOT NULL, defaults,
                    // keys and indexes. For example, a migration that left Asset without
                    // odometerOffsetUnit yields 32 found names against 33 expected and fails,
                    // while one that gave a column the wrong type still passes. An extra column
                    // also fails.
                    if (_found != _expected.toSet()) {
                        // A false result stops the upgrade: Room throws with this message after
                        // the migrations, and onPostMigrate never runs.
                        return RoomOpenDelegate.ValidationResult(false, "$_table.\n Expected:\n$_expected\n Found:\n$_found")
                    }
                }
                // Reached only when every listed table matched. Tables present in the file but
                // absent from TABLE_COLUMNS are never inspected.
                return RoomOpenDelegate.ValidationResult(true, null)
            }
        }
        return _openDelegate
    }

    /**
     * Watches every table named in TABLE_COLUMNS, so observers of those tables are told when they
     * change. The empty shadow-table map means no FTS content tables are aliased, and the empty
     * view map means no database views are tracked. A table left out of TABLE_COLUMNS is not
     * tracked at all.
     */
    protected override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
        val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, *TABLE_COLUMNS.keys.toTypedArray())
    }

    /**
     * Deletes all rows from every table in TABLE_COLUMNS but keeps the tables. Passing true tells
     * Room the schema has foreign keys, so it suspends enforcement while clearing. Deleting rows
     * does not reset sqlite_sequence, so new _id values continue after the highest ever used.
     * room_master_table is not cleared.
     */
    public override fun clearAllTables() {
        super.performClear(true, *TABLE_COLUMNS.keys.toTypedArray())
    }

    /**
     * Lists every DAO interface with an empty converter list, so Room expects no type converter
     * instances from the builder for any of them.
     */
    protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
        _typeConvertersMap.put(AccountPropertyDao::class, emptyList())
        _typeConvertersMap.put(AssetDao::class, emptyList())
        _typeConvertersMap.put(AssetStatusDao::class, emptyList())
        _typeConvertersMap.put(AssetToFormDao::class, emptyList())
        _typeConvertersMap.put(AssetVisibilitySetDao::class, emptyList())
        _typeConvertersMap.put(DeviceManagerConnectionStatusDao::class, emptyList())
        _typeConvertersMap.put(DriverCalcDao::class, emptyList())
        _typeConvertersMap.put(DriverDailyDao::class, emptyList())
        _typeConvertersMap.put(DriverDailyDocumentDao::class, emptyList())
        _typeConvertersMap.put(DriverDailyDocumentMediaDao::class, emptyList())
        _typeConvertersMap.put(DriverDailyDocumentReadOnlyDao::class, emptyList())
        _typeConvertersMap.put(DriverHistoryDao::class, emptyList())
        _typeConvertersMap.put(DriverStatusDao::class, emptyList())
        _typeConvertersMap.put(DvirDao::class, emptyList())
        _typeConvertersMap.put(DvirAreaDao::class, emptyList())
        _typeConvertersMap.put(DvirFormDao::class, emptyList())
        _typeConvertersMap.put(DvirFormMediaDao::class, emptyList())
        _typeConvertersMap.put(DvirFormRecordDao::class, emptyList())
        _typeConvertersMap.put(DvirFormTemplateDao::class, emptyList())
        _typeConvertersMap.put(DvirPointDao::class, emptyList())
        _typeConvertersMap.put(DvirPointMediaDao::class, emptyList())
        _typeConvertersMap.put(DvirSignatureMediaDao::class, emptyList())
        _typeConvertersMap.put(DvirToDvirFormDao::class, emptyList())
        _typeConvertersMap.put(EldMalfunctionDao::class, emptyList())
        _typeConvertersMap.put(FailedResourceSyncDao::class, emptyList())
        _typeConvertersMap.put(JobSiteDao::class, emptyList())
        _typeConvertersMap.put(LoggedInUserDao::class, emptyList())
        _typeConvertersMap.put(RequestDataMetricDao::class, emptyList())
        _typeConvertersMap.put(RequestMetricDao::class, emptyList())
        _typeConvertersMap.put(ResourceDocumentMediaDao::class, emptyList())
        _typeConvertersMap.put(TerminalDao::class, emptyList())
        _typeConvertersMap.put(UserDao::class, emptyList())
        _typeConvertersMap.put(UserPreferenceDao::class, emptyList())
        _typeConvertersMap.put(VbusDataDao::class, emptyList())
        _typeConvertersMap.put(WebPageCacheInfoDao::class, emptyList())
        _typeConvertersMap.put(WorkOrderDao::class, emptyList())
        _typeConvertersMap.put(WorkOrderCheckDao::class, emptyList())
        _typeConvertersMap.put(WorkOrderMediaDao::class, emptyList())
        return _typeConvertersMap
    }

    /**
     * Empty, so no auto migration needs a spec instance from the builder.
     */
    public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        return mutableSetOf()
    }

    /**
     * Returns no auto migrations, so an upgrade from an older version relies entirely on Migration
     * objects given to the builder. Without a path to 112, Room cannot open the older file unless
     * a destructive fallback is allowed.
     */
    public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        return mutableListOf()
    }

    /**
     * Each accessor returns the lazily built instance, so repeated calls on one database object
     * return the same DAO, while a different AppDatabase_Impl instance gets its own DAOs.
     */
    public override fun accountPropertyDao(): AccountPropertyDao = _accountPropertyDao.value

    public override fun assetDao(): AssetDao = _assetDao.value

    public override fun assetStatusDao(): AssetStatusDao = _assetStatusDao.value

    public override fun assetToFormDao(): AssetToFormDao = _assetToFormDao.value

    public override fun assetVisibilitySetDao(): AssetVisibilitySetDao = _assetVisibilitySetDao.value

    public override fun deviceManagerConnectionStatusDao(): DeviceManagerConnectionStatusDao = _deviceManagerConnectionStatusDao.value

    public override fun driverCalcDao(): DriverCalcDao = _driverCalcDao.value

    public override fun driverDailyDao(): DriverDailyDao = _driverDailyDao.value

    public override fun driverDailyDocumentDao(): DriverDailyDocumentDao = _driverDailyDocumentDao.value

    public override fun driverDailyDocumentMediaDao(): DriverDailyDocumentMediaDao = _driverDailyDocumentMediaDao.value

    public override fun driverDailyDocumentReadOnlyDao(): DriverDailyDocumentReadOnlyDao = _driverDailyDocumentReadOnlyDao.value

    public override fun driverHistoryDao(): DriverHistoryDao = _driverHistoryDao.value

    public override fun driverStatusDao(): DriverStatusDao = _driverStatusDao.value

    public override fun dvirDao(): DvirDao = _dvirDao.value

    public override fun dvirAreaDao(): DvirAreaDao = _dvirAreaDao.value

    public override fun dvirFormDao(): DvirFormDao = _dvirFormDao.value

    public override fun dvirFormMediaDao(): DvirFormMediaDao = _dvirFormMediaDao.value

    public override fun dvirFormRecordDao(): DvirFormRecordDao = _dvirFormRecordDao.value

    public override fun dvirFormTemplateDao(): DvirFormTemplateDao = _dvirFormTemplateDao.value

    public override fun dvirPointDao(): DvirPointDao = _dvirPointDao.value

    public override fun dvirPointMediaDao(): DvirPointMediaDao = _dvirPointMediaDao.value

    public override fun dvirSignatureMediaDao(): DvirSignatureMediaDao = _dvirSignatureMediaDao.value

    public override fun dvirToDvirFormDao(): DvirToDvirFormDao = _dvirToDvirFormDao.value

    public override fun eldMalfunctionDao(): EldMalfunctionDao = _eldMalfunctionDao.value

    public override fun failedResourceSyncDao(): FailedResourceSyncDao = _failedResourceSyncDao.value

    public override fun jobSiteDao(): JobSiteDao = _jobSiteDao.value

    public override fun loggedInUserDao(): LoggedInUserDao = _loggedInUserDao.value

    public override fun requestDataMetricDao(): RequestDataMetricDao = _requestDataMetricDao.value

    public override fun requestMetricDao(): RequestMetricDao = _requestMetricDao.value

    public override fun resourceDocumentMediaDao(): ResourceDocumentMediaDao = _resourceDocumentMediaDao.value

    public override fun terminalDao(): TerminalDao = _terminalDao.value

    public override fun userDao(): UserDao = _userDao.value

    public override fun userPreferenceDao(): UserPreferenceDao = _userPreferenceDao.value

    public override fun vbusDataDao(): VbusDataDao = _vbusDataDao.value

    public override fun webPageCacheInfoDao(): WebPageCacheInfoDao = _webPageCacheInfoDao.value

    public override fun workOrderDao(): WorkOrderDao = _workOrderDao.value

    public override fun workOrderCheckDao(): WorkOrderCheckDao = _workOrderCheckDao.value

    public override fun workOrderMediaDao(): WorkOrderMediaDao = _workOrderMediaDao.value

    /**
     * Private, so the hash and the column map are reachable only from this class. TABLE_COLUMNS
     * drives validation, the invalidation tracker and clearAllTables, so it must list every table
     * createAllTables makes, with exact column names.
     */
    private companion object {
        /**
         * Written into room_master_table and compared by Room on each open. Changing it without
         * changing the stored row, or the other way round, makes the open fail Room's identity
         * check. The value is compared only as a whole string.
         */
        const val IDENTITY_HASH: String = "b556ae9e54104a72bcb9049d7793ea8c"

        /** The columns of each table at version 112, in table order. */
        val TABLE_COLUMNS: Map<String, List<String>> = linkedMapOf(
            "AccountProperty" to listOf("name", "value", "_id", "serverId", "lastChangedDate", "restState"),
            "Asset" to listOf("assetType", "deactivatedAt", "deletedAt", "gpsSource", "homeTerminalId", "licensePlate", "licensePlateState", "name", "odometerOffsetKm", "regulationMode", "vbusConnectionRequired", "useGpsOdometer", "useManualEngineHours", "vin", "eldConnectionType", "eldDevice", "eldDeviceDescription", "eldDeviceManufacturer", "eldDeviceName", "eldEsn", "eldMacAddress", "eldPassword", "eldPin", "eldWifiApSsid", "eldWifiApPassword", "eldWifiSsid", "firmwareVersion", "_id", "versionNum", "serverId", "lastChangedDate", "restState", "odometerOffsetUnit"),
            "AssetStatus" to listOf("eventTime", "latitude", "longitude", "totalEngineHours", "totalOdometerKm", "userServerId", "vehicleAssetId", "_id", "serverId", "lastChangedDate", "restState"),
            "AssetToForm" to listOf("assetId", "formId"),
            "AssetVisibilitySet" to listOf("assetId", "visibilitySetId"),
            "DeviceManagerConnectionStatus" to listOf("beginTimestamp", "endTimestamp", "connectionStatus", "userServerId", "assetId", "_id", "serverId", "lastChangedDate", "restState"),
            "DriverCalc" to listOf("breakResetTimestamp", "cargo", "cycle", "cycleResetTimestamp", "exceptions", "operatingZone", "shiftResetTimestamp", "userServerId", "violations", "driverHistoryId", "_id", "serverId", "lastChangedDate", "restState", "cycleResetNo", "shiftResetNo"),
            "DriverDaily" to listOf("androidOsVersion", "androidSoftwareVersion", "canOffDutyDeferDay", "canTotalPCDist", "canPCLimitReachedTs", "cargo", "carrier", "carrierDotNumber", "certified", "certifyTimestamp", "coDrivers", "coDriverHistory", "cycleCan", "cycleMex", "cycleUsa", "driverFullName", "exceptions", "exceptionRemarks", "homeTerminalAddress", "homeTerminalTimeZone", "iosOsVersion", "iosSoftwareVersion", "logDate", "mainOfficeAddress", "manualLog", "operatingZone", "pdfToken", "shippingDocsManifest", "shippingDocsShipperCommodity", "startTimeOfDay", "trailersAttached", "trailerHistory", "vehicleHistory", "vehicleSelected", "useGpsOdometer", "username", "userServerId", "totalDrivingHours", "totalOffDutyHours", "totalOnDutyNDHours", "totalSleeperHours", "totalWaitingAtWellSiteHours", "_id", "versionNum", "serverId", "lastChangedDate", "restState"),
            "DriverDailyDocument" to listOf("dateTime", "driverDailyId", "documentType", "note", "referenceNumber", "userServerId", "address", "city", "cost", "country", "fuelType", "liters", "odometerKm", "state", "vehicleAssetId", "_id", "versionNum", "serverId", "lastChangedDate", "restState"),
            "DriverDailyDocumentMedia" to listOf("absolutePath", "modelReferenceId", "_id", "serverId", "lastChangedDate", "restState"),
            "DriverHistory" to listOf("autoEventEndTimestamp", "canOffDutyTimeDeferred", "certificationCount", "certificationDate", "changeRequestedBy", "changeRequestedByName", "coDriverUserIds", "coDriverUsernames", "dataCheck", "editTime", "eventTypeSpecificData", "isDiagnosticIndicator", "distanceLastGpsKm", "engineHours", "editReason", "eventSequenceIdentifier", "eventTime", "eventType", "gpsSource", "location", "latitude", "longitude", "isMalfunctionIndicator", "modifiedAt", "note", "note2", "odometerKm", "odometerSource", "rejectionReason", "recordOrigin", "recordStatus", "regulationMode", "relatedUuid", "shippingDocsManifestNo", "speedKph", "state", "trailerNumbers", "userServerId", "username", "vehicleAssetId", "vin", "deletedAt", "isDriverEdit", "uuid", "validBeginTime", "validEndTime", "rejectedByUserServerIds", "canAdlHoursWorkShiftStart", "canAdlHoursWorkShiftEnd", "canAdlHoursDriving", "canAdlHoursOffDuty", "canAdlHoursOnDuty", "canAdlHoursSleeper", "_id", "versionNum", "serverId", "lastChangedDate", "restState"),
            "DriverStatus" to listOf("accountServerId", "assetId", "availableBreak", "availableCycle", "availableDrive", "availableShift", "engineHours", "eventTime", "eventType", "fuelLevel", "gainTimeHowMuch", "gainTimeHowMuchNextDay", "gainTimeWhen", "gainTimeWhich", "gpsSource", "heading", "latitude", "longitude", "location", "mobileOSVersion", "nextViolation", "nextViolationTimestamp", "odometerKm", "softwareVersion", "speedKph", "userServerId", "vbusConnected", "vehiclePowerOn", "_id", "serverId", "lastChangedDate", "restState"),
            "Dvir" to listOf("accountServerId", "certifyMessage", "condition", "endTime", "generalComments", "inspectionType", "inspectorType", "location", "odometerKm", "startTime", "status", "userServerId", "driverName", "driverDate", "mechanicName", "mechanicDate", "mechanicComment", "reviewerName", "reviewerDate", "reviewerComment", "allowedSignatures", "_id", "versionNum", "serverId", "lastChangedDate", "restState"),
            "DvirArea" to listOf("dvirFormId", "orderIndex", "name", "_id", "versionNum", "serverId", "lastChangedDate", "restState"),
            "DvirForm" to listOf("accountServerId", "deletedAt", "description", "status", "equipmentId", "name", "isTemplate", "userServerId", "_id", "versionNum", "serverId", "lastChangedDate", "restState"),
            "DvirFormMediaMap" to listOf("absolutePath", "modelReferenceId", "_id", "serverId", "lastChangedDate", "restState"),
            "DvirPoint" to listOf("comment", "mechanicComment", "reviewerComment", "dvirAreaId", "orderIndex", "name", "repairComment", "repairOrderNumber", "repairedStatus", "repairedAt", "severity", "timestamp", "type", "value", "_id", "versionNum", "serverId", "lastChangedDate", "restState"),
            "DvirPointToMedia" to listOf("absolutePath", "modelReferenceId", "_id", "serverId", "lastChangedDate", "restState"),
            "DvirSignature" to listOf("absolutePath", "signatureType", "modelReferenceId", "_id", "serverId", "lastChangedDate", "restState"),
            "DvirToDvirForm" to listOf("dvirId", "dvirFormId", "_id"),
            "EldMalfunction" to listOf("beginTimestamp", "description", "driverHistoryUUID", "eventType", "endTimestamp", "userServerId", "vehicleAssetId", "_id", "versionNum", "serverId", "lastChangedDate", "restState"),
            "FailedResourceSync" to listOf("absolutePath", "numNonIoFailures", "objectId", "objectLastChangedDate", "objectType", "_id"),
            "JobSite" to listOf("fullAddress", "city", "country", "postalCode", "state", "street", "name", "note", "latitude", "longitude", "_id", "versionNum", "serverId", "lastChangedDate", "restState"),
            "LoggedInUser" to listOf("email", "isForegroundAccount", "isBackgroundAccount", "_id"),
            "RequestDataMetric" to listOf("user", "_id", "url", "startTimestamp", "endTimestamp", "compressedRequestLength", "requestLength", "compressedResponseLength", "responseLength"),
            "RequestMetric" to listOf("objectType", "timestamp", "userServerId", "method"),
            "ResourceDocumentMedia" to listOf("userId", "id", "resourceId", "name", "filename", "filePathOnLocal"),
            "Terminal" to listOf("city", "country", "deletedAt", "isMainOffice", "latitude", "longitude", "name", "phoneNumber", "postalCode", "startTimeOfDay", "state", "street", "terminalCode", "timeZone", "ymRadiusThresholdKm", "_id", "serverId", "lastChangedDate", "restState"),
            "User" to listOf("active", "alias", "deletedAt", "email", "enabledFeatures", "firstName", "homeTerminalId", "lastName", "permissions", "suffix", "_id", "serverId", "lastChangedDate", "restState"),
            "UserPreference" to listOf("userServerId", "prefType", "key", "stringVal", "_id", "serverId", "lastChangedDate", "restState"),
            "VbusData" to listOf("timestamp", "engineRpm", "speedKph", "odometerKm", "engineHours", "driverHistoryId", "userServerId", "vehicleAssetId", "batteryVoltage", "deviceSerialNumber", "dtc", "dtcTimestamp", "engineCoolantTempCelsius", "engineOilPressurekPa", "engineRpmTimestamp", "engineHoursTimestamp", "firmwareVersion", "fuelEconomy", "fuelLevel", "fuelRate", "gpsFixAccuracy", "heading", "highResOdometerKm", "highResOdometerTimestamp", "highResTripKm", "ignition", "latitude", "longitude", "latlonTimestamp", "managerName", "milStatus", "odometerKmTimestamp", "parkingBrake", "ptoStatus", "satellite", "seatBelt", "throttle", "totalFuelUsed", "transCurrentGear", "tripEngineHours", "tripFuelUsed", "tripOdometerKm", "turnSignal", "speedKphTimestamp", "vin", "_id", "serverId", "lastChangedDate", "restState"),
            "WebPageCacheInfo" to listOf("_id", "cacheUrl", "cacheTimestamp", "cacheExpirationTimestamp"),
            "WorkOrder" to listOf("actualStartTime", "actualStopTime", "completedTime", "requestedStartTime", "viewTimeStamp", "comment", "description", "jobSiteId", "signatureFilename", "totalTimeWorked", "userServerId", "_id", "versionNum", "serverId", "lastChangedDate", "restState"),
            "WorkOrderCheckInOut" to listOf("checkInTime", "checkOutTime", "workOrderId", "userEmail", "_id"),
            "WorkOrderMedia" to listOf("absolutePath", "modelReferenceId", "_id", "serverId", "lastChangedDate", "restState")
        )
    }
}
