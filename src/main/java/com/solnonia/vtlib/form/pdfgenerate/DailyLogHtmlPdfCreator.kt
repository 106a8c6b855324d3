/*
 * Builds a driver's daily log report as HTML from a bundled template and prints it to a PDF file
 * through an off-screen WebView. forwardToPdfGeneration stores the day's inputs in the lateinit
 * fields and starts the inherited locale-and-generate step. generatePdf then works on that shared
 * state. It fills label tokens, then header values through parseHeaderDetails, then one row per
 * kept event, the shipping section, the chart, the signature, the display toggles and an optional
 * DVIR section. It hands the finished string to generatePdfAndValidate. Printing is retried and
 * then validated; when every attempt fails, the same inputs go to the layout-based
 * DailyLogPdfCreator instead.
 */
package com.solnonia.vtlib.form.pdfgenerate

import com.solnonia.hosrules.model.isCanada
import android.content.Context
import android.os.ParcelFileDescriptor
import android.text.TextUtils
import android.text.format.DateFormat
import android.webkit.WebView
import coil.ImageLoader
import com.solnonia.evvivan.R
import com.solnonia.datatransfer.transfer.DataTransferUtils
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.getLabel
import com.solnonia.hos.util.RHosExceptionExtensions
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.model.AgriculturalOperations
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.Diagnostic
import com.solnonia.hosrules.model.DiagnosticClear
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.DvirCompleted
import com.solnonia.hosrules.model.ExcludeDriveTime
import com.solnonia.hosrules.model.Inter
import com.solnonia.hosrules.model.InterRP
import com.solnonia.hosrules.model.Login
import com.solnonia.hosrules.model.Malfunction
import com.solnonia.hosrules.model.MalfunctionClear
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.PostTripDvirNotPerformed
import com.solnonia.hosrules.model.Power
import com.solnonia.hosrules.model.PreTripDvirNotPerformed
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.KotlinxTimeZone
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.getFilteredHistoryForDriver
import com.solnonia.vtlib.model.impl.moveCertifyEventsToCertifiedDate
import com.solnonia.hos.util.isDvirType
import com.solnonia.hosrules.model.isActive
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hos.util.label
import com.solnonia.hos.util.getDescription
import com.solnonia.hosrules.model.isCanNorth
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.model.isCanProvinceSouth
import com.solnonia.hosrules.model.isMexico
import com.solnonia.hosrules.time.KotlinxLocalTime
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.extensions.calcWorkShiftHours
import com.solnonia.hosrules.extensions.calcCycleDutyRClock
import com.solnonia.hos.util.RHosExceptionExtensions.usaExceptions
import com.solnonia.hos.util.RHosExceptionExtensions.canExceptions
import com.solnonia.hos.util.RHosExceptionExtensions.mexExceptions
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.getCoDriverHistoryIds
import com.solnonia.vtlib.model.impl.getFormattedCodes
import com.solnonia.vtlib.model.impl.getFormattedTrailerNames
import com.solnonia.vtlib.model.impl.getFormattedVehicleHolder
import com.solnonia.vtlib.model.impl.getLastELDIdentifier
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
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.toBase64String
import com.solnonia.vtlib.util.extensions.truncate
import com.solnonia.vtlib.util.formatTime
import org.joda.time.DateTime
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import timber.log.Timber
import java.io.File
import java.util.Locale
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock

/**
 * Only dvirHtmlPdfCreator and vbusConnectionChangedEvents are kept as this class's own properties.
 * Every other dependency is passed to AbstractPdfCreator, whose members (appContext, acctPropUtil,
 * regulationMode, isLogbook, pdfHtmlContentProvider and others) are used throughout.
 */
class DailyLogHtmlPdfCreator(
    appContext: Context,
    accountGeneral: AccountGeneral,
    appUtils: AppUtils,
    acctPropUtil: AccountPropertyUtil,
    applicationScope: CoroutineScope,
    applicationState: ApplicationState,
    devicePrefs: VtDevicePreferences,
    dispatcherProvider: CoroutineDispatcherProvider,
    driverDailyUtil: DriverDailyUtil,
    private val dvirHtmlPdfCreator: DvirHtmlPdfCreator,
    dvirUtil: DvirUtil,
    equipmentUtil: EquipmentUtil,
    imageLoader: ImageLoader,
    userUtil: UserUtils,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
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
     * These lateinit fields are written only by forwardToPdfGeneration. Calling generatePdf or
     * parseHeaderDetails before that throws UninitializedPropertyAccessException.
     */
    lateinit var daily: DriverDaily
    lateinit var userSession: UserSession
    lateinit var userPrefs: IUserPreferenceUtil
    /**
     * Holds the list after it has been narrowed to this day, not the list the caller passed in.
     */
    lateinit var historyList: List<DriverHistory>
    /**
     * This is the algorithm the caller supplied. It feeds the start/end odometer vehicles and the
     * Canadian deferral entries. Other totals read userSession.rHosAlg instead, so the two may
     * differ.
     */
    lateinit var cachedRHosAlg: RHosAlg
    lateinit var odometerUnit: OdometerUnits
    lateinit var dvirList: List<Dvir>
    /**
     * Receives the same day, session, history and DVIR data once the HTML path has used up its
     * retries.
     */
    lateinit var backupPdfCreator: DailyLogPdfCreator
    /**
     * When true, the signature image is shown even if the day is not yet certified. For Canada, it
     * also makes the hour totals run to the full end of the day instead of stopping at the current
     * time.
     */
    var isCertifyLog: Boolean = false
    /**
     * Copied into new lists at intake. In ELD mode they are rendered as code strings in the
     * header.
     */
    lateinit var allMalfunctions: ArrayList<EldMalfunction>
    lateinit var allDiagnostics: ArrayList<EldMalfunction>

    /**
     * Stores the inputs, narrowed to this day as the layout creator narrows them, then generates.
     * The layout creator is kept as the fallback when the HTML output cannot be made.
     */
    suspend fun forwardToPdfGeneration(
        daily: DriverDaily,
        userSession: UserSession,
        historyList: List<DriverHistory>,
        dvirList: List<Dvir>,
        rHosAlg: RHosAlg,
        malfunctions: List<EldMalfunction>,
        diagnostics: List<EldMalfunction>,
        isCertifyLog: Boolean,
        backupPdfCreator: DailyLogPdfCreator
    ) {
        this.daily = daily
        this.userSession = userSession
        this.dvirList = dvirList
        this.cachedRHosAlg = rHosAlg
        // ArrayList(collection) copies the elements, so later changes to the caller's lists do not
        // change what is printed.
        this.allMalfunctions = ArrayList(malfunctions)
        this.allDiagnostics = ArrayList(diagnostics)
        this.isCertifyLog = isCertifyLog
        this.backupPdfCreator = backupPdfCreator
        // userPrefs must be set before odometerUnit, and both must be set before any formatting.
        // Every distance in the report is converted to this unit.
        userPrefs = userSession.userPrefs
        odometerUnit = userPrefs.odometerUnits

        // Keeps this driver's events between the start and end of the day, drops DVIR event types,
        // and moves certify events to the date they were certified. The Canada flag comes from the
        // user's cycle.
        this.historyList = historyList
            .getFilteredHistoryForDriver(daily.toStartOfDay(), daily.toEndOfDay(), true)
            .filterNot { it.eventType.isDvirType() }
            .moveCertifyEventsToCertifiedDate(appContext, daily.logDate, rHosAlg, userPrefs.cycle.isCanada, true)

        // Inherited entry point; the actual work runs in the generatePdf override below. All
        // fields above are set before it is called.
        setLocaleAndGeneratePdf()
    }

    override suspend fun generatePdf() {
        // Runs before any template text is loaded. The logo token below points at logo.png under
        // pdfHtmlContentProvider.
        copyResourceImagesToCache()
        // Uses "Miles Driven (unit)" only outside ELD mode and outside Canada. For example, a
        // logbook user in the USA gets the miles label, while any ELD user or any Canadian user
        // gets "Odometer".
        val odometerLabelText =
            if (regulationMode != RegulationMode.ELD && userPrefs.country != RCountry.Canada) {
                "Miles Driven (${odometerUnit.label})"
            } else {
                "Odometer"
            }

        var pdfContent = ""
        // Picks one of three templates. ELD with a Canadian operating zone uses the Canadian ELD
        // layout. Other ELD users get the standard ELD layout, and non-ELD modes share a generic
        // one. This choice looks at the operating zone, while most later branches look at the
        // country.
        pdfContent = if (RegulationMode.ELD == regulationMode) {
            if (userPrefs.operatingZone.isCanada()) {
                getStringHtmlTemplate("DriverDaily/can_eld_driverdaily_main")
            } else {
                getStringHtmlTemplate("DriverDaily/eld_driver_daily_main")
            }
        } else {
            getStringHtmlTemplate("DriverDaily/driver_daily_main")
        }
        // Each replace swaps every occurrence of its token. A token the chosen template does not
        // contain is a no-op, so one set of replacements serves all three templates.
        pdfContent = pdfContent.replace("#LOGO_IMAGE_SRC#", "$pdfHtmlContentProvider/logo.png")
        pdfContent = pdfContent.replace(
            "#DAILY_LOG_TITLE#",
            appContext.getString(R.string.pdf_daily_log_report_title)
        )
        pdfContent = pdfContent.replace(
            "#DAILY_LOG_SUBTITLE#",
            appContext.getString(R.string.pdf_daily_log_report_sub_title)
        )
        pdfContent = pdfContent.replace(
            "#RECORD_DATE_LABEL#",
            appContext.getString(R.string.pdf_daily_log_record_date)
        )
        pdfContent =
            pdfContent.replace("#CARRIER_LABEL#", appContext.getString(R.string.pdf_daily_log_carrier))
        pdfContent = pdfContent.replace(
            "#DRIVER_NAME_LABEL#",
            appContext.getString(R.string.pdf_daily_log_driver_name)
        )
        pdfContent = pdfContent.replace(
            "#USDOT_NUMBER_LABEL#",
            appContext.getString(R.string.pdf_daily_log_usdot_number)
        )
        pdfContent =
            pdfContent.replace("#DRIVER_ID_LABEL#", appContext.getString(R.string.pdf_daily_log_driver_id))
        pdfContent = pdfContent.replace(
            "#TRUCK_TRACTOR_ID_LABEL#",
            appContext.getString(R.string.pdf_daily_log_truck_tractor_id)
        )
        pdfContent = pdfContent.replace(
            "#DRIVER_LICENSE_NUMBER_LABEL#",
            appContext.getString(R.string.pdf_daily_log_driver_license_number)
        )
        pdfContent = pdfContent.replace(
            "#TRUCK_TRACTOR_VIN_LABEL#",
            appContext.getString(R.string.pdf_daily_log_truck_tractor_vin)
        )
        pdfContent = pdfContent.replace(
            "#DRIVER_LICENSE_STATE_LABEL#",
            appContext.getString(R.string.pdf_daily_log_driver_license_state)
        )
        pdfContent =
            pdfContent.replace("#TRAILER_ID_LABEL#", appContext.getString(R.string.pdf_daily_log_trailer_id))
        pdfContent = pdfContent.replace(
            "#EXEMPT_DRIVER_STATUS_LABEL#",
            appContext.getString(R.string.pdf_daily_log_exempt_driver_status)
        )
        pdfContent =
            pdfContent.replace("#SHIPPING_ID_LABEL#", appContext.getString(R.string.pdf_daily_log_shipping_id))
        pdfContent = pdfContent.replace(
            "#CO_DRIVER_NAME_LABEL#",
            appContext.getString(R.string.pdf_daily_log_co_driver_name)
        )
        pdfContent = pdfContent.replace(
            "#HEADER_SHIPPER_AND_COMMODITY_LABEL#",
            appContext.getString(R.string.pdf_daily_log_shipping_doc)
        )
        pdfContent = pdfContent.replace(
            "#CO_DRIVER_ID_LABEL#",
            appContext.getString(R.string.pdf_daily_log_co_driver_id)
        )
        pdfContent = pdfContent.replace(
            "#TIME_ZONE_LABEL#",
            appContext.getString(R.string.pdf_daily_log_timezone)
        )
        // Canadian zones get the distance wording; all others get the miles wording.
        val milesDrivenTodayLabel = if (userPrefs.operatingZone.isCanada()) {
            R.string.ri_distance_today_can
        } else {
            R.string.pdf_daily_log_miles_today
        }
        pdfContent = pdfContent.replace(
            "#MILES_TODAY_LABEL#",
            appContext.getString(milesDrivenTodayLabel)
        )
        pdfContent = pdfContent.replace(
            "#24_PERIOD_STARTING_TIME_LABEL#",
            appContext.getString(R.string.pdf_daily_log_period_starting_time)
        )
        pdfContent = pdfContent.replace(
            "#MAIN_OFFICE_ADDRESS_LABEL#",
            appContext.getString(R.string.pdf_daily_log_main_office_address)
        )
        pdfContent = pdfContent.replace(
            "#TIME_ZONE_OFFSET_FROM_UTC_LABEL#",
            appContext.getString(R.string.pdf_daily_log_timezone_offset)
        )
        pdfContent = pdfContent.replace(
            "#HOME_TERMINAL_ADDRESS_LABEL#",
            appContext.getString(R.string.pdf_daily_log_home_terminal_address)
        )
        pdfContent = pdfContent.replace(
            "#ELD_MANUFACTURER_LABEL#",
            appContext.getString(R.string.pdf_daily_log_eld_manufacturer)
        )
        pdfContent = pdfContent.replace(
            "#ELD_MALFUNCTION_INDICATORS_LABEL#",
            appContext.getString(R.string.pdf_daily_log_eld_malfunction_indicators)
        )
        pdfContent =
            pdfContent.replace("#ELD_ID_LABEL#", appContext.getString(R.string.pdf_daily_log_eld_id))
        pdfContent = pdfContent.replace(
            "#DATA_DIAGNOSTIC_INDICATORS_LABEL#",
            appContext.getString(R.string.pdf_daily_log_data_diagnostic_indicators)
        )
        pdfContent = pdfContent.replace(
            "#START_END_ODOMETER_LABEL#",
            appContext.getString(R.string.pdf_daily_log_start_end_odometer)
        )
        pdfContent = pdfContent.replace(
            "#START_END_ENGINE_HOURS_LABEL#",
            appContext.getString(R.string.pdf_daily_log_start_end_engine_hours)
        )
        pdfContent = pdfContent.replace(
            "#UNIDENTIFIED_DRIVER_RECOREDS_LABEL#",
            appContext.getString(R.string.pdf_daily_log_unidentified_driver_status)
        )
        pdfContent =
            pdfContent.replace("#CYCLE_LABEL#", appContext.getString(R.string.pdf_daily_log_cycle))
        pdfContent =
            pdfContent.replace("#OPERATING_ZONE_LABEL#", appContext.getString(R.string.pdf_daily_log_zone))
        pdfContent = pdfContent.replace(
            "#CURRENT_LOCATION_LABEL#",
            appContext.getString(R.string.pdf_daily_log_current_location)
        )
        pdfContent = pdfContent.replace(
            "#FILE_COMMENT_LABEL#",
            appContext.getString(R.string.pdf_daily_log_file_comment)
        )
        pdfContent = pdfContent.replace(
            "#PRINT_DATE_LABEL#",
            appContext.getString(R.string.pdf_daily_log_print_display_date)
        )

        pdfContent =
            pdfContent.replace("#EXCEPTIONS_LABEL#", appContext.getString(R.string.dl_exceptions))

        // Column headers for the event table. The per-row tokens are filled later from a separate
        // row template.
        pdfContent = pdfContent.replace("#NUMBER_LABEL#", appContext.getString(R.string.pdf_daily_log_row_number))
        pdfContent = pdfContent.replace("#TIME_LABEL#", appContext.getString(R.string.pdf_daily_log_time))
        pdfContent =
            pdfContent.replace("#LOCATION_LABEL#", appContext.getString(R.string.pdf_daily_log_location))
        pdfContent =
            pdfContent.replace("#DURATION_LABEL#", appContext.getString(R.string.pdf_daily_log_duration))
        pdfContent = pdfContent.replace(
            "#ENG_HOURS_LABEL#",
            appContext.getString(R.string.pdf_daily_log_engine_hours)
        )
        pdfContent = pdfContent.replace(
            "#EVENT_TYPE_STATUS_LABEL#",
            appContext.getString(R.string.pdf_daily_log_event_type_status)
        )
        pdfContent =
            pdfContent.replace("#ORIGIN_LABEL#", appContext.getString(R.string.pdf_daily_log_origin))
        pdfContent =
            pdfContent.replace("#NOTE_LABEL#", appContext.getString(R.string.pdf_daily_log_note))

        // Legend for the blue asterisk and the "/status" suffix that ELD rows get for edited or
        // inactive records.
        pdfContent = pdfContent.replace(
            "#EDITED_ENTRIES_LABEL#",
            appContext.getString(R.string.pdf_daily_log_edited_event_legend)
        )
        pdfContent = pdfContent.replace(
            "#EDITED_ENTRIES_DESC_LABEL#",
            appContext.getString(R.string.pdf_daily_log_inactive_event_legend)
        )

        // Labels for the shipping documents and certification block at the foot of the report.
        pdfContent = pdfContent.replace(
            "#SHIPPING_DOCUMENTS_LABEL#",
            appContext.getString(R.string.pdf_daily_log_shipping_doc_title)
        )
        pdfContent = pdfContent.replace(
            "#B_L_OR_MANIFEST_NO_LABEL#",
            appContext.getString(R.string.pdf_daily_log_shipping_manifest_number)
        )
        pdfContent = pdfContent.replace(
            "#SHIPPER_AND_COMMODITY_LABEL#",
            appContext.getString(R.string.pdf_daily_log_shipping_doc)
        )
        pdfContent = pdfContent.replace(
            "#USE_TIME_STANDARD_AT_HOME_TERMINAL#",
            appContext.getString(R.string.pdf_daily_log_shipping_note)
        )
        pdfContent = pdfContent.replace(
            "#CAHNGE_OF_DUTY_OCCURRED#",
            appContext.getString(R.string.pdf_daily_log_shipping_doc_location_desc)
        )
        pdfContent = pdfContent.replace(
            "#DRIVER_NAME_SIGNATURE_LABEL#",
            appContext.getString(R.string.pdf_daily_log_shipping_agent_reporting)
        )
        pdfContent = pdfContent.replace(
            "#COMPANY_NAME_LABEL#",
            appContext.getString(R.string.pdf_daily_log_shipping_company_name)
        )
        pdfContent = pdfContent.replace(
            "#COMPANY_ADDRESS_LABEL#",
            appContext.getString(R.string.pdf_daily_log_shipping_address)
        )
        pdfContent = pdfContent.replace(
            "#CERTIFICATION_LABEL#",
            appContext.getString(R.string.pdf_daily_log_shipping_certify_message)
        )
        pdfContent = pdfContent.replace(
            "#DRIVERS_SIGNATURE_LABEL#",
            appContext.getString(R.string.pdf_daily_log_shipping_drivers_signature)
        )

        // Header values are filled before the event rows. parseHeaderDetails reads daily,
        // userPrefs, historyList and the malfunction lists, so all of them must already be set.
        pdfContent = parseHeaderDetails(pdfContent)
        // Exceptions carried over from the previous day, minus DrivingWindow16Hour and
        // OntarioVolunteerFireFighters. For example, a previous day with {A, DrivingWindow16Hour}
        // plus a today event adding B gives {A, B} before the country filter.
        val prevDaily = userSession.driverDailyCache.getDaily(daily.logDate.minusDays(1))
        val exceptions = prevDaily.exceptions - setOf(
            RHosException.DrivingWindow16Hour,
            RHosException.OntarioVolunteerFireFighters
        )
        // The union of carried-over exceptions and those added by this day's events is then
        // narrowed by the user's country.
        exceptions.toMutableSet().apply { addAll(historyList.flatMap { it.exceptionsAdded }) }
            .let { allExceptions ->
                when (userSession.userPrefs.country) {
                    // with(RHosExceptionExtensions) brings its member extension functions into
                    // scope. The when covers USA, Canada and Mexico and yields the filtered
                    // collection.
                    RCountry.USA -> with(RHosExceptionExtensions) { allExceptions.usaExceptions() }
                    RCountry.Canada -> with(RHosExceptionExtensions) { allExceptions.canExceptions() }
                    RCountry.Mexico -> with(RHosExceptionExtensions) { allExceptions.mexExceptions() }
                }
            }.let { filteredExceptions ->
                pdfContent = pdfContent.replace(
                    "#EXCEPTIONS#",
                    if (filteredExceptions.isEmpty()) {
                        "none"
                    } else {
                        // All exceptions go inside a single blue span, separated by commas, each
                        // shown by its toString. An empty result prints "none".
                        filteredExceptions.joinToString(
                            prefix = "<span style=\"color: blue;\">",
                            postfix = "</span>",
                            separator = ", ",
                            transform = { exp -> "$exp" }
                        )
                    }
                )
            }

        pdfContent = pdfContent.replace("#ODOMETER_LABEL#", odometerLabelText)

        // The day window runs from the start of the day to exactly one day later. todayEnd caps
        // row end times and marks certify events that fall after the day.
        val todayStart = daily.toStartOfDay()
        val todayEnd = todayStart.plusDays(1)

        // Durations print hours with an "h " suffix and minutes with forced two-digit printing and
        // an "m" suffix.
        val periodFormatBuilder = PeriodFormatterBuilder()
            .appendHours().appendSuffix("h ")
            .printZeroAlways().minimumPrintedDigits(2)
            .appendMinutes().appendSuffix("m")
        // The seconds variant keeps extending the same builder, adding two-digit seconds with an
        // "s" suffix directly after the minutes.
        val durationFormatter =
            if (userPrefs.isDisplayTimeWithSeconds) periodFormatBuilder.printZeroAlways().minimumPrintedDigits(2).appendSeconds().appendSuffix("s").toFormatter()
            else periodFormatBuilder.toFormatter()
        val strBuffer = StringBuilder()
        // Increased only after every skip check, so row numbers stay consecutive even when events
        // are dropped.
        var eventNo = 0
        // Returning null drops an event. The index lets each row look ahead into historyList for
        // the end of its span.
        val historyEntries= historyList.mapIndexedNotNull { index, event ->
            val eventType = event.eventType
            // && binds tighter than ||. So only the AOBRD/LOGBOOK rule depends on record status
            // (inactive records in those modes are hidden). Diagnostic, malfunction and their
            // clears, plus the three DVIR status types, are hidden in every mode.
            val isSkipEvent = (event.regulationMode == RegulationMode.AOBRD || event.regulationMode == RegulationMode.LOGBOOK)
                    && event.recordStatus != RecordStatus.Active || eventType is Diagnostic || eventType is DiagnosticClear
                    || eventType is Malfunction || eventType is MalfunctionClear || eventType == PreTripDvirNotPerformed || eventType == DvirCompleted || eventType == PostTripDvirNotPerformed
            if (isSkipEvent) return@mapIndexedNotNull null
            // Skip the driving status that started before the start of the day
            if (event.eventTime < todayStart && eventType == Driving && index + 1 < historyList.size && (historyList[index + 1].eventType == Inter || historyList[index + 1].eventType == InterRP)) { return@mapIndexedNotNull null }
            // The row template is read fresh for each event, and each copy receives that event's
            // values.
            val htmlEntry = getStringHtmlTemplate("DriverDaily/driver_daily_event_single_row")
            // Looks at later events that are active duty statuses other than
            // AgriculturalOperations. It keeps only the leading run of ExcludeDriveTime events and
            // takes the last one. If the first such event is not ExcludeDriveTime, nextEvent is
            // null and the event's own end time is used.
            val nextEvent = historyList.slice((index + 1) until historyList.size).filter {
                it.recordStatus.isActive && it.eventType.isDutyStatusType &&
                        it.eventType !is AgriculturalOperations
            }.takeWhile { it.eventType is ExcludeDriveTime }.lastOrNull()

            // The end is the earlier of todayEnd and the chosen end time. An open-ended event
            // (MAX_DATE_TIME) ends at the current time. For example, an open driving event on a
            // day already past is capped at todayEnd.
            val endTime = minOf(
                todayEnd,
                nextEvent?.endTimestamp ?: event.run {
                    if (endTimestamp == RDateTime.MAX_DATE_TIME) RDateTime.now() else event.endTimestamp
                }
            )
            // Events carried over from the previous day are clipped to the start of this day. Both
            // the duration and the time column then begin there.
            val startTime = maxOf(todayStart, event.eventTime)
            // Personal conveyance counts here unless the event is a Power event. Such rows hide
            // odometer and engine hours.
            val isEventShownAsPc =
                event.isPersonalConveyance && event.eventType !is Power
            // For logbook users outside Canada, the column holds distance driven, and only for
            // Driving and AgriculturalOperations rows. Other rows get 0.0, which the zero check
            // below turns into a blank cell. Everywhere else, the column holds the converted
            // odometer reading.
            val eventOdometer: Double = if (isLogbook && userPrefs.country != RCountry.Canada) {
                if (eventType == Driving || eventType == AgriculturalOperations) {
                    val distanceDriven = OdometerUtil.calculateDistanceDrivenKM(
                        event,
                        daily,
                        userSession.rHosAlg.hosList.filterIsInstance<DriverHistory>()
                    )
                    OdometerUtil.kmToUnit(distanceDriven, odometerUnit)
                } else {
                    0.0
                }
            } else {
                OdometerUtil.kmToUnit(event.odometerKm, odometerUnit)
            }

            // The cast throws ClassCastException for any other Duration implementation. For
            // example, 5400 seconds gives 1.5 hours.
            val eventEngHours = (event.engineHours as KotlinxDuration).seconds / 3600.0

            // Only calculation-type events get a duration. Other events leave the cell empty.
            val duration = if (!event.isCalculationType) {
                ""
            } else {
                durationFormatter.print(KotlinxDuration(startTime, endTime).toPeriod())
            }
            var eventTypeText = appContext.getString(event.eventType.label)
            // A driving event that began before the day shows no location, since that location
            // belongs to the previous day.
            val location =
                if (event.eventType == Driving && event.eventTime < todayStart) "" else event.location
            // In ELD reports, ELD-origin events that the driver edited, or that are inactive, get
            // a blue asterisk. Inactive events also get "/" plus their status label, e.g. "*" +
            // label + "/" + status.
            if (RegulationMode.ELD == regulationMode) {
                val isActive = event.recordStatus == RecordStatus.Active
                val eventTypePrefix =
                    if (event.regulationMode == RegulationMode.ELD && (event.isDriverEdit || !isActive)) {
                        "<font color='#0000EE'>*</font>"
                    } else {
                        ""
                    }
                val eventTypePostfix = if (isActive) "" else "/" + event.recordStatus.label

                eventTypeText = "$eventTypePrefix$eventTypeText$eventTypePostfix"
            }
            // Odometer and engine hours are hidden for personal conveyance and, in ELD mode, for events before the start of the day
            val isOdometerHidden = isEventShownAsPc ||
                    (regulationMode == RegulationMode.ELD && event.eventTime < todayStart)
            eventNo++
            htmlEntry.replace("#EVENT_NO#", "$eventNo")
                .replace(
                    "#EVENT_TIME#",
                    if (event.eventType is Certify && event.eventTime.isAfter(todayEnd)) {
                        // A certify event dated after this day (moved here at intake) shows a full
                        // date and time for Canadian zones, formatted in the app language's
                        // locale. Other zones show only the time.
                        if (userPrefs.operatingZone.isCanada()) {
                            DateTimeUtil.formatMMMddyyyyHHmm(
                                event.eventTime,
                                userPrefs.isDisplayTimeWithSeconds,
                                devicePrefs.getAppLanguage().locale
                            )
                        } else {
                            startTime.formatTime(DateFormat.is24HourFormat(appContext), userPrefs.isDisplayTimeWithSeconds)
                        }
                    } else {
                        startTime.formatTime(DateFormat.is24HourFormat(appContext), userPrefs.isDisplayTimeWithSeconds)
                    }
                )
                .replace("#EVENT_LOCATION#", TextUtils.htmlEncode(location))
                .replace("#EVENT_DURATION#", duration)
                .replace(
                    "#EVENT_ODOMETER#",
                    if (isOdometerHidden || OdometerUtil.isZero(eventOdometer)) ""
                    else String.format(Locale.getDefault(), "%.0f", eventOdometer)
                )
                .replace("#EVENT_ENGINE_HOURS#", if (isOdometerHidden || OdometerUtil.isZero(eventEngHours)) "" else engineHrsFormatter.format(eventEngHours))
                .replace("#EVENT_TYPE#", eventTypeText)
                .replace("#EVENT_ORIGIN#", event.recordOrigin.getLabel(appContext))
                .replace(
                    "#EVENT_NOTE#",
                    TextUtils.htmlEncode(event.eventType.getDescription(appContext, event.note))
                )
        }
        // Rows are joined in list order into the single table-body token.
        for (entry in historyEntries) strBuffer.append(entry)

        pdfContent = pdfContent.replace("#DRIVER_HISTORIES_LIST#", strBuffer.toString())
        // The shipping "from" and "to" are the first and last event locations. An empty history
        // leaves both blank.
        val shippingFromTo = if (historyList.isEmpty()) {
            Pair("", "")
        } else {
            Pair(historyList[0].location, historyList[historyList.size - 1].location)
        }

        pdfContent = pdfContent.replace("#MANIFEST_NO#", TextUtils.htmlEncode(daily.shippingDocsManifest))
        pdfContent = pdfContent.replace("#SHIPPER_AND_COMMODITY#", TextUtils.htmlEncode(daily.shippingDocsShipperCommodity))
        pdfContent = pdfContent.replace("#SHIPPING_FROM#", TextUtils.htmlEncode(shippingFromTo.first))
        pdfContent = pdfContent.replace("#SHIPPING_TO#", TextUtils.htmlEncode(shippingFromTo.second))

        // The duty-status grid is drawn as a bitmap and embedded inline as a base64 PNG data URI,
        // so the WebView needs no file access for it.
        pdfContent = pdfContent.replace(
            "#GRID_CHART#",
            "data:image/png;base64," +
                createBitmapChart(userSession, daily.logDate, isCertifyLog).toBase64String()
        )
        pdfContent = pdfContent.replace("#COMPANY_NAME#", TextUtils.htmlEncode(daily.carrier))
        pdfContent = pdfContent.replace("#COMPANY_ADDRESS#", TextUtils.htmlEncode(daily.mainOfficeAddress))
        val driverSignature = userPrefs.driverSignature
        // The stored signature is embedded only for a certified day or a certify-log run. The
        // display token below hides the image when it is empty.
        val signatureImageData =
            if (daily.certified || isCertifyLog) "data:image/png;base64,$driverSignature" else ""
        pdfContent = pdfContent.replace("#DRIVER_SIGNATURE#", signatureImageData)
        pdfContent = pdfContent.replace(
            "#DRIVER_SIGNATURE_DISPLAY#",
            if (signatureImageData.isEmpty()) "none" else "inline"
        )
        // These tokens receive CSS display values. Logbook mode hides the ELD-only tables, cells
        // and divs and shows the logbook-only cells. The USA and Canada variants widen or narrow
        // the rule by country.
        pdfContent = pdfContent.replace(
            "#HIDE_TABLE_ON_AOBRD#",
            if (isLogbook) "none" else "inline-table"
        )
        pdfContent = pdfContent.replace(
            "#HIDE_TABLE_ON_AOBRD_USA#",
            if (isLogbook && userPrefs.country == RCountry.USA) "none" else "inline-table"
        )
        pdfContent = pdfContent.replace(
            "#HIDE_CELL_ON_AOBRD#",
            if (isLogbook) "none" else "table-cell"
        )
        pdfContent = pdfContent.replace(
            "#HIDE_CELL_ON_AOBRD_OR_CANADA#",
            if (isLogbook || userPrefs.country == RCountry.Canada) "none" else "table-cell"
        )
        pdfContent = pdfContent.replace(
            "#SHOW_CELL_ON_AOBRD#",
            if (isLogbook) "table-cell" else "none"
        )
        pdfContent = pdfContent.replace(
            "#SHOW_CELL#",
            "table-cell"
        )
        pdfContent = pdfContent.replace(
            "#HIDE_DIV_ON_AOBRD#",
            if (isLogbook) "none" else "block"
        )
        // ELD-only cells become visible solely in ELD mode.
        pdfContent = pdfContent.replace(
            "#DISPLAY_CELL#",
            if (RegulationMode.ELD == regulationMode) "table-cell" else "none"
        )
        // The year comes from the current clock when the report is made. Locale.US keeps the
        // format arguments in a fixed locale.
        pdfContent = pdfContent.replace(
            "#COPYRIGHT_TEXT#", String.format(
                Locale.US,
                appContext.resources.getString(R.string.copyright_text),
                DateTime.now().toString("YYYY"),
                appContext.resources.getString(R.string.company_name)
            )
        )

        var dvirCss = ""
        var dvirBody = ""
        // The DVIR section is added only when the account enables it and there is at least one
        // DVIR. Otherwise both tokens become empty strings and drop out of the page.
        if (acctPropUtil.showDvirInCertifiedLog) {
            if (dvirList.isNotEmpty()) {
                // The DVIR creator is switched to this PDF's locale before it builds its models
                // and body, so both parts print in one language.
                dvirHtmlPdfCreator.applyLocaleChanges(pdfLocale)
                dvirHtmlPdfCreator.prepareDvirPdfModels(daily, userSession, dvirList)
                dvirCss = dvirHtmlPdfCreator.css
                dvirBody = dvirHtmlPdfCreator.parseDvirBody()
            }
        }
        pdfContent = pdfContent.replace("#DVIR_CSS#", dvirCss)
        pdfContent = pdfContent.replace("#DVIR_BODY#", dvirBody)

        // Starts printing with 5 retries, which allows up to six attempts before the fallback.
        generatePdfAndValidate(pdfContent, 5)
    }

    /**
     * Recursive retry loop. An attempt fails if loading, printing or validating throws.
     * Cancellation is rethrown so it is never turned into a retry. When retries reach 0, the
     * layout-based creator produces the file instead, and this call returns normally.
     */
    suspend fun generatePdfAndValidate(
        pdfContent: String,
        retries: Int,
    ) {
        try {
            // The output path depends on the day and the current language, so every attempt writes
            // to the same file.
            val file = VtFileUtils.getCertifiedLogFile(appContext, daily, currentLanguage)
            // A WebView must be created and used on the main thread. Each outer attempt gets a new
            // WebView.
            withContext(dispatcherProvider.main) {
                loadHtmlAndPrint(WebView(appContext), pdfContent, file, 5)
            }
            // Runs after printing has resumed the coroutine. A file that fails this check causes a
            // further attempt.
            VtFileUtils.validatePdfFile(file)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (retries <= 0) {
                Timber.tag(TAG).d(e, "$e Retry pdf generation limit reach")
                backupPdfCreator.forwardToPdfGeneration(daily, userSession, historyList, dvirList, isCertifyLog)
                return
            }
            Timber.tag(TAG).d(e, "$e Retry generating pdf with html")
            generatePdfAndValidate(pdfContent, retries - 1)
        }
    }

    /**
     * Suspends until the print client completes the continuation. Failures are retried up to
     * retries times on the same WebView and then rethrown, so the outer loop can try again.
     */
    suspend fun loadHtmlAndPrint(
        webView: WebView,
        pdfContent: String,
        outputFile: File,
        retries: Int
    ) {
        try {
            // The continuation is handed to the client built by printWebViewClient. This coroutine
            // resumes only when that client completes or fails it.
            suspendCancellableCoroutine<File?> { conti ->
                webView.webViewClient = printWebViewClient(
                    webView,
                    ParcelFileDescriptor.MODE_READ_WRITE,
                    outputFile,
                    callBack = conti
                )
                // Settings are applied before the load call, so they are in effect for this page.
                webView.settings.domStorageEnabled = true
                webView.settings.useWideViewPort = true
                // The content provider URI is the base URL, which lets the template's
                // provider-relative image URLs resolve. No history URL is given.
                webView.loadDataWithBaseURL(
                    pdfHtmlContentProvider,
                    pdfContent,
                    "text/html",
                    "UTF-8",
                    null
                )
            }
        } catch (e: Exception) {
            if (retries <= 0) {
                Timber.tag(TAG).d(e, "Retry limit reach")
                throw e
            }
            Timber.tag(TAG).d(e, "Retry loading html")
            loadHtmlAndPrint(webView, pdfContent, outputFile, retries - 1)
        }
    }

    /**
     * The client that prints the page to [outputFile] once it has loaded and serves the
     * template's images from the content provider.
     */
    fun printWebViewClient(
        webView: WebView,
        mode: Int,
        outputFile: File,
        callBack: CancellableContinuation<File?>
    ): DvirHtmlPdfCreator.PrintWebViewClient =
        DvirHtmlPdfCreator.PrintWebViewClient(this, callBack, outputFile, 1)

    /**
     * Fills the header tokens from the stored fields and returns the new string; it does not
     * change the input. In ELD mode it also fills the device fields, and for Canada the hour
     * totals, distance and authentication fields.
     */
    fun parseHeaderDetails(pdfContent: String): String {
        // Trailer, tractor ID and VIN appear only if some calculation-type event is not off duty.
        // A day spent entirely off duty prints them blank.
        val isMileageReportAllowed = historyList.any { it.isCalculationType && !it.eventType.isOffDutyType }
        val isUnidentifiedDriverDiagnosticRecord: Boolean = driverDailyUtil.hasUnidentifiedDriverDiagnosticRecord(daily)
        val timezoneAtTime = userPrefs.homeTerminalTimeZone

        // Gives a certified day its certify time in the home-terminal zone, and any other day the
        // current time. It is used only for the UTC offset. A certified day with no timestamp
        // leaves the offset blank.
        val certifyTime =
            if (daily.certified) daily.certifyTimestamp?.toRDateTime(timezoneAtTime) else RDateTime.now()
        // Trailers named "None" are left out of the trailer list.
        val displayTrailers = daily.trailerHistory.filter { it.name != "None" }
        // The current location comes from the ELD position. The cast requires the current duty
        // status event to be a DriverHistory.
        val currentLoc = applicationState.eldPos.getLocName(
            devicePrefs,
            userSession,
            acctPropUtil.useHighResolutionLocations,
            (userSession.rHosAlg.currentDutyStatusEvent as DriverHistory).isPersonalConveyance
        )
        // Vehicle details come only from active events at or after the start of the day.
        val vehicleFormatter = historyList
            .filter { it.eventTime >= daily.toStartOfDay() && it.recordStatus.isActive }
            .getFormattedVehicleHolder(equipmentUtil, false, userPrefs.country.isCanada())

        val startEndEngineHours = OdometerUtil.getBeginEndEngineHoursHolderByDay(daily, userSession)
        val country = userPrefs.country
        val cycle = daily.getCycle(country)
        // The first matching branch wins. Any Canadian country maps to the southern zone unless
        // the cycle is northern. So a Canadian user whose cycle is Mexican gets CanSouthZone,
        // because the Canada check comes before the Mexico check.
        val operatingZone = when {
            cycle.isCanNorth -> CanNorthZone
            cycle.isCanSouth || cycle.isCanProvinceSouth || country.isCanada() -> CanSouthZone
            cycle.isMexico -> MexZone
            else -> USAZone
        }
        // Start/end odometer entries per vehicle for the day, taken from the supplied algorithm's
        // history. They are used for the formatted odometer column, the mileage total and the
        // Canadian current distance.
        val startEndOdometerVehicles =
            OdometerUtil.getVehicleListWithStartEndOdometer(daily, cachedRHosAlg.hosList.filterIsInstance<DriverHistory>(), regulationMode)
        val formattedStartEndOdometers =
            vehicleFormatter.formatBeginEndOdometer(startEndOdometerVehicles, odometerUnit)
        // Logbook users outside Canada get distance driven summed from events. Everyone else gets
        // the mileage between start and end odometers. The "%,d" pattern below groups digits by
        // the default locale, e.g. 1234 prints as 1,234 followed by the unit label.
        val miles =
            if (isLogbook && country != RCountry.Canada) OdometerUtil.getTotalDistanceDriven(
                daily,
                cachedRHosAlg.hosList.filterIsInstance<DriverHistory>(),
                odometerUnit
            )
            else OdometerUtil.getTotalMileage(startEndOdometerVehicles, odometerUnit)

        var pdfContentReplaced = pdfContent
        pdfContentReplaced = pdfContentReplaced.replace("#RECORD_DATE#", daily.logDate.toString("d-MMM-yy"))
        pdfContentReplaced = pdfContentReplaced.replace("#DRIVER_NAME#", TextUtils.htmlEncode(daily.driverFullName))
        pdfContentReplaced = pdfContentReplaced.replace("#DRIVER_ID#", TextUtils.htmlEncode(daily.username))
        pdfContentReplaced = pdfContentReplaced.replace("#DRIVER_LICENSE_NUMBER#", TextUtils.htmlEncode(userPrefs.cdlNumber))
        // The !! throws NullPointerException when no issuing state is stored.
        pdfContentReplaced = pdfContentReplaced.replace("#DRIVER_LICENSE_STATE#", userPrefs.cdlIssuingState!!.name)
        pdfContentReplaced = pdfContentReplaced.replace(
            "#EXEMPT_DRIVER_STATUS#",
            if (userPrefs.isExemptDriver) appContext.getString(R.string.yes) else appContext.getString(
                R.string.no
            )
        )
        pdfContentReplaced = pdfContentReplaced.replace(
            "#TRAILER_ID#",
            if (isMileageReportAllowed) displayTrailers.getFormattedTrailerNames(userPrefs.country) else ""
        )
        pdfContentReplaced = pdfContentReplaced.replace(
            "#TRUCK_TRACTOR_ID#",
            if (isMileageReportAllowed) vehicleFormatter.getFormattedVehicleNames() else ""
        )
        pdfContentReplaced = pdfContentReplaced.replace(
            "#TRUCK_TRACTOR_VIN#",
            if (isMileageReportAllowed) vehicleFormatter.getFormattedTruckVins() else ""
        )
        pdfContentReplaced =
            pdfContentReplaced.replace("#CO_DRIVER_NAME#", daily.coDriverHistory.joinToString(", ") { TextUtils.htmlEncode(it.fullName) })
        pdfContentReplaced = pdfContentReplaced.replace("#CO_DRIVER_ID#", daily.getCoDriverHistoryIds())
        pdfContentReplaced = pdfContentReplaced.replace("#CARRIER#", TextUtils.htmlEncode(daily.carrier))
        pdfContentReplaced = pdfContentReplaced.replace("#CYCLE#", cycle.name)
        pdfContentReplaced = pdfContentReplaced.replace("#OPERATING_ZONE#", operatingZone.strName)
        pdfContentReplaced = pdfContentReplaced.replace("#USDOT_NUMBER#", daily.carrierDotNumber)
        // The cast requires the KotlinxTimeZone implementation; the printed value is its wrapped
        // zone's text.
        pdfContentReplaced = pdfContentReplaced.replace("#TIME_ZONE#", (timezoneAtTime as KotlinxTimeZone).inner.toString())
        // The day's start time prints as six digits, hours then minutes then seconds with no
        // separators.
        pdfContentReplaced = pdfContentReplaced.replace(
            "#24_PERIOD_STARTING_TIME#",
            (daily.startTimeOfDay as KotlinxLocalTime).toString("HHmmss")
        )
        pdfContentReplaced = pdfContentReplaced.replace(
            "#TIME_ZONE_OFFSET_FROM_UTC#", certifyTime?.toString("Z") ?: ""
        )
        pdfContentReplaced =
            pdfContentReplaced.replace("#MILES_TODAY#", String.format(Locale.getDefault(), "%,d %s", miles, odometerUnit.label))
        pdfContentReplaced =
            pdfContentReplaced.replace("#SHIPPING_ID#", TextUtils.htmlEncode(daily.shippingDocsManifest))
        pdfContentReplaced =
            pdfContentReplaced.replace("#MAIN_OFFICE_ADDRESS#", TextUtils.htmlEncode(daily.mainOfficeAddress))
        pdfContentReplaced =
            pdfContentReplaced.replace("#HOME_TERMINAL_ADDRESS#", TextUtils.htmlEncode(daily.homeTerminalAddress))
        pdfContentReplaced =
            pdfContentReplaced.replace("#HEADER_SHIPPER_AND_COMMODITY#", TextUtils.htmlEncode(daily.shippingDocsShipperCommodity))
        pdfContentReplaced = pdfContentReplaced.replace("#CURRENT_LOCATION#", TextUtils.htmlEncode(currentLoc))
        pdfContentReplaced = pdfContentReplaced.replace(
            "#FILE_COMMENT#", ""
        )
        pdfContentReplaced = pdfContentReplaced.replace("#PRINT_DATE#", RDateTime.now().toString("d-MMM-yy"))
        // These device and indicator fields are filled only in ELD mode. In other modes their
        // tokens are left unchanged.
        if (RegulationMode.ELD == regulationMode) {
            pdfContentReplaced =
                pdfContentReplaced.replace("#ELD_MANUFACTURER#", acctPropUtil.eldProvider)
            // A day with no vehicle falls back to the placeholder vehicle, so an ELD device can
            // still be read for the identifier lookup.
            val vehicle = daily.vehicle ?: EquipmentUtil.DUMMY_VEHICLE_NONE
            pdfContentReplaced = pdfContentReplaced.replace(
                "#ELD_ID#",
                historyList.getLastELDIdentifier(
                    acctPropUtil,
                    vehicle.eldDevice
                )
            )
            pdfContentReplaced = pdfContentReplaced.replace(
                "#ELD_MALFUNCTION_INDICATORS#", allMalfunctions.getFormattedCodes()
            )
            pdfContentReplaced =
                pdfContentReplaced.replace(
                    "#DATA_DIAGNOSTIC_INDICATORS#", allDiagnostics.getFormattedCodes()
                )
            pdfContentReplaced = pdfContentReplaced.replace(
                "#START_END_ENGINE_HOURS#",
                vehicleFormatter.getFormattedStartEndEngineHours(startEndEngineHours)
            )
            pdfContentReplaced = pdfContentReplaced.replace(
                "#UNIDENTIFIED_DRIVER_RECOREDS#",
                if (isUnidentifiedDriverDiagnosticRecord) appContext.getString(R.string.yes) else appContext.getString(
                    R.string.no
                )
            )
        }
        // Canadian reports add current distance, cycle and work-shift hours, remaining cycle time,
        // deferral and ELD authentication. Other countries fill only the certification label and
        // registration ID.
        if (country == RCountry.Canada) {
            // For today's uncertified log, outside a certify run, totals stop at the current time
            // but never pass the end of the day. Otherwise they run to the end of the day.
            val endOfDayTime = if (daily.isCurrentDay() && !daily.certified && !isCertifyLog) minOf(
                RDateTime.now(),
                daily.toEndOfDay()
            ) else daily.toEndOfDay()
            val rHosAlg = userSession.rHosAlg
            val startOfDayTime = rHosAlg.toStartOfDayDateTime(daily.logDate)
            val endOfScope = rHosAlg.toEndOfDayDateTime(daily.logDate)
            // A missing instant falls back to the current moment, so the login search below still
            // has bounds.
            val startDate = startOfDayTime.innerInstant ?: Clock.System.now()
            val endDate = endOfScope.innerInstant ?: Clock.System.now()
            val startOfDayOffset = KotlinxTimeZone(startOfDayTime.innerTimezone)
            val connectionStatus = vbusConnectionChangedEvents.value.connectionStatus
            // Finds the first Login event within the day's window. The !! throws if that event's
            // time has no instant.
            val cachedLoginEvent: DriverHistory? = rHosAlg.hosList.filterIsInstance<DriverHistory>().firstOrNull { event ->
                event.eventType == Login && (event.eventTime as KotlinxDateTime).innerInstant!!.let {
                    it >= startDate && it <= endDate
                }
            }
            // A login during the day, or a live vehicle-bus connection, allows the current total
            // distance to be printed.
            val isCachedLogin = cachedLoginEvent != null || connectionStatus.isConnected

            // The current distance is the end odometer of the last vehicle driven that day. It is
            // null when there are no vehicles.
            val lastVehicle =
                startEndOdometerVehicles.lastOrNull()
            val currentOdometerKm = lastVehicle?.endOdometerKm
            // Builds a separate algorithm from all session history except ExcludeDriveTime events.
            // Each day's exceptions are keyed by its local date text, and the algorithm is used
            // only for the work-shift and cycle totals below.
            val hosAlg: RHosAlg =
                userSession.hosAlgUpdateManager.hosAlgFactory.makeHosAlg(
                country = userPrefs.country,
                dailyExceptions = HashMap(userSession.driverDailyCache.all.associate { driverDaily -> (driverDaily.logDate as KotlinxLocalDate).inner.toString() to driverDaily.exceptions }),
                historyList = userSession.rHosAlg.hosList.filterIsInstance<DriverHistory>().filter { it.eventType !is ExcludeDriveTime },
                firstChangeTs = RDateTime.now()
            )
            // Work-shift time runs from the start of the day to endOfDayTime. The cycle clock is
            // read one millisecond before endOfDayTime, so the instant stays inside the range
            // being measured.
            val workShiftDuration = hosAlg.calcWorkShiftHours(daily.toStartOfDay(), endOfDayTime, userPrefs.willPairOffSbPeriods)
            val cycleTimeClock = hosAlg.calcCycleDutyRClock(endOfDayTime.minusMillis(1))

            // Prints hours and minutes as two-digit fields separated by a colon, e.g. 5 hours 7
            // minutes as 05:07.
            val hoursMinutesFormatter = PeriodFormatterBuilder()
                .printZeroAlways().minimumPrintedDigits(2)
                .appendHours().appendSuffix(":")
                .printZeroAlways().minimumPrintedDigits(2)
                .appendMinutes()
                .toFormatter()

            // No deferral prints "0". Day 1 or Day 2 fills the format string with the day number
            // and the deferred time of the last entry in the supplied algorithm's deferral list.
            val getTimeDeferredString: String = when (daily.canOffDutyDeferDay) {
                CanOffDutyDeferDay.None -> "0"
                CanOffDutyDeferDay.Day1 -> appContext.getString(R.string.ri_off_duty_deferral_time_format).format(
                    "1",
                    hoursMinutesFormatter.print((cachedRHosAlg.canOffDutyDeferralList.last() as DriverHistory).canOffDutyTimeDeferred.toPeriod())
                )

                CanOffDutyDeferDay.Day2 -> appContext.getString(R.string.ri_off_duty_deferral_time_format).format(
                    "2",
                    hoursMinutesFormatter.print((cachedRHosAlg.canOffDutyDeferralList.last() as DriverHistory).canOffDutyTimeDeferred.toPeriod())
                )
            }
            // Account ID and token are two of the inputs to the ELD authentication value below.
            val accountId = accountGeneral.getAccountIdFromAccount(userSession.androidAccount)
            val authToken = accountGeneral.getAccountToken(userSession.androidAccount)
            // The current vehicle counts only while the bus is connected. Without it, assetId
            // stays empty.
            val currentEquipement =
                if (vbusConnectionChangedEvents.value.connectionStatus.isConnected) daily.vehicle else null
            val eldIdentifier = acctPropUtil.eldIdentifier
            val currentELDDevice = acctPropUtil.getEldRegistrationId(
                daily.vehicle?.eldDevice ?: VbusDevice.NONE,
                userPrefs.country.isCanada()
            )
            // Takes the last VIN seen for the vehicle that is neither blank nor starting with "-",
            // or "" when none qualifies.
            val assetId =
                currentEquipement?.let { equipment ->
                    getTruckVins(equipment, historyList).lastOrNull { it.isNotBlank() && !it.startsWith("-") }
                }
                    ?: ""
            val eldAuth = DataTransferUtils.getEldAuthenticationValue(
                appContext,
                currentELDDevice,
                eldIdentifier,
                assetId,
                userPrefs.cdlNumber,
                accountId,
                authToken
            )
            pdfContentReplaced = pdfContentReplaced.replace(
                "#CURRENT_TOTAL_DISTANCE_LABEL#",
                appContext.getString(R.string.ri_total_distance_can)
            )
            pdfContentReplaced = pdfContentReplaced.replace(
                "#TOTAL_WORKSHIFT_HOURS_LABEL#",
                appContext.getString(R.string.ri_work_shift_hours)
            )
            pdfContentReplaced =
                pdfContentReplaced.replace(
                    "#TOTAL_CYCLE_HOURS_LABEL#",
                    appContext.getString(R.string.ri_cycle_hours)
                )
            pdfContentReplaced =
                pdfContentReplaced.replace(
                    "#REMAINING_HOURS_LABEL#",
                    appContext.getString(R.string.ri_remaining_hours)
                )
            pdfContentReplaced = pdfContentReplaced.replace(
                "#TOTAL_DEFERRED_TIME_LABEL#",
                appContext.getString(R.string.ri_off_duty_deferral)
            )
            pdfContentReplaced = pdfContentReplaced.replace(
                "#ELD_CERTIFICATION_LABEL#",
                appContext.getString(R.string.ri_eld_certification)
            )
            pdfContentReplaced = pdfContentReplaced.replace(
                "#ELD_AUTHENTICATION_LABEL#",
                appContext.getString(R.string.ri_eld_authentication)
            )
            // Prints blank when there is no end odometer or no login and no connection. Zero or
            // negative values print "0", and values above 9999999 print blank. Anything else is
            // rounded to whole units, e.g. 12345.6 becomes "12346".
            pdfContentReplaced = pdfContentReplaced.replace(
                "#CURRENT_TOTAL_DISTANCE#",
                if (currentOdometerKm != null && isCachedLogin) {
                    when {
                        currentOdometerKm == 0.0 || currentOdometerKm < 0.0 -> "0"
                        currentOdometerKm > 9999999.0 -> ""
                        else -> {
                            String.format(Locale.US, "%.0f", minOf(currentOdometerKm, 9999999.0))
                        }
                    }
                } else {
                    ""
                }
            )
            // Cycle time used and cycle time left both come from the clock read at the end of the
            // range. Work-shift time comes from the separate duration.
            pdfContentReplaced = pdfContentReplaced.replace(
                "#TOTAL_HOURS_IN_CYCLE#", hoursMinutesFormatter.print((cycleTimeClock.used).toPeriod())
            )
            pdfContentReplaced = pdfContentReplaced.replace(
                "#TOTAL_HOURS_IN_WORK_SHIFT#",
                hoursMinutesFormatter.print((workShiftDuration).toPeriod())
            )
            pdfContentReplaced = pdfContentReplaced.replace(
                "#REMAINING_HOURS_IN_CYCLE#",
                hoursMinutesFormatter.print(cycleTimeClock.left.toPeriod())
            )
            pdfContentReplaced = pdfContentReplaced.replace("#TIME_DEFERRED#", getTimeDeferredString)
            pdfContentReplaced = pdfContentReplaced.replace(
                "#ELD_CERTIFICATION#",
                currentELDDevice
            )
            // The authentication value is shortened by truncate. A null value prints blank.
            pdfContentReplaced = pdfContentReplaced.replace(
                "#ELD_AUTHENTICATION#", eldAuth?.truncate() ?: ""
            )
        } else {
            // Non-Canadian reports use the USA certification label. The registration ID is looked
            // up the same way, with the Canada flag taken from the country.
            pdfContentReplaced = pdfContentReplaced.replace(
                "#ELD_CERTIFICATION_LABEL#", appContext.getString(R.string.ri_eld_certification_usa)
            )
            pdfContentReplaced = pdfContentReplaced.replace(
                "#ELD_CERTIFICATION#",
                acctPropUtil.getEldRegistrationId(
                    daily.vehicle?.eldDevice ?: VbusDevice.NONE,
                    userPrefs.country.isCanada()
                )
            )
        }
        // The formatted start/end odometers appear only in ELD mode or for Canada. Other templates
        // keep the token as it is.
        if (RegulationMode.ELD == regulationMode || country == RCountry.Canada) {
            pdfContentReplaced =
                pdfContentReplaced.replace("#START_END_ODOMETER#", formattedStartEndOdometers)
        }
        return pdfContentReplaced
    }
}
