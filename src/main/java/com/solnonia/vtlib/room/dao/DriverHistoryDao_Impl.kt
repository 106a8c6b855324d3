/*
 * Maps DriverHistory objects to and from rows of the DriverHistory table, and runs each insert,
 * replace, update, delete and query as one blocking database call. Four statement adapters are
 * built once in init. Each holds a fixed SQL string and a bind method that puts every entity field
 * into a numbered placeholder, and the write methods hand an entity or a list to one of them.
 * Reads prepare a statement, bind arguments, step through the rows and turn each row into a
 * DriverHistory with the private row converter, closing the statement in finally. Several write
 * methods run an inherited implementation inside the same blocking wrapper instead of using an
 * adapter.
 */
package com.solnonia.vtlib.room.dao

import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RDateTime
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.room.RoomSQLiteQuery

import androidx.room.util.getColumnIndex

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomRawQuery
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.converters.Converters
import com.solnonia.hosrules.model.getEventTypeFrom
import androidx.room.util.performBlocking
import java.util.UUID

/**
 * Data access for the DriverHistory table. Every public operation runs inside performBlocking on
 * __db: writes pass (false, true) and reads pass (true, false). All column mapping, in both
 * directions, goes through the single __converters instance.
 */
@Suppress("UNCHECKED_CAST")
public class DriverHistoryDao_Impl(
  __db: AppDatabase,
) : DriverHistoryDao(__db, DriverHistory::class.java, 1) {
  /**
   * The database every operation here runs against. The same instance also goes to the parent
   * constructor and to rawQueryTableInfo and rawQueryLocalIds.
   */
  private val __db: AppDatabase

  private val __converters: Converters = Converters()

  /**
   * Plain insert adapter, used by both _insert overloads. INSERT OR ABORT means a row that breaks
   * a uniqueness or other constraint makes the statement fail with an exception instead of being
   * written.
   */
  private val __insertAdapterOfDriverHistory: EntityInsertAdapter<DriverHistory>

  /**
   * Replacing insert adapter, used only by _insertWithReplaceOnConflict. INSERT OR REPLACE removes
   * any existing row that clashes on a unique key before writing the new one.
   */
  private val __insertAdapterOfDriverHistory_1: EntityInsertAdapter<DriverHistory>

  /**
   * Delete adapter that keys on _id alone. No other field of the passed entity is read.
   */
  private val __deleteAdapterOfDriverHistory: EntityDeleteOrUpdateAdapter<DriverHistory>

  /**
   * Update adapter used by both _update overloads. It rewrites all 58 columns of the row whose _id
   * equals entity.id.
   */
  private val __updateAdapterOfDriverHistory: EntityDeleteOrUpdateAdapter<DriverHistory>
  /**
   * Builds the four adapters once per DAO. In each adapter, the column order in createQuery and
   * the bind indexes must match, because placeholders are bound by position rather than by name.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfDriverHistory = object : EntityInsertAdapter<DriverHistory>() {
      // The 58 column names line up one to one with the placeholders and with bind indexes 1 to
      // 58, so adding or moving a column means changing the list, the placeholders and every index
      // after it. The placeholder for _id, the 54th, is wrapped in nullif(?, 0). An entity whose
      // id is 0 is therefore written with NULL for _id, and any other id is written as given.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `DriverHistory` (`autoEventEndTimestamp`,`canAdlHoursWorkShiftStart`,`canAdlHoursWorkShiftEnd`,`canAdlHoursDriving`,`canAdlHoursOffDuty`,`canAdlHoursOnDuty`,`canAdlHoursSleeper`,`canOffDutyTimeDeferred`,`certificationCount`,`certificationDate`,`changeRequestedBy`,`changeRequestedByName`,`coDriverUserIds`,`coDriverUsernames`,`dataCheck`,`isDiagnosticIndicator`,`distanceLastGpsKm`,`engineHours`,`editReason`,`editTime`,`eventSequenceIdentifier`,`eventTime`,`eventType`,`eventTypeSpecificData`,`gpsSource`,`location`,`latitude`,`longitude`,`isMalfunctionIndicator`,`note`,`note2`,`odometerKm`,`odometerSource`,`recordOrigin`,`recordStatus`,`rejectionReason`,`regulationMode`,`relatedUuid`,`shippingDocsManifestNo`,`speedKph`,`state`,`trailerNumbers`,`userServerId`,`username`,`vehicleAssetId`,`vin`,`deletedAt`,`isDriverEdit`,`modifiedAt`,`uuid`,`validBeginTime`,`validEndTime`,`rejectedByUserServerIds`,`_id`,`versionNum`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)"
      // Binds each entity field to its 1-based placeholder. A Kotlin null becomes SQL NULL, either
      // through bindLongOrNull, through bindTextOrNull or through an explicit null branch.
      // Booleans become integers. Times, durations, lists, sets, UUIDs and the enum-like fields
      // become integers or text through the Converters functions.
      protected override fun bind(statement: SQLiteStatement, entity: DriverHistory) {
        val _tmpAutoEventEndTimestamp: RDateTime? = entity.autoEventEndTimestamp
        // Timestamps are stored as integers. Whatever dateTimeToTimestamp returns, a null result
        // is bound as NULL.
        statement.bindLongOrNull(1, Converters.dateTimeToTimestamp(_tmpAutoEventEndTimestamp))
        val _tmp: RDateTime? = entity.canAdlHoursWorkShiftStart
        statement.bindLongOrNull(2, Converters.dateTimeToTimestamp(_tmp))
        val _tmp_1: RDateTime? = entity.canAdlHoursWorkShiftEnd
        statement.bindLongOrNull(3, Converters.dateTimeToTimestamp(_tmp_1))
        val _tmp_2: RDuration? = entity.canAdlHoursDriving
        // durationToString yields a Long here, so durations go into integer columns. A null result
        // becomes NULL.
        val _tmp_3: Long? = Converters.durationToString(_tmp_2)
        statement.bindLongOrNull(4, _tmp_3)
        val _tmp_4: RDuration? = entity.canAdlHoursOffDuty
        val _tmp_5: Long? = Converters.durationToString(_tmp_4)
        statement.bindLongOrNull(5, _tmp_5)
        val _tmp_6: RDuration? = entity.canAdlHoursOnDuty
        val _tmp_7: Long? = Converters.durationToString(_tmp_6)
        statement.bindLongOrNull(6, _tmp_7)
        val _tmp_8: RDuration? = entity.canAdlHoursSleeper
        val _tmp_9: Long? = Converters.durationToString(_tmp_8)
        statement.bindLongOrNull(7, _tmp_9)
        val _tmp_10: RDuration? = entity.canOffDutyTimeDeferred
        val _tmp_11: Long? = Converters.durationToString(_tmp_10)
        // Reading throws IllegalStateException when this column is NULL. A null
        // canOffDutyTimeDeferred bound here therefore surfaces as that exception on the next read
        // of the row.
        statement.bindLongOrNull(8, _tmp_11)
        // certificationCount is an Int widened to Long and has no null branch. On read it is
        // narrowed back with toInt.
        statement.bindLong(9, entity.certificationCount.toLong())
        val _tmp_12 = entity.certificationDate
        // The certification date is stored as the text from toLocalDateString, or as NULL when
        // that returns null. localDateFromString reverses it on read.
        val _tmp_13: String? = Converters.toLocalDateString(_tmp_12)
        statement.bindTextOrNull(10, _tmp_13)
        // changeRequestedBy is bound with plain bindLong, so this field has no null case.
        statement.bindLong(11, entity.changeRequestedBy)
        val _tmpChangeRequestedByName: String? = entity.changeRequestedByName
        // Explicit null branch. It has the same effect as bindTextOrNull, and the row converter
        // mirrors it with an isNull check.
        if (_tmpChangeRequestedByName == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpChangeRequestedByName)
        }
        val _tmpCoDriverUserIds: List<Long>? = entity.coDriverUserIds
        // The co-driver id list is flattened into a single text value by longListToString. The row
        // converter rebuilds it with longListFromString.
        val _tmp_14: String? = Converters.longListToString(_tmpCoDriverUserIds)
        statement.bindTextOrNull(13, _tmp_14)
        val _tmpCoDriverUsernames: List<String>? = entity.coDriverUsernames
        val _tmp_15: String? = Converters.stringListToString(_tmpCoDriverUsernames)
        statement.bindTextOrNull(14, _tmp_15)
        // dataCheck is widened from Int to Long. On read it is narrowed back with toInt.
        statement.bindLong(15, entity.dataCheck.toLong())
        val _tmpDiagnosticIndicator: Boolean = entity.isDiagnosticIndicator
        // Booleans are stored as the integer from boolToInt. The row converter counts only the
        // value 1 as true, so for a round trip boolToInt must give 1 for true.
        val _tmp_16: Int = Converters.boolToInt(_tmpDiagnosticIndicator)
        statement.bindLong(16, _tmp_16.toLong())
        // Doubles are bound as they are. distanceLastGpsKm, latitude, longitude, odometerKm and
        // speedKph have no null case.
        statement.bindDouble(17, entity.distanceLastGpsKm)
        val _tmp_17: RDuration? = entity.engineHours
        val _tmp_18: Long? = Converters.durationToString(_tmp_17)
        statement.bindLongOrNull(18, _tmp_18)
        // editReason is bound with plain bindText, so the field must hold a string. The reader
        // uses getText with no null check.
        statement.bindText(19, entity.editReason)
        val _tmpEditTime: RDateTime? = entity.editTime
        val _tmp_19: Long? = Converters.dateTimeToTimestamp(_tmpEditTime)
        statement.bindLongOrNull(20, _tmp_19)
        // Nullable sequence identifier. A null value is stored as SQL NULL and read back as null.
        val _tmpEventSequenceIdentifier: Long? = entity.eventSequenceIdentifier
        if (_tmpEventSequenceIdentifier == null) {
          statement.bindNull(21)
        } else {
          statement.bindLong(21, _tmpEventSequenceIdentifier)
        }
        // eventTime is a non-null RDateTime, but its converted Long still goes through
        // bindLongOrNull. If that conversion yields null, the stored NULL makes later reads of the
        // row throw.
        val _tmp_20: RDateTime = entity.eventTime
        val _tmp_21: Long? = Converters.dateTimeToTimestamp(_tmp_20)
        statement.bindLongOrNull(22, _tmp_21)
        val _tmp_22: REventType = entity.eventType
        // The event type is written with Converters.eventTypeToString but read back with
        // getEventTypeFrom. The two must agree on the text for every REventType, or reading
        // throws.
        val _tmp_23: String = Converters.eventTypeToString(_tmp_22)
        statement.bindText(23, _tmp_23)
        // Free-form event data, stored as non-null text.
        statement.bindText(24, entity.eventTypeSpecificData)
        val _tmpGpsSource = entity.gpsSource
        // The GPS source is stored as text. gpsSourceFromString reverses it on read.
        val _tmp_24: String? = Converters.gpsSourceToString(_tmpGpsSource)
        statement.bindTextOrNull(25, _tmp_24)
        statement.bindText(26, entity.location)
        statement.bindDouble(27, entity.latitude)
        statement.bindDouble(28, entity.longitude)
        val _tmpMalfunctionIndicator: Boolean = entity.isMalfunctionIndicator
        val _tmp_25: Int = Converters.boolToInt(_tmpMalfunctionIndicator)
        statement.bindLong(29, _tmp_25.toLong())
        statement.bindText(30, entity.note)
        val _tmpNote2: List<String>? = entity.note2
        // note2 is a list stored as one text value, in the same stringListToString form as
        // coDriverUsernames.
        val _tmp_26: String? = Converters.stringListToString(_tmpNote2)
        statement.bindTextOrNull(31, _tmp_26)
        statement.bindDouble(32, entity.odometerKm)
        val _tmpOdometerSource = entity.odometerSource
        val _tmp_27: String? = Converters.odometerSourceToString(_tmpOdometerSource)
        statement.bindTextOrNull(33, _tmp_27)
        val _tmpRecordOrigin = entity.recordOrigin
        val _tmp_28: String? = Converters.recordOriginToString(_tmpRecordOrigin)
        statement.bindTextOrNull(34, _tmp_28)
        val _tmpRecordStatus = entity.recordStatus
        // getChangeRequests compares this column with the literal 'InactiveChangeRequested'. Those
        // rows are found only when recordStatusToString yields that exact text.
        val _tmp_29: String? = Converters.recordStatusToString(_tmpRecordStatus)
        statement.bindTextOrNull(35, _tmp_29)
        val _tmpRejectionReason: String? = entity.rejectionReason
        if (_tmpRejectionReason == null) {
          statement.bindNull(36)
        } else {
          statement.bindText(36, _tmpRejectionReason)
        }
        val _tmpRegulationMode = entity.regulationMode
        val _tmp_30: String? = Converters.regulationModeToString(_tmpRegulationMode)
        statement.bindTextOrNull(37, _tmp_30)
        val _tmpRelatedUuid = entity.relatedUuid
        // The related UUID is stored as text, or as NULL when uuidToString returns null.
        val _tmp_31: String? = Converters.uuidToString(_tmpRelatedUuid)
        statement.bindTextOrNull(38, _tmp_31)
        val _tmpShippingDocsManifestNo: String? = entity.shippingDocsManifestNo
        if (_tmpShippingDocsManifestNo == null) {
          statement.bindNull(39)
        } else {
          statement.bindText(39, _tmpShippingDocsManifestNo)
        }
        statement.bindDouble(40, entity.speedKph)
        val _tmpState = entity.state
        val _tmp_32: String? = Converters.stateToString(_tmpState)
        statement.bindTextOrNull(41, _tmp_32)
        val _tmpTrailerNumbers: String? = entity.trailerNumbers
        if (_tmpTrailerNumbers == null) {
          statement.bindNull(42)
        } else {
          statement.bindText(42, _tmpTrailerNumbers)
        }
        // userServerId is a required integer. Every fixed-SQL read below filters on it.
        statement.bindLong(43, entity.userServerId)
        statement.bindText(44, entity.username)
        val _tmpVehicleAssetId: Long? = entity.vehicleAssetId
        if (_tmpVehicleAssetId == null) {
          statement.bindNull(45)
        } else {
          statement.bindLong(45, _tmpVehicleAssetId)
        }
        statement.bindText(46, entity.vin)
        val _tmpDeletedAt: RDateTime? = entity.deletedAt
        // getChangeRequests keeps only rows whose deletedAt is NULL. That means rows where this
        // conversion produced null.
        val _tmp_33: Long? = Converters.dateTimeToTimestamp(_tmpDeletedAt)
        statement.bindLongOrNull(47, _tmp_33)
        val _tmpIsDriverEdit: Boolean = entity.isDriverEdit
        val _tmp_34: Int = Converters.boolToInt(_tmpIsDriverEdit)
        statement.bindLong(48, _tmp_34.toLong())
        val _tmpModifiedAt: RDateTime? = entity.modifiedAt
        val _tmp_35: Long? = Converters.dateTimeToTimestamp(_tmpModifiedAt)
        statement.bindLongOrNull(49, _tmp_35)
        val _tmpUuid = entity.uuid
        val _tmp_36: String? = Converters.uuidToString(_tmpUuid)
        // The uuid is stored as text. getByTransactionUuid and getByUuid match on it after the
        // same uuidToString conversion of their argument.
        statement.bindTextOrNull(50, _tmp_36)
        val _tmp_37: RDateTime = entity.validBeginTime
        val _tmp_38: Long? = Converters.dateTimeToTimestamp(_tmp_37)
        statement.bindLongOrNull(51, _tmp_38)
        val _tmpValidEndTime: RDateTime? = entity.validEndTime
        val _tmp_39: Long? = Converters.dateTimeToTimestamp(_tmpValidEndTime)
        statement.bindLongOrNull(52, _tmp_39)
        val _tmpRejectedByUserServerIds: LinkedHashSet<Long>? = entity.rejectedByUserServerIds
        // The ordered id set is flattened into text by longSetToString. The row converter rebuilds
        // it with longSetFromString.
        val _tmp_40: String? = Converters.longSetToString(_tmpRejectedByUserServerIds)
        statement.bindTextOrNull(53, _tmp_40)
        // Goes to the placeholder wrapped in nullif. For example, id 0 is written as NULL and id
        // 12 is written as 12.
        statement.bindLong(54, entity.id)
        statement.bindLong(55, entity.versionNum)
        val _tmpServerId: Long? = entity.serverId
        if (_tmpServerId == null) {
          statement.bindNull(56)
        } else {
          statement.bindLong(56, _tmpServerId)
        }
        val _tmp_41: RDateTime = entity.lastChangedDate
        val _tmp_42: Long? = Converters.dateTimeToTimestamp(_tmp_41)
        // lastChangedDate is required on read, so a null conversion result here leads to an
        // exception when the row is read back.
        statement.bindLongOrNull(57, _tmp_42)
        val _tmpRestState: RestState? = entity.restState
        // restState is stored as text. The fixed-SQL reads compare it with 'DELETING', which also
        // drops rows whose restState is NULL, because NULL != 'DELETING' is not true in SQL.
        val _tmp_43: String? = Converters.restStateToString(_tmpRestState)
        statement.bindTextOrNull(58, _tmp_43)
      }
    }
    // Same column list, same bindings and same nullif rule as the plain insert adapter; only the
    // conflict clause differs. Any change to one adapter's columns or bind order has to be
    // repeated here and in the update adapter.
    this.__insertAdapterOfDriverHistory_1 = object : EntityInsertAdapter<DriverHistory>() {
      // On a clash with an existing row on a unique key, SQLite deletes that row and inserts this
      // one in its place, instead of failing as the plain adapter does.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `DriverHistory` (`autoEventEndTimestamp`,`canAdlHoursWorkShiftStart`,`canAdlHoursWorkShiftEnd`,`canAdlHoursDriving`,`canAdlHoursOffDuty`,`canAdlHoursOnDuty`,`canAdlHoursSleeper`,`canOffDutyTimeDeferred`,`certificationCount`,`certificationDate`,`changeRequestedBy`,`changeRequestedByName`,`coDriverUserIds`,`coDriverUsernames`,`dataCheck`,`isDiagnosticIndicator`,`distanceLastGpsKm`,`engineHours`,`editReason`,`editTime`,`eventSequenceIdentifier`,`eventTime`,`eventType`,`eventTypeSpecificData`,`gpsSource`,`location`,`latitude`,`longitude`,`isMalfunctionIndicator`,`note`,`note2`,`odometerKm`,`odometerSource`,`recordOrigin`,`recordStatus`,`rejectionReason`,`regulationMode`,`relatedUuid`,`shippingDocsManifestNo`,`speedKph`,`state`,`trailerNumbers`,`userServerId`,`username`,`vehicleAssetId`,`vin`,`deletedAt`,`isDriverEdit`,`modifiedAt`,`uuid`,`validBeginTime`,`validEndTime`,`rejectedByUserServerIds`,`_id`,`versionNum`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)"
      // Binding matches the plain adapter's bind, index for index, so both adapters write
      // identical rows for the same entity.
      protected override fun bind(statement: SQLiteStatement, entity: DriverHistory) {
        val _tmpAutoEventEndTimestamp: RDateTime? = entity.autoEventEndTimestamp
        statement.bindLongOrNull(1, Converters.dateTimeToTimestamp(_tmpAutoEventEndTimestamp))
        val _tmp: RDateTime? = entity.canAdlHoursWorkShiftStart
        statement.bindLongOrNull(2, Converters.dateTimeToTimestamp(_tmp))
        val _tmp_1: RDateTime? = entity.canAdlHoursWorkShiftEnd
        statement.bindLongOrNull(3, Converters.dateTimeToTimestamp(_tmp_1))
        val _tmp_2: RDuration? = entity.canAdlHoursDriving
        val _tmp_3: Long? = Converters.durationToString(_tmp_2)
        statement.bindLongOrNull(4, _tmp_3)
        val _tmp_4: RDuration? = entity.canAdlHoursOffDuty
        val _tmp_5: Long? = Converters.durationToString(_tmp_4)
        statement.bindLongOrNull(5, _tmp_5)
        val _tmp_6: RDuration? = entity.canAdlHoursOnDuty
        val _tmp_7: Long? = Converters.durationToString(_tmp_6)
        statement.bindLongOrNull(6, _tmp_7)
        val _tmp_8: RDuration? = entity.canAdlHoursSleeper
        val _tmp_9: Long? = Converters.durationToString(_tmp_8)
        statement.bindLongOrNull(7, _tmp_9)
        val _tmp_10: RDuration? = entity.canOffDutyTimeDeferred
        val _tmp_11: Long? = Converters.durationToString(_tmp_10)
        // canOffDutyTimeDeferred is optional on write but required on read, which is the same
        // asymmetry as engineHours below.
        statement.bindLongOrNull(8, _tmp_11)
        statement.bindLong(9, entity.certificationCount.toLong())
        val _tmp_12 = entity.certificationDate
        val _tmp_13: String? = Converters.toLocalDateString(_tmp_12)
        statement.bindTextOrNull(10, _tmp_13)
        statement.bindLong(11, entity.changeRequestedBy)
        val _tmpChangeRequestedByName: String? = entity.changeRequestedByName
        if (_tmpChangeRequestedByName == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpChangeRequestedByName)
        }
        val _tmpCoDriverUserIds: List<Long>? = entity.coDriverUserIds
        val _tmp_14: String? = Converters.longListToString(_tmpCoDriverUserIds)
        statement.bindTextOrNull(13, _tmp_14)
        val _tmpCoDriverUsernames: List<String>? = entity.coDriverUsernames
        val _tmp_15: String? = Converters.stringListToString(_tmpCoDriverUsernames)
        statement.bindTextOrNull(14, _tmp_15)
        statement.bindLong(15, entity.dataCheck.toLong())
        val _tmpDiagnosticIndicator: Boolean = entity.isDiagnosticIndicator
        val _tmp_16: Int = Converters.boolToInt(_tmpDiagnosticIndicator)
        statement.bindLong(16, _tmp_16.toLong())
        statement.bindDouble(17, entity.distanceLastGpsKm)
        val _tmp_17: RDuration? = entity.engineHours
        val _tmp_18: Long? = Converters.durationToString(_tmp_17)
        // Reading throws IllegalStateException when engineHours is NULL. A null value written here
        // only fails later, when the row is read.
        statement.bindLongOrNull(18, _tmp_18)
        statement.bindText(19, entity.editReason)
        val _tmpEditTime: RDateTime? = entity.editTime
        val _tmp_19: Long? = Converters.dateTimeToTimestamp(_tmpEditTime)
        statement.bindLongOrNull(20, _tmp_19)
        val _tmpEventSequenceIdentifier: Long? = entity.eventSequenceIdentifier
        if (_tmpEventSequenceIdentifier == null) {
          statement.bindNull(21)
        } else {
          statement.bindLong(21, _tmpEventSequenceIdentifier)
        }
        val _tmp_20: RDateTime = entity.eventTime
        val _tmp_21: Long? = Converters.dateTimeToTimestamp(_tmp_20)
        statement.bindLongOrNull(22, _tmp_21)
        val _tmp_22: REventType = entity.eventType
        val _tmp_23: String = Converters.eventTypeToString(_tmp_22)
        // Event type text from eventTypeToString. It is the counterpart of getEventTypeFrom in the
        // row converter.
        statement.bindText(23, _tmp_23)
        statement.bindText(24, entity.eventTypeSpecificData)
        val _tmpGpsSource = entity.gpsSource
        val _tmp_24: String? = Converters.gpsSourceToString(_tmpGpsSource)
        statement.bindTextOrNull(25, _tmp_24)
        statement.bindText(26, entity.location)
        statement.bindDouble(27, entity.latitude)
        statement.bindDouble(28, entity.longitude)
        val _tmpMalfunctionIndicator: Boolean = entity.isMalfunctionIndicator
        val _tmp_25: Int = Converters.boolToInt(_tmpMalfunctionIndicator)
        statement.bindLong(29, _tmp_25.toLong())
        statement.bindText(30, entity.note)
        val _tmpNote2: List<String>? = entity.note2
        val _tmp_26: String? = Converters.stringListToString(_tmpNote2)
        statement.bindTextOrNull(31, _tmp_26)
        statement.bindDouble(32, entity.odometerKm)
        val _tmpOdometerSource = entity.odometerSource
        val _tmp_27: String? = Converters.odometerSourceToString(_tmpOdometerSource)
        statement.bindTextOrNull(33, _tmp_27)
        val _tmpRecordOrigin = entity.recordOrigin
        val _tmp_28: String? = Converters.recordOriginToString(_tmpRecordOrigin)
        statement.bindTextOrNull(34, _tmp_28)
        val _tmpRecordStatus = entity.recordStatus
        val _tmp_29: String? = Converters.recordStatusToString(_tmpRecordStatus)
        statement.bindTextOrNull(35, _tmp_29)
        val _tmpRejectionReason: String? = entity.rejectionReason
        if (_tmpRejectionReason == null) {
          statement.bindNull(36)
        } else {
          statement.bindText(36, _tmpRejectionReason)
        }
        val _tmpRegulationMode = entity.regulationMode
        val _tmp_30: String? = Converters.regulationModeToString(_tmpRegulationMode)
        statement.bindTextOrNull(37, _tmp_30)
        val _tmpRelatedUuid = entity.relatedUuid
        val _tmp_31: String? = Converters.uuidToString(_tmpRelatedUuid)
        statement.bindTextOrNull(38, _tmp_31)
        val _tmpShippingDocsManifestNo: String? = entity.shippingDocsManifestNo
        if (_tmpShippingDocsManifestNo == null) {
          statement.bindNull(39)
        } else {
          statement.bindText(39, _tmpShippingDocsManifestNo)
        }
        statement.bindDouble(40, entity.speedKph)
        val _tmpState = entity.state
        val _tmp_32: String? = Converters.stateToString(_tmpState)
        statement.bindTextOrNull(41, _tmp_32)
        val _tmpTrailerNumbers: String? = entity.trailerNumbers
        if (_tmpTrailerNumbers == null) {
          statement.bindNull(42)
        } else {
          statement.bindText(42, _tmpTrailerNumbers)
        }
        statement.bindLong(43, entity.userServerId)
        statement.bindText(44, entity.username)
        val _tmpVehicleAssetId: Long? = entity.vehicleAssetId
        if (_tmpVehicleAssetId == null) {
          statement.bindNull(45)
        } else {
          statement.bindLong(45, _tmpVehicleAssetId)
        }
        statement.bindText(46, entity.vin)
        val _tmpDeletedAt: RDateTime? = entity.deletedAt
        val _tmp_33: Long? = Converters.dateTimeToTimestamp(_tmpDeletedAt)
        statement.bindLongOrNull(47, _tmp_33)
        val _tmpIsDriverEdit: Boolean = entity.isDriverEdit
        val _tmp_34: Int = Converters.boolToInt(_tmpIsDriverEdit)
        statement.bindLong(48, _tmp_34.toLong())
        val _tmpModifiedAt: RDateTime? = entity.modifiedAt
        val _tmp_35: Long? = Converters.dateTimeToTimestamp(_tmpModifiedAt)
        statement.bindLongOrNull(49, _tmp_35)
        val _tmpUuid = entity.uuid
        val _tmp_36: String? = Converters.uuidToString(_tmpUuid)
        statement.bindTextOrNull(50, _tmp_36)
        val _tmp_37: RDateTime = entity.validBeginTime
        val _tmp_38: Long? = Converters.dateTimeToTimestamp(_tmp_37)
        statement.bindLongOrNull(51, _tmp_38)
        val _tmpValidEndTime: RDateTime? = entity.validEndTime
        val _tmp_39: Long? = Converters.dateTimeToTimestamp(_tmpValidEndTime)
        statement.bindLongOrNull(52, _tmp_39)
        val _tmpRejectedByUserServerIds: LinkedHashSet<Long>? = entity.rejectedByUserServerIds
        val _tmp_40: String? = Converters.longSetToString(_tmpRejectedByUserServerIds)
        statement.bindTextOrNull(53, _tmp_40)
        // The id goes through nullif in the SQL, so an entity with id 0 does not keep 0 as its
        // key.
        statement.bindLong(54, entity.id)
        statement.bindLong(55, entity.versionNum)
        val _tmpServerId: Long? = entity.serverId
        if (_tmpServerId == null) {
          statement.bindNull(56)
        } else {
          statement.bindLong(56, _tmpServerId)
        }
        val _tmp_41: RDateTime = entity.lastChangedDate
        val _tmp_42: Long? = Converters.dateTimeToTimestamp(_tmp_41)
        statement.bindLongOrNull(57, _tmp_42)
        val _tmpRestState: RestState? = entity.restState
        val _tmp_43: String? = Converters.restStateToString(_tmpRestState)
        statement.bindTextOrNull(58, _tmp_43)
      }
    }
    // Delete adapter. handle returns the number of rows removed, which is 0 when no row has the
    // entity's id.
    this.__deleteAdapterOfDriverHistory = object : EntityDeleteOrUpdateAdapter<DriverHistory>() {
      protected override fun createQuery(): String = "DELETE FROM `DriverHistory` WHERE `_id` = ?"
      protected override fun bind(statement: SQLiteStatement, entity: DriverHistory) {
        // Only the id is bound, and it is bound as is, without the nullif used by the inserts. For
        // example, id 0 matches only a row whose _id is 0.
        statement.bindLong(1, entity.id)
      }
    }
    // Update adapter: 58 SET placeholders in the same order as the inserts, plus a 59th
    // placeholder for the WHERE key.
    this.__updateAdapterOfDriverHistory = object : EntityDeleteOrUpdateAdapter<DriverHistory>() {
      // UPDATE OR ABORT means a change that breaks a constraint fails the statement rather than
      // being skipped. Unlike the inserts, `_id` = ? has no nullif, so the bound id is written as
      // it is.
      protected override fun createQuery(): String = "UPDATE OR ABORT `DriverHistory` SET `autoEventEndTimestamp` = ?,`canAdlHoursWorkShiftStart` = ?,`canAdlHoursWorkShiftEnd` = ?,`canAdlHoursDriving` = ?,`canAdlHoursOffDuty` = ?,`canAdlHoursOnDuty` = ?,`canAdlHoursSleeper` = ?,`canOffDutyTimeDeferred` = ?,`certificationCount` = ?,`certificationDate` = ?,`changeRequestedBy` = ?,`changeRequestedByName` = ?,`coDriverUserIds` = ?,`coDriverUsernames` = ?,`dataCheck` = ?,`isDiagnosticIndicator` = ?,`distanceLastGpsKm` = ?,`engineHours` = ?,`editReason` = ?,`editTime` = ?,`eventSequenceIdentifier` = ?,`eventTime` = ?,`eventType` = ?,`eventTypeSpecificData` = ?,`gpsSource` = ?,`location` = ?,`latitude` = ?,`longitude` = ?,`isMalfunctionIndicator` = ?,`note` = ?,`note2` = ?,`odometerKm` = ?,`odometerSource` = ?,`recordOrigin` = ?,`recordStatus` = ?,`rejectionReason` = ?,`regulationMode` = ?,`relatedUuid` = ?,`shippingDocsManifestNo` = ?,`speedKph` = ?,`state` = ?,`trailerNumbers` = ?,`userServerId` = ?,`username` = ?,`vehicleAssetId` = ?,`vin` = ?,`deletedAt` = ?,`isDriverEdit` = ?,`modifiedAt` = ?,`uuid` = ?,`validBeginTime` = ?,`validEndTime` = ?,`rejectedByUserServerIds` = ?,`_id` = ?,`versionNum` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"
      // Binds placeholders 1 to 58 exactly as the insert adapters do, then binds entity.id a
      // second time as the WHERE key.
      protected override fun bind(statement: SQLiteStatement, entity: DriverHistory) {
        val _tmpAutoEventEndTimestamp: RDateTime? = entity.autoEventEndTimestamp
        statement.bindLongOrNull(1, Converters.dateTimeToTimestamp(_tmpAutoEventEndTimestamp))
        val _tmp: RDateTime? = entity.canAdlHoursWorkShiftStart
        statement.bindLongOrNull(2, Converters.dateTimeToTimestamp(_tmp))
        val _tmp_1: RDateTime? = entity.canAdlHoursWorkShiftEnd
        statement.bindLongOrNull(3, Converters.dateTimeToTimestamp(_tmp_1))
        val _tmp_2: RDuration? = entity.canAdlHoursDriving
        val _tmp_3: Long? = Converters.durationToString(_tmp_2)
        statement.bindLongOrNull(4, _tmp_3)
        val _tmp_4: RDuration? = entity.canAdlHoursOffDuty
        val _tmp_5: Long? = Converters.durationToString(_tmp_4)
        statement.bindLongOrNull(5, _tmp_5)
        val _tmp_6: RDuration? = entity.canAdlHoursOnDuty
        val _tmp_7: Long? = Converters.durationToString(_tmp_6)
        statement.bindLongOrNull(6, _tmp_7)
        val _tmp_8: RDuration? = entity.canAdlHoursSleeper
        val _tmp_9: Long? = Converters.durationToString(_tmp_8)
        statement.bindLongOrNull(7, _tmp_9)
        val _tmp_10: RDuration? = entity.canOffDutyTimeDeferred
        val _tmp_11: Long? = Converters.durationToString(_tmp_10)
        statement.bindLongOrNull(8, _tmp_11)
        statement.bindLong(9, entity.certificationCount.toLong())
        val _tmp_12 = entity.certificationDate
        val _tmp_13: String? = Converters.toLocalDateString(_tmp_12)
        statement.bindTextOrNull(10, _tmp_13)
        statement.bindLong(11, entity.changeRequestedBy)
        val _tmpChangeRequestedByName: String? = entity.changeRequestedByName
        if (_tmpChangeRequestedByName == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpChangeRequestedByName)
        }
        val _tmpCoDriverUserIds: List<Long>? = entity.coDriverUserIds
        val _tmp_14: String? = Converters.longListToString(_tmpCoDriverUserIds)
        statement.bindTextOrNull(13, _tmp_14)
        val _tmpCoDriverUsernames: List<String>? = entity.coDriverUsernames
        val _tmp_15: String? = Converters.stringListToString(_tmpCoDriverUsernames)
        statement.bindTextOrNull(14, _tmp_15)
        statement.bindLong(15, entity.dataCheck.toLong())
        val _tmpDiagnosticIndicator: Boolean = entity.isDiagnosticIndicator
        val _tmp_16: Int = Converters.boolToInt(_tmpDiagnosticIndicator)
        statement.bindLong(16, _tmp_16.toLong())
        statement.bindDouble(17, entity.distanceLastGpsKm)
        val _tmp_17: RDuration? = entity.engineHours
        val _tmp_18: Long? = Converters.durationToString(_tmp_17)
        statement.bindLongOrNull(18, _tmp_18)
        statement.bindText(19, entity.editReason)
        val _tmpEditTime: RDateTime? = entity.editTime
        val _tmp_19: Long? = Converters.dateTimeToTimestamp(_tmpEditTime)
        statement.bindLongOrNull(20, _tmp_19)
        val _tmpEventSequenceIdentifier: Long? = entity.eventSequenceIdentifier
        if (_tmpEventSequenceIdentifier == null) {
          statement.bindNull(21)
        } else {
          statement.bindLong(21, _tmpEventSequenceIdentifier)
        }
        val _tmp_20: RDateTime = entity.eventTime
        val _tmp_21: Long? = Converters.dateTimeToTimestamp(_tmp_20)
        statement.bindLongOrNull(22, _tmp_21)
        val _tmp_22: REventType = entity.eventType
        val _tmp_23: String = Converters.eventTypeToString(_tmp_22)
        statement.bindText(23, _tmp_23)
        statement.bindText(24, entity.eventTypeSpecificData)
        val _tmpGpsSource = entity.gpsSource
        val _tmp_24: String? = Converters.gpsSourceToString(_tmpGpsSource)
        statement.bindTextOrNull(25, _tmp_24)
        statement.bindText(26, entity.location)
        statement.bindDouble(27, entity.latitude)
        statement.bindDouble(28, entity.longitude)
        val _tmpMalfunctionIndicator: Boolean = entity.isMalfunctionIndicator
        val _tmp_25: Int = Converters.boolToInt(_tmpMalfunctionIndicator)
        statement.bindLong(29, _tmp_25.toLong())
        statement.bindText(30, entity.note)
        val _tmpNote2: List<String>? = entity.note2
        val _tmp_26: String? = Converters.stringListToString(_tmpNote2)
        statement.bindTextOrNull(31, _tmp_26)
        statement.bindDouble(32, entity.odometerKm)
        val _tmpOdometerSource = entity.odometerSource
        val _tmp_27: String? = Converters.odometerSourceToString(_tmpOdometerSource)
        statement.bindTextOrNull(33, _tmp_27)
        val _tmpRecordOrigin = entity.recordOrigin
        val _tmp_28: String? = Converters.recordOriginToString(_tmpRecordOrigin)
        statement.bindTextOrNull(34, _tmp_28)
        val _tmpRecordStatus = entity.recordStatus
        val _tmp_29: String? = Converters.recordStatusToString(_tmpRecordStatus)
        statement.bindTextOrNull(35, _tmp_29)
        val _tmpRejectionReason: String? = entity.rejectionReason
        if (_tmpRejectionReason == null) {
          statement.bindNull(36)
        } else {
          statement.bindText(36, _tmpRejectionReason)
        }
        val _tmpRegulationMode = entity.regulationMode
        val _tmp_30: String? = Converters.regulationModeToString(_tmpRegulationMode)
        statement.bindTextOrNull(37, _tmp_30)
        val _tmpRelatedUuid = entity.relatedUuid
        val _tmp_31: String? = Converters.uuidToString(_tmpRelatedUuid)
        statement.bindTextOrNull(38, _tmp_31)
        val _tmpShippingDocsManifestNo: String? = entity.shippingDocsManifestNo
        if (_tmpShippingDocsManifestNo == null) {
          statement.bindNull(39)
        } else {
          statement.bindText(39, _tmpShippingDocsManifestNo)
        }
        statement.bindDouble(40, entity.speedKph)
        val _tmpState = entity.state
        val _tmp_32: String? = Converters.stateToString(_tmpState)
        statement.bindTextOrNull(41, _tmp_32)
        val _tmpTrailerNumbers: String? = entity.trailerNumbers
        if (_tmpTrailerNumbers == null) {
          statement.bindNull(42)
        } else {
          statement.bindText(42, _tmpTrailerNumbers)
        }
        statement.bindLong(43, entity.userServerId)
        statement.bindText(44, entity.username)
        val _tmpVehicleAssetId: Long? = entity.vehicleAssetId
        if (_tmpVehicleAssetId == null) {
          statement.bindNull(45)
        } else {
          statement.bindLong(45, _tmpVehicleAssetId)
        }
        statement.bindText(46, entity.vin)
        val _tmpDeletedAt: RDateTime? = entity.deletedAt
        val _tmp_33: Long? = Converters.dateTimeToTimestamp(_tmpDeletedAt)
        statement.bindLongOrNull(47, _tmp_33)
        val _tmpIsDriverEdit: Boolean = entity.isDriverEdit
        val _tmp_34: Int = Converters.boolToInt(_tmpIsDriverEdit)
        statement.bindLong(48, _tmp_34.toLong())
        val _tmpModifiedAt: RDateTime? = entity.modifiedAt
        val _tmp_35: Long? = Converters.dateTimeToTimestamp(_tmpModifiedAt)
        statement.bindLongOrNull(49, _tmp_35)
        val _tmpUuid = entity.uuid
        val _tmp_36: String? = Converters.uuidToString(_tmpUuid)
        statement.bindTextOrNull(50, _tmp_36)
        val _tmp_37: RDateTime = entity.validBeginTime
        val _tmp_38: Long? = Converters.dateTimeToTimestamp(_tmp_37)
        statement.bindLongOrNull(51, _tmp_38)
        val _tmpValidEndTime: RDateTime? = entity.validEndTime
        val _tmp_39: Long? = Converters.dateTimeToTimestamp(_tmpValidEndTime)
        statement.bindLongOrNull(52, _tmp_39)
        val _tmpRejectedByUserServerIds: LinkedHashSet<Long>? = entity.rejectedByUserServerIds
        val _tmp_40: String? = Converters.longSetToString(_tmpRejectedByUserServerIds)
        statement.bindTextOrNull(53, _tmp_40)
        // entity.id is bound here in SET and again as placeholder 59 in WHERE, so the row is
        // rewritten in place under the same key. For example, id 7 gives SET … `_id` = 7 … WHERE
        // `_id` = 7.
        statement.bindLong(54, entity.id)
        statement.bindLong(55, entity.versionNum)
        val _tmpServerId: Long? = entity.serverId
        if (_tmpServerId == null) {
          statement.bindNull(56)
        } else {
          statement.bindLong(56, _tmpServerId)
        }
        val _tmp_41: RDateTime = entity.lastChangedDate
        val _tmp_42: Long? = Converters.dateTimeToTimestamp(_tmp_41)
        statement.bindLongOrNull(57, _tmp_42)
        val _tmpRestState: RestState? = entity.restState
        val _tmp_43: String? = Converters.restStateToString(_tmpRestState)
        statement.bindTextOrNull(58, _tmp_43)
        // The WHERE key. When no row has this id, nothing changes and handle returns 0.
        statement.bindLong(59, entity.id)
      }
    }
  }

  /**
   * Returns the row id reported by insertAndReturnId for the new row. A constraint clash aborts
   * the call with an exception, and nothing is written.
   */
  public override fun _insert(obj: DriverHistory): Long {
    return performBlocking(__db, false, true) { _connection: SQLiteConnection ->
      __insertAdapterOfDriverHistory.insertAndReturnId(_connection, obj)
    }
  }

  /**
   * Returns the row id of the inserted row. Any row it clashed with has already been deleted by
   * then.
   */
  public override fun _insertWithReplaceOnConflict(obj: DriverHistory): Long {
    return performBlocking(__db, false, true) { _connection: SQLiteConnection ->
      __insertAdapterOfDriverHistory_1.insertAndReturnId(_connection, obj)
    }
  }

  /**
   * The whole list is inserted inside one transactional performBlocking call, so a failure on any
   * entity rolls back the ones before it. Returns one id per entity in list order. An empty list
   * gives an empty result.
   */
  public override fun _insert(objects: List<DriverHistory>): List<Long> {
    return performBlocking(__db, false, true) { _connection: SQLiteConnection ->
      __insertAdapterOfDriverHistory.insertAndReturnIdsList(_connection, objects)
    }
  }

  /**
   * Returns 1 when a row with obj.id existed and was removed, and 0 otherwise.
   */
  public override fun _delete(obj: DriverHistory): Int {
    return performBlocking(__db, false, true) { _connection: SQLiteConnection ->
      __deleteAdapterOfDriverHistory.handle(_connection, obj)
    }
  }

  /**
   * Returns 1 when the row with obj.id was rewritten, and 0 when no row matched.
   */
  public override fun _update(obj: DriverHistory): Int {
    return performBlocking(__db, false, true) { _connection: SQLiteConnection ->
      __updateAdapterOfDriverHistory.handle(_connection, obj)
    }
  }

  /**
   * handleMultiple runs the update once per entity and sums the rows changed. For example, three
   * entities of which one has no matching id give 2. An empty list gives 0, and all updates share
   * one transaction.
   */
  public override fun _update(objects: List<DriverHistory>): Int {
    return performBlocking(__db, false, true) { _connection: SQLiteConnection ->
      __updateAdapterOfDriverHistory.handleMultiple(_connection, objects)
    }
  }

  // Both flags are passed on to the parent implementation.
  public override fun update(
    obj: DriverHistory,
    flag: Boolean,
    otherFlag: Boolean,
  ): Int {
    // The connection is ignored, because the parent method does its own work. Wrapping it here
    // puts everything it does into one write transaction that commits or rolls back as a whole.
    return performBlocking(__db, false, true) { _: SQLiteConnection ->
      super@DriverHistoryDao_Impl.update(obj, flag, otherFlag)
    }
  }

  /**
   * Passes both flags as false to the parent.
   */
  public override fun update(obj: DriverHistory): Int {
    // Gets the same transaction wrapping as the three-argument overload, so callers of either
    // overload get one write transaction.
    return performBlocking(__db, false, true) { _: SQLiteConnection ->
      super@DriverHistoryDao_Impl.update(obj, false, false)
    }
  }

  /**
   * Runs a caller-built query and maps each row with the row converter. Because columns are found
   * by name, the query may select only some columns of DriverHistory, in any order.
   */
  public override fun getViaQuery(query: SupportSQLiteQuery): List<DriverHistory> {
    // copyFrom takes the SQL and its argument bindings from the SupportSQLiteQuery. The SQL text
    // is read before the blocking call, and the bindings are replayed on the prepared statement
    // inside it.
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performBlocking(__db, true, false) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // finally closes the statement both on normal return and on an exception, including one
      // thrown by the row converter for a NULL required column.
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: MutableList<DriverHistory> = mutableListOf()
        // step returns true once per row, so a result with no rows gives an empty list.
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_comSolnoniaVtlibModelImplDriverHistory(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Delegates to rawQueryTableInfo with this DAO's database. No blocking wrapper is added here.
   */
  public override fun getTableInfo(query: SupportSQLiteQuery): List<ModelTableInfo> = rawQueryTableInfo(__db, query)

  /**
   * Returns the first result column of every row as a Long, so the query must put the wanted id
   * first. A NULL in that column comes back as 0 under SQLite's integer conversion.
   */
  public override fun getServerIdsViaQuery(query: SupportSQLiteQuery): List<Long> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performBlocking(__db, true, false) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: MutableList<Long> = mutableListOf()
        while (_stmt.step()) {
          _result.add(_stmt.getLong(0))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads only the first row's first column. The result is null both for an empty result and for a
   * NULL value. For example, an aggregate such as MAX over no rows yields one row holding NULL,
   * which also gives null.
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
   * Builds an UnidentifiedDriverRecordsQuery from every argument and this DAO, hands it to
   * performBlocking as a read without a transaction, and casts whatever comes back to a list of
   * DriverHistory.
   */
  @Suppress("UNCHECKED_CAST")
  public override fun getUnidentifiedDriverRecords(
    vehicleAssetId: Long,
    userServerId: Long,
    rejectedUserServerId: String?,
    lastSyncTime: Long?,
    automaticTransitionsOnly: Boolean,
  ): List<DriverHistory> = performBlocking(__db, true, false,
    UnidentifiedDriverRecordsQuery(vehicleAssetId, userServerId, rejectedUserServerId, lastSyncTime, this, automaticTransitionsOnly)) as List<DriverHistory>

  /**
   * Returns the user's rows with recordStatus 'InactiveChangeRequested' that have no deletion time
   * and are not marked DELETING, newest eventTime first.
   */
  public override fun getChangeRequests(userServerId: Long): List<DriverHistory> {
    // deletedAt IS NULL keeps only rows with no stored deletion time. restState != 'DELETING' also
    // drops rows whose restState is NULL. Rows with equal eventTime come back in no guaranteed
    // order.
    val _sql: String = "SELECT * FROM DriverHistory WHERE recordStatus = 'InactiveChangeRequested' AND restState != 'DELETING' AND userServerId = ? AND deletedAt IS NULL ORDER BY eventTime DESC"
    return performBlocking(__db, true, false) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _argIndex = 1
        // The user id fills the only placeholder.
        _stmt.bindLong(_argIndex, userServerId)
        val _result: MutableList<DriverHistory> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_comSolnoniaVtlibModelImplDriverHistory(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every non-DELETING row of one user that shares the given uuid, lowest _id first, so
   * rows come back in insertion order of their keys.
   */
  public override fun getByTransactionUuid(userServerId: Long, uuid: UUID?): List<DriverHistory> {
    val _sql: String = "SELECT * FROM DriverHistory WHERE userServerId = ? AND uuid = ? AND restState != 'DELETING' ORDER BY _id ASC"
    return performBlocking(__db, true, false) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, userServerId)
        val _tmp: String? = Converters.uuidToString(uuid)
        // A null uuid, or one that converts to null, binds NULL. Because uuid = NULL is never true
        // in SQL, that case always returns an empty list.
        if (_tmp == null) _stmt.bindNull(2) else _stmt.bindText(2, _tmp)
        val _result: MutableList<DriverHistory> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_comSolnoniaVtlibModelImplDriverHistory(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same filter as getByTransactionUuid, but only the row with the lowest _id is returned. The
   * result is null when nothing matches, which includes a null uuid.
   */
  public override fun getByUuid(userServerId: Long, uuid: UUID?): DriverHistory? {
    val _sql: String = "SELECT * FROM DriverHistory WHERE userServerId = ? AND uuid = ? AND restState != 'DELETING' ORDER BY _id ASC LIMIT 1"
    return performBlocking(__db, true, false) { _connection: SQLiteConnection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, userServerId)
        val _tmp: String? = Converters.uuidToString(uuid)
        if (_tmp == null) _stmt.bindNull(2) else _stmt.bindText(2, _tmp)
        // Only the first row is converted. When step returns false there was no match and the
        // result is null.
        if (_stmt.step()) __entityStatementConverter_comSolnoniaVtlibModelImplDriverHistory(_stmt) else null
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs the parent's delete inside one write transaction and returns the parent's count
   * unchanged.
   */
  public override fun deleteByServerId(driverHistoryServerId: Long): Int {
    return performBlocking(__db, false, true) { _: SQLiteConnection ->
      super@DriverHistoryDao_Impl.deleteByServerId(driverHistoryServerId)
    }
  }

  /**
   * Same wrapping for the parent's delete by user. Everything it removes commits together or not
   * at all.
   */
  public override fun deleteByUserServerId(userServerId: Long): Int {
    return performBlocking(__db, false, true) { _: SQLiteConnection ->
      super@DriverHistoryDao_Impl.deleteByUserServerId(userServerId)
    }
  }

  /**
   * The parent handles the whole collection inside one write transaction, so a failure partway
   * leaves no rows deleted.
   */
  public override fun deleteBatchByServerIds(serverIds: Collection<Long>): Int {
    return performBlocking(__db, false, true) { _: SQLiteConnection ->
      super@DriverHistoryDao_Impl.deleteBatchByServerIds(serverIds)
    }
  }

  /**
   * Runs the parent's restState change in a write transaction. A state stored as 'DELETING' hides
   * the row from getChangeRequests, getByTransactionUuid and getByUuid.
   */
  public override fun updateRestState(id: Long, restState: RestState): Int {
    return performBlocking(__db, false, true) { _: SQLiteConnection ->
      super@DriverHistoryDao_Impl.updateRestState(id, restState)
    }
  }

  /**
   * Delegates to rawQueryLocalIds with this database. As with getTableInfo, no blocking wrapper is
   * added here.
   */
  public override fun getLocalIdsByServerIdsViaQuery(query: SupportSQLiteQuery): List<ServerIdToLocalId> = rawQueryLocalIds(__db, query)

  /**
   * Each field is found by column name with columnIndexOf, and -1 means the column is not in
   * the result. That field then keeps the value DriverHistory() starts with. For columns that are
   * present, canOffDutyTimeDeferred, engineHours, eventTime, validBeginTime, lastChangedDate and
   * eventType throw IllegalStateException when the stored value is NULL or converts to null.
   */
  private fun __entityStatementConverter_comSolnoniaVtlibModelImplDriverHistory(statement: SQLiteStatement): DriverHistory {
    // Column positions are looked up by name for each row converted, so the converter works for
    // SELECT * as well as for caller queries with reordered or partial columns.
    val _columnIndexOfAutoEventEndTimestamp: Int = getColumnIndex(statement, "autoEventEndTimestamp")
    val _columnIndexOfCanAdlHoursWorkShiftStart: Int = getColumnIndex(statement, "canAdlHoursWorkShiftStart")
    val _columnIndexOfCanAdlHoursWorkShiftEnd: Int = getColumnIndex(statement, "canAdlHoursWorkShiftEnd")
    val _columnIndexOfCanAdlHoursDriving: Int = getColumnIndex(statement, "canAdlHoursDriving")
    val _columnIndexOfCanAdlHoursOffDuty: Int = getColumnIndex(statement, "canAdlHoursOffDuty")
    val _columnIndexOfCanAdlHoursOnDuty: Int = getColumnIndex(statement, "canAdlHoursOnDuty")
    val _columnIndexOfCanAdlHoursSleeper: Int = getColumnIndex(statement, "canAdlHoursSleeper")
    val _columnIndexOfCanOffDutyTimeDeferred: Int = getColumnIndex(statement, "canOffDutyTimeDeferred")
    val _columnIndexOfCertificationCount: Int = getColumnIndex(statement, "certificationCount")
    val _columnIndexOfCertificationDate: Int = getColumnIndex(statement, "certificationDate")
    val _columnIndexOfChangeRequestedBy: Int = getColumnIndex(statement, "changeRequestedBy")
    val _columnIndexOfChangeRequestedByName: Int = getColumnIndex(statement, "changeRequestedByName")
    val _columnIndexOfCoDriverUserIds: Int = getColumnIndex(statement, "coDriverUserIds")
    val _columnIndexOfCoDriverUsernames: Int = getColumnIndex(statement, "coDriverUsernames")
    val _columnIndexOfDataCheck: Int = getColumnIndex(statement, "dataCheck")
    val _columnIndexOfIsDiagnosticIndicator: Int = getColumnIndex(statement, "isDiagnosticIndicator")
    val _columnIndexOfDistanceLastGpsKm: Int = getColumnIndex(statement, "distanceLastGpsKm")
    val _columnIndexOfEngineHours: Int = getColumnIndex(statement, "engineHours")
    val _columnIndexOfEditReason: Int = getColumnIndex(statement, "editReason")
    val _columnIndexOfEditTime: Int = getColumnIndex(statement, "editTime")
    val _columnIndexOfEventSequenceIdentifier: Int = getColumnIndex(statement, "eventSequenceIdentifier")
    val _columnIndexOfEventTime: Int = getColumnIndex(statement, "eventTime")
    val _columnIndexOfEventType: Int = getColumnIndex(statement, "eventType")
    val _columnIndexOfEventTypeSpecificData: Int = getColumnIndex(statement, "eventTypeSpecificData")
    val _columnIndexOfGpsSource: Int = getColumnIndex(statement, "gpsSource")
    val _columnIndexOfLocation: Int = getColumnIndex(statement, "location")
    val _columnIndexOfLatitude: Int = getColumnIndex(statement, "latitude")
    val _columnIndexOfLongitude: Int = getColumnIndex(statement, "longitude")
    val _columnIndexOfIsMalfunctionIndicator: Int = getColumnIndex(statement, "isMalfunctionIndicator")
    val _columnIndexOfNote: Int = getColumnIndex(statement, "note")
    val _columnIndexOfNote2: Int = getColumnIndex(statement, "note2")
    val _columnIndexOfOdometerKm: Int = getColumnIndex(statement, "odometerKm")
    val _columnIndexOfOdometerSource: Int = getColumnIndex(statement, "odometerSource")
    val _columnIndexOfRecordOrigin: Int = getColumnIndex(statement, "recordOrigin")
    val _columnIndexOfRecordStatus: Int = getColumnIndex(statement, "recordStatus")
    val _columnIndexOfRejectionReason: Int = getColumnIndex(statement, "rejectionReason")
    val _columnIndexOfRegulationMode: Int = getColumnIndex(statement, "regulationMode")
    val _columnIndexOfRelatedUuid: Int = getColumnIndex(statement, "relatedUuid")
    val _columnIndexOfShippingDocsManifestNo: Int = getColumnIndex(statement, "shippingDocsManifestNo")
    val _columnIndexOfSpeedKph: Int = getColumnIndex(statement, "speedKph")
    val _columnIndexOfState: Int = getColumnIndex(statement, "state")
    val _columnIndexOfTrailerNumbers: Int = getColumnIndex(statement, "trailerNumbers")
    val _columnIndexOfUserServerId: Int = getColumnIndex(statement, "userServerId")
    val _columnIndexOfUsername: Int = getColumnIndex(statement, "username")
    val _columnIndexOfVehicleAssetId: Int = getColumnIndex(statement, "vehicleAssetId")
    val _columnIndexOfVin: Int = getColumnIndex(statement, "vin")
    val _columnIndexOfDeletedAt: Int = getColumnIndex(statement, "deletedAt")
    val _columnIndexOfIsDriverEdit: Int = getColumnIndex(statement, "isDriverEdit")
    val _columnIndexOfModifiedAt: Int = getColumnIndex(statement, "modifiedAt")
    val _columnIndexOfUuid: Int = getColumnIndex(statement, "uuid")
    val _columnIndexOfValidBeginTime: Int = getColumnIndex(statement, "validBeginTime")
    val _columnIndexOfValidEndTime: Int = getColumnIndex(statement, "validEndTime")
    val _columnIndexOfRejectedByUserServerIds: Int = getColumnIndex(statement, "rejectedByUserServerIds")
    val _columnIndexOfId: Int = getColumnIndex(statement, "_id")
    val _columnIndexOfVersionNum: Int = getColumnIndex(statement, "versionNum")
    val _columnIndexOfServerId: Int = getColumnIndex(statement, "serverId")
    val _columnIndexOfLastChangedDate: Int = getColumnIndex(statement, "lastChangedDate")
    val _columnIndexOfRestState: Int = getColumnIndex(statement, "restState")
    val _entity: DriverHistory = DriverHistory()
    if (_columnIndexOfAutoEventEndTimestamp != -1) {
      // A NULL column becomes null before conversion. Whatever dateTimeFromTimestamp returns, null
      // included, is stored as the field's value.
      val _tmp: Long? = if (statement.isNull(_columnIndexOfAutoEventEndTimestamp)) null else statement.getLong(_columnIndexOfAutoEventEndTimestamp)
      _entity.autoEventEndTimestamp = Converters.dateTimeFromTimestamp(_tmp)
    }
    if (_columnIndexOfCanAdlHoursWorkShiftStart != -1) {
      val _tmp: Long? = if (statement.isNull(_columnIndexOfCanAdlHoursWorkShiftStart)) null else statement.getLong(_columnIndexOfCanAdlHoursWorkShiftStart)
      _entity.canAdlHoursWorkShiftStart = Converters.dateTimeFromTimestamp(_tmp)
    }
    if (_columnIndexOfCanAdlHoursWorkShiftEnd != -1) {
      val _tmp: Long? = if (statement.isNull(_columnIndexOfCanAdlHoursWorkShiftEnd)) null else statement.getLong(_columnIndexOfCanAdlHoursWorkShiftEnd)
      _entity.canAdlHoursWorkShiftEnd = Converters.dateTimeFromTimestamp(_tmp)
    }
    if (_columnIndexOfCanAdlHoursDriving != -1) {
      val _tmp: Long? = if (statement.isNull(_columnIndexOfCanAdlHoursDriving)) null else statement.getLong(_columnIndexOfCanAdlHoursDriving)
      // Durations are read back from integers with durationFromString, the reverse of
      // durationToString in the adapters. Null is allowed for this field.
      _entity.canAdlHoursDriving = Converters.durationFromString(_tmp)
    }
    if (_columnIndexOfCanAdlHoursOffDuty != -1) {
      val _tmp: Long? = if (statement.isNull(_columnIndexOfCanAdlHoursOffDuty)) null else statement.getLong(_columnIndexOfCanAdlHoursOffDuty)
      _entity.canAdlHoursOffDuty = Converters.durationFromString(_tmp)
    }
    if (_columnIndexOfCanAdlHoursOnDuty != -1) {
      val _tmp: Long? = if (statement.isNull(_columnIndexOfCanAdlHoursOnDuty)) null else statement.getLong(_columnIndexOfCanAdlHoursOnDuty)
      _entity.canAdlHoursOnDuty = Converters.durationFromString(_tmp)
    }
    if (_columnIndexOfCanAdlHoursSleeper != -1) {
      val _tmp: Long? = if (statement.isNull(_columnIndexOfCanAdlHoursSleeper)) null else statement.getLong(_columnIndexOfCanAdlHoursSleeper)
      _entity.canAdlHoursSleeper = Converters.durationFromString(_tmp)
    }
    if (_columnIndexOfCanOffDutyTimeDeferred != -1) {
      val _tmp: Long? = if (statement.isNull(_columnIndexOfCanOffDutyTimeDeferred)) null else statement.getLong(_columnIndexOfCanOffDutyTimeDeferred)
      // A NULL value, or a conversion that returns null, stops the whole read with the exception
      // below. In getViaQuery or getChangeRequests, one such row fails the entire list.
      val _tmp_1: KotlinxDuration? = Converters.durationFromString(_tmp)
      if (_tmp_1 == null) {
        throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDuration', but it was NULL.")
      }
      _entity.canOffDutyTimeDeferred = _tmp_1
    }
    if (_columnIndexOfCertificationCount != -1) {
      // Read with getLong and narrowed with toInt. A value outside Int range keeps only its low 32
      // bits, and NULL reads as 0 under SQLite's conversion.
      _entity.certificationCount = statement.getLong(_columnIndexOfCertificationCount).toInt()
    }
    if (_columnIndexOfCertificationDate != -1) {
      val _tmp: String? = if (statement.isNull(_columnIndexOfCertificationDate)) null else statement.getText(_columnIndexOfCertificationDate)
      // Text is parsed back into a date by localDateFromString. NULL passes through as null.
      _entity.certificationDate = Converters.localDateFromString(_tmp)
    }
    if (_columnIndexOfChangeRequestedBy != -1) {
      // Read with no null check. A NULL stored here becomes 0.
      _entity.changeRequestedBy = statement.getLong(_columnIndexOfChangeRequestedBy)
    }
    if (_columnIndexOfChangeRequestedByName != -1) {
      // The explicit null branch keeps a stored NULL as null instead of calling getText on it.
      if (statement.isNull(_columnIndexOfChangeRequestedByName)) {
        _entity.changeRequestedByName = null
      } else {
        _entity.changeRequestedByName = statement.getText(_columnIndexOfChangeRequestedByName)
      }
    }
    if (_columnIndexOfCoDriverUserIds != -1) {
      val _tmp: String? = if (statement.isNull(_columnIndexOfCoDriverUserIds)) null else statement.getText(_columnIndexOfCoDriverUserIds)
      // Rebuilds the co-driver id list from its text form. NULL is passed to the converter as
      // null.
      _entity.coDriverUserIds = Converters.longListFromString(_tmp)
    }
    if (_columnIndexOfCoDriverUsernames != -1) {
      val _tmp: String? = if (statement.isNull(_columnIndexOfCoDriverUsernames)) null else statement.getText(_columnIndexOfCoDriverUsernames)
      _entity.coDriverUsernames = Converters.stringListFromString(_tmp)
    }
    if (_columnIndexOfDataCheck != -1) {
      _entity.dataCheck = statement.getLong(_columnIndexOfDataCheck).toInt()
    }
    if (_columnIndexOfIsDiagnosticIndicator != -1) {
      val _tmp: Int = statement.getLong(_columnIndexOfIsDiagnosticIndicator).toInt()
      // Only exactly 1 reads as true. For example, 0, 2 and -1 all read as false.
      _entity.isDiagnosticIndicator = _tmp == 1
    }
    if (_columnIndexOfDistanceLastGpsKm != -1) {
      _entity.distanceLastGpsKm = statement.getDouble(_columnIndexOfDistanceLastGpsKm)
    }
    if (_columnIndexOfEngineHours != -1) {
      val _tmp: Long? = if (statement.isNull(_columnIndexOfEngineHours)) null else statement.getLong(_columnIndexOfEngineHours)
      // engineHours is required on read, like canOffDutyTimeDeferred, so a NULL here throws
      // IllegalStateException.
      val _tmp_1: KotlinxDuration? = Converters.durationFromString(_tmp)
      if (_tmp_1 == null) {
        throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDuration', but it was NULL.")
      }
      _entity.engineHours = _tmp_1
    }
    if (_columnIndexOfEditReason != -1) {
      // Read with getText and no null check, matching the non-null bindText in the adapters.
      _entity.editReason = statement.getText(_columnIndexOfEditReason)
    }
    if (_columnIndexOfEditTime != -1) {
      val _tmp: Long? = if (statement.isNull(_columnIndexOfEditTime)) null else statement.getLong(_columnIndexOfEditTime)
      _entity.editTime = Converters.dateTimeFromTimestamp(_tmp)
    }
    if (_columnIndexOfEventSequenceIdentifier != -1) {
      if (statement.isNull(_columnIndexOfEventSequenceIdentifier)) {
        _entity.eventSequenceIdentifier = null
      } else {
        _entity.eventSequenceIdentifier = statement.getLong(_columnIndexOfEventSequenceIdentifier)
      }
    }
    if (_columnIndexOfEventTime != -1) {
      val _tmp: Long? = if (statement.isNull(_columnIndexOfEventTime)) null else statement.getLong(_columnIndexOfEventTime)
      // eventTime is required. A NULL, or a converter result of null, throws before the field is
      // set.
      val _tmp_1: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmp)
      if (_tmp_1 == null) {
        throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
      }
      _entity.eventTime = _tmp_1
    }
    if (_columnIndexOfEventType != -1) {
      // The event type is taken as non-null text and handed to getEventTypeFrom, not to a
      // Converters function. A null result from getEventTypeFrom throws below.
      val _tmp: String = statement.getText(_columnIndexOfEventType)
      val _tmp_1: REventType? = _tmp.getEventTypeFrom()
      if (_tmp_1 == null) {
        throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.model.REventType', but it was NULL.")
      }
      _entity.eventType = _tmp_1
    }
    if (_columnIndexOfEventTypeSpecificData != -1) {
      _entity.eventTypeSpecificData = statement.getText(_columnIndexOfEventTypeSpecificData)
    }
    if (_columnIndexOfGpsSource != -1) {
      // The GPS source is rebuilt from text. NULL is passed to gpsSourceFromString as null.
      val _tmp: String? = if (statement.isNull(_columnIndexOfGpsSource)) null else statement.getText(_columnIndexOfGpsSource)
      _entity.gpsSource = Converters.gpsSourceFromString(_tmp)
    }
    if (_columnIndexOfLocation != -1) {
      _entity.location = statement.getText(_columnIndexOfLocation)
    }
    if (_columnIndexOfLatitude != -1) {
      _entity.latitude = statement.getDouble(_columnIndexOfLatitude)
    }
    if (_columnIndexOfLongitude != -1) {
      _entity.longitude = statement.getDouble(_columnIndexOfLongitude)
    }
    if (_columnIndexOfIsMalfunctionIndicator != -1) {
      val _tmp: Int = statement.getLong(_columnIndexOfIsMalfunctionIndicator).toInt()
      _entity.isMalfunctionIndicator = _tmp == 1
    }
    if (_columnIndexOfNote != -1) {
      _entity.note = statement.getText(_columnIndexOfNote)
    }
    if (_columnIndexOfNote2 != -1) {
      val _tmp: String? = if (statement.isNull(_columnIndexOfNote2)) null else statement.getText(_columnIndexOfNote2)
      // note2 is rebuilt with stringListFromString, the same converter used for coDriverUsernames.
      _entity.note2 = Converters.stringListFromString(_tmp)
    }
    if (_columnIndexOfOdometerKm != -1) {
      _entity.odometerKm = statement.getDouble(_columnIndexOfOdometerKm)
    }
    if (_columnIndexOfOdometerSource != -1) {
      val _tmp: String? = if (statement.isNull(_columnIndexOfOdometerSource)) null else statement.getText(_columnIndexOfOdometerSource)
      _entity.odometerSource = Converters.odometerSourceFromString(_tmp)
    }
    if (_columnIndexOfRecordOrigin != -1) {
      val _tmp: String? = if (statement.isNull(_columnIndexOfRecordOrigin)) null else statement.getText(_columnIndexOfRecordOrigin)
      _entity.recordOrigin = Converters.recordOriginFromString(_tmp)
    }
    if (_columnIndexOfRecordStatus != -1) {
      val _tmp: String? = if (statement.isNull(_columnIndexOfRecordStatus)) null else statement.getText(_columnIndexOfRecordStatus)
      // recordStatus is rebuilt from text. This is the column getChangeRequests filters on.
      _entity.recordStatus = Converters.recordStatusFromString(_tmp)
    }
    if (_columnIndexOfRejectionReason != -1) {
      if (statement.isNull(_columnIndexOfRejectionReason)) {
        _entity.rejectionReason = null
      } else {
        _entity.rejectionReason = statement.getText(_columnIndexOfRejectionReason)
      }
    }
    if (_columnIndexOfRegulationMode != -1) {
      val _tmp: String? = if (statement.isNull(_columnIndexOfRegulationMode)) null else statement.getText(_columnIndexOfRegulationMode)
      _entity.regulationMode = Converters.regulationModeFromString(_tmp)
    }
    if (_columnIndexOfRelatedUuid != -1) {
      val _tmp: String? = if (statement.isNull(_columnIndexOfRelatedUuid)) null else statement.getText(_columnIndexOfRelatedUuid)
      // The related UUID is parsed from text, with NULL passed on as null.
      _entity.relatedUuid = Converters.uuidFromString(_tmp)
    }
    if (_columnIndexOfShippingDocsManifestNo != -1) {
      if (statement.isNull(_columnIndexOfShippingDocsManifestNo)) {
        _entity.shippingDocsManifestNo = null
      } else {
        _entity.shippingDocsManifestNo = statement.getText(_columnIndexOfShippingDocsManifestNo)
      }
    }
    if (_columnIndexOfSpeedKph != -1) {
      _entity.speedKph = statement.getDouble(_columnIndexOfSpeedKph)
    }
    if (_columnIndexOfState != -1) {
      val _tmp: String? = if (statement.isNull(_columnIndexOfState)) null else statement.getText(_columnIndexOfState)
      // state is rebuilt from text through stateFromString.
      _entity.state = Converters.stateFromString(_tmp)
    }
    if (_columnIndexOfTrailerNumbers != -1) {
      if (statement.isNull(_columnIndexOfTrailerNumbers)) {
        _entity.trailerNumbers = null
      } else {
        _entity.trailerNumbers = statement.getText(_columnIndexOfTrailerNumbers)
      }
    }
    if (_columnIndexOfUserServerId != -1) {
      // Required user id, read with no null check.
      _entity.userServerId = statement.getLong(_columnIndexOfUserServerId)
    }
    if (_columnIndexOfUsername != -1) {
      _entity.username = statement.getText(_columnIndexOfUsername)
    }
    if (_columnIndexOfVehicleAssetId != -1) {
      if (statement.isNull(_columnIndexOfVehicleAssetId)) {
        _entity.vehicleAssetId = null
      } else {
        _entity.vehicleAssetId = statement.getLong(_columnIndexOfVehicleAssetId)
      }
    }
    if (_columnIndexOfVin != -1) {
      _entity.vin = statement.getText(_columnIndexOfVin)
    }
    if (_columnIndexOfDeletedAt != -1) {
      val _tmp: Long? = if (statement.isNull(_columnIndexOfDeletedAt)) null else statement.getLong(_columnIndexOfDeletedAt)
      // deletedAt stays null when the column is NULL, and a null deletedAt is what
      // getChangeRequests requires.
      _entity.deletedAt = Converters.dateTimeFromTimestamp(_tmp)
    }
    if (_columnIndexOfIsDriverEdit != -1) {
      val _tmp: Int = statement.getLong(_columnIndexOfIsDriverEdit).toInt()
      _entity.isDriverEdit = _tmp == 1
    }
    if (_columnIndexOfModifiedAt != -1) {
      val _tmp: Long? = if (statement.isNull(_columnIndexOfModifiedAt)) null else statement.getLong(_columnIndexOfModifiedAt)
      _entity.modifiedAt = Converters.dateTimeFromTimestamp(_tmp)
    }
    if (_columnIndexOfUuid != -1) {
      val _tmp: String? = if (statement.isNull(_columnIndexOfUuid)) null else statement.getText(_columnIndexOfUuid)
      // The row's uuid is parsed from text. This is the value getByUuid and getByTransactionUuid
      // match on.
      _entity.uuid = Converters.uuidFromString(_tmp)
    }
    if (_columnIndexOfValidBeginTime != -1) {
      val _tmp: Long? = if (statement.isNull(_columnIndexOfValidBeginTime)) null else statement.getLong(_columnIndexOfValidBeginTime)
      // validBeginTime is required, while validEndTime below may be null.
      val _tmp_1: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmp)
      if (_tmp_1 == null) {
        throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
      }
      _entity.validBeginTime = _tmp_1
    }
    if (_columnIndexOfValidEndTime != -1) {
      val _tmp: Long? = if (statement.isNull(_columnIndexOfValidEndTime)) null else statement.getLong(_columnIndexOfValidEndTime)
      // A missing end time stays null.
      _entity.validEndTime = Converters.dateTimeFromTimestamp(_tmp)
    }
    if (_columnIndexOfRejectedByUserServerIds != -1) {
      val _tmp: String? = if (statement.isNull(_columnIndexOfRejectedByUserServerIds)) null else statement.getText(_columnIndexOfRejectedByUserServerIds)
      // The ordered id set is rebuilt from text with longSetFromString.
      _entity.rejectedByUserServerIds = Converters.longSetFromString(_tmp)
    }
    if (_columnIndexOfId != -1) {
      // _id, read with getLong, becomes entity.id, the key that the update and delete adapters
      // bind.
      _entity.id = statement.getLong(_columnIndexOfId)
    }
    if (_columnIndexOfVersionNum != -1) {
      _entity.versionNum = statement.getLong(_columnIndexOfVersionNum)
    }
    if (_columnIndexOfServerId != -1) {
      if (statement.isNull(_columnIndexOfServerId)) {
        _entity.serverId = null
      } else {
        // serverId keeps NULL as null, so rows without one can be told apart from a server id of
        // 0.
        _entity.serverId = statement.getLong(_columnIndexOfServerId)
      }
    }
    if (_columnIndexOfLastChangedDate != -1) {
      val _tmp: Long? = if (statement.isNull(_columnIndexOfLastChangedDate)) null else statement.getLong(_columnIndexOfLastChangedDate)
      // lastChangedDate is required. A NULL or unconvertible value throws.
      val _tmp_1: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmp)
      if (_tmp_1 == null) {
        throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
      }
      _entity.lastChangedDate = _tmp_1
    }
    if (_columnIndexOfRestState != -1) {
      val _tmp: String? = if (statement.isNull(_columnIndexOfRestState)) null else statement.getText(_columnIndexOfRestState)
      // restState is rebuilt from text through restStateFromString.
      _entity.restState = Converters.restStateFromString(_tmp)
    }
    // Each call builds a fresh DriverHistory, and nothing is carried between rows.
    return _entity
  }
}

// Binds the value, or SQL NULL when it is null.
private fun SQLiteStatement.bindLongOrNull(index: Int, value: Long?) {
  // Used in the adapters' bind methods for every nullable integer, including converted timestamps
  // and durations.
  if (value == null) {
    bindNull(index)
  } else {
    bindLong(index, value)
  }
}

// Binds the value, or SQL NULL when it is null.
private fun SQLiteStatement.bindTextOrNull(index: Int, value: String?) {
  // Used in the adapters' bind methods for nullable text from the Converters functions.
  if (value == null) {
    bindNull(index)
  } else {
    bindText(index, value)
  }
}
