/*
 * A dialog fragment in which the driver picks a vehicle and a list of trailers for one log day and
 * then saves that choice. onCreateDialog reads the arguments and loads the daily for the edit
 * date. It also wires the autocomplete fields and the trailer list, and observes the equipment and
 * daily live data through numbered handlers. The selection is held in selectedVehicle,
 * selectedTrailer and attachedTrailers, which the view listeners, the handlers and saveChanges all
 * share. saveChanges compares that selection with prevSelectedVehicle and the daily's trailers,
 * applies and syncs the result, may prompt for an inspection, and dismisses. onCreateDialog must
 * run before saveChanges, because it initializes daily and the views.
 */
package com.solnonia.drivertraq.dialogs

import com.solnonia.vtlib.model.impl.DriverHistory
import dagger.android.support.AndroidSupportInjection
import com.solnonia.hosrules.time.RLocalDate
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import com.google.android.material.textfield.TextInputLayout
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dvir.SelectDvirFormActivity
import com.solnonia.drivertraq.equipment.manage.EquipmentSpinnerAdapter
import com.solnonia.hosrules.model.SwitchVehicle
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.di.components.DaggerApplicationComponent
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isCurrentDay
import com.solnonia.vtlib.model.impl.isDvirEnabled
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.EquipmentUtil.AssetDisplayWrapper
import com.solnonia.vtlib.util.NestedListView
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.TAG
import java.util.ArrayList
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate
import timber.log.Timber

class SwitchEquipmentDialog : VtDialogFragment() {

    /**
     * Each constant pairs a title string resource with a button string resource. onCreateDialog
     * sets the title from dialogTilteResId, and it passes SWITCH to EnumUtils.getEnum as the
     * fallback value for the argument name.
     */
    enum class ActionType(val dialogTilteResId: Int, val dialogPositiveBtnResId: Int) {
        SWITCH(R.string.st_dialog_switch_title, R.string.st_dialog_switch_button),
        SELECT(R.string.st_dialog_select_title, R.string.st_dialog_select_button);
    }

    /**
     * The onManageClickListener field holds an implementation of this interface.
     */
    interface OnManageEquipmentClickListener {
        fun onManageEquipmentClick()
    }

    /** A host activity or target fragment that opens the equipment screen for the Manage button. */
    interface ManageClickListener : SwitchEquipmentDialogManageClickListener

    /**
     * Every injected field is filled by AndroidSupportInjection.inject in onAttach, so none of
     * them may be read before the fragment is attached.
     */
    @Inject
    lateinit var vbusEvents: VbusEvents

    @Inject
    internal lateinit var equipmentUtil: EquipmentUtil

    @Inject
    lateinit var driverDailyUtil: DriverDailyUtil

    @Inject
    lateinit var userUtils: UserUtils

    @Inject
    lateinit var appUtils: AppUtils

    @Inject
    lateinit var devicePrefs: VtDevicePreferences

    @Inject
    lateinit var eventFactory: EventFactory

    @Inject
    lateinit var syncHelper: SyncHelper

    /**
     * The working trailer list, edited by the add button and by AttachedTrailersAdapter.
     * saveChanges compares it with the daily's trailers and then assigns it to the daily.
     */
    val attachedTrailers: MutableList<Asset> = ArrayList()
    /**
     * Set in onCreateDialog from userUtils, and read in saveChanges to decide whether DVIR is
     * enabled.
     */
    lateinit var enabledVtFeatures: Set<VtFeature>

    /**
     * The vehicle that was selected before the user made any changes in this dialog
     */
    val prevSelectedVehicle: Asset
        get() {
            /*
             * Find the last vehicle that the driver selected from the SwitchVehicle event.
             * The vehicleId defaults to -1 if driver has no Switch Vehicle event. The attached
             * vehicle of the daily takes precedence over the event.
             */
            val lastSwitchVehicleEvent = rHosAlg.hosList.findLast { history -> history.eventType == SwitchVehicle }
            // -1 marks that no SwitchVehicle event exists, and null marks an event without a
            // vehicle asset. The cast requires the found entry to be a DriverHistory.
            val vehicleId: Long? = if (lastSwitchVehicleEvent != null) (lastSwitchVehicleEvent as DriverHistory).vehicleAssetId else -1L

            // The cases are checked in order. A daily vehicle wins. Otherwise a null id gives
            // NONE, and a real id is looked up and falls back to NONE if it is not found. For
            // example, an id of 42 calls getEquipmentById(42). Only -1 gives NOT_SELECTED.
            when {
                daily.vehicle != null -> {
                    return daily.vehicle!!
                }

                vehicleId == null -> {
                    return EquipmentUtil.DUMMY_VEHICLE_NONE
                }

                vehicleId != -1L -> {
                    return equipmentUtil.getEquipmentById(vehicleId) ?: EquipmentUtil.DUMMY_VEHICLE_NONE
                }

                else -> {
                    return EquipmentUtil.DUMMY_VEHICLE_NOT_SELECTED
                }
            }
        }

    /**
     * The daily for editDate, loaded from the session cache in onCreateDialog. saveChanges reads
     * and mutates it.
     */
    lateinit var daily: DriverDaily

    /**
     * Each adapter is created only while it is still null. A rebuilt dialog on this retained
     * fragment therefore reuses the same adapters and their backing lists.
     */
    var trailerSpinnerAdapter: EquipmentSpinnerAdapter? = null
    var vehicleSpinnerAdapter: EquipmentSpinnerAdapter? = null

    /**
     * Backing lists for the two adapters. setAutoCompleteSelectedAssets searches
     * vehicleSpinnerItems by id.
     */
    val trailerSpinnerItems = ArrayList<AssetDisplayWrapper>()
    val vehicleSpinnerItems = ArrayList<AssetDisplayWrapper>()

    /**
     * Null means nothing has been picked yet. The DUMMY_*_NONE constants mean the user explicitly
     * chose "none".
     */
    var selectedTrailer: Asset? = null
    var selectedVehicle: Asset? = null
    /**
     * These references are kept so that a rebuilt dialog can remove the old observers before
     * adding new ones. Without that, each handler would run once per registration.
     */
    private var equipmentsLiveData: LiveData<*>? = null
    private var dailyLiveData: LiveData<*>? = null
    /**
     * -1 means no preselection. Any other id makes setAutoCompleteSelectedAssets show that spinner
     * item's name instead of selectedVehicle.
     */
    var spinnerStartingVehicleId: Long = -1

    lateinit var licensePlateTIL: TextInputLayout
    lateinit var licensePlateACT: AutoCompleteTextView
    lateinit var loadingLegend: TextView
    lateinit var vehicleNameACT: AutoCompleteTextView
    lateinit var trailerNameACT: AutoCompleteTextView
    lateinit var cancelBtn: Button
    lateinit var manageBtn: Button
    lateinit var attachedTrailersAdapter: AttachedTrailersAdapter
    lateinit var emptyTextView: TextView

    lateinit var editDate: KotlinxLocalDate
    /**
     * Invoked with this dialog after the base class has handled the dismissal.
     */
    var onDismissListener: ((SwitchEquipmentDialog) -> Unit)? = null
    var onManageClickListener: OnManageEquipmentClickListener? = null

    @Suppress("Deprecation")
    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so that the fields are populated before any later
        // lifecycle code reads them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        @SuppressLint("InflateParams")
        val rootView = dialogActivityLayoutInflater.inflate(R.layout.dialog_switch_equipment, null).apply {
            // This resolves to the fragment's property, because View has none. The fragment and
            // its selections survive a configuration change, and onDestroyView relies on this
            // flag.
            retainInstance = true

            // Throws IllegalArgumentException when the fragment has no arguments. newInstance
            // always sets them.
            val args = requireNotNull(arguments) { "Arguments are required" }
            enabledVtFeatures = userUtils.getEnabledFeatures(userServerId)

            val actionTypeName = args.getString(ARG_ACTION_TYPE)
            // Bundle.getString returns the default, today's date per rHosAlg, both when the key is
            // missing and when its value is null. newInstance stores null when rDate is null.
            val editDateName = args.getString(ARG_EDIT_DATE, rHosAlg.toRLocalDate(RDateTime.now()).inner.toString())
            val msg = args.getString(ARG_MSG, null)
            // getLong yields 0 when the key is absent. newInstance always writes it, with a
            // default of -1.
            spinnerStartingVehicleId = args.getLong(ARG_SPINNER_STARTING_VEHICLE_NAME)
            val showManageBtn = args.getBoolean(ARG_SHOW_MANAGE_BUTTON)

            val actionType = EnumUtils.getEnum(ActionType::class.java, actionTypeName, ActionType.SWITCH)

            // An empty string also falls back to today. Any other string must parse as an ISO
            // date, or LocalDate.parse throws.
            editDate = if (TextUtils.isEmpty(editDateName)) {
                rHosAlg.toRLocalDate(RDateTime.now())
            } else {
                KotlinxLocalDate(LocalDate.parse(editDateName!!))
            }

            // Every later step that touches daily works on this cached instance for editDate.
            daily = userSession.driverDailyCache.getDaily(editDate)
            equipmentUtil.getEquipmentCountWithVisibilitySet(userSession.visibilitySetIds)

            // initialize views
            findViewById<TextView>(R.id.switchEquipTitle).setText(actionType.dialogTilteResId)

            loadingLegend = findViewById(R.id.switchTruckLoading)
            val msgTV = findViewById<TextView>(R.id.msg)

            // The save button gets its own listener class. Cancel and manage share a second class
            // and are told apart by the integer argument.
            findViewById<View>(R.id.changeVehicleSaveBtn).setOnClickListener(SwitchEquipmentClickListener(this@SwitchEquipmentDialog, 0))

            cancelBtn = findViewById(R.id.changeVehicleCancelBtn)
            cancelBtn.setOnClickListener(SwitchEquipmentDialogClickListener(this@SwitchEquipmentDialog, 0))

            manageBtn = findViewById(R.id.changeVehicleManageBtn)
            manageBtn.setOnClickListener(SwitchEquipmentDialogClickListener(this@SwitchEquipmentDialog, 1))

            attachedTrailersAdapter = AttachedTrailersAdapter(this@SwitchEquipmentDialog, requireContext(), attachedTrailers)

            emptyTextView = findViewById(android.R.id.empty)

            findViewById<NestedListView>(R.id.trailerList).apply {
                showAll()
                adapter = attachedTrailersAdapter
            }

            // Adds a placeholder NONE row, which the user then changes within the list. The empty
            // text and the list are then refreshed.
            findViewById<Button>(R.id.addTrailerButton).setOnClickListener {
                attachedTrailers.add(EquipmentUtil.DUMMY_TRAILER_NONE)
                updateTrailerListEmptyTv()
                attachedTrailersAdapter.notifyDataSetChanged()
            }

            if (trailerSpinnerAdapter == null) {
                trailerSpinnerAdapter = EquipmentSpinnerAdapter(requireContext(), trailerSpinnerItems).apply {
                    setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                }
            }

            if (vehicleSpinnerAdapter == null) {
                vehicleSpinnerAdapter = EquipmentSpinnerAdapter(requireContext(), vehicleSpinnerItems).apply {
                    setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                }
            }

            // Manage becomes visible only when three conditions all hold: the argument asks for
            // it, the user is authorized, and the account allows drivers to manage equipment.
            if (showManageBtn) {
                if (userUtils.isAuthorizedManageEquipment(userServerId) && acctPropUtils.allowDriverManageEquipment) {
                    manageBtn.visibility = View.VISIBLE
                }
            }

            // Cancel is shown only for a cancelable dialog.
            if (isCancelable) {
                cancelBtn.visibility = View.VISIBLE
            }

            if (msg != null) {
                msgTV.text = msg
                msgTV.visibility = View.VISIBLE
            }

            // A selection kept from an earlier build of the retained fragment wins over the
            // daily's vehicle. The value may still end up null.
            selectedVehicle = selectedVehicle ?: daily.vehicle

            licensePlateTIL = findViewById(R.id.licensePlateTIL)
            licensePlateACT = findViewById(R.id.licensePlateACT)

            trailerNameACT = findViewById(R.id.trailerNameACT)
            // Leaving an empty field turns the choice into an explicit NONE trailer rather than
            // "unchanged".
            trailerNameACT.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    if (TextUtils.isEmpty(trailerNameACT.text.toString())) {
                        selectedTrailer = EquipmentUtil.DUMMY_TRAILER_NONE
                    }
                }
            }
            trailerNameACT.setAdapter(trailerSpinnerAdapter)
            // Maps the picked wrapper id back to an asset. The NONE id maps to the constant, and
            // any other id goes through getEquipmentById, which may return null. The field texts
            // are then refreshed.
            trailerNameACT.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
                val item = parent.adapter
                selectedTrailer = (item.getItem(position) as AssetDisplayWrapper).id.let {
                    if (it == EquipmentUtil.DUMMY_TRAILER_NONE.id) EquipmentUtil.DUMMY_TRAILER_NONE else equipmentUtil.getEquipmentById(it)
                }
                setAutoCompleteSelectedAssets()
            }

            // When switching is disabled, the vehicle field is hidden and selectedVehicle keeps
            // the value chosen above.
            if (!acctPropUtils.switchVehicleEnabled) {
                findViewById<TextInputLayout>(R.id.vehicleInputWrapper).visibility = View.GONE
            }

            vehicleNameACT = findViewById(R.id.vehicleNameACT)
            // Same rule as the trailer field: a blank vehicle field on focus loss means an
            // explicit NONE vehicle.
            vehicleNameACT.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    if (TextUtils.isEmpty(vehicleNameACT.text.toString())) {
                        selectedVehicle = EquipmentUtil.DUMMY_VEHICLE_NONE
                    }
                }
            }
            vehicleNameACT.setAdapter(vehicleSpinnerAdapter)
            vehicleNameACT.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
                val item = parent.adapter
                selectedVehicle = (item.getItem(position) as AssetDisplayWrapper).id.let {
                    if (it == EquipmentUtil.DUMMY_VEHICLE_NONE.id) EquipmentUtil.DUMMY_VEHICLE_NONE else equipmentUtil.getEquipmentById(it)
                }
                setAutoCompleteSelectedAssets()
            }

            // Fills both fields once before any data has loaded. The item listeners refresh them
            // again later.
            setAutoCompleteSelectedAssets()

            // load equipment lists
            emptyTextView.visibility = View.GONE
            // The loading legend is made visible here, and the hidden empty text keeps the trailer
            // list's empty message out of view while loading.
            loadingLegend.text = appContext.getString(R.string.loading_vehicle_list_ellipsis)
            loadingLegend.visibility = View.VISIBLE
            val equipmentsLiveDataWithVisibilitySet =
                appComponent.assetDao
                    .getEquipmentsLiveDataWithVisibilitySet(userSession.visibilitySetIds)
            // Drops the observers of any earlier build before registering new ones with this
            // fragment as lifecycle owner.
            equipmentsLiveData?.removeObservers(this@SwitchEquipmentDialog)
            equipmentsLiveData = equipmentsLiveDataWithVisibilitySet
            equipmentsLiveDataWithVisibilitySet.observe(this@SwitchEquipmentDialog) {
                // Handler index 0 receives the equipment list, and index 1 below receives the
                // daily model.
                SwitchEquipmentDialogEquipmentLoadedHandler(this@SwitchEquipmentDialog, 0)(it)
            }

            with(appComponent.driverDailyDao) {
                val dailyModelLiveData = observeModel(daily.id)
                dailyLiveData?.removeObservers(this@SwitchEquipmentDialog)
                dailyLiveData = dailyModelLiveData
                dailyModelLiveData.observe(this@SwitchEquipmentDialog) {
                    SwitchEquipmentDialogEquipmentLoadedHandler(this@SwitchEquipmentDialog, 1)(it)
                }
            }
        }

        // The buttons live in the inflated layout, so the AlertDialog gets only the custom view
        // and no buttons of its own.
        return AlertDialog.Builder(requireContext()).apply {
            setView(rootView)
        }.create()
    }

    override fun onDestroyView() {
        // Clearing the dismiss message keeps a retained dialog from being dismissed when its view
        // is torn down during a configuration change.
        if ((retainInstance) && (dialog != null)) dialog?.setDismissMessage(null)
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke(this)
    }

    fun saveChanges() {
        // Only the primary driver may switch equipment
        if (userSession != appState.backgroundSession) {
            Toast.makeText(appContext, appContext.getString(R.string.error_not_primary_driver), Toast.LENGTH_LONG).show()
            dialogClosedListener?.onFinish(this, null)
            dismiss()
            return
        }

        // Read once, before any state below is applied, so that the comparison uses the pre-save
        // vehicle.
        val prevVehicle = prevSelectedVehicle // remember previous selection
        var changeVbus = false
        var changeTrailer = false

        // A snapshot of the trailers before the daily's list is replaced. trailerCount later
        // decides whether the user added trailers.
        val trailerAttachHistory = daily.trailersAttached.toMutableList()
        val trailerCount = daily.trailersAttached.size

        // The name comparison ignores case. A null selection gives false.
        val isVehicleNone = EquipmentUtil.DUMMY_VEHICLE_NONE.name.equals(selectedVehicle?.name, true)

        // There are three cases. Null or NOT_SELECTED leaves the vehicle alone. A different id
        // publishes a vbus change and marks changeVbus. The same id changes nothing.
        if (selectedVehicle == null || EquipmentUtil.DUMMY_VEHICLE_NOT_SELECTED.id == selectedVehicle!!.id) {
            // no vehicle picked, nothing to switch
        } else if (selectedVehicle!!.id != prevVehicle.id) {
            // explicit change record for history
            vbusEvents.publishVbusChangedEvent(null)

            selectedVehicle?.let {
                // Save vehicle settings if it is current log day
                if (daily.isCurrentDay()) {
                    appState.applySelectedVehicle(it.id)
                    devicePrefs.setVehicleNoneSelected(userServerId, isVehicleNone)
                }
            }

            changeVbus = true
        }

        // VBUS
        val vbusData = vbusChangedEvents.value.vbusData

        /*
         * Perform the switch when the attached trailers differ from the previously attached ones
         */
        if (attachedTrailers != trailerAttachHistory || !trailerAttachHistory.containsAll(attachedTrailers)) {
            // List equality is order-sensitive, so reordering the same trailers also enters this
            // block. Only today's log stores the ids in user preferences; for example, trailers
            // with ids 5 and 9 store [5, 9].
            if (daily.isCurrentDay()) {
                val ids: MutableList<Long> = ArrayList()

                attachedTrailers.forEach {
                    ids.add(it.id)
                }
                userPrefs.attachedTrailerIds = ids
            }

            // set eq history accordingly
            attachedTrailers.forEach {
                // Records equipment history on the daily for every trailer currently in the list,
                // not only the new ones.
                DriverDailyUtil.setEquipmentHistoryForDaily(it, daily)
            }

            daily.trailersAttached = attachedTrailers

            // Set differences by Asset equality. For example, old [A, B] and new [B, C] give
            // deleted [A] and new [C].
            val deletedTrailers = trailerAttachHistory.toMutableList()
            deletedTrailers.removeAll(attachedTrailers)

            val newTrailers = attachedTrailers.toMutableList()
            newTrailers.removeAll(trailerAttachHistory)

            // Log the trailer changes
            Timber.tag(TAG).d("Manually attached trailers: " +
                "${newTrailers.map { "{${it.name}, ${it.serverId}}" }} " +
            "| detached trailers: ${deletedTrailers.map { "{${it.name}, ${it.serverId}}" }} " +
            "| previously attached trailers: ${trailerAttachHistory.map { "{${it.name}, ${it.serverId}}" }} " +
            "for log: ${daily.logDate}")

            // save trailer switches
            if (deletedTrailers.isNotEmpty()) {
                // Runs in applicationScope, so the work continues after this dialog is dismissed.
                // Primary and co-driver removals run one after another in one coroutine.
                applicationScope.launch {
                    // remove trailers and also remove based on roles
                    equipmentUtil.removeUnAttachedAssets(userSession, appState.backgroundSession, UserUtils.DriverRole.PRIMARY, deletedTrailers, vbusData)
                    equipmentUtil.removeUnAttachedAssets(userSession, appState.backgroundSession, UserUtils.DriverRole.CODRIVER, deletedTrailers, vbusData)
                }
            }

            applicationScope.launch {
                // A separate coroutine, which runs even when newTrailers is empty. Its order
                // relative to the removal coroutine is not defined here.
                equipmentUtil.attachBackgroundForService(userSession, appState.backgroundSession, newTrailers, vbusData)
            }

            changeTrailer = true
        }

        // Co-driver equipment is refreshed only for today's log.
        if (daily.isCurrentDay()) {
            equipmentUtil.updateCoDriverVehiclesAndTrailers(userSession)
        }

        // The daily is saved and an incremental sync is requested on every path that reaches here,
        // whether or not anything changed.
        driverDailyUtil.updateDaily(daily, userSession)
        syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession) // call to send updated equip history

        // Neither flag set means only the "no changes" toast is shown.
        if (!changeVbus && !changeTrailer) {
            Toast.makeText(appContext, appContext.resources.getString(R.string.no_changes), Toast.LENGTH_LONG).show()

        } else {
            // The inspection prompt is considered only for today's log when the trailer count
            // grew, for example from 1 to 2. A vehicle-only switch never prompts.
            if (daily.isCurrentDay() && (attachedTrailers.size > trailerCount)) {
                val disconnectConfirmListener = SwitchEquipmentConfirmListener(this, SwitchEquipmentConfirmListener.INSPECT_VEHICLE)
                val shouldPromptVehicleInspect = activity != null &&
                    enabledVtFeatures.isDvirEnabled(devicePrefs) &&
                    arguments?.getBoolean(ARG_PROMPT_INSPECT_VEHICLE) == true

                // Skipped when the host is already SelectDvirFormActivity.
                if (shouldPromptVehicleInspect && activity?.javaClass?.name != SelectDvirFormActivity::class.java.name) {
                    val msg: String = appContext.getString(R.string.confirm_dvir_after_equipment_switched)
                    val title = appContext.getString(R.string.do_switch_equipment)

                    val confirmationDialog = ConfirmationDialog.newInstance(
                        title,
                        msg,
                        appContext.getString(R.string.yes),
                        appContext.getString(R.string.no)
                    )

                    confirmationDialog.listener = disconnectConfirmListener
                    // Shown on the parent fragment manager because this dialog dismisses itself
                    // right after.
                    confirmationDialog.show(
                        parentFragmentManager,
                        "ConfirmInspectVehicle"
                    )
                } else {
                    val successMsg = getString(R.string.switch_equip_success_msg)

                    if (activity == null) {
                        Toast.makeText(appContext, successMsg, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            // Shown for every saved change, in addition to any prompt above.
            Toast.makeText(appContext, appContext.resources.getString(R.string.changes_saved), Toast.LENGTH_LONG).show()
        }

        // Every path through saveChanges ends with the finish callback and a dismissal.
        dialogClosedListener?.onFinish(this, null)
        dismiss()
    }

    /**
     * Shows DUMMY NONE names as the localized "none" text and a null selection as an empty string.
     * spinnerStartingVehicleId takes priority: if that id is not yet in vehicleSpinnerItems, for
     * example 7 before the list loads, the vehicle field is blank.
     */
    fun setAutoCompleteSelectedAssets() {
        val trailerName: String
        if ((selectedTrailer?.name ?: "").equals(EquipmentUtil.DUMMY_TRAILER_NONE.name, ignoreCase = true)) {
            trailerName = appContext.getString(R.string.none)
        } else {
            trailerName = selectedTrailer?.name ?: ""
        }

        trailerNameACT.setText(trailerName)

        val vehicleName: String
        if (spinnerStartingVehicleId != -1L) {
            val prevSelectedOption: AssetDisplayWrapper? = vehicleSpinnerItems.find { wrapper -> wrapper.id == spinnerStartingVehicleId }
            vehicleName = prevSelectedOption?.name ?: ""
        } else if ((selectedVehicle?.name ?: "").equals(EquipmentUtil.DUMMY_VEHICLE_NONE.name, ignoreCase = true)) {
            vehicleName = appContext.getString(R.string.none)
        } else {
            vehicleName = selectedVehicle?.name ?: ""
        }
        vehicleNameACT.setText(vehicleName)
    }

    fun updateTrailerListEmptyTv() {
        // The empty message is visible exactly when no trailers are attached.
        emptyTextView.visibility = if (attachedTrailers.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Builds a yes/no confirmation whose listener runs in DISCONNECT mode. It uses the same
     * fragment tag as the inspection prompt.
     */
    fun showDisconnectConfirmDialog() {
        val msg: String = appContext.getString(R.string.confirm_disconnect_previous_vehicle)
        val title = appContext.getString(R.string.disconnect)

        val confirmationDialog = ConfirmationDialog.newInstance(
            title,
            msg,
            appContext.getString(R.string.yes),
            appContext.getString(R.string.no)
        )

        confirmationDialog.listener = SwitchEquipmentConfirmListener(this, SwitchEquipmentConfirmListener.DISCONNECT)
        confirmationDialog.show(parentFragmentManager, "ConfirmInspectVehicle")
    }

    companion object {

        /**
         * newInstance writes these keys as string literals equal to the constants, so a renamed
         * constant must be changed in both places.
         */
        const val ARG_ACTION_TYPE = "ARG_ACTION_TYPE"
        const val ARG_EDIT_DATE = "ARG_EDIT_DATE"
        const val ARG_MSG = "ARG_MSG"

        /**
         * Id of the vehicle spinner item to preselect.
         */
        const val ARG_SPINNER_STARTING_VEHICLE_NAME = "ARG_SPINNER_STARTING_VEHICLE_NAME"
        const val ARG_SHOW_MANAGE_BUTTON = "ARG_SHOW_MANAGE_BUTTON"
        const val ARG_PROMPT_INSPECT_VEHICLE = "ARG_PROMPT_INSPECT_VEHICLE"

        /**
         * A null action is stored as "SWITCH". rDate must be a KotlinxLocalDate, or the cast
         * throws ClassCastException. ARG_MSG is always null, so the message view stays hidden, and
         * the request code goes under the literal "REQUEST_CODE" key.
         */
        fun newInstance(
            showManageButton: Boolean,
            rDate: RLocalDate?,
            promptInspectVehicle: Boolean,
            action: SwitchEquipmentDialog.ActionType? = SwitchEquipmentDialog.ActionType.SWITCH,
            startingVehicleId: Long = -1L,
            requestCode: Int = -1
        ): SwitchEquipmentDialog {
            val frag = SwitchEquipmentDialog()
            val args = Bundle()
            args.putString("ARG_ACTION_TYPE", action?.name ?: "SWITCH")
            args.putString("ARG_EDIT_DATE", rDate?.let { (rDate as KotlinxLocalDate).inner.toString() })
            args.putString("ARG_MSG", null)
            args.putLong("ARG_SPINNER_STARTING_VEHICLE_NAME", startingVehicleId)
            args.putBoolean("ARG_PROMPT_INSPECT_VEHICLE", promptInspectVehicle)
            args.putBoolean("ARG_SHOW_MANAGE_BUTTON", showManageButton)
            args.putInt("REQUEST_CODE", requestCode)

            frag.arguments = args
            return frag
        }
    }
}
