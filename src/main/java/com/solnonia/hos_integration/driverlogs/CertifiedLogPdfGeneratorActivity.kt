/*
 * Generates a certified-log PDF for the single date named in the launching intent and reports the
 * outcome to the requester. On a fresh start, onPostCreate parses the CL_DATE extra off the main
 * thread, sets waitingForPdfResult, and hands driver history, that day's certified DVIRs and the
 * session to the view model. onCreate collects the view model's generation state while started. A
 * Started state shows a progress dialog; success sends each generated file through
 * CertifiedLogPdfReceiver; failure sends an error through AbstractReceiver. Both end states finish
 * the activity, and the saved waitingForPdfResult flag gates all of this handling.
 */
package com.solnonia.hos_integration.driverlogs

import android.os.Bundle

import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.solnonia.evvivan.R
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.util.driverHistoryList
import com.solnonia.hos_integration.receivers.AbstractReceiver
import com.solnonia.hos_integration.receivers.CertifiedLogPdfReceiver
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.util.VtAppCompatActivity
import com.solnonia.vtlib.util.VtFileUtils

import javax.inject.Inject

import dagger.android.AndroidInjection

import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate

class CertifiedLogPdfGeneratorActivity : VtAppCompatActivity() {
    @Inject
    lateinit var dispatcherProvider: CoroutineDispatcherProvider

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * The viewModels delegate creates the view model lazily with the injected factory, so it must
     * not be read before AndroidInjection.inject runs in onCreate.
     */
    val pdfCertifiedLogViewModel: PdfCertifiedLogViewModel by viewModels { viewModelFactory }

    /**
     * Gates the state collector: while false, every emitted state is ignored. It is set true in
     * onPostCreate just before generation is requested and reset after success or failure is
     * reported.
     */
    var waitingForPdfResult = false
    /**
     * Kept so that either end state can dismiss it.
     */
    private var progressDialog: ProgressDialogFragment? = null

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Persisting the flag lets a recreated activity keep handling the in-flight result,
        // because onPostCreate does not request generation again when savedInstanceState is
        // non-null.
        outState.putBoolean("waitingForPdfResult", waitingForPdfResult)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection precedes super.onCreate and the collector below, so the lateinit fields,
        // including the factory the view model delegate needs, are set before first use.
        AndroidInjection.inject(this)

        super.onCreate(savedInstanceState)
        // False on a fresh start; onPostCreate sets it there.
        waitingForPdfResult = savedInstanceState?.getBoolean("waitingForPdfResult", false) ?: false

        lifecycleScope.launch {
            // Collection is cancelled when the activity stops and restarted when it starts again,
            // so dialog transactions only happen while started.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                pdfCertifiedLogViewModel.pdfCreationState.collect { pdfGenerationState ->
                    if (waitingForPdfResult) {
                        if (pdfGenerationState is PdfCertifiedLogCreator.PdfGenerationState.Started) {
                            val fragmentManager = supportFragmentManager

                            val message = getString(R.string.generating_certified_log_pdf)

                            // An existing dialog is looked up by tag first, so a repeated Started
                            // state or one seen after recreation does not stack a second progress
                            // dialog.
                            progressDialog = fragmentManager.findFragmentByTag("ProgressDialog") as ProgressDialogFragment?
                                ?: ProgressDialogFragment.newInstance(message = message).also {
                                    it.showDialog(
                                        fragmentManager,
                                        "ProgressDialog"
                                    )
                                }
                        } else if (pdfGenerationState is PdfCertifiedLogCreator.PdfGenerationState.GenerationSuccess) {
                            progressDialog?.dismissAllowingStateLoss()
                            // Each date in the success state gets its own response. The cached
                            // daily for that date locates the English PDF; an existing file is
                            // sent back, otherwise a failure is sent. Since only one date is
                            // requested below, one response results.
                            pdfGenerationState.dates.forEach { date ->
                                val daily = userSession.driverDailyCache.getDaily(date)
                                val file = VtFileUtils.getCertifiedLogFile(this@CertifiedLogPdfGeneratorActivity, daily, VtLanguage.ENGLISH)
                                if (file.exists()) {
                                    CertifiedLogPdfReceiver.sendPdfFileResponse(this@CertifiedLogPdfGeneratorActivity, intent, file, daily.logDate)
                                } else {
                                    // Missing REQUEST_CODE or counter extras default to -1, and
                                    // the launching intent must carry an action, as the !!
                                    // requires.
                                    val requestCode = intent.getIntExtra("REQUEST_CODE", -1)
                                    val action = intent.action!!
                                    val resultCode = ResultCode.HOS_UNKNOWN_ERROR
                                    val counter = intent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", -1)
                                    AbstractReceiver.sendFailure(this@CertifiedLogPdfGeneratorActivity, requestCode, action, resultCode, counter, "Unknown error occurred, pdf generation was completed but the pdf file was not found.")
                                }
                            }
                            // Finishes after all dates are reported. Clearing the flag makes any
                            // later emission before destruction get ignored rather than answered
                            // twice.
                            finish()
                            waitingForPdfResult = false
                        } else if (pdfGenerationState is PdfCertifiedLogCreator.PdfGenerationState.GenerationFailure) {
                            // Reports the localized pdf_generation_failed text as the message,
                            // with the same -1 defaults for missing extras.
                            progressDialog?.dismissAllowingStateLoss()
                            val errorMessage = getString(R.string.pdf_generation_failed)
                            val requestCode = intent.getIntExtra("REQUEST_CODE", -1)
                            val action = intent.action!!
                            val resultCode = ResultCode.HOS_UNKNOWN_ERROR
                            val counter = intent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", -1)
                            AbstractReceiver.sendFailure(this@CertifiedLogPdfGeneratorActivity, requestCode, action, resultCode, counter, errorMessage)
                            finish()
                            waitingForPdfResult = false
                        }
                    }
                }
            }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Only a fresh start requests generation; after recreation the restored flag lets the
        // collector handle the request that is already running.
        if (savedInstanceState == null) {
            applicationScope.launch(dispatcherProvider.io) {
                // A missing, blank or malformed CL_DATE throws, because LocalDate.parse expects
                // ISO yyyy-MM-dd after trimming. The catch reports the exception message, or a
                // fallback text, as a failure and then finishes without generating.
                val date = try {
                    val dateString = intent.getStringExtra("CL_DATE")?.trim()
                    if (dateString.isNullOrBlank()) {
                        throw InvalidPropertyException(ErrorCode.InvalidProperty, "Missing required intent extra")
                    }
                    LocalDate.parse(dateString)
                } catch (e: Exception) {
                    val requestCode = intent.getIntExtra("REQUEST_CODE", -1)
                    val action = intent.action!!
                    val resultCode = ResultCode.HOS_UNKNOWN_ERROR
                    val counter = intent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", -1)
                    AbstractReceiver.sendFailure(this@CertifiedLogPdfGeneratorActivity, requestCode, action, resultCode, counter, e.message ?: "Invalid CL_DATE intent extra")
                    // finish is posted to the main thread because this block runs on the IO
                    // dispatcher.
                    runOnUiThread { finish() }
                    return@launch
                }
                val kotlinxLocalDate = KotlinxLocalDate(date)
                // Set before the request so that the collector reacts to the Started state the
                // request produces.
                waitingForPdfResult = true
                // The day's certified DVIRs go into its log PDF.
                val dvirs = userSession.certifiedDvirCache.getAllCertifiedDvirByDaily(userSession.driverDailyCache.getDaily(kotlinxLocalDate))
                // Passes only history entries that are DriverHistory instances, copied into a
                // mutable list, together with a one-element date set, so the success state carries
                // just this date.
                pdfCertifiedLogViewModel.forwardToPdfGeneration(
                    rHosAlg.driverHistoryList.filterIsInstance<DriverHistory>().toMutableList(),
                    PdfCertifiedLogViewModel.GenerationType.CERTIFYING_LOG,
                    dvirs,
                    userSession,
                    dates = setOf(kotlinxLocalDate),
                )
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Runs on each return from the stopped state, before onStart, so the view model is
        // notified before repeatOnLifecycle resumes collection.
        pdfCertifiedLogViewModel.onFragmentRestarted()
    }
}
