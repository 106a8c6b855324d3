/*
 * Runs the driver's log certification for an inclusive range of days, from certifyStartDate to
 * certifyEndDate. certifyLog checks each day and stops at the first blocker with a dialog. If the
 * driver is still in an active status on the current day, it first asks to go off duty; the answer
 * comes back through onActivityResult, which records the off-duty change on a background scope and
 * then reopens the confirm dialog. Confirming leads either to SignatureActivity or straight to
 * generatePdf, which asks the PDF view model for a certified-log PDF and collects its state while
 * resumed. The listener's onComplete marks the end of the flow on its error, cancel and success
 * paths.
 */
package com.solnonia.drivertraq.util

import android.app.Activity
import com.solnonia.hos.util.isOnBreak
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.extensions.isPersonalConveyance
import com.solnonia.hosrules.extensions.isYardMoves
import com.solnonia.hosrules.model.isCanada
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.ConfirmCertifyDialog
import com.solnonia.drivertraq.dialogs.ConfirmGoOffDutyDialog
import com.solnonia.drivertraq.dialogs.ViewHistorySuggestionsDialog
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import com.solnonia.vtlib.form.pdfgenerate.PdfCreationState
import com.solnonia.vtlib.model.impl.getActiveHistoryForEndTimeStamp
import com.solnonia.vtlib.model.impl.isCurrentDay
import com.solnonia.vtlib.signature.SignatureActivity
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.VtFragment
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.solnonia.hos.util.driverHistoryList
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.hosrules.time.rangeTo

/**
 * The confirm dialog is shown in the child manager and reports back to this fragment through
 * onPositiveClick.
 */
class CertifyLogFragmentHelper :
    VtFragment(),
    ConfirmCertifyDialog.ConfirmCertifyDialogListener {

    /**
     * When true, a pending edit request ends the flow with onComplete instead of opening the
     * history-suggestions dialog; the toast still shows.
     */
    var isFromPendingEvents = false
    /** Told when the certify flow ends, whether it certified or stopped. */
    fun interface CertifyLogListener {
        fun onComplete()
    }

    /**
     * Set by the caller; while it is null, the end of the flow goes unreported.
     */
    var listener: CertifyLogListener? = null
    /**
     * Holds the single PDF-state collector started by generatePdf; a new call cancels the old one,
     * so two collectors never both react to the same result.
     */
    private var certifyLogJob: Job? = null

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Created lazily with the injected factory, so it must not be touched before onAttach has run
     * the injection; onCreate is its first use.
     */
    private val pdfCertifiedLogViewModel by viewModels<PdfCertifiedLogViewModel> { viewModelFactory }

    @Inject
    lateinit var eventFactory: EventFactory

    /**
     * Assigned in generatePdf and handed to the collector, which dismisses it; reading it before
     * the first generatePdf throws.
     */
    lateinit var progressDialog: ProgressDialogFragment
    @Inject
    lateinit var driverDailyUtil: DriverDailyUtil
    /**
     * Start and end form an inclusive range, and equal dates certify a single day. Both must be
     * set before certifyLog, generatePdf or onSaveInstanceState run.
     */
    lateinit var certifyStartDate: RLocalDate
    lateinit var certifyEndDate: RLocalDate
    /**
     * Set before PDF generation starts and cleared by the first Success or Failure handled, so
     * each generation ends the flow at most once.
     */
    var waitingForPdfResult = false

    override fun onAttach(context: Context) {
        // Injection comes first so viewModelFactory and the other injected fields exist when later
        // callbacks use them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        // The instance survives configuration changes, so the date fields may already be set when
        // onCreate and onActivityCreated run again.
        retainInstance = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes priority over arguments. Example: a saved start date with no end key
        // gives a one-day range.
        if (savedInstanceState != null && savedInstanceState.containsKey(ARG_CERTIFY_START_DATE)) {
            certifyStartDate = RLocalDate.parse(savedInstanceState.getString(ARG_CERTIFY_START_DATE)!!)

            if (savedInstanceState.containsKey(ARG_CERTIFY_END_DATE) && savedInstanceState.getString(ARG_CERTIFY_END_DATE) !=
                null
            ) {
                certifyEndDate = RLocalDate.parse(savedInstanceState.getString(ARG_CERTIFY_END_DATE)!!)
            } else {
                certifyEndDate = certifyStartDate
            }
        }

        // Only ShowError is handled here; Success, Failure and ExportCancelled are handled by
        // certifyLogCollector.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                pdfCertifiedLogViewModel.pdfCreationState.collect { state ->
                    when (state) {
                        is PdfCreationState.ShowError -> showPdfError(state, pdfCertifiedLogViewModel)
                        else -> Unit
                    }
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Only set from arguments if not set from saved instance
        if (!::certifyStartDate.isInitialized) {
            // Both argument keys are required: a missing start or end date throws on the not-null
            // assertion.
            certifyStartDate = arguments?.getString(ARG_CERTIFY_START_DATE)?.let { RLocalDate.parse(it) }!!
        }

        if (!::certifyEndDate.isInitialized) {
            certifyEndDate = arguments?.getString(ARG_CERTIFY_END_DATE)?.let { RLocalDate.parse(it) }!!
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(ARG_CERTIFY_START_DATE, certifyStartDate.toString())
        outState.putString(ARG_CERTIFY_END_DATE, certifyEndDate.toString())
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            // Runs only on a real restore; resetting the view model state keeps a result from
            // before the restore from being handled again.
            pdfCertifiedLogViewModel.onFragmentRestarted()
        }
    }

    /**
     * Checks each day from start to end in order and stops at the first blocker, showing a dialog;
     * only when no day blocks does it open the confirm dialog. Example: with three days where the
     * second has an uncertified earlier day, the first passes, the second shows the error, and the
     * third is never checked.
     */
    fun certifyLog() {
        // Check if there are any incomplete log days between the current day and the day to be certified
        val driverDaily = userSession.driverDailyCache.getDaily(certifyStartDate)
        (certifyStartDate..certifyEndDate).forEach { date ->
            if (!DriverDailyUtil.isPreviousDaysCertified(userSession, date, true)) {
                // Flow ends here: dismissing the message reports completion.
                val dialog = MessageDialog.newInstance(
                    title = getString(R.string.error_cannot_certify_log_title),
                    message = getString(R.string.error_cannot_certify_log_message),
                    buttonText = getString(R.string.ok),
                    cancelable = true
                )
                dialog.listener = object : MessageDialog.MessageDialogListener {
                    override fun onDialogButtonClick(dialogFragment: DialogFragment) {}
                    override fun onMessageDialogDismiss(dialog: MessageDialog) {
                        listener?.onComplete()
                    }
                }
                dialog.show(parentFragmentManager, null)

                return
            }

            // Verify that there is no day modifications between the current day and the certify day
            val events = userSession.rHosAlg.driverHistoryList.filterIsInstance<DriverHistory>().getActiveHistoryForEndTimeStamp(
                driverDaily.toStartOfDay(),
                RDateTime.now()
            )

            // Any active-history entry from the start of the start day's daily up to now that
            // carries a change request blocks certification.
            val editRequestEvent = events.findLast { it.recordStatus ==
                RecordStatus.InactiveChangeRequested }

            if (editRequestEvent != null) {
                if (!isFromPendingEvents) {
                    val dialog = ViewHistorySuggestionsDialog()
                    dialog.onDismissListener = { _, _ -> listener?.onComplete() }
                    dialog.show(
                        parentFragmentManager,
                        "ViewHistorySuggestionsDialog"
                    )
                } else {
                    listener?.onComplete()
                }
                // Shown in both branches, asking the driver to deal with the pending edits.
                Toast.makeText(activity, R.string.dl_accept_edits, Toast.LENGTH_LONG).show()
                return
            }

            // The duty-status check applies only to the current day; past days skip it.
            if (userSession.driverDailyCache.getDaily(date).isCurrentDay()) {
                val currentEvent = rHosAlg.currentDutyStatusEvent

                // Assumes a current duty-status event exists and is a DriverHistory; the assertion
                // and the cast throw otherwise.
                val eventType = currentEvent!!.eventType
                val isPcOrYmType = (currentEvent as DriverHistory).isYardMoves || currentEvent.isPersonalConveyance

                // Driving, on duty, yard moves, personal conveyance or a break all require an
                // off-duty change before certifying.
                if (eventType is Driving || eventType is OnDuty || isPcOrYmType || rHosAlg.isOnBreak()) {
                    val confirmOffDutyDialog = ConfirmGoOffDutyDialog()
                    confirmOffDutyDialog.arguments = Bundle()
                    // The target fragment routes the dialog's answer to onActivityResult under
                    // REQUEST_CODE_OFF_DUTY, where the flow resumes.
                    confirmOffDutyDialog.setTargetFragment(this, REQUEST_CODE_OFF_DUTY)
                    confirmOffDutyDialog.show(parentFragmentManager, "ConfirmOffDuty")

                    return
                }
            }
        }

        // All checks passed, go ahead
        certificationDialog()
    }

    /** Shows the PDF error once; the view model goes back to NotStarted so a restart does not repeat it. */
    private fun showPdfError(state: PdfCreationState.ShowError, viewModel: PdfCertifiedLogViewModel) {
        viewModel.onFragmentRestarted()
        ErrorDialog.newInstance(state.message).show(parentFragmentManager, "PdfErrorDialog")
    }

    /**
     * Takes the driver off duty before certifying: yard moves are cleared and followed by off
     * duty, personal conveyance is cleared (its clear adds the off-duty status), any other status
     * gets an off-duty event. Returns whether the new status was recorded.
     */
    private suspend fun isStillAttached(currentEvent: DriverHistory, vbusData: VbusData): Boolean {
        // Both yard-move events use this one timestamp, so the clear and the off-duty status carry
        // the same time.
        val now = RDateTime.now()
        return when {
            currentEvent.isYardMoves -> {
                eventFactory.createDriverClearYardMovesEvent(userSession, vbusData, now, shouldAddOnDutyStatus = false)
                // Only the off-duty event's result decides the return value; the result of the
                // clear event is not checked.
                eventFactory.createDriverOffDutyEvent(userSession, vbusData, eventTime = now) != null
            }
            currentEvent.isPersonalConveyance ->
                eventFactory.createDriverClearPersonalConveyanceEvent(userSession, vbusData, now) != null
            else -> eventFactory.createDriverOffDutyEvent(userSession, vbusData, eventTime = now) != null
        }
    }

    /**
     * Tags the dialog with RESULT_CODE_CERTIFY; the dialog hands this code back to
     * onPositiveClick, which acts only on that code. retainInstance keeps the dialog across
     * configuration changes.
     */
    fun certificationDialog() {
        val args = Bundle()
        args.putInt("resultCode", RESULT_CODE_CERTIFY)
        val dialog = ConfirmCertifyDialog()
        dialog.arguments = args
        dialog.retainInstance = true
        dialog.show(childFragmentManager, "CertifyLogDialog")
    }

    override fun onPositiveClick(certifyDialog: ConfirmCertifyDialog, sendEmail: Boolean, resultCode: Int?) {
        if (resultCode != null && resultCode == RESULT_CODE_CERTIFY) {
            // The email choice is stored before the signature check, so it is kept even if the
            // signature step is cancelled.
            userPrefs.emailLogsOnCertify = sendEmail

            // A stored signature that decodes to null counts as missing and sends the driver to
            // SignatureActivity; its result arrives under REQUEST_CODE_SIGNATURE.
            val signature = AppUtils.base64StringToBitmap(userPrefs.driverSignature)
            if (signature == null) {
                // No signature, get one
                val sigIntent = Intent(activity, SignatureActivity::class.java)
                startActivityForResult(sigIntent, REQUEST_CODE_SIGNATURE)
            } else {
                // Have signature, done.
                generatePdf()
            }
        }
    }

    fun generatePdf() {
        // The full driver history goes to the generator; the dates argument selects which days are
        // certified.
        val events = rHosAlg.driverHistoryList.filterIsInstance<DriverHistory>().toMutableList()

        // The flag must be true before a result reaches the collector; otherwise that Success or
        // Failure is ignored and the flow never completes.
        waitingForPdfResult = true
        progressDialog = ProgressDialogFragment.newInstance(message = getString(R.string.preparing))
        progressDialog.showDialog(childFragmentManager, "CertifyLogProgressDialog")
        certifyLogJob?.cancel()
        certifyLogJob = lifecycleScope.launch { observeCertifyLog(progressDialog, true) }
        // The dates set covers the range inclusively: a start on the 3rd and an end on the 5th
        // give the 3rd, 4th and 5th.
        pdfCertifiedLogViewModel.forwardToPdfGeneration(
            historyList = events,
            generationType = PdfCertifiedLogViewModel.GenerationType.CERTIFYING_LOG,
            dvirs = emptyList(),
            userSession = userSession,
            dates = (certifyStartDate..certifyEndDate).toSet()
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_OFF_DUTY -> {
                if (resultCode == Activity.RESULT_OK) {
                    val message = getString(R.string.preparing)
                    val progressDialogFragment = ProgressDialogFragment.newInstance(
                        message = message,
                        hasCancelButton = false
                    )
                    progressDialogFragment.show(childFragmentManager, "HosRulesProgressDialog")

                    /*
                     * Verify that we can set a duty status change.
                     */
                    val connStatus = vbusConnectionChangedEvents.value.connectionStatus
                    // Connection status and vehicle data are read once here, before the background
                    // work starts.
                    val vbusData = vbusChangedEvents.value.vbusData
                    val currentEvent = rHosAlg.currentDutyStatusEvent!!
                    // In Canada, a personal conveyance or yard moves status is not cleared without
                    // a vehicle bus connection, so the flow stops with an error instead.
                    if ((currentEvent.eventType.isPcOrYmType || (currentEvent as DriverHistory).isPersonalConveyance || currentEvent.isYardMoves) &&
                        !connStatus.isConnected && userPrefs.country.isCanada()
                    ) {
                        progressDialogFragment.dismissDialog()
                        listener?.onComplete()
                        val errorMessage = getString(R.string.clear_pc_ym_no_connection_error)
                        val dialogFrag = ErrorDialog.newInstance(errorMessage)
                        dialogFrag.show(parentFragmentManager, "ErrorDialog")
                    } else {
                        // Runs on applicationScope with the IO dispatcher, so the status write
                        // does not depend on this fragment's lifecycle; UI work returns to Main
                        // afterwards.
                        applicationScope.launch(dispatcherProvider.io) {
                            val hosAlgUpdated = isStillAttached(currentEvent as DriverHistory, vbusData)
                            withContext(Dispatchers.Main) {
                                progressDialogFragment.dismissDialog()
                                if (hosAlgUpdated) {
                                    // After the off-duty change, the confirm dialog opens directly
                                    // without running certifyLog's checks again.
                                    certificationDialog()
                                    Toast.makeText(
                                        activity,
                                        appContext.getString(R.string.status_changed_to_off_duty),
                                        Toast.LENGTH_LONG
                                    ).show()
                                } else {
                                    val dialog = MessageDialog.newInstance(
                                        title = getString(R.string.error),
                                        message = getString(R.string.error_occurred_try_again),
                                        buttonText = getString(R.string.ok),
                                        cancelable = true
                                    )
                                    dialog.listener = object : MessageDialog.MessageDialogListener {
                                        override fun onDialogButtonClick(dialogFragment: DialogFragment) {}
                                        override fun onMessageDialogDismiss(dialog: MessageDialog) {
                                            listener?.onComplete()
                                        }
                                    }
                                    dialog.show(parentFragmentManager, null)
                                }
                            }
                        }
                    }
                } else {
                    // Declining to go off duty ends the flow.
                    listener?.onComplete()
                }
            }
            REQUEST_CODE_SIGNATURE -> {
                if (resultCode == Activity.RESULT_OK) {
                    val dataExtras = data?.extras
                    val base64Sig = dataExtras?.getString("EXTRA_SIGNATURE_RESULT_KEY")

                    if (base64Sig == null) {
                        // An OK result without the signature extra is treated as an error and
                        // throws.
                        throw RuntimeException("Bad signature key")
                    }

                    // Stored so the next certification skips the signature step.
                    userPrefs.driverSignature = base64Sig

                    // Do certification
                    generatePdf()
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // No signature found
                    listener?.onComplete()
                    // Result codes other than OK and CANCELED do nothing here, so the flow gets no
                    // completion call.
                    Toast.makeText(
                        activity,
                        getString(R.string.no_signature_found),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    /**
     * Collects PDF state only while RESUMED: leaving that state cancels collection and returning
     * restarts it, so the collector can see the current state again.
     */
    suspend fun observeCertifyLog(
        dialog: ProgressDialogFragment,
        isCertifying: Boolean
    ) {
        this.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            certifyLogCollector(dialog, isCertifying)
        }
    }

    /**
     * Ends the certify flow on the PDF result: the progress dialog closes, a failure is reported,
     * and the listener is told.
     */
    private suspend fun certifyLogCollector(dialog: ProgressDialogFragment, isCertifying: Boolean) {
        pdfCertifiedLogViewModel.pdfCreationState.collect { state ->
            when (state) {
                is PdfCreationState.Success -> {
                    dialog.dismissDialog()
                    // The flag keeps the same result from being handled twice, for example when
                    // collection restarts on resume.
                    if (waitingForPdfResult) {
                        waitingForPdfResult = false
                        if (isCertifying) {
                            // The days' dailies go to the server again: its answer holds them certified, and their PDFs go up
                            (certifyStartDate..certifyEndDate).forEach { driverDailyUtil.updateDaily(userSession.driverDailyCache.getDaily(it), userSession) }
                            Toast.makeText(activity, R.string.successfully_certified, Toast.LENGTH_LONG).show()
                        }
                        listener?.onComplete()
                    }
                }
                is PdfCreationState.Failure -> {
                    dialog.dismissDialog()
                    if (waitingForPdfResult) {
                        waitingForPdfResult = false
                        Toast.makeText(activity, R.string.certified_log_failure_msg, Toast.LENGTH_LONG).show()
                        listener?.onComplete()
                    }
                }
                // A cancelled export ends the flow whatever the flag says.
                PdfCreationState.ExportCancelled -> {
                    dialog.dismissDialog()
                    waitingForPdfResult = false
                    listener?.onComplete()
                }
                else -> Unit
            }
        }
    }

    companion object {
        /**
         * The request codes tell the signature and off-duty results apart in onActivityResult;
         * RESULT_CODE_CERTIFY makes a round trip through the confirm dialog.
         */
        private const val REQUEST_CODE_SIGNATURE = 3
        private const val REQUEST_CODE_OFF_DUTY = 2
        private const val RESULT_CODE_CERTIFY = 1

        /**
         * The same keys serve the fragment arguments and the saved state; their values are
         * RLocalDate strings that RLocalDate.parse reads back.
         */
        private const val ARG_CERTIFY_START_DATE = "certifyStartDate"
        private const val ARG_CERTIFY_END_DATE = "certifyEndDate"
    }
}
