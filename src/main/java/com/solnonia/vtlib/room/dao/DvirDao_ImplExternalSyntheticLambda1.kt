/*
 * Maps an integer selector to one of thirty routines, so one Function1 type can stand in for many
 * different database callbacks, each built with the two values it needs in first and second.
 * invoke casts first, second and its argument to the types the chosen branch expects, so a
 * lambdaId paired with the wrong captured values fails with a ClassCastException only when
 * invoked, not when built. Most branches receive a SQLiteConnection: some forward to static
 * helpers on other DAO implementations, while others prepare a statement here, bind the captured
 * text, step it and close it in a finally block. Those branches return a mapped entity or null, a
 * list, a Boolean, a row id or Unit. Two branches instead take an already loaded entity list, load
 * relations on each entry and post it to a MutableLiveData.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.util.getColumnIndexOrThrow

import androidx.lifecycle.MutableLiveData
import androidx.sqlite.SQLiteConnection
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.FailedResourceSync
import com.solnonia.vtlib.model.impl.RequestDataMetric
import com.solnonia.vtlib.model.impl.RequestMetric
import com.solnonia.vtlib.model.impl.ResourceDocumentMedia
import com.solnonia.vtlib.model.impl.ResourceOwner
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.room.converters.Converters
import com.solnonia.vtlib.util.EnumUtils

/*
 * Runs one of several DAO bodies, picked by lambdaId, on the captured values
 * and the argument it is invoked with (mostly the SQLite connection).
 */
class DvirDao_ImplExternalSyntheticLambda1(
    val lambdaId: Int,
    val first: Any?,
    val second: Any?,
) : Function1<Any?, Any?> {

    /**
     * Looks up one user whose first and last name, joined by a single space, equal the captured
     * name, and maps that row into a User, or returns null when no row matches. first must be the
     * name String and second the UserDao_Impl whose own converter instance decodes
     * enabledFeatures.
     */
    private fun findActiveUserByName(o: Any?): User? {
        val name = first as String
        val userDao_Impl = second as UserDao_Impl
        val connection = o as SQLiteConnection
        // The filter joins firstName, a space and lastName, so bound text 'A B' matches firstName
        // 'A' with lastName 'B'; if either part is NULL the joined value is NULL and the row
        // cannot match. restState != 'DELETING' also drops rows whose restState is NULL, since
        // that comparison yields NULL in SQL. There is no LIMIT or ORDER BY, so with several
        // matches only the first row stepped is returned.
        val statement = connection.prepare("\n        SELECT * FROM User\n        WHERE restState != 'DELETING'\n        AND (firstName || ' ' || lastName) = ? \n        AND active = 1\n        AND deletedAt IS NULL\n    ")
        // try/finally closes the prepared statement on every exit path, including a throw from
        // binding, from a missing column or from a failed conversion.
        return try {
            statement.bindText(1, name)
            // Column positions are resolved by name before stepping, so the mapping does not
            // depend on the column order of SELECT *; each lookup throws if the result lacks that
            // column.
            val columnIndexOrThrow = getColumnIndexOrThrow(statement, "active")
            val columnIndexOrThrow2 = getColumnIndexOrThrow(statement, "alias")
            val columnIndexOrThrow3 = getColumnIndexOrThrow(statement, "deletedAt")
            val columnIndexOrThrow4 = getColumnIndexOrThrow(statement, "email")
            val columnIndexOrThrow5 = getColumnIndexOrThrow(statement, "enabledFeatures")
            val columnIndexOrThrow6 = getColumnIndexOrThrow(statement, "firstName")
            val columnIndexOrThrow7 = getColumnIndexOrThrow(statement, "homeTerminalId")
            val columnIndexOrThrow8 = getColumnIndexOrThrow(statement, "lastName")
            val columnIndexOrThrow9 = getColumnIndexOrThrow(statement, "permissions")
            val columnIndexOrThrow10 = getColumnIndexOrThrow(statement, "suffix")
            val columnIndexOrThrow11 = getColumnIndexOrThrow(statement, "_id")
            val columnIndexOrThrow12 = getColumnIndexOrThrow(statement, "serverId")
            val columnIndexOrThrow13 = getColumnIndexOrThrow(statement, "lastChangedDate")
            val columnIndexOrThrow14 = getColumnIndexOrThrow(statement, "restState")
            // A single step reads at most one row; false means no match and the method yields
            // null.
            if (statement.step()) {
                val user = User()
                // active is stored as an integer and only the value 1 maps to true; 0 or any other
                // number gives false.
                val i = statement.getLong(columnIndexOrThrow).toInt()
                val converters = userDao_Impl.__converters
                user.setActive(i == 1)
                user.setAlias(statement.getText(columnIndexOrThrow2))
                // deletedAt is nullable: a NULL column is handed to the converter as null instead
                // of being read through getLong.
                user.setDeletedAt(Converters.dateTimeFromTimestamp(if (statement.isNull(columnIndexOrThrow3)) null else statement.getLong(columnIndexOrThrow3)))
                user.setEmail(statement.getText(columnIndexOrThrow4))
                // enabledFeatures is decoded by the DAO's own Converters instance, while
                // permissions, dates and restState use the static Converters functions.
                user.setEnabledFeatures(converters.enabledFeaturesFromString(statement.getText(columnIndexOrThrow5)))
                user.setFirstName(statement.getText(columnIndexOrThrow6))
                user.setHomeTerminalId(statement.getLong(columnIndexOrThrow7))
                user.setLastName(statement.getText(columnIndexOrThrow8))
                user.setPermissions(Converters.userPermissionsFromString(statement.getText(columnIndexOrThrow9)))
                user.setSuffix(statement.getText(columnIndexOrThrow10))
                user.setId(statement.getLong(columnIndexOrThrow11))
                // serverId is nullable, so a NULL column is kept as null rather than read as a
                // number.
                if (statement.isNull(columnIndexOrThrow12)) {
                    user.setServerId(null)
                } else {
                    user.setServerId(statement.getLong(columnIndexOrThrow12))
                }
                // lastChangedDate is required: a NULL column reaches the converter as null, and
                // whenever the converter's result is null the elvis throws IllegalStateException,
                // so the whole lookup fails instead of returning a User without that date.
                val time: KotlinxDateTime = Converters.dateTimeFromTimestamp(if (statement.isNull(columnIndexOrThrow13)) null else statement.getLong(columnIndexOrThrow13))
                    ?: throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                user.setLastChangedDate(time)
                user.setRestState(Converters.restStateFromString(if (statement.isNull(columnIndexOrThrow14)) null else statement.getText(columnIndexOrThrow14)))
                user
            } else {
                null
            }
        } finally {
            statement.close()
        }
    }

    /**
     * The casts below are unchecked because generic element types are erased at runtime; a
     * MutableLiveData or List holding the wrong element type is not caught here and only fails
     * later, when an element is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?): Any? {
        // Each branch casts first, second and o to what it needs. Values 0 to 28 pick a listed
        // branch; any other lambdaId, negative ones included, falls through to the
        // VbusDataDao_Impl branch at the end.
        return when (lambdaId) {
            // Branches of this shape pass the captured DAO instance, a collection of keys and the
            // connection to a static helper on that DAO, and return whatever the helper returns
            // unchanged. o must be a SQLiteConnection here; anything else throws
            // ClassCastException before the helper runs.
            0 -> DvirDao_Impl.`fetchDeleteBus$lambda$45`(first as DvirDao_Impl, second as Collection<*>, o as SQLiteConnection)
            1 -> DvirAreaDao_Impl.`deleteByDvirIds$lambda$15`(first as DvirAreaDao_Impl, second as Collection<*>, o as SQLiteConnection)
            // Takes the loaded Dvir list as o, calls dao.loadRelations on each entry and publishes
            // the same instances, in the same order, to the LiveData. Assigning value goes through
            // setValue, which LiveData accepts only on the main thread, so this branch has to run
            // there.
            2 -> {
                val liveData = first as MutableLiveData<List<Dvir>>
                val dao = second as DvirDao
                val dvirs = o as List<Dvir>
                liveData.value = dvirs.map { dvir ->
                    dao.loadRelations(dvir)
                    dvir
                }
                // The LiveData update is the only effect, so the branch returns Unit rather than
                // the list.
                Unit
            }
            3 -> {
                // Same steps as branch 2 for DvirForm lists, with the DvirFormDao in second
                // providing loadRelations.
                val liveData = first as MutableLiveData<List<DvirForm>>
                val dao = second as DvirFormDao
                val forms = o as List<DvirForm>
                liveData.value = forms.map { form ->
                    dao.loadRelations(form)
                    form
                }
                Unit
            }
            4 -> DvirFormDao_Impl.`deleteDvirFormLogs$lambda$29`(first as DvirFormDao_Impl, second as Collection<*>, o as SQLiteConnection)
            // Finds the template DvirForm with the captured name: isTemplate = 1 restricts the
            // search to templates and LIMIT 1 allows at most one row, so the result is one
            // DvirForm or null.
            5 -> {
                val name = first as String
                val connection = o as SQLiteConnection
                val statement = connection.prepare("\n        SELECT * FROM DvirForm \n        WHERE name = ?\n        AND isTemplate = 1\n        LIMIT 1\n    ")
                try {
                    statement.bindText(1, name)
                    val columnIndexOrThrow = getColumnIndexOrThrow(statement, "accountServerId")
                    val columnIndexOrThrow2 = getColumnIndexOrThrow(statement, "deletedAt")
                    val columnIndexOrThrow3 = getColumnIndexOrThrow(statement, "description")
                    val columnIndexOrThrow4 = getColumnIndexOrThrow(statement, "status")
                    val columnIndexOrThrow5 = getColumnIndexOrThrow(statement, "equipmentId")
                    val columnIndexOrThrow6 = getColumnIndexOrThrow(statement, "name")
                    val columnIndexOrThrow7 = getColumnIndexOrThrow(statement, "isTemplate")
                    val columnIndexOrThrow8 = getColumnIndexOrThrow(statement, "userServerId")
                    val columnIndexOrThrow9 = getColumnIndexOrThrow(statement, "_id")
                    val columnIndexOrThrow10 = getColumnIndexOrThrow(statement, "versionNum")
                    val columnIndexOrThrow11 = getColumnIndexOrThrow(statement, "serverId")
                    val columnIndexOrThrow12 = getColumnIndexOrThrow(statement, "lastChangedDate")
                    val columnIndexOrThrow13 = getColumnIndexOrThrow(statement, "restState")
                    if (statement.step()) {
                        val form = DvirForm()
                        // accountServerId and versionNum are read without a NULL check, unlike
                        // description, equipmentId, userServerId and serverId, which keep a NULL
                        // column as null.
                        form.setAccountServerId(statement.getLong(columnIndexOrThrow))
                        val deletedAt = if (statement.isNull(columnIndexOrThrow2)) null else statement.getLong(columnIndexOrThrow2)
                        form.setDeletedAt(Converters.dateTimeFromTimestamp(deletedAt))
                        if (statement.isNull(columnIndexOrThrow3)) {
                            form.setDescription(null)
                        } else {
                            form.setDescription(statement.getText(columnIndexOrThrow3))
                        }
                        form.setStatus(Converters.dvirStatusFromString(statement.getText(columnIndexOrThrow4)))
                        if (statement.isNull(columnIndexOrThrow5)) {
                            form.setEquipmentId(null)
                        } else {
                            form.setEquipmentId(statement.getLong(columnIndexOrThrow5))
                        }
                        form.setName(statement.getText(columnIndexOrThrow6))
                        // The query only matches isTemplate = 1, so a row found here stores 1 and
                        // the flag becomes true; any other stored number would map to false.
                        form.setTemplate(statement.getLong(columnIndexOrThrow7).toInt() == 1)
                        if (statement.isNull(columnIndexOrThrow8)) {
                            form.setUserServerId(null)
                        } else {
                            form.setUserServerId(statement.getLong(columnIndexOrThrow8))
                        }
                        form.setId(statement.getLong(columnIndexOrThrow9))
                        form.setVersionNum(statement.getLong(columnIndexOrThrow10))
                        if (statement.isNull(columnIndexOrThrow11)) {
                            form.setServerId(null)
                        } else {
                            form.setServerId(statement.getLong(columnIndexOrThrow11))
                        }
                        // A row whose lastChangedDate converts to null aborts the lookup with
                        // IllegalStateException instead of returning a form without that date.
                        val time: KotlinxDateTime = Converters.dateTimeFromTimestamp(if (statement.isNull(columnIndexOrThrow12)) null else statement.getLong(columnIndexOrThrow12))
                            ?: throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                        form.setLastChangedDate(time)
                        form.setRestState(Converters.restStateFromString(if (statement.isNull(columnIndexOrThrow13)) null else statement.getText(columnIndexOrThrow13)))
                        form
                    } else {
                        null
                    }
                } finally {
                    // Closing in finally releases the statement whether a form, null or an
                    // exception leaves the block.
                    statement.close()
                }
            }
            6 -> DvirFormMediaDao_Impl.`getMediaIdsByDvirFormId$lambda$59`(first as DvirFormMediaDao_Impl, second as Collection<*>, o as SQLiteConnection)
            // Runs the same template lookup as branch 5, with the name in first; the column
            // mapping and the null result when nothing matches are identical.
            7 -> {
                val name = first as String
                val connection = o as SQLiteConnection
                val statement = connection.prepare("\n        SELECT * FROM DvirForm \n        WHERE name = ?\n        AND isTemplate = 1\n        LIMIT 1\n    ")
                try {
                    statement.bindText(1, name)
                    val columnIndexOrThrow = getColumnIndexOrThrow(statement, "accountServerId")
                    val columnIndexOrThrow2 = getColumnIndexOrThrow(statement, "deletedAt")
                    val columnIndexOrThrow3 = getColumnIndexOrThrow(statement, "description")
                    val columnIndexOrThrow4 = getColumnIndexOrThrow(statement, "status")
                    val columnIndexOrThrow5 = getColumnIndexOrThrow(statement, "equipmentId")
                    val columnIndexOrThrow6 = getColumnIndexOrThrow(statement, "name")
                    val columnIndexOrThrow7 = getColumnIndexOrThrow(statement, "isTemplate")
                    val columnIndexOrThrow8 = getColumnIndexOrThrow(statement, "userServerId")
                    val columnIndexOrThrow9 = getColumnIndexOrThrow(statement, "_id")
                    val columnIndexOrThrow10 = getColumnIndexOrThrow(statement, "versionNum")
                    val columnIndexOrThrow11 = getColumnIndexOrThrow(statement, "serverId")
                    val columnIndexOrThrow12 = getColumnIndexOrThrow(statement, "lastChangedDate")
                    val columnIndexOrThrow13 = getColumnIndexOrThrow(statement, "restState")
                    if (statement.step()) {
                        val form = DvirForm()
                        form.setAccountServerId(statement.getLong(columnIndexOrThrow))
                        val deletedAt = if (statement.isNull(columnIndexOrThrow2)) null else statement.getLong(columnIndexOrThrow2)
                        form.setDeletedAt(Converters.dateTimeFromTimestamp(deletedAt))
                        if (statement.isNull(columnIndexOrThrow3)) {
                            form.setDescription(null)
                        } else {
                            form.setDescription(statement.getText(columnIndexOrThrow3))
                        }
                        form.setStatus(Converters.dvirStatusFromString(statement.getText(columnIndexOrThrow4)))
                        if (statement.isNull(columnIndexOrThrow5)) {
                            form.setEquipmentId(null)
                        } else {
                            form.setEquipmentId(statement.getLong(columnIndexOrThrow5))
                        }
                        form.setName(statement.getText(columnIndexOrThrow6))
                        form.setTemplate(statement.getLong(columnIndexOrThrow7).toInt() == 1)
                        if (statement.isNull(columnIndexOrThrow8)) {
                            form.setUserServerId(null)
                        } else {
                            form.setUserServerId(statement.getLong(columnIndexOrThrow8))
                        }
                        form.setId(statement.getLong(columnIndexOrThrow9))
                        form.setVersionNum(statement.getLong(columnIndexOrThrow10))
                        if (statement.isNull(columnIndexOrThrow11)) {
                            form.setServerId(null)
                        } else {
                            form.setServerId(statement.getLong(columnIndexOrThrow11))
                        }
                        val time: KotlinxDateTime = Converters.dateTimeFromTimestamp(if (statement.isNull(columnIndexOrThrow12)) null else statement.getLong(columnIndexOrThrow12))
                            ?: throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                        form.setLastChangedDate(time)
                        form.setRestState(Converters.restStateFromString(if (statement.isNull(columnIndexOrThrow13)) null else statement.getText(columnIndexOrThrow13)))
                        form
                    } else {
                        null
                    }
                } finally {
                    statement.close()
                }
            }
            8 -> DvirFormRecordDao_Impl.`deleteDvirForm$lambda$13$lambda$11`(first as DvirFormRecordDao_Impl, second as Collection<*>, o as SQLiteConnection)
            // Again the same template lookup as branch 5, keyed by the name captured in first.
            9 -> {
                val name = first as String
                val connection = o as SQLiteConnection
                val statement = connection.prepare("\n        SELECT * FROM DvirForm \n        WHERE name = ?\n        AND isTemplate = 1\n        LIMIT 1\n    ")
                try {
                    statement.bindText(1, name)
                    val columnIndexOrThrow = getColumnIndexOrThrow(statement, "accountServerId")
                    val columnIndexOrThrow2 = getColumnIndexOrThrow(statement, "deletedAt")
                    val columnIndexOrThrow3 = getColumnIndexOrThrow(statement, "description")
                    val columnIndexOrThrow4 = getColumnIndexOrThrow(statement, "status")
                    val columnIndexOrThrow5 = getColumnIndexOrThrow(statement, "equipmentId")
                    val columnIndexOrThrow6 = getColumnIndexOrThrow(statement, "name")
                    val columnIndexOrThrow7 = getColumnIndexOrThrow(statement, "isTemplate")
                    val columnIndexOrThrow8 = getColumnIndexOrThrow(statement, "userServerId")
                    val columnIndexOrThrow9 = getColumnIndexOrThrow(statement, "_id")
                    val columnIndexOrThrow10 = getColumnIndexOrThrow(statement, "versionNum")
                    val columnIndexOrThrow11 = getColumnIndexOrThrow(statement, "serverId")
                    val columnIndexOrThrow12 = getColumnIndexOrThrow(statement, "lastChangedDate")
                    val columnIndexOrThrow13 = getColumnIndexOrThrow(statement, "restState")
                    if (statement.step()) {
                        val form = DvirForm()
                        form.setAccountServerId(statement.getLong(columnIndexOrThrow))
                        val deletedAt = if (statement.isNull(columnIndexOrThrow2)) null else statement.getLong(columnIndexOrThrow2)
                        form.setDeletedAt(Converters.dateTimeFromTimestamp(deletedAt))
                        if (statement.isNull(columnIndexOrThrow3)) {
                            form.setDescription(null)
                        } else {
                            form.setDescription(statement.getText(columnIndexOrThrow3))
                        }
                        form.setStatus(Converters.dvirStatusFromString(statement.getText(columnIndexOrThrow4)))
                        if (statement.isNull(columnIndexOrThrow5)) {
                            form.setEquipmentId(null)
                        } else {
                            form.setEquipmentId(statement.getLong(columnIndexOrThrow5))
                        }
                        form.setName(statement.getText(columnIndexOrThrow6))
                        form.setTemplate(statement.getLong(columnIndexOrThrow7).toInt() == 1)
                        if (statement.isNull(columnIndexOrThrow8)) {
                            form.setUserServerId(null)
                        } else {
                            form.setUserServerId(statement.getLong(columnIndexOrThrow8))
                        }
                        form.setId(statement.getLong(columnIndexOrThrow9))
                        form.setVersionNum(statement.getLong(columnIndexOrThrow10))
                        if (statement.isNull(columnIndexOrThrow11)) {
                            form.setServerId(null)
                        } else {
                            form.setServerId(statement.getLong(columnIndexOrThrow11))
                        }
                        val time: KotlinxDateTime = Converters.dateTimeFromTimestamp(if (statement.isNull(columnIndexOrThrow12)) null else statement.getLong(columnIndexOrThrow12))
                            ?: throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                        form.setLastChangedDate(time)
                        form.setRestState(Converters.restStateFromString(if (statement.isNull(columnIndexOrThrow13)) null else statement.getText(columnIndexOrThrow13)))
                        form
                    } else {
                        null
                    }
                } finally {
                    statement.close()
                }
            }
            10 -> DvirFormTemplateDao_Impl.`deleteDvirFormTemplates$lambda$13`(first as DvirFormTemplateDao_Impl, second as Collection<*>, o as SQLiteConnection)
            11 -> DvirPointDao_Impl.`deleteByDvirIdAndPointMetadataIds$lambda$6`(first as DvirPointDao_Impl, second as Collection<*>, o as SQLiteConnection)
            12 -> DvirPointMediaDao_Impl.`getMediaIdsByDvirPointId$lambda$24`(first as DvirPointMediaDao_Impl, second as Collection<*>, o as SQLiteConnection)
            13 -> DvirSignatureMediaDao_Impl.`getMediaIdsByDvirSignatureId$lambda$24`(first as DvirSignatureMediaDao_Impl, second as Collection<*>, o as SQLiteConnection)
            14 -> DvirToDvirFormDao_Impl.`getDvirIdsForDvirFormIds$lambda$18`(first as DvirToDvirFormDao_Impl, second as Collection<*>, o as SQLiteConnection)
            15 -> EldMalfunctionDao_Impl.`deleteEldMalfunctions$lambda$22`(first as EldMalfunctionDao_Impl, second as Collection<*>, o as SQLiteConnection)
            // Deletes every EldMalfunction row matching both the captured driverHistoryUUID in
            // first and the vehicleAssetId in second; when none match nothing is removed. SQLite
            // treats == as =.
            16 -> {
                val driverHistoryUuid = first as String
                val vehicleAssetId = second as String
                val connection = o as SQLiteConnection
                val statement = connection.prepare("\n        DELETE FROM EldMalfunction\n        WHERE driverHistoryUUID == ?\n        AND vehicleAssetId == ?\n    ")
                try {
                    statement.bindText(1, driverHistoryUuid)
                    statement.bindText(2, vehicleAssetId)
                    // For a DELETE one step runs the whole statement; its Boolean result is
                    // ignored because no rows come back.
                    statement.step()
                } finally {
                    statement.close()
                }
                Unit
            }
            // Collects every FailedResourceSync row of the captured objectType. The query has no
            // LIMIT, and the list is empty, not null, when nothing matches.
            17 -> {
                val objectType = first as String
                val connection = o as SQLiteConnection
                val statement = connection.prepare("SELECT * FROM FailedResourceSync WHERE objectType = ?")
                try {
                    statement.bindText(1, objectType)
                    val columnIndexOrThrow14 = getColumnIndexOrThrow(statement, "absolutePath")
                    val columnIndexOrThrow15 = getColumnIndexOrThrow(statement, "numNonIoFailures")
                    val columnIndexOrThrow16 = getColumnIndexOrThrow(statement, "objectId")
                    val columnIndexOrThrow17 = getColumnIndexOrThrow(statement, "objectLastChangedDate")
                    val columnIndexOrThrow18 = getColumnIndexOrThrow(statement, "objectType")
                    val columnIndexOrThrow19 = getColumnIndexOrThrow(statement, "_id")
                    val list = ArrayList<FailedResourceSync>()
                    // Unlike the single-row lookups, this loops until step() returns false. Rows
                    // are added in the order SQLite yields them, which no ORDER BY fixes.
                    while (statement.step()) {
                        val text = statement.getText(columnIndexOrThrow14)
                        // numNonIoFailures is narrowed from Long to Int with toInt(), which keeps
                        // only the low 32 bits of larger values.
                        val i = statement.getLong(columnIndexOrThrow15).toInt()
                        val objectId = statement.getLong(columnIndexOrThrow16)
                        val lastChanged = if (statement.isNull(columnIndexOrThrow17)) null else statement.getLong(columnIndexOrThrow17)
                        // A null result from the converter aborts the whole query with
                        // IllegalStateException, so one such row means no list is returned at all.
                        val time: KotlinxDateTime = Converters.dateTimeFromTimestamp(lastChanged)
                            ?: throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                        val ownerText = statement.getText(columnIndexOrThrow18)
                        val owner: ResourceOwner = EnumUtils.getEnum(ResourceOwner::class.java, ownerText, ResourceOwner.DRIVER_DAILY) as ResourceOwner
                        val id = statement.getLong(columnIndexOrThrow19)
                        // Constructor arguments are positional: id, absolutePath, failure count,
                        // objectId, last-changed time and owner. The reads above may come in any
                        // order, but this argument order may not change.
                        list.add(FailedResourceSync(id, text, i, objectId, time, owner))
                    }
                    list
                } finally {
                    statement.close()
                }
            }
            18 -> FailedResourceSyncDao_Impl.`deleteFailedResourceSyncs$lambda$17`(first as FailedResourceSyncDao_Impl, second as Collection<*>, o as SQLiteConnection)
            19 -> JobSiteDao_Impl.`deleteJobSites$lambda$17`(first as JobSiteDao_Impl, second as Collection<*>, o as SQLiteConnection)
            20 -> LoggedInUserDao_Impl.`deleteLoggedInUsers$lambda$16`(first as LoggedInUserDao_Impl, second as Collection<*>, o as SQLiteConnection)
            // Reports whether any LoggedInUser row has the captured email. SQL evaluates COUNT(*)
            // > 0 to 1 or 0, so a count of 3 gives 1 and the branch returns true.
            21 -> {
                val email = first as String?
                val connection = o as SQLiteConnection
                val statement = connection.prepare("\n        SELECT COUNT(*) > 0 \n        FROM LoggedInUser \n        WHERE email = ?\n    ")
                try {
                    // A null email is bound as SQL NULL; email = NULL never holds in SQL, so the
                    // count is 0 and the branch returns false.
                    if (email == null) {
                        statement.bindNull(1)
                    } else {
                        statement.bindText(1, email)
                    }
                    // An aggregate query returns one row even when nothing matches. If step()
                    // still reports no row, the branch returns false.
                    if (statement.step()) {
                        // The single result is read at position 0 because the expression has no
                        // column name to look up.
                        val i = statement.getLong(0).toInt()
                        i == 1
                    } else {
                        false
                    }
                } finally {
                    statement.close()
                }
            }
            // first must be the DAO and second the RequestDataMetric. The insert adapter writes it
            // on the given connection, and the branch returns the row id that insertAndReturnId
            // yields.
            22 -> {
                val requestDataMetricDao_Impl = first as RequestDataMetricDao_Impl
                requestDataMetricDao_Impl.__insertAdapterOfRequestDataMetric.insertAndReturnId(o as SQLiteConnection, second as RequestDataMetric)
            }
            // Same as branch 22 for a RequestMetric, using the adapter named
            // __insertAdapterOfRequestMetric_1.
            23 -> {
                val requestMetricDao_Impl = first as RequestMetricDao_Impl
                requestMetricDao_Impl.__insertAdapterOfRequestMetric_1.insertAndReturnId(o as SQLiteConnection, second as RequestMetric)
            }
            // Upserts the ResourceDocumentMedia in second through the DAO's upsert adapter on the
            // given connection, then returns Unit.
            24 -> {
                val resourceDocumentMediaDao_Impl = first as ResourceDocumentMediaDao_Impl
                resourceDocumentMediaDao_Impl.__upsertAdapterOfResourceDocumentMedia.upsert(o as SQLiteConnection, second as ResourceDocumentMedia)
                Unit
            }
            25 -> TerminalDao_Impl.`silentDeleteTerminal$lambda$13`(first as TerminalDao_Impl, second as Collection<*>, o as SQLiteConnection)
            // Delegates to findActiveUserByName, which reads first and second itself, so only the
            // connection is passed.
            26 -> findActiveUserByName(o)
            27 -> UserDao_Impl.`deleteUsers$lambda$16`(first as UserDao_Impl, second as Collection<*>, o as SQLiteConnection)
            28 -> UserPreferenceDao_Impl.`deleteUserPermissions$lambda$11`(first as UserPreferenceDao_Impl, second as Collection<*>, o as SQLiteConnection)
            else -> VbusDataDao_Impl.`deleteVbusDataList$lambda$20`(first as VbusDataDao_Impl, second as Collection<*>, o as SQLiteConnection)
        }
    }
}
