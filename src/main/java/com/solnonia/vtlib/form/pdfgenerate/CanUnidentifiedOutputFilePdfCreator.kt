/*
 * Builds a PDF with one section per entry in dailies. Each section has a header holding a status
 * chart bitmap and an optional legend, then three tables drawn from that day's filtered history:
 * duty status and intermediate changes, capped diagnostics and malfunctions, and power events. A
 * new page follows each section. Every lateinit field must be set before generatePdf runs, or
 * reading it throws UninitializedPropertyAccessException. buildTable adds a table container and
 * then one row per history item, shading rows alternately and filling each through a
 * caller-supplied holder factory.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import coil.ImageLoader
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.logreview.inspection.holders.CanHistoryRowHolder
import com.solnonia.drivertraq.logreview.inspection.holders.CanStatusHistoryRowHolder
import com.solnonia.hosrules.model.Diagnostic
import com.solnonia.hosrules.model.DiagnosticClear
import com.solnonia.hosrules.model.DutyStatus
import com.solnonia.hosrules.model.Intermediate
import com.solnonia.hosrules.model.Malfunction
import com.solnonia.hosrules.model.MalfunctionClear
import com.solnonia.hosrules.model.Power
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.getFilteredHistoryForCcmta
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import java.util.LinkedList
import kotlinx.coroutines.CoroutineScope
import com.solnonia.drivertraq.util.ListViewUtil

class CanUnidentifiedOutputFilePdfCreator(
    context: Context,
    accountGeneral: AccountGeneral,
    appUtils: AppUtils,
    accountProperties: AccountPropertyUtil,
    coroutineScope: CoroutineScope,
    application: ApplicationState,
    devicePreferences: VtDevicePreferences,
    coroutineDispatcherProvider: CoroutineDispatcherProvider,
    driverDailyUtil: DriverDailyUtil,
    dvirUtil: DvirUtil,
    equipmentUtil: EquipmentUtil,
    imageLoader: ImageLoader,
    userUtils: UserUtils
) :
    AbstractPdfCreator(
        context,
        accountGeneral,
        appUtils,
        accountProperties,
        coroutineScope,
        application,
        devicePreferences,
        coroutineDispatcherProvider,
        driverDailyUtil,
        dvirUtil,
        equipmentUtil,
        imageLoader,
        userUtils
    ) {
 
    lateinit var hosList: List<DriverHistory>
    lateinit var dailies: List<DriverDaily>
    lateinit var unidentifiedDriverSession: UserSession
    lateinit var pdfDocument: VtPdfDocument
    /**
     * Never cleared, so it collects vehicles from every day processed so far, and later days' rows
     * see earlier days' vehicles too; the set drops duplicates and keeps insertion order.
     */
    var vehicleList = LinkedHashSet<Asset>()
    lateinit var historyList: List<DriverHistory>
    lateinit var listViewUtil: ListViewUtil

    override suspend fun generatePdf() {
        // Both counters are declared outside the day loop, so the cap of 10 per type applies
        // across all dailies together rather than per day.
        var diagnosticCount = 0
        var malfunctionCount = 0
        for (driverDaily in dailies) {
            vehicleList.addAll(driverDaily.vehicleHistory)
            // The field is reassigned on each pass, so it holds only the current day's events
            // between that day's start and end.
            historyList = hosList.getFilteredHistoryForCcmta(driverDaily.toStartOfDay(), driverDaily.toEndOfDay())

            val canUnidentifiedHeader =
                layoutInflater.inflate(R.layout.pdf_roadside_inspection_header_can_unidentified, null) as ViewGroup
            val bitmap = createBitmapChart(unidentifiedDriverSession, driverDaily.logDate, false)
            canUnidentifiedHeader.findViewById<ImageView>(R.id.statusGridIv).setImageBitmap(bitmap)
            val puYmLegend = canUnidentifiedHeader.findViewById<TextView>(R.id.puYmLegendTv)
            // The legend starts hidden and is shown only when generateYmPmLegend returns a
            // non-null value.
            puYmLegend.visibility = View.GONE
            val ymPmLegend = AppUtils.generateYmPmLegend(appContext, historyList)
            if (ymPmLegend != null) {
                puYmLegend.visibility = View.VISIBLE
                puYmLegend.text = ymPmLegend
            }

            pdfDocument.addView(canUnidentifiedHeader, -1)

            // Filter for duty status changes
            val logChangesList = historyList.filter { item -> item.eventType is DutyStatus || item.eventType is Intermediate }
            buildTable(logChangesList, pdfDocument, R.layout.pdf_roadside_inspection_can_status_changes) { view, history ->
                CanStatusHistoryRowHolder(appContext, view, history, vehicleList, equipmentUtil, driverDaily, 0)
            }

            // Filter for diagnostics and malfunctions limited to 10 each type
            val diagnosticsAndMalfunctionsMasterLIst = historyList.filter { item ->
                item.eventType is Diagnostic
                    || item.eventType is DiagnosticClear
                    || item.eventType is Malfunction
                    || item.eventType is MalfunctionClear
            }
            val diagnosticsAndMalfunctions = LinkedList<DriverHistory>()

            // Walking in reverse keeps the last 10 of each type in list order. With 12
            // diagnostics, the last 10 raise the count to 1 through 10 and are kept, and the first
            // two push it to 11 and 12 and are dropped. A clear is kept only while fewer than 10
            // of its type have been counted, so a clear met once the count reaches 10 is dropped.
            for (diagnosticsAndMalfunction in diagnosticsAndMalfunctionsMasterLIst.reversed()) {
                val addItem = when (diagnosticsAndMalfunction.eventType) {
                    is Diagnostic -> { ++diagnosticCount <= 10}
                    is Malfunction -> { ++malfunctionCount <= 10}
                    is DiagnosticClear -> { diagnosticCount < 10}
                    is MalfunctionClear -> { malfunctionCount < 10}
                    else -> true
                }
                if(addItem){
                    // Adding at the front undoes the reversed walk, so kept items come out in
                    // their original order.
                    diagnosticsAndMalfunctions.addFirst(diagnosticsAndMalfunction)
                }
            }

            buildTable(diagnosticsAndMalfunctions, pdfDocument, R.layout.pdf_roadside_inspection_can_authentication_and_diagnostics) { view, history ->
                CanStatusHistoryRowHolder(appContext, view, history, vehicleList, equipmentUtil, driverDaily, 1)
            }

            // Filter for power events
            val powerList = historyList.filter { item -> item.eventType is Power }

            buildTable(powerList, pdfDocument, R.layout.pdf_roadside_inspection_can_power_events) { view, history ->
                CanStatusHistoryRowHolder(appContext, view, history, vehicleList, equipmentUtil, driverDaily, 4)
            }

            // Runs after every day, including the last, so each daily's section starts on its own
            // page.
            pdfDocument.newPage()
        }
    }

     /**
      * Adds the container inflated from layout to the document first, then adds each row to the
      * document separately, passing layout as the second argument. An empty list still produces
      * the container with no rows.
      */
     fun buildTable(historyList: List<DriverHistory>, pdfDocument: VtPdfDocument, layout: Int, rowHolder: (view: View, driverHistory: DriverHistory) -> CanHistoryRowHolder) {
        val cid = layoutInflater.inflate(layout, null) as ViewGroup
        pdfDocument.addView(cid, -1)

        for (ii in historyList.indices) {
            // Passing cid as parent without attaching lets the row's layout params resolve against
            // the container while the row itself is added to the document.
            val cihDriverHistoryItemView: View = layoutInflater.inflate(R.layout.pdf_roadside_inspection_row_can, cid, false)
            val holder = rowHolder(cihDriverHistoryItemView, historyList[ii])
            val rowNum = ii + 1

            // rowNum is 1-based, so the 2nd, 4th and later even rows get the grey300 colour and
            // the 1st, 3rd and other odd rows get the odd-row drawable. This needs listViewUtil to
            // be set.
            if (rowNum % 2 == 0) {
                cihDriverHistoryItemView.setBackgroundColor(listViewUtil.context.getColor(R.color.grey300))
            } else {
                cihDriverHistoryItemView.setBackgroundResource(R.drawable.list_view_odd_row)
            }

            // Only the first row of each table has populateRowDate called.
            if (ii == 0) {
                holder.populateRowDate()
            }
            // Storing the holder in the tag keeps it reachable from the row view after this loop
            // ends.
            cihDriverHistoryItemView.tag = holder
            pdfDocument.addView(cihDriverHistoryItemView, layout)
        }
    }
}
