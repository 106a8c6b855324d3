/*
 * Runs the start screen of a roadside inspection, where the driver picks the screen language and
 * then starts an inspection, transfers data, opens the DVIR report, emails logs or opens help
 * pages. onCreate loads the dailies of the current cycle into logsToSend and starts collecting PDF
 * creation states. onCreateView wires the buttons, and onResume sets what is visible from the
 * operating zone and regulation mode. Text-input dialogs report back through onPositiveClick:
 * actionId 1 starts an inspection with the typed code, and actionId 0 either requests a Canadian
 * data transfer or starts PDF generation. The waitingForPdfResult flag ties a generation request
 * to the collector, which then emails the logs and opens the inspection.
 */
package com.solnonia.drivertraq.logreview

import dagger.android.support.AndroidSupportInjection
import com.solnonia.hosrules.model.toRCountry
import android.content.Context
import com.solnonia.hosrules.model.isCanada
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentOnAttachListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.NavHostFragment
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.button.MaterialButton
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.logreview.inspection.RoadsideInspectionActivity
import com.solnonia.drivertraq.user_help.UserHelpActivity
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.authentication.SelectLanguageAdapter
import com.solnonia.vtlib.dialogs.ConfirmationDialogWithTextInput
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import com.solnonia.vtlib.form.pdfgenerate.PdfCreationState
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.model.impl.isDvirEnabled
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import com.solnonia.vtlib.util.extensions.showShortToastMessage
import javax.inject.Inject
import com.solnonia.datatransfer.transfer.SelectVehicleToTransferDialog
import com.solnonia.datatransfer.transfer.UsaDataTransferVehicleSelectionListener
import kotlinx.coroutines.flow.FlowCollector
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import kotlinx.coroutines.launch
import com.solnonia.hos.util.driverHistoryList
import com.solnonia.vtlib.model.impl.DriverHistory

class RoadsideInspectionStartFragment : VtFragment(),
    ConfirmationDialogWithTextInput.ConfirmationDialogWithTextInputListener {

    /**
     * Created lazily with the injected factory, so it can only be touched after onAttach has run
     * the injection; the first access is in onCreate.
     */
    private val pdfCertifiedLogViewModel by viewModels<PdfCertifiedLogViewModel> { viewModelFactory }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var driverDailyUtil: DriverDailyUtil

    /**
     * Holds the progress dialog shown while a PDF is generated. Success, Failure, ExportCancelled
     * and onDestroy dismiss it.
     */
    var progressDialog: ProgressDialogFragment? = null

    /**
     * Registered on the parent fragment manager in onCreate, so it sees every fragment attached
     * there. Only a SelectVehicleToTransferDialog gets a listener bound to this fragment and its
     * current view.
     */
    private val vehicleDialogAttachListener = FragmentOnAttachListener { _, fragment ->
        (fragment as? SelectVehicleToTransferDialog)?.listener =
            UsaDataTransferVehicleSelectionListener(this, requireView())
    }

    /**
     * Set true only in onPositiveClick, just before PDF generation is requested. The collector
     * acts on RequestInProgress, Success and Failure only while it is true, and clears it on
     * Success and Failure. A state arriving while it is false only dismisses the progress dialog.
     */
    var waitingForPdfResult = false

    override fun onAttach(context: Context) {
        // Injection comes before super.onAttach, so viewModelFactory and the other injected fields
        // are set before onCreate reads them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance across configuration changes, so logsToSend, progressDialog and
        // waitingForPdfResult keep their values when the activity is recreated.
        retainInstance = true

        lifecycleScope.launch {
            // Collection runs only while the fragment is at least STARTED and restarts each time
            // it becomes started again, with a new collector from pdfCreationCollector.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                pdfCertifiedLogViewModel.pdfCreationState.collect(pdfCreationCollector())
            }
        }

        // The data-transfer button's destination is the vehicle picker, which the navigation
        // creates: the picked vehicles go on to the US transfer, shown from this screen.
        parentFragmentManager.addFragmentOnAttachListener(vehicleDialogAttachListener)

        // Computed once per instance and shared by both actionId 0 paths: the Canadian data
        // transfer and the certified PDF plus email. The fourth argument is passed as 0 here.
        logsToSend = DriverDailyUtil.getDailiesInCycle(
            userSession,
            userSession.rHosAlg,
            country = userPrefs.country,
            0
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.roadside_inspection_start_fragment, container, false)

        view.findViewById<Spinner>(R.id.langSpinner).apply {
            val languages = VtLanguage.getAvailableLanguages(requireContext())
            adapter = SelectLanguageAdapter(requireContext(), languages)
            // Preselects the stored roadside language by its index in the same list that feeds the
            // adapter.
            setSelection(languages.indexOf(appComponent.devicePrefs.roadsideScreenVtLanguage))
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    selectedView: View?,
                    position: Int,
                    id: Long
                ) {
                    // Looks up the list again and indexes it by the spinner position. This relies
                    // on getAvailableLanguages returning the same order as the list given to the
                    // adapter.
                    appComponent.devicePrefs.roadsideScreenVtLanguage =
                        VtLanguage.getAvailableLanguages(requireContext())[position]
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }

        val startBtn = view.findViewById<MaterialButton>(R.id.startInspectionBtn)
        startUnidentifiedInspectionBtn = view.findViewById(R.id.startUnidentifiedInspectionBtn)
        val dataTransferBtn = view.findViewById<MaterialButton>(R.id.dataTransferBtn)
        val emailBtn = view.findViewById<MaterialButton>(R.id.emailLogsBtn)
        val dvirReportBtn = view.findViewById<MaterialButton>(R.id.dvirReportBtn)
        // The cycle length in days comes from the cargo and cycle preferences and is written into
        // the DVIR description, for example a 7-day cycle fills the format placeholder with 7.
        val cycle = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle)
        val drivingDays = cycle.cycleDays.inner

        view.findViewById<TextView>(R.id.dvirReportTextDesc).text =
            String.format(appContext.getString(R.string.menu_show_dvir_roadside), drivingDays)
        val enabledFeatures = appComponent.userUtils.getEnabledFeatures(userServerId)

        dataTransferWrapper = view.findViewById(R.id.dataTransferWrapper)

        // The DVIR card is shown only when DVIR is among the user's enabled features, and is GONE
        // otherwise.
        view.findViewById<CardView>(R.id.DvirReportContainer).apply {
            visibility =
                if (enabledFeatures.isDvirEnabled(appComponent.devicePrefs)) View.VISIBLE else View.GONE
        }

        regulationModeTv = view.findViewById(R.id.regulationModeTv)

        // In Canada the dialog opens with actionId 1, and onPositiveClick then starts the
        // inspection with the typed code as ARG_COMMENT. Elsewhere the inspection starts at once,
        // with no comment.
        startBtn.setOnClickListener {
            // Verify investigation code
            if (userPrefs.operatingZone.isCanada()) {
                val title = getString(R.string.ri_investigation_code_label)
                val hint = getString(R.string.ri_investigation_code_hint)
                ConfirmationDialogWithTextInput.newInstance(
                    title, "", hint, getString(R.string.next), actionId = 1
                )
                    .show(childFragmentManager, "CommentDialog")
            } else {
                startActivity(Intent(activity, RoadsideInspectionActivity::class.java))
            }
        }

        // onResume hides this button outside Canada, so in practice it starts an
        // unidentified-records inspection only there.
        startUnidentifiedInspectionBtn.setOnClickListener {
            startActivity(Intent(activity, RoadsideInspectionActivity::class.java)
                .putExtra("ARG_IS_UNIDENTIFIED", true))
        }

        dataTransferBtn.setOnClickListener {
            // The inspection flow is marked, the start page is skipped, and this screen's view id
            // is passed as the place to return to.
            val dataTransferFragment =
                DataTransferStartFragmentDirections.actionShowDataTransferFragment(
                    isInspectionFlow = true,
                    returnToId = view.id,
                    showStartPage = false
                )
            NavHostFragment.findNavController(this).navigate(dataTransferFragment)
        }

        emailBtn.setOnClickListener(object : VtOnClickListener {
            override fun onVtButtonClick(v: View) {
                // The number of log days is worked out from today's daily and shown in the warning
                // text before anything is sent.
                val daily = userSession.driverDailyCache.getDaily(RDateTime.now())
                val daysInLast8WeekWithOons = DriverDailyUtil.calcLogDays(
                    daily, userPrefs.country, 0
                )

                val message = String.format(
                    getString(R.string.warning_email_driver_logs_message), daysInLast8WeekWithOons
                )

                // No actionId is given here, so which branch of onPositiveClick handles this
                // dialog depends on the dialog's default.
                val modalDialog = ConfirmationDialogWithTextInput.newInstance(
                    title = getString(R.string.warning_email_driver_logs_title),
                    message = message,
                    hint = getString(R.string.add_comment),
                    positiveButtonText = null
                )

                modalDialog.show(childFragmentManager, "CommentDialog")
            }
        })

        dvirReportBtn.setOnClickListener {
            // Opens the DVIR screen in inspection mode, with this screen's view id as the return
            // target.
            val dvirFragment =
                DvirFragmentDirections.actionShowDvirFragment(
                    inspectionFlow = true,
                    returnToRiId = requireView().id
                )
            NavHostFragment.findNavController(this).navigate(dvirFragment)
        }

        view.findViewById<View>(R.id.viewEmailInstructionsTv).setOnClickListener {
            val url = getString(R.string.aobrd_on_board_url)
            showHelpPage(url)
        }
        view.findViewById<View>(R.id.viewDataTransferInstructionsTv).setOnClickListener {
            val url = getString(R.string.eld_data_transfer_url)
            showHelpPage(url)
        }

        reviewLogsLabel = view.findViewById(R.id.reviewLogsLabel)
        emailLogsLabel = view.findViewById(R.id.emailLogsLabel)

        return view
    }

    /**
     * dismissAllowingStateLoss is used because this can run after state is saved, when a normal
     * dismiss is not allowed. Removing the listener stops the parent manager from keeping a
     * reference to this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        progressDialog?.dismissAllowingStateLoss()
        progressDialog = null
        parentFragmentManager.removeFragmentOnAttachListener(vehicleDialogAttachListener)
    }

    override fun onPositiveClick(
        dialog: ConfirmationDialogWithTextInput,
        text: String,
        actionId: Int?
    ) {
        // Only 0 and 1 are handled; any other id, or null, does nothing.
        when (actionId) {
            0 -> {
                if (userPrefs.operatingZone.isCanada()) {
                    // The transfer runs in applicationScope so leaving this screen does not cancel
                    // it; on the main thread, which its toasts need.
                    applicationScope.launch(dispatcherProvider.main) {
                        dataTransferLogs(text)
                    }
                } else {
                    // The typed text travels with the request as its comment and comes back in
                    // Success.comment. The dates are the logDates of logsToSend as a set, so three
                    // dailies on three days give three dates, and repeated days collapse into one.
                    val dailiesToSend = logsToSend
                    waitingForPdfResult = true
                    pdfCertifiedLogViewModel.forwardToPdfGeneration(
                        userSession.rHosAlg.driverHistoryList.filterIsInstance<DriverHistory>().toMutableList(),
                        PdfCertifiedLogViewModel.GenerationType.MISSING_PDF,
                        emptyList(),
                        userSession,
                        text,
                        dates = dailiesToSend.map { it.logDate }.toSet()
                    )
                }
            }
            1 -> {
                startActivity(
                    Intent(activity, RoadsideInspectionActivity::class.java)
                        .putExtra("ARG_COMMENT", text)
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()

        val daily = userSession.driverDailyCache.getDaily(RDateTime.now())
        val country = rHosAlg.operatingZone.toRCountry()

        DriverDailyUtil.calcLogDays(daily, country, acctPropUtils.hosLogDays)

        // Nothing here sets the button back to visible, so in Canada its visibility comes from the
        // layout.
        if (!userPrefs.operatingZone.isCanada()) {
            startUnidentifiedInspectionBtn.visibility = View.GONE
        }

        reviewLogsLabel.text = getString(R.string.ri_review_logs_description)
        emailLogsLabel.text = getString(R.string.ri_email_logs_description)

        // With no selected vehicle the mode is taken as ELD. AOBRD is checked before LOGBOOK, and
        // both hide the data-transfer section. ELD shows it, with a label chosen by operating
        // zone.
        val mode = appState.selectedVehicle?.getRegulationMode(
            acctPropUtils
        ) ?: RegulationMode.ELD
        when {
            mode.isAOBRD() -> {
                // Change the DataTransfer section UI for AOBRD
                dataTransferWrapper.visibility = View.GONE
                regulationModeTv.text = getString(R.string.ri_regulation_mode_aobrd)
            }
            mode.isLOGBOOK() -> {
                dataTransferWrapper.visibility = View.GONE
                regulationModeTv.text = getString(R.string.ri_regulation_mode_logbook)
            }
            else -> {
                dataTransferWrapper.visibility = View.VISIBLE
                regulationModeTv.text = getString(
                    if (!userPrefs.operatingZone.isCanada())
                        R.string.ri_regulation_mode_eld else R.string.ri_regulation_mode_eld_can
                )
            }
        }

    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Only a restore from saved state notifies the view model, not a first creation.
        if (savedInstanceState != null) {
            pdfCertifiedLogViewModel.onFragmentRestarted()
        }
    }

    private suspend fun dataTransferLogs(comment: String?) {

        // The dates come from logsToSend as it was loaded in onCreate, not recomputed for this
        // transfer.
        val dailiesToSend = logsToSend

        val logServices = DataTransferLogServices(
            userSession,
            ArrayList(dailiesToSend.map { it.logDate }),
            rHosAlg,
            context = requireContext(),
            comment = comment
        )

        // Any exception from the transfer request is caught and shown as an error toast. The
        // success toast only says the request was forwarded to the connected device.
        try {
            connectedVbus.requestDataTransfer(logServices)
            appContext.showShortToastMessage(appContext.getString(R.string.forwarding_to_connected_device_message))
        } catch (e: Exception) {
            appContext.showShortToastMessage(appContext.getString(R.string.error_requesting_data_transfer))
        }
    }

    private fun pdfCreationCollector() =
        FlowCollector<PdfCreationState> {
            when (it) {
                is PdfCreationState.Success -> {
                    // The progress dialog is dismissed whether or not this fragment asked for the
                    // PDF.
                    progressDialog?.dismissAllowingStateLoss()
                    if (waitingForPdfResult) {

                        waitingForPdfResult = false
                        // the generated certified logs go to the e-mail dialog, which sends them
                        driverDailyUtil.sendEmail(userSession, logsToSend, SendEmailActivityDialog.SendType.Certification, it.comment)

                        // The inspection opens only after the email is sent, with the same comment
                        // the user typed.
                        startActivity(
                            Intent(
                                activity,
                                RoadsideInspectionActivity::class.java
                            ).putExtra("ARG_COMMENT", it.comment)
                        )
                    }
                }

                is PdfCreationState.Failure -> {
                    progressDialog?.dismissAllowingStateLoss()
                    if (waitingForPdfResult) {
                        waitingForPdfResult = false
                        appContext.showShortToastMessage(getString(R.string.certified_log_failure_msg))
                    }
                }

                // Only the dialog is dismissed here; waitingForPdfResult is left as it was.
                PdfCreationState.ExportCancelled -> {
                    progressDialog?.dismissAllowingStateLoss()
                }

                PdfCreationState.RequestInProgress -> {
                    if (waitingForPdfResult) {
                        // The previous dialog is dismissed before its reference is replaced.
                        // Only the newest dialog is dismissed by later states or by onDestroy.
                        progressDialog?.dismissAllowingStateLoss()
                        progressDialog =
                            ProgressDialogFragment.newInstance(message = getString(R.string.generating_easl_pdf_pb))
                        progressDialog?.show(childFragmentManager, "progress_dialog")
                    }
                }

                else -> {
                    // waiting for user choice.
                }
            }
        }

    /**
     * Passes the help URL and the inspection-flow flag to UserHelpActivity. The intent is built on
     * appContext with FLAG_ACTIVITY_NEW_TASK.
     */
    fun showHelpPage(url: String) {
        val aobrdIntent = Intent(appContext, UserHelpActivity::class.java)
        aobrdIntent.putExtra("ARG_HELP_PAGE_URL", url)
        aobrdIntent.putExtra("ARG_IS_IN_INSPECTION_FLOW", true)
        aobrdIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(aobrdIntent)
    }

    // AOBRD
    lateinit var dataTransferWrapper: FlexboxLayout
    /**
     * Set in onCreateView, like the other view fields here. Reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var startUnidentifiedInspectionBtn: MaterialButton
    /**
     * Set in onCreate, before any view exists, and replaced only when a new instance is created.
     */
    lateinit var logsToSend: ArrayList<DriverDaily>
    lateinit var regulationModeTv: TextView
    lateinit var reviewLogsLabel: TextView
    lateinit var emailLogsLabel: TextView
}
