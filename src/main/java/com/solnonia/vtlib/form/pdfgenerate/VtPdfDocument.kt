/*
 * Builds a multi-page US Letter PDF by drawing Android views onto printed PDF pages, each with a
 * footer. addView stacks views vertically in a current page root. When the next view would not fit
 * above the footer, newPage renders that root through addToPage and starts a fresh one, optionally
 * beginning with a header layout. addView alone never renders the current root, so newPage must be
 * called after the last view and before writeToFile, or that content is lost.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.graphics.pdf.PdfDocument
import android.print.PrintAttributes
import android.print.pdf.PrintedPdfDocument
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.solnonia.evvivan.R
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider

import java.io.File
import java.util.Locale

import kotlinx.coroutines.withContext

import org.joda.time.DateTime

class VtPdfDocument(
    context: Context,
    private val dispatcherProvider: CoroutineDispatcherProvider
) {
    /**
     * Page roots and resources use the application context rather than the context passed in.
     */
    private val appContext: Context = context.applicationContext
    private val pdfDocument: PrintedPdfDocument
    private val layoutInflater: LayoutInflater
    private var currentPageRoot: LinearLayout? = null
    /**
     * The 30 is overwritten in init with the footer's measured height.
     */
    private var footerHeight = 30

    init {
        pdfDocument = PrintedPdfDocument(context, DEFAULT_PDF_PRINT_ATTR)
        layoutInflater = LayoutInflater.from(context)
        // Page 0 is used only to measure; real footers differ only in their page number text.
        footerHeight = getFooterView(0).measuredHeight
    }

    /**
     * Measures the layout at full page width and at most the page height minus the footer, renders
     * it as the next page, then draws that page's footer.
     */
    fun addToPage(layout: LinearLayout) {
        layout.measure(
            View.MeasureSpec.makeMeasureSpec(
                pdfDocument.pageWidth,
                View.MeasureSpec.EXACTLY
            ),
            View.MeasureSpec.makeMeasureSpec(
                pdfDocument.pageHeight - footerHeight,
                View.MeasureSpec.AT_MOST
            )
        )

        layout.layout(0, 0, layout.measuredWidth, layout.measuredHeight)

        var pageWidth = pdfDocument.pageWidth
        var pageHeight = pdfDocument.pageHeight

        // Numbers are one-based from the finished page count, so with two pages already finished
        // this becomes page 3.
        val pageNumber: Int = pdfDocument.pages.size + 1

        // Pages after the first reuse the first page's size.
        if (pageNumber > 1) {
            pageHeight = pdfDocument.pages[0].pageHeight
            pageWidth = pdfDocument.pages[0].pageWidth
        }

        val page = pdfDocument.startPage(
            PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber).create()
        )

        layout.draw(page.canvas)

        // Moves the origin to the footer's top: on a 792-point-high Letter page with a 30-point
        // footer, the footer is drawn from y = 762.
        page.canvas.translate(0f, (pdfDocument.pageHeight - footerHeight).toFloat())

        getFooterView(pageNumber).draw(page.canvas)
        pdfDocument.finishPage(page)
    }

    /**
     * layoutResId of -1 means no header is added when a new page starts; otherwise that layout is
     * inflated at the top of the new page.
     */
    fun addView(view: View, layoutResId: Int) {

        if (currentPageRoot == null) {
            currentPageRoot = LinearLayout(appContext).apply {
                setPadding(10, 10, 10, 0)
                orientation = LinearLayout.VERTICAL
            }
        }

        view.measure(
            View.MeasureSpec.makeMeasureSpec(
                pdfDocument.pageWidth,
                View.MeasureSpec.EXACTLY
            ),
            View.MeasureSpec.makeMeasureSpec(
                pdfDocument.pageHeight - footerHeight,
                View.MeasureSpec.AT_MOST
            )
        )

        // Measuring the root with its current children gives the height already used on this page.
        currentPageRoot!!.measure(
            View.MeasureSpec.makeMeasureSpec(
                pdfDocument.pageWidth,
                View.MeasureSpec.EXACTLY
            ),
            View.MeasureSpec.makeMeasureSpec(
                pdfDocument.pageHeight - footerHeight,
                View.MeasureSpec.AT_MOST
            )
        )

        val viewHeight = view.measuredHeight

        // With 762 usable points, a root of 700 plus a 70-point view reaches 770, so the page is
        // flushed first. A view too tall on its own still starts an empty root, which newPage does
        // not render.
        if (currentPageRoot!!.measuredHeight + viewHeight >= pdfDocument.pageHeight - footerHeight) {
            newPage()
            if (layoutResId != -1) {
                val layout: View = layoutInflater.inflate(layoutResId, null)
                currentPageRoot!!.addView(layout)
            }
        }

        currentPageRoot!!.addView(view)
    }

    fun getFooterView(pageNumber: Int): View {

        val footerView = layoutInflater.inflate(R.layout.hos_pdf_footer, null).apply {
            val copyText = findViewById<TextView>(R.id.pageCopyright)
            val copyFormat = appContext.resources.getString(R.string.copyright_text)

            copyText.text = String.format(
                Locale.US, copyFormat, DateTime.now().toString("YYYY"),
                appContext.resources.getString(R.string.company_name)
            )

            val pageTitle = findViewById<TextView>(R.id.pageCounter)
            pageTitle.text = "Page $pageNumber"

        }

        footerView.measure(
            View.MeasureSpec.makeMeasureSpec(
                pdfDocument.pageWidth,
                View.MeasureSpec.EXACTLY
            ),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        footerView.layout(0, 0, footerView.measuredWidth, footerView.measuredHeight)

        return footerView
    }

    fun newPage() {
        // An empty root is skipped, so no blank page is emitted.
        currentPageRoot?.takeIf { it.childCount > 0 }?.let { addToPage(it) }

        currentPageRoot = LinearLayout(appContext).apply {
            setPadding(10, 10, 10, 0)
            orientation = LinearLayout.VERTICAL
        }
    }

    suspend fun writeToFile(file: File) {
        // The PDF bytes are written on the IO dispatcher.
        withContext(dispatcherProvider.io) {
            writePdfToFile(pdfDocument, file)
        }
    }

    companion object {
        /**
         * US Letter with zero minimum margins, so views fill the whole page width.
         */
        val DEFAULT_PDF_PRINT_ATTR = PrintAttributes.Builder()
            .setMediaSize(PrintAttributes.MediaSize.NA_LETTER)
            .setMinMargins(PrintAttributes.Margins(0, 0, 0, 0))
            .build()
    }
}
