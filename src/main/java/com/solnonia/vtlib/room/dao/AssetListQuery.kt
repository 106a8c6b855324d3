/*
 * Runs a prepared SQL query for a set of ids and builds an Asset from each result row. Every
 * column index is looked up by name once, before stepping, and then each row is copied into a
 * fresh Asset through its setters. Enum, state and timestamp columns go through Converters, and
 * the device column goes through VbusDevice. Optional columns are checked with isNull first, while
 * the odometer unit and the last-changed date must convert to non-null or the whole call throws.
 * The statement is closed in a finally block, so it is released on both normal and failing paths.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.util.getColumnIndexOrThrow

import androidx.sqlite.SQLiteConnection
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.room.converters.Converters
import com.solnonia.vtlib.services.service_vbus.VbusDevice

class AssetListQuery(private val sql: String, private val ids: LongArray, private val dao: AssetDao_Impl, private val unused: Int) : Function1<SQLiteConnection, List<Asset>> {
	override fun invoke(connection: SQLiteConnection): List<Asset> {
		val statement = connection.prepare(sql)
		val result = ArrayList<Asset>()
		try {
			// Parameter indices are 1-based, so three ids are bound at 1, 2 and 3.
			var paramIndex = 1
			ids.forEach { id ->
				statement.bindLong(paramIndex, id)
				paramIndex++
			}
			// Looking columns up by name makes the column order of sql irrelevant, but every
			// listed column must be present, or getColumnIndexOrThrow throws before any row is
			// read.
			val idxAssetType = getColumnIndexOrThrow(statement, "assetType")
			val idxDeactivatedAt = getColumnIndexOrThrow(statement, "deactivatedAt")
			val idxDeletedAt = getColumnIndexOrThrow(statement, "deletedAt")
			val idxGpsSource = getColumnIndexOrThrow(statement, "gpsSource")
			val idxHome = getColumnIndexOrThrow(statement, "homeTerminalId")
			val idxPlate = getColumnIndexOrThrow(statement, "licensePlate")
			val idxState = getColumnIndexOrThrow(statement, "licensePlateState")
			val idxName = getColumnIndexOrThrow(statement, "name")
			val idxOffsetKm = getColumnIndexOrThrow(statement, "odometerOffsetKm")
			val idxRegMode = getColumnIndexOrThrow(statement, "regulationMode")
			val idxVbusReq = getColumnIndexOrThrow(statement, "vbusConnectionRequired")
			val idxUseGpsOdo = getColumnIndexOrThrow(statement, "useGpsOdometer")
			val idxUseEngHrs = getColumnIndexOrThrow(statement, "useManualEngineHours")
			val idxVin = getColumnIndexOrThrow(statement, "vin")
			val idxEldConn = getColumnIndexOrThrow(statement, "eldConnectionType")
			val idxEldDevice = getColumnIndexOrThrow(statement, "eldDevice")
			val idxEldDesc = getColumnIndexOrThrow(statement, "eldDeviceDescription")
			val idxEldMfg = getColumnIndexOrThrow(statement, "eldDeviceManufacturer")
			val idxEldName = getColumnIndexOrThrow(statement, "eldDeviceName")
			val idxEldEsn = getColumnIndexOrThrow(statement, "eldEsn")
			val idxEldMac = getColumnIndexOrThrow(statement, "eldMacAddress")
			val idxEldPass = getColumnIndexOrThrow(statement, "eldPassword")
			val idxEldPin = getColumnIndexOrThrow(statement, "eldPin")
			val idxEldWifiAp = getColumnIndexOrThrow(statement, "eldWifiApSsid")
			val idxEldWifiApPass = getColumnIndexOrThrow(statement, "eldWifiApPassword")
			val idxEldWifi = getColumnIndexOrThrow(statement, "eldWifiSsid")
			val idxFw = getColumnIndexOrThrow(statement, "firmwareVersion")
			val idxOffsetUnit = getColumnIndexOrThrow(statement, "odometerOffsetUnit")
			val idxId = getColumnIndexOrThrow(statement, "_id")
			val idxVer = getColumnIndexOrThrow(statement, "versionNum")
			val idxServer = getColumnIndexOrThrow(statement, "serverId")
			val idxChanged = getColumnIndexOrThrow(statement, "lastChangedDate")
			val idxRest = getColumnIndexOrThrow(statement, "restState")
			while (statement.step()) {
				val item = Asset()
				// Nullable text or timestamp columns become null before conversion, and the
				// converter decides what a null maps to.
				item.setAssetType(Converters.assetTypeFromString(if (statement.isNull(idxAssetType)) null else statement.getText(idxAssetType)))
				item.setDeactivatedAt(Converters.dateTimeFromTimestamp(if (statement.isNull(idxDeactivatedAt)) null else statement.getLong(idxDeactivatedAt)))
				item.setDeletedAt(Converters.dateTimeFromTimestamp(if (statement.isNull(idxDeletedAt)) null else statement.getLong(idxDeletedAt)))
				item.setGpsSource(Converters.gpsSourceFromString(if (statement.isNull(idxGpsSource)) null else statement.getText(idxGpsSource)))
				// This column, like the others read without an isNull check, is read directly.
				item.setHomeTerminalId(statement.getLong(idxHome))
				item.setLicensePlate(if (statement.isNull(idxPlate)) null else statement.getText(idxPlate))
				item.setLicensePlateState(Converters.stateFromString(if (statement.isNull(idxState)) null else statement.getText(idxState)))
				item.setName(statement.getText(idxName))
				item.setOdometerOffsetKm(statement.getDouble(idxOffsetKm))
				item.setRegulationMode(Converters.regulationModeFromString(if (statement.isNull(idxRegMode)) null else statement.getText(idxRegMode)))
				// Flags are stored as integers, and only exactly 1 becomes true, so 0, 2 or -1 all
				// give false.
				item.setVbusConnectionRequired(statement.getLong(idxVbusReq).toInt() == 1)
				item.setUseGpsOdometer(statement.getLong(idxUseGpsOdo).toInt() == 1)
				item.setUseManualEngineHours(statement.getLong(idxUseEngHrs).toInt() == 1)
				item.setVin(statement.getText(idxVin))
				item.setEldConnectionType(statement.getText(idxEldConn))
				// The stored device text is turned into a device object by
				// VbusDevice.parseFromString, not stored as plain text.
				item.setEldDevice(VbusDevice.parseFromString(statement.getText(idxEldDevice)))
				item.setEldDeviceDescription(statement.getText(idxEldDesc))
				item.setEldDeviceManufacturer(statement.getText(idxEldMfg))
				item.setEldDeviceName(statement.getText(idxEldName))
				// The ESN is kept as a nullable long, so a null column stays null and is not read
				// as 0.
				item.setEldEsn(if (statement.isNull(idxEldEsn)) null else statement.getLong(idxEldEsn))
				item.setEldMacAddress(statement.getText(idxEldMac))
				item.setEldPassword(statement.getText(idxEldPass))
				item.setEldPin(statement.getText(idxEldPin))
				item.setEldWifiApSsid(statement.getText(idxEldWifiAp))
				item.setEldWifiApPassword(statement.getText(idxEldWifiApPass))
				item.setEldWifiSsid(statement.getText(idxEldWifi))
				item.setFirmwareVersion(if (statement.isNull(idxFw)) null else statement.getText(idxFw))
				// A null column, or a converter result of null, throws here and aborts the query,
				// so rows already built are never returned.
				val units = Converters.odometerUnitFromString(if (statement.isNull(idxOffsetUnit)) null else statement.getText(idxOffsetUnit))
					?: throw IllegalStateException("Expected NON-NULL 'com.solnonia.hos.model.`impl`.OdometerUnits', but it was NULL.")
				item.setOdometerOffsetUnit(units)
				// The local row id comes from the "_id" column, and serverId is a separate
				// nullable value.
				item.setId(statement.getLong(idxId))
				item.setVersionNum(statement.getLong(idxVer))
				item.setServerId(if (statement.isNull(idxServer)) null else statement.getLong(idxServer))
				// The last-changed date follows the same rule as the unit: it must be non-null
				// after conversion, or the read fails.
				val changed = Converters.dateTimeFromTimestamp(if (statement.isNull(idxChanged)) null else statement.getLong(idxChanged))
					?: throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
				item.setLastChangedDate(changed)
				item.setRestState(Converters.restStateFromString(if (statement.isNull(idxRest)) null else statement.getText(idxRest)))
				result.add(item)
			}
		} finally {
			// Closing in finally also releases the statement when a missing column or a null unit
			// or date throws.
			statement.close()
		}
		// The list keeps row order and is empty when the query matches nothing.
		return result
	}
}
