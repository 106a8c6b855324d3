/*
 * Implements the DriverStatus DAO on Room's connection API. Four statement adapters built in init
 * turn a DriverStatus into bound parameters, and a row converter turns a result row back into a
 * DriverStatus. Write methods run through performBlocking with a writable connection inside a
 * transaction, and the query methods run read-only without one. Several overrides only wrap the
 * matching base-class method in that transaction, so its changes commit or roll back together. The
 * helper classes in this package reach the database and adapters through the public fields.
 */
package com.solnonia.vtlib.room.dao

import androidx.sqlite.db.SupportSQLiteQuery
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.model.impl.DriverStatus
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.converters.Converters
import com.solnonia.hosrules.model.getEventTypeFrom

/**
 * The constructor hands the entity class to DriverStatusDao, and init then builds the adapters
 * that the write methods and the helper classes share.
 */
@Suppress("UNCHECKED_CAST")
class DriverStatusDao_Impl(
  database: AppDatabase,
) : DriverStatusDao(database, DriverStatus::class.java, 1) {
  /**
   * The database that every performBlocking call in this class runs against;
   * DriverStatusInsertAndPrune reads it through this field too.
   */
  val __db: AppDatabase

  /**
   * INSERT OR ABORT adapter: a row whose key already exists fails the statement instead of being
   * replaced.
   */
  val __insertAdapterOfDriverStatus: EntityInsertAdapter<DriverStatus>

  /**
   * Deletes by the _id primary key alone, so no other field of the passed entity affects which row
   * goes.
   */
  val __deleteAdapterOfDriverStatus: EntityDeleteOrUpdateAdapter<DriverStatus>

  /**
   * Rewrites every column of the row whose _id equals the entity's id.
   */
  val __updateAdapterOfDriverStatus: EntityDeleteOrUpdateAdapter<DriverStatus>

  val __converters: Converters = Converters()

  /**
   * INSERT OR REPLACE adapter used by _insertWithReplaceOnConflict; a row with a clashing key is
   * replaced by the new one.
   */
  val __insertAdapterOfDriverStatus_1: EntityInsertAdapter<DriverStatus>
  init {
    this.__db = database
    // Each adapter is created once and reused; it prepares the SQL from createQuery and calls bind
    // once per entity.
    this.__insertAdapterOfDriverStatus = object : EntityInsertAdapter<DriverStatus>() {
      // nullif(?, 0) on _id turns an id of 0 into NULL, so the database assigns the key; a new
      // DriverStatus with id 0 gets the next rowid, while one with id 42 is stored as 42.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `DriverStatus` (`accountServerId`,`assetId`,`availableBreak`,`availableCycle`,`availableDrive`,`availableShift`,`engineHours`,`eventTime`,`eventType`,`fuelLevel`,`gainTimeHowMuch`,`gainTimeHowMuchNextDay`,`gainTimeWhen`,`gainTimeWhich`,`gpsSource`,`heading`,`latitude`,`longitude`,`location`,`mobileOSVersion`,`nextViolation`,`nextViolationTimestamp`,`odometerKm`,`softwareVersion`,`speedKph`,`userServerId`,`vbusConnected`,`vehiclePowerOn`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?)"

      // Parameter positions follow the column list in createQuery one to one, so adding or
      // reordering a column means changing both. Nullable values bind NULL, converted types go
      // through Converters first, and booleans become 1 or 0.
      protected override fun bind(statement: SQLiteStatement, entity: DriverStatus) {
        statement.bindLong(1, entity.accountServerId)
        val _tmpAssetId: Long? = entity.assetId
        if (_tmpAssetId == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpAssetId)
        }
        val _tmp: RDuration? = entity.availableBreak
        // The converter turns the RDuration into a Long, and a null result is bound as SQL NULL.
        val _tmp_1: Long? = Converters.durationToString(_tmp)
        if (_tmp_1 == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmp_1)
        }
        val _tmp_2: RDuration? = entity.availableCycle
        val _tmp_3: Long? = Converters.durationToString(_tmp_2)
        if (_tmp_3 == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmp_3)
        }
        val _tmp_4: Long? = Converters.durationToString(entity.availableDrive)
        if (_tmp_4 == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmp_4)
        }
        val _tmp_5: Long? = Converters.durationToString(entity.availableShift)
        if (_tmp_5 == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmp_5)
        }
        val _tmp_6: Long? = Converters.durationToString(entity.engineHours)
        if (_tmp_6 == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmp_6)
        }
        // eventTime is stored as a Long timestamp, which the cutoff delete and the ORDER BY
        // eventTime queries compare as numbers.
        val _tmp_7: Long? = Converters.dateTimeToTimestamp(entity.eventTime)
        if (_tmp_7 == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmp_7)
        }
        // eventType is bound as converted text with no null branch, unlike the optional fields
        // around it.
        statement.bindText(9, Converters.eventTypeToString(entity.eventType))
        val _tmpFuelLevel: Int? = entity.fuelLevel
        if (_tmpFuelLevel == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpFuelLevel.toLong())
        }
        // The gain-time durations are converted like the availability fields, but the row
        // converter below treats them as required when reading.
        val _tmpGainTimeHowMuch: Long? = Converters.durationToString(entity.gainTimeHowMuch)
        if (_tmpGainTimeHowMuch == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpGainTimeHowMuch)
        }
        val _tmpGainTimeHowMuchNextDay: Long? =
            Converters.durationToString(entity.gainTimeHowMuchNextDay)
        if (_tmpGainTimeHowMuchNextDay == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpGainTimeHowMuchNextDay)
        }
        val _tmp_8: Long? = Converters.dateTimeToTimestamp(entity.gainTimeWhen)
        if (_tmp_8 == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmp_8)
        }
        // gainTimeWhich is bound as text without a null check, and the converter later reads it
        // back as a required String.
        statement.bindText(14, entity.gainTimeWhich)
        // gpsSource is stored as the text its converter produces, or NULL.
        val _tmp_9: String? = Converters.gpsSourceToString(entity.gpsSource)
        if (_tmp_9 == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmp_9)
        }
        // heading is widened from Int to Long because integers are bound as Long.
        statement.bindLong(16, entity.heading.toLong())
        statement.bindDouble(17, entity.latitude)
        statement.bindDouble(18, entity.longitude)
        val _tmpLocation: String? = entity.location
        if (_tmpLocation == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmpLocation)
        }
        val _tmpMobileOSVersion: String? = entity.mobileOSVersion
        if (_tmpMobileOSVersion == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmpMobileOSVersion)
        }
        val _tmpNextViolation: String? = entity.nextViolation
        if (_tmpNextViolation == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmpNextViolation)
        }
        val _tmp_10: Long? =
            Converters.dateTimeToTimestamp(entity.nextViolationTimestamp)
        if (_tmp_10 == null) {
          statement.bindNull(22)
        } else {
          statement.bindLong(22, _tmp_10)
        }
        // odometerKm, like latitude, longitude and speedKph, is bound as a double with no null
        // branch.
        statement.bindDouble(23, entity.odometerKm)
        val _tmpSoftwareVersion: String? = entity.softwareVersion
        if (_tmpSoftwareVersion == null) {
          statement.bindNull(24)
        } else {
          statement.bindText(24, _tmpSoftwareVersion)
        }
        statement.bindDouble(25, entity.speedKph)
        statement.bindLong(26, entity.userServerId)
        // true is stored as 1 and false as 0, and the readers treat only 1 as true.
        statement.bindLong(27, if (entity.vbusConnected) 1L else 0L)
        statement.bindLong(28, if (entity.vehiclePowerOn) 1L else 0L)
        // An id of 0 bound here becomes NULL through nullif in the query.
        statement.bindLong(29, entity.id)
        val _tmpServerId: Long? = entity.serverId
        if (_tmpServerId == null) {
          statement.bindNull(30)
        } else {
          statement.bindLong(30, _tmpServerId)
        }
        // lastChangedDate is written like eventTime; when read back it is required only if its
        // column is in the result.
        val _tmp_11: Long? = Converters.dateTimeToTimestamp(entity.lastChangedDate)
        if (_tmp_11 == null) {
          statement.bindNull(31)
        } else {
          statement.bindLong(31, _tmp_11)
        }
        val _tmp_12: String? = Converters.restStateToString(entity.restState)
        if (_tmp_12 == null) {
          statement.bindNull(32)
        } else {
          statement.bindText(32, _tmp_12)
        }
      }
    }
    this.__deleteAdapterOfDriverStatus = object : EntityDeleteOrUpdateAdapter<DriverStatus>() {
      // The single parameter is the entity's id.
      protected override fun createQuery(): String = "DELETE FROM `DriverStatus` WHERE `_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DriverStatus) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfDriverStatus = object : EntityDeleteOrUpdateAdapter<DriverStatus>() {
      // UPDATE OR ABORT sets _id to the entity's id and matches on that same id, so the key does
      // not change; an id with no matching row updates nothing and counts 0.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `DriverStatus` SET `accountServerId` = ?,`assetId` = ?,`availableBreak` = ?,`availableCycle` = ?,`availableDrive` = ?,`availableShift` = ?,`engineHours` = ?,`eventTime` = ?,`eventType` = ?,`fuelLevel` = ?,`gainTimeHowMuch` = ?,`gainTimeHowMuchNextDay` = ?,`gainTimeWhen` = ?,`gainTimeWhich` = ?,`gpsSource` = ?,`heading` = ?,`latitude` = ?,`longitude` = ?,`location` = ?,`mobileOSVersion` = ?,`nextViolation` = ?,`nextViolationTimestamp` = ?,`odometerKm` = ?,`softwareVersion` = ?,`speedKph` = ?,`userServerId` = ?,`vbusConnected` = ?,`vehiclePowerOn` = ?,`_id` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"

      // Binds the same 32 values in the same order as the insert adapter, then the id again as
      // parameter 33.
      protected override fun bind(statement: SQLiteStatement, entity: DriverStatus) {
        statement.bindLong(1, entity.accountServerId)
        val _tmpAssetId: Long? = entity.assetId
        if (_tmpAssetId == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpAssetId)
        }
        val _tmp: RDuration? = entity.availableBreak
        val _tmp_1: Long? = Converters.durationToString(_tmp)
        if (_tmp_1 == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmp_1)
        }
        val _tmp_2: RDuration? = entity.availableCycle
        val _tmp_3: Long? = Converters.durationToString(_tmp_2)
        if (_tmp_3 == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmp_3)
        }
        val _tmp_4: Long? = Converters.durationToString(entity.availableDrive)
        if (_tmp_4 == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmp_4)
        }
        val _tmp_5: Long? = Converters.durationToString(entity.availableShift)
        if (_tmp_5 == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmp_5)
        }
        val _tmp_6: Long? = Converters.durationToString(entity.engineHours)
        if (_tmp_6 == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmp_6)
        }
        val _tmp_7: Long? = Converters.dateTimeToTimestamp(entity.eventTime)
        if (_tmp_7 == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmp_7)
        }
        statement.bindText(9, Converters.eventTypeToString(entity.eventType))
        val _tmpFuelLevel: Int? = entity.fuelLevel
        if (_tmpFuelLevel == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpFuelLevel.toLong())
        }
        val _tmpGainTimeHowMuch: Long? = Converters.durationToString(entity.gainTimeHowMuch)
        if (_tmpGainTimeHowMuch == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpGainTimeHowMuch)
        }
        val _tmpGainTimeHowMuchNextDay: Long? =
            Converters.durationToString(entity.gainTimeHowMuchNextDay)
        if (_tmpGainTimeHowMuchNextDay == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpGainTimeHowMuchNextDay)
        }
        val _tmp_8: Long? = Converters.dateTimeToTimestamp(entity.gainTimeWhen)
        if (_tmp_8 == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmp_8)
        }
        statement.bindText(14, entity.gainTimeWhich)
        val _tmp_9: String? = Converters.gpsSourceToString(entity.gpsSource)
        if (_tmp_9 == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmp_9)
        }
        statement.bindLong(16, entity.heading.toLong())
        statement.bindDouble(17, entity.latitude)
        statement.bindDouble(18, entity.longitude)
        val _tmpLocation: String? = entity.location
        if (_tmpLocation == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmpLocation)
        }
        val _tmpMobileOSVersion: String? = entity.mobileOSVersion
        if (_tmpMobileOSVersion == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmpMobileOSVersion)
        }
        val _tmpNextViolation: String? = entity.nextViolation
        if (_tmpNextViolation == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmpNextViolation)
        }
        val _tmp_10: Long? =
            Converters.dateTimeToTimestamp(entity.nextViolationTimestamp)
        if (_tmp_10 == null) {
          statement.bindNull(22)
        } else {
          statement.bindLong(22, _tmp_10)
        }
        statement.bindDouble(23, entity.odometerKm)
        val _tmpSoftwareVersion: String? = entity.softwareVersion
        if (_tmpSoftwareVersion == null) {
          statement.bindNull(24)
        } else {
          statement.bindText(24, _tmpSoftwareVersion)
        }
        statement.bindDouble(25, entity.speedKph)
        statement.bindLong(26, entity.userServerId)
        statement.bindLong(27, if (entity.vbusConnected) 1L else 0L)
        statement.bindLong(28, if (entity.vehiclePowerOn) 1L else 0L)
        statement.bindLong(29, entity.id)
        val _tmpServerId: Long? = entity.serverId
        if (_tmpServerId == null) {
          statement.bindNull(30)
        } else {
          statement.bindLong(30, _tmpServerId)
        }
        val _tmp_11: Long? = Converters.dateTimeToTimestamp(entity.lastChangedDate)
        if (_tmp_11 == null) {
          statement.bindNull(31)
        } else {
          statement.bindLong(31, _tmp_11)
        }
        val _tmp_12: String? = Converters.restStateToString(entity.restState)
        if (_tmp_12 == null) {
          statement.bindNull(32)
        } else {
          statement.bindText(32, _tmp_12)
        }
        // Parameter 33 feeds the WHERE clause.
        statement.bindLong(33, entity.id)
      }
    }
    this.__insertAdapterOfDriverStatus_1 = object :
        EntityInsertAdapter<DriverStatus>() {
      // It uses the same column list and nullif rule as the ABORT insert, so a new status with id
      // 0 still gets a generated key. Only a clash with an existing key replaces the old row.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `DriverStatus` (`accountServerId`,`assetId`,`availableBreak`,`availableCycle`,`availableDrive`,`availableShift`,`engineHours`,`eventTime`,`eventType`,`fuelLevel`,`gainTimeHowMuch`,`gainTimeHowMuchNextDay`,`gainTimeWhen`,`gainTimeWhich`,`gpsSource`,`heading`,`latitude`,`longitude`,`location`,`mobileOSVersion`,`nextViolation`,`nextViolationTimestamp`,`odometerKm`,`softwareVersion`,`speedKph`,`userServerId`,`vbusConnected`,`vehiclePowerOn`,`_id`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?)"

      // Binding is identical to the first insert adapter, and both must change together with the
      // column list.
      protected override fun bind(statement: SQLiteStatement, entity: DriverStatus) {
        statement.bindLong(1, entity.accountServerId)
        val _tmpAssetId: Long? = entity.assetId
        if (_tmpAssetId == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpAssetId)
        }
        val _tmp: RDuration? = entity.availableBreak
        val _tmp_1: Long? = Converters.durationToString(_tmp)
        if (_tmp_1 == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmp_1)
        }
        val _tmp_2: RDuration? = entity.availableCycle
        val _tmp_3: Long? = Converters.durationToString(_tmp_2)
        if (_tmp_3 == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmp_3)
        }
        val _tmp_4: Long? = Converters.durationToString(entity.availableDrive)
        if (_tmp_4 == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmp_4)
        }
        val _tmp_5: Long? = Converters.durationToString(entity.availableShift)
        if (_tmp_5 == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmp_5)
        }
        val _tmp_6: Long? = Converters.durationToString(entity.engineHours)
        if (_tmp_6 == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmp_6)
        }
        val _tmp_7: Long? = Converters.dateTimeToTimestamp(entity.eventTime)
        if (_tmp_7 == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmp_7)
        }
        statement.bindText(9, Converters.eventTypeToString(entity.eventType))
        val _tmpFuelLevel: Int? = entity.fuelLevel
        if (_tmpFuelLevel == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpFuelLevel.toLong())
        }
        val _tmpGainTimeHowMuch: Long? = Converters.durationToString(entity.gainTimeHowMuch)
        if (_tmpGainTimeHowMuch == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpGainTimeHowMuch)
        }
        val _tmpGainTimeHowMuchNextDay: Long? =
            Converters.durationToString(entity.gainTimeHowMuchNextDay)
        if (_tmpGainTimeHowMuchNextDay == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpGainTimeHowMuchNextDay)
        }
        val _tmp_8: Long? = Converters.dateTimeToTimestamp(entity.gainTimeWhen)
        if (_tmp_8 == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmp_8)
        }
        statement.bindText(14, entity.gainTimeWhich)
        val _tmp_9: String? = Converters.gpsSourceToString(entity.gpsSource)
        if (_tmp_9 == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmp_9)
        }
        statement.bindLong(16, entity.heading.toLong())
        statement.bindDouble(17, entity.latitude)
        statement.bindDouble(18, entity.longitude)
        val _tmpLocation: String? = entity.location
        if (_tmpLocation == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmpLocation)
        }
        val _tmpMobileOSVersion: String? = entity.mobileOSVersion
        if (_tmpMobileOSVersion == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmpMobileOSVersion)
        }
        val _tmpNextViolation: String? = entity.nextViolation
        if (_tmpNextViolation == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmpNextViolation)
        }
        val _tmp_10: Long? =
            Converters.dateTimeToTimestamp(entity.nextViolationTimestamp)
        if (_tmp_10 == null) {
          statement.bindNull(22)
        } else {
          statement.bindLong(22, _tmp_10)
        }
        statement.bindDouble(23, entity.odometerKm)
        val _tmpSoftwareVersion: String? = entity.softwareVersion
        if (_tmpSoftwareVersion == null) {
          statement.bindNull(24)
        } else {
          statement.bindText(24, _tmpSoftwareVersion)
        }
        statement.bindDouble(25, entity.speedKph)
        statement.bindLong(26, entity.userServerId)
        statement.bindLong(27, if (entity.vbusConnected) 1L else 0L)
        statement.bindLong(28, if (entity.vehiclePowerOn) 1L else 0L)
        statement.bindLong(29, entity.id)
        val _tmpServerId: Long? = entity.serverId
        if (_tmpServerId == null) {
          statement.bindNull(30)
        } else {
          statement.bindLong(30, _tmpServerId)
        }
        val _tmp_11: Long? = Converters.dateTimeToTimestamp(entity.lastChangedDate)
        if (_tmp_11 == null) {
          statement.bindNull(31)
        } else {
          statement.bindLong(31, _tmp_11)
        }
        val _tmp_12: String? = Converters.restStateToString(entity.restState)
        if (_tmp_12 == null) {
          statement.bindNull(32)
        } else {
          statement.bindText(32, _tmp_12)
        }
      }
    }
  }

  // Reads a row leniently: columns missing from the result fall back to defaults
  fun __entityStatementConverter_comSolnoniaVtlibModelImplDriverStatus(statement: SQLiteStatement): DriverStatus {
    // Used for each row by getViaQuery and getLatest. Column positions are looked up by name on
    // every call, because a raw query may return any subset of columns in any order.
    val _entity: DriverStatus
    val _columnIndexOfAccountServerId: Int = getColumnIndex(statement, "accountServerId")
    val _columnIndexOfAssetId: Int = getColumnIndex(statement, "assetId")
    val _columnIndexOfAvailableBreak: Int = getColumnIndex(statement, "availableBreak")
    val _columnIndexOfAvailableCycle: Int = getColumnIndex(statement, "availableCycle")
    val _columnIndexOfAvailableDrive: Int = getColumnIndex(statement, "availableDrive")
    val _columnIndexOfAvailableShift: Int = getColumnIndex(statement, "availableShift")
    val _columnIndexOfEngineHours: Int = getColumnIndex(statement, "engineHours")
    val _columnIndexOfEventTime: Int = getColumnIndex(statement, "eventTime")
    val _columnIndexOfEventType: Int = getColumnIndex(statement, "eventType")
    val _columnIndexOfFuelLevel: Int = getColumnIndex(statement, "fuelLevel")
    val _columnIndexOfGainTimeHowMuch: Int = getColumnIndex(statement, "gainTimeHowMuch")
    val _columnIndexOfGainTimeHowMuchNextDay: Int = getColumnIndex(statement,
        "gainTimeHowMuchNextDay")
    val _columnIndexOfGainTimeWhen: Int = getColumnIndex(statement, "gainTimeWhen")
    val _columnIndexOfGainTimeWhich: Int = getColumnIndex(statement, "gainTimeWhich")
    val _columnIndexOfGpsSource: Int = getColumnIndex(statement, "gpsSource")
    val _columnIndexOfHeading: Int = getColumnIndex(statement, "heading")
    val _columnIndexOfLatitude: Int = getColumnIndex(statement, "latitude")
    val _columnIndexOfLongitude: Int = getColumnIndex(statement, "longitude")
    val _columnIndexOfLocation: Int = getColumnIndex(statement, "location")
    val _columnIndexOfMobileOSVersion: Int = getColumnIndex(statement, "mobileOSVersion")
    val _columnIndexOfNextViolation: Int = getColumnIndex(statement, "nextViolation")
    val _columnIndexOfNextViolationTimestamp: Int = getColumnIndex(statement,
        "nextViolationTimestamp")
    val _columnIndexOfOdometerKm: Int = getColumnIndex(statement, "odometerKm")
    val _columnIndexOfSoftwareVersion: Int = getColumnIndex(statement, "softwareVersion")
    val _columnIndexOfSpeedKph: Int = getColumnIndex(statement, "speedKph")
    val _columnIndexOfUserServerId: Int = getColumnIndex(statement, "userServerId")
    val _columnIndexOfVbusConnected: Int = getColumnIndex(statement, "vbusConnected")
    val _columnIndexOfVehiclePowerOn: Int = getColumnIndex(statement, "vehiclePowerOn")
    val _columnIndexOfId: Int = getColumnIndex(statement, "_id")
    val _columnIndexOfServerId: Int = getColumnIndex(statement, "serverId")
    val _columnIndexOfLastChangedDate: Int = getColumnIndex(statement, "lastChangedDate")
    val _columnIndexOfRestState: Int = getColumnIndex(statement, "restState")
    val _tmpAccountServerId: Long
    // A missing column has index -1; non-null numbers then default to 0, 0.0 or false, and
    // nullable fields default to null.
    if (_columnIndexOfAccountServerId == -1) {
      _tmpAccountServerId = 0
    } else {
      _tmpAccountServerId = statement.getLong(_columnIndexOfAccountServerId)
    }
    val _tmpAssetId: Long?
    if (_columnIndexOfAssetId == -1) {
      _tmpAssetId = null
    } else {
      if (statement.isNull(_columnIndexOfAssetId)) {
        _tmpAssetId = null
      } else {
        _tmpAssetId = statement.getLong(_columnIndexOfAssetId)
      }
    }
    val _tmpAvailableBreak: RDuration?
    if (_columnIndexOfAvailableBreak == -1) {
      _tmpAvailableBreak = null
    } else {
      val _tmp: Long?
      if (statement.isNull(_columnIndexOfAvailableBreak)) {
        _tmp = null
      } else {
        _tmp = statement.getLong(_columnIndexOfAvailableBreak)
      }
      _tmpAvailableBreak = Converters.durationFromString(_tmp)
    }
    val _tmpAvailableCycle: RDuration?
    if (_columnIndexOfAvailableCycle == -1) {
      _tmpAvailableCycle = null
    } else {
      val _tmp_1: Long?
      if (statement.isNull(_columnIndexOfAvailableCycle)) {
        _tmp_1 = null
      } else {
        _tmp_1 = statement.getLong(_columnIndexOfAvailableCycle)
      }
      _tmpAvailableCycle = Converters.durationFromString(_tmp_1)
    }
    val _tmpAvailableDrive: RDuration?
    if (_columnIndexOfAvailableDrive == -1) {
      _tmpAvailableDrive = null
    } else {
      val _tmp_2: Long?
      if (statement.isNull(_columnIndexOfAvailableDrive)) {
        _tmp_2 = null
      } else {
        _tmp_2 = statement.getLong(_columnIndexOfAvailableDrive)
      }
      _tmpAvailableDrive = Converters.durationFromString(_tmp_2)
    }
    val _tmpAvailableShift: RDuration?
    if (_columnIndexOfAvailableShift == -1) {
      _tmpAvailableShift = null
    } else {
      val _tmp_3: Long?
      if (statement.isNull(_columnIndexOfAvailableShift)) {
        _tmp_3 = null
      } else {
        _tmp_3 = statement.getLong(_columnIndexOfAvailableShift)
      }
      _tmpAvailableShift = Converters.durationFromString(_tmp_3)
    }
    val _tmpEngineHours: RDuration?
    if (_columnIndexOfEngineHours == -1) {
      _tmpEngineHours = null
    } else {
      val _tmp_4: Long?
      if (statement.isNull(_columnIndexOfEngineHours)) {
        _tmp_4 = null
      } else {
        _tmp_4 = statement.getLong(_columnIndexOfEngineHours)
      }
      _tmpEngineHours = Converters.durationFromString(_tmp_4)
    }
    val _tmpEventTime: RDateTime
    // eventTime has no default. A missing column, or a value the converter maps to null, throws
    // IllegalStateException through error() and aborts the whole read.
    if (_columnIndexOfEventTime == -1) {
      error("Missing column 'eventTime' for a NON-NULL value, column not found in result.")
    } else {
      val _tmp_5: Long?
      if (statement.isNull(_columnIndexOfEventTime)) {
        _tmp_5 = null
      } else {
        _tmp_5 = statement.getLong(_columnIndexOfEventTime)
      }
      val _tmp_6: RDateTime? = Converters.dateTimeFromTimestamp(_tmp_5)
      if (_tmp_6 == null) {
        error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
      } else {
        _tmpEventTime = _tmp_6
      }
    }
    val _tmpEventType: REventType
    if (_columnIndexOfEventType == -1) {
      error("Missing column 'eventType' for a NON-NULL value, column not found in result.")
    } else {
      // The text is read without an isNull check and mapped by getEventTypeFrom, and a null result
      // throws.
      val _tmp_7: REventType? = statement.getText(_columnIndexOfEventType).getEventTypeFrom()
      if (_tmp_7 == null) {
        error("Expected NON-NULL 'com.solnonia.hosrules.model.REventType', but it was NULL.")
      } else {
        _tmpEventType = _tmp_7
      }
    }
    val _tmpFuelLevel: Int?
    if (_columnIndexOfFuelLevel == -1) {
      _tmpFuelLevel = null
    } else {
      if (statement.isNull(_columnIndexOfFuelLevel)) {
        _tmpFuelLevel = null
      } else {
        _tmpFuelLevel = statement.getLong(_columnIndexOfFuelLevel).toInt()
      }
    }
    // gainTimeHowMuch, gainTimeHowMuchNextDay, gainTimeWhen and gainTimeWhich are required in the
    // same way as eventTime, so any query read through this converter must select them.
    val _tmpGainTimeHowMuch: RDuration
    if (_columnIndexOfGainTimeHowMuch == -1) {
      error("Missing column 'gainTimeHowMuch' for a NON-NULL value, column not found in result.")
    } else {
      val _tmp_8: Long?
      if (statement.isNull(_columnIndexOfGainTimeHowMuch)) {
        _tmp_8 = null
      } else {
        _tmp_8 = statement.getLong(_columnIndexOfGainTimeHowMuch)
      }
      val _tmp_9: RDuration? = Converters.durationFromString(_tmp_8)
      if (_tmp_9 == null) {
        error("Expected NON-NULL 'com.solnonia.hosrules.time.RDuration', but it was NULL.")
      } else {
        _tmpGainTimeHowMuch = _tmp_9
      }
    }
    val _tmpGainTimeHowMuchNextDay: RDuration
    if (_columnIndexOfGainTimeHowMuchNextDay == -1) {
      error("Missing column 'gainTimeHowMuchNextDay' for a NON-NULL value, column not found in result.")
    } else {
      val _tmp_10: Long?
      if (statement.isNull(_columnIndexOfGainTimeHowMuchNextDay)) {
        _tmp_10 = null
      } else {
        _tmp_10 = statement.getLong(_columnIndexOfGainTimeHowMuchNextDay)
      }
      val _tmp_11: RDuration? = Converters.durationFromString(_tmp_10)
      if (_tmp_11 == null) {
        error("Expected NON-NULL 'com.solnonia.hosrules.time.RDuration', but it was NULL.")
      } else {
        _tmpGainTimeHowMuchNextDay = _tmp_11
      }
    }
    val _tmpGainTimeWhen: RDateTime
    if (_columnIndexOfGainTimeWhen == -1) {
      error("Missing column 'gainTimeWhen' for a NON-NULL value, column not found in result.")
    } else {
      val _tmp_12: Long?
      if (statement.isNull(_columnIndexOfGainTimeWhen)) {
        _tmp_12 = null
      } else {
        _tmp_12 = statement.getLong(_columnIndexOfGainTimeWhen)
      }
      val _tmp_13: RDateTime? = Converters.dateTimeFromTimestamp(_tmp_12)
      if (_tmp_13 == null) {
        error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
      } else {
        _tmpGainTimeWhen = _tmp_13
      }
    }
    val _tmpGainTimeWhich: String
    if (_columnIndexOfGainTimeWhich == -1) {
      error("Missing column 'gainTimeWhich' for a NON-NULL value, column not found in result.")
    } else {
      // Read with no isNull branch because the property is a non-null String.
      _tmpGainTimeWhich = statement.getText(_columnIndexOfGainTimeWhich)
    }
    val _tmpGpsSource: GpsSource?
    if (_columnIndexOfGpsSource == -1) {
      _tmpGpsSource = null
    } else {
      val _tmp_14: String?
      if (statement.isNull(_columnIndexOfGpsSource)) {
        _tmp_14 = null
      } else {
        _tmp_14 = statement.getText(_columnIndexOfGpsSource)
      }
      _tmpGpsSource = Converters.gpsSourceFromString(_tmp_14)
    }
    val _tmpHeading: Int
    if (_columnIndexOfHeading == -1) {
      _tmpHeading = 0
    } else {
      // heading is narrowed from Long to Int, and a missing column gives 0.
      _tmpHeading = statement.getLong(_columnIndexOfHeading).toInt()
    }
    val _tmpLatitude: Double
    if (_columnIndexOfLatitude == -1) {
      _tmpLatitude = 0.0
    } else {
      _tmpLatitude = statement.getDouble(_columnIndexOfLatitude)
    }
    val _tmpLongitude: Double
    if (_columnIndexOfLongitude == -1) {
      _tmpLongitude = 0.0
    } else {
      _tmpLongitude = statement.getDouble(_columnIndexOfLongitude)
    }
    val _tmpLocation: String?
    if (_columnIndexOfLocation == -1) {
      _tmpLocation = null
    } else {
      if (statement.isNull(_columnIndexOfLocation)) {
        _tmpLocation = null
      } else {
        _tmpLocation = statement.getText(_columnIndexOfLocation)
      }
    }
    val _tmpMobileOSVersion: String?
    if (_columnIndexOfMobileOSVersion == -1) {
      _tmpMobileOSVersion = null
    } else {
      if (statement.isNull(_columnIndexOfMobileOSVersion)) {
        _tmpMobileOSVersion = null
      } else {
        _tmpMobileOSVersion = statement.getText(_columnIndexOfMobileOSVersion)
      }
    }
    val _tmpNextViolation: String?
    if (_columnIndexOfNextViolation == -1) {
      _tmpNextViolation = null
    } else {
      if (statement.isNull(_columnIndexOfNextViolation)) {
        _tmpNextViolation = null
      } else {
        _tmpNextViolation = statement.getText(_columnIndexOfNextViolation)
      }
    }
    val _tmpNextViolationTimestamp: RDateTime?
    if (_columnIndexOfNextViolationTimestamp == -1) {
      _tmpNextViolationTimestamp = null
    } else {
      val _tmp_15: Long?
      if (statement.isNull(_columnIndexOfNextViolationTimestamp)) {
        _tmp_15 = null
      } else {
        _tmp_15 = statement.getLong(_columnIndexOfNextViolationTimestamp)
      }
      _tmpNextViolationTimestamp = Converters.dateTimeFromTimestamp(_tmp_15)
    }
    val _tmpOdometerKm: Double
    if (_columnIndexOfOdometerKm == -1) {
      _tmpOdometerKm = 0.0
    } else {
      _tmpOdometerKm = statement.getDouble(_columnIndexOfOdometerKm)
    }
    val _tmpSoftwareVersion: String?
    if (_columnIndexOfSoftwareVersion == -1) {
      _tmpSoftwareVersion = null
    } else {
      if (statement.isNull(_columnIndexOfSoftwareVersion)) {
        _tmpSoftwareVersion = null
      } else {
        _tmpSoftwareVersion = statement.getText(_columnIndexOfSoftwareVersion)
      }
    }
    val _tmpSpeedKph: Double
    if (_columnIndexOfSpeedKph == -1) {
      _tmpSpeedKph = 0.0
    } else {
      _tmpSpeedKph = statement.getDouble(_columnIndexOfSpeedKph)
    }
    val _tmpUserServerId: Long
    if (_columnIndexOfUserServerId == -1) {
      _tmpUserServerId = 0
    } else {
      _tmpUserServerId = statement.getLong(_columnIndexOfUserServerId)
    }
    val _tmpVbusConnected: Boolean
    if (_columnIndexOfVbusConnected == -1) {
      _tmpVbusConnected = false
    } else {
      // Only the stored value 1 reads as true; 0, 2 or any other number reads as false.
      _tmpVbusConnected = statement.getLong(_columnIndexOfVbusConnected).toInt() == 1
    }
    val _tmpVehiclePowerOn: Boolean
    if (_columnIndexOfVehiclePowerOn == -1) {
      _tmpVehiclePowerOn = false
    } else {
      _tmpVehiclePowerOn = statement.getLong(_columnIndexOfVehiclePowerOn).toInt() == 1
    }
    // The constructor takes the first 28 columns. _id, serverId, lastChangedDate and restState are
    // assigned afterwards, so when their column is absent they keep whatever the constructor gave
    // them.
    _entity = DriverStatus(_tmpAccountServerId, _tmpAssetId, _tmpAvailableBreak,
        _tmpAvailableCycle, _tmpAvailableDrive, _tmpAvailableShift, _tmpEngineHours,
        _tmpEventTime, _tmpEventType, _tmpFuelLevel, _tmpGainTimeHowMuch,
        _tmpGainTimeHowMuchNextDay, _tmpGainTimeWhen, _tmpGainTimeWhich, _tmpGpsSource,
        _tmpHeading, _tmpLatitude, _tmpLongitude, _tmpLocation, _tmpMobileOSVersion,
        _tmpNextViolation, _tmpNextViolationTimestamp, _tmpOdometerKm, _tmpSoftwareVersion,
        _tmpSpeedKph, _tmpUserServerId, _tmpVbusConnected, _tmpVehiclePowerOn)
    if (_columnIndexOfId != -1) {
      _entity.id = statement.getLong(_columnIndexOfId)
    }
    if (_columnIndexOfServerId != -1) {
      if (statement.isNull(_columnIndexOfServerId)) {
        _entity.serverId = null
      } else {
        _entity.serverId = statement.getLong(_columnIndexOfServerId)
      }
    }
    // The column may be absent, but if it is present, a value the converter maps to null throws.
    if (_columnIndexOfLastChangedDate != -1) {
      val _tmp_16: Long?
      if (statement.isNull(_columnIndexOfLastChangedDate)) {
        _tmp_16 = null
      } else {
        _tmp_16 = statement.getLong(_columnIndexOfLastChangedDate)
      }
      val _tmp_17: RDateTime? = Converters.dateTimeFromTimestamp(_tmp_16)
      if (_tmp_17 == null) {
        error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
      } else {
        _entity.lastChangedDate = _tmp_17
      }
    }
    if (_columnIndexOfRestState != -1) {
      val _tmp_18: String?
      if (statement.isNull(_columnIndexOfRestState)) {
        _tmp_18 = null
      } else {
        _tmp_18 = statement.getText(_columnIndexOfRestState)
      }
      _entity.restState = Converters.restStateFromString(_tmp_18)
    }
    return _entity
  }

  /**
   * Inserts with the ABORT adapter inside a write transaction and returns the new row id; a key
   * clash throws instead of returning.
   */
  public override fun _insert(model: DriverStatus): Long {
    val status = model
    val _result: Long = performBlocking(__db, false, true) { _connection: SQLiteConnection ->
      val _stmtResult: Long = __insertAdapterOfDriverStatus.insertAndReturnId(_connection,
          status
          )
      _stmtResult
    }
    return _result
  }

  /**
   * Same as _insert, but it goes through the REPLACE adapter, so an existing row with the same key
   * is overwritten.
   */
  public override fun _insertWithReplaceOnConflict(model: DriverStatus): Long {
    val status = model
    val _result: Long = performBlocking(__db, false, true) { _connection: SQLiteConnection ->
      val _stmtResult: Long = __insertAdapterOfDriverStatus_1.insertAndReturnId(_connection,
          status
          )
      _stmtResult
    }
    return _result
  }

  /**
   * Inserts the whole list in one transaction and returns the ids in list order; an exception on
   * any item rolls back the batch.
   */
  public override fun _insert(objects: List<DriverStatus>): List<Long> {
    val _result: List<Long> = performBlocking(__db, false, true) { _connection: SQLiteConnection ->
      val _stmtResult: List<Long> =
          __insertAdapterOfDriverStatus.insertAndReturnIdsList(_connection,
          objects)
      _stmtResult
    }
    return _result
  }

  /**
   * Returns the number of rows whose _id matched the model's id, which is 0 if none did.
   */
  public override fun _delete(model: DriverStatus): Int {
    val status = model
    val _result: Int = performBlocking(__db, false, true) { _connection: SQLiteConnection ->
      var _total: Int = 0
      _total +=
          __deleteAdapterOfDriverStatus.handle(_connection, status)
      _total
    }
    return _result
  }

  /**
   * Counts the rows changed by the full-row update; an id that is not in the table gives 0.
   */
  public override fun _update(model: DriverStatus): Int {
    val status = model
    val _result: Int = performBlocking(__db, false, true) { _connection: SQLiteConnection ->
      var _total: Int = 0
      _total +=
          __updateAdapterOfDriverStatus.handle(_connection, status)
      _total
    }
    return _result
  }

  /**
   * Adds up the changed rows for every entity in the list within a single transaction.
   */
  public override fun _update(objects: List<DriverStatus>): Int {
    val _result: Int = performBlocking(__db, false, true) { _connection: SQLiteConnection ->
      var _total: Int = 0
      _total += __updateAdapterOfDriverStatus.handleMultiple(_connection, objects)
      _total
    }
    return _result
  }

  /**
   * Wraps the base-class update in a write transaction. The base class receives the broadcast
   * and dirty values passed in.
   */
  public override fun update(model: DriverStatus, broadcast: Boolean, dirty: Boolean): Int {
    val status = model
    // The lambda ignores the connection it is given; it exists so that super.update runs inside a
    // writable transaction.
    val _result: Int = performBlocking(__db, false, true) { _ ->
      super.update(status, broadcast, dirty)
    }
    return _result
  }

  /**
   * Behaves like the three-argument form with broadcast and dirty both false.
   */
  public override fun update(model: DriverStatus): Int {
    val status = model
    val _result: Int = performBlocking(__db, false, true) { _ ->
      super.update(status, false, false)
    }
    return _result
  }

  /**
   * Runs the base delete by local id in a write transaction; DriverStatusInsertAndPrune uses it to
   * remove the oldest status.
   */
  public override fun delete(id: Long): Int {
    val _result: Int = performBlocking(__db, false, true) { _ ->
      super.delete(id)
    }
    return _result
  }

  /**
   * Copies the SupportSQLiteQuery into a RoomRawQuery so that its SQL and argument binder can be
   * used on a connection. Rows go through the lenient converter, so a query may select only some
   * columns as long as the required ones are included.
   */
  public override fun getViaQuery(query: SupportSQLiteQuery): List<DriverStatus> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    // The read is read-only and outside a transaction, and the statement is closed in finally even
    // if binding or the converter throws.
    val _result: List<DriverStatus> = performBlocking(__db, true, false) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The binding function puts the original query's arguments on this statement before the
        // first step.
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result_1: MutableList<DriverStatus> = mutableListOf<DriverStatus>()
        while (_stmt.step()) {
          val _item: DriverStatus =
              __entityStatementConverter_comSolnoniaVtlibModelImplDriverStatus(_stmt)
          _result_1.add(_item)
        }
        _result_1
      } finally {
        _stmt.close()
      }
    }
    return _result
  }

  /**
   * Wraps the base updateRestState in a write transaction so that its changes commit together.
   */
  public override fun updateRestState(id: Long, restState: RestState): Int {
    val _result: Int = performBlocking(__db, false, true) { _ ->
      super.updateRestState(id, restState)
    }
    return _result
  }

  /**
   * Runs the base batch delete by server ids in one transaction and returns its count.
   */
  public override fun deleteBatchByServerIds(serverIds: Collection<Long>): Int {
    val _result: Int = performBlocking(__db, false, true) { _ ->
      super.deleteBatchByServerIds(serverIds)
    }
    return _result
  }

  /**
   * Runs the base delete for one user in one transaction.
   */
  public override fun deleteByUserServerId(userServerId: Long): Int {
    val _result: Int = performBlocking(__db, false, true) { _ ->
      super.deleteByUserServerId(userServerId)
    }
    return _result
  }

  /**
   * Delegates to rawQueryTableInfo with this DAO's database.
   */
  public override fun getTableInfo(query: SupportSQLiteQuery): List<ModelTableInfo> = rawQueryTableInfo(__db, query)

  /**
   * Only column 0 is read, so the query has to put the wanted id first; every row adds one Long.
   */
  public override fun getServerIdsViaQuery(query: SupportSQLiteQuery): List<Long> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performBlocking(__db, true, false) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: MutableList<Long> = mutableListOf<Long>()
        while (_stmt.step()) {
          _result.add(_stmt.getLong(0))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getLocalIdsByServerIdsViaQuery(query: SupportSQLiteQuery): List<ServerIdToLocalId> = rawQueryLocalIds(__db, query)

  /**
   * Reads column 0 of the first row only; both an empty result and a NULL value give null, as when
   * SELECT MAX(serverId) runs on an empty table.
   */
  public override fun getLongViaQuery(query: SupportSQLiteQuery): Long? {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performBlocking(__db, true, false) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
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
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Newest first by eventTime, at most limit rows for one user; in SQLite a negative limit means
   * no limit. Rows go through the lenient converter.
   */
  public override fun getLatest(userServerId: Long, limit: Int): List<DriverStatus> {
    val _sql: String = "SELECT * FROM DriverStatus WHERE userServerId = ? ORDER BY eventTime DESC LIMIT ?"
    return performBlocking(__db, true, false) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, userServerId)
        _stmt.bindLong(2, limit.toLong())
        val _result: MutableList<DriverStatus> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_comSolnoniaVtlibModelImplDriverStatus(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A null newerThan, or one the converter maps to null, returns 0 without touching the database.
   * Otherwise case 0 of DriverStatusDaoSqlAction deletes this user's rows with eventTime below the
   * timestamp, inside a write transaction.
   */
  public override fun deleteNotLatest(userServerId: Long, newerThan: RDateTime?): Int {
    val _tmp: Long = Converters.dateTimeToTimestamp(newerThan) ?: return 0
    // The action returns Any, so its changed-row count is cast back to Int.
    return performBlocking(__db, false, true, DriverStatusDaoSqlAction(0, _tmp, userServerId)) as Int
  }

  /**
   * For every user, removes all rows older than that user's newest eventTime. Ties at the maximum
   * all survive: a user with events at 100, 200 and 200 keeps both rows at 200.
   */
  public override fun deleteStatusesNotLatest(): Int {
    val _sql: String = "DELETE FROM DriverStatus WHERE eventTime < (SELECT MAX(s.eventTime) FROM DriverStatus s WHERE s.userServerId = DriverStatus.userServerId)"
    return performBlocking(__db, false, true) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
        // The changed-row count is read right after step on the same connection, so it reflects
        // this delete.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes each status by its _id in one transaction and returns the total number of rows
   * removed.
   */
  public override fun deleteStatuses(statuses: List<DriverStatus>): Int = performBlocking(__db, false, true) { _connection ->
    __deleteAdapterOfDriverStatus.handleMultiple(_connection, statuses)
  }

  /**
   * Runs the base cacheStatus inside a write transaction so that its steps commit or roll back
   * together.
   */
  public override fun cacheStatus(status: DriverStatus, cacheSize: Int) {
    performBlocking(__db, false, true) { _ ->
      super.cacheStatus(status, cacheSize)
    }
  }
}
