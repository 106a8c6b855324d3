/*
 * Builds the ELD output file text in outputStringBuilder from an IDataModel and writes it to a
 * stream. generateDataOutput calls the segment writers in a fixed order. Each writer appends its
 * heading, then one comma-separated line per record through writeLine, and returns the sum of its
 * lines' check values, which the end-of-file segment turns into the file data check value. The
 * vehicle list, user order numbers and file name are lazy, so they are computed once from the
 * model. Every segment resolves vehicle and user order numbers through them.
 */
package com.solnonia.datatransfer.output

import com.solnonia.hos.model.impl.isEditRequest
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.EldLoginLogout
import com.solnonia.hosrules.model.Intermediate
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.Power
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.time.KotlinxTimeZone
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.EquipmentUtil
import java.io.OutputStream
import java.util.Locale
import kotlin.math.abs

/**
 * Writes the ELD output file (FMCSA layout) from a data model: one segment after the other, each
 * line ending with its line data check value, and the file data check value at the end.
 * CanCsvOutputGenerator overrides the segments that differ in the CCMTA layout. [isCanada] picks
 * kilometres over miles in the segments both layouts share.
 */
open class CsvOutputGenerator(
    private val dataModel: IDataModel,
    private val devicePrefs: VtDevicePreferences,
    private val equipmentUtil: EquipmentUtil,
    private val isCanada: Boolean
) {
    /**
     * Each segment writer starts with one of these headings; they are open so a subclass can
     * rename a heading without rewriting the segment.
     */
    open val eldHeaderHeading = "ELD File Header Segment:"
    open val userListHeading = "User List:"
    open val cmvListHeading = "CMV List:"
    open val eldEventListHeading = "ELD Event List:"
    open val annotationListHeading = "ELD Event Annotations or Comments:"
    open val certificationListHeading = "Driver's Certification/Recertification Actions:"
    open val malfunctionListHeading = "Malfunctions and Data Diagnostic Events:"
    open val loginLogoutListHeading = "ELD Login/Logout Report:"
    open val cmvPowerUpShutDownHeading = "CMV Engine Power-Up and Shut Down Activity:"
    open val unidentifiedDriverEventsHeading = "Unidentified Driver Profile Records:"
    open val fileDataCheckHeading = "End of File:"

    /** The file text; filled by [generateDataOutput]. */
    val outputStringBuilder = StringBuilder()
    /**
     * One DataCheck instance serves every line check value and event check value of the file.
     */
    val dataCheck = DataCheck()

    /**
     * These getters filter the model's untyped lists again on each access and drop any element
     * that is not a DriverHistory or User, so every segment sees the same records in the model's
     * order.
     */
    private val driverHistories: List<DriverHistory>
        get() = dataModel.driverHistoryList.filterIsInstance<DriverHistory>()
    private val unidentifiedHistories: List<DriverHistory>
        get() = dataModel.unidentifiedDriverHistoryList.filterIsInstance<DriverHistory>()
    private val users: List<User>
        get() = dataModel.users.filterIsInstance<User>()

    /**
     * The vehicles of the file in order: those the events name, in the order they first appear,
     * then the model's other vehicles. Events without a vehicle count as the "none" vehicle.
     */
    val cmvHolder: DataTransferVehicleFormatter by lazy {
        // Vehicles are keyed by asset id and VIN together, and getOrPut keeps the first vehicle
        // seen for each key. The same asset seen with two VINs therefore yields two entries, while
        // repeated events add nothing.
        val modelVehicles = dataModel.vehicles.filterIsInstance<Asset>()
        val vehicles = LinkedHashMap<Pair<Long, String>, DataTransferVehicle>()
        for (h in driverHistories + unidentifiedHistories) {
            val assetId = h.vehicleAssetId
            val vehicle = if (assetId == null) {
                DataTransferVehicle.dataVehicleNone
            } else {
                // The model's own asset is preferred over the equipment lookup. The event's VIN
                // wins, and the asset's VIN fills in only when the event's VIN is empty.
                val asset = modelVehicles.firstOrNull { it.id == assetId } ?: equipmentUtil.getEquipmentById(assetId)
                DataTransferVehicle(assetId, asset?.name, h.vin.ifEmpty { asset?.vin.orEmpty() })
            }
            vehicles.getOrPut(vehicle.assetId to vehicle.vin) { vehicle }
        }
        // A model vehicle is added only when no event vehicle has its asset id, whatever the VIN,
        // and it goes after all event vehicles.
        for (asset in modelVehicles) {
            if (vehicles.values.none { it.assetId == asset.id }) {
                vehicles[asset.id to asset.vin] = DataTransferVehicle(asset.id, asset.name, asset.vin)
            }
        }
        DataTransferVehicleFormatter(vehicles.values.toList())
    }

    /**
     * User server id to (order number starting at 1, ELD username) for every user of the model.
     */
    val userOrderNumbers: Map<Long, Pair<Int, String>> by lazy {
        val map = LinkedHashMap<Long, Pair<Int, String>>()
        // The number is the user's index in the whole users list plus one, the same numbering the
        // user list segment writes, so a user without a server id leaves a gap. For a duplicate
        // server id, the first user keeps it.
        users.forEachIndexed { index, user ->
            user.serverId?.let { map.getOrPut(it) { Pair(index + 1, user.email) } }
        }
        map
    }

    /**
     * Name of the output file, without extension: the first five letters of the driver's last
     * name, the last two characters of the licence number, the sum of its digits, the date, then
     * the nine-character suffix.
     */
    val fileName: String by lazy {
        // Only letters are kept: "O'Neil" gives "ONeil", and "Li" is padded to "Li___".
        val lastName = dataModel.driverLastName.orEmpty().filter { it.isLetter() }.take(5).padEnd(5, '_')
        val license = dataModel.driverLicenseNumber.orEmpty().filter { it.isLetterOrDigit() }
        // For example, licence "AB-1234" becomes "AB1234", which ends in "34" and whose digits sum
        // to 10. A sum of 123 would wrap to 23, and a one-character licence "7" is padded to "07".
        val licenseEnd = license.takeLast(2).padStart(2, '0')
        val digitSum = license.filter { it.isDigit() }.sumOf { it - '0' } % 100
        val date = dataModel.currentDateTime.withZone(dataModel.timezone).toString("MMddyy")
        val suffix = dataModel.nineDigitFileNameSuffix ?: "000000000"
        // With the examples above, the name is "Li___3410", then the date, then "1-" and the
        // suffix. Nine zeros are used when the model has no suffix.
        String.format(Locale.US, "%s%s%02d%s1-%s", lastName, licenseEnd, digitSum, date, suffix)
    }

    /**
     * Segments run in file order, and only the values the segment writers return are summed, so
     * headings carry no check value. Leaving a segment's return value out of this sum would change
     * the file data check value.
     */
    open fun generateDataOutput() {
        var writeCount = 0
        writeCount += writeFileHeaderSegment()
        writeCount += writeUserListSegment()
        writeCount += writeCMVListSegment()
        writeCount += writeEventListSegment()
        writeCount += writeEventAnnotationSegment()
        writeCount += writeEventCertificationsSegment()
        writeCount += writeMalfunctionAndDiagnosticEvents(isCanada)
        writeCount += writeLoginLogoutEvents(isCanada)
        writeCount += writeCMVEnginePowerUpAndShutDownActivity()
        writeCount += writeEventsForUnidentifiedDriver()
        writeFileDataCheckValue(writeCount)
    }

    /** Generates the output if that has not happened yet and writes it to [outputStream]. */
    fun writeToOutputStream(outputStream: OutputStream) {
        // An empty builder is the only sign that nothing was generated yet; a second call writes
        // the same text again without regenerating it.
        if (outputStringBuilder.isEmpty()) generateDataOutput()
        // use closes the writer, and with it the caller's stream, once the text is written.
        outputStream.bufferedWriter(Charsets.UTF_8).use { it.write(outputStringBuilder.toString()) }
    }

    fun writeCsvHeader(heading: String) {
        outputStringBuilder.append(heading).append(NEW_LINE_SEPARATOR)
    }

    /**
     * Appends the values separated by commas (null as empty) and returns the line data check
     * value of them.
     */
    fun writeCsvData(vararg values: String?): Int {
        // The values calcDataCheck gives for each field (null counted as empty text) are summed,
        // then turned into the line's value by calculateLineDataCheck; the comma separators add
        // nothing to the sum.
        var sum = 0
        values.forEachIndexed { index, value ->
            if (index > 0) outputStringBuilder.append(COMMA_DELIMITER)
            outputStringBuilder.append(value.orEmpty())
            sum += dataCheck.calcDataCheck(value.orEmpty())
        }
        return dataCheck.calculateLineDataCheck(sum)
    }

    fun writeLineDataCheckValue(lineDataCheckValue: Int) {
        // Only the low eight bits are written, as two uppercase hex digits: 0x1A5 gives "A5", and
        // 10 gives "0A".
        outputStringBuilder.append(String.format(Locale.US, "%02X", lineDataCheckValue and 0xFF))
    }

    /** Writes the end-of-file segment with the file data check value of the summed line values. */
    fun writeFileDataCheckValue(lineDataCheckSum: Int) {
        writeCsvHeader(fileDataCheckHeading)
        // The file value is written as at least four uppercase hex digits, so 0x3F gives "003F",
        // followed by the final newline.
        outputStringBuilder.append(String.format(Locale.US, "%04X", dataCheck.calculateFileDataCheck(lineDataCheckSum)))
            .append(NEW_LINE_SEPARATOR)
    }

    /** A data line followed by its line data check value; returns that value. */
    private fun writeLine(vararg values: String?): Int =
        writeCsvData(*values).also {
            // The check value follows the last field after one more comma and ends the line.
            outputStringBuilder.append(COMMA_DELIMITER)
            writeLineDataCheckValue(it)
            outputStringBuilder.append(NEW_LINE_SEPARATOR)
        }

    /**
     * Both helpers convert to the model's time zone before formatting, so every event date and
     * time field uses the same zone.
     */
    private fun date(time: RDateTime) = time.withZone(dataModel.timezone).toString("MMddyy")

    private fun time(time: RDateTime) = time.withZone(dataModel.timezone).toString("HHmmss")

    /**
     * Odometer values are held in kilometres; the flag picks whole kilometres for Canada and miles
     * otherwise.
     */
    private fun totalDistance(odometerKm: Double) =
        if (isCanada) HosDataFormatter.formatTotalWholeVehicleKm(odometerKm)
        else HosDataFormatter.formatTotalVehicleMiles(odometerKm, false)

    /**
     * Passes the same asset id and VIN pair that cmvHolder keyed its vehicles by.
     */
    private fun cmvOrder(h: DriverHistory) = cmvHolder.getOrderNumberOf(h.vehicleAssetId, h.vin)

    /** Order number of the user who originated the record (the requester of an edit request). */
    private fun originatorOrder(h: DriverHistory): Pair<Int, String>? {
        // For an edit request the requester is the originator; otherwise it is the record's user.
        // A missing order number falls back to the record's user, then to the first listed user.
        // The result is null only when the model has no numbered users.
        val origin = if (h.recordOrigin.isEditRequest()) h.changeRequestedBy else h.userServerId
        return userOrderNumbers[origin] ?: userOrderNumbers[h.userServerId] ?: userOrderNumbers.values.firstOrNull()
    }

    /**
     * Duty statuses, intermediate logs and PC or YM events go to the event and annotation
     * segments; other types have segments of their own.
     */
    private fun isEventListType(h: DriverHistory) =
        h.eventType.isDutyStatus || h.eventType is Intermediate || h.eventType.isPcOrYmType

    open fun writeFileHeaderSegment(): Int {
        writeCsvHeader(eldHeaderHeading)
        var writeCount = 0
        // A blank or missing suffix is dropped; otherwise it follows the last name after a comma
        // and a space.
        val suffix = dataModel.driverSuffix.orEmpty().trim()
        writeCount += writeLine(
            if (suffix.isNotEmpty()) "${dataModel.driverLastName}, $suffix" else dataModel.driverLastName,
            dataModel.driverFirstName,
            dataModel.driverUsername,
            dataModel.driverLicenseIssuingState,
            dataModel.driverLicenseNumber
        )

        // The co-driver is the first co-driver id of the first history that lists any, or else the
        // co-driver id an FmcsaDataModel carries. With neither, or with no user of that id, the
        // line has three empty fields.
        val coDriverId = driverHistories.firstOrNull { it.coDriverUserIds.isNotEmpty() }?.coDriverUserIds?.first()
            ?: (dataModel as? FmcsaDataModel)?.coDriverServerId
        val coDriver = users.firstOrNull { coDriverId != null && it.serverId == coDriverId }
        writeCount += writeLine(coDriver?.lastName.orEmpty(), coDriver?.firstName.orEmpty(), coDriver?.email.orEmpty())

        // The CMV in use when the file is made: the vehicle selected on the device
        val vehicle = cmvHolder.dataTransferVehicleList.firstOrNull { it.assetId == devicePrefs.assetIdFromSelectedVehicle }
        // "None" placeholders are dropped, and the rest are joined by spaces and cut to 32
        // characters.
        val trailers = dataModel.trailerNumbers.filterIsInstance<String>().filter { it != "None" }
            .joinToString(" ").trim().take(32)
        writeCount += writeLine(HosDataFormatter.formatCmvUnitNumber(vehicle?.name), vehicle?.vin.orEmpty(), trailers)

        // The offset is taken for the present moment, not for the file's events, and is 0 for any
        // other zone type. Dividing by 3600000 gives whole hours and abs drops the sign, so
        // -18000000 gives 5, written "05".
        val offsetMillis = (dataModel.timezone as? KotlinxTimeZone)?.getOffset(RDateTime.now()) ?: 0
        writeCount += writeLine(
            dataModel.carrierUsDotNumber,
            dataModel.carrierName,
            dataModel.multiDayBasisUsed,
            dataModel.startTimeOfDay.toString("HHmmss"),
            String.format(Locale.US, "%02d", abs(offsetMillis / 3600000))
        )

        // "E" marks an exempt driver configuration; any other configuration is "0".
        writeCount += writeLine(dataModel.shippingDocNumber, if (dataModel.isExemptDriverConfig) "E" else "0")

        // Position, distance and engine hours come from the last history in list order; with no
        // histories these four fields are empty.
        val last = driverHistories.lastOrNull()
        writeCount += writeLine(
            date(dataModel.currentDateTime),
            time(dataModel.currentDateTime),
            last?.let { HosDataFormatter.formatLatLonValue(it.latitude) }.orEmpty(),
            last?.let { HosDataFormatter.formatLatLonValue(it.longitude) }.orEmpty(),
            last?.let { totalDistance(it.odometerKm) }.orEmpty(),
            last?.let { HosDataFormatter.formatTotalEngineHours(it.engineHours, false) }.orEmpty()
        )

        writeCount += writeLine(
            dataModel.eldRegistrationId,
            dataModel.eldId,
            dataModel.eldAuthenticationValue,
            HosDataFormatter.formatCommentsOrAnnotation(dataModel.fileComment)
        )
        return writeCount
    }

    open fun writeUserListSegment(): Int {
        writeCsvHeader(userListHeading)
        var writeCount = 0
        // Drivers are "D" and every other user is "S"; the numbers written here match
        // userOrderNumbers.
        users.forEachIndexed { index, user ->
            writeCount += writeLine((index + 1).toString(), if (user.isDriver) "D" else "S", user.lastName, user.firstName)
        }
        return writeCount
    }

    open fun writeCMVListSegment(): Int {
        writeCsvHeader(cmvListHeading)
        var writeCount = 0
        // The order number written here is the list position plus one, which the event segments
        // turn back into a position with vehicleOrder - 1.
        cmvHolder.dataTransferVehicleList.forEachIndexed { index, vehicle ->
            writeCount += writeLine((index + 1).toString(), HosDataFormatter.formatCmvUnitNumber(vehicle.name), vehicle.vin)
        }
        return writeCount
    }

    open fun writeEventListSegment(): Int {
        writeCsvHeader(eldEventListHeading)
        var writeCount = 0
        for (h in driverHistories) {
            if (!isEventListType(h)) continue
            val vehicleOrder = cmvOrder(h)
            // The event check value is computed from the record, the vehicle name at its order
            // number (empty when that order has no vehicle) and the user's ELD username, with the
            // history's own username as fallback.
            val eventDataCheck = dataCheck.calcEventDataCheck(
                h, null, false, if (isCanada) RCountry.Canada else RCountry.USA,
                cmvHolder.dataTransferVehicleList.getOrNull(vehicleOrder - 1)?.name ?: "",
                userOrderNumbers[h.userServerId]?.second ?: h.username
            )
            // The originator field is 0 when originatorOrder finds no user.
            writeCount += writeLine(
                HosDataFormatter.formatSequenceIdNumber(h.eventSequenceIdentifier),
                h.recordStatus.code.toString(),
                h.recordOrigin.code.toString(),
                h.eventType.type.toString(),
                h.eventType.code.toString(),
                date(h.eventTime),
                time(h.eventTime),
                HosDataFormatter.formatAccumulatedVehicleMiles(h.accumulatedOdometerKm, false),
                HosDataFormatter.formatElapsedEngineHoursForFmcsa(h.elapsedEngineHours, false),
                HosDataFormatter.formatLatLonValue(h.latitude),
                HosDataFormatter.formatLatLonValue(h.longitude),
                HosDataFormatter.formatDistanceSinceLastValidLocationMiles(h.distanceLastGpsKm),
                vehicleOrder.toString(),
                (originatorOrder(h)?.first ?: 0).toString(),
                HosDataFormatter.formatMalDiagIndicator(h.isMalfunctionIndicator),
                HosDataFormatter.formatMalDiagIndicator(h.isDiagnosticIndicator),
                HosDataFormatter.formatEventDataCheckValue(eventDataCheck)
            )
        }
        return writeCount
    }

    /** The note and the edit reason of the event, where not blank. */
    open fun getAllAnnotations(index: Int, driverHistory: DriverHistory): ArrayList<AnnotationDataModel> =
        listOf(driverHistory.note, driverHistory.editReason)
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .mapTo(ArrayList()) { AnnotationDataModel(it, driverHistory.modifiedAt) }

    open fun writeEventAnnotationSegment(): Int {
        writeCsvHeader(annotationListHeading)
        var writeCount = 0
        // Only records the event list writes get annotations, so each annotation's sequence id
        // points at a written event; one record can give up to two lines.
        driverHistories.forEachIndexed { index, h ->
            if (!isEventListType(h)) return@forEachIndexed
            // The username is the originator's, as in the event list, falling back to the
            // history's own username.
            val username = originatorOrder(h)?.second ?: h.username
            for (annotation in getAllAnnotations(index, h)) {
                writeCount += writeLine(
                    HosDataFormatter.formatSequenceIdNumber(h.eventSequenceIdentifier),
                    username,
                    HosDataFormatter.formatCommentsOrAnnotation(annotation.annotation),
                    HosDataFormatter.formatDriverLocationDescription(h.location)
                )
            }
        }
        return writeCount
    }

    open fun writeEventCertificationsSegment(): Int {
        writeCsvHeader(certificationListHeading)
        var writeCount = 0
        for (h in driverHistories) {
            // Only records whose event type equals Certify pass.
            if (h.eventType != Certify) continue
            writeCount += writeLine(
                HosDataFormatter.formatSequenceIdNumber(h.eventSequenceIdentifier),
                h.certificationCount.coerceIn(1, Certify.code).toString(),
                date(h.eventTime),
                time(h.eventTime),
                h.certificationDate?.toString("MMddyy").orEmpty(),
                cmvOrder(h).toString()
            )
        }
        return writeCount
    }

    /**
     * The isCanada parameter shadows the constructor's flag, so the caller picks the distance unit
     * for this segment.
     */
    open fun writeMalfunctionAndDiagnosticEvents(isCanada: Boolean): Int {
        writeCsvHeader(malfunctionListHeading)
        var writeCount = 0
        for (h in driverHistories) {
            // The safe cast skips every record that is not a MalDiag and gives access to its
            // malDiagCode.
            val eventType = h.eventType as? MalDiag ?: continue
            writeCount += writeLine(
                HosDataFormatter.formatSequenceIdNumber(h.eventSequenceIdentifier),
                eventType.code.toString(),
                eventType.malDiagCode.toString(),
                date(h.eventTime),
                time(h.eventTime),
                if (isCanada) HosDataFormatter.formatTotalWholeVehicleKm(h.odometerKm)
                else HosDataFormatter.formatTotalVehicleMiles(h.odometerKm, false),
                HosDataFormatter.formatTotalEngineHours(h.engineHours, false),
                cmvOrder(h).toString()
            )
        }
        return writeCount
    }

    /**
     * As in the malfunction segment, the parameter rather than the constructor's flag picks the
     * distance unit.
     */
    open fun writeLoginLogoutEvents(isCanada: Boolean): Int {
        writeCsvHeader(loginLogoutListHeading)
        var writeCount = 0
        for (h in driverHistories) {
            if (h.eventType !is EldLoginLogout) continue
            // The username comes from userOrderNumbers when the record's user has an order number;
            // otherwise it comes from the history.
            writeCount += writeLine(
                HosDataFormatter.formatSequenceIdNumber(h.eventSequenceIdentifier),
                h.eventType.code.toString(),
                userOrderNumbers[h.userServerId]?.second ?: h.username,
                date(h.eventTime),
                time(h.eventTime),
                if (isCanada) HosDataFormatter.formatTotalWholeVehicleKm(h.odometerKm)
                else HosDataFormatter.formatTotalVehicleMiles(h.odometerKm, false),
                HosDataFormatter.formatTotalEngineHours(h.engineHours, false)
            )
        }
        return writeCount
    }

    open fun writeCMVEnginePowerUpAndShutDownActivity(): Int {
        writeCsvHeader(cmvPowerUpShutDownHeading)
        var writeCount = 0
        // Driver and unidentified records are merged and sorted by event time; the sort is stable,
        // so at equal times driver records come first.
        for (h in (driverHistories + unidentifiedHistories).sortedBy { it.eventTime }) {
            if (h.eventType !is Power) continue
            // Here the vehicle is matched by asset id alone, taking the first list entry with that
            // id.
            val vehicle = cmvHolder.dataTransferVehicleList.firstOrNull { it.assetId == h.vehicleAssetId }
            // A VIN starting with "-" is written empty, and trailer numbers are cut to 32
            // characters.
            writeCount += writeLine(
                HosDataFormatter.formatSequenceIdNumber(h.eventSequenceIdentifier),
                h.eventType.code.toString(),
                date(h.eventTime),
                time(h.eventTime),
                totalDistance(h.odometerKm),
                HosDataFormatter.formatTotalEngineHours(h.engineHours, false),
                HosDataFormatter.formatLatLonValue(h.latitude),
                HosDataFormatter.formatLatLonValue(h.longitude),
                HosDataFormatter.formatCmvUnitNumber(vehicle?.name),
                if (h.vin.startsWith("-")) "" else h.vin,
                h.trailerNumbers.orEmpty().take(32),
                h.shippingDocsManifestNo.orEmpty()
            )
        }
        return writeCount
    }

    open fun writeEventsForUnidentifiedDriver(): Int {
        writeCsvHeader(unidentifiedDriverEventsHeading)
        var writeCount = 0
        for (h in unidentifiedHistories) {
            // Only duty status and intermediate records are written; the isPcOrYmType check of the
            // driver's event list is not applied here.
            if (!h.eventType.isDutyStatus && h.eventType !is Intermediate) continue
            val vehicleOrder = cmvOrder(h)
            // The event check value uses the history's own username, not a userOrderNumbers
            // lookup.
            val eventDataCheck = dataCheck.calcEventDataCheck(
                h, null, false, if (isCanada) RCountry.Canada else RCountry.USA,
                cmvHolder.dataTransferVehicleList.getOrNull(vehicleOrder - 1)?.name ?: "",
                h.username
            )
            // These lines have no originator field and no diagnostic indicator field, so they are
            // shorter than event list lines.
            writeCount += writeLine(
                HosDataFormatter.formatSequenceIdNumber(h.eventSequenceIdentifier),
                h.recordStatus.code.toString(),
                h.recordOrigin.code.toString(),
                h.eventType.type.toString(),
                h.eventType.code.toString(),
                date(h.eventTime),
                time(h.eventTime),
                HosDataFormatter.formatAccumulatedVehicleMiles(h.accumulatedOdometerKm, false),
                HosDataFormatter.formatElapsedEngineHoursForFmcsa(h.elapsedEngineHours, false),
                HosDataFormatter.formatLatLonValue(h.latitude),
                HosDataFormatter.formatLatLonValue(h.longitude),
                HosDataFormatter.formatDistanceSinceLastValidLocationMiles(h.distanceLastGpsKm),
                vehicleOrder.toString(),
                HosDataFormatter.formatMalDiagIndicator(h.isMalfunctionIndicator),
                HosDataFormatter.formatEventDataCheckValue(eventDataCheck)
            )
        }
        return writeCount
    }

    companion object {
        /**
         * Lines end with a bare line feed, and fields are joined by a plain comma with no quoting
         * or escaping.
         */
        const val NEW_LINE_SEPARATOR = "\n"
        const val COMMA_DELIMITER = ","
    }
}
