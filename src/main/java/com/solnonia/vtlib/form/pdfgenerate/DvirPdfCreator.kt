/*
 * Builds a DVIR PDF for a driver daily by turning each report in dvirList into a header, a
 * per-equipment point grid, a remarks-and-signature block and an optional notes-and-photos
 * section, all added as inflated views to a VtPdfDocument. forwardToGeneratePdf stores the daily,
 * session, reports and target document in the lateinit fields and then calls
 * setLocaleAndGeneratePdf from the base class; generatePdf reads those fields, so they must be set
 * first. For each report, generatePdf first folds its forms, areas and points into the forms map
 * keyed by equipment id, merging area and point models by name, with each point holding one value
 * set per signing inspector. It then renders that map page by page. When appendToDaily is false, a
 * fresh document is built and written to a DVIR file; when it is true, views go into the caller's
 * document, nothing is written here, and getLocalesToGenerate narrows to dailyPdfLocale.
 */
package com.solnonia.vtlib.form.pdfgenerate

import com.solnonia.hosrules.model.isCanada
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import coil.ImageLoader
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.databinding.DvirSignatureTemplateBinding
import com.solnonia.vtlib.databinding.HosPdfDvirFinishLayoutBinding
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.media.DvirSignature
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirCondition
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.LocaleLoader
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.roundTo
import com.solnonia.vtlib.util.format
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import java.util.Objects

/**
 * Passes every constructor argument straight to AbstractPdfCreator and keeps per-run state in the
 * mutable fields below, so each run overwrites the fields left by the previous one.
 */
class DvirPdfCreator(
    context: Context,
    accountGeneral: AccountGeneral,
    appUtils: AppUtils,
    acctPropUtil: AccountPropertyUtil,
    scope: CoroutineScope,
    state: ApplicationState,
    preferences: VtDevicePreferences,
    dispatcherProvider: CoroutineDispatcherProvider,
    driverDailyUtil: DriverDailyUtil,
    dvirUtil: DvirUtil,
    equipmentUtil: EquipmentUtil,
    imageLoader: ImageLoader,
    userUtil: UserUtils
) : AbstractPdfCreator(
    context,
    accountGeneral,
    appUtils,
    acctPropUtil,
    scope,
    state,
    preferences,
    dispatcherProvider,
    driverDailyUtil,
    dvirUtil,
    equipmentUtil,
    imageLoader,
    userUtil
) {

    /**
     * Supplies the carrier name and DOT number shown in every report header; set by
     * forwardToGeneratePdf.
     */
    lateinit var daily: DriverDaily
    /**
     * Reports are rendered in list order; dvirList[0] also names the output file, so the list must
     * not be empty when appendToDaily is false.
     */
    lateinit var dvirList: List<Dvir>
    lateinit var userSession: UserSession
    /**
     * Read through the session on every access, so it follows whatever userSession holds at that
     * moment; reading it before userSession is set throws.
     */
    val userPrefs: IUserPreferenceUtil
        get() = userSession.userPrefs
    lateinit var username: String
    lateinit var pdfDocument: VtPdfDocument
    /**
     * Set by the caller before generation. False makes generatePdf start a new document and write
     * the file; true makes it add to pdfDocument and limits locales to dailyPdfLocale.
     */
    var appendToDaily = false
    /**
     * Rebuilt for each report as a map from equipment id to its area models in first-seen order.
     * Forms that share an equipment id merge into one list.
     */
    lateinit var forms: HashMap<Long, List<PdfDvirAreaModel>>
    /**
     * Points of the current report with any comment or media, in visiting order; a non-empty list
     * triggers the notes page.
     */
    lateinit var dvirPointsNotesAndPhotos: ArrayList<DvirPoint>
    /**
     * Only consulted when appendToDaily is true; null then yields an empty locale list.
     */
    var dailyPdfLocale: VtLanguage? = null
    /**
     * Taken from userPrefs.country at the start of generatePdf and used for the Canadian sub-title
     * and government notice.
     */
    lateinit var driverCountry: RCountry

    /**
     * Stores the inputs in fields and starts generation. A null documentToAppendTo gets a new
     * VtPdfDocument, but generatePdf replaces pdfDocument unless appendToDaily is true, so the
     * passed document is only kept in append mode.
     */
    suspend fun forwardToGeneratePdf(
        daily: DriverDaily,
        session: UserSession,
        dvirList: List<Dvir>,
        documentToAppendTo: VtPdfDocument?
    ) {
        this.daily = daily
        this.dvirList = dvirList
        this.userSession = session
        this.username = session.username
        this.pdfDocument = documentToAppendTo ?: VtPdfDocument(appContext, dispatcherProvider)
        setLocaleAndGeneratePdf()
    }

    /**
     * Renders every report in dvirList into pdfDocument in list order, each starting on a new
     * page; daily, dvirList, userSession and username must already be set.
     */
    override suspend fun generatePdf() {
        // initialize defaults
        if (appendToDaily == false) {
            // Outside append mode each call starts from an empty document, discarding whatever
            // forwardToGeneratePdf assigned.
            this.pdfDocument = VtPdfDocument(appContext, dispatcherProvider)
        }

        val driverServerId = userPrefs.userServerId
        // Features are looked up once per call and reused for every report's media load.
        val carrierFeatures = userUtil.getEnabledFeatures(driverServerId)

        this.driverCountry = userPrefs.country

        // add pages
        for (dvir in dvirList) {
            // Media loading runs on the IO dispatcher and completes before the report's points are
            // examined below, where point media decides notes-page membership.
            withContext(dispatcherProvider.io) {
                dvirUtil.loadDvirMedia(dvir, carrierFeatures)
            }

            // Both collections start empty for each report, so points from one report never merge
            // into another report's grid or notes page.
            dvirPointsNotesAndPhotos = ArrayList()
            forms = HashMap()

            val dvirToUse = when (dvir.inspectionType) {
                InspectionType.PRE_TRIP -> dvir
                else -> dvir
            }

            // Forms and areas are walked in stored order; only the points inside each area are
            // sorted.
            for (dvirForm in dvirToUse.dvirForms) {
                for (dvirArea in dvirForm.areas) {
                    // Points are listed by index, with name breaking ties, and that order
                    // carries into the two-column layout below.
                    for (dvirPoint in dvirArea.dvirPoints.sortedWith(
                        compareBy<DvirPoint>(
                            { it.index },
                            { it.name }
                        )
                    )) {
                        // Fetches this equipment's area list so far; the !! means every form that
                        // has points needs a non-null equipment id.
                        val pdfDvirAreaModels = forms[dvirForm.equipmentId!!] ?: ArrayList()
                        // Works on a copy that is stored back into forms after each point, so the
                        // map always holds the latest list.
                        val mutablePdfDvirAreaModels = pdfDvirAreaModels.toMutableList()

                        val pdfDvirAreaModel = PdfDvirAreaModel(dvirArea.name)
                        // Area models compare by areaName, so a second area with the same name
                        // under the same equipment reuses the first model. For example, two forms
                        // for one equipment id, each with an area "Brakes", produce a single
                        // Brakes entry whose points accumulate.
                        val pointToUse = if (mutablePdfDvirAreaModels.indexOf(pdfDvirAreaModel) != -1) {
                            mutablePdfDvirAreaModels[mutablePdfDvirAreaModels.indexOf(pdfDvirAreaModel)]
                        } else {
                            mutablePdfDvirAreaModels.add(pdfDvirAreaModel)
                            pdfDvirAreaModel
                        }

                        val pdfDvirPointModel = PdfDvirPointModel(dvirPoint.name)

                        // A point qualifies for the notes page when any of its three comments is
                        // non-blank or it has media.
                        if (!dvirPoint.comment.isNullOrBlank() ||
                            !dvirPoint.mechanicComment.isNullOrBlank() ||
                            !dvirPoint.reviewerComment.isNullOrBlank() ||
                            dvirPoint.media.isNotEmpty()
                        ) {
                            dvirPointsNotesAndPhotos.add(dvirPoint)
                        }

                        // Point models compare by pointName, so a repeated name within an area
                        // updates the existing row instead of adding a second one.
                        val dvirPointValueIndex =
                            pointToUse.pdfDvirPointModelList.indexOf(pdfDvirPointModel)
                        val pointPdfWasAddedBefore = dvirPointValueIndex != -1
                        val dvirPointValue: PdfDvirPointModel = if (pointPdfWasAddedBefore) {
                            pointToUse.pdfDvirPointModelList[dvirPointValueIndex]
                        } else {
                            pdfDvirPointModel
                        }

                        // One value column per signature present on the report: the driver,
                        // mechanic and reviewing-driver signatures map to DRIVER, MECHANIC and
                        // OTHER. An unsigned report gets no values, so its rows get no icons set
                        // here.
                        val inspectorTypes = mutableListOf<InspectorType>()

                        if (dvirToUse.signature != null) {
                            inspectorTypes.add(InspectorType.DRIVER)
                        }

                        if (dvirToUse.mechanicSignature != null) {
                            inspectorTypes.add(InspectorType.MECHANIC)
                        }

                        if (dvirToUse.reviewingDriverSignature != null) {
                            inspectorTypes.add(InspectorType.OTHER)
                        }

                        for (inspectorType in inspectorTypes) {
                            // getOrPut keeps an earlier value when the same point name recurs, so
                            // only the slot for this report's inspection type is overwritten; the
                            // other slots stay NEUTRAL unless set before.
                            val pointValue = dvirPointValue.values.getOrPut(inspectorType) {
                                PdfDvirPointValue().apply {
                                    preTripValue = TriStateValue.NEUTRAL
                                    postTripValue = TriStateValue.NEUTRAL
                                    adhocValue = TriStateValue.NEUTRAL
                                }
                            }

                            // For a repaired point the driver column keeps the recorded value,
                            // while the mechanic and reviewer columns show PASSED. For example, a
                            // DEFECTIVE point with a repair status, signed by driver and mechanic,
                            // renders DEFECTIVE for DRIVER and PASSED for MECHANIC. A null value
                            // becomes NEUTRAL.
                            val newValue = if (dvirPoint.repairedStatus != null) {
                                if (inspectorType == InspectorType.DRIVER) {
                                    dvirPoint.value ?: TriStateValue.NEUTRAL
                                } else {
                                    TriStateValue.PASSED
                                }
                            } else {
                                dvirPoint.value ?: TriStateValue.NEUTRAL
                            }

                            // The report's inspection type picks which slot receives the value;
                            // only that slot changes.
                            when (dvirToUse.inspectionType) {
                                InspectionType.PRE_TRIP -> pointValue.preTripValue = newValue
                                InspectionType.POST_TRIP -> pointValue.postTripValue = newValue
                                InspectionType.AD_HOC -> pointValue.adhocValue = newValue
                            }

                            dvirPointValue.values[inspectorType] = pointValue
                        }


                        // New point models are appended once, so rows keep their first-seen order
                        // after the index and name sort.
                        if (pointPdfWasAddedBefore == false) {
                            pointToUse.pdfDvirPointModelList.add(dvirPointValue)
                        }

                        forms[dvirForm.equipmentId!!] = mutablePdfDvirAreaModels
                    }
                }
            }

            // page 1
            pdfDocument.newPage()

            // Asset type of the first form whose equipment id resolves; null when none resolves,
            // which leaves both the truck and trailer sections visible below.
            val dvirAssetType = dvir.dvirForms.asSequence()
                .filter { it.equipmentId != null }
                .mapNotNull { equipmentUtil.getEquipmentById(it.equipmentId) }
                .map { it.assetType }
                .firstOrNull()

            // header
            val layout =
                layoutInflater.inflate(R.layout.hos_pdf_dvir_header_layout, null, false)
                        as LinearLayout
            // These lookups expect every id to exist in hos_pdf_dvir_header_layout; a missing one
            // returns null and assigning it to a non-null type throws.
            val carrierName: TextView = layout.findViewById(R.id.carrierNameTv)
            val certDate: TextView = layout.findViewById(R.id.certifiedDateTv)
            val driverName: TextView = layout.findViewById(R.id.driverNameTv)
            val dvirNumber: TextView = layout.findViewById(R.id.dvirNumberTv)
            val dvirSubHeading: TextView = layout.findViewById(R.id.dvirSubHeading)
            val licensePlateState: TextView = layout.findViewById(R.id.licensePlateStateTv)
            val licensePlate: TextView = layout.findViewById(R.id.licensePlateTv)
            val location: TextView = layout.findViewById(R.id.locationTv)
            val odometerReading: TextView = layout.findViewById(R.id.odometerReadingTv)
            val trailerIdLL: LinearLayout = layout.findViewById(R.id.trailerIdLL)
            val trailerIdTv: TextView = layout.findViewById(R.id.trailerIdTv)
            val trailerLicensePlateLL: LinearLayout =
                layout.findViewById(R.id.trailerLicensePlateLL)
            val trailerLicensePlateStateLL: LinearLayout =
                layout.findViewById(R.id.trailerLicensePlateStateLL)
            val trailerLicensePlateStateTv: TextView =
                layout.findViewById(R.id.trailerLicensePlateStateTv)
            val trailerLicensePlateTv: TextView = layout.findViewById(R.id.trailerLicensePlateTv)
            val trailerVinLL: LinearLayout = layout.findViewById(R.id.trailerVinLL)
            val trailerVinNumberTv: TextView = layout.findViewById(R.id.trailerVinNumberTv)
            val truckIdLL: LinearLayout = layout.findViewById(R.id.truckIdLL)
            val truckIdTv: TextView = layout.findViewById(R.id.truckIdTv)
            val truckLicensePlateLL: LinearLayout = layout.findViewById(R.id.truckLicensePlateLL)
            val truckLicensePlateStateLL: LinearLayout =
                layout.findViewById(R.id.truckLicensePlateStateLL)
            val truckVinLL: LinearLayout = layout.findViewById(R.id.truckVinLL)
            val truckVinNumberTv: TextView = layout.findViewById(R.id.truckVinNumberTv)
            val usDotNumber: TextView = layout.findViewById(R.id.usDotNumberTv)

            val binding = HosPdfDvirFinishLayoutBinding.inflate(layoutInflater)
            val dvirEquipOpt: TextView = binding.governmentNoticeTV

            // Formats endTime as month/day/year with a 12-hour clock. A value equal to
            // RDateTime.EPOCH gives an empty string, and a null endTime leaves the field null.
            val dvirInspectionTimeStamp: String? = if (dvir.endTime != RDateTime.EPOCH) {
                dvir.endTime?.toString("MM/dd/yy hh:mm a")
            } else {
                ""
            }

            // VINs of all matching equipment, joined with commas and no spaces; blank when none
            // match, which later shows the none string.
            val truckVinNumber = getAssetVinsFromDvir(dvir, AssetType.Vehicle)
            val trailerVinNumber = getAssetVinsFromDvir(dvir, AssetType.Trailer)

            // The odometer is stored in kilometres and shown in both units, each rounded to one
            // decimal place.
            val kmOdometer = dvir.odometerKm.roundTo(1)
            val milesOdometer =
                OdometerUtil.kmToUnit(dvir.odometerKm, OdometerUnits.MILES).roundTo(1)

            // Canadian drivers get the Canadian sub-title; everyone else gets the default.
            dvirSubHeading.text = if (driverCountry.isCanada()) {
                appContext.getString(
                    R.string.pdf_daily_log_dvir_sub_title_can
                )
            } else {
                appContext.getString(R.string.pdf_daily_log_dvir_sub_title)
            }

            // Report number, driver and location come from the report; carrier name and DOT number
            // come from the daily.
            dvirNumber.text = dvir.dvirNumber
            carrierName.text = daily.carrier
            usDotNumber.text = daily.carrierDotNumber
            driverName.text = dvir.driverName
            location.text = dvir.location

            // Truck
            val (truckLicensePlateVal, truckLicensePlateStateVal) =
                getAssetLicensePlateFromDvir(dvir, AssetType.Vehicle).firstOrNull()
                    ?: Pair(null, null)

            // Only the first vehicle's plate is shown. With no vehicle, or a null plate, the truck
            // id, plate and state keep the layout's own text.
            if (truckLicensePlateVal != null) {
                truckIdTv.text = getAssetNamesFromDvir(dvir, AssetType.Vehicle)
                licensePlate.text = truckLicensePlateVal
                licensePlateState.text = truckLicensePlateStateVal
            }

            // Trailer
            val trailerLicensePlateList = mutableListOf<String?>()
            val trailerLicensePlateStateList = mutableListOf<String?>()

            // Plates and states are collected in parallel, so position n of each list belongs to
            // the same trailer, then each list is joined with ", ". For example, trailers with
            // plates A1 and B2 give "A1, B2".
            getAssetLicensePlateFromDvir(dvir, AssetType.Trailer).forEach {
                trailerLicensePlateList.add(it.first)
                trailerLicensePlateStateList.add(it.second)
            }

            val trailerLicensePlateVal =
                if (trailerLicensePlateList.isEmpty()) null else trailerLicensePlateList.joinToString(
                    ", "
                )

            val trailerLicensePlateStateVal = if (trailerLicensePlateStateList.isEmpty()) {
                null
            } else {
                trailerLicensePlateStateList.joinToString(", ")
            }

            val assetNames = getAssetNamesFromDvir(dvir, AssetType.Trailer)
            // Blank or null trailer values fall back to the localized none string.
            trailerIdTv.text =
                if (assetNames.isBlank()) appContext.getString(R.string.none) else assetNames
            trailerLicensePlateTv.text = if (trailerLicensePlateVal.isNullOrBlank()) {
                appContext.getString(R.string.none)
            } else {
                trailerLicensePlateVal
            }
            trailerLicensePlateStateTv.text =
                if (trailerLicensePlateStateVal.isNullOrBlank()) {
                    appContext.getString(R.string.none)
                } else {
                    trailerLicensePlateStateVal
                }
            if (driverCountry.isCanada()) {
                dvirEquipOpt.visibility = View.VISIBLE
                dvirEquipOpt.setText(R.string.pdf_daily_log_dvir_sub_title_can_footer)
            }

            // ifBlank substitutes the none string when no equipment of that type has a VIN.
            truckVinNumberTv.text =
                truckVinNumber.ifBlank { appContext.getString(R.string.none) }
            trailerVinNumberTv.text =
                trailerVinNumber.ifBlank { appContext.getString(R.string.none) }
            // Renders as the km value and km label, a slash, then the miles value and miles label.
            odometerReading.text =
                "$kmOdometer ${OdometerUnits.KILOMETERS.label}/ $milesOdometer ${OdometerUnits.MILES.label}"
            certDate.text = dvirInspectionTimeStamp

            // When the account does not require inspecting all equipment, the section for the
            // other asset type is hidden, based on the first resolved asset type; a null or other
            // type leaves both sections shown.
            if (acctPropUtil.dvirInspectAllEquipment == false) {
                when (dvirAssetType) {
                    AssetType.Vehicle -> {
                        trailerIdLL.visibility = View.GONE
                        trailerLicensePlateLL.visibility = View.GONE
                        trailerLicensePlateStateLL.visibility = View.GONE
                        trailerVinLL.visibility = View.GONE
                    }

                    AssetType.Trailer -> {
                        truckIdLL.visibility = View.GONE
                        truckLicensePlateLL.visibility = View.GONE
                        truckLicensePlateStateLL.visibility = View.GONE
                        truckVinLL.visibility = View.GONE
                    }

                    else -> {}
                }
            }

            pdfDocument.addView(layout, -1)

            // page 1+
            for ((eqId, pdfDvirAreaModels) in forms) {
                // Equipment blocks follow HashMap iteration order, which is not insertion order;
                // each block starts with the equipment name.
                val dvirTextFormLayout =
                    layoutInflater.inflate(R.layout.hos_pdf_dvir_form, null) as ViewGroup
                // The !! requires every equipment id that reached forms to resolve; an unknown id
                // throws here.
                val equipment = equipmentUtil.getEquipmentById(eqId)!!
                val equipmentName = equipment.name
                val formNameTv: TextView = dvirTextFormLayout.findViewById(R.id.formNameTv)
                formNameTv.text = equipmentName
                pdfDocument.addView(dvirTextFormLayout, -1)

                // Areas come out in first-seen order, each as a title row followed by its points.
                for (model in pdfDvirAreaModels) {
                    val dvirAreaLayout: ViewGroup =
                        layoutInflater.inflate(R.layout.hos_pdf_dvir_area, null) as ViewGroup

                    val areaName = model.areaName
                    val areaNameTv = dvirAreaLayout.findViewById<View>(R.id.areaNameTv) as TextView
                    areaNameTv.text = areaName
                    pdfDocument.addView(dvirAreaLayout, -1)

                    // add points
                    val pdfDvirPointModels = model.pdfDvirPointModelList

                    // Points are laid out two per wrapper: odd positions go to the left column and
                    // even ones to the right. A wrapper is inflated lazily for the first point of
                    // each pair.
                    var dvirPointItemWrapperLayout: View? = null
                    var i = 0
                    for (pdfDvirPointModel in pdfDvirPointModels) {
                        i++
                        if (dvirPointItemWrapperLayout == null) {
                            dvirPointItemWrapperLayout = layoutInflater.inflate(
                                R.layout.hos_pdf_dvir_items_wrapper,
                                null
                            )
                        }

                        val parent = if (i % 2 != 0) {
                            dvirPointItemWrapperLayout!!.findViewById<View>(R.id.left) as ViewGroup
                        } else {
                            dvirPointItemWrapperLayout!!.findViewById<View>(R.id.right) as ViewGroup
                        }

                        // Inflated against parent with attachToRoot false, so the row gets the
                        // parent's layout params; it is attached explicitly below.
                        val pointLayout: ViewGroup =
                            layoutInflater.inflate(R.layout.hos_pdf_dvir_item_row, parent, false)
                                    as ViewGroup

                        val pointName = pdfDvirPointModel.pointName
                        val pointNameTv = pointLayout.findViewById<View>(R.id.itemNameTv) as TextView
                        pointNameTv.text = pointName

                        // Each inspector type present sets its pre-trip, post-trip and ad hoc
                        // icons; types absent from values leave those icons as the layout defines
                        // them.
                        for ((inspectorType, pointValue) in pdfDvirPointModel.values) {
                            val pdfDvirPointValue: Int =
                                getTriStateValueResId(pointValue.preTripValue)
                            when (inspectorType) {
                                InspectorType.DRIVER -> pointLayout.findViewById<ImageView>(R.id.driverPreTripPointFeedbackIv)
                                    .setImageResource(pdfDvirPointValue)

                                InspectorType.MECHANIC -> pointLayout.findViewById<ImageView>(R.id.mechanicPreTripPointFeedbackIv)
                                    .setImageResource(pdfDvirPointValue)

                                InspectorType.OTHER -> pointLayout.findViewById<ImageView>(R.id.otherPreTripPointFeedbackIv)
                                    .setImageResource(pdfDvirPointValue)
                            }
                            val pdfDvirPointVal: Int =
                                getTriStateValueResId(pointValue.postTripValue)
                            when (inspectorType) {
                                InspectorType.DRIVER -> pointLayout.findViewById<ImageView>(R.id.driverPostTripPointFeedbackIv)
                                    .setImageResource(pdfDvirPointVal)

                                InspectorType.MECHANIC -> pointLayout.findViewById<ImageView>(R.id.mechanicPostTripPointFeedbackIv)
                                    .setImageResource(pdfDvirPointVal)

                                InspectorType.OTHER -> pointLayout.findViewById<ImageView>(R.id.otherPostTripPointFeedbackIv)
                                    .setImageResource(pdfDvirPointVal)
                            }

                            val pdfAdhocPointVal: Int = getTriStateValueResId(pointValue.adhocValue)
                            when (inspectorType) {
                                InspectorType.DRIVER -> pointLayout.findViewById<ImageView>(R.id.driverAdhocPointFeedbackIv)
                                    .setImageResource(pdfAdhocPointVal)

                                InspectorType.MECHANIC -> pointLayout.findViewById<ImageView>(R.id.mechanicAdhocPointFeedbackIv)
                                    .setImageResource(pdfAdhocPointVal)

                                InspectorType.OTHER -> pointLayout.findViewById<ImageView>(R.id.otherAdhocPointFeedbackIv)
                                    .setImageResource(pdfAdhocPointVal)
                            }
                        }

                        parent.addView(pointLayout)

                        // each wrapper holds two points side by side
                        if (i % 2 == 0 || i == pdfDvirPointModels.size) {
                            // A wrapper is flushed when the right column fills or after the last
                            // point. With five points, pairs 1-2 and 3-4 are added with the
                            // divider hidden, and point 5 alone is added with it shown, so only
                            // the area's last row carries the divider.
                            val divider =
                                dvirPointItemWrapperLayout!!.findViewById<View>(R.id.wrapperDivider)
                            divider.visibility =
                                if (i == pdfDvirPointModels.size) View.VISIBLE else View.GONE
                            pdfDocument.addView(dvirPointItemWrapperLayout, -1)
                            // Clearing the reference forces a fresh wrapper for the next pair.
                            dvirPointItemWrapperLayout = null
                        }
                    }
                }
            }
            // notes and comments
            val binding1 = HosPdfDvirFinishLayoutBinding.inflate(layoutInflater)
            // One remarks-and-signature block per report, filled from the report's general,
            // mechanic and reviewer comments and its three signatures.
            val additionalHoursTitle = binding1.dvirSignatureDateTv
            val rootView: LinearLayout = binding1.root
            val offDutyLL = binding1.noDefectsFoundChk
            val sleeperLL = binding1.driverRemarks
            val workShift = binding1.mechanicRemarks
            val workShiftEnd = binding1.reviewerRemarks
            val offDutySignature = binding1.dvirDriverSigLL
            val drivingSignature = binding1.dvirMechanicSigLL
            val sleeperSignature = binding1.dvirReviewingDriverSigLL
            val totalOnHours = binding1.dvirDefectsCorrectedIv
            val totalOffHours = binding1.dvirConditionUnsatisfactoryIv
            val totalSleeperHours = binding1.dvirConditionSatisfactoryIv
            val totalDrivingHours = binding1.dvirNoDefectFoundIv

            sleeperLL.dvirRemarkLabel.text =
                appContext.getText(R.string.pdf_dvir_driver_remarks_label)
            workShift.dvirRemarkLabel.text =
                appContext.getText(R.string.pdf_dvir_mechanic_remark_label)
            workShiftEnd.dvirRemarkLabel.text =
                appContext.getText(R.string.pdf_dvir_reviewing_driver_remarks_label)
            sleeperLL.remarksTv.text = dvir.generalComments
            workShift.remarksTv.text = dvir.mechanicComment
            workShiftEnd.remarksTv.text = dvir.reviewerComment

            // The report's condition ticks exactly one of the four condition icons; any other
            // value ticks none.
            when (dvir.condition) {
                DvirCondition.SATISFACTORY -> totalSleeperHours.setImageResource(R.drawable.insp_checked)
                DvirCondition.DEFECTS_CORRECTED -> totalOnHours.setImageResource(R.drawable.insp_checked)
                DvirCondition.UNSATISFACTORY -> totalOffHours.setImageResource(R.drawable.insp_checked)
                DvirCondition.NO_DEFECT_FOUND -> totalDrivingHours.setImageResource(R.drawable.insp_checked)
                else -> { // no-op
                }
            }

            // noDefectsFoundChk follows the user's operating zone, while the government notice
            // follows the driver's country, so the two checks are independent.
            offDutyLL.visibility =
                if (userPrefs.operatingZone.isCanada()) View.VISIBLE else View.GONE

            binding1.governmentNoticeTV.visibility =
                if (driverCountry.isCanada()) View.VISIBLE else View.GONE

            // Date-only form of endTime, shown as the signature date; null when endTime is null.
            val dateSigned: String? = dvir.endTime?.toString("MM/dd/yy")

            offDutySignature.signatureLabelTv.text =
                appContext.getText(R.string.pdf_daily_log_dvir_driver_signature)
            drivingSignature.signatureLabelTv.text =
                appContext.getText(R.string.pdf_daily_log_dvir_mechanic_signature)
            sleeperSignature.signatureLabelTv.text =
                appContext.getText(R.string.pdf_daily_log_dvir_reviewing_driver_signature)

            // Each signature slot is filled only if that signature exists; its name and date come
            // from the matching role's fields.
            populateSignatureFields(
                offDutySignature,
                dvir.signature,
                dvir.driverName,
                dvir.driverDate
            )
            populateSignatureFields(
                drivingSignature,
                dvir.mechanicSignature,
                dvir.mechanicName,
                dvir.mechanicDate
            )
            populateSignatureFields(
                sleeperSignature,
                dvir.reviewingDriverSignature,
                dvir.reviewerName,
                dvir.reviewerDate
            )
            additionalHoursTitle.text = dateSigned


            // The block is added after the point grid, so it follows the last area of the last
            // equipment.
            pdfDocument.addView(rootView, -1)

            // notes, only add if there are notes or photos
            if (dvirPointsNotesAndPhotos.isEmpty() == false) {
                // Notes and photos start on a new page, and only when at least one point qualified
                // above.
                pdfDocument.newPage()

                val dvirNotePhotoTitle =
                    layoutInflater.inflate(R.layout.hos_pdf_dvir_notes_photos_title, null)
                pdfDocument.addView(dvirNotePhotoTitle, -1)

                // Each qualifying point gets a note block followed by its photo blocks, in the
                // order the points were visited.
                for (dvirPoint in dvirPointsNotesAndPhotos) {
                    val notes = dvirPoint.comment

                    // notes
                    val noteLayout = layoutInflater.inflate(R.layout.hos_pdf_dvir_notes, null, false)
                    val mechanicPointNote: TextView = noteLayout.findViewById(R.id.mechanicPointNote)
                    val reviewerPointNote: TextView = noteLayout.findViewById(R.id.reviewerPointNote)
                    val initialPointNote: TextView = noteLayout.findViewById(R.id.initialPointNote)
                    val pointName: TextView = noteLayout.findViewById(R.id.pointName)
                    val pointConditionTv: TextView = noteLayout.findViewById(R.id.pointCondition)

                    val value = dvirPoint.value ?: TriStateValue.NEUTRAL

                    // Uses the same repaired rule as the mechanic column: any repair status shows
                    // Pass, otherwise the recorded value is used; NEUTRAL shows no text.
                    val updatedValue =
                        if (dvirPoint.repairedStatus != null) TriStateValue.PASSED else value

                    pointConditionTv.text = when (updatedValue) {
                        TriStateValue.PASSED -> appContext.getString(R.string.dvir_condition_pass)
                        TriStateValue.DEFECTIVE -> appContext.getString(R.string.dvir_condition_defective)
                        TriStateValue.NA -> appContext.getString(R.string.dvir_condition_na)
                        TriStateValue.NEUTRAL -> ""
                    }
                    pointName.text = dvirPoint.name
                    // Missing comments render as empty strings, so the note rows stay in place.
                    initialPointNote.text = notes ?: ""
                    mechanicPointNote.text = dvirPoint.mechanicComment ?: ""
                    reviewerPointNote.text = dvirPoint.reviewerComment ?: ""

                    // The repair order row appears only when a number is recorded.
                    if (dvirPoint.repairOrderNumber != null) {
                        noteLayout.findViewById<LinearLayout>(R.id.repairOrderNumberLV)
                            .setVisibility((View.VISIBLE))

                        noteLayout.findViewById<TextView>(R.id.repairOrderNumber).text =
                            dvirPoint.repairOrderNumber
                    } else {
                        noteLayout.findViewById<LinearLayout>(R.id.repairOrderNumberLV)
                            .setVisibility((View.GONE))
                    }
                    pdfDocument.addView(noteLayout, -1)


                    val dvirMedia = dvirPoint.media

                    // With no media the photo block is still added, showing the no-image legend
                    // instead of the empty container.
                    if (dvirMedia.isEmpty()) {
                        val photosLayout = layoutInflater.inflate(R.layout.hos_pdf_dvir_photos, null)
                        val imageContainerLL = photosLayout.findViewById<LinearLayout>(R.id.imageContainer)
                        val noImageTv = photosLayout.findViewById<TextView>(R.id.dvirNoImageLegend)

                        imageContainerLL.visibility = View.GONE
                        noImageTv.visibility = View.VISIBLE

                        pdfDocument.addView(photosLayout, -1)
                    } else {
                        // Photos are batched four to a row layout. With six photos, photos 1-4 are
                        // added with the divider hidden and photos 5-6 with it shown, so the
                        // divider marks the end of this point's photos.
                        var photosLayout: View? = null
                        var imagesPerPage = 0
                        var totalImages = 0

                        for (media in dvirMedia) {
                            if (photosLayout == null) {
                                photosLayout = layoutInflater.inflate(R.layout.hos_pdf_dvir_photos, null)
                            }


                            val photoDiv: View =
                                layoutInflater.inflate(R.layout.hos_pdf_dvir_photo, null)
                            val dvirPhotoIv: ImageView = photoDiv.findViewById(R.id.dvirPointPhoto)

                            val imageContainer: LinearLayout =
                                photosLayout!!.findViewById(R.id.imageContainer)

                            imagesPerPage++
                            totalImages++
                            media.renderInImageView(imageLoader, dvirPhotoIv, null)
                            imageContainer.addView(photoDiv)
                            // at most four photos per row
                            if (imagesPerPage == 4 || totalImages == dvirMedia.size) {
                                val imageDiv = photosLayout.findViewById<View>(R.id.dvirImageDivider)

                                imageDiv.visibility =
                                    if (totalImages == dvirMedia.size) View.VISIBLE else View.GONE

                                pdfDocument.addView(photosLayout, -1)

                                // imagesPerPage resets per row while totalImages keeps counting,
                                // so the last-photo check still works after several rows.
                                photosLayout = null
                                imagesPerPage = 0
                            }
                        }
                    }

                }
                // Cleared after use; the next report also resets it at the top of the loop.
                dvirPointsNotesAndPhotos = ArrayList()
            }
        }
        if (appendToDaily == false) {
            // Outside append mode the whole document is written once, after all reports, to a file
            // derived from the first report, the username and currentLanguage; an empty dvirList
            // makes dvirList[0] throw.
            val outputFile =
                VtFileUtils.getDvirFile(appContext, dvirList[0], username, currentLanguage)
            pdfDocument.writeToFile(outputFile)
        }
    }

    /**
     * Returns a lazy Sequence of plate and plate-state name pairs for each form's resolved
     * equipment of the given type, so firstOrNull resolves equipment only up to the first match. A
     * null assetType matches only equipment whose type is null, and a null state gives a null
     * second value.
     */
    fun getAssetLicensePlateFromDvir(dvir: Dvir, assetType: AssetType?) = dvir
        .dvirForms.asSequence()
        .filter { it.equipmentId != null }
        .mapNotNull { equipmentUtil.getEquipmentById((it.equipmentId)) }
        .filter { it.assetType == assetType }
        .map { Pair(it.licensePlate, it.licensePlateState?.name) }

    /**
     * Comma-joined names of resolved equipment of that type; empty when none match. As in
     * getAssetLicensePlateFromDvir, a null type matches only equipment whose type is null.
     */
    fun getAssetNamesFromDvir(dvir: Dvir, assetType: AssetType?) = dvir
        .dvirForms.asSequence()
        .filter { it.equipmentId != null }
        .mapNotNull { equipmentUtil.getEquipmentById((it.equipmentId)) }
        .filter { it.assetType == assetType }
        .joinToString(",") { it.name }

    /**
     * Unlike the two helpers above, a null assetType here matches all resolved equipment. For
     * example, a vehicle with VIN V1 and a trailer with VIN T1 give "V1,T1" for null and "V1" for
     * Vehicle.
     */
    fun getAssetVinsFromDvir(dvir: Dvir, assetType: AssetType?): String {
        return dvir.dvirForms.asSequence()
            .filter { it.equipmentId != null }
            .mapNotNull { equipmentUtil.getEquipmentById(it.equipmentId) }
            .filter { assetType == null || it.assetType == assetType }
            .joinToString(",") { it.vin }
    }

    /**
     * In append mode only dailyPdfLocale is produced, or an empty list when it is null; outside
     * append mode the base class list is used.
     */
    override fun getLocalesToGenerate(): ArrayList<VtLanguage> {
        return if (appendToDaily) {
            ArrayList(listOfNotNull(dailyPdfLocale))
        } else {
            super.getLocalesToGenerate()
        }
    }

    /**
     * Fills one signature block from a role's signature, name and date. A null signature returns
     * at once, leaving the block's name and date views untouched.
     */
    fun populateSignatureFields(
        pdfElements: DvirSignatureTemplateBinding,
        signature: DvirSignature?,
        signedBy: String?,
        dateSigned: RDateTime?
    ) {

        if (signature == null) return

        val signatureIvOff = pdfElements.dvirSignatureIv
        signature.renderInImageView(imageLoader, signatureIvOff, null)

        pdfElements.signatureNameTV.visibility = View.VISIBLE
        pdfElements.signatureNameTV.text = signedBy ?: ""

        // The date is formatted with the locale of LocaleLoader's current language. A non-null
        // date with no LocaleLoader instance throws IllegalStateException, and a null date shows
        // empty text.
        val sfOffTv = pdfElements.driverSignatureDateTV
        sfOffTv.visibility = View.VISIBLE
        sfOffTv.text = if (dateSigned != null) {
            val localeLoader = LocaleLoader.instance
                ?: throw IllegalStateException("LocaleLoader should be initialized first")
            dateSigned.format(false, false, localeLoader.languageProvider.language.locale)
        } else {
            ""
        }
    }


    /**
     * Name-keyed point row: equality and hash use only pointName, which lets indexOf in
     * generatePdf find a row by name while values accumulate per inspector type.
     */
    class PdfDvirPointModel(val pointName: String) {
        // inspectorType to value
        val values = hashMapOf<InspectorType, PdfDvirPointValue>()

        override fun equals(other: Any?): Boolean {
            if (other !is PdfDvirPointModel) {
                return false
            }

            if (other === this) {
                return true
            }

            return Objects.equals(pointName, other.pointName)
        }

        override fun hashCode(): Int {
            return pointName.hashCode()
        }
    }

    /**
     * Holds three lateinit slots, one per inspection type; generatePdf sets all three to NEUTRAL
     * when it creates an instance, because reading an unset lateinit would throw.
     */
    class PdfDvirPointValue {
        lateinit var preTripValue: TriStateValue
        lateinit var postTripValue: TriStateValue
        lateinit var adhocValue: TriStateValue
    }

    /**
     * Area grouping keyed by areaName alone; the point list is not part of equality, so two models
     * with the same name but different points compare equal.
     */
    class PdfDvirAreaModel(val areaName: String) {
        val pdfDvirPointModelList = ArrayList<PdfDvirPointModel>()

        override fun equals(other: Any?): Boolean {
            if (other !is PdfDvirAreaModel) {
                return false
            }

            if (other === this) {
                return true
            }

            return Objects.equals(areaName, other.areaName)
        }

        override fun hashCode(): Int {
            return areaName.hashCode()
        }
    }

    companion object {
        @JvmStatic
        @DrawableRes
        fun getTriStateValueResId(triStateValue: TriStateValue): Int {
            // Maps a tri-state value to its icon; NEUTRAL and any other value fall to the neutral
            // icon.
            return when (triStateValue) {
                TriStateValue.PASSED -> R.drawable.insp_checked
                TriStateValue.DEFECTIVE -> R.drawable.insp_xmarked
                TriStateValue.NA -> R.drawable.insp_na
                else -> R.drawable.insp_neutral
            }
        }
    }
}
