/*
 * Room type converters that turn the app's enums, time values, ID lists and driver-violation lists
 * into column values (strings, longs or ints) and back. Most enum readers pass a default to
 * EnumUtils.getEnum, so a stored name that no longer matches a constant reads back as that default
 * (or as null where null is passed). Lists and sets are stored as comma-joined text. Violations
 * are stored as a JSON object, and legacy Canadian rule names are rewritten to their numbered
 * equivalents both when read and when written. Time values are cast to their Kotlinx
 * implementations before their inner instant, duration, date or zone is read.
 */
package com.solnonia.vtlib.room.converters

import android.text.TextUtils

import androidx.room.TypeConverter

import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hos.util.RHosExceptionExtensions
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.util.toROperatingZone
import com.solnonia.vtlib.gson.serializer.parseDuration
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.KotlinxLocalTime
import com.solnonia.hosrules.time.KotlinxTimeZone
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.form.model.DvirPointType
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.media.DvirSignatureType
import com.solnonia.vtlib.model.impl.DocumentType
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.DvirPointSeverity
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.extensions.getTAG

import java.util.EnumSet
import java.util.UUID

import kotlinx.datetime.LocalDate

import org.json.JSONArray
import org.json.JSONObject

import timber.log.Timber

class Converters {

    /**
     * Reads the comma-joined text that enabledFeaturesToString writes. Each name unknown to
     * VtFeature is logged and skipped instead of failing the row. An empty column splits into one
     * empty piece, which valueOf rejects, so it reads back as an empty set; "A,,B" drops only the
     * empty middle piece.
     */
    @TypeConverter
    fun enabledFeaturesFromString(string: String) =
        string.split(",").mapNotNull {
            val tag = getTAG()
            try {
                // valueOf is case-sensitive and matches constant names only.
                VtFeature.valueOf(it)
            } catch (e: java.lang.IllegalArgumentException) {
                Timber.tag(tag).w(e, "Invalid VtFeature: $it")
                null
            }
        }.toMutableSet()

    companion object {

        // Writes the constant name, which cargoFromString reads back.
        @TypeConverter
        @JvmStatic
        fun cargoToString(cargo: RCargo?): String? = cargo?.name

        // PROPERTY is passed as the default for null or unknown text.
        @TypeConverter
        @JvmStatic
        fun cargoFromString(cargoString: String?): RCargo? =
            EnumUtils.getEnum(RCargo::class.java, cargoString, RCargo.PROPERTY)

        @TypeConverter
        @JvmStatic
        fun cycleToString(cycle: RCycle?): String? = cycle?.name

        // US70hr8days is passed as the default for null or unknown text.
        @TypeConverter
        @JvmStatic
        fun cycleFromString(cycleString: String?): RCycle? =
            EnumUtils.getEnum(RCycle::class.java, cycleString, RCycle.US70hr8days)

        // Stores epoch milliseconds, so anything below a millisecond is lost. Each RDateTime must
        // be a KotlinxDateTime; any other implementation throws ClassCastException.
        @TypeConverter
        @JvmStatic
        fun dateTimeToTimestamp(time: RDateTime?): Long? =
            time?.let { (it as KotlinxDateTime).innerInstant.toEpochMilliseconds() }

        // Inverse of dateTimeToTimestamp: a null column stays null, any other value is treated as
        // epoch milliseconds.
        @TypeConverter
        @JvmStatic
        fun dateTimeFromTimestamp(timeSinceEpochMilli: Long?): KotlinxDateTime? =
            timeSinceEpochMilli?.let { KotlinxDateTime.create(it) }


        // Has no matching writer in this class. OTHER is passed as the default.
        @TypeConverter
        @JvmStatic
        fun documentTypeFromString(documentTypeString: String?): DocumentType =
            EnumUtils.getEnum(DocumentType::class.java, documentTypeString, DocumentType.OTHER)

        // Expects {"DriverViolations":[{...},...]}, the shape that driverViolationListToString
        // writes. Each element also accepts older field names (violationLimit, iconLabel). A
        // violation whose rule name is missing or empty keeps BREAK_DRIVE_HOURS as its rule type.
        @TypeConverter
        @JvmStatic
        fun driverViolationListFromString(violationListString: String): List<RDriverViolation> {
            // The trim removes every char up to and including the space, so a column holding only
            // whitespace or control chars reads as an empty list and is never handed to the JSON
            // parser.
            if (TextUtils.isEmpty(violationListString.trim { it <= ' ' })) return listOf()
            // Text that is not valid JSON throws JSONException here, and it is not caught.
            val violationListJson = JSONObject(violationListString)
            // A sorted set requires RDriverViolation to be Comparable. The result is ordered by
            // its compareTo, and an entry that compares equal to one already added is dropped.
            val fixedDriverViolations = sortedSetOf<RDriverViolation>()

            // If the key is missing or is not an array, the result is an empty list.
            violationListJson.optJSONArray("DriverViolations")?.let { violationArray ->
                for (i in 0 until violationArray.length()) {
                    val violationOb = violationArray.getJSONObject(i)
                    var ruleType =
                        RDrivingRuleType.BREAK_DRIVE_HOURS
                    // org.json's optString returns "" for an absent key, so this block always runs
                    // and the isEmpty check is what keeps the default rule type.
                    violationOb.optString("drivingRuleType")?.let { violation ->
                        if (violation.isEmpty()) return@let

                        // Older rule names are mapped to their current equivalents
                        when (violation) {
                            "CAN_SHIFT_DUTY_HOURS" -> {
                                ruleType =
                                    RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS
                            }
                            "CAN_DAILY_DRIVE_HOURS" -> {
                                ruleType =
                                    RDrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS
                            }
                            "CAN_SHIFT_ELAPSED_HOURS" -> {
                                ruleType =
                                    RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS
                            }
                            "CAN_SHIFT_DRIVE_HOURS" -> {
                                ruleType =
                                    RDrivingRuleType.CAN13_1_SHIFT_DRIVE_HOURS
                            }
                            "CAN_DAILY_DUTY_HOURS" -> {
                                ruleType =
                                    RDrivingRuleType.CAN12_2_DAILY_DUTY_HOURS
                            }
                            "CAN_24MAN_OFF_DUTY_HOURS" -> {
                                ruleType =
                                    RDrivingRuleType.CAN25_MAN_24OFF_DUTY_HOURS
                            }
                            "CAN_CYCLE1_DUTY_HOURS" -> {
                                ruleType =
                                    RDrivingRuleType.CAN26_CYCLE1_DUTY_HOURS
                            }
                            "CAN_CYCLE2_DUTY_HOURS" -> {
                                ruleType =
                                    RDrivingRuleType.CAN27A_CYCLE2_DUTY_HOURS
                            }
                            "CAN_CYCLE2_24OFF_DUTY_HOURS" -> {
                                ruleType =
                                    RDrivingRuleType.CAN27B_CYCLE2_24OFF_DUTY_HOURS
                            }
                            "CAN_OIL_WELL_SERVICE" -> {
                                ruleType =
                                    RDrivingRuleType.CAN63_OIL_WELL_CYCLE_DUTY_HOURS
                            }

                            "CAN_DAILY_OFF_DUTY_HOURS" -> {
                                ruleType =
                                    RDrivingRuleType.CAN14_1AND2_DAILY_OFF_DUTY_10HOURS
                            }

                            "ALBERTA_SHIFT_DRIVE_HOURS" -> {
                                ruleType =
                                    RDrivingRuleType.CAN13_1_SHIFT_DRIVE_HOURS
                            }

                            "ALBERTA_SHIFT_DUTY_HOURS" -> {
                                ruleType =
                                    RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS
                            }

                            else -> {
                                // Names not listed above go through EnumUtils, with the current
                                // value (BREAK_DRIVE_HOURS) passed as the default.
                                ruleType =
                                    EnumUtils.getEnum(RDrivingRuleType::class.java, violation, ruleType)
                            }
                        }
                    }

                    // The timestamp is whatever string is stored under "timestamp".
                    // driverViolationListToString writes the instant's ISO-8601 text there.
                    val timeStamp = RDateTime(violationOb.optString("timestamp"))

                    // Stays zero when none of the three limit fields is present or non-empty.
                    var duration: RDuration = RDays.ZERO

                    // The checks run in order "limit", then "violationLimit", then "iconLabel",
                    // and the first non-empty one wins. "limit" is the field that
                    // driverViolationListToString writes.
                    if (violationOb.optString("limit") != "") {
                        duration =
                            parseDuration(
                                violationOb.optString("limit")
                            )
                    } else if (violationOb.optString("violationLimit") != "") {
                        // Older rows name the same value "violationLimit"; it is parsed the same
                        // way as "limit".
                        duration =
                            parseDuration(
                                violationOb.optString("violationLimit")
                            )
                    } else if (violationOb.optString("iconLabel") != "") {
                        // The icon label holds a number of hours
                        duration =
                            KotlinxDuration(violationOb.optString("iconLabel").toLong() * 60 * 60, 0L)

                    }

                    // The add happens after parsing, so a duplicate that compares equal to an
                    // earlier entry is dropped silently here.
                    fixedDriverViolations.add(
                        RDriverViolation(
                            ruleType,
                            duration,
                            timeStamp
                        )
                    )
                }
            }

            // Copies the set into a list in sorted order.
            return fixedDriverViolations.toList()
        }

        // Writes {"DriverViolations":[{"drivingRuleType":...,"timestamp":...,"limit":...}]}. An
        // empty list still writes the key with an empty array, and driverViolationListFromString
        // reads that back as an empty list.
        @TypeConverter
        @JvmStatic
        fun driverViolationListToString(violationList: List<@JvmSuppressWildcards RDriverViolation>): String {
            val driverViolationJSONObject = JSONObject()
            val driverViolationJSONArray = JSONArray()

            violationList.forEach { violation ->
                val driverViolationObject = JSONObject()
                // Eleven legacy Canadian constants are replaced with the numbered constants that
                // driverViolationListFromString maps their old names to, so stored rows never
                // carry those legacy names.
                var ruleType: RDrivingRuleType = violation.drivingRuleType
                when (ruleType) {
                    RDrivingRuleType.CAN_OIL_WELL_SERVICE -> run {
                        ruleType =
                            RDrivingRuleType.CAN63_OIL_WELL_CYCLE_DUTY_HOURS
                    }
                    RDrivingRuleType.CAN_CYCLE1_DUTY_HOURS -> run {
                        ruleType =
                            RDrivingRuleType.CAN26_CYCLE1_DUTY_HOURS
                    }
                    RDrivingRuleType.CAN_CYCLE2_DUTY_HOURS -> run {
                        ruleType =
                            RDrivingRuleType.CAN27A_CYCLE2_DUTY_HOURS
                    }
                    RDrivingRuleType.CAN_CYCLE2_24OFF_DUTY_HOURS -> run {
                        ruleType =
                            RDrivingRuleType.CAN27B_CYCLE2_24OFF_DUTY_HOURS
                    }
                    RDrivingRuleType.CAN_DAILY_DUTY_HOURS -> run {
                        ruleType =
                            RDrivingRuleType.CAN12_2_DAILY_DUTY_HOURS
                    }
                    RDrivingRuleType.CAN_DAILY_DRIVE_HOURS -> run {
                        ruleType =
                            RDrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS
                    }
                    RDrivingRuleType.CAN_SHIFT_ELAPSED_HOURS -> run {
                        ruleType =
                            RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS
                    }
                    RDrivingRuleType.CAN_SHIFT_DUTY_HOURS -> run {
                        ruleType =
                            RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS
                    }
                    RDrivingRuleType.CAN_SHIFT_DRIVE_HOURS -> run {
                        ruleType =
                            RDrivingRuleType.CAN13_1_SHIFT_DRIVE_HOURS
                    }

                    RDrivingRuleType.CAN_DAILY_OFF_DUTY_HOURS -> {
                        ruleType =
                            RDrivingRuleType.CAN14_1AND2_DAILY_OFF_DUTY_10HOURS
                    }

                    RDrivingRuleType.CAN_24MAN_OFF_DUTY_HOURS -> {
                        ruleType =
                            RDrivingRuleType.CAN25_MAN_24OFF_DUTY_HOURS
                    }

                    else -> {}
                }

                // The timestamp is written as the instant's ISO-8601 text. The limit uses
                // KotlinxDuration.serialize, which is the text the reader passes to parseDuration.
                // Both casts throw ClassCastException for any other implementation.
                driverViolationObject
                    .put("drivingRuleType", ruleType.name)
                    .put("timestamp", (violation.timestamp as KotlinxDateTime).innerInstant.toString())
                    .put("limit", (violation.limit as KotlinxDuration).serialize())

                // Violations keep the order of the input list; sorting happens only on read.
                driverViolationJSONArray.put(driverViolationObject)
            }
            // Wrapping the array in an object under "DriverViolations" matches the optJSONArray
            // lookup in the reader.
            driverViolationJSONObject.put(
                "DriverViolations",
                driverViolationJSONArray
            )

            return driverViolationJSONObject.toString()
        }

        // Despite its name, this takes milliseconds from a Long column. It splits them into whole
        // seconds and the leftover nanoseconds: 90500 gives 90 s and 500000000 ns. Negative input
        // truncates toward zero, so -1500 gives -1 s and -500000000 ns.
        @TypeConverter
        @JvmStatic

        fun durationFromString(durationString: Long?): KotlinxDuration? =
            durationString?.let { KotlinxDuration((durationString / 1000), (durationString % 1000) * 1000000) }

        // A null column stays null. Text that RLocalTime.parse rejects becomes MIDNIGHT instead of
        // failing the row, which means a corrupt value is indistinguishable from a stored
        // midnight.
        @TypeConverter
        @JvmStatic
        fun localTimeFromString(localTimeString: String?): KotlinxLocalTime? {
            return if (localTimeString != null) {
                try {
                    RLocalTime.parse(localTimeString)
                } catch (e: Exception) {
                    RLocalTime.MIDNIGHT
                }
            } else {
                null
            }
        }

        // Reads the ISO date text that toLocalDateString writes. Unlike localTimeFromString,
        // malformed text is not caught, so the exception from LocalDate.parse propagates.
        @TypeConverter
        @JvmStatic
        fun localDateFromString(localDateString: String?): KotlinxLocalDate? =
            localDateString?.let { KotlinxLocalDate(LocalDate.parse(it)) }

        // Writes RLocalTime.toString, which is the text localTimeFromString passes to
        // RLocalTime.parse.
        @TypeConverter
        @JvmStatic
        fun localTimeToString(localTime: RLocalTime?): String? = localTime?.toString()

        // ISO yyyy-MM-dd, the form localDateFromString parses.
        @TypeConverter
        @JvmStatic
        fun toLocalDateString(localDate: RLocalDate?): String? =
            localDate?.let { (it as KotlinxLocalDate).inner.toString() }

        // Stores true as 1 and false as 0.
        @TypeConverter
        @JvmStatic
        fun boolToInt(value: Boolean): Int = if (value) 1 else 0

        // Counterpart of durationFromString: it stores whole milliseconds in a Long column,
        // despite its name. The cast requires a KotlinxDuration.
        @TypeConverter
        @JvmStatic
        fun durationToString(duration: RDuration?): Long? =
            duration?.let { (it as KotlinxDuration).millis }

        // MINOR is passed as the default for null or unknown text.
        @TypeConverter
        @JvmStatic
        fun dvirPointSeverityFromString(dvirPointSeverityString: String?): DvirPointSeverity =
            EnumUtils.getEnum(
                DvirPointSeverity::class.java, dvirPointSeverityString,
                DvirPointSeverity.MINOR
            )

        // Null, empty or whitespace-only text returns null without calling EnumUtils. For other
        // text, null is passed as the default, so an unknown name can also return null.
        @TypeConverter
        @JvmStatic
        fun repairedStatusFromString(repairedStatusString: String?): DvirPoint.RepairedStatus? =
            when {
                repairedStatusString.isNullOrBlank() -> null
                else -> EnumUtils.getEnum(
                    DvirPoint.RepairedStatus::class.java,
                    repairedStatusString,
                    null
                )
            }

        // Joins the constants' toString, which is their name unless the enum overrides it. An
        // EnumSet iterates in declaration order, so the text is stable for a given set.
        @TypeConverter
        @JvmStatic
        fun dvirSignatureTypesToString(value: EnumSet<DvirSignatureType>): String =
            value.joinToString(separator = ",")

        // Reads the output of dvirSignatureTypesToString. Blank pieces are filtered first, so an
        // empty column gives an empty set. A piece for which getEnum returns null is dropped by
        // mapNotNull.
        @TypeConverter
        @JvmStatic
        fun dvirSignatureTypesFromString(value: String): EnumSet<DvirSignatureType> =
            EnumSet.noneOf(DvirSignatureType::class.java).apply {
                addAll(
                    value.split(",").filterNot { it.isBlank() }.mapNotNull {
                        EnumUtils.getEnum(DvirSignatureType::class.java, it, null)
                    }.toSet()
                )
            }

        @TypeConverter
        @JvmStatic
        fun dvirStatusToString(value: DvirStatus): String = value.name

        // NOT_STARTED is passed as the default.
        @TypeConverter
        @JvmStatic
        fun dvirStatusFromString(value: String): DvirStatus =
            EnumUtils.getEnum(DvirStatus::class.java, value, DvirStatus.NOT_STARTED)

        // TRISTATE is passed as the default. There is no matching writer in this class.
        @TypeConverter
        @JvmStatic
        fun dvirPointTypeFromString(value: String): DvirPointType =
            EnumUtils.getEnum(DvirPointType::class.java, value, DvirPointType.TRISTATE)

        // PRE_TRIP is passed as the default.
        @TypeConverter
        @JvmStatic
        fun inspectionTypeFromString(value: String): InspectionType =
            EnumUtils.getEnum(InspectionType::class.java, value, InspectionType.PRE_TRIP)

        @TypeConverter
        @JvmStatic
        fun inspectionTypeToString(value: InspectionType): String = value.name

        @TypeConverter
        @JvmStatic
        fun inspectorTypeToString(value: InspectorType): String = value.name

        // DRIVER is passed as the default.
        @TypeConverter
        @JvmStatic
        fun inspectorTypeFromString(value: String): InspectorType =
            EnumUtils.getEnum(InspectorType::class.java, value, InspectorType.DRIVER)

        // Tries three steps in turn: the exact, case-sensitive constant name; then a
        // case-insensitive match on each constant's value property; then PASSED. The first step
        // lets stored constant names work, and the second accepts the display values.
        @TypeConverter
        @JvmStatic
        fun triStateValueFromString(value: String): TriStateValue =
            try {
                TriStateValue.valueOf(value)
            } catch (e: Exception) {
                try {
                    // first throws NoSuchElementException when nothing matches; the catch turns
                    // that into PASSED.
                    TriStateValue.entries.first {
                        it.value.equals(value, true)
                    }
                } catch (e: Exception) {
                    TriStateValue.PASSED
                }
            }

        // Writes the text that enabledFeaturesFromString splits. An empty set becomes "", which
        // reads back as an empty set.
        @TypeConverter
        @JvmStatic
        fun enabledFeaturesToString(enabledFeatures: Set<VtFeature>): String =
            enabledFeatures.joinToString(separator = ",")

        // Writes strName, not the constant name. No converter in this class reads it back.
        @TypeConverter
        @JvmStatic
        fun eventTypeToString(eventType: REventType) =
            eventType.strName


        // Pieces that toLongOrNull rejects are dropped, so "1,x,2" gives [1, 2]. An empty string
        // gives an empty list. A null column also gives an empty list rather than null.
        @TypeConverter
        @JvmStatic
        fun longListFromString(string: String?): List<Long> =
            string?.split(",")?.mapNotNull { it.toLongOrNull() } ?: listOf()

        // A null list stays null, and [1, 2] becomes "1,2".
        @TypeConverter
        @JvmStatic
        fun longListToString(list: List<Long>?): String? =
            list?.joinToString(",")

        // The LinkedHashSet keeps first-seen order and drops repeats, so "3,1,3" gives {3, 1}.
        // Non-numeric pieces and a null column are handled as in longListFromString.
        @TypeConverter
        @JvmStatic
        fun longSetFromString(string: String?): LinkedHashSet<Long> =
            LinkedHashSet(string?.split(",")?.mapNotNull { it.toLongOrNull() } ?: listOf())

        @TypeConverter
        @JvmStatic
        fun longSetToString(set: LinkedHashSet<Long>?): String? =
            set?.joinToString(",")

        // The split keeps empty pieces: "a,,b" gives ["a", "", "b"]. Values that contain a comma
        // come back split into several entries.
        @TypeConverter
        @JvmStatic
        fun stringListFromString(string: String?): List<String> =
            string?.split(",") ?: listOf()

        @TypeConverter
        @JvmStatic
        fun stringListToString(list: List<String>?): String? =
            list?.joinToString(",")

        // A null column stays null. For other text, null is passed as the default, so an unknown
        // name can also read back as null.
        @TypeConverter
        @JvmStatic
        fun odometerSourceFromString(string: String?): OdometerSource? =
            string?.let { EnumUtils.getEnum(OdometerSource::class.java, string, null) }

        // Treats null and unknown text the same way as odometerSourceFromString.
        @TypeConverter
        @JvmStatic
        fun odometerUnitFromString(string: String?): OdometerUnits? =
            string?.let { EnumUtils.getEnum(OdometerUnits::class.java, string, null) }

        @TypeConverter
        @JvmStatic
        fun odometerSourceToString(source: OdometerSource?): String? = source?.name

        @TypeConverter
        @JvmStatic
        fun recordStatusToString(status: RecordStatus?): String? = status?.name

        @TypeConverter
        @JvmStatic
        fun recordOriginToString(origin: RecordOrigin?): String? = origin?.name

        // Active is passed as the default, so the return type is non-null.
        @TypeConverter
        @JvmStatic
        fun recordStatusFromString(string: String?): RecordStatus =
            EnumUtils.getEnum(RecordStatus::class.java, string, RecordStatus.Active)

        // Driver is passed as the default.
        @TypeConverter
        @JvmStatic
        fun recordOriginFromString(string: String?): RecordOrigin =
            EnumUtils.getEnum(RecordOrigin::class.java, string, RecordOrigin.Driver)

        // ELD is passed as the default.
        @TypeConverter
        @JvmStatic
        fun regulationModeFromString(string: String?): RegulationMode =
            EnumUtils.getEnum(RegulationMode::class.java, string, RegulationMode.ELD)

        @TypeConverter
        @JvmStatic
        fun regulationModeToString(mode: RegulationMode?): String? =
            mode?.name

        // Vehicle is passed as the default. There is no matching writer in this class.
        @TypeConverter
        @JvmStatic
        fun assetTypeFromString(string: String?): AssetType =
            EnumUtils.getEnum(AssetType::class.java, string, AssetType.Vehicle)

        // Parsing is left entirely to the toROperatingZone extension; only null is handled here.
        @TypeConverter
        @JvmStatic
        fun operatingZoneFromString(string: String?): ROperatingZone? =
            string?.toROperatingZone()

        @TypeConverter
        @JvmStatic
        fun restStateToString(state: RestState?): String? =
            state?.name

        // NONE is passed as the default.
        @TypeConverter
        @JvmStatic
        fun restStateFromString(string: String?): RestState =
            EnumUtils.getEnum(RestState::class.java, string, RestState.NONE)

        // Works like enabledFeaturesFromString: unknown names are logged under User's tag and
        // skipped, and an empty column reads back as an empty set.
        @TypeConverter
        @JvmStatic
        fun userPermissionsFromString(string: String): Set<UserPermission> =
            string.split(",").mapNotNull {
                val tag = User.Companion.getTAG()
                try {
                    UserPermission.valueOf(it)
                } catch (e: IllegalArgumentException) {
                    Timber.tag(tag).w(e, "Invalid UserPermission: $it")
                    null
                }
            }.toMutableSet()

        @TypeConverter
        @JvmStatic
        fun userPermissionsToString(value: Set<UserPermission>): String =
            value.joinToString(separator = ",")

        // UUID.fromString throws IllegalArgumentException on malformed text; this is not caught.
        @TypeConverter
        @JvmStatic
        fun uuidFromString(string: String?): UUID? =
            string?.let { UUID.fromString(it) }

        @TypeConverter
        @JvmStatic
        fun uuidToString(uuid: UUID?): String? =
            uuid?.toString()

        // Stores the zone's ID, such as "Europe/Paris". The cast requires a KotlinxTimeZone.
        @TypeConverter
        @JvmStatic
        fun timeZoneToString(zone: RTimeZone?): String? =
            zone?.let { (zone as KotlinxTimeZone).inner.id }

        // EITHER_DEVICE is passed as the default.
        @TypeConverter
        @JvmStatic
        fun gpsSourceFromString(string: String?): GpsSource =
            EnumUtils.getEnum(GpsSource::class.java, string, GpsSource.EITHER_DEVICE)

        @TypeConverter
        @JvmStatic
        fun gpsSourceToString(source: GpsSource?): String? =
            source?.name

        // A null column reads back as an empty set. All other text is handed to
        // RHosExceptionExtensions.parseException.
        @TypeConverter
        @JvmStatic
        fun hosExceptionsFromString(string: String?): Set<RHosException> =
            string?.let { RHosExceptionExtensions.parseException(it) } ?: setOf()

        // Writes "" rather than null for a null set, so the column always receives a non-null
        // value.
        @TypeConverter
        @JvmStatic
        fun hosExceptionsToString(set: Set<RHosException>?): String =
            set?.let { RHosExceptionExtensions.writeException(it) } ?: ""

        // Null is passed as the default, so both a null column and an unknown name can read back
        // as null.
        @TypeConverter
        @JvmStatic
        fun stateFromString(string: String?): RStateCountry? =
            string?.let { EnumUtils.getEnum(RStateCountry::class.java, string, null) }

        @TypeConverter
        @JvmStatic
        fun stateToString(country: RStateCountry?): String? =
            country?.name

    }
}
