/*
 * Runs one of 29 numbered upgrade steps against an open Room database, chosen by classId. Any
 * other classId adds an operatingZone column to DriverDaily with default 'USA'. Most steps are
 * plain SQL: adding columns, creating or dropping indexes and tables, or rebuilding a table by
 * creating a copy, inserting the old rows, dropping the original and renaming the copy into place.
 * The largest step moves every legacy snake_case table into new camelCase tables, using IFNULL to
 * fill NOT NULL columns. A few steps act outside the database, on shared preferences, device
 * preferences or account sync scheduling. Steps never call one another, and each expects the
 * tables and columns its SQL names to exist when it runs.
 */
package com.solnonia.vtlib.room

import android.content.Context
import android.accounts.AccountManager
import androidx.preference.PreferenceManager
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.solnonia.evvivan.R
import com.solnonia.vtlib.app.VtApplication

import com.solnonia.vtlib.work.schedulePeriodicFullSync

/**
 * start and end go straight to Room's Migration as the from and to versions, while classId alone
 * picks the body that migrate runs. Nothing here checks that a classId suits its version pair, so
 * whoever builds these objects must match each classId with the versions whose schema change it
 * performs.
 */
class AppDatabaseMigration(start: Int, end: Int, val classId: Int) : Migration(start, end) {
    /**
     * Room calls this once per registered upgrade across start to end. Each step issues its
     * statements in the order written. If any execSQL throws, the exception leaves migrate, and
     * the remaining statements of that step do not run.
     */
    override fun migrate(database: SupportSQLiteDatabase) {

        // The when covers every Int through its else. classIds 0 to 28 each have their own branch,
        // and every other value, negative ones included, falls through to the final operatingZone
        // column addition.
        when (classId) {

            // Step 0 changes data only, not the schema of driver_daily.
            0 -> {
                // Only SQL NULL matches IS NULL, so rows holding an empty string in carrier or
                // main_office_address survive. A row is removed when either column is NULL; both
                // need not be.
                database.execSQL("DELETE FROM driver_daily WHERE carrier IS NULL OR main_office_address IS NULL")
            }
            // Step 1 widens DriverCalc with two integer columns.
            1 -> {
                // SQLite accepts ADD COLUMN with NOT NULL only when a non-null default is given,
                // so DEFAULT 0 is required. Every existing DriverCalc row then reads 0 in the new
                // column.
                database.execSQL("ALTER TABLE DriverCalc ADD COLUMN cycleResetNo INTEGER NOT NULL DEFAULT 0")
                // Same rule as the previous statement: existing rows get shiftResetNo 0, and later
                // inserts that omit the column also get 0.
                database.execSQL("ALTER TABLE DriverCalc ADD COLUMN shiftResetNo INTEGER NOT NULL DEFAULT 0")

            }
            // Step 2 adds lookup indexes on both link columns of DvirToDvirForm.
            2 -> {
                // IF NOT EXISTS makes the statement a no-op when an index of this name is already
                // present, so the step does not fail on a database that already has it. With the
                // index, lookups of links by dvirId do not need a full scan of the link table.
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirToDvirForm_dvirId` ON `DvirToDvirForm` (`dvirId`)")

                // The matching index for the other side of the link, so queries going from a form
                // to its DVIRs are served by an index too.
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirToDvirForm_dvirFormId` ON `DvirToDvirForm` (`dvirFormId`)")

            }

            // Step 3 removes the job site and work order tables. Their rows and their indexes go
            // with them.
            3 -> {
                // IF EXISTS on each drop lets the step succeed whatever subset of these six tables
                // is present. With an absent table, that statement does nothing.
                database.execSQL("DROP TABLE IF EXISTS `WorkOrderMedia`")
                // JobSite is dropped here even though JobSiteField and WorkOrder, dropped below,
                // declare foreign keys to it in the schema step 4 builds.
                database.execSQL("DROP TABLE IF EXISTS `JobSite`")
                // Removes the per-site name/value rows. JobSite and JobSiteField are both
                // recreated empty by step 4.
                database.execSQL("DROP TABLE IF EXISTS `JobSiteField`")
                // Dropping WorkOrder also removes its serverId and jobSiteId indexes, which frees
                // those index names for step 4's CREATE INDEX statements.
                database.execSQL("DROP TABLE IF EXISTS `WorkOrder`")
                // The check-in/out table is keyed to WorkOrder by workOrderId in the schema step 4
                // creates.
                database.execSQL("DROP TABLE IF EXISTS `WorkOrderCheckInOut`")
                // The last of the six drops. After this step none of the job site or work order
                // tables exist.
                database.execSQL("DROP TABLE IF EXISTS `WorkOrderField`")

            }

            // Step 4 rebuilds the job site and work order tables with their foreign keys and
            // indexes. The tables use IF NOT EXISTS, but most of the indexes do not.
            4 -> {
                // Every address part is NOT NULL, so inserts must supply at least an empty string
                // for each. serverId stays nullable so rows created locally can exist before they
                // have a server id. AUTOINCREMENT keeps _id values from being reused after
                // deletes.
                database.execSQL("CREATE TABLE IF NOT EXISTS JobSite(`fullAddress` TEXT NOT NULL, `city` TEXT NOT NULL, `country` TEXT NOT NULL, `postalCode` TEXT NOT NULL, `state` TEXT NOT NULL, `street` TEXT NOT NULL, " + "`name` TEXT NOT NULL, `note` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + "`versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)");
                // This CREATE lacks IF NOT EXISTS, so it throws if index_JobSite_serverId already
                // exists. The step therefore expects the JobSite indexes to be absent, as they are
                // after step 3. In a SQLite unique index NULLs count as distinct, so many rows may
                // have a NULL serverId, but each non-null serverId may appear once.
                database.execSQL("CREATE UNIQUE INDEX `index_JobSite_serverId` ON `JobSite` (`serverId`)");
                // The composite primary key allows one value per field name per job site. For
                // example, (7, 'gate') can exist once, and (8, 'gate') is a separate row. ON
                // DELETE CASCADE removes a site's fields when the site is deleted, provided
                // foreign key enforcement is on.
                database.execSQL("CREATE TABLE IF NOT EXISTS `JobSiteField` (`jobSiteId` INTEGER NOT NULL, `name` TEXT NOT NULL, " + "`value` TEXT NOT NULL, PRIMARY KEY(`jobSiteId`, `name`), FOREIGN KEY(`jobSiteId`) REFERENCES `JobSite`(`_id`) ON UPDATE " + "NO ACTION ON DELETE CASCADE )");
                // jobSiteId is NOT NULL and cascades, so with foreign key enforcement on, deleting
                // a JobSite deletes its WorkOrders. Those deletes cascade in turn to the check-in,
                // field and media rows that reference WorkOrder below.
                database.execSQL("CREATE TABLE IF NOT EXISTS `WorkOrder` (`actualStartTime` INTEGER NOT NULL, `actualStopTime` INTEGER NOT NULL, " + "`completedTime` INTEGER NOT NULL, `requestedStartTime` INTEGER NOT NULL, `viewTimeStamp` INTEGER NOT NULL, `comment` TEXT NOT NULL, `description` TEXT NOT NULL, " + "`jobSiteId` INTEGER NOT NULL, `signatureFilename` TEXT, `totalTimeWorked` INTEGER NOT NULL, `userServerId` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + "`versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`jobSiteId`) REFERENCES " + "`JobSite`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Unique on the nullable serverId: many local-only work orders may have NULL, but
                // each server id maps to at most one row.
                database.execSQL("CREATE UNIQUE INDEX `index_WorkOrder_serverId` ON `WorkOrder` (`serverId`)");
                // A non-unique index on the foreign key column, so the cascade from JobSite and
                // queries by site can find the work orders without scanning.
                database.execSQL("CREATE  INDEX `index_WorkOrder_jobSiteId` ON `WorkOrder` (`jobSiteId`)");
                // Each check-in/out row belongs to exactly one work order through a NOT NULL
                // foreign key. userEmail is nullable.
                database.execSQL("CREATE TABLE IF NOT EXISTS `WorkOrderCheckInOut` (`checkInTime` INTEGER NOT NULL, `checkOutTime` INTEGER NOT NULL, " + "`workOrderId` INTEGER NOT NULL, `userEmail` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`workOrderId`) REFERENCES " + "`WorkOrder`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Indexes the child side of the WorkOrder foreign key, like
                // index_WorkOrder_jobSiteId does for JobSite.
                database.execSQL("CREATE  INDEX `index_WorkOrderCheckInOut_workOrderId` ON `WorkOrderCheckInOut` (`workOrderId`)");
                // Same shape as JobSiteField: the primary key (workOrderId, name) holds one value
                // per field name per work order, and rows are deleted with their work order.
                database.execSQL("CREATE TABLE IF NOT EXISTS `WorkOrderField` (`workOrderId` INTEGER NOT NULL, `name` TEXT NOT NULL, " + "`value` TEXT NOT NULL, PRIMARY KEY(`workOrderId`, `name`), FOREIGN KEY(`workOrderId`) REFERENCES " + "`WorkOrder`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Unlike WorkOrder, the media rows carry no versionNum column. modelReferenceId is
                // the WorkOrder _id they belong to, and deleting that work order cascades to them.
                database.execSQL("CREATE TABLE IF NOT EXISTS `WorkOrderMedia` (`absolutePath` TEXT NOT NULL, `modelReferenceId` INTEGER NOT NULL, `_id` " + "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, " + "FOREIGN KEY(`modelReferenceId`) REFERENCES `WorkOrder`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // The only index in this step written with IF NOT EXISTS, so it alone tolerates
                // already being present.
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_WorkOrderMedia_modelReferenceId` ON `WorkOrderMedia` (`modelReferenceId`)");



            }
            // Step 5 rebuilds DriverHistory through a _temp table. SQLite's ALTER TABLE cannot
            // change column constraints or defaults in place, so the new layout is created fresh
            // and the rows are copied into it.
            5 -> {
                // The temp table adds nullable and defaulted columns such as editTime, modifiedAt,
                // rejectionReason, note2 and the canAdlHours group. note2 and
                // eventTypeSpecificData default to '', and canOffDutyTimeDeferred and engineHours
                // default to 0, so inserts that omit them still meet NOT NULL. The foreign key to
                // Asset cascades deletes.
                database.execSQL("CREATE TABLE IF NOT EXISTS `DriverHistory_temp` (`autoEventEndTimestamp` INTEGER, `canOffDutyTimeDeferred` INTEGER NOT NULL DEFAULT " + "0, `certificationCount` INTEGER NOT NULL, `certificationDate` TEXT, `changeRequestedBy` INTEGER NOT NULL, `changeRequestedByName` TEXT, `coDriverUserIds` " + "TEXT NOT NULL, `coDriverUsernames` TEXT NOT NULL, `dataCheck` INTEGER NOT NULL, " + "editTime INTEGER, eventTypeSpecificData TEXT NOT NULL DEFAULT '', " + "`isDiagnosticIndicator` INTEGER NOT NULL, `distanceLastGpsKm` REAL NOT NULL, " + "`engineHours` INTEGER NOT NULL DEFAULT 0, `editReason` TEXT NOT NULL, `eventSequenceIdentifier` INTEGER, " + "`eventTime` INTEGER NOT NULL, `eventType` TEXT NOT NULL, `gpsSource` TEXT, `location` TEXT NOT NULL, " + "`latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `isMalfunctionIndicator` INTEGER NOT NULL, " + "modifiedAt INTEGER, `note` TEXT NOT NULL, note2 TEXT NOT NULL DEFAULT '', `odometerKm` REAL NOT NULL, " + "`odometerSource` TEXT, rejectionReason TEXT, `recordOrigin` TEXT NOT NULL, " + "`recordStatus` TEXT NOT NULL, `regulationMode` TEXT NOT NULL, `relatedUuid` TEXT, " + "`shippingDocsManifestNo` TEXT, `speedKph` REAL NOT NULL, `state` TEXT, `trailerNumbers` TEXT, " + "`userServerId` INTEGER NOT NULL, `username` TEXT NOT NULL, `vehicleAssetId` INTEGER, " + "`vin` TEXT NOT NULL, `deletedAt` INTEGER, `isDriverEdit` INTEGER NOT NULL, `uuid` TEXT, " + "`validBeginTime` INTEGER NOT NULL, `validEndTime` INTEGER, `rejectedByUserServerIds` TEXT NOT NULL, " + "`canAdlHoursWorkShiftStart` INTEGER, `canAdlHoursWorkShiftEnd` INTEGER, " + "`canAdlHoursDriving` INTEGER, `canAdlHoursOffDuty` INTEGER, " + "`canAdlHoursOnDuty` INTEGER, `canAdlHoursSleeper` INTEGER, " + "`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, " + "`serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, " + "FOREIGN KEY(`vehicleAssetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")

                // The copy names columns on both sides, so each SELECT column lands in the
                // same-named target column regardless of table order. The old DriverHistory must
                // already have every selected column, note2 and the canAdlHours ones included, or
                // the statement fails. Any old column not listed, such as useCycleReset from step
                // 19's layout, is not carried over and is lost with the drop below.
                database.execSQL("INSERT INTO DriverHistory_temp (" + "autoEventEndTimestamp, canOffDutyTimeDeferred, certificationCount, certificationDate, " + "changeRequestedBy, changeRequestedByName, coDriverUserIds, coDriverUsernames, dataCheck, " + "isDiagnosticIndicator, distanceLastGpsKm, engineHours, editReason, editTime, eventSequenceIdentifier, " + "eventTime, eventType, eventTypeSpecificData, gpsSource, location, latitude, longitude, " + "isMalfunctionIndicator, modifiedAt, note, note2, odometerKm, odometerSource, rejectionReason, " + "recordOrigin, recordStatus, regulationMode, relatedUuid, shippingDocsManifestNo, speedKph, " + "state, trailerNumbers, userServerId, username, vehicleAssetId, vin, deletedAt, " + "isDriverEdit, uuid, validBeginTime, validEndTime, rejectedByUserServerIds, " + "canAdlHoursWorkShiftStart, canAdlHoursWorkShiftEnd, canAdlHoursDriving, canAdlHoursOffDuty, " + "canAdlHoursOnDuty, canAdlHoursSleeper, " + "_id, versionNum, serverId, lastChangedDate, restState)\n" + "                                    SELECT " + "autoEventEndTimestamp, canOffDutyTimeDeferred, certificationCount, certificationDate, " + "changeRequestedBy, changeRequestedByName, coDriverUserIds, coDriverUsernames, dataCheck, " + "isDiagnosticIndicator, distanceLastGpsKm, engineHours, editReason, editTime, eventSequenceIdentifier, " + "eventTime, eventType, eventTypeSpecificData, gpsSource, location, latitude, longitude, " + "isMalfunctionIndicator, modifiedAt, note, note2, odometerKm, odometerSource, rejectionReason, " + "recordOrigin, recordStatus, regulationMode, relatedUuid, shippingDocsManifestNo, speedKph, " + "state, trailerNumbers, userServerId, username, vehicleAssetId, vin, deletedAt, " + "isDriverEdit, uuid, validBeginTime, validEndTime, rejectedByUserServerIds, " + "canAdlHoursWorkShiftStart, canAdlHoursWorkShiftEnd, canAdlHoursDriving, canAdlHoursOffDuty, " + "canAdlHoursOnDuty, canAdlHoursSleeper, " + "_id, versionNum, serverId, lastChangedDate, restState\n" + "                                    FROM DriverHistory")

                // Dropping the original also drops its three indexes, which frees their names for
                // recreation after the rename.
                database.execSQL("DROP TABLE `DriverHistory`")
                // From here on the rebuilt table has the original name, so code that refers to
                // DriverHistory sees the new layout.
                database.execSQL("ALTER TABLE `DriverHistory_temp` RENAME TO `DriverHistory`")
                // No IF NOT EXISTS is needed: the old index of this name went away with the
                // dropped table. As with the other serverId indexes, multiple NULL serverIds are
                // allowed.
                database.execSQL("CREATE UNIQUE INDEX `index_DriverHistory_serverId` ON `DriverHistory` (`serverId`)")
                // Indexes the Asset foreign key column, so cascades from Asset and queries by
                // vehicle avoid a full scan.
                database.execSQL("CREATE  INDEX `index_DriverHistory_vehicleAssetId` ON `DriverHistory` (`vehicleAssetId`)")
                // A non-unique index, so several history rows may share a uuid, and NULL uuids are
                // allowed.
                database.execSQL("CREATE  INDEX `index_DriverHistory_uuid` ON `DriverHistory` (`uuid`)")

            }
            // Step 6 rebuilds DvirPoint through a _temp table to add comment fields and a repair
            // timestamp.
            6 -> {
                // mechanicComment, reviewerComment and repairedAt are new nullable columns. The
                // foreign key from dvirAreaId to DvirArea cascades, so with enforcement on,
                // deleting an area deletes its points.
                database.execSQL("CREATE TABLE IF NOT EXISTS DvirPoint_temp (" + "`comment` TEXT, `mechanicComment` TEXT, `reviewerComment` TEXT, `dvirAreaId` INTEGER NOT NULL, `orderIndex` INTEGER NOT NULL, `name` TEXT NOT NULL, " + "`repairComment` TEXT, `repairOrderNumber` TEXT, `repairedStatus` TEXT," + "`repairedAt` INTEGER, " + "`severity` TEXT, `timestamp` INTEGER, " + " `type` TEXT NOT NULL, `value` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + "`versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, " + "FOREIGN KEY(`dvirAreaId`) REFERENCES `DvirArea`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")

                // The SELECT reads mechanicComment and reviewerComment from the existing
                // DvirPoint, so the source table must already have those columns for the statement
                // to run. repairedAt is not in the list, so every copied row gets NULL there.
                database.execSQL("INSERT INTO DvirPoint_temp (comment, mechanicComment, reviewerComment, dvirAreaId, orderIndex, name, repairComment, " + "repairOrderNumber, repairedStatus, severity, timestamp, type, value, _id, versionNum, serverId, lastChangedDate, restState" + ", dvirAreaId" + ")\n" + "                                    SELECT comment, mechanicComment, reviewerComment, dvirAreaId, orderIndex, name, repairComment, repairOrderNumber, " + "repairedStatus, severity, timestamp, type, value, _id, versionNum, serverId, lastChangedDate, restState" + ", dvirAreaId" + "\n" + "                                    FROM DvirPoint")

                // The drop discards the old table's indexes along with it. The two CREATE INDEX
                // statements after the rename recreate the ones this step keeps.
                database.execSQL("DROP TABLE `DvirPoint`")
                // Renaming the temp table gives the rebuilt rows the original name, so foreign
                // keys and queries naming DvirPoint resolve to it.
                database.execSQL("ALTER TABLE `DvirPoint_temp` RENAME TO `DvirPoint`")
                // IF NOT EXISTS makes recreating the serverId index a no-op if one by this name is
                // already present.
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DvirPoint_serverId` ON `DvirPoint` (`serverId`)")
                // Indexes the DvirArea foreign key so the cascade and queries by area can find
                // points without scanning.
                database.execSQL("CREATE INDEX IF NOT EXISTS `index_DvirPoint_dvirAreaId` ON `DvirPoint` (`dvirAreaId`)")

            }
            // Step 7 removes one table and does nothing else.
            7 -> {

                // IF EXISTS makes the step succeed whether or not UnassignedInterEvent is present.
                // Its rows are discarded.
                database.execSQL("DROP TABLE IF EXISTS `UnassignedInterEvent`")
            }

            // Step 8 removes three name/value field tables. Each drop is guarded by IF EXISTS.
            8 -> {

                // DriverDailyField's rows are lost. Nothing in this step recreates the table.
                database.execSQL("DROP TABLE IF EXISTS `DriverDailyField`")
                // The same removal for job site fields. step 4 is the step that creates this
                // table.
                database.execSQL("DROP TABLE IF EXISTS `JobSiteField`")
                // The same removal for work order fields.
                database.execSQL("DROP TABLE IF EXISTS `WorkOrderField`")
            }
            // Step 9 resets template forms and converts DvirForm.isTemplate from text values to
            // 0/1 integers.
            9 -> {
                // This device preference write is not SQL and happens before the statements below,
                // so it is issued even if one of them later throws.
                VtApplication.instance.appComponent.getDevicePrefs().setForceFullSyncOnAppLaunch(true)
                // Removes every RequestMetric row recorded for the DVIR_FORM_TEMPLATE object type.
                // Rows for other object types are kept.
                database.execSQL("DELETE FROM `RequestMetric` WHERE objectType = 'DVIR_FORM_TEMPLATE'")
                // This must run before the rebuild. Here isTemplate still holds text, so comparing
                // with 'true' can match. After the copy below stores 0 or 1 in an INTEGER column,
                // the same comparison would match nothing. Only rows whose value is exactly the
                // text 'true' get lastChangedDate 0.
                database.execSQL("UPDATE `DvirForm` SET lastChangedDate = 0 where isTemplate = 'true'")

                // The new layout declares isTemplate as INTEGER NOT NULL and keeps status NOT
                // NULL, so the source status column must hold a value on every row for the copy to
                // succeed.
                database.execSQL("CREATE TABLE IF NOT EXISTS DvirForm_temp (`accountServerId` INTEGER NOT NULL, " + "`deletedAt` INTEGER, `description` TEXT, `status` TEXT NOT NULL, `equipmentId` INTEGER, " + "`name` TEXT NOT NULL, `isTemplate` INTEGER NOT NULL, `userServerId` INTEGER, " + "`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, " + "`serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")

                // The CASE turns each old isTemplate into 1 or 0. 'true', 'TRUE' and '1' give 1.
                // Anything else gives 0, for example 'false', 'True' or ''. NULL gives 0 too: NULL
                // IN (...) is not true, so ELSE applies, which keeps the NOT NULL column
                // satisfied. All other columns are copied by name.
                database.execSQL("""
                         INSERT INTO DvirForm_temp (
                             accountServerId, deletedAt, description, status, equipmentId, name,
                             isTemplate, userServerId, _id, versionNum, serverId, lastChangedDate, restState
                         )
                         SELECT
                             accountServerId,
                             deletedAt,
                             description,
                             status,
                             equipmentId,
                             name,
                             CASE
                                 WHEN isTemplate IN ('true', 'TRUE', '1') THEN 1
                                 ELSE 0
                             END AS isTemplate,
                             userServerId,
                             _id,
                             versionNum,
                             serverId,
                             lastChangedDate,
                             restState
                         FROM DvirForm""".trimIndent())

                // Dropping the original removes its serverId index too, which is why that index is
                // recreated after the rename.
                database.execSQL("DROP TABLE `DvirForm`")
                // After the rename, queries and foreign keys naming DvirForm resolve to the
                // converted table.
                database.execSQL("ALTER TABLE `DvirForm_temp` RENAME TO `DvirForm`")
                // Recreates the unique serverId index on the rebuilt table. IF NOT EXISTS
                // tolerates one already being present.
                database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DvirForm_serverId` ON `DvirForm` (`serverId`)")

            }
            // Step 10 creates the first layout of ResourceDocumentMedia.
            10 -> {

                // A plain CREATE TABLE, with no IF NOT EXISTS, so the step throws if the table
                // already exists. The composite primary key allows one row per (id, resourceId)
                // pair. For example, (5, 9) and (5, 10) may coexist, but (5, 9) cannot appear
                // twice.
                database.execSQL("""
                            CREATE TABLE ResourceDocumentMedia (
                                id INTEGER NOT NULL,
                                resourceId INTEGER NOT NULL,
                                name TEXT,
                                filename TEXT,
                                filePathOnLocal TEXT,
                                PRIMARY KEY(id, resourceId)
                            )
                        """.trimIndent())

                // A single-column index on id, for lookups that filter on id alone.
                database.execSQL("""
                            CREATE INDEX index_ResourceDocumentMedia_id ON ResourceDocumentMedia(id)
                        """.trimIndent())

                // A single-column index on resourceId, for lookups by resource.
                database.execSQL("""
                            CREATE INDEX index_ResourceDocumentMedia_resourceId ON ResourceDocumentMedia(resourceId)
                        """.trimIndent())

                // Enforces uniqueness over the same (id, resourceId) pair as the primary key,
                // under its own index name.
                database.execSQL("""
                            CREATE UNIQUE INDEX index_ResourceDocumentMedia_id_resourceId ON ResourceDocumentMedia(id, resourceId)
                        """.trimIndent())
            }

            // Step 11 replaces ResourceDocumentMedia with a layout keyed by user as well.
            11 -> {

                // There is no IF EXISTS, so the table must exist, as after step 10. Its rows are
                // discarded, not copied. Dropping it also removes the step 10 indexes, which frees
                // the names index_ResourceDocumentMedia_id and
                // index_ResourceDocumentMedia_resourceId for reuse below.
                database.execSQL("""
                            DROP TABLE ResourceDocumentMedia
                        """.trimIndent())


                // userId leads the new primary key, so the same (id, resourceId) pair may now
                // appear once per user. For example, (1, 5, 9) and (2, 5, 9) are both allowed, but
                // (1, 5, 9) cannot be inserted twice.
                database.execSQL("""
                            CREATE TABLE ResourceDocumentMedia (
                                userId INTEGER NOT NULL, 
                                id INTEGER NOT NULL,
                                resourceId INTEGER NOT NULL,
                                name TEXT,
                                filename TEXT,
                                filePathOnLocal TEXT,
                                PRIMARY KEY(userId, id, resourceId)
                            )
                        """.trimIndent())

                // Lets queries filtered by user find their rows through an index.
                database.execSQL("""
                            CREATE INDEX index_ResourceDocumentMedia_userId ON ResourceDocumentMedia(userId)
                        """.trimIndent())

                // Reuses the name from step 10. This works only because the drop above removed the
                // old index.
                database.execSQL("""
                            CREATE INDEX index_ResourceDocumentMedia_id ON ResourceDocumentMedia(id)
                        """.trimIndent())

                // Reuses the step 10 name for the resourceId index, likewise freed by the drop.
                database.execSQL("""
                            CREATE INDEX index_ResourceDocumentMedia_resourceId ON ResourceDocumentMedia(resourceId)
                        """.trimIndent())

                // A unique index over the full three-column key, under its own name.
                database.execSQL("""
                            CREATE UNIQUE INDEX index_ResourceDocumentMedia_userId_id_resourceId ON ResourceDocumentMedia(userId, id, resourceId)
                        """.trimIndent())
            }

            // Step 12 extends the legacy user table and resets its change dates.
            12 -> {
                // No NOT NULL and no default, so every existing user row reads NULL in active
                // until a value is written.
                database.execSQL("ALTER TABLE user ADD COLUMN active int")
                // deleted_at is declared text and is likewise NULL on existing rows.
                database.execSQL("ALTER TABLE user ADD COLUMN deleted_at text")
                // There is no WHERE, so every user row gets last_mod_date 0, the same value on all
                // of them.
                database.execSQL("UPDATE user SET last_mod_date = 0")
            }
            // Step 13 adds a deactivation column to the legacy asset table.
            13 -> {
                // A nullable column, so existing assets read NULL in deactivated_at.
                database.execSQL("ALTER TABLE asset ADD COLUMN deactivated_at int")
                // As in step 12, every asset row's last_mod_date is set to 0 with no filter.
                database.execSQL("UPDATE asset SET last_mod_date = 0")
            }
            // Step 14 adds a flag to asset, resets its change dates, and creates the
            // failed_resource_sync table.
            14 -> {
                // A nullable int column. Existing assets read NULL until a value is stored.
                database.execSQL("ALTER TABLE asset ADD COLUMN vbus_connection_required int")
                // Resets last_mod_date to 0 on every asset row.
                database.execSQL("UPDATE asset SET last_mod_date = 0")
                // The table-level UNIQUE rejects a second row with the same object_type, object_id
                // and object_last_changed_date. Those columns are nullable, and SQLite treats
                // NULLs as distinct in UNIQUE, so rows with a NULL in any of the three never
                // conflict. There is no IF NOT EXISTS, so the step throws if the table already
                // exists.
                database.execSQL("create table failed_resource_sync (\n" + "_id integer primary key autoincrement,\n" + "absolute_path text,\n" + "num_non_io_failures int,\n" + "object_id int,\n" + "object_last_changed_date int,\n" + "object_type text,\n" + "UNIQUE(object_type, object_id, object_last_changed_date));")
            }

            // Step 15 runs no SQL and only touches SharedPreferences.
            15 -> {
                // commit() writes synchronously before migrate continues. Its boolean result is
                // discarded, so a failed write does not stop the migration. The key comes from a
                // string resource, and the value stored is always true.
                PreferenceManager.getDefaultSharedPreferences(AppDatabase.appContext).edit().putBoolean(AppDatabase.appContext.getString(R.string.preference_has_user_logged_in_key), true).commit()
            }
            // Step 16 runs no SQL. It queues periodic full syncs for every account of the app's
            // type.
            16 -> {
                // AccountManager is obtained from the application context held by AppDatabase, not
                // from the database argument.
                val accountManager: AccountManager = AccountManager.get(AppDatabase.appContext)

                // Returns every account of the given type on the device. An empty result makes the
                // loop below do nothing.
                val allAccounts = accountManager.getAccountsByType(AppDatabase.appContext.getString(R.string.account_type))

                // One iteration per account, so each account gets its own periodic full sync.
                for (account in allAccounts) {
                    // The scheduling call receives the account's name and the application context.
                    schedulePeriodicFullSync(AppDatabase.appContext, account.name)
                }
            }
            // Step 17 adds one column to the legacy driver_status table.
            17 -> {
                // engine_hours is nullable, so existing status rows read NULL.
                database.execSQL("ALTER TABLE driver_status ADD COLUMN engine_hours int")
            }
            // Step 18 adds enabled_features to user and fills it.
            18 -> {
                // The column is added first so the UPDATE below can refer to it. Without a
                // default, existing rows would stay NULL.
                database.execSQL("ALTER TABLE user ADD COLUMN enabled_features text")
                // Every user row gets 'ELD', with no filter, so rows that were NULL from the ADD
                // COLUMN now hold a value.
                database.execSQL("UPDATE user SET enabled_features = 'ELD'")
                // Resets last_mod_date to 0 on every user row, as steps 12 and 13 do for their
                // tables.
                database.execSQL("UPDATE user SET last_mod_date = 0")
            }

            // Step 19 moves all legacy snake_case tables into new camelCase tables. It creates
            // every new table and index, copies each legacy table with IFNULL supplying values for
            // NOT NULL columns, then drops every legacy table. Copies finish before any drop, so
            // no source is gone while it is still read.
            19 -> {
                // SQLite compares table names without regard to case, so the new Asset table below
                // would collide with the legacy asset. Renaming the six legacy tables whose names
                // match a new one (asset, dvir, jobsite, terminal, user, workorder) to a name
                // ending in 2 frees those names. The other legacy tables have names that differ
                // from their successors by underscores and keep their names.
                database.execSQL("ALTER TABLE asset RENAME TO asset2")
                // The legacy dvir becomes dvir2 so the new Dvir can be created. Its rows are later
                // copied out of dvir2.
                database.execSQL("ALTER TABLE dvir RENAME TO dvir2")
                // The legacy jobsite becomes jobsite2, freeing the JobSite name.
                database.execSQL("ALTER TABLE jobsite RENAME TO jobsite2")
                // The legacy terminal becomes terminal2, freeing the Terminal name.
                database.execSQL("ALTER TABLE terminal RENAME TO terminal2")
                // The legacy user becomes user2, freeing the User name. The copy into User later
                // reads from user2.
                database.execSQL("ALTER TABLE user RENAME TO user2")
                // The legacy workorder becomes workorder2, freeing the WorkOrder name.
                database.execSQL("ALTER TABLE workorder RENAME TO workorder2")

                // AccountProperty has no versionNum. The copy from account_property below replaces
                // a NULL name with '' and a NULL last_mod_date with 0, so rows meet the NOT NULL
                // columns.
                database.execSQL("""
                               CREATE TABLE IF NOT EXISTS `AccountProperty` (
                                   `name` TEXT NOT NULL, 
                                   `value` TEXT, 
                                   `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
                                   `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, 
                                   `restState` TEXT NOT NULL
                               )
                           """.trimIndent())
                // Each non-null serverId may appear once, while NULLs are allowed on many rows.
                database.execSQL("""
                               CREATE UNIQUE INDEX `index_AccountProperty_serverId` ON `AccountProperty` (`serverId`)
                           """.trimIndent())

                // In the copy from asset2 below, snake_case columns map onto these camelCase ones.
                // Every NOT NULL text column takes '' and every NOT NULL number takes 0 where the
                // legacy value is NULL. deactivatedAt, deletedAt, licensePlate, licensePlateState,
                // eldEsn and firmwareVersion stay nullable and are copied as they are.
                database.execSQL("""
                               CREATE TABLE IF NOT EXISTS `Asset` (
                                   `assetType` TEXT NOT NULL, 
                                   `deactivatedAt` INTEGER, 
                                   `deletedAt` INTEGER, 
                                   `gpsSource` TEXT NOT NULL, 
                                   `homeTerminalId` INTEGER NOT NULL, 
                                   `licensePlate` TEXT, 
                                   `licensePlateState` TEXT, 
                                   `name` TEXT NOT NULL, 
                                   `odometerOffsetKm` REAL NOT NULL, 
                                   `regulationMode` TEXT NOT NULL, 
                                   `vbusConnectionRequired` INTEGER NOT NULL, 
                                   `useGpsOdometer` INTEGER NOT NULL, 
                                   `useManualEngineHours` INTEGER NOT NULL, 
                                   `vin` TEXT NOT NULL, 
                                   `eldConnectionType` TEXT NOT NULL, 
                                   `eldDevice` TEXT NOT NULL, 
                                   `eldDeviceDescription` TEXT NOT NULL, 
                                   `eldDeviceManufacturer` TEXT NOT NULL,
                                   `eldDeviceName` TEXT NOT NULL,
                                   `eldEsn` INTEGER,
                                   `eldMacAddress` TEXT NOT NULL,
                                   `eldPassword` TEXT NOT NULL,
                                   `eldPin` TEXT NOT NULL,
                                   `eldWifiApSsid` TEXT NOT NULL,
                                   `eldWifiApPassword` TEXT NOT NULL,
                                   `eldWifiSsid` TEXT NOT NULL,
                                   `firmwareVersion` TEXT,
                                   `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                                   `versionNum` INTEGER NOT NULL,
                                   `serverId` INTEGER,
                                   `lastChangedDate` INTEGER NOT NULL,
                                   `restState` TEXT NOT NULL
                               )
                           """.trimIndent())
                // The first index on the new Asset table. Nullable serverIds do not conflict with
                // each other.
                database.execSQL("""
                              CREATE UNIQUE INDEX `index_Asset_serverId` ON `Asset` (`serverId`)
                          """.trimIndent())

                // The copy from asset_status below maps user_id to userServerId and asset_id to
                // vehicleAssetId, putting 0 in either where the legacy value is NULL.
                database.execSQL("""
                               CREATE TABLE IF NOT EXISTS `AssetStatus` (
                                   `eventTime` INTEGER NOT NULL, 
                                   `latitude` REAL NOT NULL, 
                                   `longitude` REAL NOT NULL, 
                                   `totalEngineHours` INTEGER NOT NULL, 
                                   `totalOdometerKm` REAL NOT NULL, 
                                   `userServerId` INTEGER NOT NULL, 
                                   `vehicleAssetId` INTEGER NOT NULL, 
                                   `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
                                   `serverId` INTEGER, 
                                   `lastChangedDate` INTEGER NOT NULL, 
                                   `restState` TEXT NOT NULL
                               )
                           """.trimIndent())
                // A unique index on vehicleAssetId allows at most one status row per vehicle. If
                // asset_status holds two rows with the same asset_id, or two with NULL asset_id
                // (both become 0), the copy below fails with a uniqueness error.
                database.execSQL("""
                              CREATE UNIQUE INDEX `index_AssetStatus_vehicleAssetId` ON `AssetStatus` (`vehicleAssetId`)
                          """.trimIndent())

                // The primary key makes each asset/form pair unique. Both foreign keys cascade, so
                // deleting either an Asset or a DvirForm removes its link rows when enforcement is
                // on. The copy below maps asset_id and form_id and puts 0 for NULL.
                database.execSQL("""
                               CREATE TABLE IF NOT EXISTS `AssetToForm` (
                                   `assetId` INTEGER NOT NULL, 
                                   `formId` INTEGER NOT NULL, 
                                   PRIMARY KEY(`assetId`, `formId`), 
                                   FOREIGN KEY(`assetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE , 
                                   FOREIGN KEY(`formId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE 
                               )
                           """.trimIndent())

                // One row per asset/visibility-set pair. Only the asset side has a foreign key, so
                // visibilitySetId values are not checked against any table.
                database.execSQL("""
                               CREATE TABLE IF NOT EXISTS `AssetVisibilitySet` (
                                   `assetId` INTEGER NOT NULL, 
                                   `visibilitySetId` INTEGER NOT NULL, 
                                   PRIMARY KEY(`assetId`, `visibilitySetId`), 
                                   FOREIGN KEY(`assetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE 
                               )
                           """.trimIndent())

                // There are no foreign keys or indexes. beginTimestamp, endTimestamp,
                // connectionStatus and assetId are copied unchanged, NULLs included, while user_id
                // becomes userServerId with 0 for NULL.
                database.execSQL("""
                               CREATE TABLE IF NOT EXISTS `DeviceManagerConnectionStatus` (
                                   `beginTimestamp` INTEGER, 
                                   `endTimestamp` INTEGER, 
                                   `connectionStatus` TEXT, 
                                   `userServerId` INTEGER NOT NULL, 
                                   `assetId` INTEGER, 
                                   `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
                                   `serverId` INTEGER, 
                                   `lastChangedDate` INTEGER NOT NULL, 
                                   `restState` TEXT NOT NULL
                               )
                           """.trimIndent())

                // driverHistoryId is NOT NULL and cascades from DriverHistory. The copy from
                // driver_calc puts '' in violations and 0 in driverHistoryId where the legacy
                // value is NULL. The three reset timestamps stay nullable.
                database.execSQL("""
                               CREATE TABLE IF NOT EXISTS `DriverCalc` (
                                   `breakResetTimestamp` INTEGER, 
                                   `cycleResetTimestamp` INTEGER, 
                                   `shiftResetTimestamp` INTEGER, 
                                   `userServerId` INTEGER NOT NULL, 
                                   `violations` TEXT NOT NULL, 
                                   `driverHistoryId` INTEGER NOT NULL, 
                                   `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
                                   `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, 
                                   `restState` TEXT NOT NULL, 
                                   FOREIGN KEY(`driverHistoryId`) REFERENCES `DriverHistory`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE 
                               )
                           """.trimIndent())
                // Unique on nullable serverId, the pattern used across these tables.
                database.execSQL("""
                               CREATE UNIQUE INDEX `index_DriverCalc_serverId` ON `DriverCalc` (`serverId`)
                           """.trimIndent())

                // Indexes the DriverHistory foreign key so cascades and per-history lookups are
                // indexed.
                database.execSQL("""
                               CREATE  INDEX `index_DriverCalc_driverHistoryId` ON `DriverCalc` (`driverHistoryId`)
                           """.trimIndent())

                // The copy from driver_daily below renames several columns: cycle_ca to cycleCan,
                // carrier_us_dot_num to carrierDotNumber, time_zone to homeTerminalTimeZone,
                // driver_name to driverFullName, shipping_docs_manifest_no to
                // shippingDocsManifest, and total_waiting_well_site to
                // totalWaitingAtWellSiteHours. cycleMex has no legacy source, so every copied row
                // gets the literal 'Mexico'.
                database.execSQL("""
                               CREATE TABLE IF NOT EXISTS `DriverDaily` (
                                   `androidOsVersion` TEXT, 
                                   `androidSoftwareVersion` TEXT, 
                                   `canOffDutyDeferral` INTEGER, 
                                   `cargo` TEXT NOT NULL, 
                                   `carrier` TEXT NOT NULL, 
                                   `carrierDotNumber` TEXT NOT NULL, 
                                   `certified` INTEGER NOT NULL, 
                                   `certifyTimestamp` INTEGER, 
                                   `coDrivers` TEXT NOT NULL, 
                                   `coDriverHistory` TEXT NOT NULL, 
                                   `cycleCan` TEXT NOT NULL, 
                                   `cycleUsa` TEXT NOT NULL, 
                                   `cycleMex` TEXT NOT NULL, 
                                   `driverFullName` TEXT NOT NULL, 
                                   `exceptions` TEXT NOT NULL, 
                                   `exceptionRemarks` TEXT, 
                                   `homeTerminalAddress` TEXT NOT NULL, 
                                   `homeTerminalTimeZone` TEXT NOT NULL, 
                                   `iosOsVersion` TEXT, 
                                   `iosSoftwareVersion` TEXT, 
                                   `logDate` TEXT NOT NULL, 
                                   `mainOfficeAddress` TEXT NOT NULL, 
                                   `manualLog` INTEGER NOT NULL, 
                                   `pdfToken` TEXT, 
                                   `shippingDocsManifest` TEXT NOT NULL, 
                                   `shippingDocsShipperCommodity` TEXT NOT NULL, 
                                   `startTimeOfDay` TEXT NOT NULL, 
                                   `trailersAttached` TEXT NOT NULL, 
                                   `trailerHistory` TEXT NOT NULL, 
                                   `vehicleHistory` TEXT NOT NULL, 
                                   `vehicleSelected` INTEGER, 
                                   `useGpsOdometer` INTEGER NOT NULL, 
                                   `username` TEXT NOT NULL, 
                                   `userServerId` INTEGER NOT NULL, 
                                   `totalDrivingHours` INTEGER, 
                                   `totalOffDutyHours` INTEGER, 
                                   `totalOnDutyNDHours` INTEGER, 
                                   `totalSleeperHours` INTEGER, 
                                   `totalWaitingAtWellSiteHours` INTEGER, 
                                   `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
                                   `versionNum` INTEGER NOT NULL, 
                                   `serverId` INTEGER, 
                                   `lastChangedDate` INTEGER NOT NULL, 
                                   `restState` TEXT NOT NULL
                               )
                           """.trimIndent())
                // One daily row per user per log date. The copy turns a NULL log_date into '' and
                // a NULL user_id into 0, so two legacy rows for the same user that both lack a log
                // date would collide here and fail the insert.
                database.execSQL("""
                               CREATE UNIQUE INDEX `index_DriverDaily_logDate_userServerId` ON `DriverDaily` (`logDate`, `userServerId`)
                           """.trimIndent())
                // Unique on nullable serverId. Local rows without a server id may share NULL.
                database.execSQL("""
                               CREATE UNIQUE INDEX `index_DriverDaily_serverId` ON `DriverDaily` (`serverId`)
                           """.trimIndent())

                // The copy from driver_daily_document renames liter to liters and asset_id to
                // vehicleAssetId. A NULL asset_id becomes 0 even though vehicleAssetId is
                // nullable, and there is no foreign key on it. The fuel and address fields are
                // copied unchanged, NULLs included.
                database.execSQL("""
                               CREATE TABLE IF NOT EXISTS `DriverDailyDocument` (
                                   `dateTime` INTEGER NOT NULL, 
                                   `driverDailyId` INTEGER NOT NULL, 
                                   `documentType` TEXT NOT NULL, 
                                   `note` TEXT NOT NULL, 
                                   `referenceNumber` TEXT, 
                                   `userServerId` INTEGER NOT NULL, 
                                   `address` TEXT, 
                                   `city` TEXT, 
                                   `cost` REAL, 
                                   `country` TEXT, 
                                   `fuelType` TEXT, 
                                   `liters` REAL, 
                                   `odometerKm` REAL, 
                                   `state` TEXT, 
                                   `vehicleAssetId` INTEGER, 
                                   `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
                                   `versionNum` INTEGER NOT NULL, 
                                   `serverId` INTEGER, 
                                   `lastChangedDate` INTEGER NOT NULL, 
                                   `restState` TEXT NOT NULL
                               )
                           """.trimIndent())
                // Unique on nullable serverId, like the other synced tables.
                database.execSQL("""
                               CREATE UNIQUE INDEX `index_DriverDailyDocument_serverId` ON `DriverDailyDocument` (`serverId`)
                           """.trimIndent())

                // Media rows reference their document by modelReferenceId, and deleting the
                // document cascades to them. The copy reads media_driver_daily_document, with ''
                // for a NULL absolute_path and 0 for a NULL model_reference_id.
                database.execSQL("""
                              CREATE TABLE IF NOT EXISTS `DriverDailyDocumentMedia` ( 
                                  `absolutePath` TEXT NOT NULL, 
                                  `modelReferenceId` INTEGER NOT NULL, 
                                  `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
                                  `serverId` INTEGER, 
                                  `lastChangedDate` INTEGER NOT NULL, 
                                  `restState` TEXT NOT NULL, 
                                  FOREIGN KEY(`modelReferenceId`) REFERENCES `DriverDailyDocument`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE 
                              )
                          """.trimIndent())

                // The copy from daily_field maps daily_id to driverDailyId and keeps user_id as
                // userServerId. The primary key (driverDailyId, name) means two legacy rows with
                // the same daily and name would conflict on insert, including two NULL names,
                // since both become ''.
                database.execSQL("""
                              CREATE TABLE IF NOT EXISTS `DriverDailyField` (
                                  `userServerId` INTEGER NOT NULL, 
                                  `driverDailyId` INTEGER NOT NULL, 
                                  `name` TEXT NOT NULL, 
                                  `value` TEXT NOT NULL, 
                                  PRIMARY KEY(`driverDailyId`, `name`), 
                                  FOREIGN KEY(`driverDailyId`) REFERENCES `DriverDaily`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE 
                              )
                          """.trimIndent())
                // Indexes the DriverDaily foreign key of the field table.
                database.execSQL("""
                              CREATE  INDEX `index_DriverDailyField_driverDailyId` ON `DriverDailyField` (`driverDailyId`)
                          """.trimIndent())

                // The copy from driver_history renames edit_reason_code to editReason,
                // diagnostic_indicator to isDiagnosticIndicator, malfunction_indicator to
                // isMalfunctionIndicator, driver_edit to isDriverEdit and asset_id to
                // vehicleAssetId. asset_id is copied without IFNULL, so a NULL stays NULL, and
                // SQLite exempts a NULL foreign key from the Asset reference check.
                database.execSQL("""
                              CREATE TABLE IF NOT EXISTS `DriverHistory` (
                                  `autoEventEndTimestamp` INTEGER, 
                                  `certificationCount` INTEGER NOT NULL, 
                                  `certificationDate` TEXT, 
                                  `changeRequestedBy` INTEGER NOT NULL, 
                                  `changeRequestedByName` TEXT, 
                                  `coDriverUserIds` TEXT NOT NULL, 
                                  `coDriverUsernames` TEXT NOT NULL, 
                                  `dataCheck` INTEGER NOT NULL, 
                                  `isDiagnosticIndicator` INTEGER NOT NULL, 
                                  `distanceLastGpsKm` REAL NOT NULL, 
                                  `engineHours` INTEGER NOT NULL, 
                                  `editReason` TEXT NOT NULL, 
                                  `eventSequenceIdentifier` INTEGER, 
                                  `eventTime` INTEGER NOT NULL, 
                                  `eventType` TEXT NOT NULL, 
                                  `gpsSource` TEXT, 
                                  `location` TEXT NOT NULL, 
                                  `latitude` REAL NOT NULL, 
                                  `longitude` REAL NOT NULL, 
                                  `isMalfunctionIndicator` INTEGER NOT NULL, 
                                  `note` TEXT NOT NULL, 
                                  `odometerKm` REAL NOT NULL, 
                                  `odometerSource` TEXT, 
                                  `recordOrigin` TEXT NOT NULL, 
                                  `recordStatus` TEXT NOT NULL, 
                                  `regulationMode` TEXT NOT NULL, 
                                  `relatedUuid` TEXT, 
                                  `shippingDocsManifestNo` TEXT, 
                                  `speedKph` REAL NOT NULL, 
                                  `state` TEXT, 
                                  `trailerNumbers` TEXT, 
                                  `userServerId` INTEGER NOT NULL, 
                                  `username` TEXT NOT NULL, 
                                  `vehicleAssetId` INTEGER, 
                                  `vin` TEXT NOT NULL, 
                                  `useCycleReset` INTEGER NOT NULL, 
                                  `deletedAt` INTEGER, 
                                  `isDriverEdit` INTEGER NOT NULL, 
                                  `uuid` TEXT, 
                                  `validBeginTime` INTEGER NOT NULL, 
                                  `validEndTime` INTEGER, 
                                  `rejectedByUserServerIds` TEXT NOT NULL, 
                                  `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
                                  `versionNum` INTEGER NOT NULL, 
                                  `serverId` INTEGER, 
                                  `lastChangedDate` INTEGER NOT NULL, 
                                  `restState` TEXT NOT NULL, 
                                  FOREIGN KEY(`vehicleAssetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE 
                              )
                          """.trimIndent())
                // Unique on serverId with NULLs allowed on many rows.
                database.execSQL("""
                              CREATE UNIQUE INDEX `index_DriverHistory_serverId` ON `DriverHistory` (`serverId`)
                          """.trimIndent())
                // Indexes the Asset foreign key of DriverHistory.
                database.execSQL("""
                              CREATE  INDEX `index_DriverHistory_vehicleAssetId` ON `DriverHistory` (`vehicleAssetId`)
                          """.trimIndent())
                // A non-unique lookup index on uuid. Duplicates and NULLs are both accepted.
                database.execSQL("""
                              CREATE  INDEX `index_DriverHistory_uuid` ON `DriverHistory` (`uuid`)
                          """.trimIndent())

                // There are no foreign keys. The copy from driver_status puts 0 or '' into the NOT
                // NULL counters, coordinates and flags, and copies the nullable availability and
                // violation fields, engine_hours included, unchanged.
                database.execSQL("""
                              CREATE TABLE IF NOT EXISTS `DriverStatus` (
                                  `accountServerId` INTEGER NOT NULL, 
                                  `assetId` INTEGER, 
                                  `availableBreak` INTEGER, 
                                  `availableCycle` INTEGER, 
                                  `availableDrive` INTEGER, 
                                  `availableShift` INTEGER, 
                                  `engineHours` INTEGER, 
                                  `eventTime` INTEGER NOT NULL, 
                                  `eventType` TEXT NOT NULL, 
                                  `fuelLevel` INTEGER, 
                                  `gainTimeHowMuch` INTEGER NOT NULL, 
                                  `gainTimeHowMuchNextDay` INTEGER NOT NULL, 
                                  `gainTimeWhen` INTEGER NOT NULL, 
                                  `gainTimeWhich` TEXT NOT NULL, 
                                  `gpsSource` TEXT, 
                                  `heading` INTEGER NOT NULL, 
                                  `latitude` REAL NOT NULL, 
                                  `longitude` REAL NOT NULL, 
                                  `location` TEXT, 
                                  `mobileOSVersion` TEXT, 
                                  `nextViolation` TEXT, 
                                  `nextViolationTimestamp` INTEGER, 
                                  `odometerKm` REAL NOT NULL, 
                                  `softwareVersion` TEXT, 
                                  `speedKph` REAL NOT NULL, 
                                  `userServerId` INTEGER NOT NULL, 
                                  `vbusConnected` INTEGER NOT NULL, 
                                  `vehiclePowerOn` INTEGER NOT NULL, 
                                  `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
                                  `serverId` INTEGER, 
                                  `lastChangedDate` INTEGER NOT NULL, 
                                  `restState` TEXT NOT NULL
                              )
                          """.trimIndent())
                // Indexes eventTime, for queries ordered or filtered by time.
                database.execSQL("""
                              CREATE  INDEX `index_DriverStatus_eventTime` ON `DriverStatus` (`eventTime`)
                          """.trimIndent())
                // Indexes userServerId, for per-driver status queries.
                database.execSQL("""
                              CREATE  INDEX `index_DriverStatus_userServerId` ON `DriverStatus` (`userServerId`)
                          """.trimIndent())

                // The copy reads dvir2, the renamed legacy table, mapping account_id to
                // accountServerId and user_id to userServerId. condition, endTime and
                // generalComments stay nullable, and every other text column takes '' for NULL.
                database.execSQL("""
                              CREATE TABLE IF NOT EXISTS `Dvir` (
                                  `accountServerId` INTEGER NOT NULL, 
                                  `certifyMessage` TEXT NOT NULL, 
                                  `condition` TEXT, 
                                  `endTime` INTEGER, 
                                  `generalComments` TEXT, 
                                  `inspectionType` TEXT NOT NULL, 
                                  `inspectorType` TEXT NOT NULL, 
                                  `location` TEXT NOT NULL, 
                                  `odometerKm` REAL NOT NULL, 
                                  `startTime` INTEGER NOT NULL, 
                                  `status` TEXT NOT NULL, 
                                  `userServerId` INTEGER NOT NULL, 
                                  `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
                                  `versionNum` INTEGER NOT NULL, 
                                  `serverId` INTEGER, 
                                  `lastChangedDate` INTEGER NOT NULL, 
                                  `restState` TEXT NOT NULL
                              )
                          """.trimIndent())
                // Unique on nullable serverId.
                database.execSQL("""
                              CREATE UNIQUE INDEX `index_Dvir_serverId` ON `Dvir` (`serverId`)
                          """.trimIndent())

                // Each area belongs to one DvirForm and cascades on its delete. The copy from
                // dvir_area maps dvir_form_id to dvirFormId, with 0 for NULL.
                database.execSQL("""
                              CREATE TABLE IF NOT EXISTS `DvirArea` (
                                  `dvirFormId` INTEGER NOT NULL, 
                                  `orderIndex` INTEGER NOT NULL, 
                                  `name` TEXT NOT NULL, 
                                  `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
                                  `versionNum` INTEGER NOT NULL, 
                                  `serverId` INTEGER, 
                                  `lastChangedDate` INTEGER NOT NULL, 
                                  `restState` TEXT NOT NULL, 
                                  FOREIGN KEY(`dvirFormId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE 
                              )
                          """.trimIndent())
                // Unique on nullable serverId for areas.
                database.execSQL("""
                              CREATE UNIQUE INDEX `index_DvirArea_serverId` ON `DvirArea` (`serverId`)
                          """.trimIndent())

                // This layout has no status column. isTemplate is INTEGER NOT NULL, and the copy
                // from dvir_form puts 0 where is_template is NULL. equipmentId and userServerId
                // are nullable and copied unchanged.
                database.execSQL("""
                              CREATE TABLE IF NOT EXISTS `DvirForm` (
                                  `accountServerId` INTEGER NOT NULL, 
                                  `deletedAt` INTEGER, 
                                  `description` TEXT, 
                                  `equipmentId` INTEGER, 
                                  `name` TEXT NOT NULL, 
                                  `isTemplate` INTEGER NOT NULL, 
                                  `userServerId` INTEGER, 
                                  `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
                                  `versionNum` INTEGER NOT NULL, 
                                  `serverId` INTEGER, 
                                  `lastChangedDate` INTEGER NOT NULL, 
                                  `restState` TEXT NOT NULL
                              )
                          """.trimIndent())
                // Unique on nullable serverId for forms.
                database.execSQL("""
                              CREATE UNIQUE INDEX `index_DvirForm_serverId` ON `DvirForm` (`serverId`)
                          """.trimIndent())

                // Media attached to a DvirForm by modelReferenceId, deleted along with the form
                // when enforcement is on.
                database.execSQL("""
                              CREATE TABLE IF NOT EXISTS `DvirFormMediaMap` (
                                  `absolutePath` TEXT NOT NULL, 
                                  `modelReferenceId` INTEGER NOT NULL, 
                                  `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
                                  `serverId` INTEGER, 
                                  `lastChangedDate` INTEGER NOT NULL, 
                                  `restState` TEXT NOT NULL, 
                                  FOREIGN KEY(`modelReferenceId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE 
                              )
                          """.trimIndent())

                // This DvirPoint layout has no foreign key to DvirArea. The copy from dvir_point
                // maps area_id to dvirAreaId (0 for NULL) and repaired to repairedStatus, which
                // stays nullable.
                database.execSQL("""
                              CREATE TABLE IF NOT EXISTS `DvirPoint` (
                                  `comment` TEXT, 
                                  `dvirAreaId` INTEGER NOT NULL, 
                                  `orderIndex` INTEGER NOT NULL, 
                                  `name` TEXT NOT NULL, 
                                  `repairComment` TEXT, 
                                  `repairOrderNumber` TEXT, 
                                  `repairedStatus` TEXT, 
                                  `severity` TEXT, 
                                  `timestamp` INTEGER, 
                                  `type` TEXT NOT NULL, 
                                  `value` TEXT, 
                                  `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
                                  `versionNum` INTEGER NOT NULL, 
                                  `serverId` INTEGER, 
                                  `lastChangedDate` INTEGER NOT NULL, 
                                  `restState` TEXT NOT NULL
                              )
                          """.trimIndent())
                // Unique on nullable serverId for points.
                database.execSQL("""
                              CREATE UNIQUE INDEX `index_DvirPoint_serverId` ON `DvirPoint` (`serverId`)
                          """.trimIndent())

                // Media attached to a DvirPoint, deleted along with it through the cascade.
                database.execSQL("""
                             CREATE TABLE IF NOT EXISTS `DvirPointToMedia` (
                                 `absolutePath` TEXT NOT NULL,
                                 `modelReferenceId` INTEGER NOT NULL, 
                                 `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
                                 `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, 
                                 `restState` TEXT NOT NULL, 
                                 FOREIGN KEY(`modelReferenceId`) REFERENCES `DvirPoint`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE 
                             )
                         """.trimIndent())

                // A plain link table with its own _id and no foreign keys or indexes in this
                // layout, so nothing checks that dvirId and dvirFormId name existing rows. Step 2
                // adds indexes and step 26 adds foreign keys.
                database.execSQL("""
                             CREATE TABLE IF NOT EXISTS `DvirToDvirForm` (
                                 `dvirId` INTEGER NOT NULL, 
                                 `dvirFormId` INTEGER NOT NULL, 
                                 `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL
                             )
                         """.trimIndent())

                // Each signature row references its Dvir by modelReferenceId and is deleted when
                // that Dvir is deleted.
                database.execSQL("""
                             CREATE TABLE IF NOT EXISTS `DvirSignature` (
                                 `absolutePath` TEXT NOT NULL, 
                                 `modelReferenceId` INTEGER NOT NULL, 
                                 `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
                                 `serverId` INTEGER, 
                                 `lastChangedDate` INTEGER NOT NULL, 
                                 `restState` TEXT NOT NULL, 
                                 FOREIGN KEY(`modelReferenceId`) REFERENCES `Dvir`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE 
                             )
                         """.trimIndent())

                // vehicleAssetId is NOT NULL with a cascading foreign key to Asset. The copy from
                // eld_malfunction puts 0 there when asset_id is NULL. driverHistoryUUID and
                // endTimestamp stay nullable.
                database.execSQL("""
                             CREATE TABLE IF NOT EXISTS `EldMalfunction` (
                                 `beginTimestamp` INTEGER NOT NULL, 
                                 `description` TEXT NOT NULL, 
                                 `driverHistoryUUID` TEXT, 
                                 `eventType` TEXT NOT NULL, 
                                 `endTimestamp` INTEGER, 
                                 `userServerId` INTEGER NOT NULL, 
                                 `vehicleAssetId` INTEGER NOT NULL, 
                                 `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
                                 `versionNum` INTEGER NOT NULL, 
                                 `serverId` INTEGER, 
                                 `lastChangedDate` INTEGER NOT NULL, 
                                 `restState` TEXT NOT NULL, 
                                 FOREIGN KEY(`vehicleAssetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE 
                             )
                         """.trimIndent())
                // Unique on nullable serverId for malfunctions.
                database.execSQL("""
                             CREATE UNIQUE INDEX `index_EldMalfunction_serverId` ON `EldMalfunction` (`serverId`)
                         """.trimIndent())

                // The legacy name failed_resource_sync differs from FailedResourceSync by
                // underscores, so no rename is needed first. Here every column is NOT NULL,
                // whereas the legacy columns were nullable, so the copy fills NULLs with '' or 0.
                database.execSQL("""
                            CREATE TABLE IF NOT EXISTS `FailedResourceSync` (
                                `absolutePath` TEXT NOT NULL, 
                                `numNonIoFailures` INTEGER NOT NULL, 
                                `objectId` INTEGER NOT NULL, 
                                `objectLastChangedDate` INTEGER NOT NULL, 
                                `objectType` TEXT NOT NULL, 
                                `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL
                            )
                        """.trimIndent())
                // Keeps one row per object type, id and change date. Because the copy turns NULLs
                // into '' or 0, legacy rows that were distinct only by holding NULL can become
                // equal here and make the insert fail.
                database.execSQL("""
                            CREATE UNIQUE INDEX `index_FailedResourceSync_objectType_objectId_objectLastChangedDate` ON `FailedResourceSync` (`objectType`, `objectId`, `objectLastChangedDate`)
                        """.trimIndent())

                // The copy reads jobsite2, the renamed legacy table, mapping full_address and
                // postal_code to camelCase, with '' for NULL text and 0.0 for NULL coordinates.
                database.execSQL("""
                            CREATE TABLE IF NOT EXISTS `JobSite` (
                                `fullAddress` TEXT NOT NULL, 
                                `city` TEXT NOT NULL, 
                                `country` TEXT NOT NULL, 
                                `postalCode` TEXT NOT NULL, 
                                `state` TEXT NOT NULL, 
                                `street` TEXT NOT NULL, 
                                `name` TEXT NOT NULL, 
                                `note` TEXT NOT NULL, 
                                `latitude` REAL NOT NULL, 
                                `longitude` REAL NOT NULL, 
                                `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
                                `versionNum` INTEGER NOT NULL, 
                                `serverId` INTEGER, 
                                `lastChangedDate` INTEGER NOT NULL, 
                                `restState` TEXT NOT NULL
                            )
                        """.trimIndent())
                // Unique on nullable serverId for job sites.
                database.execSQL("""
                            CREATE UNIQUE INDEX `index_JobSite_serverId` ON `JobSite` (`serverId`)
                        """.trimIndent())

                // The copy from jobsite_field maps jobsite_id to jobSiteId. The composite key
                // keeps one value per name per site.
                database.execSQL("""
                            CREATE TABLE IF NOT EXISTS `JobSiteField` (
                                `jobSiteId` INTEGER NOT NULL, 
                                `name` TEXT NOT NULL, 
                                `value` TEXT NOT NULL, 
                                PRIMARY KEY(`jobSiteId`, `name`), 
                                FOREIGN KEY(`jobSiteId`) REFERENCES `JobSite`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE 
                            )
                        """.trimIndent())

                // This layout has only an autoincrement _id as key, so repeated metric rows are
                // allowed. The copy from request_metric maps request_method to method and user_id
                // to userServerId. Step 28 later rebuilds this table with a composite key.
                database.execSQL("""
                            CREATE TABLE IF NOT EXISTS `RequestMetric` (
                                `objectType` TEXT NOT NULL, 
                                `timestamp` INTEGER NOT NULL, 
                                `userServerId` INTEGER NOT NULL, 
                                `method` TEXT NOT NULL, 
                                `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL
                            )
                        """.trimIndent())

                // A standalone table with no indexes or foreign keys. The copy from
                // request_data_metric fills every NULL length or timestamp with 0 and a NULL user
                // or url with ''.
                database.execSQL("""
                            CREATE TABLE IF NOT EXISTS `RequestDataMetric` (
                                `user` TEXT NOT NULL, 
                                `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
                                `url` TEXT NOT NULL, 
                                `startTimestamp` INTEGER NOT NULL, 
                                `endTimestamp` INTEGER NOT NULL, 
                                `compressedRequestLength` INTEGER NOT NULL, 
                                `requestLength` INTEGER NOT NULL, 
                                `compressedResponseLength` INTEGER NOT NULL, 
                                `responseLength` INTEGER NOT NULL
                            )
                        """.trimIndent())

                // The copy reads terminal2, mapping main_office to isMainOffice with 0 for NULL.
                // deletedAt is the only nullable data column, so every other NULL legacy value
                // becomes '' or 0.
                database.execSQL("""
                            CREATE TABLE IF NOT EXISTS `Terminal` (
                                `city` TEXT NOT NULL, 
                                `country` TEXT NOT NULL, 
                                `deletedAt` INTEGER, 
                                `isMainOffice` INTEGER NOT NULL, 
                                `latitude` REAL NOT NULL, 
                                `longitude` REAL NOT NULL, 
                                `name` TEXT NOT NULL, 
                                `phoneNumber` TEXT NOT NULL, 
                                `postalCode` TEXT NOT NULL, 
                                `startTimeOfDay` TEXT NOT NULL, 
                                `state` TEXT NOT NULL, 
                                `street` TEXT NOT NULL, 
                                `terminalCode` TEXT NOT NULL, 
                                `timeZone` TEXT NOT NULL, 
                                `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
                                `serverId` INTEGER, 
                                `lastChangedDate` INTEGER NOT NULL, 
                                `restState` TEXT NOT NULL
                            )
                        """.trimIndent())
                // Unique on nullable serverId for terminals.
                database.execSQL("""
                            CREATE UNIQUE INDEX `index_Terminal_serverId` ON `Terminal` (`serverId`)
                        """.trimIndent())

                // The copy from web_page_cache maps cache_url, cache_timestamp and
                // cache_expiration_timestamp to camelCase.
                database.execSQL("""
                            CREATE TABLE IF NOT EXISTS `WebPageCacheInfo` (
                                `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
                                `cacheUrl` TEXT NOT NULL, 
                                `cacheTimestamp` INTEGER NOT NULL, 
                                `cacheExpirationTimestamp` INTEGER NOT NULL
                            )
                        """.trimIndent())
                // One row per cacheUrl. A NULL cache_url becomes '' in the copy, so two such
                // legacy rows would collide on this index.
                database.execSQL("""
                            CREATE UNIQUE INDEX `index_WebPageCacheInfo_cacheUrl` ON `WebPageCacheInfo` (`cacheUrl`)
                        """.trimIndent())

                // The copy reads workorder2, mapping complete_time to completedTime and
                // view_timestamp to viewTimeStamp. jobSiteId gets 0 for NULL. signatureFilename
                // and userServerId remain nullable.
                database.execSQL("""
                            CREATE TABLE IF NOT EXISTS `WorkOrder` (
                                `actualStartTime` INTEGER NOT NULL, 
                                `actualStopTime` INTEGER NOT NULL, 
                                `completedTime` INTEGER NOT NULL, 
                                `requestedStartTime` INTEGER NOT NULL, 
                                `viewTimeStamp` INTEGER NOT NULL, 
                                `comment` TEXT NOT NULL, 
                                `description` TEXT NOT NULL, 
                                `jobSiteId` INTEGER NOT NULL, 
                                `signatureFilename` TEXT, 
                                `totalTimeWorked` INTEGER NOT NULL, 
                                `userServerId` INTEGER, 
                                `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
                                `versionNum` INTEGER NOT NULL, 
                                `serverId` INTEGER, 
                                `lastChangedDate` INTEGER NOT NULL, 
                                `restState` TEXT NOT NULL, 
                                FOREIGN KEY(`jobSiteId`) REFERENCES `JobSite`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE 
                            )
                        """.trimIndent())
                // Unique on nullable serverId for work orders.
                database.execSQL("""
                            CREATE UNIQUE INDEX `index_WorkOrder_serverId` ON `WorkOrder` (`serverId`)
                        """.trimIndent())
                // Indexes the JobSite foreign key.
                database.execSQL("""
                            CREATE  INDEX `index_WorkOrder_jobSiteId` ON `WorkOrder` (`jobSiteId`)
                        """.trimIndent())

                // The copy from workorder_check maps check_in and check_out to checkInTime and
                // checkOutTime, with 0 for NULL. user_email is copied as is.
                database.execSQL("""
                            CREATE TABLE IF NOT EXISTS `WorkOrderCheckInOut` (
                                `checkInTime` INTEGER NOT NULL, 
                                `checkOutTime` INTEGER NOT NULL, 
                                `workOrderId` INTEGER NOT NULL, 
                                `userEmail` TEXT, 
                                `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
                                FOREIGN KEY(`workOrderId`) REFERENCES `WorkOrder`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE 
                            )
                        """.trimIndent())
                // Indexes the WorkOrder foreign key of the check-in table.
                database.execSQL("""
                            CREATE  INDEX `index_WorkOrderCheckInOut_workOrderId` ON `WorkOrderCheckInOut` (`workOrderId`)
                        """.trimIndent())

                // The copy from workorder_field maps workorder_id to workOrderId, one value per
                // name per work order.
                database.execSQL("""
                            CREATE TABLE IF NOT EXISTS `WorkOrderField` (
                                `workOrderId` INTEGER NOT NULL, 
                                `name` TEXT NOT NULL, 
                                `value` TEXT NOT NULL, 
                                PRIMARY KEY(`workOrderId`, `name`), 
                                FOREIGN KEY(`workOrderId`) REFERENCES `WorkOrder`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE 
                            )
                        """.trimIndent())

                // The copy reads media_workorder. Rows are deleted along with their WorkOrder.
                database.execSQL("""
                            CREATE TABLE IF NOT EXISTS `WorkOrderMedia` (
                                `absolutePath` TEXT NOT NULL, 
                                `modelReferenceId` INTEGER NOT NULL, 
                                `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
                                `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, 
                                `restState` TEXT NOT NULL, 
                                FOREIGN KEY(`modelReferenceId`) REFERENCES `WorkOrder`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE 
                            )
                        """.trimIndent())

                // The copy reads user2, putting 0 in active and '' in enabledFeatures, names,
                // suffix and permissions where the legacy value is NULL. deletedAt stays nullable.
                database.execSQL("""
                            CREATE TABLE IF NOT EXISTS `User` (
                                `active` INTEGER NOT NULL, 
                                `deletedAt` INTEGER, 
                                `firstName` TEXT NOT NULL, 
                                `lastName` TEXT NOT NULL, 
                                `email` TEXT NOT NULL, 
                                `enabledFeatures` TEXT NOT NULL, 
                                `suffix` TEXT NOT NULL, 
                                `permissions` TEXT NOT NULL, 
                                `homeTerminalId` INTEGER NOT NULL, 
                                `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
                                `serverId` INTEGER, 
                                `lastChangedDate` INTEGER NOT NULL, 
                                `restState` TEXT NOT NULL
                            )
                        """.trimIndent())
                // Unique on nullable serverId for users.
                database.execSQL("""
                            CREATE UNIQUE INDEX `index_User_serverId` ON `User` (`serverId`)
                        """.trimIndent())

                // The copy from user_preference maps pref_type to prefType and string_val to
                // stringVal, with '' for NULL.
                database.execSQL("""
                            CREATE TABLE IF NOT EXISTS `UserPreference` (
                                `userServerId` INTEGER NOT NULL, 
                                `prefType` TEXT NOT NULL, 
                                `key` TEXT NOT NULL, 
                                `stringVal` TEXT NOT NULL, 
                                `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
                                `serverId` INTEGER, 
                                `lastChangedDate` INTEGER NOT NULL, 
                                `restState` TEXT NOT NULL
                            )
                        """.trimIndent())
                // Unique on nullable serverId for preferences.
                database.execSQL("""
                            CREATE UNIQUE INDEX `index_UserPreference_serverId` ON `UserPreference` (`serverId`)
                        """.trimIndent())
                // Allows one row per preference key per user. A NULL key becomes '' in the copy,
                // so two keyless rows for one user would conflict.
                database.execSQL("""
                            CREATE UNIQUE INDEX `index_UserPreference_key_userServerId` ON `UserPreference` (`key`, `userServerId`)
                        """.trimIndent())

                // Both foreign keys use ON DELETE SET NULL, so with enforcement on, deleting an
                // Asset or DriverHistory row clears the link instead of deleting the vehicle data.
                // The copy from vbus_data renames engine_speed_rpm to engineRpm, odometer to
                // odometerKm, vehicle_speed to vehicleSpeedKph, fuel_total_used to totalFuelUsed
                // and high_res_odometer to highResOdometerKm. The sensor values are copied
                // unchanged.
                database.execSQL("""
                            CREATE TABLE IF NOT EXISTS `VbusData` (
                                `driverHistoryId` INTEGER, 
                                `userServerId` INTEGER NOT NULL, 
                                `vehicleAssetId` INTEGER, 
                                `batteryVoltage` REAL, 
                                `engineCoolantTempCelsius` REAL, 
                                `engineOilPressurekPa` REAL, 
                                `engineRpm` REAL, 
                                `engineTotalHours` REAL, 
                                `fuelEconomy` REAL, 
                                `fuelRate` REAL, 
                                `highResOdometerKm` REAL, 
                                `ignition` INTEGER, 
                                `latitude` REAL, 
                                `longitude` REAL, 
                                `odometerKm` REAL, 
                                `parkingBrake` INTEGER, 
                                `ptoStatus` INTEGER, 
                                `seatBelt` INTEGER, 
                                `throttle` REAL, 
                                `timestamp` INTEGER, 
                                `totalFuelUsed` REAL, 
                                `transCurrentGear` INTEGER, 
                                `tripOdometerKm` REAL, 
                                `vehicleSpeedKph` REAL, 
                                `vin` TEXT, 
                                `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
                                `serverId` INTEGER, 
                                `lastChangedDate` INTEGER NOT NULL, 
                                `restState` TEXT NOT NULL, 
                                FOREIGN KEY(`vehicleAssetId`) REFERENCES `Asset`(`_id`) ON UPDATE NO ACTION ON DELETE SET NULL , 
                                FOREIGN KEY(`driverHistoryId`) REFERENCES `DriverHistory`(`_id`) ON UPDATE NO ACTION ON DELETE SET NULL 
                            )
                        """.trimIndent())
                // Unique on nullable serverId for bus data rows.
                database.execSQL("""
                             CREATE UNIQUE INDEX `index_VbusData_serverId` ON `VbusData` (`serverId`)
                         """.trimIndent())
                // Indexes the DriverHistory link, so the SET NULL action and per-history lookups
                // are indexed.
                database.execSQL("""
                             CREATE  INDEX `index_VbusData_driverHistoryId` ON `VbusData` (`driverHistoryId`)
                         """.trimIndent())
                // Indexes the Asset link of bus data.
                database.execSQL("""
                             CREATE  INDEX `index_VbusData_vehicleAssetId` ON `VbusData` (`vehicleAssetId`)
                         """.trimIndent())
                // Indexes timestamp, for time-range queries over bus readings.
                database.execSQL("""
                             CREATE  INDEX `index_VbusData_timestamp` ON `VbusData` (`timestamp`)
                         """.trimIndent())

                // The copy from logged_in_user maps is_primary to isForegroundAccount and
                // is_background_service to isBackgroundAccount, with 0 for NULL.
                database.execSQL("""
                          CREATE TABLE IF NOT EXISTS `LoggedInUser` (
                              `email` TEXT NOT NULL, 
                              `isForegroundAccount` INTEGER NOT NULL, 
                              `isBackgroundAccount` INTEGER NOT NULL, 
                              `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL
                          )
                      """.trimIndent())

                // Like every copy in this step, IFNULL(_id, 0) turns a missing legacy id into 0.
                // Since _id is the primary key, each source table may hold at most one row without
                // an id, or the insert fails. server_id is copied unchanged, so NULL server ids
                // stay NULL.
                database.execSQL("""
                          INSERT INTO AccountProperty (name, value, _id, serverId, lastChangedDate, restState)
                          SELECT IFNULL(name, ''), value, IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                          FROM account_property
                      """.trimIndent())

                // Asset
                database.execSQL("""
                          INSERT INTO Asset (assetType, deactivatedAt, deletedAt, gpsSource, homeTerminalId, licensePlate, licensePlateState, name, odometerOffsetKm, regulationMode, vbusConnectionRequired, useGpsOdometer, useManualEngineHours, vin, eldConnectionType, eldDevice, eldDeviceDescription, eldDeviceManufacturer, eldDeviceName, eldEsn, eldMacAddress, eldPassword, eldPin, eldWifiApSsid, eldWifiApPassword, eldWifiSsid, firmwareVersion, _id, versionNum, serverId, lastChangedDate, restState)
                          SELECT IFNULL(asset_type, ''), deactivated_at, deleted_at, IFNULL(gps_source, ''), IFNULL(home_terminal_id, 0), license_plate, license_plate_state, IFNULL(name, ''), IFNULL(odometer_offset_km, 0.0), IFNULL(regulation_mode, ''), IFNULL(vbus_connection_required, 0), IFNULL(use_gps_odometer, 0), IFNULL(use_manual_engine_hours, 0), IFNULL(vin, ''), IFNULL(eld_connection_type, ''), IFNULL(eld_device, ''), IFNULL(eld_device_description, ''), IFNULL(eld_device_manufacturer, ''), IFNULL(eld_device_name, ''), eld_esn, IFNULL(eld_mac_address, ''), IFNULL(eld_password, ''), IFNULL(eld_pin, ''), IFNULL(eld_wifi_ap_ssid, ''), IFNULL(eld_wifi_ap_password, ''), IFNULL(eld_wifi_ssid, ''), firmware_version, IFNULL(_id, 0), IFNULL(version_num, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                          FROM asset2
                      """.trimIndent())

                // AssetStatus
                database.execSQL("""
                          INSERT INTO AssetStatus (eventTime, latitude, longitude, totalEngineHours, totalOdometerKm, userServerId, vehicleAssetId, _id, serverId, lastChangedDate, restState)
                          SELECT IFNULL(event_time, 0), IFNULL(latitude, 0.0), IFNULL(longitude, 0.0), IFNULL(total_engine_hours, 0), IFNULL(total_odometer_km, 0.0), IFNULL(user_id, 0), IFNULL(asset_id, 0), IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                          FROM asset_status
                      """.trimIndent())

                // AssetToForm
                database.execSQL("""
                          INSERT INTO AssetToForm (assetId, formId)
                          SELECT IFNULL(asset_id, 0), IFNULL(form_id, 0)
                          FROM asset_to_form
                      """.trimIndent())

                // AssetVisibilitySet
                database.execSQL("""
                          INSERT INTO AssetVisibilitySet (assetId, visibilitySetId)
                          SELECT IFNULL(asset_id, 0), IFNULL(visibility_set_id, 0)
                          FROM asset_visibility_set
                      """.trimIndent())

                // DeviceManagerConnectionStatus
                database.execSQL("""
                          INSERT INTO DeviceManagerConnectionStatus (beginTimestamp, endTimestamp, connectionStatus, userServerId, assetId, _id, serverId, lastChangedDate, restState)
                          SELECT begin_timestamp, end_timestamp, connection_status, IFNULL(user_id, 0), asset_id, IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                          FROM device_manager_connection_status
                      """.trimIndent())

                // DriverCalc
                database.execSQL("""
                          INSERT INTO DriverCalc (breakResetTimestamp, cycleResetTimestamp, shiftResetTimestamp, userServerId, violations, driverHistoryId, _id, serverId, lastChangedDate, restState)
                          SELECT break_reset_timestamp, cycle_reset_timestamp, shift_reset_timestamp, IFNULL(user_id, 0), IFNULL(violations, ''), IFNULL(driver_history_id, 0), IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                          FROM driver_calc
                      """.trimIndent())

                // DriverDaily
                database.execSQL("""
                          INSERT INTO DriverDaily (androidOsVersion, androidSoftwareVersion, canOffDutyDeferral, cargo, carrier, carrierDotNumber, certified, certifyTimestamp, coDrivers, coDriverHistory, cycleCan, cycleUsa, cycleMex, driverFullName, exceptions, exceptionRemarks, homeTerminalAddress, homeTerminalTimeZone, iosOsVersion, iosSoftwareVersion, logDate, mainOfficeAddress, manualLog, pdfToken, shippingDocsManifest, shippingDocsShipperCommodity, startTimeOfDay, trailersAttached, trailerHistory, vehicleHistory, vehicleSelected, useGpsOdometer, username, userServerId, totalDrivingHours, totalOffDutyHours, totalOnDutyNDHours, totalSleeperHours, totalWaitingAtWellSiteHours, _id, versionNum, serverId, lastChangedDate, restState)
                          SELECT android_os_version, android_software_version, can_off_duty_deferral, IFNULL(cargo, ''), IFNULL(carrier, ''), IFNULL(carrier_us_dot_num, ''), IFNULL(certified, 0), certify_timestamp, IFNULL(co_drivers, ''), IFNULL(co_driver_history, ''), IFNULL(cycle_ca, ''), IFNULL(cycle_usa, ''), 'Mexico', IFNULL(driver_name, ''), IFNULL(exceptions, ''), exception_remarks, IFNULL(home_terminal_address, ''), IFNULL(time_zone, ''), ios_os_version, ios_software_version, IFNULL(log_date, ''), IFNULL(main_office_address, ''), IFNULL(manual_log, 0), pdf_token, IFNULL(shipping_docs_manifest_no, ''), IFNULL(shipping_docs_shipper_commodity, ''), IFNULL(start_time_of_day, ''), IFNULL(trailers_attached, ''), IFNULL(trailer_history, ''), IFNULL(vehicle_history, ''), vehicle_selected, IFNULL(use_gps_odometer, 0), IFNULL(username, ''), IFNULL(user_id, 0), total_driving_hours, total_off_duty_hours, total_on_duty_nd_hours, total_sleeper_hours, total_waiting_well_site, IFNULL(_id, 0), IFNULL(version_num, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                          FROM driver_daily
                      """.trimIndent())

                // DriverDailyDocument
                database.execSQL("""
                          INSERT INTO DriverDailyDocument (dateTime, driverDailyId, documentType, note, referenceNumber, userServerId, address, city, cost, country, fuelType, liters, odometerKm, state, vehicleAssetId, _id, versionNum, serverId, lastChangedDate, restState)
                          SELECT IFNULL(date_time, 0), IFNULL(driver_daily_id, 0), IFNULL(document_type, ''), IFNULL(note, ''), reference_number, IFNULL(user_id, 0), address, city, cost, country, fuel_type, liter, odometer_km, state, IFNULL(asset_id, 0), IFNULL(_id, 0), IFNULL(version_num, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                          FROM driver_daily_document
                      """.trimIndent())

                // DriverDailyDocumentMedia
                database.execSQL("""
                          INSERT INTO DriverDailyDocumentMedia (absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState)
                          SELECT IFNULL(absolute_path, ''), IFNULL(model_reference_id, 0), IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                          FROM media_driver_daily_document
                      """.trimIndent())

                // DriverDailyField
                database.execSQL("""
                            INSERT INTO DriverDailyField (userServerId, driverDailyId, name, value)
                            SELECT IFNULL(user_id, 0), IFNULL(daily_id, 0), IFNULL(name, ''), IFNULL(value, '')
                            FROM daily_field
                        """.trimIndent())

                // DriverHistory
                database.execSQL("""
                          INSERT INTO DriverHistory (autoEventEndTimestamp, certificationCount, certificationDate, changeRequestedBy, changeRequestedByName, coDriverUserIds, coDriverUsernames, dataCheck, isDiagnosticIndicator, distanceLastGpsKm, engineHours, editReason, eventSequenceIdentifier, eventTime, eventType, gpsSource, location, latitude, longitude, isMalfunctionIndicator, note, odometerKm, odometerSource, recordOrigin, recordStatus, regulationMode, relatedUuid, shippingDocsManifestNo, speedKph, state, trailerNumbers, userServerId, username, vehicleAssetId, vin, useCycleReset, deletedAt, isDriverEdit, uuid, validBeginTime, validEndTime, rejectedByUserServerIds, _id, versionNum, serverId, lastChangedDate, restState)
                          SELECT auto_event_end_timestamp, IFNULL(certification_count, 0), certification_date, IFNULL(change_requested_by, 0), change_requested_by_name, IFNULL(co_driver_user_ids, ''), IFNULL(co_driver_usernames, ''), IFNULL(data_check, 0), IFNULL(diagnostic_indicator, 0), IFNULL(distance_last_gps_km, 0.0), IFNULL(engine_hours, 0), IFNULL(edit_reason_code, ''), event_sequence_identifier, IFNULL(event_time, 0), IFNULL(event_type, ''), gps_source, IFNULL(location, ''), IFNULL(latitude, 0.0), IFNULL(longitude, 0.0), IFNULL(malfunction_indicator, 0), IFNULL(note, ''), IFNULL(odometer_km, 0.0), odometer_source, IFNULL(record_origin, ''), IFNULL(record_status, ''), IFNULL(regulation_mode, ''), related_uuid, shipping_docs_manifest_no, IFNULL(speed_kph, 0.0), state, trailer_numbers, IFNULL(user_id, 0), IFNULL(username, ''), asset_id, IFNULL(vin, ''), IFNULL(use_cycle_reset, 0), deleted_at, IFNULL(driver_edit, 0), uuid, IFNULL(valid_begin_time, 0), valid_end_time, IFNULL(rejected_by_user_server_ids, ''), IFNULL(_id, 0), IFNULL(version_num, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                          FROM driver_history
                      """.trimIndent())

                // DriverStatus
                database.execSQL("""
                          INSERT INTO DriverStatus (accountServerId, assetId, availableBreak, availableCycle, availableDrive, availableShift, engineHours, eventTime, eventType, fuelLevel, gainTimeHowMuch, gainTimeHowMuchNextDay, gainTimeWhen, gainTimeWhich, gpsSource, heading, latitude, longitude, location, mobileOSVersion, nextViolation, nextViolationTimestamp, odometerKm, softwareVersion, speedKph, userServerId, vbusConnected, vehiclePowerOn, _id, serverId, lastChangedDate, restState)
                          SELECT IFNULL(account_server_id, 0), asset_id, available_break, available_cycle, available_drive, available_shift, engine_hours, IFNULL(event_time, 0), IFNULL(event_type, ''), fuel_level, IFNULL(gain_time_how_much, 0), IFNULL(gain_time_how_much_next_day, 0), IFNULL(gain_time_when, 0), IFNULL(gain_time_which, ''), gps_source, IFNULL(heading, 0), IFNULL(latitude, 0.0), IFNULL(longitude, 0.0), location, mobile_os_version, next_violation, next_violation_timestamp, IFNULL(odometer_km, 0.0), software_version, IFNULL(speed_kph, 0.0), IFNULL(user_id, 0), IFNULL(vbus_connected, 0), IFNULL(vehicle_power_on, 0), IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                          FROM driver_status
                      """.trimIndent())

                // Dvir
                database.execSQL("""
                          INSERT INTO Dvir (accountServerId, certifyMessage, condition, endTime, generalComments, inspectionType, inspectorType, location, odometerKm, startTime, status, userServerId, _id, versionNum, serverId, lastChangedDate, restState)
                          SELECT IFNULL(account_id, 0), IFNULL(certify_message, ''), condition, end_time, general_comments, IFNULL(inspection_type, ''), IFNULL(inspector_type, ''), IFNULL(location, ''), IFNULL(odometer_km, 0.0), IFNULL(start_time, 0), IFNULL(status, ''), IFNULL(user_id, 0), IFNULL(_id, 0), IFNULL(version_num, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                          FROM dvir2
                      """.trimIndent())

                // DvirArea
                database.execSQL("""
                          INSERT INTO DvirArea (dvirFormId, orderIndex, name, _id, versionNum, serverId, lastChangedDate, restState)
                          SELECT IFNULL(dvir_form_id, 0), IFNULL(order_index, 0), IFNULL(name, ''), IFNULL(_id, 0), IFNULL(version_num, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                          FROM dvir_area
                      """.trimIndent())

                // DvirForm
                database.execSQL("""
                          INSERT INTO DvirForm (accountServerId, deletedAt, description, equipmentId, name, isTemplate, userServerId, _id, versionNum, serverId, lastChangedDate, restState)
                          SELECT IFNULL(account_id, 0), deleted_at, description, equipment_id, IFNULL(name, ''), IFNULL(is_template, 0), user_id, IFNULL(_id, 0), IFNULL(version_num, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                          FROM dvir_form
                      """.trimIndent())

                // DvirFormMediaMap
                database.execSQL("""
                          INSERT INTO DvirFormMediaMap (absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState)
                          SELECT IFNULL(absolute_path, ''), IFNULL(model_reference_id, 0), IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                          FROM dvir_form_media_map
                      """.trimIndent())

                // DvirPoint
                database.execSQL("""
                          INSERT INTO DvirPoint (comment, dvirAreaId, orderIndex, name, repairComment, repairOrderNumber, repairedStatus, severity, timestamp, type, value, _id, versionNum, serverId, lastChangedDate, restState)
                          SELECT comment, IFNULL(area_id, 0), IFNULL(order_index, 0), IFNULL(name, ''), repair_comment, repair_order_number, repaired, severity, timestamp, IFNULL(type, ''), value, IFNULL(_id, 0), IFNULL(version_num, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                          FROM dvir_point
                      """.trimIndent())

                // DvirPointToMedia
                database.execSQL("""
                          INSERT INTO DvirPointToMedia (absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState)
                          SELECT IFNULL(absolute_path, ''), IFNULL(model_reference_id, 0), IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                          FROM dvir_point_to_media
                      """.trimIndent())

                // DvirToDvirForm
                database.execSQL("""
                          INSERT INTO DvirToDvirForm (dvirId, dvirFormId, _id)
                          SELECT IFNULL(dvir_id, 0), IFNULL(dvir_form_id, 0), IFNULL(_id, 0)
                          FROM dvir_to_dvir_form
                      """.trimIndent())

                // DvirSignature
                database.execSQL("""
                          INSERT INTO DvirSignature (absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState)
                          SELECT IFNULL(absolute_path, ''), IFNULL(model_reference_id, 0), IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                          FROM dvir_signature
                      """.trimIndent())

                // EldMalfunction
                database.execSQL("""
                          INSERT INTO EldMalfunction (beginTimestamp, description, driverHistoryUUID, eventType, endTimestamp, userServerId, vehicleAssetId, _id, versionNum, serverId, lastChangedDate, restState)
                          SELECT IFNULL(begin_timestamp, 0), IFNULL(description, ''), driver_history_uuid, IFNULL(event_type, ''), end_timestamp, IFNULL(user_id, 0), IFNULL(asset_id, 0), IFNULL(_id, 0), IFNULL(version_num, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                          FROM eld_malfunction
                      """.trimIndent())

                // FailedResourceSync
                database.execSQL("""
                          INSERT INTO FailedResourceSync (absolutePath, numNonIoFailures, objectId, objectLastChangedDate, objectType, _id)
                          SELECT IFNULL(absolute_path, ''), IFNULL(num_non_io_failures, 0), IFNULL(object_id, 0), IFNULL(object_last_changed_date, 0), IFNULL(object_type, ''), IFNULL(_id, 0)
                          FROM failed_resource_sync
                      """.trimIndent())

                // JobSite
                database.execSQL("""
                          INSERT INTO JobSite (fullAddress, city, country, postalCode, state, street, name, note, latitude, longitude, _id, versionNum, serverId, lastChangedDate, restState)
                          SELECT IFNULL(full_address, ''), IFNULL(city, ''), IFNULL(country, ''), IFNULL(postal_code, ''), IFNULL(state, ''), IFNULL(street, ''), IFNULL(name, ''), IFNULL(note, ''), IFNULL(latitude, 0.0), IFNULL(longitude, 0.0), IFNULL(_id, 0), IFNULL(version_num, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                          FROM jobsite2
                      """.trimIndent())

                // JobSiteField
                database.execSQL("""
                        INSERT INTO JobSiteField (jobSiteId, name, value)
                        SELECT IFNULL(jobsite_id, 0), IFNULL(name, ''), IFNULL(value, '')
                        FROM jobsite_field
                    """.trimIndent())

                // RequestMetric
                database.execSQL("""
                          INSERT INTO RequestMetric (objectType, timestamp, userServerId, method, _id)
                          SELECT IFNULL(object_type, ''), IFNULL(timestamp, 0), IFNULL(user_id, 0), IFNULL(request_method, ''), IFNULL(_id, 0)
                          FROM request_metric
                      """.trimIndent())

                // RequestDataMetric
                database.execSQL("""
                          INSERT INTO RequestDataMetric (user, _id, url, startTimestamp, endTimestamp, compressedRequestLength, requestLength, compressedResponseLength, responseLength)
                          SELECT IFNULL(user, ''), IFNULL(_id, 0), IFNULL(url, ''), IFNULL(start_timestamp, 0), IFNULL(end_timestamp, 0), IFNULL(compressed_request_length, 0), IFNULL(request_length, 0), IFNULL(compressed_response_length, 0), IFNULL(response_length, 0)
                          FROM request_data_metric
                      """.trimIndent())

                // Terminal
                database.execSQL("""
                          INSERT INTO Terminal (city, country, deletedAt, isMainOffice, latitude, longitude, name, phoneNumber, postalCode, startTimeOfDay, state, street, terminalCode, timeZone, _id, serverId, lastChangedDate, restState)
                          SELECT IFNULL(city, ''), IFNULL(country, ''), deleted_at, IFNULL(main_office, 0), IFNULL(latitude, 0.0), IFNULL(longitude, 0.0), IFNULL(name, ''), IFNULL(phone_number, ''), IFNULL(postal_code, ''), IFNULL(start_time_of_day, ''), IFNULL(state, ''), IFNULL(street, ''), IFNULL(terminal_code, ''), IFNULL(time_zone, ''), IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                          FROM terminal2
                      """.trimIndent())

                // WebPageCacheInfo
                database.execSQL("""
                          INSERT INTO WebPageCacheInfo (_id, cacheUrl, cacheTimestamp, cacheExpirationTimestamp)
                          SELECT IFNULL(_id, 0), IFNULL(cache_url, ''), IFNULL(cache_timestamp, 0), IFNULL(cache_expiration_timestamp, 0)
                          FROM web_page_cache
                      """.trimIndent())

                // WorkOrder
                database.execSQL("""
                          INSERT INTO WorkOrder (actualStartTime, actualStopTime, completedTime, requestedStartTime, viewTimeStamp, comment, description, jobSiteId, signatureFilename, totalTimeWorked, userServerId, _id, versionNum, serverId, lastChangedDate, restState)
                          SELECT IFNULL(actual_start_time, 0), IFNULL(actual_stop_time, 0), IFNULL(complete_time, 0), IFNULL(requested_start_time, 0), IFNULL(view_timestamp, 0), IFNULL(comment, ''), IFNULL(description, ''), IFNULL(jobsite_id, 0), signature_filename, IFNULL(total_time_worked, 0), user_id, IFNULL(_id, 0), IFNULL(version_num, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                          FROM workorder2
                      """.trimIndent())

                // WorkOrderCheckInOut
                database.execSQL("""
							INSERT INTO WorkOrderCheckInOut (checkInTime, checkOutTime, workOrderId, userEmail, _id)
							SELECT IFNULL(check_in, 0), IFNULL(check_out, 0), IFNULL(workorder_id, 0), user_email, IFNULL(_id, 0)
							FROM workorder_check
						""".trimIndent())

                // WorkOrderField
                database.execSQL("""
                          INSERT INTO WorkOrderField (workOrderId, name, value)
                          SELECT IFNULL(workorder_id, 0), IFNULL(name, ''), IFNULL(value, '')
                          FROM workorder_field
                      """.trimIndent())

                // WorkOrderMedia
                database.execSQL("""
                          INSERT INTO WorkOrderMedia (absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState)
                          SELECT IFNULL(absolute_path, ''), IFNULL(model_reference_id, 0), IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                          FROM media_workorder
                      """.trimIndent())

                // User
                database.execSQL("""
                          INSERT INTO User (active, deletedAt, firstName, lastName, email, enabledFeatures, suffix, permissions, homeTerminalId, _id, serverId, lastChangedDate, restState)
                          SELECT IFNULL(active, 0), deleted_at, IFNULL(first_name, ''), IFNULL(last_name, ''), IFNULL(email, ''), IFNULL(enabled_features, ''), IFNULL(suffix, ''), IFNULL(permissions, ''), IFNULL(home_terminal_id, 0), IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                          FROM user2
                      """.trimIndent())

                // UserPreference
                database.execSQL("""
                          INSERT INTO UserPreference (userServerId, prefType, key, stringVal, _id, serverId, lastChangedDate, restState)
                          SELECT IFNULL(user_id, 0), IFNULL(pref_type, ''), IFNULL(key, ''), IFNULL(string_val, ''), IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                          FROM user_preference
                      """.trimIndent())

                // VbusData
                database.execSQL("""
                            INSERT INTO VbusData (driverHistoryId, userServerId, vehicleAssetId, batteryVoltage, engineCoolantTempCelsius, engineOilPressurekPa, engineRpm, engineTotalHours, fuelEconomy, fuelRate, highResOdometerKm, ignition, latitude, longitude, odometerKm, parkingBrake, ptoStatus, seatBelt, throttle, timestamp, totalFuelUsed, transCurrentGear, tripOdometerKm, vehicleSpeedKph, vin, _id, serverId, lastChangedDate, restState)
                            SELECT driver_history_id, IFNULL(user_id, 0), asset_id, battery_voltage, engine_coolant_temp, engine_oil_pressure, engine_speed_rpm, engine_total_hours, fuel_economy, fuel_rate, high_res_odometer, ignition, latitude, longitude, odometer, parking_brake, pto_status, seat_belt, throttle, timestamp, fuel_total_used, trans_current_gear, trip_odometer, vehicle_speed, vin, IFNULL(_id, 0), server_id, IFNULL(last_mod_date, 0), IFNULL(rest_state, '')
                            FROM vbus_data
                        """.trimIndent())

                // LoggedInUser
                database.execSQL("""
                            INSERT INTO LoggedInUser (email, isForegroundAccount, isBackgroundAccount, _id)
                            SELECT IFNULL(email, ''), IFNULL(is_primary, 0), IFNULL(is_background_service, 0), IFNULL(_id, 0)
                            FROM logged_in_user
                        """.trimIndent())
                // Removal of the legacy tables begins only after every copy above has finished.
                // None of these drops uses IF EXISTS, so each listed legacy table must exist or
                // the step throws.
                database.execSQL("""
                      DROP TABLE account_property
                  """.trimIndent())
                // The legacy bus data table. Its rows now live in VbusData.
                database.execSQL("""
                      DROP TABLE vbus_data
                  """.trimIndent())

                // Legacy driver_calc, copied into DriverCalc above.
                database.execSQL("""
                      DROP TABLE driver_calc
                  """.trimIndent())
                // Legacy driver_history. Its rows now live in DriverHistory.
                database.execSQL("""
                      DROP TABLE driver_history
                  """.trimIndent())
                // Legacy document media, copied into DriverDailyDocumentMedia.
                database.execSQL("""
                      DROP TABLE media_driver_daily_document
                  """.trimIndent())
                // Legacy driver_status, including the engine_hours column step 17 added.
                database.execSQL("""
                      DROP TABLE driver_status
                  """.trimIndent())

                // Legacy documents, copied into DriverDailyDocument.
                database.execSQL("""
                      DROP TABLE driver_daily_document
                  """.trimIndent())
                // Legacy driver_daily, whose rows now live in DriverDaily with cycleMex set to
                // 'Mexico'.
                database.execSQL("""
                      DROP TABLE driver_daily
                  """.trimIndent())
                // Legacy eld_malfunction, copied into EldMalfunction.
                database.execSQL("""
                      DROP TABLE eld_malfunction
                  """.trimIndent())
                // Legacy asset_visibility_set, copied into AssetVisibilitySet.
                database.execSQL("""
                      DROP TABLE asset_visibility_set
                  """.trimIndent())

                // Legacy asset_status, copied into AssetStatus.
                database.execSQL("""
                      DROP TABLE asset_status
                  """.trimIndent())
                // Legacy asset_to_form, copied into AssetToForm.
                database.execSQL("""
                      DROP TABLE asset_to_form
                  """.trimIndent())
                // asset2 is the legacy asset table renamed at the start of this step. Its rows are
                // now in Asset.
                database.execSQL("""
                      DROP TABLE asset2
                  """.trimIndent())
                // Legacy device_manager_connection_status, copied into
                // DeviceManagerConnectionStatus.
                database.execSQL("""
                      DROP TABLE device_manager_connection_status
                  """.trimIndent())

                // Legacy daily_field, whose rows moved into DriverDailyField with daily_id
                // renamed.
                database.execSQL("""
                      DROP TABLE daily_field
                  """.trimIndent())
                // Legacy dvir_to_dvir_form, copied into DvirToDvirForm.
                database.execSQL("""
                      DROP TABLE dvir_to_dvir_form
                  """.trimIndent())
                // Legacy dvir_signature, copied into DvirSignature.
                database.execSQL("""
                      DROP TABLE dvir_signature
                  """.trimIndent())
                // Legacy dvir_point_to_media, copied into DvirPointToMedia.
                database.execSQL("""
                      DROP TABLE dvir_point_to_media
                  """.trimIndent())

                // Legacy dvir_point, copied into DvirPoint.
                database.execSQL("""
                      DROP TABLE dvir_point
                  """.trimIndent())
                // Legacy dvir_form_media_map, copied into DvirFormMediaMap.
                database.execSQL("""
                      DROP TABLE dvir_form_media_map
                  """.trimIndent())
                // Legacy dvir_area, copied into DvirArea.
                database.execSQL("""
                      DROP TABLE dvir_area
                  """.trimIndent())
                // Legacy dvir_form, copied into DvirForm.
                database.execSQL("""
                      DROP TABLE dvir_form
                  """.trimIndent())

                // dvir2 is the legacy dvir renamed at the start of this step.
                database.execSQL("""
                      DROP TABLE dvir2
                  """.trimIndent())
                // The table step 14 creates. Its rows now live in FailedResourceSync.
                database.execSQL("""
                      DROP TABLE failed_resource_sync
                  """.trimIndent())
                // Legacy media_workorder, copied into WorkOrderMedia.
                database.execSQL("""
                      DROP TABLE media_workorder
                  """.trimIndent())
                // Legacy workorder_check, copied into WorkOrderCheckInOut.
                database.execSQL("""
                      DROP TABLE workorder_check
                  """.trimIndent())

                // Legacy workorder_field, copied into WorkOrderField.
                database.execSQL("""
                      DROP TABLE workorder_field
                  """.trimIndent())
                // workorder2 is the legacy workorder renamed at the start of this step.
                database.execSQL("""
                      DROP TABLE workorder2
                  """.trimIndent())
                // Legacy jobsite_field, copied into JobSiteField.
                database.execSQL("""
                      DROP TABLE jobsite_field
                  """.trimIndent())
                // jobsite2 is the legacy jobsite renamed at the start of this step.
                database.execSQL("""
                      DROP TABLE jobsite2
                  """.trimIndent())

                // Legacy request_metric, copied into RequestMetric.
                database.execSQL("""
                      DROP TABLE request_metric
                  """.trimIndent())
                // Legacy request_data_metric, copied into RequestDataMetric.
                database.execSQL("""
                      DROP TABLE request_data_metric
                  """.trimIndent())
                // terminal2 is the legacy terminal renamed at the start of this step.
                database.execSQL("""
                      DROP TABLE terminal2
                  """.trimIndent())
                // Legacy web_page_cache, copied into WebPageCacheInfo.
                database.execSQL("""
                      DROP TABLE web_page_cache
                  """.trimIndent())

                // Legacy user_preference, copied into UserPreference.
                database.execSQL("""
                      DROP TABLE user_preference
                  """.trimIndent())
                // user2 is the legacy user renamed at the start of this step. Its rows are now in
                // User.
                database.execSQL("""
                      DROP TABLE user2
                  """.trimIndent())
                // The last legacy table. After this drop, only the camelCase tables created in
                // this step remain from it.
                database.execSQL("""
                      DROP TABLE logged_in_user
                  """.trimIndent())
            }

            // Step 20 rebuilds DriverDailyDocumentMedia under a _new name and swaps it in, so the
            // table ends up with exactly this definition.
            20  -> {
                // The definition keeps the cascading foreign key to DriverDailyDocument. IF NOT
                // EXISTS lets the create pass if a _new table is already present.
                database.execSQL("""
                              CREATE TABLE IF NOT EXISTS `DriverDailyDocumentMedia_new` ( 
                                  `absolutePath` TEXT NOT NULL, 
                                  `modelReferenceId` INTEGER NOT NULL, 
                                  `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
                                  `serverId` INTEGER, 
                                  `lastChangedDate` INTEGER NOT NULL, 
                                  `restState` TEXT NOT NULL, 
                                  FOREIGN KEY(`modelReferenceId`) REFERENCES `DriverDailyDocument`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE 
                              )
                          """.trimIndent())
                // Copies every row by column name. The IFNULL wrappers put '' or 0 in place of any
                // NULL in the NOT NULL target columns, while serverId is copied unchanged.
                database.execSQL("""
                           INSERT INTO DriverDailyDocumentMedia_new (absolutePath, modelReferenceId, _id, serverId, lastChangedDate, restState)
                           SELECT IFNULL(absolutePath, ''), IFNULL(modelReferenceId, 0), IFNULL(_id, 0), serverId, IFNULL(lastChangedDate, 0), IFNULL(restState, '')
                           FROM DriverDailyDocumentMedia
                       """.trimIndent())
                // Dropping the original also removes any index attached to it.
                database.execSQL("DROP TABLE DriverDailyDocumentMedia")
                // After the rename, the foreign key and queries naming DriverDailyDocumentMedia
                // resolve to the rebuilt table.
                database.execSQL("ALTER TABLE DriverDailyDocumentMedia_new RENAME TO DriverDailyDocumentMedia")
            }
            // Step 21 adds one nullable column to DriverHistory.
            21 -> {
                // There is no default, so every existing history row reads NULL in
                // excludeDrivingEndTimestamp.
                database.execSQL("ALTER TABLE DriverHistory ADD COLUMN excludeDrivingEndTimestamp INTEGER")

            }
            // Step 22 rebuilds DriverDailyField without the userServerId column.
            22 -> {
                // Renaming first frees the name DriverDailyField, so the new table can be created
                // directly under it and no rename is needed at the end. In SQLite, the existing
                // index index_DriverDailyField_driverDailyId stays attached to the renamed table.
                database.execSQL("ALTER TABLE DriverDailyField RENAME TO DriverDailyField2")
                // The new layout keeps the (driverDailyId, name) primary key and the cascading
                // foreign key to DriverDaily, but has no userServerId.
                database.execSQL("CREATE TABLE `DriverDailyField` (" + "`driverDailyId` INTEGER NOT NULL, " + "`name` TEXT NOT NULL, " + "`value` TEXT NOT NULL, " + "PRIMARY KEY(`driverDailyId`, `name`), FOREIGN KEY(`driverDailyId`) REFERENCES `DriverDaily`(`_id`) " + "ON UPDATE NO ACTION ON DELETE CASCADE )")
                // Only driverDailyId, name and value are copied, so each row's userServerId is
                // discarded. NULLs become 0 or ''. Because the old table had the same primary key,
                // its rows are already unique on (driverDailyId, name).
                database.execSQL("INSERT INTO DriverDailyField (driverDailyId, name, value)\n" + "                                    SELECT IFNULL(driverDailyId, 0), IFNULL(name, ''), IFNULL(value, '')\n" + "                                    FROM DriverDailyField2")
                // Dropping the renamed old table takes the old index with it. That is why the
                // index below can reuse its name.
                database.execSQL("DROP TABLE DriverDailyField2")
                // This must come after the drop. While DriverDailyField2 still existed, it held an
                // index by this name and this CREATE would have failed.
                database.execSQL("CREATE  INDEX `index_DriverDailyField_driverDailyId` ON `DriverDailyField` (`driverDailyId`)")
            }
            // Step 23 adds a nullable radius column to Terminal and resets its change dates.
            23 -> {
                // Existing terminals read NULL in ymRadiusThresholdKm.
                database.execSQL("ALTER TABLE Terminal ADD COLUMN ymRadiusThresholdKm REAL")
                // There is no WHERE, so every Terminal row gets lastChangedDate 0.
                database.execSQL("UPDATE Terminal SET lastChangedDate = 0");
            }
            // Step 24 runs no statements. Room still records the version change once migrate
            // returns.
            24 -> {

            }
            // Step 25 adds foreign-key lookup indexes to eight tables. IF NOT EXISTS on each makes
            // any already-present index a no-op, so the step does not fail.
            25 -> {
                // Indexes the DvirForm side of the asset-to-form link. The primary key only covers
                // lookups that lead with assetId.
                database.execSQL("CREATE  INDEX IF NOT EXISTS `index_AssetToForm_formId` ON `AssetToForm` (`formId`)")
                // Indexes the document reference of document media.
                database.execSQL("CREATE  INDEX IF NOT EXISTS `index_DriverDailyDocumentMedia_modelReferenceId` ON `DriverDailyDocumentMedia` (`modelReferenceId`)")
                // The table is named as dvirArea, and SQLite resolves table names without regard
                // to case, so this builds the index on DvirArea.
                database.execSQL("CREATE  INDEX IF NOT EXISTS `index_DvirArea_DvirFormId` ON `dvirArea` (`dvirFormId`)")
                // Indexes the form reference of form media.
                database.execSQL("CREATE  INDEX IF NOT EXISTS `index_DvirFormMediaMap_modelReferenceId` ON `DvirFormMediaMap` (`modelReferenceId`)")
                // Indexes the point reference of point media.
                database.execSQL("CREATE  INDEX IF NOT EXISTS `index_DvirPointToMedia_modelReferenceId` ON `DvirPointToMedia` (`modelReferenceId`)")
                // Indexes the Dvir reference of signatures.
                database.execSQL("CREATE  INDEX IF NOT EXISTS `index_DvirSignature_modelReferenceId` ON `DvirSignature` (`modelReferenceId`)")
                // Indexes the Asset reference of malfunctions.
                database.execSQL("CREATE  INDEX IF NOT EXISTS `index_EldMalfunction_vehicleAssetId` ON `EldMalfunction` (`vehicleAssetId`)")
                // Step 4 creates this same index name with IF NOT EXISTS, so whichever step runs
                // second does nothing for it.
                database.execSQL("CREATE  INDEX IF NOT EXISTS `index_WorkOrderMedia_modelReferenceId` ON `WorkOrderMedia` (`modelReferenceId`)")
            }
            // Step 26 rebuilds DvirToDvirForm and DvirPoint so both gain foreign keys. It uses
            // SELECT * copies, which match columns by position, not by name.
            26 -> {
                // The link table gets cascading foreign keys to both Dvir and DvirForm. With
                // enforcement on, deleting either side removes its link rows.
                database.execSQL("CREATE TABLE IF NOT EXISTS `DvirToDvirForm_temp` (" + "`dvirId` INTEGER NOT NULL, `dvirFormId` INTEGER NOT NULL, " + "`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + "FOREIGN KEY(`dvirId`) REFERENCES `Dvir`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE, " + "FOREIGN KEY(`dvirFormId`) REFERENCES `DvirForm`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE " + " )")
                // SELECT * fills the target columns in order, so the old table must have exactly
                // three columns in the order dvirId, dvirFormId, _id. An extra column would make
                // the value count differ from three and the insert fail.
                database.execSQL("INSERT INTO `DvirToDvirForm_temp` SELECT * FROM `DvirToDvirForm`")
                // Dropping the old link table also drops any indexes attached to it.
                database.execSQL("DROP TABLE `DvirToDvirForm`")
                // The renamed table takes the original name, so queries naming DvirToDvirForm see
                // the version with foreign keys.
                database.execSQL("ALTER TABLE `DvirToDvirForm_temp` RENAME TO `DvirToDvirForm`")
                // This DvirPoint layout has 16 columns, in the same order as the one step 19
                // creates, plus a cascading foreign key to DvirArea.
                database.execSQL("CREATE TABLE IF NOT EXISTS `DvirPoint_temp` (`comment` TEXT, `dvirAreaId` INTEGER NOT NULL, " + "`orderIndex` INTEGER NOT NULL, `name` TEXT NOT NULL, " + "`repairComment` TEXT, `repairOrderNumber` TEXT, `repairedStatus` TEXT, `severity` TEXT, `timestamp` INTEGER, " + "`type` TEXT NOT NULL, `value` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `versionNum` INTEGER NOT NULL, " + "`serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL, FOREIGN KEY(`dvirAreaId`) REFERENCES " + "`DvirArea`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                // The positional copy works only if the old DvirPoint has exactly these 16 columns
                // in this order. For example, a table that also had mechanicComment,
                // reviewerComment and repairedAt from step 6 would supply 19 values for 16
                // columns, and SQLite would reject the insert.
                database.execSQL("INSERT INTO `DvirPoint_temp` SELECT * FROM `DvirPoint`")
                // The old table's serverId index disappears with it, which is why it is recreated
                // below without IF NOT EXISTS.
                database.execSQL("DROP TABLE `DvirPoint`")
                // The rename makes DvirPoint refer to the copy with the foreign key.
                database.execSQL("ALTER TABLE `DvirPoint_temp` RENAME TO `DvirPoint`")
                // The name is free again after the drop, so the plain CREATE succeeds.
                database.execSQL("CREATE UNIQUE INDEX `index_DvirPoint_serverId` ON `DvirPoint` (`serverId`)")
            }
            // Step 27 rebuilds DriverDaily to add two deferral columns in place of
            // canOffDutyDeferral.
            27 -> {
                // canOffDutyTimeDeferred defaults to 0 and canOffDutyDeferDay to 'None', so later
                // inserts that omit them still meet NOT NULL. canOffDutyDeferral has no column in
                // this layout.
                database.execSQL("CREATE TABLE IF NOT EXISTS `DriverDaily_temp` (" + "`androidOsVersion` TEXT, `androidSoftwareVersion` TEXT, `canOffDutyTimeDeferred` INTEGER NOT NULL DEFAULT 0, " + "`canOffDutyDeferDay` TEXT NOT NULL DEFAULT 'None', `cargo` TEXT NOT NULL, `carrier` TEXT NOT NULL, `carrierDotNumber` TEXT NOT NULL, " + "`certified` INTEGER NOT NULL, " + "`certifyTimestamp` INTEGER, `coDrivers` TEXT NOT NULL, `coDriverHistory` TEXT NOT NULL, `cycleCan` TEXT NOT NULL, `cycleUsa` TEXT NOT NULL, `cycleMex` TEXT NOT NULL, " + "`driverFullName` TEXT NOT NULL, `exceptions` TEXT NOT NULL, `exceptionRemarks` TEXT, `homeTerminalAddress` TEXT NOT NULL, `homeTerminalTimeZone` TEXT NOT NULL, `iosOsVersion` TEXT, `iosSoftwareVersion` " + "TEXT, `logDate` TEXT NOT NULL, `mainOfficeAddress` TEXT NOT NULL, `manualLog` INTEGER NOT NULL, `pdfToken` TEXT, `shippingDocsManifest` TEXT NOT NULL, " + "`shippingDocsShipperCommodity` TEXT NOT NULL, `startTimeOfDay` TEXT NOT NULL, `trailersAttached` TEXT NOT NULL, `trailerHistory` TEXT NOT NULL, `vehicleHistory` TEXT NOT NULL, " + "`vehicleSelected` INTEGER, `useGpsOdometer` INTEGER NOT NULL, `username` TEXT NOT NULL, `userServerId` INTEGER NOT NULL, `totalDrivingHours` INTEGER, " + "`totalOffDutyHours` INTEGER, `totalOnDutyNDHours` INTEGER, `totalSleeperHours` INTEGER, `totalWaitingAtWellSiteHours` INTEGER, `_id` INTEGER PRIMARY KEY AUTOINCREMENT " + "NOT NULL, `versionNum` INTEGER NOT NULL, `serverId` INTEGER, `lastChangedDate` INTEGER NOT NULL, `restState` TEXT NOT NULL)")
                // The copy writes the literals 0 and 'None' into the two new columns for every
                // row, so no existing canOffDutyDeferral value carries over. Every other column is
                // copied by name, and the source must have each of them.
                database.execSQL("INSERT INTO DriverDaily_temp (androidOsVersion, androidSoftwareVersion, canOffDutyTimeDeferred, canOffDutyDeferDay, cargo, carrier, " + "carrierDotNumber, certified, certifyTimestamp, coDrivers, coDriverHistory, cycleCan, cycleUsa, cycleMex, driverFullName, exceptions, exceptionRemarks, homeTerminalAddress, " + "homeTerminalTimeZone, iosOsVersion, iosSoftwareVersion, logDate, mainOfficeAddress, manualLog, pdfToken, shippingDocsManifest, shippingDocsShipperCommodity, startTimeOfDay, " + "trailersAttached, trailerHistory, vehicleHistory, vehicleSelected, useGpsOdometer, username, userServerId, totalDrivingHours, totalOffDutyHours, totalOnDutyNDHours, " + "totalSleeperHours, totalWaitingAtWellSiteHours, _id, versionNum, serverId, lastChangedDate, restState)\n" + "                                    SELECT androidOsVersion, androidSoftwareVersion, 0, 'None', cargo, carrier, carrierDotNumber, certified, " + "certifyTimestamp, coDrivers, coDriverHistory, cycleCan, cycleUsa, cycleMex, driverFullName, exceptions, exceptionRemarks, homeTerminalAddress, homeTerminalTimeZone, " + "iosOsVersion, iosSoftwareVersion, logDate, mainOfficeAddress, manualLog, pdfToken, shippingDocsManifest, shippingDocsShipperCommodity, startTimeOfDay, trailersAttached, " + "trailerHistory, vehicleHistory, vehicleSelected, useGpsOdometer, username, userServerId, totalDrivingHours, totalOffDutyHours, totalOnDutyNDHours, totalSleeperHours, " + "totalWaitingAtWellSiteHours, _id, versionNum, serverId, lastChangedDate, restState\n" + "                                    FROM DriverDaily")
                // The drop takes both DriverDaily indexes with it, freeing their names for the
                // statements after the rename.
                database.execSQL("DROP TABLE `DriverDaily`")
                // Renaming puts the rebuilt table under DriverDaily, where DriverDailyField's
                // foreign key looks for it.
                database.execSQL("ALTER TABLE `DriverDaily_temp` RENAME TO `DriverDaily`")
                // Restores the rule of one daily per user per log date on the rebuilt table.
                database.execSQL("CREATE UNIQUE INDEX `index_DriverDaily_logDate_userServerId` ON `DriverDaily` (`logDate`, `userServerId`)")
                // Restores the unique serverId index. Several local rows may still hold NULL.
                database.execSQL("CREATE UNIQUE INDEX `index_DriverDaily_serverId` ON `DriverDaily` (`serverId`)")
            }
            // Step 28 rebuilds RequestMetric with a composite primary key and no _id column.
            28 -> {
                // Renaming first frees the name, so the new table can be created under
                // RequestMetric directly.
                database.execSQL("ALTER TABLE RequestMetric RENAME TO RequestMetric2")
                // The key (userServerId, objectType, method) allows one row per user, object type
                // and method. For example, (3, 'DVIR', 'GET') and (3, 'DVIR', 'POST') can coexist,
                // but a second (3, 'DVIR', 'GET') cannot be inserted.
                database.execSQL("CREATE TABLE IF NOT EXISTS `RequestMetric` (" + "`objectType` TEXT NOT NULL, " + "`timestamp` INTEGER NOT NULL, " + "`userServerId` INTEGER NOT NULL, " + "`method` TEXT NOT NULL, PRIMARY KEY(`userServerId`, `objectType`, `method`))")
                // Old _id values are not copied. If the old table holds two rows with the same
                // user, object type and method, or with NULLs that IFNULL turns into equal values,
                // the second row breaks the primary key and the insert throws.
                database.execSQL("INSERT INTO RequestMetric (objectType, timestamp, userServerId, method)\n" + "                                    SELECT IFNULL(objectType, ''), IFNULL(timestamp, 0), IFNULL(userServerId, 0), IFNULL(method, '')\n" + "                                    FROM RequestMetric2")
                // Dropping the renamed old table removes the previous rows and their _id column.
                // Only the copy in the new table remains.
                database.execSQL("DROP TABLE RequestMetric2")
            }

              else -> database.execSQL("ALTER TABLE DriverDaily ADD COLUMN operatingZone TEXT NOT NULL DEFAULT 'USA'")
        }

    }
}
