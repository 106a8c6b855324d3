/*
 * Applies one Room schema step chosen by classId, each step a fixed run of SQL statements through
 * execSQL. Most steps either add columns with ALTER TABLE or rebuild a table: create a _temp
 * table, copy rows with named column lists, drop the original, rename the copy and recreate its
 * indexes. Step 6 drops most DVIR tables and recreates them empty. Step 7 empties data tables and
 * one preferences file, and step 21 sends its column additions through safeExecSQL so a column
 * already present is only logged. Several copies read columns that other steps add, so those steps
 * must have run first.
 */
package com.solnonia.vtlib.room

import android.content.Context
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import timber.log.Timber

/**
 * Several Room migrations share this class; [classId] selects which schema change runs.
 */
class AppDatabaseMigration2(fromVersion: Int, toVersion: Int, private val classId: Int) : Migration(fromVersion, toVersion) {
    /**
     * Room runs this inside a transaction, so any exception that escapes rolls back every
     * statement of the step. Afterwards Room compares the schema with the entity definitions, so
     * each CREATE here must match them exactly: column types, NOT NULL, DEFAULT, foreign keys and
     * index names.
     */
    override fun migrate(db: SupportSQLiteDatabase) {
        // Only classId picks the branch; fromVersion and toVersion play no part. Any classId
        // outside 0 to 21 runs the else branch.
        when (classId) {
            // Step 2's copy reads these six canAdlHours columns from DriverHistory. Step 3's copy
            // reads canPCLimitReachedTs and canTotalPCDist from DriverDaily. Both copies fail with
            // "no such column" unless this step has run on the database first.
            0 -> {
                // A column added without NOT NULL reads as NULL on every existing row until it is
                // written.
                var sql = "ALTER TABLE DriverHistory ADD COLUMN canAdlHoursWorkShiftStart INTEGER"
                // Each ALTER TABLE adds a single column, so one statement per column is needed. A
                // column name that already exists makes execSQL throw, and the whole step rolls
                // back.
                db.execSQL(sql)
                sql = "ALTER TABLE DriverHistory ADD COLUMN canAdlHoursWorkShiftEnd INTEGER"
                db.execSQL(sql)
                sql = "ALTER TABLE DriverHistory ADD COLUMN canAdlHoursDriving INTEGER"
                db.execSQL(sql)
                sql = "ALTER TABLE DriverHistory ADD COLUMN canAdlHoursOffDuty INTEGER"
                db.execSQL(sql)
                sql = "ALTER TABLE DriverHistory ADD COLUMN canAdlHoursOnDuty INTEGER"
                db.execSQL(sql)
                sql = "ALTER TABLE DriverHistory ADD COLUMN canAdlHoursSleeper INTEGER"
                db.execSQL(sql)
                // The DriverDaily rebuilds in step 3, step 21 and the else branch all keep
                // canPCLimitReachedTs and canTotalPCDist, so their values carry through those
                // rebuilds.
                sql = "ALTER TABLE DriverDaily ADD COLUMN canPCLimitReachedTs INTEGER"
                db.execSQL(sql)
                // This is the only column in this step that is NOT NULL, so it needs the DEFAULT.
                // Existing DriverDaily rows read 0.0, while the nullable columns above start as
                // NULL.
                sql = "ALTER TABLE DriverDaily ADD COLUMN canTotalPCDist REAL NOT NULL DEFAULT 0.0"
                db.execSQL(sql)
            }

            // Step 6 drops DvirMechanicSignature and never creates it again, so on a database that
            // runs both steps this table ends up gone.
            1 -> {
                // ON DELETE CASCADE removes a signature row when its Dvir row is deleted, as long
                // as foreign keys are enabled on the connection.
                var sql = "CREATE TABLE IF NOT EXISTS `DvirMechanicSignature` (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `Dvir`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                // IF NOT EXISTS leaves an existing DvirMechanicSignature exactly as it is, even if
                // its columns differ from this definition. Only Room's schema check afterwards
                // would notice the difference.
                db.execSQL(sql)
                // Indexing modelReferenceId lets lookups and cascaded deletes by parent Dvir avoid
                // scanning the whole table.
                sql = "CREATE  INDEX IF NOT EXISTS `index_DvirMechanicSignature_modelReferenceId` ON `DvirMechanicSignature` (`modelReferenceId`)"
                // IF NOT EXISTS likewise keeps any earlier index of this name unchanged instead of
                // replacing it.
                db.execSQL(sql)
            }

            // The copy below names every column it reads, so each one must already exist in the
            // old DriverHistory; the six canAdlHours columns come from step 0. Any old column left
            // out of the lists is lost when the original is dropped.
            2 -> {
                // SQLite's ALTER TABLE cannot change an existing column's type, constraints or
                // default, or add a foreign key. The table is therefore rebuilt: create the new
                // definition, copy the rows, drop the old table, rename the new one.
                var sql = "CREATE TABLE IF NOT EXISTS `DriverHistory_temp` (`autoEventEndTimestamp` INTEGER, `certificationCount` INTEGER NOT NULL, `certificationDate` TEXT, `changeRequestedBy` INTEGER NOT NULL, `changeRequestedByName` TEXT, `coDriverUserIds` TEXT NOT NULL, `coDriverUsernames` TEXT NOT NULL, `dataCheck` INTEGER NOT NULL, `isDiagnosticIndicator` INTEGER NOT NULL, `distanceLastGpsKm` REAL NOT NULL, `engineHours` INTEGER NOT NULL DEFAULT 0, `editReason` TEXT NOT NULL, `eventSequenceIdentifier` INTEGER, `eventTime` INTEGER NOT NULL, `eventType` TEXT NOT NULL, `gpsSource` TEXT, `location` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `isMalfunctionIndicator` INTEGER NOT NULL, `note` TEXT NOT NULL, `odometerKm` REAL NOT NULL, `odometerSource` TEXT, `recordOrigin` TEXT NOT NULL, `recordStatus` TEXT NOT NULL, `regulationMode` TEXT NOT NULL, `relatedUuid` TEXT, `shippingDocsManifestNo` TEXT, `speedKph` REAL NOT NULL, `state` TEXT, `trailerNumbers` TEXT, `userServerId` INTEGER NOT NULL, `username` TEXT NOT NULL, `vehicleAssetId` INTEGER, `vin` TEXT NOT NULL, `deletedAt` INTEGER, `isDriverEdit` INTEGER NOT NULL, `uuid` TEXT, `validBeginTime` INTEGER NOT NULL, `validEndTime` INTEGER, `rejectedByUserServerIds` TEXT NOT NULL, `excludeDrivingEndTimestamp` INTEGER, `canAdlHoursWorkShiftStart` INTEGER, `canAdlHoursWorkShiftEnd` INTEGER, `canAdlHoursDriving` INTEGER, `canAdlHoursOffDuty` INTEGER, `canAdlHoursOnDuty` INTEGER, `canAdlHoursSleeper` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`vehicleAssetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                // vehicleAssetId references Asset with ON DELETE CASCADE. With foreign keys on,
                // deleting an Asset row deletes its DriverHistory rows, while a NULL
                // vehicleAssetId is never checked. engineHours DEFAULT 0 matters only for later
                // inserts that leave it out, since the copy supplies every column.
                db.execSQL(sql)
                // The INSERT names its columns, so their order need not follow the CREATE TABLE.
                // The two lists are paired by position, so a new column must be added at the same
                // place in both. _id is copied explicitly so that any reference to a DriverHistory
                // _id stays valid.
                sql = "INSERT INTO DriverHistory_temp (autoEventEndTimestamp, certificationCount, certificationDate, changeRequestedBy, changeRequestedByName, coDriverUserIds, coDriverUsernames, dataCheck, isDiagnosticIndicator, distanceLastGpsKm, engineHours, editReason, eventSequenceIdentifier, eventTime, eventType, gpsSource, location, latitude, longitude, isMalfunctionIndicator, note, odometerKm, odometerSource, recordOrigin, recordStatus, regulationMode, relatedUuid, shippingDocsManifestNo, speedKph, state, trailerNumbers, userServerId, username, vehicleAssetId, vin, deletedAt, isDriverEdit, uuid, validBeginTime, validEndTime, rejectedByUserServerIds, excludeDrivingEndTimestamp, canAdlHoursWorkShiftStart, canAdlHoursWorkShiftEnd, canAdlHoursDriving, canAdlHoursOffDuty, canAdlHoursOnDuty, canAdlHoursSleeper, _id, versionNum, serverId, lastChangedDate, restState)\n                                    SELECT autoEventEndTimestamp, certificationCount, certificationDate, changeRequestedBy, changeRequestedByName, coDriverUserIds, coDriverUsernames, dataCheck, isDiagnosticIndicator, distanceLastGpsKm, engineHours, editReason, eventSequenceIdentifier, eventTime, eventType, gpsSource, location, latitude, longitude, isMalfunctionIndicator, note, odometerKm, odometerSource, recordOrigin, recordStatus, regulationMode, relatedUuid, shippingDocsManifestNo, speedKph, state, trailerNumbers, userServerId, username, vehicleAssetId, vin, deletedAt, isDriverEdit, uuid, validBeginTime, validEndTime, rejectedByUserServerIds, excludeDrivingEndTimestamp, canAdlHoursWorkShiftStart, canAdlHoursWorkShiftEnd, canAdlHoursDriving, canAdlHoursOffDuty, canAdlHoursOnDuty, canAdlHoursSleeper, _id, versionNum, serverId, lastChangedDate, restState\n                                    FROM DriverHistory"
                // Because the new table uses AUTOINCREMENT, inserting explicit _id values raises
                // its sequence. Rows created later get ids above the largest copied one.
                db.execSQL(sql)
                // The drop comes only after the copy has run. The rename must wait for the drop,
                // because the name DriverHistory is taken until then.
                sql = "DROP TABLE `DriverHistory`"
                db.execSQL(sql)
                // Foreign keys in other tables name their parent table by text. Once the new table
                // carries the name DriverHistory, references to DriverHistory resolve to it.
                sql = "ALTER TABLE `DriverHistory_temp` RENAME TO `DriverHistory`"
                db.execSQL(sql)
                // Dropping the old table also dropped its indexes, so each one is recreated under
                // its former name. A plain CREATE works because the name is free again.
                sql = "CREATE UNIQUE INDEX `index_DriverHistory_serverId` ON `DriverHistory` (`serverId`)"
                // A repeated non-null serverId among the copied rows makes this statement throw
                // and rolls back the whole step.
                db.execSQL(sql)
                sql = "CREATE  INDEX `index_DriverHistory_vehicleAssetId` ON `DriverHistory` (`vehicleAssetId`)"
                db.execSQL(sql)
                // uuid gets a plain index, so several rows may share a uuid and NULL uuids are
                // allowed.
                sql = "CREATE  INDEX `index_DriverHistory_uuid` ON `DriverHistory` (`uuid`)"
                db.execSQL(sql)
            }

            // The copy reads canPCLimitReachedTs and canTotalPCDist, which step 0 adds, and writes
            // every other column by name. Old DriverDaily columns missing from the lists are lost
            // with the dropped table.
            3 -> {
                // The DEFAULT 'USA' on operatingZone only applies to later inserts that leave it
                // out. Copied rows keep their own operatingZone.
                var sql = "CREATE TABLE IF NOT EXISTS `DriverDaily_temp` (`androidOsVersion` TEXT, `androidSoftwareVersion` TEXT, `canOffDutyDeferDay` TEXT NOT NULL DEFAULT 'None', `canPCLimitReachedTs` INTEGER, `canTotalPCDist` REAL NOT NULL DEFAULT 0.0, `cargo` TEXT NOT NULL, `carrier` TEXT NOT NULL, `carrierDotNumber` TEXT NOT NULL, `certified` INTEGER NOT NULL, `certifyTimestamp` INTEGER, `coDrivers` TEXT NOT NULL, `coDriverHistory` TEXT NOT NULL, `cycleCan` TEXT NOT NULL, `cycleUsa` TEXT NOT NULL, `cycleMex` TEXT NOT NULL, `driverFullName` TEXT NOT NULL, `exceptions` TEXT NOT NULL, `exceptionRemarks` TEXT, `homeTerminalAddress` TEXT NOT NULL, `homeTerminalTimeZone` TEXT NOT NULL, `iosOsVersion` TEXT, `iosSoftwareVersion` TEXT, `logDate` TEXT NOT NULL, `mainOfficeAddress` TEXT NOT NULL, `manualLog` INTEGER NOT NULL, `operatingZone` TEXT NOT NULL DEFAULT 'USA', `pdfToken` TEXT, `shippingDocsManifest` TEXT NOT NULL, `shippingDocsShipperCommodity` TEXT NOT NULL, `startTimeOfDay` TEXT NOT NULL, `trailersAttached` TEXT NOT NULL, `trailerHistory` TEXT NOT NULL, `vehicleHistory` TEXT NOT NULL, `vehicleSelected` INTEGER, `useGpsOdometer` INTEGER NOT NULL, `username` TEXT NOT NULL, `userServerId` INTEGER NOT NULL, `totalDrivingHours` INTEGER, `totalOffDutyHours` INTEGER, `totalOnDutyNDHours` INTEGER, `totalSleeperHours` INTEGER, `totalWaitingAtWellSiteHours` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)"
                db.execSQL(sql)
                // canOffDutyDeferDay is not read from the old table, because that table has no
                // such column. Every copied row gets the literal 'None', the same value as the
                // column's DEFAULT.
                sql = "INSERT INTO DriverDaily_temp (androidOsVersion, androidSoftwareVersion, canOffDutyDeferDay, canPCLimitReachedTs, canTotalPCDist, cargo, carrier, carrierDotNumber, certified, certifyTimestamp, coDrivers, coDriverHistory, cycleCan, cycleUsa, cycleMex, driverFullName, exceptions, exceptionRemarks, homeTerminalAddress, homeTerminalTimeZone, iosOsVersion, iosSoftwareVersion, logDate, mainOfficeAddress, manualLog, operatingZone, pdfToken, shippingDocsManifest, shippingDocsShipperCommodity, startTimeOfDay, trailersAttached, trailerHistory, vehicleHistory, vehicleSelected, useGpsOdometer, username, userServerId, totalDrivingHours, totalOffDutyHours, totalOnDutyNDHours, totalSleeperHours, totalWaitingAtWellSiteHours, _id, versionNum, serverId, lastChangedDate, restState)\n                                    SELECT androidOsVersion, androidSoftwareVersion, 'None', canPCLimitReachedTs, canTotalPCDist, cargo, carrier, carrierDotNumber, certified, certifyTimestamp, coDrivers, coDriverHistory, cycleCan, cycleUsa, cycleMex, driverFullName, exceptions, exceptionRemarks, homeTerminalAddress, homeTerminalTimeZone, iosOsVersion, iosSoftwareVersion, logDate, mainOfficeAddress, manualLog, operatingZone, pdfToken, shippingDocsManifest, shippingDocsShipperCommodity, startTimeOfDay, trailersAttached, trailerHistory, vehicleHistory, vehicleSelected, useGpsOdometer, username, userServerId, totalDrivingHours, totalOffDutyHours, totalOnDutyNDHours, totalSleeperHours, totalWaitingAtWellSiteHours, _id, versionNum, serverId, lastChangedDate, restState\n                                    FROM DriverDaily"
                // The two lists pair by position. The literal 'None' sits third in the SELECT, in
                // the same slot as canOffDutyDeferDay in the INSERT list, so shifting either list
                // would put values in the wrong columns.
                db.execSQL(sql)
                sql = "DROP TABLE `DriverDaily`"
                db.execSQL(sql)
                sql = "ALTER TABLE `DriverDaily_temp` RENAME TO `DriverDaily`"
                db.execSQL(sql)
                // Two copied rows that share a logDate text and a userServerId, for example both
                // with user 7, make this statement throw and abort the step.
                sql = "CREATE UNIQUE INDEX `index_DriverDaily_logDate_userServerId` ON `DriverDaily` (`logDate`, `userServerId`)"
                db.execSQL(sql)
                sql = "CREATE UNIQUE INDEX `index_DriverDaily_serverId` ON `DriverDaily` (`serverId`)"
                db.execSQL(sql)
                // ADD COLUMN with NOT NULL is only accepted with a non-null DEFAULT. Every
                // existing DriverHistory row reads 0.
                sql = "ALTER TABLE DriverHistory ADD COLUMN `canOffDutyTimeDeferred` INTEGER NOT NULL DEFAULT 0"
                db.execSQL(sql)
            }

            // Steps 6 and 21 recreate DvirForm with status TEXT NOT NULL and no DEFAULT. After
            // either of them, every insert must supply status itself.
            4 -> {
                // Existing DvirForm rows read 'NOT_STARTED' through the DEFAULT.
                val sql = "ALTER TABLE DvirForm ADD COLUMN status TEXT NOT NULL DEFAULT 'NOT_STARTED'"
                db.execSQL(sql)
            }

            // Both values are constants, so running this step again gives the same result. Step 21
            // later copies startTimeOfDay from both tables into NOT NULL columns, which these
            // non-null values satisfy.
            5 -> {
                // There is no WHERE clause, so every Terminal row and every DriverDaily row gets a
                // start of '00:00:00' and a lastChangedDate of 0.
                var sql = "UPDATE Terminal SET startTimeOfDay = '00:00:00', lastChangedDate = 0"
                db.execSQL(sql)
                sql = "UPDATE DriverDaily SET startTimeOfDay = '00:00:00', lastChangedDate = 0"
                db.execSQL(sql)
            }

            6 -> {
                // The tables holding references are dropped before the tables they point at. Link,
                // media and signature tables go first, then DvirPoint and DvirArea, with DvirForm
                // and Dvir last. No rows from any of these tables are kept.
                var sql = "DROP TABLE IF EXISTS DvirToDvirForm"
                // IF EXISTS lets each drop pass on a database where that table was never created,
                // such as DvirMechanicSignature before step 1 has run.
                db.execSQL(sql)
                sql = "DROP TABLE IF EXISTS DvirFormMediaMap"
                db.execSQL(sql)
                sql = "DROP TABLE IF EXISTS DvirSignature"
                db.execSQL(sql)
                // DvirMechanicSignature and DvirReviewingDriverSignature are dropped here but are
                // not among the tables created below.
                sql = "DROP TABLE IF EXISTS DvirMechanicSignature"
                db.execSQL(sql)
                sql = "DROP TABLE IF EXISTS DvirReviewingDriverSignature"
                db.execSQL(sql)
                sql = "DROP TABLE IF EXISTS DvirPointToMedia"
                db.execSQL(sql)
                sql = "DROP TABLE IF EXISTS DvirPoint"
                db.execSQL(sql)
                sql = "DROP TABLE IF EXISTS DvirArea"
                db.execSQL(sql)
                sql = "DROP TABLE IF EXISTS DvirForm"
                db.execSQL(sql)
                sql = "DROP TABLE IF EXISTS Dvir"
                db.execSQL(sql)
                // The referenced tables are created before the tables whose foreign keys name
                // them: Dvir and DvirForm first, then DvirArea, DvirPoint, and the media, link and
                // signature tables.
                sql = "CREATE TABLE IF NOT EXISTS `Dvir` (`accountServerId` INTEGER NOT NULL, `certifyMessage` TEXT NOT NULL, `condition` TEXT, `endTime` INTEGER, `generalComments` TEXT, `inspectionType` TEXT NOT NULL, `inspectorType` TEXT NOT NULL, `location` TEXT NOT NULL, `odometerKm` REAL NOT NULL, `startTime` INTEGER NOT NULL, `status` TEXT NOT NULL, `userServerId` INTEGER NOT NULL, `driverName` TEXT NOT NULL, `driverDate` INTEGER, `mechanicName` TEXT, `mechanicDate` INTEGER, `mechanicComment` TEXT, `reviewerName` TEXT, `reviewerDate` INTEGER, `reviewerComment` TEXT, `allowedSignatures` TEXT NOT NULL DEFAULT '', `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)"
                // Only allowedSignatures has a DEFAULT in this table. Every other NOT NULL column,
                // such as certifyMessage or driverName, must be supplied on each insert.
                db.execSQL(sql)
                // status has no DEFAULT here, unlike the column step 4 added. userServerId and
                // equipmentId are nullable.
                sql = "CREATE TABLE IF NOT EXISTS `DvirForm` (`accountServerId` INTEGER NOT NULL, `deletedAt` INTEGER, `description` TEXT, `status` TEXT NOT NULL, `equipmentId` INTEGER, `name` TEXT NOT NULL, `isTemplate` INTEGER NOT NULL, `userServerId` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)"
                db.execSQL(sql)
                // With foreign keys on, the cascades chain. Deleting a DvirForm deletes its
                // DvirArea rows; that deletes their DvirPoint rows, which in turn deletes those
                // points' DvirPointToMedia rows. The form's DvirFormMediaMap and DvirToDvirForm
                // rows go too.
                sql = "CREATE TABLE IF NOT EXISTS `DvirArea` (`dvirFormId` INTEGER NOT NULL, `orderIndex` INTEGER NOT NULL, `name` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`dvirFormId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                db.execSQL(sql)
                // A DvirFormMediaMap row belongs to a DvirForm through modelReferenceId, the same
                // owner column the other media tables use.
                sql = "CREATE TABLE IF NOT EXISTS `DvirFormMediaMap` (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                db.execSQL(sql)
                // dvirAreaId, orderIndex, name and type are NOT NULL with no defaults, so every
                // insert must supply them. The remaining value columns may stay NULL.
                sql = "CREATE TABLE IF NOT EXISTS `DvirPoint` (`comment` TEXT, `mechanicComment` TEXT, `reviewerComment` TEXT, `dvirAreaId` INTEGER NOT NULL, `orderIndex` INTEGER NOT NULL, `name` TEXT NOT NULL, `repairComment` TEXT, `repairOrderNumber` TEXT, `repairedStatus` TEXT, `severity` TEXT, `timestamp` INTEGER, `type` TEXT NOT NULL, `value` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`dvirAreaId`) REFERENCES `DvirArea`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                db.execSQL(sql)
                // A DvirPointToMedia row belongs to a DvirPoint through modelReferenceId and goes
                // with it when the cascade fires.
                sql = "CREATE TABLE IF NOT EXISTS `DvirPointToMedia` (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `DvirPoint`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                db.execSQL(sql)
                // The link row is removed by cascade when either its Dvir or its DvirForm is
                // deleted, as long as foreign keys are enabled on the connection.
                sql = "CREATE TABLE IF NOT EXISTS `DvirToDvirForm` (`dvirId` INTEGER NOT NULL, `dvirFormId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`dvirId`) REFERENCES `Dvir`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`dvirFormId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                db.execSQL(sql)
                // signatureType is NOT NULL with no DEFAULT here. Step 21's ALTER adds the column
                // with DEFAULT 'DRIVER' only on a database where it was missing.
                sql = "CREATE TABLE IF NOT EXISTS `DvirSignature` (`absolutePath` TEXT NOT NULL, `signatureType` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `Dvir`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                db.execSQL(sql)
                // Only non-null serverIds must be unique. Rows not yet given a serverId can share
                // NULL.
                sql = "CREATE UNIQUE INDEX IF NOT EXISTS `index_Dvir_serverId` ON `Dvir` (`serverId`)"
                db.execSQL(sql)
                sql = "CREATE UNIQUE INDEX IF NOT EXISTS `index_DvirArea_serverId` ON `DvirArea` (`serverId`)"
                db.execSQL(sql)
                sql = "CREATE INDEX IF NOT EXISTS `index_DvirArea_dvirFormId` ON `DvirArea` (`dvirFormId`)"
                db.execSQL(sql)
                sql = "CREATE UNIQUE INDEX IF NOT EXISTS `index_DvirForm_serverId` ON `DvirForm` (`serverId`)"
                db.execSQL(sql)
                sql = "CREATE INDEX IF NOT EXISTS `index_DvirFormMediaMap_modelReferenceId` ON `DvirFormMediaMap` (`modelReferenceId`)"
                db.execSQL(sql)
                sql = "CREATE UNIQUE INDEX IF NOT EXISTS `index_DvirPoint_serverId` ON `DvirPoint` (`serverId`)"
                db.execSQL(sql)
                sql = "CREATE INDEX IF NOT EXISTS `index_DvirPoint_dvirAreaId` ON `DvirPoint` (`dvirAreaId`)"
                db.execSQL(sql)
                sql = "CREATE INDEX IF NOT EXISTS `index_DvirPointToMedia_modelReferenceId` ON `DvirPointToMedia` (`modelReferenceId`)"
                db.execSQL(sql)
                sql = "CREATE INDEX IF NOT EXISTS `index_DvirSignature_modelReferenceId` ON `DvirSignature` (`modelReferenceId`)"
                db.execSQL(sql)
                // DvirToDvirForm gets one index per side, so lookups from either a Dvir or a
                // DvirForm can use an index. The else branch later adds a unique index on the
                // pair.
                sql = "CREATE INDEX IF NOT EXISTS `index_DvirToDvirForm_dvirId` ON `DvirToDvirForm` (`dvirId`)"
                db.execSQL(sql)
                sql = "CREATE INDEX IF NOT EXISTS `index_DvirToDvirForm_dvirFormId` ON `DvirToDvirForm` (`dvirFormId`)"
                db.execSQL(sql)
            }

            7 -> {
                // Step 6 already drops this table on databases that ran it. IF EXISTS keeps the
                // statement from throwing there.
                var sql = "DROP TABLE IF EXISTS DvirReviewingDriverSignature"
                db.execSQL(sql)
                // Every Asset row gets lastChangedDate 0, whatever its value was before.
                sql = "UPDATE `Asset` SET lastChangedDate = 0"
                db.execSQL(sql)
                // These DELETEs empty the tables but leave their schema and indexes in place,
                // unlike the drops of step 6.
                sql = "DELETE FROM `AssetToForm`"
                // Under step 6's definitions, Dvir and DvirForm are emptied before their child
                // tables. With foreign keys on, those deletes already cascade to the area, point,
                // media, link and signature rows, so the later DELETEs find them gone. With
                // foreign keys off, each DELETE clears its own table.
                db.execSQL(sql)
                sql = "DELETE FROM `Dvir`"
                db.execSQL(sql)
                sql = "DELETE FROM `DvirForm`"
                db.execSQL(sql)
                sql = "DELETE FROM `DvirArea`"
                db.execSQL(sql)
                sql = "DELETE FROM `DvirFormMediaMap`"
                db.execSQL(sql)
                sql = "DELETE FROM `DvirPoint`"
                db.execSQL(sql)
                sql = "DELETE FROM `DvirPointToMedia`"
                db.execSQL(sql)
                sql = "DELETE FROM `DvirToDvirForm`"
                db.execSQL(sql)
                sql = "DELETE FROM `DvirSignature`"
                db.execSQL(sql)
                sql = "DELETE FROM `LoggedInUser`"
                db.execSQL(sql)
                // Only RequestMetric rows with one of these four objectType values are removed;
                // other rows stay.
                sql = "DELETE FROM `RequestMetric` WHERE objectType IN ('DVIR', 'DVIR_FORM_RECORD', 'DVIR_FORM_TEMPLATE', 'ASSET')"
                db.execSQL(sql)
                // AppDatabase.appContext must already be set when this step runs, because the
                // preferences file is opened through it.
                val sharedPreferences = AppDatabase.appContext.getSharedPreferences("com.solnonia.drivetraq.dvir.pref", Context.MODE_PRIVATE)
                val editor = sharedPreferences.edit()
                // clear() with commit() removes every key in this preferences file and writes to
                // disk before migrate returns. apply() would write in the background instead.
                editor.clear()
                editor.commit()
            }

            // No schema changes for this migration.
            8 -> {}

            9 -> {
                // Existing DriverHistory rows read '' for note2.
                val sql = "ALTER TABLE DriverHistory ADD COLUMN note2 TEXT NOT NULL DEFAULT ''"
                db.execSQL(sql)
            }

            // No schema changes for this migration.
            10 -> {}

            // modifiedAt is a nullable INTEGER, so existing rows read NULL. Steps 17 and 21 carry
            // the column over as nullable.
            11 -> {
                val sql = "ALTER TABLE DriverHistory ADD COLUMN modifiedAt INTEGER"
                db.execSQL(sql)
            }

            12 -> {
                // Existing User rows read '' for alias, which satisfies the NOT NULL constraint.
                var sql = "ALTER TABLE User ADD COLUMN alias TEXT not null default ''"
                db.execSQL(sql)
                // The key column of UnassignedInterEvent is named id, not _id like the other
                // tables here, and it has no serverId, lastChangedDate or restState.
                sql = "CREATE TABLE IF NOT EXISTS UnassignedInterEvent (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `gpsDateTime` INTEGER NOT NULL, `latitude` REAL, `longitude` REAL, `engineHours` REAL, `odometer` REAL)"
                // Only gpsDateTime is required. latitude, longitude, engineHours and odometer are
                // nullable REAL columns that a row may leave out. No index is built for this table
                // here.
                db.execSQL(sql)
            }

            13 -> {
                // Existing rows read '' for eventTypeSpecificData.
                val sql = "ALTER TABLE DriverHistory ADD COLUMN eventTypeSpecificData TEXT NOT NULL DEFAULT ''"
                db.execSQL(sql)
            }

            14 -> {
                // editTime and rejectionReason are nullable, so existing rows read NULL.
                var sql = "ALTER TABLE DriverHistory ADD COLUMN editTime INTEGER"
                db.execSQL(sql)
                sql = "ALTER TABLE DriverHistory ADD COLUMN rejectionReason TEXT"
                db.execSQL(sql)
            }

            15 -> {
                // Existing rows read 0.0 for driveDistance.
                val sql = "ALTER TABLE DriverHistory ADD COLUMN driveDistance REAL NOT NULL DEFAULT 0.0"
                db.execSQL(sql)
            }

            16 -> {
                // Both columns are NOT NULL, so both need DEFAULT ''. Existing DriverDaily rows
                // read '' in each.
                var sql = "ALTER TABLE DriverDaily ADD COLUMN unlistedTrailersAttached TEXT NOT NULL DEFAULT ''"
                // Both columns are TEXT NOT NULL. Step 21 keeps them NOT NULL but drops the
                // DEFAULT '' given here, so after it every insert must supply them.
                db.execSQL(sql)
                sql = "ALTER TABLE DriverDaily ADD COLUMN unlistedTrailerHistory TEXT NOT NULL DEFAULT ''"
                db.execSQL(sql)
            }

            17 -> {
                // This definition has no excludeDrivingEndTimestamp column, which step 2 created.
                // That column and its values are gone once this step finishes.
                var sql = "CREATE TABLE IF NOT EXISTS `DriverHistory_temp` (`autoEventEndTimestamp` INTEGER, `canOffDutyTimeDeferred` INTEGER NOT NULL DEFAULT 0, `certificationCount` INTEGER NOT NULL, `certificationDate` TEXT, `changeRequestedBy` INTEGER NOT NULL, `changeRequestedByName` TEXT, `coDriverUserIds` TEXT NOT NULL, `coDriverUsernames` TEXT NOT NULL, `dataCheck` INTEGER NOT NULL, editTime INTEGER, eventTypeSpecificData TEXT NOT NULL DEFAULT '', `isDiagnosticIndicator` INTEGER NOT NULL, `distanceLastGpsKm` REAL NOT NULL, driveDistance REAL NOT NULL DEFAULT 0.0, `engineHours` INTEGER NOT NULL DEFAULT 0, `editReason` TEXT NOT NULL, `eventSequenceIdentifier` INTEGER, `eventTime` INTEGER NOT NULL, `eventType` TEXT NOT NULL, `gpsSource` TEXT, `location` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `isMalfunctionIndicator` INTEGER NOT NULL, modifiedAt INTEGER, `note` TEXT NOT NULL, note2 TEXT NOT NULL DEFAULT '', `odometerKm` REAL NOT NULL, `odometerSource` TEXT, rejectionReason TEXT, `recordOrigin` TEXT NOT NULL, `recordStatus` TEXT NOT NULL, `regulationMode` TEXT NOT NULL, `relatedUuid` TEXT, `shippingDocsManifestNo` TEXT, `speedKph` REAL NOT NULL, `state` TEXT, `trailerNumbers` TEXT, `userServerId` INTEGER NOT NULL, `username` TEXT NOT NULL, `vehicleAssetId` INTEGER, `vin` TEXT NOT NULL, `deletedAt` INTEGER, `isDriverEdit` INTEGER NOT NULL, `uuid` TEXT, `validBeginTime` INTEGER NOT NULL, `validEndTime` INTEGER, `rejectedByUserServerIds` TEXT NOT NULL, `canAdlHoursWorkShiftStart` INTEGER, `canAdlHoursWorkShiftEnd` INTEGER, `canAdlHoursDriving` INTEGER, `canAdlHoursOffDuty` INTEGER, `canAdlHoursOnDuty` INTEGER, `canAdlHoursSleeper` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`vehicleAssetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                // The old DriverHistory must already hold every column the copy below names. note2
                // comes from step 9, modifiedAt from 11, eventTypeSpecificData from 13, editTime
                // and rejectionReason from 14, driveDistance from 15 and canOffDutyTimeDeferred
                // from 3; without any of them the copy fails with "no such column".
                db.execSQL(sql)
                // Every column of the rebuilt table is listed on both sides, so existing values
                // move across unchanged. Here the DEFAULT clauses only matter for later inserts.
                sql = "INSERT INTO DriverHistory_temp (autoEventEndTimestamp, canOffDutyTimeDeferred, certificationCount, certificationDate, changeRequestedBy, changeRequestedByName, coDriverUserIds, coDriverUsernames, dataCheck, driveDistance, isDiagnosticIndicator, distanceLastGpsKm, engineHours, editReason, editTime, eventSequenceIdentifier, eventTime, eventType, eventTypeSpecificData, gpsSource, location, latitude, longitude, isMalfunctionIndicator, modifiedAt, note, note2, odometerKm, odometerSource, rejectionReason, recordOrigin, recordStatus, regulationMode, relatedUuid, shippingDocsManifestNo, speedKph, state, trailerNumbers, userServerId, username, vehicleAssetId, vin, deletedAt, isDriverEdit, uuid, validBeginTime, validEndTime, rejectedByUserServerIds, canAdlHoursWorkShiftStart, canAdlHoursWorkShiftEnd, canAdlHoursDriving, canAdlHoursOffDuty, canAdlHoursOnDuty, canAdlHoursSleeper, _id, versionNum, serverId, lastChangedDate, restState)\n                                    SELECT autoEventEndTimestamp, canOffDutyTimeDeferred, certificationCount, certificationDate, changeRequestedBy, changeRequestedByName, coDriverUserIds, coDriverUsernames, dataCheck, driveDistance, isDiagnosticIndicator, distanceLastGpsKm, engineHours, editReason, editTime, eventSequenceIdentifier, eventTime, eventType, eventTypeSpecificData, gpsSource, location, latitude, longitude, isMalfunctionIndicator, modifiedAt, note, note2, odometerKm, odometerSource, rejectionReason, recordOrigin, recordStatus, regulationMode, relatedUuid, shippingDocsManifestNo, speedKph, state, trailerNumbers, userServerId, username, vehicleAssetId, vin, deletedAt, isDriverEdit, uuid, validBeginTime, validEndTime, rejectedByUserServerIds, canAdlHoursWorkShiftStart, canAdlHoursWorkShiftEnd, canAdlHoursDriving, canAdlHoursOffDuty, canAdlHoursOnDuty, canAdlHoursSleeper, _id, versionNum, serverId, lastChangedDate, restState\n                                    FROM DriverHistory"
                db.execSQL(sql)
                sql = "DROP TABLE `DriverHistory`"
                db.execSQL(sql)
                sql = "ALTER TABLE `DriverHistory_temp` RENAME TO `DriverHistory`"
                db.execSQL(sql)
                sql = "CREATE UNIQUE INDEX `index_DriverHistory_serverId` ON `DriverHistory` (`serverId`)"
                db.execSQL(sql)
                sql = "CREATE  INDEX `index_DriverHistory_vehicleAssetId` ON `DriverHistory` (`vehicleAssetId`)"
                db.execSQL(sql)
                sql = "CREATE  INDEX `index_DriverHistory_uuid` ON `DriverHistory` (`uuid`)"
                db.execSQL(sql)
            }

            18 -> {
                // Dropping before creating throws away any VbusData rows that existed before this
                // step. IF EXISTS lets the step run on a database that never had the table.
                var sql = "DROP TABLE IF EXISTS VbusData"
                db.execSQL(sql)
                // With ON DELETE SET NULL, deleting an Asset or DriverHistory row keeps its
                // VbusData rows and only clears vehicleAssetId or driverHistoryId. This is why
                // both columns are nullable.
                sql = "CREATE TABLE IF NOT EXISTS VbusData(`timestamp` INTEGER NOT NULL, `engineRpm` REAL NOT NULL, `speedKph` REAL NOT NULL, `odometerKm` REAL NOT NULL, `engineHours` REAL NOT NULL, `driverHistoryId` INTEGER, `userServerId` INTEGER NOT NULL, `vehicleAssetId` INTEGER, `batteryVoltage` REAL, `deviceSerialNumber` TEXT, `dtc` TEXT, `dtcTimestamp` INTEGER, `engineCoolantTempCelsius` REAL, `engineOilPressurekPa` REAL, `engineRpmTimestamp` INTEGER NOT NULL, `engineHoursTimestamp` INTEGER NOT NULL, `firmwareVersion` TEXT, `fuelEconomy` REAL, `fuelLevel` INTEGER, `fuelRate` REAL, `gpsFixAccuracy` INTEGER, `heading` INTEGER NOT NULL, `highResOdometerKm` REAL, `highResOdometerTimestamp` INTEGER, `highResTripKm` REAL, `ignition` INTEGER, `latitude` REAL, `longitude` REAL, `latlonTimestamp` INTEGER, `managerName` TEXT NOT NULL, `milStatus` REAL NOT NULL, `odometerKmTimestamp` INTEGER NOT NULL, `parkingBrake` INTEGER, `ptoStatus` INTEGER, `satellite` INTEGER, `seatBelt` INTEGER, `throttle` REAL, `totalFuelUsed` REAL, `transCurrentGear` INTEGER, `tripEngineHours` REAL, `tripFuelUsed` REAL, `tripOdometerKm` REAL, `turnSignal` INTEGER, `speedKphTimestamp` INTEGER NOT NULL, `vin` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`vehicleAssetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE SET NULL , FOREIGN KEY(`driverHistoryId`) REFERENCES `DriverHistory`(`_id`) ON UPDATE NO ACTION ON DELETE SET NULL )"
                db.execSQL(sql)
                sql = "CREATE UNIQUE INDEX `index_VbusData_serverId` ON `VbusData` (`serverId`)"
                db.execSQL(sql)
                sql = "CREATE INDEX `index_VbusData_driverHistoryId` ON `VbusData` (`driverHistoryId`)"
                // Without these two indexes, every Asset or DriverHistory delete would scan the
                // whole of VbusData to find the rows whose ids it must set to NULL.
                db.execSQL(sql)
                sql = "CREATE INDEX `index_VbusData_vehicleAssetId` ON `VbusData` (`vehicleAssetId`)"
                db.execSQL(sql)
                // This index covers queries and range scans on timestamp without reading the whole
                // table.
                sql = "CREATE INDEX `index_VbusData_timestamp` ON `VbusData` (`timestamp`)"
                db.execSQL(sql)
            }

            19 -> {
                // These columns are added as nullable, so existing rows read NULL. Step 20
                // rebuilds DriverCalc to make them NOT NULL.
                var sql = "ALTER TABLE DriverCalc ADD COLUMN cargo TEXT"
                db.execSQL(sql)
                sql = "ALTER TABLE DriverCalc ADD COLUMN cycle TEXT"
                db.execSQL(sql)
                sql = "ALTER TABLE DriverCalc ADD COLUMN exceptions TEXT"
                db.execSQL(sql)
                sql = "ALTER TABLE DriverCalc ADD COLUMN operatingZone TEXT"
                db.execSQL(sql)
            }

            20 -> {
                // cargo, cycle, exceptions and operatingZone become NOT NULL here, whereas step 19
                // added them as nullable. The copy below has to replace any NULLs before they
                // reach these columns.
                var sql = "CREATE TABLE IF NOT EXISTS `DriverCalc_tmp` (`breakResetTimestamp` INTEGER, `cargo` TEXT NOT NULL, `cycle` TEXT NOT NULL, `cycleResetTimestamp` INTEGER, `exceptions` TEXT NOT NULL, `operatingZone` TEXT NOT NULL, `shiftResetTimestamp` INTEGER, `userServerId` INTEGER NOT NULL, `violations` TEXT NOT NULL, `driverHistoryId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`driverHistoryId`) REFERENCES `DriverHistory`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                // driverHistoryId is NOT NULL and references DriverHistory with ON DELETE CASCADE.
                // With foreign keys on, deleting a DriverHistory row also deletes its DriverCalc
                // rows.
                db.execSQL(sql)
                // IFNULL gives each NOT NULL column a fallback. A row with NULL cargo and NULL
                // violations is copied with '' in both, and a NULL userServerId becomes 0.
                // Nullable columns such as serverId and the reset timestamps are copied as they
                // are.
                sql = "INSERT INTO DriverCalc_tmp (breakResetTimestamp, cargo, cycle, cycleResetTimestamp, exceptions, operatingZone, shiftResetTimestamp, userServerId, violations, driverHistoryId, _id, serverId, lastChangedDate, restState)\n                                    SELECT breakResetTimestamp, IFNULL(cargo, ''), IFNULL(cycle, ''), cycleResetTimestamp, IFNULL(exceptions, ''), IFNULL(operatingZone, ''), shiftResetTimestamp, IFNULL(userServerId, 0), IFNULL(violations, ''), IFNULL(driverHistoryId, 0), IFNULL(_id, 0), serverId, IFNULL(lastChangedDate, 0), IFNULL(restState, '')\n                                    FROM DriverCalc"
                db.execSQL(sql)
                // IF EXISTS keeps the drop from throwing if DriverCalc is absent. In that case the
                // SELECT above has already failed.
                sql = "DROP TABLE IF EXISTS DriverCalc"
                db.execSQL(sql)
                sql = "ALTER TABLE `DriverCalc_tmp` RENAME TO `DriverCalc`"
                db.execSQL(sql)
                sql = "CREATE UNIQUE INDEX `index_DriverCalc_serverId` ON `DriverCalc` (`serverId`)"
                db.execSQL(sql)
                sql = "CREATE  INDEX `index_DriverCalc_driverHistoryId` ON `DriverCalc` (`driverHistoryId`)"
                db.execSQL(sql)
            }

            21 -> {
                // Columns may already exist, so failures here are only logged.
                var sql = "ALTER TABLE Dvir ADD COLUMN driverName TEXT NOT NULL DEFAULT ''"
                // Step 6 already creates Dvir with this column and the others below. On a database
                // that went through step 6, each ADD COLUMN here fails as a duplicate column and
                // is only logged.
                safeExecSQL(db, sql, "Error adding column driverName to table Dvir")

                // Nullable columns such as driverDate need no DEFAULT to be added; existing Dvir
                // rows read NULL in them.
                sql = "ALTER TABLE Dvir ADD COLUMN driverDate INTEGER"
                safeExecSQL(db, sql, "Error adding column driverDate to table Dvir")

                sql = "ALTER TABLE Dvir ADD COLUMN mechanicName TEXT"
                safeExecSQL(db, sql, "Error adding column mechanicName to table Dvir")

                sql = "ALTER TABLE Dvir ADD COLUMN mechanicDate INTEGER"
                safeExecSQL(db, sql, "Error adding column mechanicDate to table Dvir")

                sql = "ALTER TABLE Dvir ADD COLUMN mechanicComment TEXT"
                safeExecSQL(db, sql, "Error adding column mechanicComment to table Dvir")

                sql = "ALTER TABLE Dvir ADD COLUMN reviewerName TEXT"
                safeExecSQL(db, sql, "Error adding column reviewerName to table Dvir")

                sql = "ALTER TABLE Dvir ADD COLUMN reviewerDate INTEGER"
                safeExecSQL(db, sql, "Error adding column reviewerDate to table Dvir")

                sql = "ALTER TABLE Dvir ADD COLUMN reviewerComment TEXT"
                safeExecSQL(db, sql, "Error adding column reviewerComment to table Dvir")

                // Existing Dvir rows read '' for allowedSignatures when the column is new here.
                sql = "ALTER TABLE Dvir ADD COLUMN allowedSignatures TEXT NOT NULL DEFAULT ''"
                safeExecSQL(db, sql, "Error adding column allowedSignatures to table Dvir")

                // Existing DvirPoint rows read NULL in both comment columns when they are added
                // here.
                sql = "ALTER TABLE DvirPoint ADD COLUMN mechanicComment TEXT"
                safeExecSQL(db, sql, "Error adding column mechanicComment to table DvirPoint")

                sql = "ALTER TABLE DvirPoint ADD COLUMN reviewerComment TEXT"
                safeExecSQL(db, sql, "Error adding column reviewerComment to table DvirPoint")

                // IF NOT EXISTS already makes this harmless when step 6 built the index, so it
                // needs no safeExecSQL wrapper.
                sql = "CREATE INDEX IF NOT EXISTS `index_DvirPoint_dvirAreaId` ON `DvirPoint` (`dvirAreaId`)"
                db.execSQL(sql)

                // Where the column is new here, existing DvirSignature rows read 'DRIVER'. Where
                // step 6 already created it, the duplicate is only logged.
                sql = "ALTER TABLE DvirSignature ADD COLUMN signatureType TEXT NOT NULL DEFAULT 'DRIVER'"
                safeExecSQL(db, sql, "Error adding column signatureType to table DvirSignature")

                // Seventeen _temp tables are created in one block before any row is copied.
                // Asset_temp and AssetStatus_temp declare no foreign keys.
                sql = "CREATE TABLE IF NOT EXISTS Asset_temp (`assetType` TEXT NOT NULL, `deactivatedAt` INTEGER, `deletedAt` INTEGER, `gpsSource` TEXT NOT NULL, `homeTerminalId` INTEGER NOT NULL, `licensePlate` TEXT, `licensePlateState` TEXT, `name` TEXT NOT NULL, `odometerOffsetKm` REAL NOT NULL, `regulationMode` TEXT NOT NULL, `vbusConnectionRequired` INTEGER NOT NULL, `useGpsOdometer` INTEGER NOT NULL, `useManualEngineHours` INTEGER NOT NULL, `vin` TEXT NOT NULL, `eldConnectionType` TEXT NOT NULL, `eldDevice` TEXT NOT NULL, `eldDeviceDescription` TEXT NOT NULL, `eldDeviceManufacturer` TEXT NOT NULL, `eldDeviceName` TEXT NOT NULL, `eldEsn` INTEGER, `eldMacAddress` TEXT NOT NULL, `eldPassword` TEXT NOT NULL, `eldPin` TEXT NOT NULL, `eldWifiApSsid` TEXT NOT NULL, `eldWifiApPassword` TEXT NOT NULL, `eldWifiSsid` TEXT NOT NULL, `firmwareVersion` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)"
                db.execSQL(sql)

                // AssetStatus_temp has no versionNum column, and vehicleAssetId is a plain NOT
                // NULL INTEGER with no foreign key to Asset.
                sql = "CREATE TABLE IF NOT EXISTS AssetStatus_temp (`eventTime` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `totalEngineHours` INTEGER NOT NULL, `totalOdometerKm` REAL NOT NULL, `userServerId` INTEGER NOT NULL, `vehicleAssetId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)"
                db.execSQL(sql)

                // The rebuilt tables get only the DEFAULT clauses written in this step.
                // DriverDaily's canOffDutyDeferDay, canTotalPCDist and operatingZone lose the
                // defaults step 3 gave them, so every insert must supply those values.
                sql = "CREATE TABLE IF NOT EXISTS DriverDaily_temp (`androidOsVersion` TEXT, `androidSoftwareVersion` TEXT, `canOffDutyDeferDay` TEXT NOT NULL, `canTotalPCDist` REAL NOT NULL, `canPCLimitReachedTs` INTEGER, `cargo` TEXT NOT NULL, `carrier` TEXT NOT NULL, `carrierDotNumber` TEXT NOT NULL, `certified` INTEGER NOT NULL, `certifyTimestamp` INTEGER, `coDrivers` TEXT NOT NULL, `coDriverHistory` TEXT NOT NULL, `cycleCan` TEXT NOT NULL, `cycleMex` TEXT NOT NULL, `cycleUsa` TEXT NOT NULL, `driverFullName` TEXT NOT NULL, `exceptions` TEXT NOT NULL, `exceptionRemarks` TEXT, `homeTerminalAddress` TEXT NOT NULL, `homeTerminalTimeZone` TEXT NOT NULL, `iosOsVersion` TEXT, `iosSoftwareVersion` TEXT, `logDate` TEXT NOT NULL, `mainOfficeAddress` TEXT NOT NULL, `manualLog` INTEGER NOT NULL, `operatingZone` TEXT NOT NULL, `pdfToken` TEXT, `shippingDocsManifest` TEXT NOT NULL, `shippingDocsShipperCommodity` TEXT NOT NULL, `startTimeOfDay` TEXT NOT NULL, `trailersAttached` TEXT NOT NULL, `trailerHistory` TEXT NOT NULL, `unlistedTrailersAttached` TEXT NOT NULL, `unlistedTrailerHistory` TEXT NOT NULL, `vehicleHistory` TEXT NOT NULL, `vehicleSelected` INTEGER, `useGpsOdometer` INTEGER NOT NULL, `username` TEXT NOT NULL, `userServerId` INTEGER NOT NULL, `totalDrivingHours` INTEGER, `totalOffDutyHours` INTEGER, `totalOnDutyNDHours` INTEGER, `totalSleeperHours` INTEGER, `totalWaitingAtWellSiteHours` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)"
                db.execSQL(sql)

                // This table references DriverDailyDocument, which this step does not rebuild, so
                // the foreign key resolves to that table as it stands.
                sql = "CREATE TABLE IF NOT EXISTS DriverDailyDocumentMedia_temp (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `DriverDailyDocument`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                db.execSQL(sql)

                // Here engineHours and canOffDutyTimeDeferred are NOT NULL with no DEFAULT, unlike
                // in steps 3 and 17. Only driveDistance keeps DEFAULT 0.0.
                sql = "CREATE TABLE IF NOT EXISTS DriverHistory_temp (`autoEventEndTimestamp` INTEGER, `canAdlHoursWorkShiftStart` INTEGER, `canAdlHoursWorkShiftEnd` INTEGER, `canAdlHoursDriving` INTEGER, `canAdlHoursOffDuty` INTEGER, `canAdlHoursOnDuty` INTEGER, `canAdlHoursSleeper` INTEGER, `canOffDutyTimeDeferred` INTEGER NOT NULL, `certificationCount` INTEGER NOT NULL, `certificationDate` TEXT, `changeRequestedBy` INTEGER NOT NULL, `changeRequestedByName` TEXT, `coDriverUserIds` TEXT NOT NULL, `coDriverUsernames` TEXT NOT NULL, `dataCheck` INTEGER NOT NULL, `isDiagnosticIndicator` INTEGER NOT NULL, `distanceLastGpsKm` REAL NOT NULL, `engineHours` INTEGER NOT NULL, `editReason` TEXT NOT NULL, `editTime` INTEGER, `eventSequenceIdentifier` INTEGER, `eventTime` INTEGER NOT NULL, `eventType` TEXT NOT NULL, `eventTypeSpecificData` TEXT NOT NULL, `gpsSource` TEXT, `location` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `isMalfunctionIndicator` INTEGER NOT NULL, `note` TEXT NOT NULL, `note2` TEXT NOT NULL, `odometerKm` REAL NOT NULL, `driveDistance` REAL NOT NULL DEFAULT 0.0, `odometerSource` TEXT, `recordOrigin` TEXT NOT NULL, `recordStatus` TEXT NOT NULL, `rejectionReason` TEXT, `regulationMode` TEXT NOT NULL, `relatedUuid` TEXT, `shippingDocsManifestNo` TEXT, `speedKph` REAL NOT NULL, `state` TEXT, `trailerNumbers` TEXT, `userServerId` INTEGER NOT NULL, `username` TEXT NOT NULL, `vehicleAssetId` INTEGER, `vin` TEXT NOT NULL, `deletedAt` INTEGER, `isDriverEdit` INTEGER NOT NULL, `modifiedAt` INTEGER, `uuid` TEXT, `validBeginTime` INTEGER NOT NULL, `validEndTime` INTEGER, `rejectedByUserServerIds` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`vehicleAssetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                db.execSQL(sql)

                // Dvir_temp repeats step 6's Dvir definition column for column, including
                // allowedSignatures DEFAULT ''.
                sql = "CREATE TABLE IF NOT EXISTS Dvir_temp (`accountServerId` INTEGER NOT NULL, `certifyMessage` TEXT NOT NULL, `condition` TEXT, `endTime` INTEGER, `generalComments` TEXT, `inspectionType` TEXT NOT NULL, `inspectorType` TEXT NOT NULL, `location` TEXT NOT NULL, `odometerKm` REAL NOT NULL, `startTime` INTEGER NOT NULL, `status` TEXT NOT NULL, `userServerId` INTEGER NOT NULL, `driverName` TEXT NOT NULL, `driverDate` INTEGER, `mechanicName` TEXT, `mechanicDate` INTEGER, `mechanicComment` TEXT, `reviewerName` TEXT, `reviewerDate` INTEGER, `reviewerComment` TEXT, `allowedSignatures` TEXT NOT NULL DEFAULT '', `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)"
                db.execSQL(sql)

                // The foreign key names DvirForm by text. Once DvirForm_temp is renamed further
                // down, it refers to the rebuilt DvirForm.
                sql = "CREATE TABLE IF NOT EXISTS DvirArea_temp (`dvirFormId` INTEGER NOT NULL, `orderIndex` INTEGER NOT NULL, `name` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`dvirFormId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                db.execSQL(sql)

                // DvirForm_temp matches step 6's DvirForm, so status still has no DEFAULT.
                sql = "CREATE TABLE IF NOT EXISTS DvirForm_temp (`accountServerId` INTEGER NOT NULL, `deletedAt` INTEGER, `description` TEXT, `status` TEXT NOT NULL, `equipmentId` INTEGER, `name` TEXT NOT NULL, `isTemplate` INTEGER NOT NULL, `userServerId` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)"
                db.execSQL(sql)

                sql = "CREATE TABLE IF NOT EXISTS DvirFormMediaMap_temp (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                db.execSQL(sql)

                // DvirPoint_temp matches step 6's DvirPoint column for column.
                sql = "CREATE TABLE IF NOT EXISTS DvirPoint_temp (`comment` TEXT, `mechanicComment` TEXT, `reviewerComment` TEXT, `dvirAreaId` INTEGER NOT NULL, `orderIndex` INTEGER NOT NULL, `name` TEXT NOT NULL, `repairComment` TEXT, `repairOrderNumber` TEXT, `repairedStatus` TEXT, `severity` TEXT, `timestamp` INTEGER, `type` TEXT NOT NULL, `value` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`dvirAreaId`) REFERENCES `DvirArea`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                db.execSQL(sql)

                sql = "CREATE TABLE IF NOT EXISTS DvirPointToMedia_temp (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `DvirPoint`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                db.execSQL(sql)

                // signatureType is NOT NULL with no DEFAULT, so the DEFAULT 'DRIVER' that the
                // ALTER above may have added is gone after the rename.
                sql = "CREATE TABLE IF NOT EXISTS DvirSignature_temp (`absolutePath` TEXT NOT NULL, `signatureType` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `Dvir`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                db.execSQL(sql)

                // JobSite_temp declares every address field NOT NULL with no DEFAULT. The copies
                // in this step use no IFNULL as step 20's does, so a single NULL in such a column
                // fails its INSERT and rolls back the whole step.
                sql = "CREATE TABLE IF NOT EXISTS JobSite_temp (`fullAddress` TEXT NOT NULL, `city` TEXT NOT NULL, `country` TEXT NOT NULL, `postalCode` TEXT NOT NULL, `state` TEXT NOT NULL, `street` TEXT NOT NULL, `name` TEXT NOT NULL, `note` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)"
                db.execSQL(sql)

                // Terminal_temp and User_temp have no versionNum column, unlike most tables here,
                // so their copies do not name one.
                sql = "CREATE TABLE IF NOT EXISTS Terminal_temp (`city` TEXT NOT NULL, `country` TEXT NOT NULL, `deletedAt` INTEGER, `isMainOffice` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `name` TEXT NOT NULL, `phoneNumber` TEXT NOT NULL, `postalCode` TEXT NOT NULL, `startTimeOfDay` TEXT NOT NULL, `state` TEXT NOT NULL, `street` TEXT NOT NULL, `terminalCode` TEXT NOT NULL, `timeZone` TEXT NOT NULL, `ymRadiusThresholdKm` REAL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)"
                db.execSQL(sql)

                // alias is NOT NULL. Rows that already existed when step 12 ran read '' in it, so
                // they copy across.
                sql = "CREATE TABLE IF NOT EXISTS User_temp (`active` INTEGER NOT NULL, `alias` TEXT NOT NULL, `deletedAt` INTEGER, `email` TEXT NOT NULL, `enabledFeatures` TEXT NOT NULL, `firstName` TEXT NOT NULL, `homeTerminalId` INTEGER NOT NULL, `lastName` TEXT NOT NULL, `permissions` TEXT NOT NULL, `suffix` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)"
                db.execSQL(sql)

                sql = "CREATE TABLE IF NOT EXISTS UserPreference_temp (`userServerId` INTEGER NOT NULL, `prefType` TEXT NOT NULL, `key` TEXT NOT NULL, `stringVal` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)"
                db.execSQL(sql)

                // WorkOrderMedia_temp references WorkOrder, another table this step does not
                // rebuild.
                sql = "CREATE TABLE IF NOT EXISTS WorkOrderMedia_temp (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`modelReferenceId`) REFERENCES `WorkOrder`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )"
                db.execSQL(sql)

                // Every copy runs while all the original tables still exist. Each original is
                // dropped only further down, after its own copy. Moving a DROP above its INSERT
                // would lose that table's rows.
                sql = "INSERT INTO Asset_temp (assetType, deactivatedAt, deletedAt, gpsSource, homeTerminalId, licensePlate, licensePlateState, name, odometerOffsetKm, regulationMode, vbusConnectionRequired, useGpsOdometer, useManualEngineHours, vin, eldConnectionType, eldDevice, eldDeviceDescription, eldDeviceManufacturer, eldDeviceName, eldEsn, eldMacAddress, eldPassword, eldPin, eldWifiApSsid, eldWifiApPassword, eldWifiSsid, firmwareVersion, _id, versionNum, serverId, lastChangedDate, restState)\n                                    SELECT assetType, deactivatedAt, deletedAt, gpsSource, homeTerminalId, licensePlate, licensePlateState, name, odometerOffsetKm, regulationMode, vbusConnectionRequired, useGpsOdometer, useManualEngineHours, vin, eldConnectionType, eldDevice, eldDeviceDescription, eldDeviceManufacturer, eldDeviceName, eldEsn, eldMacAddress, eldPassword, eldPin, eldWifiApSsid, eldWifiApPassword, eldWifiSsid, firmwareVersion, _id, versionNum, serverId, lastChangedDate, restState\n                                    FROM Asset"
                db.execSQL(sql)

                sql = "INSERT INTO AssetStatus_temp (eventTime, latitude, longitude, totalEngineHours, totalOdometerKm, userServerId, vehicleAssetId, _id, serverId, lastChangedDate, restState)\n                                    SELECT eventTime, latitude, longitude, totalEngineHours, totalOdometerKm, userServerId, vehicleAssetId, _id, serverId, lastChangedDate, restState\n                                    FROM AssetStatus"
                // AssetStatus is copied before its unique index on vehicleAssetId exists, so
                // duplicate rows only surface when that index is built after the rename.
                db.execSQL(sql)

                sql = "INSERT INTO DriverDaily_temp (androidOsVersion, androidSoftwareVersion, canOffDutyDeferDay, canTotalPCDist, canPCLimitReachedTs, cargo, carrier, carrierDotNumber, certified, certifyTimestamp, coDrivers, coDriverHistory, cycleCan, cycleMex, cycleUsa, driverFullName, exceptions, exceptionRemarks, homeTerminalAddress, homeTerminalTimeZone, iosOsVersion, iosSoftwareVersion, logDate, mainOfficeAddress, manualLog, operatingZone, pdfToken, shippingDocsManifest, shippingDocsShipperCommodity, startTimeOfDay, trailersAttached, trailerHistory, unlistedTrailersAttached, unlistedTrailerHistory, vehicleHistory, vehicleSelected, useGpsOdometer, username, userServerId, totalDrivingHours, totalOffDutyHours, totalOnDutyNDHours, totalSleeperHours, totalWaitingAtWellSiteHours, _id, versionNum, serverId, lastChangedDate, restState)\n                                    SELECT androidOsVersion, androidSoftwareVersion, canOffDutyDeferDay, canTotalPCDist, canPCLimitReachedTs, cargo, carrier, carrierDotNumber, certified, certifyTimestamp, coDrivers, coDriverHistory, cycleCan, cycleMex, cycleUsa, driverFullName, exceptions, exceptionRemarks, homeTerminalAddress, homeTerminalTimeZone, iosOsVersion, iosSoftwareVersion, logDate, mainOfficeAddress, manualLog, operatingZone, pdfToken, shippingDocsManifest, shippingDocsShipperCommodity, startTimeOfDay, trailersAttached, trailerHistory, unlistedTrailersAttached, unlistedTrailerHistory, vehicleHistory, vehicleSelected, useGpsOdometer, username, userServerId, totalDrivingHours, totalOffDutyHours, totalOnDutyNDHours, totalSleeperHours, totalWaitingAtWellSiteHours, _id, versionNum, serverId, lastChangedDate, restState\n                                    FROM DriverDaily"
                // This copy reads unlistedTrailersAttached and unlistedTrailerHistory, so the old
                // DriverDaily must have gained them in step 16. Otherwise the SELECT fails with
                // "no such column".
                db.execSQL(sql)

                sql = "INSERT INTO DriverDailyDocumentMedia_temp (absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState)\n                                    SELECT absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState\n                                    FROM DriverDailyDocumentMedia"
                db.execSQL(sql)

                sql = "INSERT INTO DriverHistory_temp (autoEventEndTimestamp, canOffDutyTimeDeferred, certificationCount, certificationDate, changeRequestedBy, changeRequestedByName, coDriverUserIds, coDriverUsernames, dataCheck, driveDistance, isDiagnosticIndicator, distanceLastGpsKm, engineHours, editReason, editTime, eventSequenceIdentifier, eventTime, eventType, eventTypeSpecificData, gpsSource, location, latitude, longitude, isMalfunctionIndicator, modifiedAt, note, note2, odometerKm, odometerSource, rejectionReason, recordOrigin, recordStatus, regulationMode, relatedUuid, shippingDocsManifestNo, speedKph, state, trailerNumbers, userServerId, username, vehicleAssetId, vin, deletedAt, isDriverEdit, uuid, validBeginTime, validEndTime, rejectedByUserServerIds, canAdlHoursWorkShiftStart, canAdlHoursWorkShiftEnd, canAdlHoursDriving, canAdlHoursOffDuty, canAdlHoursOnDuty, canAdlHoursSleeper, _id, versionNum, serverId, lastChangedDate, restState)\n                                    SELECT autoEventEndTimestamp, canOffDutyTimeDeferred, certificationCount, certificationDate, changeRequestedBy, changeRequestedByName, coDriverUserIds, coDriverUsernames, dataCheck, driveDistance, isDiagnosticIndicator, distanceLastGpsKm, engineHours, editReason, editTime, eventSequenceIdentifier, eventTime, eventType, eventTypeSpecificData, gpsSource, location, latitude, longitude, isMalfunctionIndicator, modifiedAt, note, note2, odometerKm, odometerSource, rejectionReason, recordOrigin, recordStatus, regulationMode, relatedUuid, shippingDocsManifestNo, speedKph, state, trailerNumbers, userServerId, username, vehicleAssetId, vin, deletedAt, isDriverEdit, uuid, validBeginTime, validEndTime, rejectedByUserServerIds, canAdlHoursWorkShiftStart, canAdlHoursWorkShiftEnd, canAdlHoursDriving, canAdlHoursOffDuty, canAdlHoursOnDuty, canAdlHoursSleeper, _id, versionNum, serverId, lastChangedDate, restState\n                                    FROM DriverHistory"
                // The column lists leave out excludeDrivingEndTimestamp, as step 17's do, so a
                // table that still has that column loses it here too.
                db.execSQL(sql)

                sql = "INSERT INTO Dvir_temp (accountServerId, certifyMessage, condition, endTime, generalComments, inspectionType, inspectorType, location, odometerKm, startTime, status, userServerId, driverName, driverDate, mechanicName, mechanicDate, mechanicComment, reviewerName, reviewerDate, reviewerComment, allowedSignatures, _id, versionNum, serverId, lastChangedDate, restState)\n                                    SELECT accountServerId, certifyMessage, condition, endTime, generalComments, inspectionType, inspectorType, location, odometerKm, startTime, status, userServerId, driverName, driverDate, mechanicName, mechanicDate, mechanicComment, reviewerName, reviewerDate, reviewerComment, allowedSignatures, _id, versionNum, serverId, lastChangedDate, restState\n                                    FROM Dvir"
                // The copy reads driverName through allowedSignatures, which the ALTERs at the top
                // of this step either added or found already present. The SELECT therefore finds
                // them either way.
                db.execSQL(sql)

                sql = "INSERT INTO DvirArea_temp (dvirFormId, orderIndex, name, _id, versionNum, serverId, lastChangedDate, restState, dvirFormId)\n                                    SELECT dvirFormId, orderIndex, name, _id, versionNum, serverId, lastChangedDate, restState, dvirFormId\n                                    FROM DvirArea"
                db.execSQL(sql)

                sql = "INSERT INTO DvirForm_temp (accountServerId, deletedAt, description, status, equipmentId, name, isTemplate, userServerId, _id, versionNum, serverId, lastChangedDate, restState)\n                                    SELECT accountServerId, deletedAt, description, status, equipmentId, name, isTemplate, userServerId, _id, versionNum, serverId, lastChangedDate, restState\n                                    FROM DvirForm"
                // status values are copied as stored into a column without the DEFAULT that step 4
                // gave it.
                db.execSQL(sql)

                sql = "INSERT INTO DvirFormMediaMap_temp (absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState)\n                                    SELECT absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState\n                                    FROM DvirFormMediaMap"
                db.execSQL(sql)

                sql = "INSERT INTO DvirPoint_temp (comment, mechanicComment, reviewerComment, dvirAreaId, orderIndex, name, repairComment, repairOrderNumber, repairedStatus, severity, timestamp, type, value, _id, versionNum, serverId, lastChangedDate, restState, dvirAreaId)\n                                    SELECT comment, mechanicComment, reviewerComment, dvirAreaId, orderIndex, name, repairComment, repairOrderNumber, repairedStatus, severity, timestamp, type, value, _id, versionNum, serverId, lastChangedDate, restState, dvirAreaId\n                                    FROM DvirPoint"
                db.execSQL(sql)

                sql = "INSERT INTO DvirPointToMedia_temp (absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState)\n                                    SELECT absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState\n                                    FROM DvirPointToMedia"
                db.execSQL(sql)

                sql = "INSERT INTO DvirSignature_temp (absolutePath, signatureType, modelReferenceId, _id, serverId, lastChangedDate, restState)\n                                    SELECT absolutePath, signatureType, modelReferenceId, _id, serverId, lastChangedDate, restState\n                                    FROM DvirSignature"
                // signatureType exists by now, from step 6 or from the ALTER above, so the SELECT
                // can name it.
                db.execSQL(sql)

                sql = "INSERT INTO JobSite_temp (fullAddress, city, country, postalCode, state, street, name, note, latitude, longitude, _id, versionNum, serverId, lastChangedDate, restState)\n                                    SELECT fullAddress, city, country, postalCode, state, street, name, note, latitude, longitude, _id, versionNum, serverId, lastChangedDate, restState\n                                    FROM JobSite"
                db.execSQL(sql)

                sql = "INSERT INTO Terminal_temp (city, country, deletedAt, isMainOffice, latitude, longitude, name, phoneNumber, postalCode, startTimeOfDay, state, street, terminalCode, timeZone, ymRadiusThresholdKm, _id, serverId, lastChangedDate, restState)\n                                    SELECT city, country, deletedAt, isMainOffice, latitude, longitude, name, phoneNumber, postalCode, startTimeOfDay, state, street, terminalCode, timeZone, ymRadiusThresholdKm, _id, serverId, lastChangedDate, restState\n                                    FROM Terminal"
                db.execSQL(sql)

                sql = "INSERT INTO User_temp (active, alias, deletedAt, email, enabledFeatures, firstName, homeTerminalId, lastName, permissions, suffix, _id, serverId, lastChangedDate, restState)\n                                    SELECT active, alias, deletedAt, email, enabledFeatures, firstName, homeTerminalId, lastName, permissions, suffix, _id, serverId, lastChangedDate, restState\n                                    FROM User"
                db.execSQL(sql)

                sql = "INSERT INTO UserPreference_temp (userServerId, prefType, key, stringVal, _id, serverId, lastChangedDate, restState)\n                                    SELECT userServerId, prefType, key, stringVal, _id, serverId, lastChangedDate, restState\n                                    FROM UserPreference"
                // Rows sharing key and userServerId copy without error here. They only fail later,
                // when the unique index on that pair is built.
                db.execSQL(sql)

                sql = "INSERT INTO WorkOrderMedia_temp (absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState)\n                                    SELECT absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState\n                                    FROM WorkOrderMedia"
                db.execSQL(sql)

                // The rebuilt Asset keeps both its name and the copied _id values. DriverHistory
                // and VbusData rows that refer to Asset by _id therefore still point at the same
                // rows after the rename.
                sql = "DROP TABLE `Asset`"
                db.execSQL(sql)

                sql = "ALTER TABLE `Asset_temp` RENAME TO `Asset`"
                db.execSQL(sql)

                // A unique index in SQLite accepts any number of NULLs, so rows whose serverId is
                // still null never collide. Only a repeated non-null serverId makes this throw.
                sql = "CREATE UNIQUE INDEX IF NOT EXISTS `index_Asset_serverId` ON `Asset` (`serverId`)"
                db.execSQL(sql)

                sql = "DROP TABLE `AssetStatus`"
                db.execSQL(sql)

                sql = "ALTER TABLE `AssetStatus_temp` RENAME TO `AssetStatus`"
                db.execSQL(sql)

                // CREATE UNIQUE INDEX throws if two copied AssetStatus rows share a
                // vehicleAssetId, and that aborts the whole step. At most one row per vehicle may
                // exist when this runs.
                sql = "CREATE UNIQUE INDEX IF NOT EXISTS `index_AssetStatus_vehicleAssetId` ON `AssetStatus` (`vehicleAssetId`)"
                db.execSQL(sql)

                sql = "DROP TABLE `DriverDaily`"
                db.execSQL(sql)

                sql = "ALTER TABLE `DriverDaily_temp` RENAME TO `DriverDaily`"
                db.execSQL(sql)

                // At most one DriverDaily row may exist per logDate and userServerId pair. A
                // duplicate pair among the copied rows makes this throw.
                sql = "CREATE UNIQUE INDEX IF NOT EXISTS `index_DriverDaily_logDate_userServerId` ON `DriverDaily` (`logDate`, `userServerId`)"
                db.execSQL(sql)

                sql = "CREATE UNIQUE INDEX IF NOT EXISTS `index_DriverDaily_serverId` ON `DriverDaily` (`serverId`)"
                db.execSQL(sql)

                sql = "DROP TABLE `DriverDailyDocumentMedia`"
                db.execSQL(sql)

                sql = "ALTER TABLE `DriverDailyDocumentMedia_temp` RENAME TO `DriverDailyDocumentMedia`"
                db.execSQL(sql)

                sql = "CREATE INDEX IF NOT EXISTS `index_DriverDailyDocumentMedia_modelReferenceId` ON `DriverDailyDocumentMedia` (`modelReferenceId`)"
                db.execSQL(sql)

                // The copied DriverHistory keeps every _id, so DriverCalc and VbusData rows that
                // hold a driverHistoryId still match their rows once the rename is done.
                sql = "DROP TABLE `DriverHistory`"
                db.execSQL(sql)

                sql = "ALTER TABLE `DriverHistory_temp` RENAME TO `DriverHistory`"
                db.execSQL(sql)

                sql = "CREATE UNIQUE INDEX IF NOT EXISTS `index_DriverHistory_serverId` ON `DriverHistory` (`serverId`)"
                db.execSQL(sql)

                sql = "CREATE  INDEX IF NOT EXISTS `index_DriverHistory_vehicleAssetId` ON `DriverHistory` (`vehicleAssetId`)"
                db.execSQL(sql)

                sql = "CREATE  INDEX IF NOT EXISTS `index_DriverHistory_uuid` ON `DriverHistory` (`uuid`)"
                db.execSQL(sql)

                // Dvir is replaced before DvirSignature. The rebuilt DvirSignature names Dvir in
                // its foreign key and so resolves to the new Dvir after this rename.
                sql = "DROP TABLE `Dvir`"
                db.execSQL(sql)

                sql = "ALTER TABLE `Dvir_temp` RENAME TO `Dvir`"
                db.execSQL(sql)

                sql = "CREATE UNIQUE INDEX IF NOT EXISTS `index_Dvir_serverId` ON `Dvir` (`serverId`)"
                db.execSQL(sql)

                sql = "DROP TABLE `DvirArea`"
                db.execSQL(sql)

                sql = "ALTER TABLE `DvirArea_temp` RENAME TO `DvirArea`"
                db.execSQL(sql)

                sql = "CREATE UNIQUE INDEX IF NOT EXISTS `index_DvirArea_serverId` ON `DvirArea` (`serverId`)"
                db.execSQL(sql)

                sql = "CREATE INDEX IF NOT EXISTS `index_DvirArea_dvirFormId` ON `DvirArea` (`dvirFormId`)"
                db.execSQL(sql)

                sql = "DROP TABLE `DvirForm`"
                db.execSQL(sql)

                sql = "ALTER TABLE `DvirForm_temp` RENAME TO `DvirForm`"
                db.execSQL(sql)

                sql = "CREATE UNIQUE INDEX IF NOT EXISTS `index_DvirForm_serverId` ON `DvirForm` (`serverId`)"
                db.execSQL(sql)

                sql = "DROP TABLE `DvirFormMediaMap`"
                db.execSQL(sql)

                sql = "ALTER TABLE `DvirFormMediaMap_temp` RENAME TO `DvirFormMediaMap`"
                db.execSQL(sql)

                sql = "CREATE INDEX IF NOT EXISTS `index_DvirFormMediaMap_modelReferenceId` ON `DvirFormMediaMap` (`modelReferenceId`)"
                db.execSQL(sql)

                sql = "DROP TABLE `DvirPoint`"
                db.execSQL(sql)

                sql = "ALTER TABLE `DvirPoint_temp` RENAME TO `DvirPoint`"
                db.execSQL(sql)

                sql = "CREATE UNIQUE INDEX IF NOT EXISTS `index_DvirPoint_serverId` ON `DvirPoint` (`serverId`)"
                db.execSQL(sql)

                sql = "CREATE INDEX IF NOT EXISTS `index_DvirPoint_dvirAreaId` ON `DvirPoint` (`dvirAreaId`)"
                db.execSQL(sql)

                sql = "DROP TABLE `DvirPointToMedia`"
                db.execSQL(sql)

                sql = "ALTER TABLE `DvirPointToMedia_temp` RENAME TO `DvirPointToMedia`"
                db.execSQL(sql)

                sql = "CREATE INDEX IF NOT EXISTS `index_DvirPointToMedia_modelReferenceId` ON `DvirPointToMedia` (`modelReferenceId`)"
                db.execSQL(sql)

                sql = "DROP TABLE `DvirSignature`"
                db.execSQL(sql)

                sql = "ALTER TABLE `DvirSignature_temp` RENAME TO `DvirSignature`"
                db.execSQL(sql)

                sql = "CREATE INDEX IF NOT EXISTS `index_DvirSignature_modelReferenceId` ON `DvirSignature` (`modelReferenceId`)"
                db.execSQL(sql)

                sql = "DROP TABLE `JobSite`"
                db.execSQL(sql)

                sql = "ALTER TABLE `JobSite_temp` RENAME TO `JobSite`"
                db.execSQL(sql)

                sql = "CREATE UNIQUE INDEX IF NOT EXISTS `index_JobSite_serverId` ON `JobSite` (`serverId`)"
                db.execSQL(sql)

                sql = "DROP TABLE `Terminal`"
                db.execSQL(sql)

                sql = "ALTER TABLE `Terminal_temp` RENAME TO `Terminal`"
                db.execSQL(sql)

                sql = "CREATE UNIQUE INDEX IF NOT EXISTS `index_Terminal_serverId` ON `Terminal` (`serverId`)"
                db.execSQL(sql)

                sql = "DROP TABLE `User`"
                db.execSQL(sql)

                sql = "ALTER TABLE `User_temp` RENAME TO `User`"
                db.execSQL(sql)

                sql = "CREATE UNIQUE INDEX IF NOT EXISTS `index_User_serverId` ON `User` (`serverId`)"
                db.execSQL(sql)

                sql = "DROP TABLE `UserPreference`"
                db.execSQL(sql)

                sql = "ALTER TABLE `UserPreference_temp` RENAME TO `UserPreference`"
                db.execSQL(sql)

                sql = "CREATE UNIQUE INDEX IF NOT EXISTS `index_UserPreference_serverId` ON `UserPreference` (`serverId`)"
                db.execSQL(sql)

                // Two UserPreference rows with the same key for the same userServerId make this
                // index creation throw.
                sql = "CREATE UNIQUE INDEX IF NOT EXISTS `index_UserPreference_key_userServerId` ON `UserPreference` (`key`, `userServerId`)"
                db.execSQL(sql)

                sql = "DROP TABLE `WorkOrderMedia`"
                db.execSQL(sql)

                sql = "ALTER TABLE `WorkOrderMedia_temp` RENAME TO `WorkOrderMedia`"
                db.execSQL(sql)

                sql = "CREATE INDEX IF NOT EXISTS `index_WorkOrderMedia_modelReferenceId` ON `WorkOrderMedia` (`modelReferenceId`)"
                db.execSQL(sql)
            }

            else -> {
                // Asset
                var sql = "ALTER TABLE Asset ADD COLUMN odometerOffsetUnit TEXT NOT NULL DEFAULT 'KILOMETERS'"
                // Existing Asset rows read 'KILOMETERS', because a NOT NULL column added this way
                // needs a default.
                db.execSQL(sql)

                // As in step 7, every Asset row gets lastChangedDate 0.
                sql = "UPDATE `Asset` SET lastChangedDate = 0"
                db.execSQL(sql)

                // DriverDaily: vehicleSelected becomes TEXT NOT NULL
                sql = "CREATE TABLE IF NOT EXISTS DriverDaily_temp (\n" +
                        "    androidOsVersion TEXT,\n" +
                        "    androidSoftwareVersion TEXT,\n" +
                        "    canOffDutyDeferDay TEXT NOT NULL,\n" +
                        "    canTotalPCDist REAL NOT NULL,\n" +
                        "    canPCLimitReachedTs INTEGER,\n" +
                        "    cargo TEXT NOT NULL,\n" +
                        "    carrier TEXT NOT NULL,\n" +
                        "    carrierDotNumber TEXT NOT NULL,\n" +
                        "    certified INTEGER NOT NULL,\n" +
                        "    certifyTimestamp INTEGER,\n" +
                        "    coDrivers TEXT NOT NULL,\n" +
                        "    coDriverHistory TEXT NOT NULL,\n" +
                        "    cycleCan TEXT NOT NULL,\n" +
                        "    cycleMex TEXT NOT NULL,\n" +
                        "    cycleUsa TEXT NOT NULL,\n" +
                        "    driverFullName TEXT NOT NULL,\n" +
                        "    exceptions TEXT NOT NULL,\n" +
                        "    exceptionRemarks TEXT,\n" +
                        "    homeTerminalAddress TEXT NOT NULL,\n" +
                        "    homeTerminalTimeZone TEXT NOT NULL,\n" +
                        "    iosOsVersion TEXT,\n" +
                        "    iosSoftwareVersion TEXT,\n" +
                        "    logDate TEXT NOT NULL,\n" +
                        "    mainOfficeAddress TEXT NOT NULL,\n" +
                        "    manualLog INTEGER NOT NULL,\n" +
                        "    operatingZone TEXT NOT NULL,\n" +
                        "    pdfToken TEXT,\n" +
                        "    shippingDocsManifest TEXT NOT NULL,\n" +
                        "    shippingDocsShipperCommodity TEXT NOT NULL,\n" +
                        "    startTimeOfDay TEXT NOT NULL,\n" +
                        "    trailersAttached TEXT NOT NULL,\n" +
                        "    trailerHistory TEXT NOT NULL,\n" +
                        "    vehicleHistory TEXT NOT NULL,\n" +
                        "    vehicleSelected TEXT NOT NULL,\n" +
                        "    useGpsOdometer INTEGER NOT NULL,\n" +
                        "    username TEXT NOT NULL,\n" +
                        "    userServerId INTEGER NOT NULL,\n" +
                        "    totalDrivingHours INTEGER,\n" +
                        "    totalOffDutyHours INTEGER,\n" +
                        "    totalOnDutyNDHours INTEGER,\n" +
                        "    totalSleeperHours INTEGER,\n" +
                        "    totalWaitingAtWellSiteHours INTEGER,\n" +
                        "    _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
                        "    versionNum INTEGER NOT NULL,\n" +
                        "    serverId INTEGER,\n" +
                        "    lastChangedDate INTEGER NOT NULL,\n" +
                        "    restState TEXT NOT NULL\n" +
                        ")"
                // This definition has no unlistedTrailersAttached or unlistedTrailerHistory
                // columns, which step 16 added. Their values are not carried into the rebuilt
                // DriverDaily.
                db.execSQL(sql)

                // vehicleSelected moves from INTEGER to TEXT NOT NULL. A stored 42 is copied as
                // '42'. A NULL takes the ELSE value instead, so the NOT NULL constraint does not
                // reject the row.
                sql = "INSERT INTO DriverDaily_temp (\n" +
                        "    androidOsVersion, androidSoftwareVersion, canOffDutyDeferDay, canTotalPCDist, \n" +
                        "    canPCLimitReachedTs,cargo, carrier, carrierDotNumber, certified, certifyTimestamp,\n" +
                        "    coDrivers, coDriverHistory, cycleCan, cycleMex, cycleUsa,driverFullName, exceptions, \n" +
                        "    exceptionRemarks, homeTerminalAddress, homeTerminalTimeZone,iosOsVersion, \n" +
                        "    iosSoftwareVersion, logDate, mainOfficeAddress, manualLog,operatingZone, pdfToken, \n" +
                        "    shippingDocsManifest, shippingDocsShipperCommodity, startTimeOfDay,trailersAttached, \n" +
                        "    trailerHistory, vehicleHistory, vehicleSelected, useGpsOdometer, username, userServerId,\n" +
                        "    totalDrivingHours, totalOffDutyHours, totalOnDutyNDHours, totalSleeperHours, \n" +
                        "    totalWaitingAtWellSiteHours,_id, versionNum, serverId, lastChangedDate, restState\n" +
                        ")\n" +
                        "SELECT \n" +
                        "    androidOsVersion, androidSoftwareVersion, canOffDutyDeferDay, canTotalPCDist, \n" +
                        "    canPCLimitReachedTs,cargo, carrier, carrierDotNumber, certified, certifyTimestamp,\n" +
                        "    coDrivers, coDriverHistory, cycleCan, cycleMex, cycleUsa,driverFullName, exceptions, \n" +
                        "    exceptionRemarks, homeTerminalAddress, homeTerminalTimeZone,iosOsVersion, \n" +
                        "    iosSoftwareVersion, logDate, mainOfficeAddress, manualLog,operatingZone, pdfToken, \n" +
                        "    shippingDocsManifest, shippingDocsShipperCommodity, startTimeOfDay,trailersAttached, \n" +
                        "    trailerHistory, vehicleHistory,\n" +
                        "    CASE \n" +
                        "        WHEN vehicleSelected IS NOT NULL THEN CAST(vehicleSelected AS TEXT)\n" +
                        "        ELSE \"\"\n" +
                        "    END,\n" +
                        "    useGpsOdometer, username, userServerId,\n" +
                        "    totalDrivingHours, totalOffDutyHours, totalOnDutyNDHours, totalSleeperHours, \n" +
                        "    totalWaitingAtWellSiteHours,_id, versionNum, serverId, lastChangedDate, restState\n" +
                        "FROM DriverDaily"
                // Both lists keep the same order, with the CASE expression in vehicleSelected's
                // slot, so each value lands in its own column.
                db.execSQL(sql)

                sql = "DROP TABLE `DriverDaily`"
                db.execSQL(sql)

                sql = "ALTER TABLE `DriverDaily_temp` RENAME TO `DriverDaily`"
                db.execSQL(sql)

                sql = "CREATE UNIQUE INDEX IF NOT EXISTS `index_DriverDaily_logDate_userServerId` ON `DriverDaily` (`logDate`, `userServerId`)"
                db.execSQL(sql)

                sql = "CREATE UNIQUE INDEX IF NOT EXISTS `index_DriverDaily_serverId` ON `DriverDaily` (`serverId`)"
                db.execSQL(sql)

                // EldMalfunction
                sql = "CREATE TABLE IF NOT EXISTS `EldMalfunction_temp` (\n" +
                        "    `beginTimestamp` INTEGER NOT NULL,\n" +
                        "    `description` TEXT NOT NULL,\n" +
                        "    `driverHistoryUUID` TEXT,\n" +
                        "    `eventType` TEXT NOT NULL,\n" +
                        "    `endTimestamp` INTEGER,\n" +
                        "    `userServerId` INTEGER NOT NULL,\n" +
                        "    `vehicleAssetId` INTEGER,\n" +
                        "    `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
                        "    `versionNum` INTEGER NOT NULL,\n" +
                        "    `serverId` INTEGER,\n" +
                        "    `lastChangedDate` INTEGER NOT NULL,\n" +
                        "    `restState` TEXT NOT NULL,\n" +
                        "    FOREIGN KEY(`vehicleAssetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE\n" +
                        ")"
                // The rebuilt EldMalfunction gets a foreign key from vehicleAssetId to Asset with
                // ON DELETE CASCADE. Deleting an Asset then deletes its malfunction rows when
                // foreign keys are enabled.
                db.execSQL(sql)

                // The old EldMalfunction must hold all twelve named columns. The copy keeps _id
                // and serverId as they were.
                sql = "INSERT INTO EldMalfunction_temp (\n" +
                        "    beginTimestamp, description, driverHistoryUUID, eventType, endTimestamp,\n" +
                        "    userServerId, vehicleAssetId, _id, versionNum, serverId, lastChangedDate, restState\n" +
                        ")\n" +
                        "SELECT \n" +
                        "    beginTimestamp, description, driverHistoryUUID, eventType, endTimestamp,\n" +
                        "    userServerId, vehicleAssetId, _id, versionNum, serverId, lastChangedDate, restState\n" +
                        "FROM EldMalfunction"
                // With foreign keys on, a non-null vehicleAssetId with no matching Asset row fails
                // this INSERT and rolls back the step. A NULL vehicleAssetId passes.
                db.execSQL(sql)

                sql = "DROP TABLE EldMalfunction"
                db.execSQL(sql)

                sql = "ALTER TABLE EldMalfunction_temp RENAME TO EldMalfunction"
                db.execSQL(sql)

                // No IF NOT EXISTS is needed, because the old table's indexes were dropped with
                // it. A repeated non-null serverId among the copied rows makes this throw.
                sql = "CREATE UNIQUE INDEX `index_EldMalfunction_serverId` ON `EldMalfunction` (`serverId`)"
                db.execSQL(sql)

                sql = "CREATE INDEX IF NOT EXISTS `index_EldMalfunction_vehicleAssetId` ON `EldMalfunction` (`vehicleAssetId`)"
                // vehicleAssetId is indexed, so the new cascade from Asset finds the matching
                // malfunction rows without scanning the table.
                db.execSQL(sql)

                // Add composite index
                sql = "CREATE INDEX IF NOT EXISTS `index_DvirToDvirForm_dvirId` ON `DvirToDvirForm` (`dvirId`)"
                // IF NOT EXISTS makes these harmless on databases where step 6 already created the
                // two single-column indexes.
                db.execSQL(sql)
                sql = "CREATE INDEX IF NOT EXISTS `index_DvirToDvirForm_dvirFormId` ON `DvirToDvirForm` (`dvirFormId`)"
                db.execSQL(sql)
                // This throws if any (dvirId, dvirFormId) pair appears more than once in
                // DvirToDvirForm, and that aborts the step.
                sql = "CREATE UNIQUE INDEX IF NOT EXISTS `index_DvirToDvirForm_dvirId_dvirFormId` ON `DvirToDvirForm` (`dvirId`, `dvirFormId`)"
                db.execSQL(sql)
            }
        }
    }

    /**
     * Runs one statement and logs any Exception with errorMessage instead of rethrowing it. The
     * migration goes on and the caller gets no sign that the statement failed, so use this only
     * where a failure still leaves an acceptable schema.
     */
    private fun safeExecSQL(db: SupportSQLiteDatabase, query: String, errorMessage: String) {
        // SQLite undoes only the failed statement, such as a duplicate ADD COLUMN, so the open
        // migration transaction stays usable and the next statement still runs.
        try {
            db.execSQL(query)
        }
        catch (ex: Exception) {
            // Passing ex to Timber keeps the stack trace in the log next to errorMessage.
            Timber.e(ex, errorMessage)
        }
    }
}
