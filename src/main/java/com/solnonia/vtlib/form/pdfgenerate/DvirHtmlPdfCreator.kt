/*
 * Renders a set of DVIRs to a PDF by filling HTML templates from the app assets and printing the
 * page from an offscreen WebView. prepareDvirPdfModels turns each Dvir into a DvirPdfModel: header
 * data comes from the driver daily and the equipment, and each point's value is merged into an
 * area grid keyed by inspector and inspection type. It also sets the lateinit session fields that
 * every later step reads, so it must run before generatePdf. generatePdf builds the page through
 * parseHtmlToString, parseDvirBody, parseSignatures and parseDvirNotesAndPhotos, then hands it to
 * a WebView whose PrintWebViewClient serves images from pdfHtmlContentProvider and prints once
 * loading finishes. Load and print failures are retried, and when the retries run out the same
 * inputs go to backupPdfCreator.
 */
package com.solnonia.vtlib.form.pdfgenerate

import com.solnonia.hosrules.model.isCanada
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import coil.ImageLoader
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.form.model.DvirReviewStatus
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirCondition
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.roundTo
import com.solnonia.vtlib.util.extensions.toBase64String
import com.solnonia.vtlib.util.format
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import timber.log.Timber

/**
 * HTML-based DVIR creator that passes every dependency straight to AbstractPdfCreator. The
 * instance holds per-run state in lateinit fields and dvirPdfModels, so one run must finish
 * preparing before it generates.
 */
class DvirHtmlPdfCreator(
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
    userUtil: UserUtils
) : AbstractPdfCreator(
    appContext, accountGeneral, appUtils, acctPropUtil, applicationScope, applicationState,
    devicePrefs, dispatcherProvider, driverDailyUtil, dvirUtil, equipmentUtil, imageLoader, userUtil
) {

    /**
     * The order matters. Images are copied first because the page requests insp_*.png and logo.png
     * under pdfHtmlContentProvider, and shouldInterceptRequest serves them from there. The HTML is
     * then built once and reused by every retry in generatePdfAndValidate. This reads
     * driverCountry, dvirList and username, so prepareDvirPdfModels must already have run, or the
     * lateinit access throws.
     */
    override suspend fun generatePdf() {
        copyResourceImagesToCache()
        val html = parseHtmlToString()
        // With retry 5, attempts run at retry 5, 4, 3, 2, 1 and 0. That is six tries before the
        // fallback to backupPdfCreator.
        generatePdfAndValidate(html, 5)
    }

    // ======================= common ===============================
    suspend fun forwardToGeneratePdf(
        daily: DriverDaily,
        us: UserSession,
        dvirs: List<Dvir>,
        backupPdfCreator: DvirPdfCreator
    ) {
        // Stored so that generatePdfAndValidate can hand the same DVIRs to this creator once the
        // HTML route has used up its retries.
        this.backupPdfCreator = backupPdfCreator
        // A fresh list per call, so models built for an earlier set of DVIRs never reach this PDF.
        // prepareDvirPdfModels also clears it.
        dvirPdfModels = CopyOnWriteArrayList()
        VtPdfDocument(appContext, dispatcherProvider)
        // Fills dvirPdfModels and the lateinit session fields first. setLocaleAndGeneratePdf is
        // inherited, and the generation steps here read everything this step sets.
        prepareDvirPdfModels(daily, us, dvirs)
        setLocaleAndGeneratePdf()
    }

    // ======================= common ===============================
    // ======================= for html ===============================
    private val DVIR_HTML_TEMPLATE_DIR: String = "Dvir"
    /**
     * Set only in prepareDvirPdfModels. Reading any of these lateinit fields before that call
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var userPrefs: IUserPreferenceUtil
    private lateinit var username: String
    /**
     * Only the first entry names the output file in generatePdfAndValidate. The whole list is
     * passed to the backup creator.
     */
    private lateinit var dvirList: List<Dvir>
    private lateinit var daily: DriverDaily
    private lateinit var userSession: UserSession
    /**
     * Taken from the user's preferences. A Canadian country turns on the no-defect box and label,
     * the Canadian subtitle and the footer. Every other country hides them.
     */
    private lateinit var driverCountry: RCountry
    /**
     * Every asset found while preparing is appended here, and nothing in this class removes
     * entries. parseDvirBody looks a form's name up by id with firstOrNull, so the earliest copy
     * of an asset added wins.
     */
    private val equipmentCache: MutableList<Asset> = mutableListOf()
    private lateinit var backupPdfCreator: DvirPdfCreator

    /**
     * Read on every access from assets/PdfTemplates/Dvir/dvir.css and inlined at #DVIR_CSS#, so
     * the page needs no stylesheet request. The buffer is sized from available() and filled by one
     * read call. Kotlin's String(ByteArray) decodes the bytes as UTF-8.
     */
    val css: String get() {
        val cssFileName = "$DVIR_HTML_TEMPLATE_DIR/dvir"

        val inputStream = appContext.assets.open("PdfTemplates/$cssFileName.css")
        val buffer = ByteArray(inputStream.available())
        inputStream.read(buffer)
        inputStream.close()
        return String(buffer)
    }

    /**
     * Escapes <, >, &, ' and ". For example, "A&B" becomes "A&amp;B". Applied to data values such
     * as names, comments and plates so they cannot open tags. Label strings from resources and
     * date strings are inserted without it.
     */
    private fun htmlText(value: String): String = TextUtils.htmlEncode(value)

    /**
     * Maps a tri-state value to a checkbox image URL under the content provider. Both NEUTRAL and
     * null, which covers an inspector or column that was never filled, give the neutral box. The
     * condition boxes reuse this with PASSED for checked and NEUTRAL for unchecked.
     */
    private fun getImageFileSrc(value: TriStateValue?): String {
        return when(value) {
            TriStateValue.PASSED -> "$pdfHtmlContentProvider/insp_checked.png"
            TriStateValue.DEFECTIVE -> "$pdfHtmlContentProvider/insp_xmarked.png"
            TriStateValue.NA -> "$pdfHtmlContentProvider/insp_na.png"
            else -> "$pdfHtmlContentProvider/insp_neutral.png"
        }
    }

    /**
     * Suspends until PrintWebViewClient resumes the continuation after printing. The returned
     * File? is discarded. An exception resumed into the continuation, or thrown while loading,
     * lands in the catch and reloads the same WebView, with the count dropping by one each time.
     * The default of 5 gives six load attempts per WebView.
     */
    private suspend fun loadHtmlAndPrint(webView: WebView, html: String, file: File, retry: Int = 5) {
        try {
            suspendCancellableCoroutine<File?> { continuation ->
                webView.webViewClient = htmlLoadCallback(continuation, file)
                // The base URL is pdfHtmlContentProvider, so relative and provider-prefixed image
                // URLs resolve against it. shouldInterceptRequest then rebuilds the URI from the
                // request path. The client is set first so that onPageFinished for this load
                // reaches it.
                webView.loadDataWithBaseURL(pdfHtmlContentProvider, html, "text/html", "UTF-8", null)
            }
        } catch (ex: Exception) {
            // Once the count reaches zero the exception is rethrown. generatePdfAndValidate
            // catches it and applies its own retry count on top.
            if (retry <= 0) {
                Timber.tag(TAG).d(ex, "Retry limit reach")
                throw ex
            }
            Timber.tag(TAG).d(ex, "Retry loading html")
            loadHtmlAndPrint(webView, html, file, retry - 1)
        }
    }

    /**
     * classId 0 routes PrintWebViewClient to its DvirHtmlPdfCreator branch, both for printing and
     * for serving resources.
     */
    private fun htmlLoadCallback(continuation: CancellableContinuation<File?>, file: File): PrintWebViewClient =
        PrintWebViewClient(this, continuation, file, 0)

    /**
     * Loads the page into a new WebView and prints it into [file].
     */
    private suspend fun writeHtmlToPdf(htmlString: String, file: File) {
        // Each call of generatePdfAndValidate creates a new WebView. Creating and loading a
        // WebView has to happen on the UI thread, which is why the caller wraps this in
        // withContext(dispatcherProvider.main).
        loadHtmlAndPrint(WebView(appContext), htmlString, file)
    }

    /**
     * Loads the DVIR's point media, which the notes-and-photos section reads.
     */
    private suspend fun loadDvirPdfModel(enabledFeatures: Set<VtFeature>, userSession: UserSession, dvir: Dvir) {
        // Runs on the io dispatcher from prepareDvirPdfModels, before the model is filled. The
        // later checks of dvirPoint.media, which decide whether a point joins the notes-and-photos
        // list, therefore see the loaded media.
        dvirUtil.loadDvirMedia(dvir, enabledFeatures)
    }

    // ======================= for html ===============================
    // ======================= Dvir Html Body ===============================
    suspend fun parseDvirBody(): String {
        // Starts with the general body template. When dvirInspectAllEquipment is false, each model
        // may swap in the trailer or truck variant based on its assetType. For any other asset
        // type the template already held is reused, either the general one or the one chosen for
        // the previous model.
        var bodyTemplate = getStringHtmlTemplate("$DVIR_HTML_TEMPLATE_DIR/dvir_body")
        val dvirBodyHtml = StringBuilder()
        // One filled body section per model, appended in list order. Each DVIR therefore becomes
        // its own section of the same HTML page.
        dvirPdfModels.forEach { model ->
            if (!acctPropUtil.dvirInspectAllEquipment) when (model.assetType) {
                AssetType.Trailer -> bodyTemplate =
                    getStringHtmlTemplate("$DVIR_HTML_TEMPLATE_DIR/dvir_body_trailer")

                AssetType.Vehicle -> bodyTemplate =
                    getStringHtmlTemplate("$DVIR_HTML_TEMPLATE_DIR/dvir_body_truck")

                else -> { // do nothing
                }
            }

            // Each replace swaps every occurrence of a token. Tokens are closed by '#', so
            // #CARRIER# does not match inside #CARRIER_LABEL# and #DVIR_LEGEND# does not match
            // inside #DVIR_LEGEND_2#. Labels come from string resources unescaped, and data values
            // pass through htmlText. The odometer shows the rounded km reading followed by its
            // OdometerUtil conversion to miles.
            var bodyTemplateCopy = bodyTemplate
                .replace("#LOGO_IMAGE_SRC#", "$pdfHtmlContentProvider/logo.png")
                .replace("#DVIR_HEADER#", appContext.getString(R.string.pdf_daily_log_dvir_title))
                .replace(
                    "#DVIR_NUMBER_LABEL#",
                    appContext.getString(R.string.pdf_daily_log_dvir_number)
                )
                .replace("#CARRIER_LABEL#", appContext.getString(R.string.pdf_daily_log_carrier))
                .replace("#LOCATION_LABEL#", appContext.getString(R.string.pdf_daily_log_location))
                .replace(
                    "#CARRIER_DOT_NO_LABEL#",
                    appContext.getString(R.string.pdf_daily_log_dvir_carrier_dot_number)
                )
                .replace(
                    "#CERTIFIED_DATE_LABEL#",
                    appContext.getString(R.string.pdf_daily_log_dvir_certified_date)
                )
                .replace(
                    "#ODOMETER_READING_LABEL#",
                    appContext.getString(R.string.pdf_daily_log_dvir_odometer_reading)
                )
                .replace(
                    "#DRIVER_NAME_LABEL#",
                    appContext.getString(R.string.pdf_daily_log_driver_name)
                )
                .replace(
                    "#TRUCK_TRACTOR_NO_LABEL#",
                    appContext.getString(R.string.pdf_daily_log_dvir_truck_number)
                )
                .replace(
                    "#TRUCK_LICENSE_PLATE_LABEL#",
                    appContext.getString(R.string.pdf_daily_log_dvir_truck_license_plate)
                )
                .replace(
                    "#TRUCK_LICENSE_PLATE_STATE_LABEL#",
                    appContext.getString(R.string.pdf_daily_log_dvir_truck_license_plate_state)
                )
                .replace(
                    "#TRUCK_VIN_NO_LABEL#",
                    appContext.getString(R.string.pdf_daily_log_dvir_truck_vin_number)
                )
                .replace(
                    "#TRAILERS_NOS_LABEL#",
                    appContext.getString(R.string.pdf_daily_log_dvir_trailer_number)
                )
                .replace(
                    "#TRAILERS_LICENSE_PLATE_LABEL#",
                    appContext.getString(R.string.pdf_daily_log_dvir_trailer_license_plate)
                )
                .replace(
                    "#TRAILERS_LICENSE_PLATE_STATE_LABEL#",
                    appContext.getString(R.string.pdf_daily_log_dvir_trailer_license_plate_state)
                )
                .replace(
                    "#TRAILERS_VIN_NO_LABEL#",
                    appContext.getString(R.string.pdf_daily_log_dvir_trailer_vin_number)
                )
                .replace(
                    "#DVIR_LEGEND#",
                    appContext.getString(R.string.pdf_daily_log_dvir_legend)
                )
                .replace(
                    "#DVIR_LEGEND_2#",
                    appContext.getString(R.string.pdf_daily_log_dvir_legend2)
                )
                .replace(
                    "#GENERAL_COMMENTS_LABEL#",
                    appContext.getString(R.string.pdf_daily_log_dvir_point_comment)
                )
                .replace(
                    "#MECHANIC_COMMENTS_LABEL#",
                    appContext.getString(R.string.pdf_dvir_mechanic_remark_label)
                )
                .replace(
                    "#REVIEWER_COMMENTS_LABEL#",
                    appContext.getString(R.string.pdf_dvir_reviewing_driver_remarks_label)
                )
                .replace(
                    "#CERTIFY_ENTRIES_TRUE_CORRECT#",
                    appContext.getString(R.string.pdf_daily_log_shipping_certify_message)
                )
                .replace(
                    "#CONDITION_SATISFACTORY#",
                    appContext.getString(R.string.condition_satisfactory)
                )
                .replace(
                    "#DEFECT_CORRECTED#",
                    appContext.getString(R.string.pdf_daily_log_dvir_defects_corrected)
                )
                .replace(
                    "#CONDITION_UNSATISFACTORY#",
                    appContext.getString(R.string.condition_unsatisfactory)
                )
                .let { acc ->
                    if (driverCountry.isCanada()) {
                        // Only Canadian drivers get the no-defect label. For others the token
                        // becomes empty, and the matching box is hidden further down through
                        // #NO_DEFECT_FOUND_DISPLAY#.
                        acc.replace(
                            "#NO_DEFECT_FOUND#",
                            appContext.getString(R.string.pdf_daily_log_dvir_no_defects_found)
                        )
                    } else {
                        acc.replace("#NO_DEFECT_FOUND#", "")
                    }
                }
                .replace(
                    "#DRIVER_SIGNATURE_LABEL#",
                    appContext.getString(R.string.pdf_daily_log_dvir_driver_signature)
                )
                .replace(
                    "#MECHANIC_SIGNATURE_LABEL#",
                    appContext.getString(R.string.pdf_daily_log_dvir_mechanic_signature)
                )
                .replace(
                    "#REVIEWING_DRIVER_SIGNATURE_LABEL#",
                    appContext.getString(R.string.pdf_daily_log_dvir_reviewing_driver_signature)
                )
                .replace(
                    "#INSPECTION_NOTES_AND_PHOTOS_LABEL#",
                    appContext.getString(R.string.pdf_daily_log_dvir_notes_and_photos)
                )
                .let { acc ->
                    val dvirSubtitle = if(driverCountry.isCanada()) {
                        // Canada gets its own subtitle string. Every other country uses the
                        // default subtitle.
                        appContext.getString(R.string.pdf_daily_log_dvir_sub_title_can)
                    } else {
                        appContext.getString(R.string.pdf_daily_log_dvir_sub_title)
                    }
                    acc.replace("#DVIR_SUBHEADING#", dvirSubtitle)
                }
                .replace(
                    "#DVIR_NUMBER#",
                    htmlText(model.dvirNumber)
                )
                .replace(
                    "#CARRIER#",
                    htmlText(model.carrierName)
                )
                .replace(
                    "#LOCATION#",
                    htmlText(model.location)
                )
                .replace(
                    "#CARRIER_DOT_NO#",
                    htmlText(model.carrierDotNumber)
                )
                .replace(
                    "#CERTIFIED_DATE#",
                    model.certifiedDate?.toString("MM/dd/yy hh:mm a") ?: ""
                )
                .replace(
                    "#ODOMETER_READING#",
                    "${(model.odometerReadingKm.roundTo(1))} ${OdometerUnits.KILOMETERS.label}" +
                            "/ ${(OdometerUtil.kmToUnit(model.odometerReadingKm, OdometerUnits.MILES).roundTo(1))} ${OdometerUnits.MILES.label}"
                )
                .replace("#DRIVER_NAME#", htmlText(model.driverFullname))
                .replace(
                    "#TRUCK_TRACTOR_NO#",
                    htmlText(model.truckTractorNo)
                )
                .replace(
                    "#TRUCK_LICENSE_PLATE#",
                    htmlText(model.truckLicensePlate)
                )
                .replace(
                    "#TRUCK_LICENSE_PLATE_STATE#",
                    htmlText(model.truckLicensePlateState)
                )
                .replace(
                    "#TRUCK_VIN_NO#", htmlText(model.truckVin.ifBlank {
                        // A blank truck VIN, including the empty default when the DVIR had no
                        // vehicle, prints as the "none" string. The trailer VINs below do the same
                        // only when the list is empty.
                        appContext.getString(R.string.none)
                    })
                )
                .replace("#TRAILERS_NOS#", htmlText(model.trailerNos.joinToString()))
                .replace(
                    "#TRAILERS_LICENSE_PLATE#",
                    htmlText(model.trailerLicensePlates.joinToString())
                )
                .replace(
                    "#TRAILERS_LICENSE_PLATE_STATE#",
                    htmlText(model.trailerLicensePlateStates.joinToString())
                )
                .replace(
                    "#TRAILERS_VIN_NO#",
                    htmlText(if (model.trailerVins.isEmpty()) appContext.getString(R.string.none) else model.trailerVins.joinToString())
                )

            // One form block per entry in dvirForms. dvirForms is a HashMap keyed by equipment id,
            // so the forms come out in hash order rather than in the DVIR's form order. An id
            // missing from equipmentCache gets a blank form name.
            bodyTemplateCopy = bodyTemplateCopy.replace(
                "#DVIR_LIST#",
                model.dvirForms.entries.joinToString("") { (equipmentId, areaModels) ->
                    val dvirEquipment = equipmentCache.firstOrNull { it.id == equipmentId }

                    // The row template is re-read for every form and every area, so each copy
                    // starts with fresh placeholders.
                    getStringHtmlTemplate("$DVIR_HTML_TEMPLATE_DIR/dvir_form_row")
                        .replace("#DVIR_FORM_NAME#", htmlText(dvirEquipment?.name ?: ""))
                        .replace(
                            "#DVIR_AREA_TABLES#", areaModels.joinToString(separator = "") {
                                getStringHtmlTemplate("$DVIR_HTML_TEMPLATE_DIR/dvir_area_row")
                                    .replace(
                                        "#DVIR_INSPECTOR_D#",
                                        appContext.getString(R.string.pdf_dvir_d)
                                    )
                                    .replace(
                                        "#DVIR_INSPECTOR_M#",
                                        appContext.getString(R.string.pdf_dvir_m)
                                    )
                                    .replace(
                                        "#DVIR_INSPECTOR_O#",
                                        appContext.getString(R.string.pdf_dvir_o)
                                    )
                                    .replace(
                                        "#DVIR_INSPECTOR_PRT#",
                                        appContext.getString(R.string.pdf_dvir_prt)
                                    )
                                    .replace(
                                        "#DVIR_INSPECTOR_POT#",
                                        appContext.getString(R.string.pdf_dvir_pot)
                                    )
                                    .replace(
                                        "#DVIR_INSPECTOR_ADH#",
                                        appContext.getString(R.string.pdf_dvir_adh)
                                    )
                                    .replace(
                                        "#DVIR_AREA_NAME#",
                                        htmlText(it.areaName)
                                    )
                                    .replace(
                                        "#DVIR_POINT_ROWS#", run {
                                            // The row template is read once and copied for each
                                            // left point. Worked example: with three points, index
                                            // 0 starts a row, index 1 completes it and it is
                                            // appended, and index 2 starts a second row that is
                                            // closed with an empty right cell. That gives two
                                            // rows. An empty point list gives an empty string, so
                                            // the area table has no point rows.
                                            val pointRowTemplate =
                                                getStringHtmlTemplate("$DVIR_HTML_TEMPLATE_DIR/dvir_point_row")
                                            val pointRows = StringBuilder()
                                            var row = ""
                                            // two points per row: a left point starts a new row, a right point completes it
                                            it.pdfDvirPointModelList.forEachIndexed { index, pointModel ->
                                                val isLeft = index % 2 == 0
                                                // A left point starts from a clean template copy,
                                                // dropping the finished row that was appended on the
                                                // previous step.
                                                if (isLeft) {
                                                    row = pointRowTemplate
                                                }

                                                // Only the LEFT_ or RIGHT_ prefixed tokens are
                                                // filled. The other half keeps its placeholders
                                                // until the next call fills it.
                                                row = parseDvirPointFeedback(
                                                    pointModel,
                                                    if (isLeft) "LEFT" else "RIGHT",
                                                    row,
                                                )

                                                // A row is appended only once its right half is
                                                // filled, either by an odd-indexed point or by the
                                                // empty filler for a lone last point.
                                                if (!isLeft) {
                                                    pointRows.append(row)
                                                } else if (index + 1 >= it.pdfDvirPointModelList.size) {
                                                    // a lone last point gets an empty right cell
                                                    row = parseDvirPointFeedback(
                                                        null,
                                                        "RIGHT",
                                                        row
                                                    )
                                                    pointRows.append(row)
                                                }
                                            }
                                            pointRows.toString()
                                        }
                                    )
                            }
                        )
                }
            )

            // These four flags make up the equipment condition boxes. At most one is checked, the
            // one equal to equipmentCondition. A null condition leaves all four neutral.
            val satisfactorySrc =
                if (model.equipmentCondition == DvirCondition.SATISFACTORY) {
                    getImageFileSrc(TriStateValue.PASSED)
                } else {
                    getImageFileSrc(TriStateValue.NEUTRAL)
                }

            val defectCorrectedSrc =
                if (model.equipmentCondition == DvirCondition.DEFECTS_CORRECTED) {
                    getImageFileSrc(TriStateValue.PASSED)
                } else {
                    getImageFileSrc(TriStateValue.NEUTRAL)
                }

            val unsatisfactorySrc =
                if (model.equipmentCondition == DvirCondition.UNSATISFACTORY) {
                    getImageFileSrc(TriStateValue.PASSED)
                } else {
                    getImageFileSrc(TriStateValue.NEUTRAL)
                }

            val noDefectFoundSrc =
                if (model.equipmentCondition == DvirCondition.NO_DEFECT_FOUND) {
                    getImageFileSrc(TriStateValue.PASSED)
                } else {
                    getImageFileSrc(TriStateValue.NEUTRAL)
                }

            bodyTemplateCopy = bodyTemplateCopy
                .replace("#GENERAL_COMMENTS#", htmlText(model.generalComments))
                .replace("#MECHANIC_COMMENTS#", htmlText(model.mechanicComments))
                .replace("#REVIEWER_COMMENTS#", htmlText(model.reviewerComments))
                .replace("#CONDITION_SATISFACTORY_BOX_IMAGE_SRC#", satisfactorySrc)
                .replace("#DEFECT_CORRECTED_BOX_IMAGE_SRC#", defectCorrectedSrc)
                .replace("#CONDITION_UNSATISFACTORY_BOX_IMAGE_SRC#", unsatisfactorySrc)
                .let { acc ->
                    if (driverCountry.isCanada()) {
                        // The no-defect box is displayed as an inline table only for Canada.
                        // Elsewhere its image is blank and the element is hidden with display
                        // none.
                        acc.replace("#NO_DEFECT_FOUND_BOX_IMAGE_SRC#", noDefectFoundSrc)
                        .replace("#NO_DEFECT_FOUND_DISPLAY#", "inline-table")
                    } else {
                        acc.replace("#NO_DEFECT_FOUND_BOX_IMAGE_SRC#", "")
                            .replace("#NO_DEFECT_FOUND_DISPLAY#", "none")
                    }
                }

            // Signatures, the Canadian footer and the end date are filled in a separate suspend
            // step, because the signature images are decoded through the image loader.
            bodyTemplateCopy = parseSignatures(bodyTemplateCopy, model)
            // With no point carrying a comment or media, the whole notes-and-photos section is
            // hidden through its display style, and its content token is left as is.
            bodyTemplateCopy = if (model.dvirPointWithMediaIds.isEmpty()) {
                bodyTemplateCopy.replace(
                    "#INSPECTION_NOTES_AND_PHOTOS_DISPLAY#",
                    "display: none;"
                )
            } else {
                val inspectionNotesAndPhotos =
                    parseDvirNotesAndPhotos(model.dvirPointWithMediaIds)
                bodyTemplateCopy
                    .replace("#INSPECTION_NOTES_AND_PHOTOS_DISPLAY#", "")
                    .replace("#INSPECTION_NOTES_AND_PHOTOS#", inspectionNotesAndPhotos)
            }

            // The finished section for this model is appended. The next model starts again from
            // bodyTemplate, not from this filled copy.
            dvirBodyHtml.append(bodyTemplateCopy)
        }

        return dvirBodyHtml.toString()
    }

    /**
     * Builds one notes-and-photos row per point, in the order the points were collected while
     * preparing, which is form, then area, then point index and name.
     */
    private suspend fun parseDvirNotesAndPhotos(
        dvirPoints: List<DvirPoint>,
    ): String {
        val dvirNotesAndPhotosRowTemplate =
            getStringHtmlTemplate("$DVIR_HTML_TEMPLATE_DIR/dvir_notes_and_photos_row")
        val sb = StringBuilder()

        dvirPoints.forEach { dvirPoint ->
            var conditionText = ""
            // A point with no recorded value counts as NEUTRAL, which leaves its condition text
            // empty.
            val status = dvirPoint.value ?: TriStateValue.NEUTRAL

            // Any repair status shows the point as passed here, whatever was recorded. The
            // inspection grid differs: there the driver's cell keeps the recorded value.
            val dvirPointFinalConditionValue = if (dvirPoint.repairedStatus != null) {
                TriStateValue.PASSED
            } else {
                status
            }

            when (dvirPointFinalConditionValue) {
                TriStateValue.PASSED -> conditionText =
                    appContext.getString(R.string.dvir_condition_pass)
                TriStateValue.DEFECTIVE -> conditionText =
                    appContext.getString(R.string.dvir_condition_defective)
                TriStateValue.NA -> conditionText =
                    appContext.getString(R.string.dvir_condition_na)
                TriStateValue.NEUTRAL -> {}
            }

            // The three comment labels come from the labelRes of the DvirReviewStatus entries
            // NONE, MECHANIC_REVIEW and DRIVER_REVIEW, which are plain comment, mechanic and
            // reviewing driver. Missing comments print as empty text.
            sb.append(
                dvirNotesAndPhotosRowTemplate
                    .replace(
                        "#DVIR_POINT_NAME_LABEL#",
                        appContext.getString(R.string.pdf_daily_log_dvir_point_name)
                    )
                    .replace(
                        "#DVIR_POINT_CONDITION_LABEL#",
                        appContext.getString(R.string.pdf_daily_log_dvir_point_condition)
                    )
                    .replace(
                        "#DVIR_POINT_COMMENT_LABEL#",
                        appContext.getString(DvirReviewStatus.NONE.labelRes)
                    )
                    .replace("#DVIR_POINT_NAME#", htmlText(dvirPoint.name))
                    .replace("#DVIR_POINT_CONDITION#", conditionText)
                    .replace("#DVIR_POINT_COMMENT#", htmlText(dvirPoint.comment ?: ""))
                    .let { acc ->
                        dvirPoint.repairOrderNumber?.let {
                            // The repair order row is shown only when a number exists. When it is
                            // null, the row is hidden and its label and number are left empty.
                            acc.replace("#REPAIR_ORDER_NUM_DISPLAY#", "table-row")
                                .replace(
                                    "#DVIR_POINT_REPAIR_ORDER_NUM_LABEL#",
                                    appContext.getString(R.string.pdf_dvir_repair_odrer_number)
                                )
                                .replace("#DVIR_POINT_REPAIR_ORDER_NUM#", htmlText(it))
                        } ?: acc.replace("#REPAIR_ORDER_NUM_DISPLAY#", "none")
                            .replace("#DVIR_POINT_REPAIR_ORDER_NUM_LABEL#", "").replace("#DVIR_POINT_REPAIR_ORDER_NUM#", "")
                    }
                    .replace(
                        "#DVIR_POINT_MECHANIC_COMMENT_LABEL#",
                        appContext.getString(DvirReviewStatus.MECHANIC_REVIEW.labelRes)
                    )
                    .replace(
                        "#DVIR_POINT_REVIEWER_COMMENT_LABEL#",
                        appContext.getString(DvirReviewStatus.DRIVER_REVIEW.labelRes)
                    )
                    .replace("#DVIR_MECHANIC_POINT_COMMENT#", htmlText(dvirPoint.mechanicComment ?: ""))
                    .replace("#DVIR__REVIEWER_POINT_COMMENT#", htmlText(dvirPoint.reviewerComment ?: ""))
                    .let {
                        // A point with no media shows the "no images" string. Otherwise its images
                        // are inlined as data URIs, so the WebView makes no request for them.
                        val photos = if (dvirPoint.media.isEmpty()) {
                            appContext.getString(R.string.pdf_dvir_no_images)
                        } else {
                            parseDvirPointMedia(dvirPoint)
                        }

                        it.replace("#DVIR_PHOTOS#", photos)
                    }
            )
        }

        return sb.toString()
    }

    /**
     * Fills one half of a point row, chosen by position (LEFT or RIGHT). A null model hides that
     * half with display none, blanks the name and sets all nine cells to the neutral box. The nine
     * cells are driver, mechanic and other, each crossed with pre-trip, post-trip and ad hoc.
     */
    private fun parseDvirPointFeedback(
        pdfDvirPointModel: PdfDvirPointModel?,
        position: String,
        row: String,
    ): String {
        // An inspector with no entry in values, because they did not sign that DVIR, gives null
        // here. getImageFileSrc turns null into the neutral box.
        val driverValue = pdfDvirPointModel?.values?.get(InspectorType.DRIVER)
        val mechanicValue = pdfDvirPointModel?.values?.get(InspectorType.MECHANIC)
        val otherValue = pdfDvirPointModel?.values?.get(InspectorType.OTHER)

        return row
            .replace(
                "#${position}_INSPECTION_DISPLAY#",
                if (pdfDvirPointModel == null) "none" else "block"
            )
            .replace("#${position}_DVIR_POINT_NAME#", htmlText(pdfDvirPointModel?.pointName ?: ""))
            .replace(
                "#${position}_DRIVER_PRE_TRIP_IMAGE_SRC#",
                getImageFileSrc(driverValue?.preTripValue)
            )
            .replace(
                "#${position}_DRIVER_POST_TRIP_IMAGE_SRC#",
                getImageFileSrc(driverValue?.postTripValue)
            )
            .replace(
                "#${position}_DRIVER_ADHOC_IMAGE_SRC#",
                getImageFileSrc(driverValue?.adhocValue)
            )
            .replace(
                "#${position}_MECHANIC_PRE_TRIP_IMAGE_SRC#",
                getImageFileSrc(mechanicValue?.preTripValue)
            )
            .replace(
                "#${position}_MECHANIC_POST_TRIP_IMAGE_SRC#",
                getImageFileSrc(mechanicValue?.postTripValue)
            )
            .replace(
                "#${position}_MECHANIC_ADHOC_IMAGE_SRC#",
                getImageFileSrc(mechanicValue?.adhocValue)
            )
            .replace(
                "#${position}_OTHER_PRE_TRIP_IMAGE_SRC#",
                getImageFileSrc(otherValue?.preTripValue)
            )
            .replace(
                "#${position}_OTHER_POST_TRIP_IMAGE_SRC#",
                getImageFileSrc(otherValue?.postTripValue)
            )
            .replace(
                "#${position}_OTHER_ADHOC_IMAGE_SRC#",
                getImageFileSrc(otherValue?.adhocValue)
            )
    }

    /**
     * Each media item is decoded through the Coil image loader with size 150, encoded to base64
     * and emitted as an img tag declared image/png. If decoding yields no bitmap, the tag is still
     * emitted with an empty base64 payload.
     */
    private suspend fun parseDvirPointMedia(
        dvirPoint: DvirPoint,
    ): String {
        val sb = StringBuilder()
        dvirPoint.media.forEach { fsMedia ->
            val base = fsMedia.toBitmapUsingImageLoader(appContext, imageLoader, 150)?.toBase64String() ?: ""
            // The images are concatenated with no separator. Layout between them is left to the
            // stylesheet.
            sb.append("<img src=\"data:image/png;base64,$base\"/>")
        }
        return sb.toString()
    }

    private suspend fun parseHtmlToString(): String {

        val template = getStringHtmlTemplate("$DVIR_HTML_TEMPLATE_DIR/dvir_main")
            .replace("#DVIR_CSS#", css)

        return template
            .replace(
                "#DVIR_BODY#",
                parseDvirBody()
            )
            .replace(
                "#COPYRIGHT_TEXT#",
                String.format(
                    Locale.US,
                    appContext.resources.getString(R.string.copyright_text),
                    DateTime.now().toString("YYYY"),
                    appContext.resources.getString(R.string.company_name)
                )
            )
    }

    /**
     * All three signatures are decoded first at size 150 through the image loader. Each one that
     * is present is inlined as base64 and shown inline-block with the signer's escaped name and
     * date. An absent one hides its block with display none and blanks its name and date, leaving
     * its image token unreplaced. The footer and the end-time date are filled last.
     */
    private suspend fun parseSignatures(html: String, model: DvirPdfModel): String {
        val driverSignature =
            model.lastCertifiedDvir?.signature?.toBitmapUsingImageLoader(appContext, imageLoader, 150)
        val mechanicSignature =
            model.lastCertifiedDvir?.mechanicSignature?.toBitmapUsingImageLoader(appContext, imageLoader, 150)
        val reviewerSignature =
            model.lastCertifiedDvir?.reviewingDriverSignature?.toBitmapUsingImageLoader(appContext, imageLoader, 150)

        return html
            .run {
                // Copied into a local so that the null check smart-casts it for toBase64String in
                // the else branch.
                val driverSignatureBitmap = driverSignature
                if (driverSignatureBitmap == null) {
                    replace("#DVIR_SIGNATURE_DISPLAY#", "none")
                        .replace("#DRIVER_SIGNATURE_NAME#", "")
                        .replace("#DRIVER_SIGNATURE_DATE#", "")
                } else {
                    // A missing driver date leaves the date empty rather than failing. The format
                    // is month/day/two-digit year with a 12-hour time and AM/PM marker.
                    var driverDate = ""
                    model.lastCertifiedDvir?.driverDate?.let {
                        driverDate = it.toString("MM/dd/yy hh:mm a")
                    }

                    replace("#DVIR_SIGNATURE#", driverSignatureBitmap.toBase64String())
                        .replace("#DVIR_SIGNATURE_DISPLAY#", "inline-block")
                        .replace("#DRIVER_SIGNATURE_NAME#", htmlText(model.lastCertifiedDvir?.driverName ?: ""))
                        .replace(
                            "#DRIVER_SIGNATURE_DATE#",
                            driverDate
                        )
                }
            }
            .run {
                // Same pattern as the driver block, applied to the mechanic signature, name and
                // date tokens.
                val mechanicSignatureBitmap = mechanicSignature
                if (mechanicSignatureBitmap == null) {
                    replace("#DVIR_MECHANIC_SIGNATURE_DISPLAY#", "none")
                        .replace("#MECHANIC_SIGNATURE_NAME#", "")
                        .replace("#MECHANIC_SIGNATURE_DATE#", "")
                } else {
                    // Stays empty when the DVIR has no mechanic date, even though the mechanic
                    // signature is shown.
                    var mechanicDate = ""
                    model.lastCertifiedDvir?.mechanicDate?.let {
                        mechanicDate = it.toString("MM/dd/yy hh:mm a")
                    }

                    replace("#DVIR_MECHANIC_SIGNATURE#", mechanicSignatureBitmap.toBase64String())
                        .replace("#DVIR_MECHANIC_SIGNATURE_DISPLAY#", "inline-block")
                        .replace("#MECHANIC_SIGNATURE_NAME#", htmlText(model.lastCertifiedDvir?.mechanicName ?: ""))
                        .replace(
                            "#MECHANIC_SIGNATURE_DATE#",
                            mechanicDate
                        )
                }
            }
            .run {
                // Same pattern for the reviewing driver's signature, name and date.
                val reviewerSignatureBitmap = reviewerSignature
                if (reviewerSignatureBitmap == null) {
                    replace("#DVIR_REVIEWING_DRIVER_SIGNATURE_DISPLAY#", "none")
                        .replace("#REVIEWING_DRIVER_SIGNATURE_DATE#", "")
                        .replace("#REVIEWING_DRIVER_SIGNATURE_NAME#", "")
                } else {
                    // Stays empty when the DVIR has no reviewer date.
                    var reviewerDate = ""
                    model.lastCertifiedDvir?.reviewerDate?.let {
                        reviewerDate = it.toString("MM/dd/yy hh:mm a")
                    }

                    replace("#DVIR_REVIEWING_DRIVER_SIGNATURE#", reviewerSignatureBitmap.toBase64String())
                        .replace("#DVIR_REVIEWING_DRIVER_SIGNATURE_DISPLAY#", "inline-block")
                        .replace("#REVIEWING_DRIVER_SIGNATURE_NAME#", htmlText(model.lastCertifiedDvir?.reviewerName ?: ""))
                        .replace(
                            "#REVIEWING_DRIVER_SIGNATURE_DATE#",
                            reviewerDate
                        )
                }
            }
            .let { acc ->
                if (driverCountry.isCanada()) {
                    // The footer text is shown as a block only for Canadian drivers. For everyone
                    // else it is emptied and hidden.
                    acc.replace("#DVIR_FOOTER#", appContext.resources.getString(R.string.pdf_daily_log_dvir_sub_title_can_footer))
                        .replace("#DVIR_FOOTER_DISPLAY#", "block")
                } else {
                    acc.replace("#DVIR_FOOTER#", "")
                        .replace("#DVIR_FOOTER_DISPLAY#", "none")
                }
            }
            .replace(
                "#DRIVER_DATE_SIGNATURE#",
                model.lastCertifiedDvir?.endTime?.toString("MM/dd/yy") ?: ""
            )
    }

    // ======================= Dvir Html Body ===============================
    private suspend fun generatePdfAndValidate(html: String, retry: Int = 5) {
        // Each attempt writes the file named from the first DVIR, the username and
        // currentLanguage. An empty dvirList throws here on every attempt, which ends in the
        // fallback. Any exception from loading, printing or validatePdfFile starts another attempt
        // with the same HTML.
        try {
            val dvirFile = VtFileUtils.getDvirFile(appContext, dvirList[0], username, currentLanguage)
            // Loading and printing run on the main dispatcher because they drive a WebView. This
            // coroutine suspends until the print step resumes the continuation.
            withContext(dispatcherProvider.main) {
                writeHtmlToPdf(
                    htmlString = html,
                    file = dvirFile,
                )
            }
            VtFileUtils.validatePdfFile(dvirFile)
        } catch (ex: Exception) {
            // Cancellation is rethrown before any retry, so cancelling the caller also skips the
            // remaining attempts and the fallback.
            if (ex is CancellationException) throw ex
            if (retry <= 0) {
                val message = "$ex Retry pdf generation limit reach"
                Timber.tag(TAG).d(ex, message)
                // After the last retry the same daily, session and DVIRs are handed to the backup
                // creator with a null backup of its own. This call then returns normally, so
                // callers see no exception.
                backupPdfCreator.forwardToGeneratePdf(daily, userSession, dvirList, null)
                return
            }

            Timber.tag(TAG).d(ex, "$ex Retry generating pdf with html")
            // The HTML is not rebuilt between attempts. Only the file write and print are
            // repeated, with the retry count lowered by one.
            generatePdfAndValidate(html, retry - 1)
        }
    }

    // ======================= for html ===============================

    // ======================= Model to generate Pdf ===============================
    private var dvirPdfModels: CopyOnWriteArrayList<DvirPdfModel> = CopyOnWriteArrayList()

    /**
     * Sets the per-run fields, then builds one DvirPdfModel per DVIR in input order. Media for
     * each DVIR is loaded on the io dispatcher before its model is filled. Existing models are
     * cleared first, so repeated calls do not pile up.
     */
    suspend fun prepareDvirPdfModels(
        daily: DriverDaily,
        us: UserSession,
        dvirs: List<Dvir>,
    ) {
        this.daily = daily
        dvirList = dvirs
        userSession = us
        userPrefs = us.userPrefs
        username = us.username
        // Read once per run, it decides every Canada-only section in parseDvirBody and
        // parseSignatures.
        driverCountry = userPrefs.country

        // The features enabled for this user are passed into media loading for each DVIR.
        val enabledFeatures = userUtil.getEnabledFeatures(userPrefs.userServerId)

        dvirPdfModels.clear()
        for (dvir in dvirs) {
            // The media load runs on the io dispatcher, one DVIR at a time, and finishes before
            // the model reads dvirPoint.media.
            withContext(dispatcherProvider.io) {
                loadDvirPdfModel(enabledFeatures,  userSession, dvir,)
            }

            // default value is initialized here
            val model = DvirPdfModel().apply {
                // Vehicle is only the starting asset type. Any equipment found below overwrites
                // it, so the last piece of equipment processed decides which body template is
                // used.
                assetType = AssetType.Vehicle
                carrierDotNumber = ""
                carrierName = ""
                driverFullname = ""
                dvirNumber = ""
                location = ""
                trailerNos = mutableListOf()
                trailerLicensePlates = mutableListOf()
                trailerLicensePlateStates = mutableListOf()
                trailerVins = mutableListOf()
                truckTractorNo = ""
                truckLicensePlate = ""
                truckLicensePlateState = ""
                truckVin = ""
                dvirForms = HashMap()
                dvirPointWithMediaIds = mutableListOf()
                generalComments = ""
                mechanicComments = ""
                reviewerComments = ""
            }

            // fill default values of Pdf model form Dvir objects data
            with(model) {
                // The DVIR's form order is kept here, so later vehicles overwrite the truck fields
                // and later trailers append after earlier ones.
                val equipmentIds = dvir.dvirForms.map { dvirForm -> dvirForm.equipmentId }

                // Carrier name and DOT number come from the driver daily, so every DVIR in this
                // run shows the same carrier.
                carrierDotNumber = this@DvirHtmlPdfCreator.daily.carrierDotNumber
                carrierName = this@DvirHtmlPdfCreator.daily.carrier
                driverFullname = dvir.driverName
                dvirNumber = dvir.dvirNumber
                equipmentCondition = dvir.condition
                generalComments = dvir.generalComments ?: ""
                mechanicComments = dvir.mechanicComment ?: ""
                reviewerComments = dvir.reviewerComment ?: ""
                location = dvir.location
                // Kept so that parseSignatures can read the signatures, signer names and dates,
                // and the end time, from this DVIR.
                lastCertifiedDvir = dvir
                odometerReadingKm = dvir.odometerKm
                // The certified date printed in the header is the DVIR's end time. It stays empty
                // when the end time is null.
                certifiedDate = dvir.endTime

                // An ID for which getEquipmentById returns null is skipped here, but the form
                // still reaches the grid, where its name is left blank.
                equipmentIds.forEach { equipmentId ->

                    val equipment = equipmentUtil.getEquipmentById(equipmentId)
                    // Every asset found is cached, whatever its type, so parseDvirBody can name
                    // its form.
                    equipment?.let {
                        equipmentCache.add(it)
                        // Example: forms [truck, trailer A, trailer B] give truck fields from the
                        // truck, two trailer entries in order, and assetType Trailer. With
                        // inspect-all off, the trailer body template is then used.
                        when (equipment.assetType) {
                            AssetType.Vehicle -> {
                                assetType = AssetType.Vehicle
                                truckTractorNo = equipment.name
                                // A null truck plate or plate state prints as the "none" string,
                                // but a blank plate stays blank. For trailers, blank plates are
                                // also replaced.
                                truckLicensePlate =
                                    equipment.licensePlate ?: appContext.getString(R.string.none)
                                truckLicensePlateState =
                                    equipment.licensePlateState?.toString()
                                        ?: appContext.getString(R.string.none)
                                // The truck VIN is stored as given. A blank one is replaced by the
                                // "none" string only when the header is rendered.
                                truckVin = equipment.vin
                            }
                            AssetType.Trailer -> {
                                assetType = AssetType.Trailer
                                // Trailer names, plates, plate states and VINs are added together,
                                // so the four lists keep the same order and length.
                                trailerNos.add(
                                    equipment.name.ifBlank { appContext.getString(R.string.none) })
                                trailerLicensePlates.add(
                                    equipment.licensePlate?.ifBlank { appContext.getString(R.string.none) }
                                        ?: appContext.getString(R.string.none)
                                )
                                trailerLicensePlateStates.add(
                                    equipment.licensePlateState?.toString()
                                        ?: appContext.getString(R.string.none)
                                )
                                // Only an empty VIN is replaced here. A VIN of spaces alone stays
                                // as it is.
                                trailerVins.add(
                                    equipment.vin.ifEmpty {
                                        appContext.getString(R.string.none)
                                    }
                                )
                            }
                            else -> { // do nothing
                            }
                        }
                    }
                }

                if (dvir.inspectionType == InspectionType.POST_TRIP) {
                    var postDate = dvir.startTime
                    // TODO post date, not used
                }

                // fill values from dvirForms
                dvir.dvirForms.forEach { da ->
                    da.areas.forEach { dbp ->
                        dbp.dvirPoints.sortedWith(compareBy<DvirPoint>({ it.index }, { it.name }))
                            .forEach { dvirPoint ->
                                // fill areas
                                val areas =
                                    (dvirForms[da.equipmentId!!] ?: mutableListOf()).toMutableList()
                                // Points reach this step sorted by index, then name. An area is
                                // found again by name, since PdfDvirAreaModel equality compares
                                // areaName only, so two areas with the same name on one piece of
                                // equipment share a single table.
                                var dvirAreaModel = PdfDvirAreaModel(areaName = dbp.name)
                                // The list is a copy, but it holds the same area objects. Points
                                // added to an area found here are therefore visible through the
                                // map even before the copy is stored back.
                                if (areas.indexOf(dvirAreaModel) != -1) {
                                    dvirAreaModel = areas[areas.indexOf(dvirAreaModel)]
                                } else {
                                    areas.add(dvirAreaModel)
                                }

                                // Looked up by point name within the area. A second point with the
                                // same name merges into the first instead of adding another grid
                                // cell.
                                var pdfDvirPointModel =
                                    PdfDvirPointModel(pointName = dvirPoint.name)
                                // fill notes and photos section
                                if (dvirPoint.comment.isNullOrBlank()
                                    && dvirPoint.mechanicComment.isNullOrBlank()
                                    && dvirPoint.reviewerComment.isNullOrBlank()
                                    && dvirPoint.media.isEmpty()
                                ) {
                                    // do nothing
                                } else {
                                    // A point joins the notes-and-photos list when it has any
                                    // comment or any media. The check runs for every point visit,
                                    // so a point listed twice in the forms is added twice.
                                    dvirPointWithMediaIds.add(dvirPoint)
                                }

                                // check if dvirPoint already exist
                                val pdfDvirPointModelList = dvirAreaModel.pdfDvirPointModelList

                                // True when a point with the same name already exists in this
                                // area. Its values are then updated in place, and the model is not
                                // added a second time.
                                val isFillingExistingData =
                                    if (pdfDvirPointModelList.indexOf(pdfDvirPointModel) != -1) {
                                        pdfDvirPointModel =
                                            pdfDvirPointModelList[pdfDvirPointModelList.indexOf(
                                                pdfDvirPointModel
                                            )]
                                        true
                                    } else {
                                        false
                                    }
// TODO test multiple.
                                val inspectors = mutableListOf<InspectorType>().apply {
                                    // The inspector rows filled are those whose signature is
                                    // present on the DVIR. With no signature at all, no values are
                                    // written and every cell renders neutral.
                                    dvir.signature?.let { add(InspectorType.DRIVER) }
                                    dvir.mechanicSignature?.let { add(InspectorType.MECHANIC) }
                                    dvir.reviewingDriverSignature?.let { add(InspectorType.OTHER) }
                                }
                                // Existing values are kept. A new PdfDvirPointValue starts all
                                // three columns at NEUTRAL, so only this DVIR's inspection type
                                // column changes.
                                inspectors.forEach { inspector ->
                                    val pointValue =
                                        pdfDvirPointModel.values[inspector]
                                            ?: PdfDvirPointValue().apply {
                                                preTripValue = TriStateValue.NEUTRAL
                                                postTripValue = TriStateValue.NEUTRAL
                                                adhocValue = TriStateValue.NEUTRAL
                                            }
                                    // A point without a recorded value is written as NEUTRAL.
                                    val value = dvirPoint.value ?: TriStateValue.NEUTRAL
                                    // a repaired point counts as passed for every inspector but the driver
                                    val pointFinalValue =
                                        if (dvirPoint.repairedStatus != null && inspector != InspectorType.DRIVER) {
                                            // Example: a point recorded DEFECTIVE with a repair
                                            // status shows the defect in the driver's row, and
                                            // shows passed in the mechanic and other rows.
                                            TriStateValue.PASSED
                                        } else {
                                            value
                                        }

                                    // Each DVIR has a single inspection type, so it fills only one
                                    // of the three columns for each signing inspector.
                                    when (dvir.inspectionType) {
                                        InspectionType.PRE_TRIP -> pointValue.preTripValue =
                                            pointFinalValue
                                        InspectionType.POST_TRIP -> pointValue.postTripValue =
                                            pointFinalValue
                                        InspectionType.AD_HOC -> pointValue.adhocValue =
                                            pointFinalValue
                                    }

                                    // Written back so that a newly created value becomes part of
                                    // the point.
                                    pdfDvirPointModel.values[inspector] = pointValue
                                }

                                // New points are appended in visit order, which sets their
                                // left/right position in the grid.
                                if (!isFillingExistingData) {
                                    dvirAreaModel.pdfDvirPointModelList.add(pdfDvirPointModel)
                                }

                                // The possibly extended copy replaces the map entry for this
                                // equipment id, so a newly added area is kept.
                                dvirForms[da.equipmentId!!] = areas
                            }
                    }
                }
            }

            // Models are added in the same order as the input DVIRs, which is the order of the
            // body sections in the page.
            dvirPdfModels.add(model)
        }
    }
    // ======================= Model to generate Pdf ===============================

    /**
     * Prints the loaded page once it has finished loading and serves page resources
     * from the creator's content provider. [classId] selects which creator type is served:
     * 0 for [DvirHtmlPdfCreator], anything else for [DailyLogHtmlPdfCreator].
     */
    class PrintWebViewClient(
        val creator: AbstractPdfCreator,
        private val cont: CancellableContinuation<File?>,
        private val destinationFile: File,
        private val classId: Int
    ) : WebViewClient() {

        /**
         * Each finished page load starts a print coroutine on the main dispatcher in
         * applicationScope. It is created lazy and started at once, so it is not bound to the
         * caller's scope. printToDestinationFileAndNotify receives the continuation that
         * loadHtmlAndPrint is waiting on. A creator that does not match classId fails the cast.
         */
        override fun onPageFinished(view: WebView, url: String) {
            when (classId) {
                0 -> {
                    (creator as DvirHtmlPdfCreator).applicationScope.launch(creator.dispatcherProvider.main, CoroutineStart.LAZY) {
                        creator.printToDestinationFileAndNotify(destinationFile, view, cont)
                    }.start()
                }
                else -> {
                    (creator as DailyLogHtmlPdfCreator).applicationScope.launch(creator.dispatcherProvider.main, CoroutineStart.LAZY) {
                        creator.printToDestinationFileAndNotify(destinationFile, view, cont)
                    }.start()
                }
            }
        }

        /**
         * Returning false lets the WebView handle any navigation itself, instead of the app
         * opening it.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return false
        }

        /**
         * Every request is rebuilt as the provider prefix plus the request's URL path and opened
         * through the ContentResolver. The response uses the resolver's MIME type. Returning null,
         * when no stream or type is found or the file is missing, lets the WebView fall back to
         * its own loading.
         */
        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            when (classId) {
                0 -> {
                    val resourceUri =
                        Uri.parse((creator as DvirHtmlPdfCreator).pdfHtmlContentProvider + request?.url?.path)
                    return try {
                        val inputStream: InputStream? =
                            view?.context?.contentResolver?.openInputStream(resourceUri)
                        val mimeType = view?.context?.contentResolver?.getType(resourceUri)
                        if (inputStream != null && mimeType != null) {
                            WebResourceResponse(mimeType, "UTF-8", inputStream)
                        } else {
                            null
                        }
                    } catch (e: FileNotFoundException) {
                        null
                    }
                }
                else -> {
                    val resourceUri = Uri.parse(
                        (creator as DailyLogHtmlPdfCreator).pdfHtmlContentProvider + request?.url?.path
                    )
                    return try {
                        val inputStream: InputStream? =
                            view?.context?.contentResolver?.openInputStream(resourceUri)
                        val mimeType = view?.context?.contentResolver?.getType(resourceUri)
                        if (inputStream != null && mimeType != null) {
                            WebResourceResponse(mimeType, "UTF-8", inputStream)
                        } else {
                            null
                        }
                    } catch (e: FileNotFoundException) {
                        null
                    }
                }
            }
        }
    }

    /**
     * Flat, mutable record of one DVIR as printed. prepareDvirPdfModels fills it, and
     * parseDvirBody reads it field by field into the templates.
     */
    class DvirPdfModel {
        var truckVin: String = ""
        var trailerNos: MutableList<String> = mutableListOf()
        var truckTractorNo: String = ""
        var trailerVins: MutableList<String> = mutableListOf()
        var carrierDotNumber: String = ""
        var dvirNumber: String = ""
        var location: String = ""
        var truckLicensePlate: String = ""
        var truckLicensePlateState: String = ""
        var trailerLicensePlates: MutableList<String> = mutableListOf()
        var trailerLicensePlateStates: MutableList<String> = mutableListOf()
        var carrierName: String = ""
        var driverFullname: String = ""
        /**
         * Stored in kilometres. The header prints this rounded value and its conversion to miles.
         */
        var odometerReadingKm: Double = 0.0
        var generalComments: String = ""
        var mechanicComments: String = ""
        /**
         * Taken from the DVIR's end time and printed in the header. It stays null, shown as empty,
         * when the DVIR has no end time.
         */
        var certifiedDate: RDateTime? = null
        /**
         * Decides which of the four condition boxes is checked. Null checks none of them.
         */
        var equipmentCondition: DvirCondition? = null
        var reviewerComments: String = ""
        /**
         * The inspected areas of each piece of equipment, keyed by equipment id.
         */
        var dvirForms: HashMap<Long, List<PdfDvirAreaModel>> = HashMap()
        /**
         * The type of the last equipment processed. parseDvirBody uses it to pick the truck or
         * trailer template when not every piece of equipment is inspected.
         */
        var assetType: AssetType? = null
        var lastCertifiedDvir: Dvir? = null
        /**
         * The points listed in the notes-and-photos section (any comment or media).
         */
        var dvirPointWithMediaIds: MutableList<DvirPoint> = mutableListOf()
    }

    /**
     * One area table. Equality and hash use only areaName, so indexOf finds an existing area by
     * name, whatever points it holds.
     */
    class PdfDvirAreaModel(val areaName: String) {
        /**
         * Not part of equality, so points can be added without changing how the area is found.
         */
        val pdfDvirPointModelList = ArrayList<PdfDvirPointModel>()

        override fun equals(other: Any?): Boolean {
            return if (other !is PdfDvirAreaModel) {
                false
            } else if (other === this) {
                true
            } else {
                areaName == other.areaName
            }
        }

        /**
         * Hashes the same field that equals compares, keeping equal areas in the same hash bucket.
         */
        override fun hashCode(): Int {
            return areaName.hashCode()
        }
    }

    /**
     * One grid cell. Equality and hash use only pointName, which lets a repeated point name merge
     * its values into the cell that already exists.
     */
    class PdfDvirPointModel(val pointName: String) {
        /**
         * Per-inspector values. An inspector missing from the map renders all three columns as
         * neutral boxes.
         */
        val values = HashMap<InspectorType, PdfDvirPointValue>()

        override fun equals(other: Any?): Boolean {
            return if (other !is PdfDvirPointModel) {
                false
            } else if (other === this) {
                true
            } else {
                pointName == other.pointName
            }
        }

        override fun hashCode(): Int {
            return pointName.hashCode()
        }
    }

    /**
     * The three inspection columns for one inspector. A null column renders as the neutral box,
     * and prepareDvirPdfModels starts new entries at NEUTRAL.
     */
    class PdfDvirPointValue {
        var preTripValue: TriStateValue? = null
        var adhocValue: TriStateValue? = null
        var postTripValue: TriStateValue? = null
    }
}
