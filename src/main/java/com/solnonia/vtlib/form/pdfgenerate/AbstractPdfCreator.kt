/*
 * setLocaleAndGeneratePdf is the entry point: it applies the theme, works out the regulation mode
 * and logbook flag, and then runs one pass per language. Before each pass, applyLocaleChanges
 * rebuilds appContext, the theme wrapper and layoutInflater, so the subclass's generatePdf sees
 * localized resources. Subclasses use the helpers to load HTML templates from assets, cache icon
 * PNGs in the cache directory, render a log grid as a bitmap, and print a WebView into a
 * letter-size file that resumes a waiting coroutine. The mutable fields are shared across passes,
 * and the lateinit ones are only valid once setLocaleAndGeneratePdf has assigned them.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.print.PdfPrint
import android.print.PrintAttributes
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout

import androidx.core.view.drawToBitmap

import coil.ImageLoader

import com.solnonia.evvivan.R
import com.solnonia.drivertraq.grid.GridView
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.LocaleHelper
import com.solnonia.vtlib.util.UserUtils

import java.io.File
import java.io.FileOutputStream
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Base class for generating Pdfs from Html templates using a WebView.
 *
 * [generatePdf] is called once for each locale returned by [getLocalesToGenerate].
 */
abstract class AbstractPdfCreator(
    var appContext: Context,
    val accountGeneral: AccountGeneral,
    val appUtils: AppUtils,
    val acctPropUtil: AccountPropertyUtil,
    val applicationScope: CoroutineScope,
    val applicationState: ApplicationState,
    val devicePrefs: VtDevicePreferences,
    val dispatcherProvider: CoroutineDispatcherProvider,
    val driverDailyUtil: DriverDailyUtil,
    val dvirUtil: DvirUtil,
    val equipmentUtil: EquipmentUtil,
    val imageLoader: ImageLoader,
    val userUtil: UserUtils
) {

    /**
     * Uses one decimal place, truncates rather than rounds, has no grouping and uses US symbols,
     * so 1234.56 prints as "1234.5" whatever the PDF language is.
     */
    val engineHrsFormatter = DecimalFormat("0.0", DecimalFormatSymbols(Locale.US)).apply {
        roundingMode = RoundingMode.DOWN
    }
    /**
     * Runs after applyLocaleChanges has set appContext, layoutInflater and pdfLocale for the
     * current language.
     */
    abstract suspend fun generatePdf()
    /**
     * Assigned only in applyLocaleChanges; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var layoutInflater: LayoutInflater
    /**
     * Assigned in setLocaleAndGeneratePdf before any pass runs.
     */
    lateinit var regulationMode: RegulationMode
    /**
     * True only when the regulation mode is AOBRD or LOGBOOK.
     */
    var isLogbook = false
    val pdfHtmlContentProvider: String =
        "content://" + appContext.packageName + "." + PDF_HTML_CONTENT_PROVIDER
    /**
     * Language of the pass in progress; it starts as ENGLISH and is replaced by each
     * applyLocaleChanges call.
     */
    var pdfLocale = VtLanguage.ENGLISH

    enum class PdfGenerationMode {
        LEGACY,
        OPTIMIZED;

        /**
         * Derived from the constant name, for example LEGACY gives "LEGACY_label".
         */
        val labelResourceName: String = name + "_label"

        companion object
    }

    companion object {

        @JvmStatic
        fun createWebPrintJob(
            webView: WebView,
            destinationFile: File,
            listener: PdfPrint.PdfPrintListener
        ) {
            // Force the webview to be laid out as a print pdf to ensure printing is done properly
            val attributes = PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.NA_LETTER)
                .setResolution(PrintAttributes.Resolution("pdf", "pdf", 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build()

            // The adapter prints whatever content the WebView currently holds, so the page must
            // already be loaded.
            val adapter = webView.createPrintDocumentAdapter()
            PdfPrint(attributes).print(adapter, destinationFile, listener)
        }
    }

    /**
     * Prints the page loaded in [webView] into [destinationFile]; [cont] resumes with the file, or
     * fails with the print error, or is cancelled.
     */
    fun printToDestinationFileAndNotify(destinationFile: File, webView: WebView, cont: CancellableContinuation<File?>) {
        // The continuation is finished by whichever callback arrives first.
        createWebPrintJob(webView, destinationFile, object : PdfPrint.PdfPrintListener {
            override fun onWriteFinished() {
                // The guard skips a continuation that is already cancelled or resumed, because
                // resuming one twice throws.
                if (cont.isActive) cont.resume(destinationFile)
            }

            override fun onWriteFailed(error: String) {
                // The error text is wrapped as an IOException, so the suspended caller gets an
                // exception and not a null file.
                if (cont.isActive) cont.resumeWithException(IOException(error))
            }

            override fun onCancelled() {
                // Cancelling makes the awaiting caller receive a CancellationException.
                cont.cancel()
            }
        })
    }

    /**
     * Order matters: the locale is applied first, then the theme wrapper, then the inflater is
     * built from the wrapped context. Starting from applicationContext each time stops wrappers
     * from earlier passes from stacking up. The `!!` throws if setLocale returns null.
     */
    fun applyLocaleChanges(vtLanguage: VtLanguage) {
        pdfLocale = vtLanguage
        appContext = LocaleHelper.setLocale(appContext.applicationContext, devicePrefs, vtLanguage.locale)!!
        appContext = ContextThemeWrapper(appContext, devicePrefs.getThemeResId())
        layoutInflater = LayoutInflater.from(appContext)
    }

    /**
     * Writes five drawables as PNGs under fixed names; files that already exist are left
     * untouched.
     */
    fun copyResourceImagesToCache() {
        saveBitmapToFile(R.drawable.ic_logo_large, "logo.png")
        saveBitmapToFile(R.drawable.insp_checked, "insp_checked.png")
        saveBitmapToFile(R.drawable.insp_xmarked, "insp_xmarked.png")
        saveBitmapToFile(R.drawable.insp_na, "insp_na.png")
        saveBitmapToFile(R.drawable.insp_neutral, "insp_neutral.png")
    }

    /**
     * Renders the user's day grid 300 px tall inside a white, vertical layout and returns it as a
     * bitmap.
     */
    fun createBitmapChart(userSession: UserSession, date: RLocalDate, isShowFullDayEvents: Boolean = false): Bitmap {
        val bitmapChartLayoutWidth = 1000

        val linearLayout = LinearLayout(appContext).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(bitmapChartLayoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundColor(appContext.resources.getColor(R.color.White))
        }

        val gridView = GridView(appContext).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300)
            autoAdjustStrokeAndTextSizes = false
            omitVbusConnectionMarkers = true
            omitEventNumbersAtBottom = true
            omitExcludeDriveTimeEvents = true
            omitViolations = true
            // The seconds setting comes from the foreground session's preferences, not from
            // userSession.
            isDisplayTimeWithSeconds = applicationState.foregroundSession.userPrefs.isDisplayTimeWithSeconds
            set(userSession, date)
            // When the flag is set, the grid runs to the end of that day instead of stopping where
            // set() left it.
            if (isShowFullDayEvents) {
                endTime = userSession.driverDailyCache.getDaily(date).toEndOfDay()
            }
            invalidate()
        }

        linearLayout.addView(gridView)

        // Draw the linear layout as a bitmap
        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        linearLayout.measure(widthSpec, heightSpec)
        linearLayout.layout(0, 0, linearLayout.measuredWidth, linearLayout.measuredHeight)

        // RGB_565 has no alpha channel, so the white background set above fills the image.
        return linearLayout.drawToBitmap(Bitmap.Config.RGB_565)
    }

    val currentLanguage: VtLanguage get() {
        // API 24 and later read the first entry of the locale list; older versions read the single
        // locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val locale = appContext.resources.configuration.locales[0]
            return VtLanguage.fromLocale(appContext, locale)
        } else {
            val locale = appContext.resources.configuration.locale
            return VtLanguage.fromLocale(appContext, locale)
        }
    }

    /**
     * English always comes first. The roadside-screen language (in roadside inspection mode) or
     * else the app language is added only when it differs. For example, French gives [ENGLISH,
     * FRENCH], while English gives [ENGLISH].
     */
    open fun getLocalesToGenerate(): ArrayList<VtLanguage> {
        val roadsideScreenVtLanguage = if (devicePrefs.isRoadsideInspectionMode) {
            devicePrefs.getRoadsideScreenVtLanguage()
        } else {
            devicePrefs.getAppLanguage()
        }
        return arrayListOf(VtLanguage.ENGLISH).apply {
            if (roadsideScreenVtLanguage != VtLanguage.ENGLISH) {
                add(roadsideScreenVtLanguage)
            }
        }
    }

    /**
     * Reads the asset "PdfTemplates/<name>.html" with a single read sized by available(), and
     * decodes it with the platform default charset.
     */
    fun getStringHtmlTemplate(forTemplate: String): String {
        val inputStream = appContext.assets.open("PdfTemplates/$forTemplate.html")
        val size: Int = inputStream.available()
        val buffer = ByteArray(size)
        inputStream.read(buffer)
        inputStream.close()
        return String(buffer)

    }

    fun saveBitmapToFile(resource: Int, outputFileName: String) {
        val localFile = File(appContext.cacheDir, outputFileName)
        // Existing files are kept, so repeated calls decode nothing.
        if (localFile.exists()) return

        localFile.createNewFile()
        val outputStream = FileOutputStream(localFile)
        // PNG is lossless, so the quality value of 100 has no effect.
        BitmapFactory.decodeResource(appContext.resources, resource).compress(Bitmap.CompressFormat.PNG, 100, outputStream)
        outputStream.flush()
        outputStream.close()
    }

    suspend fun setLocaleAndGeneratePdf() {
        // Set main theme
        appContext.setTheme(devicePrefs.getThemeResId())

        // Falls back to ELD when no vehicle is selected or the vehicle returns no mode.
        regulationMode = applicationState.selectedVehicle?.getRegulationMode(acctPropUtil) ?: RegulationMode.ELD
        isLogbook = regulationMode == RegulationMode.AOBRD || regulationMode == RegulationMode.LOGBOOK

        val locales = getLocalesToGenerate()
        // Passes run one after another, and each replaces appContext, so the last language's
        // context remains afterwards.
        locales.forEach {
            applyLocaleChanges(it)
            generatePdf()
        }
    }

}
