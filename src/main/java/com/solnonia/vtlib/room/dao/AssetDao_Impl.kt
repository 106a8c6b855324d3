/*
 * Maps rows of the Room `Asset` table to and from `Asset` objects, and answers the named lookups
 * that the abstract `AssetDao` declares. Every write goes through one of the adapters built in
 * `init`, inside `performBlocking` with a writable connection and a transaction. Reads build SQL,
 * often with a `?` list sized to the ids passed in, and run it on a read-only connection. Each
 * result row then goes through the one private row converter at the bottom. The two LiveData
 * methods re-run their query whenever Room reports a change to the tables they watch. Most named
 * lookups hide rows that are deactivated, deleted or in the `DELETING` rest state.
 */
package com.solnonia.vtlib.room.dao

import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.lifecycle.LiveData
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.util.appendPlaceholders
import androidx.room.RoomRawQuery
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndex
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.converters.Converters
import com.solnonia.vtlib.services.service_vbus.VbusDevice

/**
 * The same database is handed to the `AssetDao` base constructor and kept here, so base-class
 * methods and these overrides work on one database.
 */
public class AssetDao_Impl(
  __db: AppDatabase,
) : AssetDao(__db, Asset::class.java, 1) {
  /**
   * Set in `init` from the constructor argument; every `performBlocking`, raw-query helper and
   * LiveData call uses it.
   */
  private val __db: AppDatabase

  /**
   * Built with 0; both `_insert` overloads use this instance.
   */
  private val __insertAdapterOfAsset: AssetInsertAdapter

  /**
   * Built with 1; only `_insertWithReplaceOnConflict` uses this instance, so the two insert paths
   * differ only by which adapter they call.
   */
  private val __insertAdapterOfAsset_1: AssetInsertAdapter

  /**
   * Deletes by `_id` alone, so only the primary key of the `Asset` passed in decides which row
   * goes.
   */
  private val __deleteAdapterOfAsset: EntityDeleteOrUpdateAdapter<Asset>

  /**
   * Built with 2; both `_update` overloads go through this one instance.
   */
  private val __updateAdapterOfAsset: DeviceManagerConnectionStatusUpdateAdapter

  private val __converters: Converters = Converters()

  /**
   * Assigns the fields in order: the database first, then the adapters, which are given `this`.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfAsset = AssetInsertAdapter(this, 0)
    this.__insertAdapterOfAsset_1 = AssetInsertAdapter(this, 1)
    this.__deleteAdapterOfAsset = object : EntityDeleteOrUpdateAdapter<Asset>() {
      // A delete that matches no `_id` affects 0 rows; it is not an error.
      override fun createQuery(): String = "DELETE FROM `Asset` WHERE `_id` = ?"

      override fun bind(statement: SQLiteStatement, entity: Asset) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfAsset = DeviceManagerConnectionStatusUpdateAdapter(this, 2)
  }

  /**
   * Runs with a writable connection inside a transaction. The adapter returns the new row id, and
   * `!!` unwraps the nullable result of `performBlocking`.
   */
  public override fun _insert(obj: Asset): Long {
    val _result: Long? = performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfAsset.insertAndReturnId(_connection, obj)
    }
    return _result!!
  }

  /**
   * Same shape as `_insert`, but uses the second insert adapter.
   */
  public override fun _insertWithReplaceOnConflict(obj: Asset): Long {
    val _result: Long? = performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfAsset_1.insertAndReturnId(_connection, obj)
    }
    return _result!!
  }

  /**
   * Inserts the whole list in one transaction, so it commits or rolls back as a unit, and returns
   * the ids the adapter reports.
   */
  public override fun _insert(objects: List<Asset>): List<Long> = performBlocking(__db, false, true)
      { _connection ->
    __insertAdapterOfAsset.insertAndReturnIdsList(_connection, objects)
  }

  /**
   * Returns the number of rows deleted: 1 when the `_id` exists, 0 when it does not.
   */
  public override fun _delete(obj: Asset): Int {
    val _result: Int? = performBlocking(__db, false, true) { _connection ->
      var _result: Int = 0
      _result += __deleteAdapterOfAsset.handle(_connection, obj)
      _result
    }
    return _result!!
  }

  /**
   * Returns the number of rows the update adapter changed; 0 means no matching row.
   */
  public override fun _update(obj: Asset): Int {
    val _result: Int? = performBlocking(__db, false, true) { _connection ->
      var _result: Int = 0
      _result += __updateAdapterOfAsset.handle(_connection, obj)
      _result
    }
    return _result!!
  }

  /**
   * One transaction for the whole list; the adapter's summed count is returned.
   */
  public override fun _update(objects: List<Asset>): Int {
    val _result: Int? = performBlocking(__db, false, true) { _connection ->
      var _total: Int = 0
      _total += __updateAdapterOfAsset.handleMultiple(_connection, objects)
      _total
    }
    return _result!!
  }

  /**
   * Runs the base class's implementation inside a writable transaction block; the connection
   * parameter is not used. Its row count is returned unchanged.
   */
  override fun deleteBatchByServerIds(serverIds: Collection<Long>): Int {
    val _result: Int? = performBlocking(__db, false, true) { _connection ->
      super@AssetDao_Impl.deleteBatchByServerIds(serverIds)
    }
    return _result!!
  }

  /**
   * Same wrapping as `deleteBatchByServerIds`: the base method runs in a write transaction and its
   * count is passed back.
   */
  override fun deleteByServerId(serverId: Long): Int {
    val _result: Int? = performBlocking(__db, false, true) { _connection ->
      super@AssetDao_Impl.deleteByServerId(serverId)
    }
    return _result!!
  }

  /**
   * Wraps the base implementation in a write transaction and returns its count.
   */
  override fun deleteByUserServerId(userServerId: Long): Int {
    val _result: Int? = performBlocking(__db, false, true) { _connection ->
      super@AssetDao_Impl.deleteByUserServerId(userServerId)
    }
    return _result!!
  }

  /**
   * Runs the base class's rest-state update inside a write transaction and returns the count it
   * reports.
   */
  override fun updateRestState(mServerID: Long, restState: RestState): Int {
    val _result: Int? = performBlocking(__db, false, true) { _connection ->
      super@AssetDao_Impl.updateRestState(mServerID, restState)
    }
    return _result!!
  }

  /**
   * These four methods pass the caller's query and the database straight to shared raw-query
   * helpers; no SQL is built here.
   */
  public override fun getTableInfo(roomRawQuery: SupportSQLiteQuery): List<ModelTableInfo> = rawQueryTableInfo(__db, roomRawQuery)

  public override fun getServerIdsViaQuery(roomRawQuery: SupportSQLiteQuery): List<Long> = rawQueryLongs(__db, roomRawQuery)

  public override fun getLocalIdsByServerIdsViaQuery(roomRawQuery: SupportSQLiteQuery): List<ServerIdToLocalId> = rawQueryLocalIds(__db, roomRawQuery)

  public override fun getLongViaQuery(roomRawQuery: SupportSQLiteQuery): Long? = rawQueryLong(__db, roomRawQuery)

  /**
   * Used by most list lookups in this class. It copies the query into Room's raw form, prepares it
   * on a read-only connection outside a transaction, binds the arguments, and turns every row into
   * an `Asset`. An empty result gives an empty list.
   */
  override fun getViaQuery(roomRawQuery: SupportSQLiteQuery): List<Asset> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(roomRawQuery).toRoomRawQuery()
    val _sql: String = _rawQuery.sql
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Arguments must be bound before the first `step`, or the placeholders stay unbound.
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: MutableList<Asset> = mutableListOf()
        while (_stmt.step()) {
          val _item: Asset = __entityStatementConverter_comSolnoniaVtlibModelImplAsset(_stmt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  override fun equipmentByAssetIds(assetIds: List<Long>): List<Asset> {
    // `appendPlaceholders` writes one `?` per id, so three ids give `_id IN (?,?,?)`. The ids are
    // then bound in list order.
    val _stringBuilder = StringBuilder("SELECT * FROM Asset WHERE _id IN (")
    appendPlaceholders(_stringBuilder, assetIds.size)
    // `restState != 'DELETING'` is not true for a NULL `restState`, so such rows are left out too.
    _stringBuilder.append(") AND deactivatedAt IS NULL AND deletedAt IS NULL AND restState != 'DELETING'")
    return getViaQuery(SimpleSQLiteQuery(_stringBuilder.toString(), (assetIds as List<Any?>).toTypedArray()))
  }

  /**
   * `LIKE` treats `%` and `_` in `assetName` as wildcards, and SQLite's `LIKE` ignores ASCII case
   * by default. Only the first match is returned, or null when none matches.
   */
  override fun equipmentByName(assetName: String): Asset? = getViaQuery(SimpleSQLiteQuery(
    "SELECT * FROM Asset WHERE name LIKE ? AND deactivatedAt IS NULL AND deletedAt IS NULL AND restState != 'DELETING' LIMIT 1",
    arrayOf<Any?>(assetName))).firstOrNull()

  /**
   * Builds the full visible-equipment query. `DISTINCT` stops an asset linked to two of the given
   * sets from appearing twice. Only `Vehicle` and `Trailer` rows are kept, and the result is
   * sorted by name, ignoring case.
   */
  private fun visibilitySetQuery(visibilitySetIds: LongArray): SimpleSQLiteQuery {
    val _stringBuilder = StringBuilder("SELECT DISTINCT a.* FROM Asset a INNER JOIN AssetVisibilitySet v ON a._id = v.assetId WHERE v.visibilitySetId IN (")
    appendPlaceholders(_stringBuilder, visibilitySetIds.size)
    _stringBuilder.append(") AND a.assetType IN ('Vehicle', 'Trailer') AND a.deactivatedAt IS NULL AND a.deletedAt IS NULL AND a.restState != 'DELETING' ORDER BY a.name COLLATE NOCASE ASC")
    // Each `Long` is boxed into the `Any?` argument array in the same order as the placeholders.
    return SimpleSQLiteQuery(_stringBuilder.toString(), visibilitySetIds.map { it as Any? }.toTypedArray())
  }

  /**
   * Hyphens are removed from the stored VIN only, not from the argument, and the comparison
   * ignores case. So stored `1AB-C23` matches `1abc23`, while an argument `1AB-C23` matches
   * nothing. A null `vin` never equals anything, so the result is null.
   */
  override fun getByVin(vin: String?): Asset? = getViaQuery(SimpleSQLiteQuery(
    "SELECT * FROM Asset WHERE REPLACE(vin, '-', '') = ? COLLATE NOCASE AND deactivatedAt IS NULL AND deletedAt IS NULL AND restState != 'DELETING' LIMIT 1",
    arrayOf<Any?>(vin))).firstOrNull()

  /**
   * Only the argument is upper-cased. `aa:bb` therefore finds a stored `AA:BB`, but never a stored
   * lower-case address. A null argument finds nothing.
   */
  override fun getAssetForMac(macAddress: String?): Asset? = getViaQuery(SimpleSQLiteQuery(
    "SELECT * FROM Asset WHERE eldMacAddress = UPPER(?) AND deactivatedAt IS NULL AND deletedAt IS NULL AND restState != 'DELETING' LIMIT 1",
    arrayOf<Any?>(macAddress))).firstOrNull()

  /**
   * Holds the same join and filter as `visibilitySetQuery`, but with no select list or ORDER BY,
   * so callers can add their own. The count and the paged list agree only while both strings keep
   * the same conditions.
   */
  private fun visibilitySetWhere(visibilitySetIds: LongArray): String {
    val _stringBuilder = StringBuilder(" FROM Asset a INNER JOIN AssetVisibilitySet v ON a._id = v.assetId WHERE v.visibilitySetId IN (")
    appendPlaceholders(_stringBuilder, visibilitySetIds.size)
    _stringBuilder.append(") AND a.assetType IN ('Vehicle', 'Trailer') AND a.deactivatedAt IS NULL AND a.deletedAt IS NULL AND a.restState != 'DELETING'")
    return _stringBuilder.toString()
  }

  /**
   * `COUNT(DISTINCT a._id)` counts an asset in several matching sets once. The arguments are just
   * the set ids. A null from the helper becomes 0 before the `Int` conversion.
   */
  override fun getEquipmentCountWithVisibilitySet(visibilitySetIds: LongArray): Int =
    (rawQueryLong(__db, SimpleSQLiteQuery("SELECT COUNT(DISTINCT a._id)" + visibilitySetWhere(visibilitySetIds),
      visibilitySetIds.map { it as Any? }.toTypedArray())) ?: 0L).toInt()

  /**
   * Fetches one page of id, name and type, ordered like `visibilitySetQuery`. Placeholders come in
   * SQL order: the set ids first, then LIMIT, then OFFSET. `AssetDisplayQuery` receives the ids,
   * their count and `offset` to bind them.
   */
  override fun getBatchAssetDisplayWrapperWithVisibilitySets(offset: Int, visibilitySetIds: LongArray): List<AssetDisplayQueryResult> {
    val _sql = "SELECT DISTINCT a._id, a.name, a.assetType" + visibilitySetWhere(visibilitySetIds) +
      " ORDER BY a.name COLLATE NOCASE ASC LIMIT ? OFFSET ?"
    return performBlocking(__db, true, false, AssetDisplayQuery(_sql, visibilitySetIds, visibilitySetIds.size, offset, this))
  }

  override fun equipmentsWithVisibilitySet(visibilitySetIds: LongArray): List<Asset> =
    getViaQuery(visibilitySetQuery(visibilitySetIds))

  /**
   * The query is built and copied once. Each refresh prepares a fresh statement and binds the same
   * arguments again. Both `Asset` and `AssetVisibilitySet` are watched, so changing either an
   * asset or its set links re-runs it. The `false` argument runs the block outside a transaction.
   */
  override fun equipmentsLiveDataWithVisibilitySet(visibilitySetIds: LongArray): LiveData<List<Asset>> {
    val _rawQuery: RoomRawQuery = RoomSQLiteQuery.copyFrom(visibilitySetQuery(visibilitySetIds)).toRoomRawQuery()
    return __db.invalidationTracker.createLiveData(arrayOf("Asset", "AssetVisibilitySet"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_rawQuery.sql)
      try {
        _rawQuery.getBindingFunction().invoke(_stmt)
        val _result: MutableList<Asset> = mutableListOf()
        while (_stmt.step()) {
          _result.add(__entityStatementConverter_comSolnoniaVtlibModelImplAsset(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Watches only the `Asset` table. It emits null when no row has this `_id`, for example after
   * the row is deleted. All filters are skipped, so deactivated or deleted rows are still emitted.
   */
  override fun assetObserver(assetId: Long): LiveData<Asset?> =
    __db.invalidationTracker.createLiveData(arrayOf("Asset"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM Asset WHERE _id = ?")
      try {
        _stmt.bindLong(1, assetId)
        if (_stmt.step()) __entityStatementConverter_comSolnoniaVtlibModelImplAsset(_stmt) else null
      } finally {
        _stmt.close()
      }
    }

  /**
   * Reads the link table directly and returns every set id for the asset, with no visibility or
   * state filter.
   */
  override fun assetVisibilitiesByAssetId(assetId: Long): List<Long> = rawQueryLongs(__db,
    SimpleSQLiteQuery("SELECT visibilitySetId FROM AssetVisibilitySet WHERE assetId = ?", arrayOf<Any?>(assetId)))

  /**
   * Reads the form ids linked to the asset from `AssetToForm`; an asset with no links gives an
   * empty list.
   */
  override fun assetToFormsByAssetId(assetId: Long): List<Long> = rawQueryLongs(__db,
    SimpleSQLiteQuery("SELECT formId FROM AssetToForm WHERE assetId = ?", arrayOf<Any?>(assetId)))

  // Maps the current row to an Asset; columns missing from the result are left at their defaults.
  private fun __entityStatementConverter_comSolnoniaVtlibModelImplAsset(cursor: SQLiteStatement):
      Asset {
    // Indexes are looked up by name on each call, so the same converter works for `SELECT *` and
    // for narrower column lists. `-1` marks a missing column.
    val _cursorIndexOfAssetType: Int = getColumnIndex(cursor, "assetType")
    val _cursorIndexOfDeactivatedAt: Int = getColumnIndex(cursor, "deactivatedAt")
    val _cursorIndexOfDeletedAt: Int = getColumnIndex(cursor, "deletedAt")
    val _cursorIndexOfGpsSource: Int = getColumnIndex(cursor, "gpsSource")
    val _cursorIndexOfHomeTerminalId: Int = getColumnIndex(cursor, "homeTerminalId")
    val _cursorIndexOfLicensePlate: Int = getColumnIndex(cursor, "licensePlate")
    val _cursorIndexOfLicensePlateState: Int = getColumnIndex(cursor, "licensePlateState")
    val _cursorIndexOfName: Int = getColumnIndex(cursor, "name")
    val _cursorIndexOfOdometerOffsetKm: Int = getColumnIndex(cursor, "odometerOffsetKm")
    val _cursorIndexOfRegulationMode: Int = getColumnIndex(cursor, "regulationMode")
    val _cursorIndexOfVbusConnectionRequired: Int = getColumnIndex(cursor,
        "vbusConnectionRequired")
    val _cursorIndexOfUseGpsOdometer: Int = getColumnIndex(cursor, "useGpsOdometer")
    val _cursorIndexOfUseManualEngineHours: Int = getColumnIndex(cursor, "useManualEngineHours")
    val _cursorIndexOfVin: Int = getColumnIndex(cursor, "vin")
    val _cursorIndexOfEldConnectionType: Int = getColumnIndex(cursor, "eldConnectionType")
    val _cursorIndexOfEldDevice: Int = getColumnIndex(cursor, "eldDevice")
    val _cursorIndexOfEldDeviceDescription: Int = getColumnIndex(cursor, "eldDeviceDescription")
    val _cursorIndexOfEldDeviceManufacturer: Int = getColumnIndex(cursor, "eldDeviceManufacturer")
    val _cursorIndexOfEldDeviceName: Int = getColumnIndex(cursor, "eldDeviceName")
    val _cursorIndexOfEldEsn: Int = getColumnIndex(cursor, "eldEsn")
    val _cursorIndexOfEldMacAddress: Int = getColumnIndex(cursor, "eldMacAddress")
    val _cursorIndexOfEldPassword: Int = getColumnIndex(cursor, "eldPassword")
    val _cursorIndexOfEldPin: Int = getColumnIndex(cursor, "eldPin")
    val _cursorIndexOfEldWifiApSsid: Int = getColumnIndex(cursor, "eldWifiApSsid")
    val _cursorIndexOfEldWifiApPassword: Int = getColumnIndex(cursor, "eldWifiApPassword")
    val _cursorIndexOfEldWifiSsid: Int = getColumnIndex(cursor, "eldWifiSsid")
    val _cursorIndexOfFirmwareVersion: Int = getColumnIndex(cursor, "firmwareVersion")
    val _cursorIndexOfOdometerOffsetUnit: Int = getColumnIndex(cursor, "odometerOffsetUnit")
    val _cursorIndexOfId: Int = getColumnIndex(cursor, "_id")
    val _cursorIndexOfVersionNum: Int = getColumnIndex(cursor, "versionNum")
    val _cursorIndexOfServerId: Int = getColumnIndex(cursor, "serverId")
    val _cursorIndexOfLastChangedDate: Int = getColumnIndex(cursor, "lastChangedDate")
    val _cursorIndexOfRestState: Int = getColumnIndex(cursor, "restState")
    // Starts from a default `Asset`, so every field whose column is absent keeps its constructor
    // value.
    val _tmpObject: Asset = Asset()
    val _tmp: Converters = this.__converters
    // Text columns that may be NULL are read as `String?` and passed to the matching `Converters`
    // function, which also receives the null.
    if (_cursorIndexOfAssetType != -1) {
      val _tmpAssetType: String?
      if (cursor.isNull(_cursorIndexOfAssetType)) {
        _tmpAssetType = null
      } else {
        _tmpAssetType = cursor.getText(_cursorIndexOfAssetType)
      }
      _tmpObject.assetType = Converters.assetTypeFromString(_tmpAssetType)
    }
    // Timestamps are stored as integers and turned into date-time values by
    // `Converters.dateTimeFromTimestamp`; a NULL column is passed on as null.
    if (_cursorIndexOfDeactivatedAt != -1) {
      val _tmpDeactivatedAt: Long?
      if (cursor.isNull(_cursorIndexOfDeactivatedAt)) {
        _tmpDeactivatedAt = null
      } else {
        _tmpDeactivatedAt = cursor.getLong(_cursorIndexOfDeactivatedAt)
      }
      _tmpObject.deactivatedAt = Converters.dateTimeFromTimestamp(_tmpDeactivatedAt)
    }
    if (_cursorIndexOfDeletedAt != -1) {
      val _tmpDeletedAt: Long?
      if (cursor.isNull(_cursorIndexOfDeletedAt)) {
        _tmpDeletedAt = null
      } else {
        _tmpDeletedAt = cursor.getLong(_cursorIndexOfDeletedAt)
      }
      _tmpObject.deletedAt = Converters.dateTimeFromTimestamp(_tmpDeletedAt)
    }
    if (_cursorIndexOfGpsSource != -1) {
      val _tmpGpsSource: String?
      if (cursor.isNull(_cursorIndexOfGpsSource)) {
        _tmpGpsSource = null
      } else {
        _tmpGpsSource = cursor.getText(_cursorIndexOfGpsSource)
      }
      _tmpObject.gpsSource = Converters.gpsSourceFromString(_tmpGpsSource)
    }
    // Read with `getLong` and no null check, unlike the nullable columns above.
    if (_cursorIndexOfHomeTerminalId != -1) {
      val _tmpHomeTerminalId: Long
      _tmpHomeTerminalId = cursor.getLong(_cursorIndexOfHomeTerminalId)
      _tmpObject.homeTerminalId = _tmpHomeTerminalId
    }
    if (_cursorIndexOfLicensePlate != -1) {
      if (cursor.isNull(_cursorIndexOfLicensePlate)) {
        _tmpObject.licensePlate = null
      } else {
        _tmpObject.licensePlate = cursor.getText(_cursorIndexOfLicensePlate)
      }
    }
    if (_cursorIndexOfLicensePlateState != -1) {
      val _tmpLicensePlateState: String?
      if (cursor.isNull(_cursorIndexOfLicensePlateState)) {
        _tmpLicensePlateState = null
      } else {
        _tmpLicensePlateState = cursor.getText(_cursorIndexOfLicensePlateState)
      }
      _tmpObject.licensePlateState = Converters.stateFromString(_tmpLicensePlateState)
    }
    if (_cursorIndexOfName != -1) {
      val _tmpName: String
      _tmpName = cursor.getText(_cursorIndexOfName)
      _tmpObject.name = _tmpName
    }
    if (_cursorIndexOfOdometerOffsetKm != -1) {
      val _tmpOdometerOffsetKm: Double
      _tmpOdometerOffsetKm = cursor.getDouble(_cursorIndexOfOdometerOffsetKm)
      _tmpObject.odometerOffsetKm = _tmpOdometerOffsetKm
    }
    if (_cursorIndexOfRegulationMode != -1) {
      val _tmpRegulationMode: String?
      if (cursor.isNull(_cursorIndexOfRegulationMode)) {
        _tmpRegulationMode = null
      } else {
        _tmpRegulationMode = cursor.getText(_cursorIndexOfRegulationMode)
      }
      _tmpObject.regulationMode = Converters.regulationModeFromString(_tmpRegulationMode)
    }
    // Booleans are stored as integers. Only the value 1 gives true, so 0 and 2 both give false.
    if (_cursorIndexOfVbusConnectionRequired != -1) {
      val _tmpVbusConnectionRequired: Int
      _tmpVbusConnectionRequired = cursor.getLong(_cursorIndexOfVbusConnectionRequired).toInt()
      _tmpObject.vbusConnectionRequired = _tmpVbusConnectionRequired == 1
    }
    if (_cursorIndexOfUseGpsOdometer != -1) {
      val _tmpUseGpsOdometer: Int
      _tmpUseGpsOdometer = cursor.getLong(_cursorIndexOfUseGpsOdometer).toInt()
      _tmpObject.useGpsOdometer = _tmpUseGpsOdometer == 1
    }
    if (_cursorIndexOfUseManualEngineHours != -1) {
      val _tmpUseManualEngineHours: Int
      _tmpUseManualEngineHours = cursor.getLong(_cursorIndexOfUseManualEngineHours).toInt()
      _tmpObject.useManualEngineHours = _tmpUseManualEngineHours == 1
    }
    if (_cursorIndexOfVin != -1) {
      val _tmpVin: String
      _tmpVin = cursor.getText(_cursorIndexOfVin)
      _tmpObject.vin = _tmpVin
    }
    if (_cursorIndexOfEldConnectionType != -1) {
      val _tmpEldConnectionType: String
      _tmpEldConnectionType = cursor.getText(_cursorIndexOfEldConnectionType)
      _tmpObject.eldConnectionType = _tmpEldConnectionType
    }
    // The stored text is parsed by `VbusDevice.parseFromString`; all other ELD text fields are
    // copied as is.
    if (_cursorIndexOfEldDevice != -1) {
      val _tmpEldDevice: String
      _tmpEldDevice = cursor.getText(_cursorIndexOfEldDevice)
      _tmpObject.eldDevice = VbusDevice.parseFromString(_tmpEldDevice)
    }
    if (_cursorIndexOfEldDeviceDescription != -1) {
      val _tmpEldDeviceDescription: String
      _tmpEldDeviceDescription = cursor.getText(_cursorIndexOfEldDeviceDescription)
      _tmpObject.eldDeviceDescription = _tmpEldDeviceDescription
    }
    if (_cursorIndexOfEldDeviceManufacturer != -1) {
      val _tmpEldDeviceManufacturer: String
      _tmpEldDeviceManufacturer = cursor.getText(_cursorIndexOfEldDeviceManufacturer)
      _tmpObject.eldDeviceManufacturer = _tmpEldDeviceManufacturer
    }
    if (_cursorIndexOfEldDeviceName != -1) {
      val _tmpEldDeviceName: String
      _tmpEldDeviceName = cursor.getText(_cursorIndexOfEldDeviceName)
      _tmpObject.eldDeviceName = _tmpEldDeviceName
    }
    // `eldEsn` is nullable, so a NULL column sets null instead of reading 0.
    if (_cursorIndexOfEldEsn != -1) {
      if (cursor.isNull(_cursorIndexOfEldEsn)) {
        _tmpObject.eldEsn = null
      } else {
        _tmpObject.eldEsn = cursor.getLong(_cursorIndexOfEldEsn)
      }
    }
    if (_cursorIndexOfEldMacAddress != -1) {
      val _tmpEldMacAddress: String
      _tmpEldMacAddress = cursor.getText(_cursorIndexOfEldMacAddress)
      _tmpObject.eldMacAddress = _tmpEldMacAddress
    }
    if (_cursorIndexOfEldPassword != -1) {
      val _tmpEldPassword: String
      _tmpEldPassword = cursor.getText(_cursorIndexOfEldPassword)
      _tmpObject.eldPassword = _tmpEldPassword
    }
    if (_cursorIndexOfEldPin != -1) {
      val _tmpEldPin: String
      _tmpEldPin = cursor.getText(_cursorIndexOfEldPin)
      _tmpObject.eldPin = _tmpEldPin
    }
    if (_cursorIndexOfEldWifiApSsid != -1) {
      val _tmpEldWifiApSsid: String
      _tmpEldWifiApSsid = cursor.getText(_cursorIndexOfEldWifiApSsid)
      _tmpObject.eldWifiApSsid = _tmpEldWifiApSsid
    }
    if (_cursorIndexOfEldWifiApPassword != -1) {
      val _tmpEldWifiApPassword: String
      _tmpEldWifiApPassword = cursor.getText(_cursorIndexOfEldWifiApPassword)
      _tmpObject.eldWifiApPassword = _tmpEldWifiApPassword
    }
    if (_cursorIndexOfEldWifiSsid != -1) {
      val _tmpEldWifiSsid: String
      _tmpEldWifiSsid = cursor.getText(_cursorIndexOfEldWifiSsid)
      _tmpObject.eldWifiSsid = _tmpEldWifiSsid
    }
    if (_cursorIndexOfFirmwareVersion != -1) {
      if (cursor.isNull(_cursorIndexOfFirmwareVersion)) {
        _tmpObject.firmwareVersion = null
      } else {
        _tmpObject.firmwareVersion = cursor.getText(_cursorIndexOfFirmwareVersion)
      }
    }
    // The unit must convert to a non-null value. A NULL column, or text the converter maps to
    // null, throws `IllegalStateException` and ends the whole query, not just this row.
    if (_cursorIndexOfOdometerOffsetUnit != -1) {
      val _tmpOdometerOffsetUnitText: String?
      if (cursor.isNull(_cursorIndexOfOdometerOffsetUnit)) {
        _tmpOdometerOffsetUnitText = null
      } else {
        _tmpOdometerOffsetUnitText = cursor.getText(_cursorIndexOfOdometerOffsetUnit)
      }
      val _tmpOdometerOffsetUnit: OdometerUnits? = Converters.odometerUnitFromString(_tmpOdometerOffsetUnitText)
      if (_tmpOdometerOffsetUnit == null) {
        error("Expected NON-NULL 'com.solnonia.hos.model.`impl`.OdometerUnits', but it was NULL.")
      } else {
        _tmpObject.odometerOffsetUnit = _tmpOdometerOffsetUnit
      }
    }
    // `_id` is read without a null check and written to `id`, which the delete adapter binds.
    if (_cursorIndexOfId != -1) {
      val _tmpId: Long
      _tmpId = cursor.getLong(_cursorIndexOfId)
      _tmpObject.id = _tmpId
    }
    if (_cursorIndexOfVersionNum != -1) {
      val _tmpVersionNum: Long
      _tmpVersionNum = cursor.getLong(_cursorIndexOfVersionNum)
      _tmpObject.versionNum = _tmpVersionNum
    }
    // `serverId` stays null for a NULL column.
    if (_cursorIndexOfServerId != -1) {
      if (cursor.isNull(_cursorIndexOfServerId)) {
        _tmpObject.serverId = null
      } else {
        _tmpObject.serverId = cursor.getLong(_cursorIndexOfServerId)
      }
    }
    // Like the odometer unit, `lastChangedDate` must be non-null. A NULL timestamp, or one the
    // converter rejects, makes `error` throw for the whole query.
    if (_cursorIndexOfLastChangedDate != -1) {
      val _tmpLastChangedTimestamp: Long?
      if (cursor.isNull(_cursorIndexOfLastChangedDate)) {
        _tmpLastChangedTimestamp = null
      } else {
        _tmpLastChangedTimestamp = cursor.getLong(_cursorIndexOfLastChangedDate)
      }
      val _tmpLastChangedDate: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpLastChangedTimestamp)
      if (_tmpLastChangedDate == null) {
        error("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
      } else {
        _tmpObject.lastChangedDate = _tmpLastChangedDate
      }
    }
    // The rest state goes through `Converters.restStateFromString`, null included. The lookups
    // above filter on the same `restState` column, so their filter depends on how these text
    // values are written.
    if (_cursorIndexOfRestState != -1) {
      val _tmpRestState: String?
      if (cursor.isNull(_cursorIndexOfRestState)) {
        _tmpRestState = null
      } else {
        _tmpRestState = cursor.getText(_cursorIndexOfRestState)
      }
      _tmpObject.restState = Converters.restStateFromString(_tmpRestState)
    }
    return _tmpObject
  }
}
