/*
 * Generates the PDF for a single DVIR and reports the outcome to a listener, with this fragment
 * kept across configuration changes. generatePdf shows a progress dialog and looks up the day's
 * daily by the DVIR start time. It then launches in the application scope on the main dispatcher,
 * while the PDF itself is built on the IO dispatcher by one of two injected creators chosen by the
 * user's PDF mode. The dialog is dismissed before the listener hears of success or failure.
 * Injection happens in onAttach, and progressDialog is set in onActivityCreated, so generatePdf
 * must come after both.
 */
package com.solnonia.vtlib.form.pdfgenerate

import android.content.Context
import android.os.Bundle

import com.solnonia.evvivan.R
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.util.VtFragment

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class PdfDvirFragment : VtFragment() {

    /**
     * Both callbacks run on the main dispatcher and receive the same Dvir that was given to
     * generatePdf.
     */
    interface PdfGeneratorListener {
        fun onPdfGenerationComplete(dvir: Dvir)
        fun onPdfGenerationFailed(dvir: Dvir)
    }

    @Inject
    internal lateinit var dvirHtmlPdfCreator: DvirHtmlPdfCreator

    /**
     * Used directly in layout mode, and also handed to the HTML creator in OPTIMIZED mode.
     */
    @Inject
    internal lateinit var dvirPdfCreator: DvirPdfCreator

    /**
     * Calling generatePdf before onActivityCreated throws UninitializedPropertyAccessException
     * here.
     */
    private lateinit var progressDialog: ProgressDialogFragment
    var listener: PdfGeneratorListener? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Reuses a dialog already registered under the tag, for example after recreation, and
        // otherwise creates a new one.
        progressDialog = parentFragmentManager.findFragmentByTag(PROGRESS_DIALOG_TAG) as ProgressDialogFragment?
            ?: ProgressDialogFragment.newInstance(
                false,
                getString(R.string.generating_pdf_ellipsis)
            )
    }

    override fun onAttach(context: Context) {
        // Injection comes before super.onAttach, so the creators are set before any later
        // lifecycle callback uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        // A retained instance keeps the same fragment object across configuration changes, so the
        // running coroutine's fragment reference stays valid.
        retainInstance = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Once cleared, a generation that finishes later still dismisses the dialog but notifies
        // nobody.
        listener = null
    }

    fun generatePdf(dvir: Dvir) {
        progressDialog.showDialog(parentFragmentManager, PROGRESS_DIALOG_TAG)

        val daily = userSession.driverDailyCache.getDaily(dvir.startTime)
        val dvirs = arrayListOf(dvir)

        // Runs in the application scope rather than a lifecycle scope, so generation carries on
        // even if this fragment is destroyed.
        applicationScope.launch(dispatcherProvider.main) {
            generatePdfBlock(this@PdfDvirFragment, daily, dvirs, dvir)
        }
    }

    private suspend fun generatePdfLocally(daily: DriverDaily, dvirs: ArrayList<Dvir>) =
        withContext(dispatcherProvider.io) {
            generatePdfLocallyBlock(this@PdfDvirFragment, daily, dvirs)
        }

    /**
     * Generates the DVIR PDF, then tells the listener on the main thread whether it worked.
     */
    private suspend fun generatePdfBlock(
        fragment: PdfDvirFragment,
        daily: DriverDaily,
        dvirs: ArrayList<Dvir>,
        dvir: Dvir
    ) {
        // Any exception from local generation counts as failure and is logged; it is not rethrown.
        val generated = try {
            fragment.generatePdfLocally(daily, dvirs)
            true
        } catch (e: Exception) {
            Timber.e(e, "DVIR PDF generation failed")
            false
        }
        fragment.progressDialog.dismissDialog()
        if (generated) {
            fragment.listener?.onPdfGenerationComplete(dvir)
        } else {
            fragment.listener?.onPdfGenerationFailed(dvir)
        }
    }

    /**
     * The user's PDF mode picks the HTML creator (which falls back to the layout one) or the
     * layout-based creator; either writes the file to the DVIR folder.
     */
    private suspend fun generatePdfLocallyBlock(
        fragment: PdfDvirFragment,
        daily: DriverDaily,
        dvirs: ArrayList<Dvir>
    ) {
        val session = fragment.userSession
        when (session.userPrefs.pdfGenerationMode) {
            AbstractPdfCreator.PdfGenerationMode.OPTIMIZED ->
                fragment.dvirHtmlPdfCreator.forwardToGeneratePdf(daily, session, dvirs, fragment.dvirPdfCreator)
            else -> {
                // Set on the injected creator before each layout-mode run, and the flag stays
                // false afterwards.
                fragment.dvirPdfCreator.appendToDaily = false
                fragment.dvirPdfCreator.forwardToGeneratePdf(daily, session, dvirs, null)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only clears the target fragment; no instance state is saved.
        setTargetFragment(null, -1)
    }

    companion object {
        private const val PROGRESS_DIALOG_TAG = "ProgressDialog"
    }
}
