/*
 * Runs the driver options screen: a grid of account-configured buttons plus a separate
 * cargo-inspected button, each opening a dialog or activity for an hours-of-service task.
 * loadHosButtons builds the grid from acctPropUtils.hosButtons, first in onCreateView and again
 * whenever the account properties LiveData changes, and every shown button sends its clicks to
 * onVtButtonClick. Dialogs that must report back get this fragment as target with a request code,
 * so their outcome arrives in onActivityResult. E-mailing certified logs may first need missing
 * PDFs: onActivityResult sets waitingForPdfResult and asks PdfCertifiedLogViewModel to generate
 * them, and the collector started in onCreate sends the e-mail when a creation state arrives.
 * regulationMode is read both by the layout and by the click routing, and a vehicle picked for
 * data transfer can replace it.
 */
package com.solnonia.drivertraq.driver_options

import dagger.android.support.AndroidSupportInjection
import com.solnonia.hosrules.extensions.isCurrentDrivingEvent
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.room.Room
import com.solnonia.hosrules.model.isProperty
import com.solnonia.hosrules.model.isCanada
import com.solnonia.evvivan.R
import com.solnonia.datatransfer.transfer.CanEmailTransferDialog
import com.solnonia.datatransfer.transfer.SelectVehicleToTransferDialog
import com.solnonia.datatransfer.transfer.UsaDataTransferVehicleSelectionListener
import com.solnonia.hos.model.IAsset
import com.solnonia.drivertraq.dialogs.AddCargoInspectedDialog
import com.solnonia.drivertraq.dialogs.AddExceptionDialog
import com.solnonia.drivertraq.dialogs.AddRemarkDialog
import com.solnonia.drivertraq.dialogs.ConfirmUncertifyDialog
import com.solnonia.drivertraq.dialogs.CycleRecapDialog
import com.solnonia.drivertraq.dialogs.GainTimeAtDialog
import com.solnonia.drivertraq.dialogs.ShippingDocsDialog
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursListDialog
import com.solnonia.drivertraq.driver_documents.DriverDocumentListActivity
import com.solnonia.drivertraq.dvir.SelectDvirFormActivity
import com.solnonia.drivertraq.equipment.manage.EquipmentActivity
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hos_integration.driverlogs.DriverLogsCardActivity
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.di.components.DaggerApplicationComponent
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.isDvirEnabled
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.HosConfiguredButtons
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import com.solnonia.vtlib.util.extensions.getTAG
import javax.inject.Inject
import com.solnonia.hosrules.model.isMexico
import com.solnonia.hosrules.extensions.isPcOrYmType
import kotlinx.coroutines.launch
import com.solnonia.hos.util.driverHistoryList
import com.solnonia.vtlib.model.impl.DriverHistory

/**
 * Menu item click options.
 */
open class DriverOptionFragment : VtFragment(), VtOnClickListener, SwitchEquipmentDialog.ManageClickListener {

    /**
     * Built by the injected viewModelFactory on first access, so it must not be read before
     * onAttach has run the injection; onCreate collects its pdfCreationState.
     */
    private val pdfCertifiedLogViewModel: PdfCertifiedLogViewModel by viewModels { viewModelFactory }

    /**
     * Sends the certification e-mail, both right after confirmation and after missing PDFs are
     * generated.
     */
    @Inject
    lateinit var driverDailyUtil: DriverDailyUtil

    @Inject
    lateinit var syncHelper: SyncHelper

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var progressDialog: ProgressDialogFragment

    /**
     * Set only when the send-logs confirmation finds certified dailies without a PDF. The
     * pdfCreationState collector clears it before sending, so a later emission does not send again
     * unless the flag is set anew.
     */
    private var waitingForPdfResult = false
    /**
     * Reloaded from acctPropUtils.hosButtons before each loadHosButtons call, and read in
     * onVtButtonClick to map a clicked tag back to its configured button.
     */
    private lateinit var hosConfiguredButtons: HosConfiguredButtons
    /**
     * Not part of the configured grid: it is found by id, matched by id in onVtButtonClick, and
     * its visibility is set at the end of loadHosButtons.
     */
    private lateinit var cargoInspectedBtn: Button
    /**
     * Set in onCreate from the selected vehicle, falling back to ELD when there is no vehicle or
     * it reports no mode. A vehicle picked in the data-transfer flow overwrites it, which changes
     * the DATA_TRANSFER label on the next refresh and the branch taken on later clicks.
     */
    private lateinit var regulationMode: RegulationMode

    /**
     * Request codes passed with setTargetFragment and matched in onActivityResult; they must stay
     * distinct or one dialog's result would be handled as another's.
     */
    companion object {
        private const val REQUEST_CODE_ADD_EXCEPTION = 1
        private const val REQUEST_CODE_ADD_REMARKS = 2
        private const val REQUEST_CODE_CARGO_INSPECTED = 3
        private const val REQUEST_CODE_CONFIRM_SEND_LOGS = 4
        private const val REQUEST_CODE_SHIPPING_DOCS = 5
    }

    /**
     * Returns false and shows a dialog when the current duty status is PC or YM,
     * since those have to be cleared first.
     */
    fun disableYmPc(): Boolean {
        // Only PC and YM are checked, on the current duty status event; any other status returns
        // true at once and lets the caller go on.
        if (rHosAlg.currentDutyStatusEvent.eventType.isPcOrYmType) {
            // Without a vehicle-bus link in the Canadian operating zone only an error dialog is
            // shown; in every other case AppUtils shows its dialog for ending PC or YM.
            if (!vbusConnectionChangedEvents.value.connectionStatus.isConnected &&
                userPrefs.operatingZone.isCanada()
            ) {
                val errorMessage = getString(R.string.clear_pc_ym_no_connection_error)
                ErrorDialog().apply {
                    arguments = bundleOf("errorMessage" to errorMessage)
                }.show(parentFragmentManager, "ErrorDialog")
            } else {
                // appUtils is reached through the concrete Dagger component, so appComponent must
                // be that implementation or the cast throws.
                val appUtils: AppUtils = (appComponent as DaggerApplicationComponent.ApplicationComponentImpl).appUtils
                appUtils.showDisableYmPcDialog(appContext, userSession, regulationMode, parentFragmentManager)
            }
            // False in both branches, so the EXCEPTION and REMARK actions stop here until the
            // status is no longer PC or YM.
            return false
        }
        return true
    }

    /**
     * Collects the certified dailies from today back through the day count that
     * DriverDailyUtil.calcLogDays returns, newest first. Example: a count of 2 reads today,
     * yesterday and the day before; if only yesterday is certified the list holds that one daily.
     * A negative count returns an empty list.
     */
    fun getPreviousCertifiedLogs(): ArrayList<DriverDaily> {
        val certifiedDailies = ArrayList<DriverDaily>()

        val date = rHosAlg.toRLocalDate(RDateTime.now())
        val today = userSession.driverDailyCache.getDaily(date)
        // The count depends on today's daily, the user's country and the account's HOS sync-day
        // setting.
        val days = DriverDailyUtil.calcLogDays(today, userPrefs.country, acctPropUtils.hosSyncDays)
        if (days < 0) return certifiedDailies

        var daily: DriverDaily
        // The range is inclusive, so days + 1 dates are read, starting with today at x = 0.
        for (x in 0..days) {
            val newest = date.minusDays(x)
            daily = userSession.driverDailyCache.getDaily(newest)
            if (daily.certified) {
                certifiedDailies.add(daily)
            }
        }
        return certifiedDailies
    }

    /**
     * Lays out each configured grid button that exists in the given view, found by its tag. Each
     * button passes two gates: whether it is shown at all, then, if shown, whether it can be
     * clicked. Hidden buttons are emptied, disabled and set to GONE so they take no space. Both
     * regulationMode and hosConfiguredButtons must already be set.
     */
    fun loadHosButtons(driverOptionFragView: View) {
        val isAobrd = regulationMode.isAOBRD()
        // LOGBOOK is grouped with AOBRD here for labeling, the same way onVtButtonClick groups
        // them for routing.
        val isAobrdRegulationMode = isAobrd || regulationMode.isLOGBOOK()
        val driverOptionButtons = hosConfiguredButtons.driverOptionButtons
        val allButtons = driverOptionButtons.allButtons
        for ((key, value) in allButtons) {
            // Keys with no matching tagged view in this layout are skipped and left as the layout
            // defines them.
            val button = driverOptionFragView.findViewWithTag<Button>(key) ?: continue
            val hosButton = value.hosButton

            // hide buttons without a known HosButton
            if (hosButton == null) {
                button.text = ""
                button.isEnabled = false
                button.visibility = View.GONE
                continue
            }

            // some of the hos buttons require an additional check to be valid
            // so this will identify the ones that need the extra checks and will do those checks
            val isEnabled = when (hosButton) {
                // DVIR needs the feature enabled for this user and device, and a driver or
                // mechanic session.
                HosConfiguredButtons.HosButton.DVIR -> {
                    val appComponentImpl = appComponent as DaggerApplicationComponent.ApplicationComponentImpl
                    val userFeatures = appComponentImpl.userUtils.getEnabledFeatures(userServerId)
                    val devicePrefs = appComponentImpl.devicePrefs
                    userFeatures.isDvirEnabled(devicePrefs) && (userSession.isDriver || userSession.isMechanic)
                }

                HosConfiguredButtons.HosButton.DOCUMENT -> acctPropUtils.showDocuments

                // Uses userPrefs.country, whereas the split pairing check below uses the operating
                // zone.
                HosConfiguredButtons.HosButton.ADDITIONAL_HOURS -> {
                    userPrefs.country == RCountry.Canada && acctPropUtils.isAdditionalHoursEnabled
                }

                // Shown outside the Mexican operating zone and only for property cargo.
                HosConfiguredButtons.HosButton.SPLIT_OFF_SB_PAIRING -> {
                    !userPrefs.operatingZone.isMexico() && userPrefs.cargo.isProperty()
                }

                else -> true
            }

            if (isEnabled) {
                // In AOBRD or LOGBOOK mode data transfer is an e-mail of certified logs, so the
                // label matches the branch onVtButtonClick takes for that mode.
                val label = if (hosButton == HosConfiguredButtons.HosButton.DATA_TRANSFER
                    && isAobrdRegulationMode
                ) {
                    appContext.getString(R.string.ri_email_logs_btn)
                } else {
                    value.getButtonLabel(appContext)
                }

                val isButtonEnabled = when (hosButton) {
                    // Co-driver management stays visible but greyed out when the account does not
                    // support team driving.
                    HosConfiguredButtons.HosButton.MANAGE_CODRIVER -> acctPropUtils.isTeamDrivingSupported
                    HosConfiguredButtons.HosButton.DVIR -> userSession.isDriver || userSession.isMechanic
                    else -> true
                }

                button.isEnabled = isButtonEnabled
                button.visibility = View.VISIBLE
                button.text = label
                // Clicks go to onVtButtonClick, which looks the button up again by its tag.
                button.setOnClickListener(this)
            } else {
                button.text = ""
                button.isEnabled = false
                button.visibility = View.GONE
            }
        }

        // Visible only when the country is Canada and cargo securement is enabled; recomputed on
        // every refresh.
        cargoInspectedBtn.visibility =
            if (!userPrefs.country.isCanada() || !userPrefs.isCargoSecurementEnabled) {
                View.GONE
            } else {
                View.VISIBLE
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before onCreateView, whose loadHosButtons call reads this lateinit field.
        regulationMode = appState.selectedVehicle?.getRegulationMode(acctPropUtils) ?: RegulationMode.ELD

        // Collection stops when the fragment drops below STARTED and restarts when it is started
        // again.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                pdfCertifiedLogViewModel.pdfCreationState.collect {
                    // send the certified logs once the missing PDFs were generated
                    if (waitingForPdfResult) {
                        waitingForPdfResult = false
                        driverDailyUtil.sendEmail(
                            userSession,
                            getPreviousCertifiedLogs(),
                            SendEmailActivityDialog.SendType.Certification,
                            ""
                        )
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        // Injection happens before super.onAttach so the @Inject fields and the view model factory
        // are ready by onCreate.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observed with the view's lifecycle, so the observer goes away with the view; each change
        // reloads the button configuration and reapplies the whole layout.
        acctPropUtils.allLiveData.observe(viewLifecycleOwner) {
            refreshHosButtons(this, view)
        }
    }

    /**
     * Reads the button configuration fresh, so account changes to the grid take effect without
     * recreating the view.
     */
    private fun refreshHosButtons(frag: DriverOptionFragment, driverOptionFragView: View) {
        frag.hosConfiguredButtons = acctPropUtils.hosButtons
        loadHosButtons(driverOptionFragView)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.driver_options_fragment, container, false)

        // Its listener is set once here; loadHosButtons only changes its visibility.
        cargoInspectedBtn = view.findViewById(R.id.cargoInspectedBtn)
        cargoInspectedBtn.setOnClickListener(this)

        // First fill of the lateinit configuration; the LiveData observer in onViewCreated
        // replaces it later.
        hosConfiguredButtons = acctPropUtils.hosButtons
        loadHosButtons(view)

        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Each code matches a dialog launched from onVtButtonClick with this fragment as target; a
        // result other than RESULT_OK does nothing.
        when (requestCode) {
            REQUEST_CODE_ADD_EXCEPTION -> if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(activity, getString(R.string.alert_exception_saved), Toast.LENGTH_LONG).show()
            }

            REQUEST_CODE_ADD_REMARKS -> if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(activity, getString(R.string.alert_remark_added), Toast.LENGTH_LONG).show()
            }

            REQUEST_CODE_CARGO_INSPECTED -> if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(activity, getString(R.string.added_cargo_inspected_remark), Toast.LENGTH_LONG).show()
            }

            REQUEST_CODE_CONFIRM_SEND_LOGS -> if (resultCode == Activity.RESULT_OK) {
                // Rebuilt here instead of reusing the count from the confirmation message, so a
                // log certified or uncertified meanwhile is taken into account.
                val certifiedDailies = getPreviousCertifiedLogs()

                // Keeps the dailies in their newest-first order, each paired with whether its PDF
                // file exists.
                val pdfExistsResults = certifiedDailies.associateWithTo(LinkedHashMap()) { DriverDailyUtil.isDailyLogPdfExists(it) }

                // Example: with three certified dailies where only the oldest lacks a PDF,
                // notExist holds that single daily and generation is requested just for its log
                // date.
                val notExist = certifiedDailies.filter { pdfExistsResults[it] == false }

                // Every PDF is present, so the e-mail goes out immediately with all certified
                // dailies.
                if (notExist.map { it.logDate }.isEmpty()) {
                    driverDailyUtil.sendEmail(userSession, certifiedDailies, SendEmailActivityDialog.SendType.Certification, "")
                } else {
                    // Set before the request so the collector in onCreate sends the e-mail once a
                    // creation state arrives.
                    waitingForPdfResult = true
                    // Generation gets the driver history entries of type DriverHistory, the
                    // MISSING_PDF mode and only the set of dates without a PDF.
                    pdfCertifiedLogViewModel.forwardToPdfGeneration(
                        rHosAlg.driverHistoryList.filterIsInstance<DriverHistory>().toMutableList(),
                        PdfCertifiedLogViewModel.GenerationType.MISSING_PDF,
                        emptyList(),
                        userSession,
                        dates = notExist.map { it.logDate }.toSet()
                    )
                }
            }

            REQUEST_CODE_SHIPPING_DOCS -> if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(activity, getString(R.string.alert_shipping_docs_saved), Toast.LENGTH_LONG).show()
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Handles every click: the cargo-inspected button by id and grid buttons by their tag. today
     * is the current time converted to the HOS algorithm's local date, and it is the date the
     * uncertify checks use.
     */
    override fun onVtButtonClick(v: View) {
        val today = rHosAlg.toRLocalDate(RDateTime.now())

        if (v.id == R.id.cargoInspectedBtn) {
            // Add cargo inspected button
            if (uncertifyLog(today)) {
                // today's log must be uncertified before adding cargo inspected
                val cargoInspectedDialog = AddCargoInspectedDialog()
                cargoInspectedDialog.setTargetFragment(this@DriverOptionFragment, REQUEST_CODE_CARGO_INSPECTED)
                cargoInspectedDialog.show(parentFragmentManager, "AddCargoInspected")
            }
        } else {
            val driverOptionButtons = hosConfiguredButtons.driverOptionButtons
            // Grid tags must be String keys of the configured button set; an unknown key, or a
            // button without a hosButton, ends the click with no feedback.
            val gridTag = v.tag as String
            val hosConfiguredButton = driverOptionButtons.getButton(gridTag) ?: return
            // Read at click time, so a vehicle picked during an earlier data transfer changes the
            // branch taken here.
            val isAobrdRegulationMode = regulationMode.isAOBRD() || regulationMode.isLOGBOOK()
            when (hosConfiguredButton.hosButton ?: return) {
                HosConfiguredButtons.HosButton.EQUIPMENT -> {
                    val dlg = SwitchEquipmentDialog.newInstance(
                        true,
                        null,
                        true,
                        SwitchEquipmentDialog.ActionType.SWITCH
                    )
                    // This fragment implements SwitchEquipmentDialog.ManageClickListener, whose
                    // onManageClick opens EquipmentActivity; request code 0 has no case in
                    // onActivityResult.
                    dlg.setTargetFragment(this, 0)
                    dlg.show(parentFragmentManager, "switchTruckDialogFragment")
                }

                HosConfiguredButtons.HosButton.DATA_TRANSFER -> {
                    // Branches are tried in order: a current driving event blocks the transfer,
                    // then the Canadian zone with a link, then the Canadian zone without one, then
                    // the AOBRD/LOGBOOK e-mail path, and last the vehicle selection.
                    val hasVbusConnection = vbusConnectionChangedEvents.value.connectionStatus.isConnected
                    if (rHosAlg.currentDutyStatusEvent.isCurrentDrivingEvent()) {
                        val errorMessage = appContext.getString(R.string.datatransfer_go_offduty_msg)
                        ErrorDialog().apply {
                            arguments = bundleOf("errorMessage" to errorMessage)
                        }.show(parentFragmentManager, "")
                    } else if (userPrefs.operatingZone.isCanada() && hasVbusConnection) {
                        val frag = CanEmailTransferDialog()
                        val extras = Bundle()
                        // Tells the Canadian transfer dialog whether a vehicle-bus link exists;
                        // false is passed only after the user accepts the warning below.
                        extras.putBoolean("HAS_VBUS_CONNECTION", true)
                        frag.arguments = extras
                        frag.show(
                            requireActivity().supportFragmentManager,
                            CanEmailTransferDialog.getTAG()
                        )
                    } else if (userPrefs.operatingZone.isCanada() && !hasVbusConnection) {
                        AlertDialog.Builder(requireContext())
                            .setTitle(R.string.warning)
                            .setMessage(R.string.eld_unable_to_establish_link_warning_message)
                            .setPositiveButton(R.string.proceed) { _, _ ->
                                val frag = CanEmailTransferDialog()
                                val extras = Bundle()
                                extras.putBoolean("HAS_VBUS_CONNECTION", false)
                                frag.arguments = extras
                                frag.show(
                                    requireActivity().supportFragmentManager,
                                    CanEmailTransferDialog.getTAG()
                                )
                            }
                            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                            .create()
                            .show()
                    } else if (isAobrdRegulationMode) {
                        // Confirming leads to REQUEST_CODE_CONFIRM_SEND_LOGS in onActivityResult.
                        // The message is formatted with the count, so three certified logs give a
                        // message carrying 3.
                        if (getPreviousCertifiedLogs().isNotEmpty()) {
                            val msg = getString(R.string.warning_email_driver_logs_message)
                                .format(getPreviousCertifiedLogs().size)
                            val title = getString(R.string.warning_email_driver_logs_title)
                            val frag = ConfirmationDialog.newInstance(
                                title,
                                msg,
                                getString(R.string.proceed),
                                getString(R.string.cancel)
                            )
                            frag.setTargetFragment(
                                this@DriverOptionFragment,
                                REQUEST_CODE_CONFIRM_SEND_LOGS
                            )
                            frag.show(parentFragmentManager, "ConfirmationDialog")
                        } else {
                            // With no certified logs there is nothing to send, so an error dialog
                            // with this title and message is shown instead.
                            val title = getString(R.string.error_no_certified_logs_title)
                            val message = getString(R.string.error_no_certified_logs_message)
                            val bundle = Bundle()
                            bundle.putString("ARG_TITLE", title)
                            bundle.putString("ARG_MESSAGE", message)
                            bundle.putString("ARG_BUTTON_TEXT", null)
                            bundle.putBundle("ARG_EXTRAS", null)
                            ErrorDialog().apply {
                                arguments = bundle
                            }.show(parentFragmentManager, tag)
                        }
                    } else {
                        val frag = SelectVehicleToTransferDialog()
                        // Retained so the listener assigned below stays on the dialog instance
                        // across a configuration change.
                        frag.setRetainInstance(true)
                        frag.show(parentFragmentManager, "SelectVehicleToTransferDialog")
                        // After a vehicle is picked, the mode is replaced by that vehicle's: an
                        // AOBRD or LOGBOOK vehicle replays the click (the e-mail branch above),
                        // any other goes on to the US transfer of the picked vehicles.
                        frag.listener = object : SelectVehicleToTransferDialog.DataTransferVehicleSelectionListener {
                            override fun onVehicleSelection(vehicleList: List<IAsset>?) {
                                // Only the first picked vehicle decides the mode; a null or empty
                                // list, or a first entry that is not an Asset, ends here with the
                                // mode unchanged.
                                val vehicle = vehicleList?.firstOrNull() as? Asset ?: return
                                regulationMode = vehicle.getRegulationMode(acctPropUtils) ?: RegulationMode.ELD
                                if (regulationMode.isAOBRD() || regulationMode.isLOGBOOK()) {
                                    // Replaying the same view runs the branch checks again under
                                    // the new mode.
                                    onVtButtonClick(v)
                                } else {
                                    UsaDataTransferVehicleSelectionListener(this@DriverOptionFragment, v)
                                        .onVehicleSelection(vehicleList)
                                }
                            }

                            // Cancel leaves regulationMode as it was.
                            override fun onDialogCancel() {}
                        }
                    }
                }

                HosConfiguredButtons.HosButton.DVIR -> {
                    // When today's log is certified, the user is asked to uncertify it instead of
                    // getting the DVIR form; the form opens only for an uncertified log.
                    val isCertified = userSession.driverDailyCache.getDaily(RDateTime.now()).certified
                    if (isCertified) {
                        val currentLocalDate = rHosAlg.toRLocalDate(RDateTime.now())
                        val isDvirCert = Bundle().apply {
                            // Same keys as the bundle in uncertifyLog: the date as a string and
                            // null extras.
                            putString("date", currentLocalDate.inner.toString())
                            putBundle("extras", null)
                        }

                        ConfirmUncertifyDialog().apply {
                            arguments = isDvirCert
                        }.show(parentFragmentManager, "ConfirmUncertifyDialog")
                    } else {
                        startActivity(Intent(requireActivity(), SelectDvirFormActivity::class.java))
                    }
                }

                HosConfiguredButtons.HosButton.OPTIONS -> startActivity(
                    Intent(
                        activity,
                        DriverOptionActivity::class.java
                    )
                )

                HosConfiguredButtons.HosButton.SHIFT_CYCLE -> TimeRemainingClocksDialog.newInstance(false, false)
                    .show(parentFragmentManager, "TimeRemainingClocks")

                HosConfiguredButtons.HosButton.RECAP -> CycleRecapDialog().show(parentFragmentManager, "CycleRecapDialog")

                HosConfiguredButtons.HosButton.EXCEPTION -> {
                    // uncertifyLog runs first and && short-circuits, so a certified log shows only
                    // the uncertify dialog and the PC/YM check is not reached on that click.
                    if (uncertifyLog(today) && disableYmPc()) {
                        val title = getString(R.string.add_exception)
                        val addExceptionDialog = AddExceptionDialog.newInstance(title, today)
                        addExceptionDialog.setTargetFragment(this@DriverOptionFragment, REQUEST_CODE_ADD_EXCEPTION)
                        addExceptionDialog.show(parentFragmentManager, "AddException")
                    }
                }

                HosConfiguredButtons.HosButton.REMARK -> {
                    // Same two gates as EXCEPTION; the remark dialog opens only when both pass.
                    if (uncertifyLog(today) && disableYmPc()) {
                        val bundle = Bundle()
                        val addRemarkDialog = AddRemarkDialog()
                        bundle.putString("ARG_EDIT_DATE", "")
                        addRemarkDialog.arguments = bundle
                        addRemarkDialog.setTargetFragment(this@DriverOptionFragment, REQUEST_CODE_ADD_REMARKS)
                        addRemarkDialog.show(parentFragmentManager, "AddRemarks")
                    }
                }

                HosConfiguredButtons.HosButton.LOGS -> {
                    val mainActivity = activity
                    // If the user clicked on LOGS from Main Screen just open the drawer.
                    if (mainActivity is MainActivityDrawer) {
                        mainActivity.closeOpenLogsDrawer()
                    } else {
                        // If the user clicked on LOGS from the Driver Options launch the activity.
                        val logIntent = Intent(activity, DriverLogsCardActivity::class.java)
                        startActivity(logIntent)
                    }
                }

                HosConfiguredButtons.HosButton.ROADSIDE_INSPECTION -> {
                    val riIntent = Intent(activity, RoadsideInspectionStartActivity::class.java)
                    startActivity(riIntent)
                }

                // Shown with a null tag and no target, so its result does not come back to
                // onActivityResult.
                HosConfiguredButtons.HosButton.ADDITIONAL_HOURS -> CanAdlHoursListDialog().show(parentFragmentManager, null)

                HosConfiguredButtons.HosButton.SHIPPING_DOCS -> {
                    // Shipping documents also need today's log uncertified, but unlike EXCEPTION
                    // and REMARK there is no PC/YM check.
                    if (uncertifyLog(today)) {
                        val title = getString(R.string.enter_shipping_docs)
                        val bundle = Bundle()
                        val shippingDocsDialog = ShippingDocsDialog()
                        bundle.putString("ARG_OPTION_TITLE", title)
                        shippingDocsDialog.arguments = bundle
                        shippingDocsDialog.setTargetFragment(this@DriverOptionFragment, REQUEST_CODE_SHIPPING_DOCS)
                        shippingDocsDialog.show(parentFragmentManager, "EnterShipmentID")
                    }
                }

                HosConfiguredButtons.HosButton.SPLIT_OFF_SB_PAIRING -> {
                    if (uncertifyLog(today)) {
                        // today's log must be uncertified before adding the pairing remark
                        val dialogTitle: String = appContext.getString(R.string.split_off_sb_pairing)
                        val dialogMsg: String = appContext.getString(R.string.split_off_sb_pairing_msg)
                        val positiveButtonText: String = appContext.getString(R.string.yes)
                        val negativeButtonText: String = appContext.getString(R.string.no)

                        // retainInstance keeps the dialog instance, and the listener set below,
                        // across configuration changes.
                        val confirmationDialogFragment = ConfirmationDialog().apply {
                            arguments = bundleOf(
                                "title" to dialogTitle,
                                "message" to dialogMsg,
                            ).apply {
                                putString("positiveButtonText", positiveButtonText)
                                putString("negativeButtonText", negativeButtonText)
                                putString("neutralButtonText", null)
                                putBundle("extras", null)
                            }
                            retainInstance = true
                        }

                        // Yes records the pairing-enabled remark and No the pairing-disabled one;
                        // both take the event factory and the vehicle-bus data at click time and
                        // run in this fragment's lifecycleScope, so the work is cancelled if the
                        // fragment is destroyed first.
                        confirmationDialogFragment.listener = object : ConfirmationDialog.ConfirmationDialogListener {
                            override fun onPositiveClick(dialog: DialogFragment) {
                                val eventFactory =
                                    (appComponent as DaggerApplicationComponent.ApplicationComponentImpl).eventFactory
                                val vbusData = appState.vbusData
                                lifecycleScope.launch {
                                    sleeperBerthPairingEnabledRemark(eventFactory, vbusData)
                                }
                            }

                            override fun onNegativeClick(dialog: DialogFragment) {
                                val eventFactory =
                                    (appComponent as DaggerApplicationComponent.ApplicationComponentImpl).eventFactory
                                val vbusData = appState.vbusData
                                lifecycleScope.launch {
                                    sleeperBerthPairingDisabledRemark(eventFactory, vbusData)
                                }
                            }
                        }
                        confirmationDialogFragment.show(parentFragmentManager, "SplitOffSbPairDialog")
                    }
                }

                // Closes the hosting activity; it does nothing if the fragment is not attached.
                HosConfiguredButtons.HosButton.RETURN_TO_HOS -> activity?.finish()

                HosConfiguredButtons.HosButton.GAIN_TIME -> {
                    val gainTimeDialog = GainTimeAtDialog()
                    val bundle = Bundle()
                    // The dialog gets an empty argument bundle.
                    gainTimeDialog.arguments = bundle
                    gainTimeDialog.show(parentFragmentManager, "GainTimeAt")
                }

                HosConfiguredButtons.HosButton.MANAGE_CODRIVER -> {
                    val manageCoDriversDialog = ManageCoDriversDialog()
                    manageCoDriversDialog.show(parentFragmentManager, "ManageCoDriversDialog")
                }

                HosConfiguredButtons.HosButton.DOCUMENT -> {
                    val mIntent = Intent(activity, DriverDocumentListActivity::class.java)
                    startActivity(mIntent)
                }

                else -> Unit
            }
        }
    }

    /**
     * Called by SwitchEquipmentDialog through ManageClickListener; the dialog passed in is not
     * used.
     */
    override fun onManageClick(fragment: DialogFragment) {
        val equipmentIntent = Intent(requireActivity(), EquipmentActivity::class.java)
        startActivity(equipmentIntent)
    }

    /**
     * Returns true when the log of the given date is not certified; otherwise asks to uncertify it
     * and returns false.
     */
    fun uncertifyLog(date: KotlinxLocalDate): Boolean {
        if (userSession.driverDailyCache.getDaily(date).certified) {
            // Carries the date string and null extras, the same keys the DVIR branch uses for this
            // dialog.
            val isAddDefect = Bundle().apply {
                putString("date", date.inner.toString())
                putBundle("extras", null)
            }

            ConfirmUncertifyDialog().apply {
                arguments = isAddDefect
            }.show(parentFragmentManager, "ConfirmUncertifyDialog")

            return false
        }
        return true
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // A non-null bundle means the fragment is being recreated, so the view model is notified
        // through onFragmentRestarted; a first creation skips this.
        if (savedInstanceState != null) {
            this.pdfCertifiedLogViewModel.onFragmentRestarted()
        }
    }
}
