/*
 * Builds one multi-page PDF of Canadian roadside inspection records for a driver and writes it to
 * a file. forwardToGeneratePdf stores its inputs in lateinit fields and resolves the driver, then
 * hands off through the base class's setLocaleAndGeneratePdf. generatePdf reads those fields, so
 * they must be set first. For each daily it renders a header page and then several section tables
 * through buildTable, which lays out a section header followed by alternately shaded rows from a
 * row-holder factory. After the dailies, pages for the unidentified driver session, if one exists,
 * go into the same document before it is written out.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import coil.ImageLoader

import com.solnonia.evvivan.R
import com.solnonia.datatransfer.transfer.DataTransferUtils
import com.solnonia.drivertraq.logreview.inspection.holders.CanAdditionalHoursRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanStatusHistoryRowHolder
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.isELD
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.AgriculturalOperations
import com.solnonia.hosrules.model.AssumeRoleAsActiveDriver
import com.solnonia.hosrules.model.CanAdlHoursOption2
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.ClearYM
import com.solnonia.hosrules.model.CycleChanged
import com.solnonia.hosrules.model.Deferral
import com.solnonia.hosrules.model.Diagnostic
import com.solnonia.hosrules.model.DiagnosticClear
import com.solnonia.hosrules.model.DutyStatus
import com.solnonia.hosrules.model.ExcludeDriveTime
import com.solnonia.hosrules.model.Intermediate
import com.solnonia.hosrules.model.Login
import com.solnonia.hosrules.model.Malfunction
import com.solnonia.hosrules.model.MalfunctionClear
import com.solnonia.hosrules.model.Power
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.RemoveRoleAsActiveDriver
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.model.StateOfEmergency
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.hosrules.time.innerInstant
import com.solnonia.hosrules.time.KotlinxLocalTime
import com.solnonia.hosrules.extensions.calcWorkShiftHours
import com.solnonia.hosrules.extensions.calcCycleDutyRClock
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isCycle2
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.extensions.isLoginOrLogout
import com.solnonia.hosrules.extensions.isCanCycleType
import com.solnonia.hosrules.extensions.isOperatingZoneType
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.hosrules.time.KotlinxTimeZone
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.hos.model.coDriverHistoryIds
import com.solnonia.vtlib.model.impl.filterByDaily
import com.solnonia.vtlib.model.impl.getCertificationEventForLogDay
import com.solnonia.vtlib.model.impl.getCanOffDutyTimeDeferred
import com.solnonia.vtlib.model.impl.getFilteredHistoryForCcmta
import com.solnonia.vtlib.model.impl.getFormattedCodes
import com.solnonia.vtlib.model.impl.getFormattedVehicleHolder
import com.solnonia.vtlib.model.impl.getTruckVins
import com.solnonia.vtlib.model.impl.isCurrentDay
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.TrailerUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.truncate

import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.LinkedList
import java.util.Locale

import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

import com.solnonia.drivertraq.util.ListViewUtil

import com.solnonia.hosrules.time.PeriodFormatterBuilder

/**
 * Passes all but the last three constructor parameters to AbstractPdfCreator. The last three stay
 * as properties: the creator that renders the unidentified driver pages, and two vehicle bus state
 * flows. The connection flow's current value is read for each daily, and the other flow is handed
 * on whole for the distance per vehicle.
 */
class CanOutputFilePdfCreator constructor(
    appContext: Context,
    accountGeneral: AccountGeneral,
    appUtils: AppUtils,
    acctPropUtil: AccountPropertyUtil,
    applicationScope: CoroutineScope,
    applicationState: ApplicationState,
    devicePrefs: VtDevicePreferences,
    dispatcherProvider: CoroutineDispatcherProvider,
    driverDailyUtil: DriverDailyUtil,
    dvirUtil: DvirUtil,
    equipmentUtil: EquipmentUtil,
    imageLoader: ImageLoader,
    userUtil: UserUtils,
    val unidentifiedOutputFilePdfCreator: CanUnidentifiedOutputFilePdfCreator,
    val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractPdfCreator(
    appContext,
    accountGeneral,
    appUtils,
    acctPropUtil,
    applicationScope,
    applicationState,
    devicePrefs,
    dispatcherProvider,
    driverDailyUtil,
    dvirUtil,
    equipmentUtil,
    imageLoader,
    userUtil
) {
    /**
     * Used only in buildTable, where its context resolves the colour for even rows.
     */
    val listViewUtil = ListViewUtil(appContext)
    /**
     * Filled from each daily's vehicle history and never cleared in this class. While a later
     * daily is handled, it still holds the vehicles of the dailies before it, and it keeps them
     * across calls on the same instance. It drives the unidentified history filter and is handed
     * to every row holder.
     */
    val vehicleList = LinkedHashSet<Asset>()
    lateinit var driver: User
    lateinit var userSession: UserSession
    lateinit var userPrefs: IUserPreferenceUtil
    lateinit var dailies: List<DriverDaily>
    lateinit var comment: String
    /**
     * Stored as given by forwardToGeneratePdf and read only when the output file is named.
     */
    var nineDigitFilenameSuffix: String? = null
    lateinit var dates: List<RLocalDate>
    /**
     * Reassigned for each daily in generatePdf to that day's slice of hosList, so after the loop
     * it holds the last daily's records.
     */
    lateinit var historyList: List<DriverHistory>
    lateinit var unidentifiedHistoryList: List<DriverHistory>
    /**
     * The full history given to forwardToGeneratePdf. It is sliced per day into historyList and
     * also searched across days for odometers and certification events.
     */
    lateinit var hosList: List<DriverHistory>
    lateinit var allMalfunctions: List<EldMalfunction>
    lateinit var allDiagnostics: List<EldMalfunction>
    /**
     * The algorithm supplied by the caller, kept apart from userSession.rHosAlg. It is used only
     * for the previous-day odometer fallback and the off-duty deferral list.
     */
    lateinit var cachedHosAlg: RHosAlg

    /**
     * Stores the inputs for one roadside inspection output covering every date, then generates.
     * The driver is the session's user; a session whose user is not stored fails like the
     * unidentified driver's pages do.
     */
    suspend fun forwardToGeneratePdf(
        comment: String,
        dates: List<RLocalDate>,
        historyList: List<DriverHistory>,
        userSession: UserSession,
        rHosAlg: RHosAlg,
        hasVbusConnection: Boolean,
        malfunctions: List<EldMalfunction>,
        diagnostics: List<EldMalfunction>,
        nineDigitFilenameSuffix: String?
    ) {
        // Every lateinit field that generatePdf reads is set here, except historyList and
        // unidentifiedHistoryList, which generatePdf fills for each daily itself.
        this.comment = comment
        this.dates = dates
        this.hosList = historyList
        this.userSession = userSession
        this.cachedHosAlg = rHosAlg
        this.allMalfunctions = malfunctions
        this.allDiagnostics = diagnostics
        this.nineDigitFilenameSuffix = nineDigitFilenameSuffix
        userPrefs = userSession.userPrefs
        // Dailies for the given dates come from the session's cache, and generatePdf renders them
        // in the order this call returns them.
        dailies = userSession.driverDailyCache.getDailies(dates)
        // The lookup runs before setLocaleAndGeneratePdf, so when it fails no document is created
        // and nothing is written.
        driver = userUtil.getUserByServerId(userSession.getUserServerId())
            ?: throw RuntimeException("CanOutputFilePdfCreator forwardToGeneratePdf")

        setLocaleAndGeneratePdf()
    }

    override suspend fun generatePdf() {
        // Each daily, and afterwards the unidentified driver creator, adds views to this one
        // document. newPage at the end of each daily separates their pages.
        val multipageDoc = VtPdfDocument(appContext, dispatcherProvider)
        // Diagnostic and malfunction counters are shared by all dailies
        var dataDiagnosticCount = 0
        // Because both counters live outside the loop, once ten malfunctions or ten diagnostics
        // have been counted on earlier days, later days list none of that kind.
        var malfunctionIndicatorCount = 0

        dailies.forEach { daily ->
            vehicleList.addAll(daily.vehicleHistory)

            // Keeps the hosList records that getFilteredHistoryForCcmta allows between this
            // daily's start and end. Every section table below, and the VIN lookup, work from this
            // slice.
            historyList = hosList.getFilteredHistoryForCcmta(daily.toStartOfDay(), daily.toEndOfDay())
            val historyStartOfDay = daily.toStartOfDay()
            // The same bounds limit the unidentified driver records on the next line. With no
            // unidentified session that list is empty. Because vehicleList grows across dailies, a
            // later day also matches vehicles that appeared only on earlier days.
            val historyEndOfDay = daily.toEndOfDay()
            // Unidentified Driver history record for Canada is based on the date time range filter and vehicle list
            unidentifiedHistoryList = applicationState.unidentifiedDriverSession?.rHosAlg?.hosList.orEmpty().filterIsInstance<DriverHistory>().filter { vehicleList.map { it.id }.contains(it.vehicleAssetId) }.getFilteredHistoryForCcmta(historyStartOfDay, historyEndOfDay)

            // Codes for this daily only, printed in the header. The event table further down
            // applies its own counters to the history records.
            val filteredMalfunctions = allMalfunctions.filterByDaily(daily)
            val filteredDiagnostics = allDiagnostics.filterByDaily(daily)

            //  Main container
            val pdfMainPageTable = layoutInflater.inflate(R.layout.pdf_roadside_inspection_header_can, null) as ViewGroup

            val dateFormat = appContext.resources.getString(R.string.ri_date_format)
            val timeZone = userPrefs.homeTerminalTimeZone
            // For a certified daily, the printed offset comes from the certification time in the
            // home terminal zone; otherwise it comes from the current time. A certified daily
            // without a timestamp leaves the offset field empty.
            val rTimezone = if (daily.certified) daily.certifyTimestamp?.toRDateTime(timeZone) else RDateTime.now()
            // The session's own algorithm, not cachedHosAlg, gives the day bounds, the login check
            // and the current duty status used for the location.
            val hosAlg = userSession.rHosAlg
            val dailyStartOfDay = hosAlg.toStartOfDayDateTime(daily.logDate)
            val dailyEndOfDay = hosAlg.toEndOfDayDateTime(daily.logDate)
            val fromTime = dailyStartOfDay.innerInstant
            val toTime = dailyEndOfDay.innerInstant
            val offset = KotlinxTimeZone(dailyStartOfDay.innerTimezone)
            // Both ends of the range are inclusive, so a login at exactly the first or last
            // instant of the day counts.
            val isDriverLoggedIn =
                hosAlg.hosList.any { history -> history.eventType == Login && history.eventTime.innerInstant >= fromTime && history.eventTime.innerInstant <= toTime }
            val service = vbusConnectionChangedEvents.value.connectionStatus
            // When this is false, the odometer, distance, total distance, engine hours, vehicle,
            // VIN and trailer fields print empty. For example, a past day with no login and no
            // vehicle bus connection shows none of them.
            val showData =
                isDriverLoggedIn || service.isConnected
            val vehicleHolder = historyList.getFormattedVehicleHolder(equipmentUtil, false, true)
            val mode = regulationMode
            // Computed once from the full hosList and reused for the start and end odometers, the
            // distance per vehicle and the total distance field.
            val vehicleWithStartEndOdometers =
                OdometerUtil.getVehicleListWithStartEndOdometer(daily, hosList, mode)
            // If no odometer pair is formatted and the daily is the current day, the values come
            // from formatStartEndOdometerFromPreviousDay using cachedHosAlg. On any other day, an
            // empty result stays empty.
            val formattedBeginningAndEndingOdometers = vehicleHolder.formatBeginEndOdometer(
                vehicleWithStartEndOdometers,
                OdometerUnits.KILOMETERS
            ).let { currentOdometer ->
                if (currentOdometer.isEmpty() && daily.isCurrentDay()) {
                    vehicleHolder.formatStartEndOdometerFromPreviousDay(
                        daily,
                        cachedHosAlg,
                        userSession,
                        regulationMode
                    )
                } else {
                    currentOdometer
                }
            }
            val formattedTotalDistanceDrivenPerVehicle =
                vehicleHolder.getFormattedDistancePerVehicle(
                    oSE = vehicleWithStartEndOdometers,
                    hos = historyList,
                    driverDaily = daily,
                    vbusChangedEvent = vbusChangedEvents,
                    country = RCountry.Canada
                )

            // Calculate work shift and cycle hours for display
            val calculatedDrivingHours =
                userSession.hosAlgUpdateManager.hosAlgFactory.makeHosAlg(
                    userPrefs.country,
                    dailyExceptions = HashMap(userSession.driverDailyCache.all.associate { d -> (d.logDate as KotlinxLocalDate).inner.toString() to d.exceptions }),
                    historyList = userSession.rHosAlg.hosList.filterIsInstance<DriverHistory>().filter { it.eventType !is ExcludeDriveTime },
                    firstChangeTs = RDateTime.now(),
                )

            // Work shift hours between the day's bounds, using the user's willPairOffSbPeriods
            // setting.
            val driveTime =
                calculatedDrivingHours.calcWorkShiftHours(daily.toStartOfDay(), daily.toEndOfDay(), userPrefs.willPairOffSbPeriods)
            // The cycle clock is read one millisecond before the end of the day so the instant
            // still falls inside this daily. Its used and left parts fill the cycle hours and
            // remaining hours fields.
            val driveTimeRemaining = calculatedDrivingHours.calcCycleDutyRClock(daily.toEndOfDay().minusMillis(1))

            // Hours and minutes, each printed with at least two digits
            val formatter = PeriodFormatterBuilder()
                .printZeroAlways()
                .minimumPrintedDigits(2)
                .appendHours()
                .appendSuffix(":")
                .printZeroAlways()
                .minimumPrintedDigits(2)
                .appendMinutes()
                .toFormatter()

            // Get account parameters from AccountGeneral
            val accountId = accountGeneral.getAccountIdFromAccount(userSession.androidAccount)
            // The account id and token are used only to build the ELD authentication value below.
            val accountToken = accountGeneral.getAccountToken(userSession.androidAccount)
            val eldIdentifier =
                acctPropUtil.eldIdentifier

            val vehicle = daily.vehicle
            // With no vehicle, or a vehicle without an ELD device, the registration lookup
            // receives VbusDevice.NONE.
            val vehicleEquipment = vehicle?.eldDevice ?: VbusDevice.NONE
            val historyList1: MutableList<DriverHistory> = ArrayList()
            // This list serves only the VIN lookup. It holds records in ELD mode, or every record
            // of the day when the account allows the AOBRD feature.
            for (driverHistory in historyList) {
                if (acctPropUtil.allowAobrdFeature || driverHistory.regulationMode.isELD())
                    historyList1.add(driverHistory)
            }

            // A VIN goes into the authentication value only while the vehicle bus is connected.
            // The last VIN that is not blank and does not start with "-" is taken; in any other
            // case the VIN is an empty string.
            val truckVin = if (vbusConnectionChangedEvents.value.connectionStatus.isConnected) {
                daily.vehicle?.let {
                    getTruckVins(it, historyList1)
                        .lastOrNull { vin ->
                            vin.isNotBlank() && !vin.startsWith("-")
                        }
                }
            } else {
                null
            }.orEmpty()

            val eldCertification =
                acctPropUtil.getEldRegistrationId(vehicleEquipment, true)
            // Combines the registration id, ELD identifier, VIN, licence number and account
            // credentials. A null result becomes an empty string; otherwise the value is passed
            // through truncate.
            val eldAuth =
                DataTransferUtils.getEldAuthenticationValue(appContext, eldCertification, eldIdentifier, truckVin, userPrefs.cdlNumber, accountId, accountToken)?.truncate().orEmpty()
            val eldProvider = acctPropUtil.eldProvider
            val vtLocation = applicationState.eldPos
            // Joins the location name, latitude and longitude with commas. The cast requires the
            // current duty status event to be a DriverHistory, and its personal conveyance flag is
            // passed to getLocName.
            val currentLocationText =
                vtLocation.getLocName(devicePrefs, userSession, acctPropUtil.useHighResolutionLocations,
                    (hosAlg.currentDutyStatusEvent as DriverHistory).isPersonalConveyance) + ", " +
                    HosDataFormatter.formatLatLonValue(vtLocation.latitude) + ", " +
                    HosDataFormatter.formatLatLonValue(vtLocation.longitude)
            // Printed in the header as 1 when true and 0 when false.
            val isUnidentifiedDriverRecordsPresent =
                driverDailyUtil.hasUnidentifiedDriverDiagnosticRecord(daily)
            // The end odometer of the last vehicle in the list feeds the total distance field.
            val lastVehicleOdometer = vehicleWithStartEndOdometers.lastOrNull()?.endOdometerKm
            // Takes the last record in list order whose engine hours are above zero and whose time
            // lies within the day, with the start included and the end excluded.
            val engineHours = historyList.findLast { history -> history.engineHours > RDays.ZERO && daily.toStartOfDay() <= history.eventTime && history.eventTime < daily.toEndOfDay() }?.engineHours
            val currentTime = RDateTime.now()
            val currentLocale = devicePrefs.getAppLanguage().locale
            val formattedCurrentTime =
                DateTimeUtil.format("MM/dd/yy hh:mm:ss a", "MM/dd/yy HH:mm:ss", currentTime, true, currentLocale)

            pdfMainPageTable.findViewById<TextView>(R.id.recordDateTv)
                .text = daily.logDate.toString(dateFormat)
            pdfMainPageTable.findViewById<TextView>(R.id.periodStartingTime)
                .text = (daily.startTimeOfDay as KotlinxLocalTime).toString("HH:mm:ss")
            pdfMainPageTable.findViewById<TextView>(R.id.timeZoneOffset)
                .text = rTimezone?.toString("XXX")
            pdfMainPageTable.findViewById<TextView>(R.id.startEndOdometer).text = if (showData) formattedBeginningAndEndingOdometers else ""
            pdfMainPageTable.findViewById<TextView>(R.id.carrier).text = daily.carrier
            pdfMainPageTable.findViewById<TextView>(R.id.homeTerminalAddressTv)
                .text = daily.homeTerminalAddress
            pdfMainPageTable.findViewById<TextView>(R.id.principalPlaceOfBusinessTv)
                .text = daily.mainOfficeAddress
            // Looked up again for each daily. If no user is found, both name parts print as the
            // text null.
            val driverUser = userUtil.getUserByServerId(daily.userServerId)
            pdfMainPageTable.findViewById<TextView>(R.id.driverName)
                .text = "${driverUser?.lastName}, ${driverUser?.firstName}"
            pdfMainPageTable.findViewById<TextView>(R.id.driverId).text = daily.username
            // cdlIssuingState must be set; if it is not, the !! throws and the whole document is
            // abandoned.
            pdfMainPageTable.findViewById<TextView>(R.id.driverLicenseNumber)
                .text = "${userPrefs.cdlNumber} (${userPrefs.cdlIssuingState!!.name})"
            pdfMainPageTable.findViewById<TextView>(R.id.coDriverName)
                .text = daily.coDriverHistory.joinToString("; ") { it.fullName }
            pdfMainPageTable.findViewById<TextView>(R.id.coDriverId)
                .text = daily.coDriverHistoryIds
            // Cycle 1 prints as 7 and cycle 2 as 14. Any other cycle prints its label.
            pdfMainPageTable.findViewById<TextView>(R.id.cycleTv).text =
                if (userPrefs.cycle.isCycle1) {
                    "7"
                } else if (userPrefs.cycle.isCycle2) {
                    "14"
                } else {
                    userPrefs.cycle.label
                }
            pdfMainPageTable.findViewById<TextView>(R.id.operatingZoneTv)
                .text = daily.operatingZone.code.toString()
            // The formatter prints at least two digits for each part, so for example 9 hours 5
            // minutes prints as 09:05.
            pdfMainPageTable.findViewById<TextView>(R.id.workShiftHoursTv).text = formatter.print(driveTime.toPeriod())
            pdfMainPageTable.findViewById<TextView>(R.id.cycleHoursTv).text = formatter.print(driveTimeRemaining.used.toPeriod())
            pdfMainPageTable.findViewById<TextView>(R.id.cycleRemainingHoursTv).text = formatter.print(driveTimeRemaining.left.toPeriod())
            pdfMainPageTable.findViewById<TextView>(R.id.distanceToday).text = if (showData) formattedTotalDistanceDrivenPerVehicle else ""
            // The field is blank when there is no odometer or showData is false. Zero or a
            // negative value prints 0, and anything above 9999999 prints blank. Otherwise the
            // value is rounded to a whole number, so 12345.6 gives 12346.
            pdfMainPageTable.findViewById<TextView>(R.id.totalDistanceTv).text =
                if (lastVehicleOdometer == null || !showData) {
                    ""
                } else {
                    when {
                        lastVehicleOdometer == 0.0 -> "0"
                        lastVehicleOdometer < 0.0 -> "0"
                        lastVehicleOdometer > 9999999.0 -> ""
                        else -> String.format(Locale.US, "%.0f", min(lastVehicleOdometer, 9999999.0))
                    }
                }

            // Blank unless engine hours were found for the day and showData holds.
            pdfMainPageTable.findViewById<TextView>(R.id.currentEngineHoursTv).text = if (engineHours == null || !showData) "" else HosDataFormatter.formatTotalEngineHours(engineHours, false)
            pdfMainPageTable.findViewById<TextView>(R.id.eldManufacturer).text =
                eldProvider
            pdfMainPageTable.findViewById<TextView>(R.id.eldId).text = eldIdentifier
            pdfMainPageTable.findViewById<TextView>(R.id.eldAuthenticationTv).text = eldAuth
            pdfMainPageTable.findViewById<TextView>(R.id.eldCertificationTv).text = eldCertification
            pdfMainPageTable.findViewById<TextView>(R.id.truckTractorId).text = if (showData) vehicleHolder.getFormattedVehicleNames() else ""
            pdfMainPageTable.findViewById<TextView>(R.id.truckTractorVin).text = if (showData) vehicleHolder.getFormattedTruckVins() else ""
            val trailerNames = daily.trailerHistory.map { it.name }
            val country = userPrefs.country
            pdfMainPageTable.findViewById<TextView>(R.id.trailerId)
                .text = if (showData) TrailerUtil.formatNames(ArrayList(trailerNames), country) else ""
            pdfMainPageTable.findViewById<TextView>(R.id.currentLocationTv).text = currentLocationText
            pdfMainPageTable.findViewById<TextView>(R.id.unidentifiedDriverRecords).text = if (isUnidentifiedDriverRecordsPresent) "1" else "0"
            pdfMainPageTable.findViewById<TextView>(R.id.exemptDriverStatus).text = if (userPrefs.isExemptDriver) "E" else "0"
            // The deferred time comes from cachedHosAlg's deferral list for this daily. It is
            // printed only on deferral day 1 or 2, where the day number and the hours fill the
            // format string; None prints 0.
            val offDutyDeferralHours = cachedHosAlg.canOffDutyDeferralList.filterIsInstance<DriverHistory>().getCanOffDutyTimeDeferred(daily, userSession.driverDailyCache)
            pdfMainPageTable.findViewById<TextView>(R.id.offDutyDeferralTv).text = when(daily.canOffDutyDeferDay){
                CanOffDutyDeferDay.None -> "0"
                CanOffDutyDeferDay.Day1 -> {
                    String.format(appContext.getString(R.string.ri_off_duty_deferral_time_format), "1", formatter.print(offDutyDeferralHours.toPeriod()))
                }

                CanOffDutyDeferDay.Day2 -> {
                    String.format(appContext.getString(R.string.ri_off_duty_deferral_time_format), "2", formatter.print(offDutyDeferralHours.toPeriod()))
                }
            }

            pdfMainPageTable.findViewById<TextView>(R.id.eldMalfunctionIndicators)
                .text = filteredMalfunctions.getFormattedCodes()
            pdfMainPageTable.findViewById<TextView>(R.id.dataDiagnosticIndicators)
                .text = filteredDiagnostics.getFormattedCodes()

            pdfMainPageTable.findViewById<TextView>(R.id.dateAndTimeTv).text = formattedCurrentTime
            // The same caller comment appears on every daily's header.
            pdfMainPageTable.findViewById<TextView>(R.id.commentTv).text = comment

            // 24-hour driver status grid
            val bitmap = createBitmapChart(userSession, daily.logDate, false)
            // The grid bitmap is drawn from userSession for the log date, not from the per-day
            // historyList.
            pdfMainPageTable.findViewById<ImageView>(R.id.statusGridIv).setImageBitmap(bitmap)

            // "Personal use" and "Yard move" legend
            val tvLegend = pdfMainPageTable.findViewById<TextView>(R.id.puYmLegendTv)
            // The legend starts hidden and is shown only when generateYmPmLegend returns text, so
            // a day without a legend leaves no empty line.
            tvLegend.visibility = View.GONE
            AppUtils.generateYmPmLegend(appContext, historyList)?.let {
                tvLegend.visibility = View.VISIBLE
                tvLegend.text = it
            }
            // The header goes in before the tables. Header views pass -1 as the second argument,
            // while buildTable passes the section's layout id for each row.
            multipageDoc.addView(pdfMainPageTable, -1)

            // Canada - 2
            buildTable(
                historyList.filter {
                    // Keeps duty status changes, intermediate records and records whose type is
                    // isPcOrYmType. Each section passes its own number as the row holder's last
                    // argument: 0 here, then 1, 3, 2 and 4 below.
                    it.eventType is DutyStatus ||
                            it.eventType is Intermediate ||
                            it.eventType.isPcOrYmType
                }, multipageDoc,
                R.layout.pdf_roadside_inspection_can_status_changes, true,
            ) {
                    v, driverHistory ->
                CanStatusHistoryRowHolder(
                    appContext, v, driverHistory, vehicleList, equipmentUtil, daily, 0
                )
            }

            // Canada - 3
            val eldEventsList = LinkedList<DriverHistory>()
            // Certify records are removed from the day's slice. Certify rows therefore come only
            // from getCertificationEventForLogDay, which searches all of hosList rather than the
            // day slice.
            val filteredHistory1 =
                historyList.filter { driverHistory ->
                    driverHistory.eventType !is Certify
                }
            // apply adds to the list returned by getCertificationEventForLogDay, so that list must
            // be mutable.
            var orderedSeqHistory = hosList.getCertificationEventForLogDay(daily.logDate).apply { addAll(filteredHistory1) }

            // Sorting by eventSequenceIdentifier places the certification events among the day's
            // records. A list with one element or none needs no sort.
            if (orderedSeqHistory.size > 1) {
                orderedSeqHistory = ArrayList(orderedSeqHistory.sortedBy { it.eventSequenceIdentifier })
            }
            val eldEventList: MutableList<DriverHistory> = ArrayList()
            // Keeps only login and logout, certification, and diagnostic and malfunction events
            // together with their clears.
            for (hist in orderedSeqHistory) {
                if (hist.eventType.isLoginOrLogout ||
                    hist.eventType is Certify ||
                    hist.eventType is Diagnostic ||
                    hist.eventType is DiagnosticClear ||
                    hist.eventType is Malfunction ||
                    hist.eventType is MalfunctionClear
                ) {
                    eldEventList.add(hist)
                }
            }
            // Walks from the highest sequence position down so the counters keep the later events.
            // With 12 malfunctions in one day and none counted before, the two earliest reach
            // counts 11 and 12 and are dropped. A clear is dropped once ten of its kind have been
            // counted, so clears before the tenth-latest event are skipped. addFirst restores
            // ascending order.
            for (hist in eldEventList.reversed()) {
                when (hist.eventType) {
                    is Malfunction -> {
                        malfunctionIndicatorCount += 1
                        if (malfunctionIndicatorCount > 10) {
                            continue
                        }
                    }

                    is MalfunctionClear -> {
                        if (malfunctionIndicatorCount >= 10) {
                            continue
                        }
                    }

                    is Diagnostic -> {
                        dataDiagnosticCount += 1
                        if (dataDiagnosticCount > 10) {
                            continue
                        }
                    }

                    is DiagnosticClear -> {
                        if (dataDiagnosticCount >= 10) {
                            continue
                        }
                    }
                }
                eldEventsList.addFirst(hist)
            }
            buildTable(
                eldEventsList,
                multipageDoc,
                R.layout.pdf_roadside_inspection_can_authentication_and_diagnostics,
                true,
            ) { v, driverHistory ->
                CanStatusHistoryRowHolder(
                    appContext, v, driverHistory, vehicleList, equipmentUtil, daily, 1
                )
            }

            // Canada - 4
            buildTable(
                historyList.filter { it.eventType.isCanCycleType || it.eventType.isOperatingZoneType || it.eventType is Deferral ||
                        it.eventType == CycleChanged},
                multipageDoc, R.layout.pdf_roadside_inspection_can_cycle_and_deferral, true
            ) { v, driverHistory ->
                CanStatusHistoryRowHolder(
                    appContext, v, driverHistory, vehicleList, equipmentUtil, daily, 3
                )
            }

            // Canada - 5
            buildTable(
                (historyList + unidentifiedHistoryList).filter {
                    // A Remark is included only when it was not recorded automatically.
                    val isManualRemark = (it.eventType == Remark) && (it.recordOrigin != RecordOrigin.Auto)
                    it.eventType is DutyStatus || it.eventType is AgriculturalOperations || it.eventType is StateOfEmergency ||
                            it.eventType is Intermediate || it.eventType.isPcOrYmType || it.eventType is AddedException ||
                            it.eventType is RemovedException || it.eventType is AssumeRoleAsActiveDriver ||
                            it.eventType is RemoveRoleAsActiveDriver || isManualRemark
                }.filter {
                    // A record survives only if some text remains, either its note with "Automatic
                    // Transition" removed or an edit reason. For example, a note that is exactly
                    // that phrase, with no edit reason, drops the row. Automatic records must also
                    // have status Active or InactiveChangeRejected.
                    val note = it.note.replace("Automatic Transition","").trim()
                    it.eventType !is Certify && it.eventType !is ClearPC && it.eventType !is ClearYM &&
                            !(it.recordOrigin == RecordOrigin.Auto && (it.recordStatus != RecordStatus.InactiveChangeRejected && it.recordStatus != RecordStatus.Active)) &&
                            !(note.isBlank() && it.editReason.isBlank())
                }.map { driverHistory ->
                    if (driverHistory.eventType == AgriculturalOperations ||
                        driverHistory.eventType == Remark ||
                        driverHistory.eventType == StateOfEmergency ||
                        driverHistory.eventType == AddedException ||
                        driverHistory.eventType == RemovedException ||
                        driverHistory.eventType is AssumeRoleAsActiveDriver ||
                        driverHistory.eventType is RemoveRoleAsActiveDriver
                    ) {
                        // Annotation-type records take the sequence id of the last duty status at
                        // or before their time, so the sort below places them next to that status.
                        // The search runs over the driver's historyList, even for unidentified
                        // records. The id is set on the record itself. When no such status or id
                        // exists, the map yields null and filterNotNull drops the record.
                        historyList.findLast { history ->
                            history.eventType is DutyStatus && history.eventTime <= driverHistory.eventTime
                        }?.let { history ->
                            history.eventSequenceIdentifier?.let { sequenceId ->
                                driverHistory.eventSequenceIdentifier = sequenceId
                                driverHistory
                            }
                        }
                    } else {
                        driverHistory
                    }
                }.filterNotNull().sortedBy { it.eventSequenceIdentifier },
                multipageDoc,
                R.layout.pdf_roadside_inspection_can_remarks_and_annotations, false
            ) { v, driverHistory ->
                CanStatusHistoryRowHolder(
                    appContext, v, driverHistory, vehicleList, equipmentUtil, daily, 2
                )
            }

            // Canada - 6
            buildTable(
                historyList.filter { driverHistory -> driverHistory.eventType is Power },
                multipageDoc,
                R.layout.pdf_roadside_inspection_can_power_events, true
            ) { v, driverHistory ->
                CanStatusHistoryRowHolder(
                    appContext,
                    v,
                    driverHistory,
                    vehicleList,
                    equipmentUtil,
                    daily,
                    4
                )
            }

            // Canada - 7
            buildTable(
                historyList.filter { driverHistory -> driverHistory.eventType is CanAdlHoursOption2 },
                multipageDoc,
                R.layout.pdf_roadside_inspection_can_additional_hours, false
            ) { v, data ->
                CanAdditionalHoursRowHolder(appContext, v, data, vehicleList, equipmentUtil, daily)
            }

            // Ends this daily's pages so the next daily starts on a new page.
            multipageDoc.newPage()
        }

        // Append the unidentified driver pages to the same document
        applicationState.unidentifiedDriverSession?.let { unidentifiedDriverSession ->
            val creator = unidentifiedOutputFilePdfCreator
            // The creator's fields are set directly here, in the same way forwardToGeneratePdf
            // sets this class's fields. Its pdfDocument is this document, so its pages follow the
            // driver's dailies.
            creator.unidentifiedDriverSession = unidentifiedDriverSession
            // Uses the same dates as the driver's pages, read from the unidentified session's own
            // cache.
            creator.dailies = unidentifiedDriverSession.driverDailyCache.getDailies(dates)
            creator.hosList = unidentifiedDriverSession.rHosAlg.hosList.filterIsInstance<DriverHistory>()
            creator.pdfDocument = multipageDoc
            // An unknown user for the unidentified session throws before any of its pages render.
            // The driver pages already added are then not written, because writeToFile comes
            // later.
            if (creator.userUtil.getUserByServerId(unidentifiedDriverSession.getUserServerId()) == null) {
                throw RuntimeException("CanUnidentifiedOutputFilePdfCreator forwardToGeneratePdf")
            }
            // The unidentified pages are rendered in this creator's pdfLocale, so both parts of
            // the file share one language.
            creator.applyLocaleChanges(pdfLocale)
            creator.generatePdf()
        }

        // A null nineDigitFilenameSuffix gives the file name an empty tag.
        val file = VtFileUtils.getCcmtaLogFile(appContext, driver, userPrefs.cdlNumber, nineDigitFilenameSuffix.orEmpty(), pdfLocale)

        // Reached only when every daily and the unidentified pages rendered without throwing.
        multipageDoc.writeToFile(file)
    }

    /**
     * Adds one section: the header layout, then one row per record in list order, each inflated
     * from the shared row layout and bound by viewHolder. Rows alternate in shading. When
     * updateDate is true, the first row always shows its date, and later rows show it only when
     * both they and the row before are Certify records on different days of the year. An empty
     * history still adds the section header.
     */
    fun <T : DriverHistory> buildTable(
        history: List<T>,
        multipageDoc: VtPdfDocument,
        layout: Int,
        updateDate: Boolean,
        viewHolder: (v: View, dh: T) -> CanHistoryRowHolder,
    ) {
        // Main container
        val pdfMainPageTable = layoutInflater.inflate(layout, null) as ViewGroup
        val printAttrs = VtPdfDocument.DEFAULT_PDF_PRINT_ATTR
        multipageDoc.addView(pdfMainPageTable, -1)
        val size = history.size
        for (i in 0 until size) {
            // Inflated with the table as parent so layout parameters apply, but not attached;
            // addView below places it in the document.
            val rowView = layoutInflater.inflate(
                R.layout.pdf_roadside_inspection_row_can, pdfMainPageTable, false
            )
            val dh = history[i]
            val rowHolder = viewHolder(rowView, dh)

            // Apply shading to the row
            if (((i + 1) % 2) == 0) {
                // Rows at index 1, 3, 5 and so on, the second, fourth and later even rows, get
                // grey300. All other rows get the odd-row drawable.
                rowView.setBackgroundColor(
                    listViewUtil.context.getColor(R.color.grey300)
                )
            } else {
                rowView.setBackgroundResource(R.drawable.list_view_odd_row)
            }
            if (updateDate && i == 0) {
                rowHolder.populateRowDate()
            } else if (updateDate) {
                // previousDh falls back to dh only when i is 0, a case the first branch already
                // handles. Both event times must be KotlinxDateTime, or the casts throw.
                val previousDh = if (i > 0) history[i - 1] else dh
                if ((dh.eventTime as KotlinxDateTime).dayOfYear !=
                    (previousDh.eventTime as KotlinxDateTime).dayOfYear &&
                    dh.eventType is Certify &&
                    previousDh.eventType is Certify
                ) {
                    rowHolder.populateRowDate()
                }
            }

            // The holder is kept on the view's tag for later use.
            rowView.tag = rowHolder
            multipageDoc.addView(rowView, layout)
        }
    }
}
