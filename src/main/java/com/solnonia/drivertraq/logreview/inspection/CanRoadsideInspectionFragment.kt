/*
 * Shows one Canadian log day as a roadside-inspection screen. onCreateView inflates the shared
 * inspection layout, adds the Canadian header and log sections, and binds the text views and
 * tables. updateDailyHeader waits for the day's active malfunction and diagnostic lists. On the
 * main thread it then fills the header from the daily log, preferences, session and a newly built
 * rules algorithm. updateUI splits the day's history into six event groups and passes each to
 * buildTable. Each group gets a row holder whose numeric argument picks the column set. The
 * lateinit views must be bound in onCreateView before either update method reads them.
 */
package com.solnonia.drivertraq.logreview.inspection

import android.os.Bundle
import com.solnonia.hosrules.extensions.calcCycleDutyRClock
import com.solnonia.hosrules.extensions.calcWorkShiftHours
import com.solnonia.hosrules.extensions.isCanCycleType
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isCycle2
import com.solnonia.hosrules.extensions.isLoginOrLogout
import com.solnonia.hosrules.extensions.isOperatingZoneType
import com.solnonia.hosrules.extensions.isPcOrYmType
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TextView

import com.solnonia.evvivan.R
import com.solnonia.datatransfer.transfer.DataTransferUtils
import com.solnonia.drivertraq.logreview.inspection.holders.CanAdditionalHoursRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanStatusHistoryRowHolder
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.util.formatLatLonValue
import com.solnonia.hos.util.formatTotalEngineHours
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
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.getCanOffDutyTimeDeferred
import com.solnonia.vtlib.model.impl.getCertificationEventForLogDay
import com.solnonia.vtlib.model.impl.getCoDriverHistoryIds
import com.solnonia.vtlib.model.impl.getFormattedCodes
import com.solnonia.vtlib.model.impl.getFormattedVehicleHolder
import com.solnonia.vtlib.model.impl.getLastELDIdentifier
import com.solnonia.hos.model.getTruckVins
import com.solnonia.vtlib.model.impl.isCurrentDay
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.TrailerUtil
import com.solnonia.vtlib.util.extensions.truncate

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

import java.util.Locale

import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.hos.util.driverHistoryList
import com.solnonia.hosrules.time.KotlinxLocalTime

class CanRoadsideInspectionFragment : AbstractRoadsideInspectionFragment() {
    /**
     * Insertion-ordered set of assets handed to every row holder. updateUI adds the shown day's
     * vehicleHistory on each call, and nothing in this class clears it. Assets from every day
     * shown by this instance therefore stay in the set, with duplicates dropped by the set's
     * equality.
     */
    val cachedVehicleHistory: LinkedHashSet<Asset> = LinkedHashSet()

    lateinit var dateAndTimeTv: TextView
    /**
     * Read from the "ARG_COMMENT" argument, falling back to an empty string, and shown unchanged
     * as the last header field.
     */
    lateinit var comment: String
    /**
     * Set by the doOnNext callbacks in updateDailyHeader. They are read only inside the combined
     * subscription, which runs after both queries have emitted.
     */
    lateinit var allMalfunctions: List<EldMalfunction>
    lateinit var allDiagnostics: List<EldMalfunction>
    lateinit var cycleHoursTv: TextView
    lateinit var cycleRemainingHoursTv: TextView
    lateinit var currentLocationTv: TextView
    lateinit var principalPlaceOfBusinessTv: TextView
    lateinit var homeTerminalAddressTv: TextView
    lateinit var offDutyDeferralTv: TextView
    lateinit var currentEngineHoursTv: TextView
    lateinit var workShiftHoursTv: TextView
    lateinit var operatingZoneTv: TextView
    lateinit var totalDistanceTv: TextView
    lateinit var eldAuthenticationTv: TextView
    lateinit var eldCertificationTv: TextView
    lateinit var commentTv: TextView
    lateinit var statusChangeTl: TableLayout
    lateinit var authenticationCertificationAndDiagnosticsTl: TableLayout
    lateinit var cycleOperatingZoneDeferralTl: TableLayout
    lateinit var commentRemarkAnnotationTl: TableLayout
    lateinit var powerEventTl: TableLayout
    lateinit var additionalHoursTl: TableLayout

    /**
     * Creates the handler and fixes the odometer unit before any view exists. The header code
     * reads the unit when formatting begin and end odometer values.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handler = Handler(this)
        odometerUnit = OdometerUnits.KILOMETERS
    }

    /**
     * Builds the screen by inflating the common fragment layout and then the Canadian header and
     * logs layouts. Those two are inflated with attachToRoot false and added by hand into their
     * placeholder LinearLayouts.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.roadside_inspection_fragment, container, false)

        val inspectionHeaderLayout = view?.findViewById<LinearLayout>(R.id.inspectionHeaderLayout)
        val headerView = inflater.inflate(R.layout.roadside_inspection_header_can, inspectionHeaderLayout, false)
        inspectionHeaderLayout?.addView(headerView)

        val inspectionLogsLayout = view.findViewById<LinearLayout>(R.id.inspectionLogsLayout)
        val logsView = inflater.inflate(R.layout.roadside_inspection_logs_can, inspectionLogsLayout, false)
        inspectionLogsLayout.addView(logsView)

        // requireArguments throws IllegalStateException when the fragment has no arguments bundle.
        // A bundle without the key yields an empty comment.
        comment = requireArguments().getString("ARG_COMMENT", "")

        // Binds both this class's views and the superclass's views. Every id must exist in the
        // combined layouts, or a later assignment to the view's text fails.
        editLogDateTv = view.findViewById(R.id.viewLogDateTV)
        ibLeftArrowIB = view.findViewById(R.id.viewLogLeftArrowIB)
        ibRightArrowIB = view.findViewById(R.id.viewLogRightArrowIB)
        carrierTv = view.findViewById(R.id.carrier)
        coDriverIdTv = view.findViewById(R.id.coDriverId)
        coDriverNameTv = view.findViewById(R.id.coDriverName)
        commentTv = view.findViewById(R.id.commentTv)
        currentLocationTv = view.findViewById(R.id.currentLocationTv)
        cycleTv = view.findViewById(R.id.cycleTv)
        cycleHoursTv = view.findViewById(R.id.cycleHoursTv)
        dataDiagnosticIndicatorsTv = view.findViewById(R.id.dataDiagnosticIndicators)
        dateAndTimeTv = view.findViewById(R.id.dateAndTimeTv)
        driverIdTv = view.findViewById(R.id.driverId)
        driverLicenseNumberTv = view.findViewById(R.id.driverLicenseNumber)
        driverLicenseStateTv = view.findViewById(R.id.driverLicenseState)
        driverNameTv = view.findViewById(R.id.driverName)
        eldAuthenticationTv = view.findViewById(R.id.eldAuthenticationTv)
        eldCertificationTv = view.findViewById(R.id.eldCertificationTv)
        eldIdTv = view.findViewById(R.id.eldId)
        eldMalfunctionIndicatorsTv = view.findViewById(R.id.eldMalfunctionIndicators)
        eldManufacturerTv = view.findViewById(R.id.eldManufacturer)
        exemptDriverStatusTv = view.findViewById(R.id.exemptDriverStatus)
        homeTerminalAddressTv = view.findViewById(R.id.homeTerminalAddressTv)
        principalPlaceOfBusinessTv = view.findViewById(R.id.principalPlaceOfBusinessTv)
        distanceToday = view.findViewById(R.id.distanceToday)
        offDutyDeferralTv = view.findViewById(R.id.offDutyDeferralTv)
        operatingZoneTv = view.findViewById(R.id.operatingZoneTv)
        dayStartingTime = view.findViewById(R.id.periodStartingTime)
        recordDateTv = view.findViewById(R.id.recordDate)
        cycleRemainingHoursTv = view.findViewById(R.id.cycleRemainingHoursTv)
        currentEngineHoursTv = view.findViewById(R.id.currentEngineHoursTv)
        startEndOdometerTv = view.findViewById(R.id.startEndOdometer)
        timeZoneOffsetTv = view.findViewById(R.id.timeZoneOffset)
        totalDistanceTv = view.findViewById(R.id.totalDistanceTv)
        trailerIdTv = view.findViewById(R.id.trailerId)
        truckTractorIdTv = view.findViewById(R.id.truckTractorId)
        truckTractorVinTv = view.findViewById(R.id.truckTractorVin)
        unidentifiedDriverRecordsTv = view.findViewById(R.id.unidentifiedDriverRecords)
        statusGrid = view.findViewById(R.id.statusGrid)
        workShiftHoursTv = view.findViewById(R.id.workShiftHoursTv)
        puYmLegendTv = view.findViewById(R.id.puYmLegendTv)
        statusChangeTl = view.findViewById(R.id.statusChangesTl)
        authenticationCertificationAndDiagnosticsTl =
            view.findViewById(R.id.authenticationCertificationAndDiagnosticsTl)
        cycleOperatingZoneDeferralTl = view.findViewById(R.id.cycleOperatingZoneDeferralTl)
        commentRemarkAnnotationTl = view.findViewById(R.id.commentRemarkAnnotationTl)
        powerEventTl = view.findViewById(R.id.powerEventTl)
        additionalHoursTl = view.findViewById(R.id.additionalHoursTl)
        exceptionsChipGroup = view.findViewById(R.id.chipGroupExceptions)
        val exceptionsLblTv: TextView = view.findViewById(R.id.tvExceptionLbl)
        exceptionsTV = view.findViewById(R.id.tvException)

        // Both day-navigation arrows share one listener, which presumably tells them apart by
        // view.
        ibLeftArrowIB.setOnClickListener(singleClickListener)
        ibRightArrowIB.setOnClickListener(singleClickListener)

        return view
    }

    /**
     * Fills the header fields. It runs once both DAO observables have emitted, and runs again
     * whenever either emits, because combineLatest re-fires with the latest pair.
     */
    override fun updateDailyHeader() {
        val eldMalfunctionDao = appComponent.getEldMalfunctionDao()
        // Both queries are limited to the vehicles used on this log day and to events up to the
        // end of that day.
        val vids: List<Long> = daily.vehicleHistory.map { it.id }
        // The casts to KotlinxDateTime throw ClassCastException if toEndOfDay returns another
        // RDateTime implementation.
        val allMalfunctionsObs =
            eldMalfunctionDao.getAllActiveMalfunctionsObservable(vids, daily.toEndOfDay() as KotlinxDateTime)
                .doOnNext { result -> allMalfunctions = result }
        val allDiagnosticsObs =
            eldMalfunctionDao.getAllActiveDiagnosticsObservable(
                userServerId, vids, daily.toEndOfDay() as KotlinxDateTime
            ).doOnNext { result -> allDiagnostics = result }
        // combineLatest subscribes to both queries and emits once each has delivered a list.
        // Each doOnNext stores its list before the block below runs on the main thread.
        Observable.combineLatest(allMalfunctionsObs, allDiagnosticsObs) { _, _ -> Unit }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val dateFormat = getString(R.string.ri_date_format)

                val danamicTimeZone = userPrefs.homeTerminalTimeZone
                // A certified day uses its certify time in the home terminal zone, and an
                // uncertified day uses the current time. A certified day with no stored timestamp
                // gives null. The value is used only for the time-zone offset field.
                val certificationTimestamp: RDateTime? = if (daily.certified) {
                    daily.certifyTimestamp?.toRDateTime(danamicTimeZone)
                } else {
                    RDateTime.now()
                }

                val driver = appComponent.getUserUtils()
                    .getUserByServerId(userPrefs.userServerId)

                val startOfDay: RDateTime = rHosAlg.toStartOfDayDateTime(daily.logDate)
                val endOfDay: RDateTime = rHosAlg.toEndOfDayDateTime(daily.logDate)
                val engineStatus = vbusConnectionChangedEvents.value.connectionStatus
                // The day counts as connected if any Login event falls between the day's start and
                // end. It also counts when the vehicle bus reports a live connection. A day with
                // no Login while the bus is disconnected blanks odometer, distance, engine hours,
                // unit, VIN and trailer fields.
                val hosManEventConnections = rHosAlg.hosList.find {
                    it.eventType == Login && it.eventTime in startOfDay..endOfDay
                }
                val isConnected = hosManEventConnections != null || engineStatus.isConnected

                val vehicleList = drawHistoryList.getFormattedVehicleHolder(
                    equipmentUtil, false, true
                )

                val vehicleAndOdometer =
                    OdometerUtil.getVehicleListWithStartEndOdometer(
                        daily, rHosAlg.driverHistoryList.filterIsInstance<DriverHistory>(), regulationMode
                    )
                // Builds the start and end odometer text from each vehicle's readings in
                // kilometres.
                var startEndOdometer = vehicleList.formatBeginEndOdometer(vehicleAndOdometer, odometerUnit)

                // Only the current day falls back to odometer values carried over from the
                // previous day when this day produced none. Past days stay blank.
                if (startEndOdometer.isEmpty() && daily.isCurrentDay()) {
                    startEndOdometer = vehicleList.formatStartEndOdometerFromPreviousDay(
                        daily, rHosAlg, userSession, regulationMode
                    )
                }

                // Builds a separate algorithm just for the work-shift and cycle figures. Daily
                // exceptions are keyed by the log date's string form, and a duplicate date keeps
                // the last cached entry. History excludes ExcludeDriveTime events, so excluded
                // drive time does not count toward these totals.
                val alg = userSession.hosAlgUpdateManager.hosAlgFactory.makeHosAlg(
                    country,
                    dailyExceptions = HashMap(userSession.driverDailyCache.all.associate { it.logDate.toString() to it.exceptions }),
                    historyList = userSession.rHosAlg.driverHistoryList.filter { it.eventType !is ExcludeDriveTime },
                    firstChangeTs = RDateTime.now()
                )

                // Work-shift hours cover beginTime to endTime. The preference controls whether
                // sleeper-berth periods are paired off.
                val workshiftPeriod = alg.calcWorkShiftHours(
                    beginTime, endTime, userPrefs.willPairOffSbPeriods
                ).toPeriod()

                // The cycle is evaluated one millisecond before endTime, the last instant inside
                // the shown day. This matches the end-exclusive window used for engine hours
                // below.
                val cycleDuty = alg.calcCycleDutyRClock(endTime.minusMillis(1))
                // Formats a period as two-digit hours, a colon and two-digit minutes, printing
                // zeros, so 9 h 5 min becomes "09:05" and an empty period becomes "00:00".
                val periodFormat = PeriodFormatterBuilder()
                    .minimumPrintedDigits(2)
                    .printZeroAlways()
                    .appendHours()
                    .appendSuffix(":")
                    .minimumPrintedDigits(2)
                    .printZeroAlways()
                    .appendMinutes()
                    .toFormatter()

                val eldProvider = acctPropUtils.eldProvider

                // Location text is the location name followed by formatted latitude and longitude,
                // separated by commas. The cast throws if the current duty status event is not a
                // DriverHistory.
                val driverLocationName = appState.eldPos.run {
                    "${getLocName(devicePrefs, userSession, acctPropUtils.useHighResolutionLocations,
                        (rHosAlg.currentDutyStatusEvent as DriverHistory).isPersonalConveyance
                    )}, ${latitude.formatLatLonValue()}, ${longitude.formatLatLonValue()}"
                }

                val hasUnidentified = driverDailyUtil.hasUnidentifiedDriverDiagnosticRecord(daily)
                // Total distance is the end odometer of the last vehicle entry, in kilometres. It
                // is null when the day has no vehicle entries, which blanks both odometer fields.
                val totalDistance = vehicleAndOdometer.lastOrNull()?.endOdometerKm

                // Takes the latest event with positive engine hours inside [beginTime, endTime).
                // Events exactly at endTime belong to the next window, and zero readings are
                // skipped.
                val totalEngineHours = drawHistoryList.findLast {
                    it.engineHours > RDuration.ZERO &&
                            beginTime <= it.eventTime &&
                            it.eventTime < endTime
                }?.engineHours

                // The printed timestamp uses the current time and the locale chosen for the
                // roadside screen language.
                val printedTimeStamp =
                    DateTimeUtil.format("MM-dd-yy HH:mm:ss",
                    RDateTime.now(),
                    devicePrefs.roadsideScreenVtLanguage.locale)

                // Remaining cycle time is clamped at zero. If cycleDuty.left is minus two hours,
                // the field shows "00:00" rather than a negative value.
                val cycleOneRemainingTime =
                    if (cycleDuty.left > RDuration.ZERO) cycleDuty.left else RDuration.ZERO

                val cycle = daily.getCycle(RCountry.Canada)

                // The account id and token of the session's Android account feed the
                // authentication value below, together with the registration id and unit
                // identifier.
                val defaultUserServerId = appComponent.getAccountGeneral()
                    .getAccountIdFromAccount(userSession.androidAccount)
                val defaultAuthToken = appComponent.getAccountGeneral()
                    .getAccountToken(userSession.androidAccount)
                val eldIdentifier = acctPropUtils.eldIdentifier
                val eldHiPin = acctPropUtils.getEldRegistrationId(
                    daily.vehicle?.eldDevice ?: VbusDevice.NONE
                )

                /**
                 * This should only validate as connected
                 */
                val truckVin = if (engineStatus.isConnected) {
                    // Keeps the last VIN that is not blank and does not start with "-". With no
                    // such VIN, or no vehicle, the result is an empty string.
                    daily.vehicle?.getTruckVins(drawHistoryList)?.lastOrNull {
                        it.isNotBlank() && !it.startsWith("-")
                    }.orEmpty()
                } else {
                    ""
                }

                // The authentication value is built from these inputs and truncated. A null result
                // shows as an empty field.
                val encodedKey = DataTransferUtils.getEldAuthenticationValue(
                    appContext,
                    eldHiPin,
                    eldIdentifier,
                    truckVin,
                    userPrefs.cdlNumber,
                    defaultUserServerId,
                    defaultAuthToken
                )?.truncate() ?: ""

                recordDateTv.text = daily.logDate.toString(dateFormat)
                // The start-of-day time must be a KotlinxLocalTime, or the cast throws. It is
                // printed with seconds.
                dayStartingTime.text =
                    (daily.startTimeOfDay as KotlinxLocalTime).toString("HH:mm:ss")
                // Shows only the zone offset of the certification time, or of the current time
                // when the day is uncertified.
                timeZoneOffsetTv.text = certificationTimestamp?.toString("XXX")
                // Odometer text needs both a known total distance and a connected day.
                startEndOdometerTv.text = if (totalDistance != null && isConnected) {
                    startEndOdometer
                } else {
                    ""
                }

                carrierTv.text = daily.carrier
                homeTerminalAddressTv.text = daily.homeTerminalAddress
                principalPlaceOfBusinessTv.text = daily.mainOfficeAddress
                // Both non-null assertions throw if the user record or the licence issuing state
                // is missing.
                driverNameTv.text = String.format("%s, %s", driver!!.lastName, driver.firstName)
                driverIdTv.text = daily.username
                driverLicenseStateTv.text = userPrefs.cdlIssuingState!!.name
                driverLicenseNumberTv.text = userPrefs.cdlNumber
                // Co-driver last names are joined with "; ". An empty history gives an empty
                // field.
                coDriverNameTv.text = daily.coDriverHistory.joinToString(separator = "; ") { it.lastName }
                coDriverIdTv.text = daily.getCoDriverHistoryIds()
                // Cycle 1 prints as "7 (label)", cycle 2 as "14 (label)", and any other cycle
                // prints only its label.
                cycleTv.text = when {
                    cycle.isCycle1 -> String.format("7 (%s)", cycle.label)
                    cycle.isCycle2 -> String.format("14 (%s)", cycle.label)
                    else -> cycle.label
                }
                // Prints "code (name)". Locale.US keeps the digits in ASCII whatever the device
                // locale is.
                operatingZoneTv.text = String.format(
                    locale = Locale.US,
                    "%d (%s)",
                    daily.operatingZone.code,
                    daily.operatingZone.strName
                )
                workShiftHoursTv.text = periodFormat.print(workshiftPeriod)
                cycleHoursTv.text = periodFormat.print(cycleDuty.used.toPeriod())
                cycleRemainingHoursTv.text = periodFormat.print(cycleOneRemainingTime.toPeriod())
                distanceToday.text = vehicleList.getFormattedDistancePerVehicle(
                    vehicleAndOdometer, rHosAlg.driverHistoryList.filterIsInstance<DriverHistory>(), daily, vbusChangedEvents, RCountry.Canada
                )
                // Zero or negative totals show "0", and values above 9,999,999 show blank. Other
                // values are rounded to whole kilometres, so 12345.6 prints "12346".
                totalDistanceTv.text = if (totalDistance != null && isConnected) {
                    when {
                        totalDistance == 0.0 || totalDistance < 0.0 -> "0"
                        totalDistance > 9_999_999.0 -> ""
                        else -> String.format(
                            Locale.US,
                            "%.0f",
                            totalDistance.coerceAtMost(9_999_999.0)
                        )
                    }
                } else {
                    ""
                }

                // Engine hours need both a reading inside the day's window and a connected day.
                currentEngineHoursTv.text = if (totalEngineHours != null && isConnected) {
                    totalEngineHours.formatTotalEngineHours(false)
                } else {
                    ""
                }

                eldManufacturerTv.text = eldProvider
                // The unit identifier comes from the last matching history entry for the vehicle's
                // device. With no vehicle, the dummy vehicle's device is used instead.
                eldIdTv.text = rHosAlg.driverHistoryList.filterIsInstance<DriverHistory>().getLastELDIdentifier(
                    acctPropUtils, (daily.vehicle ?: EquipmentUtil.DUMMY_VEHICLE_NONE).eldDevice
                )
                eldAuthenticationTv.text = encodedKey
                eldCertificationTv.text = eldHiPin
                // Vehicle names, VINs and trailer names are blanked together when the day is not
                // connected.
                truckTractorIdTv.text = if (isConnected) vehicleList.getFormattedVehicleNames() else ""
                truckTractorVinTv.text = if (isConnected) vehicleList.getFormattedTruckVins() else ""
                trailerIdTv.text = if (isConnected) TrailerUtil.formatNames(
                    ArrayList(daily.trailerHistory.map { it.name }),
                    userPrefs.country,
                ) else ""
                currentLocationTv.text = driverLocationName
                // Unidentified records and exempt status print as single-character flags: "1" or
                // "0", and "E" or "0".
                unidentifiedDriverRecordsTv.text = if (hasUnidentified) "1" else "0"
                exemptDriverStatusTv.text = if (userPrefs.isExemptDriver) "E" else "0"

                // The deferred off-duty time is computed from the deferral history for this day,
                // using the cached daily logs.
                val offDutyDeferralTime = rHosAlg.canOffDutyDeferralList.filterIsInstance<DriverHistory>().getCanOffDutyTimeDeferred(
                    daily, userSession.driverDailyCache
                ).toPeriod()

                // The when is exhaustive over the enum, so a new enum value stops compilation
                // until it is handled here. Day1 and Day2 put the day number and the HH:MM
                // deferred time into the same format string.
                offDutyDeferralTv.text = when (daily.canOffDutyDeferDay) {
                    CanOffDutyDeferDay.None -> "0"
                    CanOffDutyDeferDay.Day1 -> String
                        .format(
                            appContext.getString(R.string.ri_off_duty_deferral_time_format),
                            "1",
                            periodFormat.print(offDutyDeferralTime)
                        )
                    CanOffDutyDeferDay.Day2 -> String
                        .format(
                            appContext.getString(R.string.ri_off_duty_deferral_time_format),
                            "2",
                            periodFormat.print(offDutyDeferralTime)
                        )
                }
                // Both code lists are non-null here, because their doOnNext callbacks ran before
                // this subscription fired.
                eldMalfunctionIndicatorsTv.text = allMalfunctions.getFormattedCodes()
                dataDiagnosticIndicatorsTv.text = allDiagnostics.getFormattedCodes()
                dateAndTimeTv.text = printedTimeStamp
                commentTv.text = comment
            }
    }

    /**
     * Rebuilds the six event tables after the superclass update. Every table except additional
     * hours uses the same row holder, with a different column-set number.
     */
    override fun updateUI() {
        super.updateUI()

        // Grows the shared vehicle set before any row holder is built, so rows can resolve
        // vehicles from this day.
        cachedVehicleHistory.addAll(daily.vehicleHistory)

        // Status changes are duty status, intermediate, and personal-conveyance or yard-move
        // events, kept in drawHistoryList order.
        val dutyStatusAndIntermediateHistories = drawHistoryList.filter {
            it.eventType is DutyStatus || it.eventType is Intermediate ||
                    it.eventType.isPcOrYmType
        }

        buildTable(
            dutyStatusAndIntermediateHistories,
            statusChangeTl,
            true
        ) { parent, history: DriverHistory ->
            CanStatusHistoryRowHolder(
                appContext,
                parent,
                history,
                cachedVehicleHistory,
                equipmentUtil,
                daily,
                0  // STATUS CHANGE COLUMNS
            )
        }

        val historyItems = drawHistoryList.filter { it.eventType !is Certify }
        // Certify events come only from the full history's certification lookup for this log date.
        // Every non-Certify event comes from drawHistoryList, so a certification cannot appear
        // twice.
        val mutableCertifyLoginLogoutEvents = rHosAlg.driverHistoryList.filterIsInstance<DriverHistory>().getCertificationEventForLogDay(daily.logDate).apply { addAll(historyItems) }
        // Sorts newest first. Events with the same time are ordered by ascending id.
        if (mutableCertifyLoginLogoutEvents.size > 1) {
            mutableCertifyLoginLogoutEvents.sortWith(
                compareByDescending<DriverHistory> { it.eventTime }
                    .thenComparing { a, b -> a.id.compareTo(b.id) }
            )
        }

        // Keeps login, logout, certification, and diagnostic or malfunction events with their
        // clears. These rows inherit the newest-first order set above.
        val loginLogoutEvents = mutableCertifyLoginLogoutEvents
            .filter {
                it.eventType.isLoginOrLogout ||
                        it.eventType is Certify ||
                        it.eventType is Diagnostic ||
                        it.eventType is DiagnosticClear ||
                        it.eventType is Malfunction ||
                        it.eventType is MalfunctionClear
            }

        buildTable(loginLogoutEvents, authenticationCertificationAndDiagnosticsTl, true)
        { parent, history: DriverHistory ->
            CanStatusHistoryRowHolder(
                appContext,
                parent,
                history,
                cachedVehicleHistory,
                equipmentUtil,
                daily,
                1  // DIAGNOSTICS COLUMNS
            )}

        // Groups cycle, operating-zone, deferral and CycleChanged events for the third table, in
        // drawHistoryList order.
        val cycleAndOpZoneDeferral = drawHistoryList.filter {
            it.eventType.isCanCycleType || it.eventType.isOperatingZoneType ||
                    it.eventType is Deferral || it.eventType == CycleChanged
        }

        buildTable(cycleAndOpZoneDeferral, cycleOperatingZoneDeferralTl, true)
        { parent, history: DriverHistory ->
            CanStatusHistoryRowHolder(
                appContext,
                parent,
                history,
                cachedVehicleHistory,
                equipmentUtil,
                daily,
                3  // OPERATING ZONE, CYCLE and DEFERRAL COLUMNS
            )}

        val origDriverHistoryList = drawHistoryList
        val unassignedDriverHistoryList = unidentifiedHistoryList

        // Comments and annotations are gathered from the driver's events and from the unidentified
        // events.
        val list = origDriverHistoryList + unassignedDriverHistoryList

        // An event is kept only if it has a listed type and is not a certify or PC/YM clear. An
        // automatic record must also be active or an inactive rejected change. It must carry some
        // text. Annotation types must also get a sequence id.
        val filteredList =
            mutableListOf<DriverHistory>().apply {
                list.forEach {
                    // A Remark counts only when it did not originate automatically.
                    val isValidRemark =
                        it.eventType == Remark && it.recordOrigin != RecordOrigin.Auto
                    // Strips the "Automatic Transition" text before the blank check. An event
                    // whose note is only that text and whose edit reason is blank is dropped.
                    val note = it.note.replace("Automatic Transition", "").trim()

                    val isValid =
                        (it.eventType is DutyStatus || it.eventType is AgriculturalOperations ||
                                it.eventType is StateOfEmergency || it.eventType is Intermediate ||
                                it.eventType.isPcOrYmType || it.eventType == AddedException ||
                                it.eventType == RemovedException ||
                                it.eventType is AssumeRoleAsActiveDriver ||
                                it.eventType is RemoveRoleAsActiveDriver || isValidRemark) &&
                                it.eventType !is Certify && it.eventType !is ClearPC && it.eventType !is ClearYM &&
                                (it.recordOrigin != RecordOrigin.Auto ||
                                        (it.recordStatus == RecordStatus.InactiveChangeRejected ||
                                                it.recordStatus == RecordStatus.Active)) &&
                                !(note.isBlank() && it.editReason.isBlank())

                    if (isValid) {
                        // These annotation-like types have no sequence id of their own, so they
                        // borrow one from the duty status they fall under.
                        if (it.eventType == AgriculturalOperations ||
                            it.eventType == Remark ||
                            it.eventType == StateOfEmergency ||
                            it.eventType == AddedException ||
                            it.eventType == RemovedException ||
                            it.eventType is AssumeRoleAsActiveDriver ||
                            it.eventType is RemoveRoleAsActiveDriver
                        ) {
                            // Only drawHistoryList is searched, so unidentified annotations also
                            // borrow a duty status from the driver's list. Suppose a remark at
                            // 10:15 follows duty statuses at 08:00 with id 5 and at 10:00 with id
                            // 7. It gets 7. The assignment changes the shared history object
                            // itself.
                            val dutyStatus = drawHistoryList.findLast { entry ->
                                entry.eventType is DutyStatus &&
                                        entry.eventTime <= it.eventTime
                            }

                            val seqId = dutyStatus?.eventSequenceIdentifier
                            if (dutyStatus != null && seqId != null) {
                                // Take the sequence id of the last duty status at or before this event;
                                // events without one are left out.
                                it.eventSequenceIdentifier = seqId
                            } else {
                                return@forEach
                            }
                        }
                        add(it)
                    }
                }
            }

        // Sorts newest first, then by ascending id. Remaining ties are broken by descending
        // sequence id.
        filteredList.sortWith(
            compareByDescending<DriverHistory> { it.eventTime }
                .thenBy { it.id }
                .thenByDescending { it.eventSequenceIdentifier }
        )

        buildTable(filteredList, commentRemarkAnnotationTl, false)
        { parent, history: DriverHistory ->
            CanStatusHistoryRowHolder(
                appContext,
                parent,
                history,
                cachedVehicleHistory,
                equipmentUtil,
                daily,
                2  // COMMENT, REMARK & ANNOTATION COLUMNS
            )}

        // Power events get their own table, using column set 4.
        val powerEvents = drawHistoryList.filter { it.eventType is Power }
        buildTable(powerEvents, powerEventTl, true)
        { parent, history: DriverHistory ->
            CanStatusHistoryRowHolder(
                appContext,
                parent,
                history,
                cachedVehicleHistory,
                equipmentUtil,
                daily,
                4  // POWER EVENT COLUMNS
            )}

        // Additional-hours events use the dedicated row holder, which takes no column-set number.
        val canAdlHoursOption2Events = drawHistoryList.filter { it.eventType is CanAdlHoursOption2 }
        buildTable(canAdlHoursOption2Events, additionalHoursTl, false)
        { parent, history: DriverHistory ->
            CanAdditionalHoursRowHolder(
                appContext,
                parent,
                history,
                cachedVehicleHistory,
                equipmentUtil,
                daily,
            )}
    }
}
