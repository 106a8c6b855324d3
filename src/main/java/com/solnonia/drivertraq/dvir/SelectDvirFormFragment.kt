/*
 * Loads the daily for the edit date or for today and lists its vehicle and attached trailers, each
 * with a spinner of DVIR form templates. A chosen template becomes a DVIR that PerformDvirActivity
 * fills in. startInspection builds the form record, then confirmBuiltDvir builds the DVIR and
 * either asks about switching on duty or calls openDvirForm, which saves a new DVIR and starts the
 * activity for result. A successful result either finishes the host activity or rebuilds the rows.
 * lastSelectedDvirFormIds, keyed by asset id, carries each asset's last choice across those
 * rebuilds.
 */
package com.solnonia.drivertraq.dvir

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.Spinner
import androidx.lifecycle.lifecycleScope
import com.solnonia.hosrules.time.RLocalDate
import coil.ImageLoader
import com.solnonia.drivertraq.dialogs.FormSelectionDialog
import com.solnonia.drivertraq.dialogs.FormSelectionListener
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.isCurrentDay
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.RHosException
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.perform.PerformDvirActivity
import com.solnonia.vtlib.media.DvirSignatureType
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.hosrules.extensions.isOnDutyType
import com.solnonia.hosrules.extensions.isPersonalConveyance
import com.solnonia.hosrules.extensions.isStateOfEmergency
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Picks the DVIR form for the selected vehicle and each attached trailer, then starts the
 * inspection (PerformDvirActivity, request code 2) for the chosen form.
 */
class SelectDvirFormFragment : VtFragment() {

    @Inject lateinit var appUtils: AppUtils
    @Inject lateinit var contentResolver: ContentResolver
    @Inject lateinit var devicePrefs: VtDevicePreferences
    @Inject lateinit var dvirFormDbHelper: DvirFormDbHelper
    @Inject lateinit var dvirUtil: DvirUtil
    @Inject lateinit var equipmentUtil: EquipmentUtil
    @Inject lateinit var eventFactory: EventFactory
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var syncHelper: SyncHelper
    @Inject lateinit var userUtils: UserUtils

    lateinit var daily: DriverDaily
    var selectedVehicle: Asset? = null
    var inspectionType = InspectionType.PRE_TRIP
    /**
     * Read from preferences on each access, falling back to DRIVER when none is stored.
     */
    val inspectorType: InspectorType
        get() = userPrefs.inspectorType ?: InspectorType.DRIVER

    /**
     * Both dialogs are created in onCreateView. progressDialog covers building the DVIR;
     * startInspectionProgressDialog covers saving a new DVIR before the activity starts.
     */
    var progressDialog: ProgressDialogFragment? = null
    var startInspectionProgressDialog: ProgressDialogFragment? = null

    private lateinit var assetListView: ListView
    private lateinit var vehicleFormAdapter: DvirFormArrayAdapter
    private lateinit var trailerFormAdapter: DvirFormArrayAdapter
    /**
     * A field that is not rebuilt with the rows, so choices survive createAndUpdateAssetFormRows;
     * it is also handed to the row adapter.
     */
    val lastSelectedDvirFormIds = HashMap<Long, Long>()

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, the order AndroidSupportInjection expects.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_select_dvir_form, container, false)
        assetListView = view.findViewById(R.id.assetListView)

        // Pre-trip is the default; this argument can only move it to post-trip, and it does so
        // before the radio group is checked.
        if (arguments?.getBoolean(ARG_SWITCH_TO_POSTTRIP_INSPECTION, false) == true) {
            inspectionType = InspectionType.POST_TRIP
        }
        val inspectionTypeRg = view.findViewById<RadioGroup>(R.id.inspectionTypeRg)
        // The exhaustive when maps each of the three inspection types to its radio button.
        inspectionTypeRg.check(
            when (inspectionType) {
                InspectionType.PRE_TRIP -> R.id.preTripRb
                InspectionType.POST_TRIP -> R.id.postTripRb
                InspectionType.AD_HOC -> R.id.adHocRb
            }
        )
        inspectionTypeRg.setOnCheckedChangeListener { _, checkedId ->
            inspectionType = when (checkedId) {
                R.id.postTripRb -> InspectionType.POST_TRIP
                R.id.adHocRb -> InspectionType.AD_HOC
                else -> InspectionType.PRE_TRIP
            }
        }

        progressDialog = ProgressDialogFragment.newInstance(false, appContext.getString(R.string.loading))
        startInspectionProgressDialog = ProgressDialogFragment.newInstance(false, appContext.getString(R.string.loading))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A stored edit date selects that day's daily; without one, the daily for the current time
        // is used.
        val editDate = arguments?.getString(ARG_EDIT_DATE)?.let { RLocalDate.parse(it) }
        // daily is lateinit and must be set here before createAndUpdateAssetFormRows or
        // adjustTimeWithStartTime read it; reading it earlier throws.
        daily = if (editDate != null) {
            userSession.driverDailyCache.getDaily(editDate)
        } else {
            userSession.driverDailyCache.getDaily(RDateTime.now())
        }
        // If this lookup gives null, the rows list only trailers.
        selectedVehicle = equipmentUtil.getEquipmentById(daily.vehicle?.id)
        createAndUpdateAssetFormRows()
    }

    /**
     * One row for the daily's vehicle and one per attached trailer; each row's spinner lists the
     * form templates after a "select" placeholder (id -1).
     */
    fun createAndUpdateAssetFormRows() {
        val templates = dvirFormDbHelper.getAllDvirFormTemplates()
        val placeholder = DvirForm().apply {
            id = -1L
            name = appContext.getString(R.string.select_dvir_form)
        }
        // Each adapter gets its own copy of the list, with the placeholder first. With three
        // templates, a spinner holds four entries, and template i sits at position i + 1.
        vehicleFormAdapter = DvirFormArrayAdapter(requireContext(), imageLoader, ArrayList(listOf(placeholder) + templates))
        trailerFormAdapter = DvirFormArrayAdapter(requireContext(), imageLoader, ArrayList(listOf(placeholder) + templates))

        val assets = ArrayList<Asset>()
        // The vehicle comes first, then the trailers in the daily's order.
        selectedVehicle?.let { assets.add(it) }
        assets.addAll(daily.trailersAttached)

        val adapter = AssetDvirSelectionAdapter(
            requireContext(), assets, lastSelectedDvirFormIds,
            trailerFormAdapter, vehicleFormAdapter, userPrefs
        )
        // Row callbacks come back to this fragment through SelectDvirFormFragmentListener.
        adapter.listener = SelectDvirFormFragmentListener(this)
        assetListView.adapter = adapter
    }

    /**
     * Opens the form picker for one asset row; the choice comes back through
     * FormSelectionListener.onFormSelected.
     */
    fun displayFormSelectionOnSpinnerTouch(spinner: Spinner, assetType: AssetType) {
        val dialog = FormSelectionDialog().apply {
            arguments = Bundle().apply {
                putString("dialog_title", appContext.getString(R.string.select_dvir_form))
            }
            // Trailers use the trailer adapter; every other asset type uses the vehicle adapter.
            formAdapter = if (assetType == AssetType.Trailer) trailerFormAdapter else vehicleFormAdapter
            clickedView = spinner
            // The listener also gets the spinner, so the picked form can be shown in that same
            // row.
            listener = FormSelectionListener(this@SelectDvirFormFragment, spinner, assetType)
        }
        dialog.show(parentFragmentManager, "FormSelectionDialog")
    }

    /**
     * A past log gets the DVIR at the start of its day, today's log the current time.
     */
    fun adjustTimeWithStartTime(): RDateTime =
        if (daily.isCurrentDay()) RDateTime.now() else daily.logDate.toRDateTimeAtStartOfDay()

    /**
     * Starts the inspection of [dvirForm] on [asset]: the form becomes a record of this asset and
     * goes through confirmBuiltDvir (on-duty confirmation, then PerformDvirActivity).
     */
    fun startInspection(asset: Asset, dvirForm: DvirForm) {
        // Remembered before the build, so the choice is kept when the rows are rebuilt later.
        lastSelectedDvirFormIds[asset.id] = dvirForm.id
        val record = dvirUtil.buildDvirRecordFromDvirForm(dvirForm, asset.id, adjustTimeWithStartTime())
        lifecycleScope.launch {
            // The second argument is true only when the inspector type is DRIVER.
            confirmBuiltDvir(arrayListOf(record), inspectorType == InspectorType.DRIVER)
        }
    }

    /**
     * One DVIR form record per (asset, template) pair, in the given order; each choice is
     * remembered for its asset.
     */
    fun generateDvirFormsForSelectedTemplates(selections: List<Pair<Asset, DvirForm>>): ArrayList<DvirForm> =
        selections.mapTo(ArrayList()) { (asset, dvirForm) ->
            lastSelectedDvirFormIds[asset.id] = dvirForm.id
            // adjustTimeWithStartTime runs once per pair, so on today's log each record gets its
            // own current time. If an asset appears twice, the map keeps its later choice.
            dvirUtil.buildDvirRecordFromDvirForm(dvirForm, asset.id, adjustTimeWithStartTime())
        }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful inspection acts here; a cancelled one leaves the screen as it was.
        if (requestCode == REQUEST_PERFORM_DVIR && resultCode == Activity.RESULT_OK) {
            if (arguments?.getBoolean(ARG_FORCE_CLOSE_AFTER_DVIR_FORM_CERTIFIED, false) == true) {
                // The host activity passes the inspection's result intent on to whoever started
                // it.
                requireActivity().setResult(Activity.RESULT_OK, data)
                requireActivity().finish()
            } else {
                // Rebuilds the rows and both form adapters from the current templates.
                createAndUpdateAssetFormRows()
            }
        }
    }

    /**
     * When isPersonalConveyance is true, two events are written: a personal conveyance clear and
     * then an on-duty event. Otherwise only the on-duty event is written.
     */
    suspend fun addSwitchOnDutyEvents(vbusData: VbusData, isPersonalConveyance: Boolean) {

        // The personal conveyance clear event is created before the on-duty event, and each gets its
        // own current time.
        if (isPersonalConveyance) {
            eventFactory.createDriverClearPersonalConveyanceEvent(
                userSession,
                vbusData,
                RDateTime.now()
            )
        }
        eventFactory.createDriverOnDutyEvent(userSession, vbusData, "", RDateTime.now())
    }

    suspend fun openDvirForm(dvir: Dvir, isViewMode: Boolean) {
        // Skip when the fragment cannot show a dialog or start an activity. After state is saved,
        // showNow throws IllegalStateException.
        if (!isAdded || this.isRemoving || this.isDetached || this.isStateSaved) return
        // Guards against adding the same progress dialog twice.
        if (this.startInspectionProgressDialog?.isAdded != true) {
            // showNow adds the dialog at once, so isAdded is already true if this method runs
            // again before the dialog is dismissed.
            this.startInspectionProgressDialog?.showNow(this.parentFragmentManager, "ProgressDialog")
        }

        // A new DVIR has not been saved yet
        if (dvir.id == 0L) {
            dvir.status = DvirStatus.IN_PROGRESS
            dvir.startTime = adjustTimeWithStartTime()
            dvirUtil.setSignatureOnDvir(
                this.userPrefs.driverSignature,
                dvir,
                DvirSignatureType.DRIVER
            )
            // Saved before the intent is built, because PerformDvirActivity receives only dvir.id,
            // which is read after this call returns.
            dvirUtil.updateOrInsertDvir(dvir)
        }

        // Dismissed before the activity starts, whether or not a save ran.
        startInspectionProgressDialog?.dismissDialog()

        val intent = Intent(
            this.activity,
            PerformDvirActivity::class.java
        ).putExtra("dvirId", dvir.id)
            .putExtra("isViewMode", isViewMode)

        // The result comes back with request code REQUEST_PERFORM_DVIR.
        this.startActivityForResult(intent, REQUEST_PERFORM_DVIR)
    }

    suspend fun confirmBuiltDvir(selectedDvirForms: ArrayList<DvirForm>, isPersonalConveyance: Boolean) {
        // The progress dialog covers only building the DVIR and is dismissed before any
        // confirmation appears.
        this.progressDialog?.showDialog(
            this.parentFragmentManager,
            "DVIR_FORM_API_REQUEST_DIALOG_TAG"
        )
        val dvir = this.dvirUtil.buildDvirFromDvirForms(
            this.userSession,
            selectedDvirForms,
            this.inspectionType,
            this.inspectorType
        )
        this.progressDialog?.dismissDialog()
        // Being on duty already, or any of the three exemptions below, turns off the confirmation.
        val isCurrentDutyStatusOnDuty = this.userSession.rHosAlg.currentDutyStatusEvent.eventType.isOnDutyType
        val isAgEx = this.userPrefs.hosExceptions.contains(RHosException.Agricultural)
        val isEmergencyExempt = this.userPrefs.hosExceptions.isStateOfEmergency
        val isVolunteerFire = this.userPrefs.hosExceptions.contains(
            RHosException.OntarioVolunteerFireFighters
        )
        // Confirmation is asked only for personal conveyance on today's log, when not already on duty
        // and no exemption applies. Otherwise the form opens directly.
        if (isPersonalConveyance &&
            this.daily.isCurrentDay() &&
            !isCurrentDutyStatusOnDuty &&
            !isAgEx &&
            !isEmergencyExempt &&
            !isVolunteerFire
        ) {
            val currentDutyStatusEvent = this.userSession.rHosAlg.currentDutyStatusEvent
            val isDrivingPc: Boolean =
                currentDutyStatusEvent.eventType is PersonalConveyance || currentDutyStatusEvent.eventType.isPersonalConveyance
            val msg: String = if (isDrivingPc)
                this.appContext.getString(R.string.warning_confirm_switch_on_duty_while_pu)
            else this.appContext.getString(R.string.warning_confirm_switch_on_duty)
            val title: String = this.appContext.getString(R.string.inspect)
            val positiveText = this.appContext.getString(R.string.yes)
            val negativeText = this.appContext.getString(R.string.no)
            val dialog = ConfirmationDialog.newInstance(
                title,
                msg,
                positiveText,
                negativeText
            )
            // SwitchOnDutyConfirmationListener is given the built DVIR and isDrivingPc for
            // whichever answer the driver gives.
            dialog.listener = SwitchOnDutyConfirmationListener(
                this,
                isDrivingPc,
                dvir
            )
            dialog.show(
                this.parentFragmentManager,
                "ConfirmInspectVehicle"
            )
        } else {
            // The launch is tied to the fragment lifecycle and is cancelled when the fragment is
            // destroyed.
            this.lifecycleScope.launch {
                // Opened in edit mode, since isViewMode is false.
                this@SelectDvirFormFragment.openDvirForm(
                    dvir,
                    false
                )
            }
        }
    }

    companion object {
        const val ARG_EDIT_DATE = "ARG_EDIT_DATE"
        const val ARG_FORCE_CLOSE_AFTER_DVIR_FORM_CERTIFIED = "ARG_FORCE_CLOSE_AFTER_DVIR_FORM_CERTIFIED"
        const val ARG_SWITCH_TO_POSTTRIP_INSPECTION = "ARG_SWITCH_TO_POSTTRIP_INSPECTION"
        /**
         * The request code that openDvirForm sends and onActivityResult checks.
         */
        const val REQUEST_PERFORM_DVIR = 2
    }
}
