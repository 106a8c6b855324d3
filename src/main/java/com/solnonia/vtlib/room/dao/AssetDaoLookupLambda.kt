/*
 * Reads or changes one Asset row by its id, as a function over a SQLiteConnection. The kind value
 * picks the path: 1 hands off to updateById, 0 runs a SELECT in this class, and every other value
 * hands off to deleteById, all with the same id and connection. On the read path the statement is
 * prepared, the id is bound and each column is found by name. The code then steps to the first row
 * and copies every column into a new Asset through the Converters helpers. The statement is closed
 * before the method returns or throws.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.util.getColumnIndexOrThrow

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.room.converters.Converters
import com.solnonia.vtlib.services.service_vbus.VbusDevice


/**
 * Implementing Function1 lets an instance be passed wherever a (SQLiteConnection) -> Any? block is
 * expected, so the DAO can hand it to whatever runs connection work.
 */
class AssetDaoLookupLambda(
  private val impl: AssetDao_Impl,
  private val assetId: Long,
  private val kind: Int
) : Function1<SQLiteConnection, Any?> {
  /**
   * The parameters come in the other order here, and kind is always set to 0, so instances built
   * through this constructor only ever run the SELECT path.
   */
  constructor(assetId: Long, impl: AssetDao_Impl) : this(impl, assetId, 0)

  override fun invoke(_connection: SQLiteConnection): Any? {
    // Kind 0 loads the asset by id; the other kinds run id-keyed statements of the DAO.
    if (kind == 1) {
      // The return value is whatever updateById gives back; no statement is prepared in this class
      // on this path.
      return AssetDao_Impl.updateById(impl, assetId, _connection)
    }
    // Any value other than 0 and 1 lands here, so kind 2 and kind -1 both delete.
    if (kind != 0) {
      return AssetDao_Impl.deleteById(impl, assetId, _connection)
    }
    val _sql: String = "SELECT * FROM Asset WHERE _id = ?"
    // The statement is closed in the finally block whether mapping returns an Asset, returns null
    // or throws.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // SQLite bind positions start at 1, which matches the single ? placeholder.
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, assetId)
      // Indexes are looked up by column name, so the column order of SELECT * does not matter. A
      // missing column makes getColumnIndexOrThrow throw before any row is read.
      val _columnIndexOfAssetType: Int = getColumnIndexOrThrow(_stmt, "assetType")
      val _columnIndexOfDeactivatedAt: Int = getColumnIndexOrThrow(_stmt, "deactivatedAt")
      val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
      val _columnIndexOfGpsSource: Int = getColumnIndexOrThrow(_stmt, "gpsSource")
      val _columnIndexOfHomeTerminalId: Int = getColumnIndexOrThrow(_stmt, "homeTerminalId")
      val _columnIndexOfLicensePlate: Int = getColumnIndexOrThrow(_stmt, "licensePlate")
      val _columnIndexOfLicensePlateState: Int = getColumnIndexOrThrow(_stmt, "licensePlateState")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfOdometerOffsetKm: Int = getColumnIndexOrThrow(_stmt, "odometerOffsetKm")
      val _columnIndexOfRegulationMode: Int = getColumnIndexOrThrow(_stmt, "regulationMode")
      val _columnIndexOfVbusConnectionRequired: Int = getColumnIndexOrThrow(_stmt, "vbusConnectionRequired")
      val _columnIndexOfUseGpsOdometer: Int = getColumnIndexOrThrow(_stmt, "useGpsOdometer")
      val _columnIndexOfUseManualEngineHours: Int = getColumnIndexOrThrow(_stmt, "useManualEngineHours")
      val _columnIndexOfVin: Int = getColumnIndexOrThrow(_stmt, "vin")
      val _columnIndexOfEldConnectionType: Int = getColumnIndexOrThrow(_stmt, "eldConnectionType")
      val _columnIndexOfEldDevice: Int = getColumnIndexOrThrow(_stmt, "eldDevice")
      val _columnIndexOfEldDeviceDescription: Int = getColumnIndexOrThrow(_stmt, "eldDeviceDescription")
      val _columnIndexOfEldDeviceManufacturer: Int = getColumnIndexOrThrow(_stmt, "eldDeviceManufacturer")
      val _columnIndexOfEldDeviceName: Int = getColumnIndexOrThrow(_stmt, "eldDeviceName")
      val _columnIndexOfEldEsn: Int = getColumnIndexOrThrow(_stmt, "eldEsn")
      val _columnIndexOfEldMacAddress: Int = getColumnIndexOrThrow(_stmt, "eldMacAddress")
      val _columnIndexOfEldPassword: Int = getColumnIndexOrThrow(_stmt, "eldPassword")
      val _columnIndexOfEldPin: Int = getColumnIndexOrThrow(_stmt, "eldPin")
      val _columnIndexOfEldWifiApSsid: Int = getColumnIndexOrThrow(_stmt, "eldWifiApSsid")
      val _columnIndexOfEldWifiApPassword: Int = getColumnIndexOrThrow(_stmt, "eldWifiApPassword")
      val _columnIndexOfEldWifiSsid: Int = getColumnIndexOrThrow(_stmt, "eldWifiSsid")
      val _columnIndexOfFirmwareVersion: Int = getColumnIndexOrThrow(_stmt, "firmwareVersion")
      val _columnIndexOfOdometerOffsetUnit: Int = getColumnIndexOrThrow(_stmt, "odometerOffsetUnit")
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "_id")
      val _columnIndexOfVersionNum: Int = getColumnIndexOrThrow(_stmt, "versionNum")
      val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
      val _columnIndexOfLastChangedDate: Int = getColumnIndexOrThrow(_stmt, "lastChangedDate")
      val _columnIndexOfRestState: Int = getColumnIndexOrThrow(_stmt, "restState")
      val _result: Asset?
      if (_stmt.step()) {
        _result = Asset()
        // Nullable columns pass through a temporary so that SQL NULL reaches the converter as a
        // Kotlin null instead of being read as text.
        val _tmpAssetType: String?
        if (_stmt.isNull(_columnIndexOfAssetType)) {
          _tmpAssetType = null
        } else {
          _tmpAssetType = _stmt.getText(_columnIndexOfAssetType)
        }
        _result.assetType = Converters.assetTypeFromString(_tmpAssetType)
        val _tmpDeactivatedAt: Long?
        if (_stmt.isNull(_columnIndexOfDeactivatedAt)) {
          _tmpDeactivatedAt = null
        } else {
          _tmpDeactivatedAt = _stmt.getLong(_columnIndexOfDeactivatedAt)
        }
        _result.deactivatedAt = Converters.dateTimeFromTimestamp(_tmpDeactivatedAt)
        val _tmpDeletedAt: Long?
        if (_stmt.isNull(_columnIndexOfDeletedAt)) {
          _tmpDeletedAt = null
        } else {
          _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
        }
        _result.deletedAt = Converters.dateTimeFromTimestamp(_tmpDeletedAt)
        val _tmpGpsSource: String?
        if (_stmt.isNull(_columnIndexOfGpsSource)) {
          _tmpGpsSource = null
        } else {
          _tmpGpsSource = _stmt.getText(_columnIndexOfGpsSource)
        }
        _result.gpsSource = Converters.gpsSourceFromString(_tmpGpsSource)
        // Unlike the nullable columns around it, homeTerminalId is read without an isNull check.
        _result.homeTerminalId = _stmt.getLong(_columnIndexOfHomeTerminalId)
        if (_stmt.isNull(_columnIndexOfLicensePlate)) {
          _result.licensePlate = null
        } else {
          _result.licensePlate = _stmt.getText(_columnIndexOfLicensePlate)
        }
        val _tmpLicensePlateState: String?
        if (_stmt.isNull(_columnIndexOfLicensePlateState)) {
          _tmpLicensePlateState = null
        } else {
          _tmpLicensePlateState = _stmt.getText(_columnIndexOfLicensePlateState)
        }
        _result.licensePlateState = Converters.stateFromString(_tmpLicensePlateState)
        // name, vin and the eld text columns are read with getText and no isNull check, and the
        // values go straight into the Asset fields.
        _result.name = _stmt.getText(_columnIndexOfName)
        _result.odometerOffsetKm = _stmt.getDouble(_columnIndexOfOdometerOffsetKm)
        val _tmpRegulationMode: String?
        if (_stmt.isNull(_columnIndexOfRegulationMode)) {
          _tmpRegulationMode = null
        } else {
          _tmpRegulationMode = _stmt.getText(_columnIndexOfRegulationMode)
        }
        _result.regulationMode = Converters.regulationModeFromString(_tmpRegulationMode)
        val _tmpVbusConnectionRequired: Int
        // Booleans are stored as integers, and only exactly 1 maps to true: a stored 0, 2 or -1
        // all become false.
        _tmpVbusConnectionRequired = _stmt.getLong(_columnIndexOfVbusConnectionRequired).toInt()
        _result.vbusConnectionRequired = _tmpVbusConnectionRequired == 1
        val _tmpUseGpsOdometer: Int
        _tmpUseGpsOdometer = _stmt.getLong(_columnIndexOfUseGpsOdometer).toInt()
        _result.useGpsOdometer = _tmpUseGpsOdometer == 1
        val _tmpUseManualEngineHours: Int
        _tmpUseManualEngineHours = _stmt.getLong(_columnIndexOfUseManualEngineHours).toInt()
        _result.useManualEngineHours = _tmpUseManualEngineHours == 1
        _result.vin = _stmt.getText(_columnIndexOfVin)
        _result.eldConnectionType = _stmt.getText(_columnIndexOfEldConnectionType)
        val _tmpEldDevice: String
        // The stored eldDevice text gets no isNull check before it goes to the parser.
        _tmpEldDevice = _stmt.getText(_columnIndexOfEldDevice)
        _result.eldDevice = VbusDevice.parseFromString(_tmpEldDevice)
        _result.eldDeviceDescription = _stmt.getText(_columnIndexOfEldDeviceDescription)
        _result.eldDeviceManufacturer = _stmt.getText(_columnIndexOfEldDeviceManufacturer)
        _result.eldDeviceName = _stmt.getText(_columnIndexOfEldDeviceName)
        if (_stmt.isNull(_columnIndexOfEldEsn)) {
          _result.eldEsn = null
        } else {
          _result.eldEsn = _stmt.getLong(_columnIndexOfEldEsn)
        }
        _result.eldMacAddress = _stmt.getText(_columnIndexOfEldMacAddress)
        _result.eldPassword = _stmt.getText(_columnIndexOfEldPassword)
        _result.eldPin = _stmt.getText(_columnIndexOfEldPin)
        _result.eldWifiApSsid = _stmt.getText(_columnIndexOfEldWifiApSsid)
        _result.eldWifiApPassword = _stmt.getText(_columnIndexOfEldWifiApPassword)
        _result.eldWifiSsid = _stmt.getText(_columnIndexOfEldWifiSsid)
        if (_stmt.isNull(_columnIndexOfFirmwareVersion)) {
          _result.firmwareVersion = null
        } else {
          _result.firmwareVersion = _stmt.getText(_columnIndexOfFirmwareVersion)
        }
        val _tmpOdometerOffsetUnit: String?
        if (_stmt.isNull(_columnIndexOfOdometerOffsetUnit)) {
          _tmpOdometerOffsetUnit = null
        } else {
          _tmpOdometerOffsetUnit = _stmt.getText(_columnIndexOfOdometerOffsetUnit)
        }
        val _tmpOdometerOffsetUnits: OdometerUnits? = Converters.odometerUnitFromString(_tmpOdometerOffsetUnit)
        // When the converter returns null, the row is rejected with IllegalStateException instead
        // of leaving odometerOffsetUnit unset; the finally block still closes the statement.
        if (_tmpOdometerOffsetUnits == null) {
          throw IllegalStateException("Expected NON-NULL 'com.solnonia.hos.model.`impl`.OdometerUnits', but it was NULL.")
        }
        _result.odometerOffsetUnit = _tmpOdometerOffsetUnits
        // id and versionNum are read as plain longs with no null handling, unlike serverId just
        // below, which keeps a NULL as null.
        _result.id = _stmt.getLong(_columnIndexOfId)
        _result.versionNum = _stmt.getLong(_columnIndexOfVersionNum)
        if (_stmt.isNull(_columnIndexOfServerId)) {
          _result.serverId = null
        } else {
          _result.serverId = _stmt.getLong(_columnIndexOfServerId)
        }
        val _tmpLastChangedDate: Long?
        if (_stmt.isNull(_columnIndexOfLastChangedDate)) {
          _tmpLastChangedDate = null
        } else {
          _tmpLastChangedDate = _stmt.getLong(_columnIndexOfLastChangedDate)
        }
        val _tmpLastChangedDateTime: KotlinxDateTime? = Converters.dateTimeFromTimestamp(_tmpLastChangedDate)
        // A null from the timestamp converter stops the mapping here, just as for the odometer
        // unit, so any returned Asset always has a lastChangedDate.
        if (_tmpLastChangedDateTime == null) {
          throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
        }
        _result.lastChangedDate = _tmpLastChangedDateTime
        val _tmpRestState: String?
        if (_stmt.isNull(_columnIndexOfRestState)) {
          _tmpRestState = null
        } else {
          _tmpRestState = _stmt.getText(_columnIndexOfRestState)
        }
        // The converter decides what a NULL restState becomes; this is the last column copied
        // before the Asset is returned.
        _result.restState = Converters.restStateFromString(_tmpRestState)
      } else {
        _result = null
      }
      // The caller receives either the filled Asset or null, typed as Any? to fit the Function1
      // signature.
      return _result
    } finally {
      _stmt.close()
    }
  }
}
