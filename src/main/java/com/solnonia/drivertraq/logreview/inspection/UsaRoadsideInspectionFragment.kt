/*
 * Renders a roadside inspection screen for USA hours-of-service rules. onCreateView inflates the
 * shared inspection layout, adds the USA header and log sections, binds the views into fields (the
 * ones not declared here are inherited) and removes or hides the ELD-only header rows and columns
 * when the mode is AOBRD or logbook. updateDailyHeader fills the header grid from the current
 * daily, user preferences and the driver's history. updateUI rebuilds one row per displayable
 * event from drawHistoryList and then, unless the mode is AOBRD or logbook or the country is
 * Canada, lists the unidentified driver's records for the daily's vehicle. onCreateView must run
 * before either update method, because both write to the views it binds.
 */
package com.solnonia.drivertraq.logreview.inspection

import android.os.Bundle
import com.solnonia.hos.model.coDriverHistoryIds
import com.solnonia.hos.util.description
import com.solnonia.hos.util.label
import android.os.Handler
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.gridlayout.widget.GridLayout
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.getLabel
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hosrules.model.AgriculturalOperations
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.DutyStatus
import com.solnonia.hosrules.model.DvirCompleted
import com.solnonia.hosrules.model.ExcludeDriveTime
import com.solnonia.hosrules.model.Intermediate
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PC
import com.solnonia.hosrules.model.PostTripDvirNotPerformed
import com.solnonia.hosrules.model.Power
import com.solnonia.hosrules.model.PreTripDvirNotPerformed
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.KotlinxTimeZone
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.getCoDriverHistoryIds
import com.solnonia.vtlib.model.impl.getFilteredHistoryForDriver
import com.solnonia.vtlib.model.impl.getFormattedVehicleHolder
import com.solnonia.vtlib.model.impl.getLastELDIdentifier
import com.solnonia.vtlib.model.impl.hasDiagnosticOrClear
import com.solnonia.vtlib.model.impl.hasMalfunctionOrClear
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.TrailerUtil
import com.solnonia.vtlib.util.extensions.toSpanned
import com.solnonia.vtlib.util.maxOf
import java.util.Locale
import com.solnonia.hosrules.model.isActive
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isRemark
import com.solnonia.hos.util.driverHistoryList
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.hosrules.time.KotlinxLocalTime

/**
 * A roadside inspection representing USA hos rules.
 *
 */
class UsaRoadsideInspectionFragment : AbstractRoadsideInspectionFragment() {

    /**
     * Set in onCreateView. Reading any of these lateinit fields before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var shippingIdTv: TextView
    lateinit var shipperAndCommodityTv: TextView
    lateinit var usDotTv: TextView
    /**
     * Holds one inflated row per shown event. It is cleared at the start of each updateUI, so
     * repeated calls do not stack rows.
     */
    lateinit var statusListVg: ViewGroup
    /**
     * Holds the unidentified driver record rows. It is hidden and swapped for unidEmpty when the
     * filtered record list is empty.
     */
    lateinit var unidentifiedRecordListVg: ViewGroup
    lateinit var unidEmpty: TextView
    lateinit var startEndEngineHoursTv: TextView

    /**
     * Handler(this) only compiles because this fragment is a Handler.Callback, so messages sent
     * through handler come back to this instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handler = Handler(this)
        // Every distance on this screen is converted from kilometres to miles, both in the column
        // labels and in the values.
        odometerUnit = OdometerUnits.MILES
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated with attachToRoot false. The returned view is attached by the fragment
        // framework, not here.
        val view = inflater.inflate(R.layout.roadside_inspection_fragment, container, false)

        val ihl = view?.findViewById<LinearLayout>(R.id.inspectionHeaderLayout)
        // The USA header is added inside inspectionHeaderLayout. Its grid
        // (roadsideInspectionHeaderGrid) is what the mode checks below prune.
        val inflatedHeader = inflater.inflate(R.layout.roadside_inspection_header_usa, ihl, false)
        ihl?.addView(inflatedHeader)

        val ill = view.findViewById<LinearLayout>(R.id.inspectionLogsLayout)
        // The USA log section adds the event list, the unidentified list and their column headers
        // found by id below.
        val inflatedRow = inflater.inflate(R.layout.roadside_inspection_logs_usa, ill, false)
        ill.addView(inflatedRow)

        // these elements must be removed from grid when running in AOBRD or Logbook modes
        val removableViews = intArrayOf(
            R.id.eldManufacturerWrapper,
            R.id.eldIdWrapper,
            R.id.dataDiagnosticIndicatorsWrapper,
            R.id.eldMalfunctionIndicatorsWrapper,
            R.id.engineHrsWrapper,
            R.id.startEndOdometerWrapper,
            R.id.unidentifiedDriverRecordsWrapper,
        )

        // The ids are only found after both sections are added, because views from the USA header
        // and log layouts are looked up through the root view.
        editLogDateTv = view.findViewById(R.id.viewLogDateTV)
        ibLeftArrowIB = view.findViewById(R.id.viewLogLeftArrowIB)
        ibRightArrowIB = view.findViewById(R.id.viewLogRightArrowIB)
        carrierTv = view.findViewById(R.id.carrier)
        coDriverIdTv = view.findViewById(R.id.coDriverId)
        coDriverNameTv = view.findViewById(R.id.coDriverName)
        cycleTv = view.findViewById(R.id.cycleTv)
        dataDiagnosticIndicatorsTv = view.findViewById(R.id.dataDiagnosticIndicators)
        driverIdTv = view.findViewById(R.id.driverId)
        driverLicenseNumberTv = view.findViewById(R.id.driverLicenseNumber)
        driverLicenseStateTv = view.findViewById(R.id.driverLicenseState)
        driverNameTv = view.findViewById(R.id.driverName)
        eldIdTv = view.findViewById(R.id.eldId)
        eldMalfunctionIndicatorsTv = view.findViewById(R.id.eldMalfunctionIndicators)
        eldManufacturerTv = view.findViewById(R.id.eldManufacturer)
        exemptDriverStatusTv = view.findViewById(R.id.exemptDriverStatus)
        distanceToday = view.findViewById(R.id.distanceToday)
        dayStartingTime = view.findViewById(R.id.periodStartingTimeTv)
        recordDateTv = view.findViewById(R.id.recordDate)
        shipperAndCommodityTv = view.findViewById(R.id.shipperCommodity)
        shippingIdTv = view.findViewById(R.id.shippingId)
        startEndEngineHoursTv = view.findViewById(R.id.startEndEngineHoursTv)
        startEndOdometerTv = view.findViewById(R.id.startEndOdometer)
        timeZoneTv = view.findViewById(R.id.timeZone)
        timeZoneOffsetTv = view.findViewById(R.id.timeZoneOffset)
        trailerIdTv = view.findViewById(R.id.trailerId)
        truckTractorIdTv = view.findViewById(R.id.truckTractorId)
        truckTractorVinTv = view.findViewById(R.id.truckTractorVin)
        unidentifiedDriverRecordsTv = view.findViewById(R.id.unidentifiedDriverRecords)
        usDotTv = view.findViewById(R.id.usDot)

        // statusGrid is bound here but not read in this class.
        statusGrid = view.findViewById(R.id.statusGrid)
        statusListVg = view.findViewById(R.id.linear_statusListView)

        unidEmpty = view.findViewById(R.id.unidEmpty)
        unidentifiedRecordListVg = view.findViewById(R.id.linear_unidStatusListView)

        // Used only to relabel the odometer column for AOBRD or logbook mode in the USA.
        val statusOdometerLabelTv = view.findViewById<TextView>(R.id.statusOdometerLabelTv)
        puYmLegendTv = view.findViewById(R.id.puYmLegendTv)

        exceptionsChipGroup = view.findViewById(R.id.chipGroupExceptions)
        val exceptionLblTv: TextView = view.findViewById(R.id.tvExceptionLbl)
        exceptionsTV = view.findViewById(R.id.tvException)

        // Rows are taken out of this grid with removeView, so a removed row is gone from the
        // hierarchy rather than just hidden.
        val roadsideGrid = view.findViewById<GridLayout>(R.id.roadsideInspectionHeaderGrid)

        // Configure labels for different regulation modes: AOBRD / Logbook / Canada
        if (regulationMode.isAOBRD() || regulationMode.isLOGBOOK()) {
            // remove elements from grid in AOBRD or Logbook mode
            for (viewId in removableViews) {
                // In Canada the start and end odometer row stays even in AOBRD or logbook mode.
                // Every other removable row is dropped.
                if (country == RCountry.Canada && viewId == R.id.startEndOdometerWrapper) {
                    continue
                }
                roadsideGrid.removeView(view.findViewById(viewId))
            }
            // The engine hours column header is hidden here. updateUI hides the matching cell in
            // each row under the same AOBRD or logbook condition, which keeps the columns aligned.
            view.findViewById<View>(R.id.historyEditLegendsLL).visibility = View.GONE
            view.findViewById<View>(R.id.historyEngineHrsHeaderTv).visibility = View.GONE

            if (country != RCountry.Canada) {
                // In these modes updateUI puts distance driven per event in this column instead of
                // the odometer reading, so the header names it with the unit label, for example
                // the miles label.
                statusOdometerLabelTv.text = String.format(
                    Locale.getDefault(),
                    appContext.getString(R.string.ri_miles_driven),
                    odometerUnit.label,
                )
            }
        }

        // With showCycle false the cycle row is removed from the grid, and cycleTv is still set
        // but never shown.
        if (!showCycle) {
            val cycleWrapper = view.findViewById<LinearLayout>(R.id.cycleWrapper)
            roadsideGrid.removeView(cycleWrapper)
        }

        // Shows the Note column and hides the Origin column. updateUI toggles each row's note and
        // origin cells under the same condition. The unidentified records wrapper is hidden here
        // because updateUI returns before filling that list in these cases.
        if (regulationMode.isAOBRD() || regulationMode.isLOGBOOK() || country == RCountry.Canada) {
            view.findViewById<View>(R.id.historyNoteHeaderTv).visibility = View.VISIBLE
            view.findViewById<View>(R.id.historyOriginHeaderTv).visibility = View.GONE
            view.findViewById<View>(R.id.unidentifiedDriverRecordsWrapper).visibility = View.GONE
        }

        // Both arrows share one listener, which tells them apart by the clicked view.
        ibLeftArrowIB.setOnClickListener(singleClickListener)
        ibRightArrowIB.setOnClickListener(singleClickListener)

        return view
    }

    override fun updateDailyHeader() {
        // The date pattern comes from a string resource and is applied to daily.logDate below.
        val format = getString(R.string.ri_date_format)

        val homeTerminalTimeZone = userPrefs.homeTerminalTimeZone
        // For a certified daily this is the certification time in the home terminal zone,
        // otherwise the current time. It is only used for the offset text, so the offset shown is
        // the one in force at that moment. A certified daily with no timestamp yields null.
        val certTimestamp =
            if (daily.certified) daily.certifyTimestamp?.toRDateTime(homeTerminalTimeZone) else RDateTime.now()

        // All of the session driver's history events of type DriverHistory. They feed the start
        // and end odometer lookup.
        val hosList = userSession.rHosAlg.driverHistoryList.filterIsInstance<DriverHistory>()

        // Events that began before the day or are not active are left out, so a vehicle used only
        // by an event carried in from the previous day is not named.
        val dayFilteredHistory = drawHistoryList.filter { it.eventTime >= beginTime && it.recordStatus.isActive }
        val vehicleNamesHolder = dayFilteredHistory.getFormattedVehicleHolder(equipmentUtil, false, false)

        val dailyBeginEndEHs = OdometerUtil.getBeginEndEngineHoursHolderByDay(daily, userSession)
        // Start and end odometers per vehicle for the day. They feed both the start-end odometer
        // text and the per-vehicle distance below.
        val beginEndOdos = OdometerUtil.getVehicleListWithStartEndOdometer(daily, hosList, regulationMode)
        val startEndOdometerStr = vehicleNamesHolder.formatBeginEndOdometer(beginEndOdos, odometerUnit)

        // If the daily has no vehicle, a placeholder vehicle is used so the ELD identifier lookup
        // still has a device to check.
        val vehicle = daily.vehicle ?: EquipmentUtil.DUMMY_VEHICLE_NONE
        val lastELDIdentifier = rHosAlg.driverHistoryList.filterIsInstance<DriverHistory>().getLastELDIdentifier(acctPropUtils, vehicle.eldDevice)
        val eldProvider = acctPropUtils.eldProvider

        val hasUnidentifiedDriverDiagnosticRecord = driverDailyUtil.hasUnidentifiedDriverDiagnosticRecord(daily)

        val yes = getString(R.string.yes)
        val no = getString(R.string.no)

        carrierTv.text = daily.carrier
        coDriverIdTv.text = daily.coDriverHistoryIds
        // Co-driver names are joined with ", ". An empty co-driver history gives an empty field.
        coDriverNameTv.text = daily.coDriverHistory.joinToString(", ") { coDriver ->
            val userUtils = appComponent.userUtils
            coDriver.getDriverNameFormatted(userUtils)
        }
        cycleTv.text = daily.getCycle(country).name
        // Yes when the day's drawn events include any diagnostic or diagnostic-clear event. The
        // malfunction flag below works the same way.
        dataDiagnosticIndicatorsTv.text = if (drawHistoryList.hasDiagnosticOrClear()) yes else no
        driverIdTv.text = daily.username

        driverLicenseNumberTv.text = userPrefs.cdlNumber
        // The !! throws a NullPointerException if no issuing state is stored in the preferences.
        driverLicenseStateTv.text = userPrefs.cdlIssuingState!!.name

        // Prefer the current user's name, falling back to the name stored with the daily
        val user = appComponent.userUtils.getUserByServerId(daily.userServerId)
        // A matching user shows as "Last, First". Otherwise the stored full name is shown as it
        // is.
        driverNameTv.text = if (user != null) "${user.lastName}, ${user.firstName}" else daily.driverFullName

        eldIdTv.text = lastELDIdentifier
        eldMalfunctionIndicatorsTv.text = if (drawHistoryList.hasMalfunctionOrClear()) yes else no
        eldManufacturerTv.text = eldProvider
        exemptDriverStatusTv.text = if (userPrefs.isExemptDriver) yes else no
        // Country is passed as USA here regardless of the fragment's country value.
        distanceToday.text = vehicleNamesHolder.getFormattedDistancePerVehicle(
            beginEndOdos,
            drawHistoryList,
            daily,
            vbusChangedEvents,
            RCountry.USA,
        )
        // The cast throws ClassCastException for any other LocalTime type. A midnight day start
        // prints as 000000.
        dayStartingTime.text = (daily.startTimeOfDay as KotlinxLocalTime).toString("HHmmss")
        recordDateTv.text = daily.logDate.toString(format)
        shipperAndCommodityTv.text = daily.shippingDocsShipperCommodity
        shippingIdTv.text = daily.shippingDocsManifest
        startEndEngineHoursTv.text = vehicleNamesHolder.getFormattedStartEndEngineHours(dailyBeginEndEHs)
        startEndOdometerTv.text = startEndOdometerStr
        // Shows the wrapped zone's own string form, for example an ID such as America/Chicago.
        timeZoneTv.text = (homeTerminalTimeZone as KotlinxTimeZone).inner.toString()
        // The "Z" pattern gives the numeric UTC offset, such as -0500. It is null when
        // certTimestamp is null.
        timeZoneOffsetTv.text = certTimestamp?.toString("Z")
        unidentifiedDriverRecordsTv.text = if (hasUnidentifiedDriverDiagnosticRecord) yes else no
        usDotTv.text = daily.carrierDotNumber

        // Trailer, truck and VIN fields are only written when the day has a calculation-type event
        // that is not off duty. Otherwise these text views keep whatever text they already had.
        val calcHistory = drawHistoryList.firstOrNull { it.isCalculationType && !it.eventType.isOffDutyType }
        if (calcHistory != null) {
            // Trailer names from the daily are formatted according to the user's country
            // preference.
            val vehicleNames = TrailerUtil.formatNames(ArrayList(daily.trailerHistory.map { it.name }), userPrefs.country)
            trailerIdTv.text = vehicleNames

            truckTractorIdTv.text = vehicleNamesHolder.getFormattedVehicleNames()

            truckTractorVinTv.text = vehicleNamesHolder.getFormattedTruckVins()
        }
    }

    /**
     * The base class's update runs first, then this method rebuilds the event list and the
     * unidentified record list.
     */
    override fun updateUI() {
        super.updateUI()

        val layoutInflater = LayoutInflater.from(activity)
        statusListVg.removeAllViews()

        // True for AOBRD or logbook mode. It decides whether rows show distance driven or the
        // odometer, and whether engine hours, note and origin are visible.
        val inUsaCertifyMode = regulationMode.isAOBRD() || regulationMode.isLOGBOOK()

        // Indices are used so each event can look at the one after it.
        drawHistoryList.indices.forEach { i ->
            val history = drawHistoryList[i]

            // AOBRD and logbook records are only shown when active
            if ((history.regulationMode != RegulationMode.AOBRD && history.regulationMode != RegulationMode.LOGBOOK) ||
                history.recordStatus == RecordStatus.Active
            ) {
                // don't show dvirs
                if (history.eventType != PreTripDvirNotPerformed &&
                    history.eventType != DvirCompleted &&
                    history.eventType != PostTripDvirNotPerformed
                ) {
                    // Skip Driving events that began before this day when an Intermediate event follows them
                    val nextIsNotIntermediate =
                        (
                            i + 1 >= drawHistoryList.size ||
                                drawHistoryList[i + 1].eventType !is Intermediate
                            )

                    // A Driving event that began before beginTime is dropped only when an
                    // Intermediate event follows it. For example, Driving from 23:00 the previous
                    // day followed by an Intermediate is skipped, but the same event followed by
                    // On Duty is shown.
                    val isValid = (
                        history.eventTime >= beginTime ||
                            history.eventType != Driving ||
                            nextIsNotIntermediate
                        )

                    if (isValid) {
                        // Inflate and add log view to linear layout list
                        val logRowView =
                            layoutInflater.inflate(R.layout.roadside_inspection_row, statusListVg, false)

                        // The holder's corner, corner-size and edge slots hold
                        // for this row's child views. Each slot holds one fixed view, and the
                        // casts below depend on that pairing, so change it in both places
                        // together.
                        val tags = RowViews().apply {
                            topLeftCorner = logRowView.findViewById<TextView>(R.id.lrDuration)
                            topRightCorner = logRowView.findViewById<TextView>(R.id.lrLogEngineHours)
                            bottomRightCorner = logRowView.findViewById<TextView>(R.id.lrLogEventType)
                            bottomLeftCorner = logRowView.findViewById<TextView>(R.id.lrLogLocation)
                            topLeftCornerSize = logRowView.findViewById<TextView>(R.id.lrLogNote)
                            topRightCornerSize = logRowView.findViewById<TextView>(R.id.lrLogOdometer)
                            bottomRightCornerSize = logRowView.findViewById<TextView>(R.id.lrLogOrigin)
                            bottomLeftCornerSize = logRowView.findViewById<TextView>(R.id.lrLogTime)
                            // This slot holds a LinearLayout, the debug row, while every other
                            // slot here holds a TextView. The casts further down rely on that.
                            topEdge = logRowView.findViewById<LinearLayout>(R.id.lrDebugginRowLL)
                            rightEdge = logRowView.findViewById<TextView>(R.id.lrLogLatitude)
                            bottomEdge = logRowView.findViewById<TextView>(R.id.lrLogLongitude)
                            leftEdge = logRowView.findViewById<TextView>(R.id.lrDistSinceGpsFix)
                        }

                        // The holder is kept on the row as its tag, so code holding the row view
                        // can reach its cells without another lookup.
                        logRowView.tag = tags

                        // The row is added before its text is set. Its cells are filled through
                        // the holder afterward.
                        statusListVg.addView(logRowView)

                        // The end time for this history is normally the end time of the history OR
                        //  the end time of the day, whichever is earlier. When ExcludeDriveTime events
                        //  directly follow it, the end of the last of them is used instead.
                        var historyEndTime: RDateTime

                        // The events after this one. The range is empty when this is the last
                        // event.
                        val inputHistory = drawHistoryList.slice(i + 1..<drawHistoryList.size)

                        // Find the first non-ExcludeDriveTime
                        // Grab the last instance of an ExcludeDriveTime before that
                        val excludeDriveTimeEvents = inputHistory
                            .filter {
                                // Inactive events, non-duty-status events and agricultural
                                // operations are filtered out first, so they do not break a run of
                                // ExcludeDriveTime events. For example, following events
                                // [ExcludeDriveTime A, remark, ExcludeDriveTime B, Driving] give
                                // [A, B], and B ends the row.
                                it.recordStatus.isActive && it.eventType.isDutyStatusType &&
                                    it.eventType !is AgriculturalOperations
                            }
                            .takeWhile { it.eventType is ExcludeDriveTime }
                        val excludeDriveTimeEvent = excludeDriveTimeEvents.lastOrNull()

                        // Clamps the start to the day. An event that began at 22:00 the day before
                        // starts this row at beginTime.
                        val historyBeginTime = maxOf(history.eventTime, beginTime)

                        // The end is capped at the day's endTime either way, so the duration never
                        // runs past the day.
                        historyEndTime = if (excludeDriveTimeEvent != null) {
                            minOf(endTime, excludeDriveTimeEvent.endTimestamp)
                        } else {
                            minOf(history.endTimestamp, endTime)
                        }

                        // True for events flagged as personal conveyance, except Power and PC
                        // events themselves. It blanks the row's engine hours and distance.
                        val isPersonalConveyance =
                            (
                                history.isPersonalConveyance &&
                                    (history.eventType !is Power && history.eventType !is PC)
                                )

                        // AOBRD and logbook show the distance driven, ELD the odometer reading
                        val dayDistanceKm =
                            if (inUsaCertifyMode) {
                                // Rebuilt for each row in these modes because the distance
                                // calculation needs the driver's full history list.
                                val hosList = rHosAlg.driverHistoryList.filterIsInstance<DriverHistory>()
                                // Only Driving and agricultural operations get a distance. The 0.0
                                // for every other event is shown as a blank cell.
                                if (history.eventType !is Driving && history.eventType !is AgriculturalOperations) {
                                    0.0
                                } else {
                                    val udp = OdometerUtil.calculateDistanceDrivenKM(history, daily, hosList)
                                    OdometerUtil.kmToUnit(udp, odometerUnit)
                                }
                            } else {
                                // In the other modes the cell shows the event's odometer reading
                                // converted to miles, not a distance.
                                OdometerUtil.kmToUnit(history.odometerKm, odometerUnit)
                            }

                        // Converts engine hours from seconds to decimal hours. For example, 5400 s
                        // gives 1.5.
                        val engineHours = (history.engineHours as KotlinxDuration).seconds / 3600.0

                        // Set text for duration view
                        val durationStr = if (!history.isCalculationType) {
                            ""
                        } else {
                            // Uses the clamped bounds. An event from 23:00 the previous day to
                            // 02:00 shows a duration of 2 hours.
                            val duration = KotlinxDuration(historyBeginTime, historyEndTime)
                            formatter.print(duration.toPeriod())
                        }

                        val eventTypeStr = appContext.getString(history.eventType.label)
                        var eventTypeStrSpanned: String
                        // The marker and status suffix only apply on an ELD-mode screen. Other
                        // modes show the bare label.
                        if (RegulationMode.ELD == regulationMode) {
                            val isActive = history.recordStatus == RecordStatus.Active
                            // state: "*" if a driver edit or not active, status if not active
                            val state =
                                if (history.regulationMode == RegulationMode.ELD) {
                                    // The blue asterisk appears only on ELD-mode records that are
                                    // driver edits or not active.
                                    if (history.isDriverEdit || !isActive) {
                                        // #0000EE is web 'blue'
                                        "<font color='#0000EE'>*</font>"
                                    } else {
                                        ""
                                    }
                                } else {
                                    ""
                                }

                            // An inactive record gets "/" plus its status label. An inactive
                            // driver-edited record reads as asterisk, event label, then "/status".
                            // The string is HTML and is rendered by toSpanned below.
                            val status =
                                if (isActive) {
                                    ""
                                } else {
                                    "/${history.recordStatus.label}"
                                }
                            eventTypeStrSpanned = "$state$eventTypeStr$status"
                        } else {
                            eventTypeStrSpanned = eventTypeStr
                        }

                        // Read for each row; it picks 24-hour or 12-hour output in formatHhMm.
                        val next24Hour = DateFormat.is24HourFormat(appContext)
                        // Hidden for personal conveyance, and in ELD mode for events that began
                        // before the day. Both the engine hours and the distance cells use this
                        // flag.
                        val hideIsPC =
                            isPersonalConveyance ||
                                (regulationMode == RegulationMode.ELD && history.eventTime < beginTime)

                        // Tags init
                        (tags.topLeftCorner as TextView).text = durationStr
                        (tags.topRightCorner as TextView).apply {
                            text =
                                if (hideIsPC || OdometerUtil.isZero(engineHours)) {
                                    ""
                                } else {
                                    engineHrsFormatter.format(engineHours)
                                }
                            // Engine hours are hidden in AOBRD or logbook mode, matching the
                            // column header hidden in onCreateView.
                            visibility = if (inUsaCertifyMode) View.GONE else View.VISIBLE
                        }
                        (tags.bottomRightCorner as TextView).text =
                            eventTypeStrSpanned.toSpanned()
                        (tags.bottomLeftCorner as TextView).text =
                            if ((
                                    history.eventType ==
                                        Driving
                                ) && (history.eventTime < beginTime)
                            ) {
                                ""
                            } else {
                                // Location is blank for a Driving event carried over from the
                                // previous day. The same rule applies to unidentified rows below.
                                history.location
                            }

                        // Remarks show their note instead of the description
                        (tags.topLeftCornerSize as TextView).text =
                            if (!history.eventType.isRemark) {
                                appContext.getString(history.eventType.description)
                            } else {
                                history.note
                            }

                        // Rounded to whole units with "%.0f", so 12.6 shows as "13". Zero or
                        // hidden values leave the cell blank.
                        val distanceKmStr = if (hideIsPC || OdometerUtil.isZero(dayDistanceKm)) {
                            ""
                        } else {
                            String.format(
                                Locale.getDefault(),
                                "%.0f",
                                dayDistanceKm,
                            )
                        }
                        (tags.topRightCornerSize as TextView).text =
                            distanceKmStr
                        (tags.bottomRightCornerSize as TextView).text =
                            history.recordOrigin.getLabel(appContext)
                        (tags.topLeftCornerSize as TextView).visibility =
                            if (inUsaCertifyMode || (country == RCountry.Canada)) {
                                // The note cell shows in AOBRD or logbook mode or in Canada, and
                                // the origin cell is the reverse. Both match the column headers
                                // set in onCreateView.
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        (tags.bottomRightCornerSize as TextView).visibility =
                            if (inUsaCertifyMode || (country == RCountry.Canada)) {
                                View.GONE
                            } else {
                                View.VISIBLE
                            }
                        (tags.bottomLeftCornerSize as TextView).text =
                            DateTimeUtil.formatHhMm(historyBeginTime, next24Hour)

                        // Debugging: start
                        val disLastGpsKm = history.distanceLastGpsKm
                        // Distance since the last GPS fix is converted from kilometres to miles
                        // for the debug row.
                        val disLastGpsUnit =
                            AppUtils.convertValueToUnit(
                                disLastGpsKm,
                                OdometerUnits.KILOMETERS,
                                odometerUnit,
                            )

                        (tags.topEdge as LinearLayout).visibility = if (isDebug) {
                            // The whole debug row, with latitude, longitude and distance since the
                            // GPS fix, shows only when isDebug is set. Its cells are filled either
                            // way.
                            View.VISIBLE
                        } else {
                            View.GONE
                        }

                        (tags.rightEdge as TextView).text =
                            HosDataFormatter.formatLatLonValue(history.latitude, history.isPersonalConveyance)
                        (tags.bottomEdge as TextView).text =
                            HosDataFormatter.formatLatLonValue(history.longitude, history.isPersonalConveyance)
                        (tags.leftEdge as TextView).text = String.format(
                            Locale.getDefault(),
                            "%.1f%s",
                            disLastGpsUnit,
                            odometerUnit.label,
                        )
                        // Debugging: end
                    }
                }
            }
        }

        // No unidentified records are listed in AOBRD or logbook mode or in Canada. In those cases
        // the list is not cleared or filled, and its wrapper was hidden in onCreateView.
        if (regulationMode.isAOBRD() || regulationMode.isLOGBOOK() || country == RCountry.Canada) return
        // Unidentified driver records
        val records =
            appState.unidentifiedDriverSession?.let { unidentifiedDriverSession ->
                unidentifiedDriverSession.rHosAlg.driverHistoryList.filterIsInstance<DriverHistory>()
                    .getFilteredHistoryForDriver(
                        beginTime,
                        endTime,
                        false,
                        false,
                        false,
                        false,
                    ).filter { filteredHistory ->
                        listOf<DutyStatus>(OnDuty, Driving).contains(
                            filteredHistory.eventType,
                        ) &&
                            filteredHistory.recordStatus == RecordStatus.Active &&
                            filteredHistory.vehicleAssetId == daily.vehicle?.id
                    }
            } ?: emptyList()

        val ulayoutInflater = LayoutInflater.from(activity)
        // Cleared so repeated updates do not duplicate rows.
        unidentifiedRecordListVg.removeAllViews()

        records.forEach { udr ->
            val udlogRowView =
                ulayoutInflater.inflate(R.layout.roadside_inspection_unid_row, unidentifiedRecordListVg, false)

            // Unidentified rows map the slots to different views than event rows do, for example
            // topLeftCornerSize holds the event type here. Every cast below must follow this
            // mapping.
            val tags = RowViews()
            tags.apply {
                topLeftCornerSize = udlogRowView.findViewById<TextView>(R.id.lrLogEventType)
                bottomLeftCorner = udlogRowView.findViewById<TextView>(R.id.lrLogLocation)
                rightEdge = udlogRowView.findViewById<TextView>(R.id.lrLogOdometer)
                topRightCorner = udlogRowView.findViewById<TextView>(R.id.lrLogStartTime)
                bottomRightCorner = udlogRowView.findViewById<TextView>(R.id.lrLogEndTime)
            }

            udlogRowView.tag = tags
            unidentifiedRecordListVg.addView(udlogRowView)

            // START AND END TIMES
            val startEndTimeZoneAdjustment = userPrefs.homeTerminalTimeZone
            // Times are shown in the home terminal time zone.
            val udStartTime = udr.eventTime.withZone(startEndTimeZoneAdjustment)
            // The "hh:mm a" pattern is 12-hour with AM or PM. A record that started on an earlier
            // date than beginTime also shows its date.
            val startDateAndTimeFormat = if (udStartTime.toRLocalDate().equals(beginTime.toRLocalDate())) {
                "hh:mm a"
            } else {
                // append the date to start time format if not the same day as log date
                "MMM dd, yyyy hh:mm a"
            }
            val localStartTime = udStartTime.toString(startDateAndTimeFormat)
            // A record still open is capped at the current time. Its date is compared with the
            // moment 1 ms before endTime, so if endTime is the next day's 00:00 the comparison is
            // with the log date itself.
            val udEndTime = minOf(udr.endTimestamp, RDateTime.now()).withZone(userPrefs.homeTerminalTimeZone)
            val endDateAndTimeFormat = if (udEndTime.toRLocalDate().equals(endTime.minusMillis(1).toRLocalDate())) {
                "hh:mm a"
            } else {
                // append the date to end time format if not the same day as log date
                "MMM dd, yyyy hh:mm a"
            }
            val localEndTime = udEndTime.toString(endDateAndTimeFormat)

            // ODOMETER
            // Converts to user preferred unit
            val vehicleOdometerKm = udr.odometerKm
            // Odometer converted from kilometres to miles.
            val udOdometerUnit =
                AppUtils.convertValueToUnit(
                    vehicleOdometerKm,
                    OdometerUnits.KILOMETERS,
                    odometerUnit,
                )

            // EVENT TYPE AND LOCATION
            val eventTypeStr: String = appContext.getString(udr.eventType.label)

            (tags.topLeftCornerSize as TextView).text = eventTypeStr

            (tags.bottomLeftCorner as TextView).text =
                if ((udr.eventType == Driving) && (udr.eventTime < beginTime)) {
                    ""
                } else {
                    udr.location
                }

            // A manual odometer reading of zero shows as blank. A reading from any other source is
            // printed even when it is zero.
            val odometerStr =
                if (udr.odometerSource == OdometerSource.Manual) {
                    if (OdometerUtil.isZero(vehicleOdometerKm)) {
                        ""
                    } else {
                        String.format(Locale.getDefault(), "%.0f", udOdometerUnit)
                    }
                } else {
                    String.format(Locale.getDefault(), "%.0f", udOdometerUnit)
                }
            (tags.rightEdge as TextView).text = odometerStr
            (tags.topRightCorner as TextView).text = localStartTime
            (tags.bottomRightCorner as TextView).text = localEndTime
        }

        // Shows the empty message in place of the list when no records match.
        if (records.isEmpty()) {
            unidEmpty.visibility = View.VISIBLE
            unidentifiedRecordListVg.visibility = View.GONE
        } else {
            unidEmpty.visibility = View.GONE
            unidentifiedRecordListVg.visibility = View.VISIBLE
        }
    }
}

/**
 * A roadside inspection row's child views, kept on the row as its tag; each slot holds the view
 * its filler puts there.
 */
private class RowViews {
    /**
     * Slots are typed as View so one holder serves both row layouts. Each user casts a slot to the
     * view type its own filler stored there, and an unset slot stays null.
     */
    var topLeftCorner: View? = null
    var topRightCorner: View? = null
    var bottomRightCorner: View? = null
    var bottomLeftCorner: View? = null
    var topLeftCornerSize: View? = null
    var topRightCornerSize: View? = null
    var bottomRightCornerSize: View? = null
    var bottomLeftCornerSize: View? = null
    var topEdge: View? = null
    var rightEdge: View? = null
    var bottomEdge: View? = null
    var leftEdge: View? = null
}
