package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirCondition
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

class DvirHtmlPdfCreator(
    dispatcherProvider: CoroutineDispatcherProvider,
    context: Context,
    applicationScope: CoroutineScope
) : AbstractPdfCreator(dispatcherProvider, context, applicationScope) {

    /**
     * Prefix that shouldInterceptRequest joins with each request path to form a content URI.
     */
    override val pdfHtmlContentProvider = PDF_HTML_CONTENT_PROVIDER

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
         * Returning false lets the WebView load every navigation itself rather than handing the
         * URL to another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return false
        }

        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            when (classId) {
                0 -> {
                    // The request path is appended to the provider prefix, so each page resource
                    // is read through the content resolver rather than fetched by URL.
                    val resourceUri =
                        Uri.parse((creator as DvirHtmlPdfCreator).pdfHtmlContentProvider + request?.url?.path)
                    return try {
                        val inputStream: InputStream? =
                            view?.context?.contentResolver?.openInputStream(resourceUri)
                        val mimeType = view?.context?.contentResolver?.getType(resourceUri)
                        // A stream and a MIME type are both required; without either, returning
                        // null lets the WebView load the resource normally.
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

    class DvirPdfModel {
        var truckVin: String? = null
        var trailerNos: ArrayList<String>? = null
        var truckTractorNo: String? = null
        var trailerVins: ArrayList<String>? = null
        var carrierDotNumber: String? = null
        var dvirNumber: String? = null
        var location: String? = null
        var truckLicensePlate: String? = null
        var truckLicensePlateState: String? = null
        var trailerLicensePlates: ArrayList<String>? = null
        var trailerLicensePlateStates: ArrayList<String>? = null
        var carrierName: String? = null
        var driverFullname: String? = null
        /**
         * Stays 0.0 when no reading is set.
         */
        var odometerReadingKm: Double = 0.0
        var generalComments: String? = null
        var mechanicComments: String? = null
        var certifiedDate: RDateTime? = null
        var equipmentCondition: DvirCondition? = null
        var reviewerComments: String? = null
        var dvirForms: HashMap<String, Dvir>? = null
        var assetType: AssetType? = null
        var lastCertifiedDvir: Dvir? = null
        var dvirPointWithMediaIds: ArrayList<DvirPointWithMediaIds>? = null
    }

    class PdfDvirAreaModel(val areaName: String) {
        val pdfDvirPointModelList = ArrayList<PdfDvirPointModel>()

        /**
         * Equality uses areaName only, so two areas with the same name are treated as one in sets
         * and maps even if their point lists differ.
         */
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
         * Kept in step with equals, which compares areaName only.
         */
        override fun hashCode(): Int {
            return areaName.hashCode()
        }
    }

    class PdfDvirPointModel(val pointName: String) {
        val values = HashMap<String, PdfDvirPointValue>()

        /**
         * Equality uses pointName only; the values map plays no part.
         */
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
     * Each field stays null when that inspection kind recorded nothing for the point.
     */
    class PdfDvirPointValue {
        var preTripValue: TriStateValue? = null
        var adhocValue: TriStateValue? = null
        var postTripValue: TriStateValue? = null
    }
}
