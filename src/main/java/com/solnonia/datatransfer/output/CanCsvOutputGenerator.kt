/*
 * Writes the Canadian form of the ELD CSV data transfer file into the shared outputStringBuilder
 * of CsvOutputGenerator, one segment after another in the order generateDataOutput calls them.
 * Every row written here is followed by a comma, its line data check value and a line break. Each
 * segment returns the sum of its line check values, and generateDataOutput totals these into the
 * file data check it writes last. Event rows come from dataModel.driverHistoryList and, in some
 * segments, also from unidentifiedDriverHistoryList. Vehicles are turned into order numbers
 * through cmvHolder and users through the userOrderNumbers map. The annotation segment asks
 * getAllAnnotations for each event's texts, which also walks back through earlier time-ordered
 * events to pick up remark and exception events.
 */
package com.solnonia.datatransfer.output

import com.solnonia.hos.util.HosGlobals
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hos.model.impl.isEditRequest
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.AgriculturalOperations
import com.solnonia.hosrules.model.AssumeRoleAsActiveDriver
import com.solnonia.hosrules.model.CanAdlHoursOption2
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.ClearYM
import com.solnonia.hosrules.model.Deferral
import com.solnonia.hosrules.model.ExcludeDriveTime
import com.solnonia.hosrules.model.Intermediate
import com.solnonia.hosrules.model.Power
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.PowerOnRP
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RemoveRoleAsActiveDriver
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.model.StateOfEmergency
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.KotlinxTimeZone
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.EquipmentUtil
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import com.solnonia.hosrules.extensions.isCanCycleType
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.extensions.isRemark
import com.solnonia.hosrules.model.isActive
import com.solnonia.hosrules.time.PeriodFormatterBuilder

/**
 * Keeps dataModel and devicePrefs as fields for its own segment writers; equipmentUtil is only
 * handed to the base class.
 */
class CanCsvOutputGenerator(
    private val dataModel: CanDataModel,
    private val devicePrefs: VtDevicePreferences,
    equipmentUtil: EquipmentUtil
) : CsvOutputGenerator(dataModel, devicePrefs, equipmentUtil, true) {

    /**
     * Heading texts for the overridden segment writers; each writer calls writeCsvHeader before
     * its loop, so a segment with no matching events still gets its heading call.
     */
    override val certificationListHeading = "Driver's Certification/Recertification Events:"
    override val cmvPowerUpShutDownHeading = "CMV's Engine Power-Up and Shut Down Events:"
    override val loginLogoutListHeading = "ELD Login/Logout Events:"
    override val unidentifiedDriverEventsHeading = "Unidentified Driver Profile Events:"
    /**
     * Headings for the four segments that only this format has; generateDataOutput writes them
     * inline after the unidentified driver segment.
     */
    private val offDutyDeferralEventsHeading = "Off-Duty Time Deferral Events:"
    private val driverCycleChangeHeading = "Change in Driver's Cycle Events:"
    private val changeInOperatingZoneHeading = "Change in Operating Zone Events:"
    private val addtlHoursNotRecordedHeading = "Additional Hours not recorded Events:"

    /**
     * Segment order is fixed because every writer appends to the same string builder, so
     * reordering these calls reorders the file. writeCount must collect every segment's return
     * value, including the inline segments below, before the file data check is written from it.
     */
    override fun generateDataOutput() {
        val lineSeparator = NEW_LINE_SEPARATOR
        val separator = COMMA_DELIMITER
        // cmvHolder gives the vehicle order number for an asset id and VIN.
        val vehicleInfoMap = cmvHolder
        var writeCount = 0

        writeCount += writeFileHeaderSegment()
        writeCount += writeUserListSegment()
        writeCount += writeCMVListSegment()
        writeCount += writeEventListSegment()
        writeCount += writeEventAnnotationSegment()
        writeCount += writeEventCertificationsSegment()
        writeCount += writeMalfunctionAndDiagnosticEvents(true)
        writeCount += writeLoginLogoutEvents(true)
        writeCount += writeCMVEnginePowerUpAndShutDownActivity()
        writeCount += writeEventsForUnidentifiedDriver()

        // userOrderMap maps a user server id to a pair whose first value is written as the user
        // order number column.
        val stringBuilder = this.outputStringBuilder
        val userOrderMap = this.userOrderNumbers
        var offDutyWriteCount = 0
        // Off-duty deferral segment: one row per Deferral event, in driverHistoryList order, with
        // the deferred time as the last column.
        writeCsvHeader(offDutyDeferralEventsHeading)
        val driverListForOffDuty = dataModel.driverHistoryList
        val defaultTimezoneForOffDuty = dataModel.timezone
        for (driverHistory in driverListForOffDuty) {
            val eventTypePower = driverHistory.eventType
            val eventCode = eventTypePower.code
            if (eventTypePower !is Deferral) {
                continue
            }
            val vehicleOrderNum = vehicleInfoMap.getOrderNumberOf(driverHistory.vehicleAssetId, driverHistory.vin)
            // For edit requests the row is attributed to the user who requested the change,
            // otherwise to the event's own user. If that user is not in the map, the event's own
            // user is used, and if neither is there, the first map entry is used; values.first()
            // throws NoSuchElementException when the map is empty.
            val originAssetId = if (driverHistory.recordOrigin.isEditRequest()) driverHistory.changeRequestedBy else driverHistory.userServerId
            val userInfoPair = userOrderMap[driverHistory.userServerId] ?: userOrderMap.values.first()
            val changeRequestInfo = userOrderMap[originAssetId] ?: userInfoPair
            val userOrderNum = changeRequestInfo.first
            // The range check is inclusive, so exactly zero and exactly two hours are both
            // printed; anything outside it, including a negative value, becomes an empty column.
            val deferralDuration = driverHistory.canOffDutyTimeDeferred
            // Deferred time is only reported for values between zero and two hours
            val formattedDuration = if (deferralDuration in RDays.ZERO..RDuration(7_200_000L)) {
                // Hours and minutes print as two digits each with no separator, so a deferral of 1
                // h 5 min becomes "0105" and zero becomes "0000".
                PeriodFormatterBuilder()
                    .printZeroAlways().minimumPrintedDigits(2).appendHours()
                    .printZeroAlways().minimumPrintedDigits(2).appendMinutes()
                    .toFormatter().print(deferralDuration.toPeriod())
            } else {
                ""
            }
            // Only the low 16 bits of the sequence id are written, in uppercase hex: 65578
            // (0x1002A) becomes "2A". A null id gives the Int 0, which toString turns into "0".
            val seqIdText = driverHistory.eventSequenceIdentifier?.let { String.format(Locale.US, "%X", it and 0x0000FFFF) } ?: 0
            val values = mutableListOf<String>()
            // Column order is sequence id, record status, record origin, event type, event code,
            // date, time, vehicle order, user order, the event code again, then the formatted
            // deferral.
            values.add(seqIdText.toString())
            values.add(driverHistory.recordStatus.code.toString())
            values.add(driverHistory.recordOrigin.code.toString())
            values.add(driverHistory.eventType.type.toString())
            values.add(eventCode.toString())
            values.add(driverHistory.eventTime.withZone(defaultTimezoneForOffDuty).toString("MMddyy"))
            values.add(driverHistory.eventTime.withZone(defaultTimezoneForOffDuty).toString("HHmmss"))
            values.add(vehicleOrderNum.toString())
            values.add(userOrderNum.toString())
            values.add(eventCode.toString())
            values.add(formattedDuration)
            // writeCsvData appends the fields and returns this row's line check value; the comma,
            // the check value and the line break follow, and the value is added to the segment
            // total.
            val lineCheckValue = writeCsvData(*values.toTypedArray())
            stringBuilder.append(separator)
            writeLineDataCheckValue(lineCheckValue)
            stringBuilder.append(lineSeparator)
            offDutyWriteCount += lineCheckValue
        }
        writeCount += offDutyWriteCount

        var cycleChangeCount = 0
        // Cycle change segment: one row per event type for which isCanCycleType holds, with the
        // same origin-user lookup as the deferral rows.
        writeCsvHeader(driverCycleChangeHeading)
        val driverHistoryForCycle = dataModel.driverHistoryList
        val timezoneForCycle = dataModel.timezone
        for (driverHistory in driverHistoryForCycle) {
            val eventTypePower = driverHistory.eventType
            val eventCode = eventTypePower.code
            if (!eventTypePower.isCanCycleType) continue
            val vehicleOrderNum = vehicleInfoMap.getOrderNumberOf(driverHistory.vehicleAssetId, driverHistory.vin)
            val originAssetId = if (driverHistory.recordOrigin.isEditRequest()) driverHistory.changeRequestedBy else driverHistory.userServerId
            val userInfoPair = userOrderMap[driverHistory.userServerId] ?: userOrderMap.values.first()
            val changeRequestInfo = userOrderMap[originAssetId] ?: userInfoPair
            val userOrderNum = changeRequestInfo.first
            // Event code 1 is written as 7 and code 2 as 14 in the last column. Any other code
            // throws InvalidPropertyException, which ends the whole generateDataOutput run
            // partway, with the earlier segments already appended to the builder.
            val newIntValueCode = when (eventCode) {
                1 -> 7
                2 -> 14
                else -> throw InvalidPropertyException(ErrorCode.InvalidProperty, "Invalid cycle Code passed")
            }
            val seqIdText = driverHistory.eventSequenceIdentifier?.let { String.format(Locale.US, "%X", it and 0x0000FFFF) } ?: 0
            val values = mutableListOf<String>()
            values.add(seqIdText.toString())
            values.add(driverHistory.recordStatus.code.toString())
            values.add(driverHistory.recordOrigin.code.toString())
            values.add(driverHistory.eventType.type.toString())
            values.add(eventCode.toString())
            values.add(driverHistory.eventTime.withZone(timezoneForCycle).toString("MMddyy"))
            values.add(driverHistory.eventTime.withZone(timezoneForCycle).toString("HHmmss"))
            values.add(vehicleOrderNum.toString())
            values.add(userOrderNum.toString())
            values.add(newIntValueCode.toString())
            val lineCheckValue = writeCsvData(*values.toTypedArray())
            stringBuilder.append(separator)
            writeLineDataCheckValue(lineCheckValue)
            stringBuilder.append(lineSeparator)
            cycleChangeCount += lineCheckValue
        }
        writeCount += cycleChangeCount

        var zoneChangeCount = 0
        // The zone change segment reuses the cycle segment's driver history list and time zone,
        // and writes rows for CanNorthZone, CanSouthZone and USAZone events only.
        writeCsvHeader(changeInOperatingZoneHeading)

        for (driverHistoryItem in driverHistoryForCycle) {
            val eventTypePower = driverHistoryItem.eventType
            val eventCode = eventTypePower.code
            if (eventTypePower !is CanNorthZone && eventTypePower !is CanSouthZone && eventTypePower !is USAZone) {
                continue
            }
            val vehicleOrderNumber = vehicleInfoMap.getOrderNumberOf(driverHistoryItem.vehicleAssetId, driverHistoryItem.vin)
            val originAssetId = if (driverHistoryItem.recordOrigin.isEditRequest()) driverHistoryItem.changeRequestedBy else driverHistoryItem.userServerId
            val userInfoPair = userOrderMap[driverHistoryItem.userServerId] ?: userOrderMap.values.first()
            val changeRequestInfo = userOrderMap[originAssetId] ?: userInfoPair

            val userOrderNum = changeRequestInfo.first
            val values = mutableListOf<String>()
            // Unlike the deferral and cycle rows, this row formats the sequence id through
            // HosDataFormatter. It also adds latitude, longitude and distance since the last valid
            // location between the time and the vehicle order number.
            values.add(HosDataFormatter.formatSequenceIdNumber(driverHistoryItem.eventSequenceIdentifier))
            values.add(driverHistoryItem.recordStatus.code.toString())
            values.add(driverHistoryItem.recordOrigin.code.toString())
            values.add(driverHistoryItem.eventType.type.toString())
            values.add(eventCode.toString())
            values.add(driverHistoryItem.eventTime.withZone(timezoneForCycle).toString("MMddyy"))
            values.add(driverHistoryItem.eventTime.withZone(timezoneForCycle).toString("HHmmss"))
            values.add(HosDataFormatter.formatLatLonValue(driverHistoryItem.latitude))
            values.add(HosDataFormatter.formatLatLonValue(driverHistoryItem.longitude))
            values.add(HosDataFormatter.formatDistanceSinceLastValidLocationKm(driverHistoryItem.distanceLastGpsKm))
            values.add(vehicleOrderNumber.toString())
            values.add(userOrderNum.toString())
            values.add(eventCode.toString())

            val lineCheckValue = writeCsvData(*values.toTypedArray())
            stringBuilder.append(separator)
            writeLineDataCheckValue(lineCheckValue)
            stringBuilder.append(lineSeparator)
            zoneChangeCount += lineCheckValue
        }
        writeCount += zoneChangeCount

        var adlHoursWriteCount = 0
        // Additional hours segment: one row per CanAdlHoursOption2 event.
        writeCsvHeader(addtlHoursNotRecordedHeading)
        // As in the deferral formatter, printZeroAlways is set before hours and minutes. Both parts
        // are two digits with no separator, so 10 h 30 min prints "1030".
        val minuteFormat = PeriodFormatterBuilder()
            .printZeroAlways().minimumPrintedDigits(2).appendHours()
            .printZeroAlways().minimumPrintedDigits(2).appendMinutes()
            .toFormatter()
        val defaultDriverHistory = dataModel.driverHistoryList
        val defaultTimezone = dataModel.timezone
        for (history in defaultDriverHistory) {
            val power = history.eventType
            if (power is CanAdlHoursOption2) {
                val vehicleOrderNum = vehicleInfoMap.getOrderNumberOf(history.vehicleAssetId, history.vin)
                val originAssetId = if (history.recordOrigin.isEditRequest()) history.changeRequestedBy else history.userServerId
                val userInfoPair = userOrderMap[history.userServerId] ?: userOrderMap.values.first()
                val changeRequestInfo = userOrderMap[originAssetId] ?: userInfoPair
                val userOrderNum = changeRequestInfo.first
                // The off-duty total is off-duty plus sleeper time, and the on-duty total is
                // driving plus on-duty time; driving 6 h 15 min plus on duty 1 h 50 min prints
                // "0805". When canAdlHoursOffDuty or canAdlHoursDriving is null, the safe call
                // leaves the total null, and a null entry goes to writeCsvData.
                val totalDurationOff = history.canAdlHoursOffDuty?.plus(history.canAdlHoursSleeper)?.toPeriod()
                val totalDurationOn = history.canAdlHoursDriving?.plus(history.canAdlHoursOnDuty)?.toPeriod()
                val seqIdText = history.eventSequenceIdentifier?.let { String.format(Locale.US, "%X", it and 0x0000FFFF) } ?: 0
                val values = mutableListOf<String?>()
                values.add(seqIdText.toString())
                values.add(history.recordStatus.code.toString())
                values.add(history.recordOrigin.code.toString())
                values.add(history.eventType.type.toString())
                values.add(power.code.toString())
                values.add(history.eventTime.withZone(defaultTimezone).toString("MMddyy"))
                // The date column comes from the event time, while the two time columns hold the
                // work shift start and end; a null shift time gives a null entry.
                values.add(history.canAdlHoursWorkShiftStart?.withZone(defaultTimezone)?.toString("HHmmss"))
                values.add(history.canAdlHoursWorkShiftEnd?.withZone(defaultTimezone)?.toString("HHmmss"))
                values.add(totalDurationOff?.let { minuteFormat.print(it) })
                values.add(totalDurationOn?.let { minuteFormat.print(it) })
                values.add(vehicleOrderNum.toString())
                values.add(userOrderNum.toString())

                val lineCheckValue = writeCsvData(*values.toTypedArray())
                stringBuilder.append(separator)
                writeLineDataCheckValue(lineCheckValue)
                stringBuilder.append(lineSeparator)
                adlHoursWriteCount += lineCheckValue
            }
        }
        writeCount += adlHoursWriteCount
        // The total covers every segment, the four inline ones included, and is the input to the
        // file data check value.
        writeFileDataCheckValue(writeCount)
    }

    /**
     * Collects the annotation texts for one event: its cleaned note and edit reason, and, unless
     * the username marks an unidentified driver account, texts built from remark and exception
     * events that directly precede it. index is the event's position in the combined identified
     * and unidentified list sorted by time, event type and event code. Blank texts are dropped
     * before returning.
     */
    override fun getAllAnnotations(index: Int, driverHistory: DriverHistory): ArrayList<AnnotationDataModel> {
        val mutableAnnotationDataModelList = arrayListOf<AnnotationDataModel>()
        // The note loses "Automatic Transition", then every hyphen, with trims in between, so
        // "Automatic Transition - Driving" becomes "Driving". Hyphens inside words are removed
        // too.
        driverHistory.note.replace("Automatic Transition", "", false)
            .trim()
            .replace("-", "", false)
            .trim().run {
                when {
                    // Texts over 60 characters are cut at a word boundary by
                    // trimToSixtyCharacters; shorter ones are kept whole, and an empty one is
                    // removed by the final blank filter.
                    length > 60 -> {
                        mutableAnnotationDataModelList.add(
                            AnnotationDataModel(
                                trimToSixtyCharacters(this),
                                driverHistory.modifiedAt
                            )
                        )
                    }
                    else -> {
                        if (driverHistory.eventSequenceIdentifier != null || driverHistory.eventSequenceIdentifier == null && driverHistory.eventSequenceIdentifier != 0L) {
                            mutableAnnotationDataModelList.add(AnnotationDataModel(this, driverHistory.modifiedAt))
                        }
                    }
                }
            }
        // The edit reason gets the same hyphen removal and trimming, without the "Automatic
        // Transition" removal.
        driverHistory.editReason.replace("-", "", false).trim().run {
            when {
                length > 60 -> {
                    mutableAnnotationDataModelList.add(
                        AnnotationDataModel(
                            trimToSixtyCharacters(this),
                            driverHistory.modifiedAt
                        )
                    )
                }
                else -> {
                    if (driverHistory.eventSequenceIdentifier != null || driverHistory.eventSequenceIdentifier == null && driverHistory.eventSequenceIdentifier != 0L) {
                        mutableAnnotationDataModelList.add(AnnotationDataModel(this, driverHistory.modifiedAt))
                    }
                }
            }
        }

        // For an unidentified driver account, only the event's own note and edit reason are
        // returned, and earlier events are not looked at.
        if (driverHistory.username.contains("@unidentifieddriver.com")) {
            return mutableAnnotationDataModelList.filterTo(ArrayList()) { it.annotation.isNotBlank() }
        }
        // The combined list and sort keys must match timeOrderedList in
        // writeEventAnnotationSegment so that index points at this event; sortedWith is stable, so
        // events with equal keys keep the same relative order in both. slice(index - 1 downTo 0)
        // yields the earlier events nearest first. For index 0, or -1 when the caller found no
        // match, the progression is empty and no earlier events are read.
        val list = dataModel.run {
            (driverHistoryList + unidentifiedDriverHistoryList)
                .sortedWith(compareBy({ it.eventTime }, { it.eventType.type }, { it.eventType.code }))
                .slice(index - 1 downTo 0)
        }
        // Walk back through the events preceding this one until the previous duty status event
        val previousEvents = arrayListOf<DriverHistory>()

        // The walk stops at the nearest earlier duty status, Intermediate or isPcOrYmType event,
        // so only events between that one and this event are considered.
        for (driverHistoryModel in list) {
            if (driverHistoryModel.isDutyStatus ||
                driverHistoryModel.eventType is Intermediate ||
                driverHistoryModel.eventType.isPcOrYmType
            ) break
            else if (driverHistoryModel.eventSequenceIdentifier == null && driverHistoryModel.eventSequenceIdentifier == 0L) break
            else previousEvents.add(driverHistoryModel)
        }
        // Of those events, remarks and the listed exception and role events are kept.
        // ExcludeDriveTime is kept unless its record origin code is 1, and
        // RemoveRoleAsActiveDriver only while its record status is active.
        val extendedDriverHistoryModel = arrayListOf<DriverHistory>()
        for (element in previousEvents) {
            val eventType = element.eventType
            val include = when {
                eventType.isRemark -> true
                eventType is ExcludeDriveTime && element.recordOrigin.code != 1 -> true
                eventType is AgriculturalOperations ||
                    eventType is StateOfEmergency ||
                    eventType is AddedException ||
                    eventType is RemovedException ||
                    eventType is AssumeRoleAsActiveDriver -> true
                eventType is RemoveRoleAsActiveDriver -> element.recordStatus.isActive
                else -> false
            }
            if (include) extendedDriverHistoryModel.add(element)
        }

        for (full in extendedDriverHistoryModel) {
            when {
                // Each ExcludeDriveTime event adds two annotations: a sentence with its start and
                // end time, and "Reason " followed by its edit reason. The fixed tail of the
                // sentence alone is 77 characters, so trimToSixtyCharacters always cuts it to its
                // leading words.
                full.eventType is ExcludeDriveTime -> {
                    ("Driving between ${
                    DateTimeUtil.formatHhMm(
                        full.eventTime,
                        false
                    )
                    } and ${DateTimeUtil.formatHhMm(full.endTimestamp, false)} " +
                            "marked incorrect by driver. It should not be counted against their drive time").let {
                                val requestedReason = "Reason ${full.editReason}"
                                mutableAnnotationDataModelList.add(
                                    AnnotationDataModel(
                                        trimToSixtyCharacters(it),
                                        full.modifiedAt
                                    )
                                )
                                mutableAnnotationDataModelList.add(
                                    AnnotationDataModel(
                                        trimToSixtyCharacters(
                                            requestedReason
                                        ), full.modifiedAt
                                    )
                                )
                            }
                }
                else -> {
                    "${full.note} at ${DateTimeUtil.formatHhMm(full.eventTime, false)}".let {
                        // Every other kept event adds its note, followed by " at " and the event
                        // time, cut to 60 characters.
                        mutableAnnotationDataModelList.add(
                            AnnotationDataModel(
                                trimToSixtyCharacters(
                                    it
                                ), full.modifiedAt
                            )
                        )
                    }
                }

            }
        }
        // Blank texts are dropped here, such as a note that was only "Automatic Transition" and
        // became empty after cleaning.
        return mutableAnnotationDataModelList.filterTo(ArrayList()) { it.annotation.isNotBlank() }
    }

    /**
     * Writes one row per Power event from identified and unidentified histories together, in time,
     * event type and event code order. These rows carry no user or vehicle order number. The unit
     * number comes from the vehicle list entry with the same asset id and is formatted from null
     * when no entry matches.
     */
    override fun writeCMVEnginePowerUpAndShutDownActivity(): Int {
        val separator = COMMA_DELIMITER
        val lineSeparator = NEW_LINE_SEPARATOR

        val stringBuilder = this.outputStringBuilder
        writeCsvHeader(cmvPowerUpShutDownHeading)
        var writeCount = 0
        val defaultDriverHistory = dataModel.driverHistoryList
        val defaultTimeZone = dataModel.timezone
        defaultDriverHistory.plus(dataModel.unidentifiedDriverHistoryList)
            .sortedWith(
                compareBy({ it.eventTime }, { it.eventType.type }, { it.eventType.code })
            )
            .forEach {
                val eventType = it.eventType
                if (eventType !is Power) return@forEach

                val cmvModel =
                    cmvHolder.dataTransferVehicleList.firstOrNull { vehModel -> vehModel.assetId == it.vehicleAssetId }
                // A VIN that begins with a hyphen is written as an empty field.
                val vin = if (it.vin.startsWith("-")) "" else it.vin

                // The last field is the trailer numbers, capped at their first 32 characters.
                writeCount += writeCsvData(
                    HosDataFormatter.formatSequenceIdNumber(it.eventSequenceIdentifier),
                    it.eventType.code.toString(),
                    it.eventTime.withZone(defaultTimeZone).toString("MMddyy"),
                    it.eventTime.withZone(defaultTimeZone).toString("HHmmss"),
                    HosDataFormatter.formatTotalWholeVehicleKm(it.odometerKm),
                    HosDataFormatter.formatTotalEngineHours(it.engineHours, false),
                    HosDataFormatter.formatLatLonValue(it.latitude),
                    HosDataFormatter.formatLatLonValue(it.longitude),
                    HosDataFormatter.formatCmvUnitNumber(cmvModel?.name),
                    vin,
                    it.trailerNumbers?.run { if (length > 32) subSequence(0, 32).toString() else this }
                ).also { lineCheckValue ->
                    stringBuilder.append(separator)
                    writeLineDataCheckValue(lineCheckValue)
                    stringBuilder.append(lineSeparator)
                }
            }
        return writeCount
    }


    /**
     * Writes annotation rows for identified and unidentified events together, one row per
     * annotation text. An event with no annotations but a manual-entry position gets a single row
     * with an empty annotation.
     */
    override fun writeEventAnnotationSegment(): Int {
        val lineSeparator = NEW_LINE_SEPARATOR
        val separator = COMMA_DELIMITER
        val userOrderMap = this.userOrderNumbers
        val stringBuilder = this.outputStringBuilder
        writeCsvHeader(annotationListHeading)
        var writeCount = 0
        val defaultDriverHistory = dataModel.driverHistoryList
        val defaultTimeZone = dataModel.timezone
        // Sorted by sequence id, with null ids first, then by time. getAllAnnotations receives
        // positions in time order.
        val allHistories = defaultDriverHistory.plus(dataModel.unidentifiedDriverHistoryList)
        val timeOrderedList = allHistories
            .sortedWith(compareBy({ it.eventTime }, { it.eventType.type }, { it.eventType.code }))
        val list = allHistories
            .sortedWith(
                compareBy(
                    { it.eventSequenceIdentifier },
                    { it.eventTime })
            ).toList()
        for (index in list.indices) {
            val historyCopy = list[index].copy()
            // No annotation row is written for events at the epoch, events with an id of zero or
            // less, Certify, ClearPC and ClearYM events, or anything other than duty status,
            // Intermediate or isPcOrYmType events.
            if (historyCopy.eventTime.isEqual(RDateTime.EPOCH) ||
                historyCopy.id <= 0 ||
                historyCopy.eventType is Certify ||
                historyCopy.eventType is ClearPC ||
                historyCopy.eventType is ClearYM ||
                !(historyCopy.isDutyStatus || historyCopy.eventType is Intermediate || historyCopy.eventType.isPcOrYmType)
            ) continue

            // indexOfFirst with === finds the same object, not an equal one, in timeOrderedList,
            // so events with equal fields still get their own positions. The copy is passed as the
            // event, while the index comes from the list entry itself.
            val annotations = getAllAnnotations(timeOrderedList.indexOfFirst { it === list[index] }, historyCopy)
            when {
                // A row is written when there are annotations, or when either coordinate equals
                // HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY; any other event is skipped.
                annotations.isNotEmpty() || historyCopy.latitude == HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY || historyCopy.longitude == HosGlobals.POSITION_COMPLIANCE_M_MANUAL_ENTRY -> {
                    val originAssetId = if (historyCopy.recordOrigin.isEditRequest()) historyCopy.changeRequestedBy else historyCopy.userServerId
                    val userInfoPair = userOrderMap[historyCopy.userServerId] ?: userOrderMap.values.first()
                    val changeRequestInfo = userOrderMap[originAssetId] ?: userInfoPair
                    // The user column holds the second value of the user pair, found with the same
                    // origin lookup and fallbacks as in the other segments.
                    val second = changeRequestInfo.second

                    when {
                        // Each annotation gets its own row with its own modifiedAt; a null
                        // modifiedAt leaves both the edit date and the edit time empty.
                        annotations.isNotEmpty() -> {
                            annotations.forEach { annotationModel ->
                                writeCount += writeCsvData(
                                    HosDataFormatter.formatSequenceIdNumber(historyCopy.eventSequenceIdentifier),
                                    second,
                                    HosDataFormatter.formatCommentsOrAnnotation(annotationModel.annotation),
                                    historyCopy.eventTime.withZone(defaultTimeZone).toString("MMddyy"),
                                    historyCopy.eventTime.withZone(defaultTimeZone).toString("HHmmss"),
                                    HosDataFormatter.formatDriverLocationDescription(historyCopy.location),
                                    annotationModel.modifiedAt?.withZone(defaultTimeZone)?.toString("MMddyy") ?: "",
                                    annotationModel.modifiedAt?.withZone(defaultTimeZone)?.toString("HHmmss") ?: ""
                                ).also {
                                    stringBuilder.append(separator)
                                    writeLineDataCheckValue(it)
                                    stringBuilder.append(lineSeparator)
                                }
                            }
                        }
                        else -> {
                            // With no annotations, the row has an empty annotation field and uses
                            // the event's own modifiedAt.
                            writeCount += writeCsvData(
                                HosDataFormatter.formatSequenceIdNumber(
                                    historyCopy.eventSequenceIdentifier
                                ),
                                second.toString(),
                                "",
                                historyCopy.eventTime.withZone(defaultTimeZone).toString("MMddyy"),
                                historyCopy.eventTime.withZone(defaultTimeZone).toString("HHmmss"),
                                HosDataFormatter.formatDriverLocationDescription(historyCopy.location),
                                historyCopy.modifiedAt?.withZone(defaultTimeZone)?.toString("MMddyy") ?: "",
                                historyCopy.modifiedAt?.withZone(defaultTimeZone)?.toString("HHmmss") ?: ""
                            ).also {
                                stringBuilder.append(separator)
                                writeLineDataCheckValue(it)
                                stringBuilder.append(lineSeparator)
                            }
                        }
                    }
                }
            }
        }
        return writeCount
    }

    /**
     * Writes the ELD event list from identified driver history only, in list order, keeping duty
     * status, Intermediate and isPcOrYmType events.
     */
    override fun writeEventListSegment(): Int {
        val vehicleInfoMap = cmvHolder
        val userOrderMap = this.userOrderNumbers
        val separator = COMMA_DELIMITER
        val lineSeparator = NEW_LINE_SEPARATOR
        val stringBuilder = this.outputStringBuilder
        writeCsvHeader(eldEventListHeading)
        var writeCount = 0

        for (driverHistory in dataModel.driverHistoryList) {
            if (!driverHistory.isDutyStatus && driverHistory.eventType !is Intermediate && !driverHistory.eventType.isPcOrYmType) continue
            // Same origin-user resolution and fallbacks as in generateDataOutput.
            val originAssetId = if (driverHistory.recordOrigin.isEditRequest()) driverHistory.changeRequestedBy else driverHistory.userServerId
            val userInfoPair = userOrderMap[driverHistory.userServerId] ?: userOrderMap.values.first()
            val changeRequestInfo = userOrderMap[originAssetId] ?: userInfoPair
            val userOrderNumber = changeRequestInfo.first
            val vehicleOrderNum = vehicleInfoMap.getOrderNumberOf(driverHistory.vehicleAssetId, driverHistory.vin)
            // The data check uses the event's own user (its map value, or the username when
            // unmapped), while the user order column uses the origin user resolved above. Vehicle
            // order numbers are treated as 1-based here: order 1 reads list position 0, and an
            // order with no matching entry gives an empty name.
            val eventDataCheck = dataCheck.calcEventDataCheck(
                driverHistory,
                null,
                false,
                RCountry.Canada,
                vehicleInfoMap.dataTransferVehicleList.getOrNull(vehicleOrderNum - 1)?.name ?: "",
                userOrderMap[driverHistory.userServerId]?.second ?: (driverHistory.username)
            )

            val wholeVehicleKm = HosDataFormatter.formatTotalWholeVehicleKm(driverHistory.odometerKm)
            writeCount += writeCsvData(
                HosDataFormatter.formatSequenceIdNumber(driverHistory.eventSequenceIdentifier),
                driverHistory.recordStatus.code.toString(),
                driverHistory.recordOrigin.code.toString(),
                driverHistory.eventType.type.toString(),
                driverHistory.eventType.code.toString(),
                driverHistory.eventTime.withZone(dataModel.timezone).toString("MMddyy"),
                driverHistory.eventTime.withZone(dataModel.timezone).toString("HHmmss"),
                HosDataFormatter.formatAccumulatedWholeVehicleKm(driverHistory.accumulatedOdometerKm),
                HosDataFormatter.formatElapsedEngineHoursForCcmta(driverHistory.elapsedEngineHours),
                wholeVehicleKm,
                HosDataFormatter.formatLatLonValue(driverHistory.latitude),
                HosDataFormatter.formatLatLonValue(driverHistory.longitude),
                HosDataFormatter.formatDistanceSinceLastValidLocationKm(driverHistory.distanceLastGpsKm),
                vehicleOrderNum.toString(),
                userOrderNumber.toString(),
                HosDataFormatter.formatMalDiagIndicator(
                    driverHistory.isMalfunctionIndicator
                ),
                HosDataFormatter.formatMalDiagIndicator(driverHistory.isDiagnosticIndicator),
                HosDataFormatter.formatEventDataCheckValue(eventDataCheck)
            ).also {
                stringBuilder.append(separator)
                writeLineDataCheckValue(it)
                stringBuilder.append(lineSeparator)
            }
        }
        return writeCount
    }

    /**
     * Writes the unidentified driver event list from duty status and Intermediate events only.
     * Distance and engine hours come from a power-on event when the record has none of its own.
     */
    override fun writeEventsForUnidentifiedDriver(): Int {
        val stringBuilder = this.outputStringBuilder
        val vehicleInfoMap = cmvHolder
        val separator = COMMA_DELIMITER
        val lineSeparator = NEW_LINE_SEPARATOR
        writeCsvHeader(unidentifiedDriverEventsHeading)
        var writeCount = 0
        val unidentifiedDriverHistories = dataModel.unidentifiedDriverHistoryList
        val defaultTimezone = dataModel.timezone

        // First power-on event at or after the first reported duty status; kept for all later events
        var powerOnEvent: DriverHistory? = null

        for (i in unidentifiedDriverHistories.indices) {
            val driverHistory = unidentifiedDriverHistories[i]
            if (!driverHistory.isDutyStatus && driverHistory.eventType !is Intermediate) continue

            var index: Int = i
            // The search starts at the current event and runs forward, ending as soon as a PowerOn
            // or PowerOnRP is found; after that it never runs again. While none has been found,
            // every qualifying event rescans from its own position to the end of the list.
            while (powerOnEvent == null && index < unidentifiedDriverHistories.size) {
                val currentEvent = unidentifiedDriverHistories[index]
                if (currentEvent.eventType is PowerOn || currentEvent.eventType is PowerOnRP) {
                    powerOnEvent = currentEvent
                }
                index += 1
            }

            // A positive accumulated distance is used as is. Otherwise the odometer difference
            // from the power-on event is used, floored at zero: 1250.0 km against a power-on at
            // 1200.0 km gives 50.0, and a power-on later in the list with a higher reading gives
            // 0.0.
            val eventDistance = when {
                driverHistory.accumulatedOdometerKm > 0.0 -> driverHistory.accumulatedOdometerKm
                powerOnEvent != null -> max(driverHistory.odometerKm - powerOnEvent.odometerKm, 0.0)
                else -> 0.0
            }

            // Engine hours follow the same rule, with RDays.ZERO as both the floor and the
            // fallback.
            val engineHours = when {
                driverHistory.elapsedEngineHours > RDays.ZERO -> driverHistory.elapsedEngineHours
                powerOnEvent != null -> maxOf(
                    driverHistory.engineHours.minus(powerOnEvent.engineHours),
                    RDays.ZERO
                )
                else -> RDays.ZERO
            }

            // calcEventDataCheck receives the power-on event found so far and the record's own
            // username, because these events are not looked up in userOrderNumbers.
            val vehicleOrderNumber = vehicleInfoMap.getOrderNumberOf(driverHistory.vehicleAssetId, driverHistory.vin)
            val eventDataCheck = dataCheck.calcEventDataCheck(
                driverHistory,
                powerOnEvent,
                false,
                RCountry.Canada,
                vehicleInfoMap.dataTransferVehicleList.getOrNull(vehicleOrderNumber - 1)?.name ?: "",
                driverHistory.username
            )

            // Unlike event list rows, these rows carry no whole-vehicle km column, no user order
            // number and no diagnostic indicator.
            writeCount += writeCsvData(
                HosDataFormatter.formatSequenceIdNumber(driverHistory.eventSequenceIdentifier),
                driverHistory.recordStatus.code.toString(),
                driverHistory.recordOrigin.code.toString(),
                driverHistory.eventType.type.toString(),
                driverHistory.eventType.code.toString(),
                driverHistory.eventTime.withZone(defaultTimezone).toString("MMddyy"),
                driverHistory.eventTime.withZone(defaultTimezone).toString("HHmmss"),
                HosDataFormatter.formatAccumulatedWholeVehicleKm(eventDistance),
                HosDataFormatter.formatElapsedEngineHoursForCcmta(engineHours),
                HosDataFormatter.formatLatLonValue(driverHistory.latitude),
                HosDataFormatter.formatLatLonValue(driverHistory.longitude),
                HosDataFormatter.formatDistanceSinceLastValidLocationKm(driverHistory.distanceLastGpsKm),
                vehicleOrderNumber.toString(),
                HosDataFormatter.formatMalDiagIndicator(driverHistory.isMalfunctionIndicator),
                HosDataFormatter.formatEventDataCheckValue(eventDataCheck)
            ).also {
                stringBuilder.append(separator)
                writeLineDataCheckValue(it)
                stringBuilder.append(lineSeparator)
            }
        }
        return writeCount
    }

    /**
     * Writes the header segment as seven rows: driver, co-driver, CMV, carrier, exemption flag,
     * current date with position and readings, and ELD identifiers with the file comment.
     */
    override fun writeFileHeaderSegment(): Int {
        val lineSeparator = NEW_LINE_SEPARATOR
        val separator = COMMA_DELIMITER
        val stringBuilder = this.outputStringBuilder
        val vehicleInfoMap = cmvHolder
        var writeCount = 0
        val driverHistories = dataModel.driverHistoryList
        val currentDateTime = dataModel.currentDateTime
        val timezone = dataModel.timezone

        writeCsvHeader(eldHeaderHeading)

        // The last name gets ", " and the trimmed suffix only when the suffix is not blank, so
        // "Doe" with " Jr " gives "Doe, Jr".
        writeCount += "${dataModel.driverLastName}${if (dataModel.driverSuffix.isNotBlank()) ", ${dataModel.driverSuffix.trim()}" else ""}".let {
            writeCsvData(
                it,
                dataModel.driverFirstName,
                dataModel.driverUsername,
                dataModel.driverLicenseIssuingState,
                dataModel.driverLicenseNumber
            )
        }
            .also {
                stringBuilder.append(separator)
                writeLineDataCheckValue(it)
                stringBuilder.append(lineSeparator)
            }

        // The co-driver id is the first id on the first event, in list order, that has any
        // co-driver ids. Without one, dataModel.coDriverServerId is used if set.
        var lastCoDriverServerId: Long =
            driverHistories.firstOrNull { it.coDriverUserIds.isNotEmpty() }?.coDriverUserIds?.get(0) ?: -1L
        if (lastCoDriverServerId < 0L) {
            dataModel.coDriverServerId?.let { lastCoDriverServerId = it }
        }

        // If no user has that server id, all three co-driver fields are empty.
        val coDriver = dataModel.users.firstOrNull { it.serverId == lastCoDriverServerId }
        writeCount += writeCsvData(
            coDriver?.lastName ?: "",
            coDriver?.firstName ?: "",
            coDriver?.email ?: ""
        )
            .also {
                stringBuilder.append(separator)
                writeLineDataCheckValue(it)
                stringBuilder.append(lineSeparator)
            }

        // The CMV in use when the file is made: the vehicle selected on the device
        val firstActiveVehicle = vehicleInfoMap.dataTransferVehicleList.firstOrNull { it.assetId == devicePrefs.assetIdFromSelectedVehicle }
        // Trailer numbers are joined with single spaces and "None" entries are left out, so
        // ["None", "T1", "T2"] gives "T1 T2".
        val trailerString = StringBuilder()
        for (trailer in dataModel.trailerNumbers) {
            when {
                trailerString.isNotEmpty() -> trailerString.append(" ")
            }
            when {
                trailer != "None" -> trailerString.append(trailer)
            }
        }
        // The CMV unit number is empty when no vehicle matches the selection, or when the name is
        // blank or equals the dummy none vehicle's name. Otherwise it is cut to its first 10
        // characters.
        val cmvName = firstActiveVehicle?.run {
            when {
                name?.isNotBlank() == true -> {
                    when {
                        this.name != EquipmentUtil.DUMMY_VEHICLE_NONE.name -> {
                            when {
                                this.name!!.length > 10 -> this.name!!.substring(0, 10)
                                else -> this.name
                            }
                        }
                        else -> ""
                    }
                }
                else -> ""
            }
        } ?: ""

        val vin = firstActiveVehicle?.vin ?: ""
        // Leading and trailing characters up to the space code are removed before the 32-character
        // cap is applied.
        val tictTrailerIdentifier = trailerString.toString().trim { it <= ' ' }.run {
            when {
                length > 32 -> subSequence(0, 32).toString()
                else -> this
            }
        }

        writeCount += writeCsvData(cmvName, vin, tictTrailerIdentifier).also {
            stringBuilder.append(separator)
            writeLineDataCheckValue(it)
            stringBuilder.append(lineSeparator)
        }

        ((timezone as? KotlinxTimeZone)?.getOffset(RDateTime.now()) ?: 0).let {
            // The time zone's offset is taken at RDateTime.now(), not at
            // dataModel.currentDateTime. It is read in milliseconds, as the divisors assume, and
            // printed as hhmm without its sign: -12600000 gives hours 3 and minutes 30, so "0330".
            // A time zone that is not a KotlinxTimeZone gives "0000".
            String.format(Locale.US, "%02d%02d", abs(it / 3600000), abs(it / 60000 % 60))
        }.also { offsetTime ->
            val list = arrayOf(
                dataModel.carrierName,
                dataModel.homeTerminalAddress,
                dataModel.principalPlaceOfBusiness,
                dataModel.multiDayBasisUsed,
                dataModel.startTimeOfDay.toString("HHmmss"),
                offsetTime
            )

            writeCount += writeCsvData(*list).also {
                stringBuilder.append(separator)
                writeLineDataCheckValue(it)
                stringBuilder.append(lineSeparator)
            }
        }

        // The exemption column is "E" for an exempt driver configuration and "0" otherwise.
        writeCount += writeCsvData(if (dataModel.isExemptDriverConfig) "E" else "0").also {
            stringBuilder.append(separator)
            writeLineDataCheckValue(it)
            stringBuilder.append(lineSeparator)
        }

        // Latitude and longitude come from the first identified event in list order, and are empty
        // when the list is empty.
        val firstDriverHistory = driverHistories.firstOrNull()
        val latitude = firstDriverHistory.run {
            if (this == null) ""
            else {
                HosDataFormatter.formatLatLonValue(this.latitude)
            }
        }

        val longitude = firstDriverHistory.run {
            if (this == null) ""
            else {
                HosDataFormatter.formatLatLonValue(this.longitude)
            }
        }

        val currentTotalOdometerKm = dataModel.currentTotalOdometerKm
        // Odometer and engine hours fields are empty when the data model has no current reading.
        val odometerKm = when (currentTotalOdometerKm) {
            null -> ""
            else -> HosDataFormatter.formatTotalWholeVehicleKm(currentTotalOdometerKm)
        }

        val currentTotalEngineHours = dataModel.currentTotalEngineHours
        val engineHours = when (currentTotalEngineHours) {
            null -> ""
            else -> HosDataFormatter.formatTotalEngineHours(currentTotalEngineHours, false)
        }

        // Date and time are the data model's current date time, shown in the file's time zone.
        writeCount += writeCsvData(
            currentDateTime.withZone(timezone).toString("MMddyy"),
            currentDateTime.withZone(timezone).toString("HHmmss"),
            latitude,
            longitude,
            odometerKm,
            engineHours
        ).also {
            stringBuilder.append(separator)
            writeLineDataCheckValue(it)
            stringBuilder.append(lineSeparator)
        }

        // The file comment goes through the same formatter as annotation texts.
        writeCount += writeCsvData(
            dataModel.eldRegistrationId,
            dataModel.eldId,
            dataModel.eldAuthenticationValue,
            HosDataFormatter.formatCommentsOrAnnotation(dataModel.fileComment)
        ).also {
            stringBuilder.append(separator)
            writeLineDataCheckValue(it)
            stringBuilder.append(lineSeparator)
        }

        // The returned sum covers all seven header rows and is added into the file data check.
        return writeCount
    }

    companion object {
        @JvmStatic
        fun trimToSixtyCharacters(inputString: String) = buildString {
            inputString.split(" ").forEach {
                // With 55 characters built, trailing space included, a 5-letter word still fits
                // because 60 is not over 60; the builder reaches 61 characters and the final trim
                // brings it back to 60.
                if (length + it.length > 60) {
                    return@buildString
                }
                append(it)
                append(" ")
            }
        }.trim()
    }
}
