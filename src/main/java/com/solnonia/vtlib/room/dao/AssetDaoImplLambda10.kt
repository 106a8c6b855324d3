/*
 * Looks up at most one active Asset row in SQLite by a single search string and maps its columns
 * into an Asset object. The selector passed at construction picks the query: name, ELD MAC address
 * (through lookupByMacAddress) or VIN with dashes removed. All three queries skip rows that have a
 * deactivation or deletion time or whose restState is DELETING. Each branch prepares a statement,
 * binds the string, finds column positions by name, steps once, and then either builds an Asset or
 * returns null. A finally block closes the statement every time. An instance is a function of a
 * connection, so the caller supplies the connection and decides when the lookup runs.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.util.getColumnIndexOrThrow

import androidx.sqlite.SQLiteConnection
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.room.converters.Converters
import com.solnonia.vtlib.services.service_vbus.VbusDevice

/**
 * Stores the search string and the selector, and implements the function type so one instance can
 * be run against any connection. Each call prepares a new statement and builds a new Asset, so
 * nothing is cached or shared between calls.
 */
internal class AssetDaoImplLambda10(
    private val value: String,
    private val dao: AssetDao_Impl,
    private val classId: Int
) : (SQLiteConnection) -> Asset? {

    // classId picks the query: 0 looks up by name, 1 by ELD MAC address, anything else by VIN without dashes.
    override operator fun invoke(connection: SQLiteConnection): Asset? {
        // The when expression is the return value: each branch evaluates to a mapped Asset when a
        // row matches, or null when none does.
        return when (classId) {
            0 -> {
                // The name query compares with COLLATE NOCASE, which folds ASCII letters only, so
                // "Truck 7" matches a stored "TRUCK 7". There is no ORDER BY, so if several active
                // rows share a name, LIMIT 1 keeps whichever row SQLite returns first.
                val stmt = connection.prepare("\n        SELECT * FROM Asset \n        WHERE restState != 'DELETING'\n        AND deactivatedAt IS NULL\n        AND deletedAt IS NULL\n        AND name = ? COLLATE NOCASE\n        LIMIT 1\n    ")
                // The try/finally makes sure the statement is closed whether the branch returns an
                // Asset, returns null, or throws from a column lookup or a required-value check.
                try {
                    // SQLite parameters are numbered from 1, so index 1 binds the search string to
                    // the only placeholder in the query.
                    stmt.bindText(1, this.value)
                    // Column positions come from the result set by name instead of being assumed
                    // from table order, so SELECT * still maps correctly if columns are reordered.
                    // If any named column is missing, getColumnIndexOrThrow throws before a row is
                    // read.
                    val _columnIndexOfAssetType = getColumnIndexOrThrow(stmt, "assetType")
                    val _columnIndexOfDeactivatedAt = getColumnIndexOrThrow(stmt, "deactivatedAt")
                    val _columnIndexOfDeletedAt = getColumnIndexOrThrow(stmt, "deletedAt")
                    val _columnIndexOfGpsSource = getColumnIndexOrThrow(stmt, "gpsSource")
                    val _columnIndexOfHomeTerminalId = getColumnIndexOrThrow(stmt, "homeTerminalId")
                    val _columnIndexOfLicensePlate = getColumnIndexOrThrow(stmt, "licensePlate")
                    val _columnIndexOfLicensePlateState = getColumnIndexOrThrow(stmt, "licensePlateState")
                    val _columnIndexOfName = getColumnIndexOrThrow(stmt, "name")
                    val _columnIndexOfOdometerOffsetKm = getColumnIndexOrThrow(stmt, "odometerOffsetKm")
                    val _columnIndexOfRegulationMode = getColumnIndexOrThrow(stmt, "regulationMode")
                    val _columnIndexOfVbusConnectionRequired = getColumnIndexOrThrow(stmt, "vbusConnectionRequired")
                    val _columnIndexOfUseGpsOdometer = getColumnIndexOrThrow(stmt, "useGpsOdometer")
                    val _columnIndexOfUseManualEngineHours = getColumnIndexOrThrow(stmt, "useManualEngineHours")
                    val _columnIndexOfVin = getColumnIndexOrThrow(stmt, "vin")
                    val _columnIndexOfEldConnectionType = getColumnIndexOrThrow(stmt, "eldConnectionType")
                    val _columnIndexOfEldDevice = getColumnIndexOrThrow(stmt, "eldDevice")
                    val _columnIndexOfEldDeviceDescription = getColumnIndexOrThrow(stmt, "eldDeviceDescription")
                    val _columnIndexOfEldDeviceManufacturer = getColumnIndexOrThrow(stmt, "eldDeviceManufacturer")
                    val _columnIndexOfEldDeviceName = getColumnIndexOrThrow(stmt, "eldDeviceName")
                    val _columnIndexOfEldEsn = getColumnIndexOrThrow(stmt, "eldEsn")
                    val _columnIndexOfEldMacAddress = getColumnIndexOrThrow(stmt, "eldMacAddress")
                    val _columnIndexOfEldPassword = getColumnIndexOrThrow(stmt, "eldPassword")
                    val _columnIndexOfEldPin = getColumnIndexOrThrow(stmt, "eldPin")
                    val _columnIndexOfEldWifiApSsid = getColumnIndexOrThrow(stmt, "eldWifiApSsid")
                    val _columnIndexOfEldWifiApPassword = getColumnIndexOrThrow(stmt, "eldWifiApPassword")
                    val _columnIndexOfEldWifiSsid = getColumnIndexOrThrow(stmt, "eldWifiSsid")
                    val _columnIndexOfFirmwareVersion = getColumnIndexOrThrow(stmt, "firmwareVersion")
                    val _columnIndexOfOdometerOffsetUnit = getColumnIndexOrThrow(stmt, "odometerOffsetUnit")
                    val _columnIndexOfId = getColumnIndexOrThrow(stmt, "_id")
                    val _columnIndexOfVersionNum = getColumnIndexOrThrow(stmt, "versionNum")
                    val _columnIndexOfServerId = getColumnIndexOrThrow(stmt, "serverId")
                    val _columnIndexOfLastChangedDate = getColumnIndexOrThrow(stmt, "lastChangedDate")
                    val _columnIndexOfRestState = getColumnIndexOrThrow(stmt, "restState")
                    // step() moves to the first result row and returns false when no active row
                    // matched; in that case the branch yields null. Because of LIMIT 1 it is
                    // called only once.
                    if (stmt.step()) {
                        // The Asset is created with its no-argument constructor and filled through
                        // setters inside apply. apply returns the filled instance as the value of
                        // the if branch.
                        Asset().apply {
                            // For nullable columns, isNull is checked first so the converter
                            // receives null for SQL NULL instead of a value read from an empty
                            // cell.
                            this.setAssetType(
                                Converters.assetTypeFromString(
                                    if (stmt.isNull(_columnIndexOfAssetType)) null else stmt.getText(_columnIndexOfAssetType)
                                )
                            )
                            this.setDeactivatedAt(
                                Converters.dateTimeFromTimestamp(
                                    if (stmt.isNull(_columnIndexOfDeactivatedAt)) null else stmt.getLong(_columnIndexOfDeactivatedAt)
                                )
                            )
                            this.setDeletedAt(
                                Converters.dateTimeFromTimestamp(
                                    if (stmt.isNull(_columnIndexOfDeletedAt)) null else stmt.getLong(_columnIndexOfDeletedAt)
                                )
                            )
                            this.setGpsSource(
                                Converters.gpsSourceFromString(
                                    if (stmt.isNull(_columnIndexOfGpsSource)) null else stmt.getText(_columnIndexOfGpsSource)
                                )
                            )
                            // homeTerminalId is read with getLong and no isNull check, so this
                            // column is treated as always present.
                            this.setHomeTerminalId(stmt.getLong(_columnIndexOfHomeTerminalId))
                            // licensePlate is checked for NULL explicitly, so the setter gets null
                            // rather than text read from a NULL cell.
                            if (stmt.isNull(_columnIndexOfLicensePlate)) {
                                this.setLicensePlate(null)
                            } else {
                                this.setLicensePlate(stmt.getText(_columnIndexOfLicensePlate))
                            }
                            this.setLicensePlateState(
                                Converters.stateFromString(
                                    if (stmt.isNull(_columnIndexOfLicensePlateState)) null else stmt.getText(_columnIndexOfLicensePlateState)
                                )
                            )
                            // The name is read directly as text, with no null check, unlike
                            // licensePlate above.
                            this.setName(stmt.getText(_columnIndexOfName))
                            // odometerOffsetKm is read as a double and stored unchanged; nothing
                            // here converts it to or from the unit read further down.
                            this.setOdometerOffsetKm(stmt.getDouble(_columnIndexOfOdometerOffsetKm))
                            this.setRegulationMode(
                                Converters.regulationModeFromString(
                                    if (stmt.isNull(_columnIndexOfRegulationMode)) null else stmt.getText(_columnIndexOfRegulationMode)
                                )
                            )
                            // Flags are stored as integers and only exactly 1 gives true, so 0 and
                            // 2 both give false. toInt keeps the low 32 bits first, so a stored
                            // 4294967297 becomes 1 and reads as true.
                            this.setVbusConnectionRequired(
                                stmt.getLong(_columnIndexOfVbusConnectionRequired).toInt() == 1
                            )
                            this.setUseGpsOdometer(stmt.getLong(_columnIndexOfUseGpsOdometer).toInt() == 1)
                            this.setUseManualEngineHours(
                                stmt.getLong(_columnIndexOfUseManualEngineHours).toInt() == 1
                            )
                            // The VIN is stored on the Asset exactly as held in the table, dashes
                            // included. Dash removal happens only in the VIN query's WHERE clause.
                            this.setVin(stmt.getText(_columnIndexOfVin))
                            this.setEldConnectionType(stmt.getText(_columnIndexOfEldConnectionType))
                            // The stored eldDevice text goes to VbusDevice.parseFromString as
                            // read, with no isNull check before it.
                            this.setEldDevice(
                                VbusDevice.parseFromString(stmt.getText(_columnIndexOfEldDevice))
                            )
                            this.setEldDeviceDescription(stmt.getText(_columnIndexOfEldDeviceDescription))
                            this.setEldDeviceManufacturer(stmt.getText(_columnIndexOfEldDeviceManufacturer))
                            this.setEldDeviceName(stmt.getText(_columnIndexOfEldDeviceName))
                            // eldEsn is a nullable long: a NULL cell gives null, and any stored
                            // integer is passed through by getLong.
                            if (stmt.isNull(_columnIndexOfEldEsn)) {
                                this.setEldEsn(null)
                            } else {
                                this.setEldEsn(stmt.getLong(_columnIndexOfEldEsn))
                            }
                            // The MAC address and the ELD password, PIN and Wi-Fi strings that
                            // follow are copied as raw text with no conversion.
                            this.setEldMacAddress(stmt.getText(_columnIndexOfEldMacAddress))
                            this.setEldPassword(stmt.getText(_columnIndexOfEldPassword))
                            this.setEldPin(stmt.getText(_columnIndexOfEldPin))
                            this.setEldWifiApSsid(stmt.getText(_columnIndexOfEldWifiApSsid))
                            this.setEldWifiApPassword(stmt.getText(_columnIndexOfEldWifiApPassword))
                            this.setEldWifiSsid(stmt.getText(_columnIndexOfEldWifiSsid))
                            // firmwareVersion is the only nullable text column among the ELD
                            // fields; the others are read without a check.
                            if (stmt.isNull(_columnIndexOfFirmwareVersion)) {
                                this.setFirmwareVersion(null)
                            } else {
                                this.setFirmwareVersion(stmt.getText(_columnIndexOfFirmwareVersion))
                            }
                            // The unit is converted into a local first so it can be tested before
                            // setOdometerOffsetUnit, which takes a non-null OdometerUnits.
                            val units: OdometerUnits? = Converters.odometerUnitFromString(
                                if (stmt.isNull(_columnIndexOfOdometerOffsetUnit)) null else stmt.getText(_columnIndexOfOdometerOffsetUnit)
                            )
                            // If the converter yields null, because the cell is NULL or because
                            // the converter returns null for the stored text, mapping stops with
                            // IllegalStateException. The partly filled Asset is dropped, finally
                            // still closes the statement, and the caller gets the exception
                            // instead of null.
                            if (units == null) {
                                throw IllegalStateException("Expected NON-NULL 'com.solnonia.hos.model.`impl`.OdometerUnits', but it was NULL.")
                            }
                            this.setOdometerOffsetUnit(units)
                            // The row id and versionNum are read as required longs with no null
                            // check.
                            this.setId(stmt.getLong(_columnIndexOfId))
                            this.setVersionNum(stmt.getLong(_columnIndexOfVersionNum))
                            // serverId is nullable, so a NULL cell is passed through as null.
                            if (stmt.isNull(_columnIndexOfServerId)) {
                                this.setServerId(null)
                            } else {
                                this.setServerId(stmt.getLong(_columnIndexOfServerId))
                            }
                            // lastChangedDate is stored as a long timestamp and turned into a
                            // date-time by the same converter used for deactivatedAt and
                            // deletedAt. Here, though, the result is required.
                            val time: KotlinxDateTime? = Converters.dateTimeFromTimestamp(
                                if (stmt.isNull(_columnIndexOfLastChangedDate)) null else stmt.getLong(_columnIndexOfLastChangedDate)
                            )
                            // A null change time aborts mapping in the same way as a null odometer
                            // unit, so a row without it cannot be returned from this lookup.
                            if (time == null) {
                                throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                            }
                            this.setLastChangedDate(time)
                            // restState is set last. The WHERE clause has already excluded
                            // 'DELETING', so a returned Asset never carries that exact stored
                            // text.
                            this.setRestState(
                                Converters.restStateFromString(
                                    if (stmt.isNull(_columnIndexOfRestState)) null else stmt.getText(_columnIndexOfRestState)
                                )
                            )
                        }
                    } else null
                } finally {
                    // close runs only after the apply block has finished, so every column read
                    // happens while the statement is still open.
                    stmt.close()
                }
            }
            // The MAC lookup lives in its own helper but follows the same prepare, bind, step, map
            // and close sequence as the inline branches.
            1 -> lookupByMacAddress(connection)
            else -> {
                // REPLACE strips every dash from the stored VIN before comparing, and NOCASE
                // ignores ASCII case, so a stored "AB-12-CD" matches the value "ab12cd". The value
                // itself keeps its dashes, so a value like "AB-12" can never match. The trailing
                // COLLATE NOCASE attaches to 'DELETING', so here 'deleting' in any case is
                // excluded too.
                val stmt = connection.prepare("\n        SELECT * \n        FROM Asset\n        WHERE REPLACE(vin, '-', '') = ? COLLATE NOCASE\n        AND deactivatedAt IS NULL\n        AND deletedAt IS NULL\n        AND restState != 'DELETING'\n        COLLATE NOCASE\n        LIMIT 1\n    ")
                // As in the name branch, try/finally ties the statement's lifetime to this branch,
                // including early exits by exception.
                try {
                    // The search string is bound to the single placeholder that the REPLACE
                    // expression is compared against.
                    stmt.bindText(1, this.value)
                    // Columns are resolved by name again for this statement, because positions
                    // belong to each prepared statement and are not shared with the other
                    // branches.
                    val _columnIndexOfAssetType = getColumnIndexOrThrow(stmt, "assetType")
                    val _columnIndexOfDeactivatedAt = getColumnIndexOrThrow(stmt, "deactivatedAt")
                    val _columnIndexOfDeletedAt = getColumnIndexOrThrow(stmt, "deletedAt")
                    val _columnIndexOfGpsSource = getColumnIndexOrThrow(stmt, "gpsSource")
                    val _columnIndexOfHomeTerminalId = getColumnIndexOrThrow(stmt, "homeTerminalId")
                    val _columnIndexOfLicensePlate = getColumnIndexOrThrow(stmt, "licensePlate")
                    val _columnIndexOfLicensePlateState = getColumnIndexOrThrow(stmt, "licensePlateState")
                    val _columnIndexOfName = getColumnIndexOrThrow(stmt, "name")
                    val _columnIndexOfOdometerOffsetKm = getColumnIndexOrThrow(stmt, "odometerOffsetKm")
                    val _columnIndexOfRegulationMode = getColumnIndexOrThrow(stmt, "regulationMode")
                    val _columnIndexOfVbusConnectionRequired = getColumnIndexOrThrow(stmt, "vbusConnectionRequired")
                    val _columnIndexOfUseGpsOdometer = getColumnIndexOrThrow(stmt, "useGpsOdometer")
                    val _columnIndexOfUseManualEngineHours = getColumnIndexOrThrow(stmt, "useManualEngineHours")
                    val _columnIndexOfVin = getColumnIndexOrThrow(stmt, "vin")
                    val _columnIndexOfEldConnectionType = getColumnIndexOrThrow(stmt, "eldConnectionType")
                    val _columnIndexOfEldDevice = getColumnIndexOrThrow(stmt, "eldDevice")
                    val _columnIndexOfEldDeviceDescription = getColumnIndexOrThrow(stmt, "eldDeviceDescription")
                    val _columnIndexOfEldDeviceManufacturer = getColumnIndexOrThrow(stmt, "eldDeviceManufacturer")
                    val _columnIndexOfEldDeviceName = getColumnIndexOrThrow(stmt, "eldDeviceName")
                    val _columnIndexOfEldEsn = getColumnIndexOrThrow(stmt, "eldEsn")
                    val _columnIndexOfEldMacAddress = getColumnIndexOrThrow(stmt, "eldMacAddress")
                    val _columnIndexOfEldPassword = getColumnIndexOrThrow(stmt, "eldPassword")
                    val _columnIndexOfEldPin = getColumnIndexOrThrow(stmt, "eldPin")
                    val _columnIndexOfEldWifiApSsid = getColumnIndexOrThrow(stmt, "eldWifiApSsid")
                    val _columnIndexOfEldWifiApPassword = getColumnIndexOrThrow(stmt, "eldWifiApPassword")
                    val _columnIndexOfEldWifiSsid = getColumnIndexOrThrow(stmt, "eldWifiSsid")
                    val _columnIndexOfFirmwareVersion = getColumnIndexOrThrow(stmt, "firmwareVersion")
                    val _columnIndexOfOdometerOffsetUnit = getColumnIndexOrThrow(stmt, "odometerOffsetUnit")
                    val _columnIndexOfId = getColumnIndexOrThrow(stmt, "_id")
                    val _columnIndexOfVersionNum = getColumnIndexOrThrow(stmt, "versionNum")
                    val _columnIndexOfServerId = getColumnIndexOrThrow(stmt, "serverId")
                    val _columnIndexOfLastChangedDate = getColumnIndexOrThrow(stmt, "lastChangedDate")
                    val _columnIndexOfRestState = getColumnIndexOrThrow(stmt, "restState")
                    // Returns null when no active row's dash-free VIN equals the value; otherwise
                    // only the first row is mapped.
                    if (stmt.step()) {
                        // The mapping below matches the name branch field for field, so any change
                        // to Asset columns must be made in all three copies.
                        Asset().apply {
                            this.setAssetType(
                                Converters.assetTypeFromString(
                                    if (stmt.isNull(_columnIndexOfAssetType)) null else stmt.getText(_columnIndexOfAssetType)
                                )
                            )
                            this.setDeactivatedAt(
                                Converters.dateTimeFromTimestamp(
                                    if (stmt.isNull(_columnIndexOfDeactivatedAt)) null else stmt.getLong(_columnIndexOfDeactivatedAt)
                                )
                            )
                            this.setDeletedAt(
                                Converters.dateTimeFromTimestamp(
                                    if (stmt.isNull(_columnIndexOfDeletedAt)) null else stmt.getLong(_columnIndexOfDeletedAt)
                                )
                            )
                            this.setGpsSource(
                                Converters.gpsSourceFromString(
                                    if (stmt.isNull(_columnIndexOfGpsSource)) null else stmt.getText(_columnIndexOfGpsSource)
                                )
                            )
                            // homeTerminalId is again read as a required long with no null check.
                            this.setHomeTerminalId(stmt.getLong(_columnIndexOfHomeTerminalId))
                            if (stmt.isNull(_columnIndexOfLicensePlate)) {
                                this.setLicensePlate(null)
                            } else {
                                this.setLicensePlate(stmt.getText(_columnIndexOfLicensePlate))
                            }
                            this.setLicensePlateState(
                                Converters.stateFromString(
                                    if (stmt.isNull(_columnIndexOfLicensePlateState)) null else stmt.getText(_columnIndexOfLicensePlateState)
                                )
                            )
                            this.setName(stmt.getText(_columnIndexOfName))
                            this.setOdometerOffsetKm(stmt.getDouble(_columnIndexOfOdometerOffsetKm))
                            this.setRegulationMode(
                                Converters.regulationModeFromString(
                                    if (stmt.isNull(_columnIndexOfRegulationMode)) null else stmt.getText(_columnIndexOfRegulationMode)
                                )
                            )
                            // The same rule holds as in the name branch: only a stored value whose
                            // low 32 bits equal 1 turns a flag on.
                            this.setVbusConnectionRequired(
                                stmt.getLong(_columnIndexOfVbusConnectionRequired).toInt() == 1
                            )
                            this.setUseGpsOdometer(stmt.getLong(_columnIndexOfUseGpsOdometer).toInt() == 1)
                            this.setUseManualEngineHours(
                                stmt.getLong(_columnIndexOfUseManualEngineHours).toInt() == 1
                            )
                            // The returned VIN keeps its stored dashes, so it can differ from the
                            // search value that matched it.
                            this.setVin(stmt.getText(_columnIndexOfVin))
                            this.setEldConnectionType(stmt.getText(_columnIndexOfEldConnectionType))
                            this.setEldDevice(
                                VbusDevice.parseFromString(stmt.getText(_columnIndexOfEldDevice))
                            )
                            this.setEldDeviceDescription(stmt.getText(_columnIndexOfEldDeviceDescription))
                            this.setEldDeviceManufacturer(stmt.getText(_columnIndexOfEldDeviceManufacturer))
                            this.setEldDeviceName(stmt.getText(_columnIndexOfEldDeviceName))
                            if (stmt.isNull(_columnIndexOfEldEsn)) {
                                this.setEldEsn(null)
                            } else {
                                this.setEldEsn(stmt.getLong(_columnIndexOfEldEsn))
                            }
                            this.setEldMacAddress(stmt.getText(_columnIndexOfEldMacAddress))
                            this.setEldPassword(stmt.getText(_columnIndexOfEldPassword))
                            this.setEldPin(stmt.getText(_columnIndexOfEldPin))
                            this.setEldWifiApSsid(stmt.getText(_columnIndexOfEldWifiApSsid))
                            this.setEldWifiApPassword(stmt.getText(_columnIndexOfEldWifiApPassword))
                            this.setEldWifiSsid(stmt.getText(_columnIndexOfEldWifiSsid))
                            if (stmt.isNull(_columnIndexOfFirmwareVersion)) {
                                this.setFirmwareVersion(null)
                            } else {
                                this.setFirmwareVersion(stmt.getText(_columnIndexOfFirmwareVersion))
                            }
                            // The odometer unit is converted before its setter so a null result
                            // can be caught explicitly.
                            val units: OdometerUnits? = Converters.odometerUnitFromString(
                                if (stmt.isNull(_columnIndexOfOdometerOffsetUnit)) null else stmt.getText(_columnIndexOfOdometerOffsetUnit)
                            )
                            // A null unit throws instead of returning null, so a caller cannot
                            // tell "no row" apart from "row with no unit" by the result alone.
                            if (units == null) {
                                throw IllegalStateException("Expected NON-NULL 'com.solnonia.hos.model.`impl`.OdometerUnits', but it was NULL.")
                            }
                            this.setOdometerOffsetUnit(units)
                            this.setId(stmt.getLong(_columnIndexOfId))
                            this.setVersionNum(stmt.getLong(_columnIndexOfVersionNum))
                            if (stmt.isNull(_columnIndexOfServerId)) {
                                this.setServerId(null)
                            } else {
                                this.setServerId(stmt.getLong(_columnIndexOfServerId))
                            }
                            // The last-changed timestamp is converted and then checked for null
                            // before it is assigned.
                            val time: KotlinxDateTime? = Converters.dateTimeFromTimestamp(
                                if (stmt.isNull(_columnIndexOfLastChangedDate)) null else stmt.getLong(_columnIndexOfLastChangedDate)
                            )
                            // A null change time aborts this branch and skips the restState
                            // mapping below.
                            if (time == null) {
                                throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                            }
                            this.setLastChangedDate(time)
                            this.setRestState(
                                Converters.restStateFromString(
                                    if (stmt.isNull(_columnIndexOfRestState)) null else stmt.getText(_columnIndexOfRestState)
                                )
                            )
                        }
                    } else null
                } finally {
                    // The statement is released on every path out of the VIN branch.
                    stmt.close()
                }
            }
        }
    }

    /**
     * Looks up by eldMacAddress using SQLite's default BINARY comparison, so the match is
     * case-sensitive: "AA:BB" does not match a stored "aa:bb". Unlike the VIN query, no separators
     * are stripped. It returns the value of the try expression, either a mapped Asset or null.
     */
    private fun lookupByMacAddress(connection: SQLiteConnection): Asset? {
        // The restState test here has no COLLATE, so only the exact text 'DELETING' is excluded,
        // as in the name query.
        val stmt = connection.prepare("\n        SELECT * \n        FROM Asset\n        WHERE eldMacAddress = ?\n        AND deactivatedAt IS NULL\n        AND deletedAt IS NULL\n        AND restState != 'DELETING'\n        LIMIT 1\n    ")
        // try is used as an expression, so the Asset or null from the if below becomes the return
        // value, and finally still runs before returning.
        return try {
            // The search string is bound unchanged; callers must pass the MAC address in the same
            // form and case as it is stored.
            stmt.bindText(1, value)
            // Column positions are resolved by name for this statement; a missing column throws
            // before the query is stepped.
            val _columnIndexOfAssetType = getColumnIndexOrThrow(stmt, "assetType")
            val _columnIndexOfDeactivatedAt = getColumnIndexOrThrow(stmt, "deactivatedAt")
            val _columnIndexOfDeletedAt = getColumnIndexOrThrow(stmt, "deletedAt")
            val _columnIndexOfGpsSource = getColumnIndexOrThrow(stmt, "gpsSource")
            val _columnIndexOfHomeTerminalId = getColumnIndexOrThrow(stmt, "homeTerminalId")
            val _columnIndexOfLicensePlate = getColumnIndexOrThrow(stmt, "licensePlate")
            val _columnIndexOfLicensePlateState = getColumnIndexOrThrow(stmt, "licensePlateState")
            val _columnIndexOfName = getColumnIndexOrThrow(stmt, "name")
            val _columnIndexOfOdometerOffsetKm = getColumnIndexOrThrow(stmt, "odometerOffsetKm")
            val _columnIndexOfRegulationMode = getColumnIndexOrThrow(stmt, "regulationMode")
            val _columnIndexOfVbusConnectionRequired = getColumnIndexOrThrow(stmt, "vbusConnectionRequired")
            val _columnIndexOfUseGpsOdometer = getColumnIndexOrThrow(stmt, "useGpsOdometer")
            val _columnIndexOfUseManualEngineHours = getColumnIndexOrThrow(stmt, "useManualEngineHours")
            val _columnIndexOfVin = getColumnIndexOrThrow(stmt, "vin")
            val _columnIndexOfEldConnectionType = getColumnIndexOrThrow(stmt, "eldConnectionType")
            val _columnIndexOfEldDevice = getColumnIndexOrThrow(stmt, "eldDevice")
            val _columnIndexOfEldDeviceDescription = getColumnIndexOrThrow(stmt, "eldDeviceDescription")
            val _columnIndexOfEldDeviceManufacturer = getColumnIndexOrThrow(stmt, "eldDeviceManufacturer")
            val _columnIndexOfEldDeviceName = getColumnIndexOrThrow(stmt, "eldDeviceName")
            val _columnIndexOfEldEsn = getColumnIndexOrThrow(stmt, "eldEsn")
            val _columnIndexOfEldMacAddress = getColumnIndexOrThrow(stmt, "eldMacAddress")
            val _columnIndexOfEldPassword = getColumnIndexOrThrow(stmt, "eldPassword")
            val _columnIndexOfEldPin = getColumnIndexOrThrow(stmt, "eldPin")
            val _columnIndexOfEldWifiApSsid = getColumnIndexOrThrow(stmt, "eldWifiApSsid")
            val _columnIndexOfEldWifiApPassword = getColumnIndexOrThrow(stmt, "eldWifiApPassword")
            val _columnIndexOfEldWifiSsid = getColumnIndexOrThrow(stmt, "eldWifiSsid")
            val _columnIndexOfFirmwareVersion = getColumnIndexOrThrow(stmt, "firmwareVersion")
            val _columnIndexOfOdometerOffsetUnit = getColumnIndexOrThrow(stmt, "odometerOffsetUnit")
            val _columnIndexOfId = getColumnIndexOrThrow(stmt, "_id")
            val _columnIndexOfVersionNum = getColumnIndexOrThrow(stmt, "versionNum")
            val _columnIndexOfServerId = getColumnIndexOrThrow(stmt, "serverId")
            val _columnIndexOfLastChangedDate = getColumnIndexOrThrow(stmt, "lastChangedDate")
            val _columnIndexOfRestState = getColumnIndexOrThrow(stmt, "restState")
            // A single step is enough: LIMIT 1 allows at most one row, and false means no active
            // asset has this MAC address.
            if (stmt.step()) {
                // The mapping below is a third copy of the row-to-Asset conversion, with the same
                // null handling and required-value checks.
                Asset().apply {
                    this.setAssetType(
                        Converters.assetTypeFromString(
                            if (stmt.isNull(_columnIndexOfAssetType)) null else stmt.getText(_columnIndexOfAssetType)
                        )
                    )
                    this.setDeactivatedAt(
                        Converters.dateTimeFromTimestamp(
                            if (stmt.isNull(_columnIndexOfDeactivatedAt)) null else stmt.getLong(_columnIndexOfDeactivatedAt)
                        )
                    )
                    this.setDeletedAt(
                        Converters.dateTimeFromTimestamp(
                            if (stmt.isNull(_columnIndexOfDeletedAt)) null else stmt.getLong(_columnIndexOfDeletedAt)
                        )
                    )
                    this.setGpsSource(
                        Converters.gpsSourceFromString(
                            if (stmt.isNull(_columnIndexOfGpsSource)) null else stmt.getText(_columnIndexOfGpsSource)
                        )
                    )
                    // homeTerminalId is read as a required long here too.
                    this.setHomeTerminalId(stmt.getLong(_columnIndexOfHomeTerminalId))
                    if (stmt.isNull(_columnIndexOfLicensePlate)) {
                        this.setLicensePlate(null)
                    } else {
                        this.setLicensePlate(stmt.getText(_columnIndexOfLicensePlate))
                    }
                    this.setLicensePlateState(
                        Converters.stateFromString(
                            if (stmt.isNull(_columnIndexOfLicensePlateState)) null else stmt.getText(_columnIndexOfLicensePlateState)
                        )
                    )
                    this.setName(stmt.getText(_columnIndexOfName))
                    this.setOdometerOffsetKm(stmt.getDouble(_columnIndexOfOdometerOffsetKm))
                    this.setRegulationMode(
                        Converters.regulationModeFromString(
                            if (stmt.isNull(_columnIndexOfRegulationMode)) null else stmt.getText(_columnIndexOfRegulationMode)
                        )
                    )
                    // Each flag is true only when its stored integer truncates to exactly 1.
                    this.setVbusConnectionRequired(
                        stmt.getLong(_columnIndexOfVbusConnectionRequired).toInt() == 1
                    )
                    this.setUseGpsOdometer(stmt.getLong(_columnIndexOfUseGpsOdometer).toInt() == 1)
                    this.setUseManualEngineHours(
                        stmt.getLong(_columnIndexOfUseManualEngineHours).toInt() == 1
                    )
                    this.setVin(stmt.getText(_columnIndexOfVin))
                    this.setEldConnectionType(stmt.getText(_columnIndexOfEldConnectionType))
                    // The eldDevice text goes straight to the parser with no null check, as in the
                    // other branches.
                    this.setEldDevice(
                        VbusDevice.parseFromString(stmt.getText(_columnIndexOfEldDevice))
                    )
                    this.setEldDeviceDescription(stmt.getText(_columnIndexOfEldDeviceDescription))
                    this.setEldDeviceManufacturer(stmt.getText(_columnIndexOfEldDeviceManufacturer))
                    this.setEldDeviceName(stmt.getText(_columnIndexOfEldDeviceName))
                    if (stmt.isNull(_columnIndexOfEldEsn)) {
                        this.setEldEsn(null)
                    } else {
                        this.setEldEsn(stmt.getLong(_columnIndexOfEldEsn))
                    }
                    // Because matching is exact, the stored MAC address set here is identical to
                    // the bound search value.
                    this.setEldMacAddress(stmt.getText(_columnIndexOfEldMacAddress))
                    this.setEldPassword(stmt.getText(_columnIndexOfEldPassword))
                    this.setEldPin(stmt.getText(_columnIndexOfEldPin))
                    this.setEldWifiApSsid(stmt.getText(_columnIndexOfEldWifiApSsid))
                    this.setEldWifiApPassword(stmt.getText(_columnIndexOfEldWifiApPassword))
                    this.setEldWifiSsid(stmt.getText(_columnIndexOfEldWifiSsid))
                    if (stmt.isNull(_columnIndexOfFirmwareVersion)) {
                        this.setFirmwareVersion(null)
                    } else {
                        this.setFirmwareVersion(stmt.getText(_columnIndexOfFirmwareVersion))
                    }
                    // Converting the unit into a local lets the null check run before the non-null
                    // setter is called.
                    val units: OdometerUnits? = Converters.odometerUnitFromString(
                        if (stmt.isNull(_columnIndexOfOdometerOffsetUnit)) null else stmt.getText(_columnIndexOfOdometerOffsetUnit)
                    )
                    // A missing or unconvertible unit throws here, and the finally below still
                    // closes the statement.
                    if (units == null) {
                        throw IllegalStateException("Expected NON-NULL 'com.solnonia.hos.model.`impl`.OdometerUnits', but it was NULL.")
                    }
                    this.setOdometerOffsetUnit(units)
                    this.setId(stmt.getLong(_columnIndexOfId))
                    this.setVersionNum(stmt.getLong(_columnIndexOfVersionNum))
                    if (stmt.isNull(_columnIndexOfServerId)) {
                        this.setServerId(null)
                    } else {
                        this.setServerId(stmt.getLong(_columnIndexOfServerId))
                    }
                    // The last-changed timestamp goes through the shared date-time converter and
                    // must not come back null.
                    val time: KotlinxDateTime? = Converters.dateTimeFromTimestamp(
                        if (stmt.isNull(_columnIndexOfLastChangedDate)) null else stmt.getLong(_columnIndexOfLastChangedDate)
                    )
                    // This throw ends the MAC lookup with an exception rather than a null result.
                    if (time == null) {
                        throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                    }
                    this.setLastChangedDate(time)
                    this.setRestState(
                        Converters.restStateFromString(
                            if (stmt.isNull(_columnIndexOfRestState)) null else stmt.getText(_columnIndexOfRestState)
                        )
                    )
                }
            } else null
        } finally {
            // Closing here covers the found, not-found and exception paths, so the prepared
            // statement is never left open after the call.
            stmt.close()
        }
    }
}
