/*
 * Two Robolectric shadows turn app-generated pages into real PDF files through PDFBox.
 * PrintingWebView makes loadDataWithBaseURL ask the WebViewClient for each src resource and builds
 * a print adapter from the stored HTML. That adapter strips style and script blocks, flattens the
 * rest to printable-ASCII lines and writes them as Helvetica text, sixty lines per Letter page, to
 * the descriptor it is handed. PagePdfDocument backs each startPage with a bitmap-backed Canvas
 * and keeps finished pages in order. Its writeTo embeds each bitmap as a lossless image filling a
 * PDF page of the page's own size.
 */
package com.solnonia.testing

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.text.Html
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory
import java.io.FileOutputStream
import java.io.OutputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowWebView
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * The WebView renderer for the HTML PDF creators (Robolectric's WebView loads nothing and has no print
 * adapter): a page given by loadDataWithBaseURL "finishes loading" (its client hears onPageFinished
 * after it was asked for the page's images, as a WebView asks), and its print adapter writes the
 * page's text, one line per block, into a PDF on the descriptor it is handed. robolectric.properties gives
 * both shadows to every test.
 */
@Implements(WebView::class)
class PrintingWebView : ShadowWebView() {
    /**
     * The WebView this shadow is attached to, passed as the view argument of
     * shouldInterceptRequest.
     */
    @RealObject
    private lateinit var view: WebView

    @Implementation
    override fun loadDataWithBaseURL(baseUrl: String?, data: String?, mimeType: String?, encoding: String?, historyUrl: String?) {
        // Called before super, whose load stores the data that createPrintDocumentAdapter reads
        // back through lastLoadDataWithBaseURL.
        performSuccessfulPageLoadClientCallbacks()
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
        // Each src attribute value goes to the client as a GET request, so src="logo.png" asks for
        // Uri "logo.png". Any returned stream is closed unread, and a missing client or response
        // is skipped through the safe calls.
        Regex("src=\"([^\"]+)\"").findAll(data.orEmpty()).forEach { src ->
            webViewClient?.shouldInterceptRequest(view, Request(Uri.parse(src.groupValues[1])))?.data?.close()
        }
    }

    /**
     * The no-argument form delegates with the document name "default".
     */
    @Implementation
    fun createPrintDocumentAdapter(): PrintDocumentAdapter = createPrintDocumentAdapter("default")

    @Implementation
    fun createPrintDocumentAdapter(documentName: String): PrintDocumentAdapter {
        // (?s) lets .*? span lines, and \1 closes the block with the tag it opened with, so CSS
        // and script text never reach the output.
        val html = lastLoadDataWithBaseURL?.data.orEmpty().replace(Regex("(?s)<(style|script)[^>]*>.*?</\\1>"), "")
        // Helvetica here is a PDFBox standard font that encodes only a limited character set.
        // Mapping everything outside ' '..'~' to '?' keeps showText from meeting a character it
        // cannot encode. Lines left blank after trimming are dropped.
        val lines = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().lines()
            .map { line -> line.trim().map { if (it in ' '..'~') it else '?' }.joinToString("") }.filter { it.isNotEmpty() }
        return object : PrintDocumentAdapter() {
            /**
             * Reports a document with the given name and no page count, flagged as changed.
             */
            override fun onLayout(old: PrintAttributes?, new: PrintAttributes, signal: CancellationSignal?,
                                  callback: LayoutResultCallback, extras: Bundle?) =
                callback.onLayoutFinished(PrintDocumentInfo.Builder(documentName).build(), true)

            override fun onWrite(pages: Array<out PageRange>, destination: ParcelFileDescriptor,
                                 signal: CancellationSignal?, callback: WriteResultCallback) {
                PDDocument().use { pdf ->
                    lines.chunked(60).forEach { pageLines ->
                        val page = PDPage(PDRectangle.LETTER).also { pdf.addPage(it) }
                        PDPageContentStream(pdf, page).use { text ->
                            text.beginText()
                            text.setFont(PDType1Font.HELVETICA, 9f)
                            text.newLineAtOffset(30f, 760f)
                            pageLines.forEach { text.showText(it); text.newLineAtOffset(0f, -12f) }
                            text.endText()
                        }
                    }
                    FileOutputStream(destination.fileDescriptor).use { pdf.save(it) }
                }
                // Reports ALL_PAGES as written, whatever ranges were asked for.
                callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
            }
        }
    }

    /**
     * The smallest WebResourceRequest the client needs: a GET for a subresource, with no redirect,
     * gesture or headers.
     */
    private class Request(private val uri: Uri) : WebResourceRequest {
        override fun getUrl() = uri
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
}

/**
 * PdfDocument's native writer for the layout-based creators: each page is a bitmap the app draws on,
 * and writeTo puts the finished pages, at their sizes, as images into a PDF.
 */
@Implements(PdfDocument::class)
class PagePdfDocument {
    /**
     * Finished pages in finishPage order, each with the bitmap that was drawn on; writeTo emits
     * them in this order.
     */
    private val finished = mutableListOf<Pair<PdfDocument.PageInfo, Bitmap>>()
    /**
     * The page between startPage and finishPage, or null when none is open. Only one page can be
     * open at a time.
     */
    private var current: Pair<PdfDocument.Page, Bitmap>? = null

    /**
     * Page's constructor is not public, so it is built reflectively around a Canvas over a bitmap
     * of the PageInfo's pixel size. Whatever the app draws on page.canvas lands in that bitmap.
     */
    @Implementation
    fun startPage(info: PdfDocument.PageInfo): PdfDocument.Page {
        check(current == null) { "current page not finished!" }
        val bitmap = Bitmap.createBitmap(info.pageWidth, info.pageHeight, Bitmap.Config.ARGB_8888)
        val page = ReflectionHelpers.callConstructor(PdfDocument.Page::class.java,
            ClassParameter.from(Canvas::class.java, Canvas(bitmap)), ClassParameter.from(PdfDocument.PageInfo::class.java, info))
        current = page to bitmap
        return page
    }

    @Implementation
    fun finishPage(page: PdfDocument.Page) {
        // Identity check, so only the page most recently started can be finished.
        check(page === current?.first) { "invalid page" }
        finished += page.info to current!!.second
        current = null
    }

    @Implementation
    fun getPages(): List<PdfDocument.PageInfo> = finished.map { it.first }

    /**
     * Each page is sized in points equal to its pixel size, so a 612×792 PageInfo becomes a
     * 612×792 pt page with the image drawn from the origin to fill it. Refuses to write while a
     * page is still open.
     */
    @Implementation
    fun writeTo(out: OutputStream) {
        check(current == null) { "current page not finished!" }
        PDDocument().use { pdf ->
            finished.forEach { (info, bitmap) ->
                val size = PDRectangle(info.pageWidth.toFloat(), info.pageHeight.toFloat())
                val page = PDPage(size).also { pdf.addPage(it) }
                PDPageContentStream(pdf, page).use {
                    it.drawImage(LosslessFactory.createFromImage(pdf, bitmap), 0f, 0f, size.width, size.height)
                }
            }
            pdf.save(out)
        }
    }

    /**
     * Drops the finished pages and their bitmaps.
     */
    @Implementation
    fun close() {
        finished.clear()
    }
}
