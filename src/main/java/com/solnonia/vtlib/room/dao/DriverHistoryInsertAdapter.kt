/*
 * Binds a DriverHistory entity to the 58 positional parameters of an INSERT into the DriverHistory
 * table, for Room's EntityInsertAdapter to run. createQuery picks the conflict clause from
 * classId. bind then walks the entity's properties in the exact order of that column list, turning
 * each one into a long, double, text or NULL. Times, durations, lists, sets, UUIDs and several
 * enums go through Converters. Other enums are stored by name and booleans as 1 or 0. Room
 * prepares the statement from createQuery and then calls bind once for each entity it writes.
 */
package com.solnonia.vtlib.room.dao

import com.solnonia.vtlib.room.converters.Converters

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.model.impl.DriverHistory

// classId 0 inserts with OR ABORT, any other value with OR REPLACE; both bind the same columns.
class DriverHistoryInsertAdapter(private val dao: DriverHistoryDao_Impl, private val classId: Int) : EntityInsertAdapter<DriverHistory>() {
/**
 * Both strings list the same 58 columns and differ only in the conflict keyword. The 54th
 * placeholder, for `_id`, is wrapped in nullif(?, 0): an entity whose id is 0 writes NULL to
 * `_id`, while an id of 12 writes 12. A column added here must also be bound in bind at the same
 * position.
 */
public override fun createQuery(): String = when (classId) {
0 -> "INSERT OR ABORT INTO `DriverHistory` (`autoEventEndTimestamp`,`canAdlHoursWorkShiftStart`,`canAdlHoursWorkShiftEnd`,`canAdlHoursDriving`,`canAdlHoursOffDuty`,`canAdlHoursOnDuty`,`canAdlHoursSleeper`,`canOffDutyTimeDeferred`,`certificationCount`,`certificationDate`,`changeRequestedBy`,`changeRequestedByName`,`coDriverUserIds`,`coDriverUsernames`,`dataCheck`,`isDiagnosticIndicator`,`distanceLastGpsKm`,`engineHours`,`editReason`,`editTime`,`eventSequenceIdentifier`,`eventTime`,`eventType`,`eventTypeSpecificData`,`gpsSource`,`location`,`latitude`,`longitude`,`isMalfunctionIndicator`,`note`,`note2`,`odometerKm`,`odometerSource`,`recordOrigin`,`recordStatus`,`rejectionReason`,`regulationMode`,`relatedUuid`,`shippingDocsManifestNo`,`speedKph`,`state`,`trailerNumbers`,`userServerId`,`username`,`vehicleAssetId`,`vin`,`deletedAt`,`isDriverEdit`,`modifiedAt`,`uuid`,`validBeginTime`,`validEndTime`,`rejectedByUserServerIds`,`_id`,`versionNum`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)"
else -> "INSERT OR REPLACE INTO `DriverHistory` (`autoEventEndTimestamp`,`canAdlHoursWorkShiftStart`,`canAdlHoursWorkShiftEnd`,`canAdlHoursDriving`,`canAdlHoursOffDuty`,`canAdlHoursOnDuty`,`canAdlHoursSleeper`,`canOffDutyTimeDeferred`,`certificationCount`,`certificationDate`,`changeRequestedBy`,`changeRequestedByName`,`coDriverUserIds`,`coDriverUsernames`,`dataCheck`,`isDiagnosticIndicator`,`distanceLastGpsKm`,`engineHours`,`editReason`,`editTime`,`eventSequenceIdentifier`,`eventTime`,`eventType`,`eventTypeSpecificData`,`gpsSource`,`location`,`latitude`,`longitude`,`isMalfunctionIndicator`,`note`,`note2`,`odometerKm`,`odometerSource`,`recordOrigin`,`recordStatus`,`rejectionReason`,`regulationMode`,`relatedUuid`,`shippingDocsManifestNo`,`speedKph`,`state`,`trailerNumbers`,`userServerId`,`username`,`vehicleAssetId`,`vin`,`deletedAt`,`isDriverEdit`,`modifiedAt`,`uuid`,`validBeginTime`,`validEndTime`,`rejectedByUserServerIds`,`_id`,`versionNum`,`serverId`,`lastChangedDate`,`restState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?)"
}
/**
 * Parameter indexes are 1-based and follow the column order of createQuery exactly. Reordering a
 * bind call, or skipping one, shifts every later value into the wrong column. Nullable values all
 * follow one shape: convert, then bindNull when the result is null, else bind the typed value.
 */
public override fun bind(statement: SQLiteStatement, entity: DriverHistory) {
val _tmpAutoEventEndTimestamp: RDateTime? = entity.autoEventEndTimestamp
val __converters = dao.__converters
// Date-time properties become Long timestamps through Converters.dateTimeToTimestamp. A null
// property or a null conversion result stores NULL.
val _tmp: Long? = Converters.dateTimeToTimestamp(_tmpAutoEventEndTimestamp)
if (_tmp == null) {
statement.bindNull(1)
} else {
statement.bindLong(1, _tmp)
}
val _tmpCanAdlHoursWorkShiftStart: RDateTime? = entity.canAdlHoursWorkShiftStart
val _tmp_1: Long? = Converters.dateTimeToTimestamp(_tmpCanAdlHoursWorkShiftStart)
if (_tmp_1 == null) {
statement.bindNull(2)
} else {
statement.bindLong(2, _tmp_1)
}
val _tmp_2: Long? = Converters.dateTimeToTimestamp(entity.canAdlHoursWorkShiftEnd)
if (_tmp_2 == null) {
statement.bindNull(3)
} else {
statement.bindLong(3, _tmp_2)
}
// This converter returns Long?, so the duration columns 4 to 8 and 18 are bound as integers, or
// NULL when it yields null.
val _tmp_3: Long? = Converters.durationToString(entity.canAdlHoursDriving)
if (_tmp_3 == null) {
statement.bindNull(4)
} else {
statement.bindLong(4, _tmp_3)
}
val _tmp_4: Long? = Converters.durationToString(entity.canAdlHoursOffDuty)
if (_tmp_4 == null) {
statement.bindNull(5)
} else {
statement.bindLong(5, _tmp_4)
}
val _tmp_5: Long? = Converters.durationToString(entity.canAdlHoursOnDuty)
if (_tmp_5 == null) {
statement.bindNull(6)
} else {
statement.bindLong(6, _tmp_5)
}
val _tmp_6: Long? = Converters.durationToString(entity.canAdlHoursSleeper)
if (_tmp_6 == null) {
statement.bindNull(7)
} else {
statement.bindLong(7, _tmp_6)
}
val _tmp_7: Long? = Converters.durationToString(entity.canOffDutyTimeDeferred)
if (_tmp_7 == null) {
statement.bindNull(8)
} else {
statement.bindLong(8, _tmp_7)
}
// certificationCount and changeRequestedBy have no null branch and are bound directly, so these
// columns never receive NULL from this adapter.
statement.bindLong(9, entity.certificationCount)
val _tmpCertificationDate: RLocalDate? = entity.certificationDate
// certificationDate is cast to KotlinxLocalDate before inner is read, so any other RLocalDate
// implementation raises ClassCastException here. The stored value is the text produced by
// inner.toString().
val _tmp_8: String? = if (_tmpCertificationDate != null) (_tmpCertificationDate as KotlinxLocalDate).inner.toString() else null
if (_tmp_8 == null) {
statement.bindNull(10)
} else {
statement.bindText(10, _tmp_8)
}
statement.bindLong(11, entity.changeRequestedBy)
val _tmpChangeRequestedByName: String? = entity.changeRequestedByName
if (_tmpChangeRequestedByName == null) {
statement.bindNull(12)
} else {
statement.bindText(12, _tmpChangeRequestedByName)
}
// Lists and sets are flattened into a single text value by their Converters function. When the
// converter returns null, the column gets NULL.
val _tmp_9: String? = Converters.longListToString(entity.coDriverUserIds)
if (_tmp_9 == null) {
statement.bindNull(13)
} else {
statement.bindText(13, _tmp_9)
}
val _tmp_10: String? = Converters.stringListToString(entity.coDriverUsernames)
if (_tmp_10 == null) {
statement.bindNull(14)
} else {
statement.bindText(14, _tmp_10)
}
// dataCheck is widened with toLong() and stored as an integer.
statement.bindLong(15, entity.dataCheck.toLong())
// Booleans are stored as 1 for true and 0 for false. isMalfunctionIndicator and isDriverEdit
// follow the same pattern.
val _tmp_11: Int = if (entity.isDiagnosticIndicator) 1 else 0
statement.bindLong(16, _tmp_11.toLong())
// Double properties such as distanceLastGpsKm, latitude, longitude, odometerKm and speedKph are
// bound with bindDouble and have no null branch.
statement.bindDouble(17, entity.distanceLastGpsKm)
val _tmp_12: Long? = Converters.durationToString(entity.engineHours)
if (_tmp_12 == null) {
statement.bindNull(18)
} else {
statement.bindLong(18, _tmp_12)
}
// editReason is passed straight to bindText with no null check, so its property is non-null. The
// same holds for eventTypeSpecificData, location, note, username and vin.
statement.bindText(19, entity.editReason)
val _tmp_13: Long? = Converters.dateTimeToTimestamp(entity.editTime)
if (_tmp_13 == null) {
statement.bindNull(20)
} else {
statement.bindLong(20, _tmp_13)
}
val _tmpEventSequenceIdentifier: Long? = entity.eventSequenceIdentifier
if (_tmpEventSequenceIdentifier == null) {
statement.bindNull(21)
} else {
statement.bindLong(21, _tmpEventSequenceIdentifier)
}
val _tmp_14: Long? = Converters.dateTimeToTimestamp(entity.eventTime)
if (_tmp_14 == null) {
statement.bindNull(22)
} else {
statement.bindLong(22, _tmp_14)
}
// eventType is stored as its strName text, not through a converter or the enum's name.
statement.bindText(23, entity.eventType.strName)
statement.bindText(24, entity.eventTypeSpecificData)
val _tmp_15: String? = Converters.gpsSourceToString(entity.gpsSource)
if (_tmp_15 == null) {
statement.bindNull(25)
} else {
statement.bindText(25, _tmp_15)
}
statement.bindText(26, entity.location)
statement.bindDouble(27, entity.latitude)
statement.bindDouble(28, entity.longitude)
val _tmp_16: Int = if (entity.isMalfunctionIndicator) 1 else 0
statement.bindLong(29, _tmp_16.toLong())
statement.bindText(30, entity.note)
val _tmp_17: String? = Converters.stringListToString(entity.note2)
if (_tmp_17 == null) {
statement.bindNull(31)
} else {
statement.bindText(31, _tmp_17)
}
statement.bindDouble(32, entity.odometerKm)
// odometerSource, recordOrigin and recordStatus store the enum constant's name, so renaming a
// constant changes the text that gets written. A null value stores NULL.
val _tmpOdometerSource: OdometerSource? = entity.odometerSource
val _tmp_18: String? = _tmpOdometerSource?.name
if (_tmp_18 == null) {
statement.bindNull(33)
} else {
statement.bindText(33, _tmp_18)
}
val _tmpRecordOrigin: RecordOrigin? = entity.recordOrigin
val _tmp_19: String? = _tmpRecordOrigin?.name
if (_tmp_19 == null) {
statement.bindNull(34)
} else {
statement.bindText(34, _tmp_19)
}
val _tmpRecordStatus: RecordStatus? = entity.recordStatus
val _tmp_20: String? = _tmpRecordStatus?.name
if (_tmp_20 == null) {
statement.bindNull(35)
} else {
statement.bindText(35, _tmp_20)
}
val _tmpRejectionReason: String? = entity.rejectionReason
if (_tmpRejectionReason == null) {
statement.bindNull(36)
} else {
statement.bindText(36, _tmpRejectionReason)
}
// Regulation mode, the two UUIDs, state and rest state each go through their own Converters
// function. Each stores text, or NULL when its converter yields null.
val _tmp_21: String? = Converters.regulationModeToString(entity.regulationMode)
if (_tmp_21 == null) {
statement.bindNull(37)
} else {
statement.bindText(37, _tmp_21)
}
val _tmp_22: String? = Converters.uuidToString(entity.relatedUuid)
if (_tmp_22 == null) {
statement.bindNull(38)
} else {
statement.bindText(38, _tmp_22)
}
val _tmpShippingDocsManifestNo: String? = entity.shippingDocsManifestNo
if (_tmpShippingDocsManifestNo == null) {
statement.bindNull(39)
} else {
statement.bindText(39, _tmpShippingDocsManifestNo)
}
statement.bindDouble(40, entity.speedKph)
val _tmp_23: String? = Converters.stateToString(entity.state)
if (_tmp_23 == null) {
statement.bindNull(41)
} else {
statement.bindText(41, _tmp_23)
}
val _tmpTrailerNumbers: String? = entity.trailerNumbers
if (_tmpTrailerNumbers == null) {
statement.bindNull(42)
} else {
statement.bindText(42, _tmpTrailerNumbers)
}
// userServerId is non-null and bound as a plain long. The nullable vehicleAssetId that follows
// takes the null branch instead.
statement.bindLong(43, entity.userServerId)
statement.bindText(44, entity.username)
val _tmpVehicleAssetId: Long? = entity.vehicleAssetId
if (_tmpVehicleAssetId == null) {
statement.bindNull(45)
} else {
statement.bindLong(45, _tmpVehicleAssetId)
}
statement.bindText(46, entity.vin)
val _tmp_24: Long? = Converters.dateTimeToTimestamp(entity.deletedAt)
if (_tmp_24 == null) {
statement.bindNull(47)
} else {
statement.bindLong(47, _tmp_24)
}
val _tmp_25: Int = if (entity.isDriverEdit) 1 else 0
statement.bindLong(48, _tmp_25.toLong())
val _tmp_26: Long? = Converters.dateTimeToTimestamp(entity.modifiedAt)
if (_tmp_26 == null) {
statement.bindNull(49)
} else {
statement.bindLong(49, _tmp_26)
}
val _tmp_27: String? = Converters.uuidToString(entity.uuid)
if (_tmp_27 == null) {
statement.bindNull(50)
} else {
statement.bindText(50, _tmp_27)
}
val _tmp_28: Long? = Converters.dateTimeToTimestamp(entity.validBeginTime)
if (_tmp_28 == null) {
statement.bindNull(51)
} else {
statement.bindLong(51, _tmp_28)
}
val _tmp_29: Long? = Converters.dateTimeToTimestamp(entity.validEndTime)
if (_tmp_29 == null) {
statement.bindNull(52)
} else {
statement.bindLong(52, _tmp_29)
}
val _tmp_30: String? = Converters.longSetToString(entity.rejectedByUserServerIds)
if (_tmp_30 == null) {
statement.bindNull(53)
} else {
statement.bindText(53, _tmp_30)
}
// id passes through nullif(?, 0) in the query, so an id of 0 lands as NULL in `_id` rather than 0.
statement.bindLong(54, entity.id)
// versionNum is widened with toLong() before binding.
statement.bindLong(55, entity.versionNum.toLong())
// serverId is nullable, and NULL is stored when it is absent.
val _tmpServerId: Long? = entity.serverId
if (_tmpServerId == null) {
statement.bindNull(56)
} else {
statement.bindLong(56, _tmpServerId)
}
val _tmp_31: Long? = Converters.dateTimeToTimestamp(entity.lastChangedDate)
if (_tmp_31 == null) {
statement.bindNull(57)
} else {
statement.bindLong(57, _tmp_31)
}
// restState fills parameter 58, which is the final column of both query strings.
val _tmp_32: String? = Converters.restStateToString(entity.restState)
if (_tmp_32 == null) {
statement.bindNull(58)
} else {
statement.bindText(58, _tmp_32)
}
}
}
