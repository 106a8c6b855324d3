/*
 * Converts DriverDailyDocument objects to rows of the DriverDailyDocument table and back, and
 * attaches to each document the DriverDailyDocumentMedia rows whose modelReferenceId equals its
 * _id. Writes go through four statement adapters, and each binds the entity's fields in one fixed
 * column order. The one-shot readers step a SELECT * twice: the first pass collects ids, then the
 * media for all those ids is loaded into a shared LongSparseArray, and the second pass builds each
 * result around the filled lists. Most overrides that only forward to the superclass are wrapped
 * in performBlocking, which runs the inherited logic in a write transaction. The observable lists
 * come from documentsWithMedia, which re-runs a query through the read-only DAO whenever either
 * table is invalidated.
 */
package com.solnonia.vtlib.room.dao

import androidx.sqlite.db.SimpleSQLiteQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.collection.LongSparseArray
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.recursiveFetchLongSparseArray
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.media.DriverDailyDocumentMedia
import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.model.impl.FuelType
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.converters.Converters
import com.solnonia.vtlib.util.EnumUtils

@Suppress("CAST_NEVER_SUCCEEDS", "RemoveRedundantQualifierName", "UNCHECKED_CAST")
public class DriverDailyDocumentDao_Impl(
    public val __db: AppDatabase,
) : DriverDailyDocumentDao(__db) {
  public val driverDailyDocumentMediaDao: DriverDailyDocumentMediaDao =
      __db.driverDailyDocumentMediaDao()

  public val __converters: Converters = Converters()

  /**
   * Used by both _insert overloads. OR ABORT makes a key or constraint conflict fail the statement
   * with an error instead of overwriting the existing row. The column list in the SQL and the
   * indices in bind() must stay in step: index n in bind() fills the n-th column named in the
   * statement.
   */
  public val __insertAdapterOfDriverDailyDocument: EntityInsertAdapter<DriverDailyDocument> =
      object : EntityInsertAdapter<DriverDailyDocument>() {
        // nullif(?, 0) in the sixteenth slot turns an id of 0 into NULL, so an entity with id 0 is
        // written with a NULL _id instead of 0, while an entity with id 42 keeps 42.
        public override fun createQuery(): String =
            "INSERT OR ABORT INTO `DriverDailyDocument` (`dateTime`,`driverDailyId`,`documentType`,`note`,`referenceNumber`,`userServerId`,`address`,`city`,`cost`,`country`,`fuelType`,`liters`,`odometerKm`,`state`,`vehicleAssetId`,`_id`,`versionNum`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)"

        // Each nullable field is bound as SQL NULL when absent. The fields bound directly, with no
        // null check, are driverDailyId, note, userServerId, id and versionNum.
        public override fun bind(statement: SQLiteStatement, entity: DriverDailyDocument) {
          // dateTime is stored as a Long from Converters.dateTimeToTimestamp. Every reader in this
          // class rejects a NULL dateTime with an error, so this slot must end up non-null for the
          // row to be loadable again.
          val _tmpDateTime: Long? = Converters.dateTimeToTimestamp(entity.dateTime)
          if (_tmpDateTime == null) {
            statement.bindNull(1)
          } else {
            statement.bindLong(1, _tmpDateTime)
          }
          // driverDailyId is a plain Long with no null branch, so it is always written as a
          // number.
          statement.bindLong(2, entity.driverDailyId)
          // The enum is stored by its name. The SQL filters in this class compare this text with
          // literals such as 'FUEL_RECEIPT' and 'PDF', so renaming an enum constant changes which
          // rows those queries match.
          val _tmp: String? = entity.documentType?.name
          if (_tmp == null) {
            statement.bindNull(3)
          } else {
            statement.bindText(3, _tmp)
          }
          // note is bound with bindText and no null check. The readers likewise read it back with
          // getText and no NULL check.
          statement.bindText(4, entity.note)
          val _tmpReferenceNumber: String? = entity.referenceNumber
          if (_tmpReferenceNumber == null) {
            statement.bindNull(5)
          } else {
            statement.bindText(5, _tmpReferenceNumber)
          }
          statement.bindLong(6, entity.userServerId)
          val _tmpAddress: String? = entity.address
          if (_tmpAddress == null) {
            statement.bindNull(7)
          } else {
            statement.bindText(7, _tmpAddress)
          }
          val _tmpCity: String? = entity.city
          if (_tmpCity == null) {
            statement.bindNull(8)
          } else {
            statement.bindText(8, _tmpCity)
          }
          val _tmpCost: Double? = entity.cost
          if (_tmpCost == null) {
            statement.bindNull(9)
          } else {
            statement.bindDouble(9, _tmpCost)
          }
          val _tmpCountry: String? = entity.country
          if (_tmpCountry == null) {
            statement.bindNull(10)
          } else {
            statement.bindText(10, _tmpCountry)
          }
          // fuelType is also stored by its enum name, but on read it is parsed by
          // EnumUtils.getEnum with a null default rather than by a Converters method.
          val _tmp_1: String? = entity.fuelType?.name
          if (_tmp_1 == null) {
            statement.bindNull(11)
          } else {
            statement.bindText(11, _tmp_1)
          }
          val _tmpLiters: Double? = entity.liters
          if (_tmpLiters == null) {
            statement.bindNull(12)
          } else {
            statement.bindDouble(12, _tmpLiters)
          }
          val _tmpOdometerKm: Double? = entity.odometerKm
          if (_tmpOdometerKm == null) {
            statement.bindNull(13)
          } else {
            statement.bindDouble(13, _tmpOdometerKm)
          }
          // state goes through Converters.stateToString, and a null result is stored as NULL. The
          // value is read back with Converters.stateFromString.
          val _tmp_2: String? = Converters.stateToString(entity.state)
          if (_tmp_2 == null) {
            statement.bindNull(14)
          } else {
            statement.bindText(14, _tmp_2)
          }
          val _tmpVehicleAssetId: Long? = entity.vehicleAssetId
          if (_tmpVehicleAssetId == null) {
            statement.bindNull(15)
          } else {
            statement.bindLong(15, _tmpVehicleAssetId)
          }
          // Slot 16 is wrapped in nullif in the SQL, so binding 0 here stores NULL.
          statement.bindLong(16, entity.id)
          // versionNum is written exactly as the entity holds it; this adapter never changes it.
          statement.bindLong(17, entity.versionNum)
          val _tmpServerId: Long? = entity.serverId
          if (_tmpServerId == null) {
            statement.bindNull(18)
          } else {
            statement.bindLong(18, _tmpServerId)
          }
          // lastChangedDate is converted like dateTime. Like dateTime, it must be non-null for the
          // readers below to accept the row.
          val _tmpLastChangedDate: Long? = Converters.dateTimeToTimestamp(entity.lastChangedDate)
          if (_tmpLastChangedDate == null) {
            statement.bindNull(19)
          } else {
            statement.bindLong(19, _tmpLastChangedDate)
          }
          // restState is stored as text from Converters.restStateToString. The queries in this
          // class filter this column on 'DELETING', 'NONE' and 'DIRTY'.
          val _tmp_3: String? = Converters.restStateToString(entity.restState)
          if (_tmp_3 == null) {
            statement.bindNull(20)
          } else {
            statement.bindText(20, _tmp_3)
          }
        }
      }

  /**
   * Has the same column order and binding as the OR ABORT adapter; only the conflict clause
   * differs. It backs _insertWithReplaceOnConflict, which replaces a clashing row instead of
   * failing.
   */
  public val __insertAdapterOfDriverDailyDocument_1: EntityInsertAdapter<DriverDailyDocument> =
      object : EntityInsertAdapter<DriverDailyDocument>() {
        // With OR REPLACE, a conflict on _id, or on any other unique column, removes the old row
        // before the new one is inserted. nullif again turns an id of 0 into NULL.
        public override fun createQuery(): String =
            "INSERT OR REPLACE INTO `DriverDailyDocument` (`dateTime`,`driverDailyId`,`documentType`,`note`,`referenceNumber`,`userServerId`,`address`,`city`,`cost`,`country`,`fuelType`,`liters`,`odometerKm`,`state`,`vehicleAssetId`,`_id`,`versionNum`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)"

        // A change to the column list must be applied here and in the two other bind() methods,
        // because all three number the same twenty slots.
        public override fun bind(statement: SQLiteStatement, entity: DriverDailyDocument) {
          val _tmpDateTime: Long? = Converters.dateTimeToTimestamp(entity.dateTime)
          if (_tmpDateTime == null) {
            statement.bindNull(1)
          } else {
            statement.bindLong(1, _tmpDateTime)
          }
          // driverDailyId fills slot 2, exactly as in the OR ABORT adapter.
          statement.bindLong(2, entity.driverDailyId)
          val _tmp: String? = entity.documentType?.name
          if (_tmp == null) {
            statement.bindNull(3)
          } else {
            statement.bindText(3, _tmp)
          }
          statement.bindText(4, entity.note)
          val _tmpReferenceNumber: String? = entity.referenceNumber
          if (_tmpReferenceNumber == null) {
            statement.bindNull(5)
          } else {
            statement.bindText(5, _tmpReferenceNumber)
          }
          statement.bindLong(6, entity.userServerId)
          val _tmpAddress: String? = entity.address
          if (_tmpAddress == null) {
            statement.bindNull(7)
          } else {
            statement.bindText(7, _tmpAddress)
          }
          val _tmpCity: String? = entity.city
          if (_tmpCity == null) {
            statement.bindNull(8)
          } else {
            statement.bindText(8, _tmpCity)
          }
          val _tmpCost: Double? = entity.cost
          if (_tmpCost == null) {
            statement.bindNull(9)
          } else {
            statement.bindDouble(9, _tmpCost)
          }
          val _tmpCountry: String? = entity.country
          if (_tmpCountry == null) {
            statement.bindNull(10)
          } else {
            statement.bindText(10, _tmpCountry)
          }
          val _tmp_1: String? = entity.fuelType?.name
          if (_tmp_1 == null) {
            statement.bindNull(11)
          } else {
            statement.bindText(11, _tmp_1)
          }
          val _tmpLiters: Double? = entity.liters
          if (_tmpLiters == null) {
            statement.bindNull(12)
          } else {
            statement.bindDouble(12, _tmpLiters)
          }
          val _tmpOdometerKm: Double? = entity.odometerKm
          if (_tmpOdometerKm == null) {
            statement.bindNull(13)
          } else {
            statement.bindDouble(13, _tmpOdometerKm)
          }
          val _tmp_2: String? = Converters.stateToString(entity.state)
          if (_tmp_2 == null) {
            statement.bindNull(14)
          } else {
            statement.bindText(14, _tmp_2)
          }
          val _tmpVehicleAssetId: Long? = entity.vehicleAssetId
          if (_tmpVehicleAssetId == null) {
            statement.bindNull(15)
          } else {
            statement.bindLong(15, _tmpVehicleAssetId)
          }
          // As in the other insert adapter, an id of 0 reaches the table as NULL through nullif.
          statement.bindLong(16, entity.id)
          statement.bindLong(17, entity.versionNum)
          val _tmpServerId: Long? = entity.serverId
          if (_tmpServerId == null) {
            statement.bindNull(18)
          } else {
            statement.bindLong(18, _tmpServerId)
          }
          val _tmpLastChangedDate: Long? = Converters.dateTimeToTimestamp(entity.lastChangedDate)
          if (_tmpLastChangedDate == null) {
            statement.bindNull(19)
          } else {
            statement.bindLong(19, _tmpLastChangedDate)
          }
          // restState closes the twenty slots; this adapter has no WHERE slot.
          val _tmp_3: String? = Converters.restStateToString(entity.restState)
          if (_tmp_3 == null) {
            statement.bindNull(20)
          } else {
            statement.bindText(20, _tmp_3)
          }
        }
      }

  /**
   * Backs _delete. It matches only on _id, so the other fields of the passed entity are ignored:
   * an entity with id 7 deletes the row whose _id is 7, or nothing if there is none.
   */
  public val __deleteAdapterOfDriverDailyDocument: EntityDeleteOrUpdateAdapter<DriverDailyDocument> =
      object : EntityDeleteOrUpdateAdapter<DriverDailyDocument>() {
        public override fun createQuery(): String =
            "DELETE FROM `DriverDailyDocument` WHERE `_id` = ?"

        public override fun bind(statement: SQLiteStatement, entity: DriverDailyDocument) {
          // The single placeholder takes the entity's id. No nullif applies here, so an id of 0
          // matches only a row whose _id is 0.
          statement.bindLong(1, entity.id)
        }
      }

  /**
   * Backs both _update overloads. OR ABORT makes a constraint violation fail the statement rather
   * than skip the row.
   */
  public val __updateAdapterOfDriverDailyDocument: EntityDeleteOrUpdateAdapter<DriverDailyDocument> =
      object : EntityDeleteOrUpdateAdapter<DriverDailyDocument>() {
        // Sets all twenty columns, _id included, and matches on _id through the twenty-first
        // placeholder. bind() puts entity.id in both slot 16 and slot 21, so the key is rewritten
        // to its own value: id 7 gives SET _id = 7 … WHERE _id = 7.
        public override fun createQuery(): String =
            "UPDATE OR ABORT `DriverDailyDocument` SET `dateTime` = ?,`driverDailyId` = ?,`documentType` = ?,`note` = ?,`referenceNumber` = ?,`userServerId` = ?,`address` = ?,`city` = ?,`cost` = ?,`country` = ?,`fuelType` = ?,`liters` = ?,`odometerKm` = ?,`state` = ?,`vehicleAssetId` = ?,`_id` = ?,`versionNum` = ?,`serverId` = ?,`lastChangedDate` = ?,`restState` = ? WHERE `_id` = ?"

        // Slots 1 to 20 follow the same order as the insert adapters; only slot 21 is extra.
        public override fun bind(statement: SQLiteStatement, entity: DriverDailyDocument) {
          val _tmpDateTime: Long? = Converters.dateTimeToTimestamp(entity.dateTime)
          if (_tmpDateTime == null) {
            statement.bindNull(1)
          } else {
            statement.bindLong(1, _tmpDateTime)
          }
          statement.bindLong(2, entity.driverDailyId)
          val _tmp: String? = entity.documentType?.name
          if (_tmp == null) {
            statement.bindNull(3)
          } else {
            statement.bindText(3, _tmp)
          }
          statement.bindText(4, entity.note)
          val _tmpReferenceNumber: String? = entity.referenceNumber
          if (_tmpReferenceNumber == null) {
            statement.bindNull(5)
          } else {
            statement.bindText(5, _tmpReferenceNumber)
          }
          statement.bindLong(6, entity.userServerId)
          val _tmpAddress: String? = entity.address
          if (_tmpAddress == null) {
            statement.bindNull(7)
          } else {
            statement.bindText(7, _tmpAddress)
          }
          val _tmpCity: String? = entity.city
          if (_tmpCity == null) {
            statement.bindNull(8)
          } else {
            statement.bindText(8, _tmpCity)
          }
          val _tmpCost: Double? = entity.cost
          if (_tmpCost == null) {
            statement.bindNull(9)
          } else {
            statement.bindDouble(9, _tmpCost)
          }
          val _tmpCountry: String? = entity.country
          if (_tmpCountry == null) {
            statement.bindNull(10)
          } else {
            statement.bindText(10, _tmpCountry)
          }
          val _tmp_1: String? = entity.fuelType?.name
          if (_tmp_1 == null) {
            statement.bindNull(11)
          } else {
            statement.bindText(11, _tmp_1)
          }
          val _tmpLiters: Double? = entity.liters
          if (_tmpLiters == null) {
            statement.bindNull(12)
          } else {
            statement.bindDouble(12, _tmpLiters)
          }
          val _tmpOdometerKm: Double? = entity.odometerKm
          if (_tmpOdometerKm == null) {
            statement.bindNull(13)
          } else {
            statement.bindDouble(13, _tmpOdometerKm)
          }
          val _tmp_2: String? = Converters.stateToString(entity.state)
          if (_tmp_2 == null) {
            statement.bindNull(14)
          } else {
            statement.bindText(14, _tmp_2)
          }
          val _tmpVehicleAssetId: Long? = entity.vehicleAssetId
          if (_tmpVehicleAssetId == null) {
            statement.bindNull(15)
          } else {
            statement.bindLong(15, _tmpVehicleAssetId)
          }
          // This statement has no nullif, so an id of 0 is written as 0.
          statement.bindLong(16, entity.id)
          statement.bindLong(17, entity.versionNum)
          val _tmpServerId: Long? = entity.serverId
          if (_tmpServerId == null) {
            statement.bindNull(18)
          } else {
            statement.bindLong(18, _tmpServerId)
          }
          val _tmpLastChangedDate: Long? = Converters.dateTimeToTimestamp(entity.lastChangedDate)
          if (_tmpLastChangedDate == null) {
            statement.bindNull(19)
          } else {
            statement.bindLong(19, _tmpLastChangedDate)
          }
          val _tmp_3: String? = Converters.restStateToString(entity.restState)
          if (_tmp_3 == null) {
            statement.bindNull(20)
          } else {
            statement.bindText(20, _tmp_3)
          }
          // This is the WHERE key. An entity whose id matches no row leaves the table unchanged,
          // and the reported count is 0.
          statement.bindLong(21, entity.id)
        }
      }

  /**
   * Returns the document whose _id is the given id, together with its media, or null when no row
   * matches.
   */
  public fun findByIdWithMedia(id: Long): DriverDailyDocumentWithMedia? {
    val _sql: String = "SELECT * FROM DriverDailyDocument WHERE _id = ?"
    // The flags ask performBlocking for a read-only connection inside a transaction. The id pass,
    // the media query and the second pass therefore all read the same data.
    return performBlocking(__db, true, true) _connection@ {
        _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The single placeholder is bound at index 1, because SQLite parameters are 1-based.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // getColumnIndexOrThrow fails the whole call if a column is missing from the SELECT *
        // result, so all twenty columns must exist in the table.
        val _columnIndexOfDateTime: Int = getColumnIndexOrThrow(_stmt, "dateTime")
        val _columnIndexOfDriverDailyId: Int = getColumnIndexOrThrow(_stmt, "driverDailyId")
        val _columnIndexOfDocumentType: Int = getColumnIndexOrThrow(_stmt, "documentType")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfReferenceNumber: Int = getColumnIndexOrThrow(_stmt, "referenceNumber")
        val _columnIndexOfUserServerId: Int = getColumnIndexOrThrow(_stmt, "userServerId")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
        val _columnIndexOfCost: Int = getColumnIndexOrThrow(_stmt, "cost")
        val _columnIndexOfCountry: Int = getColumnIndexOrThrow(_stmt, "country")
        val _columnIndexOfFuelType: Int = getColumnIndexOrThrow(_stmt, "fuelType")
        val _columnIndexOfLiters: Int = getColumnIndexOrThrow(_stmt, "liters")
        val _columnIndexOfOdometerKm: Int = getColumnIndexOrThrow(_stmt, "odometerKm")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfVehicleAssetId: Int = getColumnIndexOrThrow(_stmt, "vehicleAssetId")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfVersionNum: Int = getColumnIndexOrThrow(_stmt, "versionNum")
        val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _columnIndexOfLastChangedDate: Int = getColumnIndexOrThrow(_stmt, "lastChangedDate")
        val _columnIndexOfRestState: Int = getColumnIndexOrThrow(_stmt, "restState")
        // Collect the document ids first so their media can be loaded in one query.
        val _collectionDriverDailyDocumentMedia: LongSparseArray<MutableList<DriverDailyDocumentMedia>> = LongSparseArray<MutableList<DriverDailyDocumentMedia>>()
        // First pass: only the _id of each row is read. containsKey keeps one list per id even if
        // an id appeared twice; for a row with id 5 the map becomes {5: []}.
        while (_stmt.step()) {
          val _tmpKey: Long = _stmt.getLong(_columnIndexOfId)
          if (_collectionDriverDailyDocumentMedia.containsKey(_tmpKey).not()) {
            _collectionDriverDailyDocumentMedia.put(_tmpKey, mutableListOf<DriverDailyDocumentMedia>())
          }
        }
        // reset() rewinds the statement, so the next step() starts again at the first row with the
        // same bound id.
        _stmt.reset()
        // Fills the empty lists in place: each media row whose modelReferenceId is a key of the
        // map is added to that key's list. Ids with no media keep an empty list.
        __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(_connection,
            _collectionDriverDailyDocumentMedia)
        val _result: DriverDailyDocumentWithMedia?
        if (_stmt.step()) {
          val _tmpEmbedded: DriverDailyDocument
          val _tmpDateTime: Long?
          if (_stmt.isNull(_columnIndexOfDateTime)) {
            _tmpDateTime = null
          } else {
            _tmpDateTime = _stmt.getLong(_columnIndexOfDateTime)
          }
          // A NULL dateTime column, or a value the converter maps to null, stops the whole call
          // with an IllegalStateException from error().
          val _tmpDateTime_1: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpDateTime)
          if (_tmpDateTime_1 == null) {
            error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
          }
          // The document is created with defaults and then filled field by field from the current
          // row.
          _tmpEmbedded = DriverDailyDocument()
          _tmpEmbedded.dateTime = _tmpDateTime_1
          _tmpEmbedded.driverDailyId = _stmt.getLong(_columnIndexOfDriverDailyId)
          val _tmpDocumentType: String?
          if (_stmt.isNull(_columnIndexOfDocumentType)) {
            _tmpDocumentType = null
          } else {
            _tmpDocumentType = _stmt.getText(_columnIndexOfDocumentType)
          }
          // documentType is rebuilt from its stored name by Converters.documentTypeFromString. A
          // NULL column passes null to the converter.
          _tmpEmbedded.documentType = Converters.documentTypeFromString(_tmpDocumentType)
          // note is read with getText and no NULL check, which matches the unconditional bindText
          // on write.
          _tmpEmbedded.note = _stmt.getText(_columnIndexOfNote)
          if (_stmt.isNull(_columnIndexOfReferenceNumber)) {
            _tmpEmbedded.referenceNumber = null
          } else {
            _tmpEmbedded.referenceNumber = _stmt.getText(_columnIndexOfReferenceNumber)
          }
          _tmpEmbedded.userServerId = _stmt.getLong(_columnIndexOfUserServerId)
          if (_stmt.isNull(_columnIndexOfAddress)) {
            _tmpEmbedded.address = null
          } else {
            _tmpEmbedded.address = _stmt.getText(_columnIndexOfAddress)
          }
          if (_stmt.isNull(_columnIndexOfCity)) {
            _tmpEmbedded.city = null
          } else {
            _tmpEmbedded.city = _stmt.getText(_columnIndexOfCity)
          }
          if (_stmt.isNull(_columnIndexOfCost)) {
            _tmpEmbedded.cost = null
          } else {
            _tmpEmbedded.cost = _stmt.getDouble(_columnIndexOfCost)
          }
          if (_stmt.isNull(_columnIndexOfCountry)) {
            _tmpEmbedded.country = null
          } else {
            _tmpEmbedded.country = _stmt.getText(_columnIndexOfCountry)
          }
          val _tmpFuelType: String?
          if (_stmt.isNull(_columnIndexOfFuelType)) {
            _tmpFuelType = null
          } else {
            _tmpFuelType = _stmt.getText(_columnIndexOfFuelType)
          }
          // Unlike documentType, fuelType is parsed by EnumUtils.getEnum with a default of null.
          _tmpEmbedded.fuelType = EnumUtils.getEnum(FuelType::class.java, _tmpFuelType, null)
          if (_stmt.isNull(_columnIndexOfLiters)) {
            _tmpEmbedded.liters = null
          } else {
            _tmpEmbedded.liters = _stmt.getDouble(_columnIndexOfLiters)
          }
          if (_stmt.isNull(_columnIndexOfOdometerKm)) {
            _tmpEmbedded.odometerKm = null
          } else {
            _tmpEmbedded.odometerKm = _stmt.getDouble(_columnIndexOfOdometerKm)
          }
          val _tmpState: String?
          if (_stmt.isNull(_columnIndexOfState)) {
            _tmpState = null
          } else {
            _tmpState = _stmt.getText(_columnIndexOfState)
          }
          // state is rebuilt by Converters.stateFromString, which also receives null when the
          // column is NULL.
          _tmpEmbedded.state = Converters.stateFromString(_tmpState)
          if (_stmt.isNull(_columnIndexOfVehicleAssetId)) {
            _tmpEmbedded.vehicleAssetId = null
          } else {
            _tmpEmbedded.vehicleAssetId = _stmt.getLong(_columnIndexOfVehicleAssetId)
          }
          // The same _id read here is used below as the key into the media map.
          _tmpEmbedded.id = _stmt.getLong(_columnIndexOfId)
          _tmpEmbedded.versionNum = _stmt.getLong(_columnIndexOfVersionNum)
          if (_stmt.isNull(_columnIndexOfServerId)) {
            _tmpEmbedded.serverId = null
          } else {
            _tmpEmbedded.serverId = _stmt.getLong(_columnIndexOfServerId)
          }
          val _tmpLastChangedDate: Long?
          if (_stmt.isNull(_columnIndexOfLastChangedDate)) {
            _tmpLastChangedDate = null
          } else {
            _tmpLastChangedDate = _stmt.getLong(_columnIndexOfLastChangedDate)
          }
          val _tmpLastChangedDate_1: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpLastChangedDate)
          // lastChangedDate has the same rule as dateTime: a NULL value aborts the read.
          if (_tmpLastChangedDate_1 == null) {
            error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
          }
          _tmpEmbedded.lastChangedDate = _tmpLastChangedDate_1
          val _tmpRestState: String?
          if (_stmt.isNull(_columnIndexOfRestState)) {
            _tmpRestState = null
          } else {
            _tmpRestState = _stmt.getText(_columnIndexOfRestState)
          }
          // restState comes back through Converters.restStateFromString; a NULL column passes
          // null.
          _tmpEmbedded.restState = Converters.restStateFromString(_tmpRestState)
          val _tmpMediaCollection: MutableList<DriverDailyDocumentMedia>
          val _tmpKey_1: Long = _stmt.getLong(_columnIndexOfId)
          // The lookup finds a list, because the first pass stored an entry for every row id.
          // checkNotNull would only turn an absent entry into an exception.
          _tmpMediaCollection = checkNotNull(_collectionDriverDailyDocumentMedia.get(_tmpKey_1))
          // The result wraps the very list that the media fetch filled.
          _result = DriverDailyDocumentWithMedia(_tmpEmbedded,
              _tmpMediaCollection)
        } else {
          // Reached when no row has this _id. In that case the media fetch saw an empty map and
          // returned at once.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists the user's documents whose type is neither FUEL_RECEIPT nor PDF and whose restState is
   * not DELETING, each with its media.
   */
  public fun nonFuelReceiptsWithMedia(userServerId: Long): List<DriverDailyDocumentWithMedia> {
    // A row with a NULL documentType or a NULL restState is left out. In SQL, NOT IN and != yield
    // NULL rather than true when the column is NULL.
    val _sql: String =
        "SELECT * FROM DriverDailyDocument WHERE userServerId = ? AND restState != 'DELETING' AND documentType NOT IN ('FUEL_RECEIPT', 'PDF')"
    // Uses the same read-only transaction as findByIdWithMedia, so both passes and the media query
    // agree.
    return performBlocking(__db, true, true) _connection@ {
        _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // userServerId is the only parameter; the exclusions are literals in the SQL.
        _stmt.bindLong(_argIndex, userServerId)
        val _columnIndexOfDateTime: Int = getColumnIndexOrThrow(_stmt, "dateTime")
        val _columnIndexOfDriverDailyId: Int = getColumnIndexOrThrow(_stmt, "driverDailyId")
        val _columnIndexOfDocumentType: Int = getColumnIndexOrThrow(_stmt, "documentType")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfReferenceNumber: Int = getColumnIndexOrThrow(_stmt, "referenceNumber")
        val _columnIndexOfUserServerId: Int = getColumnIndexOrThrow(_stmt, "userServerId")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
        val _columnIndexOfCost: Int = getColumnIndexOrThrow(_stmt, "cost")
        val _columnIndexOfCountry: Int = getColumnIndexOrThrow(_stmt, "country")
        val _columnIndexOfFuelType: Int = getColumnIndexOrThrow(_stmt, "fuelType")
        val _columnIndexOfLiters: Int = getColumnIndexOrThrow(_stmt, "liters")
        val _columnIndexOfOdometerKm: Int = getColumnIndexOrThrow(_stmt, "odometerKm")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfVehicleAssetId: Int = getColumnIndexOrThrow(_stmt, "vehicleAssetId")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfVersionNum: Int = getColumnIndexOrThrow(_stmt, "versionNum")
        val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _columnIndexOfLastChangedDate: Int = getColumnIndexOrThrow(_stmt, "lastChangedDate")
        val _columnIndexOfRestState: Int = getColumnIndexOrThrow(_stmt, "restState")
        // Collect the document ids first so their media can be loaded in one query.
        val _collectionDriverDailyDocumentMedia: LongSparseArray<MutableList<DriverDailyDocumentMedia>> = LongSparseArray<MutableList<DriverDailyDocumentMedia>>()
        // Collects every matching _id before any entity is built. With ids 5 and 9, the map
        // becomes {5: [], 9: []}.
        while (_stmt.step()) {
          val _tmpKey: Long = _stmt.getLong(_columnIndexOfId)
          if (_collectionDriverDailyDocumentMedia.containsKey(_tmpKey).not()) {
            _collectionDriverDailyDocumentMedia.put(_tmpKey, mutableListOf<DriverDailyDocumentMedia>())
          }
        }
        // Rewinds for the second pass. Without it, step() would report no more rows and the list
        // would stay empty.
        _stmt.reset()
        // One IN query loads the media for all collected ids. A media row with modelReferenceId 9,
        // for example, lands in list 9, while list 5 stays empty.
        __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(_connection,
            _collectionDriverDailyDocumentMedia)
        // The list is empty when the query matched no rows; the media fetch then returned at once
        // on the empty map.
        val _result: MutableList<DriverDailyDocumentWithMedia> = mutableListOf<DriverDailyDocumentWithMedia>()
        // The second pass builds one DriverDailyDocumentWithMedia per row, in the order SQLite
        // returns them. The SQL has no ORDER BY.
        while (_stmt.step()) {
          val _item: DriverDailyDocumentWithMedia
          val _tmp: DriverDailyDocument
          val _tmpDateTime: Long?
          if (_stmt.isNull(_columnIndexOfDateTime)) {
            _tmpDateTime = null
          } else {
            _tmpDateTime = _stmt.getLong(_columnIndexOfDateTime)
          }
          val _tmpDateTime_1: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpDateTime)
          if (_tmpDateTime_1 == null) {
            // One row with a NULL dateTime aborts the whole list, not just that row.
            error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
          }
          _tmp = DriverDailyDocument()
          _tmp.dateTime = _tmpDateTime_1
          _tmp.driverDailyId = _stmt.getLong(_columnIndexOfDriverDailyId)
          val _tmpDocumentType: String?
          if (_stmt.isNull(_columnIndexOfDocumentType)) {
            _tmpDocumentType = null
          } else {
            _tmpDocumentType = _stmt.getText(_columnIndexOfDocumentType)
          }
          _tmp.documentType = Converters.documentTypeFromString(_tmpDocumentType)
          _tmp.note = _stmt.getText(_columnIndexOfNote)
          if (_stmt.isNull(_columnIndexOfReferenceNumber)) {
            _tmp.referenceNumber = null
          } else {
            _tmp.referenceNumber = _stmt.getText(_columnIndexOfReferenceNumber)
          }
          _tmp.userServerId = _stmt.getLong(_columnIndexOfUserServerId)
          if (_stmt.isNull(_columnIndexOfAddress)) {
            _tmp.address = null
          } else {
            _tmp.address = _stmt.getText(_columnIndexOfAddress)
          }
          if (_stmt.isNull(_columnIndexOfCity)) {
            _tmp.city = null
          } else {
            _tmp.city = _stmt.getText(_columnIndexOfCity)
          }
          if (_stmt.isNull(_columnIndexOfCost)) {
            _tmp.cost = null
          } else {
            _tmp.cost = _stmt.getDouble(_columnIndexOfCost)
          }
          if (_stmt.isNull(_columnIndexOfCountry)) {
            _tmp.country = null
          } else {
            _tmp.country = _stmt.getText(_columnIndexOfCountry)
          }
          val _tmpFuelType: String?
          if (_stmt.isNull(_columnIndexOfFuelType)) {
            _tmpFuelType = null
          } else {
            _tmpFuelType = _stmt.getText(_columnIndexOfFuelType)
          }
          _tmp.fuelType = EnumUtils.getEnum(FuelType::class.java, _tmpFuelType, null)
          if (_stmt.isNull(_columnIndexOfLiters)) {
            _tmp.liters = null
          } else {
            _tmp.liters = _stmt.getDouble(_columnIndexOfLiters)
          }
          if (_stmt.isNull(_columnIndexOfOdometerKm)) {
            _tmp.odometerKm = null
          } else {
            _tmp.odometerKm = _stmt.getDouble(_columnIndexOfOdometerKm)
          }
          val _tmpState: String?
          if (_stmt.isNull(_columnIndexOfState)) {
            _tmpState = null
          } else {
            _tmpState = _stmt.getText(_columnIndexOfState)
          }
          _tmp.state = Converters.stateFromString(_tmpState)
          if (_stmt.isNull(_columnIndexOfVehicleAssetId)) {
            _tmp.vehicleAssetId = null
          } else {
            _tmp.vehicleAssetId = _stmt.getLong(_columnIndexOfVehicleAssetId)
          }
          _tmp.id = _stmt.getLong(_columnIndexOfId)
          _tmp.versionNum = _stmt.getLong(_columnIndexOfVersionNum)
          if (_stmt.isNull(_columnIndexOfServerId)) {
            _tmp.serverId = null
          } else {
            _tmp.serverId = _stmt.getLong(_columnIndexOfServerId)
          }
          val _tmpLastChangedDate: Long?
          if (_stmt.isNull(_columnIndexOfLastChangedDate)) {
            _tmpLastChangedDate = null
          } else {
            _tmpLastChangedDate = _stmt.getLong(_columnIndexOfLastChangedDate)
          }
          val _tmpLastChangedDate_1: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpLastChangedDate)
          if (_tmpLastChangedDate_1 == null) {
            // A NULL lastChangedDate likewise fails the entire call.
            error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
          }
          _tmp.lastChangedDate = _tmpLastChangedDate_1
          val _tmpRestState: String?
          if (_stmt.isNull(_columnIndexOfRestState)) {
            _tmpRestState = null
          } else {
            _tmpRestState = _stmt.getText(_columnIndexOfRestState)
          }
          _tmp.restState = Converters.restStateFromString(_tmpRestState)
          val _tmpMediaCollection: MutableList<DriverDailyDocumentMedia>
          val _tmpKey_1: Long = _stmt.getLong(_columnIndexOfId)
          // Every key read here was stored during the first pass over the same statement, so the
          // lookup finds a list.
          _tmpMediaCollection = checkNotNull(_collectionDriverDailyDocumentMedia.get(_tmpKey_1))
          _item = DriverDailyDocumentWithMedia(_tmp,
              _tmpMediaCollection)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Performs the same two-pass load as nonFuelReceiptsWithMedia, but keeps only documents whose
   * type is FUEL_RECEIPT.
   */
  public fun fuelReceiptsWithMedia(userServerId: Long): List<DriverDailyDocumentWithMedia> {
    // Only rows whose stored documentType text is exactly FUEL_RECEIPT match. Rows marked DELETING
    // and rows with a NULL restState are excluded.
    val _sql: String =
        "SELECT * FROM DriverDailyDocument WHERE userServerId = ? AND restState != 'DELETING' AND documentType = 'FUEL_RECEIPT'"
    return performBlocking(__db, true, true) _connection@ {
        _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userServerId)
        val _columnIndexOfDateTime: Int = getColumnIndexOrThrow(_stmt, "dateTime")
        val _columnIndexOfDriverDailyId: Int = getColumnIndexOrThrow(_stmt, "driverDailyId")
        val _columnIndexOfDocumentType: Int = getColumnIndexOrThrow(_stmt, "documentType")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfReferenceNumber: Int = getColumnIndexOrThrow(_stmt, "referenceNumber")
        val _columnIndexOfUserServerId: Int = getColumnIndexOrThrow(_stmt, "userServerId")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfCity: Int = getColumnIndexOrThrow(_stmt, "city")
        val _columnIndexOfCost: Int = getColumnIndexOrThrow(_stmt, "cost")
        val _columnIndexOfCountry: Int = getColumnIndexOrThrow(_stmt, "country")
        val _columnIndexOfFuelType: Int = getColumnIndexOrThrow(_stmt, "fuelType")
        val _columnIndexOfLiters: Int = getColumnIndexOrThrow(_stmt, "liters")
        val _columnIndexOfOdometerKm: Int = getColumnIndexOrThrow(_stmt, "odometerKm")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfVehicleAssetId: Int = getColumnIndexOrThrow(_stmt, "vehicleAssetId")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
        val _columnIndexOfVersionNum: Int = getColumnIndexOrThrow(_stmt, "versionNum")
        val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _columnIndexOfLastChangedDate: Int = getColumnIndexOrThrow(_stmt, "lastChangedDate")
        val _columnIndexOfRestState: Int = getColumnIndexOrThrow(_stmt, "restState")
        // Collect the document ids first so their media can be loaded in one query.
        val _collectionDriverDailyDocumentMedia: LongSparseArray<MutableList<DriverDailyDocumentMedia>> = LongSparseArray<MutableList<DriverDailyDocumentMedia>>()
        // Same id-collection pass as in the other list readers.
        while (_stmt.step()) {
          val _tmpKey: Long = _stmt.getLong(_columnIndexOfId)
          if (_collectionDriverDailyDocumentMedia.containsKey(_tmpKey).not()) {
            _collectionDriverDailyDocumentMedia.put(_tmpKey, mutableListOf<DriverDailyDocumentMedia>())
          }
        }
        // The statement is rewound so the build loop below sees the first row again.
        _stmt.reset()
        // The media lists are filled before any entity is built, so every item below receives its
        // complete list.
        __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(_connection,
            _collectionDriverDailyDocumentMedia)
        val _result: MutableList<DriverDailyDocumentWithMedia> = mutableListOf<DriverDailyDocumentWithMedia>()
        while (_stmt.step()) {
          val _item: DriverDailyDocumentWithMedia
          val _tmp: DriverDailyDocument
          val _tmpDateTime: Long?
          if (_stmt.isNull(_columnIndexOfDateTime)) {
            _tmpDateTime = null
          } else {
            _tmpDateTime = _stmt.getLong(_columnIndexOfDateTime)
          }
          val _tmpDateTime_1: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpDateTime)
          if (_tmpDateTime_1 == null) {
            error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
          }
          _tmp = DriverDailyDocument()
          _tmp.dateTime = _tmpDateTime_1
          _tmp.driverDailyId = _stmt.getLong(_columnIndexOfDriverDailyId)
          val _tmpDocumentType: String?
          if (_stmt.isNull(_columnIndexOfDocumentType)) {
            _tmpDocumentType = null
          } else {
            _tmpDocumentType = _stmt.getText(_columnIndexOfDocumentType)
          }
          _tmp.documentType = Converters.documentTypeFromString(_tmpDocumentType)
          _tmp.note = _stmt.getText(_columnIndexOfNote)
          if (_stmt.isNull(_columnIndexOfReferenceNumber)) {
            _tmp.referenceNumber = null
          } else {
            _tmp.referenceNumber = _stmt.getText(_columnIndexOfReferenceNumber)
          }
          _tmp.userServerId = _stmt.getLong(_columnIndexOfUserServerId)
          if (_stmt.isNull(_columnIndexOfAddress)) {
            _tmp.address = null
          } else {
            _tmp.address = _stmt.getText(_columnIndexOfAddress)
          }
          if (_stmt.isNull(_columnIndexOfCity)) {
            _tmp.city = null
          } else {
            _tmp.city = _stmt.getText(_columnIndexOfCity)
          }
          if (_stmt.isNull(_columnIndexOfCost)) {
            _tmp.cost = null
          } else {
            _tmp.cost = _stmt.getDouble(_columnIndexOfCost)
          }
          if (_stmt.isNull(_columnIndexOfCountry)) {
            _tmp.country = null
          } else {
            _tmp.country = _stmt.getText(_columnIndexOfCountry)
          }
          val _tmpFuelType: String?
          if (_stmt.isNull(_columnIndexOfFuelType)) {
            _tmpFuelType = null
          } else {
            _tmpFuelType = _stmt.getText(_columnIndexOfFuelType)
          }
          _tmp.fuelType = EnumUtils.getEnum(FuelType::class.java, _tmpFuelType, null)
          if (_stmt.isNull(_columnIndexOfLiters)) {
            _tmp.liters = null
          } else {
            _tmp.liters = _stmt.getDouble(_columnIndexOfLiters)
          }
          if (_stmt.isNull(_columnIndexOfOdometerKm)) {
            _tmp.odometerKm = null
          } else {
            _tmp.odometerKm = _stmt.getDouble(_columnIndexOfOdometerKm)
          }
          val _tmpState: String?
          if (_stmt.isNull(_columnIndexOfState)) {
            _tmpState = null
          } else {
            _tmpState = _stmt.getText(_columnIndexOfState)
          }
          _tmp.state = Converters.stateFromString(_tmpState)
          if (_stmt.isNull(_columnIndexOfVehicleAssetId)) {
            _tmp.vehicleAssetId = null
          } else {
            _tmp.vehicleAssetId = _stmt.getLong(_columnIndexOfVehicleAssetId)
          }
          _tmp.id = _stmt.getLong(_columnIndexOfId)
          _tmp.versionNum = _stmt.getLong(_columnIndexOfVersionNum)
          if (_stmt.isNull(_columnIndexOfServerId)) {
            _tmp.serverId = null
          } else {
            _tmp.serverId = _stmt.getLong(_columnIndexOfServerId)
          }
          val _tmpLastChangedDate: Long?
          if (_stmt.isNull(_columnIndexOfLastChangedDate)) {
            _tmpLastChangedDate = null
          } else {
            _tmpLastChangedDate = _stmt.getLong(_columnIndexOfLastChangedDate)
          }
          val _tmpLastChangedDate_1: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpLastChangedDate)
          if (_tmpLastChangedDate_1 == null) {
            // A single media-less row with a NULL lastChangedDate still aborts the call, as in the
            // other readers.
            error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
          }
          _tmp.lastChangedDate = _tmpLastChangedDate_1
          val _tmpRestState: String?
          if (_stmt.isNull(_columnIndexOfRestState)) {
            _tmpRestState = null
          } else {
            _tmpRestState = _stmt.getText(_columnIndexOfRestState)
          }
          _tmp.restState = Converters.restStateFromString(_tmpRestState)
          val _tmpMediaCollection: MutableList<DriverDailyDocumentMedia>
          val _tmpKey_1: Long = _stmt.getLong(_columnIndexOfId)
          _tmpMediaCollection = checkNotNull(_collectionDriverDailyDocumentMedia.get(_tmpKey_1))
          _item = DriverDailyDocumentWithMedia(_tmp,
              _tmpMediaCollection)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs the inherited updateOrInsertWithMedia on a writable connection inside one transaction.
   * Whatever that method writes commits or rolls back as a unit.
   */
  public override fun updateOrInsertWithMedia(driverDailyDocumentWithMedia: DriverDailyDocumentWithMedia): Unit =
      performBlocking(__db, false, true) { _ -> super.updateOrInsertWithMedia(driverDailyDocumentWithMedia) }

  /**
   * Returns the inherited method's count unchanged; performBlocking only supplies the write
   * transaction around it.
   */
  public override fun deleteByServerId(serverId: Long): Int =
      performBlocking(__db, false, true) { _ -> super.deleteByServerId(serverId) }

  /**
   * Wraps the inherited delete for one user in a write transaction and passes its count through.
   */
  public override fun deleteByUserServerId(userServerId: Long): Int =
      performBlocking(__db, false, true) { _ -> super.deleteByUserServerId(userServerId) }

  /**
   * Builds one DriverDailyDocument from the current row of any statement. getViaQuery uses it, so
   * raw queries that select only some columns still map.
   */
  public fun __entityStatementConverter_comSolnoniaVtlibModelImplDriverDailyDocument(statement: SQLiteStatement): DriverDailyDocument {
    val _entity: DriverDailyDocument
    // getColumnIndex gives -1 instead of throwing when a name is absent. A query that selects only
    // _id and note, for example, fills just id and note.
    val _columnIndexOfDateTime: Int = getColumnIndex(statement, "dateTime")
    val _columnIndexOfDriverDailyId: Int = getColumnIndex(statement, "driverDailyId")
    val _columnIndexOfDocumentType: Int = getColumnIndex(statement, "documentType")
    val _columnIndexOfNote: Int = getColumnIndex(statement, "note")
    val _columnIndexOfReferenceNumber: Int = getColumnIndex(statement, "referenceNumber")
    val _columnIndexOfUserServerId: Int = getColumnIndex(statement, "userServerId")
    val _columnIndexOfAddress: Int = getColumnIndex(statement, "address")
    val _columnIndexOfCity: Int = getColumnIndex(statement, "city")
    val _columnIndexOfCost: Int = getColumnIndex(statement, "cost")
    val _columnIndexOfCountry: Int = getColumnIndex(statement, "country")
    val _columnIndexOfFuelType: Int = getColumnIndex(statement, "fuelType")
    val _columnIndexOfLiters: Int = getColumnIndex(statement, "liters")
    val _columnIndexOfOdometerKm: Int = getColumnIndex(statement, "odometerKm")
    val _columnIndexOfState: Int = getColumnIndex(statement, "state")
    val _columnIndexOfVehicleAssetId: Int = getColumnIndex(statement, "vehicleAssetId")
    val _columnIndexOfId: Int = getColumnIndex(statement, "_id")
    val _columnIndexOfVersionNum: Int = getColumnIndex(statement, "versionNum")
    val _columnIndexOfServerId: Int = getColumnIndex(statement, "serverId")
    val _columnIndexOfLastChangedDate: Int = getColumnIndex(statement, "lastChangedDate")
    val _columnIndexOfRestState: Int = getColumnIndex(statement, "restState")
    _entity = DriverDailyDocument()
    // Columns missing from the raw query's result are left at their defaults.
    if (_columnIndexOfDateTime != -1) {
      val _tmpDateTime: Long?
      if (statement.isNull(_columnIndexOfDateTime)) {
        _tmpDateTime = null
      } else {
        _tmpDateTime = statement.getLong(_columnIndexOfDateTime)
      }
      val _tmpDateTime_1: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpDateTime)
      if (_tmpDateTime_1 == null) {
        error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
      }
      _entity.dateTime = _tmpDateTime_1
    }
    if (_columnIndexOfDriverDailyId != -1) {
      _entity.driverDailyId = statement.getLong(_columnIndexOfDriverDailyId)
    }
    if (_columnIndexOfDocumentType != -1) {
      val _tmpDocumentType: String?
      if (statement.isNull(_columnIndexOfDocumentType)) {
        _tmpDocumentType = null
      } else {
        _tmpDocumentType = statement.getText(_columnIndexOfDocumentType)
      }
      // The converter gets null for a NULL column, exactly as in the fixed-query readers.
      _entity.documentType = Converters.documentTypeFromString(_tmpDocumentType)
    }
    if (_columnIndexOfNote != -1) {
      _entity.note = statement.getText(_columnIndexOfNote)
    }
    if (_columnIndexOfReferenceNumber != -1) {
      if (statement.isNull(_columnIndexOfReferenceNumber)) {
        _entity.referenceNumber = null
      } else {
        _entity.referenceNumber = statement.getText(_columnIndexOfReferenceNumber)
      }
    }
    if (_columnIndexOfUserServerId != -1) {
      _entity.userServerId = statement.getLong(_columnIndexOfUserServerId)
    }
    if (_columnIndexOfAddress != -1) {
      if (statement.isNull(_columnIndexOfAddress)) {
        _entity.address = null
      } else {
        _entity.address = statement.getText(_columnIndexOfAddress)
      }
    }
    if (_columnIndexOfCity != -1) {
      if (statement.isNull(_columnIndexOfCity)) {
        _entity.city = null
      } else {
        _entity.city = statement.getText(_columnIndexOfCity)
      }
    }
    if (_columnIndexOfCost != -1) {
      if (statement.isNull(_columnIndexOfCost)) {
        _entity.cost = null
      } else {
        _entity.cost = statement.getDouble(_columnIndexOfCost)
      }
    }
    if (_columnIndexOfCountry != -1) {
      if (statement.isNull(_columnIndexOfCountry)) {
        _entity.country = null
      } else {
        _entity.country = statement.getText(_columnIndexOfCountry)
      }
    }
    if (_columnIndexOfFuelType != -1) {
      val _tmpFuelType: String?
      if (statement.isNull(_columnIndexOfFuelType)) {
        _tmpFuelType = null
      } else {
        _tmpFuelType = statement.getText(_columnIndexOfFuelType)
      }
      // Uses the same EnumUtils parse with a null default as the other readers.
      _entity.fuelType = EnumUtils.getEnum(FuelType::class.java, _tmpFuelType, null)
    }
    if (_columnIndexOfLiters != -1) {
      if (statement.isNull(_columnIndexOfLiters)) {
        _entity.liters = null
      } else {
        _entity.liters = statement.getDouble(_columnIndexOfLiters)
      }
    }
    if (_columnIndexOfOdometerKm != -1) {
      if (statement.isNull(_columnIndexOfOdometerKm)) {
        _entity.odometerKm = null
      } else {
        _entity.odometerKm = statement.getDouble(_columnIndexOfOdometerKm)
      }
    }
    if (_columnIndexOfState != -1) {
      val _tmpState: String?
      if (statement.isNull(_columnIndexOfState)) {
        _tmpState = null
      } else {
        _tmpState = statement.getText(_columnIndexOfState)
      }
      _entity.state = Converters.stateFromString(_tmpState)
    }
    if (_columnIndexOfVehicleAssetId != -1) {
      if (statement.isNull(_columnIndexOfVehicleAssetId)) {
        _entity.vehicleAssetId = null
      } else {
        _entity.vehicleAssetId = statement.getLong(_columnIndexOfVehicleAssetId)
      }
    }
    // Without an _id column, the entity keeps its default id.
    if (_columnIndexOfId != -1) {
      _entity.id = statement.getLong(_columnIndexOfId)
    }
    if (_columnIndexOfVersionNum != -1) {
      _entity.versionNum = statement.getLong(_columnIndexOfVersionNum)
    }
    if (_columnIndexOfServerId != -1) {
      if (statement.isNull(_columnIndexOfServerId)) {
        _entity.serverId = null
      } else {
        _entity.serverId = statement.getLong(_columnIndexOfServerId)
      }
    }
    // Follows the same rule as dateTime: present and NULL throws, absent leaves the default.
    if (_columnIndexOfLastChangedDate != -1) {
      val _tmpLastChangedDate: Long?
      if (statement.isNull(_columnIndexOfLastChangedDate)) {
        _tmpLastChangedDate = null
      } else {
        _tmpLastChangedDate = statement.getLong(_columnIndexOfLastChangedDate)
      }
      val _tmpLastChangedDate_1: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpLastChangedDate)
      if (_tmpLastChangedDate_1 == null) {
        error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
      }
      _entity.lastChangedDate = _tmpLastChangedDate_1
    }
    if (_columnIndexOfRestState != -1) {
      val _tmpRestState: String?
      if (statement.isNull(_columnIndexOfRestState)) {
        _tmpRestState = null
      } else {
        _tmpRestState = statement.getText(_columnIndexOfRestState)
      }
      _entity.restState = Converters.restStateFromString(_tmpRestState)
    }
    return _entity
  }

  /**
   * Loads DriverDailyDocumentMedia rows for every key of _map and appends each one to the list
   * stored under its modelReferenceId. It returns nothing and works only through the lists held in
   * _map.
   */
  public fun __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(_connection: SQLiteConnection, _map: LongSparseArray<MutableList<DriverDailyDocumentMedia>>) {
    // Nothing is bound when no documents were found. This also avoids building an IN () clause
    // with no placeholders.
    if (_map.isEmpty()) {
      return
    }
    // Large key sets are fetched in chunks to stay under SQLite's bind parameter limit.
    if (_map.size() > 999) {
      // Each batch handed to the callback re-enters this method with at most 999 keys. For
      // example, 2500 keys go through in batches of 999, 999 and 502, and the loaded media ends up
      // under the same keys.
      recursiveFetchLongSparseArray(_map, true) { map ->
            __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(_connection,
                map)
          }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    // The selected columns are listed explicitly, which fixes their positions as 0 to 5 below.
    // Changing this list means changing those indices too.
    _stringBuilder.append("SELECT `absolutePath`,`modelReferenceId`,`_id`,`serverId`,`lastChangedDate`,`restState` FROM `DriverDailyDocumentMedia` WHERE `modelReferenceId` IN (")
    val _inputSize: Int = _map.size()
    // Adds one ? per key, separated by commas; with 3 keys the SQL ends in IN (?,?,?).
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    // Keys are bound in the map's index order, starting at parameter 1, so the number of
    // placeholders and the number of binds both equal _map.size().
    for (i in 0 until _map.size()) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    try {
      // If the column cannot be found, the method returns without adding anything; the finally
      // block still closes the statement.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "modelReferenceId")
      if (_itemKeyIndex == -1) {
        return
      }
      // These positions follow the explicit SELECT list above, not a name lookup.
      val _columnIndexOfAbsolutePath: Int = 0
      val _columnIndexOfModelReferenceId: Int = 1
      val _columnIndexOfId: Int = 2
      val _columnIndexOfServerId: Int = 3
      val _columnIndexOfLastChangedDate: Int = 4
      val _columnIndexOfRestState: Int = 5
      while (_stmt.step()) {
        // modelReferenceId decides which document's list receives this media row.
        val _tmpKey: Long = _stmt.getLong(_itemKeyIndex)
        val _tmpRelation: MutableList<DriverDailyDocumentMedia>? = _map.get(_tmpKey)
        // A null lookup skips the row instead of failing.
        if (_tmpRelation != null) {
          val _item_1: DriverDailyDocumentMedia
          _item_1 = DriverDailyDocumentMedia()
          // absolutePath is read with getText and no NULL check.
          _item_1.absolutePath = _stmt.getText(_columnIndexOfAbsolutePath)
          _item_1.modelReferenceId = _stmt.getLong(_columnIndexOfModelReferenceId)
          _item_1.id = _stmt.getLong(_columnIndexOfId)
          if (_stmt.isNull(_columnIndexOfServerId)) {
            _item_1.serverId = null
          } else {
            _item_1.serverId = _stmt.getLong(_columnIndexOfServerId)
          }
          val _tmpLastChangedDate: Long?
          if (_stmt.isNull(_columnIndexOfLastChangedDate)) {
            _tmpLastChangedDate = null
          } else {
            _tmpLastChangedDate = _stmt.getLong(_columnIndexOfLastChangedDate)
          }
          val _tmpLastChangedDate_1: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpLastChangedDate)
          if (_tmpLastChangedDate_1 == null) {
            // A single media row with a NULL lastChangedDate aborts the whole load, including the
            // document read that requested it.
            error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
          }
          _item_1.lastChangedDate = _tmpLastChangedDate_1
          val _tmpRestState: String?
          if (_stmt.isNull(_columnIndexOfRestState)) {
            _tmpRestState = null
          } else {
            _tmpRestState = _stmt.getText(_columnIndexOfRestState)
          }
          _item_1.restState = Converters.restStateFromString(_tmpRestState)
          // Appends to the list held by the caller's map, which is the same list later wrapped in
          // DriverDailyDocumentWithMedia.
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Passes incrementVersion as false. The one-argument update also lands here, so update(model)
   * ends up as super.update(model, false, false) inside a write transaction.
   */
  public override fun update(obj: DriverDailyDocument, allFields: Boolean): Int =
      performBlocking(__db, false, true) { _ -> super.update(obj, allFields, false) }

  /**
   * Unlike most overrides here, this reader and the other raw-query helpers (getLongViaQuery,
   * getServerIdsViaQuery, getTableInfo) are not wrapped in performBlocking; they hand the database
   * and the query straight to the matching rawQuery function.
   */
  public override fun getLocalIdsByServerIdsViaQuery(refSql: SupportSQLiteQuery): List<ServerIdToLocalId> = rawQueryLocalIds(__db, refSql)

  public override fun getLongViaQuery(refSql: SupportSQLiteQuery): Long? = rawQueryLong(__db, refSql)

  /**
   * The whole batch delete runs in one write transaction, so an exception partway through undoes
   * the deletions already made in that call.
   */
  public override fun deleteBatchByServerIds(serverIds: Collection<Long>): Int =
      performBlocking(__db, false, true) { _ -> super.deleteBatchByServerIds(serverIds) }

  public override fun getServerIdsViaQuery(refSql: SupportSQLiteQuery): List<Long> = rawQueryLongs(__db, refSql)

  public override fun getTableInfo(refSql: SupportSQLiteQuery): List<ModelTableInfo> = rawQueryTableInfo(__db, refSql)

  /** Re-reads the user's synced (NONE) or DIRTY documents with their media whenever either table changes. */
  private fun documentsWithMedia(driverId: Long, typeFilter: String): Flow<List<DriverDailyDocumentWithMedia>> {
    // The @Query's 'SYNCED' is no RestState: a synced document is stored NONE
    val query = SimpleSQLiteQuery(
      "SELECT * FROM DriverDailyDocument WHERE (restState = 'NONE' OR restState = 'DIRTY') AND userServerId = ?$typeFilter",
      arrayOf<Any?>(driverId))
    // createFlow watches both tables, so a change to a document or to any media row re-runs the
    // query. Each emission reloads the full list through getViaQuery of the read-only DAO, and
    // flowOn moves that work to Dispatchers.IO. The query object is built once and reused for
    // every emission with the same driverId.
    return __db.invalidationTracker.createFlow("DriverDailyDocument", "DriverDailyDocumentMedia")
      .map { __db.driverDailyDocumentReadOnlyDao().getViaQuery(query) }
      .flowOn(Dispatchers.IO)
  }

  /**
   * The empty filter returns all of the user's documents in the NONE or DIRTY state, whatever
   * their type.
   */
  public override fun getWithMedia(driverId: Long): Flow<List<DriverDailyDocumentWithMedia>> =
    documentsWithMedia(driverId, "")

  /**
   * The appended filter makes the SQL end in userServerId = ? AND documentType NOT IN
   * ('FUEL_RECEIPT', 'PDF'). Rows with a NULL documentType drop out, because NOT IN is not true
   * for NULL.
   */
  public override fun getAllExceptFuelReceiptsAndPdfsWithMedia(driverId: Long): Flow<List<DriverDailyDocumentWithMedia>> =
    documentsWithMedia(driverId, " AND documentType NOT IN ('FUEL_RECEIPT', 'PDF')")

  /**
   * The appended filter keeps only FUEL_RECEIPT rows; the bound driverId remains the only
   * parameter.
   */
  public override fun getFuelReceipts(driverId: Long): Flow<List<DriverDailyDocumentWithMedia>> =
    documentsWithMedia(driverId, " AND documentType = 'FUEL_RECEIPT'")

  /**
   * Runs any caller-supplied query whose rows come from DriverDailyDocument columns. copyFrom
   * turns the SupportSQLiteQuery into a RoomRawQuery, whose binding function then sets the
   * parameters.
   */
  public override fun getViaQuery(refSql: SupportSQLiteQuery): List<DriverDailyDocument> {
    val _internalQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(refSql).toRoomRawQuery()
    val _sql: String = _internalQuery.sql
    // Runs read-only and without a transaction, unlike the two-pass readers; the statement is
    // stepped only once.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // Parameters are bound before the first step(), so the query runs with the caller's
      // arguments.
      _internalQuery.getBindingFunction().invoke(_stmt)
      try {
        val _result: MutableList<DriverDailyDocument> = mutableListOf<DriverDailyDocument>()
        // Each row goes through the tolerant converter. Missing columns leave defaults in the
        // matching fields, while a NULL dateTime or lastChangedDate still throws.
        while (_stmt.step()) {
          val _item: DriverDailyDocument
          _item = __entityStatementConverter_comSolnoniaVtlibModelImplDriverDailyDocument(_stmt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Wraps the inherited rest-state change in a write transaction and returns its count.
   */
  public override fun updateRestState(id: Long, restState: RestState): Int =
      performBlocking(__db, false, true) { _ -> super.updateRestState(id, restState) }

  // Both flags are passed on to the superclass update, which runs inside a write transaction.
  public override fun update(
    model: DriverDailyDocument,
    allFields: Boolean,
    incrementVersion: Boolean,
  ): Int = performBlocking(__db, false, true) { _ -> super.update(model, allFields, incrementVersion) }

  /**
   * Passes allFields as false; the three-argument overload passes the caller's flags instead.
   */
  public override fun update(model: DriverDailyDocument): Int = update(model, false)

  /**
   * handle returns the number of rows deleted: 1 when a row has the entity's _id, 0 otherwise.
   */
  public override fun _delete(obj: DriverDailyDocument): Int = performBlocking(__db, false, true) { _connection ->
    __deleteAdapterOfDriverDailyDocument.handle(_connection, obj)
  }

  /**
   * Returns the id of the inserted row. With OR ABORT, a clash with an existing key raises an
   * error instead of returning a value.
   */
  public override fun _insert(obj: DriverDailyDocument): Long = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfDriverDailyDocument.insertAndReturnId(_connection, obj)
  }

  /**
   * Inserts the whole list inside one transaction and returns the ids in the list's order. One
   * conflict aborts the call, and the exception rolls back every earlier insert made in it.
   */
  public override fun _insert(objects: List<DriverDailyDocument>): List<Long> =
      performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfDriverDailyDocument.insertAndReturnIdsList(_connection, objects)
  }

  /**
   * The only caller of the OR REPLACE adapter. A row with the same key is replaced, and the id of
   * the newly inserted row is returned.
   */
  public override fun _insertWithReplaceOnConflict(obj: DriverDailyDocument): Long =
      performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfDriverDailyDocument_1.insertAndReturnId(_connection, obj)
  }

  /**
   * Returns 1 when a row with the entity's _id was updated, and 0 when none matched.
   */
  public override fun _update(obj: DriverDailyDocument): Int = performBlocking(__db, false, true) { _connection ->
    __updateAdapterOfDriverDailyDocument.handle(_connection, obj)
  }

  /**
   * handleMultiple adds up the per-entity counts, all inside one write transaction.
   */
  public override fun _update(objects: List<DriverDailyDocument>): Int =
      performBlocking(__db, false, true) { _connection ->
    __updateAdapterOfDriverDailyDocument.handleMultiple(_connection, objects)
  }
}
