/*
 * Renders one driver day as a PDF document. forwardToPdfGeneration stores the day, session, DVIRs
 * and a day-filtered history in the lateinit fields, then starts generation through the inherited
 * setLocaleAndGeneratePdf. generatePdf reads those fields, so the fields must be set first. It
 * adds views to a VtPdfDocument in page order: the header with the status chart and exceptions,
 * the history table header, one row per printed event, and the table footer.
 * includeShippingDocument then adds the shipping and signature sections, DVIRs can be appended
 * through dvirPdfCreator, and the document is written to the certified log file.
 */
package com.solnonia.vtlib.form.pdfgenerate

import com.solnonia.hosrules.model.isCanada
import android.content.Context
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import coil.ImageLoader
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.getLabel
import com.solnonia.hos.util.RHosExceptionExtensions.canExceptions
import com.solnonia.hos.util.RHosExceptionExtensions.usaExceptions
import com.solnonia.hosrules.model.AgriculturalOperations
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.Diagnostic
import com.solnonia.hosrules.model.DiagnosticClear
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.DvirCompleted
import com.solnonia.hosrules.model.ExcludeDriveTime
import com.solnonia.hosrules.model.Inter
import com.solnonia.hosrules.model.InterRP
import com.solnonia.hosrules.model.Malfunction
import com.solnonia.hosrules.model.MalfunctionClear
import com.solnonia.hosrules.model.PostTripDvirNotPerformed
import com.solnonia.hosrules.model.Power
import com.solnonia.hosrules.model.PreTripDvirNotPerformed
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.KotlinxTimeZone
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.hos.model.coDriverHistoryIds
import com.solnonia.vtlib.model.impl.getFilteredHistoryForDriver
import com.solnonia.hos.util.isDvirType
import com.solnonia.hosrules.model.isActive
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hos.util.label
import com.solnonia.hos.util.getDescription
import com.solnonia.hos.util.RHosExceptionExtensions.getInfo
import com.solnonia.hosrules.time.KotlinxLocalTime
import com.solnonia.vtlib.model.impl.getFormattedTrailerNames
import com.solnonia.vtlib.model.impl.getFormattedVehicleHolder
import com.solnonia.vtlib.model.impl.getLastELDIdentifier
import com.solnonia.vtlib.model.impl.hasDiagnosticOrClear
import com.solnonia.vtlib.model.impl.hasMalfunctionOrClear
import com.solnonia.vtlib.model.impl.moveCertifyEventsToCertifiedDate
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.toSpanned
import com.solnonia.vtlib.util.formatTime
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import com.solnonia.hosrules.time.PeriodFormatterBuilder

/**
 * Most dependencies pass straight to AbstractPdfCreator. Only dvirPdfCreator is kept as a property
 * here, because generatePdf hands the same document to it so that DVIRs are appended to this daily
 * log.
 */
class DailyLogPdfCreator(
    appContext: Context,
    accountGeneral: AccountGeneral,
    appUtils: AppUtils,
    acctPropUtil: AccountPropertyUtil,
    applicationScope: CoroutineScope,
    applicationState: ApplicationState,
    devicePrefs: VtDevicePreferences,
    dispatcherProvider: CoroutineDispatcherProvider,
    driverDailyUtil: DriverDailyUtil,
    val dvirPdfCreator: DvirPdfCreator,
    dvirUtil: DvirUtil,
    equipmentUtil: EquipmentUtil,
    imageLoader: ImageLoader,
    userUtil: UserUtils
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
     * The lateinit fields are assigned only in forwardToPdfGeneration. Calling generatePdf or
     * includeShippingDocument before then throws UninitializedPropertyAccessException. Each call
     * overwrites the state, so one instance renders one day at a time.
     */
    lateinit var daily: DriverDaily
    lateinit var dvirList: List<Dvir>
    lateinit var historyList: List<DriverHistory>
    lateinit var userSession: UserSession
    lateinit var userPrefs: IUserPreferenceUtil
    /**
     * When true, the driver signature is drawn even if the daily is not yet certified. The flag is
     * also passed to createBitmapChart.
     */
    var isCertifyLog = false

    /**
     * This is the entry point for one day. The historyList parameter is not stored as given: the
     * field receives the filtered and rearranged list built below, and generatePdf and
     * includeShippingDocument read only that list.
     */
    suspend fun forwardToPdfGeneration(
        daily: DriverDaily,
        userSession: UserSession,
        historyList: List<DriverHistory>,
        dvirList: List<Dvir>,
        isCertifyLog: Boolean
    ) {
        this.daily = daily
        this.dvirList = dvirList
        this.userSession = userSession
        this.isCertifyLog = isCertifyLog

        // Cached so that later code can use userPrefs directly instead of going through
        // userSession each time.
        userPrefs = userSession.userPrefs

        // Keeps the driver's events within this day's bounds and drops every DVIR event type, so
        // DVIR events never become history rows. DVIRs are printed separately, when enabled, from
        // dvirList.
        val historyForDriver = historyList
            .getFilteredHistoryForDriver(daily.toStartOfDay(), daily.toEndOfDay(), true)
            .filterNot { it.eventType.isDvirType() }

        // The result of moveCertifyEventsToCertifiedDate, which is given the log date and whether
        // the cycle is Canadian, becomes the history that every later step reads.
        this.historyList = historyForDriver.moveCertifyEventsToCertifiedDate(
            appContext,
            daily.logDate,
            userSession.rHosAlg,
            userPrefs.cycle.isCanada,
            true
        )

        // Must come last, because generation reads every field assigned above.
        setLocaleAndGeneratePdf()
    }


    /**
     * The order of document.addView calls decides the order on the pages. Each view added with -1
     * goes after the previous one.
     */
    override suspend fun generatePdf() {
        val document = VtPdfDocument(appContext, dispatcherProvider)

        var vw: ViewGroup

        // These header wrappers are removed in logbook mode. The start/end odometer wrapper is the
        // one exception: it is kept for Canada.
        val dailyLabelIdArray = intArrayOf(
            R.id.eldManufacturerWrapper, R.id.eldIdWrapper, R.id.dataDiagnosticIndicatorsWrapper,
            R.id.eldMalfunctionIndicatorsWrapper, R.id.engineHrsWrapper, R.id.startEndOdometerWrapper,
            R.id.unidentifiedDriverRecordsWrapper
        )

        val dateFormat = appContext.resources.getString(R.string.ri_date_format)
        val dailyDate = daily.logDate.toString(dateFormat)

        val timeZone = userSession.userPrefs.homeTerminalTimeZone

        // Uses the certify time in the home terminal zone when the day is certified, otherwise the
        // current time. It is used only for the zone offset in the non-ELD header, and it is null
        // if a certified daily has no certifyTimestamp.
        val rCertifyTimestamp =
            if (daily.certified) daily.certifyTimestamp?.toRDateTime(timeZone) else RDateTime.now()

        // Only active events from the start of the day onward feed the header vehicle info, so
        // vehicles from events carried in from the previous day are left out.
        val activeDriverHistoryForHeader = historyList
            .filter { it.eventTime >= daily.toStartOfDay() && it.recordStatus.isActive }

        val fv = activeDriverHistoryForHeader.getFormattedVehicleHolder(
            equipmentUtil,
            false,
            userPrefs.country.isCanada()
        )

        val beginEndEngineHoursHolder = OdometerUtil.getBeginEndEngineHoursHolderByDay(daily, userSession)
        val rCountry = userPrefs.country
        val odometerUnits = userPrefs.odometerUnits
        // hosList is the algorithm's full history narrowed to DriverHistory, not the day-filtered
        // field. The diagnostic and malfunction flags, the ELD identifier, the odometer lists and
        // the current on-duty lookup all read it.
        val hosList = userSession.rHosAlg.hosList.filterIsInstance<DriverHistory>()

        val vehicleListWithStartEndOdometer =
            OdometerUtil.getVehicleListWithStartEndOdometer(daily, hosList, regulationMode)
        val formattedBeginEndOdometer = fv.formatBeginEndOdometer(vehicleListWithStartEndOdometer, odometerUnits)

        // Logbook mode outside Canada sums the distance of the driving events. Every other case
        // totals the start/end odometer mileage of each vehicle in the list built above.
        val totalDistanceDriven =
            if (isLogbook && rCountry != RCountry.Canada) {
                OdometerUtil.getTotalDistanceDriven(daily, hosList, odometerUnits)
            } else {
                OdometerUtil.getTotalMileage(vehicleListWithStartEndOdometer, odometerUnits)
            }

        val hasUnidentifiedDriver = driverDailyUtil.hasUnidentifiedDriverDiagnosticRecord(daily)

        // ELD mode uses the USA header layout. The ELD-only fields filled further down exist only
        // in that layout.
        vw =
            if (RegulationMode.ELD == regulationMode) {
                layoutInflater.inflate(R.layout.hos_pdf_daily_log_header_layout_usa, null) as ViewGroup
            } else {
                layoutInflater.inflate(R.layout.hos_pdf_daily_log_header_layout, null) as ViewGroup
            }

        // Falls back to DUMMY_VEHICLE_NONE when no vehicle is selected, so getLastELDIdentifier
        // still receives an eldDevice.
        val vSelectedVehicle = applicationState.selectedVehicle ?: EquipmentUtil.DUMMY_VEHICLE_NONE
        val lastEldIdentifier = hosList.getLastELDIdentifier(
            acctPropUtil,
            vSelectedVehicle.eldDevice
        )

        val eldManufacturer = acctPropUtil.eldProvider

        val elWrapper = vw.findViewById<ViewGroup>(R.id.dailyLogHeaderWrapper)

        elWrapper.findViewById<TextView>(R.id.carrierTv).text = daily.carrier
        elWrapper.findViewById<TextView>(R.id.coDriverIdTv).text = daily.coDriverHistoryIds
        elWrapper.findViewById<TextView>(R.id.coDriverNameTv).text =
            daily.coDriverHistory.joinToString(", ") { it.fullName }
        elWrapper.findViewById<TextView>(R.id.cycleTv).text = daily.getCycle(rCountry).name

        elWrapper.findViewById<TextView>(R.id.dataDiagnosticIndicatorsTv).text =
            when (hosList.hasDiagnosticOrClear()) {
                true -> appContext.getString(R.string.yes)
                else -> appContext.getString(R.string.no)
            }

        elWrapper.findViewById<TextView>(R.id.driverIdTv).text = daily.username
        elWrapper.findViewById<TextView>(R.id.driverLicenseNumberTv).text = userSession.userPrefs.cdlNumber
        // cdlIssuingState must be set: the !! throws NullPointerException if it is null, which
        // aborts the whole PDF.
        elWrapper.findViewById<TextView>(R.id.driverLicenseStateTv).text = userSession.userPrefs.cdlIssuingState!!.name
        elWrapper.findViewById<TextView>(R.id.driverNameTv).text = daily.driverFullName
        elWrapper.findViewById<TextView>(R.id.eldIdTv).text = lastEldIdentifier

        elWrapper.findViewById<TextView>(R.id.eldMalfunctionIndicatorsTv).text =
            when (hosList.hasMalfunctionOrClear()) {
                true -> appContext.getString(R.string.yes)
                else -> appContext.getString(R.string.no)
            }

        elWrapper.findViewById<TextView>(R.id.eldManufacturerTv).text = eldManufacturer

        elWrapper.findViewById<TextView>(R.id.exemptDriverStatusTv).text =
            when (userSession.userPrefs.isExemptDriver) {
                true -> appContext.getString(R.string.yes)
                else -> appContext.getString(R.string.no)
            }

        elWrapper.findViewById<TextView>(R.id.homeTerminalAddressTv).text = daily.homeTerminalAddress
        elWrapper.findViewById<TextView>(R.id.mainOfficeAddressTv).text = daily.mainOfficeAddress
        // Groups thousands by the default locale and appends the unit label; in an English locale
        // 1234 becomes "1,234" followed by the label.
        elWrapper.findViewById<TextView>(R.id.milesTodayTv).text =
            String.format(Locale.getDefault(), "%,d %s", totalDistanceDriven, odometerUnits.label)
        // The cast assumes the KotlinxLocalTime implementation. A midnight start prints as 000000.
        elWrapper.findViewById<TextView>(R.id.periodStartingTimeTv).text =
            (daily.startTimeOfDay as KotlinxLocalTime).toString("HHmmss")

        vw.findViewById<TextView>(R.id.recordDateTv).text = dailyDate
        elWrapper.findViewById<TextView>(R.id.shipperCommodityTv).text = daily.shippingDocsShipperCommodity
        elWrapper.findViewById<TextView>(R.id.shippingIdTv).text = daily.shippingDocsManifest

        elWrapper.findViewById<TextView>(R.id.startEndEngineHoursTv).text =
            fv.getFormattedStartEndEngineHours(beginEndEngineHoursHolder)

        elWrapper.findViewById<TextView>(R.id.startEndOdometerTv).text = formattedBeginEndOdometer

        // Prints the zone held inside KotlinxTimeZone; the cast fails for any other TimeZone
        // implementation.
        elWrapper.findViewById<TextView>(R.id.timeZoneTv).text = (timeZone as KotlinxTimeZone).inner.toString()

        elWrapper.findViewById<TextView>(R.id.unidentifiedDriverRecordsTv).text =
            when (hasUnidentifiedDriver) {
                true -> appContext.getString(R.string.yes)
                else -> appContext.getString(R.string.no)
            }

        elWrapper.findViewById<TextView>(R.id.usDotNumberTv).text = daily.carrierDotNumber

        // The ELD header shows the current location from the live position, an empty file comment
        // and today's print date. Other modes show only the zone offset of rCertifyTimestamp,
        // where pattern Z gives a value such as -0500.
        if (RegulationMode.ELD == regulationMode) {
            val eldPos = applicationState.eldPos
            // Whether the current duty status is personal conveyance is passed to getLocName. This
            // assumes the current duty status event is a DriverHistory.
            val certifyFlag = (userSession.rHosAlg.currentDutyStatusEvent as DriverHistory).isPersonalConveyance
            val locName = eldPos.getLocName(devicePrefs, userSession, acctPropUtil.useHighResolutionLocations, certifyFlag)

            elWrapper.findViewById<TextView>(R.id.currentLocationTv).text = locName
            elWrapper.findViewById<TextView>(R.id.dailyFileCommentTv).text = ""
            elWrapper.findViewById<TextView>(R.id.printDisplayTv).text =
                RDateTime.now().toString("dd'-'MMM'-'yy")
        } else {
            elWrapper.findViewById<TextView>(R.id.timeZoneOffsetTv).text = rCertifyTimestamp?.toString("Z")
        }

        // Trailer, vehicle and VIN are filled only when hosList has a calculation-type event that
        // is not off duty. Otherwise those fields keep whatever the layout supplies.
        val currentOnDutyHistory = hosList.find { it.isCalculationType && !it.eventType.isOffDutyType }

        currentOnDutyHistory?.let {
            elWrapper.findViewById<TextView>(R.id.trailerIdTv).text =
                daily.trailerHistory.getFormattedTrailerNames(userPrefs.country)
            elWrapper.findViewById<TextView>(R.id.vehicleIdTv).text = fv.getFormattedVehicleNames()
            elWrapper.findViewById<TextView>(R.id.vehicleVinTv).text = fv.getFormattedTruckVins()
        }

        // Trace for Canada: the odometer wrapper fails the condition and stays, while the other
        // six wrappers are removed. Outside Canada all seven are removed.
        if (isLogbook) {
            for (elementId in dailyLabelIdArray) {
                if (rCountry != RCountry.Canada || elementId != R.id.startEndOdometerWrapper) {
                    val vElementId: View = elWrapper.findViewById(elementId)
                    elWrapper.removeView(vElementId)
                }
            }
        }

        // The status grid image is drawn from the session for the log date, and certify mode is
        // passed along.
        val b = createBitmapChart(userSession, daily.logDate, isCertifyLog)
        vw.findViewById<ImageView>(R.id.statusGridIv).setImageBitmap(b)

        // The legend is hidden by default and shown only when generateYmPmLegend returns text for
        // hosList.
        val puYmLegendTv = vw.findViewById<TextView>(R.id.puYmLegendTv)
        puYmLegendTv.visibility = View.GONE

        AppUtils.generateYmPmLegend(appContext, hosList)?.let {
            puYmLegendTv.visibility = View.VISIBLE
            puYmLegendTv.text = it
        }

        // Exceptions carry over from the previous day's daily, minus the 16-hour driving window
        // and Ontario volunteer firefighter exceptions. Each of today's events then adds its own
        // exceptions. The set collapses duplicates.
        val previousDayDaily = userSession.driverDailyCache.getDaily(daily.logDate.minusDays(1))
        val exceptions = (previousDayDaily
            .exceptions - setOf(
            RHosException.DrivingWindow16Hour, RHosException.OntarioVolunteerFireFighters
        ))
            .toMutableSet()

        historyList.forEach {
            exceptions.addAll(it.exceptionsAdded)
        }

        // The when must cover every RCountry. Mexico is filtered with the USA list.
        val filteredExceptions = when (userSession.userPrefs.country) {
            RCountry.USA -> exceptions.usaExceptions()
            RCountry.Canada -> exceptions.canExceptions()
            RCountry.Mexico -> exceptions.usaExceptions()
        }

        // Hidden when no exception survives the filter. Otherwise the descriptions are joined with
        // commas and shown in blue.
        vw.findViewById<TextView>(R.id.tvException).apply {
            visibility = if (filteredExceptions.isNotEmpty()) View.VISIBLE else View.GONE
            text = filteredExceptions.joinToString(", ") { exception ->
                exception.getInfo(appContext).description
            }
            if (filteredExceptions.isNotEmpty()) {
                setTextColor(appContext.getColor(R.color.Blue))
            }
        }

        //add header
        document.addView(vw, -1)

        //add all daily history
        var eventSeq = 0
        val driving = Driving
        val country = userPrefs.country

        // This layout is inflated only to get its header and footer views. They are detached
        // because Android rejects adding a view that still has a parent, and the container itself
        // is never added to the document.
        vw = layoutInflater.inflate(R.layout.hos_pdf_daily_log_history_list, null) as ViewGroup

        val historyListHeaderView = vw.findViewById<View>(R.id.historyListHeader)
        val historyListFooterView = vw.findViewById<View>(R.id.historyListFooter)
        val historyOdometerLabelTv = vw.findViewById<TextView>(R.id.historyOdometerLabelTv)

        vw.removeView(historyListHeaderView)
        vw.removeView(historyListFooterView)

        // Logbook mode hides the engine hours column and the footer. Outside Canada the odometer
        // column is relabelled as distance driven, with the unit label.
        if (isLogbook) {
            historyListHeaderView.findViewById<View>(R.id.historyEngineHrsHeaderTv).visibility = View.GONE
            historyListHeaderView.findViewById<View>(R.id.historyEngineHrsHeaderBorder).visibility = View.GONE
            historyListFooterView.visibility = View.GONE

            if (country != RCountry.Canada) {
                historyOdometerLabelTv.text = String.format(
                    Locale.getDefault(),
                    appContext.getString(R.string.pdf_daily_log_miles_driven),
                    userPrefs.odometerUnits.label
                )
            }
        }

        // Shows the note column and hides the origin column. This matches the row rule further
        // down, which hides originTv in the same cases.
        if (isLogbook || country == RCountry.Canada) {
            historyListHeaderView.findViewById<View>(R.id.historyNoteHeaderTv).visibility = View.VISIBLE
            historyListHeaderView.findViewById<View>(R.id.historyOriginHeaderTv).visibility = View.GONE
        }

        // The ELD table gets a coloured header plus the note and row number columns. This matches
        // the rows, which show the event index only in ELD mode.
        if (RegulationMode.ELD == regulationMode) {
            historyListHeaderView.setBackgroundColor(appContext.getColor(R.color.pdfTableHeaderHistoryBackgroundColor))
            historyListHeaderView.findViewById<View>(R.id.historyNoteHeaderTv).visibility = View.VISIBLE
            historyListHeaderView.findViewById<View>(R.id.historyNoteHeaderVertical).visibility = View.VISIBLE
            historyListHeaderView.findViewById<View>(R.id.rowNumber).visibility = View.VISIBLE
            historyListHeaderView.findViewById<View>(R.id.rowNumberVertical).visibility = View.VISIBLE
        }

        document.addView(historyListHeaderView, -1)

        val startOfDay = daily.toStartOfDay()
        val endOfDay = daily.toEndOfDay()

        // Hours are followed by "h " and minutes by "m". When seconds are displayed, the same
        // builder gets seconds with "s" appended, so both formatters share the hour and minute
        // part.
        val periodFormatterBuilder =
            PeriodFormatterBuilder().appendHours().appendSuffix("h ").minimumPrintedDigits(2)
                .printZeroAlways().appendMinutes().appendSuffix("m")

        val periodHrsMinFormatter = if (!userPrefs.isDisplayTimeWithSeconds) {
            periodFormatterBuilder.toFormatter()
        } else {
            periodFormatterBuilder.minimumPrintedDigits(2).printZeroAlways().appendSeconds()
                .appendSuffix("s").toFormatter()
        }

        // Each event is either skipped or becomes exactly one table row.
        for (i in historyList.indices) {
            val event = historyList[i]

            // For AOBRD and logbook events, only active records are printed. ELD events of every
            // status stay and are marked further down.
            if ((event.regulationMode == RegulationMode.AOBRD || event.regulationMode == RegulationMode.LOGBOOK)
                && event.recordStatus != RecordStatus.Active
            ) {
                continue
            }
            // Diagnostic, malfunction, their clears, and the DVIR status events never get a row.
            if (event.eventType is Diagnostic || event.eventType is DiagnosticClear
                || event.eventType is Malfunction || event.eventType is MalfunctionClear
                || event.eventType == PreTripDvirNotPerformed || event.eventType == DvirCompleted
                || event.eventType == PostTripDvirNotPerformed
            ) {
                continue
            }

            // don't include misaligned drive event
            if (event.eventTime < startOfDay && event.eventType == driving) {
                if (((i + 1) < historyList.size)
                    && (historyList[(i + 1)].eventType == Inter
                            || (historyList[(i + 1)].eventType == InterRP))
                ) {
                    // misaligned drive event and skip
                    continue
                }
            }

            // Incremented only after all skips, so row numbers stay consecutive even when events
            // are skipped.
            eventSeq++
            val driverHistoryViewLayout =
                layoutInflater.inflate(R.layout.hos_pdf_driver_history_row, null)

            // Every field is assigned here before any use, which keeps the lateinit properties of
            // the holder safe to read below.
            val historyListRowHolder = HistoryListRowHolder().apply {
                eventIndexTv = driverHistoryViewLayout.findViewById(R.id.historyEventIndex)
                eventIndexVertical = driverHistoryViewLayout.findViewById(R.id.historyEventIndexVertical)
                durationTv = driverHistoryViewLayout.findViewById(R.id.historyDurationTv)
                engineHoursTv = driverHistoryViewLayout.findViewById(R.id.historyEngineHoursTv)
                eventTypeTv = driverHistoryViewLayout.findViewById(R.id.historyEventType)
                locationTv = driverHistoryViewLayout.findViewById(R.id.historyLocationTv)
                noteTv = driverHistoryViewLayout.findViewById(R.id.historyNoteTv)
                noteVertical = driverHistoryViewLayout.findViewById(R.id.historyNoteVertical)
                odometerTv = driverHistoryViewLayout.findViewById(R.id.historyOdometerKmTv)
                originTv = driverHistoryViewLayout.findViewById(R.id.historyOriginTv)
                eventTimeTv = driverHistoryViewLayout.findViewById(R.id.historyEventTimeTv)
                engineHoursBorder = driverHistoryViewLayout.findViewById(R.id.historyEngineHoursBorder)
            }

            driverHistoryViewLayout.tag = historyListRowHolder

            // Looks at the active duty-status events after this one, ignoring agricultural
            // operations, and keeps only the leading run of ExcludeDriveTime events; the last of
            // that run wins. For example, for [ExcludeDriveTime A, ExcludeDriveTime B, OnDuty C]
            // the result is B. If the next qualifying event is not ExcludeDriveTime, the result is
            // null. This is computed for every event type, not only driving.
            val endDrivingEvent =
                historyList.slice((i + 1) until historyList.size).asSequence()
                    .filter { it.recordStatus.isActive }
                    .filter { it.eventType.isDutyStatusType }
                    .filter { it.eventType !is AgriculturalOperations }
                    .takeWhile { it.eventType is ExcludeDriveTime }.lastOrNull()


            // although we're going to print historyList only between day of startOfDay and endOfDay, to
            // calculate duration of only the history listed between those date range must be included.
            val eStartTime = maxOf(startOfDay, event.eventTime)

            // With a run found, the row lasts until that run ends. An open-ended event
            // (MAX_DATE_TIME) is cut at the current time: an event from 22:00 generated at 23:15
            // on the same day ends at 23:15, giving 1h 15m. Everything is capped at the end of the
            // day.
            val eEndTime = if (endDrivingEvent != null) {
                minOf(endOfDay, endDrivingEvent.endTimestamp)
            } else {
                if (event.endTimestamp == RDateTime.MAX_DATE_TIME) minOf(
                    endOfDay, RDateTime.now()
                ) else minOf(endOfDay, event.endTimestamp)
            }

            // Power events never count as personal conveyance, even when flagged, so their engine
            // hours and odometer still print.
            val isPersonalConveyance = event.isPersonalConveyance && event.eventType !is Power

            // Logbook mode outside Canada prints the distance driven per row: computed for driving
            // and agricultural events, 0 for everything else. Every other case prints the event's
            // odometer reading converted from kilometres.
            val totalOdometerUnits =
                if (isLogbook && country != RCountry.Canada) {
                    when (event.eventType) {
                        driving, AgriculturalOperations -> {
                            val totalOdometerKm = OdometerUtil.calculateDistanceDrivenKM(
                                event,
                                daily,
                                userSession.rHosAlg.hosList.filterIsInstance<DriverHistory>()
                            )
                            OdometerUtil.kmToUnit(totalOdometerKm, userPrefs.odometerUnits)
                        }

                        else -> {
                            0.0
                        }
                    }
                } else {
                    OdometerUtil.kmToUnit(event.odometerKm, userPrefs.odometerUnits)
                }


            // Engine hours are the duration in seconds divided by 3600; for example, 45000 s gives
            // 12.5.
            val histSeconds = (event.engineHours as KotlinxDuration).seconds
            val engineHours = histSeconds / 3600.0
            // Only calculation-type events get a duration. It runs from the clipped start to the
            // clipped end, so time before this day is not counted.
            val duration: String =
                if (!event.isCalculationType) "" else periodHrsMinFormatter.print(
                    KotlinxDuration(
                        eStartTime, eEndTime
                    ).toPeriod()
                )

            var eventTypeDescription = appContext.getString(event.eventType.label)

            // For example, an inactive ELD event becomes an asterisk, then its label, then a slash
            // and the status label. Driver edits of ELD-origin events get the asterisk without the
            // suffix.
            if (RegulationMode.ELD == regulationMode) {
                // prefix with asterisk for edited or inactive records, suffix with the record status
                val isRecordActive = event.recordStatus == RecordStatus.Active

                val prefix = if (event.regulationMode == RegulationMode.ELD
                    && (event.isDriverEdit || !isRecordActive)
                ) "<font color='#0000EE'>*</font>" else ""

                val suffix = if (isRecordActive) "" else "/" + event.recordStatus.label

                eventTypeDescription = "$prefix$eventTypeDescription$suffix"
            }

            // personal conveyance and events carried over from the previous day show no engine hours or odometer
            val hideEngineHoursAndOdometer =
                isPersonalConveyance || ((regulationMode == RegulationMode.ELD) && event.eventTime < startOfDay)

            // eventSeq counts printed rows only.
            historyListRowHolder.eventIndexTv.text = (eventSeq).toString()

            if (RegulationMode.ELD == regulationMode) {
                historyListRowHolder.eventIndexTv.visibility = View.VISIBLE
                historyListRowHolder.eventIndexVertical.visibility = View.VISIBLE
            } else {
                historyListRowHolder.eventIndexTv.visibility = View.GONE
                historyListRowHolder.eventIndexVertical.visibility = View.GONE
            }

            historyListRowHolder.durationTv.text = duration
            // Blank when hidden or zero, so a zero reading is never printed as 0.
            historyListRowHolder.engineHoursTv.text =
                if (!hideEngineHoursAndOdometer && !OdometerUtil.isZero(engineHours)) {
                    engineHrsFormatter.format(engineHours)
                } else ""

            if (isLogbook) {
                historyListRowHolder.engineHoursTv.visibility = View.GONE
                historyListRowHolder.engineHoursBorder.visibility = View.GONE
            } else {
                historyListRowHolder.engineHoursTv.visibility = View.VISIBLE
                historyListRowHolder.engineHoursBorder.visibility = View.VISIBLE
            }

            // toSpanned lets the font tag in the prefix render as a coloured asterisk instead of
            // showing as literal markup.
            historyListRowHolder.eventTypeTv.text = eventTypeDescription.toSpanned()

            // A driving event carried in from the previous day shows no location.
            historyListRowHolder.locationTv.text =
                when (event.eventType == driving && event.eventTime < startOfDay) {
                    true -> ""
                    else -> event.location
                }

            historyListRowHolder.noteTv.text =
                event.eventType.getDescription(appContext, event.note)

            historyListRowHolder.noteTv.visibility = View.VISIBLE
            historyListRowHolder.noteVertical.visibility = View.VISIBLE

            // Rounded to a whole number, for example 1234.6 prints as 1235. The value is blank
            // when hidden or zero.
            historyListRowHolder.odometerTv.text =
                if (!hideEngineHoursAndOdometer && !OdometerUtil.isZero(
                        totalOdometerUnits
                    )
                ) String.format(Locale.getDefault(), "%.0f", totalOdometerUnits) else ""
            historyListRowHolder.originTv.text =
                event.recordOrigin.getLabel(appContext)

            if (isLogbook || (country == RCountry.Canada)) {
                historyListRowHolder.originTv.visibility = View.GONE
            } else {
                historyListRowHolder.originTv.visibility = View.VISIBLE
            }

            // In a Canadian operating zone, a certify event dated after the end of this day shows
            // its full date and time. Every other row shows its start time clipped to the day, so
            // an event that began before the day shows the start-of-day time.
            historyListRowHolder.eventTimeTv.text =
                when {
                    event.eventType is Certify && event.eventTime.isAfter(endOfDay) && userPrefs.operatingZone.isCanada() -> DateTimeUtil.formatMMMddyyyyHHmm(
                        event.eventTime,
                        userPrefs.isDisplayTimeWithSeconds,
                        devicePrefs.getAppLanguage().locale
                    )

                    else -> {
                        val is24hrs = DateFormat.is24HourFormat(appContext)
                        eStartTime.formatTime(is24hrs, userPrefs.isDisplayTimeWithSeconds)
                    }
                }

            document.addView(driverHistoryViewLayout, -1)
        }

        //add the history list footer
        document.addView(historyListFooterView, -1)

        includeShippingDocument(document)

        // DVIRs are appended only when the account enables them and the list is not empty.
        // appendToDaily and the locale are set before the document is handed over.
        if (acctPropUtil.showDvirInCertifiedLog && dvirList.isNotEmpty()) {
            dvirPdfCreator.appendToDaily = true
            dvirPdfCreator.dailyPdfLocale = pdfLocale
            dvirPdfCreator.forwardToGeneratePdf(daily, userSession, dvirList, document)
        }

        // The output file is chosen from the daily and currentLanguage, so each language gets its
        // own file for the same day.
        document.writeToFile(VtFileUtils.getCertifiedLogFile(appContext, daily, currentLanguage))
    }

    /**
     * Outside ELD mode this adds a shipping section. Its from and to are the locations of the
     * first and last history events, and both are empty for an empty list. The miles-driven
     * section with the carrier details and the optional signature is always added; its driver info
     * block is hidden in ELD mode.
     */
    fun includeShippingDocument(document: VtPdfDocument) {
        var vw: View
        //check for RegulationMode
        if (RegulationMode.ELD != regulationMode) {
            //      add shipping doc
            vw = layoutInflater.inflate(R.layout.hos_pdf_dl_shipping_docs_header, null)

            val shippingDocsNumberTv = vw.findViewById<TextView>(R.id.shippingDocsNumberTv)
            val shippingCommodityTv = vw.findViewById<TextView>(R.id.shippingCommodityTv)
            val fromTv = vw.findViewById<TextView>(R.id.fromTv)
            val toTv = vw.findViewById<TextView>(R.id.toTv)

            val empty = ""
            var fromLocationName = empty
            var toLocationName = empty

            if (historyList.isNotEmpty()) {
                fromLocationName = historyList[0].location
                toLocationName = historyList[historyList.size - 1].location
            }

            shippingDocsNumberTv.text = daily.shippingDocsManifest
            shippingCommodityTv.text = daily.shippingDocsShipperCommodity
            fromTv.text = fromLocationName
            toTv.text = toLocationName

            document.addView(vw, -1)
        }

        //      add miles-driven-today
        vw = layoutInflater.inflate(R.layout.hos_pdf_dl_miles_driven_today, null)
        //          check if regulation mode is ELD
        if (RegulationMode.ELD == regulationMode) {
            val driverInfoWrapper = vw.findViewById<View>(R.id.driverInfoWrapper)
            driverInfoWrapper.visibility = View.GONE
        } else {
            val driverInfoWrapper = vw.findViewById<View>(R.id.driverInfoWrapper)
            driverInfoWrapper.visibility = View.VISIBLE
        }

        val nameReportedTv = vw.findViewById<TextView>(R.id.nameReportedTv)
        val carrierNameTv = vw.findViewById<TextView>(R.id.carrierNameTv)
        val mainCarrierAddressTv = vw.findViewById<TextView>(R.id.mainCarrierAddressTv)
        val driverSignatureIv = vw.findViewById<ImageView>(R.id.driverSignatureIv)

        nameReportedTv.text = daily.driverFullName
        carrierNameTv.text = daily.carrier
        mainCarrierAddressTv.text = daily.mainOfficeAddress

        val ds = userSession.userPrefs.driverSignature
        val bitmap = AppUtils.base64StringToBitmap(ds)

        // The signature is drawn only for certified days or certify mode, and only when the base64
        // string decodes to a bitmap; otherwise the image view stays empty.
        if ((daily.certified || isCertifyLog) && bitmap != null) {
            driverSignatureIv.setImageBitmap(bitmap)
        }

        document.addView(vw, -1)
    }

    // Holds the views of one driver history row
    private class HistoryListRowHolder {
        /**
         * The properties of this holder are all assigned in the apply block of generatePdf, right
         * after inflating the row, and then read to fill in that row.
         */
        lateinit var eventIndexTv: TextView
        lateinit var eventIndexVertical: View
        lateinit var durationTv: TextView
        lateinit var engineHoursTv: TextView
        lateinit var eventTypeTv: TextView
        lateinit var locationTv: TextView
        lateinit var noteTv: TextView
        lateinit var noteVertical: View
        lateinit var odometerTv: TextView
        lateinit var originTv: TextView
        lateinit var eventTimeTv: TextView
        lateinit var engineHoursBorder: View
    }
}
