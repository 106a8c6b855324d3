/*
 * Builds a reduced roadside inspection screen on top of the shared base fragment. It shows
 * distances in kilometres and three event tables, and drops the header grid, cycle, remark and
 * additional-hours sections. onCreate sets the handler and units. onCreateView inflates the shared
 * layout, attaches the Canadian header and log sections, hides the unused parts and binds the
 * views. Each updateUI call splits drawHistoryList by event type into status changes, diagnostic
 * and malfunction events, and power events, and hands each group to buildTable. Every row holder
 * gets the same accumulated set of vehicle history.
 */
package com.solnonia.drivertraq.logreview.inspection

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TextView

import androidx.gridlayout.widget.GridLayout

import com.solnonia.evvivan.R
import com.solnonia.drivertraq.logreview.inspection.holders.CanStatusHistoryRowHolder
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hosrules.model.Diagnostic
import com.solnonia.hosrules.model.DiagnosticClear
import com.solnonia.hosrules.model.DutyStatus
import com.solnonia.hosrules.model.Intermediate
import com.solnonia.hosrules.model.Malfunction
import com.solnonia.hosrules.model.MalfunctionClear
import com.solnonia.hosrules.model.Power
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverHistory

/**
 * This fragment specifically is used for pulling logs from an unidentified vehicle
 * in Canada. The data shown should solely be for the unidentified vehicle
 */
class CanUnidentifiedRoadsideInspectionFragment : AbstractRoadsideInspectionFragment() {

    private lateinit var statusChangeTl: TableLayout
    private lateinit var authenticationCertificationAndDiagnosticsTl: TableLayout
    private lateinit var powerEventTl: TableLayout

    /**
     * Keeps insertion order and holds no duplicates. Nothing here clears it, so assets from every
     * day shown during this fragment's life stay in it and reach later row holders.
     */
    private val cachedVehicleHistory: LinkedHashSet<Asset> = LinkedHashSet()

    /**
     * The override is empty because this screen's values come only from the tables built in
     * updateUI.
     */
    override fun updateDailyHeader() {
        // Nothing here, the data is shown by updateUI
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handler = Handler(this)
        // This is set before any view exists, so every later read of odometerUnit in this fragment
        // gets kilometres.
        odometerUnit = OdometerUnits.KILOMETERS
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.roadside_inspection_fragment, container, false)

        // Add roadside inspection headers
        val headerLayout: ViewGroup? = view?.findViewById(R.id.inspectionHeaderLayout)
        // The header is inflated against headerLayout without attaching, so it takes that parent's
        // layout params and is then added explicitly. If headerLayout is null, the header is built
        // but never added.
        val header = inflater.inflate(R.layout.roadside_inspection_header_can, headerLayout, false)
        headerLayout?.addView(header)

        // Add roadside inspection logs
        val logLayout: ViewGroup = view.findViewById(R.id.inspectionLogsLayout)
        // Uses the same pattern as the header: the parent supplies layout params and the view is
        // added by hand.
        val logView = inflater.inflate(R.layout.roadside_inspection_logs_can, logLayout, false)
        logLayout.addView(logView)

        requireArguments().getString("ARG_COMMENT", "")

        // Log date header
        editLogDateTv = view.findViewById(R.id.viewLogDateTV)
        ibLeftArrowIB = view.findViewById(R.id.viewLogLeftArrowIB)
        ibRightArrowIB = view.findViewById(R.id.viewLogRightArrowIB)
        val scrollDownLabel = view.findViewById<TextView>(R.id.scrollDownLabel)
        // Hides parts of the shared layout that this screen does not use.
        scrollDownLabel.visibility = View.GONE

        val headerGrid = view.findViewById<GridLayout>(R.id.roadsideInspectionHeaderGrid)
        headerGrid.visibility = View.GONE

        statusGrid = view.findViewById(R.id.statusGrid)
        puYmLegendTv = view.findViewById(R.id.puYmLegendTv)
        // These lateinit tables must be bound here, before updateUI runs, or reading them throws
        // UninitializedPropertyAccessException.
        statusChangeTl = view.findViewById(R.id.statusChangesTl)
        authenticationCertificationAndDiagnosticsTl = view.findViewById(R.id.authenticationCertificationAndDiagnosticsTl)
        powerEventTl = view.findViewById(R.id.powerEventTl)

        // Hides the cycle and deferral, remark and annotation, and additional hours sections,
        // which this screen leaves out.
        view.findViewById<LinearLayout>(R.id.cycleAndDeferralWrapper).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.remarkAndAnnotationWrapper).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.additionalHoursWrapper).visibility = View.GONE

        exceptionsChipGroup = view.findViewById(R.id.chipGroupExceptions)
        view.findViewById<TextView>(R.id.tvExceptionLbl)
        exceptionsTV = view.findViewById(R.id.tvException)

        // Set up clicks for log navigation
        ibLeftArrowIB.setOnClickListener(singleClickListener)
        ibRightArrowIB.setOnClickListener(singleClickListener)

        return view
    }

    override fun updateUI() {
        // The base update runs first, and the tables below read daily and drawHistoryList as they
        // stand after it returns.
        super.updateUI()

        // Keep the vehicle history for the row holders
        cachedVehicleHistory.addAll(daily.vehicleHistory)

        // Holds duty-status and intermediate events only. An event that matches none of the three
        // filters appears in no table.
        buildTable(
            drawHistoryList.filter { item ->
                item.eventType is DutyStatus || item.eventType is Intermediate
            },
            statusChangeTl,
            isDateRow = true,
            rowHolderFactory = { view, driverHistory ->
                CanStatusHistoryRowHolder(
                    appContext,
                    view,
                    driverHistory,
                    cachedVehicleHistory,
                    equipmentUtil,
                    daily,
                    0
                )
            }
        )

        // Diagnostic and malfunction events share one table together with their clear events.
        buildTable(
            drawHistoryList.filter { item ->
                item.eventType is Diagnostic ||
                        item.eventType is DiagnosticClear ||
                        item.eventType is Malfunction ||
                        item.eventType is MalfunctionClear
            },
            authenticationCertificationAndDiagnosticsTl,
            isDateRow = true,
            rowHolderFactory = { view, driverHistory ->
                CanStatusHistoryRowHolder(
                    appContext,
                    view,
                    driverHistory,
                    cachedVehicleHistory,
                    equipmentUtil,
                    daily,
                    1
                )
            }
        )

        buildTable(
            drawHistoryList.filter { item -> item.eventType is Power },
            powerEventTl,
            isDateRow = true,
            rowHolderFactory = { view, driverHistory ->
                CanStatusHistoryRowHolder(
                    appContext,
                    view,
                    driverHistory,
                    cachedVehicleHistory,
                    equipmentUtil,
                    daily,
                    4
                )
            }
        )
    }
}
