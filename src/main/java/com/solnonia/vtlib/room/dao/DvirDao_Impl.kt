/*
 * Maps Dvir entities to and from rows of the dvir table through Room's SQLiteConnection and
 * SQLiteStatement API. The two insert adapters and the update adapter bind the same 26 values in
 * one shared column order, and the update adds the _id key as a 27th value. The delete adapter
 * binds only _id. Every read that returns whole entities steps through result rows and hands each
 * row to one statement converter, which fills a fresh Dvir from whichever named columns the result
 * carries. All methods except the two that call the rawQuery helpers run through performBlocking
 * on the same database: reads use a read-only connection with no transaction, and writes use a
 * transaction. Several write methods run base-class logic inside that transaction instead of a
 * statement of their own.
 */
package com.solnonia.vtlib.room.dao

import androidx.sqlite.db.SupportSQLiteQuery
import androidx.room.util.performBlocking

import androidx.room.RoomSQLiteQuery

import androidx.room.util.getColumnIndex

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomRawQuery
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirCondition
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.converters.Converters
import com.solnonia.vtlib.util.EnumUtils

/**
 * Writes go through performBlocking, each in its own write transaction, and block the caller until
 * they finish. Updates and deletes find rows by the local _id. Inserts also bind the local
 * _id from the entity.
 */
class DvirDao_Impl(
    __db: AppDatabase
) : DvirDao(__db) {
  val __converters: Converters = Converters()

  /**
   * The database passed to every performBlocking call and to the rawQuery helpers. It is assigned
   * at the start of init, before the adapters are built.
   */
  val __db: AppDatabase

  /**
   * Plain insert that uses INSERT OR ABORT. A row that collides with an existing unique key makes
   * the statement throw instead of returning an id, and the exception leaves performBlocking's
   * write transaction uncommitted.
   */
  val __insertAdapterOfDvir: EntityInsertAdapter<Dvir>

  // Same columns as __insertAdapterOfDvir, but replaces the row on conflict.
  val __insertAdapterOfDvir_1: EntityInsertAdapter<Dvir>

  /**
   * Finds the row by its local _id only. No other column is bound.
   */
  val __deleteAdapterOfDvir: EntityDeleteOrUpdateAdapter<Dvir>

  /**
   * Finds the row by its local _id and rewrites all 26 columns, _id included.
   */
  val __updateAdapterOfDvir: EntityDeleteOrUpdateAdapter<Dvir>

  /**
   * Builds the four adapters once per DAO instance. Each one pairs a fixed SQL string from
   * createQuery with a bind method, and every bind index must match the position of its column in
   * that string. Adding or reordering a column therefore means changing both insert strings, the
   * update string and all three bind methods together.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfDvir = object : EntityInsertAdapter<Dvir>() {
      protected override fun createQuery(): String {
        // nullif(?, 0) turns a bound id of 0 into NULL, so an entity whose id is still 0 never
        // writes a literal 0 into _id. Any other value is stored as given. For example, id 0 is
        // sent as NULL, and id 42 is sent as 42.
        return "INSERT OR ABORT INTO `dvir` (`accountServerId`,`certifyMessage`,`condition`,`endTime`,`generalComments`,`inspectionType`,`inspectorType`,`location`,`odometerKm`,`startTime`,`status`,`userServerId`,`driverName`,`driverDate`,`mechanicName`,`mechanicDate`,`mechanicComment`,`reviewerName`,`reviewerDate`,`reviewerComment`,`allowedSignatures`,`_id`,`versionNum`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)"
      }

      // Binds placeholders 1 to 26 in the INSERT's column order. Each nullable value is tested
      // first so that NULL goes through bindNull, and a present value goes through bindText,
      // bindLong or bindDouble according to its stored type.
      protected override fun bind(statement: SQLiteStatement, entity: Dvir) {
        // accountServerId is a non-null Long and is bound directly, with no null branch.
        // userServerId at 12 and versionNum at 23 are handled the same way.
        statement.bindLong(1, entity.accountServerId)
        val _tmpCertifyMessage: String? = entity.certifyMessage
        if (_tmpCertifyMessage == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpCertifyMessage)
        }
        val _tmpCondition: DvirCondition? = entity.condition
        if (_tmpCondition == null) {
          statement.bindNull(3)
        } else {
          // The condition is stored as the enum constant's name, and the reader turns that text
          // back through EnumUtils.getEnum. Renaming a DvirCondition constant leaves existing rows
          // holding the old name.
          statement.bindText(3, _tmpCondition.name)
        }
        // Date-times are stored as the Long returned by Converters.dateTimeToTimestamp. Here a
        // null from the converter writes NULL into endTime, and driverDate, mechanicDate and
        // reviewerDate below follow the same pattern.
        val _tmp: Long? = Converters.dateTimeToTimestamp(entity.endTime)
        if (_tmp == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmp)
        }
        val _tmpGeneralComments: String? = entity.generalComments
        if (_tmpGeneralComments == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpGeneralComments)
        }
        // The stored text comes from Converters.inspectionTypeToString, and the converter method
        // reads it back with inspectionTypeFromString. The two must agree on the format.
        // inspectorType and status below work the same way with their own converter pairs.
        val _tmpInspectionType: String = Converters.inspectionTypeToString(entity.inspectionType)
        if (_tmpInspectionType == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpInspectionType)
        }
        val _tmpInspectorType: String = Converters.inspectorTypeToString(entity.inspectorType)
        if (_tmpInspectorType == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpInspectorType)
        }
        val _tmpLocation: String? = entity.location
        if (_tmpLocation == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpLocation)
        }
        // The odometer value is written with bindDouble and read back with getDouble, so
        // fractional kilometres survive the round trip.
        statement.bindDouble(9, entity.odometerKm)
        // startTime is required. If the converter yields null, the !! throws NullPointerException
        // before the statement is executed, so no row is written. The reader enforces the same
        // rule when it finds a NULL in this column.
        val _tmp_1: Long = Converters.dateTimeToTimestamp(entity.startTime)!!
        statement.bindLong(10, _tmp_1)
        val _tmpStatus: String = Converters.dvirStatusToString(entity.status)
        if (_tmpStatus == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpStatus)
        }
        statement.bindLong(12, entity.userServerId)
        val _tmpDriverName: String? = entity.driverName
        if (_tmpDriverName == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpDriverName)
        }
        val _tmp_2: Long? = Converters.dateTimeToTimestamp(entity.driverDate)
        if (_tmp_2 == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmp_2)
        }
        val _tmpMechanicName: String? = entity.mechanicName
        if (_tmpMechanicName == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpMechanicName)
        }
        val _tmp_3: Long? = Converters.dateTimeToTimestamp(entity.mechanicDate)
        if (_tmp_3 == null) {
          statement.bindNull(16)
        } else {
          statement.bindLong(16, _tmp_3)
        }
        val _tmpMechanicComment: String? = entity.mechanicComment
        if (_tmpMechanicComment == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmpMechanicComment)
        }
        val _tmpReviewerName: String? = entity.reviewerName
        if (_tmpReviewerName == null) {
          statement.bindNull(18)
        } else {
          statement.bindText(18, _tmpReviewerName)
        }
        val _tmp_4: Long? = Converters.dateTimeToTimestamp(entity.reviewerDate)
        if (_tmp_4 == null) {
          statement.bindNull(19)
        } else {
          statement.bindLong(19, _tmp_4)
        }
        val _tmpReviewerComment: String? = entity.reviewerComment
        if (_tmpReviewerComment == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmpReviewerComment)
        }
        // The whole allowedSignatures collection is stored as one text value built by
        // dvirSignatureTypesToString. The reader parses that value with
        // dvirSignatureTypesFromString.
        val _tmpAllowedSignatures: String = Converters.dvirSignatureTypesToString(entity.allowedSignatures)
        if (_tmpAllowedSignatures == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmpAllowedSignatures)
        }
        // The id is bound unchanged. The nullif in the SQL decides whether a 0 becomes NULL, so an
        // id of 0 on the entity is what marks a row as new here.
        statement.bindLong(22, entity.id)
        statement.bindLong(23, entity.versionNum)
        // A null serverId is stored as NULL rather than as a number, which keeps it distinct from
        // any real id, 0 included.
        val _tmpServerId: Long? = entity.serverId
        if (_tmpServerId == null) {
          statement.bindNull(24)
        } else {
          statement.bindLong(24, _tmpServerId)
        }
        // lastChangedDate follows the same non-null rule as startTime. A null converted value
        // throws NullPointerException here, before the row is written.
        val _tmp_5: Long = Converters.dateTimeToTimestamp(entity.lastChangedDate)!!
        statement.bindLong(25, _tmp_5)
        // restState may be null, and Converters.restStateToString returns a nullable String. A
        // null result stores NULL, and the reader passes NULL back to restStateFromString.
        val _tmpRestState: String? = Converters.restStateToString(entity.restState)
        if (_tmpRestState == null) {
          statement.bindNull(26)
        } else {
          statement.bindText(26, _tmpRestState)
        }
      }
    }
    // INSERT OR REPLACE deletes any existing row that conflicts on a unique key and then inserts
    // the new one. For example, inserting an entity with id 7 when _id 7 already exists leaves one
    // row with _id 7 that holds only the new values.
    this.__insertAdapterOfDvir_1 = object : EntityInsertAdapter<Dvir>() {
      protected override fun createQuery(): String {
        // Because of the same nullif, an entity with id 0 has no _id to conflict with on that
        // column, so it is added as a new row rather than replacing row 0.
        return "INSERT OR REPLACE INTO `dvir` (`accountServerId`,`certifyMessage`,`condition`,`endTime`,`generalComments`,`inspectionType`,`inspectorType`,`location`,`odometerKm`,`startTime`,`status`,`userServerId`,`driverName`,`driverDate`,`mechanicName`,`mechanicDate`,`mechanicComment`,`reviewerName`,`reviewerDate`,`reviewerComment`,`allowedSignatures`,`_id`,`versionNum`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)"
      }

      // Binding is identical to the plain insert adapter, index for index. A change to either one
      // must be made to both and to the update adapter.
      protected override fun bind(statement: SQLiteStatement, entity: Dvir) {
        statement.bindLong(1, entity.accountServerId)
        val _tmpCertifyMessage: String? = entity.certifyMessage
        if (_tmpCertifyMessage == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpCertifyMessage)
        }
        val _tmpCondition: DvirCondition? = entity.condition
        if (_tmpCondition == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpCondition.name)
        }
        val _tmp: Long? = Converters.dateTimeToTimestamp(entity.endTime)
        if (_tmp == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmp)
        }
        val _tmpGeneralComments: String? = entity.generalComments
        if (_tmpGeneralComments == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpGeneralComments)
        }
        val _tmpInspectionType: String = Converters.inspectionTypeToString(entity.inspectionType)
        if (_tmpInspectionType == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpInspectionType)
        }
        val _tmpInspectorType: String = Converters.inspectorTypeToString(entity.inspectorType)
        if (_tmpInspectorType == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpInspectorType)
        }
        val _tmpLocation: String? = entity.location
        if (_tmpLocation == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpLocation)
        }
        statement.bindDouble(9, entity.odometerKm)
        val _tmp_1: Long = Converters.dateTimeToTimestamp(entity.startTime)!!
        statement.bindLong(10, _tmp_1)
        val _tmpStatus: String = Converters.dvirStatusToString(entity.status)
        if (_tmpStatus == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpStatus)
        }
        statement.bindLong(12, entity.userServerId)
        val _tmpDriverName: String? = entity.driverName
        if (_tmpDriverName == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpDriverName)
        }
        val _tmp_2: Long? = Converters.dateTimeToTimestamp(entity.driverDate)
        if (_tmp_2 == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmp_2)
        }
        val _tmpMechanicName: String? = entity.mechanicName
        if (_tmpMechanicName == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpMechanicName)
        }
        val _tmp_3: Long? = Converters.dateTimeToTimestamp(entity.mechanicDate)
        if (_tmp_3 == null) {
          statement.bindNull(16)
        } else {
          statement.bindLong(16, _tmp_3)
        }
        val _tmpMechanicComment: String? = entity.mechanicComment
        if (_tmpMechanicComment == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmpMechanicComment)
        }
        val _tmpReviewerName: String? = entity.reviewerName
        if (_tmpReviewerName == null) {
          statement.bindNull(18)
        } else {
          statement.bindText(18, _tmpReviewerName)
        }
        val _tmp_4: Long? = Converters.dateTimeToTimestamp(entity.reviewerDate)
        if (_tmp_4 == null) {
          statement.bindNull(19)
        } else {
          statement.bindLong(19, _tmp_4)
        }
        val _tmpReviewerComment: String? = entity.reviewerComment
        if (_tmpReviewerComment == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmpReviewerComment)
        }
        val _tmpAllowedSignatures: String = Converters.dvirSignatureTypesToString(entity.allowedSignatures)
        if (_tmpAllowedSignatures == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmpAllowedSignatures)
        }
        statement.bindLong(22, entity.id)
        statement.bindLong(23, entity.versionNum)
        val _tmpServerId: Long? = entity.serverId
        if (_tmpServerId == null) {
          statement.bindNull(24)
        } else {
          statement.bindLong(24, _tmpServerId)
        }
        val _tmp_5: Long = Converters.dateTimeToTimestamp(entity.lastChangedDate)!!
        statement.bindLong(25, _tmp_5)
        val _tmpRestState: String? = Converters.restStateToString(entity.restState)
        if (_tmpRestState == null) {
          statement.bindNull(26)
        } else {
          statement.bindText(26, _tmpRestState)
        }
      }
    }
    this.__deleteAdapterOfDvir = object : EntityDeleteOrUpdateAdapter<Dvir>() {
      protected override fun createQuery(): String {
        // Removes only the row with the entity's local _id, so a DVIR not yet synced (null
        // serverId) is deleted too.
        return "DELETE FROM `dvir` WHERE `_id` = ?"
      }

      // Only placeholder 1 is bound, using the local id. Every other field is ignored, so an
      // entity whose other fields are out of date still deletes the row that carries its id.
      protected override fun bind(statement: SQLiteStatement, entity: Dvir) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfDvir = object : EntityDeleteOrUpdateAdapter<Dvir>() {
      protected override fun createQuery(): String {
        // The row is matched by its local _id, so a DVIR not yet synced (null serverId) is
        // updated too.
        return "UPDATE OR ABORT `dvir` SET `accountServerId` = ?,`certifyMessage` = ?,`condition` = ?,`endTime` = ?,`generalComments` = ?,`inspectionType` = ?,`inspectorType` = ?,`location` = ?,`odometerKm` = ?,`startTime` = ?,`status` = ?,`userServerId` = ?,`driverName` = ?,`driverDate` = ?,`mechanicName` = ?,`mechanicDate` = ?,`mechanicComment` = ?,`reviewerName` = ?,`reviewerDate` = ?,`reviewerComment` = ?,`allowedSignatures` = ?,`_id` = ?,`versionNum` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"
      }

      // Binds SET values 1 to 26 with the same order and conversions as the insert adapters. _id
      // is rewritten at 22 and matched at 27 with the same entity.id, so the row's key stays the
      // same. UPDATE OR ABORT throws if the new values break a constraint.
      protected override fun bind(statement: SQLiteStatement, entity: Dvir) {
        statement.bindLong(1, entity.accountServerId)
        val _tmpCertifyMessage: String? = entity.certifyMessage
        if (_tmpCertifyMessage == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpCertifyMessage)
        }
        val _tmpCondition: DvirCondition? = entity.condition
        if (_tmpCondition == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpCondition.name)
        }
        val _tmp: Long? = Converters.dateTimeToTimestamp(entity.endTime)
        if (_tmp == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmp)
        }
        val _tmpGeneralComments: String? = entity.generalComments
        if (_tmpGeneralComments == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpGeneralComments)
        }
        val _tmpInspectionType: String = Converters.inspectionTypeToString(entity.inspectionType)
        if (_tmpInspectionType == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpInspectionType)
        }
        val _tmpInspectorType: String = Converters.inspectorTypeToString(entity.inspectorType)
        if (_tmpInspectorType == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpInspectorType)
        }
        val _tmpLocation: String? = entity.location
        if (_tmpLocation == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpLocation)
        }
        statement.bindDouble(9, entity.odometerKm)
        // As on insert, a null startTime (and, at 25, a null lastChangedDate) throws
        // NullPointerException before the update runs, so the stored row is left as it was.
        val _tmp_1: Long = Converters.dateTimeToTimestamp(entity.startTime)!!
        statement.bindLong(10, _tmp_1)
        val _tmpStatus: String = Converters.dvirStatusToString(entity.status)
        if (_tmpStatus == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpStatus)
        }
        statement.bindLong(12, entity.userServerId)
        val _tmpDriverName: String? = entity.driverName
        if (_tmpDriverName == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpDriverName)
        }
        val _tmp_2: Long? = Converters.dateTimeToTimestamp(entity.driverDate)
        if (_tmp_2 == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmp_2)
        }
        val _tmpMechanicName: String? = entity.mechanicName
        if (_tmpMechanicName == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpMechanicName)
        }
        val _tmp_3: Long? = Converters.dateTimeToTimestamp(entity.mechanicDate)
        if (_tmp_3 == null) {
          statement.bindNull(16)
        } else {
          statement.bindLong(16, _tmp_3)
        }
        val _tmpMechanicComment: String? = entity.mechanicComment
        if (_tmpMechanicComment == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmpMechanicComment)
        }
        val _tmpReviewerName: String? = entity.reviewerName
        if (_tmpReviewerName == null) {
          statement.bindNull(18)
        } else {
          statement.bindText(18, _tmpReviewerName)
        }
        val _tmp_4: Long? = Converters.dateTimeToTimestamp(entity.reviewerDate)
        if (_tmp_4 == null) {
          statement.bindNull(19)
        } else {
          statement.bindLong(19, _tmp_4)
        }
        val _tmpReviewerComment: String? = entity.reviewerComment
        if (_tmpReviewerComment == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmpReviewerComment)
        }
        val _tmpAllowedSignatures: String = Converters.dvirSignatureTypesToString(entity.allowedSignatures)
        if (_tmpAllowedSignatures == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmpAllowedSignatures)
        }
        statement.bindLong(22, entity.id)
        statement.bindLong(23, entity.versionNum)
        val _tmpServerId: Long? = entity.serverId
        if (_tmpServerId == null) {
          statement.bindNull(24)
        } else {
          statement.bindLong(24, _tmpServerId)
        }
        val _tmp_5: Long = Converters.dateTimeToTimestamp(entity.lastChangedDate)!!
        statement.bindLong(25, _tmp_5)
        val _tmpRestState: String? = Converters.restStateToString(entity.restState)
        if (_tmpRestState == null) {
          statement.bindNull(26)
        } else {
          statement.bindText(26, _tmpRestState)
        }
        // Placeholder 27 is the WHERE key (the row's local id), bound after the 26 SET values.
        statement.bindLong(27, entity.id)
      }
    }
  }

  // Columns missing from the result set (index -1) are left at the entity's defaults.
  fun __entityStatementConverter_comSolnoniaVtlibModelImplDvir(statement: SQLiteStatement): Dvir {
    // Each column is looked up by name in this statement's result, so the mapping works for any
    // SELECT whose column names match, in any order. A name that is absent from the result gives
    // -1, and that field is skipped below.
    val _columnIndexOfAccountServerId: Int = getColumnIndex(statement, "accountServerId")
    val _columnIndexOfCertifyMessage: Int = getColumnIndex(statement, "certifyMessage")
    val _columnIndexOfCondition: Int = getColumnIndex(statement, "condition")
    val _columnIndexOfEndTime: Int = getColumnIndex(statement, "endTime")
    val _columnIndexOfGeneralComments: Int = getColumnIndex(statement, "generalComments")
    val _columnIndexOfInspectionType: Int = getColumnIndex(statement, "inspectionType")
    val _columnIndexOfInspectorType: Int = getColumnIndex(statement, "inspectorType")
    val _columnIndexOfLocation: Int = getColumnIndex(statement, "location")
    val _columnIndexOfOdometerKm: Int = getColumnIndex(statement, "odometerKm")
    val _columnIndexOfStartTime: Int = getColumnIndex(statement, "startTime")
    val _columnIndexOfStatus: Int = getColumnIndex(statement, "status")
    val _columnIndexOfUserServerId: Int = getColumnIndex(statement, "userServerId")
    val _columnIndexOfDriverName: Int = getColumnIndex(statement, "driverName")
    val _columnIndexOfDriverDate: Int = getColumnIndex(statement, "driverDate")
    val _columnIndexOfMechanicName: Int = getColumnIndex(statement, "mechanicName")
    val _columnIndexOfMechanicDate: Int = getColumnIndex(statement, "mechanicDate")
    val _columnIndexOfMechanicComment: Int = getColumnIndex(statement, "mechanicComment")
    val _columnIndexOfReviewerName: Int = getColumnIndex(statement, "reviewerName")
    val _columnIndexOfReviewerDate: Int = getColumnIndex(statement, "reviewerDate")
    val _columnIndexOfReviewerComment: Int = getColumnIndex(statement, "reviewerComment")
    val _columnIndexOfAllowedSignatures: Int = getColumnIndex(statement, "allowedSignatures")
    val _columnIndexOfId: Int = getColumnIndex(statement, "_id")
    val _columnIndexOfVersionNum: Int = getColumnIndex(statement, "versionNum")
    val _columnIndexOfServerId: Int = getColumnIndex(statement, "serverId")
    val _columnIndexOfLastChangedDate: Int = getColumnIndex(statement, "lastChangedDate")
    val _columnIndexOfRestState: Int = getColumnIndex(statement, "restState")
    // Starts from a default Dvir and overwrites only the fields whose columns are present. For
    // example, a query that selects only _id and serverId returns an entity with those two fields
    // set and everything else left at the constructor's defaults.
    val _entity: Dvir = Dvir()
    if (_columnIndexOfAccountServerId != -1) {
      _entity.accountServerId = statement.getLong(_columnIndexOfAccountServerId)
    }
    if (_columnIndexOfCertifyMessage != -1) {
      _entity.certifyMessage = statement.getText(_columnIndexOfCertifyMessage)
    }
    if (_columnIndexOfCondition != -1) {
      // A NULL condition column is read as null before EnumUtils.getEnum is called, and null is
      // also the last argument given to that call.
      val _tmpCondition: String? = if (statement.isNull(_columnIndexOfCondition)) null else statement.getText(_columnIndexOfCondition)
      _entity.condition = EnumUtils.getEnum(DvirCondition::class.java, _tmpCondition, null)
    }
    if (_columnIndexOfEndTime != -1) {
      // A NULL endTime passes null into dateTimeFromTimestamp rather than being read as 0.
      // driverDate, mechanicDate and reviewerDate below are read the same way.
      val _tmpEndTime: Long? = if (statement.isNull(_columnIndexOfEndTime)) null else statement.getLong(_columnIndexOfEndTime)
      _entity.endTime = Converters.dateTimeFromTimestamp(_tmpEndTime)
    }
    if (_columnIndexOfGeneralComments != -1) {
      if (statement.isNull(_columnIndexOfGeneralComments)) {
        _entity.generalComments = null
      } else {
        _entity.generalComments = statement.getText(_columnIndexOfGeneralComments)
      }
    }
    if (_columnIndexOfInspectionType != -1) {
      val _tmpInspectionType: String = statement.getText(_columnIndexOfInspectionType)
      _entity.inspectionType = Converters.inspectionTypeFromString(_tmpInspectionType)
    }
    if (_columnIndexOfInspectorType != -1) {
      val _tmpInspectorType: String = statement.getText(_columnIndexOfInspectorType)
      _entity.inspectorType = Converters.inspectorTypeFromString(_tmpInspectorType)
    }
    if (_columnIndexOfLocation != -1) {
      _entity.location = statement.getText(_columnIndexOfLocation)
    }
    if (_columnIndexOfOdometerKm != -1) {
      _entity.odometerKm = statement.getDouble(_columnIndexOfOdometerKm)
    }
    if (_columnIndexOfStartTime != -1) {
      // When the startTime column is present but holds NULL, the converter's null result throws
      // IllegalStateException and the whole read fails. When the column is absent, this block is
      // skipped and the default startTime remains.
      val _tmpStartTime: Long? = if (statement.isNull(_columnIndexOfStartTime)) null else statement.getLong(_columnIndexOfStartTime)
      val _tmpStartDateTime: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpStartTime)
      if (_tmpStartDateTime == null) {
        throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
      }
      _entity.startTime = _tmpStartDateTime
    }
    if (_columnIndexOfStatus != -1) {
      val _tmpStatus: String = statement.getText(_columnIndexOfStatus)
      _entity.status = Converters.dvirStatusFromString(_tmpStatus)
    }
    if (_columnIndexOfUserServerId != -1) {
      _entity.userServerId = statement.getLong(_columnIndexOfUserServerId)
    }
    if (_columnIndexOfDriverName != -1) {
      _entity.driverName = statement.getText(_columnIndexOfDriverName)
    }
    if (_columnIndexOfDriverDate != -1) {
      val _tmpDriverDate: Long? = if (statement.isNull(_columnIndexOfDriverDate)) null else statement.getLong(_columnIndexOfDriverDate)
      _entity.driverDate = Converters.dateTimeFromTimestamp(_tmpDriverDate)
    }
    if (_columnIndexOfMechanicName != -1) {
      if (statement.isNull(_columnIndexOfMechanicName)) {
        _entity.mechanicName = null
      } else {
        _entity.mechanicName = statement.getText(_columnIndexOfMechanicName)
      }
    }
    if (_columnIndexOfMechanicDate != -1) {
      val _tmpMechanicDate: Long? = if (statement.isNull(_columnIndexOfMechanicDate)) null else statement.getLong(_columnIndexOfMechanicDate)
      _entity.mechanicDate = Converters.dateTimeFromTimestamp(_tmpMechanicDate)
    }
    if (_columnIndexOfMechanicComment != -1) {
      if (statement.isNull(_columnIndexOfMechanicComment)) {
        _entity.mechanicComment = null
      } else {
        _entity.mechanicComment = statement.getText(_columnIndexOfMechanicComment)
      }
    }
    if (_columnIndexOfReviewerName != -1) {
      if (statement.isNull(_columnIndexOfReviewerName)) {
        _entity.reviewerName = null
      } else {
        _entity.reviewerName = statement.getText(_columnIndexOfReviewerName)
      }
    }
    if (_columnIndexOfReviewerDate != -1) {
      val _tmpReviewerDate: Long? = if (statement.isNull(_columnIndexOfReviewerDate)) null else statement.getLong(_columnIndexOfReviewerDate)
      _entity.reviewerDate = Converters.dateTimeFromTimestamp(_tmpReviewerDate)
    }
    if (_columnIndexOfReviewerComment != -1) {
      if (statement.isNull(_columnIndexOfReviewerComment)) {
        _entity.reviewerComment = null
      } else {
        _entity.reviewerComment = statement.getText(_columnIndexOfReviewerComment)
      }
    }
    if (_columnIndexOfAllowedSignatures != -1) {
      // The stored text is parsed back into the allowedSignatures value by
      // dvirSignatureTypesFromString, which mirrors the way it was written on insert and update.
      val _tmpAllowedSignatures: String = statement.getText(_columnIndexOfAllowedSignatures)
      _entity.allowedSignatures = Converters.dvirSignatureTypesFromString(_tmpAllowedSignatures)
    }
    if (_columnIndexOfId != -1) {
      _entity.id = statement.getLong(_columnIndexOfId)
    }
    if (_columnIndexOfVersionNum != -1) {
      _entity.versionNum = statement.getLong(_columnIndexOfVersionNum)
    }
    if (_columnIndexOfServerId != -1) {
      // serverId keeps NULL as null, so a row without a server id maps back to an entity whose
      // serverId is null, not 0.
      if (statement.isNull(_columnIndexOfServerId)) {
        _entity.serverId = null
      } else {
        _entity.serverId = statement.getLong(_columnIndexOfServerId)
      }
    }
    if (_columnIndexOfLastChangedDate != -1) {
      val _tmpLastChangedDate: Long? = if (statement.isNull(_columnIndexOfLastChangedDate)) null else statement.getLong(_columnIndexOfLastChangedDate)
      // lastChangedDate has the same rule as startTime: a present NULL column throws
      // IllegalStateException, while an absent column keeps the entity's default.
      val _tmpLastChangedDateTime: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpLastChangedDate)
      if (_tmpLastChangedDateTime == null) {
        throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
      }
      _entity.lastChangedDate = _tmpLastChangedDateTime
    }
    if (_columnIndexOfRestState != -1) {
      // restState is read as nullable text and passed straight to restStateFromString, NULL
      // included.
      val _tmpRestState: String? = if (statement.isNull(_columnIndexOfRestState)) null else statement.getText(_columnIndexOfRestState)
      _entity.restState = Converters.restStateFromString(_tmpRestState)
    }
    return _entity
  }

  /**
   * Returns how many rows were deleted. The result is 0 when no row has this local _id.
   */
  public override fun _delete(obj: Dvir): Int = performBlocking(db = __db, isReadOnly = false, inTransaction = true, block = { it: SQLiteConnection -> __deleteAdapterOfDvir.handle(it, obj) })

  /**
   * Returns the id that insertAndReturnId reports for the new row. A key conflict throws instead
   * of returning, because the adapter's SQL uses OR ABORT.
   */
  public override fun _insert(obj: Dvir): Long = performBlocking(db = __db, isReadOnly = false, inTransaction = true, block = { it: SQLiteConnection -> __insertAdapterOfDvir.insertAndReturnId(it, obj) })

  /**
   * Uses the REPLACE adapter, so a conflicting row is removed first. The returned id is the one
   * reported for the row just inserted.
   */
  public override fun _insertWithReplaceOnConflict(obj: Dvir): Long = performBlocking(db = __db, isReadOnly = false, inTransaction = true, block = { it: SQLiteConnection -> __insertAdapterOfDvir_1.insertAndReturnId(it, obj) })

  /**
   * Returns how many rows changed. The result is 0 when no row has this local _id.
   */
  public override fun _update(obj: Dvir): Int = performBlocking(db = __db, isReadOnly = false, inTransaction = true, block = { it: SQLiteConnection -> __updateAdapterOfDvir.handle(it, obj) })

  /**
   * Runs the base-class batch delete inside a write transaction opened by performBlocking. The
   * connection handed to the block is not used directly.
   */
  public override fun deleteBatchByServerIds(serverIds: Collection<Long>): Int = performBlocking(db = __db, isReadOnly = false, inTransaction = true, block = { it: SQLiteConnection -> super.deleteBatchByServerIds(serverIds) })

  /**
   * Runs the base-class delete by userServerId inside a write transaction. The block ignores its
   * connection argument and returns the base method's count.
   */
  public override fun deleteByUserServerId(id: Long): Int = performBlocking(db = __db, isReadOnly = false, inTransaction = true, block = { it: SQLiteConnection -> super.deleteByUserServerId(id) })

  /**
   * Passes the database and the caller's query to the rawQueryLocalIds helper, with no
   * performBlocking call in this method.
   */
  public override fun getLocalIdsByServerIdsViaQuery(query: SupportSQLiteQuery): List<ServerIdToLocalId> = rawQueryLocalIds(__db, query)

  /**
   * Reads only the first column of the first row and ignores later rows. Zero rows, or a NULL in
   * that column, give null.
   */
  public override fun getLongViaQuery(query: SupportSQLiteQuery): Long? {
    // Copies the caller's query into a RoomRawQuery so that its SQL text and its bound arguments
    // can be applied to a statement prepared on the connection performBlocking supplies.
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performBlocking(db = __db, isReadOnly = true, inTransaction = false, block = { it: SQLiteConnection ->
        val _stmt: SQLiteStatement = it.prepare(_sql)
        try {
          // Applies the caller's argument bindings to the freshly prepared statement. This must
          // happen before the first step, or the placeholders would be unset when the query runs.
          _rawQuery.getBindingFunction().invoke(_stmt)
          val _result: Long?
          if (_stmt.step()) {
            if (_stmt.isNull(0)) {
              _result = null
            } else {
              _result = _stmt.getLong(0)
            }
          } else {
            _result = null
          }
          return@performBlocking _result
        } finally {
          // The statement is closed in finally, so it is released even when binding, stepping or
          // reading throws.
          _stmt.close()
        }
      })
  }

  /**
   * Collects column 0 of every row, keeping SQL NULLs as null entries so that the list has exactly
   * one element per row. For example, rows holding 5, NULL and 9 give [5, null, 9], and no rows
   * give an empty list.
   */
  public override fun getServerIdsViaQuery(query: SupportSQLiteQuery): MutableList<Long?> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performBlocking(db = __db, isReadOnly = true, inTransaction = false, block = { it: SQLiteConnection ->
        val _stmt: SQLiteStatement = it.prepare(_sql)
        try {
          _rawQuery.getBindingFunction().invoke(_stmt)
          val _result: MutableList<Long?> = ArrayList()
          while (_stmt.step()) {
            val _item: Long?
            if (_stmt.isNull(0 - 0)) {
              _item = null
            } else {
              _item = _stmt.getLong(0 - 0)
            }
            _result.add(_item)
          }
          return@performBlocking _result
        } finally {
          _stmt.close()
        }
      })
  }

  /**
   * Passes the database and the query to the rawQueryTableInfo helper. The helper does the
   * reading, with no performBlocking call here.
   */
  public override fun getTableInfo(query: SupportSQLiteQuery): List<ModelTableInfo> = rawQueryTableInfo(__db, query)

  /**
   * Turns every row of a caller-built query into a Dvir through the statement converter. The
   * query's column names decide which fields are filled, so a narrower SELECT yields entities that
   * are only partly populated.
   */
  public override fun getViaQuery(query: SupportSQLiteQuery): MutableList<Dvir> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performBlocking(db = __db, isReadOnly = true, inTransaction = false, block = { it: SQLiteConnection ->
        val _stmt: SQLiteStatement = it.prepare(_sql)
        try {
          _rawQuery.getBindingFunction().invoke(_stmt)
          val _result: MutableList<Dvir> = ArrayList()
          while (_stmt.step()) {
            val _item: Dvir
            _item = __entityStatementConverter_comSolnoniaVtlibModelImplDvir(_stmt)
            _result.add(_item)
          }
          return@performBlocking _result
        } finally {
          _stmt.close()
        }
      })
  }

  /**
   * Runs the base-class three-argument update inside a write transaction, passing both flags
   * through unchanged.
   */
  public override fun update(obj: Dvir, firstFlag: Boolean, secondFlag: Boolean): Int = performBlocking(db = __db, isReadOnly = false, inTransaction = true, block = { it: SQLiteConnection -> super.update(obj, firstFlag, secondFlag) })

  /**
   * Calls super.update with both flags false. That goes straight to the base implementation rather
   * than through the three-argument override above, so only one performBlocking wraps the work.
   */
  public override fun update(obj: Dvir): Int = performBlocking(db = __db, isReadOnly = false, inTransaction = true, block = { it: SQLiteConnection -> super.update(obj, false, false) })

  /**
   * Runs the base-class restState update for the given local id inside a write transaction and
   * returns its count.
   */
  public override fun updateRestState(id: Long, restState: RestState): Int = performBlocking(db = __db, isReadOnly = false, inTransaction = true, block = { it: SQLiteConnection -> super.updateRestState(id, restState) })

  /**
   * Inserts the objects in list order and returns their ids in that same order. A conflict on any
   * element throws, and because all of the inserts share one transaction, none of them is kept.
   */
  public override fun _insert(objects: List<Dvir>): List<Long> = performBlocking(db = __db, isReadOnly = false, inTransaction = true, block = { it: SQLiteConnection -> __insertAdapterOfDvir.insertAndReturnIdsList(it, objects) })

  /**
   * Each object updates the row with its own local _id, all in one transaction. The result is the
   * total number of rows changed. Objects with no such row add 0.
   */
  public override fun _update(objects: List<Dvir>): Int = performBlocking(db = __db, isReadOnly = false, inTransaction = true, block = { it: SQLiteConnection -> __updateAdapterOfDvir.handleMultiple(it, objects) })

  /**
   * Returns this user's DVIRs that started within [from, to) and are linked through DvirToDvirForm
   * to a form for any of the given equipment ids. Rows whose restState is 'DELETING' are excluded.
   */
  public override fun getAllDvirByEquipmentsWithinRange(
    equipmentIds: List<Long>,
    userServerId: Long,
    from: KotlinxDateTime,
    to: KotlinxDateTime
  ): List<Dvir> = performBlocking(__db, true, false) { _connection ->
    val _inSql: String = equipmentIds.joinToString(",") { "?" }
    // DISTINCT collapses the duplicates the joins would create when one DVIR links to several
    // matching forms. The range is half-open, so a DVIR starting exactly at to is left out. The
    // restState test also excludes rows with a NULL restState, because comparing NULL with !=
    // yields NULL rather than true.
    val _sql: String =
        """
        |
        |        SELECT DISTINCT a.* FROM Dvir a
        |        INNER JOIN DvirToDvirForm b ON a._id = b.dvirId
        |        INNER JOIN DvirForm c ON c._id = b.dvirFormId
        |        WHERE a.restState != 'DELETING'
        |        AND a.startTime >= ?
        |        AND a.startTime < ?
        |        AND a.userServerId = ?
        |        AND c.equipmentId IN ($_inSql)
        |    
        """.trimMargin()
    // use closes the prepared statement when the block ends, whether it returns normally or
    // throws.
    _connection.prepare(_sql).use { _stmt ->
      // The range bounds, the user, then one placeholder per equipment id, in that order.
      _stmt.bindLong(1, Converters.dateTimeToTimestamp(from)!!)
      _stmt.bindLong(2, Converters.dateTimeToTimestamp(to)!!)
      _stmt.bindLong(3, userServerId)
      // Equipment placeholders start at 4, after the three fixed bindings. For two ids, the first
      // is bound at 4 and the second at 5, matching the order of "?,?" in _inSql.
      var _argIndex: Int = 4
      for (_item in equipmentIds) {
        _stmt.bindLong(_argIndex, _item)
        _argIndex++
      }
      val _result: MutableList<Dvir> = mutableListOf()
      // Each matching row is mapped through the same statement converter as getViaQuery. Because
      // the query selects a.*, every Dvir column is present and every field is filled.
      while (_stmt.step()) {
        _result.add(__entityStatementConverter_comSolnoniaVtlibModelImplDvir(_stmt))
      }
      _result
    }
  }

  /**
   * Runs the certified-DVIR lookup of [UserServerIdQuery] (kind 0) in a read transaction.
   */
  @Suppress("UNCHECKED_CAST")
  public override fun getAllCertifiedDvirWithinRange(userServerId: Long, startTime: String, endTime: String): List<Dvir> =
    performBlocking(__db, true, false) { _connection ->
      UserServerIdQuery(userServerId, startTime, endTime, null, 0).invoke(_connection) as List<Dvir>
    }
}
