/*
 * Shows one card per driver daily log in a RecyclerView and routes card actions to certify,
 * uncertify, DVIR, log form and recap screens. onBindViewHolder fills the header on every bind: a
 * tint for certified logs, the date label, a recertify suffix, the selection checkbox, the certify
 * button and violation icons. It then calls updateExpandableContent, which does work only for
 * expanded cards and fills odometers, distance, equipment, carrier and inspection rows from the
 * session's daily cache. The adapter also reuses or adds a tagged PdfDvirFragment and acts as its
 * listener, so a finished PDF is emailed. disposeAdapter detaches and removes that fragment.
 */
package com.solnonia.drivertraq.driverlogs

import android.content.Context
import com.solnonia.hosrules.model.isCanada
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.format.DateFormat
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.ConfirmUncertifyDialog
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.drivertraq.dialogs.ShippingDocsClickListener
import com.solnonia.drivertraq.dialogs.DailyRecapDialog
import com.solnonia.drivertraq.dialogs.DriverLogFormDialog
import com.solnonia.drivertraq.dvir.SelectDvirFormActivity
import com.solnonia.drivertraq.grid.GridView
import com.solnonia.drivertraq.viewlog.ViewLogActivity
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isELD
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.time.KotlinxFormatter
import com.solnonia.hosrules.time.RLocalTime
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.pdfgenerate.PdfDvirFragment
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.isCurrentDay
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DriverLogViolationIcon
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.extensions.VtOnClickListener

import kotlin.math.roundToLong

import kotlinx.coroutines.flow.StateFlow
import com.solnonia.hos.util.driverHistoryList
import com.solnonia.vtlib.model.impl.DriverHistory

/**
 * Starts with the given list as items. showInspectButton decides whether the DVIR section and
 * add-inspection button appear. vbusChangedEvents is read only for its current value, to get a
 * live odometer for today's log.
 */
internal class DriverLogAdapter(
    driverDailyLogs: ArrayList<DriverLogViewModel>,
    val activity: FragmentActivity,
    private val fragmentManager: FragmentManager,
    val userSession: UserSession,
    private val devicePreferences: VtDevicePreferences,
    val dvirUtil: DvirUtil,
    private val equipmentUtil: EquipmentUtil,
    private val showInspectButton: Boolean,
    private val regulationMode: RegulationMode,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), PdfDvirFragment.PdfGeneratorListener {

    /**
     * Mutable wrapper around one DriverDaily plus per-card UI state. Violations and the DVIR list
     * are filled outside this adapter. isExpanded and isSelected live here rather than in the
     * holder, so they survive view recycling.
     */
    class DriverLogViewModel(var driverDaily: DriverDaily) {
        var violations: MutableMap<RDriverViolation, RCycle> = mutableMapOf()
        var dvirList: ArrayList<Dvir> = arrayListOf()
        var isExpanded = false
        var isSelected = false

        /**
         * Equality and hashCode use only driverDaily. Two wrappers for the same daily compare
         * equal even when their selection, expansion or violations differ.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Compares exact classes rather than using an instance check, so a subclass instance
            // is never equal to this one.
            if (other?.javaClass != DriverLogViewModel::class.java) return false
            other as DriverLogViewModel
            return driverDaily == other.driverDaily
        }

        override fun hashCode(): Int {
            return driverDaily.hashCode()
        }
    }

    /**
     * This is an inner class so the listeners can reach the adapter's activity, fragmentManager
     * and userSession. The listeners are registered once in init. They read driverLogVM only at
     * click time, so after a rebind they act on the newly bound log. driverLogVM is lateinit, and
     * onBindViewHolder sets it before the view is shown.
     */
    inner class ExpandableLogViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var driverLogVM: DriverLogViewModel
        val headerView: View = view.findViewById(R.id.cardHeader)
        val tvLogDate: TextView = view.findViewById(R.id.logDateTV)
        val tvViolation: TextView = view.findViewById(R.id.tvViolation)
        val cbSelectLog: CheckBox = view.findViewById(R.id.selectLogCB)
        val expandableContentView: View = view.findViewById(R.id.expandableContent)
        val gridView: GridView = view.findViewById(R.id.gridView)
        val tvStartHour: TextView = view.findViewById(R.id.startHourTV)
        val tvCycle: TextView = view.findViewById(R.id.cycleTV)
        val tvOdometerBegin: TextView = view.findViewById(R.id.editLogOdometerBeginTV)
        val tvOdometerEnd: TextView = view.findViewById(R.id.editLogOdometerEndTV)
        val tvDistance: TextView = view.findViewById(R.id.distanceTV)
        val tvMilesDrivenToday: TextView = view.findViewById(R.id.milesDrivenToday)
        val tvDriver: TextView = view.findViewById(R.id.editLogDriverTV)
        val tvTruckId: TextView = view.findViewById(R.id.editLogTruckIdTV)
        val tvTrailerId: TextView = view.findViewById(R.id.editLogTrailerIdTV)
        val tvCarrier: TextView = view.findViewById(R.id.editLogCarrierIdTV)
        val tvCarrierDotNumber: TextView = view.findViewById(R.id.editLogCarrierDotNumberTV)
        val tvShippingDocsManifest: TextView = view.findViewById(R.id.editLogShippingDocsManifestTV)
        val tvShippingDocsShipperCommodity: TextView =
            view.findViewById(R.id.editLogShippingDocsShipperCommodityTV)
        val llViolationsWrapper: LinearLayout = view.findViewById(R.id.llViolationsWrapper)

        val certifyBtn: Button = view.findViewById(R.id.certifyBT)

        val inspectionsList: ViewGroup = view.findViewById(R.id.linear_inspectionListView)
        val tvNoInspection: TextView = view.findViewById(R.id.noInspections)

        /**
         * Each holder gets its own icon helper. It is set up again with the current violations on
         * every bind.
         */
        val dlViolationCircle: DriverLogViolationIcon = DriverLogViolationIcon()

        init {
            val addInspectionBtn: Button = view.findViewById(R.id.addInspectionBT)
            val editDriverLogFormBtn: Button = view.findViewById(R.id.editDriverLogFormBtn)
            val recapBtn: Button = view.findViewById(R.id.recapBT)
            val llDVIR: LinearLayout = view.findViewById(R.id.llDVIR)

            // The header click goes to ShippingDocsClickListener, which receives this holder, the
            // adapter and the root view, tagged with classId 1.
            headerView.setOnClickListener(
                ShippingDocsClickListener(
                    first = this,
                    second = this@DriverLogAdapter,
                    third = view, classId = 1
                )
            )

            // Opens the full log view for this card's day. The date is passed as its toString text
            // under "viewDate".
            gridView.setOnClickListener {
                val intent = Intent(this@DriverLogAdapter.activity, ViewLogActivity::class.java)
                intent.putExtra("viewDate", driverLogVM.driverDaily.logDate.toString())
                this@DriverLogAdapter.activity.startActivity(intent)
            }
            // The CheckBox has already toggled itself before this runs. Both branches therefore
            // set isChecked explicitly to keep it matching the model.
            cbSelectLog.setOnClickListener {
                val driverDaily = driverLogVM.driverDaily

                // Dont open if not in recertification window
                if (driverDaily.certified &&
                    !DriverDailyUtil.hasNewlyAcceptedHistoryEvents(
                        userSession.rHosAlg,
                        driverDaily
                    )
                ) {
                    driverLogVM.isSelected = !driverLogVM.isSelected
                    cbSelectLog.isChecked = driverLogVM.isSelected
                    // Tells the owning fragment to recount its selected logs after the toggle.
                    listener?.updateCounterHeader()
                } else {
                    // A log that is uncertified, or certified but with newly accepted events,
                    // cannot be selected. The certify dialog opens instead and the box is forced
                    // back off.
                    VtApplication.instance.appComponent.activityInitializerFactory.create()
                        .sendCertifyDailyLogActivityDialog(driverDaily.logDate, false, false)
                    cbSelectLog.isChecked = false
                }
            }
            // INVISIBLE keeps the button's layout space. The whole DVIR section is hidden with
            // GONE at the end of init when showInspectButton is false.
            addInspectionBtn.run {
                visibility = if (showInspectButton) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
                setOnClickListener(object : VtOnClickListener {
                    override fun onVtButtonClick(v: View) {
                        // Copies the property into a local at click time, so the whole handler
                        // works on one bound model.
                        val driverLogVM = driverLogVM
                        // A new inspection can only be added to an uncertified log. For a
                        // certified log the click offers the uncertify confirmation instead.
                        if (!driverLogVM.driverDaily.certified) {
                            val intent = Intent(this@DriverLogAdapter.activity, SelectDvirFormActivity::class.java).apply {
                                putExtra(
                                    "ARG_EDIT_DATE",
                                    driverLogVM.driverDaily.logDate.toString()
                                )
                                putExtra("ARG_FORCE_CLOSE_AFTER_DVIR_FORM_CERTIFIED", true)
                            }
                            activity.startActivity(intent)
                        } else {
                            uncertifyLog()
                        }
                    }
                })
            }
            // Uses the same certified gate as the inspection button. An uncertified log opens
            // DriverLogFormDialog with the date string under "editDate"; a certified log is sent
            // to uncertifyLog.
            editDriverLogFormBtn.setOnClickListener(object : VtOnClickListener {
                override fun onVtButtonClick(v: View) {
                    val driverLogVM = driverLogVM
                    if (!driverLogVM.driverDaily.certified) {
                        val date = driverLogVM.driverDaily.logDate
                        val args = Bundle()
                        val driverLogFormDialog: DriverLogFormDialog =
                            DriverLogFormDialog()
                        args.putString("editDate", date.toString())
                        driverLogFormDialog.arguments = args
                        driverLogFormDialog.show(
                            fragmentManager, "LogFormDialog"
                        )
                    } else {
                        uncertifyLog()
                    }
                }
            })
            // The recap dialog opens whatever the certification state is, keyed by the date string
            // under "ARG_RECAP_DAY".
            recapBtn.setOnClickListener(object : VtOnClickListener {
                override fun onVtButtonClick(v: View) {
                    val driverLogVM = driverLogVM
                    val date = driverLogVM.driverDaily.logDate
                    val args = Bundle()
                    val dailyRecapDialog: DailyRecapDialog = DailyRecapDialog()

                    args.putString("ARG_RECAP_DAY", date.toString())
                    dailyRecapDialog.arguments = args

                    dailyRecapDialog.show(
                        fragmentManager, "DailyRecapDialog"
                    )
                }
            })

            // An unidentified driver only gets an error dialog. Otherwise the rule matches the
            // checkbox: a certified log with no newly accepted events goes to the uncertify
            // confirmation. An uncertified log, or one that needs recertification, opens the
            // certify dialog.
            certifyBtn.setOnClickListener(object : VtOnClickListener {
                override fun onVtButtonClick(v: View) {
                    if (userSession.isUnidentifiedDriver) {
                        val errorMessage =
                            activity.getString(R.string.error_log_certification_only_authenticated_drivers)
                        val errorDialog =
                            ErrorDialog.newInstance(errorMessage)
                        errorDialog.show(
                            fragmentManager,
                            "UnidentifiedDriverError"
                        )
                    } else {
                        val driverLogVM = driverLogVM
                        val driverDaily = driverLogVM.driverDaily

                        if (driverDaily.certified &&
                            !DriverDailyUtil.hasNewlyAcceptedHistoryEvents(
                                userSession.rHosAlg,
                                driverDaily
                            )
                        ) {
                            uncertifyLog()
                        } else {
                            VtApplication.instance.appComponent.activityInitializerFactory.create()
                                .sendCertifyDailyLogActivityDialog(driverLogVM.driverDaily.logDate, false, false)
                        }
                    }
                }
            })

            if (showInspectButton) {
                llDVIR.visibility = View.VISIBLE
            } else {
                llDVIR.visibility = View.GONE
            }
        }

        /**
         * Only shows ConfirmUncertifyDialog with the log date as a string and a null "extras"
         * bundle. Any change to the log happens in that dialog.
         */
        private fun uncertifyLog() {
            val driverLogVM = driverLogVM
            val date = driverLogVM.driverDaily.logDate

            val args = Bundle().apply {
                putString("date", date.toString())
                putBundle("extras", null)
            }

            val dialog: ConfirmUncertifyDialog = ConfirmUncertifyDialog()
            dialog.arguments = args
            dialog.show(fragmentManager, "ConfirmUncertifyDialog")
        }

        /**
         * Returns at once for a collapsed card, so collapsed cards skip the cache lookup, odometer
         * math and row inflation. onBindViewHolder calls it on every bind. The cycle and start
         * hour come from the bound daily, while the remaining fields come from the cached daily
         * for the same date.
         */
        fun updateExpandableContent() {
            with(activity) {
                val driverDaily = driverLogVM.driverDaily

                if (!driverLogVM.isExpanded) return@with

                // The cycle is looked up for the country of the HOS algorithm's operating zone,
                // not for the user's preference country used further down.
                val cycleLabel = driverDaily.getCycle(userSession.rHosAlg.operatingZone.toRCountry()).label
                tvCycle.text = cycleLabel

                val startTod = driverDaily.toStartOfDay()
                val d = resources.getString(R.string.dl_start_hour_default)
                val startHourFormat = resources.getString(R.string.dl_start_hour_format)
                // dl_start_hour_default is a format string. Its placeholder is filled with the
                // start of day formatted with the dl_start_hour_format pattern.
                tvStartHour.text = String.format(d, startTod.toString(startHourFormat))

                // Set grid
                gridView.apply {
                    set(userSession, driverLogVM.driverDaily.logDate)
                    invalidate()
                }

                val regulationMode = regulationMode
                val cache = userSession.driverDailyCache
                // The driver name, odometers, equipment, carrier and shipping documents are all
                // read from this cached daily rather than from the bound object.
                val updatedDriverDaily = cache.getDaily(driverDaily.logDate)

                tvDriver.text = updatedDriverDaily.driverFullName

                val userPrefs = userSession.userPrefs
                val odometerUnit = userPrefs.odometerUnits
                // Only DriverHistory entries from the algorithm's history list feed the odometer
                // and distance calculations.
                val hosList = userSession.rHosAlg.driverHistoryList.filterIsInstance<DriverHistory>()

                val vehicleList = OdometerUtil.getVehicleListWithStartEndOdometer(
                    updatedDriverDaily,
                    hosList,
                    regulationMode
                )
                // Uses the day's last vehicle. With three vehicles it reads index 2. With an empty
                // list the index is -1, so getOrElse returns an empty VehicleWithStartEndOdometer
                // instead of throwing.
                val vehicle = vehicleList.getOrElse(vehicleList.size - 1) {
                    OdometerUtil.VehicleWithStartEndOdometer()
                }
                val vehicleAsset = equipmentUtil.getEquipmentById(vehicle.vehicleAssetId)

                // The asset's offset is applied in kilometres first. The result is then converted
                // to the user's odometer unit for display.
                val startOdometer = OdometerUtil.getOdometerKmWithOffset(
                    vehicle.startOdometerKm,
                    vehicleAsset
                )
                val startOdometerLabel =
                    AppUtils.convertValueToUnit(startOdometer, OdometerUnits.KILOMETERS, odometerUnit)

                // For today's log the end reading is the larger of the live vehicle-bus odometer
                // and the stored end. With a stored 1200 and a live 1250 it shows 1250. With a
                // live 0 it keeps 1200. Past days use only the stored end.
                val endKmRaw =
                    if (updatedDriverDaily.isCurrentDay()) {
                        maxOf(
                            vbusChangedEvents.value.vbusData.odometerKm,
                            vehicle.endOdometerKm
                        )
                    } else vehicle.endOdometerKm

                val endOdometer = OdometerUtil.getOdometerKmWithOffset(
                    endKmRaw,
                    vehicleAsset
                )
                val endOdometerLabel =
                    AppUtils.convertValueToUnit(endOdometer, OdometerUnits.KILOMETERS, odometerUnit)
                // Distance is the difference of the two already-converted readings, for example
                // 1250 - 1100 = 150 in the user's unit.
                var distanceLabel = endOdometerLabel - startOdometerLabel

                // Personal conveyance distance is not counted for Canadian ELD logs
                val isCanadian = userPrefs.country.isCanada()
                if (isCanadian &&
                    regulationMode.isELD() &&
                    distanceLabel > 0.0
                ) {
                    // Every vehicle of the day is passed, not just the last one shown in the
                    // odometer fields.
                    val vehicleAssetIds = vehicleList.map { it.vehicleAssetId }
                    // Whatever getPCDistanceDrivenForVehicle returns for those vehicles is
                    // subtracted, for example 150 - 20 = 130. The subtraction only happens in
                    // Canada, in ELD mode, and when the raw distance is positive.
                    val distanceWithoutPc = OdometerUtil.getPCDistanceDrivenForVehicle(
                        hosList,
                        updatedDriverDaily,
                        odometerUnit,
                        ArrayList(vehicleAssetIds),
                        vbusChangedEvents
                    )
                    distanceLabel -= distanceWithoutPc
                }

                // This total comes from a separate calculation over the history list, not from the
                // odometer difference. It is shown as returned, without rounding, followed by the
                // unit label.
                val milesDrivenToday = OdometerUtil.getTotalDistanceDriven(updatedDriverDaily, hosList, odometerUnit)

                // Odometer and distance values are rounded to whole numbers, so 1249.6 shows as
                // 1250.
                tvOdometerBegin.text = startOdometerLabel.roundToLong().toString()
                tvOdometerEnd.text = endOdometerLabel.roundToLong().toString()
                tvDistance.text = String.format("%s %s", distanceLabel.roundToLong(), odometerUnit.label)
                tvMilesDrivenToday.text = String.format("%s %s", milesDrivenToday, odometerUnit.label)

                // With no vehicle on the daily, the localized "none" string is shown.
                val vehicleStr = updatedDriverDaily.vehicle?.name ?: resources.getString(R.string.none)
                tvTruckId.text = vehicleStr

                // Trailer names are joined with ", ", so two trailers show as "A, B". An empty
                // list shows "none".
                val trailers = updatedDriverDaily.trailersAttached
                tvTrailerId.text =
                    if (trailers.isEmpty()) {
                        resources.getString(R.string.none)
                    } else {
                        ArrayList<String?>()
                            .apply {
                                for (trailer in trailers) {
                                    add(trailer.name)
                                }
                            }
                            .joinToString(", ")
                    }

                tvCarrier.text = updatedDriverDaily.carrier
                tvCarrierDotNumber.text = updatedDriverDaily.carrierDotNumber
                tvShippingDocsManifest.text = updatedDriverDaily.shippingDocsManifest
                tvShippingDocsShipperCommodity.text =
                    updatedDriverDaily.shippingDocsShipperCommodity

                // Updates DVIR inspection list on expanded card
                if (driverLogVM.dvirList.isNotEmpty()) {
                    tvNoInspection.visibility = View.GONE
                } else {
                    tvNoInspection.visibility = View.VISIBLE
                }

                // Rows are rebuilt from scratch on every bind. Clearing first keeps a recycled
                // holder from stacking rows left over from a previous log.
                inspectionsList.removeAllViews()

                val context: Context = itemView.context
                val inflater = LayoutInflater.from(context)

                for (i in driverLogVM.dvirList.indices) {
                    val dvir = driverLogVM.dvirList[i]
                    // Inflating with attachToRoot false still applies the container's layout
                    // params. The row is then added by hand just below.
                    val row = inflater.inflate(
                        R.layout.drivertraq_driver_log_inspection_list_row_overflow,
                        inspectionsList,
                        false
                    )

                    inspectionsList.addView(row)

                    val typeTV = row.findViewById<TextView>(R.id.inspectionListType)
                    val timeTV = row.findViewById<TextView>(R.id.inspectionListTime)
                    val statusTV = row.findViewById<TextView>(R.id.inspectionListStatus)
                    val ofmb: ImageButton = row.findViewById(R.id.inspectionOverflowMenuBtn)

                    val inspectionType: InspectionType = dvir.inspectionType
                    typeTV.text = inspectionType.getLabel(context)

                    val startTime = dvir.startTime
                    val is24HourClock = DateFormat.is24HourFormat(activity)
                    timeTV.text = DateTimeUtil.formatHhMmSs(startTime, is24HourClock)
                    statusTV.text = dvir.status.getLabel(context)
                    // Each row gets its own popup menu that captures that row's dvir.
                    // DvirMenuItemClickListener handles the item clicks.
                    ofmb.setOnClickListener(object : VtOnClickListener {
                        override fun onVtButtonClick(v: View) {
                            val popup = PopupMenu(context, v)
                            popup.menuInflater.inflate(
                                R.menu.inspection_overflow_menu,
                                popup.menu
                            )
                            popup.setOnMenuItemClickListener(
                                DvirMenuItemClickListener(
                                    adapter = this@DriverLogAdapter,
                                    dvir = dvir
                                )
                            )
                            // Remove is enabled only while both the log and the DVIR are
                            // uncertified. Email is enabled only for a certified DVIR. driverDaily
                            // here is the bound object captured when the card was filled.
                            popup.menu.findItem(R.id.remove)
                                .isEnabled =
                                !driverDaily.certified && dvir.status != DvirStatus.CERTIFIED
                            popup.menu.findItem(R.id.email)
                                .isEnabled =
                                dvir.status == DvirStatus.CERTIFIED
                            popup.show()
                        }
                    })

                    // Zebra stripe the odd rows
                    if (i % 2 != 0) {
                        // Rows 1, 3, 5 and so on get the striped background. Even rows keep the
                        // default from their fresh inflation, so no reset is needed.
                        row.setBackgroundResource(R.drawable.list_view_odd_row)
                    }
                }
            }
        }
    }

    /**
     * Holds the list passed to the constructor. The shown code never replaces it.
     */
    private var items: List<DriverLogViewModel> = driverDailyLogs
    var pdfDvirFragment: PdfDvirFragment? = null
    private lateinit var recyclerView: RecyclerView
    /**
     * The owning fragment, used only to refresh the selected-log counter. disposeAdapter sets it
     * to null.
     */
    var listener: DriverLogsCardFragment? = null

    /**
     * Reuses a PdfDvirFragment already registered under the "pdfDvirFragment" tag, if there is
     * one. Otherwise it adds a new one with empty arguments. commit is asynchronous, so the new
     * fragment is kept in the property rather than looked up again. Either way this adapter
     * becomes its listener.
     */
    init {
        pdfDvirFragment = fragmentManager.findFragmentByTag("pdfDvirFragment") as? PdfDvirFragment
            ?: run {
                val fragment = PdfDvirFragment().apply {
                    arguments = Bundle()
                }
                fragmentManager.beginTransaction()
                    .add(fragment, "pdfDvirFragment")
                    .disallowAddToBackStack()
                    .commit()
                fragment
            }
        pdfDvirFragment?.listener = this
    }

    /**
     * Every item uses the same card layout, and viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.drivertraq_driver_logs_card, parent, false)
        return ExpandableLogViewHolder(view)
    }

    override fun getItemCount() = items.size

    /**
     * Runs on every bind and reads all of its state from the model at this position, because
     * holders are reused across logs. It ends by filling the expandable part and then showing or
     * hiding it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as ExpandableLogViewHolder
        val vm = items[position]
        vh.driverLogVM = vm

        val tvViolation: TextView = vh.tvViolation
        val cbSelectLog: CheckBox = vh.cbSelectLog

        val is24HourClock = DateFormat.is24HourFormat(activity)

        val tv = TypedValue()
        // Resolves the header color from the theme, following references. tv.data is then used as
        // the ARGB color.
        activity.theme.resolveAttribute(R.attr.logsHeaderSectionColor, tv, true)
        val color: Int

        // Certified logs get a lighter shade of the header section color
        val normalColor = tv.data

        val hsv = FloatArray(3)
        Color.colorToHSV(normalColor, hsv)
        // Lightens by shrinking the gap between value and 1 by a fifth, so V' = 1 - (1 - V) * 0.8.
        // V = 0.5 becomes 0.6, and V = 1 stays 1. Hue and saturation are unchanged.
        hsv[2] = 1f - (1f - hsv[2]) * 0.8f
        val factor = Color.HSVToColor(hsv)
        color = if (vm.driverDaily.certified) {
            factor
        } else {
            normalColor
        }

        vh.headerView.setBackgroundColor(color)

        val logDate = vm.driverDaily.logDate

        var date = DateTimeUtil.formatFullDayOfWeekMmDD(
            logDate,
            devicePreferences.getAppLanguage().locale
        )

        // A day that does not start at midnight spans two calendar dates. The label then adds the
        // start time and the end of day, using 24-hour "HH:mm" or 12-hour "ha" patterns to match
        // the device setting.
        val startTimeOfDay = vm.driverDaily.startTimeOfDay != RLocalTime.MIDNIGHT
        if (startTimeOfDay) {
            val effectiveStart = vm.driverDaily.toStartOfDay()

            // The leading space separates the start time from the weekday and date text already in
            // date.
            val dateFormatterTxt =
                " ${if (is24HourClock) "HH:mm" else "ha"}"

            val dateFormat = KotlinxFormatter(dateFormatterTxt)
            dateFormat.withLocale(devicePreferences.getAppLanguage().locale.language)

            val startDateTxt = dateFormat.print(effectiveStart)

            val endDateTxt =
                "EEE MMM dd ${if (is24HourClock) "HH:mm" else "ha"}"

            val dateEndFormat = KotlinxFormatter(endDateTxt)
            dateEndFormat.withLocale(devicePreferences.getAppLanguage().locale.language)

            val endDate = dateEndFormat.print(vm.driverDaily.toEndOfDay())
            date = "$date$startDateTxt to $endDate"
        }

        // A certified log with newly accepted history events gets the localized recertify suffix.
        if (vm.driverDaily.certified) {
            val isReCert =
                DriverDailyUtil.hasNewlyAcceptedHistoryEvents(userSession.rHosAlg, vm.driverDaily)
            if (isReCert) {
                date = "$date (${activity.getString(R.string.recertify)})"
            }
        }

        vh.tvLogDate.text = date

        // Restores the checkbox from the model. Uncertified logs are always cleared in both the
        // view and the model, and the counter is refreshed, because only certified logs can be
        // selected.
        cbSelectLog.isChecked = vm.isSelected
        if (!vm.driverDaily.certified) {
            cbSelectLog.isChecked = false
            vm.isSelected = false

            listener?.updateCounterHeader()
        }

        // True for uncertified logs and for logs needing recertification; these show the certify
        // label and icon. A certified log with no new events shows the continue label and the
        // uncertify icon, matching the certify button's click rule.
        val canRecertified =
            !vm.driverDaily.certified || DriverDailyUtil.hasNewlyAcceptedHistoryEvents(userSession.rHosAlg, vm.driverDaily)

        vh.certifyBtn.apply {
            text = activity.resources.getString(if (canRecertified) R.string.dl_certify_log else R.string.dl_continue_certify_log)
            setCompoundDrawablesWithIntrinsicBounds(
                0,
                if (canRecertified) R.drawable.ic_clipboard_check_white_24dp else R.drawable.driver_log_uncertify,
                0,
                0
            )
        }

        // The text is cleared on every bind and the default string is set only when there are no
        // violations. The icons use the cycle of the session's current HOS algorithm.
        val violations = vm.violations
        tvViolation.text = ""
        if (violations.isEmpty()) {
            tvViolation.text = activity.resources.getString(R.string.dl_violation_default)
        }
        vh.dlViolationCircle.setup(
            userSession.hosAlgUpdateManager.rHosAlg.cycle,
            vh.llViolationsWrapper,
            violations
        )

        // The expandable content is filled before its visibility is set, and the fill itself is
        // skipped while the card is collapsed.
        vh.updateExpandableContent()

        vh.expandableContentView.visibility = if (vm.isExpanded) View.VISIBLE else View.GONE
    }

    override fun onPdfGenerationFailed(dvir: Dvir) {

    }

    /**
     * Once the PDF for a DVIR is ready, it is emailed with the Certification send type.
     */
    override fun onPdfGenerationComplete(dvir: Dvir) {
        dvirUtil.sendEmail(dvir, userSession, SendEmailActivityDialog.SendType.Certification)
    }

    /**
     * Looks the fragment up again by tag and detaches this adapter as its listener. It then
     * removes the fragment with commitAllowingStateLoss, so removal does not throw if the activity
     * state was already saved. Finally it clears both references.
     */
    fun disposeAdapter() {
        pdfDvirFragment = fragmentManager.findFragmentByTag("pdfDvirFragment") as? PdfDvirFragment
        pdfDvirFragment?.let { pdfFragment ->
            pdfFragment.listener = null
            fragmentManager.beginTransaction()
                .remove(pdfFragment)
                .setReorderingAllowed(true)
                .commitAllowingStateLoss()
            pdfDvirFragment = null
        }
        listener = null
        pdfDvirFragment?.listener = null
    }

    val ANIMATION_DURATION = 200
}
