/*
 * Room insert adapter that writes an Asset as one row of the Asset table, with its conflict policy
 * chosen by adapterId: 0 aborts on a conflict, and any other value replaces the conflicting row.
 * Room takes the SQL from createQuery and then calls bind for each entity to fill the 33
 * placeholders, so the column list and the bind indices must stay in the same order. Both bind
 * branches bind identically. A column change has to be made in both SQL strings and in both
 * branches.
 */
package com.solnonia.vtlib.room.dao

import com.solnonia.vtlib.room.converters.Converters

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.services.service_vbus.VbusDevice

/**
 * adapterId is fixed at construction and read by both createQuery and bind, so one instance always
 * produces the same kind of statement. Entities arrive typed as Any and bind casts them back to
 * Asset.
 */
internal class AssetInsertAdapter(
    private val __assetDao: AssetDao_Impl,
    private val adapterId: Int,
) : EntityInsertAdapter<Any>() {
    /**
     * Returns only the SQL text; bind attaches the values later. Every adapterId other than 0
     * takes the REPLACE branch, so 1 and -1 both replace.
     */
    protected override fun createQuery(): String {
        when (adapterId) {
            0 -> {
                // With OR ABORT, a constraint violation makes this statement fail and undoes its
                // changes, leaving any existing row as it was. The 29th placeholder, for `_id`, is
                // wrapped in nullif(?, 0), so an id of 0 is written as NULL and any other id is
                // written as given.
                return "INSERT OR ABORT INTO `Asset` (`assetType`,`deactivatedAt`,`deletedAt`,`gpsSource`,`homeTerminalId`,`licensePlate`,`licensePlateState`,`name`,`odometerOffsetKm`,`regulationMode`,`vbusConnectionRequired`,`useGpsOdometer`,`useManualEngineHours`,`vin`,`eldConnectionType`,`eldDevice`,`eldDeviceDescription`,`eldDeviceManufacturer`,`eldDeviceName`,`eldEsn`,`eldMacAddress`,`eldPassword`,`eldPin`,`eldWifiApSsid`,`eldWifiApPassword`,`eldWifiSsid`,`firmwareVersion`,`odometerOffsetUnit`,`_id`,`versionNum`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)"
            }
            else -> {
                // With OR REPLACE, an existing row that conflicts with this one on a unique or
                // primary-key constraint is deleted and this row is inserted in its place. The
                // insert therefore does not fail on such a conflict.
                return "INSERT OR REPLACE INTO `Asset` (`assetType`,`deactivatedAt`,`deletedAt`,`gpsSource`,`homeTerminalId`,`licensePlate`,`licensePlateState`,`name`,`odometerOffsetKm`,`regulationMode`,`vbusConnectionRequired`,`useGpsOdometer`,`useManualEngineHours`,`vin`,`eldConnectionType`,`eldDevice`,`eldDeviceDescription`,`eldDeviceManufacturer`,`eldDeviceName`,`eldEsn`,`eldMacAddress`,`eldPassword`,`eldPin`,`eldWifiApSsid`,`eldWifiApPassword`,`eldWifiSsid`,`firmwareVersion`,`odometerOffsetUnit`,`_id`,`versionNum`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)"
            }
        }
    }

    /**
     * Binds the Asset's fields to indices 1 to 33 in the column order of createQuery. Nullable
     * values become SQL NULL, booleans become 1 or 0, and enums are stored by constant name.
     */
    protected override fun bind(statement: SQLiteStatement, entity: Any) {
        when (adapterId) {
            0 -> {
                // Throws ClassCastException if the entity is not an Asset.
                val _entity: Asset = entity as Asset
                // The enum is stored by its constant name, so a constant FOO is saved as the text
                // 'FOO'. Renaming a constant changes what gets written.
                val _tmp: String? = _entity.assetType?.name
                if (_tmp == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindText(1, _tmp)
                }
                // Date-time fields go through Converters to a Long timestamp. When the converter
                // returns null, the column gets NULL.
                val _tmp_1: Long? =
                    Converters.dateTimeToTimestamp(_entity.deactivatedAt)
                if (_tmp_1 == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindLong(2, _tmp_1)
                }
                val _tmp_2: Long? = Converters.dateTimeToTimestamp(_entity.deletedAt)
                if (_tmp_2 == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindLong(3, _tmp_2)
                }
                // Converters turns the GPS source into text, and a null result is bound as NULL.
                val _tmp_3: String? = Converters.gpsSourceToString(_entity.gpsSource)
                if (_tmp_3 == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindText(4, _tmp_3)
                }
                // Properties bound with no null check, such as this one, name, odometerOffsetKm,
                // vin and most ELD strings, must be non-null in Asset for these bind calls to
                // accept them.
                statement.bindLong(5, _entity.homeTerminalId)
                val _tmp_4: String? = _entity.licensePlate
                if (_tmp_4 == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindText(6, _tmp_4)
                }
                // The license plate state is converted to text by Converters, and null becomes
                // NULL.
                val _tmp_5: String? = Converters.stateToString(_entity.licensePlateState)
                if (_tmp_5 == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindText(7, _tmp_5)
                }
                statement.bindText(8, _entity.name)
                statement.bindDouble(9, _entity.odometerOffsetKm)
                val _tmp_6: String? =
                    Converters.regulationModeToString(_entity.regulationMode)
                if (_tmp_6 == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindText(10, _tmp_6)
                }
                // Booleans are written as integers. For example, useGpsOdometer = true stores 1 at
                // index 12, and false stores 0.
                statement.bindLong(11, if (_entity.vbusConnectionRequired) 1L else 0L)
                statement.bindLong(12, if (_entity.useGpsOdometer) 1L else 0L)
                statement.bindLong(13, if (_entity.useManualEngineHours) 1L else 0L)
                statement.bindText(14, _entity.vin)
                statement.bindText(15, _entity.eldConnectionType)
                val _tmp_7: VbusDevice? = _entity.eldDevice
                // Unlike the other nullable fields, a missing eldDevice is stored as the text
                // 'NONE' instead of NULL, so this adapter never writes NULL into column 16.
                val _tmp_8: String = _tmp_7?.name ?: "NONE"
                statement.bindText(16, _tmp_8)
                statement.bindText(17, _entity.eldDeviceDescription)
                statement.bindText(18, _entity.eldDeviceManufacturer)
                statement.bindText(19, _entity.eldDeviceName)
                // A null ESN is bound as NULL, and any other value is bound as a long.
                val _tmp_9: Long? = _entity.eldEsn
                if (_tmp_9 == null) {
                    statement.bindNull(20)
                } else {
                    statement.bindLong(20, _tmp_9)
                }
                statement.bindText(21, _entity.eldMacAddress)
                statement.bindText(22, _entity.eldPassword)
                statement.bindText(23, _entity.eldPin)
                statement.bindText(24, _entity.eldWifiApSsid)
                statement.bindText(25, _entity.eldWifiApPassword)
                statement.bindText(26, _entity.eldWifiSsid)
                val _tmp_10: String? = _entity.firmwareVersion
                if (_tmp_10 == null) {
                    statement.bindNull(27)
                } else {
                    statement.bindText(27, _tmp_10)
                }
                // The unit enum is stored by its name, or as NULL when it is absent.
                val _tmp_11: String? = _entity.odometerOffsetUnit?.name
                if (_tmp_11 == null) {
                    statement.bindNull(28)
                } else {
                    statement.bindText(28, _tmp_11)
                }
                // Fills the nullif(?, 0) placeholder. For example, id 0 reaches SQLite as NULL,
                // and id 42 is stored as 42.
                statement.bindLong(29, _entity.id)
                statement.bindLong(30, _entity.versionNum)
                // A null serverId is bound as NULL.
                val _tmp_12: Long? = _entity.serverId
                if (_tmp_12 == null) {
                    statement.bindNull(31)
                } else {
                    statement.bindLong(31, _tmp_12)
                }
                // The last-changed date goes through the same timestamp converter as the other
                // date fields.
                val _tmp_13: Long? =
                    Converters.dateTimeToTimestamp(_entity.lastChangedDate)
                if (_tmp_13 == null) {
                    statement.bindNull(32)
                } else {
                    statement.bindLong(32, _tmp_13)
                }
                // Index 33 is the final column, restState. A new column needs a new placeholder
                // and index in both SQL strings and in both branches.
                val _tmp_14: String? = Converters.restStateToString(_entity.restState)
                if (_tmp_14 == null) {
                    statement.bindNull(33)
                } else {
                    statement.bindText(33, _tmp_14)
                }
            }
            else -> {
                // Binds the same values as branch 0. Only the conflict clause chosen in
                // createQuery differs between the two adapter ids.
                val _entity_1: Asset = entity as Asset
                val _tmp_15: String? = _entity_1.assetType?.name
                if (_tmp_15 == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindText(1, _tmp_15)
                }
                val _tmp_16: Long? =
                    Converters.dateTimeToTimestamp(_entity_1.deactivatedAt)
                if (_tmp_16 == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindLong(2, _tmp_16)
                }
                val _tmp_17: Long? = Converters.dateTimeToTimestamp(_entity_1.deletedAt)
                if (_tmp_17 == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindLong(3, _tmp_17)
                }
                val _tmp_18: String? = Converters.gpsSourceToString(_entity_1.gpsSource)
                if (_tmp_18 == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindText(4, _tmp_18)
                }
                statement.bindLong(5, _entity_1.homeTerminalId)
                val _tmp_19: String? = _entity_1.licensePlate
                if (_tmp_19 == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindText(6, _tmp_19)
                }
                val _tmp_20: String? = Converters.stateToString(_entity_1.licensePlateState)
                if (_tmp_20 == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindText(7, _tmp_20)
                }
                statement.bindText(8, _entity_1.name)
                statement.bindDouble(9, _entity_1.odometerOffsetKm)
                val _tmp_21: String? =
                    Converters.regulationModeToString(_entity_1.regulationMode)
                if (_tmp_21 == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindText(10, _tmp_21)
                }
                statement.bindLong(11, if (_entity_1.vbusConnectionRequired) 1L else 0L)
                statement.bindLong(12, if (_entity_1.useGpsOdometer) 1L else 0L)
                statement.bindLong(13, if (_entity_1.useManualEngineHours) 1L else 0L)
                statement.bindText(14, _entity_1.vin)
                statement.bindText(15, _entity_1.eldConnectionType)
                val _tmp_22: VbusDevice? = _entity_1.eldDevice
                // Uses the same 'NONE' default as branch 0, so a null eldDevice is never written
                // as NULL.
                val _tmp_23: String = _tmp_22?.name ?: "NONE"
                statement.bindText(16, _tmp_23)
                statement.bindText(17, _entity_1.eldDeviceDescription)
                statement.bindText(18, _entity_1.eldDeviceManufacturer)
                statement.bindText(19, _entity_1.eldDeviceName)
                val _tmp_24: Long? = _entity_1.eldEsn
                if (_tmp_24 == null) {
                    statement.bindNull(20)
                } else {
                    statement.bindLong(20, _tmp_24)
                }
                statement.bindText(21, _entity_1.eldMacAddress)
                statement.bindText(22, _entity_1.eldPassword)
                statement.bindText(23, _entity_1.eldPin)
                statement.bindText(24, _entity_1.eldWifiApSsid)
                statement.bindText(25, _entity_1.eldWifiApPassword)
                statement.bindText(26, _entity_1.eldWifiSsid)
                val _tmp_25: String? = _entity_1.firmwareVersion
                if (_tmp_25 == null) {
                    statement.bindNull(27)
                } else {
                    statement.bindText(27, _tmp_25)
                }
                val _tmp_26: String? = _entity_1.odometerOffsetUnit?.name
                if (_tmp_26 == null) {
                    statement.bindNull(28)
                } else {
                    statement.bindText(28, _tmp_26)
                }
                // Feeds the same nullif(?, 0) placeholder, so id 0 is again written as NULL.
                statement.bindLong(29, _entity_1.id)
                statement.bindLong(30, _entity_1.versionNum)
                val _tmp_27: Long? = _entity_1.serverId
                if (_tmp_27 == null) {
                    statement.bindNull(31)
                } else {
                    statement.bindLong(31, _tmp_27)
                }
                val _tmp_28: Long? =
                    Converters.dateTimeToTimestamp(_entity_1.lastChangedDate)
                if (_tmp_28 == null) {
                    statement.bindNull(32)
                } else {
                    statement.bindLong(32, _tmp_28)
                }
                // Must stay in step with index 33 of branch 0 and with the last column of both SQL
                // strings.
                val _tmp_29: String? = Converters.restStateToString(_entity_1.restState)
                if (_tmp_29 == null) {
                    statement.bindNull(33)
                } else {
                    statement.bindText(33, _tmp_29)
                }
            }
        }
    }
}
