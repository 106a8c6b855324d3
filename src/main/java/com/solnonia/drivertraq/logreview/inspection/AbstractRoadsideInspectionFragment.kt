/*
 * Base fragment for the roadside inspection screens, redrawing one log day from the driver's
 * hours-of-service history. Each redraw runs updateUI. It loads the day's daily record and sets
 * the time window. It filters the history according to which of three subclasses is running, then
 * fills the legend, day arrows, header, status grid and exception chips. onResume starts a
 * repeating refresh on the handler, handleMessage keeps it going, and onPause cancels it.
 * Subclasses supply the handler, the views and updateDailyHeader, which also reruns whenever
 * rHosAlgSharedFlow emits while the fragment is resumed.
 */
package com.solnonia.drivertraq.logreview.inspection

import android.content.Context
import com.solnonia.hosrules.extensions.setEndTimes
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.TableLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import com.solnonia.hosrules.time.seconds
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.grid.GridView
import com.solnonia.drivertraq.logreview.inspection.holders.CanHistoryRowHolder
import com.solnonia.drivertraq.viewlog.DayArrowsAtTopOfScreenClickListener
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isELD
import com.solnonia.hos.util.RHosExceptionExtensions.canExceptions
import com.solnonia.hos.util.driverHistoryList
import com.solnonia.hos.util.RHosExceptionExtensions.getInfo
import com.solnonia.hos.util.RHosExceptionExtensions.usaExceptions
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.getFilteredHistoryForCcmta
import com.solnonia.vtlib.model.impl.getFilteredHistoryForFmcsa
import com.solnonia.vtlib.model.impl.isCurrentDay
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.VtFragment
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.drivertraq.util.ListViewUtil

/**
 * Every lateinit view and the handler must be assigned by the subclass before onResume, because
 * updateUI reads them all on the first resume.
 */
abstract class AbstractRoadsideInspectionFragment : VtFragment(), Handler.Callback {

    /**
     * onResume and handleMessage post MESSAGE_REFRESH on this handler, and onPause clears it.
     */
    protected lateinit var handler: Handler
    protected lateinit var appUtils: AppUtils
    protected lateinit var listViewUtil: ListViewUtil
    protected lateinit var devicePrefs: VtDevicePreferences
    protected lateinit var driverDailyUtil: DriverDailyUtil
    protected lateinit var equipmentUtil: EquipmentUtil
    protected lateinit var statusGrid: GridView
    protected lateinit var editLogDateTv: TextView
    protected lateinit var timeZoneTv: TextView
    protected lateinit var timeZoneOffsetTv: TextView
    protected lateinit var driverNameTv: TextView
    protected lateinit var driverIdTv: TextView
    protected lateinit var driverLicenseNumberTv: TextView
    protected lateinit var driverLicenseStateTv: TextView
    protected lateinit var startEndOdometerTv: TextView
    protected lateinit var distanceToday: TextView
    protected lateinit var dayStartingTime: TextView
    protected lateinit var cycleTv: TextView
    protected lateinit var coDriverNameTv: TextView
    protected lateinit var coDriverIdTv: TextView
    protected lateinit var truckTractorIdTv: TextView
    protected lateinit var truckTractorVinTv: TextView
    protected lateinit var trailerIdTv: TextView
    protected lateinit var carrierTv: TextView
    protected lateinit var exemptDriverStatusTv: TextView
    protected lateinit var recordDateTv: TextView
    protected lateinit var eldIdTv: TextView
    protected lateinit var eldManufacturerTv: TextView
    protected lateinit var eldMalfunctionIndicatorsTv: TextView
    protected lateinit var dataDiagnosticIndicatorsTv: TextView
    protected lateinit var unidentifiedDriverRecordsTv: TextView
    protected lateinit var ibLeftArrowIB: ImageButton
    protected lateinit var ibRightArrowIB: ImageButton
    protected lateinit var puYmLegendTv: TextView
    protected lateinit var exceptionsTV: TextView
    protected lateinit var exceptionsChipGroup: ChipGroup

    /**
     * Starts as today's date in onCreate; each updateUI redraws whatever date it holds.
     */
    lateinit var logDate: RLocalDate
    protected lateinit var daily: DriverDaily
    protected lateinit var beginTime: RDateTime
    protected lateinit var endTime: RDateTime
    /**
     * Events inside [beginTime, endTime], filtered by the regulator that matches the subclass.
     */
    protected lateinit var drawHistoryList: List<DriverHistory>
    /**
     * Always filtered with the CCMTA filter, whatever the subclass; empty when there is no
     * unidentified driver session.
     */
    protected lateinit var unidentifiedHistoryList: List<DriverHistory>
    protected lateinit var regulationMode: RegulationMode
    protected lateinit var odometerUnit: OdometerUnits
    protected lateinit var country: RCountry
    /**
     * Re-read from device preferences on every updateUI.
     */
    protected var isDebug: Boolean = false
    /**
     * Read once in onCreate and not refreshed afterwards.
     */
    protected var showCycle: Boolean = false

    /**
     * Keeps one decimal and truncates rather than rounds, so 12.37 prints as 12.3. US symbols
     * force a dot as the separator in any locale.
     */
    protected val engineHrsFormatter = DecimalFormat("0.0", DecimalFormatSymbols(Locale.US)).apply {
        roundingMode = RoundingMode.DOWN
    }

    // Formats a duration as hours and minutes
    protected val formatter = PeriodFormatterBuilder().apply {
        // With two-digit padding, 1 hour and 5 minutes print as 01h 05m.
        minimumPrintedDigits(2)
        appendHours()
        appendSuffix("h ")
        printZeroAlways()
        minimumPrintedDigits(2)
        appendMinutes()
        appendSuffix("m")
    }.toFormatter()

    /**
     * Passes updateUI as the Runnable, so the screen redraws for the new date after a day-arrow
     * click.
     */
    protected val singleClickListener = object : DayArrowsAtTopOfScreenClickListener(this) {
        override fun onSingleClick(v: View) {
            onSingleClick(v, userSession, Runnable { updateUI() })
        }
    }

    /**
     * Rebuilds the table below its three header rows, with one inflated row per item bound by
     * rowHolderFactory. When isDateRow is true the items are cast to DriverHistory, so the list
     * must hold only that type.
     */
    protected fun <T : Any> buildTable(
        list: List<T>,
        tableLayout: TableLayout,
        isDateRow: Boolean,
        rowHolderFactory: (rowView: View, item: T) -> CanHistoryRowHolder
    ) {
        val inflater = LayoutInflater.from(activity)

        // Keep the first three (header) rows, drop the rest
        val count = tableLayout.childCount
        // The guard keeps removeViews from getting a negative count when the table has three or
        // fewer children.
        if (count > 3) {
            tableLayout.removeViews(3, count - 3)
        }

        for (i in list.indices) {
            val row = inflater.inflate(R.layout.roadside_inspection_row_can, tableLayout, false)

            val context = listViewUtil.context
            // At night (night mode 32), every row gets the same grey800 background instead of
            // alternating colours.
            if (listViewUtil.nightMode == 32) {
                row.setBackgroundColor(context.getColor(R.color.grey800))
            } else if (i % 2 == 0) {
                row.setBackgroundColor(context.getColor(R.color.grey200))
            } else {
                row.setBackgroundResource(R.drawable.list_view_odd_row)
            }

            val holder = rowHolderFactory(row, list[i])

            // The first row of a date table always shows its date.
            if (isDateRow && i == 0) {
                holder.populateRowDate()
            } else if (isDateRow) {
                val historyItem = list[i] as DriverHistory
                val prevHistoryItem = if (i > 0) list[i - 1] as DriverHistory else historyItem

                val eventDay = historyItem.eventTime.dayOfYear
                val prevDay = prevHistoryItem.eventTime.dayOfYear

                // A later row shows its date only at a day change next to a Certify event. For
                // example, a Certify on day-of-year 120 followed by an event on day 121 gives the
                // second row a date.
                if (
                    (historyItem.eventType is Certify || prevHistoryItem.eventType is Certify)
                    && eventDay != prevDay
                ) {
                    holder.populateRowDate()
                }
            }

            // Storing the holder as the tag lets later code get the row's holder back from the
            // view.
            row.tag = holder
            tableLayout.addView(row)
        }
    }

    /**
     * Each refresh redraws and then schedules the next one, so the screen updates every
     * REFRESH_DELAY_MS while resumed. Returning false lets the Handler's own handleMessage run
     * too.
     */
    final override fun handleMessage(message: Message): Boolean {
        updateUI()
        handler.sendEmptyMessageDelayed(MESSAGE_REFRESH, REFRESH_DELAY_MS.millis)
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps this instance, and its logDate, across configuration changes.
        this.retainInstance = true
        this.listViewUtil = ListViewUtil(appContext)
        this.country = userPrefs.country
        this.logDate = rHosAlg.toRLocalDate(RDateTime.now())

        this.appUtils = appComponent.appUtils
        this.devicePrefs = appComponent.devicePrefs
        this.driverDailyUtil = appComponent.driverDailyUtil
        this.equipmentUtil = appComponent.equipmentUtil

        // Falls back to ELD when no vehicle is selected or it reports no mode.
        this.regulationMode = appState.selectedVehicle?.getRegulationMode(acctPropUtils)
            ?: RegulationMode.ELD

        val user = appComponent.userUtils.getUserByServerId(userPrefs.userServerId)
        // runBlocking holds the calling thread until showCycle returns; a missing user gives
        // false.
        this.showCycle = runBlocking { user?.showCycle() ?: false }

        // Collected in lifecycleScope, so each emission redraws the header until the fragment is
        // destroyed; withResumed waits for onResume's updateUI, which sets the day and the views.
        hosAlgUpdateManager.rHosAlgSharedFlow
            .onEach { withResumed { updateDailyHeader() } }
            .launchIn(lifecycleScope)
    }

    final override fun onPause() {
        super.onPause()
        // Clearing every pending message stops the refresh loop until the next onResume.
        handler.removeCallbacksAndMessages(null)
    }

    final override fun onResume() {
        super.onResume()
        updateUI()
        // Removing any pending refresh before posting leaves exactly one in the queue, so repeated
        // resumes do not start parallel loops.
        handler.removeMessages(MESSAGE_REFRESH)
        handler.sendEmptyMessageDelayed(MESSAGE_REFRESH, REFRESH_DELAY_MS.millis)
    }

    protected open fun updateUI() {
        isDebug = devicePrefs.isDebugMode()

        editLogDateTv.text = DateTimeUtil.formatDayOfWeekMmDdYy(
            logDate,
            devicePrefs.roadsideScreenVtLanguage.locale
        )

        daily = userSession.driverDailyCache.getDaily(logDate)
        beginTime = daily.toStartOfDay()
        // An uncertified current day ends at the present moment, so nothing is drawn into the
        // future. Certified or past days run to the end of the day.
        endTime = if (!daily.certified && daily.isCurrentDay()) {
            RDateTime.now()
        } else {
            daily.toEndOfDay()
        }

        // AOBRD events are kept only when the account allows that feature; otherwise only ELD
        // events pass. Events are copied before setEndTimes, so the end times are set on the
        // copies.
        val history = rHosAlg.driverHistoryList.filterIsInstance<DriverHistory>()
            .filter { acctPropUtils.allowAobrdFeature || it.regulationMode.isELD() }
            .map { it.copy() }.setEndTimes().toList()

        // The runtime subclass picks the filter. The unidentified subclass ignores history and
        // uses the unidentified session's list, with no regulation-mode filter; it is empty when
        // there is no such session.
        drawHistoryList = when (this@AbstractRoadsideInspectionFragment) {
            is UsaRoadsideInspectionFragment -> history.getFilteredHistoryForFmcsa(
                beginTime,
                endTime
            )
            is CanRoadsideInspectionFragment -> history.getFilteredHistoryForCcmta(
                beginTime,
                endTime
            )
            is CanUnidentifiedRoadsideInspectionFragment -> {
                val unidentifiedHistory =
                    appState.unidentifiedDriverSession?.rHosAlg?.driverHistoryList?.filterIsInstance<DriverHistory>() ?: emptyList()
                unidentifiedHistory.getFilteredHistoryForCcmta(beginTime, endTime)
            }
            else -> {
                // Any other subclass fails here, so a new subclass must add its own branch.
                throw IllegalArgumentException("Unrecognized fragment")
            }
        }

        unidentifiedHistoryList = appState.unidentifiedDriverSession?.rHosAlg?.driverHistoryList
            .orEmpty()
            .filterIsInstance<DriverHistory>()
            .getFilteredHistoryForCcmta(beginTime, endTime)

        // The legend is hidden unless generateYmPmLegend returns text for the drawn events.
        puYmLegendTv.visibility = View.GONE
        val ymPmLegend = AppUtils.generateYmPmLegend(appContext, drawHistoryList)
        if (ymPmLegend != null) {
            puYmLegendTv.visibility = View.VISIBLE
            puYmLegendTv.text = ymPmLegend
        }

        val now = RDateTime.now()
        val currentDaily = userSession.driverDailyCache.getDaily(now)

        // The right arrow is disabled while today is shown.
        ibRightArrowIB.isEnabled = logDate != rHosAlg.toRLocalDate(now)
        // If calcLogDays returns 8, the left arrow stays enabled only while logDate is later than
        // today minus 7 days.
        ibLeftArrowIB.isEnabled =
            logDate > rHosAlg.toRLocalDate(now).minusDays(
                DriverDailyUtil.calcLogDays(
                    currentDaily,
                    rHosAlg.operatingZone.toRCountry(),
                    0
                ) - 1
            )

        // The header is filled before the grid is drawn.
        updateDailyHeader()

        // The unidentified subclass draws the unidentified session and requires that session to
        // exist; all others draw the user session.
        val session = if (this is CanUnidentifiedRoadsideInspectionFragment) {
            appState.unidentifiedDriverSession!!
        } else {
            userSession
        }

        val displayTimeWithSeconds =
            appState.foregroundSession.userPrefs.isDisplayTimeWithSeconds

        // These fields determine the content of the graph that will be displayed
        statusGrid.omitVbusConnectionMarkers = true
        statusGrid.omitExcludeDriveTimeEvents = true
        statusGrid.omitViolations = true
        statusGrid.isDisplayTimeWithSeconds = displayTimeWithSeconds

        // set loads the session's day, and invalidate forces the grid to redraw with the flags
        // above.
        statusGrid.set(session, logDate)

        statusGrid.invalidate()

        // The previous day's exceptions carry over, except DrivingWindow16Hour and
        // OntarioVolunteerFireFighters. Exceptions added by today's drawn events are merged in
        // next.
        val previousDaily = userSession.driverDailyCache.getDaily(logDate.minusDays(1))
        val exceptions: MutableSet<RHosException> = previousDaily
            .exceptions
            .minus(setOf(
                RHosException.DrivingWindow16Hour,
                RHosException.OntarioVolunteerFireFighters
            )).toMutableSet()

        exceptions.addAll(drawHistoryList.flatMap { it.exceptionsAdded })

        // Mexico uses the USA exception set.
        val dayExceptions: Set<RHosException> = when (userSession.userPrefs.country) {
            RCountry.USA -> exceptions.usaExceptions()
            RCountry.Canada -> exceptions.canExceptions()
            RCountry.Mexico -> exceptions.usaExceptions()
        }

        exceptionsChipGroup.removeAllViews()

        // The text view and the chip group are never both shown: the text appears when there are
        // no exceptions, the chips otherwise.
        exceptionsTV.visibility = if (dayExceptions.any()) View.GONE else View.VISIBLE
        exceptionsChipGroup.visibility = if (dayExceptions.any()) View.VISIBLE else View.GONE

        dayExceptions.forEach {
            val info = it.getInfo(appContext)

            // Wrapping the context in the Entry chip style gives each chip the Material entry
            // look; the chip shows the exception's summary.
            val chip = Chip(
                ContextThemeWrapper(
                    requireContext(),
                    R.style.Widget_MaterialComponents_Chip_Entry
                )
            )
            chip.text = info.summary
            exceptionsChipGroup.addView(chip)
        }
    }

    /**
     * Called from updateUI and on each rHosAlg emission while resumed, so it must work with the
     * current daily and logDate.
     */
    abstract fun updateDailyHeader()

    companion object {

        // The only message code used on the handler.
        protected const val MESSAGE_REFRESH = 0

        // A 300-second duration, converted with .millis when the refresh is posted.
        val REFRESH_DELAY_MS = 300.seconds
    }
}
